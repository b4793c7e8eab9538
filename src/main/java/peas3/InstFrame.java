package peas3;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.ScrollPane;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

//####################################################################
//######      Instruction Frame　edit  
//####################################################################

public class InstFrame extends SubFrame{
	
	//////////////////////////////////////////////////////////////////////////////////
	//value
	private class EditField { //エディットするフィールドの属性クラス
		/**
		 * eTyp/eAtr form the lookup key that checkTable matches. iTyp/iAtr are the values handed
		 * back by getType/getAttr.
		 */
		private String eTyp; 
		private String eAtr;
		private String iTyp;
		private String iAtr;
		private void setTable(String eTyp,String eAtr,String iTyp,String iAtr){
			this.eTyp=eTyp; this.eAtr=eAtr;this.iTyp=iTyp;this.iAtr=iAtr;
		}
		private boolean checkTable(String typ,String atr){
			// Exact, case-sensitive match on both the type and the attribute. A null typ or atr
			// throws, and so does calling this before setTable, because compareTo(null) throws
			// NullPointerException.
			if(typ.compareTo(eTyp)==0 && atr.compareTo(eAtr)==0){ return true; }
			return false;
		}
		private String getType(){ return iTyp; }
		private String getAttr(){ return iAtr; }
	}
	//menu select
	private MenuItem miCls;
	private Menu mEdit;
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
	private JCheckBox cmp;

	private ScrollPane sp1;
	private JPanel pl1;
	private GridBagLayout gb1;
	private JPanel pl3;
	private GridBagLayout gb3;
	private JPanel pl4;
	private ScrollPane sp2;
	private JPanel pl2;
	private GridBagLayout gb2;
	private JPanel npl1;
	private GridBagLayout ngb1;
	private JPanel npl2;

	private TypeItem curTypeItem = null;
	private InstItem curInstItem = null;
	private ExptItem curExItem = null;

	public Color offColor;

	private GridBagLayout gb;
	private int maxInstId = -1;

	public	static	int MAX_NUM_IN_ERROR = 10;

	private static GridBagConstraints addGc = null; 	
	private static GridBagConstraints addInstGc = null; 	
	private static GridBagConstraints bothGc = null;
	private static GridBagConstraints noneGc = null; 

	private static Insets defaultInsets = new Insets(0,0,0,0);
	private static Insets vldInsets = new Insets(0,15,0,14);

	private final int wMenu  = 1000;
	private final int hMenu  =  700;

	private static final int MAX_TYPEITEM=300;
	public static final int MAX_INSTITEM=300;

	public static final	int MAX_FIELD = 30;
	public static final	int MAX_TYPENAME_CHAR = 11;
	public static final	int MAX_INSTNAME_CHAR = 6;
	public static final	int MAX_INSTFORMAT_CHAR = 6;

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
	private final String ID_SEPALATOR = "  #";

	private EditField[] efld;

	public boolean shelled = false ;

	private Vector vecTypeItem ;
	private Vector vecInstItem ;
	private Vector vecExItem ;

	private SortFrame isrtf;

	//event class
	protected mouseDivider mDiv = null;
	protected changeDivider cDiv = null;
	protected eventDivider aDiv = null;

	//clear field
	private static final int NAME=1;
	private static final int TYPE=2;
	private static final int VALID=4;
	/**
	 * These are bit masks. NAME=1, TYPE=2 and VALID=4 are single bits, and each combined value is
	 * their OR: VALID|NAME = 4|1 = 5, NAME|TYPE = 3, and all three = 7. New single flags must use
	 * a bit not already taken.
	 */
	private static final int VALIDandNAME=5;
	private static final int VALIDandTYPE=6;
	private static final int NAMEandTYPE=3;
	private static final int VALIDandNAMEandTYPE=7;

	private SearchFrame isfn;
	private SearchFrame isfi;
	private final int NUM_OF_SEARCHOBJECT=4;
	private final int NAMESEARCH=1;
	private final int ITEMSEARCH=2;

	private JTextField selectedTf;
	private JPanel selectedPl;
	private int insertFlg;

	// exception menu
	private MenuItem miExDel;
	// tab layouts
	private GridBagLayout tgb;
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
	private ExptItem[] exptpl;
	private int exptcnt;

	private	String[]	portname;
	private	String[]	maskname;
	private JTextField lst;

	// max exception number
	private	static	final	int		MAX_EXPT = 100;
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

	private	final String	DUMMYPANEL = "$$$dummy$$$";

	Vector regClass;

	public InstFrame(){
		super(); 
		// These constraints are static and shared by every InstFrame. Only the first constructor
		// creates them, so changing a field on one affects every frame.
		if(addGc==null) {
			addGc = new GridBagConstraints();
			// gridy RELATIVE places each added component in a new row below the previous one in
			// column 0.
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
			// Unlike addGc, NONE keeps each component at its natural size instead of stretching it
			// to the cell.
			addInstGc.fill = GridBagConstraints.NONE;
		}
		if(bothGc ==null) {
			bothGc= new GridBagConstraints();
			bothGc.fill = GridBagConstraints.BOTH;
		}
		if(noneGc ==null) {
			noneGc= new GridBagConstraints();
		}
		// The static initializers already set these, so these lines only recreate them if they
		// were set to null.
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
		getContentPane().setLayout(gb);
		// This single gc is mutated all through the constructor. Every change to fill, anchor,
		// insets or ipadx carries over to later addOnGrid calls unless it is set back.
		GridBagConstraints gc = new GridBagConstraints();
		gc.fill = GridBagConstraints.BOTH;
		// Initial frame size is 1000 x 700 pixels.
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
			// Buttons are placed unstretched at the east edge. fill and anchor are restored right
			// after, so the headings and scroll panes that follow still fill their cells and align
			// west.
			gc.fill = gc.NONE;
			gc.anchor = gc.EAST;
			addOnGrid(tp, newType, tgb,gc,9,0,2,1,0,0);
			gc.fill = gc.BOTH;
			gc.anchor = gc.WEST;
			setTypeHead(tgb,gc);

			//scroll pl1
			sp1 = new ScrollPane();
			pl1 = new JPanel();
			// Taken from pl1's default background before anything recolours it, so it can later
			// serve as the "off" colour.
			offColor = pl1.getBackground();
			gb1 = new GridBagLayout();
			pl1.setLayout(gb1);
			pl3 = new JPanel();
			gb3 = new GridBagLayout();
			pl3.setLayout(gb3);
			sp1.add(pl3);
			pl4 = new JPanel();
			// pl1 holds the rows and gets no vertical weight, while pl4 below it takes the spare
			// height. That keeps the rows packed at the top of the scroll area.
			addOnGrid(pl3,pl1,gb3,gc,0,0,0,1,1,0);
			addOnGrid(pl3,pl4,gb3,gc,0,1,0,1,1,1);
			addOnGrid(tp, sp1,  tgb,gc,0,2,0,1,0.5,0.5);


			// instruction
			igb = new GridBagLayout();
			ip = new JPanel();
			ip.setLayout(igb);

			JLabel lab4 = new JLabel("Instruction Field Definition");
			// The 10-pixel top gap applies only to this label. The insets are zeroed on the next
			// line so later components get no gap.
			gc.insets = new Insets(10,0,0,0);
			addOnGrid(ip, lab4,   igb,gc,0,0,7,1,0,0);
			gc.insets = new Insets(0,0,0,0);

			defInst = new JButton("New Instruction");
			gc.fill = gc.NONE;
			gc.anchor = gc.EAST;
			addOnGrid(ip, defInst, igb,gc,8,0,1,1,0,0);
			gc.fill = gc.BOTH;
			gc.anchor = gc.WEST;
			setInstHead(igb,gc);

			sp2 = new ScrollPane();

			npl1 = new JPanel();
			ngb1 = new GridBagLayout();
			npl1.setLayout(ngb1);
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

		Container	ipane = new JPanel();
		ipane.setLayout(gb);
		addOnGrid(ipane, tp,   gb,gc,0,0,0,1,0.5,0.5);
		addOnGrid(ipane, ip,   gb,gc,0,1,0,1,0.5,0.5);
		itabp.addTab("Instruction type/Instruction", ipane);
		itabp.addTab("Exception", ep);
		addOnGrid(getContentPane(), itabp,gb,gc,0,1,0,1,0.5,0.5);

		// All three buttons share the one aDiv listener.
		newType.addActionListener(aDiv);
		defInst.addActionListener(aDiv);
		newExpt.addActionListener(aDiv);

		cmp.addItemListener(cDiv);

		setMenubar();
		tf = new InstTypeFrame();
		mf = new InstMnemFrame();

		isrtf = new SortFrame(this,"Inst Sort");

		// These are only initial capacities. A Vector grows past them, so MAX_TYPEITEM and
		// MAX_INSTITEM are not enforced here.
		vecTypeItem = new Vector(MAX_TYPEITEM);
		vecInstItem = new Vector(MAX_INSTITEM);
		vecExItem = new Vector(300);

		isfn = new SearchFrame(this,"Inst Search-NAME",NUM_OF_SEARCHOBJECT,NAMESEARCH);
		isfi = new SearchFrame(this,"Inst Search-Item",NUM_OF_SEARCHOBJECT,ITEMSEARCH);

		// init passes the same path to setSubMenuComplete.
		completeItemPath = "InstructionDecl{Complete";
	}

	private void setTypeHead(GridBagLayout gb,GridBagConstraints gc){
		// The caller's ipadx is saved here and restored at the end, so the per-heading padding set
		// below does not leak into the caller's gc.
		int x = gc.ipadx;

		// tm
		JComponent mlab = new JLabel("Valid");
		mlab.setBorder(BorderFactory.createLoweredBevelBorder());
		gc.ipadx = 13;
		// The first heading is placed at x=0. The rest use x=-1 (GridBagConstraints.RELATIVE),
		// which puts each one to the right of the previous. ipadx widens each heading cell by the
		// given number of pixels.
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
		// Only the last heading gets horizontal weight 1, so it absorbs any extra width of the
		// row.
		addOnGrid(tp, mlab ,gb,gc,-1,1,1,1,1,0);
		gc.ipadx = x;
	}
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
		this.prt = prt;
		db.setPosition("InstructionDecl"); //Instruction Declを見る
		setFieldTable(db);

		// make rule table
		PeasDB rtable = this.prt.curDB;
		rtable.setTopPosition();
		rtable.setPosition("InstructionDecl");
		String[] aa = rtable.getStringArray(new String[]{"Rule"});
		String[][] cc	=	new String[aa.length][];
		// The loop stops at the first empty rule name, so that row and every later one stay null
		// in cc. Each rule is tokenized twice: once to count its tokens and size the row, then
		// again to fill it. For example, "a b  c" gives a row of three tokens, because a run of
		// whitespace never yields an empty token.
		for(int i=0 ; i<aa.length && aa[i].length()!=0 ; i++){ //ルールを発生順に見る
			String rule = rtable.getString(new String[]{"Rule",aa[i]});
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
		// dd, ee, ff and gg are built exactly like cc, from the same rules. Each is still its own
		// set of arrays, so changing a row in one table does not change the others.
		String[][] dd	=	new String[aa.length][];
		for(int i=0 ; i<aa.length && aa[i].length()!=0 ; i++){ //ルールを発生順に見る
			String rule = rtable.getString(new String[]{"Rule",aa[i]});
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
		String[][] ee	=	new String[aa.length][];
		for(int i=0 ; i<aa.length && aa[i].length()!=0 ; i++){ //ルールを発生順に見る
			String rule = rtable.getString(new String[]{"Rule",aa[i]});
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
		String[][] ff	=	new String[aa.length][];
		for(int i=0 ; i<aa.length && aa[i].length()!=0 ; i++){ //ルールを発生順に見る
			String rule = rtable.getString(new String[]{"Rule",aa[i]});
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
		String[][] gg	=	new String[aa.length][];
		for(int i=0 ; i<aa.length && aa[i].length()!=0 ; i++){ //ルールを発生順に見る
			String rule = rtable.getString(new String[]{"Rule",aa[i]});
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

		// All five tables follow aa's row order, so row i of each one belongs to the rule named
		// aa[i].
		tf.setTpat(aa,cc,dd,ee,ff,gg);
		setSubMenuComplete(rtable,"InstructionDecl{Complete");
	}

}
