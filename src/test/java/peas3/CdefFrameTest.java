/*
 * Drives the C-definition step of a new design (Gui.start with a null design) and checks the
 * values stored under the CdefinitionDecl section. The window has a data-type table, prototype
 * rows made of three text fields each, a New Type button, the Complete box and the Close question.
 * Stored values are read back by "{"-separated key paths, either from mf.curDB or from a saved and
 * reloaded copy. Several helpers shared with EntityFrameTest are used: complete, saveAs, waitFor,
 * robot and openPorts.
 */
package peas3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static peas3.Gui.button;
import static peas3.Gui.value;
import static peas3.EntityFrameTest.complete;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The C-definition step as MainFrame opens it (section CdefinitionDecl). */
public class CdefFrameTest {
    /**
     * The section prefix for key paths. Segments are separated by "{", for example C +
     * "C_data_type{0{size".
     */
    private static final String C = "CdefinitionDecl{";

    @Before
    public void setUp() {
        Gui.clear();
    }

    @After
    public void tearDown() {
        Gui.closeAll();
    }

    static CdefFrame openCdef(MainFrame mf) {
        return Gui.step(mf, "C Definition", CdefFrame.class);
    }

    static JTable table(CdefFrame cf) {
        // The frame's first JTable is the data-type table.
        return Gui.find(cf.getContentPane(), JTable.class, t -> true);
    }

    /** The prototype rows' fields, three a row: return type, ckf name, parameter type. */
    static List<JTextField> ckf(CdefFrame cf) {
        return Gui.all(cf.getContentPane(), JTextField.class);
    }

    static void setCell(final CdefFrame cf, final Object v, final int row, final int col) {
        // Goes through JTable.setValueAt, so row and column are view indexes.
        Gui.onEdt(new Runnable() { public void run() { table(cf).setValueAt(v, row, col); } });
    }

    static void setCkf(CdefFrame cf, int row, String ret, String name, String param) {
        // Prototype row r owns fields 3r, 3r+1 and 3r+2. For example, row 1 uses fields 3, 4 and
        // 5.
        List<JTextField> fs = ckf(cf);
        Gui.type(fs.get(3 * row), ret);
        Gui.type(fs.get(3 * row + 1), name);
        Gui.type(fs.get(3 * row + 2), param);
    }

    @Test
    public void completeRegistersTypesPrototypesAndMacros() throws Exception {
        MainFrame mf = Gui.start(null, true);
        final CdefFrame cf = openCdef(mf);
        final JTable t = table(cf);
        // A new design lists 10 data types. Type names in column 0 are fixed, and size is editable
        // on some rows only (row 4 yes, row 5 no).
        assertEquals(10, t.getRowCount());
        assertFalse(t.isCellEditable(0, 0));
        assertTrue(t.isCellEditable(9, 1));
        assertTrue(t.isCellEditable(4, 2));
        assertFalse(t.isCellEditable(5, 2));
        setCell(cf, "64", 2, 2);
        setCkf(cf, 0, "int", "ckf_add", "int,int");
        Gui.click(button(cf.getContentPane(), "New Type"));
        setCkf(cf, 1, "void", "ckf_nop", "void");
        // a trailing blank row is not registered
        Gui.click(button(cf.getContentPane(), "New Type"));
        // A value still in the cell editor is taken when Complete is ticked.
        Gui.onEdt(new Runnable() { public void run() {
            // This alignment value is still in the open cell editor when Complete is clicked, and
            // it is stored as "16".
            t.editCellAt(0, 1);
            ((JTextField) t.getEditorComponent()).setText("16"); } });
        Gui.click(complete(cf.getContentPane()));
        assertEquals("", Gui.said());
        assertTrue(cf.getComplete());
        assertFalse(t.isEnabled());
        assertFalse(ckf(cf).get(0).isEnabled());
        assertFalse(button(cf.getContentPane(), "New Type").isEnabled());
        // A completed step's button in MainFrame turns blue.
        assertEquals(Color.blue, button(mf.getContentPane(), "C Definition").getForeground());
        Gui.menu(cf, "Close");
        assertEquals("", Gui.said());
        assertFalse(cf.isShowing());

        // Save Design As writes the design to a file and reads it back, so these checks cover what
        // reaches the file.
        PeasDB db = EntityFrameTest.saveAs(mf);
        assertEquals("ON", value(db, C + "Complete"));
        assertEquals("char", value(db, C + "C_data_type{0{type"));
        assertEquals("16", value(db, C + "C_data_type{0{alignment"));
        assertEquals("64", value(db, C + "C_data_type{2{size"));
        assertEquals("none", value(db, C + "C_data_type{9{size"));
        // One triple per sized integer type, in row order. Row 2, whose size was set to 64, gives
        // the third triple: Int63to0, SInt63to0, UInt63to0.
        assertEquals("Int7to0,\nSInt7to0,\nUInt7to0,\nInt15to0,\nSInt15to0,\nUInt15to0,\n"
                + "Int63to0,\nSInt63to0,\nUInt63to0,\nInt31to0,\nSInt31to0,\nUInt31to0,",
                value(db, C + "Data_macro"));
        assertEquals("ckf_add", value(db, C + "C_ckf_prototype{0{ckfname"));
        assertEquals("int", value(db, C + "C_ckf_prototype{0{return_type"));
        assertEquals("int,int", value(db, C + "C_ckf_prototype{0{parameter"));
        assertEquals("ckf_nop", value(db, C + "C_ckf_prototype{1{ckfname"));
        db.setTopPosition();
        // Only keys 0 and 1 exist, so the trailing blank prototype row was not stored.
        assertArrayEquals(new String[] { "0", "1" }, db.getStringArray(C + "C_ckf_prototype"));
        mf.dispose();
    }

    @Test
    public void newTypeAddsRowsUpTo100() {
        MainFrame mf = Gui.start(null, true);
        final CdefFrame cf = openCdef(mf);
        // The single starting row is still blank, so New Type is refused.
        Gui.click(button(cf.getContentPane(), "New Type"));
        assertEquals("There is already last empty line.", Gui.said());
        assertEquals(3, ckf(cf).size());
        // Row i is filled and New Type is clicked 99 times, which gives 100 rows, or 300 fields.
        Gui.onEdt(new Runnable() { public void run() {
            for (int i = 0; i < 99; i++) {
                List<JTextField> fs = ckf(cf);
                fs.get(3 * i).setText("int");
                fs.get(3 * i + 1).setText("f" + i);
                fs.get(3 * i + 2).setText("int");
                button(cf.getContentPane(), "New Type").doClick(0);
            } } });
        assertEquals(300, ckf(cf).size());
        Gui.click(button(cf.getContentPane(), "New Type"));
        // At 100 rows both limits are reported and no row is added.
        assertEquals("There is already last empty line.\nMaximum count of Name is 100.", Gui.said());
        assertEquals(300, ckf(cf).size());
        // The blank 100th row is the last slot: registering stops there.
        Gui.click(complete(cf.getContentPane()));
        assertTrue(cf.getComplete());
        // Row 98 is the 99th and last row that is stored.
        assertEquals("f98", value(mf.curDB, C + "C_ckf_prototype{98{ckfname"));
        mf.dispose();
    }

    /** checkComplete stops at the first fault, with its message, and leaves the box unticked. */
    @Test
    public void completeChecksNumbersBlanksAndDuplicateNames() {
        MainFrame mf = Gui.start(null, true);
        CdefFrame cf = openCdef(mf);
        // Each pair is a value and a column for row 0. Column 1 is alignment and column 2 is size.
        Object[][] cells = { { "", 1 }, { "a", 1 }, { "0", 1 }, { "8", 1 }, { "", 2 }, { "x", 2 }, { "0", 2 },
            { "none", 2 } };
        for (Object[] c : cells) {
            setCell(cf, c[0], 0, (Integer) c[1]);
            // Complete is clicked after each bad value. The valid values "8" and "none" only set
            // up the next check.
            if (!"8".equals(c[0]) && !"none".equals(c[0]))
                Gui.click(complete(cf.getContentPane()));
        }
        setCkf(cf, 0, "", "f", "");
        Gui.click(complete(cf.getContentPane()));
        setCkf(cf, 0, "int", "", "int");
        Gui.click(complete(cf.getContentPane()));
        setCkf(cf, 0, "int", "f", "");
        Gui.click(complete(cf.getContentPane()));
        setCkf(cf, 0, "int", "f", "int");
        Gui.click(button(cf.getContentPane(), "New Type"));
        // Two prototypes named f: the duplicate check fires once no field is blank.
        setCkf(cf, 1, "int", "f", "int");
        Gui.click(complete(cf.getContentPane()));
        String blank = "There is a blank column at Ckf Prototype.\nPlease fill in the blanks.\nAt line 1";
        assertEquals(String.join("\n", "Please input a number of Data Type alignment.",
                "Please input a whole number at Data Type alignment.", "Alignment value must be Number more than 0.",
                "Please input a size at Data Type.", "Please input a whole number at Data Type size.",
                "Size value must be Number more than 0.", blank, blank, blank,
                "Found same name f at Ckf Prototype.\nAt line 1."), Gui.said());
        assertFalse(complete(cf.getContentPane()).isSelected());
        assertFalse(cf.getComplete());
        assertEquals("OFF", value(mf.curDB, C + "Complete"));

        // Resets the recorded messages directly.
        Gui.messages.clear();
        setCkf(cf, 1, "int", "g", "int");
        Gui.click(complete(cf.getContentPane()));
        assertEquals("", Gui.said());
        assertTrue(cf.getComplete());
        assertEquals("none", value(mf.curDB, C + "C_data_type{0{size"));
        // With row 0's size at "none", its triple, starting Int7to0, drops out of Data_macro.
        assertFalse(value(mf.curDB, C + "Data_macro").contains("Int7to0"));
        mf.dispose();
    }

    @Test
    public void closeAsksToRegisterCheckedData() {
        MainFrame mf = Gui.start(null, true);
        CdefFrame cf = openCdef(mf);
        // "abc" is not a whole number, so registering on Close is bound to fail.
        setCell(cf, "abc", 0, 2);
        Gui.answer("Cancel");
        Gui.menu(cf, "Close");
        assertTrue(cf.isShowing());
        // closing the question keeps the frame, as Cancel does
        Gui.answer(Gui.CLOSE);
        Gui.menu(cf, "Close");
        assertTrue(cf.isShowing());
        Gui.answer("Yes");
        Gui.menu(cf, "Close");
        // Three questions were asked. The failed Yes reports the size fault and leaves the frame
        // open and EDITABLE.
        assertEquals(SubFrame.REGIST + "\n" + SubFrame.REGIST + "\n" + SubFrame.REGIST
                + "\nPlease input a whole number at Data Type size.", Gui.said());
        assertTrue(cf.isShowing());
        assertEquals(SubFrame.EDITABLE, cf.getStatus());
        Gui.answer("No");
        Gui.menu(cf, "Close");
        assertFalse(cf.isShowing());
        assertEquals(SubFrame.CLOSED, cf.getStatus());
        // No closes without storing, so the size stays at its old "8".
        assertEquals("8", value(mf.curDB, C + "C_data_type{0{size"));

        cf = openCdef(mf);
        setCell(cf, "4", 1, 1);
        Gui.answer("Yes");
        Gui.menu(cf, "Close");
        assertFalse(cf.isShowing());
        assertEquals("4", value(mf.curDB, C + "C_data_type{1{alignment"));
        // Registering on Close stores the edits but does not complete the step.
        assertEquals("OFF", value(mf.curDB, C + "Complete"));
        mf.dispose();
    }

    @Test
    public void opensReadOnlyWhileAnotherStepIsEdited() {
        MainFrame mf = Gui.start(null, true);
        // Opening the ports step first makes the C-definition step read-only.
        EntityFrameTest.openPorts(mf);
        CdefFrame cf = openCdef(mf);
        assertEquals("C Definition:READ ONLY", cf.getTitle());
        assertFalse(complete(cf.getContentPane()).isEnabled());
        assertFalse(table(cf).isEnabled());
        assertFalse(ckf(cf).get(0).isEnabled());
        assertFalse(button(cf.getContentPane(), "New Type").isEnabled());
        Gui.menu(cf, "Close");
        assertEquals("", Gui.said());
        assertFalse(cf.isShowing());

        Gui.answer("No");
        Gui.menu(Gui.window(EntityFrame.class, "Ports"), "Close");
        cf = openCdef(mf);
        assertEquals("C Definition", cf.getTitle());
        assertTrue(complete(cf.getContentPane()).isEnabled());
        assertTrue(table(cf).isEnabled());
        assertTrue(button(cf.getContentPane(), "New Type").isEnabled());
        mf.dispose();
    }

    @Test
    public void completeStateLocksOnReopeningAndUntickingUnlocks() {
        MainFrame mf = Gui.start(null, true);
        final CdefFrame cf0 = openCdef(mf);
        Gui.onEdt(new Runnable() { public void run() {
            // Moves to tab 1 before completing, so that the reopened frame can be checked against
            // it.
            Gui.find(cf0.getContentPane(), JTabbedPane.class, t -> true).setSelectedIndex(1); } });
        Gui.click(complete(cf0.getContentPane()));
        Gui.menu(cf0, "Close");
        CdefFrame cf = openCdef(mf);
        // The window shows the new data type table, not the prototype tab of its last opening.
        final JTable t = table(cf);
        // Samples the screen 5 px inside the right edge of cell (7,2). The pixel shows the table's
        // background only if the data-type table is really painted.
        final Point p = t.getLocationOnScreen();
        final Rectangle cell = t.getCellRect(7, 2, false);
        p.translate(cell.x + cell.width - 5, cell.y + 3);
        // Waits up to 10 s for the paint, then asserts once more so that a timeout fails.
        EntityFrameTest.waitFor(() -> t.getBackground().equals(EntityFrameTest.robot().getPixelColor(p.x, p.y)));
        assertEquals(t.getBackground(), EntityFrameTest.robot().getPixelColor(p.x, p.y));
        assertTrue(complete(cf.getContentPane()).isSelected());
        assertFalse(table(cf).isEnabled());
        assertFalse(ckf(cf).get(0).isEnabled());
        assertFalse(button(cf.getContentPane(), "New Type").isEnabled());

        // Unticking unlocks the widgets, stores OFF and turns the step button black again.
        Gui.click(complete(cf.getContentPane()));
        assertFalse(cf.getComplete());
        assertTrue(table(cf).isEnabled());
        assertTrue(ckf(cf).get(0).isEnabled());
        assertEquals("OFF", value(mf.curDB, C + "Complete"));
        assertEquals(Color.black, button(mf.getContentPane(), "C Definition").getForeground());
        mf.dispose();
    }
}
