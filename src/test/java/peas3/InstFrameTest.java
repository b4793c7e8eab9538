package peas3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ContainerEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The instruction step as MainFrame opens it, with its type editor, mnemonic editor and sort. */
public class InstFrameTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Texts typed into the next text fields a dialog is built with, in order. */
    private static final ConcurrentLinkedDeque<String> typed = new ConcurrentLinkedDeque<String>();

    private static final Map<Component, String> given = new WeakHashMap<Component, String>();
    private static boolean input;

    /**
     * Fills text fields as a dialog builds them: a field of the dialog's message takes the next
     * text (again when the pane is rebuilt); an input dialog's field, which is made anew on each
     * rebuild, takes the next text, used up when the dialog opens.
     */
    static {
        Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
            public void eventDispatched(AWTEvent e) {
                if (e.getID() == WindowEvent.WINDOW_OPENED && input) {
                    input = false;
                    typed.poll();
                }
                if (e.getID() != ContainerEvent.COMPONENT_ADDED
                    || !(((ContainerEvent) e).getChild() instanceof JTextComponent))
                    return;
                JTextComponent t = (JTextComponent) ((ContainerEvent) e).getChild();
                if ("OptionPane.textField".equals(t.getName()) && !typed.isEmpty()) {
                    input = true;
                    t.setText(typed.peek());
                } else if (given.containsKey(t)) {
                    t.setText(given.get(t));
                } else if (!typed.isEmpty()) {
                    given.put(t, typed.peek());
                    t.setText(typed.poll());
                }
            }
        }, AWTEvent.CONTAINER_EVENT_MASK | AWTEvent.WINDOW_EVENT_MASK);
    }

    private MainFrame mf;

    @Before
    public void setUp() {
        Gui.clear();
        typed.clear();
    }

    @After
    public void tearDown() {
        Gui.onEdt(new Runnable() {
            public void run() {
                for (Window w : Window.getWindows()) {
                    if (w instanceof SubFrame && ((SubFrame) w).status != SubFrame.CLOSED)
                        SubFrame.changeStatus((SubFrame) w, SubFrame.CLOSED);
                    w.dispose();
                }
            }
        });
    }

    // ---- helpers

    private InstFrame open(String design) {
        mf = Gui.start(design, true);
        Gui.click(Gui.find(mf.getContentPane(), JButton.class, b -> "Instructions".equals(b.getText())));
        return Gui.window(InstFrame.class, "Instructions");
    }

    private static File res(String name) {
        return new File("src/test/resources/issue4/" + name);
    }

    private static InstTypeFrame typeEditor() {
        return Gui.window(InstTypeFrame.class, "Instruction Type Declaration");
    }

    private static InstMnemFrame mnemEditor() {
        return Gui.window(InstMnemFrame.class, "Instruction Definition");
    }

    private static JButton button(Container c, String text) {
        return Gui.find(c, JButton.class, b -> text.equals(b.getText()));
    }

    /** Text fields of the type editor: the name, then MSB, LSB, value, operand name per row. */
    private static List<JTextField> fields(InstTypeFrame t) {
        return Gui.all(t.getContentPane(), JTextField.class);
    }

    /** Combos of the type editor: field type, attribute, addr mode, element, reg class per row. */
    private static List<JComboBox> combos(InstTypeFrame t) {
        return Gui.all(t.getContentPane(), JComboBox.class);
    }

    /** Fills row j of the type editor. */
    private static void row(InstTypeFrame t, int j, String msb, String lsb, String ftype,
                            String fattr, String value) {
        List<JTextField> tf = fields(t);
        List<JComboBox> cb = combos(t);
        Gui.type(tf.get(1 + 4 * j), msb);
        Gui.type(tf.get(2 + 4 * j), lsb);
        Gui.type(tf.get(3 + 4 * j), value);
        select(cb.get(5 * j), ftype);
        select(cb.get(1 + 5 * j), fattr);
    }

    private static void select(JComboBox c, Object v) {
        Gui.onEdt(new Runnable() { public void run() { c.setSelectedItem(v); } });
    }

    /** New Type with the name and the rows (msb, lsb, type, attr, value each), then OK. */
    private static void addType(InstFrame f, String name, String[]... rows) {
        typed.add(name);
        typed.add(String.valueOf(rows.length));
        Gui.answer("OK");
        Gui.click(button(f.getContentPane(), "New Type"));
        InstTypeFrame t = typeEditor();
        for (int j = 0; j < rows.length; j++)
            row(t, j, rows[j][0], rows[j][1], rows[j][2], rows[j][3], rows[j][4]);
        Gui.click(button(t.getContentPane(), "OK"));
    }

    /** The R type used by most tests: opcode name, register rs, fixed 0s. */
    private static void addR(InstFrame f) {
        addType(f, "R", new String[] { "31", "26", "OP-code", "name", "op" },
                new String[] { "25", "6", "Operand", "name", "rs" },
                new String[] { "5", "0", "Reserved", "binary", "000000" });
    }

    /** New Instruction with the mnemonic, the opcode value (null: none) and format, then OK. */
    private static void addInst(InstFrame f, String mnem, String value, String format) {
        typed.add(mnem);
        Gui.click(button(f.getContentPane(), "New Instruction"));
        fillMnem(value, format);
    }

    private static void fillMnem(String value, String format) {
        InstMnemFrame m = mnemEditor();
        List<JTextField> tf = new ArrayList<JTextField>();
        for (JTextField t : Gui.all(m.getContentPane(), JTextField.class))
            if (t.isEditable() && t.isShowing())
                tf.add(t);
        Gui.type(tf.get(0), format);
        if (value != null)
            Gui.type(tf.get(1), value);
        Gui.click(button(m.getContentPane(), "OK"));
    }

    /** Sends a mouse click (button 1 or 2) with the click count to the component. */
    private static void mouse(Component c, int button, int count) {
        int mask = button == 1 ? InputEvent.BUTTON1_MASK : InputEvent.BUTTON2_MASK;
        Gui.act(new Runnable() {
            public void run() {
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, mask, 2, 2, count,
                                               false, button));
            }
        });
    }

    /** The name field of a type row or the mnemonic of an instruction row. */
    private static JTextField nameOf(JPanel item) {
        return Gui.find(item, JTextField.class, t -> "Instruction Type".equals(t.getName())
                        && item instanceof InstFrame.TypeItem || "Mnemonic".equals(t.getName()));
    }

    /** The exception rows, in the panel's order. */
    private static List<JPanel> expts(InstFrame f) {
        List<JPanel> out = new ArrayList<JPanel>();
        for (JPanel p : Gui.all(f.getContentPane(), JPanel.class))
            if (p.getClass().getName().endsWith("$ExptItem"))
                out.add(p);
        return out;
    }

    private static String types(InstFrame f) {
        return Arrays.toString(f.getTypeList());
    }

    private static String insts(InstFrame f) {
        return Arrays.toString(f.getInstList());
    }

    private String db(String path) {
        PeasDB d = mf.curDB;
        d.setTopPosition();
        String s = d.getString(path);
        d.setTopPosition();
        return s;
    }

    // ---- jobs

    @Test
    public void newTypeOpensTemplateOfMaxWidthAndOkAddsIt() {
        InstFrame f = open(null);
        typed.add("R");
        typed.add("3");
        Gui.answer("OK");
        Gui.click(button(f.getContentPane(), "New Type"));
        InstTypeFrame t = typeEditor();
        List<JTextField> tf = fields(t);
        assertEquals("R", tf.get(0).getText());
        assertEquals(13, tf.size());
        assertEquals("31", tf.get(1).getText());
        assertEquals("0", tf.get(10).getText());
        row(t, 0, "31", "26", "OP-code", "name", "op");
        row(t, 1, "25", "6", "Operand", "name", "rs");
        row(t, 2, "5", "0", "Reserved", "binary", "000000");
        Gui.click(button(t.getContentPane(), "OK"));
        assertFalse(t.isShowing());
        assertEquals("[R  #1]", types(f));
        InstFrame.TypeItem ti = f.searchTypeItem("R  #1");
        assertEquals(3, ti.getFieldCnt());
        assertEquals("Operand", ti.getFtype(1));
        assertTrue(ti.getValid());
    }

    @Test
    public void typeEditorChecksNamesAndBitsAndCancelKeepsTheType() {
        InstFrame f = open(null);
        addR(f);
        typed.add("X");
        typed.add("2");
        Gui.answer("OK");
        Gui.click(button(f.getContentPane(), "New Type"));
        InstTypeFrame t = typeEditor();
        row(t, 0, "31", "16", "OP-code", "name", "op");
        row(t, 1, "14", "1", "", "", "");
        Gui.click(button(t.getContentPane(), "OK"));
        String m = Gui.messages.get(Gui.messages.size() - 1);
        assertTrue(m, m.contains("MSB must be 15 at field #2."));
        assertTrue(m, m.contains("LSB must be 0 at field #2."));
        assertTrue(m, m.contains("Please select Field Type at field #2."));
        assertTrue(m, m.contains("Please input name or value at field #2."));
        row(t, 1, "a", "0", "Operand", "name", "rs");
        Gui.click(button(t.getContentPane(), "OK"));
        assertTrue(Gui.said().endsWith("Please input a number for MSB at field #2."));
        row(t, 0, "31", "30", "OP-code", "name", "op");
        row(t, 1, "28", "29", "Operand", "name", "rs");
        Gui.click(button(t.getContentPane(), "OK"));
        assertTrue(Gui.said(), Gui.said().contains("MSB is less than LSB at field #2.\nMSB must be 29 at field #2."));
        Gui.type(fields(t).get(0), "1x");
        Gui.click(button(t.getContentPane(), "OK"));
        assertTrue(Gui.said().endsWith("Illegal Instruction Type name.\nFirst character is digit."));
        Gui.click(button(t.getContentPane(), "Delete"));
        assertTrue(Gui.said().endsWith("Please select a field."));
        assertTrue(t.isShowing() && t.edit);
        Gui.click(button(t.getContentPane(), "Cancel"));
        assertFalse(t.isShowing() || t.edit);
        assertEquals("[R  #1]", types(f));

        // an edit cancelled leaves the type; a new name makes a new type
        mouse(nameOf(f.searchTypeItem("R  #1")), 1, 2);
        assertTrue(t.isShowing());
        Gui.type(fields(t).get(3), "xx");
        Gui.click(button(t.getContentPane(), "Cancel"));
        assertEquals("op", f.searchTypeItem("R  #1").getValue(0));
        mouse(nameOf(f.searchTypeItem("R  #1")), 1, 2);
        Gui.type(fields(t).get(0), "Q");
        Gui.click(Gui.find(t.getContentPane(), AbstractButton.class, b -> "3".equals(b.getText())));
        Gui.click(button(t.getContentPane(), "Delete"));
        Gui.type(fields(t).get(6), "0");
        Gui.click(button(t.getContentPane(), "OK"));
        assertEquals("[R  #1, Q  #1]", types(f));
        assertEquals(3, f.searchTypeItem("R  #1").getFieldCnt());
        assertEquals(2, f.searchTypeItem("Q  #1").getFieldCnt());

        // a completed step refuses OK
        Gui.click(Gui.find(f.getContentPane(), JCheckBox.class, b -> "Complete".equals(b.getText())));
        assertTrue(f.getComplete());
        mouse(nameOf(f.searchTypeItem("Q  #1")), 1, 2);
        Gui.click(button(t.getContentPane(), "OK"));
        assertTrue(Gui.said().endsWith("This design step has completed."));
        assertTrue(t.isShowing());
        Gui.click(button(t.getContentPane(), "Cancel"));
    }
}
