/*
 * Exercises the instruction step as the main window's "Instructions" button opens it: the type
 * editor, the mnemonic editor, the exception rows, the valid boxes, the edit menu, search, sort,
 * Complete and the registration into the design database. Helpers drive everything through Gui.
 * Texts and dialog answers are queued before the click that opens a dialog, because Gui's
 * background answerer takes them in order as each dialog appears. Type-editor fields and combos
 * are addressed by index, which relies on their fixed order within each row. Queues are cleared
 * before each test and all windows are closed after it, so no edit state carries over.
 */
package peas3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The instruction step as MainFrame opens it, with its type editor, mnemonic editor and sort. */
public class InstFrameTest {
    /**
     * Gives each test a fresh directory for its altered and saved design files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Kept so that tests can read the design database after the step has registered its data.
     */
    private MainFrame mf;

    @Before
    public void setUp() {
        // Empties messages and queued answers, files and texts, so said() and the answer queues
        // start empty.
        Gui.clear();
    }

    @After
    public void tearDown() {
        // Marks every SubFrame CLOSED, clears SubFrame.editStep and disposes the windows, so the
        // next main window finds no step being edited.
        Gui.closeAll();
    }

    // ---- helpers

    private InstFrame open(String design) {
        mf = Gui.start(design, true);
        // Presses the main window's "Instructions" button and returns the showing InstFrame whose
        // title starts with that text; it fails if none is showing.
        return Gui.step(mf, "Instructions", InstFrame.class);
    }

    private static File res(String name) {
        // The path is relative to the working directory, so tests must run from the project root.
        return new File("src/test/resources/" + name);
    }

    private static InstTypeFrame typeEditor() {
        // The lookup matches the start of the title, so a ":READ ONLY" suffix still matches.
        return Gui.window(InstTypeFrame.class, "Instruction Type Declaration");
    }

    private static InstMnemFrame mnemEditor() {
        return Gui.window(InstMnemFrame.class, "Instruction Definition");
    }

    /** Text fields of the type editor: the name, then MSB, LSB, value, operand name per row. */
    private static List<JTextField> fields(InstTypeFrame t) {
        // Index 0 is the type name. Row j's MSB, LSB, value and operand name sit at 1+4j to 4+4j,
        // so three rows give 13 fields.
        return Gui.all(t.getContentPane(), JTextField.class);
    }

    /** Combos of the type editor: field type, attribute, addr mode, element, reg class per row. */
    private static List<JComboBox> combos(InstTypeFrame t) {
        // Each row has five combos, so row j's field type is at 5j, its attribute at 5j+1, and its
        // addr mode, element and reg class at 5j+2 to 5j+4.
        return Gui.all(t.getContentPane(), JComboBox.class);
    }

    /** Fills row j of the type editor. */
    private static void row(InstTypeFrame t, int j, String msb, String lsb, String ftype,
                            String fattr, String value) {
        List<JTextField> tf = fields(t);
        List<JComboBox> cb = combos(t);
        // For j = 1 this is index 5, LSB is index 6 and value is index 7. The operand-name field
        // at 4+4j is left alone; callers set it directly, as fields(t).get(8) does for row 1.
        Gui.type(tf.get(1 + 4 * j), msb);
        Gui.type(tf.get(2 + 4 * j), lsb);
        Gui.type(tf.get(3 + 4 * j), value);
        // Selecting through setSelectedItem fires the combo's listeners on the event thread, as a
        // user's choice does.
        select(cb.get(5 * j), ftype);
        select(cb.get(1 + 5 * j), fattr);
    }

    private static void select(JComboBox c, Object v) {
        // Runs on the event thread and waits for it to finish. A non-editable combo ignores a
        // value that is not in its list.
        Gui.onEdt(new Runnable() { public void run() { c.setSelectedItem(v); } });
    }

    /** New Type with the name and the rows (msb, lsb, type, attr, value each), then OK. */
    private static void addType(InstFrame f, String name, String[]... rows) {
        // The two texts fill, in order, the name field and the field-count field of the dialogs
        // that New Type opens. They are queued first because the answerer types them as each
        // dialog is laid out.
        Gui.typeInDialogs(name, String.valueOf(rows.length));
        Gui.answer("OK");
        Gui.click(Gui.button(f.getContentPane(), "New Type"));
        // The editor opens with as many rows as the typed count, so rows.length must match the
        // rows filled below.
        InstTypeFrame t = typeEditor();
        for (int j = 0; j < rows.length; j++)
            row(t, j, rows[j][0], rows[j][1], rows[j][2], rows[j][3], rows[j][4]);
        // OK checks the rows and, if they pass, adds the type under its name with a "  #n" suffix.
        Gui.click(Gui.button(t.getContentPane(), "OK"));
    }

    /** The R type used by most tests: opcode name, register rs, fixed 0s. */
    private static void addR(InstFrame f) {
        // Bits 31–26, 25–6 and 5–0 cover 31 down to 0 with no gap. The reserved value has six
        // digits to match its six-bit width.
        addType(f, "R", new String[] { "31", "26", "OP-code", "name", "op" },
                new String[] { "25", "6", "Operand", "name", "rs" },
                new String[] { "5", "0", "Reserved", "binary", "000000" });
    }

    /** New Instruction with the mnemonic, its type, the opcode value and the format, then OK. */
    private static void addInst(InstFrame f, String mnem, String type, String value, String format) {
        // Only the mnemonic is typed into the New Instruction dialog. The type is picked
        // afterwards in the editor's list by its shown "name  #n".
        Gui.typeInDialogs(mnem);
        Gui.click(Gui.button(f.getContentPane(), "New Instruction"));
        // x -> true takes the first JList in the editor, the list of types.
        JList l = Gui.find(mnemEditor().getContentPane(), JList.class, x -> true);
        // false skips scrolling. A value that is not in the list selects nothing, which leaves the
        // editor without a type.
        Gui.onEdt(new Runnable() { public void run() { l.setSelectedValue(type, false); } });
        fillMnem(value, format);
    }

    /** Types the format and the opcode value (null: none) into the mnemonic editor, then OK. */
    private static void fillMnem(String value, String format) {
        InstMnemFrame m = mnemEditor();
        // Only editable, showing fields are kept, so index 0 is the format and index 1 the opcode
        // value, in the editor's layout order.
        List<JTextField> tf = new ArrayList<JTextField>();
        for (JTextField t : Gui.all(m.getContentPane(), JTextField.class))
            if (t.isEditable() && t.isShowing())
                tf.add(t);
        Gui.type(tf.get(0), format);
        if (value != null)
            Gui.type(tf.get(1), value);
        Gui.click(Gui.button(m.getContentPane(), "OK"));
    }

    /** Sends a mouse click (button 1 or 2) with the click count to the component. */
    private static void mouse(Component c, int button, int count) {
        // Only buttons 1 and 2 are mapped; any other number gets button 2's mask.
        int mask = button == 1 ? InputEvent.BUTTON1_MASK : InputEvent.BUTTON2_MASK;
        Gui.act(new Runnable() {
            public void run() {
                // Sends a lone MOUSE_CLICKED at (2,2) with no press or release, so only click
                // listeners react. A count of 2 acts as a double click.
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, mask, 2, 2, count,
                                               false, button));
            }
        });
    }

    /** Presses the button and closes the first dialog it opens by its close box. */
    private static void clickAndClose(final AbstractButton b) {
        Gui.act(new Runnable() {
            public void run() {
                // queued before the click, so it runs in the dialog's own loop before the answerer
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // WINDOW_CLOSING acts like the close box, so the dialog closes without any
                        // button being pressed.
                        for (Window w : Window.getWindows())
                            if (w instanceof JDialog && w.isShowing())
                                w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
                    }
                });
                // The click opens the modal dialog, whose nested event loop then runs the closer
                // queued above.
                b.doClick(0);
            }
        });
    }

    /** The name field of a type row or the mnemonic of an instruction row. */
    private static JTextField nameOf(JPanel item) {
        // The test groups as (name is "Instruction Type" and item is a TypeItem) or name is
        // "Mnemonic". In an InstItem this skips the type field and returns the mnemonic field.
        return Gui.find(item, JTextField.class, t -> "Instruction Type".equals(t.getName())
                        && item instanceof InstFrame.TypeItem || "Mnemonic".equals(t.getName()));
    }

    /** The exception rows, in the panel's order. */
    private static List<JPanel> expts(InstFrame f) {
        List<JPanel> out = new ArrayList<JPanel>();
        // Rows are matched by nested class name and kept in component-tree order, which is the
        // panel's order.
        for (JPanel p : Gui.all(f.getContentPane(), JPanel.class))
            if (p.getClass().getName().endsWith("$ExptItem"))
                out.add(p);
        return out;
    }

    private static String types(InstFrame f) {
        // Entries read as "name  #n", for example "[R  #1]".
        return Arrays.toString(f.getTypeList());
    }

    private static String insts(InstFrame f) {
        return Arrays.toString(f.getInstList());
    }

    // ---- jobs

    @Test
    public void newTypeOpensTemplateOfMaxWidthAndOkAddsIt() {
        // A null design starts a new design.
        InstFrame f = open(null);
        Gui.typeInDialogs("R", "3");
        Gui.answer("OK");
        Gui.click(Gui.button(f.getContentPane(), "New Type"));
        InstTypeFrame t = typeEditor();
        List<JTextField> tf = fields(t);
        assertEquals("R", tf.get(0).getText());
        // One name field plus four fields for each of three rows gives 13.
        assertEquals(13, tf.size());
        // New rows come pre-filled to span the full width: row 0's MSB is 31, and the last row's
        // LSB (index 2+4·2 = 10) is 0.
        assertEquals("31", tf.get(1).getText());
        assertEquals("0", tf.get(10).getText());
        row(t, 0, "31", "26", "OP-code", "name", "op");
        row(t, 1, "25", "6", "Operand", "name", "rs");
        row(t, 2, "5", "0", "Reserved", "binary", "000000");
        Gui.click(Gui.button(t.getContentPane(), "OK"));
        assertFalse(t.isShowing());
        // The first dialog's message starts with its prompt, followed by the name field's label.
        assertTrue(Gui.said().startsWith("Please enter a new Instruction Type specification.\nInstruction Type name\n"));
        // As the first type named R, it gets "  #1".
        assertEquals("[R  #1]", types(f));
        InstFrame.TypeItem ti = f.searchTypeItem("R  #1");
        assertEquals(3, ti.getFieldCnt());
        assertEquals("Operand", ti.getFtype(1));
        // The first type of its name starts valid, while a second type of the same name starts
        // invalid.
        assertTrue(ti.getValid());
    }

    @Test
    public void opensWhenTheFirstRegisterFileHasNoClass() throws Exception {
        File d = tmp.newFile("noclass.pdb");
        String s = new String(Files.readAllBytes(res("inst.pdb").toPath()), "UTF-8");
        // Puts an entry that has only a Name before the GPR entry, so the first register file has
        // no Class. The step must still open and list all three types.
        Files.write(d.toPath(), s.replace("After{0{Class{GPR}Name{gpr}}}", "After{0{Name{acc}}1{Class{GPR}Name{gpr}}}")
                .getBytes("UTF-8"));
        InstFrame f = open(d.getPath());
        assertEquals("[W  #1, R  #1, I  #1]", types(f));
    }

    @Test
    public void typeEditorChecksNamesAndBitsAndCancelKeepsTheType() {
        InstFrame f = open(null);
        addR(f);
        Gui.typeInDialogs("X", "2");
        Gui.answer("OK");
        Gui.click(Gui.button(f.getContentPane(), "New Type"));
        InstTypeFrame t = typeEditor();
        // Row 0 ends at bit 16 and row 1 stops at bit 1, so field #2 must start at 15 and end at
        // 0. With its type and value empty, this yields the four errors checked below.
        row(t, 0, "31", "16", "OP-code", "name", "op");
        row(t, 1, "14", "1", "", "", "");
        Gui.click(Gui.button(t.getContentPane(), "OK"));
        // All four problems arrive in the single dialog of this OK, which is the last message.
        String m = Gui.messages.get(Gui.messages.size() - 1);
        assertTrue(m, m.contains("MSB must be 15 at field #2."));
        assertTrue(m, m.contains("LSB must be 0 at field #2."));
        assertTrue(m, m.contains("Please select Field Type at field #2."));
        assertTrue(m, m.contains("Please input name or value at field #2."));
        // A non-numeric MSB is reported alone, with no range checks after it.
        row(t, 1, "a", "0", "Operand", "name", "rs");
        Gui.click(Gui.button(t.getContentPane(), "OK"));
        assertTrue(Gui.said().endsWith("Please input a number for MSB at field #2."));
        // Row 0 now ends at 30, so field #2 must start at 29. Setting MSB 28 under LSB 29 gives
        // both messages.
        row(t, 0, "31", "30", "OP-code", "name", "op");
        row(t, 1, "28", "29", "Operand", "name", "rs");
        Gui.click(Gui.button(t.getContentPane(), "OK"));
        assertTrue(Gui.said(), Gui.said().contains("MSB is less than LSB at field #2.\nMSB must be 29 at field #2."));
        // Index 0 is the type name, and a leading digit is refused.
        Gui.type(fields(t).get(0), "1x");
        Gui.click(Gui.button(t.getContentPane(), "OK"));
        assertTrue(Gui.said().endsWith("Illegal Instruction Type name.\nFirst character is digit."));
        Gui.click(Gui.button(t.getContentPane(), "Delete"));
        assertTrue(Gui.said().endsWith("Please select a field."));
        // The row-number buttons select a row. After row 2 is deleted, deleting row 1 would leave
        // zero rows, which is refused.
        Gui.click(Gui.find(t.getContentPane(), AbstractButton.class, b -> "2".equals(b.getText())));
        Gui.click(Gui.button(t.getContentPane(), "Delete"));
        Gui.click(Gui.find(t.getContentPane(), AbstractButton.class, b -> "1".equals(b.getText())));
        Gui.click(Gui.button(t.getContentPane(), "Delete"));
        assertTrue(Gui.said().endsWith("Number of fields must be more than 0."));
        for (int i = 1; i < InstFrame.MAX_FIELD; i++)
            Gui.click(Gui.button(t.getContentPane(), "Insert"));
        // The one remaining row plus MAX_FIELD−1 inserts gives 30 rows, so 1 + 4·30 fields. One
        // more Insert is refused.
        assertEquals(1 + 4 * 30, fields(t).size());
        Gui.click(Gui.button(t.getContentPane(), "Insert"));
        assertTrue(Gui.said().endsWith("Max number of fields is 30."));
        // edit stays true while the editor is open and is cleared by Cancel.
        assertTrue(t.isShowing() && t.edit);
        Gui.click(Gui.button(t.getContentPane(), "Cancel"));
        assertFalse(t.isShowing() || t.edit);
        assertEquals("[R  #1]", types(f));

        // an edit cancelled leaves the type; a new name makes a new type
        mouse(nameOf(f.searchTypeItem("R  #1")), 1, 2);
        // The double click reopens the same editor window t on R.
        assertTrue(t.isShowing());
        // Index 3 is row 0's value. Cancel drops the change, so R keeps "op".
        Gui.type(fields(t).get(3), "xx");
        Gui.click(Gui.button(t.getContentPane(), "Cancel"));
        assertEquals("op", f.searchTypeItem("R  #1").getValue(0));
        mouse(nameOf(f.searchTypeItem("R  #1")), 1, 2);
        // Renamed to Q, then row 3 is deleted and row 2's LSB (index 6) is set to 0, so the two
        // rows still reach bit 0. OK stores Q as a new type and leaves R with its three fields.
        Gui.type(fields(t).get(0), "Q");
        Gui.click(Gui.find(t.getContentPane(), AbstractButton.class, b -> "3".equals(b.getText())));
        Gui.click(Gui.button(t.getContentPane(), "Delete"));
        Gui.type(fields(t).get(6), "0");
        Gui.click(Gui.button(t.getContentPane(), "OK"));
        assertEquals("[R  #1, Q  #1]", types(f));
        assertEquals(3, f.searchTypeItem("R  #1").getFieldCnt());
        assertEquals(2, f.searchTypeItem("Q  #1").getFieldCnt());

        // a completed step refuses OK
        Gui.click(Gui.find(f.getContentPane(), JCheckBox.class, b -> "Complete".equals(b.getText())));
        // Checking Complete marks the whole step as completed.
        assertTrue(f.getComplete());
        mouse(nameOf(f.searchTypeItem("Q  #1")), 1, 2);
        // With the step complete, OK is refused and the editor stays open.
        Gui.click(Gui.button(t.getContentPane(), "OK"));
        assertTrue(Gui.said().endsWith("This design step has completed."));
        assertTrue(t.isShowing());
        Gui.click(Gui.button(t.getContentPane(), "Cancel"));
    }

    @Test
    public void doubleClickOnTypeEditsItAndItsInstructionsFollow() {
        InstFrame f = open(null);
        addR(f);
        addInst(f, "add", "R  #1", "000001", "add rs");
        addInst(f, "sub", "R  #1", "000010", "sub rs");
        mouse(nameOf(f.searchTypeItem("R  #1")), 1, 2);
        InstTypeFrame t = typeEditor();
        assertEquals("R", fields(t).get(0).getText());
        assertEquals("Operand", combos(t).get(5).getSelectedItem());
        // Row 2 is selected, and Insert puts a new row at index 1, which pushes rs down to index
        // 2.
        Gui.click(Gui.find(t.getContentPane(), AbstractButton.class, b -> "2".equals(b.getText())));
        Gui.click(Gui.button(t.getContentPane(), "Insert"));
        row(t, 1, "25", "21", "Operand", "name", "rt");
        // Index 9 is row 2's MSB (1+4·2). Cutting it to 20 lets rt take 25–21 and rs take 20–6
        // with no gap.
        Gui.type(fields(t).get(9), "20");
        // Combo 12 is 2+5·2, the addr mode of row 2.
        select(combos(t).get(12), "Reg Direct");
        // the rewritten row is laid out at once, at its full height
        final int[] h = new int[1];
        Gui.act(new Runnable() {
            public void run() {
                Gui.button(t.getContentPane(), "OK").doClick(0);
                JPanel r = f.searchTypeItem("R  #1");
                h[0] = r.getPreferredSize().height - r.getHeight();
            }
        });
        assertEquals(0, h[0]);
        // Editing an existing type ends with the "overwrite!!" message.
        assertTrue(Gui.said().endsWith("overwrite!!"));
        InstFrame.TypeItem r = f.searchTypeItem("R  #1");
        assertEquals(4, r.getFieldCnt());
        assertEquals("Reg Direct", r.getAddr(2));
        // Instructions of the edited type follow it: the new rt field is inserted before rs, and
        // each opcode keeps its value.
        assertEquals("[000001, rt, rs, 000000]", Arrays.toString(f.searchInstItem("add  #1").getField()));
        assertEquals("[000010, rt, rs, 000000]", Arrays.toString(f.searchInstItem("sub  #1").getField()));

        // the type field of an instruction opens the type it refers to
        InstFrame.InstItem add = f.searchInstItem("add  #1");
        // A double click on an instruction's type field opens that type in the editor. Index 9
        // still shows the 20 that was set above.
        mouse(Gui.find(add, JTextField.class, x -> "Instruction Type".equals(x.getName())), 1, 2);
        assertTrue(t.isShowing());
        assertEquals("20", fields(t).get(9).getText());
        Gui.click(Gui.button(t.getContentPane(), "Cancel"));
    }

    @Test
    public void newInstructionAndDoubleClickOnMnemonicEditIt() {
        InstFrame f = open(null);
        addR(f);
        addInst(f, "add", "R  #1", "000001", "add rs");
        // The last dialog is the New Instruction prompt, so no error was reported.
        assertTrue(Gui.said().endsWith("Please enter a new Instruction Name."));
        InstFrame.InstItem a = f.searchInstItem("add  #1");
        assertTrue(a.getValid());
        // The fields are the typed opcode, the operand name rs and the reserved 000000 from the
        // type.
        assertEquals("[000001, rs, 000000]", Arrays.toString(a.getField()));
        assertEquals("add rs", a.getInstFormat());
        mouse(nameOf(a), 1, 2);
        InstMnemFrame m = mnemEditor();
        assertTrue(m.edit);
        assertEquals("add", Gui.all(m.getContentPane(), JTextField.class).get(0).getText());
        // A second fill on an open editor overwrites the instruction instead of adding one.
        fillMnem("000011", "add rs rs");
        assertTrue(Gui.said().endsWith("overwrite!!"));
        assertEquals("[add  #1]", insts(f));
        a = f.searchInstItem("add  #1");
        assertEquals("[000011, rs, 000000]", Arrays.toString(a.getField()));
        assertEquals("add rs rs", a.getInstFormat());
        assertFalse(m.isShowing() || m.edit);
    }

    @Test
    public void mnemonicEditorChecksSkipsWideTypesAndKeepsEditingOnCloseBox() {
        InstFrame f = open(res("inst.pdb").getPath());
        Gui.typeInDialogs("mul");
        Gui.click(Gui.button(f.getContentPane(), "New Instruction"));
        // inst.pdb's W type has more than 30 fields, so the new instruction's type list drops it
        // with this message.
        assertTrue(Gui.said().endsWith("W has more than  30 fields.\nW is discarded."));
        InstMnemFrame m = mnemEditor();
        // OK with no type selected is refused.
        Gui.click(Gui.button(m.getContentPane(), "OK"));
        assertTrue(Gui.said().endsWith("Illegal system data is found."));
        JList l = Gui.find(m.getContentPane(), JList.class, x -> true);
        Gui.onEdt(new Runnable() { public void run() { l.setSelectedValue("R  #1", false); } });
        fillMnem("0101", "mul rs");
        // "0101" has 4 bits where the opcode field has 6, so it asks for 2 more bits.
        assertTrue(Gui.said().endsWith("Value of Field #1 must be 6 bit.\nadd 2bits at Field #0."));
        fillMnem("000100", "");
        assertTrue(Gui.said().endsWith("Please input an assembly language format,\nfor mul operation."));
        fillMnem("000100", "mul rs");
        assertEquals("[000100, rs, 000000]", Arrays.toString(f.searchInstItem("mul  #1").getField()));
        // The new instruction gets id 4, which is one above the MaxInstId of 3 read from inst.pdb
        // in completeChecksAndRegistersTheStep.
        assertEquals(4, f.searchInstItem("mul  #1").getInstId());

        // close box: Yes with a wrong value keeps the window open and editing
        mouse(nameOf(f.searchInstItem("add  #1")), 1, 2);
        // "01" is 4 bits short. The OK inside fillMnem reports this and leaves the editor open;
        // the close box below then re-reports it after Yes.
        fillMnem("01", "add rs");
        Gui.answer("Yes");
        Gui.act(new Runnable() {
            public void run() {
                m.dispatchEvent(new WindowEvent(m, WindowEvent.WINDOW_CLOSING));
            }
        });
        assertTrue(Gui.said().endsWith("add 4bits at Field #0."));
        assertTrue(m.isShowing() && m.edit);
        JCheckBox cmp = Gui.find(f.getContentPane(), JCheckBox.class, b -> "Complete".equals(b.getText()));
        // Complete is refused while a mnemonic is being edited.
        Gui.click(cmp);
        assertTrue(Gui.said().endsWith("Now editing Mnemonic.\nClose Instruction Declaration Window first."));
        // With No, the close discards the edit, so add keeps its 000001 opcode.
        Gui.answer("No");
        Gui.act(new Runnable() {
            public void run() {
                m.dispatchEvent(new WindowEvent(m, WindowEvent.WINDOW_CLOSING));
            }
        });
        assertFalse(m.isShowing() || m.edit);
        assertEquals("[000001, rs, 000000]", Arrays.toString(f.searchInstItem("add  #1").getField()));
        Gui.click(cmp);
        assertTrue(f.getComplete());
    }

    private static JCheckBox valid(JPanel item) {
        return Gui.all(item, JCheckBox.class).get(0);
    }

    private static String exptNames(InstFrame f) {
        List<String> n = new ArrayList<String>();
        for (JPanel p : expts(f))
            n.add(Gui.all(p, JTextField.class).get(0).getText());
        return n.toString();
    }

    @Test
    public void newInterruptAddsAnExceptionRowThatValidLocks() {
        InstFrame f = open(res("inst.pdb").getPath());
        // inst.pdb holds one valid exception row, intr_ex.
        assertEquals("[intr_ex]", exptNames(f));
        JButton ni = Gui.button(f.getContentPane(), "New Interrupt");
        Gui.click(ni);
        Gui.click(ni);
        // A second press is refused while the last row is still empty.
        assertTrue(Gui.said().endsWith("There is already last empty line."));
        assertEquals(2, expts(f).size());
        JPanel e = expts(f).get(1);
        JTextField name = Gui.all(e, JTextField.class).get(0);
        Gui.type(name, "add");
        Gui.click(valid(e));
        // Exception names must differ from instruction names, and a refused row stays unchecked.
        assertTrue(Gui.said().endsWith("Found same name Instruction.\nPlease input a different Exception name."));
        assertFalse(valid(e).isSelected());
        // a duplicate of the valid row is refused; the valid row stays as it is
        Gui.type(name, "intr_ex");
        // The name of an already valid row is refused too, with its line given.
        Gui.click(valid(e));
        assertTrue(Gui.said().endsWith("Found same name intr_ex at line 1.\nPlease input a different Exception name."));
        assertFalse(valid(e).isSelected());
        assertTrue(valid(expts(f).get(0)).isSelected());
        Gui.type(name, "");
        Gui.click(valid(e));
        // An empty name is refused.
        assertTrue(Gui.said().endsWith("Please input an interrupt Name."));
        Gui.type(name, "swi");
        select(Gui.all(e, JComboBox.class).get(0), "Internal");
        // An Internal interrupt needs a condition type.
        Gui.click(valid(e));
        assertTrue(Gui.said().endsWith("Please select Condition Type, Decode Error or Instr specific."));
        select(Gui.all(e, JComboBox.class).get(1), "instr_specific");
        // a condition type left from Internal is reset, and the mask is still checked
        select(Gui.all(e, JComboBox.class).get(0), "External");
        // Switching to External resets the condition chosen under Internal and then asks for a
        // mask register.
        Gui.click(valid(e));
        assertTrue(Gui.said().endsWith("Condition Type is set Unselected.\nPlease select a Mask Register Name."));
        assertFalse(valid(e).isSelected());
        select(Gui.all(e, JComboBox.class).get(0), "Internal");
        select(Gui.all(e, JComboBox.class).get(1), "instr_specific");
        // Pressing "No" in the row is what lets the next Valid pass without a mask register; the
        // saved design later reads "NO" at nmi's mask{maskable.
        Gui.click(Gui.find(e, AbstractButton.class, b -> "No".equals(b.getText())));
        Gui.click(valid(e));
        assertTrue(valid(e).isSelected());
        // A valid row locks its name field.
        assertFalse(name.isEditable());
        Gui.click(ni);
        // Once the last row is valid, New Interrupt adds an empty row again.
        assertEquals("[intr_ex, swi, ]", exptNames(f));
    }

    @Test
    public void validBoxesFollowTypesAndNames() {
        InstFrame f = open(res("inst.pdb").getPath());
        InstFrame.TypeItem r = f.searchTypeItem("R  #1");
        // closing the confirm changes nothing
        clickAndClose(valid(r));
        // Closing the confirmation dialog leaves R and its instructions valid.
        assertTrue(r.getValid() && f.searchInstItem("add  #1").getValid());
        Gui.answer("OK");
        Gui.click(valid(r));
        // The confirmation lists the instructions that would become invalid, and OK invalidates
        // them along with R.
        assertTrue(Gui.said().endsWith("will be Invalid\n        add  #1\n\nContinue this process ?"));
        assertFalse(r.getValid() || f.searchInstItem("add  #1").getValid());
        Gui.click(valid(f.searchInstItem("sub  #1")));
        // An instruction of an invalid type cannot be made valid.
        assertTrue(Gui.said().endsWith("Instruction Type 'R  #1' is invalid, so this process can't continue."));
        assertFalse(f.searchInstItem("sub  #1").getValid());
        Gui.click(valid(r));
        Gui.click(valid(f.searchInstItem("sub  #1")));
        assertTrue(r.getValid() && f.searchInstItem("sub  #1").getValid());

        // a second type of the same name starts invalid; validating it invalidates the first
        addType(f, "R", new String[] { "31", "0", "OP-code", "name", "op" });
        // The added R has one row spanning 31–0 and gets "  #2".
        InstFrame.TypeItem r2 = f.searchTypeItem("R  #2");
        assertFalse(r2.getValid());
        clickAndClose(valid(r2));
        assertTrue(r.getValid() && !r2.getValid());
        Gui.answer("OK");
        // The OK confirmation validates R #2, invalidates R #1 and with it sub.
        Gui.click(valid(r2));
        assertTrue(Gui.said().contains("There is valid Instruction Type 'R  #1' which has same name."));
        assertTrue(r2.getValid());
        assertFalse(r.getValid() || f.searchInstItem("sub  #1").getValid());
    }

    @Test
    public void editMenuMarksDeletesInsertsAndMoves() {
        InstFrame f = open(res("inst.pdb").getPath());
        mouse(nameOf(f.searchTypeItem("W  #1")), 1, 1);
        Gui.menu(f, "Mark");
        mouse(nameOf(f.searchTypeItem("I  #1")), 2, 1);
        Gui.menu(f, "TypeDelete");
        // The delete is refused because a marked type is valid, and the message names it.
        assertTrue(Gui.said().endsWith("Can't delete follow Valid Instruction Type.\n\n  I  #1"));
        Gui.menu(f, "Mark Clear");
        // Mark Clear leaves nothing marked, so TypeDelete removes nothing.
        Gui.menu(f, "TypeDelete");
        assertEquals("[W  #1, R  #1, I  #1]", types(f));
        mouse(nameOf(f.searchTypeItem("W  #1")), 2, 1);
        // Only W is marked now, so it is removed.
        Gui.menu(f, "TypeDelete");
        assertEquals("[R  #1, I  #1]", types(f));
        mouse(nameOf(f.searchInstItem("add  #1")), 2, 1);
        mouse(nameOf(f.searchInstItem("sub  #1")), 2, 1);
        Gui.menu(f, "InstDelete");
        assertTrue(Gui.said().endsWith("Can't delete following valid Instructions.\n\n  add  #1"));
        // A second button-2 click on add toggles its mark off, so only sub is deleted.
        mouse(nameOf(f.searchInstItem("add  #1")), 2, 1);
        Gui.menu(f, "InstDelete");
        assertEquals("[add  #1, li  #1]", insts(f));

        // Move puts the marked rows before the current one
        mouse(nameOf(f.searchInstItem("li  #1")), 2, 1);
        // li is marked and add is current, so Move puts li before add.
        mouse(nameOf(f.searchInstItem("add  #1")), 1, 1);
        Gui.menu(f, "Move");
        assertEquals("[li  #1, add  #1]", insts(f));
        mouse(nameOf(f.searchInstItem("add  #1")), 1, 1);
        mouse(nameOf(f.searchTypeItem("I  #1")), 2, 1);
        mouse(nameOf(f.searchTypeItem("R  #1")), 1, 1);
        Gui.menu(f, "Move");
        assertEquals("[I  #1, R  #1]", types(f));
        // With a type row current, Insert opens the New Type dialogs. No texts are queued, so the
        // name is empty and refused.
        Gui.menu(f, "Insert");
        assertTrue(Gui.said().endsWith("Number of Fields\nIllegal Instruction Type name.\nNo character."));
        mouse(nameOf(f.searchTypeItem("R  #1")), 1, 1);

        // exceptions: Move with nothing marked keeps the rows; a move keeps the instruction layout
        Gui.click(Gui.button(f.getContentPane(), "New Interrupt"));
        Gui.type(Gui.all(expts(f).get(1), JTextField.class).get(0), "nmi");
        // nmi was typed into the new row. With nothing marked, Move keeps the rows in order.
        mouse(expts(f).get(0), 1, 1);
        Gui.menu(f, "Move");
        assertEquals("[intr_ex, nmi]", exptNames(f));
        // nmi is marked and intr_ex is current, so Move puts nmi first.
        mouse(expts(f).get(1), 2, 1);
        Gui.menu(f, "Move");
        assertEquals("[nmi, intr_ex]", exptNames(f));
        // a delete that keeps every row keeps the moved order
        mouse(expts(f).get(0), 2, 1);
        Gui.menu(f, "ExptDelete");
        assertEquals("[nmi, intr_ex]", exptNames(f));
        addInst(f, "mul", "R  #1", "000100", "mul rs");
        // Lays out the new instruction row before its position is read.
        Gui.onEdt(new Runnable() { public void run() { f.validate(); } });
        InstFrame.InstItem[] ii = f.getInstItemList();
        // The new instruction row lines up under the previous one in the same column.
        assertEquals(ii[1].getX(), ii[2].getX());
        assertTrue(ii[2].getY() > ii[1].getY());
        mouse(expts(f).get(0), 2, 1);
        Gui.menu(f, "ExptDelete");
        // This time nmi is marked when ExptDelete runs, and it is removed.
        assertEquals("[intr_ex]", exptNames(f));
    }

    @Test
    public void searchByNameAndByItem() {
        InstFrame f = open(res("inst.pdb").getPath());
        Gui.menu(f, "Name Search");
        SearchFrame sn = Gui.window(SearchFrame.class, "Inst Search-NAME");
        Gui.menu(f, "Item Search");
        // Item Search is refused while the Name Search window is open.
        assertTrue(Gui.said().endsWith("Now NameSearch Window is opened."));
        Gui.type(Gui.find(sn.getContentPane(), JTextField.class, x -> true), "d");
        JTextField add = nameOf(f.searchInstItem("add  #1"));
        Gui.click(Gui.button(sn.getContentPane(), "Search"));
        // "d" is found in "add" at offset 1, Next finds offset 2, and a third Next reports nothing
        // further.
        assertEquals(1, add.getSelectionStart());
        Gui.click(Gui.button(sn.getContentPane(), "Next"));
        assertEquals(2, add.getSelectionStart());
        Gui.click(Gui.button(sn.getContentPane(), "Next"));
        assertTrue(Gui.said().endsWith("Not found!!"));
        Gui.type(Gui.find(sn.getContentPane(), JTextField.class, x -> true), "I");
        Gui.click(Gui.button(sn.getContentPane(), "Search"));
        // Name search also covers type names.
        assertEquals("I", nameOf(f.searchTypeItem("I  #1")).getSelectedText());
        Gui.click(Gui.button(sn.getContentPane(), "Close"));

        Gui.menu(f, "Item Search");
        SearchFrame si = Gui.window(SearchFrame.class, "Inst Search-Item");
        Gui.type(Gui.find(si.getContentPane(), JTextField.class, x -> true), "mm");
        Gui.click(Gui.button(si.getContentPane(), "Search"));
        // Item search matches inside a type's item fields, here the "imm" field of I.
        JTextField imm = Gui.find(f.searchTypeItem("I  #1"), JTextField.class, x -> "imm".equals(x.getText()));
        assertEquals("mm", imm.getSelectedText());
        Gui.type(Gui.find(si.getContentPane(), JTextField.class, x -> true), "li");
        Gui.click(Gui.button(si.getContentPane(), "Search"));
        // "li" is not matched by item search, so it reports not found.
        assertTrue(Gui.said().endsWith("Not found!!"));
    }

    @Test
    public void itemSearchNextWithNothingSelectedStartsAtTheTop() {
        InstFrame f = open(res("inst.pdb").getPath());
        Gui.menu(f, "Item Search");
        SearchFrame si = Gui.window(SearchFrame.class, "Inst Search-Item");
        Gui.type(Gui.find(si.getContentPane(), JTextField.class, x -> true), "mm");
        // Next with no earlier Search starts from the top and shows no dialog.
        Gui.click(Gui.button(si.getContentPane(), "Next"));
        assertEquals("", Gui.said());
        assertEquals("mm", Gui.find(f.searchTypeItem("I  #1"), JTextField.class, x -> "imm".equals(x.getText()))
                .getSelectedText());
    }

    @Test
    public void sortFrameSortsTypesAndInstructions() {
        InstFrame f = open(res("inst.pdb").getPath());
        Gui.menu(f, "Sort");
        SortFrame sf = Gui.window(SortFrame.class, "Inst Sort");
        // The combos are used as kind (type or instruction), key and order, at indexes 0, 1 and 2.
        List<JComboBox> cb = Gui.all(sf.getContentPane(), JComboBox.class);
        JButton sort = Gui.button(sf.getContentPane(), "Sort");
        select(cb.get(2), "Descending");
        Gui.click(sort);
        assertEquals("[W  #1, R  #1, I  #1]", types(f));
        select(cb.get(2), "Ascending");
        Gui.click(sort);
        assertEquals("[I  #1, R  #1, W  #1]", types(f));
        select(cb.get(1), "Valid, name");
        select(cb.get(2), "Descending");
        Gui.click(sort);
        assertEquals("[W  #1, R  #1, I  #1]", types(f));
        select(cb.get(0), "Instruction");
        select(cb.get(1), "Valid");
        select(cb.get(2), "Ascending");
        Gui.click(sort);
        // Sorting instructions by validity in ascending order puts sub, invalid in inst.pdb, in
        // third place.
        assertEquals("sub  #1", f.getInstList()[2]);
        select(cb.get(1), "Type name");
        Gui.click(sort);
        assertEquals("li  #1", f.getInstList()[0]);
        select(cb.get(1), "Valid, name, type name");
        select(cb.get(2), "Descending");
        Gui.click(sort);
        assertEquals("[sub  #1, li  #1, add  #1]", insts(f));
        Gui.click(Gui.button(sf.getContentPane(), "Close"));
        assertFalse(sf.isShowing());
    }

    @Test
    public void completeChecksAndRegistersTheStep() {
        InstFrame f = open(res("inst.pdb").getPath());
        JCheckBox cmp = Gui.find(f.getContentPane(), JCheckBox.class, b -> "Complete".equals(b.getText()));
        addType(f, "S", new String[] { "15", "0", "OP-code", "name", "op" });
        Gui.click(cmp);
        // The 16-bit S type is reported as having an illegal bit width, and Complete stays off.
        assertTrue(Gui.said().endsWith("Following Instructions have illegal bit width.\n\tS  #1"));
        assertFalse(cmp.isSelected() || f.getComplete());
        // Unchecking S's Valid box takes it out of the width check.
        Gui.click(valid(f.searchTypeItem("S  #1")));
        Gui.click(Gui.button(f.getContentPane(), "New Interrupt"));
        JPanel e = expts(f).get(1);
        Gui.type(Gui.all(e, JTextField.class).get(0), "nmi");
        Gui.click(Gui.find(e, AbstractButton.class, b -> "No".equals(b.getText())));
        Gui.click(valid(e));
        Gui.click(cmp);
        // The new nmi row and intr_ex are both External, and only one may be defined.
        assertTrue(Gui.said().endsWith("Only one External interrupt can be defined."));
        assertFalse(f.getComplete());
        // With nmi's Valid box unchecked, Complete passes.
        Gui.click(valid(e));
        Gui.click(cmp);
        assertTrue(cmp.isSelected() && f.getComplete());
        // A complete step disables editing buttons such as New Type.
        assertFalse(Gui.button(f.getContentPane(), "New Type").isEnabled());
        // Complete writes the step into the design database; the paths below read its stored
        // values.
        assertEquals("ON", Gui.value(mf.curDB, "InstructionDecl{Complete"));
        assertEquals("3", Gui.value(mf.curDB, "InstructionDecl{MaxInstId"));
        assertEquals("RIwPostInc", Gui.value(mf.curDB, "InstructionDecl{InstructionType{R  #1{Entity{2{Addr_mode"));
        assertEquals("GPR", Gui.value(mf.curDB, "InstructionDecl{InstructionType{R  #1{Entity{2{Reg_class"));
        assertEquals("false", Gui.value(mf.curDB, "InstructionDecl{InstructionType{S  #1{Valid"));
        assertEquals("0000000000000011", Gui.value(mf.curDB, "InstructionDecl{Instruction{li  #1{EditField{1"));
        assertEquals("msk", Gui.value(mf.curDB, "OperationDesc{ExceptionBehavior{intr_ex{mask{register_name"));
        assertEquals("1", Gui.value(mf.curDB, "OperationDesc{ExceptionBehavior{intr_ex{condition{intr{active_value"));
        assertEquals("NO", Gui.value(mf.curDB, "OperationDesc{ExceptionBehavior{nmi{mask{maskable"));
        // Unchecking Complete turns OFF the step and re-enables New Type.
        Gui.click(cmp);
        assertFalse(f.getComplete());
        assertTrue(Gui.button(f.getContentPane(), "New Type").isEnabled());
    }

    @Test
    public void closeOffersToRegisterAndRefusesWhileEditing() {
        InstFrame f = open(null);
        addR(f);
        mouse(nameOf(f.searchTypeItem("R  #1")), 1, 2);
        Gui.menu(f, "Close");
        // Close is refused while the type editor is open.
        assertTrue(Gui.said().endsWith("Now editing Instruction Type.\nClose Instruction Type Declaration Window at first."));
        assertTrue(f.isShowing());
        Gui.click(Gui.button(f.getContentPane(), "New Type"));
        // Only one type can be edited at a time.
        assertTrue(Gui.said().endsWith("Now editing Instruction Type.\nYou can edit one Instruction Type at the same time."));
        Gui.click(Gui.button(typeEditor().getContentPane(), "Cancel"));
        // Answering No to the register question closes the step without writing it, so R is not in
        // the database.
        Gui.answer("No");
        Gui.menu(f, "Close");
        assertTrue(Gui.said().endsWith("Do you register the edited data?"));
        assertFalse(f.isShowing());
        assertEquals(SubFrame.CLOSED, f.status);
        assertNull(Gui.value(mf.curDB, "InstructionDecl{InstructionType{R  #1{Name"));
        // The button reopens the same InstFrame object, and it shows no types from the
        // unregistered design.
        Gui.click(Gui.button(mf.getContentPane(), "Instructions"));
        assertEquals("[]", types(f));
        addR(f);
        Gui.menu(f, "Version ...");
        // The Version window opens without blocking the close that follows.
        assertTrue(Gui.window(VerFrame.class, "Version").isShowing());
        Gui.answer("Yes");
        Gui.menu(f, "Close");
        assertEquals("R", Gui.value(mf.curDB, "InstructionDecl{InstructionType{R  #1{Name"));
    }

    @Test
    public void registeredDataSurvivesSaveAndOpen() throws Exception {
        InstFrame f = open(res("inst.pdb").getPath());
        Gui.typeInDialogs("J", "2");
        Gui.answer("OK");
        Gui.click(Gui.button(f.getContentPane(), "New Type"));
        InstTypeFrame t = typeEditor();
        row(t, 0, "31", "26", "OP-code", "name", "op");
        row(t, 1, "25", "0", "Operand", "name", "target");
        // Combo 7 is row 1's addr mode (2+5·1) and combo 9 is its reg class (4+5·1). Field 8 is
        // row 1's operand name (4+4·1).
        select(combos(t).get(7), "PC relative address");
        select(combos(t).get(9), "pc");
        Gui.type(fields(t).get(8), "dst");
        Gui.click(Gui.button(t.getContentPane(), "OK"));
        addInst(f, "jmp", "J  #1", "000010", "jmp target");
        Gui.click(Gui.find(f.getContentPane(), JCheckBox.class, b -> "Complete".equals(b.getText())));
        Gui.menu(f, "Close");
        File out = tmp.newFile("saved.pdb");
        // out already exists because newFile created it. Save Design As takes the queued file and
        // the queued Yes.
        Gui.choose(out);
        Gui.answer("Yes");
        Gui.menu(mf, "Save Design As ...");
        // Closes every window and clears all queues, so the reopened step reads only the saved
        // file.
        tearDown();
        Gui.clear();

        f = open(out.getPath());
        assertTrue(f.getComplete());
        assertEquals("[W  #1, R  #1, I  #1, J  #1]", types(f));
        InstFrame.TypeItem j = f.searchTypeItem("J  #1");
        // The element was never set and comes back empty.
        assertEquals("PC relative address|dst||pc", j.getAddr(1) + "|" + j.getOpe(1) + "|" + j.getEle(1) + "|" + j.getReg(1));
        assertEquals("Reg Indirect with Post-increment", f.searchTypeItem("R  #1").getAddr(1));
        assertEquals("[add  #1, sub  #1, li  #1, jmp  #1]", insts(f));
        InstFrame.InstItem jmp = f.searchInstItem("jmp  #1");
        assertEquals("[000010, target]|jmp target|4", Arrays.toString(jmp.getField()) + "|" + jmp.getInstFormat() + "|" + jmp.getInstId());
        // sub is invalid in inst.pdb and stays so through the save.
        assertFalse(f.searchInstItem("sub  #1").getValid());
        assertEquals("[intr_ex]", exptNames(f));
        assertTrue(valid(expts(f).get(0)).isSelected());
        // Opening the saved design raises no dialog.
        assertEquals("", Gui.said());
    }

    @Test
    public void readOnlyStepOpensEditorsWithoutOk() {
        mf = Gui.start(res("inst.pdb").getPath(), true);
        // Opening Ports before Instructions makes the instruction step open read only, as its
        // title shows.
        Gui.click(Gui.button(mf.getContentPane(), "Ports"));
        Gui.click(Gui.button(mf.getContentPane(), "Instructions"));
        InstFrame f = Gui.window(InstFrame.class, "Instructions:READ ONLY");
        mouse(nameOf(f.searchTypeItem("R  #1")), 1, 2);
        InstTypeFrame t = typeEditor();
        assertEquals("Instruction Type Declaration:READ ONLY", t.getTitle());
        // A read-only editor disables OK and does not enter editing.
        assertFalse(Gui.button(t.getContentPane(), "OK").isEnabled() || t.edit);
        Gui.click(Gui.button(t.getContentPane(), "Cancel"));
        mouse(nameOf(f.searchInstItem("add  #1")), 1, 2);
        assertFalse(Gui.button(mnemEditor().getContentPane(), "OK").isEnabled());
    }
}
