package peas3;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * An interface to generate a selected item.
 */
public abstract class GenFrame extends SubFrame {

	/* components */
	private GridBagLayout gb;
	private JButton btn;
	private JTextArea ta;
	
	final private int wMenu = 550;
	final private int hMenu = 450;

	/** a name of current generating item*/
	private String genAct;

	/** a command string to execute */
	protected String exeCom;

	/** a result code of current execution */
	protected int exeResult;

	/** a result code of current execution */
	public static final int EXE_SUCCESS = 0;
	public static final int EXE_NO_ENGINE = 1;
	public static final int EXE_NO_LOCAL_ENGINE = 2;
	public static final int EXE_EXTERNAL_PROGRAM = 3;
	public static final int EXE_NO_REMOTE_HOST = 4;
	public static final int EXE_NO_PORT_NUMBER = 5;
	public static final int EXE_NOT_SUPPORTED_REMOTE_ENGINE =6;
	
	/**
	 * GenFrame constructor
	 */
	public GenFrame() {
		super();
		
		needData = false;
		
		/* Layout Initialize */
		gb = new GridBagLayout();
		getContentPane().setLayout(gb);
		setSize(wMenu, hMenu);
		setTitle(tMenu);

		GridBagConstraints c = new GridBagConstraints();

		/* a scroll pane for a text area */
		ta = new JTextArea();
		ta.setEditable(false);
		JScrollPane jsp = new JScrollPane();
		jsp.getViewport().add(ta);

		/* add the scroll pane */
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(4, 4, 4, 4);
		SubFrame.addOnGrid(getContentPane(), jsp, gb, c, 0, 0, 1, 1, 1.0, 1.0);

		/* push button */
		btn = new JButton("OK");
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(4, 4, 4, 4);
		c.ipadx = 10;
		c.ipady = 4;
		SubFrame.addOnGrid(getContentPane(), btn, gb, c, 0, 1, 1, 1, 0.0, 0.0);

		/* add event listener */
		eventDivider ed = new eventDivider();
		btn.addActionListener(ed);
	}

	/**
	 * initialization
	 */
	public abstract void init(MainFrame parent, PeasDB db);

	/**
	 * called from parent
	 */
	public abstract void call(MainFrame parent, PeasDB db);

	/**
	 * set data
	 */
	protected abstract void setData(PeasDB db);

	/**
	 * do replacing
	 */
	public abstract void doReplace(String nstr);

	/**
	 * clear search settings
	 */
	public void clearSearchSettings() {
		// by default, do nothing
		// override this method in sub classes
	}

	/**
	 * do searching
	 */
	public abstract boolean doSearch(String pattern, int wayOfMatching, int direction, 
									 Vector searchObjects, int startPoint);

	/**
	 * select generation system and description model
	 */
	public String selectDialog(MainFrame parent, PeasDB db) {
        String[] response = {"Execute","Cancel"};
        Object[]    objs = new Object[2];
		int generate;
		JComboBox cmb = new JComboBox();
		// The combo items are added in keySen order, so the selected index maps straight back to
		// the engine key.
		String keySen[] = db.getStringArray("engine");
		String keyString;
		String title;
		
		/* add model item */
		for (int j = 0; j < keySen.length; j++) {
			keyString = db.getString(new String[] {"engine", keySen[j], "title"});
			cmb.addItem(keyString);
		}

		if (status == SubFrame.REFERED)
			title ="Generation Confirm:READ ONLY";
		else
			title ="Generation Confirm";
		if (keySen.length == 1) {
			objs[0] = "Select Generation Item";
		} else {
			objs[0] = "Select Generation System and Description Model";
		}
		objs[1] = cmb;
		// The result is the index of the chosen option; "Execute" is index 0, equal to OK_OPTION.
		// Cancel or closing the dialog (-1) yields null.
		generate = JOptionPane.showOptionDialog(parent,objs,title,
					 JOptionPane.YES_NO_OPTION,
				     JOptionPane.PLAIN_MESSAGE,null,response,response[0]);
		if (generate == JOptionPane.OK_OPTION) return keySen[cmb.getSelectedIndex()];
		return null;
	}

	/**
	 * actual execution
	 * return value:
	 *      -1: no engine or no operation
	 *       0: load
	 *       x: exit code of the executed command
	 */
	public int exe(String stActCom) {
		
		int exeComResult = -1;
		String eType;
		StringTokenizer st = null;
		/*
		 * =============================================================
		 * load
		 * =============================================================
		 * a code generated to browse
		 */
		/* initializa status vars. */
		exeResult = EXE_SUCCESS;
		exeCom = null;

		/* if no engine */
		st = new StringTokenizer(stActCom);
		if (!st.hasMoreTokens()) {
			exeResult = EXE_NO_ENGINE;
			return exeComResult;
		}
		/* generable to script */
		eType = st.nextToken();
		genAct = eType;
		// A prefix match, so any type beginning with "load" counts; it only returns 0 and runs
		// nothing.
		if (eType.startsWith("load")) {
			exeComResult = 0;
			/*
			 * ======================================================
			 * command
			 * ======================================================
			 * an executable code run by the local engine
			 */
		} else if (eType.startsWith("command")
				   || eType.startsWith("SW_command")) {
			if (!st.hasMoreTokens()) {
				exeResult = EXE_NO_LOCAL_ENGINE;
			} else {
				// An empty delimiter set returns the rest of the string as one token, leading
				// space kept; e.g. "command make all" gives " make all".
				String command = st.nextToken("");
				exeComResult = Engine.local(this, command);
				if (exeComResult == 0) {
					SubFrame.outLog(command + " finished as normally.");
				} else {
					SubFrame.outLog(command + " terminated as code "
							+ new String().valueOf(exeComResult) + ".");
					// A nonzero exit code keeps the command text so it can be reported with
					// EXE_EXTERNAL_PROGRAM.
					exeResult = EXE_EXTERNAL_PROGRAM;
					exeCom = command;
				}
			}
			/*
			 * ======================================================
			 * SERVICE
			 * ======================================================
			 * a remote engine, not supported
			 */
		} else if (eType.startsWith("service")) {
			exeResult = EXE_NOT_SUPPORTED_REMOTE_ENGINE;
		}
		// An unrecognised type leaves exeResult at EXE_SUCCESS but still returns -1.
		return exeComResult;
	}

	/**
	 * browse the result
	 * return values: 0  success -1  file not readable
	 */
	public int browse(String log, MainFrame parent, PeasDB db) {
		FileIF f;
		File file;
		String data;
		
		/* exit if the file cannot be read */
		if ((file = new File(log)).isFile() == false) return -1;
		if (file.canRead() == false) return -1;
		
		/* load script */
		f = new FileIF();
		data = f.load(file);
		// A load failure puts the error text in the area, and 0 is still returned.
		ta.setText(data);
		show();
		return 0;
	}
	
	/**
	 * inner class : event divider
	 */
	private class eventDivider implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			// Only the OK button is handled; other sources are ignored.
			if (evt.getSource() == GenFrame.this.btn)
				GenFrame.this.okAction();
		}
	}

	/**
	 * command button action: ok
	 */
	private void okAction() {
		closeAction();
	}

	/**
	 * close window action
	 */
	protected void closeAction() {
		dispose();
	}

}
