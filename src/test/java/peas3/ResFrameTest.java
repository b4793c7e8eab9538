/*
 * Exercises the resource step opened from a main frame: choosing a model in the FHM browser and
 * instantiating it, editing parameters and reading estimates, copying, deleting and searching
 * instances, and registering the result in the design on Complete or Close. Because the step lays
 * out parameters and estimates as rows of text fields, the helpers find widgets by the text they
 * show, and param and estimate depend on the order of components within a row. mf is static and
 * set by open, so the tests and helpers read the design of the latest main frame.
 */
package peas3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The resource step as MainFrame opens it, with the stand-in model server client on the PATH. */
public class ResFrameTest {
    /** A design with the instances rf0 (rf_2r1w) and pc0 (pc_cnt) and storage entries on them. */
    static final String DESIGN = "src/test/resources/res.pdb";

    /**
     * Replaced by each open; later lookups and Gui.step calls use the latest frame.
     */
    static MainFrame mf;

    @Before
    public void setUp() {
        // These static fields outlive a test, so they are reset before each one.
        app.fhmMode = false;
        Gui.clear();
        SubFrame.editStep = null;
    }

    @After
    public void tearDown() {
        Gui.closeAll();
    }

    /** A new main window (debug mode) on the design, with its resource step opened. */
    static ResFrame open(String design) {
        mf = Gui.start(design, true);
        return Gui.step(mf, "Resources", ResFrame.class);
    }

    static FhmFrame browser(ResFrame rf) {
        // The browser is opened from the step's menu and found by its title.
        Gui.menu(rf, "Select New Resource");
        return Gui.window(FhmFrame.class, "FHM Browser");
    }

    /** Chooses a model in the browser's tree as a click would. */
    static void choose(FhmFrame f, String model) {
        // Walks the leaves from the first one and selects the first leaf whose text equals the
        // model; if there is none, it throws AssertionError.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) f.ftree.getModel().getRoot();
        for (DefaultMutableTreeNode n = root.getFirstLeaf(); n != null; n = n.getNextLeaf())
            if (n.toString().equals(model)) {
                TreePath p = new TreePath(n.getPath());
                Gui.act(() -> f.ftree.setSelectionPath(p));
                return;
            }
        throw new AssertionError("no model " + model);
    }

    /** The showing value box of a parameter (it follows the parameter's name field). */
    static JComboBox<?> param(Container c, String name) {
        // The value box is taken as the component right after the name field in the same parent;
        // any other layout breaks the cast.
        JTextField t = Gui.find(c, JTextField.class, f -> f.isShowing() && name.equals(f.getText()));
        Container p = t.getParent();
        for (int i = 0; i < p.getComponentCount(); i++)
            if (p.getComponent(i) == t)
                return (JComboBox<?>) p.getComponent(i + 1);
        throw new AssertionError();
    }

    static void set(JComboBox<?> cb, String value) {
        Gui.act(() -> cb.setSelectedItem(value));
    }

    /** MIN, TYP and MAX of a showing estimate row (Area, Delay or Power). */
    static String[] estimate(Container c, String row) {
        // The row label is a read-only field whose text is the row name, with MAX at offset 2, TYP
        // at 4 and MIN at 6 after it, so the values are read in reverse.
        JTextField t = Gui.find(c, JTextField.class, f -> f.isShowing() && !f.isEditable() && row.equals(f.getText()));
        Container p = t.getParent();
        int i = 0;
        while (p.getComponent(i) != t)
            i++;
        return new String[] { text(p.getComponent(i + 6)), text(p.getComponent(i + 4)), text(p.getComponent(i + 2)) };
    }

    private static String text(Component c) {
        // Trimmed, since the shown values may be padded.
        return ((JTextField) c).getText().trim();
    }

    static ResInfo info(Container c) {
        // Of the ResInfo panels, the one that is showing belongs to the selected instance.
        return Gui.find(c, ResInfo.class, Component::isShowing);
    }

    static JList<?> list(ResFrame rf) {
        // The step's only list lookup: the first JList in the pane holds the instances.
        return Gui.find(rf.getContentPane(), JList.class, l -> true);
    }

    static List<String> instances(ResFrame rf) {
        List<String> out = new ArrayList<String>();
        ListModel<?> m = list(rf).getModel();
        for (int i = 0; i < m.getSize(); i++)
            out.add(m.getElementAt(i).toString());
        return out;
    }

    static void select(ResFrame rf, int row) {
        Gui.act(() -> list(rf).setSelectedIndex(row));
    }

    @Test
    public void instantiateAddsTheModelWithItsPathUseAndParameters() {
        // Starts with no design file, so the instance list is empty.
        ResFrame rf = open(null);
        // a press in the empty list has no row
        JList<?> l = list(rf);
        // A left press at (50, 10) in the empty list must not fail.
        Gui.onEdt(() -> l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                0, 50, 10, 1, false, MouseEvent.BUTTON1)));
        FhmFrame f = browser(rf);
        choose(f, "rf_2r1w");
        set(param(f.getContentPane(), "num"), "16");
        Gui.act(() -> f.usecb.setSelectedItem("Register File"));
        // The instance name is answered in the Instantiate dialog.
        Gui.typeInDialogs("rf0");
        Gui.menu(f, "Instantiate");
        assertEquals(List.of("rf0"), instances(rf));
        assertEquals("16", param(rf.getContentPane(), "num").getSelectedItem());

        // Yes to the close question writes the instance under ResourceDecl{Instance{rf0{class.
        Gui.answer("Yes");
        Gui.menu(rf, "Close");
        assertFalse(rf.isShowing());
        String inst = "ResourceDecl{Instance{rf0{";
        assertEquals("rf_2r1w", Gui.value(mf.curDB, inst + "class{name"));
        assertEquals("/REGISTER/regfile/", Gui.value(mf.curDB, inst + "class{modelpath"));
        assertEquals("Register File", Gui.value(mf.curDB, inst + "class{use"));
        assertEquals("32", Gui.value(mf.curDB, inst + "class{parameter{width"));
        assertEquals("16", Gui.value(mf.curDB, inst + "class{parameter{num"));
    }

    @Test
    public void changingAParameterUpdatesTheSelectedInstance() {
        ResFrame rf = open(DESIGN);
        set(param(rf.getContentPane(), "num"), "8");
        // rf_2r1w with width 32 and num 8, area first: 0.9 * (7*32*8 + 20*32*3) gates
        assertArrayEquals(new String[] { "2840", "3341", "4009" }, estimate(rf.getContentPane(), "Area"));
        // With num 8, the address port is 3 bits wide, since 2^3 = 8 registers.
        assertTrue(info(rf.getContentPane()).getParaSetText(1).contains("addr0 in bit_vector 3"));

        // Row 1 is pc0, and Update refreshes its estimate.
        select(rf, 1);
        Gui.click(Gui.button(rf.getContentPane(), "Update"));
        assertEquals("1.90", estimate(rf.getContentPane(), "Delay")[1]);
    }

    @Test
    public void updateAllKeepsTheEstimatesOfEveryInstance() {
        ResFrame rf = open(DESIGN);
        // Edit > Update (all instances): the selected first one must keep what it got
        Gui.menu(rf, "Update");
        assertEquals("5530", estimate(rf.getContentPane(), "Area")[1]);
        select(rf, 1);
        // The second instance keeps its own area after the update too.
        assertEquals("419", estimate(rf.getContentPane(), "Area")[1]);
    }

    @Test
    public void copyDeleteAndSearchInstances() {
        ResFrame rf = open(DESIGN);
        // Copy asks for the new name and appends the copy.
        Gui.typeInDialogs("rf1");
        Gui.menu(rf, "Copy");
        assertEquals(List.of("rf0", "pc0", "rf1"), instances(rf));
        Gui.clear();

        // The Instance menu opens the search window.
        Gui.menu(rf, "Instance");
        SearchFrame sf = Gui.window(SearchFrame.class, "Resource Search");
        Gui.type(Gui.find(sf.getContentPane(), JTextField.class, t -> true), "rf");
        Gui.menu(sf, "Search");
        // "rf" matches rf0 at row 0, then rf1 at row 2, skipping pc0.
        assertEquals(0, list(rf).getSelectedIndex());
        Gui.menu(sf, "Next");
        assertEquals(2, list(rf).getSelectedIndex());
        // The copy shows the class of rf0.
        assertEquals("rf_2r1w", Gui.find(rf.getContentPane(), JTextField.class,
                t -> t.isShowing() && t.getText().startsWith("rf_")).getText());

        Gui.menu(rf, "Delete");
        assertEquals(List.of("rf0", "pc0"), instances(rf));
        // Deleting the last row selects the row above it, and the search then finds nothing more.
        assertEquals(1, list(rf).getSelectedIndex());
        Gui.menu(sf, "Next");
        assertEquals("Not found!!", Gui.said());
    }

    @Test
    public void completeRegistersTheInstancesAndMarksTheStepDone() {
        ResFrame rf = open(DESIGN);
        select(rf, 1);
        // Deletes pc0 before Complete, so only rf0 is registered.
        Gui.menu(rf, "Delete");
        Gui.click(Gui.find(rf.getContentPane(), JCheckBox.class, c -> "Complete".equals(c.getText())));
        assertTrue(rf.getComplete());
        assertEquals("ON", Gui.value(mf.curDB, "ResourceDecl{Complete"));
        assertArrayEquals(new String[] { "rf0" }, mf.curDB.getStringArray("ResourceDecl{Instance"));
        Gui.menu(rf, "Close");
        // A close after Complete asks and reports nothing.
        assertEquals("", Gui.said());
    }

    @Test
    public void closeRegistersAndDropsTheStorageOfDeletedInstances() throws Exception {
        ResFrame rf = open(DESIGN);
        // Close answered No: pc0 is still declared, so PC keeps its entry
        select(rf, 1);
        Gui.menu(rf, "Delete");
        Gui.answer("No");
        Gui.menu(rf, "Close");
        mf.curDB.setTopPosition();
        // Declined edits leave all three register entries in place.
        assertArrayEquals(new String[] { "0", "1", "2" }, mf.curDB.getStringArray("StorageSpec{Register"));

        Gui.clear();
        rf = Gui.step(mf, "Resources", ResFrame.class);
        select(rf, 1);
        Gui.menu(rf, "Delete");
        // This time Yes registers the deletion.
        Gui.answer("Yes");
        Gui.menu(rf, "Close");
        assertEquals(SubFrame.REGIST, Gui.said());

        File saved = File.createTempFile("res", ".pdb");
        saved.deleteOnExit();
        // The file chooser is answered before the Save As menu asks for it.
        Gui.choose(saved);
        Gui.menu(mf, "Save Design As ...");
        PeasDB d = new PeasDB();
        assertTrue(d.load(saved.getPath(), 2));
        d.setTopPosition();
        assertArrayEquals(new String[] { "rf0" }, d.getStringArray("ResourceDecl{Instance"));
        d.setTopPosition();
        assertArrayEquals(new String[] { "0", "1" }, d.getStringArray("StorageSpec{RegisterFile{After"));
        d.setTopPosition();
        // PC was on pc0 (deleted); SR on sr9 (no such instance, but none deleted) and T (no
        // resource) stay
        assertArrayEquals(new String[] { "1", "2" }, d.getStringArray("StorageSpec{Register"));
    }

    @Test
    public void closeKeepsTheFrameWhenTheQuestionIsClosedAndRegistersABracedComment() {
        ResFrame rf = open(DESIGN);
        ResInfo ri = info(rf.getContentPane());
        // A comment with unbalanced braces is stored and read back verbatim.
        Gui.onEdt(() -> ri.setParaSetText(2, "fast}port {x}"));
        // Closing the question keeps the frame, and Yes afterwards closes it and writes the edit.
        Gui.answer(Gui.CLOSE);
        Gui.menu(rf, "Close");
        assertTrue(rf.isShowing());
        Gui.answer("Yes");
        Gui.menu(rf, "Close");
        assertFalse(rf.isShowing());
        assertEquals("fast}port {x}", Gui.value(mf.curDB, "ResourceDecl{Instance{rf0{Comment"));
        // Instances not edited keep their class.
        assertEquals("pc_cnt", Gui.value(mf.curDB, "ResourceDecl{Instance{pc0{class{name"));
    }

    /** A parameter change with no row selected has no instance to update. */
    @Test
    public void aParameterChangeWithNoRowSelectedUpdatesNothing() {
        ResFrame rf = open(DESIGN);
        // With no row selected, the parameter change leaves the TYP area empty.
        Gui.act(() -> list(rf).clearSelection());
        JComboBox<?> num = param(rf.getContentPane(), "num");
        Gui.onEdt(() -> num.setSelectedItem("8"));
        assertEquals("", estimate(rf.getContentPane(), "Area")[1]);
    }

    /** A class the server refuses ends the creation and leaves the step usable. */
    @Test
    public void aRefusedClassEndsTheCreation() {
        ResFrame rf = open(DESIGN);
        Gui.typeInDialogs("x1");
        // Creating an instance of an unknown model must report it, leave edit mode off, show no
        // message dialog and keep the list as it was.
        Gui.act(() -> rf.createInst("no_such_model", new String[0], null, "/X/", "Other"));
        assertTrue(Gui.said(), Gui.said().contains("Model no_such_model is not registered"));
        assertFalse(rf.newInstEditMode);
        for (Window w : Window.getWindows())
            assertFalse(w instanceof MessageDialog && w.isShowing());
        assertEquals(List.of("rf0", "pc0"), instances(rf));
    }

    /** An instance named in its own name field, with spaces around, is listed and shown by the name. */
    @Test
    public void aNewInstanceNameIsTrimmed() {
        ResFrame rf = open(DESIGN);
        ResInfo ri = info(rf.getContentPane());
        // Creating with a ResInfo shows an empty editable name field for the new instance.
        Gui.act(() -> rf.createInst("dff_reg", new String[0], ri));
        JTextField name = Gui.find(rf.getContentPane(), JTextField.class,
                t -> t.isShowing() && t.isEditable() && t.getText().isEmpty());
        Gui.type(name, " r1 ");
        Gui.click(Gui.button(rf.getContentPane(), "Regist"));
        // The name typed with spaces, " r1 ", is listed as r1.
        assertEquals(List.of("rf0", "pc0", "r1"), instances(rf));
        // Moving away and back to the new row must show its class dff_reg again.
        select(rf, 0);
        select(rf, 2);
        Gui.find(rf.getContentPane(), JTextField.class, t -> t.isShowing() && t.getText().equals("dff_reg"));
    }

    @Test
    public void refusesAMissingModelAndEmptyOrDuplicateNames() {
        ResFrame rf = open(DESIGN);
        FhmFrame f = browser(rf);
        // With no model chosen, both Instantiate and Estimate report "No Model chosen".
        Gui.menu(f, "Instantiate");
        Gui.menu(f, "Estimate");
        assertEquals("No Model chosen\nNo Model chosen", Gui.said());

        Gui.clear();
        choose(f, "dff_reg");
        // "RF0" is refused as a duplicate of rf0, and a blank name as empty; the fifth answer,
        // Cancel, ends the dialogs.
        Gui.typeInDialogs("RF0");
        Gui.typeInDialogs(" ");
        Gui.answer("OK", "OK", "OK", "OK", "Cancel");
        Gui.menu(f, "Instantiate");
        assertEquals(List.of("rf0", "pc0"), instances(rf));
        assertTrue(Gui.said(), Gui.said().contains("Please input a different Instance name."));
        assertTrue(Gui.said(), Gui.said().contains("Please Input a Instance name."));
        // the refused creation leaves the step usable
        Gui.typeInDialogs("r1");
        Gui.menu(f, "Instantiate");
        assertEquals(List.of("rf0", "pc0", "r1"), instances(rf));
    }
}
