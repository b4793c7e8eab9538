/*
 * Tests PeasDB, the brace-nested text tree that holds designs and preferences: parsing with trace,
 * loading and saving files, lookups by paths such as "Entity{0{name", and the preference and
 * design section checks. Each check returns null when it passes and a message naming the first
 * problem otherwise. Preference text is read with form 1 and design text with form 2, matching how
 * the other tests load them.
 */
package peas3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class PeasDBTest {
    /**
     * Loads the preference file Gui.PREF with form 1; package-visible so other tests can use it.
     */
    static PeasDB pref() {
        PeasDB db = new PeasDB();
        assertTrue(db.load(Gui.PREF, 1));
        return db;
    }

    private static PeasDB parse(String text, int form) {
        PeasDB db = new PeasDB();
        // Asserting trace here makes a syntax error fail at parsing, not later inside a check.
        assertTrue(db.trace(text, form));
        return db;
    }

    @Test
    public void designSurvivesSaveAndReload() throws Exception {
        PeasDB db = parse("Version{2.0} Database{ path{./d} type{Data File} } Empty{}"
                + " Entity{0{name{a\\{b} list{x y}} 1{name{c}}}", 2);
        File f = File.createTempFile("peas3", ".pdb");
        db.save(f);
        PeasDB back = new PeasDB();
        assertTrue(back.load(f.getPath(), 2));
        assertEquals("Data File", back.getString("Database{type"));
        // An empty node gives "", while a missing path gives null.
        assertEquals("", back.getString("Empty"));
        assertNull(back.getString("Missing"));
        assertEquals("a{b", back.getString("Entity{0{name"));
        // Child names are returned in their order in the text.
        assertArrayEquals(new String[] { "0", "1" }, back.getStringArray("Entity"));
        File g = File.createTempFile("peas3", ".pdb");
        back.save(g);
        // Saving the reloaded tree must give the same bytes, so a save, load and save round trip
        // is stable.
        assertEquals(new String(Files.readAllBytes(f.toPath())), new String(Files.readAllBytes(g.toPath())));
        f.delete();
        g.delete();
    }

    @Test
    public void shippedPreferencePassesAndMutationsAreRejected() throws Exception {
        assertNull(pref().checkIniSection());
        String text = new String(Files.readAllBytes(new File(Gui.PREF).toPath()));
        // Each row holds the text to replace, its replacement and the expected message;
        // String.replace changes every occurrence.
        String[][] cases = {
            { "Version{3.0}", "", "Can't find Version" },
            { " TopItem{", " Items{", "Can't find DesignBrowser{TopItem" },
            { " Dependency{", " Order{", "Can't find DesignBrowser{Dependency" },
            { "  2{0 1}", "  2{}", "Can't find a value of DesignBrowser{Dependency{2" },
            { "StorageSpec{}", "StorageSpec{Complete{OFF}}", "illegal value of StorageSpec" },
            { "select{Area}", "select{Speed}", "illegal value of AbsLevelArch{Priority{select" },
            { "log{%f_arch.log}", "log{%f_arch.log} extra{x}", "illegal value of Estimation{ArchLevel{engine{0" },
        };
        for (String[] c : cases)
            assertEquals(c[2], parse(text.replace(c[0], c[1]), 1).checkIniSection());
    }

    @Test
    public void designChecksRejectBadValues() {
        // A minimal design that passes the check; each assertion below changes exactly one value.
        String good = "Version{2.0} Preference{Version{3.0}} AbsLevelArch{Complete{OFF} FhmWorkname{select{w}}"
                + " CPUtype{Pipeline{StageNum{select{5}} CommonStageNum{select{0}}}} MAXInstBitWidth{select{32}}}"
                + " ResourceDecl{Complete{OFF} Instance{}} InstructionDecl{Complete{OFF} MaxInstId{-1}"
                + " InstructionType{} Instruction{}} EntityDecl{Complete{OFF} ComponentName{} Entity{}}"
                + " OperationDesc{Complete{OFF} InstBehavior{} ExceptionBehavior{}}"
                + " MOD{Complete{OFF} Common{} Instruction{} Exception{} Macro{}}"
                + " Estimation{ArchLevel{Complete{OFF}} BehaviorLevel{Complete{OFF}} RTLevel{Complete{OFF}}}"
                + " Generation{ISSmodel{Complete{OFF}} Model{Complete{OFF}}} SW_Generation{SWmodel{Complete{OFF}}}";
        assertNull(parse(good, 2).checkDesignSection());
        assertEquals("illegal value of EntityDecl{Complete",
                parse(good.replace("EntityDecl{Complete{OFF}", "EntityDecl{Complete{on}"), 2).checkDesignSection());
        assertEquals("illegal value of InstructionDecl{MaxInstId",
                parse(good.replace("MaxInstId{-1}", "MaxInstId{x}"), 2).checkDesignSection());
        assertEquals("Can't find MOD{Complete",
                parse(good.replace(" MOD{", " MODX{"), 2).checkDesignSection());
        // An instruction id of 0 is more than MaxInstId, which is -1 here.
        assertEquals("value of MOD{Instruction{add{id is more than MaxInstId",
                parse(good.replace("Common{} Instruction{}", "Common{} Instruction{add{id{0}}}"), 2).checkDesignSection());
    }

    @Test
    public void debugExchangeLeavesTheTreeWhenThereIsNothingToPut() {
        PeasDB db = parse("A{x{1}} B{y{2}}", 2);
        // Neither call has anything to put, so the tree must keep both A and B unchanged.
        db.exchangePartDD(db.getPosition("A"), db.getPosition("Missing"), "A");
        db.exchangePartDD("Missing", "z{3}");
        // The position goes back to the top before the lookups, which are taken from it.
        db.setTopPosition();
        assertEquals("1", db.getString("A{x"));
        assertEquals("2", db.getString("B{y"));
    }
}
