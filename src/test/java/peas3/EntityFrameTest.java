/*
 * Drives the ports step, opened from MainFrame, and checks the values it registers under the
 * EntityDecl section. It also provides helpers that CdefFrameTest uses: complete, saveAs, waitFor,
 * robot and openPorts. A row is found as the parent panel of a Valid box, and its fields are found
 * by their index inside that panel. The tests cover Complete locking and unlocking, adding rows,
 * the port limit, checks on a row's Valid box, the Edit menu's row moves, search and replace, the
 * Close question, read-only opening and the full fault report. Stored data is set up or read
 * through key paths such as "EntityDecl{Entity{3{name".
 */
package peas3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The port step as MainFrame opens it (section EntityDecl). */
public class EntityFrameTest {
    @Before
    public void setUp() {
        Gui.clear();
    }

    @After
    public void tearDown() {
        Gui.closeAll();
    }

    static EntityFrame openPorts(MainFrame mf) {
        return Gui.step(mf, "Ports", EntityFrame.class);
    }

    /** The Complete box is the frame's first check box; each row's Valid box follows. */
    static JCheckBox complete(Container f) {
        return Gui.all(f, JCheckBox.class).get(0);
    }

    static JTextField entityName(EntityFrame ef) {
        // The entity name is the frame's first text field.
        return Gui.all(ef.getContentPane(), JTextField.class).get(0);
    }

    static List<Container> rows(EntityFrame ef) {
        List<Container> rs = new ArrayList<Container>();
        // Index 0 is the Complete box, so each later box's parent is one row panel, in screen
        // order.
        List<JCheckBox> bs = Gui.all(ef.getContentPane(), JCheckBox.class);
        for (JCheckBox b : bs.subList(1, bs.size()))
            rs.add(b.getParent());
        return rs;
    }

    static JCheckBox valid(Container row) {
        return Gui.all(row, JCheckBox.class).get(0);
    }

    /** 0: port name, 1: signal type, 2: the attribute combo's editor. */
    static JTextField field(Container row, int i) {
        return Gui.all(row, JTextField.class).get(i);
    }

    static List<String> names(EntityFrame ef) {
        List<String> out = new ArrayList<String>();
        for (Container r : rows(ef))
            out.add(field(r, 0).getText());
        return out;
    }

    /**
     * The third text field is the editor of the attribute combo, so its parent is the combo
     * itself.
     */
    static void fill(Container row, String name, String signal, final String attr) {
        Gui.type(field(row, 0), name);
        Gui.type(field(row, 1), signal);
        final JComboBox<?> cb = (JComboBox<?>) field(row, 2).getParent();
        Gui.onEdt(new Runnable() { public void run() { cb.setSelectedItem(attr); } });
    }

    static Container last(EntityFrame ef) {
        List<Container> rs = rows(ef);
        return rs.get(rs.size() - 1);
    }

    /** A mouse click on a row panel: button 1 makes it current, button 2 toggles its mark. */
    @SuppressWarnings("deprecation")
    static void clickRow(final Container row, final int button) {
        // Uses the deprecated button masks, which the SuppressWarnings covers.
        final int mask = button == 2 ? InputEvent.BUTTON2_MASK : InputEvent.BUTTON1_MASK;
        Gui.onEdt(new Runnable() {
            public void run() {
                row.dispatchEvent(new MouseEvent(row, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                        mask, 3, 3, 1, false, button));
            }
        });
    }

    static void waitFor(BooleanSupplier cond) {
        // Polls every 50 ms for up to 10 s and returns quietly on timeout, so callers assert the
        // condition again. The empty task then runs once on the event thread before waitFor
        // returns.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end)
            Gui.pause(50);
        Gui.onEdt(new Runnable() { public void run() {} });
    }

    /** File > Save Design As to a new file, read back. */
    static PeasDB saveAs(MainFrame mf) throws Exception {
        // The temporary file is deleted straight away, so Save As gets a fresh, unused name.
        File f = File.createTempFile("design", ".pdb");
        f.delete();
        Gui.choose(f);
        Gui.menu(mf, "Save Design As ...");
        // If the file is missing, the recorded messages become the failure text.
        assertTrue(Gui.said(), f.isFile());
        PeasDB db = new PeasDB();
        assertTrue(db.load(f.getPath(), 2));
        f.delete();
        return db;
    }

    static Robot robot() {
        try {
            return new Robot();
        } catch (Exception e) {
            // The Robot constructor fails where screen access is not possible, for example in a
            // headless environment. The failure becomes a test error.
            throw new AssertionError(e);
        }
    }

    /** Whether the field's inside shows nothing but its background on the screen. */
    static boolean blankOnScreen(JTextField f) {
        Point p = f.getLocationOnScreen();
        Insets in = f.getInsets();
        // Captures only the area inside the border insets. Any pixel that differs from the
        // background RGB counts as drawn content.
        BufferedImage img = robot().createScreenCapture(new Rectangle(p.x + in.left, p.y + in.top,
                f.getWidth() - in.left - in.right, f.getHeight() - in.top - in.bottom));
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++)
                if (img.getRGB(x, y) != f.getBackground().getRGB())
                    return false;
        return true;
    }

    @Test
    public void completePortsRegistersThemAndSavesToTheDesign() throws Exception {
        MainFrame mf = Gui.start(null, false);
        EntityFrame ef = openPorts(mf);
        Gui.type(entityName(ef), "cpu");
        // The blank last row follows the two default rows, so it is stored as entry 3.
        fill(last(ef), "data_in", "bit32", "data");
        Gui.click(valid(last(ef)));
        Gui.click(complete(ef.getContentPane()));
        assertEquals("", Gui.said());
        assertTrue(ef.getComplete());
        assertFalse(field(last(ef), 1).isEnabled());
        assertEquals(Color.blue, Gui.button(mf.getContentPane(), "Ports").getForeground());
        Gui.menu(ef, "Close");
        assertEquals("", Gui.said());
        assertFalse(ef.isShowing());

        PeasDB db = saveAs(mf);
        assertEquals("ON", Gui.value(db, "EntityDecl{Complete"));
        assertEquals("cpu", Gui.value(db, "EntityDecl{ComponentName"));
        // The two default rows and the new port make three entries.
        assertEquals(3, db.getStringArray("EntityDecl{Entity").length);
        assertEquals("true", Gui.value(db, "EntityDecl{Entity{3{valid"));
        assertEquals("data_in", Gui.value(db, "EntityDecl{Entity{3{name"));
        // "in" is the row's default direction.
        assertEquals("in", Gui.value(db, "EntityDecl{Entity{3{type"));
        assertEquals("bit32", Gui.value(db, "EntityDecl{Entity{3{entity"));
        assertEquals("data", Gui.value(db, "EntityDecl{Entity{3{attribute"));
        mf.dispose();
    }

    /**
     * The rows follow the Complete state on every opening (they are made anew each time), and
     * unticking Complete unlocks them and withdraws the step.
     */
    @Test
    public void completeStateLocksRowsOnReopeningAndUntickingUnlocksThem() {
        MainFrame mf = Gui.start(null, false);
        EntityFrame ef = openPorts(mf);
        Gui.type(entityName(ef), "cpu");
        Gui.click(complete(ef.getContentPane()));
        Gui.menu(ef, "Close");
        ef = openPorts(mf);
        assertTrue(complete(ef.getContentPane()).isSelected());
        // The rows are rebuilt on each opening, so the last row is locked as well.
        assertFalse(field(last(ef), 0).isEnabled());
        assertFalse(valid(last(ef)).isEnabled());
        assertFalse(Gui.button(ef.getContentPane(), "New Port").isEnabled());

        Gui.click(complete(ef.getContentPane()));
        assertFalse(ef.getComplete());
        assertTrue(field(last(ef), 0).isEnabled());
        assertTrue(valid(last(ef)).isEnabled());
        assertTrue(Gui.button(ef.getContentPane(), "New Port").isEnabled());
        assertEquals("OFF", Gui.value(mf.curDB, "EntityDecl{Complete"));
        assertEquals(Color.black, Gui.button(mf.getContentPane(), "Ports").getForeground());
        // Withdrawing Ports disables the next step, Instructions.
        assertFalse(Gui.button(mf.getContentPane(), "Instructions").isEnabled());
        mf.dispose();
    }

    @Test
    public void newPortAndEnterAddARowAfterANamedLastRow() {
        MainFrame mf = Gui.start(null, false);
        final EntityFrame ef = openPorts(mf);
        assertEquals(3, rows(ef).size());
        Gui.click(Gui.button(ef.getContentPane(), "New Port"));
        assertEquals("There is already last empty line.", Gui.said());
        assertEquals(3, rows(ef).size());

        // Sets the blank row's direction to "out". The row that New Port appends copies it.
        Gui.onEdt(new Runnable() { public void run() {
            ((JComboBox<?>) Gui.all(last(ef), JComboBox.class).get(0)).setSelectedItem("out"); } });
        Gui.type(field(last(ef), 0), "p1");
        Gui.click(Gui.button(ef.getContentPane(), "New Port"));
        assertEquals(4, rows(ef).size());
        assertEquals("out", Gui.all(last(ef), JComboBox.class).get(0).getSelectedItem());

        final JTextField name = field(last(ef), 0);
        Gui.type(name, "p2");
        // Enter in the last row's name field appends a row, as New Port does.
        Gui.act(new Runnable() { public void run() {
            name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_ENTER, '\n')); } });
        assertEquals(5, rows(ef).size());
        assertEquals("", field(last(ef), 0).getText());
        // Only the message from the refused New Port is listed, so Enter added none.
        assertEquals("There is already last empty line.", Gui.said());
        mf.dispose();
    }

    @Test
    public void portCountIsLimitedTo50() {
        MainFrame mf = Gui.start(null, false);
        StringBuilder sb = new StringBuilder();
        // Writes 51 ports p1 to p51 straight into the design before the step opens.
        for (int i = 1; i <= 51; i++)
            sb.append(i).append("{valid{false}name{p").append(i).append("}type{in}entity{bit}attribute{a}}");
        mf.curDB.setTopPosition();
        mf.curDB.exchangePart("EntityDecl{Entity", sb.toString());
        mf.curDB.setTopPosition();
        EntityFrame ef = openPorts(mf);
        // Opening keeps the first 50 and reports the limit.
        assertEquals("Maximum count of Port is 50.", Gui.said());
        assertEquals(50, rows(ef).size());
        assertEquals("p50", field(last(ef), 0).getText());

        Gui.messages.clear();
        Gui.click(Gui.button(ef.getContentPane(), "New Port"));
        // Both New Port and Insert are refused at 50 rows.
        clickRow(rows(ef).get(0), 1);
        Gui.menu(ef, "Insert");
        assertEquals("Maximum count of Port is 50.\nMaximum count of Port is 50.", Gui.said());
        assertEquals(50, rows(ef).size());
        mf.dispose();
    }

    @Test
    public void validBoxChecksTheRowBeforeLockingIt() {
        MainFrame mf = Gui.start(null, false);
        EntityFrame ef = openPorts(mf);
        Container row = last(ef);
        fill(row, "", "bit", "a");
        Gui.click(valid(row));
        fill(row, "1p", "bit", "a");
        Gui.click(valid(row));
        fill(row, "Clock", "bit", "a");
        Gui.click(valid(row));
        assertEquals("Please input a Port Name.\nIllegal Port Name.\nFirst character is digit.\n"
                + "Found same name 'Clock' at line 1.\nPlease input a different Port Name.", Gui.said());
        assertFalse(valid(row).isSelected());
        assertTrue(field(row, 0).isEditable());
        assertTrue(valid(rows(ef).get(0)).isSelected());

        Gui.messages.clear();
        fill(row, "p1", "", "");
        // With Signal Type and Attribute empty, CANCEL leaves the row unchecked. OK ticks it and
        // fills the attribute with "unspecified".
        Gui.answer("CANCEL");
        Gui.click(valid(row));
        assertFalse(valid(row).isSelected());
        assertEquals("", field(row, 2).getText());
        Gui.answer("OK");
        Gui.click(valid(row));
        assertTrue(Gui.said(), Gui.said().endsWith("\"Signal Type\" field has No Entry.  Please fill in."));
        assertTrue(valid(row).isSelected());
        assertEquals("unspecified", field(row, 2).getText());
        // A valid row's name is locked.
        assertFalse(field(row, 0).isEditable());

        // With the focus on the box, the dialog takes it from the still pressed box, which must
        // stay ticked all the same.
        Gui.click(Gui.button(ef.getContentPane(), "New Port"));
        final Container row2 = last(ef);
        fill(row2, "p2", "bit", "");
        Gui.onEdt(new Runnable() { public void run() { valid(row2).requestFocus(); } });
        // Waits until the box owns the focus.
        waitFor(() -> valid(row2).isFocusOwner());
        assertTrue(valid(row2).isFocusOwner());
        Gui.messages.clear();
        Gui.click(valid(row2));
        assertTrue(Gui.said(), Gui.said().startsWith("\"Attribute\" field has No Entry."));
        assertTrue(valid(row2).isSelected());
        mf.dispose();
    }

    @Test
    public void editMenuMovesInsertsMarksAndDeletesRows() {
        MainFrame mf = Gui.start(null, false);
        EntityFrame ef = openPorts(mf);
        Gui.type(field(last(ef), 0), "a");
        Gui.click(Gui.button(ef.getContentPane(), "New Port"));
        Gui.type(field(last(ef), 0), "b");
        // rs holds the row panels clock, reset, a, b. The panels themselves move, so rs keeps
        // pointing at the same rows afterwards.
        List<Container> rs = rows(ef);

        // Button 1 makes row 2 current and Mark marks it.
        clickRow(rs.get(2), 1);
        Gui.menu(ef, "Mark");
        // a middle click in a row's name field marks its row
        clickRow(field(rs.get(3), 0), 2);
        assertEquals(Color.blue, rs.get(2).getBackground());
        assertEquals(Color.blue, rs.get(3).getBackground());
        Gui.menu(ef, "Mark Clear");
        // Clearing the marks restores SubFrame.COLOR.
        assertEquals(SubFrame.COLOR, rs.get(2).getBackground());
        assertEquals(SubFrame.COLOR, rs.get(3).getBackground());

        clickRow(rs.get(2), 2);
        clickRow(rs.get(3), 2);
        clickRow(rs.get(0), 1);
        // The marked rows a and b move in front of the current row, clock.
        Gui.menu(ef, "Move");
        assertEquals(List.of("a", "b", "clock", "reset"), names(ef));
        clickRow(rs.get(1), 1);
        // Insert puts a blank row in front of the current row, the reset panel, which now sits at
        // position 3.
        Gui.menu(ef, "Insert");
        assertEquals(List.of("a", "b", "clock", "", "reset"), names(ef));
        // Delete removes the rows that are still marked, a and b.
        Gui.menu(ef, "Delete");
        assertEquals(List.of("clock", "", "reset"), names(ef));
        assertEquals("", Gui.said());

        Gui.answer("Yes");
        Gui.menu(ef, "Close");
        // Entries are numbered from 1, so the blank row is entry 2 and reset is entry 3.
        assertEquals("", Gui.value(mf.curDB, "EntityDecl{Entity{2{name"));
        assertEquals("reset", Gui.value(mf.curDB, "EntityDecl{Entity{3{name"));
        mf.dispose();
    }

    @Test
    public void searchFindsAndReplaceRewritesTheHit() {
        MainFrame mf = Gui.start(null, false);
        EntityFrame ef = openPorts(mf);
        fill(last(ef), "data_in", "data_t", "");
        Container row = last(ef);

        Gui.menu(ef, "Search");
        SearchFrame sf = Gui.window(SearchFrame.class, "Entity Search");
        Gui.menu(ef, "Replace");
        // Replace is refused while the Search window is open.
        assertEquals("Now Search Window is opened.", Gui.said());
        Gui.type(Gui.find(sf.getContentPane(), JTextField.class, t -> true), "data");
        Gui.click(Gui.button(sf.getContentPane(), "Search"));
        // The first hit is "data" at the start of the name field, with its selection shown.
        assertEquals("data", field(row, 0).getSelectedText());
        assertEquals(0, field(row, 0).getSelectionStart());
        assertTrue(field(row, 0).getCaret().isSelectionVisible());
        Gui.click(Gui.button(sf.getContentPane(), "Next"));
        // Next moves on to the signal-type field, "data_t".
        assertEquals("data", field(row, 1).getSelectedText());
        Gui.click(Gui.button(sf.getContentPane(), "Next"));
        assertEquals("Now Search Window is opened.\nNot found!!", Gui.said());
        Gui.click(Gui.button(sf.getContentPane(), "Close"));
        assertFalse(sf.isShowing());

        Gui.messages.clear();
        Gui.menu(ef, "Replace");
        ReplaceFrame rf = Gui.window(ReplaceFrame.class, "Entity Replace");
        List<JTextField> pats = Gui.all(rf.getContentPane(), JTextField.class);
        Gui.type(pats.get(0), "_in");
        Gui.type(pats.get(1), "_out");
        Gui.click(Gui.button(rf.getContentPane(), "Search"));
        Gui.click(Gui.button(rf.getContentPane(), "Replace"));
        assertEquals("data_out", field(row, 0).getText());
        // A search that finds nothing leaves nothing to replace: the last hit stays as it is.
        Gui.type(pats.get(0), "zzz");
        Gui.type(pats.get(1), "X");
        Gui.click(Gui.button(rf.getContentPane(), "Search"));
        Gui.click(Gui.button(rf.getContentPane(), "Replace"));
        // The miss is reported in lower case, and Replace then changes nothing.
        assertEquals("not found!!", Gui.said());
        assertEquals("data_out", field(row, 0).getText());
        Gui.menu(ef, "Search");
        assertEquals("not found!!\nNow Replace Window is opened.", Gui.said());
        mf.dispose();
    }

    @Test
    public void closeAsksToRegisterAnUncompleteStep() {
        MainFrame mf = Gui.start(null, false);
        EntityFrame ef = openPorts(mf);
        Gui.type(field(last(ef), 0), "p1");
        Gui.answer("Cancel");
        Gui.menu(ef, "Close");
        // An edited step that is not complete asks whether to register before closing.
        assertEquals(SubFrame.REGIST, Gui.said());
        assertTrue(ef.isShowing());
        // closing the question keeps the frame, as Cancel does
        Gui.answer(Gui.CLOSE);
        Gui.menu(ef, "Close");
        assertTrue(ef.isShowing());
        Gui.answer("No");
        Gui.menu(ef, "Close");
        assertFalse(ef.isShowing());
        assertEquals(SubFrame.CLOSED, ef.getStatus());
        // No drops the edit, so entry 3 is never stored.
        assertNull(Gui.value(mf.curDB, "EntityDecl{Entity{3{name"));

        ef = openPorts(mf);
        // The window shows the new blank row, not the dropped text.
        final JTextField blank = field(last(ef), 0);
        waitFor(() -> blankOnScreen(blank));
        assertTrue(blankOnScreen(blank));
        Gui.type(field(last(ef), 0), "p1");
        Gui.answer("Yes");
        Gui.menu(ef, "Close");
        assertFalse(ef.isShowing());
        // Yes stores the row but keeps Complete OFF.
        assertEquals("p1", Gui.value(mf.curDB, "EntityDecl{Entity{3{name"));
        assertEquals("OFF", Gui.value(mf.curDB, "EntityDecl{Complete"));
        mf.dispose();
    }

    @Test
    public void opensReadOnlyWhileAnotherStepIsEdited() {
        MainFrame mf = Gui.start(null, true);
        // Clicking the C Definition button makes that step the one being edited.
        Gui.click(Gui.button(mf.getContentPane(), "C Definition"));
        EntityFrame ef = openPorts(mf);
        assertEquals("Ports:READ ONLY", ef.getTitle());
        assertFalse(complete(ef.getContentPane()).isEnabled());
        assertFalse(field(last(ef), 0).isEnabled());
        assertFalse(Gui.button(ef.getContentPane(), "New Port").isEnabled());
        Gui.menu(ef, "Close");
        assertEquals("", Gui.said());

        Gui.answer("No");
        Gui.menu(Gui.window(CdefFrame.class, "C Definition"), "Close");
        ef = openPorts(mf);
        assertEquals("Ports", ef.getTitle());
        assertTrue(complete(ef.getContentPane()).isEnabled());
        assertTrue(field(last(ef), 0).isEnabled());
        assertTrue(entityName(ef).isEnabled());
        assertTrue(Gui.button(ef.getContentPane(), "New Port").isEnabled());
        mf.dispose();
    }

    /** completeCheck lists up to 11 faults of the valid rows, then "... and more". */
    @Test
    public void completeCheckReportsEveryFaultOfTheValidRows() {
        MainFrame mf = Gui.start(null, false);
        // Row 1 is valid but its signal type and attribute both start with a digit. Row 2 is not
        // valid, so it is skipped. Rows 3 to 12 are valid but have no signal type.
        StringBuilder sb = new StringBuilder("1{valid{true}name{a}type{in}entity{1bit}attribute{2at}}"
                + "2{valid{false}name{}type{in}entity{}attribute{}}");
        for (int i = 3; i <= 12; i++)
            sb.append(i).append("{valid{true}name{p").append(i).append("}type{in}entity{}attribute{x}}");
        mf.curDB.setTopPosition();
        mf.curDB.exchangePart("EntityDecl{Entity", sb.toString());
        mf.curDB.setTopPosition();
        EntityFrame ef = openPorts(mf);
        Gui.messages.clear();
        Gui.click(complete(ef.getContentPane()));
        StringBuilder want = new StringBuilder("Please input an Entity Name.\n"
                + "Illegal signal type of port a.\nFirst character is digit.\n"
                + "Illegal attribute of port a.\nFirst character is digit.");
        // The count is 1 entity-name fault, plus 2 faults for row a, plus 8 for p3 to p10, which
        // makes 11. The faults of p11 and p12 are folded into "... and more".
        for (int i = 3; i <= 10; i++)
            want.append("\nPlease input Signal Type of port p").append(i).append(".");
        assertEquals(want + "\n  ... and more", Gui.said());
        assertFalse(complete(ef.getContentPane()).isSelected());
        assertFalse(ef.getComplete());
        assertEquals("OFF", Gui.value(mf.curDB, "EntityDecl{Complete"));
        mf.dispose();
    }
}
