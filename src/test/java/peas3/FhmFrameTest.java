package peas3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static peas3.ResFrameTest.browser;
import static peas3.ResFrameTest.choose;
import static peas3.ResFrameTest.estimate;
import static peas3.ResFrameTest.info;
import static peas3.ResFrameTest.open;
import static peas3.ResFrameTest.param;
import static peas3.ResFrameTest.set;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The model browser of the resource step, answered by the stand-in stubs/fhm_client. */
public class FhmFrameTest {
    /**
     * Used only to run ResFrameTest's setUp before each test here.
     */
    private final ResFrameTest steps = new ResFrameTest();

    @Before
    public void setUp() {
        steps.setUp();
    }

    @After
    public void tearDown() {
        Gui.closeAll();
        // app.fhmMode is static, so the flag set by connectionControlWindowWithTheTraceFlag must
        // not carry into later tests.
        app.fhmMode = false;
    }

    static List<String> items(JComboBox<?> cb) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < cb.getItemCount(); i++)
            out.add((String) cb.getItemAt(i));
        return out;
    }

    static List<String> leaves(TreeNode root) {
        List<String> out = new ArrayList<String>();
        // Walks the leaves in tree order and names each as grandparent/parent/leaf, e.g.
        // REGISTER/regfile/rf_2r1w; a leaf less than two levels deep would throw.
        for (DefaultMutableTreeNode n = ((DefaultMutableTreeNode) root).getFirstLeaf(); n != null; n = n.getNextLeaf())
            out.add(n.getParent().getParent() + "/" + n.getParent() + "/" + n);
        return out;
    }

    @Test
    public void browserListsTheCatalogueAsATree() {
        FhmFrame f = browser(open(null));
        // The order is the catalogue's order, not sorted.
        assertEquals(List.of("REGISTER/register/dff_reg", "REGISTER/regfile/rf_2r1w", "REGISTER/counter/pc_cnt",
                             "ALU/alu/alu_basic", "MEMORY/sram/sram_1p"),
                     leaves((TreeNode) f.ftree.getModel().getRoot()));
        choose(f, "rf_2r1w");
        assertEquals("rf_2r1w", f.ftree.getSelectedName());
        // The path has a leading and a trailing slash and excludes the model name.
        assertEquals("/REGISTER/regfile/", f.ftree.getSelectedPath());
        // Browsing and choosing show no message.
        assertEquals("", Gui.said());
    }

    @Test
    public void choosingAModelShowsItsParametersFunctionsAndPorts() {
        FhmFrame f = browser(open(null));
        choose(f, "alu_basic");
        // Choices keep the order in which they are listed, not numeric order.
        assertEquals(List.of("32", "16", "8", "64"), items(param(f.getContentPane(), "width")));
        assertEquals(List.of("8", "16"), items(param(f.getContentPane(), "ops")));
        // Info set 0 holds the functions and set 1 the ports.
        assertTrue(info(f.getContentPane()).getParaSetText(0).startsWith("add : y = a + b\nsub : y = a - b\n"));
        assertTrue(info(f.getContentPane()).getParaSetText(1).contains("op in bit_vector 3\ny out bit_vector 32\n"));
    }

    @Test
    public void estimateComputesAreaDelayAndPowerFromTheChosenParameters() {
        FhmFrame f = browser(open(null));
        choose(f, "rf_2r1w");
        set(param(f.getContentPane(), "width"), "16");
        set(param(f.getContentPane(), "num"), "8");
        Gui.menu(f, "Estimate");
        // area first: 0.9 * (7*16*8 + 20*16*3) gates; delay 0.6 + 0.25*3 ns; power 0.004*16*8 mW
        assertArrayEquals(new String[] { "1420", "1670", "2004" }, estimate(f.getContentPane(), "Area"));
        assertArrayEquals(new String[] { "1.15", "1.35", "1.62" }, estimate(f.getContentPane(), "Delay"));
        assertArrayEquals(new String[] { "0.44", "0.51", "0.61" }, estimate(f.getContentPane(), "Power"));
        // The port width follows the chosen width of 16.
        assertTrue(info(f.getContentPane()).getParaSetText(1).contains("din in bit_vector 16\n"));
    }

    @Test
    public void estimateAfterAFailedParameterQuerySendsNoParametersOfTheModelBefore() {
        FhmFrame f = browser(open(null));
        choose(f, "rf_2r1w");
        // the tree lists a model that the server then does not know
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) f.ftree.getModel().getRoot();
        // Adds rf_9 as the first child of the first leaf's parent, through the model so the tree
        // shows it.
        Gui.onEdt(() -> ((DefaultTreeModel) f.ftree.getModel()).insertNodeInto(new DefaultMutableTreeNode("rf_9"),
                (DefaultMutableTreeNode) root.getFirstLeaf().getParent(), 0));
        choose(f, "rf_9");
        Gui.menu(f, "Estimate");
        String error = "FHM Server Error\n\nModel rf_9 is not registered";
        // Exactly two copies of the server error are shown and no other message.
        assertEquals(error + "\n" + error, Gui.said());
    }

    @Test
    public void aClientThatWritesNoAnswerIsNotAnsweredByAnEarlierOne() {
        FhmFrame f = browser(open(null));
        // Non-null starting values, so the null checks prove each call returned null.
        String[] r = { "", "" };
        Gui.act(() -> r[0] = f.debugSendQuery("parameter(rf_9,synthesis)"));
        // the stand-in client stops on this query before it writes any answer
        Gui.act(() -> r[1] = f.debugSendQuery("shape(area)"));
        assertNull(r[0]);
        assertNull(r[1]);
        // The second query reports the bare error only, not the text left over from the first.
        assertEquals("FHM Server Error\n\nModel rf_9 is not registered\nFHM Server Error", Gui.said());
    }

    @Test
    public void theServersErrorIsShownAndStopsTheAction() throws Exception {
        FhmFrame f = browser(open(null));
        // Starts non-null, so the null check proves that paramQuery returned null.
        PeasDB[] r = { new PeasDB() };
        Gui.act(() -> r[0] = f.paramQuery("rf_9", "synthesis"));
        assertNull(r[0]);
        assertEquals("FHM Server Error\n\nModel rf_9 is not registered", Gui.said());

        // a design whose instance names an unknown model: the step does not open
        Gui.closeAll();
        Gui.clear();
        File d = File.createTempFile("unknown", ".pdb");
        d.deleteOnExit();
        // A temporary copy of the test design in which the instance names the unknown model.
        Files.writeString(d.toPath(), Files.readString(new File(ResFrameTest.DESIGN).toPath()).replace("rf_2r1w", "rf_9"));
        MainFrame mf = Gui.start(d.getPath(), true);
        Gui.click(Gui.button(mf.getContentPane(), "Resources"));
        assertEquals("FHM Server Error\n\nModel rf_9 is not registered", Gui.said());
        // No resource window may be left showing.
        for (Window w : Window.getWindows())
            assertFalse(w instanceof ResFrame && w.isShowing());
    }

    @Test
    public void connectionControlWindowWithTheTraceFlag() {
        // Set before the step opens, so that the connection control window appears.
        app.fhmMode = true;
        ResFrame rf = open(ResFrameTest.DESIGN);
        JFrame cc = Gui.window(JFrame.class, "Connect control");
        JButton update = Gui.button(rf.getContentPane(), "Update");
        Gui.menu(cc, "disable");
        Gui.click(update);
        // With the connection disabled, Update reports the host, port and work name it could not
        // reach, and the typical area stays empty.
        assertEquals("Can't connect to FHM Server(host:localhost Port:5000 Workname:work)", Gui.said());
        assertEquals("", estimate(rf.getContentPane(), "Area")[1]);
        Gui.menu(cc, "enable");
        Gui.click(update);
        // Re-enabled, the same Update fills in the typical area.
        assertEquals("5530", estimate(rf.getContentPane(), "Area")[1]);
    }
}
