package peas3;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.TextEvent;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

//####################################################################
//######      Instruction Frame　edit  
//####################################################################

public class InstFrame extends SubFrame{
	
	//////////////////////////////////////////////////////////////////////////////////
	//value
	private class EditField { //エディットするフィールドの属性クラス
		/**
		 * eTyp and eAtr are the field type and attribute a type's field must match; iTyp and iAtr
		 * are the type and attribute used on the instruction side for that field, returned by
		 * getType and getAttr.
		 */
		private String eTyp; 
		private String eAtr;
		private String iTyp;
		private String iAtr;
		/**
		 * Filled once per Edit entry by setFieldTable; the four strings are stored as given, so
		 * null values from the database stay null.
		 */
		private void setTable(String eTyp,String eAtr,String iTyp,String iAtr){
			this.eTyp=eTyp; this.eAtr=eAtr;this.iTyp=iTyp;this.iAtr=iAtr;
		}
		/**
		 * Matches only when both the field type and the attribute equal the stored type-side pair
		 * exactly, case included; compareTo throws if an argument or a stored value is null.
		 */
		private boolean checkTable(String typ,String atr){
			if(typ.compareTo(eTyp)==0 && atr.compareTo(eAtr)==0){ return true; }
			return false;
		}
		private String getType(){ return iTyp; }
		private String getAttr(){ return iAtr; }
	}
	//menu select
	private MenuItem miCls;
	/**
	 * Kept so setEditable can switch the whole Edit menu on or off in one call, besides the
	 * separate items.
	 */
	private Menu mEdit;
	/**
	 * Each menu item is matched by identity in eventDivider, which picks the action to run.
	 */
	private MenuItem miTyDel;
	private MenuItem miInDel;
	private MenuItem miIns;
	private MenuItem miMov;
	private MenuItem miMrk;
	private MenuItem miClm;
	private MenuItem miNSch;
	private MenuItem miISch;
	private MenuItem miSrt;
	private MenuItem miVer;

	private JButton newType;
	private JButton defInst;
	/**
	 * The Complete check box; its item events go to changeDivider, which sends them straight to
	 * completeAction before any other check.
	 */
	private JCheckBox cmp;

	/**
	 * sp1 scrolls pl3, which stacks pl1 (the type rows) above pl4, an empty filler; an AWT
	 * ScrollPane takes a single child, and pl3 is that child.
	 */
	private ScrollPane sp1;
	private JPanel pl1;
	/**
	 * gb1 and gb2 are replaced by redraw and closeAction, so code must read these fields at the
	 * time of use rather than keep an older layout object.
	 */
	private GridBagLayout gb1;
	private JPanel pl3;
	private GridBagLayout gb3;
	private JPanel pl4;
	/**
	 * sp2, npl1, pl2 and npl2 repeat the sp1 arrangement for instruction rows: npl1 is the
	 * scrolled child holding pl2 above the filler npl2.
	 */
	private ScrollPane sp2;
	private JPanel pl2;
	private GridBagLayout gb2;
	private JPanel npl1;
	private GridBagLayout ngb1;
	private JPanel npl2;

	/**
	 * mouseDivider keeps at most one of curTypeItem and curInstItem set; curExItem is set on its
	 * own by exptMouseDivider, and insertAction and moveAction choose a list by which of the three
	 * are null.
	 */
	private TypeItem curTypeItem = null;
	private InstItem curInstItem = null;
	private ExptItem curExItem = null;

	/**
	 * The normal background, taken from pl1 before any row exists; unsetMark and unsetCurrent
	 * paint name fields back to it.
	 */
	public Color offColor;

	private GridBagLayout gb;
	/**
	 * Highest instruction id handed out so far: setData loads MaxInstId (0 when missing or not a
	 * number), gives instructions without a numeric Id the next value, getNextInstId
	 * pre-increments it, and registData writes it back.
	 */
	private int maxInstId = -1;

	/**
	 * Limit on names listed in a message: the loops test index > MAX_NUM_IN_ERROR, so with 10 they
	 * print indices 0 to 10, eleven names, and then add '... and more'.
	 */
	public	static	int MAX_NUM_IN_ERROR = 10;

	/**
	 * Shared by every InstFrame and created once by the first constructor: addGc stacks rows in
	 * column 0 with fill BOTH, addInstGc does the same with fill NONE, and bothGc and noneGc are
	 * borrowed by TypeItem and InstItem, which save and restore the insets and ipadx they change.
	 */
	private static GridBagConstraints addGc = null; 	
	private static GridBagConstraints addInstGc = null; 	
	private static GridBagConstraints bothGc = null;
	private static GridBagConstraints noneGc = null; 

	/**
	 * defaultInsets is the zero margin for text fields; vldInsets pads the valid check box left
	 * and right inside a row.
	 */
	private static Insets defaultInsets = new Insets(0,0,0,0);
	private static Insets vldInsets = new Insets(0,15,0,14);

	/**
	 * Initial window width and height given to setSize.
	 */
	private final int wMenu  = 1000;
	private final int hMenu  =  700;

	/**
	 * Row limits: both set the initial Vector capacity, and setData, newType and defInst refuse
	 * more than 300 types or instructions.
	 */
	private static final int MAX_TYPEITEM=300;
	public static final int MAX_INSTITEM=300;

	/**
	 * MAX_FIELD caps the field count newType accepts for a new type.
	 */
	public static final	int MAX_FIELD = 30;
	public static final	int MAX_TYPENAME_CHAR = 11;
	public static final	int MAX_INSTNAME_CHAR = 6;
	public static final	int MAX_INSTFORMAT_CHAR = 6;

	/**
	 * Column counts passed to the JTextField constructors in TypeItem.addField; ID_WIDTH also
	 * sizes the number field of type and instruction rows.
	 */
	public	static	final	int	MSB_WIDTH = 3;
	public	static	final	int	LSB_WIDTH = 3;
	public	static	final	int	FIELD_TYPE_WIDTH = 7;
	public	static	final	int	FIELD_ATTR_WIDTH = 6;
	public	static	final	int	VALUE_WIDTH = 8;
	public	static	final	int	FIELD_ADDR_WIDTH = 21;
	public	static	final	int	FIELD_OPERAND_WIDTH = 9;
	public	static	final	int	FIELD_ELEM_WIDTH = 8;
	public	static	final	int	REG_CLASS_WIDTH = 3;
	public	static	final	int	FORMAT_WIDTH = 10;
	public	static	final	int	ID_WIDTH = 2;

	private InstTypeFrame tf;		//InstructionType
	private InstMnemFrame mf;		//InstructionMnem
	/**
	 * Ids join a name and a number as name, two spaces, '#', number, e.g. 'add  #2'; idToName,
	 * idToNum, newTypeID and newInstID use the same literal text.
	 */
	private final String ID_SEPALATOR = "  #";

	/**
	 * Edit-field table built by setFieldTable; lookups scan it from the start and stop at the
	 * first null entry.
	 */
	private EditField[] efld;

	/**
	 * Re-entry guard for changeDivider: check boxes changed with setSelected inside the handler
	 * fire it again, and while this is true those nested events return at once; every exit path of
	 * the handler sets it back to false.
	 */
	public boolean shelled = false ;

	/**
	 * The vectors hold the row order of record: sort, move and delete reorder or rebuild them and
	 * then redraw the matching panel from them.
	 */
	private Vector vecTypeItem ;
	private Vector vecInstItem ;
	private Vector vecExItem ;

	/**
	 * Sort window opened by sortAction; it is constructed with this frame.
	 */
	private SortFrame isrtf;

	//event class
	protected mouseDivider mDiv = null;
	/**
	 * Single listener objects shared by every type and instruction row; ExptItem rows make their
	 * own changeDivider and selectDivider objects instead.
	 */
	protected changeDivider cDiv = null;
	protected eventDivider aDiv = null;

	//clear field
	private static final int NAME=1;
	private static final int TYPE=2;
	private static final int VALID=4;
	private static final int VALIDandNAME=5;
	private static final int VALIDandTYPE=6;
	private static final int NAMEandTYPE=3;
	private static final int VALIDandNAMEandTYPE=7;

	/**
	 * Two search windows, one per mode; nameSearchAction and itemSearchAction refuse to show one
	 * while the other is showing.
	 */
	private SearchFrame isfn;
	private SearchFrame isfi;
	private final int NUM_OF_SEARCHOBJECT=4;
	private final int NAMESEARCH=1;
	private final int ITEMSEARCH=2;

	/**
	 * selectedTf is the text field holding the last search match or mouse selection, and
	 * selectedPl its grandparent panel (pl1 or pl2 for type and instruction rows); doSearch uses
	 * them to resume after that point.
	 */
	private JTextField selectedTf;
	private JPanel selectedPl;
	private int insertFlg;

	// exception menu
	private MenuItem miExDel;
	// tab layouts
	private GridBagLayout tgb;
	/**
	 * Exception tab: ep holds the header and sp3, whose view epl1 stacks the rows panel epl2 above
	 * the filler edpl.
	 */
	private GridBagLayout igb;
	private GridBagLayout egb;
	private JTabbedPane itabp;
	private JPanel	tp,ip;
	private JButton newExpt;
	private JPanel	ep;
	private JScrollPane sp3;
	private JPanel epl1;
	private GridBagLayout epl1gb;
	private JPanel epl2;
	private GridBagLayout epl2gb;
	private JPanel edpl;
	/**
	 * exptpl holds the exception rows in order from index 0, exptcnt of them; loops stop at the
	 * first null slot, so the filled part must stay contiguous.
	 */
	private ExptItem[] exptpl;
	private int exptcnt;

	/**
	 * Choices for the condition port combo and the mask register combo, filled by setData; both
	 * arrays have a fixed size and may hold null slots, which the combo-filling loops skip.
	 */
	private	String[]	portname;
	private	String[]	maskname;
	/**
	 * Name field of the last exception row, set by setLast; Enter there or the New Interrupt
	 * button adds a row only when it is not empty.
	 */
	private JTextField lst;

	// max exception number
	private	static	final	int		MAX_EXPT = 100;
	/**
	 * Number of condition lines an exception can hold; it sizes condpl and CondLineCheck refuses
	 * more.
	 */
	private	static	final	int		MAX_EXPT_COND = 10;

	// radio button status
	private	final	String	VALID_ON = "true";
	private	final	String	VALID_OFF = "false";
	private	final	String	RADIO_BUTTON_ON = "true";
	private	final	String	RADIO_BUTTON_OFF = "false";
	private final String RADIO_BUTTON_YES = "YES";
	private final String RADIO_BUTTON_NO = "NO";
	// max port/mask name
	private	static	final	int		MAX_PORT_NAME = 100;
	private	static	final	int		MAX_MASK_NAME = 100;

	private static final int	MAX_INTERRUPTNAME_CHAR = 12;
	private	static	final	int		MAX_CYCLE_CHAR = 5;
	private	static	final	int		MAX_CONDITION_CHAR = 24;

	/**
	 * Placeholder name: setData gives it to the row shown when no exception exists, and registData
	 * skips any row still carrying this name.
	 */
	private	final String	DUMMYPANEL = "$$$dummy$$$";

	/**
	 * Built by setData as register classes, then register file names, then register names, and
	 * passed to tf.init together with a type id.
	 */
	Vector regClass;

	/**
	 * Builds the frame without loading data: the Complete box on top, then a tabbed pane whose
	 * first tab stacks the type panel over the instruction panel and whose second holds the
	 * exception panel, followed by listeners, menus, side windows and the row vectors.
	 */
	public InstFrame(){
		super(); 
		// The statics are null only for the first InstFrame; later frames reuse the same
		// constraint objects.
		if(addGc==null) {
			addGc = new GridBagConstraints();
			addGc.gridx = 0; addGc.gridy = GridBagConstraints.RELATIVE;
			addGc.weightx = 1.0;
			addGc.anchor = GridBagConstraints.WEST;
			addGc.fill = GridBagConstraints.BOTH;
		}
		if(addInstGc==null) {
			addInstGc = new GridBagConstraints();
			addInstGc.gridx = 0; addInstGc.gridy = GridBagConstraints.RELATIVE;
			addInstGc.weightx = 1.0;
			addInstGc.anchor = GridBagConstraints.WEST;
			addInstGc.fill = GridBagConstraints.NONE;
		}
		if(bothGc ==null) {
			bothGc= new GridBagConstraints();
			bothGc.fill = GridBagConstraints.BOTH;
		}
		if(noneGc ==null) {
			noneGc= new GridBagConstraints();
		}
		// Both Insets already get values where they are declared, so these branches only matter if
		// something has cleared them.
		if( defaultInsets ==null) {
			defaultInsets = new Insets(0,0,0,0);
		}
		if( vldInsets ==null) {
			vldInsets = new Insets(0,15,0,14);
		}

		if(mDiv ==null) {mDiv = new mouseDivider();}
		if(cDiv ==null) {cDiv = new changeDivider();}
		if(aDiv ==null) {aDiv = new eventDivider();}

		//frame構造のセット
		gb = new GridBagLayout();
		// gb is also the layout of ipane below; GridBagLayout keeps constraints per component, so
		// one instance can lay out both containers.
		getContentPane().setLayout(gb);
		GridBagConstraints gc = new GridBagConstraints();
		// gc is reused for every addOnGrid call in the constructor, so any change to fill, anchor
		// or insets carries on to later calls unless it is set back.
		gc.fill = GridBagConstraints.BOTH;
		setSize(wMenu,hMenu); 
		setTitle(tMenu);

		//complete
		cmp = new JCheckBox("Complete");
		addOnGrid(getContentPane(),cmp,gb,gc,0,0,2,1,0,0);

		itabp = new JTabbedPane(JTabbedPane.TOP);
		// tp type
			tgb = new GridBagLayout();
			tp = new JPanel();
			tp.setLayout(tgb);
			JLabel lab3 = new JLabel("Instruction Type Definition");
			addOnGrid(tp, lab3,   tgb,gc,0,0,5,1,0,0);
			gc.gridwidth = 1;
			//type
			newType = new JButton("New Type");
			// Fill NONE and anchor EAST keep the button at its natural size at the right; the next
			// two lines restore BOTH and WEST so the scroll panes added later still fill their
			// cells.
			gc.fill = gc.NONE;
			gc.anchor = gc.EAST;
			addOnGrid(tp, newType, tgb,gc,9,0,2,1,0,0);
			gc.fill = gc.BOTH;
			gc.anchor = gc.WEST;
			// Adds the column headers on row 1 of tp; it changes gc.ipadx per label and puts the
			// old value back.
			setTypeHead(tgb,gc);

			//scroll pl1
			sp1 = new ScrollPane();
			pl1 = new JPanel();
			// Taken before any row is added, so it is the plain panel background.
			offColor = pl1.getBackground();
			gb1 = new GridBagLayout();
			pl1.setLayout(gb1);
			pl3 = new JPanel();
			gb3 = new GridBagLayout();
			pl3.setLayout(gb3);
			// pl3 is the scroll pane's single child and stacks pl1 over the filler pl4.
			sp1.add(pl3);
			pl4 = new JPanel();
			addOnGrid(pl3,pl1,gb3,gc,0,0,0,1,1,0);
			addOnGrid(pl3,pl4,gb3,gc,0,1,0,1,1,1);
			addOnGrid(tp, sp1,  tgb,gc,0,2,0,1,0.5,0.5);


			// instruction
			igb = new GridBagLayout();
			ip = new JPanel();
			ip.setLayout(igb);

			JLabel lab4 = new JLabel("Instruction Field Definition");
			// A top margin of 10 separates the instruction heading; the insets are zeroed again
			// right after.
			gc.insets = new Insets(10,0,0,0);
			addOnGrid(ip, lab4,   igb,gc,0,0,7,1,0,0);
			gc.insets = new Insets(0,0,0,0);

			defInst = new JButton("New Instruction");
			gc.fill = gc.NONE;
			gc.anchor = gc.EAST;
			addOnGrid(ip, defInst, igb,gc,8,0,1,1,0,0);
			gc.fill = gc.BOTH;
			gc.anchor = gc.WEST;
			// Adds the instruction headers on row 1 of ip; like setTypeHead it restores gc.ipadx.
			setInstHead(igb,gc);

			sp2 = new ScrollPane();

			npl1 = new JPanel();
			ngb1 = new GridBagLayout();
			npl1.setLayout(ngb1);
			// npl1 is the scrolled child; pl2 holds the instruction rows and npl2 is the filler
			// below them.
			sp2.add(npl1);
			npl2 = new JPanel();

			pl2 = new JPanel();
			gb2 = new GridBagLayout();
			pl2.setLayout(gb2);
			addOnGrid(npl1,pl2,ngb1,gc,0,0,0,1,1,0);
			addOnGrid(npl1,npl2,ngb1,gc,0,1,0,1,1,1);
			addOnGrid(ip, sp2,igb,gc,0,2,0,1,0.5,0.5);


		// exception
			egb = new GridBagLayout();
			ep = new JPanel();
			ep.setLayout(egb);
			JLabel lab5 = new JLabel("Interrupt/Exception Definition");
			addOnGrid(ep, lab5,   egb,gc,0,0,5,1,0,0);
			newExpt = new JButton("New Interrupt");
			gc.fill = gc.NONE;
			gc.anchor = gc.EAST;
			addOnGrid(ep, newExpt,egb,gc,6,0,1,1,0,0);
			gc.fill = gc.BOTH;
			gc.anchor = gc.WEST;
			setExptHead(egb,gc); 

			// A Swing JScrollPane, unlike sp1 and sp2, so the view is set through its viewport.
			sp3 = new JScrollPane();
			epl1 = new JPanel();
			epl1gb = new GridBagLayout();
			epl1.setLayout(epl1gb);
			sp3.getViewport().add(epl1);
			edpl = new JPanel();

			epl2 = new JPanel();
			epl2gb = new GridBagLayout();
			epl2.setLayout(epl2gb);
			addOnGrid(epl1,epl2,epl1gb,gc,0,0,0,1,1,0);
			addOnGrid(epl1,edpl,epl1gb,gc,0,1,0,1,1,1);
			addOnGrid(ep, sp3, egb,gc,0,2,0,1,0.5,0.5);

		// ipane shares gb with the content pane; tp and ip each take one row of it.
		Container	ipane = new JPanel();
		ipane.setLayout(gb);
		addOnGrid(ipane, tp,   gb,gc,0,0,0,1,0.5,0.5);
		addOnGrid(ipane, ip,   gb,gc,0,1,0,1,0.5,0.5);
		itabp.addTab("Instruction type/Instruction", ipane);
		itabp.addTab("Exception", ep);
		addOnGrid(getContentPane(), itabp,gb,gc,0,1,0,1,0.5,0.5);

		// The three New buttons go to eventDivider like the menu items and are told apart there by
		// identity.
		newType.addActionListener(aDiv);
		defInst.addActionListener(aDiv);
		newExpt.addActionListener(aDiv);

		cmp.addItemListener(cDiv);

		setMenubar();
		tf = new InstTypeFrame();
		mf = new InstMnemFrame();

		// isrtf, isfn and isfi are built once here and reused each time the frame is shown;
		// closeAction only hides or closes them.
		isrtf = new SortFrame(this,"Inst Sort");

		vecTypeItem = new Vector(MAX_TYPEITEM);
		vecInstItem = new Vector(MAX_INSTITEM);
		vecExItem = new Vector(300);

		isfn = new SearchFrame(this,"Inst Search-NAME",NUM_OF_SEARCHOBJECT,NAMESEARCH);
		isfi = new SearchFrame(this,"Inst Search-Item",NUM_OF_SEARCHOBJECT,ITEMSEARCH);

		// The same path registData writes the Complete flag to and init passes to
		// setSubMenuComplete.
		completeItemPath = "InstructionDecl{Complete";
	}

	/**
	 * Puts eleven header labels on row 1 of tp: Valid at x 0 and the rest at x -1, the value of
	 * GridBagConstraints.RELATIVE, so each follows the previous one; each ipadx widens a label to
	 * line up with the text fields below it.
	 */
	private void setTypeHead(GridBagLayout gb,GridBagConstraints gc){
		int x = gc.ipadx;

		// tm
		JComponent mlab = new JLabel("Valid");
		mlab.setBorder(BorderFactory.createLoweredBevelBorder());
		gc.ipadx = 13;
		addOnGrid(tp, mlab ,gb,gc,0,1,1,1,0,0);
		mlab = new JLabel("Name   #");
		mlab.setBorder(BorderFactory.createLoweredBevelBorder());
		gc.ipadx = 4;
		addOnGrid(tp, mlab ,gb,gc,-1,1,1,1,0,0);
		mlab = new JLabel("MSB");
		mlab.setBorder(BorderFactory.createLoweredBevelBorder());
		gc.ipadx = 3;
		addOnGrid(tp, mlab ,gb,gc,-1,1,1,1,0,0);
		mlab = new JLabel("LSB ");
		mlab.setBorder(BorderFactory.createLoweredBevelBorder());
		gc.ipadx = 6;
		addOnGrid(tp, mlab ,gb,gc,-1,1,1,1,0,0);
		mlab = new JLabel("Field Type");
		mlab.setBorder(BorderFactory.createLoweredBevelBorder());
		gc.ipadx = 3;
		addOnGrid(tp, mlab ,gb,gc,-1,1,1,1,0,0);
		mlab = new JLabel("Field Attr");
		mlab.setBorder(BorderFactory.createLoweredBevelBorder());
		gc.ipadx = 3;
		addOnGrid(tp, mlab ,gb,gc,-1,1,1,1,0,0);
		mlab = new JLabel("Name/Value");
		mlab.setBorder(BorderFactory.createLoweredBevelBorder());
		gc.ipadx = 3;
		addOnGrid(tp, mlab ,gb,gc,-1,1,1,1,0,0);
		mlab = new JLabel("Addr mode");
		mlab.setBorder(BorderFactory.createLoweredBevelBorder());
		gc.ipadx = 172;
		addOnGrid(tp, mlab ,gb,gc,-1,1,1,1,0,0);
		mlab = new JLabel("Operand Name");
		mlab.setBorder(BorderFactory.createLoweredBevelBorder());
		gc.ipadx = 0;
		addOnGrid(tp, mlab ,gb,gc,-1,1,1,1,0,0);
		mlab = new JLabel("element ");
		mlab.setBorder(BorderFactory.createLoweredBevelBorder());
		gc.ipadx = 30;
		addOnGrid(tp, mlab ,gb,gc,-1,1,1,1,0,0);
		mlab = new JLabel("reg class");
		mlab.setBorder(BorderFactory.createLoweredBevelBorder());
		gc.ipadx = 5;
		addOnGrid(tp, mlab ,gb,gc,-1,1,1,1,1,0);
		// Restores the caller's ipadx, since gc keeps being used by the constructor.
		gc.ipadx = x;
	}
	/**
	 * Five headers on row 1 of ip; Name, Type, Field and Format are each given a span of two, and
	 * the space-padded Field text widens the column where each instruction's bit drawing sits.
	 */
	private void setInstHead(GridBagLayout gb,GridBagConstraints gc){
		int x = gc.ipadx;
		gc.ipadx = 13;
		JComponent mlab = new JLabel("Valid");
		mlab.setBorder(BorderFactory.createLoweredBevelBorder());
		addOnGrid(ip, mlab ,  gb,gc,0,1,1,1,0,0);
		gc.ipadx = 40;
		mlab = new JLabel("Name");
		mlab.setBorder(BorderFactory.createLoweredBevelBorder());
		addOnGrid(ip, mlab ,  gb,gc,-1,1,2,1,0,0);
		gc.ipadx = 7;
		mlab = new JLabel("Type    #");
		mlab.setBorder(BorderFactory.createLoweredBevelBorder());
		addOnGrid(ip, mlab ,  gb,gc,-1,1,2,1,0,0);
		gc.ipadx = 4;
		mlab = new JLabel("Field                                                                             ");
		mlab.setBorder(BorderFactory.createLoweredBevelBorder());
		addOnGrid(ip, mlab ,  gb,gc,-1,1,2,1,0,0);
		mlab = new JLabel("Format");
		mlab.setBorder(BorderFactory.createLoweredBevelBorder());
		addOnGrid(ip, mlab ,  gb,gc,-1,1,2,1,0,0);
		gc.ipadx = x;
	}

	/**
	 * Three headers on row 1 of ep; Properties is given a span of five.
	 */
	private void setExptHead(GridBagLayout gb,GridBagConstraints gc){
		int x = gc.ipadx;
		gc.ipadx = 7;
		JComponent mlab = new JLabel("Valid");
		mlab.setBorder(BorderFactory.createLoweredBevelBorder());
		addOnGrid(ep, mlab ,gb,gc,0,1,1,1,0,0);
		gc.ipadx = 25;
		mlab = new JLabel("Interrupt Name  ");
		mlab.setBorder(BorderFactory.createLoweredBevelBorder());
		addOnGrid(ep, mlab ,gb,gc,-1,1,1,1,0,0);
		mlab = new JLabel("Properties  ");
		mlab.setBorder(BorderFactory.createLoweredBevelBorder());
		addOnGrid(ep, mlab ,gb,gc,-1,1,5,1,1,0);
		gc.ipadx = x;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	//init
	/*==================================
	  Name : init
	  Feature : initialize
	  Retern : no value
	  ==================================*/
	public void init(MainFrame prt , PeasDB db){
		// Stores the main frame, loads the edit-field table from the InstructionDecl part of db,
		// and then reads the rule table from prt.curDB, which may be a different database object
		// from db.
		this.prt = prt;
		db.setPosition("InstructionDecl"); //Instruction Declを見る
		setFieldTable(db);

		// make rule table
		PeasDB rtable = this.prt.curDB;
		rtable.setTopPosition();
		rtable.setPosition("InstructionDecl");
		// Rule names come back in stored order; each loop below stops at the first empty name, so
		// rows after it stay null.
		String[] ruleNames = rtable.getStringArray(new String[]{"Rule"});
		String[][] cc	=	new String[ruleNames.length][];
		for(int i=0 ; i<ruleNames.length && ruleNames[i].length()!=0 ; i++){ //ルールを発生順に見る
			String rule = rtable.getString(new String[]{"Rule",ruleNames[i]});
			// Two passes over the same rule text: the first counts whitespace-separated tokens to
			// size the row, the second fills it; e.g. 'a b  c' gives cnt 3 and the row {a, b, c}.
			StringTokenizer st1 = new StringTokenizer(rule); 
			int cnt = 0;
			while(st1.hasMoreTokens()){st1.nextToken();cnt++;}
			cc[i] = new String[cnt];
			StringTokenizer st2 = new StringTokenizer(rule); 
			cnt = 0;
			while(st2.hasMoreTokens()){
				cc[i][cnt] = st2.nextToken();
				cnt++;
			}
		}
		// dd, ee, ff and gg are built by the same steps as cc from the same rule strings, so each
		// holds the same tokens in arrays of its own.
		String[][] dd	=	new String[ruleNames.length][];
		for(int i=0 ; i<ruleNames.length && ruleNames[i].length()!=0 ; i++){ //ルールを発生順に見る
			String rule = rtable.getString(new String[]{"Rule",ruleNames[i]});
			StringTokenizer st1 = new StringTokenizer(rule); 
			int cnt = 0;
			while(st1.hasMoreTokens()){st1.nextToken();cnt++;}
			dd[i] = new String[cnt];
			StringTokenizer st2 = new StringTokenizer(rule); 
			cnt = 0;
			while(st2.hasMoreTokens()){
				dd[i][cnt] = st2.nextToken();
				cnt++;
			}
		}
		String[][] ee	=	new String[ruleNames.length][];
		for(int i=0 ; i<ruleNames.length && ruleNames[i].length()!=0 ; i++){ //ルールを発生順に見る
			String rule = rtable.getString(new String[]{"Rule",ruleNames[i]});
			StringTokenizer st1 = new StringTokenizer(rule); 
			int cnt = 0;
			while(st1.hasMoreTokens()){st1.nextToken();cnt++;}
			ee[i] = new String[cnt];
			StringTokenizer st2 = new StringTokenizer(rule); 
			cnt = 0;
			while(st2.hasMoreTokens()){
				ee[i][cnt] = st2.nextToken();
				cnt++;
			}
		}
		String[][] ff	=	new String[ruleNames.length][];
		for(int i=0 ; i<ruleNames.length && ruleNames[i].length()!=0 ; i++){ //ルールを発生順に見る
			String rule = rtable.getString(new String[]{"Rule",ruleNames[i]});
			StringTokenizer st1 = new StringTokenizer(rule); 
			int cnt = 0;
			while(st1.hasMoreTokens()){st1.nextToken();cnt++;}
			ff[i] = new String[cnt];
			StringTokenizer st2 = new StringTokenizer(rule); 
			cnt = 0;
			while(st2.hasMoreTokens()){
				ff[i][cnt] = st2.nextToken();
				cnt++;
			}
		}
		String[][] gg	=	new String[ruleNames.length][];
		for(int i=0 ; i<ruleNames.length && ruleNames[i].length()!=0 ; i++){ //ルールを発生順に見る
			String rule = rtable.getString(new String[]{"Rule",ruleNames[i]});
			StringTokenizer st1 = new StringTokenizer(rule); 
			int cnt = 0;
			while(st1.hasMoreTokens()){st1.nextToken();cnt++;}
			gg[i] = new String[cnt];
			StringTokenizer st2 = new StringTokenizer(rule); 
			cnt = 0;
			while(st2.hasMoreTokens()){
				gg[i][cnt] = st2.nextToken();
				cnt++;
			}
		}

		// All five tables follow ruleNames' row order, so row i of each one belongs to the rule named
		// ruleNames[i].
		tf.setTpat(ruleNames,cc,dd,ee,ff,gg);
		setSubMenuComplete(rtable,"InstructionDecl{Complete");
	}


    /**
     * Shows the frame for a session: resets search state, sets the title by status, reloads every
     * row with setData and starts the design.
     */
    public void call (MainFrame mainframe, PeasDB pdb)
    {
	clearSearchSettings();
	// In EDITABLE state unfinished work is re-initialised first; in REFERED state the title gains
	// a READ ONLY suffix and editing is switched off after loading.
	if (status == EDITABLE) {
	    initUncompletedProcesses();
	    setTitle(tMenu);
	} else if (status == REFERED) {
	    setTitle(tMenu + ":" + "READ ONLY");
	}
	// The Complete state is read before setData and written back to cmp after it; when setSelected
	// changes the box it fires cDiv, which runs completeAction.
	boolean wasComplete = getComplete();
	setData(pdb);
	cmp.setSelected(wasComplete);
	startDesign();
	// Only REFERED state disables cmp and calls setEditable(false); EDITABLE state leaves the
	// controls as loading built them.
	if (status == REFERED) {
	    cmp.setEnabled(false);
	    setEditable(false);
	} else {
	    cmp.setEnabled(true);
	}
	show();
    }

    /**
     * Loads everything in a fixed order: register names, MaxInstId, types, instructions, interface
     * ports, mask registers, then exceptions. Types must come before instructions because
     * InstItem.setItem looks up its type row in pl1, and ports and masks before exceptions because
     * ExptItem reads them when it is built.
     */
    protected void setData (PeasDB pdb)
    {
	// Constraints used to stack exception rows in epl2: column 0, full fill, horizontal weight 1.
	GridBagConstraints con = new GridBagConstraints();
	con.fill = GridBagConstraints.BOTH;
	con.anchor = GridBagConstraints.NORTHEAST;
	con.gridx = 0; con.weightx = 1;

	pdb.setTopPosition();
	pdb.setPosition("StorageSpec");

	String[] regf = pdb.getStringArray(new String[] {"RegisterFile", "After"});
	String regtype[] = pdb.getStringArray("Register");

	// register classes (consecutive duplicates skipped), then register file names, then register names
	regClass= new Vector();
	// lastClass is the index of the last class added. A class is skipped only when it matches that last
	// one ignoring case, so classes A, a, B, A give A, B, A; the first class found is always added.
	// regf needs at least one entry because regf[0] is read without a length check.
	int lastClass=0;
	String tmpx;
	tmpx=pdb.getString(new String[] {"RegisterFile", "After", regf[0], "Class"});
	if (tmpx != null)
	    regClass.add(tmpx);
	for (int i=1; i<regf.length; i++) {
	    tmpx=pdb.getString(new String[] {"RegisterFile", "After", regf[i], "Class"});
	    if (tmpx != null) {
		if(regClass.isEmpty())
		    regClass.add(tmpx);
		else if(((String)regClass.elementAt(lastClass)).equalsIgnoreCase(tmpx)==false) {
		    lastClass++;
		    regClass.add(tmpx);
		}
	    }
	}
	// Register file names and register names are appended after all classes without any duplicate
	// check.
	for (int i=0; i<regf.length; i++) {
	    tmpx=pdb.getString(new String[] {"RegisterFile","After", regf[i], "Name"});
	    if (tmpx != null) {
		regClass.add(tmpx);
	    }
	}
	for (int i=0; i<regtype.length; i++) {
	    tmpx=pdb.getString(new String[] {"Register", regtype[i], "Name"});
	    if (tmpx != null) {
		regClass.add(tmpx);
	    }
	}

	pdb.setTopPosition();
	pdb.setPosition("InstructionDecl");
	// Integer.parseInt also throws NumberFormatException for null, so a missing MaxInstId gives 0
	// as well.
	String text = pdb.getString("MaxInstId");
	try {
	    maxInstId = Integer.parseInt(text);
	} catch (NumberFormatException e) {
	    maxInstId = 0;
	}

	String[] typename = pdb.getStringArray("InstructionType");
	// Stops at the first null or empty type name.
	for (int i=0; i<typename.length && typename[i] != null && typename[i].length() != 0; i++) {
	    // At the 301st type setData shows a message and returns, so instructions, ports, masks and
	    // exceptions are not loaded in that call.
	    if (i < MAX_TYPEITEM) {
		// The cursor is saved and restored around each type so the next setPosition starts from
		// the same parent.
		PeasDB.Item tmp = pdb.getPosition();
		pdb.setPosition(new String[] { "InstructionType", typename[i] });
		String valid = pdb.getString("Valid");
		if (valid == null) valid = "false";
		String[] instc = pdb.getStringArray("Entity");
		String[] msb = new String[instc.length];
		String[] lsb = new String[instc.length];
		String[] ftyp = new String[instc.length];
		String[] fattr = new String[instc.length];
				String[] value = new String[instc.length];
				String[] amode = new String[instc.length];
		String[] opname = new String[instc.length];
		String[] element = new String[instc.length];
		String[] regclass = new String[instc.length];
	int ic = 0;	
		// Field data is read when there are more than two entities or the first is non-null;
		// otherwise ic stays 0 and the type is built with no fields.
		if (instc.length>2 || instc[0] != null) {
		    for (int j=0; j<instc.length; j++) {
			PeasDB.Item tmp2 = pdb.getPosition();
			pdb.setPosition(new String[] { "Entity", instc[j] });
			msb[j] = pdb.getString("MSB");
			lsb[j] = pdb.getString("LSB");
			ftyp[j] = pdb.getString("FieldType");
			fattr[j] = pdb.getString("FieldAttr");
						value[j] = pdb.getString("Value");
			String tmph = pdb.getString("Addr_mode"); 
			// Maps the stored keyword, ignoring case, to the label shown in the type row; e.g.
			// 'riwdisp' becomes 'Reg Indirect with Disp'. An unknown keyword gives an empty label,
			// and registData maps the labels back.
			if (tmph.equalsIgnoreCase("RDirect")) {
				amode[j] = "Reg Direct";
			} else if (tmph.equalsIgnoreCase("Indirect")) {
				amode[j] = "Indirect";
			} else if (tmph.equalsIgnoreCase("RIndirect")) {
				amode[j] = "Reg Indirect";
			} else if (tmph.equalsIgnoreCase("RIwPreDec")) {
				amode[j] = "Reg Indirect with Pre-decrement";
			} else if (tmph.equalsIgnoreCase("RIwPreInc")) {
				amode[j] = "Reg Indirect with Pre-increment";
			} else if (tmph.equalsIgnoreCase("RIwPostDec")) {
				amode[j] = "Reg Indirect with Post-decrement";
			} else if (tmph.equalsIgnoreCase("RIwPostInc")) {
				amode[j] = "Reg Indirect with Post-increment";	
			} else if (tmph.equalsIgnoreCase("RIwDisp")) {
				amode[j] = "Reg Indirect with Disp";
			} else if (tmph.equalsIgnoreCase("RIwDisp_Up")) {
				amode[j] = "Reg Indirect with Disp and increment";
			} else if (tmph.equalsIgnoreCase("RIwIndex")) {
				amode[j] = "Reg Indirect with Index";
			} else if (tmph.equalsIgnoreCase("RIwIndex_Up")) {
				amode[j] = "Reg Indirect with Index and increment";
			} else if (tmph.equalsIgnoreCase("RIwScaledIndex")) {
				amode[j] = "Reg Indirect with Scaled Index";
			} else if (tmph.equalsIgnoreCase("RIwDispScaledIndex")) {
				amode[j] = "Reg Indirect with Disp and Scaled Index";
			} else if (tmph.equalsIgnoreCase("PCrelative_address")) {
				amode[j] = "PC relative address";
			} else if (tmph.equalsIgnoreCase("Absolute_address")) {
				amode[j] = "Absolute address";
			} else if (tmph.equalsIgnoreCase("Immediate_data")) {
				amode[j] = "Immediate data";
			} else {
				amode[j] = "";
			}

			opname[j] = pdb.getString("Operand_Name");
			element[j] = pdb.getString("Element");
			regclass[j] = pdb.getString("Reg_class");
			// After the loop ic equals the number of entities, the field count passed to
			// setTypeItem.
			ic = j+1;
			pdb.setPosition(tmp2);
		    }
		}
		// Builds the row, invalidates it when another valid type has the same name, and adds it to
		// or replaces it in pl1 and vecTypeItem.
		setTypeItem(typename[i], valid, ic, msb, lsb, ftyp, fattr, value, amode, opname, element, regclass); 	
		pdb.setPosition(tmp);
	    } else {
		JOptionPane.showMessageDialog(this, "Maximum count of Instruction Type is 300.");
		return;
	    }
	}

	// Instructions are read the same way, after all types, since each one needs its type row to
	// exist.
	String[] instname = pdb.getStringArray("Instruction");
	for (int i=0; i<instname.length && instname[i] != null && instname[i].length() != 0; i++) {
	  if (i < MAX_INSTITEM) {
	    PeasDB.Item tmp = pdb.getPosition();
	    pdb.setPosition(new String[] {"Instruction", instname[i]});
	    String valid = pdb.getString("Valid");
	    if (valid == null) valid = "false";
	    String type = pdb.getString("Type");
	    String id = pdb.getString("Id");
	    String format = pdb.getString("Format");
	    int idi;
	    try {
		// A missing or non-numeric Id takes the next id; e.g. with maxInstId 5 the instruction
		// gets 6 and maxInstId becomes 6.
		idi = Integer.parseInt(id);
	    } catch (NumberFormatException e) {
		idi = ++maxInstId;
	    }
	    // Edit field values in the order their child names come back; InstItem.setItem reads them
	    // by field index of the type.
	    String[] edit = pdb.getStringArray("EditField");
	    String[] editfield = new String[edit.length];
	    for (int j=0; j<edit.length; j++) editfield[j] = pdb.getString(new String[] {"EditField", edit[j]});
	    format = pdb.getString("Format");
	    // Builds the instruction row, applies the validity checks of setInstItem, and adds or
	    // replaces it.
	    setInstItem(instname[i], valid, type, editfield, format, idi);
	    pdb.setPosition(tmp);
	  } else {
	    JOptionPane.showMessageDialog(this, "Maximum count of Instruction is 300.");
	    return;
	  }
	}
		pdb.setTopPosition();
		// Collects the names of valid interface entities into portname from index 0 upwards; these
		// become the port choices for exception conditions.
		PeasDB.Item t = pdb.getPosition(new String[] {"EntityDecl", "Entity"});
		String[] e = pdb.getStringArray(t);
		portname = new String[MAX_PORT_NAME];
		int m =0;
		for(int j=0; j< e.length; j++){
			String g = pdb.getString(t, new String[] {e[j], "valid"});
			if(g.equals("true") == true){
				String p = pdb.getString(t, new String[] {e[j], "name"});
				portname[m] = p;
				m++;
			}
		}
		pdb.setTopPosition();
		t = pdb.getPosition(new String[] {"ResourceDecl", "Instance"});
		e = pdb.getStringArray(t);
		maskname = new String[MAX_MASK_NAME];
		m = 0;
		// An empty first name marks an empty instance list. m advances for every valid instance,
		// but only Mask and Status registers store a name, so e.g. valid instances A (mask), B
		// (other), C (status) give maskname {A, null, C}.
		if(e[0].equals("") != true){
			for(int j=0; j< e.length; j++){
				String g = pdb.getString(t, new String[] {e[j], "valid"});
				if(g.equals("true") == true){
					String tmpn = pdb.getString(t, new String[] {e[j], "class", "use"});
					if(tmpn.equals("Mask Register") == true){
						maskname[m] = e[j];
					}else if(tmpn.equals("Status Register") == true){
						maskname[m] = e[j];
					}
					m++;
				}
			}
		}else{
			e[0] = null;
		}
		pdb.setTopPosition();
		// Rebuilds the exception array from scratch: exptcnt restarts at 0 and exptpl gets
		// MAX_EXPT empty slots.
		PeasDB.Item tmp = pdb.getPosition(new String[] {"OperationDesc", "ExceptionBehavior"});
		exptcnt = 0;
		exptpl = new ExptItem[MAX_EXPT];
		String[] expt = pdb.getStringArray(tmp);
		// Rows are built only when the first exception name is non-empty; otherwise the
		// placeholder row below is used.
		if(expt.length != 0 && expt[0] != null && expt[0].length() != 0 && expt[0].compareTo("") != 0){
			for(int l=0; l<expt.length ; l++){
				// The 101st exception stops the loop with a message; the rows already built stay.
				if(l<MAX_EXPT){
					String valid = pdb.getString(tmp, new String[] {expt[l], "valid"});
					if (valid == null) valid = "false";
					String cycle = pdb.getString(tmp, new String[] {expt[l], "cycle"});
					// Missing values take the same defaults a new row gets: cycle 1, type
					// External, condition type and mask register Unselected.
					if (cycle == null) cycle = "1";
					String type = pdb.getString(tmp, new String[] {expt[l], "type"});
					if (type == null) type = "External";
					String ctype = pdb.getString(tmp, new String[] {expt[l], "condition", "condition_type"});
					if (ctype == null) ctype ="Unselected";
					// Maskable is Yes unless the stored value is exactly NO.
					String mask = "true";
					String maskable = pdb.getString(tmp, new String[] {expt[l], "mask", "maskable"});
					if(maskable.equals("NO") == true){
						mask = "false";
					}
					String mkrname = pdb.getString(tmp, new String[] {expt[l], "mask", "register_name"});
					if (mkrname == null) mkrname = "Unselected";
					String position = pdb.getString(tmp, new String[] {expt[l], "mask", "position"});
					String value = pdb.getString(tmp, new String[] {expt[l], "mask", "register_value"});
					// A new row already holds one empty condition line in condpl[0], so its
					// condcnt starts at 1.
					exptpl[l] = new ExptItem(this);
					PeasDB.Item tmp2 = pdb.getPosition(new String[] {"OperationDesc", "ExceptionBehavior", expt[l], "condition"});
					String[] c = pdb.getStringArray(tmp2);
					// registData writes condition_type as the first child of condition, so port
					// entries start at index 1 and entry j fills line j-1. Each setCondItem first
					// adds the next empty line, so two ports give three lines, the last one empty.
					for(int j=1; j< c.length; j ++){
						String condValid = pdb.getString(tmp2, new String[] {c[j], "valid"});
						if (condValid == null) condValid = "false";
						String activeValue = pdb.getString(tmp2, new String[] {c[j], "active_value"});
						exptpl[l].condpl[j-1].setCondItem(condValid,c[j],activeValue);
					}
					tmp = pdb.getPosition(new String[] {"OperationDesc","ExceptionBehavior"});
					// registData stores a blank name as a single double quote; it is turned back
					// into an empty name here.
					if(expt[l].compareTo("\"")==0)
						expt[l]="";
					// Argument order is valid, name, type, cycle, then condition type, maskable,
					// mask register, position and register value.
					exptpl[l].setItem(valid, expt[l], type, cycle, ctype, mask, mkrname, position, value);
					addOnGrid(epl2, exptpl[l], epl2gb, con, 0, GridBagConstraints.RELATIVE, 1, 1, 1, 0);
					exptcnt ++;
					vecExItem.addElement(exptpl[l]);
				}else{
					JOptionPane.showMessageDialog(this, "Maximum count of exception is 100.");
					break;
				}
			}
		}else{
			// placeholder row when no exception is defined
			exptpl[0] = new ExptItem(this);
			// exptcnt becomes 1 so addLastItem, which reads exptpl[exptcnt - 1], finds a row.
			exptpl[0].setItem("false", "$$$dummy$$$", "External", "1", "Unselected", "true", "Unselected", "", "");
			addOnGrid(epl2, exptpl[0], epl2gb, con, 0, GridBagConstraints.RELATIVE, 1, 1, 1, 0);
			exptcnt ++;
			vecExItem.addElement(exptpl[0]);
		}
    }

	/**
	 * Pre-increments, so right after loading MaxInstId 7 the first call returns 8 and the next 9.
	 */
	public int getNextInstId()
	{	
		return ++maxInstId;
	}

    /**
     * x 0 appends to the type vector, anything else to the instruction vector; the panel is
     * updated separately by the caller.
     */
    private void addSortItem (Object obj, int x)
    {
	if (x == 0) {
	    vecTypeItem.addElement(obj);
	} else {
	    vecInstItem.addElement(obj);
	}
    }

    /**
     * x 0 sorts types, anything else instructions; order 0 is ascending and fField is one of the
     * NAME/TYPE/VALID flag sums. The vector is sorted in place, then redraw rebuilds the panel in
     * that order; gb is read from gb1 or gb2 here, so redraw recognises it and swaps in a fresh
     * layout.
     */
    public void sort (int x, int order, int fField)
    {
	Vector vector;
	JPanel pl;
	GridBagLayout gb;
	Container sp;
	if (x == 0) {
	    vector = vecTypeItem;
	    pl = this.pl1;
	    gb = this.gb1;
	    sp = this.sp1;
	} else {
	    vector = vecInstItem;
	    pl = this.pl2;
	    gb = this.gb2;
	    sp = this.sp2;
	}
	quicksort(vector, order, fField, 0, vector.size()-1);
	redraw(gb, pl, vector);
	sp.validate();
    }

    /**
     * In-place quicksort of vector[l..r] around the element at the middle index b; compare(b, i) >
     * 0 means element i sorts before the pivot element.
     */
    public void quicksort (Vector vector, int order, int fField, int l, int r)
    {
	int i = l; int j = r;
	int b = (i+j)/2;
	while (true) {
	    while (compare(vector, order, fField, b, i)>0) i++;
	    while (compare(vector, order, fField, b, j)<0) j--;
	    if (i >= j) break;
	    swap(vector, i, j);
	    // The pivot is tracked by index, so when a swap moves it, b follows it to its new slot.
	    if (b == i) b=j; else if (b == j) b=i;
	    i++; j--;
	}
	// Each side is sorted again only when it holds at least two elements.
	if (l < i-1) quicksort(vector, order, fField, l, i-1);
	if (j+1 < r) quicksort(vector, order, fField, j+1, r);
    }

    // order 0 is ascending; fField 3, 5, 6 and 7 compare by several columns
    private int compare (Vector vector, int order, int fField, int i, int j)
    {
	// The vector is matched by identity with vecTypeItem to decide whether rows are cast to
	// TypeItem or InstItem.
	if (vector == vecTypeItem) {
	    switch (fField) {
		// TypeItem.getStringValue ignores its argument and returns the name, so for type rows
		// NAME, TYPE and NAMEandTYPE all order by type name.
		case NAME: case TYPE:
		    String si = ((TypeItem)vector.elementAt(i)).getStringValue(fField);
		    String sj = ((TypeItem)vector.elementAt(j)).getStringValue(fField);
		    if (order == 0) {
			return si.compareTo(sj);
		    } else {
			return sj.compareTo(si);
		    }
		case NAMEandTYPE:
		    int tmp = ((TypeItem)vector.elementAt(i)).getStringValue(NAME).compareTo(
				((TypeItem)vector.elementAt(j)).getStringValue(NAME));
		    if (tmp == 0) {
			String tmpi = ((TypeItem)vector.elementAt(i)).getStringValue(TYPE);
			String tmpj = ((TypeItem)vector.elementAt(j)).getStringValue(TYPE);
			if (order == 0) {
			    return tmpi.compareTo(tmpj);
			} else {
			    return tmpj.compareTo(tmpi);
			}
		    } else {
			if (order == 0) {
			    return tmp;
			} else {
			    return -tmp;
			}
		    }
		// getNumberValue gives 0 for valid and 1 for invalid, so ascending order puts valid rows
		// first; e.g. valid against invalid gives 0 - 1 = -1.
		case VALID:
		    int itmp = ((TypeItem)vector.elementAt(i)).getNumberValue(fField);
		    int jtmp = ((TypeItem)vector.elementAt(j)).getNumberValue(fField);
		    if (order == 0) {
			return itmp-jtmp;
		    } else {
			return jtmp-itmp;
		    }
		// Validity decides first and the name only breaks ties, e.g. two valid rows 'add' and
		// 'sub' compare as 'add'.compareTo('sub'), which is negative.
		case VALIDandNAME:
		    int tmpi3 = ((TypeItem)vector.elementAt(i)).getNumberValue(VALID);
		    int tmpj3 = ((TypeItem)vector.elementAt(j)).getNumberValue(VALID);
		    if (tmpi3 == tmpj3) {
			String t1i = ((TypeItem)vector.elementAt(i)).getStringValue(NAME);
			String t1j = ((TypeItem)vector.elementAt(j)).getStringValue(NAME);
			if (order == 0) {
			    return t1i.compareTo(t1j);
			} else {
			    return t1j.compareTo(t1i);
			}
		    } else {
			if (order == 0) {
			    return tmpi3-tmpj3;
			} else {
			    return tmpj3-tmpi3;
			}
		    }
		case VALIDandTYPE:
		    tmpi3 = ((TypeItem)vector.elementAt(i)).getNumberValue(VALID);
		    tmpj3 = ((TypeItem)vector.elementAt(j)).getNumberValue(VALID);
		    if (tmpi3 == tmpj3) {
			String t2i = ((TypeItem)vector.elementAt(i)).getStringValue(TYPE);
			String t2j = ((TypeItem)vector.elementAt(j)).getStringValue(TYPE);
			if (order == 0) {
			    return t2i.compareTo(t2j);
			} else {
			    return t2j.compareTo(t2i);
			}
		    } else {
			if (order == 0) {
			    return tmpi3-tmpj3;
			} else {
			    return tmpj3-tmpi3;
			}
		    }
		case VALIDandNAMEandTYPE:
		    tmpi3 = ((TypeItem)vector.elementAt(i)).getNumberValue(VALID);
		    tmpj3 = ((TypeItem)vector.elementAt(j)).getNumberValue(VALID);
		    if (tmpi3 == tmpj3) {
			int tmpi2 = ((TypeItem)vector.elementAt(i)).getStringValue(NAME).compareTo(
				((TypeItem)vector.elementAt(j)).getStringValue(NAME));
			if (tmpi2 == 0) {
			    String tmpi2i = ((TypeItem)vector.elementAt(i)).getStringValue(TYPE);
			    String tmpi2j = ((TypeItem)vector.elementAt(j)).getStringValue(TYPE);
			    if (order == 0) {
				return tmpi2i.compareTo(tmpi2j);
			    } else {
				return tmpi2j.compareTo(tmpi2i);
			    }
			} else {
			    if (order == 0) {
				return tmpi2;
			    } else {
				return -tmpi2;
			    }
			}
		    } else {
			if (order == 0) {
			    return tmpi3-tmpj3;
			} else {
			    return tmpj3-tmpi3;
			}
		    }
		default:
		    return 0;
	    }
	} else {
	    // InstItem.getStringValue returns the mnemonic for NAME and the type name for any other
	    // value, so here TYPE orders by type name.
	    switch (fField) {
		case NAME: case TYPE:
		    String si = ((InstItem)vector.elementAt(i)).getStringValue(fField);
		    String sj = ((InstItem)vector.elementAt(j)).getStringValue(fField);
		    if (order == 0) {
			return si.compareTo(sj);
		    } else {
			return sj.compareTo(si);
		    }
		case NAMEandTYPE:
		    int tmp = ((InstItem)vector.elementAt(i)).getStringValue(NAME).compareTo(
				((InstItem)vector.elementAt(j)).getStringValue(NAME));
		    if (tmp == 0) {
			String tmpi = ((InstItem)vector.elementAt(i)).getStringValue(TYPE);
			String tmpj = ((InstItem)vector.elementAt(j)).getStringValue(TYPE);
			if (order == 0) {
			    return tmpi.compareTo(tmpj);
			} else {
			    return tmpj.compareTo(tmpi);
			}
		    } else {
			if (order == 0) {
			    return tmp;
			} else {
			    return -tmp;
			}
		    }
		case VALID:
		    int itmp = ((InstItem)vector.elementAt(i)).getNumberValue(fField);
		    int jtmp = ((InstItem)vector.elementAt(j)).getNumberValue(fField);
		    if (order == 0) {
			return itmp-jtmp;
		    } else {
			return jtmp-itmp;
		    }
		case VALIDandNAME:
		    int tmpi3 = ((InstItem)vector.elementAt(i)).getNumberValue(VALID);
		    int tmpj3 = ((InstItem)vector.elementAt(j)).getNumberValue(VALID);
		    if (tmpi3 == tmpj3) {
			String t1i = ((InstItem)vector.elementAt(i)).getStringValue(NAME);
			String t1j = ((InstItem)vector.elementAt(j)).getStringValue(NAME);
			if (order == 0) {
			    return t1i.compareTo(t1j);
			} else {
			    return t1j.compareTo(t1i);
			}
		    } else {
			if (order == 0) {
			    return tmpi3-tmpj3;
			} else {
			    return tmpj3-tmpi3;
			}
		    }
		case VALIDandTYPE:
		    tmpi3 = ((InstItem)vector.elementAt(i)).getNumberValue(VALID);
		    tmpj3 = ((InstItem)vector.elementAt(j)).getNumberValue(VALID);
		    if (tmpi3 == tmpj3) {
			String t2i = ((InstItem)vector.elementAt(i)).getStringValue(TYPE);
			String t2j = ((InstItem)vector.elementAt(j)).getStringValue(TYPE);
			if (order == 0) {
			    return t2i.compareTo(t2j);
			} else {
			    return t2j.compareTo(t2i);
			}
		    } else {
			if (order == 0) {
			    return tmpi3-tmpj3;
			} else {
			    return tmpj3-tmpi3;
			}
		    }
		case VALIDandNAMEandTYPE:
		    tmpi3 = ((InstItem)vector.elementAt(i)).getNumberValue(VALID);
		    tmpj3 = ((InstItem)vector.elementAt(j)).getNumberValue(VALID);
		    if (tmpi3 == tmpj3) {
			int tmpi2 = ((InstItem)vector.elementAt(i)).getStringValue(NAME).compareTo(
				((InstItem)vector.elementAt(j)).getStringValue(NAME));
			if (tmpi2 == 0) {
			    String tmpi2i = ((InstItem)vector.elementAt(i)).getStringValue(TYPE);
			    String tmpi2j = ((InstItem)vector.elementAt(j)).getStringValue(TYPE);
			    if (order == 0) {
				return tmpi2i.compareTo(tmpi2j);
			    } else {
				return tmpi2j.compareTo(tmpi2i);
			    }
			} else {
			    if (order == 0) {
				return tmpi2;
			    } else {
				return -tmpi2;
			    }
			}
		    } else {
			if (order == 0) {
			    return tmpi3-tmpj3;
			} else {
			    return tmpj3-tmpi3;
			}
		    }
		default:
		    return 0;
	    }
	}
    }

    /**
     * One type row in pl1: valid box, the name and number of its id 'name  #n', and a line of
     * read-only text fields per bit field. Rows are built in the order setFieldNum, addField once
     * per field, setItem, as setTypeItem and newType do; setItem reads num, which setFieldNum
     * sets.
     */
    public static class TypeItem extends JPanel {
        private String id;
        private JCheckBox vld;
        private JTextField nam;
        private JTextField idn;
        private JTextField iformat;
        /**
         * num is the capacity set by setFieldNum and cnt the number of fields added so far;
         * getFieldCnt returns cnt.
         */
        private int num;
        private int cnt;
        private JTextField msb[];
        private JTextField lsb[];
        private JTextField typ[];
        private JTextField atr[];
        private JTextField val[];
        private JTextField adr[];
        private JTextField ope[];
        private JTextField ele[];
        private JTextField reg[];
        private JTextField format[];
        private EditField edt[];
        private GridBagLayout gb;
        /**
         * Last match found by search: the field and the start and end offsets later passed to
         * select.
         */
        private JTextField foundTf;
        private int foundStart;
        private int foundEnd;
        private boolean mark;
        /**
         * Set by typeDeleteAction when the type is to be dropped with its instructions.
         */
        private boolean deleteFlg;
        private final InstFrame owner;
        
        private TypeItem(InstFrame owner) {
            this.owner = owner;
            deleteFlg = false;
            gb = new GridBagLayout();
            setLayout(gb);
            mark = false;
        }
        
        /**
         * Arrays are sized only once: a later call with num already positive does nothing.
         */
        private void setFieldNum(int num) {
            if (this.num > 0) return;
            cnt = 0;
            this.num = num;
            msb = new JTextField[this.num];
            lsb = new JTextField[this.num];
            typ = new JTextField[this.num];
            atr = new JTextField[this.num];
            val = new JTextField[this.num];
            adr = new JTextField[this.num];
            ope = new JTextField[this.num];
            ele = new JTextField[this.num];
            reg = new JTextField[this.num];
            edt = new EditField[this.num];
        }
        
        /**
         * Adds the valid box, name and number at x 0, 1 and 2 beside the field lines; the box is
         * checked only for exactly 'true'.
         */
        private void setItem(String id, String valid) {
            vld = new JCheckBox();
            if (valid.compareTo("true") == 0) vld.setSelected(true);
            else vld.setSelected(false);
            // bothGc is a shared static, so its insets are saved, swapped to vldInsets for the box
            // and to defaultInsets for the text fields, and put back at the end.
            Insets back = InstFrame.bothGc.insets;
            InstFrame.bothGc.insets = InstFrame.vldInsets;
            addOnGrid(this, vld, gb, InstFrame.bothGc, 0, -1, 1, num, 0.0, 0.0);
            InstFrame.bothGc.insets = InstFrame.defaultInsets;
            
            this.id = id;
            nam = new JTextField(4);
            nam.setBorder(BorderFactory.createLoweredBevelBorder());
            nam.setEditable(false);
            // The name 'Instruction Type' sends a double click in mouseDivider down the type path,
            // which calls tf.init and tf.call for this row's type.
            nam.setName("Instruction Type");
            // For id 'R  #3' the name field shows 'R' and the number field '3'.
            nam.setText(owner.idToName(id));
            addOnGrid(this, nam, gb, InstFrame.bothGc, 1, -1, 1, num, 0.0, 0.0);
            
            idn = new JTextField(ID_WIDTH);
            idn.setBorder(BorderFactory.createLoweredBevelBorder());
            idn.setEditable(false);
            idn.setName("Instruction Type");
            idn.setText(owner.idToNum(id));
            addOnGrid(this, idn, gb, InstFrame.bothGc, 2, -1, 1, num, 0.0, 0.0);
            
            vld.addItemListener(owner.cDiv);
            nam.addMouseListener(owner.mDiv);
            InstFrame.bothGc.insets = back;
        }
        
        /**
         * msb is placed at x 3 and the others at x -1 (GridBagConstraints.RELATIVE), so they
         * follow one another; reg alone gets the local gc and a 0 in the span position, 0 being
         * GridBagConstraints.REMAINDER.
         */
        private void addField(String fmsb, String flsb, String ftyp, String fatr, String fval,
                              String fadr, String fope, String fele, String freg) {
            GridBagConstraints gc = new GridBagConstraints();
            msb[cnt] = new JTextField(MSB_WIDTH);
            msb[cnt].setBorder(BorderFactory.createLoweredBevelBorder());
            msb[cnt].setEditable(false);
            msb[cnt].setText(fmsb);
            // noneGc is shared, so its insets are saved and restored after the first four columns.
            Insets back = InstFrame.noneGc.insets;
            InstFrame.noneGc.insets = InstFrame.defaultInsets;
            addOnGrid(this, msb[cnt], gb, InstFrame.noneGc, 3, -1, 1, 1, 0.0, 0.0);
            
            lsb[cnt] = new JTextField(LSB_WIDTH);
            lsb[cnt].setBorder(BorderFactory.createLoweredBevelBorder());
            lsb[cnt].setEditable(false);
            lsb[cnt].setText(flsb);
            addOnGrid(this, lsb[cnt], gb, InstFrame.noneGc, -1, -1, 1, 1, 0.0, 0.0);
            
            typ[cnt] = new JTextField(FIELD_TYPE_WIDTH);
            typ[cnt].setBorder(BorderFactory.createLoweredBevelBorder());
            typ[cnt].setEditable(false);
            typ[cnt].setText(ftyp);
            addOnGrid(this, typ[cnt], gb, InstFrame.noneGc, -1, -1, 1, 1, 0.0, 0.0);
            
            atr[cnt] = new JTextField(FIELD_ATTR_WIDTH);
            atr[cnt].setBorder(BorderFactory.createLoweredBevelBorder());
            atr[cnt].setEditable(false);
            atr[cnt].setText(fatr);
            addOnGrid(this, atr[cnt], gb, InstFrame.noneGc, -1, -1, 1, 1, 0.0, 0.0);
            InstFrame.noneGc.insets = back;
            
            val[cnt] = new JTextField(VALUE_WIDTH);
            val[cnt].setBorder(BorderFactory.createLoweredBevelBorder());
            val[cnt].setEditable(false);
            val[cnt].setText(fval);
            // Only the local gc, used for reg, gets fill BOTH; val and the middle columns use
            // noneGc.
            gc.fill = GridBagConstraints.BOTH;
            addOnGrid(this, val[cnt], gb, InstFrame.noneGc, -1, -1, 1, 1, 0.0, 0.0);
            
            adr[cnt] = new JTextField(FIELD_ADDR_WIDTH);
            adr[cnt].setBorder(BorderFactory.createLoweredBevelBorder());
            adr[cnt].setEditable(false);
            adr[cnt].setText(fadr);
            addOnGrid(this, adr[cnt], gb, InstFrame.noneGc, -1, -1, 1, 1, 0.0, 0.0);
            
            ope[cnt] = new JTextField(FIELD_OPERAND_WIDTH);
            ope[cnt].setBorder(BorderFactory.createLoweredBevelBorder());
            ope[cnt].setEditable(false);
            ope[cnt].setText(fope);
            addOnGrid(this, ope[cnt], gb, InstFrame.noneGc, -1, -1, 1, 1, 0.0, 0.0);
            
            ele[cnt] = new JTextField(FIELD_ELEM_WIDTH);
            ele[cnt].setBorder(BorderFactory.createLoweredBevelBorder());
            ele[cnt].setEditable(false);
            ele[cnt].setText(fele);
            addOnGrid(this, ele[cnt], gb, InstFrame.noneGc, -1, -1, 1, 1, 0.0, 0.0);
            
            reg[cnt] = new JTextField(REG_CLASS_WIDTH);
            reg[cnt].setBorder(BorderFactory.createLoweredBevelBorder());
            reg[cnt].setEditable(false);
            reg[cnt].setText(freg);
            addOnGrid(this, reg[cnt], gb, gc, -1, -1, 0, 1, 1.0, 0.0);
            // A single click on reg makes this row current through mDiv; reg has no name, so a
            // double click there does nothing.
            reg[cnt].addMouseListener(owner.mDiv);
            
            // Links the field to the first efld entry matching its type and attribute; with no
            // match edt stays null and isEditable returns false.
            edt[cnt] = null;
            for(int i = 0; i < owner.efld.length; i++) {
                if (owner.efld[i] == null) break;
                if(owner.efld[i].checkTable(ftyp, fatr)){
                    edt[cnt] = owner.efld[i];
                    break;
                }
            }
            cnt++;
        }
        
        public String getID() { return id; }
        public boolean getValid() { return vld.isSelected(); }
        public String getType() { return nam.getText(); }
        public int getFieldCnt() { return cnt; }
        public String getMsb(int idx) { return msb[idx].getText(); }
        public String getLsb(int idx) { return lsb[idx].getText(); }
        public String getFtype(int idx) { return typ[idx].getText(); }
        public String getFattr(int idx) { return atr[idx].getText(); }
        public String getValue(int idx) { return val[idx].getText(); }
        public String getAddr(int idx) { return adr[idx].getText(); }
        public String getOpe(int idx) { return ope[idx].getText(); }
        public String getEle(int idx) { return ele[idx].getText(); }
        public String getReg(int idx) { return reg[idx].getText(); }
        public boolean isEditable(int idx) { if (edt[idx] != null) return true;
                                              else return false;
                                            }
        /**
         * Only valid when isEditable(idx) is true; otherwise edt[idx] is null.
         */
        public String getEditFtype(int idx) { return edt[idx].getType(); }
        public String getEditFattr(int idx) { return edt[idx].getAttr(); }
        public boolean getDeleteFlg() { return deleteFlg; }
        
        public void setDeleteFlg() { deleteFlg = true; }
        public void unsetDeleteFlg() { deleteFlg = false; }
        
        /**
         * Changes only the stored id; the name and number fields keep showing the old text.
         */
        public void setID(String s) { id = s; }
        public void setValid(boolean valid) { vld.setSelected(valid); }
        public void setType(String s) { nam.setText(s); }
        public void setMsb(int idx, String s) { msb[idx].setText(s); }
        public void setLsb(int idx, String s) { lsb[idx].setText(s); }
        public void setFtype(int idx, String s) { typ[idx].setText(s); }
        public void setFattr(int idx, String s) { atr[idx].setText(s); }
        public void setValue(int idx, String s) { val[idx].setText(s); }
        public void setFaddr(int idx, String s) { adr[idx].setText(s); }
        public void setFope(int idx, String s) { ope[idx].setText(s); }
        public void setFele(int idx, String s) { ele[idx].setText(s); }
        public void setFreg(int idx, String s) { reg[idx].setText(s); }
        
        /**
         * Re-runs the efld lookup after the field type or attribute has been changed with setFtype
         * or setFattr.
         */
        private void setEditable(int idx) {
            edt[idx] = null;
            for(int i = 0; i < owner.efld.length; i++) {
                if (owner.efld[i] == null) break;
                if(owner.efld[i].checkTable(getFtype(idx), getFattr(idx))){
                    edt[idx] = owner.efld[i];
                    break;
                }
            }
        }
        
        /**
         * Marks are shown by the name field's background: markColor when marked, offColor when
         * not.
         */
        private void toggleMark() {
            if(mark) unsetMark();
            else setMark();
        }
        
        private void setMark() {
            nam.setBackground(markColor);
            repaint();
            mark = true;
        }
        
        private void unsetMark() {
            nam.setBackground(owner.offColor);
            repaint();
            mark = false;
        }
        
        private boolean isMarked() { return mark; }
        
        /**
         * Making a row current paints its name curColor and clears the mark flag; unsetCurrent
         * only repaints and leaves the flag.
         */
        private void setCurrent() {
            nam.setBackground(curColor);
            repaint();
            mark = false;
        }
        
        private void unsetCurrent() {
            nam.setBackground(owner.offColor);
            repaint();
        }
        
        /**
         * Ignores location and always returns the type name; compare relies on this.
         */
        private String getStringValue(int location) {
            return nam.getText();
        }
        
        /**
         * 0 for valid, 1 for invalid, so valid rows sort first in ascending order.
         */
        private int getNumberValue(int location) {
        	if (getValid()) return 0;
        	else return 1;
        }
        
        /**
         * location 1 searches only the name field; anything else searches the value fields.
         * direction 0 scans every value field from its start.
         */
        public boolean doSearch(String searchText, int direction, int location) {
            if (location == 1) return search(nam, searchText, direction);
            if (direction == 0) {
                for (int i = 0; i < val.length; i++) {
                    if (search(val[i], searchText, direction)) return true;
                }
                return false;
            }
            // continue from the currently selected value field
            for (int i = 0; i < val.length; i++) {
                // Skips value fields until the selected one, searches it from the current
                // selection (direction 2 in search), and then the later fields from their start;
                // with no selected field it begins at the first field. If the selected field is
                // not in this row, nothing is searched.
                if (owner.selectedTf != null && val[i] != owner.selectedTf) continue;
                for (int j = i; j < val.length; j++) {
                    if (j != i) direction = 0;
                    if (search(val[j], searchText, direction)) return true;
                }
                return false;
            }
            return false;
        }
        
        /**
         * direction 2 resumes at the end of the field's selection and gives up when that is the
         * end of the text; e.g. in 'R0,R1' with selection end 1, searching 'R' finds offsets 3 to
         * 4.
         */
        public boolean search(JTextField tf, String searchText, int direction) {
            String text = tf.getText();
            int currentPos = 0;
            if (direction == 2) {
                currentPos = tf.getSelectionEnd();
                if (currentPos == text.length()) return false;
            }
            int pos = text.indexOf(searchText, currentPos);
            if (pos != -1) {
                foundTf = tf;
                foundStart = pos;
                foundEnd = pos + searchText.length();
                return true;
            }
            return false;
        }
        
        /**
         * Highlights the match and makes its field the selected one, so the next search resumes
         * after it.
         */
        public void select() {
            if (foundTf != null && foundStart >= 0 && foundEnd >= foundStart) {
                foundTf.select(foundStart, foundEnd);
                owner.setSelectedTextField(foundTf);
            }
        }
    }
    
    /**
     * Exchanging an element with itself is skipped.
     */
    private void swap(Vector v, int num1, int num2) {
        if (num1 != num2) {
            Object obj1 = v.elementAt(num1);
            Object obj2 = v.elementAt(num2);
            v.setElementAt(obj1, num2);
            v.setElementAt(obj2, num1);
        }
    }
    
    /**
     * Which layout is rebuilt depends on identity with gb1 or gb2, so pass the current gb1 to
     * rebuild pl1 and gb2 for pl2; any other layout (the exception panel's) is kept and refilled.
     * Components are re-added in vector order, which the panel-order lookups below then see.
     */
    private void redraw(GridBagLayout layout, JPanel pl, Vector v) {
        int sz = v.size();
        pl.removeAll();
        if (layout == gb1) {
            gb1 = new GridBagLayout();
            pl.setLayout(gb1);
            layout = gb1;
        }
        else if (layout == gb2) {
            gb2 = new GridBagLayout();
            pl.setLayout(gb2);
            layout = gb2;
        }
        for (int i = 0; i < sz; i++) {
            // Every row gets addGc, so it stacks in column 0 in vector order; pl.add with index i
            // keeps that position, since the panel was emptied first.
            layout.setConstraints((Component)v.elementAt(i), addGc);
            pl.add((Component)v.elementAt(i), i);
        }
        pl.validate();
        pl.repaint();
    }
    
    // scrolls vertically so that the rectangle comes into view
    public void showRectInScrollPane(ScrollPane sp, Rectangle rc) {
        // Example: viewport height 200, scrolled to 0, maximum 1000, row at y 500 with height 20:
        // the row ends below the view and 520 + 100 < 1000, so rsh = 500 + 10 - 100 = 410. A row
        // above the view within half a viewport of the top gives rsh 1, rsh of 0 or less means no
        // scroll, and the x position is always set to 1.
        int max;
        Point cp;
        Dimension d;
        int rsh = -1;
        max = sp.getVAdjustable().getMaximum();
        cp = sp.getScrollPosition();
        d = sp.getViewportSize();
        if (rc.y <= cp.y) {
            if (rc.y -  d.height / 2 <= 0) rsh = 1;
            else rsh = rc.y + rc.height - d.height / 2 ;
        }
        if (rc.y + rc.height >= cp.y + d.height) {
            if (rc.y + rc.height + d.height / 2 >= max) rsh = max - d.height ;
            else rsh = rc.y + rc.height / 2 - d.height / 2;
        }
        if (rsh > 0) sp.setScrollPosition(new Point(1, rsh) );
    }
    
    /**
     * Linear search of the type vector by exact id, null when absent; searchTypeItem does the same
     * over pl1's components, so the vector and the panel must hold the same rows.
     */
    public TypeItem searchTypeItemInVecTypeItem(String text) {
        int cc = vecTypeItem.size();
        TypeItem ti = null;
        for (int i = 0; i < cc; i++) {
            ti = (TypeItem)vecTypeItem.elementAt(i);
            if (ti.getID().compareTo(text) == 0) break;
            ti = null;
        }
        return ti;
    }
    
    /**
     * Matches name against the instruction id, not the mnemonic; null when absent.
     */
    public InstItem searchInstItemInVecInstItem(String name) {
        int cc = vecInstItem.size();
        InstItem ii = null;
        for (int i = 0; i < cc; i++) {
            ii = (InstItem)vecInstItem.elementAt(i);
            if (ii.getID().compareTo(name) == 0) break;
            ii = null;
        }
        return ii;
    }
    
    public boolean doSearch(String searchText, int gravity, int location, Vector bindVector, int targetIndex) {
        return false;
    }
    
    public void doReplace(String replaceText) {
        
    }
    
    /**
     * Forgets the resume point, so the next search starts at the top.
     */
    public void clearSearchSettings() {
        selectedTf = null;
        selectedPl = null;
    }
    
    /**
     * direction 1 searches names, type names first and then mnemonics; any other direction
     * searches type value fields only. targetIndex 2 continues from the current selection, any
     * other value starts at the top.
     */
    public boolean doSearch(String searchText, int gravity, int location, Vector bindVector, int targetIndex, int direction) {
        if (searchText == null || searchText.equals("")) return false;
        if (direction == 1) {
            if (targetIndex == 2) {
                // A selection in the instruction panel resumes among instructions; a selection in
                // a type name resumes among types and then searches instructions from the top.
                if (selectedPl != null && selectedPl != pl1) {
                    if (doSearchInstItemArray(searchText, 2, location, direction)) return true;
                }
                else {
                    for (int i = 0; i < vecTypeItem.size(); i++) {
                        if (vecTypeItem.elementAt(i) == null) break;
                        if (((TypeItem)vecTypeItem.elementAt(i)).nam == selectedTf) {
                            if (doSearchTypeItemArray(searchText, 2, location, direction)) return true;
                            if (doSearchInstItemArray(searchText, 0, location, direction)) return true;
                            return false;
                        }
                    }
                    if (doSearchTypeItemArray(searchText, 0, location, direction)) return true;
                    if (doSearchInstItemArray(searchText, 0, location, direction)) return true;
                }
            }
            else {
                if (doSearchTypeItemArray(searchText, 0, location, direction)) return true;
                if (doSearchInstItemArray(searchText, 0, location, direction)) return true;
            }
        }
        else {
            // For value searches a selection outside pl1 or in a type name restarts at the first
            // type; otherwise the search resumes in the selected value field, or starts at the top
            // when nothing is selected.
            if (targetIndex == 2) {
                if (selectedPl != null && selectedPl != pl1) {
                    if (doSearchTypeItemArray(searchText, 0, location, direction)) return true;
                }
                else {
                    for (int i = 0; i < vecTypeItem.size(); i++) {
                        if (vecTypeItem.elementAt(i) == null) break;
                        if (((TypeItem)vecTypeItem.elementAt(i)).nam == selectedTf) {
                            if (doSearchTypeItemArray(searchText, 0, location, direction)) return true;
                            return false;
                        }
                    }
                    if (doSearchTypeItemArray(searchText, selectedTf == null ? 0 : 2, location, direction)) return true;
                }
            }
            else {
                if (doSearchTypeItemArray(searchText, 0, location, direction)) return true;
            }
        }
        return false;
    }
    
    /**
     * The field's parent is its row and the row's parent the list panel, pl1 or pl2, which
     * doSearch compares against pl1.
     */
    public void setSelectedTextField(JTextField selectedTf) {
        this.selectedTf = selectedTf;
        selectedPl = (JPanel)this.selectedTf.getParent().getParent();
    }
    
    /**
     * direction 1 looks for the row whose name field is selected, any other direction for the row
     * owning the selected value field; -1 when none.
     */
    private int getCurrentTypeItemIndex(int direction) {
        if (direction == 1) {
            for (int i = 0; i < vecTypeItem.size(); i++) {
                if (vecTypeItem.elementAt(i) == null) break;
                if (((TypeItem)vecTypeItem.elementAt(i)).nam == selectedTf) {
                    return i;
                }
            }
        }
        else {
            for (int i = 0; i < vecTypeItem.size(); i++) {
                if (vecTypeItem.elementAt(i) == null) break;
                for (int j = 0; j < ((TypeItem)vecTypeItem.elementAt(i)).val.length; j++) {
                    if (((TypeItem)vecTypeItem.elementAt(i)).val[j] == selectedTf) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }
    
    /**
     * gravity 0 starts at the first row. Otherwise the current row is searched first from the
     * selection onward, then the following rows from their start. On a hit the old field's caret
     * goes to 0 to drop its highlight before select makes the new field the selected one, and sp1
     * scrolls to the row.
     */
    private boolean doSearchTypeItemArray(String searchText, int gravity, int location, int direction) {
        int startPos;
        if (gravity == 0) {
            startPos = 0;
        }
        else {
            startPos = getCurrentTypeItemIndex(direction);
            if (startPos == -1) return false;
            if (((TypeItem)vecTypeItem.elementAt(startPos)).doSearch(searchText, 2, direction)) {
                if (selectedTf != null) selectedTf.setCaretPosition(0);
                ((TypeItem)vecTypeItem.elementAt(startPos)).select();
                showRectInScrollPane(sp1, ((TypeItem)vecTypeItem.elementAt(startPos)).getBounds());
                return true;
            }
            startPos++;
        }
        for (int i = startPos; i < vecTypeItem.size(); i++) {
            if (vecTypeItem.elementAt(i) == null) break;
            if (((TypeItem)vecTypeItem.elementAt(i)).doSearch(searchText, 0, direction)) {
                if (selectedTf != null) selectedTf.setCaretPosition(0);
                ((TypeItem)vecTypeItem.elementAt(i)).select();
                showRectInScrollPane(sp1, ((TypeItem)vecTypeItem.elementAt(i)).getBounds());
                return true;
            }
        }
        return false;
    }
    
    /**
     * Only instruction name fields can hold a search position.
     */
    private int getCurrentInstItemIndex() {
        for (int i = 0; i < vecInstItem.size(); i++) {
            if (vecInstItem.elementAt(i) == null) break;
            if (((InstItem)vecInstItem.elementAt(i)).nam == selectedTf) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Same resume rules as doSearchTypeItemArray, over instruction mnemonics and scrolling sp2.
     */
    private boolean doSearchInstItemArray(String searchText, int gravity, int location, int direction) {
        int startPos;
        if (gravity == 0) {
            startPos = 0;
        }
        else {
            startPos = getCurrentInstItemIndex();
            if (startPos == -1) return false;
            if (((InstItem)vecInstItem.elementAt(startPos)).doSearch(searchText, 2, direction)) {
                if (selectedTf != null) selectedTf.setCaretPosition(0);
                ((InstItem)vecInstItem.elementAt(startPos)).select();
                showRectInScrollPane(sp2, ((InstItem)vecInstItem.elementAt(startPos)).getBounds());
                return true;
            }
            startPos++;
        }
        for (int i = startPos; i < vecInstItem.size(); i++) {
            if (vecInstItem.elementAt(i) == null) break;
            if (((InstItem)vecInstItem.elementAt(i)).doSearch(searchText, 0, direction)) {
                if (selectedTf != null) selectedTf.setCaretPosition(0);
                ((InstItem)vecInstItem.elementAt(i)).select();
                showRectInScrollPane(sp2, ((InstItem)vecInstItem.elementAt(i)).getBounds());
                return true;
            }
        }
        return false;
    }
    
    /**
     * Ids in pl1's component order; every component is cast to TypeItem.
     */
    public String[] getTypeList() {
        Component[] ct = pl1.getComponents();
        int cc = pl1.getComponentCount();
        String[] strArr = new String[cc];
        for (int i = 0; i < cc; i++) {
            strArr[i] = ((TypeItem)ct[i]).getID();
        }
        return strArr;
    }
    
    public TypeItem[] getTypeItemList() {
        Component[] ct = pl1.getComponents();
        int cc = pl1.getComponentCount();
        TypeItem[] tiArr = new TypeItem[cc];
        for (int i = 0; i < cc; i++) {
            tiArr[i] = (TypeItem)ct[i];
        }
        return tiArr;
    }
    
    public TypeItem searchTypeItem(String text) {
        TypeItem ti = null;
        Component[] ct = pl1.getComponents();
        int cc = pl1.getComponentCount();
        for (int i = 0; i < cc; i++) {
            ti = (TypeItem)ct[i];
            if (ti.getID().compareTo(text) == 0) break;
            ti = null;
        }
        return ti;
    }

  /**
   * Builds a type row in the required order, forces it invalid when another valid type already has
   * the same name, then adds or replaces it.
   */
  public void setTypeItem(String s, String valid, int n, String[] msb, String[] lsb, String[] ftyp, String[] fattr, String[] value, String[] amode, String[] opname, String[] element, String[] regclass)
  {
    TypeItem t = new TypeItem(this);
    t.setFieldNum(n);
    for(int i = 0; i < n; i++)
      t.addField(msb[i], lsb[i], ftyp[i], fattr[i], value[i], amode[i], opname[i], element[i], regclass[i]);
    t.setItem(s, valid);
    if (getValidType(t.getID()) != null) t.vld.setSelected(false);
    setTypeItem(s, t);
  }

  /**
   * A row with the same id is replaced at its index in the vector and the panel is rebuilt; a new
   * id is appended to both the vector and pl1, keeping their order the same.
   */
  public void setTypeItem(String s, TypeItem t)
  {
    TypeItem t_ = searchTypeItemInVecTypeItem(s);
    if(t_ != null)
    {
      JOptionPane.showMessageDialog(this,"overwrite!!");
      // overwrite
      int i = vecTypeItem.indexOf(t_);
      vecTypeItem.setElementAt(t,i);
      redraw(gb1,pl1,vecTypeItem);
      sp1.validate();
    }
    else
    {
      addSortItem(t, 0);
      gb1.setConstraints(t,addGc);
      pl1.add(t);
      sp1.validate();
    }
  }

  /**
   * Returns the first valid row in pl1 with the same name as the given id but a different id, or
   * null; e.g. with 'R  #1' valid, getValidType('R  #2') returns it, while getValidType('R  #1')
   * skips that row as itself.
   */
  public TypeItem getValidType(String name)
  {
    TypeItem r = null;
    String type = idToName(name);
    TypeItem[] t_ = getTypeItemList();
    for (int i=0; i< t_.length; i++)
    {
      if (t_[i] == null) break;
      if(t_[i].getValid() && t_[i].getID().compareTo(name) != 0)
        if (t_[i].getType().compareTo(type) == 0)
        { r = t_[i]; break; }
    }
    return r;
  }

  /**
   * Numbers a new id one past the highest number already used with that name, starting at 1; e.g.
   * with 'R  #1' and 'R  #4' present it returns 'R  #5'.
   */
  public String newTypeID(String type)
  {
    int n = 1;
    String[] typlist = getTypeList();
    for (int i = 0; i < typlist.length; i++)
    {
      if(idToName(typlist[i]).compareTo(type) == 0)
        if(new Integer(idToNum(typlist[i])).intValue() >= n)
          n = new Integer(idToNum(typlist[i])).intValue() + 1;
    }
    String id = new String();
    id = type + "  #" + String.valueOf(n);
    return id;
  }

  /**
   * The text before the first '  #'; the id must contain that separator, or substring is given -1
   * and throws.
   */
  public String idToName(String id)
  {
    int length = id.indexOf("  #");
    return id.substring(0,length);
  }

  /**
   * The text after the first '  #'.
   */
  public String idToNum(String id)
  {
    String n_ = "  #";
    int idx = id.indexOf(n_);
    return id.substring(idx + n_.length());
  }

  /**
   * True when some efld entry has the given field type and attribute; the scan stops at the first
   * null entry.
   */
  public boolean isEditableField(String name, String regType) {
    for(int i = 0; i< efld.length; i++)
      {
        if(efld[i] == null) break;
        if(efld[i].checkTable(name, regType) == true) return true;
      }
    return false;
  }

  // Instruction class
  public static class InstItem extends JPanel
  {
    /**
     * One instruction row: valid box, mnemonic, type name and number, a bit-field drawing and the
     * format. val holds one value per field of the type, taken from the type except for editable
     * fields.
     */
    private String id;
    private JCheckBox vld;
    private JTextField nam;
    private String typeId;
    private JTextField ins;
    private JTextField idn;
    private JTextField fmt;
    private String[] val;
    private int cnt;
    private TypeItem typ;
    private GridBagLayout gb;
    private JTextField foundTf;
    private int foundStart;
    private int foundEnd;
    private boolean mark;
    /**
     * Numeric instruction id kept across edits and saved as Id.
     */
    private int instId;
    private boolean deleteFlg;
    private final InstFrame outer;

    private InstItem(InstFrame outer)
    {
      super();
      this.outer = outer;
      deleteFlg = false;
      gb = new GridBagLayout();
      this.setLayout(gb);
      mark = false;
    }

    /**
     * The type with id typeId1 must already be in pl1, since its field list is read here. val1 is
     * indexed by field position: with fields 0 to 2 and only field 1 editable, val becomes {type
     * value 0, val1[1], type value 2}.
     */
    private void setItem(String id1, String vld1, String typeId1, String[] val1, String fmt1, int instId1)
    {
      instId = instId1;
      vld = new JCheckBox();
      if(vld1.compareTo("true") == 0) vld.setSelected(true);
      else vld.setSelected(false);
      // bothGc is shared, so its insets and ipadx are saved and restored around this method.
      Insets insets_ = bothGc.insets;
      bothGc.insets = vldInsets;
      addOnGrid(this,vld,gb,bothGc,0,-1,1,1,0.0,0.0);
      bothGc.insets = defaultInsets;

      id = id1;
      nam = new JTextField(7);
      nam.setBorder(BorderFactory.createLoweredBevelBorder());
      nam.setEditable(false);
      nam.setName("Mnemonic");
      nam.setText(outer.idToName(id1));
      addOnGrid(this,nam,gb,bothGc,-1,-1,1,1,0.0,0.0);

      typeId = typeId1;
      ins = new JTextField(4);
      ins.setBorder(BorderFactory.createLoweredBevelBorder());
      ins.setEditable(false);
      ins.setName("Instruction Type");
      ins.setText(outer.idToName(typeId1));
      addOnGrid(this,ins,gb,bothGc,-1,-1,1,1,0.0,0.0);

      idn = new JTextField(ID_WIDTH);
      idn.setBorder(BorderFactory.createLoweredBevelBorder());
      idn.setEditable(false);
      idn.setName("Instruction Type");
      idn.setText(outer.idToNum(typeId1));
      addOnGrid(this,idn,gb,bothGc,-1,-1,1,1,0.0,0.0);

      TypeItem t = outer.searchTypeItem(typeId1);
      typ = t;

      InstBitDraw ibd = new InstBitDraw();
      ibd.setFieldnum(t.getFieldCnt());
      val = new String[t.getFieldCnt()];
      for (cnt = 0; cnt < t.getFieldCnt(); cnt++)
      {
        String msb = t.getMsb(cnt);
        String lsb = t.getLsb(cnt);
        String ftype  = t.getFtype(cnt);
        String fattr  = t.getFattr(cnt);
        String value  = t.getValue(cnt);
        if (t.isEditable(cnt))
        {
          ftype = t.getEditFtype(cnt);
          fattr = t.getEditFattr(cnt);
          value = val1[cnt];
        }
        ibd.setData(msb, lsb, value, cnt);
        val[cnt] = value;
      }
      // The drawing gets its own size plus 10 as padding and the format field its size minus 100;
      // the saved ipadx is restored at the end.
      int ipadx = bothGc.ipadx;
      bothGc.ipadx = ibd.getDrawsize() + 10;
      addOnGrid(this, ibd, gb, bothGc, -1, -1, 1, 1, 0, 0);
      bothGc.ipadx = ibd.getDrawsize() - 100;

      fmt = new JTextField(2);
      fmt.setBorder(BorderFactory.createLoweredBevelBorder());
      fmt.setEditable(false);
      fmt.setName("Format");
      fmt.setText(fmt1);
      addOnGrid(this, fmt, gb, bothGc, -1, -1, 1, 1, 1, 0);

      // nam is named Mnemonic and ins Instruction Type, so mouseDivider can tell a mnemonic click
      // from a type click on the same row.
      vld.addItemListener(outer.cDiv);
      nam.addMouseListener(outer.mDiv);
      ins.addMouseListener(outer.mDiv);
      bothGc.insets = insets_;
      bothGc.ipadx = ipadx;
    }
    private void toggleMark()
    {
      if(mark)
        unsetMark();
      else
        setMark();
    }
    private void setMark()
    {
      nam.setBackground(SubFrame.markColor);
      repaint();
      mark = true;
    }
    private void unsetMark()
    {
      nam.setBackground(outer.offColor);
      repaint();
      mark = false;
    }
    private boolean isMarked()
    {
      return mark;
    }
    private void setCurrent()
    {
      nam.setBackground(SubFrame.curColor);
      repaint();
      mark = false;
    }
    private void unsetCurrent()
    {
      nam.setBackground(outer.offColor);
      repaint();
    }
    public void setDeleteFlg()
    {
      deleteFlg = true;
    }
    public void unsetDeleteFlg()
    {
      deleteFlg = false;
    }
    public boolean getDeleteFlg()
    {
      return deleteFlg;
    }
    public String getID(){ return id; }
    public boolean getValid(){ return vld.isSelected(); }
    public String getInst(){ return nam.getText(); }
    public int getFieldCnt(){ return cnt; }
    public String getType(){ return ins.getText(); }
    public String getTypeID(){ return typeId; }
    public TypeItem getTypeItem(){ return typ;}
    public String getInstIdStr(){ return Integer.toString(instId); }
    public int getInstId(){ return instId; }

    /**
     * Returns a copy, so callers cannot change this row's values.
     */
    public String[] getField()
    {
      String[] ret = new String[val.length];
      System.arraycopy(val,0,ret,0,val.length);
      return ret;
    }
    /**
     * 1 (NAME) gives the mnemonic; any other value gives the type name.
     */
    public String getStringValue(int i)
    {
      String ret;
      if(i == 1)
        ret = nam.getText();
      else
        ret = ins.getText();
      return ret;
    }
    public int getNumberValue(int i)
    {
      int ret;
      if(getValid())
        ret = 0;
      else
        ret = 1;
      return ret;
    }
    public String getInstFormat()
    {
      return fmt.getText();
    }
    /**
     * Only the mnemonic is searched; searchTarget is passed on as the mode, so 2 resumes after the
     * selection and 0 starts at the beginning.
     */
    public boolean doSearch(String searchWord, int searchTarget, int searchMode)
    {
      return search(nam, searchWord, searchTarget);
    }
    public boolean search(JTextField tf, String searchWord, int searchMode)
    {
      boolean result = false;
      String str = tf.getText();
      int start;
      if(searchMode == 2)
      {
        start = tf.getSelectionEnd();
        if(start == str.length()) return result;
      }
      else
      {
        start = 0;
      }
      int end =  str.indexOf(searchWord, start);
      if(end != -1)
      {
        foundTf = tf;
        foundStart = end;
        foundEnd = end + searchWord.length();
        result = true;
      }
      return result;
    }
    public void select()
    {
      if(foundTf != null && foundStart >= 0 && foundEnd >= foundStart)
      {
        foundTf.select(foundStart, foundEnd);
        outer.setSelectedTextField(foundTf);
      }
    }
  } // End of InstItem class

  /**
   * Ids in pl2's component order; every component is cast to InstItem.
   */
  public String[] getInstList()
  {
    Component[] a = pl2.getComponents();
    int i0 = pl2.getComponentCount();
    String[] data = new String[i0];
    for(int i = 0; i < i0; i++)
    {
      data[i] = ((InstItem)a[i]).getID(); //Convert JPanel to InstItem
    }
    return data;
  }

  public InstItem searchInstItem(String n_)
  {
    InstItem t = null;
    Component[] a = pl2.getComponents();
    int i0 = pl2.getComponentCount();
    for (int i = 0; i < i0; i++)
    {
      if(((InstItem)a[i]).getID().compareTo(n_) == 0)
      {
        t = (InstItem)a[i];
        break;
      }
    }
    return t;
  }

  /**
   * Builds the row and then clears its valid box when its type is invalid, when another valid
   * instruction has the same mnemonic, or when a valid row has no format, the last with a message.
   */
  public void setInstItem(String s, String vld, String typ, String[] val, String fmt, int instId)
  {
    InstItem t = new InstItem(this);
    t.setItem(s, vld, typ,  val, fmt, instId);
    TypeItem t_ = searchTypeItemInVecTypeItem(t.getTypeID());
    // vld is the String argument here; the check box is t.vld.
    if(vld.compareTo("true") == 0 && t_.getValid() != true)
      t.vld.setSelected(false);

    if (getValidInst(t.getID()) != null)
      t.vld.setSelected(false);
    if (t.getValid() && (fmt == null || fmt.length() == 0))
    {
      String tmp = new String();
      tmp = t.getInst();
      JOptionPane.showMessageDialog(this,"A format is empty at Instruction Field Declaration.\nName is "+tmp);
      t.vld.setSelected(false);
    }
    setInstItem(s, t);
  }

  /**
   * Same replace-or-append rule as setTypeItem(String, TypeItem), over pl2 and vecInstItem.
   */
  public void setInstItem(String s, InstItem t)
  {
    InstItem t_ = searchInstItem(s);
    if(t_ != null)
    {
      JOptionPane.showMessageDialog(this,"overwrite!!");
      // overwrite
      int i = vecInstItem.indexOf(t_);
      vecInstItem.setElementAt(t,i);
      redraw(gb2,pl2,vecInstItem);
      t.repaint();
    }
    else
    {
      addSortItem(t, 1);
      gb2.setConstraints(t,addInstGc);
      pl2.add(t);
      sp2.validate();
    }
  }

  /**
   * fieldMap maps each new field to an old field index; fieldMap = {1, -1} makes field 0 the old field 1 and
   * field 1 the type default. fieldMap must have at least as many entries as the type has fields.
   */
  public void resetInstItem(String typeId, Integer[] fieldMap)
  {
    InstItem t = null;
    int i0 = vecInstItem.size();
    // Each instruction of the type is rebuilt as a new row from the type's current fields, keeping
    // its id, valid state, format and instId, and put at the same vector index; pl2 is redrawn
    // once at the end. The checks of setInstItem are not run.
    for(int i = 0; i < i0; i++)
    {
      t = (InstItem)vecInstItem.elementAt(i);
      String id = t.getTypeID();
      if(typeId.compareTo(id) == 0)
      {
        InstItem t1 = new InstItem(this);
        t = (InstItem)vecInstItem.elementAt(i);

        TypeItem ti = searchTypeItemInVecTypeItem(typeId);
        int i1 = ti.getFieldCnt();
        String[] val_ = new String[i1];
        // val is in the old field order, so k indexes the old layout.
        String[] val = t.getField();
        for(int j = 0; j < i1; j++)
        {
          // a negative index takes the type's default value
          int k = fieldMap[j];
          if(k < 0) val_[j] = ti.getValue(j);
          else val_[j] = val[k];
        }

        String fmt = t.getInstFormat();
        t1.setItem(t.getID(),String.valueOf(t.getValid()),typeId, val_, fmt, t.getInstId());
        int j = vecInstItem.indexOf(t);
        vecInstItem.setElementAt(t1,j);
      }
    }
    redraw(gb2,pl2,vecInstItem);
  }

  // get InstItem Component
  public InstItem[] getInstItemList()
  {
    Component[] a = pl2.getComponents();
    int i0 = pl2.getComponentCount();
    InstItem[] data = new InstItem[i0];
    for(int i = 0; i < i0; i++)
    {
      data[i] = (InstItem)a[i]; //Convert JPanel to InstItem
    }
    return data;
  }

  /**
   * Instructions whose type id equals instName, in pl2 order, returned in an array of exactly that
   * length.
   */
  public InstItem[] getRefInstItemList(String instName)
  {
    Component[] a = pl2.getComponents();
    int i0 = pl2.getComponentCount();
    InstItem[] data_ = new InstItem[i0];
    int j = 0;
    for(int i = 0; i < i0; i++)
    {
      InstItem t = (InstItem)a[i];
      if (t.getTypeID().compareTo(instName) == 0)
      {
        data_[j] = (InstItem)a[i];
        j++;
      }
    }
    InstItem[] data = new InstItem[j];
    System.arraycopy(data_,0,data,0,j);
    return data;
  }

  /**
   * Like getRefInstItemList but only rows whose valid box is checked.
   */
  public InstItem[] getRefValInstItemList(String instName)
  {
    Component[] a = pl2.getComponents();
    int i0 = pl2.getComponentCount();
    InstItem[] data_ = new InstItem[i0];
    int j = 0;
    for(int i = 0; i < i0; i++)
    {
      InstItem t = (InstItem)a[i];
      if (t.getTypeID().compareTo(instName) == 0)
        if (t.vld.isSelected())
        {
          data_[j] = (InstItem)a[i];
          j++;
        }
    }
    InstItem[] data = new InstItem[j];
    System.arraycopy(data_,0,data,0,j);
    return data;
  }

  /**
   * Mnemonic counterpart of getValidType: the first other valid instruction with the same
   * mnemonic, or null.
   */
  public InstItem getValidInst(String name)
  {
    InstItem r = null;
    String mne = idToName(name);
    InstItem[] i_ = getInstItemList();
    for (int i=0; i< i_.length; i++)
    {
      if (i_[i] == null) break;
      if(i_[i].getValid() && i_[i].getID().compareTo(name) != 0)
        if (i_[i].getInst().compareTo(mne) == 0)
        { r = i_[i]; break; }
    }
    return r;
  }

  /**
   * Same numbering as newTypeID, over instruction ids.
   */
  public String newInstID(String mnem)
  {
    int n = 1;
    String[] instlist = getInstList();
    for (int i = 0; i < instlist.length; i++)
    {
      if(idToName(instlist[i]).compareTo(mnem) == 0)
        if(new Integer(idToNum(instlist[i])).intValue() >= n)
          n = new Integer(idToNum(instlist[i])).intValue() + 1;
    }
    String id = new String();
    id = mnem + "  #" + String.valueOf(n);
    return id;
  }

    /**
     * One interrupt row in epl2: valid box, name, and three property panels for type, condition
     * and mask. The condition panel holds condpl lines of port and active value. Building reads
     * instFrame.portname and maskname, so setData fills them first.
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
	/**
	 * Layout of conitem; ExptCondItem adds its components through it.
	 */
	GridBagLayout        condgb;
	/**
	 * condcnt counts condition lines built so far; each ExptCondItem constructor increments it, so
	 * condpl[condcnt] is the next free slot.
	 */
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
	/**
	 * Each row keeps its own mark colour and plain background, separate from the frame's.
	 */
	private Color        markColor;
	private Color        offColor;
	private JTextField   condition;

	// owning frame
	private final InstFrame instFrame;
	
	/**
	 * One condition line: valid box, port combo and active value. Its components go straight into
	 * the owning row's conitem panel, one grid row per line, not into this panel.
	 */
	private static class ExptCondItem extends JPanel {
	    private JComboBox     pnbox;
	    private JCheckBox     vcheck;
	    private JTextField    vtxt;
	    int                   i;
	    // owning exception item
	    private final ExptItem exptItem;
	    
	    private ExptCondItem(final ExptItem exptItem)
	    {
		this.exptItem = exptItem;

		GridBagConstraints gbc = new GridBagConstraints();

		vcheck = new JCheckBox();

		pnbox = new JComboBox();
		pnbox.setName("PortName");
		pnbox.addItem("Unselected");

		// Port choices are the portname entries present when the line is built, after
		// 'Unselected'.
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
		
		// Listeners are inner objects of the owning row, so they act on its condpl array.
		CondValidDivider condVDiv    = exptItem.new CondValidDivider();
		vcheck.addItemListener(condVDiv);
	    
		//key
		CondKeyDivider condKDiv 
		    = exptItem.new CondKeyDivider(); //Inner Class
		vtxt.addKeyListener(condKDiv);

		// refresh the condition panel
		exptItem.conitem.setVisible(false);
		exptItem.conitem.setVisible(true);

		// Callers write condpl[condcnt] = new ExptCondItem(...); Java evaluates the index before
		// the constructor, so the line lands in the old free slot and condcnt then points past it.
		exptItem.condcnt++;
	    }
	    
	    /**
	     * First appends the next empty line at condpl[condcnt], so an empty line follows the
	     * loaded ones, then fills this line.
	     */
	    private void setCondItem(String valid, String pname, String value){
		boolean flg = false;
	    	
		exptItem.condpl[exptItem.condcnt] = new ExptCondItem(exptItem);
		
		for(i=0; i<exptItem.instFrame.portname.length; i++){
		    if(pname.equals(exptItem.instFrame.portname[i])){
			flg = true;
		    }
		}
		// A port missing from portname is still added to this combo so it can be shown, but the
		// line is loaded unchecked with a message.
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
	     * Serialises a chosen line as port{valid{..}active_value{..}}, e.g.
	     * irq{valid{true}active_value{3}}; a line left at Unselected gives an empty string and
	     * adds nothing to the saved text.
	     */
	    private String      getCondItem() 
	    {
		String pname   = PeasDB.checkDBform(getCondPortName());
		String valid   = PeasDB.checkDBform(getCondValid());
		String value   = PeasDB.checkDBform(getActValue());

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
	 * Enter in an active value field adds a condition line when CondLineCheck allows it.
	 */
	private class CondKeyDivider implements KeyListener
	{
	    public void keyPressed(KeyEvent kev) {
		if(KeyEvent.getKeyText(kev.getKeyCode()).equals(KeyEvent.getKeyText(KeyEvent.VK_ENTER))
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
	 * Finds the line whose box fired. Checking it runs CondValidCheck and locks port and value on
	 * success; on failure CondValidCheck unchecks the box, which fires this listener again and
	 * re-enables both.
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
	 * Refuses a new line while the last line's value is empty or when MAX_EXPT_COND lines exist;
	 * the empty check comes first.
	 */
	private boolean CondLineCheck(){
	    if(condpl[condcnt-1].vtxt.getText().equals("")){
		JOptionPane.showMessageDialog(this, "There is already last empty line.");
		return(false);
	    }
	    if(condcnt == MAX_EXPT_COND){
		JOptionPane.showMessageDialog(this, "Maximum count of Port is 10.");
		return(false);
	    }
	    return(true);
	}

	/**
	 * Rejects and unchecks the line, with a message, when another checked line uses the same port,
	 * when the port is not in portname, when it is Unselected, when the value is empty, or when
	 * the value is not a whole number ('-3' passes, '0x1' does not).
	 */
	private boolean CondValidCheck(int i){
	    String portname;
	    boolean flg = false;		
	    portname = (String)condpl[i].pnbox.getSelectedItem();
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

	/**
	 * Builds the three property panels the constructor lays out: typpnl with the type combo,
	 * conpnl with the condition type combo and the conitem table (header plus first line), and
	 * maskpnl with maskable, register, position and value. condpl is allocated here, so condcnt is
	 * 1 afterwards.
	 */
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
	    // Starts disabled; selectDivider enables it when the type becomes Internal.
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

	    condpl = new ExptCondItem[MAX_EXPT_COND];
	    // The index is read before the constructor raises condcnt, so the first line lands in slot
	    // 0.
	    condpl[condcnt]= new ExptCondItem(this);

	    GridBagConstraints conbc = new GridBagConstraints();
	    // This local condgb lays out conpnl and hides the field of the same name, which stays
	    // conitem's layout for ExptCondItem.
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

	    // The ButtonGroup keeps Yes and No exclusive; neither is chosen until setItem picks one.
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

	    // Register choices are the non-null maskname entries at build time.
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
	 * ExptProperty runs first because it creates the panels placed below; offColor is captured
	 * before any marking.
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
	    offColor = getBackground();			       
	    
	    GridBagConstraints gbc = new GridBagConstraints();
	    gbc.fill = GridBagConstraints.NONE;
	    gbc.anchor = GridBagConstraints.NORTHWEST;
	    
	    gbc.weightx = 1.0;
	    
	    ExptProperty();
	    
	    valid = new JCheckBox();
	    gbc.insets = new Insets(2,20,2,2);
	    // Valid box at x 0, the name next to it, and the three property panels at x 2 on rows 1 to
	    // 3.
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
	    
	    // Each row gets its own changeDivider and selectDivider objects; they still share the
	    // frame's shelled flag and exptpl array.
	    changeDivider valDiv    = instFrame.new changeDivider(); //Inner Class
	    valid.addItemListener(valDiv);
	
	    //radio
	    selectDivider selDiv    = instFrame.new selectDivider(); //Inner Class
	    yes.addItemListener(selDiv);

	    selectDivider ctypDiv    = instFrame.new selectDivider(); //Inner Class
	    type.addItemListener(ctypDiv);

	    //key
	    keyDivider keyDiv = instFrame.new keyDivider();
	    // Enter in the name field adds a new row only when this is the last row's field, see
	    // setLast.
	    name.addKeyListener(keyDiv);;

	    // exptMouseDivider only acts when the event source is the row panel itself, so clicks on
	    // name or cycle have no effect there.
	    exptMouseDivider emDiv = instFrame.new exptMouseDivider(); //Inner Class
	    addMouseListener(emDiv);
	    name.addMouseListener(emDiv);
	    cycle.addMouseListener(emDiv);
	}
	
	/**
	 * Makes this row's name field the one keyDivider and newLalAction check, so new rows are added
	 * only from the last row.
	 */
	private void  setLast(){

	    instFrame.lst = name;
	}
	
	/**
	 * A checked row gets a locked name; an unchecked row keeps whatever editability the name field
	 * had.
	 */
	private void  setItem(String valid,
			      String name,
			      String cycle,
			      String type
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
	 * Used by setData, addLastItem and the placeholder row. Selecting valid fires the row's
	 * changeDivider; valid is set before the type and maskable choices, whose listeners act only
	 * on unchecked rows.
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

	    // A mask register missing from maskname, other than Unselected, is reported, and the row
	    // loads unchecked with maskable set to No.
	    for(int i=0; i<instFrame.maskname.length; i++){		
		if(mkrname.equals(instFrame.maskname[i])){
		    flg = true;
		}
	    }
	    if(flg == false && !mkrname.equals("Unselected")){
		JOptionPane.showMessageDialog(this, mkrname + " is not defined in Resource Declaration.");
		mask = "false";
		this.valid.setSelected(false);
	    }
	    
	    //mask
	    this.rnbox.setSelectedItem(mkrname);
	    this.postxt.setText(position);
	    this.rvtxt.setText(value);
	    // Choosing Yes fires selectDivider, which enables or disables the mask inputs of an
	    // unchecked row.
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
	 * Concatenation of the first condcnt lines' serialised forms; Unselected lines add nothing.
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
	 * 'YES' when the Yes button is chosen, otherwise 'NO'; registData saves this as maskable.
	 */
	private String      getMaskableYes()
	{
	    if (yes.isSelected()){
		return("YES");
	    }else{
		return("NO");
	    }
	}
	
	/**
	 * Answers whether No is chosen: 'YES' when the No button is selected.
	 */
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
	 * Resets the background only while it is still markColor.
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
	 * Current state paints only the name field and clears the mark flag.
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

    /**
     * The Complete box is handled before the shelled guard. For other boxes the parent's class
     * name tells a type, instruction or exception row apart.
     */
    private class changeDivider implements ItemListener {
	public void itemStateChanged(ItemEvent event) {
	    Object aEv = event.getSource();
	    
	    if( aEv == cmp ) {
		completeAction( event );
		return;
	    }

	    if( shelled ) return;
	    shelled = true;
	    
	    JCheckBox cbox;
	    InstItem iItm;
	    TypeItem tItm, va_tItm;
	    String str;
	    // Nested class names end with the simple name, e.g. peas3.InstFrame$TypeItem, so endsWith
	    // picks the row kind.
	    String obj = ((Component)aEv).getParent().getClass().getName();
	    
	    if( obj.endsWith("TypeItem") ) {
		cbox = (JCheckBox)aEv;
		tItm = (TypeItem)((Component)aEv).getParent();
		if( cbox.isSelected() ) {
		    // Validating a type: a valid type with the same name
		    // is invalidated together with the instructions referring to it.
		    va_tItm = getValidType(tItm.getID());
		    // OK invalidates the other type and its instructions; Cancel unchecks this box again.
		    // The setSelected calls here fire this listener, but shelled makes those nested events
		    // return, so the instructions are unchecked explicitly.
		    if( va_tItm != null ) {
			obj = "There is valid Instruction Type '" + va_tItm.getID() +
			    "' which has same name.\n" +
			    "If you press OK, Invalidate Instruction Type and all instruction refer to it.\n" + 
			    "Continue this process ?";
			int intApv = JOptionPane.showConfirmDialog(InstFrame.this, obj,
								   "InstType CheckBox Confirm",
								   JOptionPane.OK_CANCEL_OPTION);
			// Closing the dialog without a choice counts as Cancel.
			if( intApv == JOptionPane.OK_OPTION ) {
			    va_tItm.vld.setSelected(false);
			    InstItem li[] = getRefInstItemList(va_tItm.getID());
			    for(int i = 0;i < li.length;i++)
				li[i].vld.setSelected(false);
			} else {
			    cbox.setSelected(false);
			    shelled = false;
			    return;
			}
		    }
		} else {
		    // Invalidating a type: its valid instructions become invalid too.
		    InstItem intiVia[] = getRefValInstItemList(tItm.getID());
		    // Only when some valid instruction uses the type: the message lists up to eleven ids,
		    // OK unchecks them all, and Cancel checks the type box again.
		    if( intiVia.length > 0 ) {
			str = "Following instructions with Type<" + tItm.getID()+ ">" +
			    " will be Invalid\n";
			for( int itr = 0;itr < intiVia.length;itr++ ) {
			    if( itr > MAX_NUM_IN_ERROR ) {
				str += "  ... and more\n";
				break;
			    }
			    str += "        " + intiVia[itr].getID() + "\n";
			}
			str += "\nContinue this process ?";
			int intApv = JOptionPane.showConfirmDialog(InstFrame.this, str,
								   "InstType CheckBox Confirm",
								   JOptionPane.OK_CANCEL_OPTION);
			if( intApv == JOptionPane.OK_OPTION ) {
			    for( int itr = 0;itr < intiVia.length;itr++ )
				intiVia[itr].vld.setSelected(false);
			} else {
			    cbox.setSelected(true);
			    shelled = false;
			    return;
			}
		    }
		}
	    } else if( obj.endsWith("InstItem") ) {
		cbox = (JCheckBox)aEv;
		iItm = (InstItem)((Component)aEv).getParent();
		if( cbox.isSelected() ) {
		    // when now instruction Valid, have to confirm
		    // type invalid condition that in the InstItem itm.
		    tItm = searchTypeItem(iItm.getTypeID());
		    // An instruction cannot be valid while its type is invalid.
		    if( !tItm.vld.isSelected() ) {
			JOptionPane.showMessageDialog
			    (InstFrame.this, "Instruction Type '" +
			     tItm.getID() + "' is invalid, " +
			     "so this process can't continue.");
			cbox.setSelected(false);
			shelled = false;
			return;
		    } else {
			// a valid instruction with the same name is invalidated.
			InstItem va_iItm = getValidInst(iItm.getID());
			if( va_iItm != null ) {
			    JOptionPane.showMessageDialog
				(InstFrame.this, "Invalidate Instruction '" + va_iItm.getID() +
				 "' which has same name.");
			    // intApv is set to OK_OPTION, so after the message the same-mnemonic instruction
			    // is unchecked.
			    int intApv = JOptionPane.OK_OPTION;
			    if( intApv == JOptionPane.CANCEL_OPTION ) {
				cbox.setSelected(false);
				shelled = false;
				return;
			    }
			    else va_iItm.vld.setSelected(false);
			}
			// shelled is cleared here, so the setSelected calls below reach this listener as fresh
			// events.
			shelled = false;tItm = searchTypeItem(iItm.getTypeID());
			if( !tItm.vld.isSelected() ) {
			    JOptionPane.showMessageDialog
				(tf, "Validate Instruction Type '" +
				 tItm.getID() + "' which be referred to.");
			    tItm.vld.setSelected(true);
			}

			str = iItm.getInst();
			// A valid exception with the same name, or an empty format, unchecks the instruction
			// with a message.
			if( isSameExpt(str) ) {
			    JOptionPane.showMessageDialog
				(tf,
				 "Found same name Exception.\n" +
				 "Please input a different Instruction name.");
			    cbox.setSelected(false);
			}

			String fmt = new String();
			fmt = iItm.getInstFormat();
			if( fmt == null || fmt.length() == 0 ) {
			    JOptionPane.showMessageDialog
				(tf, "Please input a format.");
			    cbox.setSelected(false);
			}
		    }
		}
	    } else if( obj.endsWith("ExptItem") ) {
		// The firing box is matched by identity against each row's valid box, and validAction gets
		// the row index.
		for(int loop = 0;loop < exptpl.length;loop++)
		    if( exptpl[loop] != null && aEv == exptpl[loop].valid ) {
			validAction(event, loop);
			break;
		    }
	    }
	    shelled = false;
	}
    }
    
    /**
     * Button 3 is ignored. Button 2 toggles the mark of a type row or an instruction mnemonic.
     * Button 1 once makes the row current and again clears it; a double click on a field named
     * Instruction Type or Mnemonic passes the row to tf or mf through init and call, refused while
     * either is showing.
     */
    private class mouseDivider implements MouseListener {
	public void mouseClicked(MouseEvent event) {
	    
	    if( ( event.getModifiers() & MouseEvent.BUTTON3_MASK ) == 0 ) {
		if( ( event.getModifiers() & MouseEvent.BUTTON2_MASK ) != 0 ) {
		    if( event.getClickCount() < 2 ) {
			JTextField tmp;
			tmp = (JTextField)event.getSource();
			// Any field of a type row toggles its mark; on instruction rows only the mnemonic
			// does.
			if( tmp.getParent() instanceof TypeItem )
			    ((TypeItem)tmp.getParent()).toggleMark();
			else if( tmp.getName().compareTo("Mnemonic") == 0 )
			    ((InstItem)tmp.getParent()).toggleMark();
		    }
		    return;
		}
		if( ( event.getModifiers() & MouseEvent.BUTTON1_MASK ) != 0 ) {
		    if( event.getClickCount() < 2 ) {
			JTextField tmp;
			tmp = (JTextField)event.getSource();
			if( tmp.getParent() instanceof TypeItem ) {
			    TypeItem now;
			    now = (TypeItem)tmp.getParent();
			    // Clicking the current row again clears it.
			    if( curTypeItem == now ) {
				curTypeItem.unsetCurrent();
				curTypeItem = null;
				return;
			    }
			    // Only one of the two current rows is kept: switching lists clears the other.
			    if( curTypeItem != null )
				curTypeItem.unsetCurrent();
			    else if( curInstItem != null ) {
				curInstItem.unsetCurrent();
				curInstItem = null;
			    }
			    now.setCurrent();
			    curTypeItem = now;
			} else if( tmp.getName().compareTo("Mnemonic") == 0 ) {
			    InstItem now;
			    now = (InstItem)tmp.getParent();
			    if( curInstItem == now ) {
				curInstItem.unsetCurrent();
				curInstItem = null;
				return;
			    }
			    if( curInstItem != null )
				curInstItem.unsetCurrent();
			    else if( curTypeItem != null ) {
				curTypeItem.unsetCurrent();
				curTypeItem = null;
			    }
			    now.setCurrent();
			    curInstItem = now;
			}
		    } else if( event.getClickCount() >= 2 ) {
			Object o = event.getSource();
			String name;

			if( !(o instanceof JTextField) ) return;
			JTextField tmp = (JTextField)o;
			
			name = tmp.getName();
			if( name == null ) return;
			if( name.compareTo("Instruction Type") == 0 ) {
			    boolean checked_tf_show = tf.isShowing();
			    if( curTypeItem == tmp.getParent() ) {
				curTypeItem.unsetCurrent();
				curTypeItem = null;
			    }
			    
			    if( checked_tf_show ) {
				JOptionPane.showMessageDialog
				    (tf, "Now editing Instruction Type.\n" +
				     "You can edit one Instruction Type at the same time.");
				return;
			    }
			    if( mf.isShowing() ) {
				JOptionPane.showMessageDialog
				    (mf, "Now editing Mnemonic.\n" +
				     "You can't edit Instruction Type and Mnemonic at the same time.");
				return;
			    }
			    
			    String typeId;
			    TypeItem typeItm = null;
			    typeId = null;
			    // The grandparent tells where the click came from: pl1 means a type row, pl2 an
			    // instruction row whose type is looked up by id.
			    if( tmp.getParent().getParent() == pl1 ) {
				typeItm =	(TypeItem)tmp.getParent();
				typeId = typeItm.getID();
			    } else if( tmp.getParent().getParent() == pl2 ) {
				InstItem instItm = (InstItem)tmp.getParent();
				typeItm = searchTypeItem(instItm.getTypeID());
				typeId = typeItm.getID();
			    }
			    if( typeId != null ) {
				tf.init(InstFrame.this, typeId, typeItm, regClass);
				tf.call();
			    }
			} else if( name.compareTo("Mnemonic") == 0 ) {
			    InstItem now;
			    now = (InstItem)tmp.getParent();
			    if( curInstItem == now ) {
				curInstItem.unsetCurrent();
				curInstItem = null;
			    }
			    
			    if( mf.isShowing() ) {
				JOptionPane.showMessageDialog
				    (mf, "Now editing Mnemonic.\n" +
				     "You can edit one Mnemonic at the same time.");
				return;
			    }
			    if( tf.isShowing() ) {
				JOptionPane.showMessageDialog
				    (tf, "Now editing Instruction Type.\n" +
				     "You can't edit Instruction Type and Mnemonic at the same time.");
				return;
			    }
			    
			    // Only fields inside pl2 go on to mf; the row's id, type id, field values and
			    // format are passed.
			    if( tmp.getParent().getParent() == pl2 ) {
				InstItem itm = (InstItem)tmp.getParent();
				mf.init(InstFrame.this, itm.getID(), itm.getTypeID(),
					itm.getField(), itm.getInstFormat() );
				mf.call();
			    }
			}
		    }
		}
	    }
	}
	public void mousePressed(MouseEvent event) {
	    // selects the character at the pressed position of the text field.
	    if( ( event.getModifiers() & MouseEvent.BUTTON1_MASK ) == 0 )
		return;
	    Object tmp = event.getSource();
	    Point point = event.getPoint();
	    // E.g. a press just after the third character gives col 3 and selects characters 2 to 3;
	    // col 0 selects the first character. The field then becomes the search resume point.
	    int col = ((JTextField)tmp).viewToModel(point);
	    if( !(tmp instanceof JTextField) ) return;
	    if( col != 0 )
		((JTextField)tmp).select(col - 1, col);
	    else
		((JTextField)tmp).select(0, 1);
	    setSelectedTextField((JTextField)tmp);
	}
	public void mouseReleased(MouseEvent event) {}
	public void mouseEntered(MouseEvent event) {}
	public void mouseExited(MouseEvent event) {}
    }

    /**
     * One EditField per child of Edit, each taking four strings: type-side FieldType and
     * FieldAttr, instruction-side FieldType and FieldAttr. The array has exactly one slot per
     * child, so scans run to its length.
     */
    private void setFieldTable(PeasDB db) {
	String ee[] = db.getStringArray("Edit");
	int len = ee.length;
	
	efld = new EditField[len];
	for (int id=0;id<len;id++) {
	    String et[] = {"Edit",ee[id],"Type","FieldType"};
	    String ea[] = {"Edit",ee[id],"Type","FieldAttr"};
	    String it[] = {"Edit",ee[id],"Instruction","FieldType"};
	    String ia[] = {"Edit",ee[id],"Instruction","FieldAttr"};
	    String eTyp = db.getString(et);
	    String eAtr = db.getString(ea);
	    String iTyp = db.getString(it);
	    String iAtr = db.getString(ia);
	    efld[id] = new EditField();
	    efld[id].setTable(eTyp,eAtr,iTyp,iAtr);
	}
    }

    /**
     * Acts only for an unchecked row. Yes enables the register, position and value inputs, No
     * disables them. Type Internal enables condition type and maskable and clears and disables
     * every condition line; External and Reset enable the condition boxes and disable condition
     * type, Reset also forcing No with both buttons disabled and External enabling both.
     */
    private class selectDivider implements ItemListener {
	public void itemStateChanged( ItemEvent aEv ) {
	    Object obj = aEv.getSource();

	    for( int i=0; i<exptpl.length; i++ ) {
		if( exptpl[i] == null ) continue;
		else if( obj == exptpl[i].yes ) {
		    if ( !exptpl[i].valid.isSelected() ) {
			boolean state = exptpl[i].yes.isSelected();
			exptpl[i].rnbox.setEnabled(state);
			exptpl[i].postxt.setEnabled(state);
			exptpl[i].rvtxt.setEnabled(state);
		    }
		    return;
		}	       
		else if( obj == exptpl[i].type ) {
		    if ( !exptpl[i].valid.isSelected() ) {
			if( exptpl[i].type.getSelectedItem().equals("Internal") ) {
			    exptpl[i].ctypbox.setEnabled(true);
			    exptpl[i].yes.setEnabled(true);
			    exptpl[i].no.setEnabled(true);
			    for(int itr = 0;itr < exptpl[i].condpl.length &&
				    exptpl[i].condpl[itr] != null;itr++) {
				exptpl[i].condpl[itr].vcheck.setSelected(false);
				exptpl[i].condpl[itr].vcheck.setEnabled(false);
				exptpl[i].condpl[itr].pnbox.setEnabled(false);
				exptpl[i].condpl[itr].vtxt.setEnabled(false);
			    }
			} else {
			    for(int itr = 0;itr < exptpl[i].condpl.length &&
				    exptpl[i].condpl[itr] != null;itr++ ) {
				exptpl[i].condpl[itr].vcheck.setEnabled(true);
				exptpl[i].condpl[itr].vcheck.setSelected
				    (exptpl[i].condpl[itr].vcheck.isSelected());
			    }
			    exptpl[i].ctypbox.setEnabled(false);
			    if( exptpl[i].type.getSelectedItem().equals("Reset") ) {
				exptpl[i].no.setSelected(true);
				exptpl[i].yes.setEnabled(false);
				exptpl[i].no.setEnabled(false);
			    }
			    if( exptpl[i].type.getSelectedItem().equals("External") ) {
				exptpl[i].yes.setEnabled(true);
				exptpl[i].no.setEnabled(true);
			    }
			}
		    }
		    return;
		}
	    }
	}
    }
    
    /**
     * AWT menus; every item goes to aDiv, which tells them apart by identity. The Help menu is
     * also set as the bar's help menu.
     */
    private void setMenubar() {
	MenuBar     menubar;
	Menu        menu;
	
	menubar = new MenuBar();
	
	// File menu
	menu = new Menu("File");
	miCls = new MenuItem("Close");
	menu.add(miCls);
	menubar.add(menu);
	
	// Edit menu
	menu = new Menu("Edit");
	miTyDel = new MenuItem("TypeDelete");
	menu.add(miTyDel);
	miInDel = new MenuItem("InstDelete");
	menu.add(miInDel);
	miExDel = new MenuItem("ExptDelete");
	menu.add(miExDel);
	miIns = new MenuItem("Insert");
	menu.add(miIns);
	miMov = new MenuItem("Move");
	menu.add(miMov);
	miMrk = new MenuItem("Mark");
	menu.add(miMrk);
	miClm = new MenuItem("Mark Clear");
	menu.add(miClm);
	menubar.add(menu);
	mEdit = menu;
	
	// Search menu
	menu = new Menu("Search");
	miNSch = new MenuItem("Name Search");
	menu.add(miNSch);
	miISch = new MenuItem("Item Search");
	menu.add(miISch);
	menubar.add(menu);
	
	// Sort menu
	menu = new Menu("Sort");
	miSrt = new MenuItem("Sort");
	menu.add(miSrt);
	menubar.add(menu);

	// Help menu
	menu = new Menu("Help");
	miVer = new MenuItem("Version ...");
	menu.add(miVer);
	menubar.add(menu);
	menubar.setHelpMenu(menu);

	setMenuBar(menubar);

	miCls.addActionListener(aDiv);
	miTyDel.addActionListener(aDiv);
	miInDel.addActionListener(aDiv);
	miExDel.addActionListener(aDiv);
	miIns.addActionListener(aDiv);
	miMov.addActionListener(aDiv);
	miMrk.addActionListener(aDiv);
	miClm.addActionListener(aDiv);
	miNSch.addActionListener(aDiv);
	miISch.addActionListener(aDiv);
	miSrt.addActionListener(aDiv);
	miVer.addActionListener(aDiv);
    }

    private class eventDivider implements ActionListener {
	/**
	 * Dispatches on the source object's identity; the three New buttons return straight after
	 * their action.
	 */
	public void actionPerformed( ActionEvent aEv ) {
	    Object eventObj = aEv.getSource();
	    
	    if ( eventObj == miCls ) {
		// Close
		closeAction();
	    } else if ( eventObj == miTyDel ) {
		// Delete
		typeDeleteAction( aEv );
	    } else if ( eventObj == miInDel ) {
		instDeleteAction( aEv );
	    } else if ( eventObj == miExDel ) {
		exptDeleteAction( aEv );
	    } else if ( eventObj == miIns ) {
		// Insert
		insertAction( aEv );
	    } else if ( eventObj == miMov ) {
		// Move
		moveAction( aEv );
	    } else if ( eventObj == miMrk ) {
		// Mark
		markAction( aEv );
	    } else if ( eventObj == miClm ) {
		// Mark Clear
		clrmarkAction( aEv );
	    } else if ( eventObj == miNSch ) {
		// Name Search
		nameSearchAction( aEv );
	    } else if ( eventObj == miISch ) {
		// Item Search
		itemSearchAction( aEv );
	    } else if ( eventObj == miSrt ) {
		// Sort
		sortAction( aEv );
	    } else if ( eventObj == miVer ) {
		versionAction( aEv );
	    } else if ( eventObj == newType ) {
		newType(aEv);
		return;
	    } else if ( eventObj == defInst ) {
		defInst(aEv);
		return;
	    } else if ( eventObj == newExpt ) {
		newLalAction(aEv);
		return;
	    }
	}
    }

    /**
     * Enter in the last row's name field adds a row when that name is not empty; other fields and
     * keys do nothing.
     */
    private class keyDivider implements KeyListener {
	
	public void keyPressed(KeyEvent kEv) {
	    String str;
	    Object obty = kEv.getSource();
	    
	    str = KeyEvent.getKeyText(kEv.getKeyCode());
	    if( str.equals(KeyEvent.getKeyText(KeyEvent.VK_ENTER)) && obty == lst && lst.getText().compareTo("") != 0 )
		addLastItem(null);
	}
	
	public void keyReleased(KeyEvent kEv) {}
	
	public void keyTyped(KeyEvent kEv) {}
    }

   /**
    * Button 3 is ignored. Button 2 toggles the mark of the row panel; button 1 makes it current,
    * and clicking the current row again clears it. Either way the source must be the ExptItem
    * panel itself, checked by class name.
    */
   private class exptMouseDivider implements MouseListener
   {
	   public void mouseClicked(MouseEvent e)
       {

	      //exception item
	      int modifier = e.getModifiers();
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

				// When deselecting, the name goes white for an unchecked row, whose name is
				// editable, and to offColor for a checked row.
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
					// The previous current row gets its name colour restored the same way;
					// curExItem is then replaced below.
					curExItem.unsetCurrent();
					// <--exception
					if(!curExItem.valid.isSelected()){
						curExItem.name.setBackground(Color.white);
						repaint();
					}else{
						curExItem.name.setBackground(offColor);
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
    // Checking: when the design is not already complete, it refuses while mf.edit or tf.edit is
    // true, runs checkComplete and saves with registData; a refusal reverts the box, which comes
    // back here through changeDivider. Unchecking a design that is not complete does nothing.
    // Otherwise editing is turned off or on and completeDesign gets the new state.
    boolean selected = cmp.isSelected();
    if(selected) {

      // Check the complete flags

      if(!getComplete()) {
		// mf.edit and tf.edit are checked here rather than isShowing.
		if(mf.edit){
			JOptionPane.showMessageDialog(this,
			"Now editing Mnemonic.\nClose Instruction Declaration Window first.");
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

    setEditable(!selected);
    completeDesign(selected);
  
  }


  //********************************************************************
  // Check Complete Design
  //********************************************************************

  private boolean checkComplete(boolean selected)
  {
    // maxw is the highest bit index, one less than MAXInstBitWidth, and every valid type's first
    // MSB must equal it; e.g. with width 32 maxw is 31, and a valid type whose first MSB is '15'
    // is listed.
    if(selected) {
    
      // get maxInstElemWidth from database
    
      PeasDB db = prt.curDB;
      db.setTopPosition();
      String str = db.getString("AbsLevelArch{MAXInstBitWidth{select");
      int maxw   = new Integer(str).intValue() - 1;

      // Check inst type bit width
    
      Component [] comp = pl1.getComponents();
      if(comp == null) return true;
      int  sz = pl1.getComponentCount();
    
      if(sz == 0) return true;

      String [] errInst = new String [sz];
      int idx = 0;

      prt.curDB.setTopPosition();

      for(int i = 0; i < sz; i++) {
	    TypeItem ty = (TypeItem) comp[i];
	    if(ty.getValid()) {
	      String msb = ty.getMsb(0);
	      if(new Integer(msb).intValue() != maxw) {
		    errInst[idx++] = ty.getID();
	      }
	    }
      }
      // errInst fills from index 0, so a non-null first slot means at least one type failed.
      if(errInst[0] != null) {
	    String errMsg = "Following Instructions "
	      + "have illegal bit width.\n";
	    for(int i = 0; 
		i < errInst.length && errInst[i] != null; i++) {
	      if(i > MAX_NUM_IN_ERROR) {
		    errMsg = errMsg + "  ... and more";
		    break;
	      } else
		errMsg = errMsg + "\t" + errInst[i] + "\n";
	    }
	    JOptionPane.showMessageDialog(tf, errMsg);
	    return false;
      }
    
      // At most one valid External interrupt is allowed.
      int ext = 0;
    	for(int i=0;i < exptpl.length && exptpl[i] != null; i++){
      	if(    exptpl[i].getValid().equalsIgnoreCase("true") 
      		&& exptpl[i].getType().equalsIgnoreCase("External")){
      		ext++;
      	}
      }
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
    // selected true enables editing and false disables it: exception rows and their condition
    // lines, the New buttons, the type and instruction valid boxes, and the Edit menu items.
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
    // Writes the whole editor into prt.curDB in four parts: Complete flag, MaxInstId, types then
    // instructions in panel order, and exceptions in vecExItem order; each part is one
    // brace-nested string handed to exchangePart with its path.
    PeasDB db;
    
    db = prt.curDB;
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
    // MaxInstId is written with a closing brace after it, e.g. 7 becomes '7}'.
    db.exchangePart("InstructionDecl{MaxInstId", str);

    // Add Instruction Data
    
    String typre, v, type, msb, lsb, ftype, fattr, value, addr, ope, ele, reg;
    boolean valid;
    int i,j;

    // ins type
    String ins_ = "InstructionDecl{InstructionType";

    typre = "";
    Component [] comp;
    comp = pl1.getComponents();
    int  sz = pl1.getComponentCount();

    // Each type becomes id{Valid{..}Name{..}Entity{1{MSB{..}LSB{..}...}2{...}}}, fields numbered
    // from 1; typre accumulates the types one after another.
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
      // Turns the shown label back into the stored keyword, the inverse of the mapping in setData;
      // an unknown label is saved as empty.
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

    // Each instruction becomes id{Type{..}Valid{..}Name{..}Id{..}EditField{1{..}2{..}}Format{..}},
    // with one EditField entry per value in the row.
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
    // Rows still named like the placeholder are skipped.
    String last = "$$$dummy$$$";

    iSz  = vecExItem.size();
    for(k=0;k < iSz && (ExptItem)vecExItem.elementAt(0) != null; k++) {
    	ename   = PeasDB.checkDBform(((ExptItem)vecExItem.elementAt(k)).getExpt());
    	// A blank name, empty or a single space, is saved as one double quote; setData turns it
    	// back into an empty name.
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
    	
    	// Layout of one exception:
    	// name{valid{..}type{..}cycle{1}description{}assertion{}comment{}condition{condition_type{..}
    	// port lines}mask{maskable{..}register_name{..}position{..}register_value{..}}}; cycle is
    	// always 1, and condition_type comes first, which is why setData reads condition children
    	// from index 1.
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

    prt.setRgstFlg();
  }


  //********************************************************************
  // Define New Instruction Type
  //********************************************************************

  private void newType(ActionEvent e) 
  {
    // Refuses while tf or mf is showing, when MAXInstBitWidth less 1 exceeds 256, or when 300
    // types exist. It then asks for a name and a field count of 1 to 30 and passes the new row to
    // tf.init and tf.call; the row is not added to pl1 here.
    String[] options = {"OK", "Cancel"};
    if(tf.isShowing()){
		JOptionPane.showMessageDialog(tf,
		"Now editing Instruction Type.\nYou can edit one Instruction Type at the same time.");
		return;
    }
    if(mf.isShowing()){
		JOptionPane.showMessageDialog(mf,
		"Now editing Mnemonic.\nYou can't edit Instruction Type and Mnemonic at the same time.");
		return;
    }


      // get insbitwidth
    
      PeasDB db = prt.curDB;
      db.setTopPosition();
      String str = db.getString("AbsLevelArch{MAXInstBitWidth{select");
      int maxw   = new Integer(str).intValue() - 1;
      if(maxw > 256)
      {
		JOptionPane.showMessageDialog(tf, 
			"Defined too large bit for 'Max inst. bit width' at Architecture Design.");
		return;
      }
      
      //maximum number of instruction type
      if(pl1.getComponentCount()>=MAX_TYPEITEM){
		JOptionPane.showMessageDialog(tf, 
			"Maximum count of Instruction Type is 300.");
		return;

    }

    // Dialog to enter instruction type name and number of fields
	
	JTextComponent mdfyName   = new JTextField();
	JTextComponent fieldNum   = new JTextField();
	
	Object[] ftmsg = new Object[5];
    ftmsg[0] = "Please enter a new Instruction Type specification.";
    ftmsg[1] = "Instruction Type name";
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
    // The buttons are custom, so the result is the chosen index; OK is index 0, equal to
    // YES_OPTION, and closing the dialog gives -1.
    if (n != JOptionPane.YES_OPTION) {
      return;
    }


    // check name

    String tmp = mdfyName.getText().trim();
    // checkHdl returns an error text, empty when the name is acceptable.
    if((tmp = PeasDB.checkHdl(tmp)).length() > 0) {
      JOptionPane.showMessageDialog(this, 
                 "Illegal Instruction Type name.\n"+ tmp );
      return;
    }

    // check number of field
    
    tmp = fieldNum.getText().trim();
    // checkNumber works the same way, so the count is parsed only after it returns empty.
    if((tmp = PeasDB.checkNumber(tmp)).length() > 0) {
      JOptionPane.showMessageDialog(this, 
                 "Illegal Number of Fields.\n"+ tmp );
      return;
    }
    int numFields = new Integer(fieldNum.getText().trim()).intValue();
    if(numFields > MAX_FIELD)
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
    
    str = newTypeID(mdfyName.getText().trim());
    // A new type starts valid.
    String v = "true";
	TypeItem it = new TypeItem(this);

	String lsb	= "";
	String fattr = "";
	String ftype = "";
	String msb	= "";
	String value = "";
	String addr = "";
   	String ope 		= "";
   	String ele 		= "";
   	String reg 		= "";

	it.setFieldNum(numFields);
	// The template puts the highest bit index in the first field and an LSB of "0" in the last,
	// e.g. width 32 with 3 fields gives "31" first and "0" last; with one field both go on the
	// same field.
	for(int i=0;i < numFields;i++){
		if(i==0){
			msb = new Integer(maxw).toString();
		}else{
			msb	= "";
		}
		if(i==(numFields-1)){
			lsb = "0";
		}
		else{
			lsb	= "";
		}
		it.addField(msb,lsb, ftype, fattr, value, addr, ope, ele, reg);
	}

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
    // Same one-editor rule as newType, then a 300-instruction limit, a name checked by checkHdl
    // and not used by a valid exception, and a fresh id from newInstID. The new instruction has no
    // type and no fields yet, and its format starts as the mnemonic before it goes to mf.init and
    // mf.call.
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
      if(pl2.getComponentCount()>=MAX_INSTITEM){
		JOptionPane.showMessageDialog(prt, 
			"Maximun count of Instruction is 300.");
		return;

    }
    // Instruction definition
    String inst =
      JOptionPane.showInputDialog(this, "Please enter a new Instruction Name.");
    // Cancel or closing the dialog returns null.
    if(inst == null) return;

    // check name

    inst = inst.trim();
    String tmp;
    if((tmp = PeasDB.checkHdl(inst)).length() > 0) {
      JOptionPane.showMessageDialog(this, 
                 "Illegal Instruction Name.\n"+ tmp );
      return;
    }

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

    mf.init(this,v,tp,fd,fm);
    mf.call();
  }


    //CHECK AN EXCEPTION LINE BEFORE IT IS SET VALID
    private boolean validCheck(int idx) {

        // Checks run in order and stop at the first failure, each with a message: a name is
        // required and must pass checkHdl, and must not be used by another valid exception or a
        // valid instruction; an Internal type needs a condition type; a maskable row needs a mask
        // register and whole-number position and value.
        String name2arry = exptpl[idx].getExpt();
        exptpl[idx].getCycle();
        String type2arry = exptpl[idx].getType();
        String condtyp2arry = exptpl[idx].getCondType();

        String maskable2arry = exptpl[idx].getMaskableYes();
        String maskregname2arry = exptpl[idx].getMaskRegName();
        String maskposition2arry = exptpl[idx].getPosition();
        String regvalue2arry = exptpl[idx].getRegValue();

        if (name2arry != null && name2arry.length() != 0) {
            String hdl = PeasDB.checkHdl(name2arry); //hdl check of input interrupt name

            if (hdl.length() > 0) {
                JOptionPane.showMessageDialog(this,
                        "Illegal Exception Name.\n" + hdl);
                return false;
            }

            ExptItem cexptpl = null;

            // Scans only up to the first empty slot, skipping this row and unchecked rows.
            for (int vidx = 0; vidx < exptpl.length; vidx++) {
                cexptpl = exptpl[vidx];

                if (cexptpl == null) {
                    break;
                }
                if (idx == vidx) {
                    continue;
                }

                if (cexptpl.getValid().equals("false")) {
                    continue;
                }

                String cname2arry = cexptpl.getExpt();

                if (cname2arry != null && cname2arry.length() != 0) {
                    // SAME NAME CHECK
                    if (name2arry.equals(cname2arry)) {
                        // SAME NAME IS FOUND IN EXPT-LIST
                        JOptionPane.showMessageDialog(this,
                                "Found same name " + name2arry + " at line " + (vidx + 1) + ".\n"
                                + "Please input a different Exception name.");
                        return false;
                    }
                }
            }

            InstItem citm;
            Component cpnt[] = pl2.getComponents();
            int cnt = pl2.getComponentCount();

            for (int vidx = 0; vidx < cnt; vidx++) {
                citm = (InstItem) cpnt[vidx];
                if (citm.getValid() && (name2arry.compareTo(citm.getInst()) == 0)) {
                    JOptionPane.showMessageDialog(this,
                            "Found same name Instruction.\n" + "Please input a different Exception name.");
                    return false;
                }
            }

            // An "Internal" exception needs a condition type. Any other type forces the condition
            // back to "Unselected", and the mask fields are checked next.
            if (type2arry.equals("Internal")) {

                if (condtyp2arry.equals("Unselected")) {
                    JOptionPane.showMessageDialog(this,
                            "Please select Condition Type, Decode Error or Instr specific.");
                    return false;
                }

            } else {
                // A non-Internal row with a condition type is reset to Unselected with a message
                // but still passes.
                if (!condtyp2arry.equals("Unselected")) {
                    JOptionPane.showMessageDialog(this,
                            "Condition Type is set Unselected.");
                    exptpl[idx].ctypbox.setSelectedItem("Unselected");
                }
            }

            if (maskable2arry.equals("YES")) {

                if (maskregname2arry.equals("Unselected")) {
                    JOptionPane.showMessageDialog(this,
                            "Please select a Mask Register Name.");
                    return false;
                }

                if (maskposition2arry == null || maskposition2arry.length() == 0) {
                    JOptionPane.showMessageDialog(this,
                            "Please input a number of Mask Position.");
                    return false;
                }

                try {
                    Integer.parseInt(maskposition2arry);
                } catch (NumberFormatException e) {
                    JOptionPane.showMessageDialog(this,
                            "Please input a whole number at Mask Position.");
                    return false;
                }

                if (regvalue2arry == null || regvalue2arry.length() == 0) {
                    JOptionPane.showMessageDialog(this,
                            "Please input a number of Mask Register Value.");
                    return false;
                }

                try {
                    Integer.parseInt(regvalue2arry);
                } catch (NumberFormatException e) {
                    JOptionPane.showMessageDialog(this,
                            "Please input a whole number at Mask Register Value.");
                    return false;
                }
            }
            return true;

        } else {
            JOptionPane.showMessageDialog(this,
                    "Please input an interrupt Name.");
            return false;
        }
    }

    //VALID CHECK-BOX ACTION OF AN EXCEPTION LINE
    private void validAction(ItemEvent e, int id) {

        // On checking, a failed validCheck unchecks the box again, which fires changeDivider and
        // comes back here with valid false to unlock the row. Otherwise the name, type, condition
        // and mask controls are locked while valid and unlocked while not.
        boolean valid = false;

        if (exptpl[id].valid.isSelected()) {
            valid = true;
        }

        if (valid && !validCheck(id)) {
            exptpl[id].valid.setSelected(false);
            exptpl[id].repaint();
            return;
        }

        exptpl[id].name.setEditable(!valid);

        if ((!valid) == true) {
            // White marks an editable name; a locked name gets the plain background.
            exptpl[id].name.setBackground(Color.white);
        } else if ((!valid) == false) {
            exptpl[id].name.setBackground(offColor);
        }

        exptpl[id].type.setEnabled(!valid);
        exptpl[id].ctypbox.setEnabled(!valid);

        int cnt = 0;

        for (cnt = 0; cnt < exptpl[id].condpl.length; cnt++) {
            if (exptpl[id].condpl[cnt] == null) {
                break;
            }

            exptpl[id].condpl[cnt].vcheck.setEnabled(!valid);
            exptpl[id].condpl[cnt].pnbox.setEnabled(!valid);
            exptpl[id].condpl[cnt].vtxt.setEnabled(!valid);

            if (exptpl[id].condpl[cnt].vcheck.isSelected()) {
                exptpl[id].condpl[cnt].vcheck.setSelected(true);
            }
        }

        exptpl[id].yes.setEnabled(!valid);
        exptpl[id].no.setEnabled(!valid);
        exptpl[id].rnbox.setEnabled(!valid);
        exptpl[id].postxt.setEnabled(!valid);
        exptpl[id].rvtxt.setEnabled(!valid);

        Object clip = exptpl[id].type.getSelectedItem();
        exptpl[id].type.setSelectedItem("");
        exptpl[id].type.setSelectedItem(clip);

        if (!exptpl[id].yes.isSelected()) {
            exptpl[id].yes.setSelected(false);
        }

        exptpl[id].repaint();
    }

    //ADD NEW INTERRUPT-ITEM PANEL LINE ACTION
    private void newLalAction(ActionEvent e) {

        // Adds a row only when the last row has a name.
        if (lst.getText().compareTo("") != 0) {
            addLastItem(null);
        } else {
            JOptionPane.showMessageDialog(this,
                    "There is already last empty line.");
        }
    }

    /**
     * Appends a blank, unchecked External row with cycle 1, registers it in exptpl, vecExItem and
     * epl2, and makes it the last row. exptcnt must be at least 1, since exptpl[exptcnt - 1] is
     * read first; te is not read.
     */
    private void addLastItem(TextEvent te) {

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = gbc.BOTH;
        gbc.anchor = gbc.NORTHWEST;
        gbc.gridx = 0;
        gbc.weightx = 1.0;
        // ADD NEW LINE INTO LAST OF LIST
        exptpl[exptcnt - 1].getType();
        // At MAX_EXPT rows nothing is added.
        if (exptcnt >= MAX_EXPT) {
            JOptionPane.showMessageDialog(prt, "Maximum count of Port is 100.");
            return;
        }

        ExptItem cexptpl = new ExptItem(this);
        cexptpl.setItem("false",
                "",
                "External",
                "1",
                "Unselected",
                "true",
                "Unselected",
                "",
                "");
        exptcnt++;
        exptpl[exptcnt - 1] = cexptpl; //exptpl is ExptItem array
        vecExItem.addElement(cexptpl); //vecExItem is Vector

        SubFrame.addOnGrid(epl2, cexptpl, epl2gb, gbc, 0, -1, 1, 1, 1, 0.0);
        validate();
        exptpl[exptcnt - 1].setLast();
        repaint();
    }

    //SAME EXCEPTION NAME CHECK
    private boolean isSameExpt(String expt) {
        // True when a valid exception row in epl2 has exactly this name.
        ExptItem exitm;
        Component cpnt[] = epl2.getComponents();
        int cnt = epl2.getComponentCount();

        for (int i = 0; i < cnt; i++) {
            exitm = (ExptItem) cpnt[i];
            if ((exitm.getValid().compareTo("true") == 0) && (expt.compareTo(exitm.getExpt()) == 0)) {
                return true;
            }
        }
        return false;
    }
    //CLOSE ACTION

    protected void closeAction() {

        // Refuses to close while mf.edit or tf.edit is true; in EDITABLE state with the design not
        // complete it offers to save first.
        if (mf.edit == true) {
            JOptionPane.showMessageDialog(this,
                    "Now editing Mnemonic.\nClose Instruction Declaration Window first.");
            return;
        }

        if (tf.edit == true) {
            JOptionPane.showMessageDialog(tf,
                    "Now editing Instruction Type.\nClose Instruction Type Declaration Window at first.");
            return;
        }

        if (status == EDITABLE && !getComplete()) {
            if (JOptionPane.showConfirmDialog(this,
                    REGIST, "Regist Confirm",
                    JOptionPane.YES_NO_OPTION)
                    == JOptionPane.YES_OPTION) {
                registData();
            }

            showUncompletedProcesses();
        }

        // Hides the side windows, empties the three row panels with fresh layouts and clears the
        // vectors; exptpl and exptcnt are replaced by setData on the next load.
        isrtf.setVisible(false);
        isfn.close();
        isfi.close();
        setVisible(false);

        pl1.removeAll();
        gb1 = new GridBagLayout();
        pl1.setLayout(gb1);

        vecTypeItem.removeAllElements();

        pl2.removeAll();
        gb2 = new GridBagLayout();
        pl2.setLayout(gb2);

        vecInstItem.removeAllElements();

        epl2.removeAll();
        epl2gb = new GridBagLayout();
        epl2.setLayout(epl2gb);
        vecExItem.removeAllElements();

        finishDesign();
        changeStatus(this, CLOSED);
    }
    //INSTRUCTION TYPE DELETE ACTION

    private void typeDeleteAction(ActionEvent e) {

        // Marked valid types block the whole delete with a list of their ids. Otherwise each
        // marked type is confirmed when instructions refer to it, and on OK, or when none refer to
        // it, it and those instructions are flagged. Unflagged rows are then rebuilt into new
        // vectors and redrawn.
        Vector nvecTypeItem = new Vector(100, 50);
        Vector nvecInstItem = new Vector(100, 50);

        Vector vti = this.vecTypeItem;
        Vector vii = this.vecInstItem;

        Vector cusedvec = new Vector(10, 10);
        TypeItem titm;
        for (int i = 0; i < vti.size(); i++) {
            titm = (TypeItem) vti.elementAt(i);
            if (titm.isMarked() && titm.getValid()) {
                cusedvec.addElement("\n  " + titm.getID());
            }
        }
        if (cusedvec.size() > 0) {
            String cstr = "Can't delete follow Valid Instruction Type.\n";
            for (int i = 0; i < cusedvec.size(); i++) {
                if(i > MAX_NUM_IN_ERROR) {
                    cstr += "  ... and more";
                    break;
                }
                cstr += cusedvec.elementAt(i);
            }
            JOptionPane.showMessageDialog(this, cstr);
            return;
        }

        for (int i = 0; i < vti.size(); i++) {
            if (((TypeItem) vti.elementAt(i)).isMarked()) {
                InstItem cinst = null;

                Component cpnt[] = pl2.getComponents();
                int cnt = pl2.getComponentCount();

                InstItem cinstarry[] = new InstItem[cnt];

                int cc = 0;
                for (int j = 0; j < cnt; j++) {
                    cinst = (InstItem) cpnt[j];

                    if (cinst.getTypeID().compareTo(((TypeItem) vti.elementAt(i)).getID()) == 0) {
                        cinstarry[cc] = cinst;
                        cc++;
                    }
                }

                InstItem cmtinstarry[] = new InstItem[cc];
                System.arraycopy(cinstarry, 0, cmtinstarry, 0, cc);
                String ins = "";

                for (int j = 0; j < cmtinstarry.length; j++) {
                    if(j > MAX_NUM_IN_ERROR) {
                        ins +="  ... and more";
                        break;
                    }
                    ins += "        " + cmtinstarry[j].getID() + "\n";
                }

                // With no referring instructions the confirm dialog is not shown and the type is
                // flagged directly.
                if (ins.length() <= 0
                        || JOptionPane.showConfirmDialog(this,
                            "Delete follow instruction refer to Type<" + ((TypeItem) vti.elementAt(i)).getID() + ">.\n" + ins + "\nOK?",
                            "InstType Delete Confirm", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
                    ((TypeItem) vti.elementAt(i)).setDeleteFlg();

                    for (int j = 0; j < cmtinstarry.length; j++) {
                        cmtinstarry[j].setDeleteFlg();
                    }
                }
            }
        }
        //COLLECT REMAINING TYPES
        int cnt = 0;
        for (int i = 0; i < vti.size(); i++) {
            if (!((TypeItem) vti.elementAt(i)).getDeleteFlg()) {
                nvecTypeItem.addElement(vti.elementAt(i));
            } else {
                cnt++;
            }
        }

        // Nothing flagged: the lists stay as they were.
        if (cnt == 0) {
            return;
        }

        // vti is the same Vector as vecTypeItem, which is replaced by nvecTypeItem below.
        vti.removeAllElements();

        int chk = 0;
        for (int i = 0; i < vii.size(); i++) {
            if (!((InstItem) vii.elementAt(i)).getDeleteFlg()) {
                nvecInstItem.addElement(vii.elementAt(i));
            } else {
                chk++;
            }
        }
        JPanel p;
        GridBagLayout g;

        p = this.pl1;
        g = this.gb1;
        this.vecTypeItem.removeAllElements();
        this.vecTypeItem = nvecTypeItem;
        redraw(g, p, this.vecTypeItem);
        sp1.validate();
        //SHOW INSTRUCTION MNEMONIC AFTER DELETED
        if (chk > 0) {
            p = this.pl2;
            g = this.gb2;
            this.vecInstItem.removeAllElements();
            this.vecInstItem = nvecInstItem;
            redraw(g, p, this.vecInstItem);
            sp2.validate();
        }

        validate();
    }

    private void instDeleteAction(ActionEvent e) {

        // Marked unchecked instructions are flagged; if any marked instruction is valid, the
        // delete is refused with a list and every flag is cleared.
        Vector nvecInstItem = new Vector(100, 50);
        Vector vii = this.vecInstItem;

        Vector cusedvec = new Vector(10, 10);

        InstItem iitm;
        for (int i = 0; i < vii.size(); i++) {
            iitm = (InstItem) vii.elementAt(i);
            if (iitm.isMarked()) {
                if (iitm.getValid()) {
                    cusedvec.addElement("\n  " + iitm.getID());
                } else {
                    ((InstItem) vii.elementAt(i)).setDeleteFlg();
                }
            }
        }

        if (cusedvec.size() > 0) {
            String cstr = "Can't delete following valid Instructions.\n";
            for (int i = 0; i < cusedvec.size(); i++) {
                if (i > MAX_NUM_IN_ERROR) {
                    cstr += "  ... and more";
                    break;
                }
                cstr += (String) cusedvec.elementAt(i);
            }
            JOptionPane.showMessageDialog(this, cstr);
            for (int i = 0; i < vii.size(); i++) {
                ((InstItem) vii.elementAt(i)).unsetDeleteFlg();
            }
            return;
        }

        int chk = 0;
        for (int i = 0; i < vii.size(); i++) {
            if (!((InstItem) vii.elementAt(i)).getDeleteFlg()) {
                nvecInstItem.addElement(vii.elementAt(i));
            } else {
                chk++;
            }
        }

        if (chk == 0) {
            return;
        }

        JPanel p = this.pl2;
        GridBagLayout g = this.gb2;
        this.vecInstItem.removeAllElements();
        this.vecInstItem = nvecInstItem;
        redraw(g, p, this.vecInstItem);
        sp2.validate();
    }
    //EXCEPTION DELETE ACTION

    private void exptDeleteAction(ActionEvent e) {

        // Keeps rows that are not marked or are valid, in order, re-adding them to a fresh epl2
        // layout and compacting exptpl; when none remain, a new blank row becomes the only one.
        // The last kept row becomes the last row.
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.fill = gbc.BOTH;
        gbc.anchor = gbc.NORTHEAST;
        gbc.gridx = 0;
        gbc.gridy = -1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.weightx = 1.0;

        epl2.removeAll();
        epl2gb = new GridBagLayout();
        epl2.setLayout(epl2gb);

        ExptItem[] narry = new ExptItem[exptpl.length];
        int ccc = 0;

        vecExItem.removeAllElements();

        int i = 0;
        for (i = 0; i < exptcnt; i++) {
            if (!exptpl[i].isMarked() || (exptpl[i].getValid().compareTo("true") == 0)) {
                // Each kept row's background is set to null while it is added and then put back.
                Color ccol = exptpl[i].getBackground();
                exptpl[i].setBackground(null);
                SubFrame.addOnGrid(epl2, exptpl[i], epl2gb, gbc, 0, -1, 1, 1, 1, 0.0);
                exptpl[i].setBackground(ccol);
                narry[ccc] = exptpl[i];
                ccc++;
                vecExItem.addElement(exptpl[i]);

            }
        }
        // addLastItem still sees the old exptpl and exptcnt, so the new row lands after the old
        // ones and is then copied to narry[0].
        if (ccc == 0) {
            addLastItem(null);
            narry[0] = exptpl[exptcnt - 1];
            vecExItem.removeAllElements();
            vecExItem.add(0, narry[0]);
            ccc = 1; //keep only the new empty line
        }

        exptpl = narry;
        exptcnt = ccc;
        exptpl[vecExItem.size() - 1].setLast();
        validate();
        repaint();
    }
    //INSERT ACTION

    private void insertAction(ActionEvent e) {
        // Uses the same actions as the New buttons and the New Interrupt button; the current row
        // decides which one runs but not where the new row goes.
        if (curTypeItem == null && curInstItem == null && curExItem == null) {
            return;
        }
        if ((curInstItem == null) && (curExItem == null)) {
            newType(null); //insert a type item
            return;
        }
        if ((curTypeItem == null) && (curExItem == null)) {
            defInst(null); //insert a instruction mnemonic

            return;
        }
        if (curInstItem == null && curTypeItem == null) {
            newLalAction(null); //insert an exception line
            return;
        }
    }
    //MOVE ACTION
    //MARKED ITEMS ARE MOVED BEFORE THE CURRENT ITEM

    private void moveAction(ActionEvent e) {
        // Example: A, B marked, C, D current, E marked gives marked {B, E} and the rest {A, C, D}
        // with cnt 2 at D, so the result is A, C, B, E, D. If the current row is itself marked,
        // cnt stays 0 and the marked rows go to the front.
        if (curTypeItem == null && curInstItem == null && curExItem == null) {
            return;
        }

        Vector marked = new Vector(100, 50);
        Vector nomarked = new Vector(100, 50);
        int cnt = 0;

        if (curInstItem == null && curExItem == null) {

            Vector vt = this.vecTypeItem;

            for (int i = 0; i < vt.size(); i++) {
                if (((TypeItem) vt.elementAt(i)).isMarked()) {
                    marked.addElement(vt.elementAt(i));
                } else if (((TypeItem) vt.elementAt(i)) == curTypeItem) {
                    cnt = nomarked.size();
                    nomarked.addElement(vt.elementAt(i));
                } else {
                    nomarked.addElement(vt.elementAt(i));
                }
            }

            if (marked.size() == 0) {
                return;
            }

            int insertp = cnt;
            for (int i = 0; i < marked.size(); i++) {
                nomarked.insertElementAt(marked.elementAt(i), insertp);
                insertp++;
            }

            JPanel p = this.pl1;
            GridBagLayout g = this.gb1;
            this.vecTypeItem.removeAllElements();
            this.vecTypeItem = nomarked;
            redraw(g, p, this. vecTypeItem);
            sp1.validate();

        } else if (curTypeItem == null && curExItem == null) {

            Vector vi = this.vecInstItem;

            for (int i = 0; i < vi.size(); i++) {
                if (((InstItem) vi.elementAt(i)).isMarked()) {
                    marked.addElement(vi.elementAt(i));
                } else if (((InstItem) vi.elementAt(i)) == curInstItem) {
                    cnt = nomarked.size();
                    nomarked.addElement(vi.elementAt(i));
                } else {
                    nomarked.addElement(vi.elementAt(i));
                }
            }

            if (marked.size() == 0) {
                return;
            }

            int insertp = cnt;
            for (int i = 0; i < marked.size(); i++) {
                nomarked.insertElementAt(marked.elementAt(i), insertp);
                insertp++;
            }

            JPanel p = this.pl2;
            GridBagLayout g = this.gb2;
            this.vecInstItem.removeAllElements();
            this.vecInstItem = nomarked;
            redraw(g, p, this.vecInstItem);
            sp2.validate();

        } else if (curInstItem == null && curTypeItem == null) {

            GridBagConstraints gbc = new GridBagConstraints();
            gbc.fill = gbc.BOTH;
            gbc.anchor = gbc.NORTHEAST;
            gbc.gridx = 0;

            Vector ve = this.vecExItem;

            for (int i = 0; i < ve.size(); i++) {
                if (((ExptItem) ve.elementAt(i)).isMarked()) {
                    marked.addElement((ExptItem) ve.elementAt(i));
                } else if (((ExptItem) ve.elementAt(i)) == curExItem) {
                    cnt = nomarked.size();
                    nomarked.addElement(ve.elementAt(i));
                } else {
                    nomarked.addElement(ve.elementAt(i));
                }
            }

            if (marked.size() == 0) {
                return;
            }

            int insertp = cnt;

            for (int i = 0; i < marked.size(); i++) {
                nomarked.insertElementAt(marked.elementAt(i), insertp);
                insertp++;
            }

            epl2.removeAll();
            epl2gb = new GridBagLayout();
            epl2.setLayout(epl2gb);

            this.vecExItem.removeAllElements();
            this.vecExItem = nomarked;
            // The new order is copied into exptpl from index 0, so array indexes match the vector
            // indexes used by the listeners.
            this.vecExItem.copyInto(exptpl);

            JPanel p;
            GridBagLayout g;
            p = this.epl2;
            g = this.epl2gb;
            // epl2gb is neither gb1 nor gb2, so redraw keeps this layout and refills it.
            redraw(g, p, this.vecExItem);
            sp3.validate();
            // exptpl follows the new order, so the last-line flag goes to the line now last.
            exptpl[this.vecExItem.size() - 1].setLast();

        }
    }
    //MARK ACTION

    private void markAction(ActionEvent e) {
        // Toggles the mark of the current type or instruction row and clears the current row;
        // exception rows are marked with button 2 instead.
        if (curTypeItem != null) {
            curTypeItem.toggleMark();
            curTypeItem = null;
        }
        if (curInstItem != null) {
            curInstItem.toggleMark();
            curInstItem = null;
        }
    }
    //CLEAR MARK ACTION

    private void clrmarkAction(ActionEvent e) {

        // Clears marks on type and instruction rows only.
        TypeItem citm;
        int size = vecTypeItem.size();
        for (int idx = 0; idx < size; idx++) {
            citm = (TypeItem) vecTypeItem.elementAt(idx);
            if (citm.isMarked()) {
                citm.unsetMark();
            }
        }

        InstItem iitm;
        size = vecInstItem.size();
        for (int idx = 0; idx < size; idx++) {
            iitm = (InstItem) vecInstItem.elementAt(idx);
            if (iitm.isMarked()) {
                iitm.unsetMark();
            }
        }
    }
    //NAME SEARCH ACTION

    private void nameSearchAction(ActionEvent e) {
        // The window is centred on the screen even when it is then refused because the item search
        // window is open.
        Dimension fsize = isfn.getSize();
        int xx = (prt.screenSize.width - fsize.width) / 2;
        int yy = (prt.screenSize.height - fsize.height) / 2;
        Point cto = new Point(xx, yy);
        isfn.setLocation(cto);

        if (isfi.isShowing()) {
            JOptionPane.showMessageDialog(isfi,
                    "Now ItemSearch Window is opened. ");
            return;
        }
        isfn.show();
    }
    //ITEM SEARCH ACTION

    private void itemSearchAction(ActionEvent e) {
        // Same as nameSearchAction with the two windows swapped.
        Dimension fsize = isfi.getSize();
        int xx = (prt.screenSize.width - fsize.width) / 2;
        int yy = (prt.screenSize.height - fsize.height) / 2;
        Point cto = new Point(xx, yy);
        isfi.setLocation(cto);

        if (isfn.isShowing()) {
            JOptionPane.showMessageDialog(isfn,
                    "Now NameSearch Window is opened. ");
            return;
        }
        isfi.show();
    }
    //SORT ACTION

    private void sortAction(ActionEvent e) {

        // The sort window's left edge is placed at this frame's right edge.
        Dimension size = getSize();
        Point p = getLocation();
        p.x += size.width;
        isrtf.setLocation(p); //place the sort window to the right of this frame
        isrtf.show();

    }
    //VERSION Information ACTION

    private void versionAction(ActionEvent e) {
        prt.vf.call(prt, prt.curDB);
    }
}
