package peas3;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class InstFrame extends SubFrame {
    private String              portname[];
    private String              maskname[];
    private JTextField          lst;

    private class keyDivider implements KeyListener
    {
	public void keyPressed(KeyEvent kev) {
	    Object source = kev.getSource();
	    // A new item is added only from the most recently set name field, and only when it is not
	    // empty.
	    if(KeyEvent.getKeyText(kev.getKeyCode()).equals("Enter") && source == lst && !lst.getText().equals("")){
		addLastItem(null);
	    }
	}
	public void keyReleased(KeyEvent kev) {
	}
	public void keyTyped(KeyEvent kev) {
	}
    }
    

    /**
     * Panel for one exception entry: a valid flag, a name, and Type, Condition and Mask sections;
     * condition rows live in condpl, and condcnt counts the rows in use.
     */
    private static class ExptItem extends JPanel {
	private JCheckBox    valid;
	private JTextField   name;
	private JTextField   cycle;

	private JPanel       typpnl;
	private JLabel       typlbl;
	private JComboBox    type;
	private boolean      exdeleteFlg;

	private JPanel       conpnl;
	private JLabel       conlbl;
	private JPanel       contyp;
	private JComboBox    ctypbox;

	private JPanel       conitem;
	GridBagLayout        condgb;
	private ExptCondItem[] condpl;
	private int          condcnt;
	private JPanel       maskpnl;
	private JLabel       masklbl;
	private JComboBox    rnbox;
	private JTextField   postxt;
	private JTextField   rvtxt;
	private JPanel       mkbpnl;       
	private ButtonGroup  maskable;     
	private JRadioButton yes;     
	private JRadioButton no;     
	private GridBagLayout sgb;     

	private boolean      mark;
	private Color        markColor;
	private Color        offColor;
	private JTextField   condition;

	// owning frame
	private final InstFrame instFrame;
	
	/**
	 * One condition row: a valid checkbox, a port-name combo filled from the owning frame's
	 * portname list, and an active-value field.
	 */
	private static class ExptCondItem extends JPanel {
	    private JComboBox     pnbox;
	    private JCheckBox     vcheck;
	    private JTextField    vtxt;
	    int                   i;
	    // owning exception item
	    private final ExptItem exptItem;
	    
	    /**
	     * The owning item's conitem, condgb and condpl must already exist, because the widgets go
	     * straight onto that grid. exptItem.instFrame must also be set, since the port list is
	     * read from it.
	     */
	    private ExptCondItem(final ExptItem exptItem)
	    {
		this.exptItem = exptItem;

		GridBagConstraints gbc = new GridBagConstraints();

		vcheck = new JCheckBox();

		pnbox = new JComboBox();
		pnbox.setName("PortName");
		pnbox.addItem("Unselected");

		// Null slots in portname are skipped, so the combo holds "Unselected" plus only the
		// defined names.
		for(i=0; i<exptItem.instFrame.portname.length; i++){
		    if(exptItem.instFrame.portname[i] != null){
			pnbox.addItem(exptItem.instFrame.portname[i]);
		    }
		}
		vtxt = new JTextField(16);
		
		gbc.insets = new Insets(2,20,2,2);
		addOnGrid(exptItem.conitem, vcheck, exptItem.condgb, gbc,
			  0, -1, 1, 1, 0.0, 0.0);
		gbc.insets = new Insets(0,0,0,0);
		addOnGrid(exptItem.conitem, pnbox, exptItem.condgb, gbc,
			  1, -1, 1, 1, 0.0, 0.0);
		
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		addOnGrid(exptItem.conitem, vtxt, exptItem.condgb, gbc,
			  2, -1, 1, 1, 1.0, 0.0);
		
		CondValidDivider condVDiv    = exptItem.new CondValidDivider();
		vcheck.addItemListener(condVDiv);
	    
		//key
		CondKeyDivider condKDiv 
		    = exptItem.new CondKeyDivider(); //Inner Class
		vtxt.addKeyListener(condKDiv);

		// refresh the condition panel
		exptItem.conitem.setVisible(false);
		exptItem.conitem.setVisible(true);

		// Callers write condpl[condcnt] = new ExptCondItem(...). Java takes the index before
		// running the constructor, so the row lands in the old slot and condcnt ends one past it.
		exptItem.condcnt++;
	    }
	    
	    /**
	     * Fills this row, then appends a fresh blank row after it, so loading always leaves an
	     * empty line to type into. A null pname or valid throws.
	     */
	    private void setCondItem(String valid, String pname, String value){
		boolean flg = false;
	    	
		exptItem.condpl[exptItem.condcnt] = new ExptCondItem(exptItem);
		
		for(i=0; i<exptItem.instFrame.portname.length; i++){
		    if(pname.equals(exptItem.instFrame.portname[i])){
			flg = true;
		    }
		}
		// An unknown port is still shown, but the row is forced to invalid. It must be added to
		// the combo first, or setSelectedItem would leave "Unselected" selected.
		if(flg == false){
		    pnbox.addItem(pname);
		    valid = "false";
		    JOptionPane.showMessageDialog(this, pname +
						  " is not defined in Insterface Definition.");
		}

		pnbox.setSelectedItem(pname);
		vtxt.setText(value);
		if(valid.equals("true")){
		    vcheck.setSelected(true);
		}else{
		    vcheck.setSelected(false);
		}
	    }
	    
	    private String      getCondValid() 
	    {
		if (vcheck.isSelected()){
		    return("true");
		}else{
		    return("false");
		}
	    }
	    
	    private String      getCondPortName() 
	    {
		return((String)pnbox.getSelectedItem());
	    }
	    
	    private String      getActValue() 
	    {
		return(vtxt.getText());
	    }
	    
	    /**
	     * Example: port A, checked, value 3 gives A{valid{true}active_value{3}}, with each part
	     * passed through PeasDB.checkDBform first.
	     */
	    private String      getCondItem() 
	    {
		String pname   = PeasDB.checkDBform(getCondPortName());
		String valid   = PeasDB.checkDBform(getCondValid());
		String value   = PeasDB.checkDBform(getActValue());

		// Rows left on "Unselected" add nothing to the saved text.
		if(!pname.equals("Unselected")){
		    return(pname 
			   + "{" + "valid" + "{" + valid + "}" 
			   + "active_value" + "{" + value + "}}"
			   );
		}else{
		    return("");
		}
	    }
	}
		    
	/**
	 * On Enter in a row's value field, a new row is appended only when CondLineCheck allows it.
	 */
	private class CondKeyDivider implements KeyListener
	{
	    public void keyPressed(KeyEvent kev) {
		Object source = kev.getSource();

		if(KeyEvent.getKeyText(kev.getKeyCode()).equals("Enter")
		   && CondLineCheck() ){
		    condpl[condcnt] = new ExptCondItem(ExptItem.this);
		}
	    }
	    public void keyReleased(KeyEvent kev) {
	    }
	    public void keyTyped(KeyEvent kev) {
	    }
	}

	/**
	 * Checking a row locks its port and value only if CondValidCheck passes. A failed check
	 * unchecks the box, which fires this listener again and re-enables the fields.
	 */
	private class CondValidDivider implements ItemListener {
	    public void itemStateChanged(ItemEvent iev){
		boolean stateFlg;
		Object source = iev.getSource();
		
		for(int i=0; i<condpl.length; i++){
		    if(condpl[i] != null
		       && source == condpl[i].vcheck){
			stateFlg = condpl[i].vcheck.isSelected();
			if (stateFlg){
			    if(CondValidCheck(i) ){
				condpl[i].pnbox.setEnabled(!stateFlg);
				condpl[i].vtxt.setEnabled(!stateFlg);
			    }
			}else{
			    condpl[i].pnbox.setEnabled(!stateFlg);
			    condpl[i].vtxt.setEnabled(!stateFlg);
			}
			break;
		    }
		}
	    }
	}

	/**
	 * Requires condcnt >= 1, which holds because ExptProperty always creates the first row.
	 */
	private boolean CondLineCheck(){
	    if(condpl[condcnt-1].vtxt.getText().equals("")){
		JOptionPane.showMessageDialog(this, "There is already last empty line.");
		return(false);
	    }
	    // The limit must match the length of condpl (10), or the next insert would run past the
	    // array.
	    if(condcnt == 10){
		JOptionPane.showMessageDialog(this, "Maximum count of Port is 10.");
		return(false);
	    }
	    return(true);
	}

	/**
	 * Checks run in this order, and each failure unchecks the row: a duplicate among other checked
	 * rows, a port missing from the interface list, "Unselected", an empty value, and a value that
	 * is not an int.
	 */
	private boolean CondValidCheck(int i){
	    String portname;
	    boolean flg = false;		
	    portname = (String)condpl[i].pnbox.getSelectedItem();
	    // Only checked rows count as duplicates. The reported line is 1-based (j+1).
	    for(int j=0; j<condpl.length;j++){
		if(condpl[j] != null){
		    if(portname.equals((String)condpl[j].pnbox.getSelectedItem())
		       && i != j && condpl[j].vcheck.isSelected()){
			JOptionPane.showMessageDialog(this,
						      "Found same name " + portname
						      + " at line " + (j+1) + ".\n" + "Please select a different Port Name.");
			condpl[i].vcheck.setSelected(false);
			return(false);
		    }
		}
	    }

	    for(int j=0; j<instFrame.portname.length; j++){
		if(portname.equals(instFrame.portname[j])){
		    flg = true;
		}
	    }
	    // "Unselected" is not in the port list, so it is excluded here and gets its own message
	    // below.
	    if(flg == false && !portname.equals("Unselected")){
		condpl[i].vcheck.setSelected(false);
		JOptionPane.showMessageDialog(this, portname + " is not defined in Interface Definition.");
		return(false);
	    }

	    if(portname.equals("Unselected")){
		JOptionPane.showMessageDialog(this, "Please select a Port Name.");
		condpl[i].vcheck.setSelected(false);
		return(false);
	    }
		    
	    if(condpl[i].vtxt.getText().equals("")){
		JOptionPane.showMessageDialog(this, "Please input an Active Value.");
		condpl[i].vcheck.setSelected(false);
		return(false);
	    }
	    // parseInt rejects decimals, spaces, and values outside the int range, such as 3000000000.
	    try{
		Integer.parseInt(condpl[i].vtxt.getText());
	    }catch(NumberFormatException e){
		JOptionPane.showMessageDialog(this,
					      "Please input a whole number at Condition Active Value.");
		condpl[i].vcheck.setSelected(false);
		return(false);
	    }

	    return(true);
	}

	private void    ExptProperty() 
	{ 
	    GridBagConstraints gbc = new GridBagConstraints();
	    GridBagLayout tgb = new GridBagLayout();
	    typpnl = new JPanel();
	    typpnl.setLayout(tgb);
	    typpnl.setBorder(BorderFactory.createLoweredBevelBorder());
	    typlbl= new JLabel("Type            ");
	    addOnGrid(typpnl, typlbl, tgb,
		      gbc, 0, 0, 1, 1, 0.0, 0.0);

	    type = new JComboBox();
	    type.setName("Type");
	    type.addItem("External");
	    type.addItem("Internal");
	    type.addItem("Reset");
	    gbc.anchor = GridBagConstraints.WEST;
	    addOnGrid(typpnl, type, tgb,
		      gbc, 1, 0, 1, 1, 1.0, 0.0);

	    GridBagConstraints tgbc = new GridBagConstraints();
	    GridBagLayout typgb = new GridBagLayout();
	    contyp = new JPanel();
	    contyp.setLayout(typgb);
	    contyp.setBorder(BorderFactory.createLoweredBevelBorder());

	    conlbl= new JLabel("Type  ");
	    addOnGrid(contyp, conlbl, typgb,
		      tgbc, 0, 0, 1, 1, 0.0, 0.0);

	    ctypbox = new JComboBox();
	    // The condition type combo starts disabled; nothing in this class enables it.
	    ctypbox.setEnabled(false);
	    ctypbox.setName("CondType");
	    ctypbox.addItem("Unselected");
	    ctypbox.addItem("decode_error");
	    ctypbox.addItem("instr_specific");

	    tgbc.anchor = GridBagConstraints.WEST;
	    addOnGrid(contyp, ctypbox, typgb,
		      tgbc, 1, 0, 1, 1, 1.0, 0.0);

	    GridBagConstraints tagbc = new GridBagConstraints();
	    condgb = new GridBagLayout();
	    conitem = new JPanel();
	    conitem.setLayout(condgb);
	    conitem.setBorder(BorderFactory.createLoweredBevelBorder());

	    conlbl= new JLabel("Valid");
	    conlbl.setBorder(BorderFactory.createLoweredBevelBorder());
	    tagbc.fill = GridBagConstraints.BOTH;
	    tagbc.anchor =GridBagConstraints.WEST;
	    addOnGrid(conitem, conlbl, condgb,
		      tagbc, 0, 0, 1, 1, 0.0, 0.0);

	    conlbl= new JLabel("Port Name");
	    conlbl.setBorder(BorderFactory.createLoweredBevelBorder());
	    addOnGrid(conitem, conlbl, condgb,
		      tagbc, 1, 0, 1, 1, 0.0, 0.0);

	    conlbl= new JLabel("Active Value");
	    conlbl.setBorder(BorderFactory.createLoweredBevelBorder());
	    addOnGrid(conitem, conlbl, condgb,
		      tagbc, 2, 0, 1, 1, 1.0, 0.0);

	    // Ten slots, matching the limit in CondLineCheck.
	    condpl = new ExptCondItem[10];
	    condpl[condcnt]= new ExptCondItem(this);

	    GridBagConstraints conbc = new GridBagConstraints();
	    // This local layout belongs to conpnl. The field condgb stays bound to conitem, which the
	    // condition rows use.
	    GridBagLayout condgb = new GridBagLayout();
	    conpnl = new JPanel();
	    conpnl.setLayout(condgb);
	    conpnl.setBorder(BorderFactory.createLoweredBevelBorder());

	    conlbl= new JLabel("Condition     ");
	    addOnGrid(conpnl, conlbl, condgb,
		      conbc, 0, 0, 1, 5, 0.0, 0.0);
	    conbc.fill = GridBagConstraints.BOTH;
	    addOnGrid(conpnl, contyp, condgb,
		      conbc, 1, 0, 1, 1, 1.0, 0.0);

	    addOnGrid(conpnl, conitem, condgb,
		      conbc, 1, 1, 1, 1, 1.0, 0.0);

	    GridBagConstraints mgbc = new GridBagConstraints();
	    GridBagLayout msgb = new GridBagLayout();
	    mkbpnl = new JPanel();
	    mkbpnl.setLayout(msgb);

	    maskable = new ButtonGroup();
	    yes = new JRadioButton("Yes");
	    no  = new JRadioButton("No");
	    maskable.add(yes);
	    maskable.add(no);
	    addOnGrid(mkbpnl, yes, msgb,
		      mgbc, 0, 0, 1, 1, 0.0, 0.0);
	    addOnGrid(mkbpnl, no, msgb,
		      mgbc, 1, 0, 1, 1, 1.0, 0.0);

	    GridBagConstraints gbc2 = new GridBagConstraints();
	    GridBagLayout sgb2 = new GridBagLayout();
	    maskpnl = new JPanel();
	    maskpnl.setLayout(sgb2);
	    maskpnl.setBorder(BorderFactory.createLoweredBevelBorder());
	    gbc2.anchor = GridBagConstraints.WEST;
	    gbc2.fill = GridBagConstraints.BOTH;
	    masklbl= new JLabel("Mask            ");
	    addOnGrid(maskpnl, masklbl, sgb2,
		      gbc2, 0, 0, 1, 4, 0.0, 0.0);


	    masklbl= new JLabel("Maskable");
	    masklbl.setBorder(BorderFactory.createLoweredBevelBorder());
	    addOnGrid(maskpnl, masklbl, sgb2,
		      gbc2, 1, 0, 1, 1, 0.0, 0.0);

	    gbc2.fill = GridBagConstraints.NONE;
	    addOnGrid(maskpnl, mkbpnl, sgb2,
		      gbc2, 2, 0, 1, 1, 1.0, 0.0);

	    masklbl= new JLabel("Register Name");
	    rnbox = new JComboBox();
	    rnbox.setName("MRegisterName");
	    rnbox.addItem("Unselected");

	    for(int i=0; i<instFrame.maskname.length; i++){
		if(instFrame.maskname[i] != null){
		    rnbox.addItem(instFrame.maskname[i]);
		}
	    }
	    masklbl.setBorder(BorderFactory.createLoweredBevelBorder());
	    gbc2.fill = GridBagConstraints.BOTH;
	    addOnGrid(maskpnl, masklbl, sgb2,
		      gbc2, 1, 1, 1, 1, 0.0, 0.0);
	    gbc2.fill = GridBagConstraints.NONE;
	    addOnGrid(maskpnl, rnbox, sgb2,
		      gbc2, 2, 1, 1, 1, 1.0, 0.0);
	    
	    masklbl= new JLabel("Position");
	    postxt = new JTextField(20);
	    masklbl.setBorder(BorderFactory.createLoweredBevelBorder());
	    gbc2.fill = GridBagConstraints.BOTH;
	    addOnGrid(maskpnl, masklbl, sgb2,
		      gbc2, 1, 2, 1, 1, 0.0, 0.0);
	    gbc2.fill = GridBagConstraints.NONE;
	    addOnGrid(maskpnl, postxt, sgb2,
		      gbc2, 2, 2, 1, 1, 1.0, 0.0);
	    
	    masklbl= new JLabel("Register Value");
	    rvtxt = new JTextField(20);
	    masklbl.setBorder(BorderFactory.createLoweredBevelBorder());
	    gbc2.fill = GridBagConstraints.BOTH;
	    addOnGrid(maskpnl, masklbl, sgb2,
		      gbc2, 1, 3, 1, 1, 0.0, 0.0);
	    gbc2.fill = GridBagConstraints.NONE;
	    addOnGrid(maskpnl, rvtxt, sgb2,
		      gbc2, 2, 3, 1, 1, 1.0, 0.0);
	}
	
	/**
	 * instFrame is set before ExptProperty, because building the mask and condition sections reads
	 * maskname and portname from it.
	 */
	private ExptItem(final InstFrame instFrame) 
	{
	    this.instFrame = instFrame;
	    
	    exdeleteFlg                = false;
	    markColor = Color.blue;
	    GridBagLayout gbl = new GridBagLayout();
	    setLayout(gbl);
	    setBorder(BorderFactory.createLoweredBevelBorder());
	    
	    condcnt = 0;
	    mark = false;
	    // Taken before any marking, so unsetMark can restore the panel's original background.
	    offColor = getBackground();			       
	    
	    GridBagConstraints gbc = new GridBagConstraints();
	    gbc.fill = GridBagConstraints.NONE;
	    gbc.anchor = GridBagConstraints.NORTHWEST;
	    
	    gbc.weightx = 1.0;
	    
	    // Must run before the panels are placed and before yes and type get listeners, since it
	    // creates them.
	    ExptProperty();
	    
	    valid = new JCheckBox();
	    gbc.insets = new Insets(2,20,2,2);
	    addOnGrid(this, valid, gbl, gbc, 0, 0, 1, 4, 0.0, 0.0);
	    
	    gbc.insets = new Insets(2,2,2,2);
	    name = new JTextField(12);
	    addOnGrid(this, name, gbl, gbc,
		      GridBagConstraints.RELATIVE, 0, 1, 3, 0.0, 0.0);

	    cycle = new JTextField(5);
	    
	    gbc.fill = GridBagConstraints.BOTH;
	    gbc.insets = new Insets(0, 0, 0, 0);
	    addOnGrid(this, typpnl, gbl, gbc, 2, 1, 1, 1, 1.0, 0.0);
	    condition = new JTextField(24);
	    addOnGrid(this, conpnl, gbl, gbc, 2, 2, 1, 1, 1.0, 0.0);
	    addOnGrid(this, maskpnl, gbl, gbc, 2, 3, 1, 1, 1.0, 0.0);
	    
	    changeDivider valDiv    = instFrame.new changeDivider(); //Inner Class
	    valid.addItemListener(valDiv);
	
	    //radio
	    selectDivider selDiv    = instFrame.new selectDivider(); //Inner Class
	    yes.addItemListener(selDiv);

	    selectDivider ctypDiv    = instFrame.new selectDivider(); //Inner Class
	    type.addItemListener(ctypDiv);

	    //key
	    keyDivider keyDiv = instFrame.new keyDivider();
	    name.addKeyListener(keyDiv);;

	    exptMouseDivider emDiv = instFrame.new exptMouseDivider(); //Inner Class
	    addMouseListener(emDiv);
	    name.addMouseListener(emDiv);
	    cycle.addMouseListener(emDiv);
	}
	
	/**
	 * Makes this item's name field the one whose Enter key adds a new item in keyDivider.
	 */
	private void  setLast(){

	    instFrame.lst = name;
	}
	
	private void  setItem(String valid,
			      String name,
			      String cycle,
			      String type
			      ) 
	{
	    this.name.setText(name);
	    this.cycle.setText(cycle);
	    // A valid entry gets a read-only name.
	    if(valid.equals("true")){
		this.valid.setSelected(true);
		this.name.setEditable(false);	
	    }else{
		this.valid.setSelected(false);
	    }
	    this.type.setSelectedItem(type);
	    setLast();
	}
	private void  setItem(String valid,
			      String name,
			      String cycle,
			      String type,
			      String condition
			      ) 
	{
	    this.name.setText(name);
	    
	    this.cycle.setText(cycle);
	    if(valid.equals("true")){
		this.valid.setSelected(true);
		this.name.setEditable(false);	
	    }else{
		this.valid.setSelected(false);
	    }
	    this.type.setSelectedItem(type);
	    
	    this.condition.setText(condition);
	    setLast();
	}
	
	/**
	 * Unlike the other overloads, type comes before cycle here.
	 */
	private void  setItem(String valid,
			      String name,
			      String type,
			      String cycle,
			      String ctype,
			      String mask,
			      String mkrname,
			      String position,
			      String value 
			      ) 
	{
	    boolean flg = false;

	    this.name.setText(name);
	    
	    if(valid.equals("true")){
		this.valid.setSelected(true);
		this.name.setEditable(false);	
	    }else{
		this.valid.setSelected(false);
	    }

	    this.cycle.setText(cycle);

	    this.type.setSelectedItem(type);
	    //condition
	    this.ctypbox.setSelectedItem(ctype);

	    for(int i=0; i<instFrame.maskname.length; i++){		
		if(mkrname.equals(instFrame.maskname[i])){
		    flg = true;
		}
	    }
	    // An unknown mask register forces Maskable to No and clears valid. Its name is not added
	    // to rnbox, so setSelectedItem leaves the combo's selection unchanged.
	    if(flg == false && !mkrname.equals("Unselected")){
		JOptionPane.showMessageDialog(this, mkrname + " is not defined in Resource Declaration.");
		mask = "false";
		this.valid.setSelected(false);
	    }
	    
	    //mask
	    this.rnbox.setSelectedItem(mkrname);
	    this.postxt.setText(position);
	    this.rvtxt.setText(value);
	    if(mask.equals("true")){
		this.yes.setSelected(true);
	    }else{
		this.no.setSelected(true);		    			    
	    }
	    setLast();
	}
	
	
	private String      getValid() 
	{
	    if (valid.isSelected()){
		return("true");
	    }else{
		return("false");
	    }
	}
	
	private String      getExpt() 
	{
	    return(name.getText());
	}
	
	private String      getCycle() 
	{
	    return(cycle.getText());
	}
	private String      getType() 
	{
	    return((String)type.getSelectedItem());
	}
	private String      getCond() 
	{
	    return(condition.getText());
	}
	private String      getCondType() 
	{
	    return((String)ctypbox.getSelectedItem());
	}
	/**
	 * Concatenates rows 0 to condcnt-1. Gives an empty string if every row is "Unselected".
	 */
	private String      getCondItemSet() 
	{
	    String ret = "";
	    for(int i=0; i<condcnt; i++){
		ret = ret + condpl[i].getCondItem();
	    }
	    return(ret);
	}
	
	/**
	 * Neither radio button is selected at first, so getMaskableYes and getMaskableNo can both
	 * return "NO".
	 */
	private String      getMaskableYes()
	{
	    if (yes.isSelected()){
		return("YES");
	    }else{
		return("NO");
	    }
	}
	
	private String      getMaskableNo()
	{
	    if (no.isSelected()){
		return("YES");
	    }else{
		return("NO");
	    }
	}
	
	private String      getMaskRegName() 
	{
	    return((String)rnbox.getSelectedItem());
	}

	
	private String      getPosition() 
	{
	    return(postxt.getText());
	}
	
	private String      getRegValue() 
	{
	    return(rvtxt.getText());
	}
	
	public  void        setExDeleteFlg(){
	    exdeleteFlg = true;
	}
	public  void        unsetExDeleteFlg(){
	    exdeleteFlg = false;
	}
	public  boolean     getExDeleteFlg(){
	    return(exdeleteFlg);
	}

	private void toggleMark () {
	    if (mark) 
		unsetMark();
	    else 
		setMark();
	}

	private void setMark () {
	    setBackground(markColor);
	    repaint();
	    mark = true;
	}

	/**
	 * Restores the background only if it is still the mark colour, so a colour set elsewhere is
	 * kept.
	 */
	private void unsetMark () {
	    if (getBackground()==markColor) 
		setBackground( offColor);
	    repaint();
	    mark = false;
	}

	private boolean isMarked () {
	    return (mark);
	}

	/**
	 * Clears the mark flag but only recolours the name field, leaving any mark background on the
	 * panel.
	 */
	private void setCurrent () {

	    name.setBackground(curColor);
	    repaint();
	    mark = false;
	}

	private void unsetCurrent () {
	    name.setBackground( offColor);
	    repaint();
	}
    }
}
