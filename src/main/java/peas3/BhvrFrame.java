/*
 * Edits the behavior of each instruction stored in a PeasDB: a list of instruction names on the
 * left picks one card in a CardLayout panel, and each card (InstItem) shows the instruction's
 * Format, an operand table and a free-text behavior description. call() clears search state,
 * rebuilds every card from the database through setData, and only then applies the Complete check
 * box, because setEditable and completeAction walk the cards in ipl. Ticking Complete runs
 * completeCheck over all cards and, if it passes, registData writes them back as one brace-nested
 * string under "OperationDesc{InstBehavior". The search and replace frames drive doSearch and
 * doReplace, which act on the description area last recorded in selectedTa by a focus listener or
 * a search hit. prt, stored by init, must be set before any menu action, completeAction or
 * closeAction runs.
 */
package peas3;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Keeps one InstItem per valid instruction in ipl, added in the same order as the names in ilst,
 * so a list index is also an ipl index; the search code relies on this when it selects list row i
 * after a hit in ipl[i].
 */
public class BhvrFrame extends SubFrame {

    // Frame's menubar
    private JMenuItem miCls;
    /**
     * Kept so setEditable can disable the whole Edit menu along with its items.
     */
    private JMenu mEdit;
    private JMenuItem miCut;
    private JMenuItem miCpy;
    private JMenuItem miPst;
    private JMenuItem miSch;
    /**
     * Disabled together with the Edit items when the frame is not editable, while Search stays
     * enabled.
     */
    private JMenuItem miRep;
    private JMenuItem miVer;

    // Private Part
    private JList ilst;
    private JPanel ipp;
    private CardLayout ipbs;
    /**
     * Filled from index 0 without gaps, so every loop over it stops at the first null; setData
     * allocates 300 slots and closeAction drops the array.
     */
    private InstItem[] ipl;

    /**
     * Passed to both the search and the replace frame constructors.
     */
    final private int NUM_OF_SEARCHOBJECT = 4;

    private SearchFrame bsf;
    private ReplaceFrame brf;

    /**
     * The description area that cut, copy, paste and doReplace act on, and from which a CURRENT
     * search continues; set through setSelectedTextArea.
     */
    private JTextArea selectedTa;
    /**
     * Compared with ipp in doSearch to decide whether a CURRENT search may continue from the
     * current selection.
     */
    private JPanel selectedPl;
    public static final int MAX_EXPT = 100;
    /**
     * Card name of the placeholder shown when the database has no instructions; registData skips a
     * card with this name.
     */
    private final String DUMMYPANEL = "$$$dummy$$$";

    // check button
    private JCheckBox cmp;

    /**
     * Initial frame width and height in pixels, applied with setSize in the constructor.
     */
    private final int wMenu = 605;
    private final int hMenu = 600;

    /**
     * First comma-separated field of each whitespace-separated word of the Data_macro entry,
     * filled by setData; static, so all frames share it, and it is what setTableItem and
     * completeCheck accept as a data type.
     */
    private static String[] cdtyp;
    
    /**
     * Builds the frame once: check box, a read-only heading field and the scrolling instruction
     * list in the first grid column, and the card panel beside them; cards are only added later by
     * setData.
     */
    public BhvrFrame() {
        GridBagLayout gbLayout = new GridBagLayout();
        getContentPane().setLayout(gbLayout);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH; // component can change
                                            // size
        setSize(wMenu, hMenu);
        setTitle(tMenu);

        cmp = new JCheckBox("Complete");
        addOnGrid(getContentPane(), cmp, gbLayout, gbc, 0, 0, 1, 1, 0.0, 0.0);

        // A non-editable text field used as the heading above the instruction list.
        JTextComponent txtinst = new JTextField("Instruction");
        txtinst.setEditable(false);
        addOnGrid(getContentPane(), txtinst, gbLayout, gbc, 0, 1, 1, 1, 0.0,
                0.0);

        JScrollPane spLst = new JScrollPane();
        ilst = new JList(new DefaultListModel());
        // Gives the list a fixed preferred size of 100 by 200 pixels so the card panel takes the
        // remaining width.
        spLst.setPreferredSize(new Dimension(100, 200));
        spLst.getViewport().add(ilst);
        // This 5-pixel bottom inset stays in gbc and is reused when the card panel is added below.
        gbc.insets = new Insets(0, 0, 5, 0);
        addOnGrid(getContentPane(), spLst, gbLayout, gbc, 0, 2, 1, 1, 0.0, 1.0);

        ipbs = new CardLayout();
        ipp = new JPanel();
        ipp.setLayout(ipbs);

        addOnGrid(getContentPane(), ipp, gbLayout, gbc, 1, 1, 0, 0, 1.0, 1.0);

        // make other events
        listDivider ld = new listDivider();
        // Changing the list selection shows the card of the same name.
        ilst.addListSelectionListener(ld);
        changeDivider cd = new changeDivider();
        // Every state change of the check box, including those made by setSelected in code, goes
        // through completeAction.
        cmp.addItemListener(cd);

        // set menubar
        setMenubar();

        // create search frame
        bsf = new SearchFrame(this, "Behavior Search", NUM_OF_SEARCHOBJECT);
        // The search frame is handed an empty object vector.
        Vector v = new Vector();
        bsf.setSearchObjects(v);

        // create replace frame
        brf = new ReplaceFrame(this, "Behavior Replace", NUM_OF_SEARCHOBJECT);
        v = new Vector();
        bsf.setSearchObjects(v);
        
        // Path of the Complete flag in the database; init passes the same string to
        // setSubMenuComplete and registData writes it with exchangePart.
        completeItemPath = "OperationDesc{" + "Complete";
    }

    /**
     * subframe's normal initializer
     */
    public void init(MainFrame prt, PeasDB db) {
        // The stored main frame supplies curDB to completeAction and registData, and screenSize
        // and vf to the search, replace and version actions.
        this.prt = prt;

        setSubMenuComplete(db, "OperationDesc{" + "Complete");
    }

    /**
     * frame's start-calling method
     */
    public void call(MainFrame prt, PeasDB db) {

        // With selectedPl null, a CURRENT search after reopening falls back to searching from the
        // first instruction.
        clearSearchSettings();

        // Only the EDITABLE and REFERED states change the title; any other status keeps the
        // current one.
        if (status == EDITABLE) {
            initUncompletedProcesses();
            setTitle(tMenu);
        } else if (status == REFERED) {
            setTitle(tMenu + ":READ ONLY");
        }

        // The stored state is read before the cards are built; setSelected then fires
        // completeAction only if the box changes, and by then setData has filled ipl, which
        // setEditable needs. Example: stored complete, box unticked, so completeAction sees
        // getComplete() true, skips validation and locks the cards.
        boolean complete = getComplete();
        setData(db);
        cmp.setSelected(complete);
        startDesign();
        // A read-only frame gets a disabled box and no editing, applied after startDesign. An
        // editable one is set from the stored state, since the box fires nothing when unchanged.
        if (status == REFERED) {
            cmp.setEnabled(false);
            setEditable(false);
        } else {
            cmp.setEnabled(true);
            // Editing is allowed only while the data is not complete.
            setEditable(!complete);
        }
        show();
    }

    /**
     * Rebuilds ilst, ipl and the cards from the database: reads the instruction names and the data
     * types, and for each instruction with a numeric Id and Valid equal to "true" builds a card
     * whose operand rows come from the stored behavior when its id matches, otherwise from the
     * operands in the Format string.
     */
    protected void setData(PeasDB db) {
        int i;
        int j;
        int k;
        int m;
        String[] instname;
        String[] opname;
        int opcount = 0;
        int flag = 0;
        // A fresh array on every load; the loop below stops adding at 300 cards.
        ipl = new InstItem[300];
        int psn = 0;

        // setTopPosition is called before each group of getPosition lookups, here and again before
        // the Data_macro lookup.
        db.setTopPosition();
        PeasDB.Item instDecl = db.getPosition(new String[] { "InstructionDecl",
                "Instruction" });
        PeasDB.Item instBhvr = db.getPosition(new String[] { "OperationDesc",
                "InstBehavior" });

        instname = db.getStringArray(instDecl);

        db.setTopPosition();
        String ctdtyp_str = db.getString(db.getPosition(new String[] {
                "CdefinitionDecl", "Data_macro" }));

        // Example: a Data_macro value "int,4 char,1" gives the words "int,4" and "char,1", so
        // cdtyp becomes {"int", "char"}.
        StringTokenizer stk = new StringTokenizer(ctdtyp_str);
        String[] types = new String[stk.countTokens()];
        cdtyp = new String[types.length];
        for (m = 0; m < types.length; m++) {
            types[m] = stk.nextToken();
            StringTokenizer stk2 = new StringTokenizer(types[m], ",");
            cdtyp[m] = stk2.nextToken();
        }

        // setting dummy panel for the case of no contents
        String[] dopname = { "" };
        // With no names, or an empty first name, only the placeholder card is built.
        if (!((instname.length == 0) || (instname[0].length() == 0))) {
            DefaultListModel dlm = new DefaultListModel();
            // Names are read up to the first empty one; later names are ignored.
            for (i = 0; (i < instname.length && (instname[i].length() != 0)); i++) {
                // At the 300-card limit a message is shown and the remaining instructions are not
                // loaded.
                if (psn >= 300) {
                    JOptionPane.showMessageDialog(this,
                            "Maximum count of instruction is 300.");
                    break;
                }
                // An instruction without a numeric Id is skipped entirely: no list entry, no card.
                String tmpstr = db.getString(instDecl, new String[] {
                        instname[i], "Id" });
                int tmpid;
                int tmpbehaviorid;
                if (tmpstr != null) {
                    try {
                        tmpid = Integer.parseInt(tmpstr);
                    } catch (NumberFormatException e) {
                        continue;
                    }
                } else
                    continue;

                // A missing behavior id becomes -1, so stored operands are not used unless Id is
                // also -1; a non-numeric behavior id skips the whole instruction.
                tmpstr = db.getString(instBhvr, new String[] { instname[i],
                        "id" });
                if (tmpstr == null) {
                    tmpbehaviorid = -1;
                } else {
                    try {
                        tmpbehaviorid = Integer.parseInt(tmpstr);
                    } catch (NumberFormatException e) {
                        continue;
                    }
                }

                // Only instructions whose Valid entry equals "true" get a list entry and a card,
                // and psn only grows here, which keeps list and ipl indexes aligned.
                if ((db.getString(instDecl, new String[] { instname[i], "Valid" }))
                        .compareTo("true") == 0) {
                    dlm.addElement(instname[i]);
                    String format = db.getString(instDecl, new String[] {
                            instname[i], "Format" });
                    // With no Format, this fixed default is parsed instead.
                    if (format == null || format.length() == 0)
                        format = "ADDI rt rs";
                    // The first word of the Format is dropped and the remaining words become
                    // operand names, except words containing a comma. Example: "X a,b c" gives
                    // words "a,b" and "c"; "a,b" is overwritten by undoing k and opcount, leaving
                    // {"c"}.
                    StringTokenizer stk1 = new StringTokenizer(format);
                    stk1.nextToken();
                    opcount = stk1.countTokens();
                    String tmp_opname[] = new String[opcount];
                    for (k = 0; k < opcount; k++) {
                        tmp_opname[k] = stk1.nextToken();
                        if (tmp_opname[k].indexOf(',') != -1) {
                            k--;
                            opcount--;
                        }
                    }
                    opname = new String[opcount];
                    String[] overName = new String[opcount];
                    String[] tableusage = new String[opcount];
                    String[] tableaddrmode = new String[opcount];
                    String[] tabledatatype = new String[opcount];
                    String instdata = "1";
                    String desctemp = "";
                    // Without matching stored behavior, each Format operand becomes a row with
                    // blank usage, address mode and data type.
                    for (k = 0; k < opcount; k++) {
                        opname[k] = tmp_opname[k];
                        overName[k] = "";
                        tableusage[k] = "";
                        tableaddrmode[k] = "";
                        tabledatatype[k] = "";
                    }
                    // flag 1: some Format operand is not among the stored ones and gets a row.
                    flag = 0;
                    // The stored behavior belongs to this instruction only when its id equals the
                    // instruction Id; only then do the stored operands replace the Format ones.
                    if (tmpid == tmpbehaviorid) {
                        int cnt = 0;
                        desctemp = db.getString(instBhvr, new String[] {
                                instname[i], "description" });
                        if (desctemp == null)
                            desctemp = "";
                        // The child keys under Operand are the operand numbers written by
                        // registData, starting at 1.
                        String[] tmp = db.getStringArray(instBhvr,
                                new String[] { instname[i], "Operand" });
                        // The row arrays are resized to the stored operand count, while overName
                        // keeps the Format operand count because it collects Format operands
                        // missing from the stored list.
                        opname = new String[tmp.length];
                        overName = new String[opcount];
                        tableusage = new String[tmp.length];
                        tableaddrmode = new String[tmp.length];
                        tabledatatype = new String[tmp.length];

                        // set operand data.
                        for (k = 0; k < tmp.length; k++) {
                            opname[k] = db.getString(instBhvr, new String[] {
                                    instname[i], "Operand", tmp[k], "opname" });
                            if (opname[k] == null)
                                opname[k] = "";
                            tableusage[k] = db.getString(instBhvr,
                                    new String[] { instname[i], "Operand",
                                            tmp[k], "usage" });
                            // Stored short codes are turned into the labels offered by the usage
                            // combo box; registData maps the labels back, and an unknown code is
                            // shown unchanged.
                            if (tableusage[k] == null)
                                tableusage[k] = "";
                            else if (tableusage[k].equalsIgnoreCase("pc"))
                                tableusage[k] = "program counter";
                            else if (tableusage[k].equalsIgnoreCase("reg"))
                                tableusage[k] = "register";
                            else if (tableusage[k].equalsIgnoreCase("zero-reg"))
                                tableusage[k] = "zero-register";
                            else if (tableusage[k].equalsIgnoreCase("return"))
                                tableusage[k] = "return register";
                            else if (tableusage[k].equalsIgnoreCase("sp"))
                                tableusage[k] = "stack pointer";
                            else if (tableusage[k].equalsIgnoreCase("fp"))
                                tableusage[k] = "frame pointer";
                            else if (tableusage[k].equalsIgnoreCase("link"))
                                tableusage[k] = "link register";
                            else if (tableusage[k].equalsIgnoreCase("i-memory"))
                                tableusage[k] = "instruction memory";
                            else if (tableusage[k].equalsIgnoreCase("d-memory"))
                                tableusage[k] = "data memory";
                            else if (tableusage[k].equalsIgnoreCase("loopcnt"))
                                tableusage[k] = "loop counter";
                            else
                                if (tableusage[k]
                                        .equalsIgnoreCase("start_addr"))
                                tableusage[k] = "start-address register";
                            else if (tableusage[k].equalsIgnoreCase("end_addr"))
                                tableusage[k] = "end-address register";
                            else if (tableusage[k].equalsIgnoreCase("instnum"))
                                tableusage[k] = "instruction numbers";
                            else if (tableusage[k].equalsIgnoreCase("ireg"))
                                tableusage[k] = "instruction register";

                            // set addrMode
                            tableaddrmode[k] = db.getString(instBhvr,
                                    new String[] { instname[i], "Operand",
                                            tmp[k], "addrmode" });
                            if (tableaddrmode[k] == null)
                                tableaddrmode[k] = "";

                            // set datatype
                            tabledatatype[k] = db.getString(instBhvr,
                                    new String[] { instname[i], "Operand",
                                            tmp[k], "datatype" });
                            if (tabledatatype[k] == null)
                                tabledatatype[k] = "";
                        }

                        // search unused Operand Name
                        for (j = 0; j < opcount; j++) {
                            int b = 0;
                            if (j == 0)
                                cnt = 0;
                            for (k = 0; k < opname.length; k++) {
                                if (tmp_opname[j].compareTo(opname[k]) == 0) {
                                    b = 1;
                                } else if (b != 1 && k == opname.length - 1) {
                                    overName[cnt] = tmp_opname[j];
                                    flag = 1;
                                    cnt++;
                                }
                            }
                        }
                    }

                    // Card contents are set after construction; setItem also gives the panel the
                    // instruction name that completeCheck and registData read back with getName.
                    ipl[psn] = new InstItem(this);
                    ipl[psn].setItem(instname[i], format, desctemp, tmpid);
                    ipl[psn].setTableItem(opname, overName, tableusage,
                            tableaddrmode, tabledatatype, cdtyp, flag,
                            instname[i]);
                    // The card is registered under the same name that was added to the list model,
                    // which is what ipbs.show looks up.
                    ipp.add(instname[i], ipl[psn]);

                    psn++;
                }
            }
            // Selecting row 0 fires listDivider, which shows the first card.
            ilst.setModel(dlm);
            if (ilst.getModel().getSize() != 0) {
                ilst.setSelectedIndex(0);
            }
        } else {
            // set dataitem without test data
            ipl[0] = new InstItem(this);
            ipl[0].setItem(DUMMYPANEL, "", "", 0);
            ipl[0].setTableItem(dopname, dopname, dopname, dopname, dopname,
                    dopname, flag, DUMMYPANEL);
            ipp.add(DUMMYPANEL, ipl[0]);
        }
    }

    /**
     * Only while not complete, replaces the current selection in selectedTa and reselects the
     * inserted text. Example: replacing "ab" with "xyz" leaves the caret after "xyz" at end, and
     * select(end - 3, end) highlights it. Needs selectedTa to be set.
     */
    public void doReplace(String rStr) {
        if (!cmp.isSelected()) {
            selectedTa.replaceSelection(rStr);
            int end = selectedTa.getSelectionEnd();
            selectedTa.select(end - rStr.length(), end);
        }
    }

    /**
     * Forgets the current text area and card panel so the next CURRENT search starts from the
     * first instruction.
     */
    public void clearSearchSettings() {
        selectedTa = null;
        selectedPl = null;
    }

    // scroll the pane vertically so that the rectangle becomes visible
    public void showRectInScrollPane(JScrollPane jsp, Rectangle r) {
        // Example with a viewport 100 high over a 1000-high view at y 300: a hit at y 150, height
        // 16, lies above, so y = 150 + 16 - 50 = 116; a hit at y 450 lies below, so y = 450 + 8 -
        // 50 = 408. A hit already fully visible leaves y at -1 and nothing scrolls.
        int viewHeight = jsp.getViewport().getViewSize().height;
        Point pos = jsp.getViewport().getViewPosition();
        Dimension extent = jsp.getViewport().getSize();
        int y = -1;
        if (r.y <= pos.y) {
            if (r.y - extent.height / 2 <= 0)
                y = 1;
            else
                y = r.y + r.height - extent.height / 2;
        }
        if (r.y + r.height >= pos.y + extent.height) {
            // Near the bottom the pane is clamped so the last extent of the view fills the
            // viewport.
            if (r.y + r.height + extent.height / 2 >= viewHeight)
                y = viewHeight - extent.height;
            else
                y = r.y + r.height / 2 - extent.height / 2;
        }
        if (y > -1)
            jsp.getViewport().setViewPosition(new Point(1, y));
    }

    /**
     * A null or empty string never matches. A CURRENT search continues from the selection when
     * selectedPl is the card panel, starts at the top when nothing is selected, and returns false
     * when selectedPl is anything else; every other direction searches from the first instruction.
     */
    public boolean doSearch(String aStr, int wayOfMatching, int option, Vector objects,
            int sdir) {
        if (aStr != null && !aStr.equals("")) {
            if (sdir == SearchFrame.CURRENT) {
                if (selectedPl == ipp) {
                    if (doSearchInstItemArray(aStr, SearchFrame.CURRENT, option))
                        return true;
                } else if (selectedPl == null
                        && doSearchInstItemArray(aStr, SearchFrame.HEAD, option)) {
                    return true;
                }
            } else if (doSearchInstItemArray(aStr, SearchFrame.HEAD, option)) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Finds the card whose description area is selectedTa by identity, or -1 when none is.
     */
    private int getCurrentInstItemIndex() {
        for (int i = 0; (i < ipl.length && ipl[i] != null); i++) {
            if (ipl[i].idtxa == selectedTa)
                return i;
        }
        return -1;
    }

    // 2: continue from the current instruction, otherwise start from the top
    private boolean doSearchInstItemArray(String aStr, int sdir, int option) {
        // A CURRENT search first looks further in the current card from its selection end; if that
        // fails it goes on from the next card, each searched from its start. There is no
        // wrap-around: after the last card the result is false.
        int start;
        if (sdir == SearchFrame.HEAD) {
            start = 0;
        } else {
            start = getCurrentInstItemIndex();
            if (start == -1)
                return false;
            if (ipl[start].doSearch(aStr, SearchFrame.CURRENT)) {
                // Moving the caret to 0 clears the old highlight before the new hit is selected.
                if (selectedTa != null)
                    selectedTa.setCaretPosition(0);
                // Selecting the list row fires listDivider too; the explicit show keeps the card
                // in step either way, then select highlights the hit.
                ilst.setSelectedIndex(start);
                ilst.ensureIndexIsVisible(start);
                ipbs.show(ipp, (String) ilst.getSelectedValue());
                ipl[start].select();
                return true;
            }
            start++;
        }
        for (int i = start; (i < ipl.length && ipl[i] != null); i++) {
            if (ipl[i].doSearch(aStr, SearchFrame.HEAD)) {
                if (selectedTa != null)
                    selectedTa.setCaretPosition(0);
                ilst.setSelectedIndex(i);
                ilst.ensureIndexIsVisible(i);
                ipbs.show(ipp, (String) ilst.getSelectedValue());
                ipl[i].select();
                return true;
            }
        }
        return false;
    }

    /**
     * One card: a read-only Format field, the operand table and the description area, which
     * registers a focusDivider so focusing it makes it the frame's selectedTa.
     */
    private static class InstItem extends JPanel {
        final BhvrFrame outer;
        private InstItem(BhvrFrame outer) {
            this.outer = outer;
            GridBagLayout gbLayout = new GridBagLayout();
            GridBagConstraints gbc = new GridBagConstraints();

            setLayout(gbLayout);

            // Instruction's Format
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            JLabel lblform = new JLabel("Format");
            gbc.insets = new Insets(0, 10, 0, 0);
            addOnGrid(this, lblform, gbLayout, gbc, 0, 0, 0, 1, 1.0, 0.0);
            form = new JTextField(50);
            form.setEditable(false);
            gbc.insets = new Insets(0, 10, 0, 10);
            addOnGrid(this, form, gbLayout, gbc, 0, 1, 0, 1, 1.0, 0.0);

            // Instruction's Operand
            JLabel lblop = new JLabel("Operand");
            gbc.insets = new Insets(5, 10, 0, 0);
            addOnGrid(this, lblop, gbLayout, gbc, 0, 2, 0, 1, 1.0, 0.0);
            // table
            gbc.anchor = GridBagConstraints.NORTHWEST;
            model = new BhvrTableModel(outer);
            table = new JTable(model);
            tableScroll = new JScrollPane(table);
            tableScroll.setPreferredSize(new Dimension(3000, 0));
            gbc.insets = new Insets(0, 10, 0, 10);
            gbc.fill = GridBagConstraints.BOTH; // component can change size
            addOnGrid(this, tableScroll, gbLayout, gbc, 0, 3, 0, 1, 1.0, 0.4);

            // Behavior Description
            JComponent lbldesc = new JLabel("Behavior Description");
            lbldesc.setBackground(Color.black);
            gbc.insets = new Insets(5, 10, 0, 0);
            addOnGrid(this, lbldesc, gbLayout, gbc, 0, 4, 0, 1, 1.0, 0.0);
            // description
            idtxa = new JTextArea();

            gbc.insets = new Insets(0, 10, 0, 10);
            addOnGrid(this, new JScrollPane(idtxa), gbLayout, gbc, 0, 5, 0, 0,
                    1.0, 0.2);
            idtxa.addFocusListener(new focusDivider(outer, idtxa));
            // No hit yet, so select does nothing until search records one.
            foundTa = null;
            foundStart = foundEnd = -1;
        }

        /**
         * The panel name is the instruction name and is later used as the key written by
         * registData.
         */
        private void setItem(String nm, String fm, String dc, int id) {
            setName(nm);
            form.setText(fm);
            idtxa.setText(dc);
            this.instId = id;
        }

        /**
         * Warns once per operand whose data type is neither in cdtyp nor one of "", "imm",
         * "global", "label" or "any", but loads the rows anyway; with no cdtyp the check is
         * skipped. Then fills the model and sets widths, the two combo editors and the Delete
         * popup.
         */
        private void setTableItem(String[] on, String[] on2, String[] u,
                String[] am, String[] dt, String[] cd, int flag, String instStr) {
            int i, j, found;
            for (i = 0; i < dt.length; i++) {
                found = 0;
                if ((outer.cdtyp == null) || (outer.cdtyp.length == 0))
                    break;
                for (j = 0; j < outer.cdtyp.length; j++) {
                    if (dt[i].equals("")) {
                        found = 1;
                        break;
                    }
                    if (dt[i].equals("imm")) {
                        found = 1;
                        break;
                    }
                    if (dt[i].equals("global")) {
                        found = 1;
                        break;
                    }
                    if (dt[i].equals("label")) {
                        found = 1;
                        break;
                    }
                    if (dt[i].equals("any")) {
                        found = 1;
                        break;
                    }
                    // A match does not break the loop, but found stays 1 for the rest of it.
                    if (dt[i].equals(outer.cdtyp[j])) {
                        found = 1;
                    }
                }
                if (found == 0) {
                    JOptionPane.showMessageDialog(this, dt[i]
                            + " is not defined in C Definition.\nInstruction "
                            + instStr + ".");
                }
            }
            // The rows must be in the model first, because initColumnSizes asks getColumnClass,
            // which reads row 0.
            model.setDataVector(on, on2, u, am, dt, flag);
            outer.initColumnSizes(table, model);
            outer.setUsageColumn(table.getColumnModel().getColumn(1));
            outer.setDataTypeColumn(table.getColumnModel().getColumn(3), cd);
            // The popup keeps the data type list so a Delete can rebuild the Data Type editor.
            tpop = new Popup(outer, table, cd);
            tpop.setVisible(true);
        }

        private String getDesc() {
            return idtxa.getText();
        }

        public String getInstIdStr() {
            return Integer.toString(instId);
        }

        /**
         * Columns 0 to 3 are Name, Usage, Addr Mode/Storage and Data Type, as in the table header.
         */
        private String getopName(int row) {
            return (String) model.getValueAt(row, 0);
        }

        private String getUsage(int row) {
            return (String) model.getValueAt(row, 1);
        }

        private String getAddrMode(int row) {
            return (String) model.getValueAt(row, 2);
        }

        private String getDataType(int row) {
            return (String) model.getValueAt(row, 3);
        }

        /**
         * Counts rows excluding a trailing row with an empty Name. Example: 3 rows with a blank
         * last row give 2. The model always keeps at least one row, so row tempcount - 1 exists.
         */
        private int getDataCount() {
            int tempcount;
            tempcount = model.getRowCount();
            if (((String) model.getValueAt(tempcount - 1, 0)).length() == 0)
                tempcount--;
            return tempcount;
        }

        // sdir 2: search forward from the current selection, otherwise from the top
        public boolean doSearch(String aStr, int sdir) {
            // A CURRENT search only continues in this card if no other description area is the
            // selected one.
            if (sdir == SearchFrame.CURRENT) {
                if ((outer.selectedTa != null)
                        && (outer.selectedTa != idtxa))
                    return false;
                if ((search(idtxa, aStr, SearchFrame.CURRENT) == true)) {
                    return true;
                }
            } else {
                if ((search(idtxa, aStr, SearchFrame.HEAD) == true))
                    return true;
            }
            return false;
        }// end doSearch

        /**
         * @param ta text area to search in
         * @param aStr String
         * @param sdir int
         * @return boolean
         */
        public boolean search(JTextArea ta, String aStr, int sdir) {
            // The match is case-sensitive. A CURRENT search starts at the selection end and fails
            // when that is already the end of the text. Example: searching "d" in "add r1" from
            // position 0 gives foundStart 1 and foundEnd 2.
            String docStr = ta.getText();
            int start;
            if (sdir == SearchFrame.CURRENT) {
                start = ta.getSelectionEnd();
                if (start == docStr.length())
                    return false;
            } else {
                start = 0;
            }

            int pos = docStr.indexOf(aStr, start);
            if (pos != -1) {
                foundTa = ta;
                foundStart = pos;
                foundEnd = pos + aStr.length();
                if (foundTa == idtxa && tabp != null) {
                    tabp.setSelectedIndex(0);
                }
                return true;
            }
            return false;
        }// end fileSearch

        /**
         * Highlights the recorded hit, makes its area the frame's selectedTa and scrolls the pane
         * to it.
         */
        public void select() {
            if (foundTa != null) {
                if (foundStart >= 0 && foundEnd >= foundStart) {
                    Rectangle r;
                    try {
                        r = foundTa.modelToView(foundStart);
                    } catch (BadLocationException ble) {
                        return;
                    }

                    // modelToView returns null while the text area has no size yet, as when its
                    // card has just been shown; it waits 100 ms and retries once, and if still
                    // null the text is selected without scrolling.
                    if(r==null) { // try two times
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ex) {
                        }
                        try {
                            r = foundTa.modelToView(foundStart);
                        } catch (BadLocationException ble) {
                            return;
                        }
                    }
                    foundTa.select(foundStart, foundEnd);
                    outer.setSelectedTextArea(foundTa);
                    // The text area sits in a viewport inside a scroll pane, so two parents up is
                    // its JScrollPane.
                    JScrollPane jsp = (JScrollPane) outer.selectedTa
                            .getParent().getParent();
                    if (r != null)
                        outer.showRectInScrollPane(jsp, r);
                }
            }
        } // end select
        
        private JTextField ccl;
        private BhvrTableModel model;
        private JTable table;
        private JScrollPane tableScroll;
        private JTextField form;

        private JTabbedPane tabp;
        private JTextArea idtxa;
        
        private JTextArea foundTa;
        private int foundStart;
        private int foundEnd;
        
        /**
         * registData writes this Id as the behavior id, so after registration the next setData
         * finds the ids equal and loads the stored operands.
         */
        private int instId;
        private Popup tpop;
        
        
    }

    /**
     * Keeps its own row list and count, always ending with a blank row; typing a non-empty Name
     * into the last row appends a new blank row.
     */
    private static class BhvrTableModel extends DefaultTableModel {
        private Vector data;
        private Vector op;
        private int columnNum;
        private int rowNum;
        private String tableHeader[];
        private Vector headerVector;
        final BhvrFrame outer;

        public BhvrTableModel(BhvrFrame outer) {
            this.outer = outer;

            // Column Names
            tableHeader = new String[] { "Name", "Usage", "Addr Mode/Storage",
                    "Data Type" };

            // One Instance Data
            String[][] behaviorData = { { "", "", "", "" } };

            // num of column
            columnNum = tableHeader.length;

            // table's headder
            headerVector = new Vector();
            for (int i = 0; i < tableHeader.length; i++) {
                headerVector.addElement(tableHeader[i]);
            }

            // table's behavior data
            data = new Vector();
            for (int i = 0; i < behaviorData.length; i++) {
                op = new Vector();
                for (int j = 0; j < behaviorData[i].length; j++) {
                    op.addElement(behaviorData[i][j]);
                }
                data.addElement(op);
            }

            // make Data initial vector. The row count is set first: setDataVector sizes the
            // data to getRowCount().
            rowNum = data.size();
            setDataVector(data, headerVector);
        }

        /**
         * Every cell holds a String, so the class of row 0 is used; at least one row must exist.
         */
        public Class getColumnClass(int columnIndex) {
            return getValueAt(0, columnIndex).getClass();
        }

        public int getColumnCount() {
            return columnNum;
        }

        public String getColumnName(int columnIndex) {
            return tableHeader[columnIndex];
        }

        public int getRowCount() {
            return rowNum;
        }

        public Object getValueAt(int row, int col) {
            return ((Vector) getDataVector().elementAt(row)).elementAt(col);
        }

        /**
         * Example: rows 0 and 1 with row 1 blank; setting "rd" as the Name of row 1 first appends
         * a blank row, giving 3 rows, then stores "rd".
         */
        public void setValueAt(Object value, int rowIndex, int colIndex) {
            Vector vc = new Vector(columnNum);
            for (int i = 0; i < columnNum; i++) {
                vc.addElement("");
            }
            if (colIndex == 0 && ((String) value).length() != 0)
                if (data.size() - 1 == rowIndex) {
                    addRow(vc);
                }
            super.setValueAt(value, rowIndex, colIndex);
        }

        /**
         * Every cell is editable; read-only mode is reached by disabling the whole table in
         * setEditable.
         */
        public boolean isCellEditable(int row, int column) {
            return true;
        }

        /**
         * Adds to data and keeps rowNum equal to its size.
         */
        public void addRow(Vector vc) {
            data.addElement(vc);
            setRowCount(data.size());
        }

        /**
         * Deleting the only row replaces it with a blank row, so row 0 always exists for
         * getColumnClass and getDataCount.
         */
        public void removeRow(int row, JTable t) {

            if (row == 0 && getRowCount() == 1) {
                Vector vc = new Vector(columnNum);
                for (int i = 0; i < columnNum; i++) {
                    vc.addElement("");
                }
                data.removeElementAt(row);
                addRow(vc);
            } else {
                data.removeElementAt(row);
            }
            setRowCount(data.size());
            setDataVector(data, headerVector);
        }

        /**
         * Only records the count; getRowCount returns it.
         */
        public void setRowCount(int r) {
            rowNum = r;
        }

        /**
         * Builds one row per non-empty operand name with its usage, address mode and data type,
         * then, when f is 1, one row per non-null extra name with blank cells, and finally a blank
         * row. Example: opn {"rt"}, opp {"rs", null}, f 1 give rows rt, rs and a blank row, so
         * rowNum is 3.
         */
        public void setDataVector(String[] opn, String[] opp, String[] utt,
                String[] amm, String[] dtt, int f) {
            int num = opn.length;
            data = new Vector();
            for (int i = 0; i < num; i++) {
                if (opn[i] != "") {
                    op = new Vector();
                    op.addElement(opn[i]);
                    op.addElement(utt[i]);
                    op.addElement(amm[i]);
                    op.addElement(dtt[i]);
                    data.addElement(op);
                }
            }
            if (f == 1) {
                for (int i = 0; i < opp.length; i++) {
                    if (opp[i] != null) {
                        op = new Vector();
                        op.addElement(opp[i]);
                        op.addElement("");
                        op.addElement("");
                        op.addElement("");
                        data.addElement(op);
                    }
                }
            }
            Vector vc = new Vector(columnNum);
            for (int i = 0; i < columnNum; i++) {
                vc.addElement("");
            }
            data.addElement(vc);
            rowNum = data.size();
            super.setDataVector(data, headerVector);
        }
    }

    /**
     * The usage labels are stored in the table as shown; registData converts those that have a
     * short code, and the flags, "Immediate" and "label" are written unchanged.
     */
    public void setUsageColumn(TableColumn col) {
        String[] comboData = { "", "register", "zero-register",
                "return register",
                "stack pointer",
                "frame pointer",
                "link register", "program counter",
                "instruction register", "instruction memory",
                "data memory", "carry-flag", "overflow-flag", "zero-flag",
                "negative-flag",
                "loop counter", "start-address register",
                "end-address register",
                "instruction numbers",
                "Immediate", "label" };

        JComboBox comboBox = new JComboBox();
        for (int i = 0; i < comboData.length; i++) {
            comboBox.addItem(comboData[i]);
        }
        // Up to 15 entries are visible before the drop-down scrolls.
        comboBox.setMaximumRowCount(15);
        col.setCellEditor(new DefaultCellEditor(comboBox));
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        col.setCellRenderer(renderer);
    }

    /**
     * The data type editor offers an empty choice, the given types, then "global", "imm", "label"
     * and "any", the same four names setTableItem and completeCheck accept without a match in
     * cdtyp.
     */
    public void setDataTypeColumn(TableColumn col, String all[]) {
        Vector cd = new Vector();
        cd.addElement("");
        for (int i = 0; i < all.length; i++) {
            if (all[i] != "")
                cd.addElement(all[i]);
        }
        cd.addElement("global");
        cd.addElement("imm");
        cd.addElement("label");
        cd.addElement("any");
        JComboBox comboBox = new JComboBox(cd);
        comboBox.setMaximumRowCount(15);
        col.setCellEditor(new DefaultCellEditor(comboBox));
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        col.setCellRenderer(renderer);
    }

    /**
     * Sets each column's preferred width to the wider of its header text and a fixed sample value,
     * both measured with the column's default renderer; the loop covers the four columns of the
     * model.
     */
    private void initColumnSizes(JTable table, BhvrTableModel model) {
        TableColumn column = null;
        Component comp = null;
        int cellWidth = 0;
        int headerWidth = 0;
        Object[] longValues = { "linkreg", "start-address register",
                "[GPR,displacement]:DMEM1", "UInt31to0" };
        for (int i = 0; i < 4; i++) {
            column = table.getColumnModel().getColumn(i);

            comp = table.getDefaultRenderer(model.getColumnClass(i))
                    .getTableCellRendererComponent(table,
                            model.getColumnName(i), false, false, 0, 0);
            headerWidth = comp.getPreferredSize().width;
            comp = table.getDefaultRenderer(model.getColumnClass(i))
                    .getTableCellRendererComponent(table, longValues[i], false, false,
                            0, i);
            cellWidth = comp.getPreferredSize().width;
            column.setPreferredWidth(Math.max(headerWidth, cellWidth));
        }
    }

    /**
     * Attaches a right-click menu with one Delete item to an operand table.
     */
    private static class Popup extends JPanel implements ActionListener {
        private JPopupMenu pop;
        private JMenuItem item;
        private MouseListener pl;
        private String[] comboItem;
        final BhvrFrame outer;

        // コンストラクタ 名前の通り
        public Popup(BhvrFrame outer, JTable table, String[] comboItemIn) {
            this.outer = outer;
            pop = new JPopupMenu();
            item = new JMenuItem("Delete"); // メニューの表示文字列を設定。

            item.addActionListener(this); // アクションリスナを登録。
            pop.add(item);

            pl = new PopupListener(this);
            table.addMouseListener(pl);

            // A copy of the data type list, reused when a Delete rebuilds the Data Type editor.
            comboItem = new String[comboItemIn.length];
            for (int i = 0; i < comboItemIn.length; i++) {
                comboItem[i] = comboItemIn[i];
            }

        }

        // アクションリスナ
        public void actionPerformed(ActionEvent e) {
            // メニューが選択されたら呼ばれる
            JTable theTable = (JTable) pop.getInvoker();
            BhvrTableModel model = (BhvrTableModel) theTable.getModel();
            // A right-click selects no row; with none selected there is nothing to delete.
            if (theTable.getSelectedRow() < 0)
                return;
            // Removing a row resets the model's data vector, which makes the JTable rebuild its
            // columns, so widths and both combo editors are applied again.
            model.removeRow(theTable.getSelectedRow(), theTable);
            outer.initColumnSizes(theTable, model);
            outer.setUsageColumn(theTable.getColumnModel().getColumn(1));
            outer.setDataTypeColumn(theTable.getColumnModel().getColumn(3),
                    comboItem);
        }

        // マウスのクリックを捕まえるリスナ
        private static class PopupListener extends MouseAdapter {
            private final Popup popup;

            private PopupListener(Popup popup) {
                this.popup = popup;
            }

            /**
             * The menu opens only for a popup trigger that does not involve the first mouse
             * button.
             */
            public void mousePressed(MouseEvent e) {
                if (((e.getModifiers() & InputEvent.BUTTON1_MASK) == 0)
                        && (e.isPopupTrigger())) {
                    popup.pop.show(e.getComponent(), e.getX(), e.getY());
                }
            }

        }
    }

    private static class ExptItem extends JPanel {
        final BhvrFrame outer;

        private ExptItem(BhvrFrame outer) {
            this.outer = outer;
        }
    }

    /**
     * Called when a description gains focus and when a search hit is selected.
     */
    public void setSelectedTextArea(JTextArea selectedTa) {
        this.selectedTa = selectedTa;
        // Walks four levels up from the text area, to the card panel ipp that doSearch compares
        // it with. The result depends on the nesting built in InstItem, which runs text area,
        // viewport, scroll pane, InstItem, card panel. Wrapping the description differently
        // changes what selectedPl refers to, and can break the cast to JPanel.
        this.selectedPl = (JPanel) this.selectedTa.getParent().getParent()
                .getParent().getParent();
    }

    /**
     * Forwards selection changes of the instruction list to selectInstAction.
     */
    private class listDivider implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            if (e.getSource() == ilst)
                selectInstAction(e);
        }
    }

    private void selectInstAction(ListSelectionEvent e) {
        // A cleared selection gives null and leaves the current card shown.
        String ts = (String) ilst.getSelectedValue();
        if (ts != null) {
            ipbs.show(ipp, ts);
        }
    }

    // Set Menu
    private void setMenubar() {
        // Builds File, Edit, Search and Help menus; every item goes to one eventDivider that
        // dispatches by comparing the event source.
        JMenuBar mb = new JMenuBar();
        JMenu fm;

        // File
        fm = new JMenu("File");
        miCls = new JMenuItem("Close");
        fm.add(miCls);
        mb.add(fm);

        // Edit
        fm = new JMenu("Edit");
        miCut = new JMenuItem("Cut");
        fm.add(miCut);
        miCpy = new JMenuItem("Copy");
        fm.add(miCpy);
        miPst = new JMenuItem("Paste");
        fm.add(miPst);
        mb.add(fm);
        mEdit = fm;
        // These start enabled; setEditable enables or disables them later.
        miCut.setEnabled(true);
        miCpy.setEnabled(true);
        miPst.setEnabled(true);

        // Search
        fm = new JMenu("Search");
        miSch = new JMenuItem("Search");
        fm.add(miSch);
        miRep = new JMenuItem("Replace");
        fm.add(miRep);
        mb.add(fm);

        // Help
        fm = new JMenu("Help");
        miVer = new JMenuItem("Version ...");
        fm.add(miVer);
        mb.add(fm);

        // Set JMenuBar
        setJMenuBar(mb);

        // Event
        eventDivider ed = new eventDivider();
        miCls.addActionListener(ed);
        miCut.addActionListener(ed);
        miCpy.addActionListener(ed);
        miPst.addActionListener(ed);
        miSch.addActionListener(ed);
        miRep.addActionListener(ed);
        miVer.addActionListener(ed);
    }

    private class eventDivider implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            Object c = e.getSource();
            if (c == miCls)
                closeAction();
            else if (c == miCut)
                cutAction(e);
            else if (c == miCpy)
                copyAction(e);
            else if (c == miPst)
                pasteAction(e);
            else if (c == miSch)
                searchAction(e);
            else if (c == miRep)
                replaceAction(e);
            else if (c == miVer)
                versionAction(e);
        }
    }



    /**
     * Forwards state changes of the Complete box to completeAction.
     */
    private class changeDivider implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            if (e.getSource() == cmp)
                completeAction(e);
        }
    }

    /**
     * Ticking the box when not yet complete validates all cards and registers them; if validation
     * fails the box is unticked, which re-enters this method with the stored state still
     * incomplete and returns at once. Unticking only takes effect when the stored state is
     * complete. Either way the cards are then locked or unlocked and completeDesign is told the
     * new state.
     */
    private void completeAction(ItemEvent e) {
        boolean sw = cmp.isSelected();

        if (sw == true) {
            if (getComplete() == false) {
                if (completeCheck(prt.curDB) == true) {
                    registData();
                } else {
                    cmp.setSelected(false);
                    return;
                }
            }
        } else {
            // Unticking goes on only when the stored state is complete; otherwise nothing changes.
            if (getComplete() == true)
                ;
            else
                return;
        }
        setEditable(!sw);
        completeDesign(sw);
    }

    /**
     * Locks or unlocks every card's description and table, the Edit menu with its items and
     * Replace; Search stays available. ipl must be filled.
     */
    private void setEditable(boolean mode) {
        for (int i = 0; (i < ipl.length && ipl[i] != null); i++) {
            ipl[i].idtxa.setEditable(mode);
            ipl[i].table.clearSelection(); // When complete checked, any cell is
            // not selected.
            ipl[i].table.setEnabled(mode);
            ipl[i].repaint();
        }
        mEdit.setEnabled(mode);
        miCut.setEnabled(mode);
        miCpy.setEnabled(mode);
        miPst.setEnabled(mode);
        miRep.setEnabled(mode);
    }

    /**
     * Checks every operand row of every card except the trailing blank one and stops at the first
     * problem with a message: an empty name, an empty usage, a name equal to a usage short code,
     * or an unknown data type. With no cdtyp entries the row checks are skipped.
     */
    private boolean completeCheck(PeasDB db) {
        String instStr;
        String optStr;
        String utlStr;
        String tdtyp;
        int check = 0;
        int instnum = ipl.length;
        int ii;
        int jj;
        for (ii = 0; (ii < instnum && ipl[ii] != null); ii++) {
            instStr = ipl[ii].getName();
            instStr = PeasDB.checkDBform(instStr);
        }
        instnum = ipl.length;
        for (ii = 0; (ii < instnum && ipl[ii] != null); ii++) {

            // Ends any cell edit in progress so the typed value is in the model before it is read.
            if (ipl[ii].table.isEditing()) {
                int c = ipl[ii].table.getEditingColumn();
                int r = ipl[ii].table.getEditingRow();
                ipl[ii].table.getCellEditor(r, c).stopCellEditing();
            }

            instStr = ipl[ii].getName();
            instStr = PeasDB.checkDBform(instStr);
            int datanum = ipl[ii].getDataCount();
            for (jj = 0; jj < datanum; jj++) {
                tdtyp = ipl[ii].getDataType(jj);
                tdtyp = PeasDB.checkDBform(tdtyp);
                optStr = ipl[ii].getopName(jj);
                optStr = PeasDB.checkDBform(optStr);
                utlStr = ipl[ii].getUsage(jj);
                utlStr = PeasDB.checkDBform(utlStr);
                int found = 0;
                if ((cdtyp == null) || (cdtyp.length == 0))
                    break;
                if (optStr.equals("")) {
                    JOptionPane
                            .showMessageDialog(this,
                                    "Operand Name is empty.\nInstruction "
                                            + instStr);
                    return false;
                }
                if (utlStr.equals("")) {
                    JOptionPane
                            .showMessageDialog(this,
                                    "Usage is empty.\nInstruction " + instStr);
                    return false;
                }
                // These names are the short usage codes that setData and registData convert to and
                // from labels.
                if (optStr.equals("reg")
                        || optStr.equals("pc")
                        || optStr.equals("zero-reg")
                        || optStr.equals("return")
                        || optStr.equals("sp")
                        || optStr.equals("fp")
                        || optStr.equals("link")
                        || optStr.equals("i-memory")
                        || optStr.equals("d-memory")
                        || optStr.equals("loopcnt")
                        || optStr.equals("start_addr")
                        || optStr.equals("end_addr")
                        || optStr.equals("instnum")
                        || optStr.equals("ireg")
                ) {
                    JOptionPane
                        .showMessageDialog(this, optStr
                                + " is reserved word." + "\n"
                                + "Instruction " + instStr);
                    return false;
                }

                // An empty data type, one listed in cdtyp, or "global", "imm", "label" or "any" is
                // accepted.
                for (check = 0; check < cdtyp.length; check++) {
                    if (tdtyp.equals("")) {
                        found = 1;
                        break;
                    }
                    if (tdtyp.equals(cdtyp[check]))
                        found = 1;
                    while (tdtyp.equals("global") || tdtyp.equals("imm")
                            || tdtyp.equals("label") || tdtyp.equals("any")) {
                        found = 1;
                        break;
                    }
                }
                if (found == 0) {
                    JOptionPane.showMessageDialog(this, tdtyp
                            + " is not defined in C Definition." + "\n"
                            + "Instruction " + instStr);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Serializes every card except the placeholder as nested braces, operands numbered from 1.
     * Example: ADDI with Id 5, description "x" and operand rt, reg, "", int gives
     * "ADDI{id{5}cycle{1}description{x}assertion{}comment{}Operand{1{opname{rt}usage{reg}addrmode{}datatype{int}}}}".
     */
    private void registData() {
        String compStat;
        if (getComplete())
            compStat = "ON";
        else
            compStat = "OFF";

        prt.curDB.exchangePart("OperationDesc{" + "Complete", compStat);
        // set Behaviordesc{Instruction{Operand}}
        String bhvStr = "";
        String addrMode = "";
        String datatp = "";
        String opName = "";
        String opUsage = "";
        String p = "";
        String bhvIdStr = "";
        String itemSep;
        String desc = "";
        String bhvOperand = "";
        String cycle = "";
        String instName = "";
        int ii;
        int jj;
        int opcnt;
        int instnum = ipl.length;
        for (ii = 0; (ii < instnum && ipl[ii] != null); ii++) {
            instName = ipl[ii].getName();
            instName = PeasDB.checkDBform(instName);
            // Each value passes through PeasDB.checkDBform before it is written.
            if (!instName.equalsIgnoreCase(DUMMYPANEL)) {
                itemSep = "{";
                cycle = "1";
                desc = ipl[ii].getDesc();
                desc = PeasDB.checkDBform(desc);

                bhvIdStr = ipl[ii].getInstIdStr();
                bhvIdStr = PeasDB.checkDBform(bhvIdStr);

                bhvStr = bhvStr + instName + itemSep + "id" + itemSep + bhvIdStr
                        + "}" + "cycle" + itemSep + cycle + "}" + "description"
                        + itemSep + desc + "}" + "assertion" + itemSep + p
                        + "}" + "comment" + itemSep + p + "}";
                bhvOperand = bhvStr + "Operand" + itemSep;
                opcnt = ipl[ii].getDataCount();
                for (jj = 0; jj < opcnt; jj++) {
                    opName = ipl[ii].getopName(jj);
                    opName = PeasDB.checkDBform(opName);
                    opUsage = ipl[ii].getUsage(jj);
                    opUsage = PeasDB.checkDBform(opUsage);
                    // Usage labels are converted back to the short codes setData reads; other
                    // values are written as they are.
                    if (opUsage.equalsIgnoreCase("program counter"))
                        opUsage = "pc";
                    else if (opUsage.equalsIgnoreCase("register"))
                        opUsage = "reg";
                    else if (opUsage.equalsIgnoreCase("zero-register"))
                        opUsage = "zero-reg";
                    else if (opUsage.equalsIgnoreCase("return register"))
                        opUsage = "return";
                    else if (opUsage.equalsIgnoreCase("stack pointer"))
                        opUsage = "sp";
                    else if (opUsage.equalsIgnoreCase("frame pointer"))
                        opUsage = "fp";
                    else if (opUsage.equalsIgnoreCase("link register"))
                        opUsage = "link";
                    else if (opUsage.equalsIgnoreCase("instruction memory"))
                        opUsage = "i-memory";
                    else if (opUsage.equalsIgnoreCase("data memory"))
                        opUsage = "d-memory";
                    else if (opUsage.equalsIgnoreCase("loop counter"))
                        opUsage = "loopcnt";
                    else if (opUsage.equalsIgnoreCase("start-address register"))
                        opUsage = "start_addr";
                    else if (opUsage.equalsIgnoreCase("end-address register"))
                        opUsage = "end_addr";
                    else if (opUsage.equalsIgnoreCase("instruction numbers"))
                        opUsage = "instnum";
                    else if (opUsage.equalsIgnoreCase("instruction register"))
                        opUsage = "ireg";

                    addrMode = ipl[ii].getAddrMode(jj);
                    addrMode = PeasDB.checkDBform(addrMode);
                    datatp = ipl[ii].getDataType(jj);
                    datatp = PeasDB.checkDBform(datatp);
                    bhvOperand = bhvOperand + "" + (jj + 1) + itemSep + "opname" + itemSep + opName
                            + "}" + "usage" + itemSep + opUsage + "}" + "addrmode"
                            + itemSep + addrMode + "}" + "datatype" + itemSep
                            + datatp + "}" + "}";
                }
                bhvStr = bhvOperand + "}" + "}";
            }
            // bhvStr accumulates across cards, so each call writes every card so far and the last
            // one writes all of them.
            prt.curDB.exchangePart("OperationDesc{" + "InstBehavior", bhvStr);
            prt.setRgstFlg();
        }
    }

    /**
     * When editable and incomplete, offers to register before closing; then closes both search
     * frames, hides the frame, removes all cards and drops ipl and the selections, so setData must
     * run again before any method that walks ipl.
     */
    protected void closeAction() {
        if ((status == EDITABLE)&&(getComplete() == false)) {
            int ok = JOptionPane.showConfirmDialog(this, REGIST,
                    "Regist Confirm", JOptionPane.YES_NO_OPTION);
            if (ok == JOptionPane.YES_OPTION)
                registData();
            showUncompletedProcesses();
        }

        bsf.close();
        brf.close();
        setVisible(false);
        ipp.removeAll();
        ipl = null;
        selectedTa = null;
        selectedPl = null;
        finishDesign();
        changeStatus(this, SubFrame.CLOSED);
    }

    private void cutAction(ActionEvent e) {
        if (selectedTa != null)
            selectedTa.cut();
    }

    private void copyAction(ActionEvent e) {
        if (selectedTa != null)
            selectedTa.copy();
    }

    private void pasteAction(ActionEvent e) {
        if (selectedTa != null)
            selectedTa.paste();
    }

    private void searchAction(ActionEvent e) {
        // Centers the search frame on the screen. Example: a 400 by 300 frame on a 1280 by 1024
        // screen goes to (440, 362). It is not shown while the replace frame is open.
        Dimension dim = bsf.getSize();
        int maxWidth = prt.screenSize.width;
        int maxHeight = prt.screenSize.height;
        int x = (maxWidth - dim.width) / 2;
        int y = (maxHeight - dim.height) / 2;
        Point p = new Point(x, y);
        bsf.setLocation(p);
        if(brf.isShowing()){
            JOptionPane.showMessageDialog(brf, "Now Replace Window is opened. ");
            return;
        }
        bsf.show();
    }

    private void replaceAction(ActionEvent e) {
        // Same centering as searchAction; refused while the search frame is open.
        Dimension dim = brf.getSize();
        int maxWidth = prt.screenSize.width;
        int maxHeight = prt.screenSize.height;
        int x = (maxWidth - dim.width) / 2;
        int y = (maxHeight - dim.height) / 2;
        Point p = new Point(x, y);
        brf.setLocation(p);
        if(bsf.isShowing()){
            JOptionPane.showMessageDialog(bsf, "Now Search Window is opened. ");
            return;
        }
        brf.show();
    }

    private void versionAction(ActionEvent e) {
        prt.vf.call(prt, prt.curDB);
    }

    /**
     * Makes its description area the frame's selectedTa on focus, so edit and search commands
     * follow the last focused description.
     */
    private final static class focusDivider extends FocusAdapter {
        private JTextArea master;
        final BhvrFrame outer;

        public focusDivider(BhvrFrame outer, JTextArea textArea) {
            this.outer = outer;
            master = textArea;
        }

        public void focusGained(FocusEvent e) {
            outer.setReplaceFlg(0);
            outer.setSelectedTextArea(master);
        }
    }

    /**
     * When the selected tab changes and the box is not ticked, makes the newly shown tab's text
     * area editable and the previously shown one read-only; each tab must be a JScrollPane whose
     * view is a JTextArea.
     */
    private class TabbedPaneListener implements ChangeListener {
        private int selectedIndex;
        private JTabbedPane tp;
        private JTextArea ta;

        public TabbedPaneListener() {
            selectedIndex = -1;
        }

        /**
         * stateChanged
         *
         * @param event ChangeEvent
         */
        public void stateChanged(ChangeEvent event) {
            tp = (JTabbedPane) event.getSource();
            ta = (JTextArea) ((JScrollPane) tp.getComponentAt(tp
                    .getSelectedIndex())).getViewport().getView();
            if ((cmp.isSelected() == false)
                    && ((selectedIndex == -1) || (selectedIndex != tp
                            .getSelectedIndex()))) {
                ta.setEditable(true);
                if (selectedIndex != -1) {
                    ta = (JTextArea) ((JScrollPane) tp
                            .getComponentAt(selectedIndex)).getViewport()
                            .getView();
                    ta.setEditable(false);
                }
            }
            // Remembers the shown tab so the next change knows which area to lock.
            selectedIndex = tp.getSelectedIndex();
        }
    }
}// end of BhvrFrame class
