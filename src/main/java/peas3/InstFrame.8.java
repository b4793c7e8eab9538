package peas3;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.TextEvent;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class InstFrame extends SubFrame {

    private JButton newType;
    private JButton defInst;
    private ScrollPane sp1;
    private JPanel pl1;
    private GridBagLayout gb1;
    private ScrollPane sp2;
    private JPanel pl2;
    private GridBagLayout gb2;
    //
    private TypeItem curTypeItem = null;
    private InstItem curInstItem = null;
    private ExptItem curExItem = null;
    //
    public Color offColor;
    // 
    
    // FOR ERROR MESSAGE 
    public static int MAX_NUM_IN_ERROR = 10;
    // 
    
    private InstTypeFrame tf;
    private InstMnemFrame mf;

    private Vector vecTypeItem;
    private Vector vecInstItem;
    private Vector vecExItem;

    private SortFrame isrtf;
    private SearchFrame isfn;
    private SearchFrame isfi;

    private JScrollPane sp3;
    private JPanel epl2;
    private GridBagLayout epl2gb;

    private ExptItem[] exptpl;
    private int exptcnt;

    private JTextField lst;

    //CHECK AN EXCEPTION LINE BEFORE IT IS SET VALID
    private boolean validCheck(int idx) {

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

            // Compares the name with the other valid lines only. The line itself and lines whose
            // valid flag is "false" are skipped.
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
                        // On a duplicate name the other, earlier line loses its valid state and is
                        // reopened for editing. This line is still accepted, because true is
                        // returned.
                        exptpl[vidx].valid.setSelected(false);
                        exptpl[vidx].name.setEditable(true);
                        exptpl[vidx].cycle.setEditable(true);
                        exptpl[vidx].type.setEnabled(true);
                        exptpl[vidx].condition.setEditable(true);
                        return true;
                    }
                }
            }

            InstItem citm;
            Component cpnt[] = pl2.getComponents();
            int cnt = pl2.getComponentCount();

            // An exception name may not match any valid instruction mnemonic either. The cast
            // assumes pl2 holds only InstItem panels.
            for (int vidx = 0; vidx < cnt; vidx++) {
                citm = (InstItem) cpnt[vidx];
                if (citm.getValid() && (name2arry.compareTo(citm.getInst()) == 0)) {
                    JOptionPane.showMessageDialog(this,
                            "Found same name Instruction.\n" + "Please input a different Exception name.");
                    return false;
                }
            }

            // An "Internal" exception needs a condition type. Any other type forces the condition
            // back to "Unselected" and returns true at once, so the mask fields are not checked on
            // that pass.
            if (type2arry.equals("Internal")) {

                if (condtyp2arry.equals("Unselected")) {
                    JOptionPane.showMessageDialog(this,
                            "Please select Condition Type, Decode Error or Instr specific.");
                    return false;
                }

            } else {
                if (!condtyp2arry.equals("Unselected")) {
                    JOptionPane.showMessageDialog(this,
                            "Condition Type is set Unselected.");
                    exptpl[idx].ctypbox.setSelectedItem("Unselected");
                    return true;
                }
            }

            // A maskable line needs a register name and a whole-number position and value.
            // Integer.parseInt rejects "1.5" and empty text but accepts "-3".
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

        boolean valid = false;

        if (exptpl[id].valid.isSelected()) {
            valid = true;
        }

        // A line that fails validCheck is unchecked again and its fields keep their current state.
        if (valid && !validCheck(id)) {
            exptpl[id].valid.setSelected(false);
            exptpl[id].repaint();
            return;
        }

        // A valid line is locked: the name, type, condition and mask controls are disabled until
        // the box is cleared.
        exptpl[id].name.setEditable(!valid);

        if ((!valid) == true) {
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

        // lst is the name field of the last line. A new line is added only once that field has
        // text, so at most one empty line sits at the end.
        if (lst.getText().compareTo("") != 0) {
            addLastItem(null);
        } else {
            JOptionPane.showMessageDialog(this,
                    "There is already last empty line.");
        }
    }

    private void addLastItem(TextEvent te) {

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = gbc.BOTH;
        gbc.anchor = gbc.NORTHWEST;
        gbc.gridx = 0;
        gbc.weightx = 1.0;
        // ADD NEW LINE INTO LAST OF LIST
        exptpl[exptcnt - 1].getType();
        // The line count is capped at 100, and exptpl must have room for that many entries.
        if (exptcnt >= 100) {
            JOptionPane.showMessageDialog(prt, "Maximum count of Port is 100.");
            return;
        }

        ExptItem cexptpl = new ExptItem(this);
        // A new line starts out not valid, with an empty name, type "External", cycle "1" and
        // unselected condition and mask register.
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
        // The new line becomes the last one and so takes over the role checked in newLalAction.
        exptpl[exptcnt - 1].setLast();
        repaint();
    }

    //SAME EXCEPTION NAME CHECK
    private boolean isSameExpt(String expt) {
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

        // Closing is refused while the mnemonic or type declaration window is still editing.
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

        // An editable, incomplete design offers registration before closing. The unfinished
        // processes are listed whether or not the user agrees.
        if (status == EDITABLE && !getComplete()) {
            if (JOptionPane.showConfirmDialog(this,
                    REGIST, "Regist Confirm",
                    JOptionPane.YES_NO_OPTION)
                    == JOptionPane.YES_OPTION) {
                registData();
            }

            showUncompletedProcesses();
        }

        isrtf.setVisible(false);
        isfn.close();
        isfi.close();
        setVisible(false);

        // Each panel is emptied and given a fresh layout, and the item lists are cleared, so
        // reopening starts from an empty frame.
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

        // Marked types that are still valid block the whole delete. Otherwise each marked type is
        // flagged along with every instruction that refers to it.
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
                // With MAX_NUM_IN_ERROR at 10, indices 0 to 10 are printed, so up to 11 names
                // appear before "... and more".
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

                // A type that no instruction refers to is flagged without asking. If the user
                // cancels, neither the type nor its instructions are flagged.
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

        // Nothing was flagged, so the panels are left as they are.
        if (cnt == 0) {
            return;
        }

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

    /**
     * Marked instructions that are not valid are flagged first. If any marked one is valid, every
     * flag is cleared again and nothing is deleted.
     */
    private void instDeleteAction(ActionEvent e) {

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

        // Rebuilds the exception panel from the lines that are kept. A line stays if it is
        // unmarked or valid, so marked valid lines survive.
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
                Color ccol = exptpl[i].getBackground();
                // The background is cleared while the line is added to the grid and then restored,
                // so each line keeps its own color.
                exptpl[i].setBackground(null);
                SubFrame.addOnGrid(epl2, exptpl[i], epl2gb, gbc, 0, -1, 1, 1, 1, 0.0);
                exptpl[i].setBackground(ccol);
                narry[ccc] = exptpl[i];
                ccc++;
                vecExItem.addElement(exptpl[i]);

            }
        }
        // If every line was deleted, one new empty line is added so the list is never empty.
        if (ccc == 0) {
            addLastItem(null);
            narry[0] = exptpl[exptcnt - 1];
            vecExItem.removeAllElements();
            vecExItem.add(0, narry[0]);
            ccc = 1; //keep only the new empty line
        }

        // exptpl is replaced by the compacted array, and exptcnt now counts only the kept lines.
        exptpl = narry;
        exptcnt = ccc;
        exptpl[vecExItem.size() - 1].setLast();
        validate();
        repaint();
    }
    //INSERT ACTION

    private void insertAction(ActionEvent e) {
        // Exactly one of the three current items is expected to be set, and it decides which list
        // receives the insert. With none set, nothing happens.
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
        if (curTypeItem == null && curInstItem == null && curExItem == null) {
            return;
        }

        Vector marked = new Vector(100, 50);
        Vector nomarked = new Vector(100, 50);
        int cnt = 0;

        // Marked items are taken out and reinserted in their original order just before the
        // current item. For example, with A B* C D* and C current, the result is A B D C. If the
        // current item is itself marked, cnt stays 0 and the marked items go to the front.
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

            epl2.removeAll();
            epl2gb = new GridBagLayout();
            epl2.setLayout(epl2gb);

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

            this.vecExItem.removeAllElements();
            this.vecExItem = nomarked;

            JPanel p;
            GridBagLayout g;
            p = this.epl2;
            g = this.epl2gb;
            redraw(g, p, this.vecExItem);
            sp3.validate();
            // The last-line flag is set through exptpl by position, and exptpl is not reordered
            // here.
            exptpl[this.vecExItem.size() - 1].setLast();

        }
    }
    //MARK ACTION

    private void markAction(ActionEvent e) {
        // Toggling clears the current item, so a second mark needs a new selection. Exception
        // lines are not marked here.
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

        // Only type and instruction marks are cleared here. Exception line marks stay.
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
        // Centers the search window on the screen. For example, a 400-wide window on a 1920-wide
        // screen is placed at x 760.
        Dimension fsize = isfn.getSize();
        int xx = (prt.screenSize.width - fsize.width) / 2;
        int yy = (prt.screenSize.height - fsize.height) / 2;
        Point cto = new Point(xx, yy);
        isfn.setLocation(cto);

        // Only one search window may be open at a time, so the name search stays closed while the
        // item search is showing.
        if (isfi.isShowing()) {
            JOptionPane.showMessageDialog(isfi,
                    "Now ItemSearch Window is opened. ");
            return;
        }
        isfn.show();
    }
    //ITEM SEARCH ACTION

    private void itemSearchAction(ActionEvent e) {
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

        // The sort window's left edge is placed at this frame's right edge, level with its top.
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
