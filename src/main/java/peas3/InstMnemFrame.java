package peas3;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Instruction mnemonic frame for Instruction Frame.<br>
 * This frame can be used for setting name, type, format of a instruction 
 * or viewing these values on Instruction Frame.
 */
public class InstMnemFrame extends JFrame {

	/*-*************************************************************
					Field
	*****************************************************************-*/
	
	/** OK button */
	private JButton okb;
	
	/** Cancel button */
	private JButton clb;
	
	/** Instruction type list */
	private JList lst;
	
	/** Set by init() */
	private String id;
	
	/** Operator name */
	private JTextField mtxt;
	
	/** Assembly language format */
	private JTextField ftxt;
	
	/** True if user can edit item */
	public boolean edit;
	
	/** Field editor panel */
	private JScrollPane spnl;
	
	/** Field editor container */
	private JPanel fdp;
	
	/** Card layout for field editor container */
	private CardLayout crd;

	/** Field editor for each instruction type */
	private MnemEditor[] me;
	
	/** Parent instruction frame of this frame */
	private InstFrame prt;
	
	/** Instruction data */
	private InstFrame.InstItem insti;
	
	/** CONST: Width of menu */
	private final int wMenu = 1000;
	
	/** CONST: Height of menu */
	private final int hMenu = 300;
	
	/** CONST: Title */
	private final String tMenu = "Instruction Definition";
	
	
	/*-*************************************************************
					Methods for FIELD EDITING
	*****************************************************************-*/

	/**
	 * This class is inner class for providing the editor to field.<br>
	 * It lays out one row per field of an instruction type.
	 */
	private static class MnemEditor extends JPanel {
		/** Text field array for user input value */
		private JTextField[] vtxt;

		/** Panel layout for component of this class */
		private GridBagLayout gb;

		/** Index of the next field row */
		private int vIdx;
		
		/** Parents */
		private final InstMnemFrame owner;

		/**
		 * Holds at most 30 value fields, one per row; setData builds editors only for types with
		 * 30 or fewer fields, so vIdx stays within 0..29.
		 */
		private MnemEditor(InstMnemFrame owner){
			this.owner=owner;
			gb = new GridBagLayout();
			setLayout(gb);
			vtxt = new JTextField[InstFrame.MAX_FIELD];
			vIdx = 0;
		}

		/**
		 * Add one row of 9 components for a field: msb, lsb, ftype, fattr, 
		 * value, addr, ope, ele and reg.
		 * Only the value component is kept in vtxt and may be editable.
		 */
		public void setItem(String msb, String lsb, String ftype, String fattr, String value, 
				String addr, String ope, String ele, String reg, boolean editable) {
			// Each call adds one row: gridx 0 with a RELATIVE gridy starts a new row, and the last
			// component with REMAINDER ends it.
			GridBagConstraints gc = new GridBagConstraints();
			gc.fill = GridBagConstraints.BOTH;

			gc.gridx = 0;
			gc.gridy = GridBagConstraints.RELATIVE;
			gc.gridwidth = 1;
			gc.gridheight = 1;
			JTextField txt0 = new JTextField(InstFrame.MSB_WIDTH);
			txt0.setText(msb);
			txt0.setEditable(false);
			gb.setConstraints(txt0, gc);
			add(txt0);

			// From here on, a RELATIVE gridx places each component to the right of the previous
			// one in the same row.
			gc.gridx = GridBagConstraints.RELATIVE;
			JTextField txt8 = new JTextField(InstFrame.LSB_WIDTH);
			txt8.setText(lsb);
			txt8.setEditable(false);
			gb.setConstraints(txt8, gc);
			add(txt8);

			JTextField txt16 = new JTextField(InstFrame.FIELD_TYPE_WIDTH);
			txt16.setText(ftype);
			txt16.setEditable(false);
			gb.setConstraints(txt16, gc);
			add(txt16);


			JTextField txt24 = new JTextField(InstFrame.FIELD_ATTR_WIDTH);
			txt24.setText(fattr);
			txt24.setEditable(false);
			gb.setConstraints(txt24, gc);
			add(txt24);

			// Only this column is stored, so vtxt[k] is the value of field k in the order setItem
			// was called; okAction reads values back by that index.
			vtxt[vIdx] = new JTextField(InstFrame.VALUE_WIDTH);
			vtxt[vIdx].setText(value);
			if(!editable)
				vtxt[vIdx].setEditable(false);
			gb.setConstraints(vtxt[vIdx], gc);
			add(vtxt[vIdx]);

			JTextField txt32 = new JTextField(InstFrame.FIELD_ADDR_WIDTH);
			txt32.setText(addr);
			txt32.setEditable(false);
			gb.setConstraints(txt32, gc);
			add(txt32);

			JTextField txt40 = new JTextField(InstFrame.FIELD_OPERAND_WIDTH);
			txt40.setText(ope);
			txt40.setEditable(false);
			gb.setConstraints(txt40, gc);
			add(txt40);

			JTextField txt48 = new JTextField(InstFrame.FIELD_ELEM_WIDTH);
			txt48.setText(ele);
			txt48.setEditable(false);
			gb.setConstraints(txt48, gc);
			add(txt48);

			// The reg column ends the row and takes all extra width, so the other columns keep
			// their preferred sizes.
			gc.gridwidth = GridBagConstraints.REMAINDER;
			gc.weightx = 1.0;
			JTextField txt60 = new JTextField(InstFrame.REG_CLASS_WIDTH);
			txt60.setText(reg);
			txt60.setEditable(false);
			gb.setConstraints(txt60, gc);
			add(txt60);

			// Moves to the next vtxt slot; an unused slot stays null.
			vIdx++;
		}

		/**
		 * Add a dummy component below the field rows which takes up 
		 * the remaining vertical space, so the rows stay at the top 
		 * of this panel.
		 */
		private void termField() {
			GridBagConstraints gc = new GridBagConstraints();
			JPanel p = new JPanel();
			gc.fill = GridBagConstraints.BOTH;

			gc.gridx = 0;
			gc.gridy = GridBagConstraints.RELATIVE;
			gc.gridwidth = GridBagConstraints.REMAINDER;
			gc.gridheight = 1;
			// Taking all spare height keeps the field rows at the top instead of centred in the
			// panel.
			gc.weighty = 1.0;
			gb.setConstraints(p, gc);
			add(p);
		}

	}


	/*-*************************************************************
					Listeners
	*****************************************************************-*/

	/**
	 * eventDivider class handles button events from an OK button or a 
	 * Cancel button.
	 */
	private class eventDivider implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			// One listener serves both buttons, so the source picks the action.
			Object obj = ev.getSource();
			if(obj == okb)
				okAction();
			else if(obj == clb)
				cancelAction();
		}
	}    /***** End of eventDivider class******/


	/**
	 * listDivider class handles selection events from the instruction 
	 * type list.
	 */
	private class listDivider implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if(e.getSource() == lst)
				selectAction();
		}
	}    /***** End of listDivider class******/

	/**
	 * winDivider class handles window events from myself.
	 */
	private static class winDivider extends WindowAdapter {

		/** Parents */
		private final InstMnemFrame owner;
		
		private winDivider(InstMnemFrame owner){
			this.owner=owner;
		}
		public void windowClosing (WindowEvent e) {
			// Closing the window goes through the same confirm path as the buttons.
			if(e.getSource() == owner)
				owner.closeAction();
		}
	}    /***** End of winDivider class******/


	/*-*************************************************************
					Constructor
	*****************************************************************-*/
	/**
	 * Constructor of this class.
	 */
	public InstMnemFrame(){

		setBackground(SubFrame.COLOR);
		// The close box goes through closeAction, which hides the frame only when OK or Cancel
		// ends the edit.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		GridBagLayout gb = new GridBagLayout();
		getContentPane().setLayout(gb);
		GridBagConstraints gc = new GridBagConstraints();
		gc.fill = GridBagConstraints.BOTH;
		setSize(wMenu, hMenu);
		setTitle(tMenu);

		/** Mnemonic and assembly format */
		JLabel lab00 = new JLabel("Instruction mnemonic :");
		// One constraints object is reused for every component, so any fill, anchor or insets
		// change carries over to all later additions.
		SubFrame.addOnGrid(getContentPane(), lab00, gb, gc, 0, 0, 1, 1, 0.0, 0.0);
		mtxt = new JTextField(6);
		mtxt.setEditable(false);
		SubFrame.addOnGrid(getContentPane(), mtxt, gb, gc, 1, 0, 3, 1, 0.0, 0.0);
		JLabel lab13 = new JLabel("Format:"); 
		// Only the Format label is left at its natural size; fill goes back to BOTH on the next
		// line.
		gc.fill = GridBagConstraints.NONE;
		SubFrame.addOnGrid(getContentPane(), lab13, gb, gc, 5, 0, 1, 1, 0.0, 0.0);
		gc.fill = GridBagConstraints.BOTH;
		ftxt = new JTextField(6);
		ftxt.setEditable(true);
		SubFrame.addOnGrid(getContentPane(), ftxt, gb, gc, 6, 0, 5, 1, 1.0, 0.0);

	 /** List of instruction types */
		JLabel lab10 = new JLabel("Instruction Type");
		SubFrame.addOnGrid(getContentPane(), lab10, gb, gc, 0, 1, 1, 1, 0.0, 0.0);

		JScrollPane spn = new JScrollPane();
		lst = new JList();
		spn.getViewport().add(lst);
		SubFrame.addOnGrid(getContentPane(), spn, gb, gc, 0, 2, 1, 1, 0.0, 1.0);

	 /** Head data for the table */
		setHead(gb, gc);

		/** Container of the editor panels */
		spnl = new JScrollPane();
		crd = new CardLayout();
		fdp = new JPanel();
		fdp.setLayout(crd);
		spnl.getViewport().add(fdp);
		// Starts in column 1 and spans the header columns, so the editor rows sit under the
		// MSB..reg class labels.
		SubFrame.addOnGrid(getContentPane(), spnl, gb, gc, 1, 2, 11, 1, 1.0, 1.0);

		/** OK and CANCEL buttons */
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.NONE;
		okb = new JButton("OK"); 
		SubFrame.addOnGrid(getContentPane(), okb, gb, gc, 3, 3, 1, 1, 0.0, 0.0);
		clb = new JButton("Cancel");
		SubFrame.addOnGrid(getContentPane(), clb, gb, gc, 4, 3, 1, 1, 0.0, 0.0);

	 /** Add listener */
		eventDivider ed = new eventDivider();
		okb.addActionListener(ed);
		clb.addActionListener(ed);
		listDivider ld = new listDivider();
		lst.addListSelectionListener(ld);
		addWindowListener(new winDivider(this));
	}    /***** End of constructor InstMnemFrame======*/


	/**
	 * Sets item name of table.
	 */
	public void setHead(GridBagLayout gb, GridBagConstraints gc) {
		JLabel lab13 = new JLabel("MSB");
		gc.insets = new Insets(5, 3, 0, 5); 
		SubFrame.addOnGrid(getContentPane(), lab13, gb, gc, 1, 1, 1, 1, 0.0, 0.0);
		JLabel lab14 = new JLabel("LSB");
		gc.insets = new Insets(5, 0, 0, 10); 
		SubFrame.addOnGrid(getContentPane(), lab14, gb, gc, 2, 1, 1, 1, 0.0, 0.0);
		JLabel lab15 = new JLabel("Field Type");
		gc.insets = new Insets(5, 5, 0, 5); 
		SubFrame.addOnGrid(getContentPane(), lab15, gb, gc, 3, 1, 1, 1, 0.0, 0.0);
		JLabel lab16 = new JLabel("Field Attr");
		gc.insets = new Insets(5, 5, 0, 0); 
		SubFrame.addOnGrid(getContentPane(), lab16, gb, gc, 4, 1, 1, 1, 0.0, 0.0);
		JLabel lab17 = new JLabel("Value");
		gc.insets = new Insets(5, 0, 0, 47); 
		SubFrame.addOnGrid(getContentPane(), lab17, gb, gc, 5, 1, 1, 1, 0.0, 0.0);
		JLabel lab18 = new JLabel("Addr mode");
		gc.insets = new Insets(5, 5, 0, 170); 
		SubFrame.addOnGrid(getContentPane(), lab18, gb, gc, 6, 1, 1, 1, 0.0, 0.0);    
		JLabel lab19 = new JLabel("Operand Name");
		gc.insets = new Insets(5, 5, 0, 0); 
		SubFrame.addOnGrid(getContentPane(), lab19, gb, gc, 7, 1, 1, 1, 0.0, 0.0);    
		JLabel lab20 = new JLabel("element");
		gc.insets = new Insets(5, 7, 0, 5); 
		SubFrame.addOnGrid(getContentPane(), lab20, gb, gc, 8, 1, 1, 1, 0.0, 0.0);    
		JLabel lab21 = new JLabel("reg class");
		gc.insets = new Insets(5, 5, 0, 0); 
		SubFrame.addOnGrid(getContentPane(), lab21, gb, gc, 9, 1, 1, 1, 0.0, 0.0);    
		gc.insets = new Insets(0, 0, 0, 0); 
	}


	/**
	 * Initialize this menu.
	 */
	public void init(InstFrame prt, String id, String typ, String[] data_v, String f_ass) {
		// prt is set before the early return, so call() uses the parent passed here either way.
		this.prt = prt;
 
	 /** Skip if this instruction is already shown */
		if(id.length() > 0 && mtxt.getText().compareTo(id) == 0) {
			return;
		}
		this.id = id;

		mtxt.setText(this.prt.idToName(id));
		ftxt.setText(f_ass);

		// The cards must exist before selection is set below, because a selection change calls
		// crd.show with the selected type name.
		setData(typ, data_v);

		String[] typs = this.prt.getTypeList();
		lst.setListData(typs);

		// Index 0 is the fallback when typ matches no entry in the list.
		if(lst.getModel().getSize() != 0)
			lst.setSelectedIndex(0);
		for(int i = 0; i < typs.length; i++) {
			// The list ends at the first null or empty entry; later entries are not searched.
			if(typs[i] == null || typs[i].length() == 0)
				break;
			if(typ.compareTo(typs[i]) == 0) {
				lst.setSelectedIndex(i);
				break;
			}
		}
		// call() sets edit again from the parent status.
		edit = false;
	}

	/**
	 * Pop-up this frame.
	 */
	public void call() {
		// The OK button follows the parent status; when it is disabled, values can still be typed
		// but not registered.
		if(prt.getStatus() == SubFrame.EDITABLE) {
			this.edit = true;
			okb.setEnabled(true);
			setTitle(tMenu);
		} else {
			this.edit = false;
			okb.setEnabled(false);
			setTitle(tMenu + ":READ ONLY");
		}
		show();
	}


	/**
	 * Sets data of each item to fileds editor.
	 */
	private void setData(String type, String[] data) {
		InstFrame.TypeItem[] items = prt.getTypeItemList();
		// Slots after a null item, and slots for types with more than 30 fields, stay null.
		me = new MnemEditor[items.length];

	 /** Create field editor of each instruction type */
		for(int i = 0; i < items.length; i++) {
			if(items[i] == null) 
				break;

			String t = items[i].getID();

			String typ = items[i].getType();
			int fCnt = items[i].getFieldCnt();
			// More fields would overflow the 30-slot vtxt array in MnemEditor.
			if(fCnt <= InstFrame.MAX_FIELD) {
				me[i] = new MnemEditor(this);
	    // Get each item but the maximum number of fields in one instruction 
	    // is up to 30.

				for(int j = 0; j < fCnt; j++) {
		  // Get current field
					String msb =items[i].getMsb(j);
					String lsb =items[i].getLsb(j);
					String ftype =items[i].getFtype(j);
					String fattr =items[i].getFattr(j);
					String value =items[i].getValue(j);
					String addr =items[i].getAddr(j);
					String ope =items[i].getOpe(j);
					String ele =items[i].getEle(j);
					String reg  =items[i].getReg(j);
					boolean editable =items[i].isEditable(j);

		  // If allow to edit this field, current value is substituted instead 
		  // of default value. If current type is selected type, current data
		  // are substituted. Otherwise, default data are set.
					if(editable) {
						ftype = items[i].getEditFtype(j);
						fattr = items[i].getEditFattr(j);
						// data is indexed by field number, so it must have at least as many
						// entries as this type has fields.
						if(t.compareTo(type) == 0) {
							value = data[j];
						}
					}
					me[i].setItem(msb, lsb, ftype, fattr, value, addr, ope, ele, reg, editable);
				}
				me[i].termField();
				// The card name and the card key are both the type ID; okAction and selectAction
				// look up editors by the selected list value.
				me[i].setName(t);
				fdp.add(t, me[i]);
			} else {
	    // If type has more than 30 items, this type should be avoided.
				JOptionPane.showMessageDialog(this, (new StringBuffer()).append(
				 typ).append(" has more than  ").append(InstFrame.MAX_FIELD).append(" fields.\n").append(
				 typ).append(" is discarded.").toString());
			}
		}
	}

	/**
	 * This method is called when an OK button is pressed.<br>
	 * Check current data and register to data model.
	 */
	private void okAction() {
		// These state checks come first, so a read-only or completed step never reaches
		// validation.
		if(prt.getComplete()){
			JOptionPane.showMessageDialog(this, 
			 "This design step has completed.");
			return;
		}
		
		if(prt.status==SubFrame.REFERED){
			JOptionPane.showMessageDialog(this, 
			 "This design step is READ ONLY.");
			return;
		}
	 
		/** Get instance */
		String name = this.id;
		String type = (String) lst.getSelectedValue();

		if(type == null) {
			JOptionPane.showMessageDialog(this, "No instruction type selected." );
			return;
		}
		InstFrame.TypeItem ti = prt.searchTypeItem(type);
		String valid = "true";

	 /** An invalid instruction type makes this instruction invalid. */
		if(!ti.getValid()) {
			valid = "false";
		}

	 /** If another valid instruction has the same name, this instruction 
	  * is set invalid.
	  */
		InstFrame.InstItem ii = prt.getValidInst(name);
		// A valid instruction with the same name but a different ID makes the name a duplicate.
		if(ii != null && ii.getID().compareTo(name) != 0) {
			valid = "false";
		}

	 /** An instruction that is already invalid stays invalid. */
		InstFrame.InstItem item = prt.searchInstItem(name);
		if(item != null && !item.getValid()) {
			valid = "false";
		}

	 /** Get current value */
		MnemEditor pe = null;
		// Finds the editor whose card name equals the selected type.
		for(int i = 0; i < me.length; i++) {
			if(me[i] != null && me[i].getName().compareTo(type) == 0){
				pe = me[i];
				break;
			}
		}
		// The selected type has no editor when it has more than 30 fields.
		if(pe == null) {
			JOptionPane.showMessageDialog(this, "Illegal system data is found." );
			return;
		}
		String errMsg = "";
		// One value per field of the selected type; the loop stops at the first unused vtxt slot
		// and leaves the rest null.
		String[] data = new String[ti.getFieldCnt()];
		for(int i = 0; i < data.length; i++) {
			if(pe.vtxt[i] == null) {
				data[i] = null;
				break;
			}
			data[i] = pe.vtxt[i].getText();

	 /** Value is checked only if this value can be eddited */
			if(pe.vtxt[i].isEditable()) {
	   // Check vacancy
				if(data[i] == null || data[i].length() == 0) {
					errMsg = (new StringBuffer()).append(
					 errMsg).append("Please input value at field #").append(i).append(
					 ".\n").toString();
					continue;
				}

	   // Get field length and check illegal character
				String msb =ti.getMsb(i);
				String lsb =ti.getLsb(i);
				// MSB and LSB must be decimal integer strings. Fields marked non-editable are
				// copied as they are.
				int vLen = (new Integer(msb).intValue() - 
				 new Integer(lsb).intValue()) ;
				boolean nxt = false;
				for(int j = 0; j < data[i].length(); j++) {
					// A value may hold only the characters 0 and 1.
					if(data[i].charAt(j) != '0' && data[i].charAt(j) != '1') {
						errMsg = (new StringBuffer()).append(
						 errMsg).append("Please input 0 or 1 for Value at field #").append(i).append(
						 ".\n").toString();
						nxt = true;
						break;
					}
				}
				if(nxt)
					continue;

	   // Value length must be as same as the field length
				vLen++;

				// A positive lenD means too few digits were typed, a negative one too many; e.g.
				// width 4 with "101" gives 1.
				int lenD = vLen - data[i].length();
				if(lenD != 0) {
					errMsg = (new StringBuffer()).append(
					 errMsg).append("Value of Field #").append(i+1).append(" must be ").append(vLen).toString();
					if(lenD== 1 || lenD == -1) {
						if(lenD== 1)
							errMsg = (new StringBuffer()).append(
							 errMsg).append(" bit.\nadd ").append(lenD).append("bit").toString();
						else
							errMsg = (new StringBuffer()).append(
							 errMsg).append(" bit.\nsubtract ").append(-lenD).append("bit").toString();
					} else {
						if(lenD > 1)
							errMsg = (new StringBuffer()).append(
							 errMsg).append(" bit.\nadd ").append(lenD).append("bits").toString();
						else
							errMsg = (new StringBuffer()).append(
							 errMsg).append(" bit.\nsubtract ").append(-lenD).append("bits").toString();
					}
					errMsg = (new StringBuffer()).append(
					 errMsg).append(" at Field #").append(i).append(".").toString();
				}
			}
		}
		if(errMsg.length() > 0) {
			JOptionPane.showMessageDialog(this, errMsg);
			return;
		}

	 /** Get assembly format */
		String ass = new String();
		ass = ftxt.getText();
	 /** Get mnemonic for the message */		
		String nam = new String();
		nam = mtxt.getText();
	 /** Check vacancy */
		if((ass == null || ass.length() == 0)) {
			JOptionPane.showMessageDialog(this, (new StringBuffer()).append(
			 "Please input an assembly language format,\nfor ").append(nam).append(" operation.").toString());
			return;
		}
	 /** Check illegal character */
		if(ass.indexOf(",") != -1 ||  
		 ass.indexOf("\"") != -1) {
			JOptionPane.showMessageDialog(this, 
			 "Please input an assembly language format data like this,\n" + 
			 "(sample)\n" + 
			 "SLL rs0 rs1 rd");
			return;
		}
		
	 /** Set or add instruction */
		prt.setInstItem(name, valid, type, data, ass, prt.getNextInstId());

		setVisible(false);

	 /** Clear current data */
		mtxt.setText("");
		lst.removeAll();
		fdp.removeAll();
		me = null;
		edit = false;
	}    /***** End of OK action=======*/
	
	
	/**
	 *Cancel button is pressed. Cancel the initialized data and hide this frame.
	 */
	private void cancelAction() {
		setVisible(false);
		mtxt.setText("");
		lst.removeAll();
		fdp.removeAll();
		me = null;
		edit = false;
	}    /***** End of Cancel action======*/
	
	
	/**
	 * This method is called when an item of list is selected.<br>
	 * Show the selected item name on the card layout.
	 */
	private void selectAction() {
		String c = (String) lst.getSelectedValue();
		// The selection is null after the list data is replaced or cleared; showing no card then
		// is intended.
		if(c == null)
			return;
		crd.show(fdp, c);
	}    /***** End of select action======*/
	
	
	/**
	 * This method is called when a close button is pressed.<br>
	 * Pop-up a confirm dialog. If the user approves, current editing data 
	 * are registered to the data model; otherwise they are canceled.
	 */
	private void closeAction() {
		// Yes registers through the same checks as OK; No discards the edit like Cancel.
		int val = JOptionPane.showConfirmDialog(this, SubFrame.REGIST , "Regist Confirm", JOptionPane.YES_NO_OPTION);    
		if(val == JOptionPane.YES_OPTION) {
			okAction();
		}
		else {
			cancelAction();
		}
	}    /***** End of close action======*/


	/**
	 * show() method of JFrame is overridden to restore this frame 
	 * from iconified state before showing it.
	 */
	public void show() {
		// Restores an iconified frame so a repeated call() brings it back into view.
		setState(JFrame.NORMAL);
		super.show();
	}

}    /***** End of InstMnemFrame class=====*/
