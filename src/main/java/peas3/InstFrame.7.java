package peas3;

import java.awt.Color;
import java.awt.Component;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

//************************************************************************
// Add new Instruction Designer Window
//************************************************************************

public class InstFrame extends SubFrame
{

  
  //********************************************************************
  // Fields of window class
  //********************************************************************

  private Menu             mEdit;          // Edit menu of this frame
  private MenuItem         miTyDel;        // Menu item for "Delete selected Type"
  private MenuItem         miInDel;        // Menu item for "Delete selected Instruction"
  private MenuItem         miIns;          // Menu item for "Insert Instruction"
  private MenuItem         miMov;          // Menu item for "Move Instruction"
  private JButton         newType;        // New Type button
  private JButton         defInst;        // Define Instruction button
  private ExptItem      curExItem = null;  // exception current item
  private JCheckBox       cmp;            // Complete design check box
  private JPanel          pl1;            // Type pane
  private JPanel          pl2;            // Instruction pane
  public Color             offColor;
  private int             maxInstId = -1;  // maximum instruction id number
  public static int MAX_NUM_IN_ERROR = 10; //For display data in error window

  private InstTypeFrame    tf;             // Instruction Type Declarator frame
  private InstMnemFrame    mf;             // Instruction Mnemonic Declarator frame
  private Vector         	    vecExItem;	    // exception items
  private JButton 			    newExpt;
  private ExptItem[]        exptpl;

  Vector				regClass;

  
   private class exptMouseDivider implements MouseListener
   {
	   public void mouseClicked(MouseEvent e)
       {

	      //exception item
	      int modifier = e.getModifiers();
	      // The right button is tested first, so a click with the right button and any other
	      // button bit set is ignored.
	      if((modifier & InputEvent.BUTTON3_MASK) != 0){
	         return;
	      }else if((modifier & InputEvent.BUTTON2_MASK) != 0){
				Object obj = e.getSource();
				//ExptItem
				if(obj.getClass().getName().
					compareTo("peas3.InstFrame$ExptItem") != 0) {
					return;
				}
				//ExptItem
				((ExptItem)obj).toggleMark();
			}else if((modifier & InputEvent.BUTTON1_MASK) != 0){
				Object obj = e.getSource();
				//ExptItem
				if(obj.getClass().getName().
					compareTo("peas3.InstFrame$ExptItem") != 0) {
					return;
				}

				ExptItem tmpExItem = (ExptItem)obj;

				// Clicking the current item again deselects it and resets its background: white
				// when its valid box is clear, offColor when it is set.
				if(curExItem == tmpExItem){
					curExItem.unsetCurrent();
					curExItem = null;
					// <--exception
					if(!tmpExItem.valid.isSelected()){
						tmpExItem.name.setBackground(Color.white);
						repaint();
					}else{
						tmpExItem.name.setBackground(offColor);
						repaint();
					}
					// exception-->
					return;
				}else if(curExItem != null){
					curExItem.unsetCurrent();
					// <--exception
					if(!tmpExItem.valid.isSelected()){
						tmpExItem.name.setBackground(Color.white);
						repaint();
					}else{
						tmpExItem.name.setBackground(offColor);
						repaint();
					}
					// exception-->
				}else if(curExItem != null){
					curExItem.unsetCurrent();
					curExItem = null;
					// <--exception
					if(!tmpExItem.valid.isSelected()){
						tmpExItem.name.setBackground(Color.white);
						repaint();
					}else{
						tmpExItem.name.setBackground(offColor);
						repaint();
					}
					// exception-->
				}

				// Whatever item was current before, the clicked item becomes the current one.
				tmpExItem.setCurrent();

				curExItem = tmpExItem;


			}
		}

		public void mousePressed(MouseEvent e){};
		public void mouseReleased(MouseEvent e){}
		public void mouseEntered(MouseEvent e){}
		public void mouseExited(MouseEvent e){}
	}
	
 
  //********************************************************************
  // Action of Complege Design Check Box
  //********************************************************************

  private void completeAction(ItemEvent e) 
  {
    boolean selected = cmp.isSelected();
    if(selected) {

      // Check the complete flags

      if(!getComplete()) {
		if(mf.edit){
			JOptionPane.showMessageDialog(this,
			"Now editing Mnemonic.\nClose Instruction Declaration Window first.");
			// Reverting the box fires another item event with selected false; since the design is
			// still not complete, that call returns at the else branch without touching
			// editability.
			cmp.setSelected(!selected);
			return;
		}else if(tf.edit){
			JOptionPane.showMessageDialog(tf,
			"Now editing Instruction Type.\nClose Instruction Type Declaration Window first.");
			cmp.setSelected(!selected);
			return;
		}


	// Check is it complete design?

	if(!checkComplete(selected)) {
	  cmp.setSelected(!selected);
	  return;
	}

      
	// Registar Design Data into database

	registData();
	
      }

    }
      else if(!getComplete()) return;

    // Marking the design complete locks every editor control, and clearing it unlocks them.
    setEditable(!selected);
    completeDesign(selected);
  
  }


  //********************************************************************
  // Check Complete Design
  //********************************************************************

  private boolean checkComplete(boolean selected)
  {
    if(selected) {
    
      // get maxInstElemWidth from database
    
      PeasDB db = (PeasDB) prt.curDB;
      db.setTopPosition();
      String str = db.getString("AbsLevelArch{MAXInstBitWidth{select");
      // The stored bit width is turned into the highest bit index, e.g. a width of 32 gives 31.
      int maxw   = new Integer(str).intValue() - 1;

      // Check inst type bit width
    
      Component [] comp = pl1.getComponents();
      if(comp == null) return true;
      int  sz = pl1.getComponentCount();
    
      if(sz == 0) return true;

      // Sized to the component count, so every failing type fits without overflow.
      String [] errInst = new String [sz];
      int idx = 0;

      prt.curDB.setTopPosition();

      for(int i = 0; i < sz; i++) {
	    TypeItem ty = (TypeItem) comp[i];
	    if(ty.getValid()) {
	      String msb = ty.getMsb(0);
	      // Every valid type's first field must have its MSB at that highest bit index; a
	      // non-numeric MSB throws NumberFormatException.
	      if(new Integer(msb).intValue() != maxw) {
		    errInst[idx++] = ty.getID();
	      }
	    }
      }
      // Slot 0 is filled only when at least one type failed, so this one check tells whether any
      // did.
      if(errInst[0] != null) {
	    String errMsg = "Following Instructions "
	      + "have illegal bit width.\n";
	    for(int i = 0; 
		i < errInst.length && errInst[i] != null; i++) {
	      // Lists entries 0 to 10, so at most 11 names, before adding "... and more".
	      if(i > MAX_NUM_IN_ERROR) {
		    errMsg = errMsg + "  ... and more";
		    break;
	      } else
		errMsg = errMsg + "\t" + errInst[i] + "\n";
	    }
	    JOptionPane.showMessageDialog(tf, errMsg);
	    return false;
      }
    
      int ext = 0;
    	// The array is filled from the front, so the loop stops at the first empty slot.
    	for(int i=0;i < exptpl.length && exptpl[i] != null; i++){
      	if(    exptpl[i].getValid().equalsIgnoreCase("true") 
      		&& exptpl[i].getType().equalsIgnoreCase("External")){
      		ext++;
      	}
      }
      // At most one valid exception of type External is allowed.
      if(ext > 1){
         JOptionPane.showMessageDialog(this,
			"Only one External interrupt can be defined.");
			return false;
      }
    
    }
 
    return true;
  }


  //********************************************************************
  // Set Editable Application
  //********************************************************************

  private void setEditable(boolean selected) 
  {

    //set ExptItem
    Component[] exComp;
    if(exptpl != null){
    for(int i=0;i < exptpl.length && exptpl[i] != null; i++){      
      exComp = exptpl[i].getComponents();
      if(exComp != null){
      	for(int j=0;j < exComp.length ; j++){      
      		exComp[j].setEnabled(selected);
      	}
      }
      for(int j=0;j < exptpl[i].condpl.length && exptpl[i].condpl[j] != null; j++){
         exptpl[i].condpl[j].vcheck.setEnabled(selected);
         exptpl[i].condpl[j].pnbox. setEnabled(selected);
         exptpl[i].condpl[j].vtxt.  setEnabled(selected);
      }
      exptpl[i].type.setEnabled(selected);
      exptpl[i].ctypbox.    setEnabled(selected);
      exptpl[i].yes.  setEnabled(selected);
      exptpl[i].no.   setEnabled(selected);
      exptpl[i].rnbox.setEnabled(selected);
      exptpl[i].postxt.     setEnabled(selected);
      exptpl[i].rvtxt.   setEnabled(selected);
		if(selected){
			exptpl[i].valid.setSelected(exptpl[i].valid.isSelected());
		}
    }
    }

    //non Last item
    newExpt.setEnabled(selected);

    // InstType frame
    Component [] comp = pl1.getComponents();
    // These casts require pl1 to hold only TypeItem and pl2 only InstItem components; anything
    // else throws ClassCastException.
    for(int i = 0; i < comp.length; i++)
      ((TypeItem) comp[i]).vld.setEnabled(selected);

    // Instruction frame
    comp = pl2.getComponents();
    for(int i = 0; i < comp.length; i++)
      ((InstFrame.InstItem) comp[i]).vld.setEnabled(selected);

    // Others
    mEdit.setEnabled(selected);
    miTyDel.setEnabled(selected);
    miInDel.setEnabled(selected);
    miIns.setEnabled(selected);
    miMov.setEnabled(selected);
    newType.setEnabled(selected);
    defInst.setEnabled(selected);
  
  }
  
  //********************************************************************
  // Registar Design Data into database
  //********************************************************************

  private void registData()
  {
    PeasDB db;
    
    db = (PeasDB) prt.curDB;
    db.setTopPosition();
    String str;
    
    // Add Complete flag
    
    if(getComplete())
      str = "ON";
    else
      str = "OFF";
    db.exchangePart("InstructionDecl{Complete", str);
    
    // Add Maximum Instruction Id
    
    str = Integer.toString(maxInstId) + "}";
    db.exchangePart("InstructionDecl{MaxInstId", str);

    // Add Instruction Data
    
    String typre, v, type, msb, lsb, ftype, fattr, value, addr, ope, ele, reg;
    boolean valid;
    int i,j;

    // ins type
    String ins_ = "InstructionDecl{InstructionType";

    // Each type is appended to this text, so after the loop it holds every type in the form
    // ID{Valid{..}Name{..}Entity{1{MSB{..}..}2{..}}}.
    typre = "";
    Component [] comp;
    comp = pl1.getComponents();
    int  sz = pl1.getComponentCount();

    for(i=0; i < sz; i++) {
      TypeItem ty
	= (TypeItem) comp[i];

      // get type id and valid

      valid = ty.getValid();
      
      // get type name
      
      v = PeasDB.checkDBform(ty.getID());
      
      // set type name with valid
      
      str = typre + v
	+ "{Valid{" + String.valueOf(valid)
	+ "}Name{" + ty.getType() + "}";
      str = str + "Entity{";
      
      // set type entity

      int nfield = ty.getFieldCnt();
      for(j = 0; j < nfield; j++) {
	
	// get one field entity
	
	msb    = ty.getMsb(j);
	lsb    = ty.getLsb(j);
	ftype  = ty.getFtype(j);
	fattr  = ty.getFattr(j);
	value  = PeasDB.checkDBform(ty.getValue(j));
	addr   = PeasDB.checkDBform(ty.getAddr(j));
        ope    = PeasDB.checkDBform(ty.getOpe(j));
        ele    = PeasDB.checkDBform(ty.getEle(j));
         reg    =  PeasDB.checkDBform(ty.getReg(j));
      // The display label of the addressing mode is turned into the short token stored in the
      // database; any label not listed is stored as an empty mode.
      if      (addr.equalsIgnoreCase("Reg Direct")){
      	addr = "RDirect";
      }else if(addr.equalsIgnoreCase("Indirect")){
      	addr = "Indirect";
      }else if(addr.equalsIgnoreCase("Reg Indirect")){
      	addr = "RIndirect";
      }else if(addr.equalsIgnoreCase("Reg Indirect with Pre-decrement")){
      	addr = "RIwPreDec";
      }else if(addr.equalsIgnoreCase("Reg Indirect with Pre-increment")){
      	addr = "RIwPreInc";
      }else if(addr.equalsIgnoreCase("Reg Indirect with Post-decrement")){
      	addr = "RIwPostDec";
      }else if(addr.equalsIgnoreCase("Reg Indirect with Post-increment")){
      	addr = "RIwPostInc";
      }else if(addr.equalsIgnoreCase("Reg Indirect with Disp")){
      	addr = "RIwDisp";
      }else if(addr.equalsIgnoreCase("Reg Indirect with Disp and increment")){
      	addr = "RIwDisp_Up";
      }else if(addr.equalsIgnoreCase("Reg Indirect with Index")){
      	addr = "RIwIndex";
      }else if(addr.equalsIgnoreCase("Reg Indirect with Index and increment")){
      	addr = "RIwIndex_Up";
      }else if(addr.equalsIgnoreCase("Reg Indirect with Scaled Index")){
      	addr = "RIwScaledIndex";
      }else if(addr.equalsIgnoreCase("Reg Indirect with Disp and Scaled Index")){
      	addr = "RIwDispScaledIndex";
      }else if(addr.equalsIgnoreCase("PC relative address")){
      	addr = "PCrelative_address";
      }else if(addr.equalsIgnoreCase("Absolute address")){
      	addr = "Absolute_address";
      }else if(addr.equalsIgnoreCase("Immediate data")){
      	addr = "Immediate_data";
      }else{
      	addr = "";
      }
	
	// set one field
	
	str = str + String.valueOf(j+1)
	  + "{MSB{" + msb + "}LSB{" + lsb + "}FieldType{"
	  + ftype + "}FieldAttr{"
	  + fattr + "}Value{" + value
         + "}Addr_mode{" + addr
         + "}Operand_Name{" + ope
         + "}Element{" + ele
         + "}Reg_class{" + reg
	  + "}}";

      }
      str = str + "}}";
      typre = str;
    }
    
    // set to database

    db.exchangePart(ins_, typre);
    
    // Instruction definition
    

    // set header
    
    str = "InstructionDecl{Instruction";
    ins_ = str;

    // get instruction number

    int  iSz;
    String its, inst;
    typre = "";

    comp = pl2.getComponents();
    iSz  = pl2.getComponentCount();
    
    String id;

    // set all instruction to database
    
    int k;
    String iser = new String();

    for(k = 0; k < iSz; k++) {
      InstFrame.InstItem it = (InstFrame.InstItem) comp[k];

      // get id

      id   = PeasDB.checkDBform(it.getID());
      type = PeasDB.checkDBform(it.getTypeID());
      valid = it.getValid();
      
      inst = it.getInst();

      its  = it.getInstIdStr();

      String fmt = PeasDB.checkDBform(it.getInstFormat());

    
      // create first parts
      
      str = typre + id + "{Type{" + type + "}Valid{"
	+ String.valueOf(valid) + "}Name{" + inst + "}Id{"
	+ its + "}";

      // set edit field catalog
      
      String []field = it.getField();
      str = str + "EditField{";
      for(j = 0; j < field.length; j++)
	str = str + String.valueOf(j+1) + "{"
         + PeasDB.checkDBform(field[j]) + "}";

      str = str + "}Format{" + fmt + "}";
      str = str + "}";
      typre = str;
    }
    
    // set to database;
    
    db.exchangePart(ins_, typre);

	
   // Exception Behavior

    String expt_ = "OperationDesc{ExceptionBehavior";

    String ediv = "";
    String ename,exvalid,extype,excond;
    String excond_type;
   	String exmaskable,exmaskreg,exposi,exregval;
    String last = "$$$dummy$$$";

    iSz  = vecExItem.size();
    for(k=0;k < iSz && (ExptItem)vecExItem.elementAt(0) != null; k++) {
    	ename   = PeasDB.checkDBform(((ExptItem)vecExItem.elementAt(k)).getExpt());
    	// A blank or empty exception name is written as a single double-quote character, so the
    	// section key is never empty.
    	if(ename.compareTo(" ")==0 || ename.length()==0){
    		ename = "\"";
    	}
    	if(ename.compareTo(last)==0){
        	continue;
    	}
    	
    	
    	//valid
    	exvalid   = PeasDB.checkDBform(((ExptItem)vecExItem.elementAt(k)).getValid());
    	//cycle
    	String excycle= "1";

    	//exptype
    	extype   = PeasDB.checkDBform(((ExptItem)vecExItem.elementAt(k)).getType());
    	
     	//cond
    	excond = PeasDB.checkDBform(((ExptItem)vecExItem.elementAt(k)).getCond());

     	//cond type
    	excond_type = PeasDB.checkDBform(((ExptItem)vecExItem.elementAt(k)).getCondType());
    	
    	exmaskable= PeasDB.checkDBform(((ExptItem)vecExItem.elementAt(k)).getMaskableYes());
    	exmaskreg= PeasDB.checkDBform(((ExptItem)vecExItem.elementAt(k)).getMaskRegName());
    	exposi= PeasDB.checkDBform(((ExptItem)vecExItem.elementAt(k)).getPosition());
    	exregval= PeasDB.checkDBform(((ExptItem)vecExItem.elementAt(k)).getRegValue());
    	
    	String exptextSection =  
    	 	  ename +
          "{"+"valid"  +
          "{"+exvalid  + "}"+
          "type" +
          "{"+extype   + "}"+
          "cycle" +
          "{"+excycle  + "}"+
          "description" +
          "{" + "}"+
          "assertion" +
          "{" + "}"+
          "comment" +
          "{" + "}"+
          "condition" +
          "{"+"condition_type" +
          "{"+excond_type  + "}"+((ExptItem)vecExItem.elementAt(k)).getCondItemSet()+"}"+
          "mask" +
          "{"+"maskable" +
          "{"+exmaskable  + "}"+
          "register_name" +
          "{"+exmaskreg  + "}"+
          "position" +
          "{"+exposi  + "}"+
          "register_value" +
          "{"+exregval  + "}"+
          "}"+
          "}";
    	
    	ediv = ediv + exptextSection;
    }
    
    // set to database

    db.exchangePart(expt_, ediv);

    // The registered flag is set only after all three sections have been written.
    prt.setRgstFlg();
  }


  //********************************************************************
  // Define New Instruction Type
  //********************************************************************

  private void newType(ActionEvent e) 
  {
    String[] options = {"OK", "Cancel"};
    // Only one of the type editor and the mnemonic editor may be open at a time.
    if(tf.isShowing()){
		JOptionPane.showMessageDialog(mf,
		"Now editing Mnemonic.\nYou can edit one Mnemonic at the same time.");
		return;
    }
    if(mf.isShowing()){
		JOptionPane.showMessageDialog(mf,
		"Now editing Mnemonic.\nYou can't edit Instruction Type and Mnemonic at the same time.");
		return;
    }


      // get insbitwidth
    
      PeasDB db = (PeasDB) prt.curDB;
      db.setTopPosition();
      String str = db.getString("AbsLevelArch{MAXInstBitWidth{select");
      int maxw   = new Integer(str).intValue() - 1;
      // The limit applies to the highest bit index: a width of 257 gives 256 and passes, while 258
      // is refused.
      if(maxw > 256)
      {
		JOptionPane.showMessageDialog(tf, 
			"Defined too large bit for 'Max inst. bit width' at Architecture Design.");
		return;
      }
      
      //maximum number of instruction type
      if(pl1.getComponentCount()>=300){
		JOptionPane.showMessageDialog(tf, 
			"Maximum count of Instruction Type is 300.");
		return;

    }

    // Dialog to enter instruction type name and number of fields
	
	JTextComponent mdfyName   = (JTextComponent) new JTextField();
	JTextComponent fieldNum   = (JTextComponent) new JTextField();
	
	Object[] ftmsg = new Object[5];
    ftmsg[0] = "Please enter a new Instruction Type specification.";
    ftmsg[1] = "Instrction Type name";
    ftmsg[2] = mdfyName;
    ftmsg[3] = "Number of Fields";
    ftmsg[4] = fieldNum;

    int n = JOptionPane.showOptionDialog(this,
					 ftmsg,
					 "New Instruction Type Confirm",
					 JOptionPane.OK_CANCEL_OPTION,
					 JOptionPane.PLAIN_MESSAGE,
					 null,
					 options,
					 options[0]);
    // YES_OPTION and OK_OPTION share the value 0, which is what choosing "OK" returns; Cancel or
    // closing the dialog returns something else.
    if (n != JOptionPane.YES_OPTION) {
      return;
    }


    // check name

    String tmp = (String) mdfyName.getText().trim();
    // checkHdl returns an empty string for an acceptable name and a message otherwise.
    if((tmp = PeasDB.checkHdl(tmp)).length() > 0) {
      JOptionPane.showMessageDialog(this, 
                 "Illegal Instruction Type name.\n"+ tmp );
      return;
    }

    // check number of field
    
    tmp = (String) fieldNum.getText().trim();
    if((tmp = PeasDB.checkNumber(tmp)).length() > 0) {
      JOptionPane.showMessageDialog(this, 
                 "Illegal Number of Fields.\n"+ tmp );
      return;
    }
    // The raw text is parsed only after checkNumber accepted it; the allowed range is 1 to 30.
    int numFields = new Integer(fieldNum.getText().trim()).intValue();
    if(numFields > 30)
    {
		JOptionPane.showMessageDialog(tf, 
			"Max number of fields is 30.");
		return;
    }
    if(numFields <= 0)
    {
		JOptionPane.showMessageDialog(tf, 
			"Number of fields must be more than 0.");
		return;
    }
    

    // Instruction type global definration
    
    str = newTypeID((String) mdfyName.getText().trim());
    String v = "true";
	TypeItem it = new TypeItem(this);

	String msb	= "";
	String ftype = "";
	String lsb = "";
	String fname	= "";
	String fattr = "";
	String value = "";
   	String addr 		= "";
   	String ope 		= "";
   	String ele 		= "";

	it.setFieldNum(numFields);
	// The template puts the highest bit index in the first field and an MSB of "0" in the last,
	// e.g. width 32 with 3 fields gives "31" first and "0" last; with one field both go on the
	// same field.
	for(int i=0;i < numFields;i++){
		if(i==0){
			fname = new Integer(maxw).toString();
		}else{
			fname	= "";
		}
		if(i==(numFields-1)){
			msb = "0";
		}
		else{
			msb	= "";
		}
		it.addField(fname,msb, lsb, ftype, fattr, value, addr, ope, ele);
	}

	// A new type always starts out valid.
	it.setItem(str, v);

	//edit Instruction Type
    tf.init(this,str,it,regClass);

    //start edit Instruction Type
    tf.call();
  }

 
  //********************************************************************
  // Define New Instruction
  //********************************************************************
  
  private void defInst(ActionEvent e) 
  {
    if(mf.isShowing()){
	 JOptionPane.showMessageDialog(tf,
	   "Now editing Mnemonic.\nYou can edit one Mnemonic at the same time.");
		return;
    }
    if(tf.isShowing()){
		JOptionPane.showMessageDialog(tf,
			"Now editing Instruction Type.\nYou can't edit Instruction Type and Mnemonic at the same time.");
		return;
    }


      //maximum number of instruction
      if(pl2.getComponentCount()>=300){
		JOptionPane.showMessageDialog(prt, 
			"Maximun count of Instruction is 300.");
		return;

    }
    // Instruction definition
    String inst =
      JOptionPane.showInputDialog(this, "Please enter a new InsItemPaneltruction Name.");
    // A null result means the input dialog was cancelled.
    if(inst == null) return;

    // check name

    inst = inst.trim();
    String tmp;
    if((tmp = PeasDB.checkHdl(inst)).length() > 0) {
      JOptionPane.showMessageDialog(this, 
                 "Illegal Instruction Name.\n"+ tmp );
      return;
    }

    // An instruction may not share its name with an exception.
    if(isSameExpt(inst)){
		JOptionPane.showMessageDialog(this,
			"Found same name Exception.\nPlease input a different Instruction name.");
		return;
    }

    String v = newInstID(inst);

    // create new instruction item

    String tp = "";
    String[] fd = null;
    String fm = idToName(v);

    // A new instruction starts with an empty type and no edit fields, and its format text comes
    // from idToName of the new id.
    mf.init(this,v,tp,fd,fm);
    mf.call();
  }


  
}
