/*
 * Serializes the design data held in a PeasDB into a brace-nested text format for an external
 * program. The output is one Design block holding, in fixed order, Version, architecture, port,
 * instruction-type, instruction, operation, resource, exception and micro-operation (MOT)
 * sections. The entry points open a file and hand the stream to a writer that moves the database's
 * shared cursor to each section's root and calls a private section writer, which reads relative to
 * that cursor. A MacroTable built from MOD/Macro expands the exception, common-stage and
 * instruction micro-operation text. Results are reported only through the static flags saveFlag
 * and MacroErrorFlag.
 */
package peas3;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * Every member is static, so the two flags below are shared by all saves in the process and
 * describe only the most recent one.
 */
public class MidFile {
	/**
	 * Set true when save or saveOrignal starts. Cleared when the output file cannot be opened or
	 * when macro expansion fails in the exception or micro-operation section. Write errors inside
	 * the sections are only printed and leave it true.
	 */
	private static boolean saveFlag;
	/**
	 * Reset only by save(String, PeasDB) and set by the exception and micro-operation writers when
	 * MacroTable reports a failed expansion. When getSaveFlag is false after save, this flag
	 * separates a macro failure from a file that could not be opened.
	 */
	public static boolean MacroErrorFlag;

	/**
	 * Read after a save call returns: true means the file was opened and every macro expansion the
	 * writers attempted succeeded.
	 */
	public static boolean getSaveFlag() {
        return saveFlag;
    }
	/**
	 * Keywords and punctuation of the output format. Each section and field is written as its
	 * keyword followed by MID_LBR and closed with MID_RBR, and string values are wrapped in
	 * MID_DQUAT, as in Version{"1.0"},. Several keys share the same text (type, width, Cycles,
	 * Behavior), so one spelling appears in more than one section.
	 */
	static final String MID_DESIGN = "Design";
	static final String MID_VERSION = "Version";
	static final String MID_ARCH = "Abstract_level_architecture";
	static final String MID_PORT = "Port_declaration";
	/**
	 * Port entries have the shape "name"{direction{...},signal_type{...},signal_attribute{...}}
	 * and sit inside Port{...}, which follows entity_name{...}.
	 */
	static final String MID_PORT_COMPNAME = "entity_name";
	static final String MID_PORT_PORT = "Port";
	static final String MID_PORT_DIR = "direction";
	static final String MID_PORT_SIGTYPE = "signal_type";
	static final String MID_PORT_SIGATTR = "signal_attribute";

	/**
	 * Keys of the Instruction_type section; width is used both for the overall instruction width
	 * and for each field's bit range.
	 */
	static final String MID_INSTTYPE = "Instruction_type";
	static final String MID_INSTTYPE_SUBFLD = "sub_field_name";
	static final String MID_INSTTYPE_W = "width";
	static final String MID_INSTTYPE_TYPE = "type";
	static final String MID_INSTTYPE_OPCODE = "opecode";
	static final String MID_INSTTYPE_BIN = "binary";
	static final String MID_INSTTYPE_OPERAND = "operand";
	static final String MID_INSTTYPE_NAME = "name";
	static final String MID_INSTTYPE_RESERVE = "Reserved";

	/**
	 * Written as the single wrapper directly inside the instruction-type, instruction and
	 * operation sections, so each of those bodies reads NO_VLIW{...}.
	 */
	static final String MID_INSTTYPE_NOVLIW = "NO_VLIW";
	static final String MID_INST = "Instruction";
	static final String MID_INST_TYPE = "type";
	static final String MID_INST_OPECODE = "opecode";
	static final String MID_INST_BIN = "binary";
	static final String MID_INST_W = "width";
	static final String MID_INST_OPERAND = "operand";
	static final String MID_INST_NAME = "name";
	static final String MID_INST_RESERVE = "Reserved";

	/**
	 * Each operation entry writes Mode, Behavior, Assert, Comment, Flags and Cycles in that order.
	 */
	static final String MID_OP = "Operation";
	static final String MID_OP_BHVR = "Behavior";
	static final String MID_OP_ASST = "Assert";
	static final String MID_OP_COMM = "Comment";
	static final String MID_OP_USERMODE = "Mode";
	static final String MID_OP_FLAG = "Flags";
	static final String MID_OP_CYCLE = "Cycles";
	static final String MID_OP_FLAG_VAL = "";

	/**
	 * Resource entries nest parameter{abstraction_level{for_simulation{..},for_synthesis{..}},...}
	 * after class, classpath and use.
	 */
	static final String MID_RES = "Resource";
	static final String MID_RES_CLASS = "class";
	static final String MID_RES_CLASSPATH = "classpath";
	static final String MID_RES_USE = "use";
	static final String MID_RES_PARAM = "parameter";
	static final String MID_RES_ABSLEVEL = "abstraction_level";
	static final String MID_RES_FORSIM = "for_simulation";
	static final String MID_RES_FORSYNTH = "for_synthesis";

	/**
	 * Keys of each exception entry, written in the order Mask, Condition, Type, Cycles, Behavior,
	 * Assert, Comment, then the MOD block.
	 */
	static final String MID_EXCEPT = "Exception";
	static final String MID_EXCEPT_COND = "Condition";
	static final String MID_EXCEPT_COND_INT = "Internal_Condition";
	static final String MID_EXCEPT_COND_VALUE = "Active_Value";
	static final String MID_EXCEPT_MASK = "Mask";
	static final String MID_EXCEPT_MASK_MASKABLE = "Maskable";
	static final String MID_EXCEPT_MASK_NAME = "Register_Name";
	static final String MID_EXCEPT_MASK_POSITION = "Position";
	static final String MID_EXCEPT_MASK_VALUE = "Register_Value";
	static final String MID_EXCEPT_TYPE = "Type";
	static final String MID_EXCEPT_CYCLE = "Cycles";
	static final String MID_EXCEPT_BHVR = "Behavior";
	static final String MID_EXCEPT_ASST = "Assert";
	static final String MID_EXCEPT_COMM = "Comment";

	/**
	 * Inside an exception's MOD block, steps after the first are labelled clk(key), with MID_LRBR
	 * and MID_RRBR around the step key.
	 */
	static final String MID_EXCEPT_MOD = "MOD";
	static final String MID_EXCEPT_CLK = "clk";

	/**
	 * MID_MOD is the header of the final section, whose body is mnemonic{...}; there, instruction
	 * steps after the first are labelled clk(n) with n counted from 1.
	 */
	static final String MID_MOD = "MOT";
	static final String MID_MOD_COM = "common";
	static final String MID_MOD_CLK = "clk";
	static final String MID_MOD_MNEM = "mnemonic";

	/**
	 * Each token is emitted with String.getBytes(), so the platform default charset encodes
	 * everything written, including database text.
	 */
	static final String MID_LBR = "{";
	static final String MID_RBR = "}";
	static final String MID_LRBR = "(";
	static final String MID_RRBR = ")";
	static final String MID_COMMA = ",";
	static final String MID_DQUAT = "\"";
	static final String MID_RET = "\n";

	/**
	 * Opens fn and writes the whole description. If the file cannot be opened, a dialog reports
	 * it, saveFlag becomes false and nothing is written.
	 */
	public static void save(String fn, PeasDB pdb) {
        // Both flags are reset before anything else so that a result left by an earlier save is
        // not reported for this one.
        saveFlag = true;
        MacroErrorFlag = false;
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(fn));
        } catch (IOException e) {
            saveFlag = false;
            JOptionPane.showMessageDialog(null,
				new StringBuffer().append("Can't output ").append(fn).append(" for External Program.").toString());
        }
        // bos stays null only when the FileOutputStream constructor threw; the three-argument save
        // closes the stream it is given.
        if (bos != null)
            save(fn, bos, pdb);
    }

    /**
     * Same as save(String, PeasDB) except that MacroErrorFlag is not reset, so it can still hold
     * the value from an earlier save. The three-argument save catches its own exceptions, so the
     * catch here only covers opening the file.
     */
    public static void saveOrignal(String fn, PeasDB pdb) {
        saveFlag = true;
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fn));
            save(fn, bos, pdb);
        } catch (IOException e) {
            saveFlag = false;
            JOptionPane.showMessageDialog(null,
				new StringBuffer().append("Can't output ").append(fn).append(" for External Program.").toString());
        }
    }

    /**
     * Writes every section to bos in a fixed order and then closes it. Each header, section body
     * and closing group sits in its own try block, so an exception in one section is printed to
     * standard output and writing carries on with the next one. The caller's cursor is saved first
     * and restored last.
     */
    public static void save(String fn, BufferedOutputStream bos, PeasDB pdb) {
        // Section writers move the shared cursor freely, so the caller's position is remembered
        // here and put back at the very end.
        PeasDB.Item pos = pdb.getPosition();
        pdb.setTopPosition();
        try {
            bos.write(MID_DESIGN.getBytes());
            bos.write(MID_LBR.getBytes());
            bos.write(MID_RET.getBytes());
        }
        catch (Exception e) {
            System.out.println(e);
        }
        // setPosition is also used relative to the current node in this class (the saveArchSect
        // recursion), so every section first returns to the top to make its path start at the
        // root.
        pdb.setTopPosition();
        pdb.setPosition("Version");
        try {
            bos.write(MID_VERSION.getBytes());
            bos.write(MID_LBR.getBytes());
        }
        catch (Exception e) {
            System.out.println(e);
        }
        // Read with the cursor on the Version node and written as Version{"value"}, followed by a
        // blank line like every section.
        String version = pdb.getString();
        try {
            bos.write(MID_DQUAT.getBytes());
            bos.write(version.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());
            bos.write(MID_RET.getBytes());
            bos.write(MID_RET.getBytes());
            // Flushed at the end of each section, so output written so far reaches the file even
            // if a later section fails.
            bos.flush();
        }
        catch (Exception e) {
            System.out.println(e);
        }

        pdb.setTopPosition();
        // saveArchSect lists the children of whatever node the cursor is on, so the cursor must be
        // on AbsLevelArch before the call.
        pdb.setPosition("AbsLevelArch");
        try {
            bos.write(MID_ARCH.getBytes());
            bos.write(MID_LBR.getBytes());
            bos.write(MID_RET.getBytes());
        }
        catch (Exception e) {
            System.out.println(e);
        }

        try {
            saveArchSect(bos, pdb);
        }
        catch (Exception e) {
            System.out.println(e);
        }

        try {
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());
            bos.write(MID_RET.getBytes());
            bos.write(MID_RET.getBytes());
            bos.flush();
        }
        catch (Exception e) {
            System.out.println(e);
        }

        pdb.setTopPosition();
        // saveEntitySect reads ComponentName and Entity relative to this node.
        pdb.setPosition("EntityDecl");
        try {
            bos.write(MID_PORT.getBytes());
            bos.write(MID_LBR.getBytes());
            bos.write(MID_RET.getBytes());
        }
        catch (Exception e) {
            System.out.println(e);
        }

        try {
            saveEntitySect(bos, pdb);
        }
        catch (Exception e) {
            System.out.println(e);
        }

        try {
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());
            bos.write(MID_RET.getBytes());
            bos.write(MID_RET.getBytes());
            bos.flush();
        }
        catch (Exception e) {
            System.out.println(e);
        }

        pdb.setTopPosition();
        // Both this section and the next are positioned on InstructionDecl because their writers
        // read InstructionType and Instruction as children of it.
        pdb.setPosition("InstructionDecl");
        try {
            bos.write(MID_INSTTYPE.getBytes());
            bos.write(MID_LBR.getBytes());
            bos.write(MID_RET.getBytes());
        }
        catch (Exception e) {
            System.out.println(e);
        }

        try {
            saveInstTypeSect(bos, pdb);
        }
        catch (Exception e) {
            System.out.println(e);
        }

        try {
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());
            bos.write(MID_RET.getBytes());
            bos.write(MID_RET.getBytes());
            bos.flush();
        }
        catch (Exception e) {
            System.out.println(e);
        }

        pdb.setTopPosition();
        pdb.setPosition("InstructionDecl");
        // Unlike the three sections above, the Instruction, Operation, Resource, Exception and MOT
        // headers are not followed by a newline.
        try {
            bos.write(MID_INST.getBytes());
            bos.write(MID_LBR.getBytes());
        }
        catch (Exception e) {
            System.out.println(e);
        }

        try {
            saveInstSect(bos, pdb);
        }
        catch (Exception e) {
            System.out.println(e);
        }

        try {
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());
            bos.write(MID_RET.getBytes());
            bos.write(MID_RET.getBytes());
            bos.flush();
        }
        catch (Exception e) {
            System.out.println(e);
        }

        pdb.setTopPosition();
        // OperationDesc holds InstBehavior; saveBhvrSect also jumps to InstructionDecl for each
        // entry and comes back to this position.
        pdb.setPosition("OperationDesc");
        try {
            bos.write(MID_OP.getBytes());
            bos.write(MID_LBR.getBytes());
        }
        catch (Exception e) {
            System.out.println(e);
        }

        try {
            saveBhvrSect(bos, pdb);
        }
        catch (Exception e) {
            System.out.println(e);
        }

        try {
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());
            bos.write(MID_RET.getBytes());
            bos.write(MID_RET.getBytes());
            bos.flush();
        }
        catch (Exception e) {
            System.out.println(e);
        }

        pdb.setTopPosition();
        pdb.setPosition("ResourceDecl");
        try {
            bos.write(MID_RES.getBytes());
            bos.write(MID_LBR.getBytes());
        }
        catch (Exception e) {
            System.out.println(e);
        }

        try {
            saveResSect(bos, pdb);
        }
        catch (Exception e) {
            System.out.println(e);
        }

        try {
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());
            bos.write(MID_RET.getBytes());
            bos.write(MID_RET.getBytes());
            bos.flush();
        }
        catch (Exception e) {
            System.out.println(e);
        }

        // The macro table is built once here and shared by the exception and micro-operation
        // writers. makeMacroTable leaves the cursor where it found it, so the section is
        // positioned afterwards.
        MacroTable mt = makeMacroTable(pdb);
        pdb.setTopPosition();
        // Exceptions are read from ExceptionBehavior under OperationDesc; their micro-operations
        // come from MOD, which saveExptSect visits for each entry.
        pdb.setPosition("OperationDesc");
        try {
            bos.write(MID_EXCEPT.getBytes());
            bos.write(MID_LBR.getBytes());
        }
        catch (Exception e) {
            System.out.println(e);
        }

        try {
            // If a macro expansion fails, saveExptSect sets the flags and returns partway through
            // an entry, and the closing braces below are still written.
            saveExptSect(bos, pdb, mt);
        }
        catch (Exception e) {
            System.out.println(e);
        }

        try {
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());
            bos.write(MID_RET.getBytes());
            bos.write(MID_RET.getBytes());
            bos.flush();
        }
        catch (Exception e) {
            System.out.println(e);
        }

        pdb.setTopPosition();
        pdb.setPosition("MOD");
        try {
            bos.write(MID_MOD.getBytes());
            bos.write(MID_LBR.getBytes());
        }
        catch (Exception e) {
            System.out.println(e);
        }
        try {
            // On a macro failure, saveMicroSect stops after writing the failing instruction's
            // title and still closes mnemonic; the flags record the failure.
            saveMicroSect(bos, pdb, mt);
        }
        catch (Exception e) {
            System.out.println(e);
        }

        // Closes MOT, then the outer Design brace opened at the start, and finally closes the
        // stream; this is the only place the stream is closed.
        try {
            bos.write(MID_RBR.getBytes());
            bos.write(MID_RET.getBytes());
            bos.write(MID_RET.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_RET.getBytes());
            bos.flush();
            bos.close();
        }
        catch (Exception e) {
            System.out.println(e);
        }
        // Restores the caller's cursor saved at entry.
        pdb.setPosition(pos);
    }

    /**
     * Writes the same document as the three-argument save but inside a single try block. The first
     * exception abandons every remaining section, is printed, and is reported in a dialog naming
     * fn. It does not reset saveFlag or MacroErrorFlag itself, though the exception and
     * micro-operation writers can still change them.
     */
    public static void saveX(String fn, BufferedOutputStream bos, PeasDB pdb) {
        PeasDB.Item pos = pdb.getPosition();
        String version;
        try {
            pdb.setTopPosition();
            bos.write(MID_DESIGN.getBytes());
            bos.write(MID_LBR.getBytes());
            bos.write(MID_RET.getBytes());
            pdb.setTopPosition();
            pdb.setPosition("Version");
            bos.write(MID_VERSION.getBytes());
            bos.write(MID_LBR.getBytes());
            version = pdb.getString();
            bos.write(MID_DQUAT.getBytes());
            bos.write(version.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());
            bos.write(MID_RET.getBytes());
            bos.write(MID_RET.getBytes());
            bos.flush();
            pdb.setTopPosition();
            pdb.setPosition("AbsLevelArch");
            bos.write(MID_ARCH.getBytes());
            bos.write(MID_LBR.getBytes());
            bos.write(MID_RET.getBytes());
            saveArchSect(bos, pdb);
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());
            bos.write(MID_RET.getBytes());
            bos.write(MID_RET.getBytes());
            bos.flush();
            pdb.setTopPosition();
            pdb.setPosition("EntityDecl");
            bos.write(MID_PORT.getBytes());
            bos.write(MID_LBR.getBytes());
            bos.write(MID_RET.getBytes());
            saveEntitySect(bos, pdb);
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());
            bos.write(MID_RET.getBytes());
            bos.write(MID_RET.getBytes());
            bos.flush();
            pdb.setTopPosition();
            pdb.setPosition("InstructionDecl");
            bos.write(MID_INSTTYPE.getBytes());
            bos.write(MID_LBR.getBytes());
            bos.write(MID_RET.getBytes());
            saveInstTypeSect(bos, pdb);
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());
            bos.write(MID_RET.getBytes());
            bos.write(MID_RET.getBytes());
            bos.flush();
            pdb.setTopPosition();
            pdb.setPosition("InstructionDecl");
            bos.write(MID_INST.getBytes());
            bos.write(MID_LBR.getBytes());
            saveInstSect(bos, pdb);
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());
            bos.write(MID_RET.getBytes());
            bos.write(MID_RET.getBytes());
            bos.flush();
            pdb.setTopPosition();
            pdb.setPosition("OperationDesc");
            bos.write(MID_OP.getBytes());
            bos.write(MID_LBR.getBytes());
            saveBhvrSect(bos, pdb);
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());
            bos.write(MID_RET.getBytes());
            bos.write(MID_RET.getBytes());
            bos.flush();
            pdb.setTopPosition();
            pdb.setPosition("ResourceDecl");
            bos.write(MID_RES.getBytes());
            bos.write(MID_LBR.getBytes());
            saveResSect(bos, pdb);
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());
            bos.write(MID_RET.getBytes());
            bos.write(MID_RET.getBytes());
            bos.flush();
            // Built at the same point as in save, after the resource section, and shared by the
            // two writers below.
            MacroTable mt = makeMacroTable(pdb);
            pdb.setTopPosition();
            pdb.setPosition("OperationDesc");
            bos.write(MID_EXCEPT.getBytes());
            bos.write(MID_LBR.getBytes());
            saveExptSect(bos, pdb, mt);
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());
            bos.write(MID_RET.getBytes());
            bos.write(MID_RET.getBytes());
            bos.flush();
            pdb.setTopPosition();
            pdb.setPosition("MOD");
            bos.write(MID_MOD.getBytes());
            bos.write(MID_LBR.getBytes());
            saveMicroSect(bos, pdb, mt);
            bos.write(MID_RBR.getBytes());
            bos.write(MID_RET.getBytes());
            bos.write(MID_RET.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_RET.getBytes());
            bos.flush();
            bos.close();
        }
        catch (Exception e) {
            System.out.println(e);
            JOptionPane.showMessageDialog(null,
                    new StringBuffer().append("Illegal termination of outputting ").append(fn)
                                      .append(" for External Program.").toString());
        }
        // Restored whether or not the try block completed.
        pdb.setPosition(pos);
    }

    /**
     * Writes each child of the current node as title{"select"} using its midTitle, with entries
     * joined by ",\n". Choices that lead to nested settings recurse: a radiobutton also writes the
     * chosen option's block, and a list or dylist writes only the block of the child named in its
     * method string. Children without a midTitle are skipped.
     */
    private static void saveArchSect(BufferedOutputStream bos, PeasDB pdb)
            throws IOException {
        // Separator written before each entry. It stays empty until something has been written and
        // then becomes ",\n", so no leading or trailing separator appears.
        String wkrt = "";
        String midttl;
        String select;
        String[] va = pdb.getStringArray();
        for (int i = 0;
                 i < va.length && (va[i] != null && va[i].length() != 0); i++) {
            midttl = pdb.getString(new String[] {
                                   va[i], "midTitle"});
            if (midttl == null || midttl.length() == 0) {
                continue;
            }
            // method decides the layout: entint, radiobutton, list/dylist, or anything else as a
            // plain quoted value.
            String method = pdb.getString(new String[] {va[i], "method"});
            // For selectBoxList
            if (! method.startsWith("list") && ! method.startsWith("dylist")) {
                bos.write(wkrt.getBytes());
                bos.write(midttl.getBytes());
                bos.write(MID_LBR.getBytes());
                // select holds the current setting; for entint it is split at commas into two
                // quoted values.
                select = pdb.getString(new String[] {va[i], "select"});
                if (method.compareTo("entint") == 0) {
                    // For example, select "8,16" yields title{"8","16"}; only the first two tokens
                    // are used.
                    StringTokenizer wst = new StringTokenizer(select, ",");
                    String ast;
                    if (wst.hasMoreTokens())
                        ast = wst.nextToken();
                    else
                        ast = "";
                    String bst = wst.nextToken();
                    bos.write(MID_DQUAT.getBytes());
                    bos.write(ast.getBytes());
                    bos.write(MID_DQUAT.getBytes());
                    bos.write(MID_COMMA.getBytes());
                    bos.write(MID_DQUAT.getBytes());
                    bos.write(bst.getBytes());
                    bos.write(MID_DQUAT.getBytes());
                } else {
                    bos.write(MID_DQUAT.getBytes());
                    bos.write(select.getBytes());
                    bos.write(MID_DQUAT.getBytes());
                }
                bos.write(MID_RBR.getBytes());
                wkrt = ",\n";
            }
            // A radiobutton also satisfied the first branch, so its plain title{"select"} entry is
            // already written. This branch adds a second, nested entry for the selected option.
            if (method.startsWith("radiobutton")) {
                select = pdb.getString(new String[] {va[i], "select"});
                if (select == null || select.length() <= 0)
                    continue;
                // The selected option is itself a child node named by select, and its own midTitle
                // becomes the block title; options without one are skipped.
                String selMIDtitle = pdb.getString(new String[] {va[i], select,
                                                   "midTitle"});
                if (selMIDtitle == null || selMIDtitle.length() <= 0)
                    continue;
                bos.write(wkrt.getBytes());
                bos.write(selMIDtitle.getBytes());
                bos.write(MID_LBR.getBytes());
                // The recursive call lists the children of the current node, so the cursor is
                // moved onto the option and put back afterwards. Without the restore, the
                // remaining siblings would be read from the wrong node.
                PeasDB.Item tPos = pdb.getPosition();
                pdb.setPosition(new String[] {va[i], select});
                saveArchSect(bos, pdb);
                pdb.setPosition(tPos);
                bos.write(MID_RBR.getBytes());
                wkrt = ",\n";
            }
            // For selectBoxList
            else if (method.startsWith("list") || method.startsWith("dylist")) {
                // The method string is split on whitespace and its second token names the child to
                // descend into, so "list cache" descends into the child cache.
                StringTokenizer st = new StringTokenizer(method);
                String key;
                if (st.hasMoreTokens())
                    st.nextToken();
                else
                    key = "";
                key = st.nextToken();
                if (key == null || key.length() <= 0)
                    continue;
                String selMIDtitle = pdb.getString(new String[] {va[i], key, "midTitle"});
                if (selMIDtitle == null || selMIDtitle.length() <= 0)
                    continue;
                bos.write(wkrt.getBytes());
                bos.write(selMIDtitle.getBytes());
                bos.write(MID_LBR.getBytes());
                PeasDB.Item tPos = pdb.getPosition();
                pdb.setPosition(new String[] { va[i], key });
                saveArchSect(bos, pdb);
                pdb.setPosition(tPos);
                bos.write(MID_RBR.getBytes());
                wkrt = ",\n";
            }
        }
    }
    /**
     * Writes entity_name{"ComponentName"},Port{...} with one entry per valid Entity child, each
     * "name"{direction{"type"},signal_type{"entity"},signal_attribute{"attribute"}}. Entries are
     * separated by ",\n". The closing of Port is written here; the caller closes Port_declaration.
     */
    private static void saveEntitySect(BufferedOutputStream bos, PeasDB pdb)
            throws IOException {

        String wkrt = "OFF";
        boolean usedFlag = false;
        // The cursor position is recorded before the ComponentName lookup and set again before
        // reading Entity, so both lookups start from the same node.
        PeasDB.Item tPos = pdb.getPosition();
        String cnam = pdb.getString("ComponentName");
        bos.write(MID_PORT_COMPNAME.getBytes());
        bos.write(MID_LBR.getBytes());
        bos.write(MID_DQUAT.getBytes());
        bos.write(cnam.getBytes());
        bos.write(MID_DQUAT.getBytes());
        bos.write(MID_RBR.getBytes());
        bos.write(MID_COMMA.getBytes());

        bos.write(MID_PORT_PORT.getBytes());
        bos.write(MID_LBR.getBytes());
        pdb.setPosition(tPos);
        String[] va = pdb.getStringArray("Entity");
        for (int i = 0;
                 i < va.length && (va[i] != null && va[i].length() != 0); i++) {
            String vate = pdb.getString(new String[] {"Entity", va[i],
                                        "valid"});
            // An entity with no valid value is written; only an explicit value other than "true"
            // excludes it.
            if (vate != null && vate.compareTo("true") != 0)
                continue;
            // usedFlag delays the separator until one port has been written, so skipped entries
            // leave no stray comma.
            if (i != va.length && va[i] != null && va[i].length() != 0)
                if (usedFlag == true) {
                    bos.write(MID_COMMA.getBytes());
                    bos.write(MID_RET.getBytes());
                }
            String name = pdb.getString(new String[] {"Entity", va[i],
                                        "name"});
            bos.write(MID_DQUAT.getBytes());
            bos.write(name.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_LBR.getBytes());

            bos.write(MID_PORT_DIR.getBytes());
            bos.write(MID_LBR.getBytes());
            String value = pdb.getString(new String[] {"Entity", va[i],
                                         "type"});
            bos.write(MID_DQUAT.getBytes());
            bos.write(value.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());

            bos.write(MID_PORT_SIGTYPE.getBytes());
            bos.write(MID_LBR.getBytes());
            value = pdb.getString(new String[] {"Entity", va[i],
                                  "entity"});
            bos.write(MID_DQUAT.getBytes());
            bos.write(value.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());

            bos.write(MID_PORT_SIGATTR.getBytes());
            bos.write(MID_LBR.getBytes());
            value = pdb.getString(new String[] {"Entity", va[i],
                                  "attribute"});
            bos.write(MID_DQUAT.getBytes());
            bos.write(value.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_RBR.getBytes());

            bos.write(MID_RBR.getBytes());
            usedFlag = true;
        }
        // Ends the last port line and closes Port.
        bos.write(MID_RET.getBytes());
        bos.write(MID_RBR.getBytes());
    }

    /**
     * Writes sub_field_name{NO_VLIW{width{"max","min"},type{...}}}. The overall width comes only
     * from the first InstructionType entry. type then lists every valid instruction type with each
     * field's type, attribute, optional value and bit range. With no instruction types, the body
     * is just sub_field_name{NO_VLIW{}}.
     */
    private static void saveInstTypeSect(BufferedOutputStream bos, PeasDB pdb)
            throws IOException {
        boolean usedFlag = false;
        bos.write(MID_INSTTYPE_SUBFLD.getBytes());
        bos.write(MID_LBR.getBytes());
        bos.write(MID_INSTTYPE_NOVLIW.getBytes());
        bos.write(MID_LBR.getBytes());
        String[] ita = pdb.getStringArray("InstructionType");
        // The width and the type list are both written only when the first entry exists, and the
        // width uses that entry even when its Valid value is not "true".
        if (ita.length > 0 && ita[0] != null && ita[0].length() > 0) {
            String[] ea = pdb.getStringArray(
                    new String[] {"InstructionType", ita[0], "Entity"});
            bos.write(MID_INSTTYPE_W.getBytes());
            bos.write(MID_LBR.getBytes());
            // max is the largest MSB among the fields, and an unparsable MSB counts as -1. With
            // MSBs 31 and 25 and LSBs 26 and 0, the output is width{"31","0"}.
            int max = -1;
            int msb;
            for (int j = 0, len = ea.length; j < len; j++) {
                String sn = pdb.getString(new String[] {
                                          "InstructionType", ita[0], "Entity", ea[j],
                                          "MSB"});
                try {
                    msb = Integer.parseInt(sn);
                } catch (Exception ex) {
                    msb = -1;
                }
                if (msb > max) {
                    max = msb;
                }
            }
            String mx = Integer.toString(max);
            bos.write(MID_DQUAT.getBytes());
            bos.write(mx.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_COMMA.getBytes());
            // min is the smallest LSB, and an unparsable one counts as 65536, so a type with no
            // fields produces width{"-1","65536"}.
            int min = 65536;
            int lsb = 65536;
            for (int j = 0, len = ea.length; j < len; j++) {
                String sn = pdb.getString(new String[] {
                                          "InstructionType", ita[0], "Entity", ea[j],
                                          "LSB"});
                try {
                    lsb = Integer.parseInt(sn);
                } catch (Exception ex) {
                    lsb = 65536;
                }
                if (lsb < min) {
                    min = lsb;
                }
            }
            String mn = Integer.toString(min);
            bos.write(MID_DQUAT.getBytes());
            bos.write(mn.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());

            bos.write(MID_INSTTYPE_TYPE.getBytes());
            bos.write(MID_LBR.getBytes());
            for (int i = 0;
                     i < ita.length &&
                     (ita[i] != null && ita[i].length() != 0); i++) {
                String vate = pdb.getString(
                        new String[] {"InstructionType", ita[i], "Valid"});
                // Only types whose Valid is exactly "true" are listed.
                if (vate.compareTo("true") != 0) {
                    continue;
                }
                ea = pdb.getStringArray(new String[] {
                                        "InstructionType", ita[i], "Entity"});

                // The comma before a type goes in only after the first written type, so invalid
                // types leave no gap.
                if (usedFlag == true)
                    bos.write(MID_COMMA.getBytes());
                else
                    usedFlag = true;
                String typenam = pdb.getString(
                        new String[] {"InstructionType", ita[i], "Name"});
                bos.write(MID_DQUAT.getBytes());
                bos.write(typenam.getBytes());
                bos.write(MID_DQUAT.getBytes());
                bos.write(MID_LBR.getBytes());
                bos.write(MID_RET.getBytes());

                // j is advanced at the bottom of the body, after the lookahead at j + 1 that
                // decides whether a comma follows this field.
                for (int j = 0, len = ea.length; j < len;) {
                    String flag = pdb.getString(new String[] {
                                                "InstructionType", ita[i], "Entity",
                                                ea[j], "FieldType"});
                    bos.write(MID_DQUAT.getBytes());
                    bos.write(flag.getBytes());
                    bos.write(MID_DQUAT.getBytes());
                    bos.write(MID_LBR.getBytes());
                    flag = pdb.getString(new String[] {
                                         "InstructionType", ita[i], "Entity",
                                         ea[j], "FieldAttr"});
                    // A dont_care field is written as "FieldType"{"dont_care",width{...}} with no
                    // value. Any other attribute nests the field's Value, as in
                    // "OP-code"{"binary"{"000"},width{...}}.
                    if (flag.compareTo("dont_care") == 0) {
                        bos.write(MID_DQUAT.getBytes());
                        bos.write(flag.getBytes());
                        bos.write(MID_DQUAT.getBytes());
                    } else {
                        bos.write(MID_DQUAT.getBytes());
                        bos.write(flag.getBytes());
                        bos.write(MID_DQUAT.getBytes());
                        bos.write(MID_LBR.getBytes());
                        flag = pdb.getString(new String[] {
                                             "InstructionType", ita[i], "Entity",
                                             ea[j], "Value"});
                        bos.write(MID_DQUAT.getBytes());
                        bos.write(flag.getBytes());
                        bos.write(MID_DQUAT.getBytes());
                        bos.write(MID_RBR.getBytes());
                    }
                    bos.write(MID_COMMA.getBytes());

                    bos.write(MID_INSTTYPE_W.getBytes());
                    bos.write(MID_LBR.getBytes());

                    String st = pdb.getString(new String[] {
                                              "InstructionType", ita[i], "Entity",
                                              ea[j], "MSB"});
                    bos.write(MID_DQUAT.getBytes());
                    bos.write(st.getBytes());
                    bos.write(MID_DQUAT.getBytes());
                    bos.write(MID_COMMA.getBytes());
                    st = pdb.getString(new String[] {
                                       "InstructionType", ita[i], "Entity",
                                       ea[j], "LSB"});
                    bos.write(MID_DQUAT.getBytes());
                    bos.write(st.getBytes());
                    bos.write(MID_DQUAT.getBytes());
                    bos.write(MID_RBR.getBytes());

                    bos.write(MID_RBR.getBytes());
                    // A comma follows a field only when the next name exists and is non-empty, so
                    // the last field of a type ends without one.
                    if (j + 1 != ea.length && ea[j + 1] != null && ea[j + 1].length() != 0) {
                        bos.write(MID_COMMA.getBytes());
                    }
                    j++;
                    bos.write(MID_RET.getBytes());
                }
                // Closes this type's block; after the loop, the remaining brace closes type{.
                bos.write(MID_RBR.getBytes());
                bos.write(MID_RET.getBytes());
            }
            bos.write(MID_RBR.getBytes());
        }
        // These two close NO_VLIW and sub_field_name; the caller closes Instruction_type.
        bos.write(MID_RBR.getBytes());
        bos.write(MID_RBR.getBytes());
    }

    /**
     * Writes NO_VLIW{...} with one entry per valid Instruction, each
     * "Name"{type{"TypeName"},field,...}. The field layout (FieldType, FieldAttr, MSB, LSB) comes
     * from the instruction's type in InstructionType, while each field's value comes from the
     * instruction's own EditField entry.
     */
    private static void saveInstSect(BufferedOutputStream bos, PeasDB pdb)
            throws IOException {
        boolean usedFlag = false;
        bos.write(MID_INSTTYPE_NOVLIW.getBytes());
        bos.write(MID_LBR.getBytes());

        String[] ia = pdb.getStringArray("Instruction");
        for (int i = 0; i < ia.length && (ia[i] != null && ia[i].length() != 0); i++) {
            String vate = pdb.getString(new String[] {"Instruction",ia[i],"Valid" });
            // Valid must be exactly "true"; other values skip the instruction without writing a
            // separator.
            if (vate.compareTo("true") != 0)
                continue;
            if (usedFlag == true)
                bos.write(MID_COMMA.getBytes());
            else
                usedFlag = true;

            String instnam = pdb.getString(new String[] {"Instruction", ia[i], "Name"});
            bos.write(MID_DQUAT.getBytes());
            bos.write(instnam.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_LBR.getBytes());

            // Type holds the key of the instruction's InstructionType entry; the name written is
            // that entry's Name, not the key.
            String typenam = pdb.getString(new String[] {"Instruction", ia[i], "Type"});
            bos.write(MID_INST_TYPE.getBytes());
            bos.write(MID_LBR.getBytes());
            String key = pdb.getString(new String[] {"InstructionType", typenam, "Name"});
            bos.write(MID_DQUAT.getBytes());
            bos.write(key.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());

            // Only fields present under the instruction's EditField are written, in that array's
            // order.
            String[] opea = pdb.getStringArray(new String[] {"Instruction", ia[i], "EditField"});
            for (int j = 0, len = opea.length; j < len; j++) {
                key = pdb.getString(new String[] {"InstructionType", typenam,
                                    "Entity", opea[j], "FieldType"});
                String fs = key;
                bos.write(MID_DQUAT.getBytes());
                bos.write(key.getBytes());
                bos.write(MID_DQUAT.getBytes());
                bos.write(MID_LBR.getBytes());
                key = pdb.getString(new String[] {"InstructionType", typenam,
                                    "Entity", opea[j], "FieldAttr"});
                // An OP-code field is always written with the binary attribute and therefore
                // always carries a value, whatever attribute its type records.
                if (fs.compareTo("OP-code") == 0 &&
                        key.compareTo("binary") != 0) {
                    key = "binary";
                }
                // dont_care fields carry no value. Every other attribute nests the instruction's
                // value, giving "F"{"A"{"V"},width{"25","21"}} for a field F with attribute A,
                // value V and bits 25 to 21.
                if (key.compareTo("dont_care") == 0) {
                    bos.write(MID_DQUAT.getBytes());
                    bos.write(key.getBytes());
                    bos.write(MID_DQUAT.getBytes());
                } else {
                    bos.write(MID_DQUAT.getBytes());
                    bos.write(key.getBytes());
                    bos.write(MID_DQUAT.getBytes());
                    bos.write(MID_LBR.getBytes());
                    key = pdb.getString(new String[] {"Instruction", ia[i],
                                        "EditField", opea[j]});
                    bos.write(MID_DQUAT.getBytes());
                    bos.write(key.getBytes());
                    bos.write(MID_DQUAT.getBytes());
                    bos.write(MID_RBR.getBytes());
                }
                bos.write(MID_COMMA.getBytes());
                bos.write(MID_INST_W.getBytes());
                bos.write(MID_LBR.getBytes());
                key = pdb.getString(new String[] {"InstructionType", typenam,
                                    "Entity", opea[j], "MSB"});
                bos.write(MID_DQUAT.getBytes());
                bos.write(key.getBytes());
                bos.write(MID_DQUAT.getBytes());
                bos.write(MID_COMMA.getBytes());
                key = pdb.getString(new String[] {"InstructionType", typenam,
                                    "Entity", opea[j], "LSB"});
                bos.write(MID_DQUAT.getBytes());
                bos.write(key.getBytes());
                bos.write(MID_DQUAT.getBytes());
                bos.write(MID_RBR.getBytes());
                bos.write(MID_RBR.getBytes());
                // Same lookahead rule as in saveInstTypeSect: no comma after the last non-empty
                // field name.
                if (j + 1 != opea.length && opea[j + 1] != null &&
                    opea[j + 1].length() != 0) {
                    bos.write(MID_COMMA.getBytes());
                }
                bos.write(MID_RET.getBytes());
            }
            bos.write(MID_RBR.getBytes());
        }
        // Closes NO_VLIW; the caller closes Instruction.
        bos.write(MID_RBR.getBytes());
    }

    /**
     * Writes NO_VLIW{...} with one operation entry per InstBehavior key, using the matching
     * Instruction's Name as the title. Instructions without a name, or with a Valid other than
     * "true", are skipped. At most maxCol (300) entries are written; once that many are out, the
     * loop ends and the remaining keys are dropped.
     */
    private static void saveBhvrSect(BufferedOutputStream bos, PeasDB pdb)
            throws IOException {
        boolean usedFlag = false;
        int maxCol = 300;
        int col = 0;
        bos.write(MID_INSTTYPE_NOVLIW.getBytes());
        bos.write(MID_LBR.getBytes());
        
        // The cursor is on OperationDesc here. The InstBehavior lookups below are relative to it,
        // while the name and validity come from InstructionDecl.
        PeasDB.Item tPos = pdb.getPosition();
        String field;
        String[] ba = pdb.getStringArray("InstBehavior");
        // col counts written entries only, so skipped keys do not use up the 300-entry limit.
        for (int i = 0; i < ba.length && ( col < maxCol && ba[i] != null && ba[i].length() != 0); i++) {
        	// Jumps from the top to InstructionDecl for the name and Valid lookups; the cursor
        	// goes back to tPos before the InstBehavior reads further down.
        	pdb.setTopPosition();
            pdb.setPosition("InstructionDecl");

            String nam = pdb.getString(new String[] { "Instruction", ba[i], "Name" });
            if (nam == null )
                continue;
            
            field = pdb.getString(new String[] { "Instruction", ba[i], "Valid" });
            // A missing Valid counts as valid here; only an explicit value other than "true" skips
            // the entry.
            if (field != null && field.compareTo("true") != 0)
                continue;
            
            if (usedFlag == true)
                bos.write(MID_COMMA.getBytes());
            else
                usedFlag = true;
            pdb.setPosition(tPos);

            bos.write(MID_DQUAT.getBytes());
            bos.write(nam.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_LBR.getBytes());

            bos.write(MID_OP_USERMODE.getBytes());
            bos.write(MID_LBR.getBytes());
            field = pdb.getString(new String[] {"InstBehavior", ba[i],
                                  "usermode"});
            // A missing usermode defaults to user_mode.
            if (field == null)
                field = "user_mode";
            bos.write(MID_DQUAT.getBytes());
            bos.write(field.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());

            bos.write(MID_OP_BHVR.getBytes());
            bos.write(MID_LBR.getBytes());
            field = pdb.getString(new String[] {"InstBehavior", ba[i],
                                  "description"});
            // Behavior, Assert and Comment text passes through PeasDB.checkMIDform before being
            // quoted; Assert and Comment default to empty text when missing.
            field = PeasDB.checkMIDform(field);
            bos.write(MID_DQUAT.getBytes());
            bos.write(field.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());

            bos.write(MID_OP_ASST.getBytes());
            bos.write(MID_LBR.getBytes());
            field = pdb.getString(new String[] {"InstBehavior", ba[i],
                                  "assertion"});
            if (field == null)
                field = "";
            field = PeasDB.checkMIDform(field);
            bos.write(MID_DQUAT.getBytes());
            bos.write(field.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());

            bos.write(MID_OP_COMM.getBytes());
            bos.write(MID_LBR.getBytes());
            field = pdb.getString(new String[] {"InstBehavior", ba[i],
                                  "comment"});
            if (field == null)
                field = "";
            field = PeasDB.checkMIDform(field);
            bos.write(MID_DQUAT.getBytes());
            bos.write(field.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());

            bos.write(MID_OP_FLAG.getBytes());
            bos.write(MID_LBR.getBytes());
            // Flags is always written with an empty quoted value.
            field = "";
            bos.write(MID_DQUAT.getBytes());
            bos.write(field.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());

            bos.write(MID_OP_CYCLE.getBytes());
            bos.write(MID_LBR.getBytes());
            // Cycles is copied from the cycle entry as stored, without parsing.
            field = pdb.getString(new String[] {"InstBehavior", ba[i],
                                  "cycle"});
            bos.write(MID_DQUAT.getBytes());
            bos.write(field.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_RET.getBytes());
            col++;
        }
        // Closes NO_VLIW; the caller closes Operation.
        bos.write(MID_RBR.getBytes());
    }

    /**
     * Writes one entry per valid Instance, keyed by the instance name itself:
     * "name"{class{..},classpath{..},use{..},\nparameter{\nabstraction_level{for_simulation{..},for_synthesis{..}}.
     * Then comes one ,\nkey{"value"} per class parameter, and finally }}\n. Entries are separated
     * by a comma placed before each one after the first.
     */
    private static void saveResSect(BufferedOutputStream bos, PeasDB pdb)
            throws IOException {
        boolean usedFlag = false;
        String st;
        String[] ia = pdb.getStringArray("Instance");
        for (int i = 0;
                 i < ia.length && (ia[i] != null && ia[i].length() != 0); i++) {
            String vate = pdb.getString(new String[] {
                                        "Instance", ia[i], "valid"});
            // A missing valid counts as valid; only an explicit value other than "true" skips the
            // instance.
            if (vate != null && vate.compareTo("true") != 0)
                continue;
            if (usedFlag == true)
                bos.write(MID_COMMA.getBytes());
            else
                usedFlag = true;
            String instanam = ia[i];
            bos.write(MID_DQUAT.getBytes());
            bos.write(instanam.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_LBR.getBytes());

            bos.write(MID_RES_CLASS.getBytes());
            bos.write(MID_LBR.getBytes());
            // The class name, modelpath and use values are read from the instance's class node and
            // written as class, classpath and use.
            st = pdb.getString(new String[] {
                               "Instance", ia[i], "class",
                               "name"});
            bos.write(MID_DQUAT.getBytes());
            bos.write(st.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());

            bos.write(MID_RES_CLASSPATH.getBytes());
            bos.write(MID_LBR.getBytes());
            st = pdb.getString(new String[] {
                               "Instance", ia[i], "class",
                               "modelpath"});
            bos.write(MID_DQUAT.getBytes());
            bos.write(st.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());

            bos.write(MID_RES_USE.getBytes());
            bos.write(MID_LBR.getBytes());
            st = pdb.getString(new String[] {
                               "Instance", ia[i], "class",
                               "use"});
            bos.write(MID_DQUAT.getBytes());
            bos.write(st.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());
            bos.write(MID_RET.getBytes());

            bos.write(MID_RES_PARAM.getBytes());
            bos.write(MID_LBR.getBytes());
            bos.write(MID_RET.getBytes());

            bos.write(MID_RES_ABSLEVEL.getBytes());
            bos.write(MID_LBR.getBytes());
            bos.write(MID_RES_FORSIM.getBytes());
            bos.write(MID_LBR.getBytes());
            st = pdb.getString(new String[] {
                               "Instance", ia[i], "Simulation"});
            bos.write(MID_DQUAT.getBytes());
            bos.write(st.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());
            bos.write(MID_RES_FORSYNTH.getBytes());
            bos.write(MID_LBR.getBytes());
            st = pdb.getString(new String[] {
                               "Instance", ia[i], "Synthesis"});
            bos.write(MID_DQUAT.getBytes());
            bos.write(st.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_RBR.getBytes());
            // Closes abstraction_level; the parameters follow inside parameter{.
            bos.write(MID_RBR.getBytes());

            String[] pa = pdb.getStringArray(new String[] {
                                             "Instance", ia[i], "class", "parameter"});
            // Each parameter is preceded by a comma and newline and uses its key as an unquoted
            // field name, so a parameter depth with value 16 becomes ,\ndepth{"16"}.
            for (int j = 0, len = pa.length; j < len &&
                 (pa[j] != null && pa[j].length() != 0); j++) {
                bos.write(MID_COMMA.getBytes());
                bos.write(MID_RET.getBytes());
                bos.write(pa[j].getBytes());
                bos.write(MID_LBR.getBytes());
                st = pdb.getString(new String[] {
                                   "Instance", ia[i], "class",
                                   "parameter", pa[j]});
                bos.write(MID_DQUAT.getBytes());
                bos.write(st.getBytes());
                bos.write(MID_DQUAT.getBytes());
                bos.write(MID_RBR.getBytes());
            }
            // Closes parameter and then the instance entry.
            bos.write(MID_RBR.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_RET.getBytes());
        }
    }

    /**
     * Writes one entry per ExceptionBehavior child whose valid is "true": Mask, Condition, Type,
     * Cycles, Behavior, Assert and Comment fields, then a MOD block. The MOD block holds the
     * exception's micro-operation steps, taken from MOD/Exception and expanded through the macro
     * table. A failed expansion sets saveFlag false and MacroErrorFlag true and returns at once,
     * before this entry's MOD block is closed and without writing later exceptions.
     */
    private static void saveExptSect(BufferedOutputStream bos, PeasDB pdb,
                                     MacroTable mt) throws IOException {
        boolean usedFlag = false;
        String field;
        String[] va = pdb.getStringArray("ExceptionBehavior");
        for (int i = 0;
                 i < va.length && (va[i] != null && va[i].length() != 0); i++) {
            String vate = pdb.getString(new String[] {
                                        "ExceptionBehavior", va[i], "valid"});
            if (vate.compareTo("true") != 0) {
                continue;
            }

            if (usedFlag == true)
                bos.write(MID_COMMA.getBytes());
            else
                usedFlag = true;
            // The child key serves both as the exception's name in the output and as the key under
            // MOD/Exception.
            String vaia = va[i];
            bos.write(MID_DQUAT.getBytes());
            bos.write(vaia.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_LBR.getBytes());
            bos.write(MID_RET.getBytes());

            bos.write(MID_EXCEPT_MASK.getBytes());
            bos.write(MID_LBR.getBytes());
            bos.write(MID_EXCEPT_MASK_MASKABLE.getBytes());
            bos.write(MID_LBR.getBytes());
            field = pdb.getString(new String[] {
                                  "ExceptionBehavior", va[i], "mask", "maskable"});
            // The register name, position and value are written only when maskable equals "YES";
            // otherwise each is written as an empty pair of quotes.
            boolean maskFlag = false;
            if (field == null)
                System.out.println("saveExptSect va[" + i + "]=" +
                                   va[i] + " db.OPE_MASK_MASKABLE v=null");
            if (field.equals("YES"))
                maskFlag = true;
            bos.write(MID_DQUAT.getBytes());

            bos.write(field.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());
            bos.write(MID_EXCEPT_MASK_NAME.getBytes());
            bos.write(MID_LBR.getBytes());
            bos.write(MID_DQUAT.getBytes());
            if (maskFlag == true) {
                field = pdb.getString(new String[] {
                                      "ExceptionBehavior", va[i], "mask",
                                      "register_name"});
                if (field == null)
                    System.out.println("saveExptSect va[" + i + "]=" +
                                       va[i] + " db.OPE_MASK_MREGNAME v=null");
                bos.write(field.getBytes());
            }
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());
            bos.write(MID_EXCEPT_MASK_POSITION.getBytes());
            bos.write(MID_LBR.getBytes());
            bos.write(MID_DQUAT.getBytes());
            if (maskFlag == true) {
                field = pdb.getString(new String[] {
                                      "ExceptionBehavior", va[i], "mask",
                                      "position"});
                if (field == null)
                    System.out.println("saveExptSect va[" + i + "]=" +
                                       va[i] + " db.OPE_MASK_POSITION v=null");
                bos.write(field.getBytes());
            }
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());
            bos.write(MID_EXCEPT_MASK_VALUE.getBytes());
            bos.write(MID_LBR.getBytes());
            bos.write(MID_DQUAT.getBytes());
            if (maskFlag == true) {
                field = pdb.getString(new String[] {
                                      "ExceptionBehavior", va[i], "mask",
                                      "register_value"});
                if (field == null)
                    System.out.println("saveExptSect va[" + i + "]=" +
                                       va[i] + " db.OPE_MASK_VALUE v=null");
                bos.write(field.getBytes());
            }
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());
            bos.write(MID_RET.getBytes());

            bos.write(MID_EXCEPT_COND.getBytes());
            bos.write(MID_LBR.getBytes());
            bos.write(MID_EXCEPT_COND_INT.getBytes());
            bos.write(MID_LBR.getBytes());
            field = pdb.getString(new String[] {
                                  "ExceptionBehavior", va[i], "condition",
                                  "condition_type"});
            // When condition_type is Unselected, the Internal_Condition value is written empty and
            // the named conditions are listed instead. Any other type is written as the value and
            // the list is omitted.
            boolean condFlag = false;
            if (field == null)
                System.out.println("saveExptSect va[" + i + "]=" +
                                   va[i] + " db.OPE_COND_TYPE v=null");
            if (field.equals("Unselected"))
                ;
            else
                condFlag = true;
            bos.write(MID_DQUAT.getBytes());
            if (condFlag == true)
                bos.write(field.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_RBR.getBytes());
            if (condFlag == false) {
                String[] cva = pdb.getStringArray(
                        new String[] {"ExceptionBehavior", va[i], "condition"});
                // Starts at the second child of condition and appends
                // ,"name"{Active_Value{"value"}} for each child whose valid is "true", stopping at
                // the first null or empty name.
                for (int j = 1; j < cva.length &&
                     (cva[j] != null && cva[j].length() != 0); j++) {
                    String cvate = pdb.getString(new String[] {
                                                 "ExceptionBehavior", va[i], "condition",
                                                 cva[j], "valid"});
                    if (cvate.compareTo("true") == 0) {
                        bos.write(MID_COMMA.getBytes());
                        bos.write(MID_DQUAT.getBytes());
                        bos.write(cva[j].getBytes());
                        bos.write(MID_DQUAT.getBytes());
                        bos.write(MID_LBR.getBytes());
                        bos.write(MID_EXCEPT_COND_VALUE.getBytes());
                        bos.write(MID_LBR.getBytes());
                        field =
                                pdb.getString(new String[] {
                                "ExceptionBehavior", va[i], "condition", cva[j],
                                "active_value"});
                        if (field == null)
                            System.out.println("saveExptSect va[" + i +
                                               "]=" + va[i] + " db.OPE_COND_VALUE v=null");
                        bos.write(MID_DQUAT.getBytes());
                        bos.write(field.getBytes());
                        bos.write(MID_DQUAT.getBytes());
                        bos.write(MID_RBR.getBytes());
                        bos.write(MID_RBR.getBytes());
                    }
                }
            }
            // Closes Condition.
            bos.write(MID_RBR.getBytes());

            bos.write(MID_COMMA.getBytes());
            bos.write(MID_RET.getBytes());
            bos.write(MID_EXCEPT_TYPE.getBytes());
            bos.write(MID_LBR.getBytes());
            field = pdb.getString(new String[] {
                                  "ExceptionBehavior", va[i], "type"});
            bos.write(MID_DQUAT.getBytes());
            bos.write(field.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());

            bos.write(MID_RET.getBytes());
            bos.write(MID_OP_CYCLE.getBytes());
            bos.write(MID_LBR.getBytes());
            field = pdb.getString(new String[] {
                                  "ExceptionBehavior", va[i], "cycle"});
            // The parsed cycle count feeds only the cycle > 0 branch further down; the Cycles
            // field itself is written with an empty quoted value.
            int cycle = 0;
            try {
                cycle = Integer.parseInt(field);
            } catch (NumberFormatException ex) {
                cycle = 0;
            }
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());

            bos.write(MID_RET.getBytes());
            bos.write(MID_OP_BHVR.getBytes());
            bos.write(MID_LBR.getBytes());
            field = pdb.getString(new String[] {
                                  "ExceptionBehavior", va[i], "description"});
            field = PeasDB.checkMIDform(field);
            bos.write(MID_DQUAT.getBytes());
            bos.write(field.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());

            bos.write(MID_RET.getBytes());
            bos.write(MID_OP_ASST.getBytes());
            bos.write(MID_LBR.getBytes());
            field = pdb.getString(new String[] {
                                  "ExceptionBehavior", va[i], "assertion"});
            if (field == null)
                field = "";
            field = PeasDB.checkMIDform(field);
            bos.write(MID_DQUAT.getBytes());
            bos.write(field.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());

            bos.write(MID_RET.getBytes());
            bos.write(MID_OP_COMM.getBytes());
            bos.write(MID_LBR.getBytes());
            field = pdb.getString(new String[] {
                                  "ExceptionBehavior", va[i], "comment"});
            if (field == null)
                field = "";
            field = PeasDB.checkMIDform(field);
            bos.write(MID_DQUAT.getBytes());
            bos.write(field.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());

            bos.write(MID_RET.getBytes());
            bos.write(MID_EXCEPT_MOD.getBytes());
            bos.write(MID_LBR.getBytes());

            // The micro-operation steps live under MOD, so the cursor is moved there from the top
            // and restored to tPos before the next exception.
            PeasDB.Item tPos = pdb.getPosition();
            pdb.setTopPosition();
            pdb.setPosition("MOD");
            String[] ma = pdb.getStringArray(new String[] {
                                             "Exception", vaia});
            // No micro-operations for this exception: close it and go on with the next one
            if (ma == null || ma[0] == null) {
                bos.write(MID_RBR.getBytes());
                bos.write(MID_RBR.getBytes());
                bos.write(MID_RET.getBytes());
                pdb.setPosition(tPos);
                continue;
            }
            // fa[j] receives the text of step ma[j]. The whole array is then expanded by the macro
            // table, whose result replaces fa, while ma keeps the step keys used as labels.
            String[] fa = null;
            if (ma != null && ma[0] != null) {
                fa = new String[ma.length];
                for (int j = 0, len = ma.length; j < len &&
                     (ma[j] != null && ma[j].length() != 0); j++) {
                    fa[j] = pdb.getString(new String[] {
                                          "Exception", vaia, ma[j]});
                }

                // variable_extend is applied to the first expanded step only, with the unexpanded
                // texts as input.
                String[] tma = mt.extend(fa, "Exception", vaia);
                tma[0] = mt.variable_extend(fa, "Exception", vaia, tma[0]);
                // extend records its outcome in the table; on failure, the remaining exceptions of
                // this section are not written.
                if (mt.getExtendFlag() == false) {
                    saveFlag = false;
                    MacroErrorFlag = true;
                    return;
                }
                fa = tma;
            } else if (cycle > 0) {
                ma = new String[cycle];
                for (int j = 0; j < cycle; j++)
                    ma[j] = "";
                fa = new String[cycle];
                for (int j = 0; j < cycle; j++)
                    fa[j] = "";
            } else {
                ma = new String[1];
                ma[0] = null;
                fa = new String[1];
                fa[0] = null;
            }
            // The first step is written with its key as a bare label, and a comma always follows
            // it; each later step becomes clk(key){"text"}. With keys A, 1, 2 and texts t0, t1, t2
            // after checkMIDform, the output is A{"t0"},clk(1){"t1"},\nclk(2){"t2"}\n.
            bos.write(ma[0].getBytes());
            bos.write(MID_LBR.getBytes());
            bos.write(MID_DQUAT.getBytes());
            field = PeasDB.checkMIDform(fa[0]);
            bos.write(field.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());

            // The loop is bounded by the number of step keys, and every step text passes through
            // checkMIDform.
            for (int j = 1; j < ma.length &&
                 (ma[j] != null && ma[j].length() != 0); j++) {
                bos.write(MID_EXCEPT_CLK.getBytes());
                bos.write(MID_LRBR.getBytes());
                bos.write(ma[j].getBytes());
                bos.write(MID_RRBR.getBytes());
                bos.write(MID_LBR.getBytes());
                bos.write(MID_DQUAT.getBytes());
                field = PeasDB.checkMIDform(fa[j]);
                bos.write(field.getBytes());
                bos.write(MID_DQUAT.getBytes());
                bos.write(MID_RBR.getBytes());
                if (j + 1 != ma.length && ma[j + 1] != null &&
                    ma[j + 1].length() != 0) {
                    bos.write(MID_COMMA.getBytes());
                }
                bos.write(MID_RET.getBytes());
            }

            // Restores the OperationDesc position, then closes MOD and the exception entry.
            pdb.setPosition(tPos);
            bos.write(MID_RBR.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_RET.getBytes());
        }
    }

    /**
     * Writes mnemonic{...} with one entry per child of MOD/Instruction whose InstructionDecl
     * counterpart has a Name and a Valid of "true". Each entry's steps are the instruction's
     * expanded micro-operations merged with the common-stage steps from commonMicro, numbered
     * clk(1), clk(2) and so on after the first.
     */
    private static void saveMicroSect(BufferedOutputStream bos, PeasDB pdb,
                                      MacroTable mt) throws IOException {
        boolean usedFlag = false;
        String field;
        // commonMicro runs first and leaves the cursor at the top, so the two positions below are
        // resolved from the root.
        String[] ca = commonMicro(pdb, mt);
        bos.write(MID_MOD_MNEM.getBytes());
        bos.write(MID_LBR.getBytes());

        pdb.setTopPosition();
        // Both positions are held as items and passed to the lookups, so the loop reads MOD and
        // InstructionDecl data without moving the cursor.
        PeasDB.Item tPosm = pdb.getPosition(new String[] {
                                            "MOD", "Instruction"});
        PeasDB.Item tPosi = pdb.getPosition(new String[] {
                                            "InstructionDecl", "Instruction"});
        String[] maa = pdb.getStringArray(tPosm);
        for (int i = 0;
                 i < maa.length && (maa[i] != null && maa[i].length() != 0);
                 i++) {
            // The MOD key must also exist under InstructionDecl/Instruction. Keys without a Name
            // there are skipped, and an instruction is written only when its Valid is exactly
            // "true".
            String insNam = pdb.getString(tPosi, new String[] {maa[i], "Name"});
            if (insNam == null)
                continue;
            field = pdb.getString(tPosi, new String[] {maa[i], "Valid"});
            if (field.compareTo("true") != 0)
                continue;
            if (usedFlag == true)
                bos.write(MID_COMMA.getBytes());
            else
                usedFlag = true;
            bos.write(MID_DQUAT.getBytes());
            bos.write(insNam.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_LBR.getBytes());

            String[] vma = pdb.getStringArray(tPosm, new String[] {maa[i]});
            // The instruction's first child is not a step text: fa holds only the texts of
            // children 1 onward, so fa[j] comes from vma[j + 1], and vma[1] later labels the first
            // step.
            String[] fa = new String[vma.length - 1];
            for (int j = 0, len = vma.length - 1; j < len &&
                 (vma[j + 1] != null && vma[j + 1].length() != 0); j++) {
                fa[j] = pdb.getString(tPosm, new String[] {maa[i], vma[j + 1]});
            }
            String[] tfa = mt.extend(fa, "Instruction", maa[i]);

            // On a failed expansion, the loop ends right after this instruction's title and
            // opening brace have been written, and only the mnemonic brace is closed below.
            if (mt.getExtendFlag() == false) {
                saveFlag = false;
                MacroErrorFlag = true;
                break;
            }
            tfa[0] = mt.variable_extend(fa, "Instruction", maa[i], tfa[0]);
            String[] sa = null;
            int max;
            // Common-stage micro-operations come first, then the instruction's own
            if (ca != null) {
                // The first common step and the first instruction step share slot 0, so the merged
                // length is one less than the sum. With ca of length 3 and tfa of length 2, max is
                // 4 and sa is [ca0 + "," + tfa0, ca1, ca2, tfa1].
                max = ca.length + tfa.length - 1;
                sa = new String[max];
                // An empty first common step is not joined, which avoids a leading comma in slot
                // 0.
                if (ca[0].length() != 0)
                	sa[0] = new StringBuffer().append(ca[0]).append(",").append(tfa[0]).toString();
                else
                	sa[0] = tfa[0];
                int l = 1;
                for (int k = 1; k < ca.length; k++, l++)
                	sa[l] = new String(ca[k]);
                for (int k = 1; k < tfa.length; k++, l++)
                	sa[l] = new String(tfa[k]);
            } else {
                sa = tfa;
                max = tfa.length;
            }

            // The first slot is labelled with the key vma[1] and written without passing through
            // checkMIDform; later slots are numbered clk(j) from 1 and are passed through it.
            bos.write(vma[1].getBytes());
            bos.write(MID_LBR.getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(sa[0].getBytes());
            bos.write(MID_DQUAT.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());

            // Stops at max or at the first null slot; a comma follows each slot except when j + 1
            // equals max.
            for (int j = 1;
                 j < max && sa[j] != null; j++) {
                bos.write(MID_MOD_CLK.getBytes());
                bos.write(MID_LRBR.getBytes());
                bos.write(Integer.toString(j).getBytes());
                bos.write(MID_RRBR.getBytes());
                bos.write(MID_LBR.getBytes());
                String st = PeasDB.checkMIDform(sa[j]);
                bos.write(MID_DQUAT.getBytes());
                bos.write(st.getBytes());
                bos.write(MID_DQUAT.getBytes());
                bos.write(MID_RBR.getBytes());
                if (j + 1 != max)
                    bos.write(MID_COMMA.getBytes());
                bos.write(MID_RET.getBytes());
            }
            bos.write(MID_RBR.getBytes());
            bos.write(MID_RET.getBytes());
        }
        // Closes mnemonic; save then closes MOT and Design.
        bos.write(MID_RBR.getBytes());
    }

    /**
     * Returns the expanded common-stage micro-operations, or null when the CommonStageNum setting
     * under the architecture is not a number or is 0. Only the first child of MOD/Common is read.
     * The texts of all its children go through the macro table's extend, and the first result also
     * goes through variable_extend. This method does not check the table's extend flag.
     */
    private static String[] commonMicro(PeasDB pdb, MacroTable mt) {
        pdb.setTopPosition();
        // The architecture setting is read by a single path string from the top of the database.
        String st = pdb.getString("AbsLevelArch{CPUtype{Pipeline{CommonStageNum{select");
        int cst = 0;
        try {
            cst = Integer.parseInt(st);
        } catch (NumberFormatException e) {
            return null;
        }
        // With no common stages there is nothing to merge, so saveMicroSect writes the instruction
        // steps alone.
        if (cst == 0) {
            return null;
        }
        pdb.setTopPosition();
        PeasDB.Item tPos = pdb.getPosition(new String[] {
                                           "MOD", "Common"});
        String[] mia = pdb.getStringArray(tPos);
        // Unlike in saveMicroSect, every child of the common entry is collected, including the
        // first, and cfa[i] holds the text of ca[i].
        String[] ca = pdb.getStringArray(tPos, new String[] {mia[0]});
        String[] cfa = new String[ca.length];
        for (int i = 0;
                 i < ca.length && (ca[i] != null && ca[i].length() != 0); i++) {
            cfa[i] = pdb.getString(tPos, new String[] {mia[0], ca[i]});
        }
        String[] ctma = mt.extend(cfa, "Common", mia[0]);
        ctma[0] = mt.variable_extend(cfa, "Common", mia[0], ctma[0]);
        return ctma;
    }

    /**
     * Builds the MacroTable from MOD/Macro. Each child section becomes one macro, named by the
     * section key, with the texts of all its children except the first as the body and its
     * variable child as the variable. The cursor is restored before returning.
     */
    private static MacroTable makeMacroTable(PeasDB pdb) {
        PeasDB.Item tPos = pdb.getPosition();
        pdb.setTopPosition();
        pdb.setPosition(new String[] {"MOD", "Macro"});
        String[] mdSecs = pdb.getStringArray();
        // The table is sized by the number of section names, including any trailing null or empty
        // ones the loop skips.
        MacroTable mt = new MacroTable(mdSecs.length);
        for (int i = 0;
                 i < mdSecs.length &&
                 (mdSecs[i] != null && mdSecs[i].length() != 0); i++) {
            String[] va = pdb.getStringArray(new String[] {mdSecs[i]});
            String[] tva = new String[va.length];
            for (int j = 0;
                     j < va.length && (va[j] != null && va[j].length() != 0); j++) {
                tva[j] = pdb.getString(new String[] {mdSecs[i], va[j]});
            }
            // The first collected text is dropped: vms[j] is tva[j + 1], so a section with
            // children k0, k1, k2 contributes the texts of k1 and k2.
            String[] vms = new String[tva.length - 1];
            for (int j = 0, len = tva.length - 1; j < len; j++)
                vms[j] = new String(tva[j + 1]);
            // variable is read by name, in addition to the child list.
            String vari = pdb.getString(new String[] {mdSecs[i], "variable"});
            mt.add(mdSecs[i], vms, vari);
        }
        // Puts the caller's cursor back so that save's next positioning starts from a known state.
        pdb.setPosition(tPos);
        return mt;
    }
}
