/*
 * Drives the micro-operation step window through the Gui helper against a copy of BhvrFrameTest's
 * design in which OperationDesc is marked complete. Each test starts a main frame on that copy,
 * opens the step with open, and then reads or edits its four tabs through item, areas, list and
 * select. Dialog texts and answers are queued with Gui before the action that raises the dialogs.
 * The design copy is written once and its path kept in a static field that every later test
 * reuses.
 */
package peas3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The micro-operation step on the test design with its behaviour step complete: 5 stages, the
 * first 2 common; instructions ADD #0 (EX holds "INC(rd)"), SUB #4, LD #1, JMP #3; exception
 * RESET of 2 cycles; macro INC(x).
 */
public class MicroFrameTest {
    /**
     * Tests find the expansion window by this title, and also check that no showing window has it
     * after a failed expansion.
     */
    static final String EXPANSION = "Micro Op. Description with Macro Expansion";
    /**
     * Static, so only the first setUp writes the copy and later tests in the same JVM reuse the
     * same file.
     */
    private static String design;

    @Before
    public void setUp() throws Exception {
        // Resets the Gui helper before each test so nothing queued by an earlier test is used.
        Gui.clear();
        if (design == null) {
            File f = File.createTempFile("micro", ".pdb");
            // No tearDown deletes the copy, so it is removed when the JVM exits.
            f.deleteOnExit();
            String s = new String(Files.readAllBytes(Paths.get(BhvrFrameTest.DESIGN)), "UTF-8");
            // String.replace changes every occurrence of the OFF marker to ON; if the marker were
            // absent, the copy would equal the source design.
            Files.write(f.toPath(), s.replace("OperationDesc{Complete{OFF}", "OperationDesc{Complete{ON}").getBytes("UTF-8"));
            design = f.getPath();
        }
    }

    @After
    public void tearDown() {
        // Closing every window keeps later Window.getWindows and Gui.window lookups from matching
        // frames left by this test.
        Gui.closeAll();
    }

    private static MicroFrame open(MainFrame mf) {
        // Opens the main frame's "Micro Operation" step and returns it typed as a MicroFrame.
        return Gui.step(mf, "Micro Operation", MicroFrame.class);
    }

    /** The stage panel of an item, by its name. */
    private static JScrollPane item(JFrame f, String name) {
        // Panels are matched by component name, which is the list entry text, including the two
        // spaces in names such as "ADD  #0".
        return Gui.find(f.getContentPane(), JScrollPane.class, c -> name.equals(c.getName()));
    }

    /** Stage texts, then the VARIABLE text. */
    private static List<JTextArea> areas(JFrame f, String name) {
        // The order of the areas follows the panel, so index 0 is the first stage and the last
        // index is VARIABLE; tests rely on this for get(0) and get(size - 1).
        return Gui.all(item(f, name), JTextArea.class);
    }

    private static List<String> texts(List<? extends JComponent> cs) {
        List<String> out = new ArrayList<String>();
        for (JComponent c : cs)
            out.add(c instanceof JLabel ? ((JLabel) c).getText() : ((JTextArea) c).getText());
        return out;
    }

    private static List<Object> list(MicroFrame f, int tab) {
        // Lists are picked by their position among all JLists, so the list index equals the tab
        // index: 0 common, 1 instruction, 2 exception, 3 macro, as the first test shows.
        JList<?> l = Gui.all(f.getContentPane(), JList.class).get(tab);
        List<Object> out = new ArrayList<Object>();
        for (int i = 0; i < l.getModel().getSize(); i++)
            out.add(l.getModel().getElementAt(i));
        return out;
    }

    private static void select(MicroFrame f, int tab, int row) {
        // Both steps run on the event thread, and the tab is selected before the row.
        Gui.onEdt(() -> {
            Gui.find(f.getContentPane(), JTabbedPane.class, t -> true).setSelectedIndex(tab);
            Gui.all(f.getContentPane(), JList.class).get(tab).setSelectedIndex(row);
        });
    }

    /**
     * Runs the action while the dialogs' text fields take the texts in order. Dialogs are
     * answered OK, and Cancel after that, so a refused entry cannot loop for ever.
     */
    private static void typing(Runnable action, String... texts) {
        Gui.typeInDialogs(texts);
        Gui.answer("OK", "OK", "OK", "Cancel", "Cancel");
        try {
            action.run();
        } finally {
            // In finally, so texts or answers left unused by a failing action do not carry over to
            // the next step of the test.
            Gui.clear();
        }
    }

    @Test
    public void opensTabsWithOneAreaPerStage() {
        MainFrame mf = Gui.start(design, false);
        MicroFrame f = open(mf);
        // Instruction entries read name, two spaces, then "#" and the id, for example "ADD  #0".
        assertEquals(Arrays.asList("COMMON"), list(f, 0));
        assertEquals(Arrays.asList("ADD  #0", "SUB  #4", "LD  #1", "JMP  #3"), list(f, 1));
        assertEquals(Arrays.asList("RESET"), list(f, 2));
        assertEquals(Arrays.asList("INC(x)"), list(f, 3));
        // With 5 stages and 2 common ones, COMMON shows IF and ID, and each instruction shows the
        // other three (EX, MEM, WB); every panel ends with VARIABLE.
        assertEquals(Arrays.asList(" IF", " ID", " VARIABLE"), texts(Gui.all(item(f, "COMMON"), JLabel.class)));
        assertEquals(Arrays.asList("fetch();", "decode();", ""), texts(areas(f, "COMMON")));
        assertEquals(Arrays.asList(" EX", " MEM", " WB", " VARIABLE"), texts(Gui.all(item(f, "ADD  #0"), JLabel.class)));
        assertEquals(Arrays.asList("INC(rd)", "", "", "int t;"), texts(areas(f, "ADD  #0")));
        // Exceptions number their stages, so the 2-cycle RESET shows STAGE 1 and STAGE 2.
        assertEquals(Arrays.asList(" STAGE 1", " STAGE 2", " VARIABLE"), texts(Gui.all(item(f, "RESET"), JLabel.class)));
        // INC(x) has one phase, so it has one phase text followed by its variables.
        assertEquals(Arrays.asList("x = x + 1;", "int c;"), texts(areas(f, "INC(x)")));
        Gui.menu(f, "Version ...");
        Gui.window(VerFrame.class, "Version");
    }

    @Test
    public void newMacroRenameAndDelete() {
        MainFrame mf = Gui.start(design, false);
        MicroFrame f = open(mf);
        // Selects the macro tab so that New Macro acts there.
        select(f, 3, 0);
        // The first entry is refused, and the dialog comes back with the fields for a second.
        typing(() -> Gui.click(Gui.button(f, "New Macro")), "INC(y)", "1", " DBL ( a , b ) ", "2");
        // The spaces in " DBL ( a , b ) " are dropped when the name is stored, and the new macro
        // is listed after INC(x).
        assertEquals(Arrays.asList("INC(x)", "DBL(a,b)"), list(f, 3));
        // Two phases give three areas: one per phase plus the variables, all empty.
        assertEquals(Arrays.asList("", "", ""), texts(areas(f, "DBL(a,b)")));

        select(f, 3, 0);
        // Only the arguments change (a macro is no duplicate of itself), then the name, then the
        // macro goes.
        typing(() -> Gui.menu(f, "Rename"), "INC(x,y)");
        assertEquals(Arrays.asList("INC(x,y)", "DBL(a,b)"), list(f, 3));
        typing(() -> Gui.menu(f, "Rename"), "ADD1 ( x , y )");
        assertEquals(Arrays.asList("ADD1(x,y)", "DBL(a,b)"), list(f, 3));
        // Renaming keeps the macro's phase and variable texts.
        assertEquals(Arrays.asList("x = x + 1;", "int c;"), texts(areas(f, "ADD1(x,y)")));
        Gui.menu(f, "Delete");
        // Delete raises no message.
        assertEquals("", Gui.said());
        assertEquals(Arrays.asList("DBL(a,b)"), list(f, 3));
    }

    /** New Macro refuses an entry with its rule's message and asks again; Cancel then adds none. */
    @Test
    public void checkNewMacroRules() {
        MainFrame mf = Gui.start(design, false);
        MicroFrame f = open(mf);
        // Only the rules about the parentheses add this format line to their message.
        String fmt = "\nMacro name format is NAME(ARG1, ARG2, ...)";
        String arg = "Argument #1 is illegal.\nArgument name ";
        // Each row holds the name text, the phase text and the expected message; an empty message
        // means the entry is accepted.
        String[][] cases = {
            { "M", "1", "Macro doesn't have a '('." + fmt },
            { "M((a)", "1", "Redefined '('." + fmt },
            { "M(a", "1", "Macro doesn't have a ')'." + fmt },
            { "M(a)b", "1", "Illegal character found after ')'." + fmt },
            { "1M(a)", "1", "Macro Name must start alphabetical letter." },
            { " (a)", "1", "No Macro Name." },
            { "M-1(a)", "1", "Macro Name must be used alphanumeric character." },
            { "M N(a)", "1", "Macro Name can't include space-character." },
            { "M(,a)", "1", "Can't omit argument #1." },
            { "M(a,,b)", "1", "Can't omit argument #2." },
            { "M(a,)", "1", "Can't omit argument #2." },
            { "M(1a)", "1", arg + "must start alphabetical letter." },
            { "M(a-b)", "1", arg + "must be used alphanumeric character." },
            { "M(a b)", "1", arg + "can't include space-character." },
            { "INC(z)", "1", "There is a same macro name." },
            { "ADD(a)", "1", "There is a same instruction name." },
            { "RESET(a)", "1", "There is a same exception name." },
            { "M(a)", "x", "The number of phases must be a number." },
            { "M(a)", "07", "The number of phases must be a number." },
            { "M(a)", "0", "The number of phases must be more than 0." },
            { "M(a)", "101", "The number of phases must be equal to or less than 100." },
            { " M ( a , b2 )", "100", "" },
            { "N()", "1", "" },
        };
        for (String[] c : cases) {
            List<Object> before = list(f, 3);
            Gui.clear();
            Gui.typeInDialogs(c[0], c[1]);
            // The first dialog takes the name and the second the phase count; a refused entry
            // brings the dialog back, and Cancel then ends it.
            Gui.answer("OK", "OK", "Cancel");
            Gui.click(Gui.button(f, "New Macro"));
            List<String> said = new ArrayList<String>(Gui.messages);
            if (c[2].isEmpty()) {
                // An accepted entry records exactly one message, the first dialog's text.
                assertEquals(c[0] + " " + c[1], 1, said.size());
                // one text a phase, then the variables
                String added = (String) list(f, 3).get(before.size());
                // For example, " M ( a , b2 )" with 100 phases must show 101 areas.
                assertEquals(Integer.parseInt(c[1]) + 1, areas(f, added).size());
            } else {
                // A refused entry records the first dialog's text, then the rule's message, then
                // the first dialog's text again, and leaves the list unchanged.
                assertEquals(c[0] + " " + c[1], Arrays.asList(said.get(0), c[2], said.get(0)), said);
                assertEquals(before, list(f, 3));
            }
        }
        // Only the two accepted cases were added, both stored without spaces.
        assertEquals(Arrays.asList("INC(x)", "M(a,b2)", "N()"), list(f, 3));
    }

    @Test
    public void expansionWindowShowsExpandedTextsAndOkClosesIt() {
        MainFrame mf = Gui.start(design, false);
        MicroFrame f = open(mf);
        // Macro Expansion opens a second MicroFrame under the EXPANSION title.
        Gui.click(Gui.button(f, "Macro Expansion"));
        MicroFrame x = Gui.window(MicroFrame.class, EXPANSION);
        // INC(rd) in the EX stage expands with x replaced by rd, and the macro's "int c;" is
        // joined after the instruction's "int t;" on a new line.
        assertEquals(Arrays.asList("rd = rd + 1;", "", "", "int t;\nint c;"), texts(areas(x, "ADD  #0")));
        // Common texts have no macro call and appear unchanged.
        assertEquals(Arrays.asList("fetch();", "decode();", ""), texts(areas(x, "COMMON")));
        assertEquals(Arrays.asList("x = x + 1;", "int c;"), texts(areas(x, "INC(x)")));
        for (JTextArea a : areas(x, "ADD  #0"))
            assertFalse(a.isEditable());
        // OK hides the expansion window.
        Gui.click(Gui.button(x, "OK"));
        assertFalse(x.isShowing());
        Gui.click(Gui.button(f, "Macro Expansion"));
        // File > Close closes it too, and the next request shows a new one
        MicroFrame y = Gui.window(MicroFrame.class, EXPANSION);
        Gui.menu(y, "Close");
        assertFalse(y.isShowing());
        Gui.click(Gui.button(f, "Macro Expansion"));
        Gui.window(MicroFrame.class, EXPANSION);
    }

    @Test
    public void failedExpansionIsReportedOnceAndCanBeRetried() {
        MainFrame mf = Gui.start(design, false);
        MicroFrame f = open(mf);
        // The first ADD area is its EX stage.
        JTextArea ex = areas(f, "ADD  #0").get(0);
        // Leaves the macro call without its closing parenthesis.
        Gui.type(ex, "INC(rd");
        Gui.click(Gui.button(f, "Macro Expansion"));
        // Once for the stage texts and once for the variables.
        String msg = "Can't find ')' for end of macro 'INC'.\n at phase 1 in ADD  #0 in Instruction";
        assertEquals(msg + "\n" + msg, Gui.said());
        // No expansion window may be showing after the failure.
        for (Window w : Window.getWindows())
            assertFalse(w.isShowing() && w instanceof MicroFrame && EXPANSION.equals(((MicroFrame) w).getTitle()));
        // Restores the closing parenthesis, and a second request then shows the expanded text.
        Gui.type(ex, "INC(rd)");
        Gui.click(Gui.button(f, "Macro Expansion"));
        assertEquals("rd = rd + 1;", areas(Gui.window(MicroFrame.class, EXPANSION), "ADD  #0").get(0).getText());
    }

    @Test
    public void completeRegistersEveryTabAndLocks() {
        MainFrame mf = Gui.start(design, false);
        MicroFrame f = open(mf);
        // Edits are made in three tabs so that Complete is seen to register each of them.
        Gui.type(areas(f, "COMMON").get(0), "load();");
        Gui.type(areas(f, "RESET").get(1), "vector();");
        List<JTextArea> add = areas(f, "ADD  #0");
        // The last ADD area is its variables, here holding braces inside the text.
        Gui.type(add.get(add.size() - 1), "int k[2] = {0, 1};");
        JCheckBox cmp = Gui.find(f.getContentPane(), JCheckBox.class, c -> "Complete".equals(c.getText()));
        // Clicking Complete writes every tab into the design's MOD section and sets its Complete
        // to ON.
        Gui.click(cmp);
        assertEquals("ON", Gui.value(mf.curDB, "MOD", "Complete"));
        assertEquals("load();", Gui.value(mf.curDB, "MOD", "Common", "COMMON", "1"));
        // The stored text is the unexpanded one, "INC(rd)", not its expansion.
        assertEquals("INC(rd)", Gui.value(mf.curDB, "MOD", "Instruction", "ADD  #0", "1"));
        // The id stored for "SUB  #4" is 4, the number after "#" in the entry.
        assertEquals("4", Gui.value(mf.curDB, "MOD", "Instruction", "SUB  #4", "id"));
        assertEquals("int k[2] = {0, 1};", Gui.value(mf.curDB, "MOD", "Instruction", "ADD  #0", "variable"));
        assertEquals("vector();", Gui.value(mf.curDB, "MOD", "Exception", "RESET", "2"));
        assertEquals("x = x + 1;", Gui.value(mf.curDB, "MOD", "Macro", "INC(x)", "1"));
        assertEquals("int c;", Gui.value(mf.curDB, "MOD", "Macro", "INC(x)", "variable"));
        // After completion the texts are read-only, New Macro is disabled, and the main frame
        // enables the next step's button.
        assertFalse(areas(f, "COMMON").get(0).isEditable());
        assertFalse(Gui.button(f, "New Macro").isEnabled());
        assertTrue(Gui.button(mf, "Arch. Estimation").isEnabled());
    }

    @Test
    public void closeOffersToRegisterTheEdits() {
        MainFrame mf = Gui.start(design, false);
        MicroFrame f = open(mf);
        // Index 1 of the ADD areas is its MEM stage.
        Gui.type(areas(f, "ADD  #0").get(1), "mem();");
        // Cancel to the close question keeps the frame open with its edit.
        Gui.answer("Cancel");
        Gui.menu(f, "Close");
        assertTrue(f.isShowing());
        // closing the question keeps the frame, as Cancel does
        Gui.answer(Gui.CLOSE);
        Gui.menu(f, "Close");
        assertTrue(f.isShowing());
        // No closes the frame without writing, so the MEM text in the design stays empty.
        Gui.answer("No");
        Gui.menu(f, "Close");
        assertFalse(f.isShowing());
        assertEquals("", Gui.value(mf.curDB, "MOD", "Instruction", "ADD  #0", "2"));

        // A reopened frame shows the design's content, so the discarded edit is gone.
        f = open(mf);
        assertEquals("", areas(f, "ADD  #0").get(1).getText());
        Gui.type(areas(f, "ADD  #0").get(1), "mem();");
        // Yes writes the edit before closing, and SubFrame.REGIST is reported four times.
        Gui.answer("Yes");
        Gui.menu(f, "Close");
        assertEquals(String.join("\n", SubFrame.REGIST, SubFrame.REGIST, SubFrame.REGIST, SubFrame.REGIST), Gui.said());
        assertEquals("mem();", Gui.value(mf.curDB, "MOD", "Instruction", "ADD  #0", "2"));
        // Registering on Close leaves Complete OFF; only the checkbox sets it.
        assertEquals("OFF", Gui.value(mf.curDB, "MOD", "Complete"));
    }

    @Test
    public void searchReplaceAndEditOnStageTexts() {
        MainFrame mf = Gui.start(design, false);
        MicroFrame f = open(mf);
        List<JTextArea> com = areas(f, "COMMON");
        JTextArea ex = areas(f, "ADD  #0").get(0);
        Gui.menu(f, "Search");
        SearchFrame sf = Gui.window(SearchFrame.class, "Micro operation Search");
        Gui.type(Gui.find(sf.getContentPane(), JTextField.class, t -> true), "(");
        Gui.click(Gui.button(sf, "Search"));
        // The first "(" is in "fetch();" at index 5, after the five letters of fetch.
        assertEquals(5, com.get(0).getSelectionStart());
        Gui.click(Gui.button(sf, "Next"));
        // In "decode();" the "(" sits at index 6.
        assertEquals(6, com.get(1).getSelectionStart());
        Gui.click(Gui.button(sf, "Next"));
        // In "INC(rd)" it is at index 3, and the search switches to the instruction tab (index 1).
        assertEquals(3, ex.getSelectionStart());
        assertEquals(1, Gui.find(f.getContentPane(), JTabbedPane.class, t -> true).getSelectedIndex());
        Gui.click(Gui.button(sf, "Next"));
        assertEquals("Not found!!", Gui.said());

        // Copy takes the "(" still selected in the EX area, and pasting it at caret 7, the end of
        // "INC(rd)", gives "INC(rd)(".
        Gui.menu(f, "Copy");
        Gui.onEdt(() -> ex.setCaretPosition(7));
        Gui.menu(f, "Paste");
        assertEquals("INC(rd)(", ex.getText());
        // Selecting 7 to 8 covers just the pasted "(", so Cut restores "INC(rd)".
        Gui.onEdt(() -> ex.select(7, 8));
        Gui.menu(f, "Cut");
        assertEquals("INC(rd)", ex.getText());
        Gui.click(Gui.button(sf, "Close"));

        Gui.menu(f, "Replace");
        ReplaceFrame rf = Gui.window(ReplaceFrame.class, "Micro operation Replace");
        List<JTextField> fs = Gui.all(rf.getContentPane(), JTextField.class);
        // "decode();" holds "de" at index 0 and at index 4; one Search plus Replace changes only
        // the first, giving "en" + "code();" = "encode();".
        Gui.type(fs.get(0), "de");
        Gui.type(fs.get(1), "en");
        Gui.click(Gui.button(rf, "Search"));
        Gui.click(Gui.button(rf, "Replace"));
        assertEquals("encode();", com.get(1).getText());
    }
}
