/*
 * Shows a short text in a non-modal dialog owned by a Frame, with an optional OK or Cancel button
 * below it. The constructor builds the label and button row once; message() then sets the text,
 * sizes the window to it and shows it. Pressing the button or closing the window only hides the
 * dialog, so the same instance can be shown again with a new message.
 */
package peas3;

import java.awt.Button;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class MessageDialog    extends
	JDialog{

	final static int   BT_NONE          = 0;
	final static int   BT_OK               = 1;
	final static int   BT_CANCEL    = 2;


	Label  meslab = new Label();


	public MessageDialog(Frame frame,int buttonType){
		super(frame,"Message Dialog",false);
		getContentPane().add("Center",meslab);
		//////////////////////
		Container buttonPanel = new JPanel();
		// Any other buttonType, like BT_NONE, leaves the button row empty.
		switch(buttonType){
	    case BT_NONE:
			break;
	    case BT_OK:
			Button ok = new Button("OK");
			buttonPanel.add(ok);
			ok.addActionListener( new eventDivider() );
			break;
	    case BT_CANCEL:
			Button cancel = new Button("Cancel");
			buttonPanel.add(cancel);
			cancel.addActionListener( new eventDivider() );
		    break;
		}
		//////////////////////
		getContentPane().add("South",buttonPanel);
		addWindowListener(new winDivider(this));
	}

	public void message(String msgStr){
		int msgStrLen = msgStr.length();
		// Width is 7 pixels per character with a floor of 10 characters: "Done" gives 70 pixels, a
		// 30-character message 210; height stays 100.
		if(msgStrLen < 10) msgStrLen = 10;
		meslab.setText(msgStr);
		setSize((msgStrLen)*7,100);
		setVisible(true);
	}

	//////////////////////
	static class winDivider extends WindowAdapter{
		private final MessageDialog parent ;
		winDivider(MessageDialog parent){
			this.parent = parent;
		}
        public void windowClosing(WindowEvent ev){
	 	    Object target = ev.getSource();
         	// Reacts only to close requests for its own dialog.
         	if(target == parent){
        	    parent.setVisible(false);
         	}
         }
	}

	class eventDivider  implements ActionListener{
		public void actionPerformed(ActionEvent ev){
			Object obj = ev.getSource();
	      	if(obj instanceof Button){
				// An AWT Button's action command defaults to its label, so this matches the
				// buttons created in the constructor.
				String actionCommand = ((Button)obj).getActionCommand();
	            if(actionCommand.equals("OK")     ||  actionCommand.equals("Cancel") ){
	                setVisible(false);
				}
	        }
		}
	}

}
