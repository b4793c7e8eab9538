/*
 * Writes a processor description held in a PeasDB tree to a text file as nested keyword{...}
 * blocks. The public save(path, db) opens the file and hands the stream to save(path, stream, db),
 * which writes five top-level sections in a fixed order: storage, instruction types, instructions,
 * C definitions and instruction behaviour. Before each section it moves the database cursor with
 * setTopPosition and then setPosition, so the private section writers can read keys relative to
 * that subtree. It restores the caller's cursor at the end. An exception inside a section is
 * printed and writing continues with the next section, so one bad entry leaves that section's text
 * cut short.
 */
package peas3;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/** C言語プログラム変換クラス  */
public class CFile {

    /**
     * Set to true when a save starts and to false only when the output file cannot be opened;
     * write errors inside the sections are printed but do not change it.
     */
    private static boolean saveFlag;
    /**
     * Reset to false at the start of every save call.
     */
    public static boolean MacroErrorFlag;

    // *******************************************
    //               キーワード
    // *******************************************
    static final String MID_SR = "sw_storage";
    // StorageSpec
    static final String MID_SR_RF="sw_regfile";
    /**
     * Each storage keyword opens a block in the storage section, written as keyword{ newline, then
     * the entries, then a closing brace.
     */
    static final String MID_SR_R	="sw_reg";
    static final String MID_SR_IM="sw_i_memory";
    static final String MID_SR_DM="sw_d_memory";
    /**
     * Attribute keywords for storage entries, each written as keyword{value} with no separator
     * between one attribute and the next.
     */
    static final String MID_SR_CLASS = "class";
    static final String MID_SR_RES = "resource";
    static final String MID_SR_NUM = "number";
    static final String MID_SR_WIDTH = "width";
    static final String MID_SR_US = "usage";
    static final String MID_SR_LOC = "location";
    static final String MID_SR_BIN = "binary";
    static final String MID_SR_ACCESS = "access";
    // InstructionDecl
    static final String MID_INST = "Instruction";
    static final String MID_INST_TYPE = "type";
    static final String MID_INST_OPECODE = "opecode";
    static final String MID_INST_BIN = "binary";
    static final String MID_INST_W = "width";
    static final String MID_INST_OPERAND = "operand";
    static final String MID_INST_NAME = "name";
    static final String MID_INST_RESERVE = "Reserved";
    /**
     * Keywords for the instruction type and instruction sections; addr_mode and format hold lists
     * of values separated by commas inside one pair of braces.
     */
    static final String MID_INSTTYPE_AD = "addr_mode";
    static final String MID_INSTTYPE_FORMAT = "format";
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
     * Both the instruction type body and the instruction body are wrapped in one NO_VLIW{...}
     * block.
     */
    static final String MID_INSTTYPE_NOVLIW = "NO_VLIW";
    // CdefinitionDecl
    static final String MID_CDEF = "Cdefinition";
    /**
     * Block names that saveCdefSect writes in this order: data types, struct declarations, macro
     * data types, then function prototypes.
     */
    static final String MID_CDEF_DATA = "C_data_type";
    static final String MID_CDEF_STR = "C_struct_dec";
    static final String MID_CDEF_MACRO = "macro_data_type";
    static final String MID_CDEF_CKF = "C_ckf_prototype";
    static final String MID_CDEF_STR_PTR = "pointer";
    static final String MID_CDEF_STR_MEM = "member_name";
    static final String MID_CDEF_CKF_RET = "return_type";
    static final String MID_CDEF_CKF_PARAM = "parameter";
    // OperationDesc
    static final String MID_OP = "Instruction_behavior";
    /**
     * Operand attribute keywords for the behaviour section; register_class is filled from each
     * operand's addrmode key.
     */
    static final String MID_OP_OPERAND = "operand";
    static final String MID_OP_USAGE = "usage";
    static final String MID_OP_REGISTER = "register_class";
    static final String MID_OP_DATATYPE = "data_type";
    static final String MID_OP_BHVR = "behavior";
    // その他
    static final String MID_LBR = "{";
    static final String MID_RBR = "}";
    static final String MID_LRBR = "(";
    static final String MID_RRBR = ")";
    static final String MID_COMMA =",";
    static final String MID_DQUAT =  "\"";
    /**
     * Every string here and every database value is written with String.getBytes(), so non-ASCII
     * names are encoded in the JVM's default charset.
     */
    static final String MID_RET = "\n";


    /**  C言語プログラム保存成功失敗チェック  */
    public static boolean getSaveFlag() {
        // Reports the result of the most recent save call; it is true whenever the file could be
        // opened, even if later writes failed.
        return saveFlag;
    }


    // **************************************************************************
    //                                    save
    // **************************************************************************
    /**
     * 成功ならtrue
     * 失敗ならfalse
     * フラグに保存しておく
     */
    public static void save(String strPath, PeasDB peasDB) {
        // Both flags are reset first so that each call reports only its own outcome.
        saveFlag = true;
        MacroErrorFlag = false;
        BufferedOutputStream bos = null;
        try {
            // FileOutputStream creates the file, or empties an existing one, before anything is
            // written.
            bos = new BufferedOutputStream(new FileOutputStream(strPath));
        } catch (IOException ie) {
            // When the file cannot be opened, the user sees a dialog with no parent window, and
            // nothing is written because bos stays null.
            saveFlag = false;
            JOptionPane.showMessageDialog(null,
                                          "Can't output "	+ strPath + " for External Program.");
        }
        if (bos != null) {
            // The inner save takes ownership of the stream and closes it when it finishes.
            save(strPath, bos, peasDB);
        }
    }



    /**  C言語プログラム保存  */
    public static void save(String strPath, BufferedOutputStream bos, PeasDB peasDB) {
        // The cursor is remembered here because every section moves it, and it is put back before
        // returning.
        PeasDB.Item posi = peasDB.getPosition();
        // レジスタファイル
        peasDB.setTopPosition();
        // From the top of the tree, the storage writer reads keys such as RegisterFile, Register
        // and Memory relative to StorageSpec.
        peasDB.setPosition("StorageSpec");
//  mid_sw_storage
        try {
            // Each section follows the same pattern: a header with its opening brace, a body, then
            // closing braces. Each part has its own try, so a failure is only printed and the
            // following parts are still written.
            bos.write(MID_SR.getBytes());
            bos.write(MID_LBR.getBytes());
            bos.write(MID_RET.getBytes());
        } catch (Exception e) {
            System.out.println(e);
        }
//  sw_regfile,sw_reg,sw_i_memory,sw_d_memory
        try {
            saveSRSect(bos, peasDB);
        } catch (Exception e) {
            System.out.println(e);
        }
        try {
            bos.write(MID_RBR.getBytes());
            bos.write(MID_RET.getBytes());
            bos.write(MID_RET.getBytes());
        } catch (Exception e) {
            System.out.println(e);
        }
        // インストラクションタイプ
        peasDB.setTopPosition();
        // The instruction type section and the instruction section both read under
        // InstructionDecl, and the cursor is set again before each because the writers may move
        // it.
        peasDB.setPosition("InstructionDecl");
//  Instruction_type
        try {
            bos.write(MID_INSTTYPE.getBytes());
            bos.write(MID_LBR.getBytes());
            bos.write(MID_RET.getBytes());
        } catch (Exception e) {
            System.out.println(e);
        }
//  sub_field_name
        try {
            saveInstTypeSect(bos, peasDB);
        } catch (Exception e) {
            System.out.println(e);
        }
        try {
            bos.write(MID_RBR.getBytes());
            bos.write(MID_RET.getBytes());
            bos.write(MID_RET.getBytes());
            // The stream is flushed after each major section, so the file holds every finished
            // section even if a later one fails.
            bos.flush();
        } catch (Exception e) {
            System.out.println(e);
        }
        // インストラクション
        peasDB.setTopPosition();
        peasDB.setPosition("InstructionDecl");
//  Instruction
        try {
            // The caller opens Instruction{ and saveInstSect adds the inner NO_VLIW{ block.
            bos.write(MID_INST.getBytes());
            bos.write(MID_LBR.getBytes());
            bos.write(MID_RET.getBytes());
        } catch (Exception e) {
            System.out.println(e);
        }
        try {
            saveInstSect(bos, peasDB);
        } catch (Exception e) {
            System.out.println(e);
        }
        try {
            // saveInstSect ends with the NO_VLIW closing brace and no newline, so this newline
            // puts the Instruction closing brace on its own line.
            bos.write(MID_RET.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_RET.getBytes());
            bos.write(MID_RET.getBytes());
            bos.flush();
        } catch (Exception e) {
            System.out.println(e);
        }

        // C定義宣言
        peasDB.setTopPosition();
        peasDB.setPosition("CdefinitionDecl");
        try {
            // The C definition section has no wrapping keyword; saveCdefSect writes its four
            // top-level blocks itself.
            saveCdefSect(bos, peasDB);
        } catch (Exception e) {
            System.out.println(e);
        }
        try {
            bos.write(MID_RET.getBytes());
            bos.write(MID_RET.getBytes());
            bos.flush();
        } catch (Exception e) {
            System.out.println(e);
        }
        // 操作動作記述
        peasDB.setTopPosition();
        peasDB.setPosition("OperationDesc");
//  Instruction_behavior
        try {
            // No newline follows this brace, because saveBhvrSect starts each entry with its own
            // newline.
            bos.write(MID_OP.getBytes());
            bos.write(MID_LBR.getBytes());
        } catch (Exception e) {
            System.out.println(e);
        }
        try {
            saveBhvrSect(bos, peasDB);
        } catch (Exception e) {
            System.out.println(e);
        }
        try {
            bos.write(MID_RET.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_RET.getBytes());
            bos.flush();
            // The stream is closed only here, after the final flush, so the caller's stream cannot
            // be used once this method returns.
            bos.close();
        } catch (Exception e) {
            System.out.println(e);
        }

        // Puts the cursor back where the caller had it, so callers do not see the section
        // positions.
        peasDB.setPosition(posi);
    }


// **************************************************************************
    // ***************************** 実際の保存部分 ****************************
// **************************************************************************

    // **********************************************************************
    //                             レジスタ構成定義
    // **********************************************************************
    private static void saveSRSect(BufferedOutputStream bos, PeasDB peasDB)
            throws java.io.IOException {

//    レジスタファイル ##########################################################
//  ●sw_regfile
        bos.write(MID_SR_RF.getBytes());
        // Each register file is written as name{class{..}resource{..}number{..}width{..}usage{..},
        // then a newline, then location{..}binary{..}}.
        bos.write(MID_LBR.getBytes());
        bos.write(MID_RET.getBytes());
        // The keys of the register files listed under RegisterFile/After. An empty array, or one
        // whose first key is null or empty, produces an empty sw_regfile block.
        String strSRAfter[] = peasDB.getStringArray(new String[] {
                "RegisterFile", "After"});
        // Only the first key is checked, so the array is taken to hold either no register files or
        // only real keys.
        if (strSRAfter.length > 0 && strSRAfter[0] != null &&
            strSRAfter[0].length() > 0) {
            //   ●<レジスタファイル名>{class...}
            for (int i = 0; i < strSRAfter.length; i++) {
                //レジスタファイル名
                String rf_name = peasDB.getString(new String[] {
                        "RegisterFile", "After", strSRAfter[i], "Name"});
                bos.write(rf_name.getBytes());
                bos.write(MID_LBR.getBytes());
                //class
                String str = peasDB.getString(new String[] {
                        "RegisterFile", "After", strSRAfter[i], "Class"});
                bos.write(MID_SR_CLASS.getBytes());
                bos.write(MID_LBR.getBytes());
                bos.write(str.getBytes());
                bos.write(MID_RBR.getBytes());
                //resource
                str = peasDB.getString(new String[] {
                        "RegisterFile", "After", strSRAfter[i], "Resource"});
                bos.write(MID_SR_RES.getBytes());
                bos.write(MID_LBR.getBytes());
                bos.write(str.getBytes());
                bos.write(MID_RBR.getBytes());
                //number
                str = peasDB.getString(new String[] {
                        "RegisterFile", "After", strSRAfter[i], "Num"});
                bos.write(MID_SR_NUM.getBytes());
                bos.write(MID_LBR.getBytes());
                bos.write(str.getBytes());
                bos.write(MID_RBR.getBytes());
                //width
                str = peasDB.getString(new String[] {
                        "RegisterFile", "After", strSRAfter[i], "Width"});
                bos.write(MID_SR_WIDTH.getBytes());
                bos.write(MID_LBR.getBytes());
                bos.write(str.getBytes());
                bos.write(MID_RBR.getBytes());
                //usage
                String usage = peasDB.getString(new String[] {
                        "RegisterFile", "After", strSRAfter[i], "Usage"});
                // Stored usage names written with hyphens are changed to underscores, matched
                // without regard to case; for example "Carry-Flag" becomes carry_flag. Any other
                // value, such as a plain class name, is written unchanged.
                if (usage.equalsIgnoreCase("zero-reg")) {
                    usage = "zero_reg";
                } else if (usage.equalsIgnoreCase("carry-flag")) {
                    usage = "carry_flag";
                } else if (usage.equalsIgnoreCase("overflow-flag")) {
                    usage = "overflow_flag";
                } else if (usage.equalsIgnoreCase("zero-flag")) {
                    usage = "zero_flag";
                } else if (usage.equalsIgnoreCase("negative-flag")) {
                    usage = "negative_flag";
                } else if (usage.equalsIgnoreCase("i-memory")) {
                    usage = "i_memory";
                } else if (usage.equalsIgnoreCase("d-memory")) {
                    usage = "d_memory";
                }
                bos.write(MID_SR_US.getBytes());
                bos.write(MID_LBR.getBytes());
                bos.write(usage.getBytes());
                bos.write(MID_RBR.getBytes());
                // The newline after usage splits each register file entry over two output lines.
                bos.write(MID_RET.getBytes());
                //location
                str = peasDB.getString(new String[] {
                        "RegisterFile", "After", strSRAfter[i], "Location"});
                bos.write(MID_SR_LOC.getBytes());
                bos.write(MID_LBR.getBytes());
                bos.write(str.getBytes());
                bos.write(MID_RBR.getBytes());
                //binary
                str = peasDB.getString(new String[] {
                        "RegisterFile", "After", strSRAfter[i], "Binary"});
                bos.write(MID_SR_BIN.getBytes());
                bos.write(MID_LBR.getBytes());
                bos.write(str.getBytes());
                bos.write(MID_RBR.getBytes());
                //end
                bos.write(MID_RBR.getBytes());
                // A comma and newline separate entries but do not follow the last one; with three
                // register files, only the first two are followed by ",\n".
                if (i != strSRAfter.length - 1) { //カンマ
                    bos.write(MID_COMMA.getBytes());
                    bos.write(MID_RET.getBytes());
                }
            }
        }
        // Closes sw_regfile; the newline first ends the last entry's line.
        bos.write(MID_RET.getBytes());
        bos.write(MID_RBR.getBytes());
        bos.write(MID_RET.getBytes());

//    レジスタ ##########################################################
        //  sw_reg
        bos.write(MID_SR_R.getBytes());
        bos.write(MID_LBR.getBytes());
        bos.write(MID_RET.getBytes());
        //  ●<レジスタ名>{class...}
        String strRegister[] = peasDB.getStringArray("Register");
        if (strRegister.length > 0 && strRegister[0] != null &&
            strRegister[0].length() > 0) {
            for (int i = 0; i < strRegister.length; i++) {
                // ●<レジスタ名>{
                String str = peasDB.getString(new String[] {
                        "Register", strRegister[i], "Name"});
                bos.write(str.getBytes());
                bos.write(MID_LBR.getBytes());
                //resource
                str = peasDB.getString(new String[] {
                        "Register", strRegister[i], "Resource"});
                bos.write(MID_SR_RES.getBytes());
                bos.write(MID_LBR.getBytes());
                bos.write(str.getBytes());
                bos.write(MID_RBR.getBytes());
                //width
                str = peasDB.getString(new String[] {
                        "Register", strRegister[i], "Width"});
                bos.write(MID_SR_WIDTH.getBytes());
                bos.write(MID_LBR.getBytes());
                bos.write(str.getBytes());
                bos.write(MID_RBR.getBytes());
                //usage
                String usage = peasDB.getString(new String[] {
                        "Register", strRegister[i], "Usage"});
                // Same hyphen-to-underscore change as for register files.
                if (usage.equalsIgnoreCase("zero-reg")) {
                    usage = "zero_reg";
                } else if (usage.equalsIgnoreCase("carry-flag")) {
                    usage = "carry_flag";
                } else if (usage.equalsIgnoreCase("overflow-flag")) {
                    usage = "overflow_flag";
                } else if (usage.equalsIgnoreCase("zero-flag")) {
                    usage = "zero_flag";
                } else if (usage.equalsIgnoreCase("negative-flag")) {
                    usage = "negative_flag";
                } else if (usage.equalsIgnoreCase("i-memory")) {
                    usage = "i_memory";
                } else if (usage.equalsIgnoreCase("d-memory")) {
                    usage = "d_memory";
                }
                bos.write(MID_SR_US.getBytes());
                bos.write(MID_LBR.getBytes());
                bos.write(usage.getBytes());
                bos.write(MID_RBR.getBytes());
                //location
                str = peasDB.getString(new String[] {
                        "Register", strRegister[i], "Location"});
                bos.write(MID_SR_LOC.getBytes());
                bos.write(MID_LBR.getBytes());
                bos.write(str.getBytes());
                bos.write(MID_RBR.getBytes());
                //}
                bos.write(MID_RBR.getBytes());
                bos.write(MID_RET.getBytes());
            }
        }
        bos.write(MID_RBR.getBytes());
        bos.write(MID_RET.getBytes());

//    インストラクションメモリ ##########################################################
        //  sw_i_memory
        bos.write(MID_SR_IM.getBytes());
        bos.write(MID_LBR.getBytes());
        bos.write(MID_RET.getBytes());
        //  ●インストラクションメモリ名{class...}
        String strMemory[] = peasDB.getStringArray("Memory");
        String str;
        if (strMemory.length > 0 && strMemory[0] != null &&
            strMemory[0].length() > 0) {
            for (int i = 0; i < strMemory.length; i++) {
                str = peasDB.getString(new String[] {
                        "Memory", strMemory[i], "Usage"});
                // The check uses the raw stored value in its hyphenated form, before any
                // underscore change.
                if (str.equalsIgnoreCase("i-memory")) {
                    // ●インストラクションメモリ名
                    str = peasDB.getString(new String[] {
                            "Memory", strMemory[i], "Name"});
                    bos.write(str.getBytes());
                    bos.write(MID_LBR.getBytes());
                    //resource
                    str = peasDB.getString(new String[] {
                            "Memory", strMemory[i], "Resource"});
                    bos.write(MID_SR_RES.getBytes());
                    bos.write(MID_LBR.getBytes());
                    bos.write(str.getBytes());
                    bos.write(MID_RBR.getBytes());
                    //width
                    str = peasDB.getString(new String[] {
                            "Memory", strMemory[i], "Width"});
                    bos.write(MID_SR_WIDTH.getBytes());
                    bos.write(MID_LBR.getBytes());
                    bos.write(str.getBytes());
                    bos.write(MID_RBR.getBytes());
                    //access
                    str = peasDB.getString(new String[] {
                            "Memory", strMemory[i], "Access"});
                    bos.write(MID_SR_ACCESS.getBytes());
                    bos.write(MID_LBR.getBytes());
                    bos.write(str.getBytes());
                    bos.write(MID_RBR.getBytes());
                    //}
                    bos.write(MID_RBR.getBytes());
                    bos.write(MID_RET.getBytes());
                }
            }
        }
        bos.write(MID_RBR.getBytes());
        bos.write(MID_RET.getBytes());

//    データメモリ ##########################################################
        //  sw_d_memory {
        bos.write(MID_SR_DM.getBytes());
        bos.write(MID_LBR.getBytes());
        bos.write(MID_RET.getBytes());
        //  ●データメモリ名{class...}
        String strDMemory[] = peasDB.getStringArray("Memory");
        if (strDMemory.length > 0 && strDMemory[0] != null &&
            strDMemory[0].length() > 0) {
            for (int i = 0; i < strDMemory.length; i++) {
                str = peasDB.getString(new String[] {
                        "Memory", strDMemory[i], "Usage"});
                if (str.equalsIgnoreCase("d-memory")) {
                    // ●データメモリ名{
                    str = peasDB.getString(new String[] {
                            "Memory", strDMemory[i], "Name"});
                    bos.write(str.getBytes());
                    bos.write(MID_LBR.getBytes());
                    //resource
                    str = peasDB.getString(new String[] {
                            "Memory", strDMemory[i], "Resource"});
                    bos.write(MID_SR_RES.getBytes());
                    bos.write(MID_LBR.getBytes());
                    bos.write(str.getBytes());
                    bos.write(MID_RBR.getBytes());
                    //width
                    str = peasDB.getString(new String[] {
                            "Memory", strDMemory[i], "Width"});
                    bos.write(MID_SR_WIDTH.getBytes());
                    bos.write(MID_LBR.getBytes());
                    bos.write(str.getBytes());
                    bos.write(MID_RBR.getBytes());
                    //access
                    str = peasDB.getString(new String[] {
                            "Memory", strDMemory[i], "Access"});
                    bos.write(MID_SR_ACCESS.getBytes());
                    bos.write(MID_LBR.getBytes());
                    bos.write(str.getBytes());
                    bos.write(MID_RBR.getBytes());
                    //}
                    bos.write(MID_RBR.getBytes());
                    bos.write(MID_RET.getBytes());
                }
            }
        }
        bos.write(MID_RBR.getBytes());
        bos.write(MID_RET.getBytes());
    }

    // ******************************************************
    //                     インストラクションタイプ宣言
    // ******************************************************
//  ●sub_field_name{
    private static void saveInstTypeSect(BufferedOutputStream bos, PeasDB peasDB)
            throws java.io.IOException {
        // Stays 0 until the first valid type is written and is then set to 1, so every valid type
        // except the first is preceded by a comma.
        int nCount = 0;
        // The output nests as sub_field_name{ NO_VLIW{ width{"msb","lsb"}, type{ entries } } }.
        bos.write(MID_INSTTYPE_SUBFLD.getBytes());
        bos.write(MID_LBR.getBytes());
        bos.write(MID_RET.getBytes());
        bos.write(MID_INSTTYPE_NOVLIW.getBytes());
        bos.write(MID_LBR.getBytes());
        bos.write(MID_RET.getBytes());
        String strInstruction[] = peasDB.getStringArray("InstructionType");
        // With no instruction types, only the two opening blocks and their two closing braces are
        // written.
        if (strInstruction.length > 0 && strInstruction[0] != null && strInstruction[0].length() > 0) {
            // ●<フィールド種別>,<フィールド表示名>　width{"starting-bit","ending-bit"},
            String[] strFirstEntity = peasDB.getStringArray(new String[] {
                    "InstructionType",   strInstruction[0],  "Entity"});
            bos.write(MID_SR_WIDTH.getBytes());
            bos.write(MID_LBR.getBytes());
            String str = peasDB.getString(new String[] {
                    "InstructionType", strInstruction[0],  "Entity",
                    strFirstEntity[0],  "MSB"});
            bos.write(MID_DQUAT.getBytes());  //"を書き込み
            bos.write(str.getBytes());
            bos.write(MID_DQUAT.getBytes());  //"を書き込み
            bos.write(MID_COMMA.getBytes());  //,を書き込み
            // The LSB comes from the last entity, so entities [e0, e1, e2] give MSB of e0 to LSB
            // of e2.
            str = peasDB.getString(new String[] {
                    "InstructionType", strInstruction[0],  "Entity",
                    strFirstEntity[strFirstEntity.length - 1],  "LSB"});
            bos.write(MID_DQUAT.getBytes());  //"を書き込み
            bos.write(str.getBytes());
            bos.write(MID_DQUAT.getBytes());  //"を書き込み
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());  //,を書き込み
            bos.write(MID_RET.getBytes());
            //type
            bos.write(MID_INSTTYPE_TYPE.getBytes());
            bos.write(MID_LBR.getBytes());
            // インストラクション名分のループ
            for (int i = 0; i < strInstruction.length; i++) {
                // The loop stops at the first null or empty key, and any keys after it are
                // ignored.
                if (strInstruction[i] == null || strInstruction[i].length() == 0) {
                    break;  //無かったら終了
                }
                //valid
                String valid = peasDB.getString(new String[] {"InstructionType", strInstruction[i],"Valid"});
                // Valid must be exactly the string "true"; the comparison is case-sensitive, so
                // "True" skips the type.
                if (valid.compareTo("true") == 0)  {   //validが真ならば
                    String strEntity[] = peasDB.getStringArray(new String[] {
                            "InstructionType", strInstruction[i],  "Entity"});
                    if (nCount == 1) { // 複数の時はカンマが必要
                        bos.write(MID_COMMA.getBytes());  //,書き込み
                    } else {
                        nCount = 1;
                    }
                    // The comma from the previous type and this newline put each type entry on its
                    // own line, written as "name"{.
                    bos.write(MID_RET.getBytes());
                    String str2 = peasDB.getString(new String[] {
                            "InstructionType", strInstruction[i], "Name"});
                    bos.write(MID_DQUAT.getBytes());  //"書き込み
                    bos.write(str2.getBytes());
                    bos.write(MID_DQUAT.getBytes());  //"書き込み
                    bos.write(MID_LBR.getBytes());
                    bos.write(MID_RET.getBytes());
                    //<フィールド種別>{<フィールド属性>{"<設定値"},width{"starting-bit","ending-bit"},addr_mode{<addr..>,<Opname>,<element>,<class>}}
                    for (int j = 0; j < strEntity.length; j++) {
                        str2 = peasDB.getString(new String[] {
                                "InstructionType", strInstruction[i],  "Entity",
                                strEntity[j],   "FieldType"});
                        // Each entity is written as
                        // fieldtype{attr{"value"},width{"msb","lsb"},addr_mode{...}}.
                        bos.write(str2.getBytes());   //taipu
                        bos.write(MID_LBR.getBytes());
                        str2 = peasDB.getString(new String[] {
                                "InstructionType", strInstruction[i],  "Entity",
                                strEntity[j], "FieldAttr"});
                        // A dont_care attribute is written bare with no value braces; any other
                        // attribute wraps the entity's Value in quotes and braces.
                        if (str2.compareTo("dont_care") == 0) {
                            bos.write(str2.getBytes());
                        } else {
                            bos.write(str2.getBytes());
                            bos.write(MID_LBR.getBytes());
                            str2 = peasDB.getString(new String[] {
                                    "InstructionType", strInstruction[i],  "Entity",
                                    strEntity[j],  "Value"});
                            bos.write(MID_DQUAT.getBytes());  //"を書き込み
                            bos.write(str2.getBytes());
                            bos.write(MID_DQUAT.getBytes());  //"を書き込み
                            bos.write(MID_RBR.getBytes());
                        }
                        bos.write(MID_COMMA.getBytes());  //,書き込み
                        bos.write(MID_SR_WIDTH.getBytes());
                        bos.write(MID_LBR.getBytes());
                        str2 = peasDB.getString(new String[] {
                                "InstructionType", strInstruction[i],  "Entity",
                                strEntity[j],  "MSB"});
                        bos.write(MID_DQUAT.getBytes());  //"を書き込み
                        bos.write(str2.getBytes());
                        bos.write(MID_DQUAT.getBytes());  //"を書き込み
                        bos.write(MID_COMMA.getBytes());  //,を書き込み
                        str2 = peasDB.getString(new String[] {
                                "InstructionType", strInstruction[i],  "Entity",
                                strEntity[j],  "LSB"});
                        bos.write(MID_DQUAT.getBytes());  //"を書き込み
                        bos.write(str2.getBytes());
                        bos.write(MID_DQUAT.getBytes());  //"を書き込み
                        bos.write(MID_RBR.getBytes());
                        bos.write(MID_COMMA.getBytes());  //,を書き込み
                        bos.write(MID_RET.getBytes());
                        bos.write(MID_INSTTYPE_AD.getBytes());
                        bos.write(MID_LBR.getBytes());
                        String strAddr = peasDB.getString(new String[] {
                                "InstructionType", strInstruction[i],  "Entity",
                                strEntity[j],  "Addr_mode"});
                        // Each empty part of addr_mode becomes none, so the list always holds four
                        // comma-separated items: addressing mode, operand name, element and
                        // register class.
                        if(strAddr.length() == 0) strAddr="none";
                        bos.write(strAddr.getBytes());
                        bos.write(MID_COMMA.getBytes());
                        strAddr = peasDB.getString(new String[] {
                                "InstructionType", strInstruction[i],  "Entity",
                                strEntity[j], "Operand_Name"});
                        if(strAddr.length() == 0) strAddr="none";
                        bos.write(strAddr.getBytes());
                        bos.write(MID_COMMA.getBytes());
                        strAddr = peasDB.getString(new String[] {
                                "InstructionType", strInstruction[i],  "Entity",
                                strEntity[j],  "Element"});
                        if(strAddr.length() == 0) strAddr="none";
                        bos.write(strAddr.getBytes());
                        bos.write(MID_COMMA.getBytes());
                        strAddr = peasDB.getString(new String[] {
                                "InstructionType", strInstruction[i],  "Entity",
                                strEntity[j],  "Reg_class"});
                        if(strAddr.length() == 0) strAddr="none";
                        bos.write(strAddr.getBytes());
                        // The first brace closes addr_mode and the second closes the entity.
                        bos.write(MID_RBR.getBytes());
                        bos.write(MID_RBR.getBytes());
                        // A comma follows an entity only when another entity with a non-empty key
                        // comes next; for entities [a, b, ""] a comma follows a but not b.
                        if (j + 1  != strEntity.length && strEntity[j + 1] != null && strEntity[j + 1].length() != 0) {
                            bos.write(MID_COMMA.getBytes());  //,書き込み
                        }
                        bos.write(MID_RET.getBytes());
                    }
                    // Closes the type entry; the next valid type adds its comma directly after
                    // this brace.
                    bos.write(MID_RBR.getBytes());
                }
            }
            // Closes type{ on its own line.
            bos.write(MID_RET.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_RET.getBytes());
        }
        // Closes NO_VLIW and then sub_field_name, which is the only output when there are no
        // types.
        bos.write(MID_RBR.getBytes());
        bos.write(MID_RET.getBytes());
        bos.write(MID_RBR.getBytes());
        bos.write(MID_RET.getBytes());
    }


    // ******************************************************
    //                     インストラクション宣言
    // ******************************************************
//  ●Instruction{
    private static void saveInstSect(BufferedOutputStream bos, PeasDB peasDB)
            throws java.io.IOException {
        int nCount = 0;
        // The caller has already written Instruction{; all instructions go inside this NO_VLIW
        // block.
        bos.write(MID_INSTTYPE_NOVLIW.getBytes());
        bos.write(MID_LBR.getBytes());
        bos.write(MID_RET.getBytes());
        String strInstruction[] = peasDB.getStringArray("Instruction");
        //インストラクションがなかったら終了
        for (int i = 0; i < strInstruction.length; i++) {
            // Counts the format tokens already written for this instruction; 0 means the first
            // token is still to come.
            int f_num    = 0;
            //NULLのチェック
            if (strInstruction[i] == null || strInstruction[i].length() == 0) {
                // The loop ends at the first null or empty instruction key.
                break;
            }
            //validチェック
            String valid = peasDB.getString(new String[] {"Instruction", strInstruction[i],"Valid"});
            // As for types, Valid must be exactly "true", case-sensitive.
            if (valid.compareTo("true") == 0)  {   //validが真ならば
                // Before each valid instruction except the first, a comma and newline close off
                // the previous one.
                if (nCount == 1) {
                    // 複数の時はカンマが必要
                    bos.write(MID_COMMA.getBytes());  //,
                    bos.write(MID_RET.getBytes());
                } else {
                    nCount = 1;
                }
                // <命令名> {
                String str = peasDB.getString(new String[] {
                        "Instruction", strInstruction[i], "Name"});
                bos.write(MID_DQUAT.getBytes());  //"書き込み
                bos.write(str.getBytes());
                bos.write(MID_DQUAT.getBytes());  //"書き込み
                bos.write(MID_LBR.getBytes());
                bos.write(MID_RET.getBytes());
                //type{<インストラクションタイプ名>},
                String str1 = peasDB.getString(new String[] {"Instruction", strInstruction[i], "Type"});
                bos.write(MID_INST_TYPE.getBytes());
                bos.write(MID_LBR.getBytes());
                // The type's display Name is written, not the key stored in the instruction.
                String typeName = peasDB.getString(new String[] {"InstructionType",str1,"Name"});
                bos.write(MID_DQUAT.getBytes());  //"書き込み
                bos.write(typeName.getBytes());
                bos.write(MID_DQUAT.getBytes());  //"書き込み
                bos.write(MID_RBR.getBytes());
                bos.write(MID_COMMA.getBytes());  //,
                bos.write(MID_RET.getBytes());
                // The EditField keys name entities of the instruction's type, and each key's own
                // value is the field setting written below.
                String[] strInsField = peasDB.getStringArray(new String[] {"Instruction", strInstruction[i], "EditField"});
                //<フィールド種別>{<フィールド属性>{"<設定値"},
                for(int k=0;k<strInsField.length;k++){
                    String str2 = peasDB.getString(new String[] {"InstructionType",str1,"Entity",
                                                                 strInsField[k],"FieldType"});
                    bos.write(str2.getBytes());
                    bos.write(MID_LBR.getBytes());
                    String fieldType = str2;
                    //フィールド属性2
                    String fieldAttr = peasDB.getString(new String[] {"InstructionType",str1,"Entity",
                                                                 strInsField[k],"FieldAttr"});
                    //OP-codeの属性は常にbinaryとする
                    if(fieldType.compareTo("OP-code") == 0 && fieldAttr.compareTo("binary") != 0){
                        fieldAttr = "binary";
                    }
                    // After the OP-code override, an OP-code field is never written as dont_care,
                    // so its EditField value is always written.
                    if (fieldAttr.compareTo("dont_care") == 0) {
                        bos.write(fieldAttr.getBytes());
                    } else {
                        bos.write(fieldAttr.getBytes());
                        bos.write(MID_LBR.getBytes());
                        str2 = peasDB.getString(new String[] {"Instruction", strInstruction[i],
                                                              "EditField", strInsField[k]});
                        bos.write(MID_DQUAT.getBytes());  //"書き込み
                        bos.write(str2.getBytes());
                        bos.write(MID_DQUAT.getBytes());  //"書き込み
                        bos.write(MID_RBR.getBytes());
                    }
                    bos.write(MID_COMMA.getBytes());  //,
                    bos.write(MID_SR_WIDTH.getBytes());
                    bos.write(MID_LBR.getBytes());
                    str2 = peasDB.getString(new String[] {"InstructionType",str1,"Entity",
                                                          strInsField[k],"MSB"});
                    bos.write(MID_DQUAT.getBytes());  //"を書き込み
                    bos.write(str2.getBytes());
                    bos.write(MID_DQUAT.getBytes());  //"を書き込み
                    bos.write(MID_COMMA.getBytes());  //,を書き込み
                    str2 = peasDB.getString(new String[] {"InstructionType",str1,"Entity",
                                                          strInsField[k],"LSB"});
                    bos.write(MID_DQUAT.getBytes());  //"を書き込み
                    bos.write(str2.getBytes());
                    bos.write(MID_DQUAT.getBytes());  //"を書き込み
                    bos.write(MID_RBR.getBytes());
                    bos.write(MID_RBR.getBytes());
                    // Uses the same comma rule as the entities of an instruction type: a comma
                    // only when a non-empty field follows.
                    if (k + 1 != strInsField.length && strInsField[k + 1] != null
                        && strInsField[k + 1].length() != 0) {
                        bos.write(MID_COMMA.getBytes());  //,
                    }
                    bos.write(MID_RET.getBytes());
                }
                //format
                int complex  = 0;
                int second   = 0;
                String p="";
                bos.write(MID_INSTTYPE_FORMAT.getBytes());
                // Format is a space-separated string written as the list inside format{...}; an
                // empty format becomes none, which is written as "none".
                str1 = peasDB.getString(new String[] {"Instruction", strInstruction[i], "Format"});
                if(str1.length() == 0) str1="none";
                bos.write(MID_LBR.getBytes());
                str1.trim();
                // befor is the position of the next space and now is the start of the current
                // piece; indexOf returns -1 when no space is left, which ends the loop.
                int befor = str1.indexOf(" ");
                int now = 0;
                //スペースで区切っていく
                while (befor != -1)  {
                    if (f_num == 0) {
                        // When the next space directly follows the current one, the run of spaces
                        // is stepped over without writing anything, except at the start of the
                        // string.
                        if(now != 0 & (befor == now+1)){
                            now ++;
                            befor = str1.indexOf(" ", now+1);
                        }else{
                            // The first token is written quoted; for "add r1 r2" this writes "add"
                            // and moves now to the first space.
                            p = str1.substring(now, befor);
                            bos.write(MID_DQUAT.getBytes());
                            bos.write(p.getBytes());
                            bos.write(MID_DQUAT.getBytes());
                            now = befor;
                            befor = str1.indexOf(" ", now + 1);
                            f_num++;
                        }
                    }else if (f_num > 0){
                        if(now != 0 & (befor == now+1)){
                            now ++;
                            befor = str1.indexOf(" ", now+1);
                        }else{
                            // Later pieces run from one space up to and including the next,
                            // followed by the three characters "," in the output. For "add r1 r2"
                            // this writes " r1 " and then ",".
                            p = str1.substring(now, befor+1);
                            bos.write(p.getBytes());
                            now = befor;
                            befor = str1.indexOf(" ", now + 1);
                            bos.write(MID_DQUAT.getBytes());
                            bos.write(MID_COMMA.getBytes());
                            bos.write(MID_DQUAT.getBytes());
                        }
                    }
                }
                // With no space at all the whole string is written quoted, so an empty format
                // gives "none". Otherwise the text from the last space to the end is written as it
                // stands, " r2" in the example.
                if (f_num == 0) {
                    bos.write(MID_DQUAT.getBytes());
                    p = str1.substring(now, str1.length());
                    bos.write(p.getBytes());
                    bos.write(MID_DQUAT.getBytes());
                }else {
                    p = str1.substring(now, str1.length());
                    bos.write(p.getBytes());
                }
                //format }
                bos.write(MID_RBR.getBytes());
                bos.write(MID_RET.getBytes());
                bos.write(MID_RBR.getBytes());
            }
        }
        // Closes NO_VLIW; the caller writes the closing brace of Instruction.
        bos.write(MID_RET.getBytes());
        bos.write(MID_RBR.getBytes());
    }



    // *****************************************************
    //					C定義宣言
    // *****************************************************

    private static void saveCdefSect(BufferedOutputStream bos, PeasDB peasDB)
            throws java.io.IOException {
        int hCount=0, pCount=0;
        //  1.1 overview{ます最初に　"C_data_type{"は書き出される
        bos.write(MID_CDEF_DATA.getBytes());
        bos.write(MID_LBR.getBytes());
        bos.write(MID_RET.getBytes());
        String strC = "C_data_type";
        String[] strMembers = peasDB.getStringArray(strC); //メンバーの配列
        // メンバーの数だけ
        for (int i = 0; i < strMembers.length; i++) {
            // メンバーNULLなら抜ける
            if (strMembers[i] == null || strMembers[i].length() == 0) {
                // Ends at the first null or empty member key.
                break;
            }
            //type{
            String str = peasDB.getString(new String[] {
                    strC, strMembers[i], "type"});
            bos.write(str.getBytes());
            bos.write(MID_LBR.getBytes());
            //alignment
            str = peasDB.getString(new String[] {
                    strC, strMembers[i], "alignment"});
            bos.write(MID_DQUAT.getBytes());  //"書き込み
            bos.write(str.getBytes());
            bos.write(MID_DQUAT.getBytes());  //"書き込み
            bos.write(MID_COMMA.getBytes());
            //size
            str = peasDB.getString(new String[] {
                    strC, strMembers[i], "size"});
            bos.write(MID_DQUAT.getBytes());  //"書き込み
            bos.write(str.getBytes());
            bos.write(MID_DQUAT.getBytes());  //"書き込み
            //     }まで
            bos.write(MID_RBR.getBytes());
            bos.write(MID_RET.getBytes());
        }
        //}まで
        bos.write(MID_RBR.getBytes());
        bos.write(MID_RET.getBytes());
        bos.write(MID_RET.getBytes());
        //1.2{
        bos.write(MID_CDEF_STR.getBytes());
        bos.write(MID_LBR.getBytes());
        bos.write(MID_RET.getBytes());
        bos.write(MID_RET.getBytes());

        bos.write(MID_RBR.getBytes());
        bos.write(MID_RET.getBytes());
        bos.write(MID_RET.getBytes());

        bos.write(MID_CDEF_MACRO.getBytes());
        bos.write(MID_LBR.getBytes());
        bos.write(MID_RET.getBytes());

        // Data_macro is a single string of tokens separated by whitespace. Only the part of each
        // token before its first comma is kept as a macro name, so the token abc,x gives abc.
        String dataMacro = peasDB.getString(new String[] { "Data_macro"});
        if(dataMacro != null && dataMacro.length()!=0){
            dataMacro.trim();
            // char signed char,signed char,signed char,
            StringTokenizer tknMacro;
            //マクロのトークナイズ（１つのマクロ，数の配列）
            tknMacro = new StringTokenizer(dataMacro); //マクロの空白区切り
            // トークナイズして配列にCOMMAを読み飛ばして出力ストリームに書き込む
            int tknMacroCount = tknMacro.countTokens();
            String macroTokens[];
            macroTokens = new String[tknMacroCount];
            String macroNames[];
            macroNames = new String[tknMacroCount];
            StringTokenizer tknAttrTmp;
            for(int mcr=0;mcr<tknMacroCount;mcr++){
                macroTokens[mcr]=tknMacro.nextToken();
                //1つのマクロ，数をコンマで区切る
                tknAttrTmp=new StringTokenizer(macroTokens[mcr],",");
                //最初のトークンを取り出す
                macroNames[mcr]=tknAttrTmp.nextToken();
            }

            //マクロの出力
            bos.write(macroNames[0].getBytes());
            bos.write(MID_LBR.getBytes());
            //シグン
            bos.write("sign".getBytes());
            bos.write(MID_LBR.getBytes());//{
            bos.write("su".getBytes());
            bos.write(MID_RBR.getBytes());//}
            //タイプ
            bos.write("type".getBytes());
            bos.write(MID_LBR.getBytes());//{
            bos.write("char".getBytes());
            bos.write(MID_RBR.getBytes());//}
            //}
            bos.write(MID_RBR.getBytes());
            // Entries are separated by a comma and newline. Data_macro holds three names per
            // distinct size, so the fourth to sixth entries are written only when it has a
            // second size and the last three only when it has a third; names past the ninth
            // are not written.
            bos.write(MID_COMMA.getBytes());
            bos.write(MID_RET.getBytes());
            bos.write(macroNames[1].getBytes());
            bos.write(MID_LBR.getBytes());
            //シグン
            bos.write("sign".getBytes());
            bos.write(MID_LBR.getBytes());//{
            bos.write("s".getBytes());
            bos.write(MID_RBR.getBytes());//}
            //タイプ
            bos.write("type".getBytes());
            bos.write(MID_LBR.getBytes());//{
            bos.write("char".getBytes());
            bos.write(MID_RBR.getBytes());//}
            //}
            bos.write(MID_RBR.getBytes());
            bos.write(MID_COMMA.getBytes());
            bos.write(MID_RET.getBytes());
            bos.write(macroNames[2].getBytes());
            bos.write(MID_LBR.getBytes());
            //シグン
            bos.write("sign".getBytes());
            bos.write(MID_LBR.getBytes());//{
            bos.write("u".getBytes());
            bos.write(MID_RBR.getBytes());//}
            //タイプ
            bos.write("type".getBytes());
            bos.write(MID_LBR.getBytes());//{
            bos.write("char".getBytes());
            bos.write(MID_RBR.getBytes());//}
            //}
            bos.write(MID_RBR.getBytes());
            // Within each group of three names, the signs are su, s and u in that order. The first
            // group has type char, the second char,short,short2 and the third
            // char,short,short2,long,long2.
            if (tknMacroCount > 3) {
                bos.write(MID_COMMA.getBytes());
                bos.write(MID_RET.getBytes());
                bos.write(macroNames[3].getBytes());
                bos.write(MID_LBR.getBytes());
                //シグン
                bos.write("sign".getBytes());
                bos.write(MID_LBR.getBytes());//{
                bos.write("su".getBytes());
                bos.write(MID_RBR.getBytes());//}
                //タイプ
                bos.write("type".getBytes());
                bos.write(MID_LBR.getBytes());//{
                bos.write("char,short,short2".getBytes());
                bos.write(MID_RBR.getBytes());//}
                //}
                bos.write(MID_RBR.getBytes());
                bos.write(MID_COMMA.getBytes());
                bos.write(MID_RET.getBytes());
                bos.write(macroNames[4].getBytes());
                bos.write(MID_LBR.getBytes());
                //シグン
                bos.write("sign".getBytes());
                bos.write(MID_LBR.getBytes());//{
                bos.write("s".getBytes());
                bos.write(MID_RBR.getBytes());//}
                //タイプ
                bos.write("type".getBytes());
                bos.write(MID_LBR.getBytes());//{
                bos.write("char,short,short2".getBytes());
                bos.write(MID_RBR.getBytes());//}
                //}
                bos.write(MID_RBR.getBytes());
                bos.write(MID_COMMA.getBytes());
                bos.write(MID_RET.getBytes());
                bos.write(macroNames[5].getBytes());
                bos.write(MID_LBR.getBytes());
                //シグン
                bos.write("sign".getBytes());
                bos.write(MID_LBR.getBytes());//{
                bos.write("u".getBytes());
                bos.write(MID_RBR.getBytes());//}
                //タイプ
                bos.write("type".getBytes());
                bos.write(MID_LBR.getBytes());//{
                bos.write("char,short,short2".getBytes());
                bos.write(MID_RBR.getBytes());//}
                //}
                bos.write(MID_RBR.getBytes());
            }
            if (tknMacroCount > 6) {
                bos.write(MID_COMMA.getBytes());
                bos.write(MID_RET.getBytes());
                bos.write(macroNames[6].getBytes());
                bos.write(MID_LBR.getBytes());
                //シグン
                bos.write("sign".getBytes());
                bos.write(MID_LBR.getBytes());//{
                bos.write("su".getBytes());
                bos.write(MID_RBR.getBytes());//}
                //タイプ
                bos.write("type".getBytes());
                bos.write(MID_LBR.getBytes());//{
                bos.write("char,short,short2,long,long2".getBytes());
                bos.write(MID_RBR.getBytes());//}
                //}
                bos.write(MID_RBR.getBytes());
                bos.write(MID_COMMA.getBytes());
                bos.write(MID_RET.getBytes());
                bos.write(macroNames[7].getBytes());
                bos.write(MID_LBR.getBytes());
                //シグン
                bos.write("sign".getBytes());
                bos.write(MID_LBR.getBytes());//{
                bos.write("s".getBytes());
                bos.write(MID_RBR.getBytes());//}
                //タイプ
                bos.write("type".getBytes());
                bos.write(MID_LBR.getBytes());//{
                bos.write("char,short,short2,long,long2".getBytes());
                bos.write(MID_RBR.getBytes());//}
                //}
                bos.write(MID_RBR.getBytes());
                bos.write(MID_COMMA.getBytes());
                bos.write(MID_RET.getBytes());
                bos.write(macroNames[8].getBytes());
                bos.write(MID_LBR.getBytes());
                //シグン
                bos.write("sign".getBytes());
                bos.write(MID_LBR.getBytes());//{
                bos.write("u".getBytes());
                bos.write(MID_RBR.getBytes());//}
                //タイプ
                bos.write("type".getBytes());
                bos.write(MID_LBR.getBytes());//{
                bos.write("char,short,short2,long,long2".getBytes());
                bos.write(MID_RBR.getBytes());//}
                //}
                bos.write(MID_RBR.getBytes());
            }
        }

        // Closes macro_data_type, which stays empty when Data_macro is null or empty.
        bos.write(MID_RET.getBytes());
        bos.write(MID_RBR.getBytes());
        bos.write(MID_RET.getBytes());
        bos.write(MID_RET.getBytes());

        // ckf_prototype
        bos.write(MID_CDEF_CKF.getBytes());
        bos.write(MID_LBR.getBytes());
        bos.write(MID_RET.getBytes());

        strC = "C_ckf_prototype";
        // Set after the first prototype is written, so a comma and newline come before each later
        // prototype.
        int bInputFlag = 0;
        strMembers = peasDB.getStringArray(strC);
        String ckfName;
        //ckfname,return_type,parameterが全て空なら終了
        for (int i = 0; i < strMembers.length; i++) {
            // Ends at the first null or empty member key.
            if ((strMembers[i] == null) || (strMembers[i].length() == 0)) {
                break;
            }
            //ckfname    文字の配列
            ckfName = peasDB.getString(new String[] {
                                   strC, strMembers[i], "ckfname"});
            //return_type  値
            String returnType = peasDB.getString(new String[] {
                        strC, strMembers[i], "return_type"});
            //parameter 値(複数))
            String parameter = peasDB.getString(new String[] {
                        strC, strMembers[i], "parameter"});
            //空なら。。。
            if ((ckfName == null || ckfName.length() == 0) && (returnType == null || returnType.length() == 0 ) && (parameter == null || parameter.length() == 0)) {
                // Also ends at the first member whose name, return type and parameter are all
                // empty, so later members are not written even if they are filled in.
                break;
            }
                //ループ回数が1以上なら
            if (bInputFlag == 1) { //二回目以降のループ
                bos.write(MID_COMMA.getBytes()); //,書き込み
                bos.write(MID_RET.getBytes());
            } else {
                bInputFlag = 1;
            }

            String field = peasDB.getString(new String[] {
                                 strC, strMembers[i], "ckfname"});//ckfname
            // Each prototype is written as name{, newline, return_type{..}parameter{..}, newline,
            // then }. The return type and parameter values are written raw, without quotes.
            bos.write(field.getBytes());
            //"{"
            bos.write(MID_LBR.getBytes());
            bos.write(MID_RET.getBytes());

            // return_type{
            bos.write(MID_CDEF_CKF_RET.getBytes());
            field = peasDB.getString(new String[] {//アペンド用
                                 strC, strMembers[i], "return_type"});
            //値の挿入
            bos.write(MID_LBR.getBytes());
            bos.write(field.getBytes());
            bos.write(MID_RBR.getBytes());

            // parameter{
            bos.write(MID_CDEF_CKF_PARAM.getBytes());
            field = peasDB.getString(new String[] {//アペンド用
                                 strC, strMembers[i], "parameter"});
            //値の挿入
            bos.write(MID_LBR.getBytes());
            bos.write(field.getBytes());
            bos.write(MID_RBR.getBytes());
            bos.write(MID_RET.getBytes());
            //"}"
            bos.write(MID_RBR.getBytes());
        }
        // Closes C_ckf_prototype on its own line; save then adds two more newlines.
        bos.write(MID_RET.getBytes());
        //C_ckf_prototypeの閉じカッコ
        bos.write(MID_RBR.getBytes());
    }


    // ************************************************
    //					動作記述
    // ************************************************
    private static void saveBhvrSect(BufferedOutputStream bos, PeasDB peasDB)
            throws java.io.IOException {
        //カンマ区切りフラグ
        int com=0;
        //ループを抜ける保険
        int written = 0;
        // The cursor on entry is the OperationDesc position that save selected. Each loop
        // iteration moves to InstructionDecl to read the name and must come back here to read the
        // behaviour.
        PeasDB.Item posiT = peasDB.getPosition();
        String strC = "InstBehavior";
        // Behaviour members use the same keys as Instruction entries, which is how each behaviour
        // finds its instruction's name and Valid flag.
        String[] strMembers = peasDB.getStringArray(strC);
        // メンバーの数だけ  数
        for (int i = 0; i < strMembers.length; i++) {
            // ループからの脱出
            if (written >= 300) {
                // Stops after 300 entries have been written, whatever the length of the member
                // list.
                break;
            }
            // メンバーNULLなら抜ける
            if (strMembers[i] == null || strMembers[i].length() == 0) {
                // Ends at the first null or empty member key.
                break;
            }
            String valid;
            peasDB.setTopPosition();
            // The name and Valid flag come from the instruction with the same key under
            // InstructionDecl.
            peasDB.setPosition("InstructionDecl");

            //命令名を決めるーーーーーーーーーーーーーーーーーーーー
            String strn = peasDB.getString(new String[] {
                                           "Instruction", strMembers[i], "Name"});
            // Skipped when the name lookup gives null; in that case the cursor stays at
            // InstructionDecl until the next iteration selects it again.
            if(strn!=null){
                valid = peasDB.getString(new String[] {
                                         "Instruction", strMembers[i], "Valid"});
                // Unlike the other sections, a missing Valid value also counts as valid here, so
                // only a present value other than "true" skips the entry.
                if((valid==null) || (valid.compareTo("true") == 0)){
                    // The comma goes directly after the previous entry's closing brace, and the
                    // newline written next starts the new entry.
                    if (com == 1) {
                        bos.write(MID_COMMA.getBytes());
                    } else {
                        com = 1;
                    }
                    //命令ごとの動作記述部
                    peasDB.setPosition(posiT);
                    bos.write(MID_RET.getBytes());
                    bos.write(MID_DQUAT.getBytes());
                    bos.write(strn.getBytes());
                    bos.write(MID_DQUAT.getBytes());
                    bos.write(MID_LBR.getBytes());
                    bos.write(MID_RET.getBytes());
                    //oparand部分
                    bos.write(MID_OP_OPERAND.getBytes());
                    bos.write(MID_LBR.getBytes());
                    bos.write(MID_RET.getBytes());

                    String strName;
                    // Each operand is written as opname{usage{..}register_class{..}data_type{..}}
                    // on its own line.
                    String[] strOpName = peasDB.getStringArray(new String[] {"InstBehavior", strMembers[i], "Operand"});
                    String usage = "", dataType = "";
                    for (int k = 0; k < strOpName.length; k++) {
                        strName = peasDB.getString(new String[] {strC,    strMembers[i],   "Operand",  strOpName[k], "opname"});
                        bos.write(strName.getBytes());
                        bos.write(MID_LBR.getBytes());
                        bos.write(MID_OP_USAGE.getBytes());
                        bos.write(MID_LBR.getBytes());
                        usage = peasDB.getString(new String[] {strC,   strMembers[i],   "Operand",   strOpName[k], "usage"});
                        // Same hyphen-to-underscore change of usage names as in the storage
                        // section.
                        if (usage.equalsIgnoreCase("zero-reg")) {
                            usage = "zero_reg";
                        } else if (usage.equalsIgnoreCase("carry-flag")) {
                            usage = "carry_flag";
                        } else if (usage.equalsIgnoreCase("overflow-flag")) {
                            usage = "overflow_flag";
                        } else if (usage.equalsIgnoreCase("zero-flag")) {
                            usage = "zero_flag";
                        } else if (usage.equalsIgnoreCase("negative-flag")) {
                            usage = "negative_flag";
                        } else if (usage.equalsIgnoreCase("i-memory")) {
                            usage = "i_memory";
                        } else if (usage.equalsIgnoreCase("d-memory")) {
                            usage = "d_memory";
                        }
                        bos.write(usage.getBytes());
                        bos.write(MID_RBR.getBytes());
                        bos.write(MID_OP_REGISTER.getBytes());
                        bos.write(MID_LBR.getBytes());
                        String addr= peasDB.getString(new String[] {strC,    strMembers[i],   "Operand",   strOpName[k],"addrmode"});
                        // An empty addrmode is written as none, so register_class never has empty
                        // braces.
                        if(addr.length() == 0) addr="none";
                        bos.write(addr.getBytes());
                        bos.write(MID_RBR.getBytes());
                        bos.write(MID_OP_DATATYPE.getBytes());
                        bos.write(MID_LBR.getBytes());
                        dataType = peasDB.getString(new String[] {strC,   strMembers[i],   "Operand",   strOpName[k], "datatype"});
                        bos.write(dataType.getBytes());
                        //} の前
                        bos.write(MID_RBR.getBytes());
                        bos.write(MID_RBR.getBytes());
                        // A comma separates operands, with none after the last one.
                        if (k < strOpName.length - 1) {
                            bos.write(MID_COMMA.getBytes());
                        }
                        bos.write(MID_RET.getBytes());
                    }
                    // Closes the operand block.
                    bos.write(MID_RBR.getBytes());

                    bos.write(MID_RET.getBytes());
                    bos.write(MID_OP_BHVR.getBytes());
                    bos.write(MID_LBR.getBytes());

                    strName = peasDB.getString(new String[] {
                            strC, strMembers[i], "description"});
                    // The newline is added only when there is a description, so an empty behaviour
                    // is written as behavior{, newline, then }.
                    if (strName.length() != 0) {
                        bos.write(MID_RET.getBytes());
                    }

                    // The description is passed through PeasDB.checkMIDform before it is written.
                    bos.write(PeasDB.checkMIDform(strName).getBytes());
                    bos.write(MID_RET.getBytes());
                    //  }
                    bos.write(MID_RBR.getBytes());
                    bos.write(MID_RET.getBytes());
                    //  ]
                    bos.write(MID_RBR.getBytes());
                    // Counts only the entries actually written, which sets the limit of 300
                    // checked at the top of the loop.
                    written = written + 1;
                }
            }
        }
    }
}
