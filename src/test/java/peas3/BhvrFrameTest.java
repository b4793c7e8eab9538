/*
 * Drives the behaviour step, opened from MainFrame on a prepared design, through its Swing widgets
 * and checks both the widgets and the values written to mf.curDB. Each test starts a MainFrame
 * with Gui.start, opens the step with Gui.step and then acts on the instruction list, the
 * per-instruction operand tables, the description areas, the Search and Replace windows, the
 * Complete box and the Close question. Every change to a widget goes through Gui.onEdt or another
 * Gui helper, so Swing state is touched on the event thread. The test checks stored values by
 * walking a key path, for example OperationDesc, InstBehavior, the instruction label, Operand, a
 * row number and a field. setUp calls Gui.clear and tearDown calls Gui.closeAll around each test.
 */
package peas3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The behaviour step on a design whose instruction and C-definition steps are complete. Listed
 * instructions, in order: ADD #0 (stored rd, rt; Format adds rs), SUB #4 (stored rd as instnum;
 * Format adds rs, rt), LD #1 and JMP #3 (nothing stored).
 */
public class BhvrFrameTest {
    /**
     * The relative path is resolved against the working directory, so the tests expect to run from
     * the project root.
     */
    static final String DESIGN = "src/test/resources/bhvr.pdb";

    @Before
    public void setUp() {
        Gui.clear();
    }

    @After
    public void tearDown() {
        Gui.closeAll();
    }

    /**
     * Tables come back in component order, one per listed instruction, and the tests index them
     * that way: 0 is ADD, 1 is SUB, 2 is LD and 3 is JMP.
     */
    private static List<JTable> tables(BhvrFrame f) {
        return Gui.all(f.getContentPane(), JTable.class);
    }

    /**
     * The description areas are in the same instruction order, so index 0 holds ADD's "rd = rs +
     * rt;".
     */
    private static List<JTextArea> descs(BhvrFrame f) {
        return Gui.all(f.getContentPane(), JTextArea.class);
    }

    /**
     * Each model row becomes its four cells joined by "|". For example, a row that has only the
     * name rs reads "rs|||" and the trailing blank row reads "|||". Every cell is cast to String.
     */
    private static List<String> rows(JTable t) {
        List<String> out = new ArrayList<String>();
        for (int r = 0; r < t.getModel().getRowCount(); r++) {
            String[] c = new String[4];
            for (int k = 0; k < 4; k++)
                c[k] = (String) t.getModel().getValueAt(r, k);
            out.add(String.join("|", c));
        }
        return out;
    }

    private static void set(JTable t, int row, int col, String v) {
        // Writes straight into the model on the event thread, so no cell editor is opened and no
        // value is left pending in one.
        Gui.onEdt(() -> t.getModel().setValueAt(v, row, col));
    }

    private static Object selectedInst(BhvrFrame f) {
        // The frame's first JList is the instruction list, and its values are the labels such as
        // "ADD  #0".
        return Gui.find(f.getContentPane(), JList.class, l -> true).getSelectedValue();
    }

    /** The right-click menu's Delete item, after a right-click on the table (which selects no row). */
    private static JMenuItem popupDelete(JTable t) {
        // A synthetic right-button press at (5,5) with popupTrigger set to true, so the table's
        // popup handling reacts to it as a real right-click would.
        Gui.onEdt(() -> t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3)));
        // The selected path's first element is the open popup, and its first component is taken as
        // Delete.
        JPopupMenu pop = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
        return (JMenuItem) pop.getComponent(0);
    }

    @Test
    public void opensValidInstructionsWithStoredAndFormatOperands() {
        MainFrame mf = Gui.start(DESIGN, false);
        BhvrFrame f = Gui.step(mf, "Behavior", BhvrFrame.class);
        JList<?> l = Gui.find(f.getContentPane(), JList.class, x -> true);
        List<Object> names = new ArrayList<Object>();
        for (int i = 0; i < l.getModel().getSize(); i++)
            names.add(l.getModel().getElementAt(i));
        // Labels are the name, two spaces, "#" and the number. They follow the design's list
        // order, 0, 4, 1, 3, and are not sorted by number.
        assertEquals(Arrays.asList("ADD  #0", "SUB  #4", "LD  #1", "JMP  #3"), names);
        List<JTable> ts = tables(f);
        // A Format operand missing from the stored ones gets a row, also before a stored one.
        assertEquals(Arrays.asList("rd|register||Int31to0", "rt|register||Int31to0", "rs|||", "|||"),
                rows(ts.get(0)));
        // More new Format operands than stored ones.
        assertEquals(Arrays.asList("rd|instruction numbers||Int31to0", "rs|||", "rt|||", "|||"),
                rows(ts.get(1)));
        // Nothing stored: only the Format operands, whatever the instruction before had.
        assertEquals(Arrays.asList("rt|||", "|||"), rows(ts.get(2)));
        // JMP stores nothing, so its table holds only the Format operand target and the blank row.
        assertEquals(Arrays.asList("target|||", "|||"), rows(ts.get(3)));
        assertEquals("rd = rs + rt;", descs(f).get(0).getText());
        // The Usage editor offers the name shown for a stored code.
        JComboBox<?> usage = (JComboBox<?>) ((DefaultCellEditor) ts.get(1).getColumnModel().getColumn(1)
                .getCellEditor()).getComponent();
        // The Usage column (column 1) is edited through a combo box. The combo shows display names
        // such as "instruction numbers", while the design stores a short code, "instnum" as the
        // completion test shows.
        assertTrue(((javax.swing.DefaultComboBoxModel<?>) usage.getModel()).getIndexOf("instruction numbers") >= 0);

        // The Help entry inside the step window opens the shared Version window.
        Gui.menu(f, "Version ...");
        Gui.window(VerFrame.class, "Version");
    }

    @Test
    public void operandRowsGrowFromTheLastRowAndPopupDeletesTheSelectedOne() {
        MainFrame mf = Gui.start(DESIGN, false);
        BhvrFrame f = Gui.step(mf, "Behavior", BhvrFrame.class);
        JTable t = tables(f).get(0);
        set(t, 3, 0, "imm");
        // Naming the blank last row (row 3) appends a new blank row, so the table grows from 4
        // rows to 5.
        assertEquals(Arrays.asList("rd|register||Int31to0", "rt|register||Int31to0", "rs|||", "imm|||", "|||"),
                rows(t));
        set(t, 1, 0, "rb");
        // Renaming a row that is not the last one adds no row.
        assertEquals(5, t.getModel().getRowCount());

        // No row selected: nothing is deleted (and nothing fails).
        JMenuItem del = popupDelete(t);
        Gui.onEdt(() -> del.doClick(0));
        assertEquals(5, t.getModel().getRowCount());

        // After row 0 is selected, Delete removes the rd row. Row 1, renamed rb, keeps its usage
        // and type.
        Gui.onEdt(() -> t.setRowSelectionInterval(0, 0));
        JMenuItem del2 = popupDelete(t);
        Gui.onEdt(() -> del2.doClick(0));
        assertEquals(Arrays.asList("rb|register||Int31to0", "rs|||", "imm|||", "|||"), rows(t));
    }

    @Test
    public void searchNextReplaceAndEditOnDescriptions() {
        MainFrame mf = Gui.start(DESIGN, false);
        BhvrFrame f = Gui.step(mf, "Behavior", BhvrFrame.class);
        JTextArea add = descs(f).get(0), sub = descs(f).get(1);

        Gui.menu(f, "Search");
        // The window title names the step, "Behavior Search".
        SearchFrame sf = Gui.window(SearchFrame.class, "Behavior Search");
        Gui.type(Gui.find(sf.getContentPane(), JTextField.class, x -> true), "rs");
        Gui.click(Gui.button(sf, "Search"));
        // Search selects the first instruction whose description contains the pattern and selects
        // the hit inside that description.
        assertEquals("ADD  #0", selectedInst(f));
        assertEquals("rs", add.getSelectedText());
        Gui.click(Gui.button(sf, "Next"));
        // Next continues into the following descriptions. SUB's "rd = rs - rt;" has rs at offsets
        // 5 to 7.
        assertEquals("SUB  #4", selectedInst(f));
        assertEquals("rs", sub.getSelectedText());
        Gui.click(Gui.button(sf, "Next"));
        // Neither LD nor JMP contains rs and the search does not wrap back to ADD, so the third
        // try reports the miss.
        assertEquals("Not found!!", Gui.said());

        // Edit acts on the description holding the last hit.
        Gui.menu(f, "Copy");
        // Offset 13 is the end of "rd = rs - rt;", so Paste appends the "rs" copied from the hit.
        Gui.onEdt(() -> sub.setCaretPosition(13));
        Gui.menu(f, "Paste");
        assertEquals("rd = rs - rt;rs", sub.getText());
        // The range 13 to 15 is exactly the pasted "rs", so Cut brings the text back to its
        // original.
        Gui.onEdt(() -> sub.select(13, 15));
        Gui.menu(f, "Cut");
        assertEquals("rd = rs - rt;", sub.getText());
        Gui.click(Gui.button(sf, "Close"));

        Gui.menu(f, "Replace");
        ReplaceFrame rf = Gui.window(ReplaceFrame.class, "Behavior Replace");
        List<JTextField> fields = Gui.all(rf.getContentPane(), JTextField.class);
        Gui.type(fields.get(0), "rt");
        Gui.type(fields.get(1), "rb");
        // Search finds "rt" in ADD and Replace rewrites it. Next then moves to SUB's "rt" for the
        // second Replace.
        Gui.click(Gui.button(rf, "Search"));
        Gui.click(Gui.button(rf, "Replace"));
        Gui.click(Gui.button(rf, "Next"));
        Gui.click(Gui.button(rf, "Replace"));
        assertEquals("rd = rs + rb;", add.getText());
        assertEquals("rd = rs - rb;", sub.getText());
        Gui.menu(f, "Search");
        // Search is refused while the Replace window is open. The expected messages still begin
        // with the earlier "Not found!!", because no Gui.clear came between.
        assertEquals("Not found!!\nNow Replace Window is opened.", Gui.said());
    }

    /**
     * Clears the messages and clicks Complete. It then expects exactly one refusal message and the
     * box left unticked.
     */
    private static void refused(JCheckBox cmp, String msg) {
        Gui.clear();
        Gui.click(cmp);
        assertEquals(msg, Gui.said());
        assertFalse(cmp.isSelected());
    }

    @Test
    public void completeChecksOperandsThenRegistersAndLocks() {
        MainFrame mf = Gui.start(DESIGN, false);
        BhvrFrame f = Gui.step(mf, "Behavior", BhvrFrame.class);
        JCheckBox cmp = Gui.find(f.getContentPane(), JCheckBox.class, c -> "Complete".equals(c.getText()));
        List<JTable> ts = tables(f);
        // The refusals arrive one fault at a time in this order: missing usage, empty name,
        // reserved name pc, then a type the C definition lacks.
        JTable add = ts.get(0);
        // Row 2 of ADD (rs) is changed between refusals.
        refused(cmp, "Usage is empty.\nInstruction ADD  #0");
        set(add, 2, 1, "register");
        set(add, 2, 0, "");
        refused(cmp, "Operand Name is empty.\nInstruction ADD  #0");
        set(add, 2, 0, "pc");
        refused(cmp, "pc is reserved word.\nInstruction ADD  #0");
        set(add, 2, 0, "rs");
        set(add, 2, 3, "Int8to0");
        refused(cmp, "Int8to0 is not defined in C Definition.\nInstruction ADD  #0");
        set(add, 2, 3, "imm");
        // The display name is looked up by its prefix in the Usage combo rather than written out.
        JComboBox<?> usage = (JComboBox<?>) ((DefaultCellEditor) ts.get(1).getColumnModel().getColumn(1)
                .getCellEditor()).getComponent();
        String instnum = null;
        for (int i = 0; i < usage.getItemCount(); i++)
            if (((String) usage.getItemAt(i)).startsWith("instruction n"))
                instnum = (String) usage.getItemAt(i);
        set(ts.get(1), 0, 1, instnum);
        set(ts.get(1), 1, 1, "register");
        set(ts.get(1), 2, 1, "register");
        set(ts.get(2), 0, 1, "register");
        set(ts.get(3), 0, 1, "label");
        Gui.clear();
        Gui.click(cmp);
        assertEquals("", Gui.said());
        assertTrue(cmp.isSelected());
        assertEquals("ON", Gui.value(mf.curDB, "OperationDesc", "Complete"));
        // Operand keys count from 1, so table row 2 (rs) is stored under "3". The shown usage
        // "register" is stored as the code "reg".
        assertEquals("rs", Gui.value(mf.curDB, "OperationDesc", "InstBehavior", "ADD  #0", "Operand", "3", "opname"));
        assertEquals("reg", Gui.value(mf.curDB, "OperationDesc", "InstBehavior", "ADD  #0", "Operand", "3", "usage"));
        assertEquals("imm", Gui.value(mf.curDB, "OperationDesc", "InstBehavior", "ADD  #0", "Operand", "3", "datatype"));
        assertEquals("instnum", Gui.value(mf.curDB, "OperationDesc", "InstBehavior", "SUB  #4", "Operand", "1", "usage"));
        assertEquals("label", Gui.value(mf.curDB, "OperationDesc", "InstBehavior", "JMP  #3", "Operand", "1", "usage"));
        // Once complete, the tables are locked and MainFrame enables the next step's button.
        assertFalse(add.isEnabled());
        assertTrue(Gui.button(mf.getContentPane(), "Micro Operation").isEnabled());

        // Reopened complete: still locked.
        Gui.menu(f, "Close");
        f = Gui.step(mf, "Behavior", BhvrFrame.class);
        assertFalse(descs(f).get(0).isEditable());
        assertFalse(tables(f).get(0).isEnabled());
    }

    @Test
    public void closeOffersToRegisterTheEdits() {
        MainFrame mf = Gui.start(DESIGN, false);
        BhvrFrame f = Gui.step(mf, "Behavior", BhvrFrame.class);
        // Gui.type replaces the whole text, as the stored "second" shows below.
        Gui.type(descs(f).get(0), "first");
        Gui.answer("No");
        Gui.menu(f, "Close");
        // The close question is asked. Answering No hides the frame and leaves the stored
        // description as it was.
        assertEquals(SubFrame.REGIST, Gui.said());
        assertFalse(f.isShowing());
        assertEquals("rd = rs + rt;", Gui.value(mf.curDB, "OperationDesc", "InstBehavior", "ADD  #0", "description"));

        f = Gui.step(mf, "Behavior", BhvrFrame.class);
        assertEquals("rd = rs + rt;", descs(f).get(0).getText());
        Gui.type(descs(f).get(0), "second");
        // Yes registers the descriptions together with the operand rows, but Complete stays OFF.
        Gui.answer("Yes");
        Gui.menu(f, "Close");
        assertEquals("second", Gui.value(mf.curDB, "OperationDesc", "InstBehavior", "ADD  #0", "description"));
        assertEquals("rs", Gui.value(mf.curDB, "OperationDesc", "InstBehavior", "ADD  #0", "Operand", "3", "opname"));
        assertEquals("OFF", Gui.value(mf.curDB, "OperationDesc", "Complete"));
    }

    @Test
    public void opensReadOnlyWhileAnotherStepIsEditedAndEditableAfter() {
        MainFrame mf = Gui.start(DESIGN, false);
        // Opening C Definition first makes it the step being edited, so Behavior opens read-only.
        JFrame cdef = Gui.step(mf, "C Definition", JFrame.class);
        BhvrFrame f = Gui.step(mf, "Behavior", BhvrFrame.class);
        assertEquals("Behavior:READ ONLY", f.getTitle());
        JCheckBox cmp = Gui.find(f.getContentPane(), JCheckBox.class, c -> "Complete".equals(c.getText()));
        assertFalse(cmp.isEnabled());
        assertFalse(descs(f).get(0).isEditable());
        assertFalse(tables(f).get(0).isEnabled());
        JMenu edit = Gui.find(f.getRootPane(), JMenu.class, m -> "Edit".equals(m.getText()));
        JMenuItem rep = Gui.find(f.getRootPane(), JMenuItem.class, m -> "Replace".equals(m.getText()));
        assertFalse(edit.isEnabled());
        assertFalse(rep.isEnabled());
        Gui.menu(f, "Close");
        // A read-only frame closes without asking to register.
        assertEquals("", Gui.said());
        Gui.menu(cdef, "Close");

        f = Gui.step(mf, "Behavior", BhvrFrame.class);
        assertEquals("Behavior", f.getTitle());
        // The same BhvrFrame is shown again, so the widgets taken from the first opening are now
        // enabled.
        assertTrue(cmp.isEnabled());
        assertTrue(descs(f).get(0).isEditable());
        assertTrue(tables(f).get(0).isEnabled());
        assertTrue(edit.isEnabled());
        assertTrue(rep.isEnabled());
    }
}
