package peas3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The estimation steps on a small design (src/test/resources/tiny.pdb) with the engines of
 * the shipped preference, which run the stand-ins in stubs/ and write tiny_* files here.
 */
public class EstimationTest {
    /**
     * Relative to the working directory, so the tests must run from the project root, as cleanUp
     * and the tiny_* files also assume.
     */
    static final String TINY = "src/test/resources/tiny.pdb";

    @Before
    public void setUp() {
        Gui.clear();
        // Also deletes before each test, so a file left by an aborted run cannot make a browse
        // result or an exists() check pass wrongly.
        cleanUp();
    }

    @After
    public void tearDown() {
        Gui.closeAll();
        cleanUp();
    }

    /** Deletes the files the steps write for the test design. */
    static void cleanUp() {
        // Looks only in the working directory and ignores whether each delete succeeds.
        for (File f : new File(".").listFiles())
            if (f.getName().startsWith("tiny_"))
                f.delete();
    }

    /** Presses a step's button; its engine choice is answered with the first queued answer. */
    static void press(MainFrame mf, String step) {
        // The button is found by its label in the main window's content pane.
        Gui.click(Gui.button(mf.getContentPane(), step));
    }

    /** Puts another engine action in place of the preference's, as another preference would. */
    static void action(MainFrame mf, String level, String action) {
        // Runs on the event thread; setTopPosition comes first so that exchangePart resolves the
        // brace path from the top of the database, e.g. "Estimation{ArchLevel{engine{0{action" for
        // the first engine of that level.
        Gui.onEdt(() -> {
            mf.curDB.setTopPosition();
            mf.curDB.exchangePart(level + "{engine{0{action", action);
        });
    }

    /** Each row of the frame: title, unit, goal, min, typical, max. */
    private static List<List<String>> rows(Frame f) {
        List<List<String>> rows = new ArrayList<List<String>>();
        // Each field's parent panel holds one goal's six fields, so every field of a panel yields
        // the same row; the contains check keeps only its first copy, giving one row per panel in
        // panel order.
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
        // Keys each line by its first word, e.g. "AreaTyp 100 gates" gives AreaTyp -> [AreaTyp,
        // 100, gates]; a later line with the same key replaces an earlier one.
        for (String l : Files.readAllLines(new File(log).toPath()))
            res.put(l.split(" ")[0], l.split(" "));
        List<List<String>> rows = new ArrayList<List<String>>();
        // The goal values that the tiny design sets for each title.
        String[][] goals = {{"Area", "50000"}, {"Delay", "10"}, {"Power", "100"}};
        for (String[] g : goals)
            rows.add(Arrays.asList(g[0], res.get(g[0] + "Typ")[2], g[1], res.get(g[0] + "Min")[1],
                    res.get(g[0] + "Typ")[1], res.get(g[0] + "Max")[1]));
        return rows;
    }

    private static void runsAndShows(boolean debug, String step, Class<? extends EstFrame> cls,
                                     String level, String log) throws Exception {
        MainFrame mf = Gui.start(TINY, debug);
        // One answer only, for the engine choice dialog; a following error dialog would have no
        // answer queued.
        Gui.answer("Execute");
        press(mf, step);
        EstFrame f = Gui.window(cls, "");
        assertEquals(expected(log), rows(f));
        assertEquals("ON", Gui.value(mf.curDB, level + "{Complete"));
        // The engine choice prompt alone was shown, so no error was reported.
        assertEquals("Select Estimation System", Gui.said());
    }

    @Test
    public void archEstimationShowsEachGoalsFiguresAndCompletes() throws Exception {
        // The only run started without debug mode; the other two levels run in debug mode.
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
        // Execute answers the engine choice and OK closes the error dialog that follows.
        Gui.answer("Execute", "OK");
        press(mf, "Arch. Estimation");
        // The error names both the result file and the preference file that holds the engine
        // command.
        assertEquals("Select Estimation System\n"
                + "Estimation fails.\nPlease check tiny_arch.log or share/peas3.pref.", Gui.said());
        assertEquals("OFF", Gui.value(mf.curDB, level + "{Complete"));

        // The engine program does not exist.
        Gui.clear();
        action(mf, "Estimation{RTLevel", "command stubs/none rtl tiny_rtl.mid tiny_rtl.log");
        Gui.answer("Execute", "OK");
        press(mf, "RTL Estimation");
        // Compared by prefix because more text may follow the exit code.
        assertTrue(Gui.said(), Gui.said().startsWith("Select Estimation System\n"
                + "External program  stubs/none rtl tiny_rtl.mid tiny_rtl.log terminated with code -1."));
        assertEquals("OFF", Gui.value(mf.curDB, "Estimation{RTLevel{Complete"));

        // Cancel in the engine choice runs nothing and writes nothing.
        Gui.clear();
        // Only Cancel is queued, as no later dialog is expected.
        Gui.answer("Cancel");
        press(mf, "Behavior Estimation");
        assertEquals("Select Estimation System", Gui.said());
        // Neither the intermediate .mid file nor the result file may appear.
        assertFalse(new File("tiny_bhvr.mid").exists());
        assertFalse(new File("tiny_bhvr.log").exists());
        assertEquals("OFF", Gui.value(mf.curDB, "Estimation{BehaviorLevel{Complete"));
    }

    @Test
    public void resultFileNeedsCommentSuccessAndEndsThere() throws Exception {
        MainFrame mf = Gui.start(TINY, true);
        // A one-slot array so that the lambda run on the event thread can hand the frame back.
        BhvrEstFrame[] fs = new BhvrEstFrame[1];
        Gui.onEdt(() -> fs[0] = new BhvrEstFrame());
        BhvrEstFrame f = fs[0];
        int[] r = new int[3];
        File log = new File("tiny_result.log");
        // A missing file gives -1.
        Gui.onEdt(() -> r[0] = f.browse("tiny_missing.log", mf, mf.curDB));
        Files.write(log.toPath(), "AreaTyp 100 gates\n".getBytes());
        // A file without the "Comment Success" line also gives -1.
        Gui.onEdt(() -> r[1] = f.browse(log.getPath(), mf, mf.curDB));
        Files.write(log.toPath(), "AreaTyp 100 gates\nComment Success\nAreaMax 300 gates\n".getBytes());
        // With the success line, the file gives 0 and reading stops there, so the AreaMax line
        // after it is not shown.
        Gui.onEdt(() -> r[2] = f.browse(log.getPath(), mf, mf.curDB));
        assertEquals("[-1, -1, 0]", Arrays.toString(r));
        // Min and max stay empty; only AreaTyp was read before the success line, and the goal
        // 50000 comes from the design.
        assertEquals(Arrays.asList("Area", "gates", "50000", "", "100", ""), rows(f).get(0));
    }

    @Test
    public void macroErrorStopsTheArchEstimationBeforeItsEngineRuns() {
        MainFrame mf = Gui.start(TINY, true);
        Gui.onEdt(() -> {
            mf.curDB.setTopPosition();
            // Leaves a macro call without its closing parenthesis in the reset part of Exception,
            // so macro expansion fails.
            mf.curDB.exchangePart("MOD{Exception{reset{1", "fetch(");
        });
        Gui.answer("Execute");
        press(mf, "Arch. Estimation");
        String error = "Can't find ')' for end of macro 'fetch'.\n at phase 2 in reset in Exception\n";
        // The same macro error is reported twice, then the request to correct the description.
        assertEquals("Select Estimation System\n" + error + error
                + "The macro expansion error occurred in this design.\nPlease correct \"Micro Op. Description\".", Gui.said());
        // The engine never ran, so no result file exists.
        assertFalse(new File("tiny_arch.log").exists());
        assertEquals("OFF", Gui.value(mf.curDB, "Estimation{ArchLevel{Complete"));
    }

    @Test
    public void resultValuesMayBeNoneInAnyCaseOrHaveNoUnit() throws Exception {
        MainFrame mf = Gui.start(TINY, true);
        BhvrEstFrame[] fs = new BhvrEstFrame[1];
        Gui.onEdt(() -> fs[0] = new BhvrEstFrame());
        BhvrEstFrame f = fs[0];
        File log = new File("tiny_result.log");
        // Two figures are NONE and None in different case, and DelayTyp has no unit word.
        Files.write(log.toPath(), "AreaMin NONE gates\nAreaTyp 100 gates\nAreaMax None gates\nDelayTyp 9\nComment Success\n".getBytes());
        Gui.onEdt(() -> f.browse(log.getPath(), mf, mf.curDB));
        // Both spellings are shown as they were written.
        assertEquals(Arrays.asList("Area", "gates", "50000", "NONE", "100", "None"), rows(f).get(0));
        // The missing unit shows as an empty field, and absent figures stay blank.
        assertEquals(Arrays.asList("Delay", "", "10", "", "9", ""), rows(f).get(1));
        // the meters draw, hiding the markers of none
        BufferedImage img = new BufferedImage(f.getWidth(), f.getHeight(), BufferedImage.TYPE_INT_RGB);
        // Drawing into an off-screen image; the check is that painting throws nothing.
        Gui.onEdt(() -> f.getContentPane().paint(img.getGraphics()));
    }

    /** Runs the call on a thread of its own, so that a call that never ends fails the test. */
    private static <T> T ends(Callable<T> c) throws Exception {
        List<T> r = new ArrayList<T>();
        // If the call throws, the thread ends without adding, so r stays empty and the assertion
        // fails with "calls ended".
        Thread t = new Thread(() -> {
            try {
                r.add(c.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // A daemon, so a call that never returns does not keep the JVM alive after the tests.
        t.setDaemon(true);
        t.start();
        // Waits at most 20000 ms.
        t.join(20000);
        assertEquals("calls ended", 1, r.size());
        return r.get(0);
    }

    @Test
    public void localEngineThatWritesALotEnds() throws Exception {
        // The command writes 200000 bytes to its output; it must still exit with code 0.
        assertEquals(0, (int) ends(() -> Engine.local(null, " head -c 200000 /dev/zero")));
    }

    /**
     * A server on this machine for two calls. It takes the work name and answers "Login OK" when
     * login is asked, then takes the command. The first call gets the whole reply and the server
     * waits for the client to close the connection; the second call's reply is cut off by the
     * server closing it.
     */
    private static AtomicBoolean serve(ServerSocket ss, boolean login) {
        // Set to true only when, after the whole reply, a read returns -1, meaning the client
        // closed its side.
        AtomicBoolean closed = new AtomicBoolean();
        Thread t = new Thread(() -> {
            // One reply for each accepted connection, in order: the first ends in ".\n", the
            // second does not.
            for (String reply : new String[] { "data\n.\n1000\n.\n", "data\n" }) {
                try (Socket s = ss.accept()) {
                    // If the client never closes, the read below times out after 5000 ms and the
                    // exception is swallowed, leaving closed false.
                    s.setSoTimeout(5000);
                    InputStream in = s.getInputStream();
                    byte[] b = new byte[256];
                    if (login) {
                        // A single read of up to 256 bytes is taken as the whole work name.
                        in.read(b);
                        s.getOutputStream().write("Login OK".getBytes());
                    }
                    // Takes the command, which is also expected to arrive in one read.
                    in.read(b);
                    s.getOutputStream().write(reply.getBytes());
                    // Only the full reply waits for the client to close; for the cut-off reply,
                    // try-with-resources closes the socket at once.
                    if (reply.endsWith(".\n"))
                        closed.set(in.read() < 0);
                } catch (IOException e) {
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return closed;
    }

    @Test
    public void remoteCallsEndAndCloseTheirConnection() throws Exception {
        int limit = Engine.TIME_LIMIT;
        // Lowered so that the call with the cut-off reply gives up quickly; the old value is
        // restored in finally.
        Engine.TIME_LIMIT = 3000;
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        String[] com = { "fhm.search" };
        String[] reply = { "data\n.\n1000\n.\n" };
        // Port 0 takes a free port; both servers listen only on the loopback address, with a
        // backlog of 2.
        try (ServerSocket ss = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
             ServerSocket ss2 = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            AtomicBoolean closed = serve(ss, false);
            // The whole first reply comes back as a single array element.
            assertArrayEquals(reply, ends(() -> Engine.remote(null, host, ss.getLocalPort(), "fhm", "search")));
            // The cut-off reply gives null.
            assertNull(ends(() -> Engine.remote(null, host, ss.getLocalPort(), com)));
            // Read after both calls, by which time the server thread has finished the first
            // connection.
            assertTrue(closed.get());

            // The second server expects a login before the command.
            closed = serve(ss2, true);
            assertArrayEquals(reply, ends(() -> Engine.remote2(null, host, ss2.getLocalPort(), "work", com)));
            assertNull(ends(() -> Engine.remote2(null, host, ss2.getLocalPort(), "work", com)));
            assertTrue(closed.get());
        } finally {
            Engine.TIME_LIMIT = limit;
        }
    }
}
