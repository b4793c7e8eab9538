package peas3;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
 * Editor for micro-operation descriptions, with one tab per entry of typeList. The same class also
 * serves as the read-only macro-expansion frame, which has no prt and keeps its parent in mfprt.
 */
public class MicroFrame extends SubFrame {
	/**
	 * The open expansion frame, or null. okAction and the expansion frame's closeAction clear it.
	 */
	private MicroFrame child = null;

	// "File" menu
	private JMenuItem miCls;

	// "Edit" menu
	private JMenu mEdit;
	private JMenuItem miCut;
	private JMenuItem miCpy;
	private JMenuItem miPst;

	// "Macro" menu
	private JMenu mMacro;
	private JMenuItem miAdd;
	private JMenuItem miRen;
	private JMenuItem miDel;

	// "Search" menu
	private JMenuItem miSch;
	private JMenuItem miRep;

	// "Help" menu
	private JMenuItem mHelp;
	private JMenuItem miVer;

	private JButton okb;
	private JButton exb;
	private JButton nmb;

	private JTabbedPane ttab;
	private JPanel[] tabp;

	private JTextField ttl;

	private JPanel tpp;			// TypePanel
	private CardLayout tcd;		// CardLayout (card is accessed by type name)
	private TypeItem[] tpl;

	private JPanel bpp;			// BehaviorPanel
	private JPanel[] bhvr;
	private CardLayout bcd;		// CardLayout (card is accessed by stage name)
	private BhvrItem[] bpl;

	private JCheckBox cmp;		// CheckBox for Completion

	// object for "Search/Replace" menu item
	private SearchFrame msf;
	private ReplaceFrame mrf;

	// holds pointer which a textarea pushes the "replace" button
	private JTextArea selectedTa;
	private BhvrItem selectedBhvrItem;

	private MicroFrame mfprt = null;    // for macro expansion

	/**
	 * Requested type indexes in request order; obArray holds those from the starting type on,
	 * padded with NOINDEX.
	 */
	private int[] objsArray;    // holds available search area
	private int[] obArray;      // trim un-searchable areas

	private eventDivider aDiv = null;

	// number of search areas
	private static final int  NUM_OF_SEARCHOBJECT = 4;
	/**
	 * Caps the macro count, stage counts, exception cycles and macro phases.
	 */
	private static final int MAX_MACRO = 100;

	// type list string array
	private final String[] typeList = {"Common","Instruction","Exception","Macro"};
	/**
	 * These indexes must match the positions in typeList and the tab order.
	 */
	private final int commonIdx = 0;
	private final int instIdx = 1;
	private final int exptIdx = 2;
	private final int macroIdx = 3;
	private final int NOINDEX = -1;

	private final int wMenu = 550;
	private final int hMenu = 550;	

	static final int label_minimum_width = 75;

	private String[] stgName;
	private int comNum;

	/**
	 * Set from the Macro tab's list selection; rename and delete act on it.
	 */
	String selectedMacro;

	/**
	 * Constructor
	 */
	public MicroFrame(){
		super();
		GridBagLayout gbCls = new GridBagLayout();
		GridBagConstraints gbcCls = new GridBagConstraints();
		gbcCls.fill = GridBagConstraints.BOTH;

		getContentPane().setLayout(gbCls);
		setSize(wMenu,hMenu);
		setTitle(tMenu);

		// NONE keeps the checkbox and the buttons at their preferred size.
		gbcCls.fill = GridBagConstraints.NONE;

		cmp = new JCheckBox("Complete");
		gbcCls.insets = new Insets(0,0,10,0);		// Top,Left,Bottom,Right
		gbcCls.anchor = GridBagConstraints.WEST;
		addOnGrid(getContentPane(),cmp,gbCls,gbcCls,0,0,1,1,1.0,0.0);

		exb = new JButton("Macro Expansion");
		gbcCls.anchor = GridBagConstraints.EAST;
		addOnGrid(getContentPane(),exb,gbCls,gbcCls,4,0,0,1,0.0,0.0);

		nmb = new JButton("New Macro");
		addOnGrid(getContentPane(),nmb,gbCls,gbcCls,3,0,1,1,0.0,0.0);

		gbcCls.anchor = GridBagConstraints.CENTER;
		gbcCls.fill = GridBagConstraints.BOTH;
		gbcCls.insets = new Insets(0,0,0,0);

		bcd = new CardLayout();

		ttab = new JTabbedPane();
		tpl = new TypeItem[typeList.length];
		bhvr = new JPanel[typeList.length];

		bhvr[commonIdx] = new JPanel(bcd);
		tabp = new JPanel[typeList.length];
		tabp[commonIdx] = new JPanel();

		tabp[commonIdx].setLayout(gbCls);
		addOnGrid(getContentPane(),ttab,gbCls,gbcCls,0,2,5,1,1.0,1.0);

		ttl = new JTextField();
		ttl.setEditable(false);

		tpp = new JPanel();
		tcd = new CardLayout();
		tpp.setLayout(tcd);        // CardLayout is applied

		addOnGrid(tabp[commonIdx],tpl[commonIdx] = new TypeItem(this),gbCls,gbcCls,0,1,1,1,0.0,1.0);

		JTextField cl;
		cl = new JTextField(10);
		cl.setText("Name");
		cl.setEditable(false);
		addOnGrid(tabp[commonIdx],cl,gbCls,gbcCls,0,0,1,1,0.0,0.0);

		cl = new JTextField(10);
		cl.setText("phase");
		cl.setText("Stage");
		cl.setEditable(false);
		// Extra width goes only to the Stage header; resetting ipadx keeps later cells unaffected.
		gbcCls.ipadx = label_minimum_width;
		addOnGrid(tabp[commonIdx],cl,gbCls,gbcCls,1,0,1,1,0.0,0.0);
		gbcCls.ipadx = 0;

		cl = new JTextField(10);
		cl.setText("Behavior Description");
		cl.setEditable(false);
		addOnGrid(tabp[commonIdx],cl,gbCls,gbcCls,2,0,4,1,1.0,0.0);

		// Tabs are added in typeList order, so a tab index is also a type index.
		ttab.addTab(typeList[commonIdx],tabp[commonIdx]);

		bpp = new JPanel();
		bpp.setLayout(bcd);
		addOnGrid(tabp[commonIdx],bhvr[commonIdx],gbCls,gbcCls,1,1,5,1,1.0,1.0);

		// Instruction tab
		tabp[instIdx] = new JPanel();
		bhvr[instIdx] = new JPanel(bcd);

		tabp[instIdx].setLayout(gbCls);

		addOnGrid(tabp[instIdx],tpl[instIdx] = new TypeItem(this),gbCls,gbcCls,0,1,1,1,0.0,1.0);

		cl = new JTextField(10);
		cl.setText("Name");
		cl.setEditable(false);
		addOnGrid(tabp[instIdx],cl,gbCls,gbcCls,0,0,1,1,0.0,0.0);

		cl = new JTextField(10);
		cl.setText("Stage");
		cl.setEditable(false); 
		gbcCls.ipadx = label_minimum_width;
		addOnGrid(tabp[instIdx],cl,gbCls,gbcCls,1,0,1,1,0.0,0.0);
		gbcCls.ipadx = 0;

		cl = new JTextField(15);
		cl.setText("Behavior Description");
		cl.setEditable(false); 
		addOnGrid(tabp[instIdx],cl,gbCls,gbcCls,2,0,4,1,1.0,0.0); 
		addOnGrid(tabp[instIdx],bhvr[instIdx],gbCls,gbcCls,1,1,5,1,1.0,1.0);

		ttab.addTab(typeList[instIdx],tabp[instIdx]);

		// Exception tab
		tabp[exptIdx] = new JPanel();
		bhvr[exptIdx] = new JPanel(bcd);

		tabp[exptIdx].setLayout(gbCls);

		addOnGrid(tabp[exptIdx],tpl[exptIdx] = new TypeItem(this),gbCls,gbcCls,0,1,1,1,0.0,1.0);

		cl = new JTextField(10);
		cl.setText("Name");
		cl.setEditable(false);
		addOnGrid(tabp[exptIdx],cl,gbCls,gbcCls,0,0,1,1,0.0,0.0);

		cl = new JTextField(10);
		cl.setText("Stage");
		cl.setEditable(false); 
		gbcCls.ipadx = label_minimum_width;
		addOnGrid(tabp[exptIdx],cl,gbCls,gbcCls,1,0,1,1,0.0,0.0);
		gbcCls.ipadx = 0;

		cl = new JTextField(15);
		cl.setText("Behavior Description");
		cl.setEditable(false);
		addOnGrid(tabp[exptIdx],cl,gbCls,gbcCls,2,0,4,1,1.0,0.0);
		addOnGrid(tabp[exptIdx],bhvr[exptIdx],gbCls,gbcCls,1,1,5,1,1.0,1.0);

		ttab.addTab(typeList[exptIdx],tabp[exptIdx]);

		// Macro tab
		tabp[macroIdx] = new JPanel();
		bhvr[macroIdx] = new JPanel(bcd);

		tabp[macroIdx].setLayout(gbCls);

		addOnGrid(tabp[macroIdx],tpl[macroIdx] = new TypeItem(this),gbCls,gbcCls,0,1,1,1,0.0,1.0);

		cl = new JTextField(10);
		cl.setText("Name");
		cl.setEditable(false);
		addOnGrid(tabp[macroIdx],cl,gbCls,gbcCls,0,0,1,1,0.0,0.0);

		cl = new JTextField(10);
		cl.setText("Stage");
		cl.setEditable(false); 
		gbcCls.ipadx = label_minimum_width;
		addOnGrid(tabp[macroIdx],cl,gbCls,gbcCls,1,0,1,1,0.0,0.0);
		gbcCls.ipadx = 0;

		cl = new JTextField(15);
		cl.setText("Behavior Description");
		cl.setEditable(false);
		addOnGrid(tabp[macroIdx],cl,gbCls,gbcCls,2,0,4,1,1.0,0.0);
		addOnGrid(tabp[macroIdx],bhvr[macroIdx],gbCls,gbcCls,1,1,5,1,1.0,1.0);

		ttab.addTab(typeList[macroIdx],tabp[macroIdx]);

		gbcCls.insets = new Insets(2,2,2,2);
		gbcCls.fill = GridBagConstraints.CENTER;
		okb = new JButton("OK");
		addOnGrid(getContentPane(),okb,gbCls,gbcCls,2,3,3,1,0.0,0.0);
		gbcCls.insets = new Insets(0,0,0,0);

		// set translator from view/event to controller
		eventDivider aDiv = new eventDivider();
		exb.addActionListener(aDiv);
		nmb.addActionListener(aDiv);
		okb.addActionListener(aDiv);

		// OK is shown only in an expansion frame.
		okb.setVisible(false);

		changeDivider cDiv = new changeDivider();
		cmp.addItemListener(cDiv);

		// translate menu view to controller
		setMenubar();

		ttab.addChangeListener(new TabbedPaneListener());

		// One search area per type, with the type names as the area names.
		msf = new SearchFrame(this,"Micro operation Search",NUM_OF_SEARCHOBJECT);
		mrf = new ReplaceFrame(this,"Micro operation Replace",NUM_OF_SEARCHOBJECT);  

		Vector vec = new Vector();
		for(int i = 0; i < typeList.length; i++) {
			vec.addElement(typeList[i]);
		}
		msf.setSearchObjects(vec);
		mrf.setSearchObjects(vec);

		completeItemPath = "MOD{Complete";
	}

	public void init(MainFrame frame,PeasDB db){
		// A non-null prt marks a frame opened from the main frame. Expansion frames never get one,
		// which registData, setList and the dialog placement check.
		prt = frame;        //back up frame
		setSubMenuComplete(db,"MOD{Complete");
	}

	public void call(MainFrame frame,PeasDB db) {
		hidecall(frame, db);
		setVisible(true);
	}

	public void hidecall(MainFrame frame,PeasDB db) {
		clearSearchSettings();

		if(prt != null){
			if(status == EDITABLE){
				initUncompletedProcesses();        //data collection for the case close

				setTitle(tMenu);	
			}
			else if(status == REFERED){
				setTitle(tMenu + ":READ ONLY");
			}
		}
		// setTabData must run before setEditable, which walks the bpl that setTabData builds.
		boolean flag = getComplete();
		setTabData(db);
		setEditable(!flag);        // depends on completion

		// enable/disable of EDIT menu items
		miCut.setEnabled(!flag);
		miCpy.setEnabled(!flag);
		miPst.setEnabled(!flag);

		cmp.setSelected(flag);		// set the completion of DB

		startDesign();			// for the tab change

		// Read-only status overrides the completion state applied above.
		if(status == REFERED){
			cmp.setEnabled(false);
			setEditable(false);
		}
		else{
			cmp.setEnabled(true);
		}
		// Opening always shows the Instruction list with the Empty card.
		setList(typeList[instIdx]);
	}


	protected void setData(PeasDB cDB){
		String d = new String("");
		int cnt;

		// initialize the Arraies
		tpl = new TypeItem[typeList.length];
		bpl = new BhvrItem[502];
		cnt = 0;

		/***************************************************/
		//    make "" board
		/***************************************************/

		// Item 0 is always the Empty card, shown when no list row is selected. Its type index is
		// NOINDEX, so it belongs to no type.
		bpl[cnt] = new BhvrItem(this);
		bpl[cnt].setItem("Empty",new String[0],new String[0]);
		bpl[cnt].setVariable("Empty",new String[0],d);
		bpp.add(bpl[cnt],"Empty");
		bpl[cnt++].setTplIndex(NOINDEX);

		/***************************************************/
		//    get stage list for AbsLevelArch{CPUtype{Pipeline{StageDef{stage n
		/***************************************************/

		cDB.setTopPosition();
		String sn = cDB.getString(new String[]{"AbsLevelArch","CPUtype","Pipeline","StageNum","select"});
		int n;
		// A stage count that does not parse leaves the frame with no items past Empty.
		try{
			n = Integer.parseInt(sn);
		}catch(NumberFormatException err){
			return;
		}

		stgName = new String[n];

		for(int i = 1;i <= n;i++){		// get i-th stage name

			String si = new String(new Integer(i).toString());
			String s = cDB.getString(new String[]{"AbsLevelArch","CPUtype","Pipeline","StageDef","stage",si,"select"});

			// exist check of the delimiter
			stgName[i-1] = String.copyValueOf(s.toCharArray(),0,s.indexOf(','));
			if(stgName[i-1] == null){
				stgName[i-1] = "";
				break;
			}
		}

		/***************************************************/
		//    get common state number integer
		/***************************************************/

		cDB.setTopPosition();
		sn = cDB.getString("AbsLevelArch{CPUtype{Pipeline{CommonStageNum{select");

		try{
			comNum = Integer.parseInt(sn);
		}catch(NumberFormatException err){
			return;
		}

		// check number of common stage
		if(comNum > MAX_MACRO){
			JOptionPane.showMessageDialog(this,"Defined too large number for '# of Common Stage' at Architecture Design.\n" + "Maximum number of stage is " + MAX_MACRO + ".");
			return;
		}

		/***************************************************/
		//    get common operation
		/***************************************************/

		// 1 column 1 Common operation
		String[] com = {"COMMON"};
		tpl[commonIdx].setList(typeList[commonIdx],com);
		tpp.validate();

		// get variable
		String v = cDB.getString(new String[]{"MOD",typeList[commonIdx],com[0],"variable"});
		if(v == null) v = "";

		// get comNum stages item
		String[] coph = new String[comNum];
		String[] cobh = new String[comNum];

		for(int i = 0;i < comNum;i++){
			coph[i] = String.valueOf(i + 1);
			cobh[i] = cDB.getString(new String[]{"MOD",typeList[commonIdx],com[0],coph[i]});
			if(cobh[i] == null){
				cobh[i] = "";
			}
		}
		bpl[cnt] = new BhvrItem(this);
		bpl[cnt].setItem(com[0],coph,cobh);
		bpl[cnt].setVariable(com[0],coph,v);
		bpp.add(bpl[cnt],com[0]);
		bpl[cnt++].setTplIndex(commonIdx);

		/***************************************************/
		//    get stage number integer
		/***************************************************/

		String is = cDB.getString("AbsLevelArch{CPUtype{Pipeline{StageNum{select");

		// Instruction rows cover only the stages after the common ones. With StageNum 5 and
		// CommonStageNum 2, each instruction gets 3 rows. A negative difference becomes 0, and
		// more than MAX_MACRO stops loading.
		try{
			n = Integer.parseInt(is);
		}catch(NumberFormatException err){
			return;
		}

		// number of operation spaces
		n = n - comNum;

		// chck n < 0
		if(n < 0){
			n = 0;
		}

		// check number of stage
		if(n > MAX_MACRO){
			JOptionPane.showMessageDialog(this,"Defined too large number for '# of Stage' at Architecture Design.\n" + "Maximum number of stage is " + MAX_MACRO + ".");
			return;
		}

		/***************************************************/
		//    get Instruction list
		/***************************************************/

		String[] inst = cDB.getStringArray(new String[]{"InstructionDecl","Instruction"});
		tpl[instIdx] = new TypeItem(this);
		tpl[instIdx].initList(typeList[instIdx]);

		// Only instructions whose Valid is "true" are listed, but the next loop builds an item for
		// every name up to the first null or empty one.
		for(int i = 0;i < inst.length;i++){
			if(inst[i] == null || inst[i].length() == 0){
				break;
			}
			else{
				String v1 = cDB.getString(new String[]{"InstructionDecl","Instruction",inst[i],"Valid"});
				if(v1 != null){
					if(v1.compareTo("true") == 0){
						tpl[instIdx].addList(inst[i]);
					}
				}
			}
		}

		for(int i = 0;i < inst.length;i++){
			if(inst[i] == null || inst[i].length() == 0){
				break;
			}
			else{
				String s_id1 = cDB.getString(new String[]{"InstructionDecl","Instruction",inst[i],"Id"});
				int id1;
				if(s_id1 == null){
					id1 = -3;
				}
				else{
					try{
						id1 = Integer.parseInt(s_id1);
					}catch(NumberFormatException err){
						id1 = -3;
					}
				}

				String s_id2 = null;
				// The Valid value must be present here, because compareTo is called on it
				// directly.
				if(cDB.getString(new String[]{"InstructionDecl","Instruction",inst[i],"Valid"}).compareTo("true") == 0){
					s_id2 = cDB.getString(new String[]{"InstructionDecl","Instruction",inst[i],"Id"});
				}
				int id2;
				if(s_id2 == null){
					id2 = -2;
				}
				else{
					try{
						id2 = Integer.parseInt(s_id2);
					}catch(NumberFormatException err){
						id2 = -2;
					}
				}

				// get variable
				v = cDB.getString(new String[]{"MOD",typeList[instIdx],inst[i],"variable"});
				if(v == null) v = "";

				String[] ph = new String[n];
				String[] bh = new String[n];

				// if invalidated, delete all datas about this instruction
				if(id1 == id2){
					for(int j = 0;j < n;j++){        // stage item exist
						ph[j] = String.valueOf(j + 1);
						bh[j] = cDB.getString(new String[]{"MOD",typeList[instIdx],inst[i],ph[j]});
						if(bh[j] == null) bh[j] = "";
					}
				}
				else{        // stage item don't exist
					for(int j = 0;j < n;j++){
						ph[j] = String.valueOf(j + 1);
						bh[j] = "";
					}
				}
				bpl[cnt] = new BhvrItem(this);
				bpl[cnt].setItem(inst[i],ph,bh,id1);
				bpl[cnt].setVariable(inst[i],ph,v);
				bpp.add(bpl[cnt],inst[i]);
				bpl[cnt++].setTplIndex(instIdx);
			}
		}
		tpp.validate();

		/***************************************************/
		//    get Exception list
		/***************************************************/

		String[] ex = cDB.getStringArray(new String[]{"OperationDesc","ExceptionBehavior"});
		tpl[exptIdx].initList(typeList[exptIdx]);

		for(int i = 0;i < ex.length;i++){
			if(ex[i] == null || ex[i].length() == 0){
				break;
			}
			else{
				String v1 = cDB.getString(new String[]{"OperationDesc","ExceptionBehavior",ex[i],"valid"});
				if(v1 != null){
					if(v1.compareTo("true") == 0){
						tpl[exptIdx].addList(ex[i]);
					}
				}
			}
		}

		for(int i = 0;i < ex.length;i++){
			if(ex[i] == null || ex[i].length() == 0){
				break;
			}
			else{
				// get Exception's cycles
				String con;
				int c;
				con = cDB.getString(new String[]{"OperationDesc","ExceptionBehavior",ex[i],"cycle"});

				// The cycle value must parse as an integer. More than MAX_MACRO cycles is cut to
				// MAX_MACRO after a warning, whereas too many stages stops loading altogether.
				c = new Integer(con).intValue();

				// check number of stage 
				if(c > MAX_MACRO){
					JOptionPane.showMessageDialog(this,"Defined too large number for '# of Execution cycles'  of Exception '" +ex[i]+ "' at Behavior Description.\n" + "Maximum number of stage is " + MAX_MACRO + ".");
					c = MAX_MACRO;
				}

				String[] ph = new String[c];
				String[] bh = new String[c];

				// get variable
				v = cDB.getString(new String[]{"MOD",typeList[exptIdx],ex[i],"variable"});
				if(v == null) v = "";

				for(int j = 0;j < c;j++){        // stage item exist
					ph[j] = String.valueOf(j + 1);
					bh[j] = cDB.getString(new String[]{"MOD",typeList[exptIdx],ex[i],ph[j]});
					if(bh[j] == null) bh[j] = "";
				}
				bpl[cnt] = new BhvrItem(this);
				bpl[cnt].setItem(ex[i],ph,bh);
				bpl[cnt].setVariable(ex[i],ph,v);
				bpp.add(bpl[cnt],ex[i]);
				bpl[cnt++].setTplIndex(exptIdx);
			}
		}

		/***************************************************/
		//    get Macro list
		/***************************************************/

		String[] mac = cDB.getStringArray(new String[]{"MOD",typeList[macroIdx]});
		tpl[macroIdx].setList(typeList[macroIdx],mac);
		for(int i = 0;i < mac.length;i++){
			if(mac[i] == null || mac[i].length() == 0){
				break;
			}
			else{
				v = cDB.getString(new String[]{"MOD",typeList[macroIdx],mac[i],"variable"});
				if(v == null) v = "";
				String[] all_item = cDB.getStringArray(new String[]{"MOD",typeList[macroIdx],mac[i]});
				String[] bh = new String[all_item.length];				// get states number, description

				// Element 0 of the macro node is skipped and the rest are stage keys, so ph has
				// one entry fewer than all_item. The key loop stops at the first empty key.
				for(int j = 1;j < all_item.length;j++){
					if(all_item[j].length() != 0){
						bh[j-1] = cDB.getString(new String[]{"MOD",typeList[macroIdx],mac[i],all_item[j]});
					}
					else{
						break;
					}
				}
				String[] ph = new String[all_item.length-1];

				for(int j = 0;j < ph.length;j++){
					ph[j] = all_item[j+1];
				}
				bpl[cnt] = new BhvrItem(this);
				bpl[cnt].setItem(mac[i],ph,bh);
				bpl[cnt].setVariable(mac[i],ph,v);
				bpp.add(bpl[cnt],mac[i]);
				bpl[cnt++].setTplIndex(macroIdx);
			}
		}
		tpp.validate();
	}

	/*-------- for daialog box --------*/
	protected void setTabData(PeasDB cDB){
		String d = new String("");
		int cnt;

		// initialize the Arraies
		bpl = new BhvrItem[502];
		cnt = 0;

		/***************************************************/
		//    make "" board
		/***************************************************/

		bpl[cnt] = new BhvrItem(this);
		bpl[cnt].setItem("Empty",new String[0],new String[0]);		// board name is "empty"
		bpl[cnt].setVariable("Empty",new String[0],d);
		bhvr[commonIdx].add(bpl[cnt],"Empty");
		bpl[cnt++].setTplIndex(NOINDEX);

		/***************************************************/
		//    get stage list
		/***************************************************/

		cDB.setTopPosition();
		String sn = cDB.getString(new String[]{"AbsLevelArch","CPUtype","Pipeline","StageNum","select"});
		int n;
		try{
			n = Integer.parseInt(sn);				// stage number
		}catch(NumberFormatException err){
			return;
		}

		stgName = new String[n];
		for(int i = 1;i <= n;i++){						// get i-th stage name

			String si = new String(new Integer(i).toString());
			String s = cDB.getString(new String[]{"AbsLevelArch","CPUtype","Pipeline","StageDef","stage",si,"select"});

			// The stage name is the text before the first comma, which must be present.
			stgName[i-1] = String.copyValueOf(s.toCharArray(),0,s.indexOf(','));
			// check stage name exists or not
			if(stgName[i-1] == null){
				stgName[i-1] = "";
				break;
			}
		}

		/***************************************************/
		//    get common state number integer
		/***************************************************/

		cDB.setTopPosition();
		sn = cDB.getString("AbsLevelArch{CPUtype{Pipeline{CommonStageNum{select");

		try{
			comNum = Integer.parseInt(sn);
		}catch(NumberFormatException err){
			return;
		}

		// check number of common stage
		if(comNum > MAX_MACRO){
			JOptionPane.showMessageDialog(this,"Defined too large number for '# of Common Stage' at Architecture Design.\n" + "Maximum number of stage is " + MAX_MACRO + ".");
			return;
		}

		/***************************************************/
		//    get common operation
		/***************************************************/

		// 1 column 1 Common operation
		String[] com = {"COMMON"};
		tpp.validate();

		// get variable
		String v = cDB.getString(new String[]{"MOD",typeList[commonIdx],com[0],"variable"});
		if(v == null) v = "";

		// get comNum stages item
		String[] coph = new String[comNum];
		String[] cobh = new String[comNum];

		for(int i = 0;i < comNum;i++){
			coph[i] = String.valueOf(i + 1);
			cobh[i] = cDB.getString(new String[]{"MOD",typeList[commonIdx],com[0],coph[i]});
			if(cobh[i] == null){
				cobh[i] = "";
			}
		}
		bpl[cnt] = new BhvrItem(this);
		bpl[cnt].setItem(com[0],coph,cobh);
		bpl[cnt].setVariable(com[0],coph,v);
		bhvr[commonIdx].add(bpl[cnt],"COMMON");
		tpl[commonIdx].initList(typeList[commonIdx]);	// delete former data
		tpl[commonIdx].addList(com[0]);
		bpl[cnt++].setTplIndex(commonIdx);

		/***************************************************/
		//    get stage number integer
		/***************************************************/

		String is = cDB.getString("AbsLevelArch{CPUtype{Pipeline{StageNum{select");

		// Rows per instruction are StageNum minus CommonStageNum, floored at 0; 5 and 2 give 3.
		try{
			n = Integer.parseInt(is);
		}catch(NumberFormatException err){
			return;
		}

		// number of operation spaces
		n = n - comNum;

		// chck n < 0
		if(n < 0){
			n = 0;
		}

		// check number of stage
		if(n > MAX_MACRO){
			JOptionPane.showMessageDialog(this,"Defined too large number for '# of Stage' at Architecture Design.\n" + "Maximum number of stage is " + MAX_MACRO + ".");
			return;
		}

		/***************************************************/
		//    get Instruction list
		/***************************************************/

		String[] inst = cDB.getStringArray(new String[]{"InstructionDecl","Instruction"});
		tpl[instIdx].initList(typeList[instIdx]);

		for(int i = 0;i < inst.length;i++){
			if(inst[i] == null || inst[i].length() == 0){
				break;
			}
			else{
				String v1 = cDB.getString(new String[]{"InstructionDecl","Instruction",inst[i],"Valid"});
				if(v1 != null){
					if(v1.compareTo("true") == 0){
						tpl[instIdx].addList(inst[i]);
					}
				}
			}
		}

		for(int i = 0;i < inst.length;i++){					// repeat instruction number
			if(inst[i] == null || inst[i].length() == 0){
				break;
			}
			else{
				String s_id1 = cDB.getString(new String[]{"InstructionDecl","Instruction",inst[i],"Id"});
				int id1;
				if(s_id1 == null){
					id1 = -3;
				}
				else{
					try{
						id1 = Integer.parseInt(s_id1);
					}catch(NumberFormatException err){
						id1 = -3;
					}
				}

				String s_id2 = null;
				if(cDB.getString(new String[]{"InstructionDecl","Instruction",inst[i],"Valid"}).compareTo("true") == 0){
					s_id2 = cDB.getString(new String[]{"InstructionDecl","Instruction",inst[i],"Id"});
				}
				int id2;
				if(s_id2 == null){
					id2 = -2;
				}
				else{
					try{
						id2 = Integer.parseInt(s_id2);
					}catch(NumberFormatException err){
						id2 = -2;
					}
				}

				// get variable
				v = cDB.getString(new String[]{"MOD",typeList[instIdx],inst[i],"variable"});
				if(v == null) v = "";

				String[] ph = new String[n];
				String[] bh = new String[n];

				// Unlike setData, stored stage text is loaded for every instruction, whatever its
				// Valid and Id.
				for(int j = 0;j < n;j++){        // stage item exist
					ph[j] = String.valueOf(j + 1);
					bh[j] = cDB.getString(new String[]{"MOD",typeList[instIdx],inst[i],ph[j]});
					if(bh[j] == null) bh[j] = "";
				}
				bpl[cnt] = new BhvrItem(this);
				bpl[cnt].setItem(inst[i],ph,bh,id1);
				bpl[cnt].setVariable(inst[i],ph,v);
				bhvr[instIdx].add(bpl[cnt],inst[i]);
				bpl[cnt++].setTplIndex(instIdx);
			}
		}
		tpp.validate();

		/***************************************************/
		//    get Exception list
		/***************************************************/

		String[] ex = cDB.getStringArray(new String[]{"OperationDesc","ExceptionBehavior"});
		tpl[exptIdx].initList(typeList[exptIdx]);

		for(int i = 0;i < ex.length;i++){
			if(ex[i] == null || ex[i].length() == 0){
				break;
			}
			else{
				String v1 = cDB.getString(new String[]{"OperationDesc","ExceptionBehavior",ex[i],"valid"});
				if(v1 != null){
					if(v1.compareTo("true") == 0){
						tpl[exptIdx].addList(ex[i]);
					}
				}
			}
		}

		for(int i = 0;i < ex.length;i++){
			if(ex[i] == null || ex[i].length() == 0){
				break;
			}
			else{
				// get Exception's cycles
				String con;
				int c;
				con = cDB.getString(new String[]{"OperationDesc","ExceptionBehavior",ex[i],"cycle"});

				c = new Integer(con).intValue();

				// check number of stage 
				if(c > MAX_MACRO){
					JOptionPane.showMessageDialog(this,"Defined too large number for '# of Execution cycles'  of Exception '" +ex[i]+ "' at Behavior Description.\n" + "Maximum number of stage is " + MAX_MACRO + ".");
					c = MAX_MACRO;
				}

				String[] ph = new String[c];
				String[] bh = new String[c];

				// get variable
				v = cDB.getString(new String[]{"MOD",typeList[exptIdx],ex[i],"variable"});
				if(v == null) v = "";

				for(int j = 0;j < c;j++){        // stage item exist
					ph[j] = String.valueOf(j + 1);
					bh[j] = cDB.getString(new String[]{"MOD",typeList[exptIdx],ex[i],ph[j]});
					if(bh[j] == null) bh[j] = "";
				}
				bpl[cnt] = new BhvrItem(this);
				bpl[cnt].setItem(ex[i],ph,bh);
				bpl[cnt].setVariable(ex[i],ph,v);
				bhvr[exptIdx].add(bpl[cnt],ex[i]);
				bpl[cnt++].setTplIndex(exptIdx);
			}
		}

		/***************************************************/
		//    get Macro list
		/***************************************************/

		String[] mac = cDB.getStringArray(new String[]{"MOD",typeList[macroIdx]});
		tpl[macroIdx].initList(typeList[macroIdx]);

		for(int i = 0;i < mac.length;i++){
			if(mac[i] == null || mac[i].length() == 0){
				break;
			}
			else{
				tpl[macroIdx].addList(mac[i]);
				v = cDB.getString(new String[]{"MOD",typeList[macroIdx],mac[i],"variable"});
				if(v == null) v = "";
				String[] all_item = cDB.getStringArray(new String[]{"MOD",typeList[macroIdx],mac[i]});
				String[] bh = new String[all_item.length];				// get states number, description

				for(int j = 1;j < all_item.length;j++){
					if(all_item[j].length() != 0){
						bh[j-1] = cDB.getString(new String[]{"MOD",typeList[macroIdx],mac[i],all_item[j]});
					}
					else{
						break;
					}
				}
				String[] ph = new String[all_item.length-1];
				for(int j = 0;j < ph.length;j++){
					ph[j] = all_item[j+1];
				}
				bpl[cnt] = new BhvrItem(this);
				bpl[cnt].setItem(mac[i],ph,bh);
				bpl[cnt].setVariable(mac[i],ph,v);
				bhvr[macroIdx].add(bpl[cnt],mac[i]);
				bpl[cnt++].setTplIndex(macroIdx);
			}
		}
		tpp.validate();
	}

	/**
	 * Shows the type's list card and the Empty behavior card. New Macro appears only on the Macro
	 * type, and only in a frame opened from the main frame, never in an expansion frame.
	 */
	private void setList(String name){
		tcd.show(tpp,name);
		bcd.show(bpp,"Empty");

		if(name.compareTo("Macro") == 0 && prt != null){
			nmb.setVisible(true);
		}
		else{
			nmb.setVisible(false);
		}
		validate();  // or 'repaint' won't update the layout 
		repaint();   // when framesize changes
		nmb.repaint();
	}

	public void doReplace(String text){
		// Replacement is ignored while Complete is checked. selectedTa must have been set by a
		// prior search hit or by focus.
		if(!cmp.isSelected()){
			selectedTa.replaceSelection(text);
			// This reselects the inserted text. Replacing "ab" at 10..12 with "xyz" leaves the
			// selection end at 13, so 10..13 is selected and a resumed search continues after it.
			int pos = selectedTa.getSelectionEnd();
			selectedTa.select(pos - text.length(),pos);
		}
	}

	public void clearSearchSettings(){
		selectedTa = null;
		selectedBhvrItem = null;
	}

	// select 2: continue from the current selection, 0: search from the top
	public boolean doSearch(String text,int wayOfMatching,int direction,Vector target,int select){
		if(text == null || text.equals("")){
			return(false);
		}

		// if no search aria, return as not found
		int targetLen = target.size();
		if(targetLen == 0) return(false);

		// obArray use to same target Vector
		objsArray = new int[targetLen];
		obArray = new int[targetLen];
		int idx = 0;

		// conversion String => index(int)
		for(int i = 0;i < targetLen;i++){
			// Names that are not type names are skipped.
			int index = convToIndex((String)target.elementAt(i));
			if(index >= 0){
				objsArray[idx++] = index;
			}
		}
		int start = 0;
		// On resume the current type becomes obArray[0]. The search first continues inside it from
		// the present selection, then searches the following types from their first row. Any other
		// select value starts from the top of every requested type.
		if(select == SearchFrame.CURRENT){
			if(selectedTa != null){
				chooseTypeItem(selectedBhvrItem.getTplIndex());
			}
			else{
				int index = convToIndex(ttl.getText());
				if(index == NOINDEX) return(false);
				else chooseTypeItem(index);
			}
			if(obArray[start] == NOINDEX) return(false);
			if(doSearchTypeItem(obArray[start],text,SearchFrame.CURRENT)) return(true);
			else start++;
		}
		else{
			chooseTypeItem(NOINDEX);
		}

		for(int i = start;i < obArray.length;i++){
			if(obArray[i] == NOINDEX){
				break;
			}
			else if(doSearchTypeItem(obArray[i],text,SearchFrame.HEAD)){
				return(true);
			}
		}
		return(false);
	}

	public int convToIndex(String tp){
		if(tp.equals(typeList[commonIdx])){
			return(commonIdx);
		}
		else if(tp.equals(typeList[instIdx])){
			return(instIdx);
		}
		else if(tp.equals(typeList[exptIdx])){
			return(exptIdx);
		}
		else if(tp.equals(typeList[macroIdx])){
			return(macroIdx);
		}
		return(NOINDEX);
	}

	public void chooseTypeItem(int index){
		int ara = 0;

		// Keeps the entries of objsArray that are not below index, in their order. For example,
		// objsArray {0,1,3} with index 1 gives obArray {1,3,-1}. NOINDEX keeps them all. The
		// trailing NOINDEX entries stop the loops in doSearch.
		for(int i = 0;i < obArray.length;i++){
			if(index <= objsArray[i]){
				obArray[ara++] = objsArray[i];
			}
		}
		for(int i = ara;i < obArray.length;i++){
			obArray[ara++] = NOINDEX;
		}
	}

	boolean doSearchTypeItem(int typeIndex,String str,int select){
		int target = tpl[typeIndex].tlist.getSelectedIndex();
		int start = 0,jdex;

		// A resume searches the selected row from the current position; on a miss the scan
		// continues from the next row.
		if(select == SearchFrame.CURRENT  && target != NOINDEX){
			jdex = getBhvrItemIndex(target,(String)((DefaultListModel)tpl[typeIndex].tlist.getModel()).getElementAt(target));
			if(bpl[jdex].doSearch(str,SearchFrame.CURRENT)){
				if(selectedTa != null){
					selectedTa.setCaretPosition(0);
				}

				// On a hit, the tab, list row and card are switched to the item before the match
				// is highlighted and scrolled into view.
				ttl.setText(typeList[typeIndex]);
				ttab.setSelectedIndex(typeIndex);
				tpl[typeIndex].tlist.setSelectedIndex(target);
				tpl[typeIndex].tlist.ensureIndexIsVisible(target);
				bcd.show(bhvr[typeIndex],bpl[jdex].getName());
				bpl[jdex].select();
				bpl[jdex].showTextArea();

				if(typeList[typeIndex].compareTo("Macro") == 0 && prt != null){
					nmb.setVisible(true);
				}
				else{
					nmb.setVisible(false);
				}
				validate();
				repaint();
				nmb.repaint();
				return(true);
			}
			else{
				start = (target + 1);
			}
		}
		int rows = ((DefaultListModel)tpl[typeIndex].tlist.getModel()).getSize();

		for(int i = start;i < rows;i++){
			jdex = getBhvrItemIndex(i,(String)((DefaultListModel)tpl[typeIndex].tlist.getModel()).getElementAt(i));
			if(bpl[jdex].doSearch(str,SearchFrame.HEAD)){
				if(selectedTa != null){
					selectedTa.setCaretPosition(0);
				}

				ttl.setText(typeList[typeIndex]);
				ttab.setSelectedIndex(typeIndex);
				tpl[typeIndex].tlist.setSelectedIndex(i);
				tpl[typeIndex].tlist.ensureIndexIsVisible(i);
				bcd.show(bhvr[typeIndex],bpl[jdex].getName());
				bpl[jdex].select();
				bpl[jdex].showTextArea();

				if(typeList[typeIndex].compareTo("Macro") == 0 && prt != null){
					nmb.setVisible(true);
				}
				else{
					nmb.setVisible(false);
				}
				validate();
				repaint();
				nmb.repaint();
				return(true);
			}
		}
		return(false);
	}

	int getBhvrItemIndex(int index,String target){
		int len = bpl.length;
		// Item names are the key, so the first item with a matching name wins.
		for(int i = 0;i < len;i++){
			if(target.equals(bpl[i].getName())){
				return(i);
			}
		}
		return(NOINDEX);
	}

	public void setSelectedTextArea(JTextArea o){
		selectedTa = o;

		if(selectedTa != null){
			// A stage text area sits in pnl, pnl sits in the viewport, and the viewport sits in
			// the BhvrItem scroll pane. The three getParent calls depend on that nesting.
			selectedBhvrItem = (BhvrItem)(selectedTa.getParent().getParent().getParent());
		}
		else{
			selectedBhvrItem = null;
		}
	}


	/**
	 *  Process of the "list items panel"
	 */
	private static class TypeItem extends JPanel {
		/**
		 * Holds the names of one type; code elsewhere casts its model to DefaultListModel.
		 */
		JList tlist;

		private final MicroFrame owner;
		private listDivider lDiv;
		
		static final int tpp_minimum_width = 100;

		/**
		 * Constructor
		 */
		private TypeItem(MicroFrame o) {
			super();

			owner = o;
			lDiv = null;

			GridBagLayout gbLsp = new GridBagLayout();
			GridBagConstraints gbcLsp = new GridBagConstraints();

			gbcLsp.fill = GridBagConstraints.BOTH;

			setLayout(gbLsp);
			tlist = new JList();
			// listDivider checks this name.
			tlist.setName("TypeList");

			JScrollPane scl = new JScrollPane();
			scl.getViewport().add(tlist);
			gbcLsp.ipadx = tpp_minimum_width;
			addOnGrid(this,scl,gbLsp,gbcLsp,0,0,1,1,1.0,1.0);
			gbcLsp.ipadx = 0;

			if(lDiv == null){
				lDiv = o.new listDivider();
			}
			tlist.addListSelectionListener(lDiv);
		}

		/**
		 * Entries after the first null or empty one are dropped.
		 */
		private void setList(String name,String[] text){
			setName(name);
			DefaultListModel ds = new DefaultListModel();

			for(int i = 0;i < text.length;i++){
				if(text[i] == null || text[i].length() == 0){
					break;
				}
				else{
					ds.addElement(text[i]);
				}
			}
			tlist.setModel(ds);
		}


		/**
		 * Initialization list
		 * 
		 * @param name
		 */
		private void initList(String name) {
			setName(name);
			DefaultListModel ds = new DefaultListModel();
			tlist.setModel(ds);
		}

		/**
		 * Add one element to list
		 * 
		 * @param text
		 */
		private void addList(String text) {
			DefaultListModel ds = (DefaultListModel)tlist.getModel();
			ds.addElement(text);
		}
	}


	/**
	 *  Process of "Behavior Description Panel"
	 */
	private static class BhvrItem extends JScrollPane{
		/**
		 * Row 0 holds the variable area, rows 1..phs hold the stage areas, and a filler panel
		 * below takes the spare height. phs counts the rows actually built, which is how many
		 * texts getDesc returns.
		 */
		private JTextArea[] txa;
		private int phs;
		private GridBagLayout gb;
		private JPanel pnl;
		private int tplIndex;
		private int instId;
		private JTextArea vtxa;

		private JTextArea foundTa;
		private int foundStart,foundEnd;
		private final MicroFrame owner;

		/**
		 * Constructor
		 */
		private BhvrItem(MicroFrame prt) {
			super();
			owner = prt;
			instId = -1;
			gb = new GridBagLayout();

			pnl = new JPanel();
			pnl.setLayout(gb);

			getViewport().add(pnl);
			foundTa = null;
			foundStart = foundEnd = -1;
		}

		private void setVariable(String name,String[] phs,String txt){
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.BOTH;

			vtxa = new JTextArea();
			vtxa.setText(txt);
			vtxa.setBorder(BorderFactory.createLineBorder(Color.gray));

			// vtxa is always created, so setEditable and getVariableDesc find it. It is shown and
			// tracked for focus only for named items that have stages.
			if(name.compareTo("Empty") != 0){
				if(phs.length != 0){
					JLabel lb = new JLabel();
					lb.setText(" VARIABLE");
					lb.setBorder(BorderFactory.createLoweredBevelBorder());

					gbc.ipadx = MicroFrame.label_minimum_width;
					gbc.ipady = 40;
					addOnGrid(pnl,lb,gb,gbc,0,0,1,1,0.0,0.0);				// Add Label "Variable"
					gbc.ipadx = 0;
					gbc.ipady = 0;
					addOnGrid(pnl,vtxa,gb,gbc,1,0,1,1,1.0,0.0);

					vtxa.addFocusListener(new focusDivider(owner,vtxa));
				}
			}
		}

		private void setItem(String name,String[] phs,String[] text){
			setName(name);
			txa = new JTextArea[phs.length];
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.BOTH;

			int i;
			for(i = 0;i < phs.length;i++){
				if(phs[i] == null){
					break;
				}
				JLabel lb = new JLabel();
				// COMMON rows are labelled by stage name, so there must be no more rows than
				// stgName entries.
				if(name.equalsIgnoreCase("COMMON")){
					lb.setText(" " + owner.stgName[i]);
				}
				else{
					lb.setText(" STAGE " + phs[i]);
				}
				lb.setBorder(BorderFactory.createLoweredBevelBorder());

				gbc.ipadx = MicroFrame.label_minimum_width;
				gbc.ipady = 40;
				addOnGrid(pnl,lb,gb,gbc,0,i+1,1,1,0.0,0.0);				// Add Label "Stage XX"
				txa[i] = new JTextArea();
				txa[i].setText(text[i]);
				txa[i].setBorder(BorderFactory.createLineBorder(Color.gray));
				gbc.ipadx = 0;
				gbc.ipady = 0;
				addOnGrid(pnl,txa[i],gb,gbc,1,i+1,1,1,1.0,0.0);

				txa[i].addFocusListener(new focusDivider(owner,txa,i));
			}
			this.phs = i;
			JPanel dmy = new JPanel();
			addOnGrid(pnl,dmy,gb,gbc,0,this.phs+1,2,1,1.0,1.0);			// Add Panel

		}

		// for instruction
		private void setItem(String name,String[] phs,String[] text,int id){
			setName(name);
			instId = id;
			txa = new JTextArea[phs.length];
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.BOTH;

			int i;
			for(i = 0;i < phs.length;i++){
				if(phs[i] == null){
					break;
				}
				JLabel lb = new JLabel();
				if(name != "COMMON"){
					if(id < 0){
						lb.setText(" STAGE " + phs[i]);
					}
					else{
						// Instruction rows skip the common stages in stgName, so with comNum 2 row
						// 0 carries the third stage name. A negative id labels the rows by number
						// instead.
						lb.setText(" " + owner.stgName[i + owner.comNum]);
					}
				}
				else{
					lb.setText(" " + owner.stgName[i]);
				}
				lb.setBorder(BorderFactory.createLoweredBevelBorder());

				gbc.ipadx = MicroFrame.label_minimum_width;
				gbc.ipady = 40;
				addOnGrid(pnl,lb,gb,gbc,0,i+1,1,1,0.0,0.0);
				txa[i] = new JTextArea();
				txa[i].setText(text[i]);
				txa[i].setBorder(BorderFactory.createLineBorder(Color.gray));
				gbc.ipadx = 0;
				gbc.ipady = 0;
				addOnGrid(pnl,txa[i],gb,gbc,1,i+1,1,1,1.0,0.0);

				txa[i].addFocusListener(new focusDivider(owner,txa,i));
			}
			this.phs = i;
			JPanel dmy = new JPanel();
			addOnGrid(pnl,dmy,gb,gbc,0,this.phs+1,2,1,1.0,1.0);			// Add Panel
		}

		// for common Operation
		public void setStageName(String[] stage){
			for(int i = 0;i < stage.length;i++){
				if(stage[i] == null) break;
				owner.stgName[i] = stage[i];
			}
		}

		private String[] getDesc(){
			String[] bh = new String[phs];
			for(int i = 0;i < phs;i++){
				bh[i] = txa[i].getText();
			}
			return(bh);
		}

		private String getVariableDesc(){
			if(vtxa == null){
				vtxa = new JTextArea();
				vtxa.setText("");
			}
			// Returns a copy of the text.
			return(new String(vtxa.getText()));
		}

		public String getInstIdStr(){
			return(Integer.toString(instId));
		}

		public int getInstId(){
			return(instId);
		}

		private void showTextArea(){
			/*
			  Adjust the view port for displaying of the selected text area.
			  The view port is controlled in order to display as the position
			  of the text area be at the center of it, and this method set
			  the position and size of it to the viewport.
			*/
			int n = getSelectedTextAreaIndex();
			if(n >= 0){
				Rectangle r = txa[n].getBounds();
				int wh = getViewport().getViewSize().height;
				Point vp = getViewport().getViewPosition();
				Dimension size = getViewport().getSize();
				int newY = -1;

				// Scrolls only when the area starts above or below the visible part, and then
				// centres it. With viewport height 200, view height 1000, the area at y 700 and
				// the view at 0, newY is 700 - 100 = 600. Near the top newY is clamped to 0; near
				// the end it is clamped to view height minus viewport height.
				if(r.y <= vp.y){
					if(r.y - size.height/2 <= 0){
						newY = 0;
					}
					else{
						newY = r.y - size.height/2;
					}
				}

				if(r.y >= vp.y + size.height){
					if(r.y + size.height/2 >= wh){
						newY = wh - size.height;
					}
					else{
						newY = r.y - size.height/2;
					}
				}

				if(newY > -1){
					getViewport().setViewPosition(new Point(1,newY+1));
				}
			}
		}

		// returns selected JTextArea to detect JScrollPane's bounds
		private int getSelectedTextAreaIndex(){
			for(int i = 0;i < txa.length;i++){
				if(txa[i] == owner.selectedTa){
					return(i);
				}
			}
			return(-1);				// when the textarea is not on this item, ex. Behavior Item called "Empty".
		}

		private boolean doSearch(String str,int select){
			int n,indexOfSelTxa;
			if(txa.length == 0) return(false);

			// A resume continues inside the selected area and then the areas after it. Otherwise
			// every area is searched from the first.
			if(select == SearchFrame.CURRENT){
				indexOfSelTxa = getSelectedTextAreaIndex();
				if(indexOfSelTxa >= 0){
					if(search(txa[indexOfSelTxa],str,SearchFrame.CURRENT)){
						return(true);
					}
					else{
						indexOfSelTxa++;
						n = indexOfSelTxa;
					}
				}
				else n = 0;
			}
			else{
				n = 0;
			}

			for(int i = n;i < txa.length;i++){
				if(txa[i] != null){
					if(search(txa[i],str,SearchFrame.HEAD)){
						return(true);
					}
				}
			}
			return(false);
		}

		private void setTplIndex(int i){
			tplIndex = i;
		}

		public int getTplIndex(){
			return(tplIndex);
		}

		/*
		 * find method applied here
		 */
		public boolean search(JTextArea ta,String str,int select){
			String txt = ta.getText();
			int p = 0;
			// A resume starts at the end of the current selection; at the end of the text there is
			// nothing more to find in this area. With text "abcab", "ab" and selection end 2, the
			// hit is 3..5. Matching is case-sensitive.
			if(select == SearchFrame.CURRENT){
				p = ta.getSelectionEnd();
				if(p == txt.length()) return(false);
			}

			int fnd = txt.indexOf(str,p);
			if(fnd > -1){
				foundTa = ta;
				foundStart = fnd;
				foundEnd = fnd + str.length();

				return(true);
			}
			else{
				return(false);
			}
		}

		/*
		 * After the display on the textarea, the search string area
		 * will be highlighted.
		 */
		public void select(){
			if(foundTa != null && foundStart >= 0 && foundEnd >= foundStart){
				foundTa.select(foundStart,foundEnd);

				// Making the found area the selected one lets the next resumed search, and a
				// replace, start from it.
				owner.setSelectedTextArea(foundTa);
			}
		}
	}


	/*
     *  Set Menubar at Frame up
     */
	private void setMenubar() {
		JMenuBar mb = new JMenuBar();

		// file
		JMenu file = new JMenu("File");
		miCls = new JMenuItem("Close");

		file.add(miCls);

		mb.add(file);

		// edit
		JMenu edit = new JMenu("Edit");
		miCut = new JMenuItem("Cut");
		edit.add(miCut);
		miCpy = new JMenuItem("Copy");
		edit.add(miCpy);
		miPst = new JMenuItem("Paste");
		edit.add(miPst);

		mb.add(edit);
		mEdit = edit;

		JMenu search = new JMenu("Search");
		miSch = new JMenuItem("Search");
		search.add(miSch);
		miRep = new JMenuItem("Replace");
		search.add(miRep);

		mb.add(search);

		// macro
		JMenu macro = new JMenu("Macro");
		miAdd = new JMenuItem("New Macro");
		macro.add(miAdd);
		miRen = new JMenuItem("Rename");
		macro.add(miRen);
		miDel = new JMenuItem("Delete");
		macro.add(miDel);

		mb.add(macro);
		mMacro = macro;

		//hide macro-submenu
		mMacro.setVisible(false);

		// help
		JMenu help = new JMenu("Help");
		miVer = new JMenuItem("Version ...");
		help.add(miVer);

		mb.add(help);
		mHelp = help;

		setJMenuBar(mb);

		eventDivider aDiv = new eventDivider();
		miCls.addActionListener(aDiv);
		miCut.addActionListener(aDiv);
		miCpy.addActionListener(aDiv);
		miPst.addActionListener(aDiv);
		miAdd.addActionListener(aDiv);
		miRen.addActionListener(aDiv);
		miDel.addActionListener(aDiv);
		miSch.addActionListener(aDiv);
		miRep.addActionListener(aDiv);
		miVer.addActionListener(aDiv);
	}

	/*
	 * Check completion.If completed, set disable for all EDIT menu items.
	 * If uncompleted, it will be enable to use EDIT menu items.
	 */
	private void editMenuEnable(){
		boolean compFlg = cmp.isSelected();

		miCut.setEnabled(!compFlg);
		miCpy.setEnabled(!compFlg);
		miPst.setEnabled(!compFlg);
	}

	/*
     *  event translator
     */
	private class eventDivider implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			Object obj = ev.getSource();
			// Dispatch is by source identity. The Macro menu's New Macro item and the New Macro
			// button both go to newMacroAction.
			if (obj == miCls) {
				closeAction();
			} else if (obj == miCut) {
				cutAction(ev);
			} else if (obj == miCpy) {
				copyAction(ev);
			} else if (obj == miPst) {
				pasteAction(ev);
			} else if (obj == miAdd) {
				newMacroAction(ev);
			} else if (obj == miSch) {
				searchAction(ev);
			} else if (obj == miRep) {
				replaceAction(ev);
			} else if (obj == miRen) {
				renameAction(ev);
			} else if (obj == miDel) {
				deleteAction(ev);
			} else if (obj == miVer) {
				versionAction(ev);
			} else if (obj == exb) {
				extentionAction(ev);
			} else if (obj == nmb) {
				newMacroAction(ev);
			} else if (obj == okb) {
				okAction(ev);
			}
		}
	}

	class listDivider implements ListSelectionListener{
		public void valueChanged(ListSelectionEvent ev){
			Object obj = ev.getSource();
			// Reacts only to lists named "TypeList", which TypeItem sets.
			if(obj.getClass().getName().endsWith("List")){
				if(((Component)obj).getName().compareTo("TypeList") == 0){
					selectAction(ev);
				}
			}
		}
	}

	private class changeDivider implements ItemListener{
		public void itemStateChanged(ItemEvent ev){
			Object obj = ev.getSource();
			if(obj == cmp){
				completeAction(ev);
			}
		}
	}   

	private static final class focusDivider extends FocusAdapter{
		private JTextArea master;
		private final MicroFrame owner;

		public focusDivider(MicroFrame o,JTextArea[] ta,int i){
			owner = o;
			master = ta[i];
		}

		public focusDivider(MicroFrame o,JTextArea ta){
			owner = o;
			master = ta;
		}

		public void focusGained(FocusEvent e){
			owner.setReplaceFlg(0);

			// The last focused area is the target of cut, copy, paste and replace.
			owner.setSelectedTextArea(master);
		}
	}

	private class TabbedPaneListener implements ChangeListener{
		public void stateChanged(ChangeEvent e){
			JTabbedPane pane = (JTabbedPane)e.getSource();

			// The tab index equals the type index because tabs are added in typeList order. mMacro
			// is null in an expansion frame.
			if(pane.getSelectedIndex() == macroIdx){
				nmb.setVisible(true);
				if(mMacro != null) mMacro.setVisible(true);
			}
			else{
				nmb.setVisible(false);
				if(mMacro != null) mMacro.setVisible(false);
			}
		}
	}   

	/**
	 *  expand all micro-operations with macro definitions
	 */
	private void extentionAction(ActionEvent av){
		MacroTable table;

		// At most one expansion frame exists; a second request brings it to the front.
		if(child == null){				// check is open child or not
			table = makeMacroTable();		// get macro model's arraylist

			child = new MicroFrame();

			child.setTitle("Micro Op. Description with Macro Expansion");
			// Stage names and comNum are copied first because the child's setItem labels read
			// them.
			child.stgName = new String[stgName.length];
			for(int i = 0;i < stgName.length;i++){
				child.stgName[i] = stgName[i];
			}
			child.comNum = comNum;
			// A failed expansion has disposed the child, so the next request makes a new one.
			if(!child.extentionAction(this,table)){
				child = null;
				return;
			}
			child.remove(child.nmb);
		}
		else{
			child.toFront();
		}
	}

	/**
	 *  extentionAction(from Parent's extentionAction()) applied here
	 */
	private boolean extentionAction(MicroFrame parent,MacroTable arg_table){
		mfprt = parent;       //backup frame
		boolean expanded = true;

		String top = "";
		int dt = 0;

		// prepare just like the frame read from DB file(except for phases)
		int itemLen = parent.tpl.length;
		for(int i = 0;i < itemLen;i++){
			if(parent.tpl[i] == null){
				break;
			}
			else{
				// set the selected index
				int index = parent.tpl[i].tlist.getSelectedIndex();

				String tl = parent.tpl[i].getName();
				// set variables to the tpl[i](setList method use name, not title)
				Object[] tempArray = ((DefaultListModel)(parent.tpl[i].tlist.getModel())).toArray();
				String[] listDatas = new String[tempArray.length];
				for(int j = 0;j < tempArray.length;j++){
					listDatas[j] = (String)tempArray[j];
				}
				tpl[i].setList(tl,listDatas);
				tpl[i].tlist.setSelectedIndex(index);

				if(parent.ttl.getText().compareTo(tl) == 0){ 
					dt = i;
				}
			}
		}
		setList(parent.ttl.getText());
		top = (String)tpl[dt].tlist.getSelectedValue();
		if(top == null){
			top = "Empty";
		}

		bpl = new BhvrItem[parent.bpl.length];
		int betweenBpl = 0;			// variable to adjust the order index between bpl and parent.bpl
		String emptyCheck = new String("");

		// case macro
		for(int i = 0;i < parent.bhvr.length && expanded;i++){
			for(int j = 0;j < parent.bhvr[i].getComponentCount();j++,betweenBpl++){
				if(parent.bpl[betweenBpl] != null){
					boolean alreadyDefined = false;

					JList macroList = parent.tpl[macroIdx].tlist;						// get type list
					String itemName;
					itemName = parent.bpl[betweenBpl].getName();

					DefaultListModel mListModel = (DefaultListModel)macroList.getModel();		// get all contents of list model

					// check the definition or undefined of this macro
					for(int k = 0;k < mListModel.getSize();k++){
						if(itemName.compareTo((String)(mListModel.getElementAt(k))) == 0){
							alreadyDefined = true;
							break;
						}
						else{
							continue;
						}
					}
					// variable declaration
					// *************   alreadyDefined variable : true  *******************
					String bhvrVariableDesc;
					String[] bhvrContentsDesc;

					//*************   alreadyDefined variable : false ********************
					String typeName = emptyCheck;
					int mBIdx;

					// Macro definitions are copied as written. Every other item has its stage
					// texts and variable expanded through the table, keyed by its type name; the
					// Empty item, whose type index is NOINDEX, uses an empty name.
					if(alreadyDefined == false){
						mBIdx = parent.bpl[betweenBpl].getTplIndex();				// get this BhvrItem Index
						if(mBIdx >= 0){
							typeName = tpl[mBIdx].getName();    // get type name of this BhvrItem
						}
						// get descriptions of BhvrItem
						String[] mPathDesc = parent.bpl[betweenBpl].getDesc();
						// expand macros in the descriptions
						bhvrContentsDesc = arg_table.extend(mPathDesc,typeName,parent.bpl[betweenBpl].getName());
						// expand macros in the variable of BhvrItem 
						String mPathVar = parent.bpl[betweenBpl].getVariableDesc();
						bhvrVariableDesc = arg_table.variable_extend(mPathDesc,typeName,parent.bpl[betweenBpl].getName(),mPathVar);
						// A failed expansion ends both loops, and the frame is disposed below.
						expanded = arg_table.getExtendFlag();							// get expansion status
						if(expanded == false){
							break;					// the expansion has problem
						}
					}
					else{                            //use for defined macro
						// get variable of BhvrItem 
						bhvrVariableDesc = parent.bpl[betweenBpl].getVariableDesc();
						// get descriptions of BhvrItem
						bhvrContentsDesc = parent.bpl[betweenBpl].getDesc();
					}
					// set to the bpl
					String StrMItem = parent.bpl[betweenBpl].getName();
					int intInstId =  parent.bpl[betweenBpl].getInstId();

					String[] mTempStrings = new String[bhvrContentsDesc.length];
					for(int k = 0;k < mTempStrings.length &&  bhvrContentsDesc[k] != null;k++){		// set the phase set
						mTempStrings[k] = String.valueOf(k+1);
					}
					// set to BhvrItem
					bpl[betweenBpl] = new BhvrItem(this);
					// set contents to "StrMItem" BhvrItem(their Name = StrItem,Contents = bhvrContentsDesc
					bpl[betweenBpl].setItem(StrMItem,mTempStrings,bhvrContentsDesc,intInstId);
					// set variable to BhvrItem
					if(parent.bpl[betweenBpl].phs != 0){
						bpl[betweenBpl].setVariable(StrMItem,mTempStrings,bhvrVariableDesc);
						bpl[betweenBpl].vtxa.setEditable(false);
					}

					// add back to the Panel
					bhvr[i].add(bpl[betweenBpl],StrMItem);

					// replace to reference only
					for(int k = 0;k < bpl[betweenBpl].phs;k++){
						bpl[betweenBpl].txa[k].setEditable(false);
					}
					bpl[betweenBpl].setTplIndex(parent.bpl[betweenBpl].getTplIndex());    // get index of panel
				}
				else{
					break;
				}
			}
		}
		// finishing succeeded expansion
		if(expanded == true){
			bcd.show(bhvr[ttab.getSelectedIndex()],top);     // set selected object

			// The expansion frame is read-only. Edit controls are hidden, mMacro is cleared so the
			// tab listener skips it, and OK closes the frame.
			miCut.setEnabled(false);
			miCpy.setEnabled(false);
			miPst.setEnabled(false);

			mEdit.setVisible(false);
			mHelp.setVisible(false);
			exb.setVisible(false);
			mMacro = null;
			nmb.setVisible(false);
			cmp.setVisible(false);
			okb.setVisible(true);

			setLocation(10,10);
			setVisible(true);
			return(true);
		}
		else{               // finish with expansion has problem
			dispose();
			return(false);        // as error
		}
	}

	private MacroTable makeMacroTable(){
		DefaultListModel mListModel = (DefaultListModel)(tpl[macroIdx].tlist.getModel());
		// The table is sized by the macro list. Items are added in bpl order up to the first empty
		// slot, and are matched to macros by name.
		MacroTable mt = new MacroTable(mListModel.getSize());

		for(int i = 0;i < bpl.length;i++){
			if(bpl[i] == null){
				break;
			}

			String s = bpl[i].getName();
			BhvrItem b = null;

			// check the macro-item name exists on macro list model or not
			for(int j = 0;j < mListModel.getSize();j++){
				if(s.compareTo((String)(mListModel.getElementAt(j))) == 0){
					b = bpl[i];
					break;
				}
			}
			if(b != null){							// macro-item exist on list
				String[] descs = b.getDesc();
				mt.add(s,descs,b.getVariableDesc());
			}
		}
		return(mt);
	}

	// macro check rule
	private int checkNewMacro(String con,String phs,String self){
		int slp,srp,flp;

		// Returns the phase count, or -1 after showing a message. The text must hold exactly one
		// '(' and must end with its only ')'. self is the macro being renamed, which does not
		// count as a duplicate of itself (null for a new macro).
		slp = con.indexOf("(");
		srp = con.indexOf(")");
		flp = con.indexOf("(",slp+1);

		if(slp < 0){            // if there isn't '('
			JOptionPane.showMessageDialog(this,"Macro doesn't have a '('.\nMacro name format is NAME(ARG1, ARG2, ...)");
			return(-1);
		}

		if(flp > slp){          // if there's redefined '('
			JOptionPane.showMessageDialog(this,"Redefined '('.\nMacro name format is NAME(ARG1, ARG2, ...)");
			return(-1);
		}

		if(srp < 0){
			JOptionPane.showMessageDialog(this,"Macro doesn't have a ')'.\nMacro name format is NAME(ARG1, ARG2, ...)");
			return(-1);
		}
		else{
			if(con.length() - 1 > srp){
				JOptionPane.showMessageDialog(this,"Illegal character found after ')'.\nMacro name format is NAME(ARG1, ARG2, ...)");
				return(-1);
			}
		}

		// take a macro name
		String name = con.substring(0,slp);

		int i = 0;
		//terminal character is same as .length = cannot search character(cf. java.lang.String.indexOf)
		while(i != name.length()){
			if(Character.isLetter(name.charAt(i)) == true){
				break;
			}
			else if(Character.isSpaceChar(name.charAt(i)) == true || Character.isWhitespace(name.charAt(i)) == true
					|| name.charAt(i) == '\n' || name.charAt(i) == '\t')
			{
				i++;
				continue;
			}
			else{
				JOptionPane.showMessageDialog(this,"Macro Name must start alphabetical letter.");
				return(-1);
			}
		}
		// check whether the top letter's end or not
		if(i == name.length()){
			JOptionPane.showMessageDialog(this,"No Macro Name.");
			return(-1);
		}
		else{
			i++;
		}

		while(i != name.length()){
			if(Character.isLetterOrDigit(name.charAt(i)) == true){
				i++;
			}
			else if(Character.isSpaceChar(name.charAt(i)) == true || Character.isWhitespace(name.charAt(i)) == true
					|| name.charAt(i) == '\n' || name.charAt(i) == '\t')
			{
				i++;
				break;
			}
			else{
				JOptionPane.showMessageDialog(this,"Macro Name must be used alphanumeric character.");
				return(-1);
			}
		}
		while(i != name.length()){
			if(Character.isSpaceChar(name.charAt(i)) == true || Character.isWhitespace(name.charAt(i)) == true
					|| name.charAt(i) == '\n' || name.charAt(i) == '\t'){
				i++;
			}
			else{
				JOptionPane.showMessageDialog(this,"Macro Name can\'t include space-character.");
				return(-1);
			}
		}

		String sl_name = name.trim();

		String arg = con.substring(slp+1,srp);

		// Commas come back as tokens, so an empty argument shows up as a leading comma, two commas
		// in a row or a trailing comma. For example, "ADD(a,,b)" fails at the second comma. NAME()
		// yields no tokens and passes.
		StringTokenizer st = new StringTokenizer(arg,",",true);
		int argNum = 0;
		boolean comma_flg = false;

		while(st.hasMoreTokens()){
			i = 0;
			String str = st.nextToken();

			if(argNum == 0 && str.compareTo(",") == 0){
				JOptionPane.showMessageDialog(this,"Can\'t omit argument #" + (argNum + 1) + ".");
				return(-1);
			}
			else if(str.compareTo(",") == 0){
				if(comma_flg == true){
					JOptionPane.showMessageDialog(this,"Can\'t omit argument #" + (argNum + 1) + ".");
					return(-1);
				}
				comma_flg = true;
				continue;
			}
			else{
				comma_flg = false;
				argNum++;
				while(st.countTokens() != 0 || i != str.length()){
					if(i == str.length()){
						JOptionPane.showMessageDialog(this,"Can\'t omit argument #" + argNum + ".");
						return(-1);
					}
					else if(Character.isLetter(str.charAt(i)) == true){      // top letter :do check;goto next loop
						i++;
						break;
					}
					else if(Character.isSpaceChar(str.charAt(i)) == true || Character.isWhitespace(str.charAt(i)) == true
							|| str.charAt(i) == '\n' || str.charAt(i) == '\t'){
						i++;		// blank :take check & continue
					}
					else{	//others : don't have meaning
						JOptionPane.showMessageDialog(this,"Argument #" + argNum + " is illegal.\nArgument name must start alphabetical letter.");
						return(-1);
					}
				}
				while(i != str.length()){
					if(Character.isLetterOrDigit(str.charAt(i)) == true){
						i++;
					}
					else if(Character.isSpaceChar(str.charAt(i)) == true || Character.isWhitespace(str.charAt(i)) == true
							|| str.charAt(i) == '\n' || str.charAt(i) == '\t')
					{
						i++;
						break;
					}
					else{
						JOptionPane.showMessageDialog(this,"Argument #" + argNum + " is illegal.\nArgument name must be used alphanumeric character.");
						return(-1);
					}
				}
				while(i != str.length()){
					if(Character.isSpaceChar(str.charAt(i)) == true || Character.isWhitespace(str.charAt(i)) == true
							|| str.charAt(i) == '\n' || str.charAt(i) == '\t'){
						i++;
					}
					else{
						JOptionPane.showMessageDialog(this,"Argument #" + argNum + " is illegal.\nArgument name can\'t include space-character.");
						return(-1);
					}
				}
			}
		}
		// if ',' is end
		if(comma_flg == true){
			JOptionPane.showMessageDialog(this,"Can\'t omit argument #" + (argNum + 1) + "." );
			return(-1);
		}

		// check macro name reduplication
		int mLen = tpl[macroIdx].tlist.getModel().getSize();
		for(i = 0;i < mLen;i++){    // from macro TypeList
			String listName = new String((String)(tpl[macroIdx].tlist.getModel().getElementAt(i)));
			if(listName.equals(self)) continue;
			int index = listName.indexOf("(");
			if(index > 0){
				if(sl_name.compareTo(listName.substring(0,index)) == 0){
					JOptionPane.showMessageDialog(this,"There is a same macro name.");
					return(-1);
				}
			}
			else{
				if(sl_name.compareTo(listName) == 0){
					JOptionPane.showMessageDialog(this,"There is a same macro name.");
					return(-1);
				}
			}
		}

		// check macro name reduplication
		mLen = tpl[instIdx].tlist.getModel().getSize();
		for(i = 0;i < mLen;i++){		// from Instruction TypeList
			String listName = new String((String)(tpl[instIdx].tlist.getModel().getElementAt(i)));
			int index = listName.indexOf(" #");
			if(index >= 0){
				listName = listName.substring(0,index).trim();
				String chkMacro = sl_name.trim();

				if(chkMacro.compareTo(listName) == 0){
					JOptionPane.showMessageDialog(this,"There is a same instruction name.");
					return(-1);
				}
			}
			else{
				if(sl_name.compareTo(listName) == 0){
					JOptionPane.showMessageDialog(this,"There is a same instruction name.");
					return(-1);
				}
			}
		}

		// check macro name reduplication
		mLen = tpl[exptIdx].tlist.getModel().getSize();

		for(i = 0;i < mLen;i++){		// from exception TypeList
			String listName = new String((String)(tpl[exptIdx].tlist.getModel().getElementAt(i)));
			if(sl_name.compareTo(listName) == 0){
				JOptionPane.showMessageDialog(this,"There is a same exception name.");
				return(-1);
			}
		}

		// check value of phs
		int ph = 0;
		// The phase count must be an integer from 1 to MAX_MACRO with no leading zero, so "007" is
		// rejected.
		try{
			ph = new Integer(phs).intValue();
		}catch(NumberFormatException err){
			JOptionPane.showMessageDialog(this,"The number of phases must be a number.");
			return(-1);
		}
		if(ph <= 0){
			JOptionPane.showMessageDialog(this,"The number of phases must be more than 0.");
			return(-1);
		}
		else if(ph > MAX_MACRO){
			JOptionPane.showMessageDialog(this,"The number of phases must be equal to or less than " + MAX_MACRO + ".");
			return(-1);
		}
		else if(phs.charAt(0) == '0'){		// heading 0 is forbidden
			JOptionPane.showMessageDialog(this,"The number of phases must be a number.");
			return(-1);
		}
		return(ph);
	}

	/**
	 *  make a new macro
	 */
	private void newMacroAction(ActionEvent av) {
		// macro check part
		int phs_conf = -1;

		String[] options = { "OK", "Cancel"};
		String mName;
		String phs;

		// macro list model
		DefaultListModel mListModel = (DefaultListModel)(tpl[macroIdx].tlist.getModel());
		// The macro count is capped at MAX_MACRO.
		if(mListModel.getSize() >= MAX_MACRO){
			JOptionPane.showMessageDialog(this,"Maximum count of macro is " + MAX_MACRO + ".");
			return;
		}

		JTextField cl = new JTextField();
		JTextField cs = new JTextField();

		// before check macro
		mName = cl.getText();
		mName = mName.trim();
		phs = cs.getText();
		phs = phs.trim();

		cl.setBackground(Color.white);
		cs.setBackground(Color.white);

		// macro check routine
		while(phs_conf < 0){

			// Macro Name Input Screen
			Object[] message = new Object[5];
			// The same fields are shown again after a rejection, so the entry is kept for
			// correction. Only Cancel or closing the dialog leaves without a macro.
			message[0] = "Please enter a new Macro specification.";
			message[1] = "\nMacro name & args \n         e.g. NAME(ARG1,ARG2)";
			message[2] = cl;
			message[3] = "Num. of Stages";
			message[4] = cs;

			int result = -1;
			result = JOptionPane.showOptionDialog(this,message,"New Macro Confirm",JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE,null,options,options[0]);
			if(result != 0){
				return;
			}

			// take entered name, stages;
			mName = cl.getText();
			mName = mName.trim();
			phs = cs.getText();
			phs = phs.trim();

			if(mName.length() == 0 || phs.length() == 0){
				JOptionPane.showMessageDialog(this,"You must specify a macro name and a number of phases");
			}
			else{
				phs_conf = checkNewMacro(mName,phs,null);
			}
		}

		// variable to hold macro name(for add macro name on TypeList)
		int sdt = mName.indexOf("(");
		int edt = mName.indexOf(")");
		int idx;

		// The stored name is normalised, so "ADD ( a , b )" becomes "ADD(a,b)". checkNewMacro has
		// already ensured that both parentheses are present.
		String nname = mName.substring(0,sdt);
		// take arguments
		String sargm = mName.substring(sdt+1,edt);
		mName = nname.trim()+"(";		// remove space and add '('
		StringTokenizer st = new StringTokenizer(sargm,",");
		idx = 0;
		while(st.hasMoreTokens()){
			idx++;
			if(idx != 1){
				mName = mName + ",";	// add comma between arguments
			}
			String s = st.nextToken();
			s = s.trim();			// remove blanks
			mName = mName + s;		// add arguments to macro name
		}
		mName = mName + ")";
		// add a new macro to Macro TypeItem
		mListModel.addElement(mName);

		tpl[macroIdx].tlist.setSelectedIndex(mListModel.getSize()-1);

		String mPhs[] = new String[phs_conf];				// initialize each array
		String mDsc[] = new String[phs_conf];

		for(int i = 0;i < phs_conf;i++){
			mPhs[i] = new Integer(i+1).toString();
			mDsc[i] = "";
		}

		// add a new macro to BhvrItem
		for(int i = 0;i < bpl.length;i++){
			// The new item takes the first free slot, after all existing items, which keeps bpl in
			// card order.
			if(bpl[i] == null){

				bpl[i] = new BhvrItem(this);
				bpl[i].setItem(mName,mPhs,mDsc);    // all description string is blank
				bpl[i].setVariable(mName,mPhs,"");    // all variable string is blank
				bpl[i].setTplIndex(macroIdx);		// set the index to macro list
				bhvr[macroIdx].add(bpl[i],mName);
				bcd.show(bhvr[macroIdx],mName);
				break;
			}
		}
		tpp.validate();
	}

	/**
	 * finish expansion action and set the layout for edit(from edit window)
	 * 
	 * @param ev
	 */
	private void okAction(ActionEvent ev){
		// Tears down an expansion frame. Clearing mfprt.child lets the parent open a new
		// expansion.
		setVisible(false);
		tpp.removeAll();
		tpl = null;
		bpp.removeAll();
		bpl = null;
		// Re-applies the parent's Edit menu state from its Complete box.
		mfprt.editMenuEnable();
		dispose();
		System.gc();
		mfprt.child = null;
	}

	/**
	 * cancel window operation(from hide call)
	 *
	 * @param av
	 */
	private void cancelAction(ActionEvent av){
		setVisible(false);
		tpp.removeAll();
		tpl = null;
		bpp.removeAll();
		bpl = null;
		finishDesign();
	}

	/**
	 * change all editable/readable switch of whole object
	 *
	 * @param ev
	 */
	private void completeAction(ItemEvent ev){
		boolean isComplete = cmp.isSelected();;		
		// Checking Complete stores the frame data before the design is marked complete. Unchecking
		// it when the stored state is already incomplete does nothing more.
		if(isComplete){
			if(getComplete()){}
			else{
				registData();
			}                  // if complete flag == ON, no command
		}
		else{
			if(!getComplete()){
				return;
			}                        // if complete flag == OFF, return
		}
		// set EDIT menu enable / disable.
		editMenuEnable();

		setEditable(!isComplete);
		completeDesign(isComplete);
	}

	/**
	 * change all editable/readable switch of whole object
	 *
	 * @param flag
	 */
	private void setEditable(boolean flag){
		//set all object readable or editable

		for(int i = 0;i < bpl.length;i++){        // BehaviorItem
			// Every filled slot must have had setVariable called, because vtxa is dereferenced
			// here. The walk stops at the first empty slot.
			if(bpl[i] != null){
				bpl[i].vtxa.setEditable(flag);
				for(int j = 0;j < bpl[i].phs;j++){
					bpl[i].txa[j].setEditable(flag);
				}
			}
			else{
				break;
			}
		}
		nmb.setEnabled(flag);
		miRep.setEnabled(flag);        // editing menu items

		mEdit.setEnabled(flag);			// Edit
		// mMacro must be non-null here; an expansion frame sets it to null.
		mMacro.setEnabled(flag);		// Macro

	}

	/**
	 * frame data -> db data
	 */
	private void registData(){
		if(prt == null) return;        // expansion frame has no parent
		prt.curDB.getPosition();

		// register for completion flag
		String reg;
		if(getComplete()){
			reg = "ON";
		}
		else{
			reg = "OFF";
		}

		prt.curDB.exchangePart("MOD{Complete",reg);

		// each type data
		for(int i = 0;i < tpl.length;i++){
			exchangeMODItem(i);
		}
		prt.setRgstFlg();
	}

	/**
	 * model's list contents collect to data string(from registData())
	 */
	public void exchangeMODItem(int itemIndex){
		String firstModelName;
		String secondBhvr = "";

		// Builds one subtree per item of this type and replaces MOD{type with it. An Instruction
		// item ADD with id 3, variable v and stage texts x and y gives
		// ADD{id{3}variable{v}1{x}2{y}}, with the name, variable and stage texts passed through
		// PeasDB.checkDBform. The variable is written only for items that have stages.
		firstModelName = PeasDB.checkDBform(tpl[itemIndex].getName());

		for(int i = 0;i < bpl.length && bpl[i] != null;i++){
			if(bpl[i].getTplIndex() == itemIndex){
				String name = bpl[i].getName();
				secondBhvr += PeasDB.checkDBform(name);

				secondBhvr += "{";			// and set curly bracket

				if(firstModelName.compareTo("Instruction") == 0){
					secondBhvr += ("id" + "{" + bpl[i].getInstIdStr() + "}");
				}

				String[] descs = bpl[i].getDesc();        // description
				if(descs.length != 0){
					secondBhvr += ("variable" + "{" + PeasDB.checkDBform(bpl[i].getVariableDesc()) + "}");
				}

				// set "stage number" "stage string on bracket"
				for(int j = 0;j < descs.length;j++){

					String ph = (secondBhvr + String.valueOf(j + 1));
					ph += "{";
					ph += PeasDB.checkDBform(descs[j]);		// regist expansion data
					ph += "}";
					secondBhvr = ph;
				}
				secondBhvr += "}";
			}
		}
		String modPath = "MOD{" + firstModelName;			// second items
		prt.curDB.exchangePart(modPath,secondBhvr);
	}

	/**
	 * show the behavior panel of the selected list item
	 *
	 * @param ev
	 */
	private void selectAction(ListSelectionEvent ev){
		JList jl = (JList)ev.getSource();
		String top = (String)jl.getSelectedValue();

		if(ttab.getSelectedIndex() == macroIdx){
			selectedMacro = top;
		}

		if(top == null){
			top = "Empty";
		}

		bcd.show(bhvr[ttab.getSelectedIndex()],top);     // set selected object
	}

	/**
	 * this frame close
	 */  
	protected void closeAction(){
		// Yes stores the data, No closes without storing, and Cancel or closing the dialog keeps
		// the frame open.
		if(status == EDITABLE && !getComplete()){
			int result = JOptionPane.showConfirmDialog(this,REGIST,"Confirm",JOptionPane.YES_NO_CANCEL_OPTION);
			if(result == JOptionPane.YES_OPTION){
				registData();
			}
			else if(result != JOptionPane.NO_OPTION){
				return;
			}
			showUncompletedProcesses();
		}

		msf.close();
		mrf.close();
		setVisible(false);

		// Emptying the lists and behavior panels lets setTabData refill them on the next call
		// without duplicate cards.
		for(int i = 0;i < typeList.length;i++){
			tpl[i].tlist.removeAll();
			bhvr[i].removeAll();
		}
		finishDesign();					// close system editing design inhibitting process
		if(prt != null){
			changeStatus(this,CLOSED);		// for the close
		}
		// An open expansion frame is closed along with its parent.
		if(child != null){
			child.okAction(null);		// close child
		}
		// An expansion frame closed from its File menu lets its parent open a new expansion.
		if(mfprt != null){
			mfprt.child = null;
		}
	}

	public void AdjustData(){
		registData();
		completeDesign(true);		
	}

	/**
	 * homemade cut operation
	 *
	 * @param av
	 */
	private void cutAction(ActionEvent av){
		if(selectedTa != null){
			selectedTa.cut();
		}
	}

	/**
	 * copying selected text
	 *
	 * @param av
	 */
	private void copyAction(ActionEvent av){
		if(selectedTa != null){
			selectedTa.copy();
		}
	}

	/**
	 * pasting to its selected textarea
	 *
	 * @param av
	 */
	private void pasteAction(ActionEvent av){
		if(selectedTa != null){
			selectedTa.paste();
		}
	}

	/**
	 * display all model without any selections at first
	 *
	 * @param av
	 */
	private void viewAction(ActionEvent av){        // use to all type list
		MenuItem m = (MenuItem)av.getSource();
		// clear the table selections
		for(int i = 0;i < typeList.length;i++){
			tpl[i].tlist.clearSelection();
		}
		setList(m.getLabel());
	}

	/**
	 * search dialog mount
	 *
	 * @param av
	 */
	private void searchAction(ActionEvent av){
		Dimension d = msf.getSize();
		int h,v;
		// Centres the dialog on the screen; an expansion frame uses its parent's main frame for
		// the screen size. Only one of the search and replace dialogs opens at a time.
		if(prt != null){
			h = (prt.screenSize.width - d.width)/2;
			v = (prt.screenSize.height - d.height)/2;
		}else{
			h = (mfprt.prt.screenSize.width - d.width)/2;
			v = (mfprt.prt.screenSize.height - d.height)/2;
		}
		Point p = new Point(h,v);

		msf.setLocation(p);

		if(mrf.isShowing() == false){
			msf.setVisible(true);
		}
		else{
			JOptionPane.showMessageDialog(mrf,"Now Replace Window is opened. ");
		}
	}

	private void replaceAction(ActionEvent av){
		Dimension d = mrf.getSize();
		int h,v;

		if(prt != null){
			h = (prt.screenSize.width - d.width)/2;
			v = (prt.screenSize.height - d.height)/2;
		}else{
			h = (mfprt.prt.screenSize.width - d.width)/2;
			v = (mfprt.prt.screenSize.height - d.height)/2;
		}
		Point p = new Point(h,v);

		mrf.setLocation(p);

		if(msf.isShowing() == false){
			mrf.setVisible(true);
		}
		else{
			JOptionPane.showMessageDialog(msf,"Now Search Window is opened. ");

		}
	}

	private void renameAction(ActionEvent av) {
		String[] options = { "OK", "Cancel"};
		String mName;

		// Rename and delete act only on the Macro tab and on the macro selected there.
		if(ttab.getSelectedIndex() != macroIdx){
			return;
		}

		if(selectedMacro == null){
			return;
		}        

		// Macro Name Input display
		Object[] message = new Object[2];
		message[0] = "Please enter a new macro name.";
		JTextComponent tc = new JTextField();
		tc.setText(selectedMacro);
		message[1] = tc;

		int phs_conf = -1;

		do{
			int result = -1;
			result = JOptionPane.showOptionDialog(this,message,"New macro name",JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.PLAIN_MESSAGE,null,options,options[0]);

			if(result != 0){
				// if not OK, exit
				return;
			}

			mName = tc.getText();

			if(mName.length() == 0){
				JOptionPane.showMessageDialog(this,"You must specify a macro name.");
			}
			else{
				// A rename has no phase count, so "1" is passed only to satisfy checkNewMacro.
				phs_conf = checkNewMacro(mName,"1",selectedMacro);
			}
		}while(phs_conf < 0);

		// process "(" next to macro and every ","
		mName = trimMacro(mName);
		// replace name new with old one
		replaceMacro(selectedMacro,mName);
		replaceBhvrComName(selectedMacro,mName);
		// The list selection fires no event for a changed entry, so the new name is kept here.
		selectedMacro = mName;
	}
	private String trimMacro(String s){
		int i;
		// Same normalisation as newMacroAction: "M ( x , y )" becomes "M(x,y)". Both parentheses
		// must be present.
		int sdt = s.indexOf("(");
		int edt = s.indexOf(")");
		String nname = s.substring(0,sdt);
		String sargm = s.substring(sdt+1,edt);

		s = nname.trim() + "(";	// remove space next to macro name
		StringTokenizer st = new StringTokenizer(sargm,",");

		i = 0;
		while(st.hasMoreTokens()){
			i++;
			if(i != 1) s = s + ",";	// add comma between arguments.
			String t = st.nextToken();
			t = t.trim();			// next to macro
			s = s + t;
		}
		s = s + ")";
		return(s);
	}

	/**
	 * Replace a macro list model's name
	 * m_after becomes a string to newly show like M(X,Y).
	 *
	 * @param m_before old macro name
	 * @param m_after  new macro name
	 */
	private void replaceMacro(String m_before,String m_after){
		if(m_before.compareTo(m_after) == 0) return;

		DefaultListModel lm = (DefaultListModel)(tpl[macroIdx].tlist.getModel());
		int index = lm.indexOf(m_before);

		// indexOf gives -1 for an unknown name, and set then throws
		// ArrayIndexOutOfBoundsException, which is reported as an internal error.
		try{
			lm.set(index,m_after);
		}catch(ArrayIndexOutOfBoundsException err){
			JOptionPane.showMessageDialog(this,"It is made to be concerned also with the right macro name -- it cannot replace","Internal error",JOptionPane.ERROR_MESSAGE);            
		}
	}

	/**
	 * Replace the command array's name
	 *
	 * @param m_before old macro name
	 * @param m_after  new macro name
	 */
	private void replaceBhvrComName(String m_before,String m_after){
		int i = 0;
		// find the BhvrItem with the old macro name
		while((bpl[i].getName()).compareTo(m_before) != 0){
			i++;
		}
		bpl[i].setName(m_after);
		bhvr[macroIdx].add(bpl[i],m_after);
		bcd.show(bhvr[macroIdx],bpl[i].getName());
	}

	/**
	 * delete a macro action(from macro->delete)
	 *
	 * @param av
	 */
	private void deleteAction(ActionEvent av){
		if(ttab.getSelectedIndex() != macroIdx){
			return;
		}
		if(selectedMacro == null){
			return;
		}

		// delete this macro on all systems
		try{ deleteMacro(selectedMacro); }
		catch(IllegalArgumentException err){
			JOptionPane.showMessageDialog(this,"Can\'t delete a macro " + selectedMacro + ".","Internal error",JOptionPane.ERROR_MESSAGE);            
		}
	}

	/**
	 * delete a macro from macro lists
	 * detect illegal condition( "macro name isn't defined");
	 *
	 * @param m_name origin macro name
	 */
	private void deleteMacro(String m_name) throws IllegalArgumentException{
		// delete the macro on macro list model
		DefaultListModel lm = (DefaultListModel)(tpl[macroIdx].tlist.getModel());

		// Throws IllegalArgumentException when the name is missing from either the macro list or
		// bpl.
		if(lm.contains(m_name) == false){
			//region should not be selected;
			throw(new IllegalArgumentException());
		}

		// delete model and behaviorItem
		int i;
		try{
			for(i = 0;(bpl[i].getName()).compareTo(m_name) != 0;i++);
		}catch(ArrayIndexOutOfBoundsException err){
			throw(new IllegalArgumentException());            
		}
		int e_idx = i;

		// bpl shrinks by one. Slot 0 (Empty) is kept, and later items keep their order without the
		// deleted one.
		BhvrItem[]newBpl = new BhvrItem[bpl.length-1];
		lm.removeElement(m_name);
		bhvr[macroIdx].remove(bpl[e_idx]);
		bhvr[macroIdx].repaint();

		// serch again without over-range
		newBpl[0] = new BhvrItem(this);
		newBpl[0] = bpl[0];
		int m_b_idx = 1;

		for(int l = 1;l < bpl.length;l++){
			if(bpl[l] != null && l != e_idx){
				newBpl[m_b_idx] = new BhvrItem(this);
				newBpl[m_b_idx] = bpl[l];
				newBpl[m_b_idx].getTplIndex();
				m_b_idx += 1;
			}
		}
		bpl = newBpl;		//return to macro command array

		// adjust selected object
		if(lm.size() != 0){
			// use 'e_idx' to take index;
			// when delete this bpl;after e_idx,exists empty.
			if(bpl[e_idx] == null){
				// Shows the item that moved into the deleted slot, or the one before it when the
				// deleted item was last. With [Empty, COMMON, I1, M1, M2], deleting M1 shows M2,
				// while deleting M2 shows M1.
				e_idx = e_idx - 1;
			}
			bcd.show(bhvr[macroIdx],bpl[e_idx].getName());
		}
	}

	/**
	 * open Version number screen
	 *
	 * @param av
	 */
	private void versionAction(ActionEvent av) {
		prt.vf.call(prt, prt.curDB);
	}
}
