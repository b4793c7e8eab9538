package peas3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The estimation steps on a small design (src/test/resources/tiny.pdb) with the engines of
 * the shipped preference, which run the stand-ins in stubs/ and write tiny_* files here.
 */
public class EstimationTest {
    static final String TINY = "src/test/resources/tiny.pdb";

    @Before
    public void setUp() {
        Gui.clear();
        cleanUp();
    }

    @After
    public void tearDown() {
        Gui.closeAll();
        cleanUp();
    }

    /** Deletes the files the steps write for the test design. */
    static void cleanUp() {
        for (File f : new File(".").listFiles())
            if (f.getName().startsWith("tiny_"))
                f.delete();
    }

    /** Presses a step's button; its engine choice is answered with the first queued answer. */
    static void press(MainFrame mf, String step) {
        Gui.click(Gui.button(mf.getContentPane(), step));
    }

    /** Puts another engine action in place of the preference's, as another preference would. */
    static void action(MainFrame mf, String level, String action) {
        Gui.onEdt(() -> {
            mf.curDB.setTopPosition();
            mf.curDB.exchangePart(level + "{engine{0{action", action);
        });
    }

    /** Each row of the frame: title, unit, goal, min, typical, max. */
    private static List<List<String>> rows(Frame f) {
        List<List<String>> rows = new ArrayList<List<String>>();
        for (JTextField t : Gui.all(f, JTextField.class)) {
            List<String> row = new ArrayList<String>();
            for (JTextField c : Gui.all((Container) t.getParent(), JTextField.class))
                row.add(c.getText());
            if (!rows.contains(row))
                rows.add(row);
        }
        return rows;
    }

    /** The rows the result file asks for, with the design's goals. */
    private static List<List<String>> expected(String log) throws Exception {
        Map<String, String[]> res = new HashMap<String, String[]>();
        for (String l : Files.readAllLines(new File(log).toPath()))
            res.put(l.split(" ")[0], l.split(" "));
        List<List<String>> rows = new ArrayList<List<String>>();
        String[][] goals = {{"Area", "50000"}, {"Delay", "10"}, {"Power", "100"}};
        for (String[] g : goals)
            rows.add(Arrays.asList(g[0], res.get(g[0] + "Typ")[2], g[1], res.get(g[0] + "Min")[1],
                    res.get(g[0] + "Typ")[1], res.get(g[0] + "Max")[1]));
        return rows;
    }

    private static void runsAndShows(boolean debug, String step, Class<? extends EstFrame> cls,
                                     String level, String log) throws Exception {
        MainFrame mf = Gui.start(TINY, debug);
        Gui.answer("Execute");
        press(mf, step);
        EstFrame f = Gui.window(cls, "");
        assertEquals(expected(log), rows(f));
        assertEquals("ON", Gui.value(mf.curDB, level + "{Complete"));
        assertEquals("Select Estimation System", Gui.said());
    }

    @Test
    public void archEstimationShowsEachGoalsFiguresAndCompletes() throws Exception {
        runsAndShows(false, "Arch. Estimation", ArchEstFrame.class, "Estimation{ArchLevel",
                "tiny_arch.log");
    }

    @Test
    public void behaviorEstimationShowsEachGoalsFiguresAndCompletes() throws Exception {
        runsAndShows(true, "Behavior Estimation", BhvrEstFrame.class, "Estimation{BehaviorLevel",
                "tiny_bhvr.log");
    }

    @Test
    public void rtlEstimationShowsEachGoalsFiguresAndCompletes() throws Exception {
        runsAndShows(true, "RTL Estimation", RtlEstFrame.class, "Estimation{RTLevel",
                "tiny_rtl.log");
    }

    @Test
    public void failingMissingOrCancelledEngineLeavesTheStepUncomplete() {
        MainFrame mf = Gui.start(TINY, true);
        String level = "Estimation{ArchLevel";

        // The engine reports the error in its result file.
        action(mf, level, "command stubs/estimate arch tiny_none.mid tiny_arch.log");
        Gui.answer("Execute", "OK");
        press(mf, "Arch. Estimation");
        assertEquals("Select Estimation System\n"
                + "Estimation fails.\nPlease check tiny_arch.log or share/peas3.pref.", Gui.said());
        assertEquals("OFF", Gui.value(mf.curDB, level + "{Complete"));

        // The engine program does not exist.
        Gui.clear();
        action(mf, "Estimation{RTLevel", "command stubs/none rtl tiny_rtl.mid tiny_rtl.log");
        Gui.answer("Execute", "OK");
        press(mf, "RTL Estimation");
        assertTrue(Gui.said(), Gui.said().startsWith("Select Estimation System\n"
                + "External program  stubs/none rtl tiny_rtl.mid tiny_rtl.log terminated with code -1."));
        assertEquals("OFF", Gui.value(mf.curDB, "Estimation{RTLevel{Complete"));

        // Cancel in the engine choice runs nothing and writes nothing.
        Gui.clear();
        Gui.answer("Cancel");
        press(mf, "Behavior Estimation");
        assertEquals("Select Estimation System", Gui.said());
        assertFalse(new File("tiny_bhvr.mid").exists());
        assertFalse(new File("tiny_bhvr.log").exists());
        assertEquals("OFF", Gui.value(mf.curDB, "Estimation{BehaviorLevel{Complete"));
    }

    @Test
    public void resultFileNeedsCommentSuccessAndEndsThere() throws Exception {
        MainFrame mf = Gui.start(TINY, true);
        BhvrEstFrame[] fs = new BhvrEstFrame[1];
        Gui.onEdt(() -> fs[0] = new BhvrEstFrame());
        BhvrEstFrame f = fs[0];
        int[] r = new int[3];
        File log = new File("tiny_result.log");
        Gui.onEdt(() -> r[0] = f.browse("tiny_missing.log", mf, mf.curDB));
        Files.write(log.toPath(), "AreaTyp 100 gates\n".getBytes());
        Gui.onEdt(() -> r[1] = f.browse(log.getPath(), mf, mf.curDB));
        Files.write(log.toPath(), "AreaTyp 100 gates\nComment Success\nAreaMax 300 gates\n".getBytes());
        Gui.onEdt(() -> r[2] = f.browse(log.getPath(), mf, mf.curDB));
        assertEquals("[-1, -1, 0]", Arrays.toString(r));
        assertEquals(Arrays.asList("Area", "gates", "50000", "", "100", ""), rows(f).get(0));
    }
}
