/*
 * Drives the three generation steps of the main window on EstimationTest's small design and checks
 * that each step's frame shows the whole log file, sets the step's Complete flag to ON and reports
 * only the generation prompt. A further test gives the ISS step a command that ends with code 1
 * and checks that the step stays OFF with no ISS frame left showing. Every test starts from
 * cleared Gui queues and ends with all windows disposed, and EstimationTest.cleanUp runs on both
 * sides.
 */
package peas3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The generation steps on the small design of EstimationTest with the shipped preference's
 * engines (the stand-ins in stubs/).
 */
public class GenerationTest {
    @Before
    public void setUp() {
        Gui.clear();
        EstimationTest.cleanUp();
    }

    @After
    public void tearDown() {
        Gui.closeAll();
        EstimationTest.cleanUp();
    }

    /** Runs the step and returns the text it shows, which must be the whole log. */
    private static String runs(String step, Class<? extends GenFrame> cls, String path, String log)
            throws Exception {
        MainFrame mf = Gui.start(EstimationTest.TINY, true);
        // Queued before the press, so the first dialog the step opens is answered with "Execute"
        // rather than its default button.
        Gui.answer("Execute");
        EstimationTest.press(mf, step);
        String shown = Gui.find(Gui.window(cls, ""), JTextArea.class, t -> true).getText();
        // The shown text must equal the log file byte for byte, so any output the frame adds or
        // drops fails here.
        assertEquals(new String(Files.readAllBytes(new File(log).toPath())), shown);
        assertEquals("ON", Gui.value(mf.curDB, path + "{Complete"));
        // said() joins every dialog message since setUp cleared them, so this also asserts that
        // the prompt was the only dialog.
        assertEquals("Select Generation Item", Gui.said());
        return shown;
    }

    @Test
    public void issGenerationShowsTheLogAndCompletes() throws Exception {
        String shown = runs("ISS Generation", IssFrame.class, "Generation{ISSmodel", "tiny_iss.log");
        assertTrue(shown, shown.contains("generated from tiny_iss.mid"));
        assertTrue(shown, shown.contains("sub"));
    }

    @Test
    public void hdlGenerationShowsTheLogAndCompletes() throws Exception {
        String shown = runs("HDL Generation", ModelFrame.class, "Generation{Model", "tiny_hdl.log");
        assertTrue(shown, shown.contains("generated from tiny_hdl.mid"));
        assertTrue(shown, shown.contains("dbus"));
    }

    @Test
    public void swGenerationWritesCAndModFilesAndShowsTheLog() throws Exception {
        String shown = runs("SW Generation", SWdevFrame.class, "SW_Generation{SWmodel", "tiny_sw.log");
        assertTrue(shown, shown.contains("generated from tiny_sw.c"));
        assertTrue(shown, shown.contains("ckf_add"));
        assertTrue(shown, shown.contains("from tiny_sw.mod"));
    }

    @Test
    public void failingGeneratorLeavesTheStepUncomplete() {
        MainFrame mf = Gui.start(EstimationTest.TINY, true);
        EstimationTest.action(mf, "Generation{ISSmodel", "command stubs/generate iss tiny_none.mid tiny_iss.log");
        // "Execute" answers the prompt and "OK" answers the dialog that reports the failed
        // command.
        Gui.answer("Execute", "OK");
        EstimationTest.press(mf, "ISS Generation");
        assertTrue(Gui.said(), Gui.said().startsWith("Select Generation Item\nExternal program  stubs/generate "
                + "iss tiny_none.mid tiny_iss.log terminated with code 1.\n"));
        // A generator exit code of 1 must leave the step's Complete flag OFF.
        assertEquals("OFF", Gui.value(mf.curDB, "Generation{ISSmodel{Complete"));
        for (Window w : Window.getWindows())
            assertFalse(w instanceof IssFrame && w.isShowing());
    }
}
