package peas3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class MacroTableTest {
    private MacroTable table;

    @Before
    public void setUp() {
        Gui.clear();
        Gui.answer(); // starts the answerer of the error dialogs
        // DBL's expansion calls INC, which comes later in the table, so it is expanded too.
        table = new MacroTable(3);
        table.add("DBL(x)", new String[] { "INC(x)\nINC(x)" }, "");
        table.add("INC(x)", new String[] { "x = x + 1;" }, "int c;");
        table.add("MV2(a,b)", new String[] { "a = b + ab;", "b = a;" }, "int m;");
    }

    @Test
    public void expandsLineStartCallsWordByWordAcrossPhases() {
        String[] in = { "INC(rd)\nnop;", "MV2(f(p,q), \"s,t\")", "", "y = INC(z);\nDBL(r)" };
        String[] out = table.extend(in, "Instruction", "ADD");
        assertTrue(table.getExtendFlag());
        assertArrayEquals(new String[] {
            "rd = rd + 1;\n\nnop;",
            // Commas inside brackets and quotes stay in one argument; "ab" is not argument a.
            "f(p,q) = \"s,t\" + ab;",
            "\"s,t\" = f(p,q);",
            // A call not at a line start ends that macro's scan of the phase.
            "y = INC(z);\n\nINC(r)\nINC(r)" }, out);
        // Text between calls, here a new line, is kept as a piece of its own.
        assertArrayEquals(new String[] { "r = r + 1;\n\n\nr = r + 1;" },
                table.extend(new String[] { "DBL(r)" }, "Common", "COMMON"));
        // Variables of the macros that changed something are added, in table order.
        assertEquals("int t;\nint c;\nint m;",
                table.variable_extend(new String[] { "INC(a)", "MV2(a,b)", "" }, "Instruction", "ADD", "int t;"));
        assertEquals("int t;", table.variable_extend(new String[] { "nop;" }, "Instruction", "ADD", "int t;"));
    }

    @Test
    public void macroAddedWithoutVariableAddsNone() {
        MacroTable t = new MacroTable(2);
        t.add("NOP()", new String[] { "nop;" });
        t.add("INC(x)", new String[] { "x = x + 1;" }, "int c;");
        assertEquals("int c;", t.variable_extend(new String[] { "NOP()\nINC(a)" }, "Instruction", "ADD", ""));
        assertEquals("int t;", t.variable_extend(new String[] { "NOP()" }, "Instruction", "ADD", "int t;"));
    }

    private void fails(String phase0, int phases, String message) {
        Gui.clear();
        String[] in = new String[phases];
        in[0] = phase0;
        for (int i = 1; i < phases; i++)
            in[i] = "";
        Gui.act(() -> table.extend(in, "Exception", "RESET"));
        assertFalse(phase0, table.getExtendFlag());
        assertEquals(message, Gui.said());
    }

    @Test
    public void reportsCallErrors() {
        String at = ".\n at phase 1 in RESET in Exception";
        fails("INC(rd", 1, "Can't find ')' for end of macro 'INC'" + at);
        fails("MV2(a,b)", 1, "There isn't enough phase, for macro expansion 'MV2'" + at);
        fails("INC(a,b)", 1, "Count of arguments must be 1, for macro 'INC'.\n at phase1 in RESET in Exception");
        fails("MV2(a)", 2, "Count of arguments must be 2, for macro 'MV2'.\n at phase1 in RESET in Exception");
        fails("MV2([a, b)", 2, "'[' isn't closed by ']' In using macro 'MV2'.\n at phase1 in RESET in Exception");
        fails("MV2(a}, b)", 2, "There isn't '{' but closed by '}' , In using macro 'MV2'.\n at phase1 in RESET in Exception");
    }
}
