/*
 * Drives the main window through the Gui test helper and checks what it shows and writes. Each
 * test starts a MainFrame, clicks step buttons and menu items, and queues dialog answers and
 * chosen files before the action that asks for them. It then checks the reported message, the edit
 * flag rgstFlg, the completion flag compFlg and the files in a per-test temporary directory. The
 * last test starts the program in a separate process and checks its exit code and dialog text.
 */
package peas3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MainFrameTest {
    /**
     * Set by each test through Gui.start; tearDown closes its windows.
     */
    private MainFrame mf;
    /**
     * Fresh per test, so saved designs never collide between tests.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        // Forgets earlier dialog text, so Gui.said() reports only this test's messages.
        Gui.clear();
        dir = Files.createTempDirectory("peas3").toFile();
    }

    @After
    public void tearDown() {
        // tearDown is also called partway through a test to drop the first frame before starting
        // another; the directory itself stays, so that is harmless.
        Gui.closeAll();
        // Deletes only the directory's direct entries; a directory left inside must be empty by
        // then.
        for (File f : dir.listFiles())
            f.delete();
    }

    /**
     * Step buttons are found by their visible title.
     */
    private JButton step(String title) {
        return Gui.button(mf.getContentPane(), title);
    }

    private List<JButton> steps() {
        return Gui.all(mf.getContentPane(), JButton.class);
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    @Test
    public void firstIncompleteStepIsTheOnlyOneEnabledOutsideDebugMode() {
        mf = Gui.start(null, false);
        List<JButton> bs = steps();
        // One step button per entry of the preference's DesignBrowser{TopItem list.
        assertEquals(PeasDBTest.pref().getStringArray("DesignBrowser{TopItem").length, bs.size());
        assertTrue(step("Ports").isEnabled());
        for (JButton b : bs)
            if (!b.getText().equals("Ports"))
                assertFalse(b.getText(), b.isEnabled());
    }

    @Test
    public void debugModeEnablesEveryStep() {
        mf = Gui.start(null, true);
        for (JButton b : steps())
            assertTrue(b.getText(), b.isEnabled());
    }

    @Test
    public void saveAsOpenAndSaveKeepTheDesign() throws Exception {
        mf = Gui.start(null, false);
        // Chosen without an extension; the save appends ".pdb", as the next checks show.
        File f = new File(dir, "cpu");
        Gui.choose(f);
        Gui.menu(mf, "Save Design As ...");
        File saved = new File(dir, "cpu.pdb");
        assertTrue(saved.exists());
        assertTrue(mf.getTitle().contains("cpu.pdb"));
        String text = read(saved);
        assertTrue(text, text.contains("EntityDecl"));
        assertTrue(text, text.contains("Preference"));

        // register the ports step, then Save overwrites the file with it
        Gui.click(step("Ports"));
        EntityFrame ef = Gui.window(EntityFrame.class, "Ports");
        // The Close menu asks whether to register the data; "Yes" is queued before it so the step
        // closes with its data kept.
        Gui.answer("Yes");
        Gui.menu(ef, "Close");
        assertEquals(SubFrame.CLOSED, ef.getStatus());
        Gui.menu(mf, "Save Design");
        // The dialog text and file content are put into the failure message to help diagnose a
        // failed save.
        assertTrue(Gui.said() + read(saved), read(saved).contains("clock"));

        // a new design forgets it; Open reads it back
        Gui.menu(mf, "New Design");
        assertEquals("NewDesign", mf.designDBname);
        Gui.choose(saved);
        Gui.menu(mf, "Open Design");
        assertEquals(saved.getAbsolutePath(), mf.designDBname);
        assertEquals("3.0", Gui.value(mf.designDB, "Preference{Version"));
        assertEquals("clock", Gui.value(mf.curDB, "EntityDecl{Entity{1{name"));
    }

    @Test
    public void fileActionsRefuseWhileAStepIsOpenAndExitAsksToSave() {
        mf = Gui.start(null, false);
        Gui.click(step("Ports"));
        EntityFrame ef = Gui.window(EntityFrame.class, "Ports");
        // Gui.clear runs before each item so the refusal message checked is that item's own.
        for (String item : new String[] { "New Design", "Save Design", "Open Design", "Exit" }) {
            Gui.clear();
            Gui.menu(mf, item);
            assertTrue(item + ": " + Gui.said(), Gui.said().startsWith("Following windows are opened."));
            assertTrue(Gui.said().contains("Ports"));
        }
        // a second step opens read only while the first is edited
        mf.setButtonEnabled();
        Gui.onEdt(() -> step("C Definition").setEnabled(true));
        Gui.click(step("C Definition"));
        // While Ports is being edited, a second step opens with the read-only REFERED status.
        assertEquals(SubFrame.REFERED, Gui.window(CdefFrame.class, "C Definition").getStatus());
        Gui.menu(Gui.window(CdefFrame.class, "C Definition"), "Close");

        // the close box asks as Close does; Yes registers the ports, so Exit asks to save and
        // Cancel keeps the program
        Gui.answer("Yes");
        // The window's close box goes through the same question as the Close menu; the queued
        // "Yes" answers it.
        Gui.act(() -> ef.dispatchEvent(new WindowEvent(ef, WindowEvent.WINDOW_CLOSING)));
        assertFalse(Gui.said(), ef.isShowing());
        assertEquals(0, SubFrame.getOpenWindCount());
        Gui.clear();
        Gui.answer("Cancel");
        Gui.menu(mf, "Exit");
        assertEquals("Save edited data?", Gui.said());
        assertTrue(mf.isShowing());
        // closing the question keeps the program too
        Gui.answer(Gui.CLOSE);
        Gui.menu(mf, "Exit");
        assertTrue(mf.isShowing());
    }

    /** A save that writes nothing leaves the edits unsaved, so a later New still asks to save. */
    @Test
    public void aSaveThatWritesNothingKeepsTheEditsUnsaved() throws Exception {
        mf = Gui.start(null, false);
        registerPorts();
        // the chooser cancelled, from Save As and from Save of a new design
        Gui.menu(mf, "Save Design As ...");
        Gui.menu(mf, "Save Design");
        assertEquals(1, mf.rgstFlg);
        // the overwrite question closed: the file stays as it was
        File old = new File(dir, "old.pdb");
        // Known content "x" shows whether the file was overwritten.
        Files.write(old.toPath(), "x".getBytes());
        Gui.choose(old);
        Gui.answer(Gui.CLOSE);
        Gui.menu(mf, "Save Design As ...");
        assertEquals("Accept over write for \"" + old.getAbsolutePath() + "\" ?", Gui.said());
        assertEquals("x", read(old));
        assertEquals(1, mf.rgstFlg);
        // a file that can't be written, by Save As and then by Save
        Gui.clear();
        // The parent directory "none" does not exist, so the write fails.
        File none = new File(dir, "none/cpu.pdb");
        Gui.choose(none);
        Gui.menu(mf, "Save Design As ...");
        assertEquals("Can't overwrite " + none.getAbsolutePath(), Gui.said());
        assertEquals(1, mf.rgstFlg);
        File f = new File(dir, "cpu.pdb");
        Gui.choose(f);
        Gui.menu(mf, "Save Design As ...");
        // Only a save that actually writes clears rgstFlg.
        assertEquals(0, mf.rgstFlg);
        // A directory now has the design's file name, so the following plain Save cannot write;
        // registerPorts makes the design edited again.
        assertTrue(f.delete() && f.mkdir());
        registerPorts();
        Gui.menu(mf, "Save Design");
        assertEquals("Can't overwrite " + f.getAbsolutePath(), Gui.said());
        assertEquals(1, mf.rgstFlg);
        f.delete();

        Gui.clear();
        // "No" lets New go on without saving once the question has been recorded.
        Gui.answer("No");
        Gui.menu(mf, "New Design");
        assertEquals("Save edited data?", Gui.said());
    }

    /** The ports step closed with Yes: its data is registered, and the design is edited. */
    private void registerPorts() {
        Gui.click(step("Ports"));
        Gui.answer("Yes");
        Gui.menu(Gui.window(EntityFrame.class, "Ports"), "Close");
        assertEquals(1, mf.rgstFlg);
        Gui.clear();
    }

    @Test
    public void messageDialogOkButtonHidesIt() {
        // One-element array so the lambda run on the event thread can hand back the dialog.
        final MessageDialog[] d = new MessageDialog[1];
        Gui.onEdt(() -> {
            d[0] = new MessageDialog(null, MessageDialog.BT_OK);
            d[0].message("Done");
        });
        // The dialog's OK is an AWT Button, so it is matched by label rather than as a JButton.
        Button ok = Gui.find(d[0].getContentPane(), Button.class, b -> "OK".equals(b.getLabel()));
        Gui.onEdt(() -> ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "OK")));
        assertFalse(d[0].isShowing());
        Gui.onEdt(() -> d[0].dispose());
    }

    @Test
    public void completingAStepEnablesTheNextAndReopeningUncompletesItsFollowers() {
        mf = Gui.start(null, false);
        completePorts();
        assertTrue(step("Resources").isEnabled());
        assertFalse(step("Instructions").isEnabled());
        assertEquals(1, mf.compFlg);
        // Closes the non-debug frame before a debug frame is started in the same test.
        tearDown();

        // the instruction step depends on the ports: mark both done, then re-edit the ports
        mf = Gui.start(null, true);
        EntityFrame ef = completePorts();
        Gui.click(step("Instructions"));
        InstFrame inf = Gui.window(InstFrame.class, "Instructions");
        Gui.onEdt(() -> inf.completeDesign(true));
        Gui.answer("No");
        Gui.menu(inf, "Close");
        // A blue title marks a completed step; black, checked below, marks an uncompleted one.
        assertEquals(Color.blue, step("Instructions").getForeground());

        Gui.click(step("Ports"));
        // Complete is already checked from completePorts, so this click unchecks it and
        // uncompletes Ports.
        Gui.click(Gui.find(ef.getContentPane(), JCheckBox.class, c -> "Complete".equals(c.getText())));
        Gui.clear();
        Gui.answer("No");
        Gui.menu(ef, "Close");
        assertTrue(Gui.said(), Gui.said().contains("Following design steps became uncompleted"));
        assertTrue(Gui.said(), Gui.said().contains("Instructions"));
        assertEquals(Color.black, step("Instructions").getForeground());
        // Uncompleting Ports also writes OFF into the design data of the dependent Instructions
        // step.
        assertEquals("OFF", Gui.value(mf.curDB, "InstructionDecl{Complete"));
    }

    private EntityFrame completePorts() {
        Gui.click(step("Ports"));
        EntityFrame ef = Gui.window(EntityFrame.class, "Ports");
        // The first text field in the Ports window gets the name "cpu" before Complete is checked.
        Gui.type(Gui.find(ef.getContentPane(), JTextField.class, t -> true), "cpu");
        Gui.click(Gui.find(ef.getContentPane(), JCheckBox.class, c -> "Complete".equals(c.getText())));
        // Checking Complete with a name entered raises no dialog.
        assertEquals("", Gui.said());
        Gui.menu(ef, "Close");
        return ef;
    }


    @Test
    public void versionShowsProgramPreferenceAndDesign() {
        mf = Gui.start(null, false);
        Gui.menu(mf, "Version");
        VerFrame vf = Gui.window(VerFrame.class, "Version");
        List<String> texts = new ArrayList<String>();
        for (JLabel l : Gui.all(vf.getContentPane(), JLabel.class))
            texts.add(l.getText());
        // Labels are joined with "|" so each expected fragment can be found in one string.
        String all = String.join("|", texts);
        assertTrue(all, all.contains(mf.sysName) && all.contains(mf.sysVer));
        assertTrue(all, all.contains(Gui.PREF) && all.contains("3.0"));
        assertTrue(all, all.contains("NewDesign"));
        Gui.onEdt(() -> vf.dispose());
    }

    /** Runs the program in its own process, every dialog answered; returns exit code and dialogs. */
    static String run(String... args) throws Exception {
        List<String> cmd = new ArrayList<String>();
        // The child runs on the same Java installation and class path as the test, with peas3.Gui
        // as its main class.
        cmd.add(System.getProperty("java.home") + "/bin/java");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("peas3.Gui");
        for (String a : args)
            cmd.add(a);
        // Standard error is merged into standard output so dialog lines from both are read.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            // The output is read to the end before waitFor, because a child whose output pipe
            // fills can block and never exit.
            for (String l; (l = r.readLine()) != null;)
                if (l.startsWith("DIALOG: "))
                    out.append(l.substring(8));
        }
        // For example, a missing preference gives "10 Not specified a Preference.".
        return p.waitFor() + " " + out;
    }

    @Test
    public void aBadPreferenceOrDesignEndsWithItsMessageAndCode() throws Exception {
        assertEquals("10 Not specified a Preference.", run());
        assertEquals("20 Can't read specified file nothere.pref.", run("nothere.pref"));
        File bad = new File(dir, "bad.pref");
        // Copies the real preference without its "hostname{localhost}" entry, so
        // FHM{service{hostname cannot be found.
        Files.write(bad.toPath(), read(new File(Gui.PREF)).replace("hostname{localhost}", "").getBytes());
        assertEquals("30 Can't find FHM{service{hostname in " + bad, run(bad.getPath()));
        // A readable preference with a missing design file gives code 120.
        assertEquals("120 Can't read specified file none.pdb.", run(Gui.PREF, "none.pdb"));
    }
}
