/*
 * Checks the text that MidFile and CFile write for EstimationTest's small design, opened in a main
 * frame by setUp. A test writes a file with write, looks for expected fragments with holds, then
 * edits the design in place with change and writes again, so each later check also sees every
 * earlier change. write also checks that the braces in the output balance outside quoted strings.
 */
package peas3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The MID and C descriptions written for the small design of EstimationTest. */
public class MidFileTest {
    /**
     * A new main frame for each test, on EstimationTest.TINY.
     */
    private MainFrame mf;

    @Before
    public void setUp() {
        Gui.clear();
        mf = Gui.start(EstimationTest.TINY, true);
    }

    @After
    public void tearDown() {
        Gui.closeAll();
        // Runs EstimationTest's own cleanup after the windows are closed.
        EstimationTest.cleanUp();
    }

    private void change(String path, String part) {
        Gui.onEdt(() -> {
            // Moves the design's position to the top first, so the path is taken from the root.
            mf.curDB.setTopPosition();
            mf.curDB.exchangePart(path, part);
        });
    }

    /** Writes the file with MidFile or CFile and returns it, checking every brace is closed. */
    private String write(boolean mid) throws Exception {
        // Writes to a fixed name relative to the working directory.
        String fn = mid ? "tiny_test.mid" : "tiny_test.c";
        Gui.onEdt(() -> {
            if (mid)
                MidFile.save(fn, mf.curDB);
            else
                CFile.save(fn, mf.curDB);
        });
        // The matching save flag must be set after the save.
        assertTrue(mid ? MidFile.getSaveFlag() : CFile.getSaveFlag());
        String s = new String(Files.readAllBytes(new File(fn).toPath()));
        int depth = 0;
        boolean quoted = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A backslash skips the character after it, so an escaped quote or brace neither
            // toggles quoting nor counts.
            if (c == '\\')
                i++;
            else if (c == '"')
                quoted = !quoted;
            else if (!quoted && (c == '{' || c == '}'))
                depth += c == '{' ? 1 : -1;
            // The depth may never drop below zero at any point, and it must be zero at the end.
            assertTrue(s, depth >= 0);
        }
        assertEquals(s, 0, depth);
        return s;
    }

    private static void holds(String file, String... parts) {
        for (String p : parts)
            assertTrue(p + " in\n" + file, file.contains(p));
    }

    @Test
    public void midFileHoldsEverySectionOfTheDesign() throws Exception {
        holds(write(true), "Design{\nVersion{\"3.0\"},",
                "stage{stage1{\"IF\",\"1\"},", "design_goal{area{\"50000\"},",
                "entity_name{\"tiny\"}", "\"dbus\"{direction{\"inout\"},signal_type{\"bit_vector(31 downto 0)\"}",
                "type{\"R\"{\n\"OP-code\"{\"opcode\"{\"000000\"},width{\"31\",\"26\"}},",
                "\"sub\"{type{\"R\"},\"OP-code\"{\"binary\"{\"000010\"}",
                "\"sub\"{Mode{\"user_mode\"},Behavior{\"rd = rd - rs;\"}",
                "\"gpr0\"{class{\"rf_2r1w\"},classpath{\"/REGISTER/regfile/\"},use{\"Register File\"},",
                "for_synthesis{\"RTL\"}},\nwidth{\"32\"},\nnum{\"8\"}}}",
                "\"irq\"{\nMask{Maskable{\"YES\"},Register_Name{\"PC\"}",
                "MOD{variable{\"\"},clk(1){\"PC = 4;\"}",
                "\"add\"{variable{\"int t;\nint ir;\"},clk(1){\"ir = IMEM[PC];\"},\nclk(2){\"t = rd + rs;\"}");

        // Exceptions without micro-operations yet are all still written.
        change("MOD{Exception", "");
        // reset and irq are both still listed, and the empty MOD section is written as "MOD{}}".
        holds(write(true), "\"reset\"{\nMask", "\"irq\"{\nMask", "MOD{}}\n},\n\nMOT{");

        // A macro call in an instruction's variables is expanded there too.
        change("MOD{Macro", "fetch(){variable{int ir;} 1{ir = IMEM[PC];}} decl(){variable{} 1{int t;}}");
        // The variable text of "add  #1" becomes a call to the decl() macro.
        change("MOD{Instruction{add  #1{variable", "decl()");
        holds(write(true), "\"add\"{variable{\"int t;\nint ir;\"},clk(1)");

        // Two common stages go ahead of each instruction's own three.
        change("AbsLevelArch{CPUtype{Pipeline{CommonStageNum{select", "2");
        change("MOD{Common", "COMMON{variable{} 1{PC = PC + 4;} 2{ir = IMEM[PC];}}");
        // COMMON's two texts become clk(1) and clk(2), and sub's own three stages follow as clk(3)
        // to clk(5).
        holds(write(true), "\"sub\"{variable{\"int t;\nint ir;\"},clk(1){\"PC = PC + 4;\"},\n"
                + "clk(2){\"ir = IMEM[PC];\"},\nclk(3){\"ir = IMEM[PC];\"},\nclk(4){\"t = rd - rs;\"},\n"
                + "clk(5){\"rd = t;\"}\n}");
    }

    @Test
    public void cFileHoldsStorageInstructionsCDefinitionsAndBehaviors() throws Exception {
        // Fragments of the storage, instruction-format, C-definition and behavior sections.
        holds(write(false),
                "GPR{class{gpr}resource{gpr0}number{8}width{32}usage{zero_reg}\nlocation{0}binary{3}}",
                "PC{resource{pc0}width{32}usage{pc}location{0}}", "IMEM{resource{imem}width{32}access{1}}",
                "DMEM{resource{dmem}width{32}access{2}}", "NO_VLIW{\nwidth{\"31\",\"0\"},",
                "Operand{register{\"rs\"},width{\"20\",\"16\"},\naddr_mode{RDirect,rs,Resource,GPR}}",
                "format{\"sub\" rd \",\" rs}", "long{\"32\",\"32\"}",
                "SInt31to0{sign{s}type{char,short,short2,long,long2}}",
                "ckf_add{\nreturn_type{int}parameter{int,int}", "behavior{\nrd = rd - rs;\n}");

        // An instruction type of one field.
        change("InstructionDecl{InstructionType", "N  #1{Valid{true}Name{N}Entity{1{MSB{31}LSB{0}"
                + "FieldType{OP-code}FieldAttr{opcode}Value{0}Addr_mode{}Operand_Name{}Element{}Reg_class{}}}}");
        // An instruction "nop" on the one-field type, with its opcode value 0.
        change("InstructionDecl{Instruction", "nop  #1{Type{N  #1}Valid{true}Name{nop}Id{0}EditField{1{0}}Format{nop}}");
        holds(write(false), "NO_VLIW{\nwidth{\"31\",\"0\"},\ntype{\n\"N\"{\nOP-code{opcode{\"0\"}", "format{\"nop\"}");

        // C types of two sizes: three macro types each, and the prototypes after them.
        change("CdefinitionDecl{Data_macro", "Int7to0,\nSInt7to0,\nUInt7to0,\nInt31to0,\nSInt31to0,\nUInt31to0,\n");
        // UInt31to0 must be the last macro type, directly followed by the C_ckf_prototype section.
        holds(write(false), "UInt31to0{sign{u}type{char,short,short2}}\n}\n\nC_ckf_prototype{\nckf_add{");
    }
}
