package peas3;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Instruction type editor of the instruction step (InstFrame's "New Type" and a double-click on a
 * type). It edits one instruction type: its name and its fields, one row each (MSB, LSB, field
 * type and attribute from the preference's InstructionDecl{Rule}, name/value, addressing mode,
 * operand name, element, register class). Insert and Delete add a field before the selected row
 * (or at the end) and remove the selected row. OK checks the name and the bit positions and
 * writes the type back with InstFrame.setTypeItem; resetInstItem then rebuilds the type's
 * instructions from the new fields. A new name makes a new type. Cancel leaves the type as it
 * was.
 */
public class InstTypeFrame extends JFrame {
    /** True while a type is being edited (from call to OK or Cancel). */
    public boolean edit = false;

    /** The addressing-mode labels InstFrame reads and writes. */
    static final String[] ADDR_MODES = { "", "Reg Direct", "Indirect", "Reg Indirect",
        "Reg Indirect with Pre-decrement", "Reg Indirect with Pre-increment",
        "Reg Indirect with Post-decrement", "Reg Indirect with Post-increment",
        "Reg Indirect with Disp", "Reg Indirect with Disp and increment",
        "Reg Indirect with Index", "Reg Indirect with Index and increment",
        "Reg Indirect with Scaled Index", "Reg Indirect with Disp and Scaled Index",
        "PC relative address", "Absolute address", "Immediate data" };
    static final String[] ELEMENTS = { "", "Resource", "Displacement", "Immediate", "Scale", "Symbol" };
    private static final String[] HEAD = { "#", "MSB", "LSB", "Field Type", "Field Attr",
        "Name/Value", "Addr mode", "Operand Name", "element", "reg class" };

    private final String tMenu = "Instruction Type Declaration";
    private String[] ruleNames = new String[0];
    private String[][] ruleAttrs = new String[0][];

    private InstFrame owner;
    private String typeId;
    private String valid;
    private Vector regClass;
    private Vector rows = new Vector();
    private ButtonGroup group = new ButtonGroup();

    private JTextField ntxt = new JTextField(12);
    private JLabel idn = new JLabel();
    private JPanel fpl = new JPanel(new GridBagLayout());
    private JButton insb = new JButton("Insert");
    private JButton delb = new JButton("Delete");
    private JButton okb = new JButton("OK");
    private JButton clb = new JButton("Cancel");

    /** One field row; old is the field's index in the type as it was, -1 for an inserted field. */
    private class Row {
        int old;
        JRadioButton sel = new JRadioButton();
        JTextField msb = new JTextField(3);
        JTextField lsb = new JTextField(3);
        JComboBox typ = new JComboBox();
        JComboBox atr = new JComboBox();
        JTextField val = new JTextField(8);
        JComboBox adr = new JComboBox(ADDR_MODES);
        JTextField ope = new JTextField(9);
        JComboBox ele = new JComboBox(ELEMENTS);
        JComboBox reg = new JComboBox();

        Row(int old, String m, String l, String t, String a, String v, String ad, String o,
            String e, String r) {
            this.old = old;
            group.add(sel);
            msb.setText(m);
            lsb.setText(l);
            typ.addItem("");
            for (int i = 0; i < ruleNames.length; i++)
                typ.addItem(ruleNames[i]);
            pick(typ, t);
            setAttrs();
            pick(atr, a);
            // the attributes follow the chosen field type
            typ.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    setAttrs();
                }
            });
            val.setText(v);
            pick(adr, ad);
            ope.setText(o);
            pick(ele, e);
            reg.addItem("");
            for (int i = 0; regClass != null && i < regClass.size(); i++)
                reg.addItem(regClass.elementAt(i));
            pick(reg, r);
        }

        private void setAttrs() {
            atr.removeAllItems();
            atr.addItem("");
            int k = typ.getSelectedIndex() - 1;
            for (int i = 0; k >= 0 && k < ruleAttrs.length && i < ruleAttrs[k].length; i++)
                atr.addItem(ruleAttrs[k][i]);
        }
    }

    /** Selects the value, adding it first when the list lacks it (a value from an older rule). */
    private static void pick(JComboBox c, String v) {
        if (v == null)
            v = "";
        for (int i = 0; i < c.getItemCount(); i++)
            if (v.equals(c.getItemAt(i))) {
                c.setSelectedIndex(i);
                return;
            }
        c.addItem(v);
        c.setSelectedItem(v);
    }

    public InstTypeFrame() {
        setTitle(tMenu);
        setSize(1100, 400);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        JPanel top = new JPanel();
        top.add(new JLabel("Instruction Type name :"));
        top.add(ntxt);
        top.add(idn);
        getContentPane().add(top, BorderLayout.NORTH);
        JPanel hold = new JPanel(new BorderLayout());
        hold.add(fpl, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(hold), BorderLayout.CENTER);
        JPanel bot = new JPanel();
        bot.add(insb);
        bot.add(delb);
        bot.add(okb);
        bot.add(clb);
        getContentPane().add(bot, BorderLayout.SOUTH);

        ActionListener ad = new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                Object o = ev.getSource();
                if (o == okb)
                    okAction();
                else if (o == clb)
                    cancelAction();
                else if (o == insb)
                    insertAction();
                else if (o == delb)
                    deleteAction();
            }
        };
        okb.addActionListener(ad);
        clb.addActionListener(ad);
        insb.addActionListener(ad);
        delb.addActionListener(ad);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                closeAction();
            }
        });
    }

    /**
     * Takes the preference's rules: names[i] is a field type and t1[i] its attributes. The other
     * tables are copies of the same rules.
     */
    public void setTpat(String[] names, String[][] t1, String[][] t2, String[][] t3,
                        String[][] t4, String[][] t5) {
        int n = 0;
        while (n < names.length && names[n] != null && names[n].length() != 0)
            n++;
        ruleNames = new String[n];
        ruleAttrs = new String[n][];
        System.arraycopy(names, 0, ruleNames, 0, n);
        System.arraycopy(t1, 0, ruleAttrs, 0, n);
    }

    /** Loads the type into the rows; the item itself is not changed before OK. */
    public void init(InstFrame owner, String typeId, InstFrame.TypeItem item, Vector regClass) {
        this.owner = owner;
        this.typeId = typeId;
        this.regClass = regClass;
        valid = String.valueOf(item.getValid());
        ntxt.setText(owner.idToName(typeId));
        idn.setText("#" + owner.idToNum(typeId));
        rows.removeAllElements();
        group = new ButtonGroup();
        for (int j = 0; j < item.getFieldCnt(); j++)
            rows.addElement(new Row(j, item.getMsb(j), item.getLsb(j), item.getFtype(j),
                                    item.getFattr(j), item.getValue(j), item.getAddr(j),
                                    item.getOpe(j), item.getEle(j), item.getReg(j)));
        layoutRows();
        edit = false;
    }

    /** Shows the editor; OK is off when the step is opened read only. */
    public void call() {
        if (owner.getStatus() == SubFrame.EDITABLE) {
            edit = true;
            okb.setEnabled(true);
            setTitle(tMenu);
        } else {
            edit = false;
            okb.setEnabled(false);
            setTitle(tMenu + ":READ ONLY");
        }
        setVisible(true);
        toFront();
    }

    private void layoutRows() {
        fpl.removeAll();
        GridBagConstraints gc = new GridBagConstraints();
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(1, 2, 1, 2);
        for (int i = 0; i < HEAD.length; i++)
            SubFrame.addOnGrid(fpl, new JLabel(HEAD[i]), (GridBagLayout) fpl.getLayout(), gc,
                               i, 0, 1, 1, 0, 0);
        for (int j = 0; j < rows.size(); j++) {
            Row r = (Row) rows.elementAt(j);
            r.sel.setText(String.valueOf(j + 1));
            Component[] cs = { r.sel, r.msb, r.lsb, r.typ, r.atr, r.val, r.adr, r.ope,
                                        r.ele, r.reg };
            for (int i = 0; i < cs.length; i++)
                SubFrame.addOnGrid(fpl, cs[i], (GridBagLayout) fpl.getLayout(), gc, i, j + 1,
                                   1, 1, 0, 0);
        }
        fpl.revalidate();
        fpl.repaint();
    }

    private int selected() {
        for (int j = 0; j < rows.size(); j++)
            if (((Row) rows.elementAt(j)).sel.isSelected())
                return j;
        return -1;
    }

    private void insertAction() {
        if (rows.size() >= InstFrame.MAX_FIELD) {
            JOptionPane.showMessageDialog(this, "Max number of fields is 30.");
            return;
        }
        int j = selected();
        Row r = new Row(-1, "", "", "", "", "", "", "", "", "");
        rows.insertElementAt(r, j < 0 ? rows.size() : j);
        layoutRows();
    }

    private void deleteAction() {
        int j = selected();
        if (j < 0) {
            JOptionPane.showMessageDialog(this, "Please select a field.");
            return;
        }
        if (rows.size() == 1) {
            JOptionPane.showMessageDialog(this, "Number of fields must be more than 0.");
            return;
        }
        group.remove(((Row) rows.elementAt(j)).sel);
        rows.removeElementAt(j);
        layoutRows();
    }

    /** A bit position, or -1 when the text is not a number. */
    private static int bit(String s) {
        if (PeasDB.checkNumber(s).length() > 0 || s.length() > 4)
            return -1;
        return Integer.parseInt(s);
    }

    /**
     * Fields run from the top down without gaps: each MSB is not below its LSB, each next MSB is
     * the bit below the previous LSB, and the last LSB is 0. Every field needs a field type, an
     * attribute and a name or value.
     */
    private void okAction() {
        if (owner.getComplete()) {
            JOptionPane.showMessageDialog(this, "This design step has completed.");
            return;
        }
        if (owner.status == SubFrame.REFERED) {
            JOptionPane.showMessageDialog(this, "This design step is READ ONLY.");
            return;
        }
        String name = ntxt.getText().trim();
        String m = PeasDB.checkHdl(name);
        if (m.length() > 0) {
            JOptionPane.showMessageDialog(this, "Illegal Instruction Type name.\n" + m);
            return;
        }
        int n = rows.size();
        String[] msb = new String[n], lsb = new String[n], typ = new String[n],
            atr = new String[n], val = new String[n], adr = new String[n], ope = new String[n],
            ele = new String[n], reg = new String[n];
        Integer[] map = new Integer[n];
        String err = "";
        int below = -1;
        for (int j = 0; j < n; j++) {
            Row r = (Row) rows.elementAt(j);
            String f = " at field #" + (j + 1) + ".\n";
            msb[j] = r.msb.getText().trim();
            lsb[j] = r.lsb.getText().trim();
            typ[j] = (String) r.typ.getSelectedItem();
            atr[j] = (String) r.atr.getSelectedItem();
            val[j] = r.val.getText().trim();
            adr[j] = (String) r.adr.getSelectedItem();
            ope[j] = r.ope.getText().trim();
            ele[j] = (String) r.ele.getSelectedItem();
            reg[j] = (String) r.reg.getSelectedItem();
            map[j] = Integer.valueOf(r.old);
            int hi = bit(msb[j]);
            int lo = bit(lsb[j]);
            if (hi < 0)
                err += "Please input a number for MSB" + f;
            if (lo < 0)
                err += "Please input a number for LSB" + f;
            if (hi >= 0 && lo >= 0 && hi < lo)
                err += "MSB is less than LSB" + f;
            if (hi >= 0 && j > 0 && below >= 0 && hi != below - 1)
                err += "MSB must be " + (below - 1) + f;
            if (lo >= 0 && j == n - 1 && lo != 0)
                err += "LSB must be 0" + f;
            below = lo;
            if (typ[j] == null || typ[j].length() == 0)
                err += "Please select Field Type" + f;
            if (atr[j] == null || atr[j].length() == 0)
                err += "Please select Field Attr" + f;
            if (val[j].length() == 0)
                err += "Please input name or value" + f;
        }
        if (err.length() > 0) {
            JOptionPane.showMessageDialog(this, err);
            return;
        }
        String id = name.equals(owner.idToName(typeId)) ? typeId : owner.newTypeID(name);
        owner.setTypeItem(id, valid, n, msb, lsb, typ, atr, val, adr, ope, ele, reg);
        owner.resetInstItem(id, map);
        setVisible(false);
        edit = false;
    }

    private void cancelAction() {
        setVisible(false);
        edit = false;
    }

    /** The close box asks whether to register: Yes runs OK, No cancels. */
    private void closeAction() {
        if (JOptionPane.showConfirmDialog(this, SubFrame.REGIST, "Regist Confirm",
                                          JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            okAction();
        else
            cancelAction();
    }
}
