/*
 * Edits the C definition step of a database: a table of data types with alignment and size, and a
 * list of ckf prototypes, each with a return type, a name and a parameter. Each call rebuilds both
 * tabs from the CdefinitionDecl part of the database. It then locks them when the step is complete
 * or opened read only. Checking Complete, or closing an incomplete frame with YES, validates the
 * entries in checkComplete and writes them back through registData, which also derives the
 * Data_macro part from the distinct sizes. The nested panels and the table model are static
 * classes that fill fields of the owning frame, so setData must create Data and Ctab before them,
 * and CkfPanel before any ckf row is added.
 */
package peas3;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class CdefFrame extends SubFrame {
    
    private final int wMenu = 600;
    private final int hMenu = 400;
    private final String tMenu = "C Definition";
    protected changeDivider cDiv = null; // ItemEvent divider for cmp

    // Data Declaration field
    private JPanel Cpanel;
    /**
     * The constructor sets this one layout on both the content pane and Cpanel; closeAction later
     * gives Cpanel a fresh layout of its own, which the next setData uses to place Ctab.
     */
    private GridBagLayout gb;
    /**
     * One constraints object is reused for every addOnGrid call in the frame, so anchor, fill and
     * ipadx carry over from one call to the next.
     */
    private GridBagConstraints gc;
    private JScrollPane csp;
    /**
     * Replaced by each setData; both tabs are added to it by the nested panels' constructors.
     */
    private JTabbedPane Ctab;

    private JCheckBox cmp;

    // Menu items
    private MenuItem miCls;
    private MenuItem miVer;
    
    CdefFrame() {
	setSize(wMenu, hMenu);
	setTitle(tMenu);

	gc = new GridBagConstraints();
	gb = new GridBagLayout();
	getContentPane().setLayout(gb);

	cmp = new JCheckBox("Complete");
	gc.anchor = gc.WEST;
	addOnGrid(getContentPane(), cmp, gb, gc, 0, 0, 1, 1, 0.0, 0.0);

	Cpanel = new JPanel();
	Cpanel.setLayout(gb);

	gc.fill = gc.BOTH;
	addOnGrid(getContentPane(), Cpanel, gb, gc, 0, 1, 1, 1, 1.0, 1.0);
	
	if (cDiv == null)  cDiv = new changeDivider();
	cmp.addItemListener(cDiv);

	setMenubar();
	// The same key that init passes on and that registData writes with ON or OFF.
	completeItemPath = "CdefinitionDecl{Complete";
    }
    
    private void setMenubar() {
	MenuBar mb = new MenuBar();
	
	Menu m = new Menu("File");
	miCls = new MenuItem("Close");
	m.add(miCls);
	mb.add(m);
	
	Menu m2 = new Menu("Help");
	miVer = new MenuItem("Version ...");
	m2.add(miVer);
	mb.add(m2);
	mb.setHelpMenu(m2);
	
	this.setMenuBar(mb);
	
	eventDivider evtDiv = new eventDivider();
	miCls.addActionListener(evtDiv);
	miVer.addActionListener(evtDiv);
    }
    
    /*
     * SubFrame initializer
     */
    public void init(MainFrame prt, PeasDB db) {
	this.prt = prt;
	setSubMenuComplete(db, "CdefinitionDecl{Complete");
    }
  
    /*
     * called when the menu is called
     */
    public void call(MainFrame prt, PeasDB db) {
	// Only EDITABLE resets the uncompleted processes and the title; REFERED marks the title read
	// only, and any other status leaves the title as it was.
	if(status == SubFrame.EDITABLE) {
	    initUncompletedProcesses();
	    setTitle(tMenu);
	} else if(status == SubFrame.REFERED) {
	    setTitle(tMenu + ":READ ONLY");
	}
	
	boolean isComplete = getComplete();
	// Rebuilds every tab from db, so table edits or ckf rows that were never registered do not
	// survive a close and reopen.
	setData(db);
	cmp.setSelected(isComplete);
	// The fresh table and rows are locked when the step is complete or opened read only.
	cmp.setEnabled(status != SubFrame.REFERED);
	setEditable(status != SubFrame.REFERED && !isComplete);
	startDesign();
	show();
	// The window shows its last picture until repainted, and nothing above repaints the new Ctab.
	repaint();

    }
    
    /**
     * Search and replace have no effect in this frame; doSearch reports true without looking at
     * its arguments.
     */
    public void clearSearchSettings() {}
    
    public boolean doSearch(String pattern, int wayOfMatching, int direction, Vector searchObjects, int startPoint) { return true; }
    
    public void doReplace(String text) {}

    
    /*
     * setData restores data
     */
    protected void setData (PeasDB db) {

	db.setTopPosition();

	// Data Type DB Analyze
	PeasDB.Item it = db.getPosition(new String[] {"CdefinitionDecl", "C_data_type"});
        // Each returned key names one stored data type; its type, alignment and size entries
        // become one table row through setDataItem, in key order.
        String[] dataType = db.getStringArray(it);
	String wstr;

	Data = new Vector();
	for (int i = 0; i < dataType.length; i++) {
	    wstr = db.getString(it, new String[] {dataType[i], "type"});
	    String wcaln = db.getString(it, new String[] {dataType[i], "alignment"});
	    String wcsiz = db.getString(it, new String[] {dataType[i], "size"});
	    setDataItem(wstr, wcaln, wcsiz);
	}
	// Order matters: Data must be filled before DataTypePanel hands it to the table model, Ctab
	// must exist before either panel adds its tab, and CkfPanel must run before the rows below
	// because it creates cp2 and cp2gb.
	Ctab = new JTabbedPane();

	// Constructed only for what it sets on this frame: dtm, DataTable, DataScrl and the DataType
	// tab.
	new DataTypePanel(this);

	// Ckf Prototype DB Analyse
	new CkfPanel(this);

	it = db.getPosition(new String[] {"CdefinitionDecl", "C_ckf_prototype"});
	String[] CKFList = db.getStringArray(it);
	// ckfpl is a fresh array on every rebuild; ckfcnt counts the filled slots, which run without
	// gaps from index 0.
	ckfcnt = 0;
	ckfpl = new CkfItem[MAX_CKF];
	// An empty key list or a blank first key falls to the else branch, which adds one blank row,
	// so ckfcnt is at least 1 and newCkfAction can read ckfpl[ckfcnt - 1].
	if (CKFList.length != 0 && CKFList[0].length() != 0 && CKFList[0] != null && CKFList[0].compareTo("") != 0) {
	    for (int i = 0; i < CKFList.length; i++) {
		ckfpl[i] = new CkfItem(this);
		String wCkf = db.getString(it, new String[] {CKFList[i], "ckfname"});
		String wType = db.getString(it, new String[] {CKFList[i], "return_type"});
		String wPara = db.getString(it, new String[] {CKFList[i], "parameter"});
		ckfpl[i].setCkfItem(wCkf, wType, wPara);
		addOnGrid(cp2, ckfpl[i], cp2gb, gc, 0, -1, 1, 1, 1.0, 0.0);
		ckfcnt++;
	    }

	} else {
	    ckfpl[0] = new CkfItem(this);
	    addOnGrid(cp2, ckfpl[0], cp2gb, gc, 0, -1, 1, 1, 1.0, 0.0);
	    ckfcnt++;
	}

	addOnGrid(Cpanel, Ctab, gb, gc, 0, 0, 1, 1, 1.0, 1.0);
    }

    //------------------------/
    // Menu Action            /
    //------------------------/

    protected void closeAction() {

	// A cell still being edited has not reached the model yet; stopping its editor stores the
	// typed text so the dialog and checkComplete see it.
	if(DataTable.isEditing ()){
	    int col = DataTable.getEditingColumn();
	    int row = DataTable.getEditingRow();
	    CellEditor editor = DataTable.getCellEditor(row, col);
	    editor.stopCellEditing();
	}

	if(status == SubFrame.EDITABLE){
	    // Only an editable frame that is not complete asks. YES stores the data once it passes
	    // checkComplete, NO drops it, CANCEL or closing the dialog keeps the frame open.
	    if (!getComplete()) {
		int ans = JOptionPane.showConfirmDialog(this, REGIST, "Regist Confirm", JOptionPane.YES_NO_CANCEL_OPTION);
		if (ans == JOptionPane.YES_OPTION) {
		    if (!checkComplete(true)) return;
		    registData();
		} else if (ans != JOptionPane.NO_OPTION)  {
		    return;
		}
		showUncompletedProcesses();
	    }
	}

	// Tears the tabs down so the next call builds them again from the database.
	setVisible(false);
	Cpanel.removeAll();
	gb = new GridBagLayout();
	Cpanel.setLayout(gb);
	finishDesign();
	changeStatus(this, SubFrame.CLOSED);
    }
    
    protected void versionAction(ActionEvent e) {
	// Hands the parent frame and its current database to the call of prt.vf.
	prt.vf.call(prt, prt.curDB);
    }

    //--------------------------/
    // MenuEvent handling method/
    //--------------------------/
    
    private class eventDivider implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    Object evtSrc = e.getSource();
	    if (evtSrc == miCls) {
		closeAction();
	    } else if (evtSrc == miVer) {
		versionAction(e);
	    }
	}
    }
    
    //--------------------------/
    // DataType Area            /
    //--------------------------/

    private static class DataTypePanel extends JPanel {
	private final CdefFrame owner;

	/**
	 * Builds the table model from owner.Data, wraps the table in a scroll pane and adds it to
	 * owner.Ctab as the DataType tab.
	 */
	private DataTypePanel(CdefFrame owner) {
	    this.owner = owner;
	    owner.dtm = new DataTableModel(owner);
	    owner.DataTable = new JTable(owner.dtm);

	    owner.DataScrl = new JScrollPane(owner.DataTable);
	    owner.Ctab.addTab("DataType", owner.DataScrl);
	}
    }
    
    private JTable DataTable;
    private JScrollPane DataScrl;
    /**
     * Holds only the row most recently built by setDataItem; each call replaces it.
     */
    private Vector DataMem;
    /**
     * Rows of the data type table: each element is a three-element Vector of type, alignment and
     * size Strings, used directly as the model's data vector.
     */
    private Vector Data;
    private Vector DataHead;
    private DataTableModel dtm;

    private void setDataItem (String type, String alignment, String size) {
	DataMem = new Vector();
	DataMem.addElement(type);
	DataMem.addElement(alignment);
	DataMem.addElement(size);
	Data.addElement(DataMem);
    }

    private static class DataTableModel extends DefaultTableModel {
	private String [] DataColumn;
	private final CdefFrame owner;

	private DataTableModel(CdefFrame owner) {
	    this.owner = owner;
	    DataColumn = new String [] {"Data Type", "Alignment", "Size"};
	    owner.DataHead = new Vector();
	    for (int i = 0; i < DataColumn.length; i++) {
		owner.DataHead.addElement(DataColumn[i]);
	    }
	    setDataVector(owner.Data, owner.DataHead);
	}

	/**
	 * Data type names are fixed. Sizes can be edited only on the first five rows, indexes 0 to 4,
	 * while alignment stays editable on every row; row 5, for example, accepts an alignment but
	 * not a size.
	 */
	public boolean isCellEditable (int rowIndex, int columnIndex) {
	    if (columnIndex == 0) {
		return false;
	    }else if (columnIndex == 2 && rowIndex > 4) {
		return false;
	    }
	    return true;
	}

	public String getDataName(int row, int column) {
	    // Expects each cell to hold a String or null; registData and checkComplete read every cell
	    // through this.
	    return (String) this.getDataVector().elementAt(row).elementAt(column);
	}

	/**
	 * Collects the distinct sizes in first-seen order, packed at the front, leaving out null and
	 * "none" and leaving the unused tail null. Sizes 1, 2, 2, none, 4 give {1, 2, 4, null, null}.
	 */
	private String[] getDataSize() {
	    String[] macroSize = new String[owner.dtm.getRowCount()];
	    boolean flgDuplicate;
	    int cnt = 0;
	    int j;
	    for (int i = 0; i < owner.dtm.getRowCount(); i++) {
		flgDuplicate = false;
		for(j = 0; j < macroSize.length; j++) {
		    if (this.getDataName(i, 2).equals(macroSize[j])) {
			flgDuplicate = true;
		    }
		    if (this.getDataName(i, 2) == null || this.getDataName(i, 2).equals("none")) {
			flgDuplicate = true;
		    }
		}
		if(flgDuplicate == false) {
		    macroSize[cnt] = this.getDataName(i, 2);
		    cnt++;
		}
	    }
	    return macroSize;
	}

	/**
	 * Emits three lines per distinct size, using the size minus one. Size 4 gives Int3to0,
	 * SInt3to0 and UInt3to0, each followed by a comma and a newline. The loop stops at the first
	 * null slot. parseInt throws on a non-number, and registData, the only caller here, runs only
	 * after checkComplete has passed.
	 */
	public String getMacro() {
	    String[] mcroSize = getDataSize();
	    String mcro = "";
	    for (int i = 0; i < mcroSize.length && mcroSize[i] != null; i++) {

		int tmpSiz = Integer.parseInt(mcroSize[i]);
		tmpSiz -= 1;
		mcroSize[i] = String.valueOf(tmpSiz);
		mcro += "Int" + mcroSize[i] + "to0," + "\n" + "SInt" + mcroSize[i] + "to0," + "\n" + "UInt" + mcroSize[i] + "to0," + "\n";
	    }
	    return mcro;
	}
    }

    //--------------------------/
    // Ckf Prototype Area       /
    //--------------------------/

    private static class CkfPanel extends JPanel {
	private JPanel Ckfpl;
	private JScrollPane CkfScrl;
	private GridBagLayout cgb;
	
	// It is control of newType btn.
	protected CkfEventDiv bDiv;
	
	// Control module
	private JPanel cp1;
	private GridBagLayout cp1gb;
	private JPanel dcp;
	
	private final CdefFrame owner;

	/**
	 * Builds the Ckf Prototype tab: the New Type button at the right, header labels on the next
	 * grid row, and below them a scroll pane whose view cp1 holds cp2, the container for the
	 * CkfItem rows, above the empty dcp panel.
	 */
	private CkfPanel(CdefFrame owner) {
	    this.owner = owner;
	    cgb = new GridBagLayout();
	    Ckfpl = new JPanel();
	    Ckfpl.setLayout(cgb);

	    // newType : set 2,0
	    owner.newType = new JButton("New Type");
	    // These settings stay on owner.gc after this constructor, so setData places the ckf rows
	    // and Ctab with ipadx 4, fill BOTH and anchor WEST.
	    owner.gc.ipadx = 4;
	    owner.gc.fill = GridBagConstraints.NONE;
	    owner.gc.anchor = GridBagConstraints.EAST;
	    addOnGrid(Ckfpl, owner.newType, cgb, owner.gc, 2, 0, 1, 1, 0.0, 0.0);

	    owner.gc.fill = GridBagConstraints.BOTH;
	    owner.gc.anchor = GridBagConstraints.WEST;

	    // Make a header
	    setCkfHead (cgb, owner.gc);
	    
	    cp1 = new JPanel();
	    CkfScrl = new JScrollPane();
	    // Make the module now
	    cp1gb = new GridBagLayout();
	    cp1.setLayout(cp1gb);
	    CkfScrl.getViewport().add(cp1);

	    dcp = new JPanel();

	    owner.cp2 = new JPanel();
	    owner.cp2gb = new GridBagLayout();
	    owner.cp2.setLayout(owner.cp2gb);

	    addOnGrid(cp1, owner.cp2, cp1gb, owner.gc, 0, 0, 0, 1, 1.0, 0.0);
	    addOnGrid(cp1, dcp, cp1gb, owner.gc, 0, 1, 0, 1, 1.0, 1.0);
	    addOnGrid(Ckfpl, CkfScrl, cgb, owner.gc, 0, 2, 0, 1, 0.5, 0.5);

	    bDiv = new CkfEventDiv();
	    owner.newType.addActionListener(bDiv);

	    owner.Ctab.addTab("Ckf Prototype", Ckfpl);
	}
	
	private class CkfEventDiv implements ActionListener {
	    public void actionPerformed(ActionEvent e) {
		if(e.getSource() == owner.newType) {
		    newCkfAction(e);
		}
	    }
	}
	
	private void newCkfAction(ActionEvent e){
	    // Refuses at MAX_CKF rows, and also while the last row's return type is blank, so this
	    // button never adds a second blank row after one.
	    if(owner.ckfcnt == MAX_CKF) {
		JOptionPane.showMessageDialog(this, "Maximum count of Name is " + MAX_CKF + ".");
		return;
	    }
	    if (owner.ckfpl[owner.ckfcnt - 1].RetType.getText().equals("")) {
		JOptionPane.showMessageDialog(this, "There is already last empty line.");
		return;
	    }
	    owner.ckfpl[owner.ckfcnt] = new CkfItem(owner);
	    addOnGrid(owner.cp2, owner.ckfpl[owner.ckfcnt], owner.cp2gb, owner.gc, 0, -1, 1, 1, 1.0, 0.0);
	    owner.ckfcnt++;

	    // Hiding and showing cp2 makes Swing lay it out and paint it again, so the new row
	    // appears.
	    owner.cp2.setVisible(false);
	    owner.cp2.setVisible(true);
	}
	
	/**
	 * The padded label texts set the column widths; only the Parameter Type header takes extra
	 * horizontal weight.
	 */
	private void setCkfHead (GridBagLayout cgb, GridBagConstraints gc) {
	    gc.ipadx = 4;
	    JLabel hh1 = new JLabel("Return Type        ");
	    hh1.setBorder(BorderFactory.createLoweredBevelBorder());
	    addOnGrid(Ckfpl, hh1, cgb, gc, 0, 1, 1, 1, 0.0, 0.0);
	    JLabel hh2 = new JLabel("Ckf Name            ");
	    hh2.setBorder(BorderFactory.createLoweredBevelBorder());
	    addOnGrid(Ckfpl, hh2, cgb, gc, 1, 1, 1, 1, 0.0, 0.0);
	    JLabel hh3 = new JLabel("Parameter Type      ");
	    hh3.setBorder(BorderFactory.createLoweredBevelBorder());
	    addOnGrid(Ckfpl, hh3, cgb, gc, 2, 1, 1, 1, 1.0, 0.0);
	}

    }

    private JPanel cp2;
    private GridBagLayout cp2gb;

    /**
     * Slots are filled from index 0, and loops over the array stop at the first null slot. The
     * array stays null until the first setData, which is why setEditable checks it.
     */
    private CkfItem[] ckfpl;
    private int ckfcnt;

    private static final int MAX_CKF = 100;

    private static class CkfItem extends JPanel {
	private JTextField RetType;
	private JTextField CkfName;
	private JTextField Param;
	private final CdefFrame owner;

	/**
	 * One prototype row: return type, ckf name and parameter fields, in the same order as the
	 * header labels; only the parameter field stretches.
	 */
	private CkfItem (CdefFrame owner) {
	    this.owner = owner;
	    GridBagConstraints gc = new GridBagConstraints();
	    GridBagLayout gb = new GridBagLayout();
	    setLayout(gb);

	    this.setBorder(BorderFactory.createLoweredBevelBorder());
	    gc.anchor = gc.NORTHWEST;
	    gc.fill = gc.NONE;
	    RetType = new JTextField(11);
	    addOnGrid(this, RetType, gb, gc, 0, 0, 1, 1, 0.0, 0.0);
	    gc.fill = gc.NONE;
	    CkfName = new JTextField(11);
	    addOnGrid(this, CkfName, gb, gc, 1, 0, 1, 1, 0.0, 0.0);
	    gc.fill = gc.BOTH;
	    Param = new JTextField(11);
	    addOnGrid(this, Param, gb, gc, 2, 0, 1, 1, 1.0, 0.0);
	}

	/**
	 * The arguments run name, type, param, while the fields run return type, name, parameter.
	 */
	private void setCkfItem (String name, String type, String param) {
	    RetType.setText(type);
	    CkfName.setText(name);
	    Param.setText(param);
	}

	public String getRetType () { return RetType.getText(); }
	public String getCkfName () { return CkfName.getText(); }
	public String getParam () { return Param.getText(); }

    }

    private JButton newType;

	//-------------------/
	// registData method /
	//-------------------/
	
    private void registData () {

	prt.curDB.setTopPosition();

	// The flag written follows getComplete() at the moment of the call.
	String stat = "OFF";
	if(getComplete()) stat = "ON";
	prt.curDB.exchangePart("CdefinitionDecl{Complete", stat);

	String wBody = "";
	int tmpCnt = dtm.getRowCount();

	for (int i = 0; i < tmpCnt; i++) {
	    String wtp = dtm.getDataName(i, 0);
	    String waln = dtm.getDataName(i, 1);
	    String wsiz = dtm.getDataName(i, 2);
	    // Each row is keyed by its row number, so a char row with alignment 1 and size 1 at index
	    // 0 gives 0{type{char}alignment{1}size{1}}. One more closing brace follows the last row,
	    // as the macro body also gets.
	    wBody = wBody + i + "{" + "type" + "{" + wtp + "}"
		+ "alignment" + "{" + waln + "}" + "size" + "{" + wsiz + "}" + "}";
	}
	wBody = wBody + "}";
	prt.curDB.exchangePart("CdefinitionDecl{C_data_type", wBody);


	// for Data Macro
	String macroBody = dtm.getMacro();
	macroBody += "}";
	prt.curDB.exchangePart("CdefinitionDecl{Data_macro", macroBody);

	wBody = "";
	tmpCnt = 0;

	// Rows with a blank return type are skipped by moving ahead to the next filled row. Keys are
	// array indexes, so skipped rows leave gaps in the numbering. The loop ends at the first null
	// slot, at index MAX_CKF - 1 or when no filled row follows.
	while (true) {
	    if (ckfpl[tmpCnt] == null) break;
	    String wtp = ckfpl[tmpCnt].getRetType();
	    if (wtp == null || wtp.length() == 0) {
		while (true) {
		    if (tmpCnt + 1 == MAX_CKF || ckfpl[tmpCnt + 1] == null) break;
		    tmpCnt++;
		    wtp = ckfpl[tmpCnt].getRetType();
		    if (wtp != null && wtp.length() != 0) break;
		    if (tmpCnt > MAX_CKF) break;
		}
		if (wtp == null || wtp.length() == 0) break;
	    }

	    String wNam = ckfpl[tmpCnt].getCkfName();
	    String wPar = ckfpl[tmpCnt].getParam();
	    wBody = wBody + tmpCnt + "{" + "ckfname" + "{" + wNam + "}"
		+ "return_type" + "{" + wtp + "}" + "parameter" + "{" + wPar + "}" + "}";
	    // Once slot MAX_CKF - 1 is written, stopping here keeps the next pass from indexing past
	    // the array.
	    if (tmpCnt >= MAX_CKF - 1) break;
	    tmpCnt++;
	}
	prt.curDB.exchangePart("CdefinitionDecl{C_ckf_prototype", wBody);

	prt.setRgstFlg();
    }

	//-------------------/
	// completeAction    /
	//-------------------/

    private void completeAction (ItemEvent e) {

	// Commits an open cell edit first, as closeAction does.
	if(DataTable.isEditing()){
	    int col = DataTable.getEditingColumn();
	    int row = DataTable.getEditingRow();
	    CellEditor editor = DataTable.getCellEditor(row, col);
	    editor.stopCellEditing();
	}

	boolean toComp = cmp.isSelected();

	// Checking an incomplete step validates and registers. On failure the box is reset, and the
	// item event from that reset comes back here with the box unchecked and returns at the
	// getComplete test while the step is still incomplete.
	if(toComp){
	    if(!getComplete()) {
		if (checkComplete(toComp)) {
		    registData();
		} else {
		    cmp.setSelected(!toComp);
		    return;
		}
	    }
	} else {
	    // Unchecking a step that is not complete changes nothing.
	    if(!getComplete()) return;
	}

	// Reached when the step becomes complete, was already complete, or is being reopened; the
	// widgets lock or unlock to match.
	setEditable(!toComp);
	completeDesign(toComp);
    }

    private void setEditable(boolean editable) {
	// Data Table
	DataTable.setEnabled(editable);
	// Ckf Proto
	if(ckfpl != null) {
	    for (int i = 0; i < ckfpl.length && ckfpl[i] != null; i++) {
		Component[] itemCmp = ckfpl[i].getComponents();
		if(itemCmp == null) continue;
		for(int j = 0; j < itemCmp.length; j++) {
		    itemCmp[j].setEnabled(editable);
		}
	    }
	}
	newType.setEnabled(editable);
    }
    
    /**
     * Returns false at the first problem, after showing a message for it. Alignment must parse as
     * an int and pass PeasDB.isOneMoreNumber; size must do the same or be the literal "none".
     */
    private boolean checkComplete(boolean toComp) {
	
	int baseLen = dtm.getRowCount();

	for(int tmpCnt = 0; tmpCnt < baseLen; tmpCnt++) {
	    String dtA = null;
	    String dtS = null;
	    dtA = dtm.getDataName(tmpCnt, 1);
	    dtS = dtm.getDataName(tmpCnt, 2);
	    if (dtA == null || dtA.length() == 0) {
		JOptionPane.showMessageDialog(this, "Please input a number of Data Type alignment.");
		return false;
	    }else {
		try {
		    int chkint = Integer.parseInt(dtA);
		}
		catch(NumberFormatException NFe) {
		    JOptionPane.showMessageDialog(this, "Please input a whole number at Data Type alignment.");
		    return false;
		}
		if(!PeasDB.isOneMoreNumber(dtA)) {
		    JOptionPane.showMessageDialog(this, "Alignment value must be Number more than 0.");
		    return false;
		}
	    }
	    if (dtS == null || dtS.length() == 0) {
		JOptionPane.showMessageDialog(this, "Please input a size at Data Type.");
		return false;
	    }else if(!(dtS.equals("none"))){
		try {
		    int chkint = Integer.parseInt(dtS);
		}
		catch(NumberFormatException NFe) {
		    JOptionPane.showMessageDialog(this, "Please input a whole number at Data Type size.");
		    return false;
		}
		if(!PeasDB.isOneMoreNumber(dtS)) {
		    JOptionPane.showMessageDialog(this, "Size value must be Number more than 0.");
		    return false;
		}
	    }
	}

	for (int i = 0; i < ckfpl.length && ckfpl[i] != null; i++) {
	    String wRt = ckfpl[i].getRetType();
	    String wNa = ckfpl[i].getCkfName();
	    String wPa = ckfpl[i].getParam();
	    if(wRt == null || wRt.length() == 0) {
		if(wNa != null && wNa.length() != 0) {
		    JOptionPane.showMessageDialog(this, "There is a blank column at Ckf Prototype.\nPlease fill in the blanks.\nAt line " + (i + 1));
		    return false;
		} else if(wPa != null && wPa.length() != 0) {
		    JOptionPane.showMessageDialog(this, "There is a blank column at Ckf Prototype.\nPlease fill in the blanks.\nAt line " + (i + 1));
		    return false;
		}
	    } else {
		if(wNa == null || wNa.length() == 0) {
		    JOptionPane.showMessageDialog(this, "There is a blank column at Ckf Prototype.\nPlease fill in the blanks.\nAt line " + (i + 1));
		    return false;
		} else if(wPa == null || wPa.length() == 0) {
		    JOptionPane.showMessageDialog(this, "There is a blank column at Ckf Prototype.\nPlease fill in the blanks.\nAt line " + (i + 1));
		    return false;
		}
	    }
	    if (i != 0)  {
		for (int j = 0; j < i && (wNa != null && wNa.length() != 0); j++) {
		    String sNa = ckfpl[j].getCkfName();
		    if (wNa.equals(sNa)) {
			JOptionPane.showMessageDialog(this, "Found same name " + wNa + " at Ckf Prototype.\nAt line " + (j + 1) + ".");
			return false;
		    }
		}
	    }
	}
	return true;
    }
    
    private class changeDivider implements ItemListener {
	/**
	 * Forwards only events from the Complete check box.
	 */
	public void itemStateChanged(ItemEvent e) {
	    Object src = e.getSource();
	    if (src == cmp) {
		completeAction(e);
	    }
	}
    }
}
