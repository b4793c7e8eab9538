/*
 * Main window that loads a preference database and a design database, merges them into one working
 * database, and builds a grid of step buttons from its DesignBrowser section. init does the
 * loading and building. newAction, openAction and asAction tear the grid down and call init again;
 * init rereads the preference file only on the first call. Each step button opens a SubFrame, and
 * the static SubFrame.editStep lets only one step be editable at a time. compFlg and rgstFlg mark
 * unsaved work: New, Open and Exit check them before discarding data, and a successful save clears
 * them.
 */
package peas3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class MainFrame extends JFrame {
    /**
     * Upper bound on the number of step buttons; it fixes the sizes of the btn and menu arrays,
     * and init exits when the preference lists more TopItem entries.
     */
    private final int       MAX_STEP = 20;
    private final String    tMenu    = "ASIP Meister Main Menu";
    private final int       hgMenu   = 10;
    private final int       vgMenu   = 10;
    private final Color     COMPLETED_COLOR     = Color.blue;
    private final Color     NOT_COMPLETED_COLOR = Color.black;

    private static final String BASENAME_OF_NEW_DESIGN = "noname";   // New Design Name
    private static final String DefaultNewDesignName = "NewDesign";

    private JMenuItem miNew, miSave, miAs, miOpen, miExit, miVer;
    public VerFrame vf;

    private JPanel       pnl;
    private GridLayout   grd;
    private JButton[]    btn = new JButton[MAX_STEP];
    /**
     * Number of buttons created so far; setButton uses it as the next array slot, and every loop
     * over btn and menu stops at it.
     */
    private int          step;
    /**
     * menu[i] is the sub menu opened by btn[i]; setButton fills both arrays at the same index.
     */
    private SubFrame[]  menu = new SubFrame[MAX_STEP];// step menu
    public int compStep,
               showingStep;

    private boolean   debugMode;         // DesignBrowser parallel mode(true) or serialmode(false)
    private String    sysPath;          // system path
    public final String   sysName = "ASIP Meister";
    public final String   sysVer = "1.1";
    private String    dbDir,            // default database file directory = Database{path} in preference
                      dbExt,            // extention of database file = Database{sufix} in preference
                      dbType;
    private String logName;
    public String prefName;            // preference file name
    public String iniDBVer;        // verion in preference file name
    public String designDBVer;         // Database version described by designDBname
    public String designDBIniVer;      // Preference version in designDBname
    public boolean iniDesign = true;  // true -> setup by preference(prefName) only, false -> setup by default data and designDBname
    public PeasDB curDB;            // Current Database class
    public PeasDB iniDB = null;     // Preference database
    public PeasDB designDB;
    public String designDBname;     // default created by MainFrame
    public String designDBver;      // curDB's version
    /**
     * Cleared after a successful save, New or Open; while it or rgstFlg is nonzero, New, Open and
     * Exit offer to save first.
     */
    public int compFlg;            // if on = 1, success "Complete all items to 'ON'."
    public int rgstFlg;            // if on = 1, Run Check() and success "Register completed design object."
    public Dimension screenSize;          // Screen size

    /**
     * Builds the frame layout and exits with status 150 or 160 when the valid or invalid icon
     * under sysPath/share/icons is missing or unreadable; step buttons are added later by init.
     */
    public MainFrame(String path, String log, boolean mode) {
        getContentPane().setLayout(new BorderLayout());
        setTitle(tMenu + "  " + designDBname);

        JPanel    p = setMenubar();
        getContentPane().add(p, BorderLayout.NORTH);
        pnl = new JPanel();

        grd = new GridLayout();
        grd.setHgap(hgMenu);
        grd.setVgap(vgMenu);
        pnl.setLayout(grd);
        getContentPane().add(pnl, BorderLayout.CENTER);

        // The default close operation is set to do nothing, so closing the window only goes
        // through winDivider and exitAction with their checks.
        addWindowListener(new winDivider(this));

        // initilization for static attribute
        sysPath = path;
        // The log file is static in SubFrame, so it is set once here for all sub menus.
        SubFrame.setLogfile(log);
        debugMode = mode;

        String imgdir = sysPath + "/share/icons/valid.xbm";
        File imgfile = new File(imgdir);
        if(imgfile == null || !imgfile.exists() || !imgfile.canRead())
            System.exit(150);
        imgdir = sysPath + "/share/icons/invalid.xbm";
        imgfile = new File(imgdir);
        if(imgfile == null || !imgfile.exists() || !imgfile.canRead())
            System.exit(160);

        vf = new VerFrame();

        compFlg = 0;
        rgstFlg = 0;
        // -1 means no step is showing yet.
        showingStep = -1;
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    /**
     * Loads the databases and builds the step buttons. configName is required on the first call,
     * and exit status 10 or 20 follows when it is absent or unreadable; dbName null starts a new
     * design from the built-in default text.
     */
    public void init(String configName, String dbName) {
        File file;
        String wkName = null;
        String[] lbl = {  "Yes", "No" };
        JComboBox cmb;

        // A non-null iniDB means init is running again from New, Open or Save As, so the
        // preference data and dbDir, dbExt and dbType from the first call are kept.
        if (iniDB != null) {            // system was already initilized, main menu is created at once
        }
        else {                      // system is initilized
            SubFrame.outLog("\"Main menu\" start.");

            //  read preference file
            if(configName==null) {
                JOptionPane.showMessageDialog(this,"Not specified a Preference.");
                System.exit(10);
            }
            prefName = configName;

            file = new File(prefName);
            if (file == null || !file.exists() || !file.canRead()) {    // can not read config file
                JOptionPane.showMessageDialog(this,
                        "Can't read specified file " + prefName + ".");
                System.exit(20);
            }

            iniDB = new PeasDB();
            // The preference file is loaded with mode 1, while design data, whether read from a
            // file or from the default text, uses mode 2.
            boolean rs = iniDB.load(prefName, 1);
            if (app.dumpMode)
                iniDB.printAllItems(prefName + ".log");
            if (rs == false) {
                JOptionPane.showMessageDialog(this, prefName + " is illegal format.");
                System.exit(30);
            }
            // checkIniSection returns an error text, or null when the preference is valid; any
            // error ends the program with status 30.
            wkName = iniDB.checkIniSection();
            if(wkName != null) {
                JOptionPane.showMessageDialog(this, wkName + " in " + prefName);
                System.exit(30);
            }
            iniDBVer = iniDB.getString("Version");
            dbDir = iniDB.getString(new String[] { "Database", "path" });
            dbExt = iniDB.getString(new String[] { "Database", "sufix" });
            dbType = iniDB.getString(new String[] { "Database", "type" });
        }

        designDB = new PeasDB();

        // A design that fails to parse falls back to the default design and does not end the
        // program, unlike a bad preference file.
        if (dbName != null) {   // User Specified Design DB(by Main->OpenAction menu or command option) has preference

            iniDesign = false;
            designDBname = dbName;

            // read DesignDB file
            file = new File(designDBname);
            if(file == null || !file.exists() || !file.canRead()) {    // can not read design file
                JOptionPane.showMessageDialog(this,
                        "Can't read specified file " + designDBname + ".");
                System.exit(120);
            }

            boolean rs = designDB.load(designDBname, 2);
            if (app.dumpMode)
                designDB.printAllItems(designDBname + ".log");
            if (rs == false) {
                JOptionPane.showMessageDialog(this,
                    designDBname + " is illegal format.");

                // initilize -> executing by default data design db
                iniDesign = true;
                initilizeDesignDBbyDefault();
            }

            // A null design preference version counts as a mismatch, so designs lacking that entry
            // always trigger the question below.
            designDBIniVer = designDB.getString("Preference{Version");
            if( designDBIniVer==null || designDBIniVer.compareTo(iniDBVer) != 0) {

                //  select Yes/No button
                cmb = new JComboBox();
                cmb.addItem(lbl[0]);
                cmb.addItem(lbl[1]);
                Object wkMsg[] = new Object[2];
                wkMsg[0] = designDBname + " is created by other version ASIPmeister.";
                wkMsg[1] = "Do you want to continue ?";
                // The dialog returns the index of the chosen label: 0 for Yes and 1 for No, which
                // equals NO_OPTION. Closing the dialog returns CLOSED_OPTION, so it keeps the
                // loaded design the same way Yes does.
                int rsp = JOptionPane.showOptionDialog(this,
                        wkMsg,
                        "Different version number of preference",
                        JOptionPane.YES_NO_OPTION, -1, null, lbl, lbl[0]);
                if( rsp == JOptionPane.NO_OPTION) {

                    // initilize -> execute by default data design db
                    iniDesign = true;
                    initilizeDesignDBbyDefault();
                }
                else { // not initilize

                    checkDesignDBValue();
                }
                cmb = null;
                // After a mismatch, either answer rewrites the design's preference version to
                // iniDBVer, so the next save stores the current version.
                changeIniVersionToCurrent();
            }
            else {  // initilize by design db

                checkDesignDBValue();
            }
        }
        else {  // created main menu at once by creating new design db
            initilizeDesignDBbyDefault();
            iniDesign = true;
            changeIniVersionToCurrent();
        }

        designDBVer = designDB.getString(new String[] { "Version" });

	// merge Entity/Function database and design database
        curDB= new PeasDB();
        curDB.initializeByIni(iniDB);
        if(iniDesign)
          curDB.initializeByInitDesign(designDB);
        else
          curDB.initializeByDesign(designDB);
        designDBver = curDB.getString("Version");

        String baseName;
        // The base name is the file name up to its first dot, so "/w/cpu.v1.pdb" gives "cpu". A
        // default design is named "NewDesign", so noname is used only when the name is empty.
        if(designDBname.compareTo("") != 0){
            file = new File(designDBname);
            baseName = file.getName();
        }
        else {
            baseName = BASENAME_OF_NEW_DESIGN;
        }
        int k = baseName.indexOf('.');
        if (k >= 0) baseName = baseName.substring(0, k);
        curDB.replaceToBaseName(baseName);

       // Create Menu Button
        step = 0;
        // itmDB marks the DesignBrowser section. Each loop pass restores it, because sf.init is
        // called after setTopPosition and moves the shared cursor of curDB.
        curDB.setTopPosition();
        curDB.setPosition("DesignBrowser");
        PeasDB.Item itmDB = curDB.getPosition();

        // Set MainFrame size
        setSize(new Integer(curDB.getString("Width")).intValue(),
                new Integer(curDB.getString("Height")).intValue());

        // Set GridLayout
        int tmpCol = new Integer(curDB.getString("Column")).intValue();
        int tmpRow = new Integer(curDB.getString("Row")).intValue();
        grd.setColumns(tmpCol);
        grd.setRows(tmpRow);

        // Set sub menu button
        int x, y;
        String tit, img, cls, pos;
        String[] menuList = curDB.getStringArray("TopItem");
        int menuNum = menuList.length;
        if(menuNum > MAX_STEP) {    // menu step is overrun 20
            JOptionPane.showMessageDialog(this, "Sub Menu items are more than 20 at DesignBrowser{TopItem in " + prefName + ".\n");
            System.exit(30);
        }
        // Empty panels fill the cells not taken by buttons; for example, Column 4 and Row 3 with 5
        // items add 7 fillers. Each button is then inserted among them at a computed index.
        for (int i=0; i<(tmpCol*tmpRow) - menuNum; i++) pnl.add(new JPanel());
        for (int i = 0; i < menuNum; i++) {
            curDB.setPosition(itmDB);
            tit = curDB.getString(new String[] { "TopItem",menuList[i],"title" });
            img = curDB.getString(new String[] { "TopItem",menuList[i],"icon" });
            cls = curDB.getString(new String[] { "TopItem",menuList[i],"action" });
            pos = curDB.getString(new String[] { "TopItem",menuList[i],"pos" });

            SubFrame sf = null;
            // The action string is a class name that must name a SubFrame subclass with a
            // no-argument constructor. Any exception from loading, creating or initialising it is
            // caught here and its stack trace printed.
            try {
                Class c= Class.forName(cls);
                sf = (SubFrame) c.newInstance();
                curDB.setTopPosition();
                sf.init(this, curDB);
            } catch(Exception e){
                e.printStackTrace();
            }

            // pos has the form "row,col": x is the text before the first comma and y the text
            // after it. For example, "1,2" with Column 3 places the button at index 1*3+2 = 5.
            x = pos.indexOf(',');
            x = new Integer(pos.substring(0, x));
            y = pos.indexOf(',');
            y = new Integer(pos.substring(y+1));

            // relative path is set to sysPath if sysPath.length() > 0 and it exists
            if(img.startsWith("/") == false && sysPath.length() > 0) {
                if(sysPath.endsWith("/") == true)
                    img = sysPath + img;
                else
                    img = sysPath + "/" + img;
                file = new File(img);
                if(file == null || !file.exists() || !file.canRead()) {    // can not read icon file
                    JOptionPane.showMessageDialog(this,
                            "Can't read specified icon file " + img + ".");
                    System.exit(140);
                }
            }
            sf.tMenu = tit;
            sf.prt = this;
            // sf.step must equal the current value of step, because setButton stores the button at
            // btn[step] and adds btn[sf.step]. Both start at 0 and rise together here.
            sf.step = i;
            setButton(tit, img, sf, x*tmpCol+y);
        }
        // Dependencies index menu[] by step number, so they can be registered only after every
        // entry exists. Colours and enabled states are then computed from the completion status of
        // each step.
        setDependency(curDB);
        showCompleteStatusOfSteps();
        repaint();
        if(debugMode == false)  // not DEBUG mode
            setButtonEnabled();     // control button enabled/disabled by dependency and complete status
        vf.init(this, curDB);     // initialize of Version Frame

        setTitle(tMenu  + "  --- " + designDBname + " ---");

        // set screen size
        Toolkit toolkit = getToolkit();
        // The screen size is kept in a public field for other code to read.
        screenSize = toolkit.getScreenSize();
    }

    /**
     * Runs two checks on the design, the second only if the first passes. Either failure shows the
     * message and replaces the design with the default one, which also renames it to NewDesign.
     */
    private void checkDesignDBValue() {
        String errMsg = designDB.checkDesignSection();
        if(errMsg != null) {
            JOptionPane.showMessageDialog(this, errMsg + " in " + designDBname);
            initilizeDesignDBbyDefault();
        }
        else {
            errMsg = designDB.checkDesignSectionAbsLevelArchFhmWorkname();
            if(errMsg != null) {
                JOptionPane.showMessageDialog(this, errMsg + " in " + designDBname);
                initilizeDesignDBbyDefault();
            }
        }
    }

    /**
     * Replaces designDB with a design built from the built-in text, whose sections all start with
     * Complete set to OFF. Setting designDBname to NewDesign makes saveAction use Save As for it.
     */
    private void initilizeDesignDBbyDefault() {
        designDBname = DefaultNewDesignName;

        // Create design struct
        designDB = new PeasDB();

        // Fill design DB with the built-in default design data
        if(designDB != null) {
            designDB.trace("Version{2.0}FileType{Design}Database{path{./peas3}sufix{pdb}type{PEAS3 DataFile}}Preference{Version{2.0DEFALUT}}AbsLevelArch{Complete{OFF}CPUtype{Pipeline{StageNum{select {5}} CommonStageNum{ select{0}}}}MAXInstBitWidth{select{32}}}   EntityDecl{Complete{OFF} ComponentName{} Entity{}} ResourceDecl{Complete{OFF}Instance{}} StorageSpec{Complete{OFF} RegisterFile{} Register{} Memory{}} InstructionDecl{Complete{OFF} MaxInstId{-1} InstructionType{} Instruction{}} OperationDesc{Complete{OFF} InstBehavior{} ExceptionBehavior{}} CdefinitionDecl { Complete{OFF} C_data_type {0{type{char}alignment{8}size{8}} 1{type{short}alignment{16}size{16}} 2{type{int}alignment{32}size{32}} 3{type{long}alignment{32}size{32}} 4{type{float}alignment{32}size{32}} 5{type{double}alignment{64}size{64}} 6{type{pointer}alignment{32}size{32}} 7{type{struct}alignment{8}size{none}} 8{type{stack}alignment{32}size{none}} 9{type{data}alignment{8}size{none}}} Data_macro{} C_ckf_prototype{}} MOD{ Complete{OFF} Common{} Instruction{} Exception{} Macro{}} Estimation{ ArchLevel{ Complete{OFF}} BehaviorLevel{ Complete{OFF}} RTLevel{ Complete{OFF}}} Generation{ ISSmodel{ Complete{OFF}} Model{ Complete{OFF}}} SW_Generation{SWmodel{Complete{OFF}}}",
                    2);
        }
    }

    /**
     * Sets the design's preference version to iniDBVer. The cursor is reset to the top before the
     * search and left at the top afterwards.
     */
    private void changeIniVersionToCurrent() {
        designDB.setTopPosition();
        String oldStr = "Preference{Version";   // exactry search path is "Preference{Version{";
        String newStr = iniDBVer + "}";
        designDB.exchangePart(oldStr, newStr);
        designDB.setTopPosition();
    }

    public String getSysPath() {
        return sysPath;
    }

    public void setRgstFlg() {
        rgstFlg = 1;
    }

	/**
	 * Creates one step button with its icon, inserts it into the grid at pos, registers sf in
	 * menu, and advances step.
	 */
	private void setButton(String tit, String img, SubFrame sf, int pos) {
        ImageIcon ic = new ImageIcon(img, "Step Icon " + tit);
        btn[step] = new JButton(tit, ic);
        btn[step].setVerticalTextPosition(AbstractButton.BOTTOM);
        btn[step].setHorizontalTextPosition(AbstractButton.CENTER);
        btn[step].setToolTipText(tit);
        pnl.add(btn[sf.step], pos);

        // An empty title makes a dummy button: disabled, with no border, and with the icon also
        // used as its disabled icon so the image still shows.
        if(tit.equalsIgnoreCase("")) {  // no caption for dummy button
            btn[step].setEnabled(false);
            btn[step].setBorder(null);
            btn[step].setDisabledIcon(new ImageIcon(img));  // no description
        }

        //register eventListener
        eventDivider ed = new eventDivider();
        btn[step].addActionListener(ed);
        // regist sub menu object
        menu[sf.step] = sf;
        // count main menu
        step++;
    }

	/**
	 * Enables the first incomplete step and every completed step, and disables the incomplete
	 * steps after the first. For example, completion T,F,T,F enables steps 0, 1 and 2 and disables
	 * step 3. When all steps are complete, the first loop changes nothing and the second loop
	 * enables all of them. Debug mode leaves every button as it is.
	 */
	public void setButtonEnabled() {    // control enabled/disabled button
        if(debugMode == true)
            return;

        int i;
        // 1. call first uncompleted sub menu
        for (i=0;  i<step;  i++) {
            // The break stops at the first incomplete step, so later incomplete steps stay
            // disabled.
            if (menu[i].getComplete() == false) {
                btn[i].setEnabled(true);
                for (int j=i+1; j<step; j++) {
                    btn[j].setEnabled(false);
                }
                break;
            }
        }

        // 2. re-call completed sub menu
        for (i=0;  i<step;  i++) {
            if (menu[i].getComplete() == true) {
                btn[i].setEnabled(true);
            }
        }
    }

    /**
     * Builds the File and Help menus and sends all their items to one shared eventDivider.
     */
    private JPanel setMenubar() {
        // menu (for Display)
        JMenuBar mnb = new JMenuBar();
        JMenu    mn = new JMenu("File");
        miNew = new JMenuItem("New Design");
        mn.add(miNew);

        miSave = new JMenuItem("Save Design");
        mn.add(miSave);
        miAs = new JMenuItem("Save Design As ...");
        mn.add(miAs);

        miOpen = new JMenuItem("Open Design");
        mn.add(miOpen);

        miExit = new JMenuItem("Exit");
        mn.add(miExit);
        mnb.add(mn);

        mn = new JMenu("Help");
        miVer = new JMenuItem("Version");
        mn.add(miVer);
        mnb.add(mn);

        JPanel p = new JPanel();
        p.setLayout(new FlowLayout(FlowLayout.LEFT));
        p.add(mnb);

        //register eventListener
        eventDivider ed = new eventDivider();
        miNew.addActionListener(ed);
        miOpen.addActionListener(ed);
        miSave.addActionListener(ed);
        miAs.addActionListener(ed);
        miExit.addActionListener(ed);
        miVer.addActionListener(ed);

        return p;
    }

    /**
     * Dispatches on the source object of the event: menu items go to their actions and step
     * buttons to stepButtonAction. The title is refreshed after every event, because New, Open and
     * Save As can change designDBname.
     */
    private class eventDivider implements ActionListener {
         public void actionPerformed(ActionEvent e) {
            Object jc = e.getSource();

            if (jc == miNew)
                newAction(e);
            else if (jc == miSave)
                saveAction(e);
            else if (jc == miAs)
                asAction(e);
            else if (jc == miOpen)
                openAction(e);
            else if (jc == miExit)
                exitAction(e);
            else if (jc == miVer) {
                vf.call(MainFrame.this, curDB);
            }

            setTitle(tMenu  + "  --- " + designDBname + " ---");    // set Firme title for design db name

            // This check runs after the menu dispatch and uses the current value of step, which
            // New or Open may have just rebuilt.
            for (int i=0; i<step; i++)
                if (jc == btn[i])
                    stepButtonAction(e, i);
        }
    }

    /**
     * Sends a window close request to exitAction, so closing the window follows the same rules as
     * File, Exit.
     */
    static class winDivider extends WindowAdapter {
        private final MainFrame mt;

        winDivider(MainFrame m) {
            mt = m;
        }

        // MainFrame close action
        public void windowClosing(WindowEvent e) {
            if (e.getSource() == mt) {
                mt.exitAction(null);
            }
        }
    }

    /**
     * Brings the step to front if it is already open. Otherwise the step opens as EDITABLE when no
     * step is being edited, or as REFERED while another step holds SubFrame.editStep.
     */
    private void stepButtonAction(ActionEvent e, int idx) {
        if (menu[idx].status != SubFrame.CLOSED) {
            menu[idx].toFront();
        }
        else {
            if (SubFrame.editStep == null) {
                if(debugMode== false) {  // not DEBUG mode
                    // Outside debug mode, a step with an unfinished earlier step is refused. The
                    // earlier step's title is looked up under DesignBrowser{TopItem by its step
                    // number, and the cursor of curDB is restored before returning.
                    SubFrame subMenuPnt = menu[idx].getUncompletedSubMenu();
                    if(subMenuPnt != null) {    // has not be completed
                        PeasDB.Item itmDB = curDB.getPosition();

                        // display message following to sub menu completion failure
                        curDB.setTopPosition();
                        String[] menuList = curDB.getStringArray(new String[] { "DesignBrowser","TopItem" });
                        String tit = curDB.getString(new String[] { "DesignBrowser","TopItem",menuList[subMenuPnt.step],"title" });
                        JOptionPane.showMessageDialog(this, tit + " hasn't completed.");

                        curDB.setPosition(itmDB);
                        return;
                    }
                }

                MessageDialog mdlg= null;
                // The progress dialog is shown only for steps that set needData, and it is closed
                // once call returns.
                if(menu[idx].needData) {
                    mdlg= new MessageDialog(this, MessageDialog.BT_NONE);
                    mdlg.message("  Setting data on sub-menu ...  ");
                }
                // Setting editStep before the call makes any other step opened meanwhile fall into
                // the REFERED branch.
                SubFrame.editStep = menu[idx];
                SubFrame.changeStatus(menu[idx], SubFrame.EDITABLE);
                SubFrame.editStep.call(this, curDB);
                if(mdlg != null)
                    mdlg.dispose();
            }
            else {
                MessageDialog mdlg= null;
                if(menu[idx].needData) {

                    mdlg= new MessageDialog(this, MessageDialog.BT_NONE);
                    mdlg.message("  Setting data on sub-menu ...  ");
                }
                SubFrame.changeStatus(menu[idx], SubFrame.REFERED);
                menu[idx].call(this, curDB);
                if(mdlg != null)
                    mdlg.dispose();
            }
        }   // menu[idx].status == menu[idx].CLOSED
    }

    /**
     * Refused while any sub menu window is open. It offers to save unsaved work, disposes every
     * sub menu, and rebuilds with init using the kept preference and no design, which gives the
     * default design.
     */
    private void newAction(ActionEvent e) { // not request label nor action class name at error
        int i;

        // if handler is opened, can not process
        if(SubFrame.getOpenWindCount() > 0) {
            showOpenedWindows();
            return;
        }

        // check success code
        if (compFlg != 0 || rgstFlg != 0) {
            int n = JOptionPane.showConfirmDialog(this, "Save edited data?", "Save Confirm", JOptionPane.YES_NO_OPTION);
            if (n == JOptionPane.YES_OPTION)  {
                saveAction(e);
            }
        }
        // The grid is emptied and replaced before init adds new fillers and buttons; init sets its
        // rows and columns again.
        pnl.removeAll();
        grd = new GridLayout();
        pnl.setLayout(grd);
        for (i=0; i<step; i++) {
            menu[i].dispose();
            // Each sub menu is disposed and runs doLastThing before its slot is cleared, so init
            // can refill menu from index 0.
            menu[i].doLastThing();
            menu[i] = null;
        }
        init(prefName, null);
        validate();
        compFlg = 0;
        rgstFlg = 0;
    }

    /**
     * An unnamed or default-named design goes to Save As. The flags are cleared only when the
     * design was written.
     */
    private void saveAction(ActionEvent e) {  // not request label nor action class name at error
        MessageDialog mdlg;
        // if handler is opened, can not process
        if(SubFrame.getOpenWindCount() > 0) {
            showOpenedWindows();
            return;
        }

        // designDBname not specified (New Design case) or noname
        if(designDBname==null || designDBname.length()==0
           || designDBname.equals(DefaultNewDesignName)) {
            asAction(e);    // call asAction
        }
        else {
            mdlg = new MessageDialog(this, MessageDialog.BT_NONE);
            mdlg.message("  Now Saving ...   " + designDBname);
            // The working database is copied back into designDB before writing, because edits are
            // made in curDB.
            PeasDB.copyToDesign(curDB, designDB);   // merge from cur db to design db
            try {
                designDB.save(designDBname); // save design db
                compFlg = 0;
                rgstFlg = 0;
            } catch(FileNotFoundException xEx) {
                JOptionPane.showMessageDialog(this, "Can't overwrite " + designDBname);
            }
            mdlg.dispose();
        }
    }

    /**
     * Chooses a file, adds the extension when it is missing, asks before overwriting, saves, and
     * then rebuilds all steps from the saved file. befName keeps the old name so a failed write
     * can restore it.
     */
    private void asAction(ActionEvent e) {   // not request label nor action class name at error
        MessageDialog mdlg;
        String befName = new String(designDBname);

        // if handler is opened, can not process
        if(SubFrame.getOpenWindCount() > 0) {
            showOpenedWindows();
            return;
        }

        JFileChooser chooser = new JFileChooser();
        chooser.setDialogType(chooser.SAVE_DIALOG);
        DBFileFilter filter = new DBFileFilter(dbExt, dbType);
        chooser.addChoosableFileFilter(filter);
        chooser.setFileFilter(filter);
        chooser.setCurrentDirectory(new File(dbDir));

        int returnVal = chooser.showSaveDialog(this);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            File selectedFile = chooser.getSelectedFile();
            if (selectedFile != null) {
                designDBname = selectedFile.getAbsolutePath();

                // designDBname has extensing
                String nameTail = designDBname.trim().substring(designDBname.length() - (dbExt.length() + 1));
                String dotExt = new String("." + dbExt);
                if (nameTail.equals(dotExt) == false) {
                    designDBname +=  dotExt;
                }

                // An existing file is detected by opening it for reading; FileNotFoundException
                // means it is a new file.
                boolean fileFound = true;
                try {
                    FileInputStream in = new FileInputStream(designDBname);
                    in = null;
                } catch(FileNotFoundException xEx) {
                    fileFound = false;
                }

                // ask to overwrite
                if(fileFound == true) {
                    int retValue;
                    String title = new String("Confirmation");
                    String message = new String();
                    message = "Accept over write for \"" + designDBname + "\" ?";
                    retValue = JOptionPane.showConfirmDialog( this, message, title, JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE );
                    // No, or closing the dialog, returns without saving and leaves the flags set,
                    // so later actions still ask to save.
                    if (retValue != JOptionPane.YES_OPTION) {    // returned to opened dialog
                        return;
                    }
                }

                mdlg = new MessageDialog(this, MessageDialog.BT_NONE);
                mdlg.message("  Now Saving ...   " + designDBname);
                PeasDB.copyToDesign(curDB, designDB);   // merge from cur db to design db
                try {
                    designDB.save(designDBname); // save design db

                } catch(FileNotFoundException xEx) {
                    mdlg.dispose();
                    JOptionPane.showMessageDialog(this, "Can't overwrite " + designDBname);
                    designDBname = befName;
                    return;
                }

                // After the write, the steps are rebuilt by init from the file just saved, so the
                // window reflects the design as stored under its new name.
                pnl.removeAll();
                grd = new GridLayout();
                pnl.setLayout(grd);
                for (int i = 0; i < step; i++) {
                    menu[i].dispose();
                    menu[i].doLastThing();
                    menu[i] = null;
                }

                // Initialize all menu
                System.gc();
                System.gc();
                init(prefName, designDBname);
                validate();
                mdlg.dispose();
                compFlg = 0;
                rgstFlg = 0;
            } else {
                // This branch runs only when the dialog was approved with no file selected.
                // Cancelling the dialog skips both branches and returns silently.
                JOptionPane.showMessageDialog(this, "No file chosen");
            }
        }
    }

    /**
     * The save prompt comes before the file chooser, so answering Yes saves even if the chooser is
     * then cancelled.
     */
    private void openAction(ActionEvent e) {    // not request label nor action class name at error
        int n;
        MessageDialog mdlg;

        // if handler is opened, can not process
        if(SubFrame.getOpenWindCount() > 0) {
            showOpenedWindows();
            return;
        }

        // check success code
        if (compFlg != 0 || rgstFlg != 0) {
            n = JOptionPane.showConfirmDialog(this, "Save edited data?", "Save Confirm", JOptionPane.YES_NO_OPTION);
            if (n == JOptionPane.YES_OPTION)  {
                saveAction(e);
            }
        }

        JFileChooser chooser = new JFileChooser();
        int returnVal;
        chooser.setDialogType(chooser.OPEN_DIALOG);
        chooser.setCurrentDirectory(new File(dbDir));
        DBFileFilter filter = new DBFileFilter(dbExt, dbType);
        chooser.addChoosableFileFilter(filter);
        chooser.setFileFilter(filter);
        returnVal = chooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File f = chooser.getSelectedFile();
            if (f == null) return;

            if (!f.exists()) {
                JOptionPane.showMessageDialog(this, "File not found.", "File open error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            designDBname = f.getAbsolutePath();

            // Teardown starts only after the file has been checked to exist. Cancelling the
            // chooser, or choosing a file that doesn't exist, leaves the current design and flags
            // unchanged.
            pnl.removeAll();
            grd = new GridLayout();
            pnl.setLayout(grd);
            for (int i = 0; i < step; i++) {
                menu[i].dispose();
                menu[i].doLastThing();
                menu[i] = null;
            }

            // Initialize all menu
            mdlg = new MessageDialog(this, MessageDialog.BT_NONE);
            mdlg.message("  Now Setting ...   " + designDBname);
            System.gc();
            System.gc();
            // Loading through init may still fall back to the default design if the file can't be
            // parsed or fails its checks.
            init(prefName, f.getAbsolutePath());
            validate();
            mdlg.dispose();
        }
        else {
            return;
        }

        // The flags are cleared only on the path that loaded a file; the early returns above keep
        // them.
        compFlg = 0;
        rgstFlg = 0;
    }

    /**
     * Cancel, or closing the dialog, keeps the program running.
     */
    private void exitAction(ActionEvent e) {    // not request label nor action class name at error
        int n;

        // if handler is opened, can not process
        if(SubFrame.getOpenWindCount() > 0) {
            showOpenedWindows();
            return;
        }

        // check success code
        if (compFlg != 0 || rgstFlg != 0) {
            n = JOptionPane.showConfirmDialog(this, "Save edited data?", "Save Confirm", JOptionPane.YES_NO_CANCEL_OPTION);
            if (n == JOptionPane.YES_OPTION) {
                saveAction(e);
            } else if (n != JOptionPane.NO_OPTION) {
                return;
            }
        }

        SubFrame.outLog("\"Main menu\" quit.");
        System.exit(0);
    }

    /**
     * Colours each button by whether its step is complete and asks each sub menu to show its own
     * completion.
     */
    public void showCompleteStatusOfSteps() {
        Color color;
        for (int i = 0; i < step; i++) {
            if (menu[i].getComplete())
                color = COMPLETED_COLOR;
            else
                color = NOT_COMPLETED_COLOR;

            // Show complete each sub menu
            menu[i].putSubMenuComplete();

            btn[i].setForeground(color);
        }
        repaint();
    }

    /**
     * Reads DesignBrowser{Dependency from the working database. Each key there is a step number,
     * and its value lists the step numbers that must come before it; for example, 3{1 2} registers
     * steps 1 and 2 as earlier processes of step 3. The cursor position is restored on every
     * return path.
     */
    public void setDependency(PeasDB cur) {
        int i;

        PeasDB.Item itmCur = cur.getPosition();
        cur.setTopPosition();

        PeasDB.Item itmWk = cur.getPosition("DesignBrowser{Dependency");
        // DesignBrowser{Dependency} is not found
        if(itmWk == null) {
            cur.setPosition(itmCur);    // restore position
            return;
        }

        cur.setPosition(itmWk);
        int curStep, befStep;
        String[] menuList = cur.getStringArray();
        int n = menuList.length;

        // no dependency. Dependency has no level and keyword or is white space
        if (n == 0 || (menuList[0] == null || menuList[0].compareTo("") == 0)) {
            cur.setPosition(itmCur);    // restore position
            return;
        }
        for (i = 0; i < n; i++) {
            cur.setPosition(itmWk);
            cur.setPosition(menuList[i]);   // position to Dependency{<w-level>{before <p-level>}}
            try {
                // A key that isn't a number is skipped; within a value, the first token that isn't
                // a number ends that entry.
                curStep = Integer.parseInt(menuList[i]);
            }
            catch(NumberFormatException tEx) {
                continue;
            }
            String cont = cur.getString();
            if(cont == null || cont.trim().compareTo("")==0) // has not before level
                continue;
            StringTokenizer tok = new StringTokenizer(cont);
            while(tok.hasMoreTokens() == true) {
                try {
                    befStep = Integer.parseInt(tok.nextToken());
                }
                catch(NumberFormatException tEx) {
                    break;
                }

				// register process(w-level) before process(p-level)
				menu[curStep].registAsPreviousDesignProcess(menu[befStep]);
            }
        }
        cur.setPosition(itmCur);    // restore position
    }

    /**
     * Lists the titles of all steps whose status is not CLOSED. New, Save, Save As, Open and Exit
     * call it when they refuse to run while such windows are open.
     */
    protected void showOpenedWindows() {
        int i;

        // check opened window
        StringBuffer wkMsg = new StringBuffer();
        wkMsg.append("Following windows are opened.\n\n");
        for(i = 0; i < step; i++) {
            if(menu[i].getStatus() != SubFrame.CLOSED) {
                wkMsg.append(menu[i].getTitle());
                wkMsg.append("\n");
            }
        }
        JOptionPane.showMessageDialog(null, wkMsg.toString());
    }
}
