/*
 * Holds brace-structured text as a tree of Item nodes, where a named entry is followed by an
 * unnamed holder node carrying its value or sub-entries, and parses, reads, copies, validates and
 * saves that tree. Lookups take '{'-separated paths such as "Database{path". The path-only getters
 * and the checks resolve those paths from the saved position crPos, while seek moves the working
 * cursor crItem, so callers set crPos first, usually with setTopPosition. Copies between two
 * PeasDB instances mostly write a source subtree out as text, reparse it into a new PeasDB and
 * graft the result. checkIniSection and checkDesignSection return the first failure message, or
 * null.
 */
package peas3;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Class : PeasDB
 */

public class PeasDB {

  // result
  static final int SUCCESS = 0;
  /**
   * checkOneValueItem returns SUCCESS, ERR_NO_ITEM or ERR_NO_ITEM_VALUE, and isValidOneValueItem
   * turns each into a message or null according to the value kind it was asked for. ERR_NO_ITEM
   * means the path did not resolve. ERR_NO_ITEM_VALUE means the path resolved to an empty pair of
   * braces.
   */
  static final int ERR_NO_ITEM = 1;               // Error : Item is not found.
  static final int ERR_NO_ITEM_VALUE = 2;         // Error : Requirement value to item is not found.
  static final int ERR_MULTIPLE_ITEM = 3;         // Error : Multiple item.
  static final int ERR_NO_COMPULSORY_ITEM = 4;    // Error : Compulsory item is not defined.
  
  // value
  static final int NO_VALUE = 0;
  /**
   * Value kinds for isValidOneValueItem. The ini checks pass NO_VALUE for OperationDesc, MOD and
   * StorageSpec, so those sections pass only when they are written as empty braces.
   * NOT_REQUIRE_VALUE is passed where an entry must exist but may be empty.
   */
  static final int ONE_VALUE = 1;
  static final int NOT_REQUIRE_VALUE = 2;
  static final int ARRAY_VALUE = 3;

  static final String[] EST_ITEM = { "ArchLevel", "BehaviorLevel", "RTLevel" };
  static final String[] GEN_ITEM = { "ISSmodel", "Model" };
  static final String[] SWGEN_ITEM = { "SWmodel" };


  //------------------------------------------------------------------------------------------------
  // 
  // Constant value: Database Format
  // 
  //------------------------------------------------------------------------------------------------

  static final String EMPTY = "";
  /**
   * Entry names as they appear in the text. Paths join names with '{', as in "Database{path", and
   * entries are matched by exact, case-sensitive comparison.
   */
  static final String VER = "Version";
  static final String SIZEW = "Width";
  static final String SIZEH = "Height";
  static final String RULE = "Rule";
  static final String ON = "ON";
  static final String OFF = "OFF";
  static final String COMP = "Complete";
  static final String COMP_ON = "Complete{ON}";
  static final String COMP_OFF = "Complete{OFF}";

  static final String FILETYPE = "FileType";
  static final String PREF = "Preference";
    static final String DATA = "Database";
      static final String DATA_PATH = "path";
      static final String DATA_SFIX = "sufix";
      static final String DATA_TYPE = "type";
    /**
     * Constants with PATH in their name are whole paths in the form seek(String) accepts. The
     * tokenizer drops empty pieces, so a trailing '{', such as the one in MOD_PATH_INST, reaches
     * the same node as the path without it.
     */
    static final String PREF_PATH_VERSION = "Preference{Version";  
      
  static final String DESIGN = "DesignBrowser";
    static final String DESIGN_COL = "Column";
      static final String DESIGN_ROW = "Row";
        static final String DESIGN_ITEM = "TopItem";
          static final String DESIGN_ITEM_POS = "pos";
          static final String DESIGN_ITEM_TITLE = "title";
          static final String DESIGN_ITEM_ICON = "icon";
          static final String DESIGN_ITEM_ACT = "action";
        static final String DESIGN_WIDTH = "Width";
        static final String DESIGN_HEIGHT = "Height";
      static final String DESIGN_PATH_DEPEND = "DesignBrowser{Dependency";      

  static final String FHM_HOSTNAME = "hostname";
  static final String FHM_PORTNUM = "portnum";
  static final String FHM_TIMEOUT = "timeout";
  static final String FHM_SERVICE = "service";
      
  static final String ARCH = "AbsLevelArch";
    static final String ARCH_ENABLE = "enable";
    static final String ARCH_ENABLE_FALSE = "false";
    static final String ARCH_ENABLE_TRUE = "true";

    static final String ARCH_LABEL = "label";
    static final String ARCH_METHOD = "method";
      static final String ARCH_METHOD_ENT = "entry";
      static final String ARCH_METHOD_MES = "message";
      static final String ARCH_METHOD_INT = "integer";
      static final String ARCH_METHOD_RADIO = "radiobutton";
      static final String ARCH_METHOD_ENTINT = "entint";
      static final String ARCH_METHOD_LIST = "list";
      static final String ARCH_METHOD_FACTOR = "factor";
      static final String ARCH_METHOD_SPECIFIED = "specified";
      static final String ARCH_METHOD_DYLIST = "dylist";
    
    static final String ARCH_PIPE_STAGE_NUM = "StageNum";
    static final String ARCH_CPUTYPE = "CPUtype";
    
    static final String ARCH_CPUTYPE_MID = "midTitle{CPU_type}";
    static final String ARCH_MAXINSTBITWIDTH = "}MAXInstBitWidth{";
    static final String ARCH_PRIORITY = "Priority";

    static final String ARCH_SEL = "select";
    static final String ARCH_UNIT = "unit";
    static final String ARCH_MIDTITLE = "midTitle";

    static final String ARCH_TITLE_NUMBER_OF_STAGE = "StageNum";
    static final String ARCH_TITLE_NUMBER_OF_COMMON_STAGE = "CommonStageNum";
    static final String ARCH_TITLE_MAX_INST_BIT_WIDTH = "MAXInstBitWidth";
    static final String ARCH_TITLE_FHM_WORKNAME = "FhmWorkname";


    static final String ARCH_PATH_FHM_WORKNAME = "AbsLevelArch{FhmWorkname{select";
    static final String ARCH_PATH_STAGE_NUM = "AbsLevelArch{CPUtype{Pipeline{StageNum{select";          
    static final String ARCH_PATH_COMMON_STAGE_NUM = "AbsLevelArch{CPUtype{Pipeline{CommonStageNum{select";
    static final String ARCH_PATH_MAX_INST_BIT_WIDTH = "AbsLevelArch{MAXInstBitWidth{select";
    static final String ARCH_PATH_COMPLETE = "AbsLevelArch{Complete";
      
    static final String ENT = "EntityDecl";
      static final String ENT_RULE_TYPE = "Type";
      static final String ENT_COMPNAME = "ComponentName";
      static final String ENT_PORT = "Entity";
        static final String ENT_PORT_VALID = "valid";
        static final String ENT_PORT_NAME = "name";
        static final String ENT_PORT_DIR = "type";
        static final String ENT_PORT_SIG = "entity";
        static final String ENT_PORT_ATTR = "attribute";
  
  static final String ENT_COMP_RULE_TYPE = "{Rule{Type";
  
  static final String ENT_PATH_COMPLETE = "EntityDecl{Complete";
  static final String ENT_PATH_COMPONENT_NAME = "EntityDecl{ComponentName";
  static final String ENT_PATH_ENTITY = "EntityDecl{Entity";
  
      
  static final String RES = "ResourceDecl";
    static final String RES_RULE_SIM = "Simulation";
    static final String RES_RULE_METHOD = "method";
    static final String RES_RULE_METHOD_RADIO = "radiobutton";
    static final String RES_RULE_SEL = "select";
    static final String RES_RULE_SYNTH = "Synthesis";
    
    static final String RES_INST = "Instance";
    static final String RES_INST_VALID = "valid";
      static final String RES_INST_CLASS = "class";
        static final String RES_INST_CLASS_NAME = "name";
        static final String RES_INST_CLASS_PARAM = "parameter";
      static final String RES_INST_FUNC = "FunctionSet";
      static final String RES_INST_COM = "Comment";
      static final String RES_INST_SIM = "Simulation";
      static final String RES_INST_SYNTH = "Synthesis";
      static final String RES_INST_CLASS_PATH = "modelpath";
      static final String RES_INST_USE = "use";
      
  static final String RES_PATH_COMPLETE = "ResourceDecl{Complete";
  static final String RES_PATH_INST = "ResourceDecl{Instance";
    
  static final String SR = "StorageSpec";
    static final String SR_RF = "RegisterFile";
      static final String SR_RF_BEF = "Before";
      static final String SR_RF_AF = "After";
      static final String SR_R = "Register";
      static final String SR_MEM = "Memory";
        static final String SR_NAME = "Name";
        static final String SR_RES = "Resource";
        static final String SR_WIDTH = "Width";
        static final String SR_USAGE = "Usage";
        static final String SR_LOCATION = "Location";
        static final String SR_BINARY = "Binary";
        static final String SR_ACCESS = "Access";
        static final String SR_NUM = "Num";
        static final String SR_CLASS = "Class";
    
    static final String SR_PATH_COMPLETE = "StorageSpec{Complete";
    static final String SR_PATH_RF = "StorageSpec{RegisterFile";
    static final String SR_PATH_RF_BEF = "StorageSpec{RegisterFile{Before";
    static final String SR_PATH_RF_AF = "StorageSpec{RegisterFile{After";
    static final String SR_PATH_R = "StorageSpec{Register";
    static final String SR_PATH_MEM = "StorageSpec{Memory";
    
  static final String INST = "InstructionDecl";
    static final String INST_EDIT = "Edit";
      static final String INST_EDIT_INSTTYPE = "Type";
      static final String INST_EDIT_INST = "Instruction";
    static final String INST_MAX_INST_ID = "MaxInstId";
    
    static final String INST_RULE_OPCODE = "OP-code";
    static final String INST_RULE_OPERAND = "Operand";
    static final String INST_RULE_RESERVED = "Reserved";
      static final String INST_RULE_TYPE_FT = "{Type{FieldType";
      static final String INST_RULE_TYPE_FA = "{Type{FieldAttr";
      static final String INST_RULE_INST_FT = "{Instruction{FieldType";
      static final String INST_RULE_INST_FA = "{Instruction{FieldAttr";   

    // Addressing modes.
    static final String INST_ADDR_RDIRECT = "RDirect";
    static final String INST_ADDR_INDIRECT = "Indirct";
    static final String INST_ADDR_RINDIRECT = "RIndirect";
    static final String INST_ADDR_RIWPREDEC = "RIwPreDec";
    static final String INST_ADDR_RIWPREINC = "RIwPreInc";
    static final String INST_ADDR_RIWPOSTDEC = "RIwPostDec";
    static final String INST_ADDR_RIWPOSTINC = "RIwPostInc";
    static final String INST_ADDR_RIWDISP = "RIwDisp";
    static final String INST_ADDR_RIWDISP_UP = "RIwDisp_Up";
    static final String INST_ADDR_RIWINDEX = "RIwIndex";
    static final String INST_ADDR_RIWINDEX_UP = "RIwIndex_Up";
    static final String INST_ADDR_RIWSCALEDINDEX = "RIwScaledIndex";
    static final String INST_ADDR_RIWDISPSCALEDINDEX = "RIwDispScaledIndex";
    static final String INST_ADDR_PCRELATIVE_ADDRESS = "PCrelative_address";
    static final String INST_ADDR_ABSOLUTE_ADDRESS = "Absolute_address";
    static final String INST_ADDR_IMMEDIATE_DATE = "Immediate_date";
    static final String INST_ELEM_RESOURCE = "Resource";
    static final String INST_ELEM_DISPLACEMENT = "Displacement";
    static final String INST_ELEM_IMMEDIATE = "Immediate";
    static final String INST_ELEM_SCALE = "Scale";
    static final String INST_ELEM_SYMBOL = "Symbol";
  
    static final String INST_VALID = "Valid";
    static final String INST_FLDTYPE = "FieldType";
    static final String INST_FLDATTR = "FieldAttr";
    static final String INST_FLDMSB = "MSB";
    static final String INST_FLDLSB = "LSB";
    static final String INST_ADDRMODE = "Addr_mode";
    static final String INST_OPERAND = "Operand_Name";
    static final String INST_ELEMENT = "Element";
    static final String INST_REGCLASS = "Reg_class";
    
    static final String INST_INSTTYPE = "InstructionType";
      static final String INST_INSTTYPE_NAME = "Name";
      static final String INST_INSTTYPE_FLD = "Entity";
        static final String INST_INSTTYPE_FLD_VAL = "Value";
      
    static final String INST_INST = "Instruction";
      static final String INST_INST_ID = "Id";
      static final String INST_INST_INSTTYPE = "Type";
      static final String INST_INST_NAME = "Name";
      static final String INST_INST_VALID = "Valid";
      static final String INST_INST_FLDVAL = "EditField";
    
    static final String INST_FORMAT = "Format";
    static final String INST_MAXINSTID = "MaxInstId";
      
    static final String INST_PATH_COMPLETE = "InstructionDecl{Complete";
    static final String INST_PATH_MAX_INST_ID = "InstructionDecl{MaxInstId";
    static final String INST_PATH_TYPE = "InstructionDecl{InstructionType";
    static final String INST_PATH_INST = "InstructionDecl{Instruction";
      
  
  static final String OPE = "OperationDesc";
    static final String OPE_INST = "InstBehavior";
    static final String OPE_EXPT = "ExceptionBehavior";
    static final String OPE_VALID = "valid";
    static final String OPE_TYPE = "type";
    static final String OPE_CYCLE = "cycle";
    static final String OPE_COND = "condition";
    static final String OPE_COND_TYPE = "condition_type";
    static final String OPE_COND_VALID = "valid";
    static final String OPE_COND_VALUE = "active_value";
    static final String OPE_MASK = "mask";
    static final String OPE_MASK_MASKABLE = "maskable";
    static final String OPE_MASK_MREGNAME = "register_name";
    static final String OPE_MASK_POSITION = "position";
    static final String OPE_MASK_VALUE = "register_value";
    static final String OPE_ID = "id";
    static final String OPE_DESC = "description";
    static final String OPE_USERMODE = "usermode";
    static final String OPE_ASST = "assertion";
    static final String OPE_COMM = "comment";
    static final String OPE_INST_VALUE = "Operand";
    static final String OPE_NAME = "opname";
    static final String OPE_USAGE = "usage";
    static final String OPE_ADDRMODE = "addrmode";
    static final String OPE_DATATYPE = "datatype";
    
    static final String OPE_PATH_COMPLETE = "OperationDesc{Complete";
    static final String OPE_PATH_INSTBHVR = "OperationDesc{InstBehavior";
    static final String OPE_PATH_EXPT = "OperationDesc{ExceptionBehavior";

  static final String MOD = "MOD";
    static final String MOD_COM = "Common";
    static final String MOD_INST = "Instruction";
    static final String MOD_EXPT = "Exception";
    static final String MOD_MACRO = "Macro";
    static final String MOD_VAR = "variable";
    static final String MOD_INST_ID = "id";

  static final String MOD_PATH_INST = "MOD{Instruction{";
  static final String MOD_PATH_COMPLETE = "MOD{Complete";
  static final String MOD_PATH_COMMON = "MOD{Common";
  static final String MOD_PATH_EXPT = "MOD{Exception";


  static final String CDEF = "CdefinitionDecl";
    static final String CDEF_DATA = "C_data_type";
      static final String CDEF_DATA_TYPE = "type";
      static final String CDEF_DATA_ALINE = "alignment";
      static final String CDEF_DATA_SIZE = "size";
    static final String CDEF_MACRO = "Data_macro";
    static final String CDEF_CKF = "C_ckf_prototype";
      static final String CDEF_CKF_NAME = "ckfname";
      static final String CDEF_CKF_RTYPE = "return_type";
      static final String CDEF_CKF_PRM = "parameter";
      
    static final String CDEF_PATH_COMPLETE = "CdefinitionDecl{Complete";
    static final String CDEF_PATH_DATA = "CdefinitionDecl{C_data_type";
    static final String CDEF_PATH_MACRO = "CdefinitionDecl{Data_macro";
    static final String CDEF_PATH_CKF = "CdefinitionDecl{C_ckf_prototype";

  // Commons
  static final String ENGINE = "engine";
    static final String ENGINE_TITLE = "title";
    static final String ENGINE_ACT = "action";
    static final String ENGINE_COMMAND = "command";
    static final String ENGINE_DESIGN = "design";
    static final String ENGINE_LOG = "log";
    static final String ENGINE_ACT_LOADFILE = "load";
    static final String ENGINE_ACT_LCOMMAND = "command";
    static final String ENGINE_ACT_RCOMMAND = "service";
    static final String ENGINE_SW_COMMAND = "SW_command";
    static final String ENGINE_ACT_RMI = "rmi";
    static final String ENGINE_ACT_API = "api";
    static final String ENGINE_ACT_SERVICE = "service";
    static final String ENGINE_LOG_FILE = "local file";
    static final String ENGINE_LOG_REMOTE = "remote file";
    static final String ENGINE_LOG_STREAM = "stream";
    static final String ENGINE_ACT_SERVICE_HOST = "hostname";
    static final String ENGINE_ACT_SERVICE_PORT = "portnum"; 
    static final String ENGINE_REPLACE_MARK = "%f";
  
  static final String EST = "Estimation";
    static final String EST_ARCH = "ArchLevel";
    static final String EST_BHVR = "BehaviorLevel";
    static final String EST_RT = "RTLevel";
    
    static final String EST_ARCH_PATH_COMPLETE = "Estimation{ArchLevel{Complete";
    static final String EST_BHVR_PATH_COMPLETE = "Estimation{BehaviorLevel{Complete";
    static final String EST_RT_PATH_COMPLETE = "Estimation{RTLevel{Complete";
    static final String EST_ARCH_PATH_ENGINE = "Estimation{ArchLevel{engine";
    static final String EST_BHVR_PATH_ENGINE = "Estimation{BehaviorLevel{engine";
    static final String EST_RT_PATH_ENGINE = "Estimation{RTLevel{engine";
    
  static final String GEN = "Generation";
    static final String GEN_ISS = "ISSmodel";
    static final String GEN_MODEL = "Model";
    
    static final String GEN_ISS_PATH_COMPLETE = "Generation{ISSmodel{Complete";
    static final String GEN_MODEL_PATH_COMPLETE = "Generation{Model{Complete";
    static final String GEN_ISS_PATH_ENGINE = "Generation{ISSmodel{engine";
    static final String GEN_MODEL_PATH_ENGINE = "Generation{Model{engine";

  static final String SWGEN = "SW_Generation";
    static final String SWGEN_SW = "SWmodel";
    static final String SWGEN_SW_PATH_COMPLETE = "SW_Generation{SWmodel{Complete";
    static final String SWGEN_PATH_ENGINE = "SW_Generation{engine";
    static final String SWGEN_SW_PATH_ENGINE = "SW_Generation{SWmodel{engine";
    
  static final String FHM = "FHM";
  
  //------------------------------------------------------------------------------------------------
  // 
  // Constant value : default design data
  // 
  //------------------------------------------------------------------------------------------------
  static final String FHM_INDENT = " ";
  
  /**
   * Parsed with trace(..., DB_FORMAT) into a new PeasDB, this text has no outer braces and gives a
   * top holder listing Version, FileType, Database, Preference, AbsLevelArch, EntityDecl,
   * ResourceDecl, StorageSpec, InstructionDecl, OperationDesc, CdefinitionDecl, MOD, Estimation,
   * Generation and SW_Generation in that order. Every piece is trimmed, so "select {5}" yields the
   * entry select with value 5, and each empty pair such as ComponentName{} gets a single "" child.
   * Every Complete reads OFF and MaxInstId reads -1. C_data_type holds entries named 0 to 9, each
   * with type, alignment and size.
   */
  static final String DEFAULT_DESIGN_STR = 
    VER + "{2.0}" +                                                           // Version
    FILETYPE + "{Design}" +                                                   // FileType
    DATA + "{" + 
        DATA_PATH + "{./peas3}" + 
        DATA_SFIX + "{pdb}" + 
        DATA_TYPE + "{PEAS3 DataFile}" + 
      "}" +                                                                   // Database
    PREF + "{" +
        VER + "{2.0" + "DEFALUT}" + 
      "}" +                                                                   // Preference
    ARCH + "{" + 
      COMP_OFF +                                                              // AbsLevelArch{Complete}
      ARCH_CPUTYPE + "{" + 
        "Pipeline{" +
        ARCH_PIPE_STAGE_NUM + "{" +
          ARCH_SEL + " " + 
          "{5}" + 
        "} " + 
        ARCH_TITLE_NUMBER_OF_COMMON_STAGE + "{ " + 
          ARCH_SEL + 
          "{0}" + 
        "}" + 
        "}" +
      "}" + 
      ARCH_TITLE_MAX_INST_BIT_WIDTH + "{" + 
        ARCH_SEL + 
        "{32}" + 
      "}" +
    "}" + "   " +                                                           // AbsLevelArch
    ENT + "{" + 
      COMP_OFF + " " +                                                        // EntityDecl{Complete}
      ENT_COMPNAME + "{" + 
        "" + "} " + 
      ENT_PORT + "{" + 
        "" + "}" + 
    "} " + 
    RES + "{" + 
      COMP_OFF + 
      RES_INST + "{" +
        "" + 
      "}" + 
    "} " +                                                                  // ResourceDecl
    SR + "{" +
      COMP_OFF + " " + 
      SR_RF + "{" +
        "" + 
      "} " + 
      SR_R + "{" + 
        "" + 
      "} " +
      SR_MEM + "{" + 
        "" + 
      "}" + 
    "} " +                                                                  // StorageSpec
    INST + "{" + 
      COMP_OFF + " " + 
      INST_MAXINSTID + "{-1" + 
      "} " +
      INST_INSTTYPE + "{" + 
        "" + 
      "} " + 
      INST_INST + "{" + 
        "" + 
      "}" + 
    "} " +                                                                  // InstructionDecl
    OPE + "{" + 
    COMP_OFF + " " + 
      OPE_INST + "{" + 
        "" + 
      "} " + 
      OPE_EXPT + "{" + 
        "" + 
      "}" + 
    "} " +                                                                  // OperationDesc
    CDEF + " { " + 
      COMP_OFF + " " + 
      CDEF_DATA + " {" + 
        "0" + 
        "{" + 
          CDEF_DATA_TYPE + "{char}" + 
          CDEF_DATA_ALINE + "{8}" + 
          CDEF_DATA_SIZE + "{8}"+ 
        "} " +
        "1" + 
        "{" +
          CDEF_DATA_TYPE + "{short}" + 
          CDEF_DATA_ALINE + "{16}" + 
          CDEF_DATA_SIZE + "{16}"+ 
        "} " +
        "2" + 
        "{" +
          CDEF_DATA_TYPE + "{int}" + 
          CDEF_DATA_ALINE + "{32}" + 
          CDEF_DATA_SIZE + "{32}"+ 
        "} " +
        "3" + 
        "{" +
          CDEF_DATA_TYPE + "{long}" + 
          CDEF_DATA_ALINE + "{32}" + 
          CDEF_DATA_SIZE + "{32}"+ 
        "} " +
        "4" + 
        "{" +
          CDEF_DATA_TYPE + "{float}" + 
          CDEF_DATA_ALINE + "{32}" + 
          CDEF_DATA_SIZE + "{32}"+ 
        "} " +
        "5" + 
        "{" +
          CDEF_DATA_TYPE + "{double}" + 
          CDEF_DATA_ALINE + "{64}" + 
          CDEF_DATA_SIZE + "{64}"+ 
        "} " +
        "6" + 
        "{" +
          CDEF_DATA_TYPE + "{pointer}" + 
          CDEF_DATA_ALINE + "{32}" + 
          CDEF_DATA_SIZE + "{32}"+ 
        "} " +
        "7" + 
        "{" +
          CDEF_DATA_TYPE + "{struct}" + 
          CDEF_DATA_ALINE + "{8}" + 
          CDEF_DATA_SIZE + "{none}"+ 
        "} " +
        "8" + 
        "{" +
          CDEF_DATA_TYPE + "{stack}" + 
          CDEF_DATA_ALINE + "{32}" + 
          CDEF_DATA_SIZE + "{none}"+ 
        "} " +
        "9" + 
        "{" +
          CDEF_DATA_TYPE + "{data}" + 
          CDEF_DATA_ALINE + "{8}" + 
          CDEF_DATA_SIZE + "{none}"+ 
      "}} " + 
      CDEF_MACRO + "{} " + 
      CDEF_CKF + "{}" + 
    "} " +                                                                 // CdefinitionDecl
    "MOD" + "{ " + 
    COMP_OFF + " " + 
    "Common" + "{} " + 
    "Instruction" + "{} " + 
    "Exception" + "{} " + 
    "Macro" + "{}" + 
    "} " +                                                                // MOD
    EST + "{ " + 
    EST_ARCH + "{ " + 
        COMP_OFF + "} " +                                                 // ArchLevel
    EST_BHVR + "{ " + 
        COMP_OFF + "} " +                                                 // BehaviorLevel
    EST_RT + "{ " + 
        COMP_OFF + "}" +                                                  // RTLevel
    "} " +                                                                // Estimation
    GEN + "{ " + 
    GEN_ISS + "{ " + 
        COMP_OFF + "} " +                                                 // ISSmodel
    GEN_MODEL + "{ " + 
        COMP_OFF + "}" +                                                  // Model
    "} " +                                                                // Generation
    SWGEN + "{" + 
    SWGEN_SW + "{" + 
        COMP_OFF + "}"+                                                   // SWmodel 
    "}";                                                                  // SW generation

  /**
   * Part names in the order initializeByIni adds them under the top item.
   * Section names in a fixed order. This order differs from DEFAULT_DESIGN_STR: EntityDecl comes
   * after InstructionDecl here. The list also contains DesignBrowser and FHM, which that string
   * does not.
   */
  static final String[] DEFAULT_DESIGN_ARRAY = {
    VER, 
    DATA, 
    DESIGN, 
    FHM, 
    ARCH, 
    RES,
    SR, 
    INST, 
    ENT, 
    OPE,
    CDEF,
    MOD, 
    EST, 
    GEN, 
    SWGEN
  };
  
  static final int DEFAULT_DESIGN_ARRAY_LEN = DEFAULT_DESIGN_ARRAY.length;
  
  //------------------------------------------------------------------------------------------------
  // 
  // Constant value : operation type
  // 
  //------------------------------------------------------------------------------------------------

  static final int PREF_FORMAT = 1;
  /**
   * Format codes for trace and load. PREF_FORMAT and DB_FORMAT read brace text, FHM_FORMAT reads
   * indented lines, FHM_FORMAT_FUNCTION flat lines, FHM_EST_FORMAT a single parenthesized list,
   * and EST_RESULT_FORMAT whitespace-separated records. The remaining control and result codes
   * make trace print "Illegal format specified." and return false. Any number not listed returns
   * true without reading anything.
   */
  static final int DB_FORMAT = 2;
  static final int FHM_CTRL_FORMAT = 3;
  static final int FHM_FORMAT = 4;
  static final int FHM_FORMAT_FUNCTION = 41;
  static final int EST_CTRL_FORMAT = 5;
  static final int EST_RESULT_FORMAT = 6;
  static final int GEN_CTRL_FORMAT = 7;
  static final int GEN_RESULT_FORMAT = 8;
  static final int FHM_EST_FORMAT = 9;
  static final int SWGEN_CTRL_FORMAT = 10;
  static final int SWGEN_RESULT_FORMAT = 11;

  
  //------------------------------------------------------------------------------------------------
  // 
  // Constant value: Position
  // 
  //------------------------------------------------------------------------------------------------

  static final int TOP_POS = 1;
  /**
   * Operation codes for seek(int). TOP_POS moves to the top holder, NEXT_POS to the next sibling,
   * CHILD_POS into the holder after the current entry, and PARENT_POS to the parent.
   */
  static final int NEXT_POS = 2;
  static final int PREV_POS = 3;
  static final int CHILD_POS = 4;
  static final int PARENT_POS = 5; 

  //------------------------------------------------------------------------------------------------
  // 
  // Structure: Item
  // 
  //------------------------------------------------------------------------------------------------
 
  /**
   * Tree node linked first-child/next-sibling. Whenever cld is set, ltc must be set and cnt must
   * equal the length of the chain from cld through nxt; printAllItems reports "Error 1" and "Error
   * 2" when these fail. A named entry (ety set) is followed by a sibling whose children hold that
   * entry's value or sub-entries; cnt counts both, so getChildrenNum halves it.
   */
  public class Item {
    /**
     * addItem and stepDown set prt to the node that was current when this one was made. stepUp
     * follows it, and the graft code in the exchangePart methods resets it on the children it
     * moves.
     */
    Item prt = null;        //        prt
    /**
     * cld starts the child chain and ltc, below, is its last node, so addItem appends without
     * walking the chain. The parser puts a node with ety null, made by stepDown, right after each
     * named node that has braces; that holder's children are the value or the sub-entries.
     */
    Item cld = null;        //  cld - item - nxt 
    Item ltc = null;        //        ltc
    /**
     * Each append raises cnt by one. discardLastChildren and mergeLastChildren set cnt directly
     * when they cut the chain, and the exchange methods copy it from the grafted holder.
     */
    int cnt = 0;            // Count of child.
    Item nxt = null;        // Next item.
    /**
     * ety is null on holders. An empty pair of braces gives its holder one child with ety "",
     * which the checks treat as present but empty.
     */
    String ety = null;      // entry
  }

  // top item.
  Item tpItem = null;

  // current item
  Item crItem = null;         // current item.
  /**
   * crItem, declared above, is the working cursor: seek moves it, and addItem and stepDown append
   * under it. crPos is the saved position that the path-only getters, setPosition(String) and the
   * checks start from. A failed setPosition(String) leaves crPos null, and lookups from it fail
   * until setTopPosition or setPosition(Item) sets it again.
   */
  Item crPos;                 // current position.
  int crIndex;                // current index.

  // Max instruction id.
  int maxInstId = -1;

  // Items of AbsLevelArch that are not copied.
  static String[] notCopyArchItems = { ARCH_ENABLE };
  static int maxNotCopyArchItems = notCopyArchItems.length;

  //------------------------------------------------------------------------------------------------
  // 
  // Constant value : token type
  // 
  //------------------------------------------------------------------------------------------------  

  static final int START_P = 1;
  static final int END_P = 2;
  static final int STRING = 3;
  static final int END_OF_FILE = 4;
  
  //------------------------------------------------------------------------------------------------
  // 
  // Constructor
  // 
  //------------------------------------------------------------------------------------------------

  public PeasDB() {
    // tpItem is a bare root with no entry; the first parse under it adds the top holder, which
    // setTopPosition later selects as tpItem.cld. crPos stays null until then, so path lookups
    // fail on a new instance.
    tpItem = new Item();
    crItem = tpItem;
    crPos = null;
  }

  // add item.

  private boolean addItem(String ety) {
    // Appends a node carrying ety as the last child of crItem without moving crItem, so repeated
    // calls build a sibling list; cnt and ltc are updated here. Returns false only when crItem is
    // null.
    Item item = new Item();
    if(item == null) { return false; }
    item.prt = crItem;
    item.ety = ety;
    if(crItem == null) { return false; }
    if(crItem.cld == null) {crItem.cld = item; } else {
      crItem.ltc.nxt = item;
    }
    crItem.ltc = item;
    crItem.cnt += 1;
    return true;
  }

  // step up

  private boolean stepUp() {
    // Climbing from the top holder reaches tpItem, and one more step gives null. After that,
    // addItem and stepDown fail and the parse methods return false.
    if(crItem == null)  { return false; }
    crItem = crItem.prt;
    return true;
  }

  // step down

  private boolean stepDown() {
    // Appends a node with no entry after crItem's last child and makes it current, so the next
    // addItem calls fill it. Each '{' in the text does this right after the entry name, which is
    // how a name and its value holder end up adjacent: Version, then a holder holding 2.0.
    Item item = new Item();
    if(item == null) { return false; }
    item.prt = crItem;
    if(crItem == null) { return false; }
    if(crItem.cld == null) {crItem.cld = item; } else {
      crItem.ltc.nxt = item;
    }
    crItem.ltc = item;
    crItem.cnt += 1;
    crItem = item;
    return true;
  }

  // move the current item.

  private boolean seek(Item crItem) {
    // Sets the working cursor directly and always returns true, even for null. The getters pair it
    // with a path seek, which then fails on a null start, so a null crPos shows up as a null
    // result there.
    this.crItem = crItem;
    return true;
  }


    /****************************************
     * private boolean seek(int op)
     * 1: move to the first child of the top item.
     * 2: move to next item.
     * 4: move to the first child of the next item.
     * 5: move to parent item. 
     * return false when crItem ends up null.
     ****************************************/
    private boolean seek(int op) {
	
	switch(op) {
	case PARENT_POS: // UP
	    if ( crItem == null ) return false;
	    crItem = crItem.prt;
	    break;
	case TOP_POS: // TOP
	    // Ignores crItem. When nothing has been parsed, tpItem has no child and this returns
	    // false.
	    crItem = tpItem.cld;
	    break;
	case NEXT_POS:
	    if ( crItem == null ) return false;
	    crItem = crItem.nxt;
	    break;
	case CHILD_POS:
	    if ( crItem == null ) return false;
	    if ( crItem.nxt == null )return false;
	    // The holder right after an entry holds that entry's value, so this lands on the first
	    // child there: either the value itself or the first sub-entry name.
	    crItem = crItem.nxt.cld;
	    break;
	}

	if ( crItem != null ) return true;
	return false;
    }

    /****************************************
     * private boolean seek(String pathname)
     * move to the pathname pointer.
     * pathname are like
     * name{name{name
     * start crItem
     * if fail make crItem = null and return false. 
     ****************************************/
    private boolean seek(String pathName) {

	boolean found;
	StringTokenizer me;

	if ( crItem == null ) {
	    return false;
	}
	// The search begins among crItem's children, and crItem is cleared before any matching, so
	// every failure below leaves crItem null and returns false.
	Item chkItem = crItem.cld;
	crItem = null;
	
	// StringTokenizer drops empty pieces. "MOD{Instruction{" therefore walks the same two names as
	// "MOD{Instruction", while an empty path yields no name at all and fails with crItem still
	// null.
	me = new StringTokenizer(pathName,"{");

	while(me.hasMoreTokens()){
	    String path = me.nextToken();
	    found = false;

	    while ( chkItem != null) {
		if ( chkItem.ety != null ) {
		    // Holders have no entry and are passed over. A matching name moves crItem to the node
		    // right after it, which is its value holder. For "Database{path" the first pass lands
		    // on Database's holder and the second on path's holder, whose first child is the
		    // value.
		    if ( path.compareTo(chkItem.ety) == 0 ) {
			/* found */
			crItem = chkItem.nxt;
			found = true;
			break;
		    }
		}
		chkItem = chkItem.nxt;
	    }
	    /* catch seek fail */
	    if ( found == false ) {
		crItem = null;
		break;
	    }
	    // A matched name with no node after it has no value holder, so the seek fails.
	    if ( chkItem.nxt == null ) {
		crItem = null;
		break;
	    }
	    // Descends: the next name is searched among the children of the holder just reached.
	    chkItem = chkItem.nxt.cld;
	}

	if ( crItem != null ) return true;
	return false;
    }

    /********************************************
     * private boolean seek(String pathname[])
     * move to the pathname pointer.
     * start crItem
     * pathname is array
     * each pathname is value. (String)
     * if fail make crItem = null and return false. 
     ********************************************/
    private boolean seek(String[] pathName) {
	boolean found;
	int i;

	if ( crItem == null ) {
	    return false;
	}
	Item chkItem = crItem.cld;
	crItem = null;
	
	// Each element is compared whole. Unlike the String form, this can reach a name that contains
	// '{' (escaped in the text), and an empty element is compared as "" against the entries
	// instead of being skipped.
	for(i=0;i<pathName.length;i++){
	    found = false;
	    while ( chkItem != null) {
		if ( chkItem.ety != null ) {
		    if ( pathName[i].compareTo(chkItem.ety) == 0 ) {
			/* found */
			crItem = chkItem.nxt;
			found = true;
			break;
		    }
		}
		chkItem = chkItem.nxt;
	    }
	    /* catch seek fail */
	    if ( found == false ) {
		crItem = null;
		break;
	    }
	    if ( chkItem == null ) {
		crItem = null;
		break;
	    }
	    if ( chkItem.nxt == null ) {
		crItem = null;
		break;
	    }
	    chkItem = chkItem.nxt.cld;
	}
	if ( crItem != null ) return true;
	return false;
    }


    /****************************************
     * public String getString(Item position)
     *   &
     * public String getString(Item position, String pathname) 
     *   &
     * public String getString(String pathname) 
     *   &
     * public String getString()
     *   &
     * public String getString(Item position,
     *                         String pathname[]) 
     *   &
     * public String getString(String pathname[]) 
     * move to the pathname pointer.
     * pathname are like
     * name{name{name
     * start position.
     * return null when seek fails.
     ****************************************/
    public String getString(Item position) {

	String result = null;
	// Reads the first child of the given node itself, with no path; crPos is not moved.
	if ( seek(position) == false ) return null;
        result = getCurString();
	return result;
    }
    public String getString(Item position,
			    String pathName){
	String result = null;

	// Starts at the given node and resolves pathName below it. Only crItem moves; crPos is left
	// unchanged.
	if ( seek(position) == false ) return null;
	if ( seek(pathName) == false ) return null;
	result = getCurString();
	return result;
    }
    public String getString(Item position,
			    String pathName[]){
	String result = null;

	if ( seek(position) == false ) return null;
	if ( seek(pathName) == false ) return null;
	result = getCurString();
	return result;
    }
    public String getString(String pathName[])
    {
	String result = null;

	// The forms without a position start from crPos, so a path resolves only from wherever crPos
	// currently is. A null crPos makes the path seek fail and the result null.
	if ( seek(crPos) == false ) return null;
	if ( seek(pathName) == false ) return null;
	result = getCurString();
	return result;

    }
    public String getString(String pathName){

	String result = null;

	if ( seek(crPos) == false ) return null;
	if ( seek(pathName) == false ) return null;
	result = getCurString();
	return result;
    }
    public String getString(){

	String result = null;

	if ( seek(crPos) == false ) return null;
	result = getCurString();
	return result;
    }

    /* need set crItem with right value */
    private String getCurString()
    {
	String result = null;

	// Returns the ety of the first child of the holder crItem points to. That is the value for a
	// value holder, "" for an empty pair, and the first sub-entry name for a holder with
	// sub-entries; the last case is why a ONE_VALUE check passes for a section that has children.
	// A holder with no children gives null.
	if ( crItem != null ) {
	    if ( crItem.cld != null ) {
		result = crItem.cld.ety;
	    }
	}
	return result;
    }


    /****************************************
     * public String[] getStringArray(Item position)
     *   &
     * public String[] getStringArray(Item position, 
     *                                String pathname)
     *   &
     * public String[] getStringArray(Item position,
     *                                String pathname[]) 
     *   &
     * public String[] getStringArray(String pathname)
     *   &
     * public String[] getStringArray(String pathname[])
     *   &
     * public String[] getStringArray()
     * move to the pathname pointer.
     * pathname are like
     * name{name{name
     * start position.
     * return an array of one null element when seek fails.
     ****************************************/
    public String[] getStringArray(Item position)
    {
	String[] result; 

	// A failed seek returns a one-element array holding null. An existing holder with no children
	// gives length 0, and an empty pair gives {""}. Callers test for all three before treating the
	// list as entries.
	if ( seek(position) == false )
	    return new String[1];
        result = getCurStringArray();
	return result;

    }
    public String[] getStringArray(Item position, 
				   String  pathName)
    {
	String[] result = null;
	if ( seek(position) == false )
	    return new String[1];
	if ( seek(pathName) == false )
	    return new String[1];
	result = getCurStringArray();
	return result;
    }
    public String[] getStringArray(Item position,
				   String  pathName[])
    {
	String[] result = null;
	if ( seek(position) == false )
	    return new String[1];
	if ( seek(pathName) == false )
	    return new String[1];
	result = getCurStringArray();
	return result;
    }
    public String[] getStringArray(String pathName[])
    {
	String[] result = null;
	if ( seek(crPos) == false )
	    return new String[1];
	if ( seek(pathName) == false )
	    return new String[1];
	result = getCurStringArray();
	return result;
    }
    public String[] getStringArray(String pathName)
    {
	String[] result = null;
	if ( seek(crPos) == false )
	    return new String[1];
	if ( seek(pathName) == false )
	    return new String[1];
	result = getCurStringArray();
	return result;
    }
    public String[] getStringArray()
    {
	String[] result = null;
	if ( seek(crPos) == false )
	    return new String[1];
	result = getCurStringArray();
	return result;
    }

    private String[] getCurStringArray()
    {
	String[] result = null;
	String[] names;
	int cnt = 0,i; 

	/* if none child, return empty array. */
	if (( crItem != null ) && ( crItem.cnt != 0 )) {
	    // Holders are skipped, so at most cnt names are collected; the array is trimmed afterwards
	    // to the names actually found.
	    names = new String[crItem.cnt+1];
	    Item member = crItem.cld;
	    while(member != null) {
		if ( member.ety != null ) {
		    names[cnt] = member.ety;
		    cnt++;
		}
		if ( member.nxt == null ) {
		    break;
		}
		// Steps over a holder straight to the next node, so children [Version, H1, FileType, H2]
		// give {Version, FileType}. A plain node followed by another plain node is taken as the
		// next name. A value holder [2.0] gives {2.0}.
		if ( member.nxt.ety != null ) {
		    member = member.nxt;
		} else {
		    member = member.nxt.nxt;
		}
	    }
	    result = new String[cnt];
	    for(i=0;i<cnt;i++) result[i] = names[i];

	} else {
	    result = new String[0];
	}
	return result;
    }

    /****************************************
     * public Item getPosition(String path)
     *   and
     * public Item getPosition(String path[])
     *   and
     * public Item getPosition()
     ****************************************/
    public Item getPosition(String path)
    {
	Item tmpItem = crItem;
	if ( seek(crPos) == true ) {
	    seek(path);
	}
	Item result = crItem;
	crItem = tmpItem;
	return result;
    }
    public Item getPosition(String path[])
    {
	Item tmpItem = crItem;
	if ( seek(crPos) == true ) {
	    seek(path);
	}
	Item result = crItem;
	crItem = tmpItem;
	return result;
    }
    public Item getPosition()
    {
	return crPos;
    }


    /****************************************
     * public void setTopPosition()
     *   &
     * public void setPosition(Item item)
     *   &
     * public boolean setPosition(String path)
     *   &
     * public boolean setPosition(String path[])
     ****************************************/
    public void setTopPosition()
    {
	crPos = tpItem.cld;
    }

    public void setPosition(Item item)
    {
	crPos = item;
    }

    public boolean setPosition(String path)
    {
	boolean result;
	result = seek(crPos);
	if ( result == true ) {
	    result = seek(path);
	}
	crPos = crItem;
	return result;
    }

    public boolean setPosition(String path[])
    {
	boolean result;
	result = seek(crPos);
	if ( result == true ) {
	    result = seek(path);
	}
	crPos = crItem;
	return result;
    }

    /****************************************
     * private boolean traceStringDBform(String body)
     ****************************************/
    private boolean traceStringDBform(String body){
       
	int openPosition, i, j, len;

	i = 0;
	openPosition = i;
	len = body.length();

	while ( openPosition < len ) {

	    /* get position of '{'; one at index 0 or after '\' is skipped */
	    j = i;
	    while ( true ) {
		/* return -1 if '{' cant find */
		openPosition = body.indexOf("{", j);
		/* return end if not find '{' */
		if ( openPosition == -1 ) {
		    openPosition = len;
		    break;
		}
		if ( openPosition > 0 && body.charAt(openPosition-1) != '\\' ) break;
		j = openPosition + 1;
	    }
	    // trace upto openPosition
	    /* error escape */
	    if (traceSectDBform(body, i, openPosition) == false )
		{
		    return false;
		}
	    
	    /* over '{', for next sequence */
	    i = openPosition + 1;

	}
	return true;
    }


    /****************************************
     * private boolean traceSectDBform
     *                   (String body, int openPosition, int closePosition)
     * body[openPosition] is the first char of the section
     * body[closePosition] is the next '{' or the end of body
     ****************************************/
    private boolean
	traceSectDBform(String body, int openPosition, int closePosition)
	{
	    String tmpStr, addStr;
	    int i, j, k, endPosition;
	    boolean flag;

	    if ( stepDown() == false ) {
		return false;
	    }

	    i = openPosition;
	    endPosition = openPosition;
	    while ( endPosition < closePosition ) {

	    /* get position of '}' */
	    flag = false;
	    j = i;
	    while ( true ) {
		/* return -1 if '}' cant find */
		endPosition = body.indexOf("}", j);
		/* take closePosition if '}' over it, or not found */
		if ( endPosition == -1 || endPosition > closePosition ) {
		    endPosition = closePosition;
		    break;
		}
		if ( endPosition > 0 && body.charAt(endPosition-1) != '\\' ) {
		    flag = true;
		    break;
		}
		j = endPosition + 1;
	    }

	    tmpStr = body.substring(i, endPosition);
	    
	    /* remove '\' before '}' */
	    addStr = "";
	    k = 0;
	    while ( true ) {
		j = tmpStr.indexOf("\\}", k );
		if (j == -1) {
		    addStr = addStr + tmpStr.substring(k);
		    break;
		}
	    	addStr = addStr + tmpStr.substring(k, j);
		k = j + 1;
	    }
	    tmpStr = addStr;

	    /* remove '\' before '{' */
	    addStr = "";
	    k = 0;
	    while ( true ) {
		j = tmpStr.indexOf("\\{", k );
		if ( j == -1 ) {
		    addStr = addStr + tmpStr.substring(k);
		    break;
		}
    		addStr = addStr + tmpStr.substring(k, j);
		k = j + 1;
	    }
	    tmpStr = addStr;

	    /* remove '\' before '"' */
	    addStr = "";
	    k = 0;
	    while ( true ) {
		j = tmpStr.indexOf("\\\"", k );
		if ( j == -1 ) {
		    addStr = addStr + tmpStr.substring(k);
		    break;
		}
    		addStr = addStr + tmpStr.substring(k, j);
		k = j + 1;
	    }

	    tmpStr = (addStr).trim();
	    if ( tmpStr.length() > 0 ) {
		if ( addItem( tmpStr ) == false )
		    {
			return false;
		    }
	    }

	    /* fetch '}' */
	    if ( flag == true ) {
		if ( crItem == null ) {
		    return false;
		}
		if ( crItem.cnt == 0 ) {
		    if ( addItem( "" ) == false ) {
			return false;
		    }
		}
		/* up to parent */
		if ( stepUp() == false )
		    {
			return false;
		    }
	    }
	    i = endPosition + 1;
	}
	return true;
    }

    private boolean traceStringResult(String body){

	/* in "result" mode */
	if ( stepDown() == false )
	    {
		return false;
	    }

	if ( addItem( "result" ) == false )
	    {
		return false;
	    }
	if ( stepDown() == false )
	    {
		return false;
	    }
	
	/* step on line(record) */
	StringTokenizer record = new StringTokenizer(body, "\n");

	while(record.hasMoreTokens()){
	    if ( traceSectResult(record.nextToken()) == false ) {
		return false;
	    }
	}

	if ( stepUp() == false ) {
	    return false;
	}

	return true;
    }


    private boolean traceSectResult(String record){

	String value;
	boolean flag = false;
	StringTokenizer field = new StringTokenizer(record);

	while(field.hasMoreTokens()){
	    value = field.nextToken();
	    if ( addItem(value) == false ) {
		return false;
	    } else {
		if ( flag == true ){
		    if ( stepDown() == false ) {
			return false;
		    }
		    if ( addItem("dummy") == false ) {
			return false;
		    }
		    if ( stepUp() == false ) {
			return false;
		    }
		} else {
		    if ( stepDown() == false ) {
			return false;
		    }
		    flag =true;
		}
	    }
	}
	/* flag==true means stepDown() was done in the field loop.
	   step up. cancel the effect of stepDown(). */
	if ( flag == true ) {
	    if ( stepUp() == false ) {
		return false;
	    }
	}
	return true;
    }

    /************************************
     * private boolean traceStringFHMform(String body) 
     * OK. end with '.'
     * return false when error or no ".".
     ************************************/
    private boolean traceStringFHMform(String body){

	// One space per nesting level, so indentWidth is 1.
	int indentWidth = FHM_INDENT.length();
	int lineIndent = 0;
	int depthIndent = 0;
	int spacePos;
	String value;
	boolean flag = false; /* OK with . */
	boolean downDummyOK = false;

	if ( stepDown() == false )
	    {
		return false;	
	    }

	if ( addItem("FHM") == false ) {
	    return false;
	}
	if ( stepDown() == false ) {
	    return false;
	}

	/* step on line(record) */
	StringTokenizer record = new StringTokenizer(body, "\n");

	while(record.hasMoreTokens()){
	    value = record.nextToken();
	    if ( value.startsWith("--") )
		continue;
	    if ( value.trim().length() == 0 )
		continue;

	    /* must be detect before add "." */
	    if ( value.trim().compareTo(".") == 0 ) {
		flag = true; 
		break;
	    }

	    /* count leading spaces as the nesting level */
	    for ( lineIndent = 0
		      ; 
		      ; lineIndent = lineIndent + indentWidth
		      ) {
		spacePos = value.indexOf(" ",lineIndent);
		if (( spacePos == -1 )
		    || ( spacePos >= lineIndent + indentWidth )) {
		    break;
		}
	    }

	    if ( crItem == null ) {
		return false;	
	    }
	    /* last record has no child and this one is not deeper */
	    if ( crItem.ltc != null ) {
		if ( crItem.ltc.cld == null ) {		
		    if ( depthIndent >= lineIndent ) {
			downDummyOK = true;
		    }
		}
	    }

	    if ( downDummyOK == true ) {
		if ( stepDown() == false ) {
		    return false;	
		}
		if ( addItem("dummy") == false ) {
		    return false;	
		}
		if ( stepUp() == false ) {
		    return false;	// cannot step up record(one of them) 
		}
		downDummyOK = false;
	    }

	    do {
		if ( depthIndent < lineIndent ) {
		    if ( stepDown() == false ) {
			return false;	
		    }
		    depthIndent = depthIndent + indentWidth;
		} else {
		    if ( depthIndent > lineIndent ) {
			if ( stepUp() == false ) {
			    return false;	
			}
			depthIndent = depthIndent - indentWidth;
		    } else {
			break;
		    }
		}
	    } while ( true ) ;

	    if ( addItem( value.trim() ) == false ) {
		return false;	
	    }

	    /* substitution */
	    depthIndent = lineIndent;

	}

	if ( stepDown() == false ) {
	    return false;	
	}
	if ( addItem("dummy") == false ) {
	    return false;	
	}
	if ( stepUp() == false ) {
	    // cannot step up record(one of them) 
	    return false;	
	}

	/* set return flag */
	return flag;
    }


    /************************************
     * private boolean traceStringFHMfunctionform(String body) 
     * OK. end with '.'
     * return false when error or no ".".
     ************************************/
    private boolean traceStringFHMfunctionform(String body){

	String value;
	boolean flag =  false; /* mean with '.' */
	boolean downDummyOK = false;

	if ( stepDown() == false )
	    {
		return false;	
	    }

	if ( addItem("FHM") == false ) {
	    return false;
	}
	if ( stepDown() == false ) {
	    return false;
	}
	
	/* step on line(record) */
	StringTokenizer record = new StringTokenizer(body, "\n");

	while(record.hasMoreTokens()){
	    value = record.nextToken();
	    if ( value.startsWith("--") )
		continue;
	    if ( value.trim().length() == 0 )
		continue;

	    /* must be detect before add "." */
	    if ( value.trim().compareTo(".") == 0 ) {
		flag = true; 
		break;
	    }

	    if ( crItem == null ) {
		return false;	
	    }
	    if ( crItem.ltc != null ) {
		if ( crItem.ltc.cld == null ) {		
		    downDummyOK = true;
		}
	    }

	    if ( downDummyOK == true ) {
		if ( stepDown() == false ) {
		    return false;	
		}
		if ( addItem("dummy") == false ) {
		    return false;	
		}
		if ( stepUp() == false ) {
		    return false;	// cannot step up record(one of them) 
		}
		downDummyOK = false;
	    }

	    value = value.trim();
	    if ( addItem(value) == false ) {
		return false;	
	    }

	}

	if ( stepDown() == false ) {
	    return false;	
	}
	if ( addItem("dummy") == false ) {
	    return false;	
	}
	if ( stepUp() == false ) {
	    // cannot step up record(one of them) 
	    return false;	
	}

	/* set return flag */
	return flag;
    }

    /************************************
     * private boolean traceStringFHMestform(String body) 
     * OK. one function line, end with '.'
     * return false when error or no ".".
     ************************************/
    private boolean traceStringFHMestform(String body){

	String value = null, functionName = null;
	boolean flag =  false; /* mean with '.' */

	if ( stepDown() == false )
	    {
		return false;	
	    }

	if ( addItem("FHM") == false ) {
	    return false;
	}

	if ( stepDown() == false ) {
	    return false;
	}
	
	/* step on line(record) */
	StringTokenizer record = new StringTokenizer(body, "\n");

	/* read the function line up to '.' */
	while(record.hasMoreTokens()){

	    value = record.nextToken();

	    if ( value.startsWith("--") )
		continue;
	    if ( value.trim().length() == 0 )
		continue;

	    /* must be detect before add "." */
	    if ( value.trim().compareTo(".") == 0 ) {
		flag = true; 
		break;
	    }
	    /* a second line before '.' */
	    if ( functionName != null )
		break;
	    functionName = value.trim();
	}

	/* field check */
	if ( functionName == null )
	    flag = false;

	if ( flag == false ) {
	    /* over */
	    return flag;
	}


	/* field in (  ) */
        boolean listClosed = false;
	String openParen = "(";
	String comma = ",";
	String closeParen = ")";
	int step = 0;
	StringTokenizer field = new StringTokenizer(functionName, "(,)", true);

	/* checking function fields */
	while ( field.hasMoreTokens() ) {
	    value = field.nextToken();
	    if ( value.compareTo(openParen) == 0 ) {
		if ( step != 1 ) {
		    step = 1;
		    continue;
		}
	    } else {
		if ( value.compareTo(closeParen) == 0 ) {
		    if ( step == 1 ) {
			if ( field.hasMoreTokens() == false ) {
			    listClosed = true;
			}
		    }
		} else {
		    if ( step == 1 ) {
			if ( value.compareTo(comma) == 0 ) {
			    addItem("");
			    continue;
			}
			if ( addItem(value) == false ) {
			    return false;
			}
			if ( field.hasMoreTokens() == true ) {
			    value = field.nextToken();
			    if ( value.compareTo(closeParen) == 0 ) {
				if ( field.hasMoreTokens() == false ) {
				    listClosed = true;
				}
			    } else {
				if ( value.compareTo(comma) == 0 )
				    continue;
			    }
			}
		    }
		}
	    }
	    /* anything else ends the check */
	    break;
	}

	if ( stepUp() == false )
	    return false;

	/* set return flag */
	return listClosed;
    }


    public boolean initializeByIni(PeasDB anotherDB) {

	if ( seek(tpItem) == false ) return false;

	if ( stepDown() == false ) {
	    return false;
	}
	
	for ( int i=0; i < DEFAULT_DESIGN_ARRAY_LEN; i++ ) {
	    if ( seek(TOP_POS) == false ) {
		return false;
	    }
	    if ( crItem != null ) {
		if ( addItem( DEFAULT_DESIGN_ARRAY[i] ) == false ) return false;
		/* step on partName */
		if ( stepDown() == false ) return false;
	    }
	    seek(TOP_POS);
	    seek(DEFAULT_DESIGN_ARRAY[i]);
	    anotherDB.setTopPosition();
	    anotherDB.setPosition(DEFAULT_DESIGN_ARRAY[i]);
	    Item position = anotherDB.getPosition();
	    if ( crItem != null ) {
		exchangePart( DEFAULT_DESIGN_ARRAY[i], position );
	    }
	}

	setTopPosition();
	anotherDB.setTopPosition();

	return true;
    }

    private static Item copyItemTree(Item sourceItem) 
    {
	StringBuffer genText = new StringBuffer();
	Item cur;

	if ( sourceItem == null )
	    return null;

	for ( cur = sourceItem.cld; ; ) {
	    if ( cur == null ) return null;
	    if ( cur.ety != null ) {
		genText.append(checkDBform(cur.ety));
	    }
	    if ( cur.nxt == null ) {
		cur = cur.prt;
		genText.append("}");
	    } else {
		if ( cur.nxt.cld == null ) {
		    cur = cur.nxt;
		} else {
		    cur = cur.nxt.cld;
		    genText.append("{");
		}
	    }
	    if ( cur == sourceItem.ltc ) {
		break;
	    }
	}

	String sp = genText.toString();
	PeasDB db = new PeasDB();
	if ( db == null ) return null;

	if ( db.trace(sp, DB_FORMAT) == false ) return null;

	if ( db.tpItem == null ) return null;
	return db.tpItem.cld;
    }

    private static Item copyItemTree(String itemName, Item sourceItem) 
    {
	StringBuffer genText = new StringBuffer();
	Item cur;

	if ( sourceItem == null )
	    return null;

	cur = sourceItem.cld;

	if ( sourceItem == null ) { return null; }

	if ( sourceItem.cld == null ) {
	    return null;
	}

	if ( sourceItem != sourceItem.cld.prt ) {
	    return null;
	}
	if ( sourceItem != sourceItem.ltc.prt ) {
	    return null;
	}
	Item last = sourceItem.cld;
	while ( last.nxt != null ) {
	    last = last.nxt;
	}

	if ( last != sourceItem.ltc ) {
	    return null;
	}

	genText.append(itemName);
	genText.append("{");

	for ( ; ; ) {
	    if ( cur == null ) {
		genText.append("}");
		break;
	    }
	    if ( cur.ety != null ) {
		genText.append(checkDBform(cur.ety));
	    }
	    if ( cur.nxt == null ) {
		cur = cur.prt;
		genText.append("}");
	    } else {
		if ( cur.nxt.cld == null ) {
		    cur = cur.nxt;
		} else {
		    cur = cur.nxt.cld;
		    genText.append("{");
		}
	    }
	    if ( cur == sourceItem ) {
		break;
	    }
	}

	String sp = genText.toString();
	PeasDB db = new PeasDB();
	if ( db == null ) return null;

	if ( db.trace(sp, DB_FORMAT) == false ) return null;

	if ( db.tpItem == null ) return null;
	return db.tpItem.cld;
    }


    public boolean initializeByDesign(PeasDB anotherDB) {

	Item oldpos;

	anotherDB.setTopPosition();
	if ( copyVersionSection(anotherDB) == false ) return false;
	setTopPosition();

	/* ******AbsLevelArch Complete ******* */
	setPosition("AbsLevelArch");
	oldpos = getPosition();
	setPosition("Complete");
	if ( getPosition() == null ) {
	    seek(oldpos);
	    if ( addItem("Complete") == false ) return false;
	    if ( stepDown() == false ) return false;
	    if ( stepDown() == false ) return false;
	}


	/* ******AbsLevelArch ******* */
	copySection(anotherDB,
		    "AbsLevelArch",
		    new String[] { "" },
		    new String[] { "" } );

	/* ******ResourceDecl ******* */
	copySection(anotherDB,
		    "ResourceDecl",
		    new String[] { "Rule" },
		    new String[] { "" } );
	
	/* ******InstructionDecl ******* */
	copySection(anotherDB,
		    "InstructionDecl",
		    new String[] { "Rule", 
				   "Edit" },
		    new String[] { "" } );
	
	/* ******EntityDecl ******* */
	copySection(anotherDB,
		    "EntityDecl",
		    new String[] { "Rule" },
		    new String[] { "" } );

	/* ******OperationDesc ******* */
	copySection(anotherDB,
		    "OperationDesc",
		    new String[] {""},
		    new String[] {""});

	/* ******MOD ******* */
	copySection(anotherDB,
		    "MOD",
		    new String[] {""},
		    new String[] {""});

	/* ******StorageSpec ******* */
	copySection(anotherDB,
		    "StorageSpec",
		    new String[] {""},
		    new String[] {""});

	/* ******CdefinitionDecl ******* */
	copySection(anotherDB,
		    "CdefinitionDecl",
		    new String[] {""},
		    new String[] {""});


	/* ******Estimation ******* */
	copySectionLevel2(anotherDB,
			  "Estimation",
			  new String[] { "" },
			  new String[] { "" } );

	/* ******Generation ******* */
	copySectionLevel2(anotherDB,
			  "Generation",
			  new String[] { "" },
			  new String[] { "" } );
	
	/* ******SW_Generation ******* */
	copySectionLevel2(anotherDB,
			  "SW_Generation",
			  new String[] { "" },
			  new String[] { "" } );
	
	setTopPosition();
	anotherDB.setTopPosition();

	return true;
    }

    public boolean initializeByInitDesign(PeasDB anotherDB) {

	Item oldpos;

	anotherDB.setTopPosition();

	setTopPosition();
	/* ******AbsLevelArch Complete ******* */
	setPosition("AbsLevelArch");
	oldpos = getPosition();
	setPosition("Complete");
	if ( getPosition() == null ) {
	    seek(oldpos);
	    if ( addItem("Complete") == false ) return false;
	    if ( stepDown() == false ) return false;
	    if ( stepDown() == false ) return false;
	}


	/* ******AbsLevelArch ******* */
	copyArchSectionValue(anotherDB, "AbsLevelArch");

	/* ******ResourceDecl ******* */
	copySection(anotherDB,
		    "ResourceDecl",
		    new String[] { "Rule" },
		    new String[] { "Complete", "Instance" } );
	
	/* ******InstructionDecl ******* */
	copySection(anotherDB,
		    "InstructionDecl",
		    new String[] { "Rule", 
				   "Edit" },
		    new String[] { "Complete",
				   "InstructionType",
				   "MaxInstId",
				   "Instruction",
		    } );
	
	/* ******EntityDecl ******* */
	copySection(anotherDB,
		    "EntityDecl",
		    new String[] { "Rule" },
		    new String[] { "Complete", "Entity" } );

	/* ******OperationDesc ******* */
	copySection(anotherDB,
		    "OperationDesc",
		    new String[] {""},
		    new String[] {"Complete",
				  "InstBehavior",
				  "ExceptionBehavior",
		    } );

	/* ******MOD ******* */
	copySection(anotherDB,
		    "MOD",
		    new String[] {""},
		    new String[] {"Complete", 
				  "Common",
				  "Instruction",
				  "Exception",
				  "Macro",
		    } );

	/* ******StorageSpec ******* */
	copySection(anotherDB,
		    "StorageSpec",
		    new String[] {""},
		    new String[] {"Complete", 
				  "RegisterFile",
				  "Register",
				  "Memory",
		    } );

	/* ******CdefinitionDecl ******* */
	copySection(anotherDB,
		    "CdefinitionDecl",
		    new String[] {""},
		    new String[] {"Complete",
				  "C_data_type",
				  "Data_macro",
				  "C_struct_dec",
				  "C_ckf_prototype",
		    } );

	/* ******Estimation ******* */
	copySectionLevel2(anotherDB,
			  "Estimation",
			  new String[] { "" },
			  new String[] { "Complete" } );

	/* ******Generation ******* */
	copySectionLevel2(anotherDB,
			  "Generation",
			  new String[] { "" },
			  new String[] { "Complete" } );
	
	/* ******SW_Generation ******* */
	copySectionLevel2(anotherDB,
			  "SW_Generation",
			  new String[] { "" },
			  new String[] { "Complete" } );

	setTopPosition();
	anotherDB.setTopPosition();

	return true;
    }


    public void copyArchSectionValue(PeasDB anotherDB,
	    String partName)
    {
	anotherDB.setTopPosition(); anotherDB.setPosition(partName);
	setTopPosition(); setPosition(partName);
	copyArchItemValue(anotherDB);
    }


  /**
   * アーキテクチャレベルの設定項目の内容のコピーを行う。設定値が存在するもののみ
   * @param srcdb PeasDB 元のデータベース
   */
  private void copyArchItemValue(PeasDB srcdb)
  {
    /* コピー先のカレントポジションと、元のカレントポジションを保存 */
    Item curpos = getPosition();
    if(curpos == null) return;
    Item srcpos = srcdb.getPosition();
    if(srcpos == null) return;

    /* コピー元の現在のポジションの子項目を取得 */
    String [] cldkey = srcdb.getStringArray();
    int size = cldkey.length;

    /* 子をチェックし、親子アイテムとも一致しているものでコピーするものがあれば処理続行 */
    if(size == 1){
      if(cldkey[0] == null) return;
      if(getArchItemCopyPermission(cldkey[0])){
        if(srcdb.getPosition(cldkey[0]) == null){
          replaceItemValue(null, cldkey[0]);
          return;
        }
      }

    }

    /* 孫に関して処理繰り返し */
    for(int i = 0; i < size; i++){
      srcdb.setPosition(cldkey[i]);
      setPosition(cldkey[i]);
      copyArchItemValue(srcdb);
      srcdb.setPosition(srcpos);
      setPosition(curpos);
    }
    return;
  }


  /**
   * 子のアーキテクチャ項目がコピーするもの、それ以外か判断する。コピーするものはtrue
   * @param childkey String 子のアイテム名
   * @return boolean コピーするか（true)
   */
  private static boolean getArchItemCopyPermission(String childkey)
  {
    for(int i = 0; i < maxNotCopyArchItems; i++){
      if(childkey.compareTo(notCopyArchItems[i]) == 0){
        return false;
      }
    }
    return true;
  }

  /**
   * 該当のエントリー欄を置き換える。
   * @param position String 位置
   * @param value String 置き換え値
   */
  private void replaceItemValue(String position, String value)
  {
    /* 現在位置保存 */
    Item curpos = getPosition();

    /* 位置を指定位置へ移動 */
    if(position != null) setPosition(position);

    if(crItem != null){
      if(crItem.cld != null){
        crItem.cld.ety = new String(value);
      }
    }

    /* 位置を戻す。*/
    setPosition(curpos);
  }

  /**
   * 指定の第3レベル内のセクションを取り出して上書きする。ただし第4レベルからはそのまま取り出して。
   * @param db PeasDB コピー元DB
   * @param top String 指定第2レベル
   * @param except1 String[] 指定第3レベル除外
   * @param except2 String[] 指定第4レベル除外
   * @return boolean true/false コピーの成否
   */
  private boolean copySection(PeasDB db, String top, String[] except1, String[] except2)
  {
    Item oriRoot, desRoot;
    Item desTop;
    int i, j, size, size2, size3;
    String[] key2;
    boolean f, f2;

    /* 第1位置の取り出し */
    db.setTopPosition();
    db.setPosition(top);
    oriRoot = db.getPosition();
    if(oriRoot == null) return false;
    setTopPosition();
    setPosition(top);
    desRoot = getPosition();
    if(desRoot == null) return false;

    /* 第2位置の取り出し */
    key2 = db.getStringArray();
    size = key2.length;
    for(i = 0; i < size; i++){
      f = true;
      size2 = except1.length;
      for(j = 0; j < size2; j++){
        if(key2[i].compareTo(except1[j]) == 0){
          f = false;
          break;
        }
      }

      if(f){
        setPosition(desRoot);
        desTop = getPosition(key2[i]);
        f2 = false;
        size3 = except2.length;
        for(j = 0; j < size3; j++){
          if(key2[i].compareTo(except2[j]) == 0){
            f2 = true;
             break;
          }
        }
        if((desTop == null)||(f2 == false)){
          if(desTop == null){ // 上位にないときには上位自身を確実に作成する。
            seek(desRoot);
            if(addItem(key2[i]) == false) return false;
            if(stepDown() == false) return false;
            setPosition(desRoot);
            desTop = getPosition(key2[i]);
            if(stepDown() == false) return false;
          }
          db.setPosition(oriRoot);
          exchangePart(desTop, db.getPosition(key2[i]), key2[i]);
        }
      }

    }
    return true;
  }

  /**
   * Version項目の値をコピーする。
   * @param db PeasDB コピー元DB
   * @return boolean true/false コピーの成否
   */
  private boolean copyVersionSection(PeasDB db)
  {
    Item oriVersion, desVersion;

    /* Version項目の取り出し */
    db.setTopPosition();
    db.getPosition();
    db.setPosition("Version");
    oriVersion = db.getPosition();
    if(oriVersion == null) return false;
    setTopPosition();
    getPosition();
    setPosition("Version");
    desVersion = getPosition();
    if(desVersion == null){
      if(addItem("Version") == false) return false;
      if(stepDown() == false) return false;
      setPosition(desVersion);
      desVersion = getPosition("Version");
      if(stepDown() == false) return false;
    }

    if(desVersion.cld == null){
      if(oriVersion.cld == null){
        addItem(null);  // 一応、改行は確保するようにしておく。
      }else{
        addItem(oriVersion.cld.ety);
      }
    }else{
      if(oriVersion.cld == null){
        desVersion.cld.ety = null;
      }else{
        desVersion.cld.ety = oriVersion.cld.ety;
      }
    }
    return true;
  }

  /**
   * 第3レベル,4レベルごとの切り換え
   * 指定の第3レベル内のセクションを取り出して上書きする。ただし第4レベルからはそのまま取り出して。
   * @param db PeasDB コピー元DB
   * @param top String 指定第2レベル
   * @param except1 String[] 指定第3レベル除外
   * @param except2 String[] 指定第4レベル除外
   * @return boolean true/false コピーの成否
   */
  private boolean copySectionLevel2(PeasDB db, String top, String[] except1, String[] except2)
  {
    Item oriOrg, desOrg;  //  組織
    Item oriFunc, desFunc;  // 機能
    Item desAttr;
    int i, j, size, size2, size3;
    String[] key2, key4;
    boolean f, f2;

    /* 第1位置の取り出し */
    db.setTopPosition();
    db.setPosition(top);
    oriOrg = db.getPosition();
    if(oriOrg == null) return false;
    setTopPosition();
    setPosition(top);
    desOrg = getPosition();
    if(desOrg == null) return false;

    /* 第2位置の取り出し */
    key2 = db.getStringArray();
    size = key2.length;
    size3 = except1.length;
    for(i = 0; i < size; i++){
      db.setPosition(oriOrg);
      oriFunc = db.getPosition(key2[i]);
      setPosition(desOrg);
      desFunc = getPosition(key2[i]);
      if(desFunc == null){
        seek(desOrg);
        if(addItem(key2[i]) == false) return false;
        if(stepDown() == false) return false;
        setPosition(desOrg);
        desFunc = getPosition(key2[i]);
        if(stepDown() == false) return false;
      }

      /* 第3位置の取り出し */
      key4 = db.getStringArray(key2[i]);
      size2 = key4.length;
      for(j = 0; j < size2; j++){
        f = true;
        for(int k = 0; k < size3; k++){
          if(key4[j].compareTo(except1[k]) == 0){
            f = false;
            break;
          }
        }
        if(f){
          setPosition(desFunc);
          desAttr = getPosition(key4[j]);
          f2 = false;
          for(int k = 0; k < except2.length; k++){
            if(key4[j].compareTo(except2[k]) == 0){
              f2 = true;
              break;
            }
          }
          if((desAttr == null)||(f2 == false)){
            if(desAttr == null){ // 上位にないときには上位自身を確実に作成する。
              seek(desFunc);
              if(addItem(key4[j]) == false) return false;
              if(stepDown() == false) return false;
              setPosition(desFunc);
              desAttr = getPosition(key4[j]);
              if(stepDown() == false) return false;
            }
            db.setPosition(oriFunc);
            exchangePart(desAttr, db.getPosition(key4[j]), key4[j]);
          }
        }
      }
    }
    return true;
  }

  /**
   * 第1引数のデータベースの値を第2引数のデータベースに上書きする。
   * @param designdb PeasDB デザインDB
   * @param archdb PeasDB アーキDB
   */
  public static void copyToDesign(PeasDB designdb, PeasDB archdb)
  {
    /* コピー元の位置をルートにする */
    designdb.setTopPosition();
    designdb.getPosition();

    /* Absrarch内全体をコピー */
    archdb.copySection(designdb, "AbsLevelArch", new String[]{""}, new String[]{""});

    /* 行単位で必要コピーを行う */
    /* ResourceDecl項目をコピー。但しRule項目は除く */
    archdb.copySection(designdb, "ResourceDecl", new String[]{"Rule"}, new String[]{""});

    /* InstructionDecl項目をコピー。但しRule項目、Edit項目は除く */
    archdb.copySection(designdb, "InstructionDecl", new String[]{"Rule","Edit"}, new String[]{""});

    /* EntityDecl項目をコピー。但しRule項目は除く */
    archdb.copySection(designdb, "EntityDecl", new String[]{"Rule"}, new String[]{""});

    /* OperationDesc項目をコピー */
    archdb.copySection(designdb, "OperationDesc", new String[]{""}, new String[]{""});

    /* MOD項目をコピー すべてコピーする */
    archdb.copySection(designdb, "MOD", new String[]{""}, new String[]{""});

    /* StorageSpec項目をコピー */
    archdb.copySection(designdb, "StorageSpec", new String[]{""}, new String[]{""});

    /* CdefinitionDecl項目をコピー */
    archdb.copySection(designdb, "CdefinitionDecl", new String[]{""}, new String[]{""});

    /* Estimation項目をコピー */
    archdb.copySectionLevel2(designdb, "Estimation",
                             new String[]{"engine"}, new String[]{""});

    /* Generation項目をコピー */
    archdb.copySectionLevel2(designdb, "Generation",
                             new String[]{"engine"}, new String[]{""});

    /* SW_Generation項目をコピー */
    archdb.copySectionLevel2(designdb, "SW_Generation",
                             new String[]{"engine"}, new String[]{""});

    /* 最終的にどちらも同じ位置に */
    designdb.setTopPosition();
    archdb.setTopPosition();
  }

  /**
   * 指定されたアーキ入力項目でアーキ設計・デザイン設計DBを読み込む
   * @param filename String ファイル名
   * @param form int フォーマット
   * @return boolean true/false
   */
  public boolean load(String filename, int form)
  {
    File file = new File(filename);
    return load(file, form);
  }

  /**
   * 指定されたアーキ入力項目でアーキ設計・デザイン設計DBを読み込む
   * @param file File ファイル
   * @param form int フォーマット
   * @return boolean true/false
   */
  public boolean load(File file, int form)
  {
    return trace(FileIF.load(file), form);
  }

  /**
   * 指定された文字列を指定フォーマットでDBツリーに登録する。
   * @param datastr String 登録文字列
   * @param form int フォーマット
   * @return boolean true/false
   */
  public boolean trace(String datastr, int form)
  {
    boolean f = true;
    switch(form){
      case PREF_FORMAT:
      case DB_FORMAT:
        f = traceStringDBform(datastr);
        break;
      case FHM_CTRL_FORMAT:
      case EST_CTRL_FORMAT:
      case GEN_CTRL_FORMAT:
      case GEN_RESULT_FORMAT:
      case SWGEN_CTRL_FORMAT:
      case SWGEN_RESULT_FORMAT:
        System.out.println("Illegal format specified.");
        f = false;
        break;
      case FHM_FORMAT:
        f = traceStringFHMform(datastr);
        break;
      case EST_RESULT_FORMAT:
        f = traceStringResult(datastr);
        break;
      case FHM_EST_FORMAT:
        f = traceStringFHMestform(datastr);
        break;
      case FHM_FORMAT_FUNCTION:
        f = traceStringFHMfunctionform(datastr);
        break;
       default:
        f = true;
    }

    /* 位置を初期位置に戻す。*/
    setTopPosition();
    return f;
  }


  /**
   * 指定された文字列をDBツリーに上書きする。
   * @param key String アクセス位置
   * @param tracestr String 置き換え部分を含む文字列
   * @return boolean 成否
   */
  public boolean exchangePart(String key, String tracestr)
  {
    PeasDB dummypeas = new PeasDB();
    Item newpoint;

    if(tracestr.trim().length() > 0){
      if(dummypeas.traceStringDBform(tracestr) == false) return false;
      newpoint = dummypeas.tpItem.cld;
    }else{
      if(dummypeas.traceStringDBform("dummy{}") == false) return false;
      newpoint = dummypeas.tpItem.cld.cld.nxt;
    }

    setTopPosition();
    setPosition(key);
    if(newpoint == null) return false;

    /* 親子関係作成（一人目の子） */
    newpoint.cld.prt = crItem;
    if(crItem == null) return false;
    crItem.cld = newpoint.cld;
    crItem.ltc = newpoint.ltc;
    crItem.cnt = newpoint.cnt;

    /* 各子の親を設定 */
    Item child = newpoint.cld;
    while(child != null){
      child.prt = crItem;
      child = child.nxt;
    }
    return true;
  }

  /**
   * 指定されたItemを指定位置のDBツリーに上書きする。
   * @param key String アクセス位置
   * @param it Item 木構造
   * @return boolean 成否
   */
  public boolean exchangePart(String key, Item it)
  {
    String path = key.trim();
    if(path.length() == 0) return false;
    setTopPosition();
    setPosition(path);
    if(crItem == null) return false;

    /* 指定Itemの木構造を作成する */
    Item root = copyItemTree(key, it);
    if(root == null) return false;
    if(root.cld == null) return false;
    Item newpoint = root.cld.nxt;
    if(newpoint == null) return false;  // 余分な項目を除去する。

    /* 親子関係作成（一人目の子） */
    newpoint.cld.prt = crItem;
    if(newpoint == null) return false;
    if(crItem == null) return false;
    crItem.cld = newpoint.cld;
    crItem.ltc = newpoint.ltc;
    crItem.cnt = newpoint.cnt;

    /* 各子の親を設定 */
    Item child = newpoint.cld;
    while(child != null){
      child.prt = crItem;
      child = child.nxt;
    }
    return true;
  }

  /**
   * 指定されたItemをDBツリーに上書きする。ただし位置も指定された内容とする
   * @param key Item アクセス位置
   * @param it Item 木構造
   * @param name String 項目名
   * @return boolean 成否
   */
  public boolean exchangePart(Item key, Item it, String name)
  {
    if(it == null) return false;
    if(key == null) return false;
    Item root = copyItemTree(name, it);
    if(root == null) return false;
    Item newpoint = root.cld.nxt;
    if(newpoint == null) return false;
    key.cld = newpoint.cld;
    key.ltc = newpoint.ltc;
    key.cnt = newpoint.cnt;

    /* 各子の親を設定 */
    Item child = newpoint.cld;
    while(child != null){
      child.prt = key;
      child = child.nxt;
    }
    return true;
  }

  /**
   * マイクロ命令数を得る。
   * @return int マイクロ命令数 
   */
  public int getMicroInstNum()
  {
    setTopPosition();
    setPosition(getPosition("MOD{Instruction{"));
    Item ins = getPosition();
    if(ins != null) return ins.cnt;
    return 0;
  }

  /**
   * 指定アイテムの子の個数を得る。エントリーを除く
   * @param it Item
   * @return 子の個数 アイテムがないときは0
   */
  public int getChildrenNum(Item it)
  {
    if(it != null) return it.cnt/2;
    //アイテムがなかったとき
    else return 0;
  }

  /**
   * カレントアイテムのうしろの子を削除する。
   * @param accessnum int アクセスする数
   */
  public void discardLastChildren(int accessnum)
  {
    int i;
    if(crPos == null) return;
    Item item = crPos.cld;
    if(item == null) return;
    if(accessnum < 0){
      crPos.ltc = item;
      crPos.cnt = 1;
      return;
    }
    if((crPos.cnt - 1) <= accessnum) return; //削除すべき子なし

    /* 削除する部分の直前まで移動 */
    for(i = 0; i < accessnum; i++){
      if(item.nxt == null){
        crPos.ltc = item;
        crPos.cnt = i + 1;
        return;
      }
      item = item.nxt;
    }
    if(item.nxt == null){
      crPos.ltc = item;
      crPos.cnt = accessnum + 1;
      return;
    }
    /* ここまで移動し、指示位置の次のから後のを削除する */
    Item lastItem = item.nxt;
    lastItem.nxt = null;
    crPos.ltc = lastItem;
    crPos.cnt = accessnum + 2;
    return;
  }

  /**
   * MOD>Instruction>Microの各Microのうしろの木構造を削除する
   * @param count int 残す個数
   */
  public void discardMicroInstLastChildren(int count)
  {
    int i;
    String [] microkey;
    int size;

    int microsize = count * 2;
    setTopPosition();
    Item microtop = getPosition("MOD{Instruction{");
    setPosition(microtop);

    microkey = getStringArray();
    size = microkey.length;
    if((size == 1)&&((microkey[0] == null)||(microkey[0].compareTo("") == 0))) return;
    for(i = 0; i < size; i++){
      setPosition(microtop);
      setPosition(microkey[i]);
      if(getPosition() != null) discardLastChildren(microsize);
    }
    return;
  }

  /**
   * MOD>Exceptionの後ろの木構造を削除する
   * @param count int 個数
   * @param key String
   */
  public void discardMicroExeptLastChildren(String key, int count)
  {
    String [] mothers   = {"MOD", "Exception"};

    int microsize = count * 2;
    setTopPosition();
    setPosition(mothers);
    setPosition(key);
    discardLastChildren(microsize);
    return;
  }


  /**
   * カレントアイテムのうしろの子をマージする。
   * @param accessnum int カレントジャンプ数
   */
  public void mergeLastChildren(int accessnum)
  {
    int i;
    if(crPos == null) return;
    Item item = crPos.cld;
    if(item == null) return;
    if(accessnum < 0){
      crPos.ltc = item;
      crPos.cnt = 1;
      return;
    }
    if((crPos.cnt - 1) <= accessnum) return; //マージすべき子なし

    /* マージする部分の直前まで移動 */
    for(i = 0; i < accessnum; i++){
      if(item == null){
        crPos.ltc = item;
        crPos.cnt = i + 1;
        return;
      }
      item = item.nxt;
    }
    if(item.nxt == null){
      crPos.ltc = item;
      crPos.cnt = accessnum + 1;
      return;
    }
    /* ここまで移動し、指示位置の次のから後のをマージして削除する */
    Item lastItem = item.nxt;
    Item tmp = lastItem;
    if(lastItem.cld == null){
      lastItem.nxt = null;
      crPos.ltc = lastItem;
      crPos.cnt = accessnum + 2;
      return;
    }
    while((tmp = tmp.nxt) != null){
      if(tmp.ety != null) tmp = tmp.nxt;
      if(tmp == null) break;
      if(tmp.cld == null) continue;
      if(tmp.cld.ety != null){
        lastItem.cld.ety = lastItem.cld.ety + "\n" +  tmp.cld.ety;
      }else{
        lastItem.cld.ety = lastItem.cld.ety + "\n";
      }
    }
    lastItem.nxt = null;
    crPos.ltc = lastItem;
    crPos.cnt = accessnum + 2;
    return;
  }

  /**
   * MOD>Instruction>Microの各Microのうしろの木構造をマージする
   * @param count int 個数
   */
  public void mergeMicroInstLastChildren(int count)
  {
    int i;
    String [] microkey;
    int size;

    int microsize = count * 2;
    setTopPosition();
    Item microtop = getPosition("MOD{Instruction{");
    setPosition(microtop);

    microkey = getStringArray();
    size = microkey.length;
    if((size == 1)&&((microkey[0] == null)||(microkey[0].compareTo("") == 0))) return;
    for(i = 0; i < size; i++){
      setPosition(microtop);
      setPosition(microkey[i]);
      if(getPosition() != null) mergeLastChildren(microsize);
    }
    return;
  }


  /**
   * MOD>Exceptionの後ろの木構造をマージする
   * @param count int 個数
   * @param key String
   */
  public void mergeMicroExeptLastChildren(String key, int count)
  {
    String [] mothers   = {"MOD", "Exception"};

    int microsize = count * 2;
    setTopPosition();
    setPosition(mothers);
    setPosition(key);
    mergeLastChildren(microsize);
    return;
  }

  /**
   * "%f"を機能項目名に置き換える
   * @param name String
   */
  public void replaceToBaseName(String name)
  {
    String backkey = "%f";

    Item curpos = getPosition();
    setTopPosition();

    replaceBaseName(backkey, name, "Estimation{ArchLevel{engine");

    replaceBaseName(backkey, name, "Estimation{BehaviorLevel{engine");

    replaceBaseName(backkey, name, "Estimation{RTLevel{engine");

    replaceBaseName(backkey, name, "Generation{ISSmodel{engine");

    replaceBaseName(backkey, name, "Generation{Model{engine");

    replaceBaseName(backkey, name, "SW_Generation{SWmodel{engine");

    setPosition(curpos);
  }

  /**
   * 指定位置以下の各値に含まれるkeyをnameに置き換える
   * @param key String
   * @param name String
   * @param itempos String
   */
  public void replaceBaseName(String key, String name, String itempos)
  {
    String desc;
    int i, j, size, size2;
    String[] key2, key4;

    key2 = getStringArray(itempos);
    size = key2.length;
    for(i = 0; i < size; i++){
      key4 = getStringArray(itempos + "{" + key2[i]);
      size2 = key4.length;
      for(j = 0; j < size2; j++){
        desc = getString(itempos + "{" + key2[i] + "{" + key4[j]);
        desc = replaceStr(desc, key, name);
        replaceItemValue(itempos + "{" + key2[i] + "{" + key4[j], desc);
      }
    }
  }

  /**
   * 文字列の置き換え
   * @param src String
   * @param key String
   * @param name String
   * @return String
   */
  public String replaceStr(String src, String key, String name)
  {
    int pos, old;
    int length;
    StringBuffer sb = new StringBuffer();
    old = 0;

    length = src.length();
    while((pos = src.indexOf(key, old)) != -1){
      sb.append(src.substring(old, pos));
      sb.append(name);
      old = pos + key.length();
    }
    sb.append(src.substring(old, pos = length));
    return sb.toString();
  }

  /**
   * DBファイルの元の形式にするため、"}"、"{"、"\""の前に"\"を加える。
   * @param str String
   * @return String
   */
  public static String checkDBform(String str)
  {
    int ipos = 0;
    int pos;
    String ret = "";

    if(str == null) return null;

    /* { }を処理 */
    ret = str;
    ipos = 0;
    ret = "";
    while((pos = str.indexOf("}", ipos)) != -1){
      ret += str.substring(ipos, pos);
      ret += "\\" + "}";
      ipos = pos + 1;

    }
    ret += str.substring(ipos);

    str = ret;
    ipos = 0;
    ret = "";
    while((pos = str.indexOf("{", ipos)) != -1){
      ret += str.substring(ipos, pos);
      ret += "\\" + "{";
      ipos = pos + 1;
    }
    ret += str.substring(ipos);

    str = ret;
    ipos = 0;
    ret = "";
    while((pos = str.indexOf("\"", ipos)) != -1){
      ret += str.substring(ipos, pos);
      ret += "\\" + "\"";
      ipos = pos + 1;

    }
    ret += str.substring(ipos);


    return ret;
  }

  /**
   * DBファイルの元の形式にするため、"\""を"\\""に変換する
   * @param str String
   * @return String
   */
  public static String checkMIDform(String str)
  {
    int ipos = 0;
    int pos;
    String ret = "";

    if(str == null) return null;

    ret = str;
    ipos = 0;
    ret = "";

    /* " を処理 */
    while((pos = str.indexOf("\"", ipos)) != -1){
      ret += str.substring(ipos, pos);
      ret += "\\" + "\"";
      ipos = pos + 1;
    }
    ret += str.substring(ipos);

    return ret;
  }


  /**
   * 数値が使えるかチェックする。
   * @param str String
   * @return boolean
   */
  public static boolean isOneMoreNumber(String str)
  {
    if(str == null || str.length() == 0){
      return false;
    }
    int sz = str.length();
    for(int i=0; i<sz; i++){
      if(Character.isDigit(str.charAt(i)) != true){
        return false;
      }else{
        /* 数値の範囲 0 < を確認 */
        try {
          int value = Integer.parseInt(str);
          if(value > 0){
            return true;
          }else{
            return false;
          }
        }
        catch (NumberFormatException nfe) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * HDL名が使えるかチェックする。
   * @param str String
   * @return String
   */
  public static String checkHdl(String str)
  {
    if(str == null){
      return "No character.";
    }
    if(str.length() == 0){
      return "No character.";
    }
    if(Character.isDigit(str.charAt(0)) == true){
      return "First character is digit.";
    }
    return "";
  }

  /**
   * 文字列中に数値しかないものを判断する。
   * @param str String
   * @return boolean
   */
  public static boolean isNumber(String str)
  {
    if(str == null || str.length() == 0){
      return false;
    }
    int sz = str.length();
    for(int i=0; i<sz; i++){
      if(Character.isDigit(str.charAt(i)) != true){
        return false;
      }
    }
    return true;
  }

  /**
   * 数値が使えるかチェックする。
   * @param str String
   * @return String
   */
  public static String checkNumber(String str)
  {
    if(str == null || str.length() == 0){
      return "No character.";
    }
    int sz = str.length();
    for(int i=0; i<sz; i++){
      if(Character.isDigit(str.charAt(i)) != true){
        return "Can't use character " + str.charAt(i);
      }
    }
    return "";
  }

  /**
   * データベースをファイルに出力する
   * @param path String
   * @throws FileNotFoundException
   */
  public void save(String path) throws FileNotFoundException
  {
    File file = new File(path);
    save(file);
  }

  /**
   * データベースをファイルに出力する
   * @param file File
   * @throws FileNotFoundException
   */
  public void save(File file) throws FileNotFoundException
  {
    BufferedOutputStream bos = null;
    try{
    /* ファイルストリームの作成 */
    bos = new BufferedOutputStream(new FileOutputStream(file));

    int br = 0;
    crItem = null;
    Item it;
    if(tpItem == null) it = null;
    else if(tpItem.cld == null) it = null;
    else it = tpItem.cld.cld;

    for(;;){
      if(it==null) break;

      if(it.ety != null){
        for(int i = 0; i < br; i++){
          bos.write(" ".getBytes());
        }
        bos.write(this.checkDBform(it.ety).getBytes());
      }
      if(it.nxt == null){
        bos.write("\n".getBytes());
        if(--br < 0) break;
        for(int i = 0; i < br; i++){
          bos.write(" ".getBytes());
        }
        it = it.prt;
        bos.write("}\n".getBytes());
      }else{
        if(it.nxt.cld == null) it = it.nxt;
        else{
          it = it.nxt.cld;
          bos.write("{\n".getBytes());
          br++;
        }
      }
      if(it == tpItem.cld.ltc) break;
    }
    bos.flush();
    bos.close();

    } catch(FileNotFoundException e) {
      throw(e);
    }catch(IOException e){
     System.out.println(e);
     try{
      if(bos != null) bos.close();
     }catch(IOException x){
     }
     throw new FileNotFoundException(e.getMessage());
    }
  }


    // runs every section check in order; the cursor is restored only when all of them pass
    public String checkIniSection() {
        Item crPosBkup = getPosition();
        String ret = null;

        if((ret = checkIniSectionVerion()) != null) return ret;
        if((ret = checkIniSectionFileType()) != null) return ret;
        if((ret = checkIniSectionDatabase()) != null) return ret;
        if((ret = checkIniSectionDesignBrowser()) != null) return ret;
        if((ret = checkIniSectionFHM()) != null) return ret;
        if((ret = checkIniSectionAbsLevelArch()) != null) return ret;
        if((ret = checkIniSectionResourceDecl()) != null) return ret;
        if((ret = checkIniSectionInstructionDecl()) != null) return ret;
        if((ret = checkIniSectionEntityDecl()) != null) return ret;
        if((ret = checkIniSectionOperationDesc()) != null) return ret;
        if((ret = checkIniSectionMOD()) != null) return ret;
        if((ret = checkIniSectionSR()) != null) return ret;
        if((ret = checkIniSectionCDEF()) != null) return ret;
        if((ret = checkIniSectionEstimation()) != null) return ret;
        if((ret = checkIniSectionGeneration()) != null) return ret;
        if((ret = checkIniSectionSWGeneration()) != null) return ret;

        setPosition(crPosBkup);
        return ret;
    }
    
    /**
     * A valueKind of ONE_VALUE requires a non-empty value. NO_VALUE requires the key to
     * exist with an empty value. Any other value, such as NOT_REQUIRE_VALUE, accepts an empty or
     * set value. A missing key fails in every mode.
     */
    public String isValidOneValueItem(String attr, int valueKind){
        String invalid = null;

        switch(checkOneValueItem(attr)){
        case ERR_NO_ITEM:
            invalid = "Can't find " + attr;
            break;
        case ERR_NO_ITEM_VALUE:
            if(valueKind == ONE_VALUE)
                invalid = "Can't find a value of " + attr;
            break;
        case SUCCESS:
        default:
            if(valueKind == NO_VALUE)
                invalid = "illegal value of " + attr;  
        }
        return invalid;
    }

    /**
     * Returns SUCCESS for a set value or a null attr, ERR_NO_ITEM when the key is absent and
     * ERR_NO_ITEM_VALUE when its value is the empty string.
     */
    public int checkOneValueItem(String attr){
        
        int   invalid = SUCCESS;
        String checkedAttr;
        
        if(attr == null)
            return invalid;

        checkedAttr = getString(attr);
        
        if(checkedAttr == null)
            invalid = ERR_NO_ITEM;
        else
        if(checkedAttr.compareTo("") == 0)
            invalid = ERR_NO_ITEM_VALUE;
        
        return invalid;
    }
    
    public String checkIniSectionVerion() {
        return isValidOneValueItem("Version", ONE_VALUE);
    }

    public String checkIniSectionFileType() {
        return isValidOneValueItem("FileType", ONE_VALUE);
    }

    public String checkIniSectionDatabase() {
	String ret;
	if((ret = isValidOneValueItem("Database{path", ONE_VALUE)) != null) return ret;
	if((ret = isValidOneValueItem("Database{sufix", ONE_VALUE)) != null) return ret;
	if((ret = isValidOneValueItem("Database{type", ONE_VALUE)) != null) return ret;
	
	return ret;
    }

    public String checkIniSectionDesignBrowser() {
	String iniDesignBrowser = "DesignBrowser{";

	String ret = null;
	if((ret = isValidOneValueItem(iniDesignBrowser+"Width", ONE_VALUE)) != null) return ret;
	if((ret = isValidOneValueItem(iniDesignBrowser+"Height", ONE_VALUE)) != null) return ret;
	if((ret = isValidOneValueItem(iniDesignBrowser+"Column", ONE_VALUE)) != null) return ret;
	if((ret = isValidOneValueItem(iniDesignBrowser+"Row", ONE_VALUE)) != null) return ret;
        if((ret = isValidIniDesignBrowserTopItem()) != null) return ret;
        if((ret = isValidIniDesignBrowserDependency()) != null) return ret;
        return ret;
    }

    public String isValidIniDesignBrowserTopItem() {
	String iniTopItem = "DesignBrowser{TopItem";
        String ret = null;
        String [] topItems = getStringArray(iniTopItem);
        int numTopItems = topItems.length;
        if((numTopItems == 0) ||
           ((numTopItems == 1) &&
            ((topItems[0] == null) || (topItems[0].compareTo("") == 0))))
            return "Can't find " + iniTopItem;

        for(int i = 0; i < numTopItems; i++){
            if(topItems[i].compareTo(Integer.toString(i)) != 0)
                return "Can't find " + iniTopItem + "{" + i;
            if((ret = isValidOneValueItem(iniTopItem + "{" + i, ONE_VALUE) )!= null) return ret;
        }
        return ret;
    }

    public String isValidIniDesignBrowserDependency() {
	String iniDependency = "DesignBrowser{Dependency";
	
        String ret = null;
        // Each entry read here names a subkey under Dependency that must hold a non-empty value.
        String [] dependencies = getStringArray(iniDependency);
        int numdependencies = dependencies.length;
        if((numdependencies == 0) ||
           ((numdependencies == 1) &&
            ((dependencies[0] == null) || (dependencies[0].compareTo("") == 0))))
            return "Can't find " + iniDependency;

        for(int i = 0; i < numdependencies; i++){
            if((ret = isValidOneValueItem(iniDependency + "{" + dependencies[i], ONE_VALUE)) != null) return ret;
        }
        
        return ret;
    }

    public String checkIniSectionFHM() {
	String iniFHM = "FHM{service";

	String ret = null;
	if((ret = isValidOneValueItem(iniFHM+"{"+"hostname", ONE_VALUE)) != null) return ret;
	if((ret = isValidOneValueItem(iniFHM+"{"+"portnum", ONE_VALUE)) != null) return ret;
	if((ret = isValidOneValueItem(iniFHM+"{"+"timeout", ONE_VALUE)) != null) return ret;

	return ret;
    }

    public String checkIniSectionAbsLevelArch() {
	String ret = null;
	if((ret = isValidOneValueItem("AbsLevelArch{FhmWorkname{select", NOT_REQUIRE_VALUE)) != null) return ret;
	if((ret = isValidOneValueItem("AbsLevelArch{CPUtype{Pipeline{StageNum{select", ONE_VALUE)) != null) return ret;
	if((ret = isValidOneValueItem("AbsLevelArch{CPUtype{Pipeline{CommonStageNum{select", ONE_VALUE)) != null) return ret;
	if((ret = isValidOneValueItem("AbsLevelArch{MAXInstBitWidth{select", ONE_VALUE)) != null) return ret;

        String iniAbsLevelArch = "AbsLevelArch";
        String [] absLevelArchs = getStringArray(iniAbsLevelArch);
        
        int numAbsLevelArchs = absLevelArchs.length;
        if((numAbsLevelArchs == 0) ||
           ((numAbsLevelArchs == 1) &&
            ((absLevelArchs[0] == null) || (absLevelArchs[0].compareTo("") == 0))))
            return "Can't find " + iniAbsLevelArch;
       
        for(int i = 0; i < numAbsLevelArchs; i++){
            if((ret = isValidAbsLevelArchItem(iniAbsLevelArch + "{" + absLevelArchs[i])) != null) return ret;
        }
        return ret;
    }

    public String isValidAbsLevelArchItem(String item) {
        String ret = null;
        String method;
	
	method = item + "{" + "method";
        
        if((ret = isValidOneValueItem(method, ONE_VALUE)) != null) return ret;
	
	method = getString(method);
	
	if(method.compareTo("entry") == 0){
	    if((ret = isValidAbsLevelArchNormalItem(item)) != null) return ret;
	}else
	if(method.compareTo("message") == 0){
	    if((ret = isValidAbsLevelArchNormalItem(item)) != null) return ret;
	}else
	if(method.compareTo("integer") == 0){
	    if((ret = isValidAbsLevelArchIntegerItem(item)) != null) return ret;
	}else
	if(method.compareTo("entint") == 0){
            if((ret = isValidAbsLevelArchEntIntItem(item)) != null) return ret;
	}else
	if((new java.util.StringTokenizer(method)).nextToken().compareTo("list") == 0){
	    if((ret = isValidAbsLevelArchListItem(item, method)) != null) return ret;
	}else
	if((new java.util.StringTokenizer(method)).nextToken().compareTo("radiobutton") == 0){
	    if((ret = isValidAbsLevelArchRadioButtonItem(item, method)) != null) return ret;
	}else
            return "illegal value of "+item;
        return ret;
    }

    public String isValidAbsLevelArchNormalItem(String item) {
	String ret = null;

	String midTitle  = item + "{" + "midTitle";
	if((ret = isValidOneValueItem(midTitle, NOT_REQUIRE_VALUE)) != null) return ret;

	String label  = item + "{" + "label";
	if((ret = isValidOneValueItem(label, ONE_VALUE)) != null) return ret;

	String select = item + "{" + "select";
	if((ret = isValidOneValueItem(select, NOT_REQUIRE_VALUE)) != null) return ret;

        return ret;
    }

    public String isValidAbsLevelArchIntegerItem(String item) {
	String ret = null;

	String midTitle  = item + "{" + "midTitle";
	if((ret = isValidOneValueItem(midTitle, NOT_REQUIRE_VALUE)) != null) return ret;

	String label  = item + "{" + "label";
	if((ret = isValidOneValueItem(label, ONE_VALUE)) != null) return ret;

	String unit  = item + "{" + "unit";
	if((ret = isValidOneValueItem(unit, NOT_REQUIRE_VALUE)) != null) return ret;

	String select = item + "{" + "select";
	if((ret = isValidOneValueItem(select, NOT_REQUIRE_VALUE)) != null) return ret;

        return ret;
    }

    public String isValidAbsLevelArchEntIntItem(String item) {
	String ret = null;

	String select  = item + "{" + "select";
        if((ret = isValidOneValueItem(select, ONE_VALUE)) != null) return ret;

        String selectValue = getString(select);

        // expected form: start,end,unit
        java.util.StringTokenizer st = new java.util.StringTokenizer(selectValue, ",");
        if(!st.hasMoreTokens())
            return "illegal value of " + select;
        st.nextToken();
        if(!st.hasMoreTokens())
            return "illegal value of " + select;
        st.nextToken();
        if(!st.hasMoreTokens())
            return "illegal value of " + select;
        String unit = st.nextToken();

        try{
            Integer.parseInt(unit);
        }catch(NumberFormatException nfe){
            return "illegal value of " + select;
        }
        
	String midTitle  = item + "{" + "midTitle";
	if((ret = isValidOneValueItem(midTitle, NOT_REQUIRE_VALUE)) != null) return "illegal value of " + select;

        String label  = item + "{" + "label";
	if((ret = isValidOneValueItem(label, ONE_VALUE)) != null) return ret;

	String itemunit  = item + "{" + "unit";
	if((ret = isValidOneValueItem(itemunit, NOT_REQUIRE_VALUE)) != null) return ret;

        return ret;
    }

    public String isValidAbsLevelArchListItem(String item, String method) {
        String ret = null;
        java.util.Hashtable nameList = new java.util.Hashtable();
        java.util.StringTokenizer st = new java.util.StringTokenizer(method);
        st.nextToken();

        if(!st.hasMoreTokens())
            return "illegal value of " + item + "{" + "method";
        String valueName = st.nextToken();

        if(st.hasMoreTokens())
            return "illegal value of " + item + "{" + "method";

        String listName = item + "{" + valueName;
        
        String [] listItems = getStringArray(listName);
       
        int hm = listItems.length;
        if((hm == 0) ||
           ((hm == 1) &&
            ((listItems[0] == null) || (listItems[0].compareTo("") == 0))))
            return "Can't find " + listName;
       
        for(int i = 0; i < hm; i++){
	    if(nameList.contains(listItems[i]))
                return "duplicate value of " + listName + "{"+listItems[i];
            nameList.put(listItems[i], listItems[i]);
	    if(listItems[i].compareTo("midTitle") == 0){
		if((ret = isValidOneValueItem(listName + "{" + "midTitle", NOT_REQUIRE_VALUE)) != null) return ret;
	    }else
	    if((ret = isValidAbsLevelArchItem(listName + "{" + listItems[i])) != null) return ret;
	}    	
    	return ret;
    }

    public String isValidAbsLevelArchRadioButtonItem(String item, String method) {
	String ret = null;

	String midTitle  = item + "{" + "midTitle";
	if((ret = isValidOneValueItem(midTitle, NOT_REQUIRE_VALUE)) != null) return ret;
	String label  = item + "{" + "label";
	if((ret = isValidOneValueItem(label, ONE_VALUE)) != null) return ret;

	String select = item + "{" + "select";
	if((ret = isValidOneValueItem(select, ONE_VALUE)) != null) return ret;
	String selectValue = getString(select);

        java.util.StringTokenizer st = new java.util.StringTokenizer(method);
	st.nextToken();
	while(true){
	    if(!st.hasMoreTokens())
		return "illegal value of " + select;
	    if(selectValue.compareTo(st.nextToken()) == 0)
		break;
	}
        return ret;
    }


    public String checkIniSectionResourceDecl() {
	String ret = null;

	if((ret = isValidIniResourceDeclRule("Simulation")) != null) return ret;
	if((ret = isValidIniResourceDeclRule("Synthesis")) != null) return ret;

        return ret;
    }

    public String isValidIniResourceDeclRule(String strTime) {
        String newItem = "ResourceDecl{Rule{";
        String ret = null;

	if((ret = isValidOneValueItem(newItem+strTime+"{"+"method", ONE_VALUE)) != null) return ret;
	if((ret = isValidOneValueItem(newItem+strTime+"{"+"select", ONE_VALUE)) != null) return ret;
        return ret;
    }

    public String checkIniSectionInstructionDecl() {
        String ret = null;
        
	if((ret = isValidIniInstructionDeclRule()) != null) return ret;
	if((ret = isValidIniInstructionDeclEdit()) != null) return ret;

        return ret;
    }

    public String isValidIniInstructionDeclRule(){

        String item = "InstructionDecl{Rule";
        String ret = null;

	if((ret = isValidOneValueItem(item+"{"+"OP-code", ONE_VALUE)) != null) return ret;
        if((ret = isValidOneValueItem(item+"{"+"Operand", ONE_VALUE)) != null) return ret;
        if((ret = isValidOneValueItem(item+"{"+"Reserved", ONE_VALUE)) != null) return ret;

        return ret;
    }
    
    public String isValidIniInstructionDeclEdit(){
        
        String item = "InstructionDecl{Edit";
        String ret = null;
        
	String instParts[] = getStringArray(item);
	int hmInstParts = instParts.length;
	if(hmInstParts == 0 ||
	   (hmInstParts == 1 &&
	    (instParts[0] == null ||
	     instParts[0].compareTo("") == 0)))
	     return "Can't find " + item;
	
	for(int i = 0; i < hmInstParts; i++){
	    
	    if((ret = isValidOneValueItem(item + "{" + instParts[i] + "{" + "Type" + "{" + "FieldType", ONE_VALUE)) != null) return ret;
	    if((ret = isValidOneValueItem(item + "{" + instParts[i] + "{" + "Type" + "{" + "FieldAttr", ONE_VALUE)) != null) return ret;
	    if((ret = isValidOneValueItem(item + "{" + instParts[i] + "{" + "Instruction" + "{" + "FieldType", ONE_VALUE)) != null) return ret;
	    if((ret = isValidOneValueItem(item + "{" + instParts[i] + "{" + "Instruction" + "{" + "FieldAttr", ONE_VALUE)) != null) return ret;
	}
        return ret;
    }
    
    public String checkIniSectionEntityDecl() {
        String item = "EntityDecl";
        String ret = null;
	
	if((ret = isValidOneValueItem(item + "{" + "Rule" + "{" + "Type", ONE_VALUE)) != null) return ret;
	if((ret = isValidOneValueItem(item + "{" + "ComponentName", NOT_REQUIRE_VALUE)) != null) return ret;
	if((ret = isValidIniEntityDeclEntity()) != null) return ret;
        
	
        return ret;
    }
    


    public String isValidIniEntityDeclEntity() {

		String check = null;
		String header = null;
		String[] strs = null;
		int i;
		int n;

		header = "EntityDecl{Entity";
		// When the ONE_VALUE check fails, NOT_REQUIRE_VALUE is tried; if that passes, the result is
		// null and no entity is checked.
		check = isValidOneValueItem(header,ONE_VALUE);
		if(check != null) {
		    check = isValidOneValueItem(header,NOT_REQUIRE_VALUE);
		    if(check != null) {
		    		return check;
		    }
		} else {
		    strs = getStringArray(header);
		    n = strs.length;
		    for(i = 0; i < n; i++) {
		    	check = isValidOneValueItem(header+"{"+strs[i]+"{"+"valid",ONE_VALUE);
			if(check != null) {return check;}
			if (getString(header+"{"+strs[i]+"{"+"valid").equalsIgnoreCase("true")) {
			    check = isValidOneValueItem(header+"{"+strs[i]+"{"+"name",ONE_VALUE);
			    if(check != null) {return check;}
			    check = isValidOneValueItem(header+"{"+strs[i]+"{"+"type",ONE_VALUE);
			    if(check != null) {return check;}
			    check = isValidOneValueItem(header+"{"+strs[i]+"{"+"entity",ONE_VALUE);
			    if(check != null) {return check;}
			}
			// attribute is checked with NOT_REQUIRE_VALUE for every entity, valid or not.
			check = isValidOneValueItem(header+"{"+strs[i]+"{"+"attribute",NOT_REQUIRE_VALUE);
			if(check != null) {return check;}
		    }
		}
		return check;
    }

    public String checkIniSectionOperationDesc() {

		String check;
		String header;


		header = "OperationDesc";
		check = isValidOneValueItem(header,NO_VALUE);

		return check;
    }


    public String checkIniSectionMOD() {

		String check;
		String header;


		header = "MOD";
		check = isValidOneValueItem(header,NO_VALUE);

		return check;
    }

    public String checkIniSectionSR() {

		String check;
		String header;


		header = "StorageSpec";
		check = isValidOneValueItem(header,NO_VALUE);

		return check;
    }


    public String checkIniSectionCDEF() {

		String check;
		String header;


		header = "CdefinitionDecl";
		check = isValidOneValueItem(header,NOT_REQUIRE_VALUE);

		return check;
    }


    public String checkIniSectionEstimation() {

		String check;
		String header;


		header = "Estimation{";

	    check = isValidIniEngine(header+"ArchLevel");
	    if(check != null) {
	    	return check;
	    }

	    check = isValidIniEngine(header+"BehaviorLevel");
	    if(check != null) {
	    	return check;
	    }

	    check = isValidIniEngine(header+"RTLevel");
	    if(check != null) {
	    	return check;
	    }

		return check;
    }


    public String isValidIniEngine(String header) {

		String check;
		String header1;
		String[] strs;
		int n;


		check = null;

	    strs = getStringArray(header);
	    n = strs.length;

	    if(n == 0 || (n == 1 && (strs[0] == null || strs[0].compareTo("") == 0))) {
	    	return "Can't find "+header;
	    }

	    if(strs[0].compareTo("engine") != 0) {
	    	return "Can't find "+header;
	    }

	    if(n > 1) {
	    	return "illegal value of "+header;
	    }

		header1 = header+"{"+"engine";
		check = isValidIniEngineMenuItem(header1);

		return check;
    }


    public String isValidIniEngineMenuItem(String header) {

		String check;
		String header1;
		String[] strs;
		int i;
		int n;


		check = null;

	    strs = getStringArray(header);
	    n = strs.length;

	    if(n == 0 || (n == 1 && (strs[0] == null || strs[0].compareTo("") == 0))) {
	    	return "Can't find "+header;
	    }

	    for(i = 0; i < n; i++) {
			header1 = header+"{"+strs[i];
			check = isValidIniEngineMenuSubItem(header1);
			if(check != null) {
				return check;
			}
	    }

		return check;
    }

    public String isValidIniEngineMenuSubItem(String header) {

		String check;
		String action;
		String header3;
		String actionType;
		String str;
		String[] strs;
		StringTokenizer st;
		int i;
		int n;


		check = null;

		action = "action";
		header3 = header+"{"+action;
		str = getString(header3);

		if(str == null) {
	    	return "Can't find "+header3;
		} else if(str.compareTo("") == 0) {
	    	return "Can't find value of "+header3;
		}

		action = str;

	    strs = getStringArray(header);
	    n = strs.length;

	    if(n == 0 || (n == 1 && (strs[0] == null || strs[0].compareTo("") == 0))) {
	    	return "Can't find "+header;
	    } else if(n != 4) {
	    	return "illegal value of "+header;
	    }

	    for(i = 0; i < n; i++) {
			st = new StringTokenizer(action);
			if(!st.hasMoreTokens()) {
			    	return "Can't find value of "+header+"{"+"action";
			} else {
			    	actionType = st.nextToken();

			    	// load and service check design with NOT_REQUIRE_VALUE, and service also
			    	// checks log with NOT_REQUIRE_VALUE; command and SW_command check all three
			    	// with ONE_VALUE.
			    	if( actionType.compareTo("load") == 0) {
						header3 = header+"{"+"title";
						check = isValidOneValueItem(header3,ONE_VALUE);
						if(check != null) {
							return check;
						}
						header3 = header+"{"+"design";
						check = isValidOneValueItem(header3,NOT_REQUIRE_VALUE);
						if(check != null) {
							return check;
						}
						header3 = header+"{"+"log";
						check = isValidOneValueItem(header3,ONE_VALUE);
						if(check != null) {
							return check;
						}
					} else if( actionType.compareTo("command") == 0) {
						header3 = header+"{"+"title";
						check = isValidOneValueItem(header3,ONE_VALUE);
						if(check != null) {
							return check;
						}
						header3 = header+"{"+"design";
						check = isValidOneValueItem(header3,ONE_VALUE);
						if(check != null) {
							return check;
						}
						header3 = header+"{"+"log";
						check = isValidOneValueItem(header3,ONE_VALUE);
						if(check != null) {
							return check;
						}
					} else if( actionType.compareTo("service") == 0) {
						header3 = header+"{"+"title";
						check = isValidOneValueItem(header3,ONE_VALUE);
						if(check != null) {
							return check;
						}
						header3 = header+"{"+"design";
						check = isValidOneValueItem(header3,NOT_REQUIRE_VALUE);
						if(check != null) {
							return check;
						}
						header3 = header+"{"+"log";
						check = isValidOneValueItem(header3,NOT_REQUIRE_VALUE);
						if(check != null) {
							return check;
						}
					} else if(actionType.compareTo("SW_command") == 0) {
						header3 = header+"{"+"title";
						check = isValidOneValueItem(header3,ONE_VALUE);
						if(check != null) {
							return check;
						}
						header3 = header+"{"+"design";
						check = isValidOneValueItem(header3,ONE_VALUE);
						if(check != null) {
							return check;
						}
						header3 = header+"{"+"log";
						check = isValidOneValueItem(header3,ONE_VALUE);
						if(check != null) {
							return check;
						}
					} else {
						check = " illegal value of "+header+"{"+actionType;
					}
			}
		}
		return check;
    }


    public String checkIniSectionGeneration() {

		String check;
		String header;


		header = "Generation{";

	    check = isValidIniEngine(header+"ISSmodel");
	    if(check != null) {
	    	return check;
	    }

	    check = isValidIniEngine(header+"Model");
	    if(check != null) {
	    	return check;
	    }

		return check;
    }


    public String checkIniSectionSWGeneration() {

		String check;
		String header;


		header = "SW_Generation{";

	    check = isValidIniEngine(header+"SWmodel");
	    if(check != null) {
	    	return check;
	    }

		return check;
    }


     
    public String checkDesignSection() {

		Item position;		
		String check;


		position = getPosition();

		check = checkDesignSectionVerion();
		if(check != null) {
		    return check;
		}

		check = checkDesignSectionPreference();
		if(check != null) {
			return check;
		}

		check = checkDesignSectionAbsLevelArch();
		if(check != null) {
			return check;
		}

		check = checkDesignSectionResourceDecl();
		if(check != null) {
			return check;
		}

		check = checkDesignSectionInstructionDecl();
		if(check != null) {
			return check;
		}

		check = checkDesignSectionEntityDecl();
		if(check != null) {
			return check;
		}

		check = checkDesignSectionOperationDesc();
		if(check != null) {
			return check;
		}

		check = checkDesignSectionMOD();
		if(check != null) {
			return check;
		}

		check = checkDesignSectionEstimation();
		if(check != null) {
			return check;
		}

		check = checkDesignSectionGeneration();
		if(check != null) {
			return check;
		}

		check = checkDesignSectionSWGeneration();
		if(check != null) {
			return check;
		}

		setPosition(position);
		return check;
    }


    public String checkDesignSectionVerion() {

		return isValidOneValueItem("Version",ONE_VALUE);
    }


    public String checkDesignSectionPreference() {

		return isValidOneValueItem("Preference{Version",ONE_VALUE);
    }


    public String checkDesignSectionAbsLevelArch() {

		String check;


		check = isValidComplete("AbsLevelArch{Complete");
		if(check != null) {
			return check;
		}

		check = isValidOneValueItem("AbsLevelArch{FhmWorkname{select",NOT_REQUIRE_VALUE);
		if(check != null) {
			return check;
		}

		check = isValidOneValueItem("AbsLevelArch{CPUtype{Pipeline{StageNum{select",ONE_VALUE);
		if(check != null) {
			return check;
		}

		check = isValidOneValueItem("AbsLevelArch{CPUtype{Pipeline{CommonStageNum{select",ONE_VALUE);
		if(check != null) {
			return check;
		}

		check = isValidOneValueItem("AbsLevelArch{MAXInstBitWidth{select",ONE_VALUE);
		if(check != null) {
			return check;
		}

		return check;
    }


    public String checkDesignSectionAbsLevelArchFhmWorkname() {

		return isValidOneValueItem("AbsLevelArch{FhmWorkname{select",NOT_REQUIRE_VALUE);
    }


    // value must be "ON" or "OFF"
    public String isValidComplete(String header) {

		String check;
		String str;


		check = isValidOneValueItem(header,ONE_VALUE);
		if(check != null) {
			return check;
		}

		str = getString(header);
		// Reached only after the ONE_VALUE check passed; the comparison is case-sensitive, so "on"
		// is rejected.
		if(str.compareTo("ON") != 0 && str.compareTo("OFF") != 0) {
			check = "illegal value of "+header;
		}

		return check;
    }


    public String checkDesignSectionEntityDecl() {

		String check;
		String header;


		header = "EntityDecl{";
		check = isValidComplete("EntityDecl{Complete");
		if(check != null) {
			return check;
		}

		check = isValidOneValueItem(header+"ComponentName",NOT_REQUIRE_VALUE);
		if(check != null) {
			return check;
		}

		check = isValidDesignEntityDeclEntity();
		if(check != null) {
			return check;
		}

		return check;
    }


    public String isValidDesignEntityDeclEntity() {

		String check;
		String header;
		String header1;
		String[] strs;
		boolean valid;
		int i;
		int n;


		header = "EntityDecl{Entity";
		// When the ONE_VALUE check fails, NOT_REQUIRE_VALUE is tried; if that passes, null is
		// returned and no entity is checked.
		check = isValidOneValueItem(header,ONE_VALUE);
		if(check != null) {
			check = isValidOneValueItem(header,NOT_REQUIRE_VALUE);
			if(check != null) {
				return check;
			}
			return null;
		}

		strs = getStringArray(header);
		n = strs.length;
		header1 = header+"{";

		for(i = 0; i < n; i++) {
			check = isValidBoolean(header1+strs[i]+"{"+"valid");
			if(check != null) {
				return check;
			}

			valid = getString(header1+strs[i]+"{"+"valid").compareTo("true") == 0;

			if(valid) {
				check = isValidOneValueItem(header1+strs[i]+"{"+"name",ONE_VALUE);
				if(check != null) {
					return check;
				}
				check = isValidOneValueItem(header1+strs[i]+"{"+"type",ONE_VALUE);
				if(check != null) {
					return check;
				}
				check = isValidOneValueItem(header1+strs[i]+"{"+"entity",ONE_VALUE);
				if(check != null) {
					return check;
				}
				check = isValidOneValueItem(header1+strs[i]+"{"+"attribute",NOT_REQUIRE_VALUE);
				if(check != null) {
					return check;
				}
			} else {
				// Entities that are not valid have name, type, entity and attribute checked with
				// NOT_REQUIRE_VALUE instead.
				check = isValidOneValueItem(header1+strs[i]+"{"+"name",NOT_REQUIRE_VALUE);
				if(check != null) {
					return check;
				}
				check = isValidOneValueItem(header1+strs[i]+"{"+"type",NOT_REQUIRE_VALUE);
				if(check != null) {
					return check;
				}
				check = isValidOneValueItem(header1+strs[i]+"{"+"entity",NOT_REQUIRE_VALUE);
				if(check != null) {
					return check;
				}
				check = isValidOneValueItem(header1+strs[i]+"{"+"attribute",NOT_REQUIRE_VALUE);
				if(check != null) {
					return check;
				}
			}
		}

		return check;
    }


    // value must be "true" or "false"
    public String isValidBoolean(String header) {

		String check;
		String str;


		check = isValidOneValueItem(header,ONE_VALUE);
		if(check != null) {
			return check;
		}

		str = getString(header);
		if(str.compareTo("true") != 0 && str.compareTo("false") != 0) {
			check = "illegal value of "+header;
		}

		return check;
    }


    public String checkDesignSectionResourceDecl() {

		String check;
		String header;


		header = "ResourceDecl{";
		check = isValidComplete("ResourceDecl{Complete");
		if(check != null) {
			return check;
		}

		check = isValidOneValueItem(header+"Instance",NOT_REQUIRE_VALUE);
		if(check != null) {
			return check;
		}

		check = isValidDesignResourceDeclInstance();
		if(check != null) {
			return check;
		}

		return check;
    }


    public String isValidDesignResourceDeclInstance() {

		String check;
		String header;
		String header1;
		String[] strs;
		int i;
		int n;


		header = "ResourceDecl{Instance";
		check = isValidOneValueItem(header,ONE_VALUE);
		if(check != null) {
			check = isValidOneValueItem(header,NOT_REQUIRE_VALUE);
			if(check != null) {
				return check;
			}
			return null;
		}

		header1 = header+"{";
		strs = getStringArray(header1);
		n = strs.length;

		if(n == 0 || (n == 1 && (strs[0] == null || strs[0].compareTo("") == 0))) {
			check = "Can't find "+header1;
		}

		for(i = 0; i < n; i++) {
			check = isValidBoolean(header1+strs[i]+"{"+"valid");
			if(check != null) {
				return check;
			}
			check = isValidDesignResourceDeclInstanceClass(strs[i]);
			if(check != null) {
				return check;
			}
			check = isValidOneValueItem(header1+strs[i]+"{"+"Simulation",ONE_VALUE);
			if(check != null) {
				return check;
			}
			check = isValidOneValueItem(header1+strs[i]+"{"+"Synthesis",ONE_VALUE);
			if(check != null) {
				return check;
			}
			check = isValidOneValueItem(header1+strs[i]+"{"+"Comment",NOT_REQUIRE_VALUE);
			if(check != null) {
				return check;
			}
		}

		return check;
    }


    public String isValidDesignResourceDeclInstanceClass(String instance) {

		String check;
		String header;
		String header1;
		String header2;
		String[] strs;
		int i;
		int n;


		header = "ResourceDecl{Instance{";
		header1 = header+instance+"{"+"class"+"{";
		check = isValidOneValueItem(header1+"name",ONE_VALUE);
		if(check != null) {
			return check;
		}

		header2 = header1+"parameter";
		strs = getStringArray(header2);
		n = strs.length;

		if(n == 0 || (n == 1 && (strs[0] == null || strs[0].compareTo("") == 0))) {
			return check;
		}

		for(i = 0; i < n; i++) {
			check = isValidOneValueItem(header2+"{"+strs[i],ONE_VALUE);
			if(check != null) {
				return check;
			}
		}

		return check;
    }


    public String checkDesignSectionInstructionDecl() {

		String check;
		String header;
		String str;
		int n;


		header = "InstructionDecl";
		check = isValidComplete(header+"{"+"Complete");
		if(check != null) {
			return check;
		}

		check = isValidOneValueItem(header+"{"+"MaxInstId",ONE_VALUE);
		if(check != null) {
			return check;
		}

		str = getString(header+"{"+"MaxInstId");

		try {
			n = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			maxInstId = -1;
		    	return "illegal value of "+header+"{"+"MaxInstId";
		}

		maxInstId = n;
		if(maxInstId < -1) {
		    return "illegal value of "+header+"{"+"MaxInstId";
		}


		check = isValidDesignInstructionDeclInstructionType();
		if(check != null) {
			return check;
		}

		check = isValidDesignInstructionDeclInstruction(maxInstId);
		if(check != null) {
		    	return check;
		}

		return check;
    }


  public String isValidDesignInstructionDeclInstructionType(){
    String itypes[];
    String ptag, vtag;
    String m, ptag1;
    ptag = "InstructionDecl{InstructionType";

    m = isValidOneValueItem(ptag, ONE_VALUE);
    // If the check with ONE_VALUE fails, a null from the check with NOT_REQUIRE_VALUE makes the
    // whole section pass without looking at its entries; otherwise the second message is returned.
    if(m!=null){
	m = isValidOneValueItem (ptag, NOT_REQUIRE_VALUE);
	if(m!=null) {
	    return m;
	  }else{
	    return null;
	  }
    }

    itypes = getStringArray(ptag);

    for(int i=0, n=itypes.length; i<n; i++) {
	ptag1 = ptag + "{" + itypes[i];

	// "Valid"
	vtag = ptag1 + "{" + "Valid";
	if((m = isValidBoolean(vtag)) != null) return m;


	// "Name"
	vtag = ptag1 + "{" + "Name";
	if((m = isValidOneValueItem(vtag, ONE_VALUE)) != null) return m;


	if((m=isValidDesignInstructionDeclInstructionTypeEntity (ptag1))!=null) return m;

      }
    return m;
  }

  public String isValidDesignInstructionDeclInstructionTypeEntity (String ptag0) {
    String ptag, ptag1;
    String ents[], m=null;
    String elemName = null;

    ptag = ptag0 + "{" + "Entity";  // ptag = parent tag

    // "Entity"
    ents = getStringArray(ptag);
    int n = ents.length;

    if((n==0) || ((n==1) && (ents[0]==null || ents[0].compareTo("")==0))) {
      m="Can't find "+elemName;
    }

    for (int i=0; i<n; i++) {
        ptag1 = ptag + "{" + ents[i];

        // "MSB"
	if((m = isValidOneValueItem(ptag1 + "{" + "MSB", ONE_VALUE)) != null) return m;

        // "LSB"
	if((m = isValidOneValueItem(ptag1 + "{" + "LSB", ONE_VALUE)) != null) return m;

        // "FieldType"
	if((m = isValidOneValueItem(ptag1 + "{" + "FieldType", ONE_VALUE)) != null) return m;

        // "FieldAttr"
	if((m = isValidOneValueItem(ptag1 + "{" + "FieldAttr", ONE_VALUE)) != null) return m;

        // "Value"
	if((m = isValidOneValueItem(ptag1 + "{" + "Value", ONE_VALUE)) != null) return m;
    }
    return m;
  }


  public String isValidDesignInstructionDeclInstruction(int imax){
      String insts[], m, ptag, ptag1, vtag;
      Hashtable ht = new Hashtable();
      m = null; // message

      ptag = "InstructionDecl{Instruction";
      if((m = isValidOneValueItem(ptag, ONE_VALUE)) != null){
	  m = isValidOneValueItem (ptag, NOT_REQUIRE_VALUE);
	  if(m != null) {
	      return m;
	  }else
	      return null;
      }
      insts = getStringArray(ptag);

      for(int i=0, n=insts.length; i<n; i++) {
	  ptag1 = ptag + "{" + insts[i];

	  // "Id"
	  vtag = ptag1 + "{" + "Id";
	  if((m = isValidOneValueItem(vtag, ONE_VALUE)) != null) return m;
	  {
	      String d = getString(vtag);
	      int v;

	      try {
		  v = Integer.parseInt(d);
	      } catch (NumberFormatException e){
		  return m = "value of "+vtag+" isn't number";
	      }
	      if(ht.contains(d)){
		  return m = "duplicate value of "+vtag;
	      }else if(v>imax){
		  return m = "value of "+vtag+" is more than MaxInstId";
	      }
	      ht.put(d, d);
	  }

	  // "Type"
	  vtag = ptag1 + "{" + "Type";
	  if((m = isValidOneValueItem(vtag, ONE_VALUE)) != null) return m;

          // "Valid"
	  vtag = ptag1 + "{" + "Valid";
	  if((m = isValidBoolean(vtag)) != null) return m;

          // "Name"
	  vtag = ptag1 + "{" + "Name";
	  if((m = isValidOneValueItem(vtag, ONE_VALUE)) != null) return m;


	  if((m = isValidDesignInstructionDeclInstructionEditField(ptag1))!=null) return m;

      }
      return m;
  }

  // every entry under "EditField" must hold one value
  public String isValidDesignInstructionDeclInstructionEditField(String ptag0){
    String itypes[];
    String ptag, vtag;
    String m = null;
    String err = null;
    ptag = ptag0 + "{" + "EditField";

    // "EditField"
    itypes = getStringArray(ptag);
    int n = itypes.length;

    if((n==0) ||((n==1) && (itypes[0]==null || itypes[0].compareTo("")==0))){
	m = "Can't find "+err;
    }

    for(int i=0, n1=itypes.length; i<n1; i++) {
	vtag = ptag + "{" + itypes[i];

	m = isValidOneValueItem(vtag, ONE_VALUE);
        if(m!=null){
	    return m;
	  }
    }
    return m;
  }


  public String checkDesignSectionOperationDesc () {
	    String m, ptag;
	    m = null; //message

	    ptag = "OperationDesc{";

	    //Complete
	    if((m = isValidComplete("OperationDesc{Complete"))!=null) return m;

	    //InstBehavior
	    if(((m = isValidDesignOperationDescInstBehavior(maxInstId)) != null)) return m;

	    //ExceptionBehavior
	    if(((m = isValidDesignOperationDescExceptionBehavior()) != null)) return m;

	    return m;
	}

    //InstBehavior
  public String isValidDesignOperationDescInstBehavior(int imax){
	    String insts[], m, ptag, ptag1, vtag;
	    Hashtable ht = new Hashtable();
	    m = null; // message

	    ptag = "OperationDesc{InstBehavior";
	    if((m = isValidOneValueItem (ptag, ONE_VALUE))!=null){
		m = isValidOneValueItem (ptag, NOT_REQUIRE_VALUE);
		if(m!=null) {
		    return m;
		}else
		    return null;
	    }
	    insts = getStringArray(ptag);
	    for(int i=0, n=insts.length; i<n; i++) {
	      ptag1 = ptag + "{" + insts[i]; //ptag1 = OperationDesc_InstBehaviorの下の要素

	      vtag = ptag1 + "{" + "id"; //vtag = InstBehaviorの下のid
	      if((m = isValidOneValueItem(vtag, ONE_VALUE)) != null) return m;


		    {
			String d = getString(vtag);
			int v;

		        try {
		          v = Integer.parseInt(d);
		        } catch (NumberFormatException e){
			  return m = "value of "+vtag+" isn't number";
			}
		        if(ht.contains(d)){
		          return m = "duplicate value of "+ptag1;
		        }else if(v>imax){
		          return m = "value of "+vtag+" is more than MaxInstId";
			}
		          ht.put(d, d);
			}


	      // "description"
	      vtag = ptag1 + "{" + "description";
	      // Unlike id, the entries description, assertion and comment are checked with
	      // NOT_REQUIRE_VALUE.
	      if((m = isValidOneValueItem(vtag, NOT_REQUIRE_VALUE)) != null) return m;

	      // "assertion"
	      vtag = ptag1 + "{" + "assertion";
	      if((m = isValidOneValueItem(vtag, NOT_REQUIRE_VALUE)) != null) return m;

	      // "comment"
	      vtag = ptag1 + "{" + "comment";
	      if((m = isValidOneValueItem(vtag, NOT_REQUIRE_VALUE)) != null) return m;

	    }
	    return m;
	}

   //ExceptionBehavior
  public String isValidDesignOperationDescExceptionBehavior(){
	    String insts[], m, ptag, ptag1, vtag;
	    m = null; // message, and also true

	    ptag = "OperationDesc{ExceptionBehavior";
	    if((m = isValidOneValueItem (ptag, ONE_VALUE))!=null){
		m = isValidOneValueItem (ptag, NOT_REQUIRE_VALUE);
		if(m!=null) {
		    return m;
		}else
		    return null;
	    }
	    insts = getStringArray(ptag);
	    for(int i=0, n=insts.length; i<n; i++) {
	      ptag1 = ptag + "{" + insts[i]; //ptag1 = OperationDesc_ExceptionBehaviorの下の要素

	      // "type"
	      vtag = ptag1 + "{" + "type"; //vtag = ExceptionBehaviorの下のtype
	      // type and cycle are checked with ONE_VALUE, while the remaining entries are checked with
	      // NOT_REQUIRE_VALUE.
	      if((m = isValidOneValueItem(vtag, ONE_VALUE)) != null) return m;


	      // "cycle"
	      vtag = ptag1 + "{" + "cycle";
	      if((m = isValidOneValueItem(vtag, ONE_VALUE)) != null) return m;


	      // "description"
	      vtag = ptag1 + "{" + "description";
	      if((m = isValidOneValueItem(vtag, NOT_REQUIRE_VALUE)) != null) return m;

	      // "assertion"
	      vtag = ptag1 + "{" + "assertion";
	      if((m = isValidOneValueItem(vtag, NOT_REQUIRE_VALUE)) != null) return m;

	      // "comment"
	      vtag = ptag1 + "{" + "comment";
	      if((m = isValidOneValueItem(vtag, NOT_REQUIRE_VALUE)) != null) return m;

	      // "condition"
	      vtag = ptag1 + "{" + "condition";
	      if((m = isValidOneValueItem(vtag, NOT_REQUIRE_VALUE)) != null) return m;
	    }
	    return m;
  }

  public String checkDesignSectionMOD () {
	    String m, ptag;
	    m = null; //message

	    ptag = "MOD{";

	    //Complete
	    if((m = isValidComplete("MOD{Complete"))!=null) return m;

	    //Common
	    if(((m = isValidDesignMODCommon()) != null)) return m;

	    //Instruction
	    if(((m = isValidDesignMODInstruction(maxInstId)) != null)) return m;

	    //Exception
	    if(((m = isValidDesignMODException()) != null)) return m;

	    //Macro
	    if(((m = isValidDesignMODMacro()) != null)) return m;


	    return m;
  }


      //Common
  public String isValidDesignMODCommon(){
	    String insts[], m, ptag, ptag1;
	    m = null; // message, null = true

	    ptag = "MOD{Common";
	    if((m = isValidOneValueItem (ptag, ONE_VALUE))!=null){
		m = isValidOneValueItem (ptag, NOT_REQUIRE_VALUE);
		if(m!=null) {
		    return m;
		}else
		    return null;
	    }
	    insts = getStringArray(ptag);

	    for(int i=0, n=insts.length; i<n; i++) {
	      ptag1 = ptag + "{" + insts[i]; //ptag1 = MOD_Commonの下の要素

	       if((m = isValidDesignMODDesc(ptag1)) != null) return m;
	      }
	    return m;
  }

      //idとvariableは除く
  public String isValidDesignMODDesc(String tag){
     String insts[], m, vtag;
     String s;
     m = null;
     int num = 1;

     insts = getStringArray(tag);
     int n;
     if(insts.length == 1){
	 if (insts[0] == null){
	     n = 0;
	 }else if(insts[0].equals("")){
	     n = 0;
	 }else
	     n = insts.length;
     }else
	 n = insts.length;
     for(int i=0; i<n; i++) {
	 if((insts[i].compareTo("id")==0)||(insts[i].compareTo("variable")==0)){
	 }else{
	     s = Integer.toString(num);
	     if(insts[i].compareTo(s)==0){
	     }else{
		 return m = "value of "+tag+" is illegal stage number";
	     }
	     vtag = tag + "{" + insts[i];
	     if((m = isValidOneValueItem(vtag, NOT_REQUIRE_VALUE)) != null) return m;
	     num++;
	 }
     }
     return m;
  }

      //Instruction
  public String isValidDesignMODInstruction(int imax){
	 String insts[], m, ptag, ptag1, vtag;
	 Hashtable ht = new Hashtable();
	 m = null; // message, null = true

	 ptag = "MOD{Instruction";
	 if((m = isValidOneValueItem (ptag, ONE_VALUE))!=null){
	     m = isValidOneValueItem (ptag, NOT_REQUIRE_VALUE);
	     if(m!=null) {
		 return m;
	     }else
		 return null;
	 }
	 insts = getStringArray(ptag);

	 for(int i=0, n=insts.length; i<n; i++) {
	   ptag1 = ptag + "{" + insts[i];

	   if((m = isValidDesignMODDesc(ptag1)) != null) return m;

	   vtag = ptag1 + "{" + "id";
	   if((m = isValidOneValueItem(vtag, ONE_VALUE)) != null) return m;
	   {String d = getString(vtag);
	     int v;
	     try {
	       v = Integer.parseInt(d);
             } catch (NumberFormatException e){
	       return m = "value of "+vtag+" isn't number";
	     }
	     if(ht.contains(d)){
	       return m = "duplicate value of "+vtag;
             }else if(v>imax){
	       return m = "value of "+vtag+" is more than MaxInstId";
	     }
	     ht.put(d, d);
	   }
	 }
	return m;
 }

      //Exception
  public String isValidDesignMODException(){
	    String insts[], m, ptag, ptag1;
	    m = null; // message, null = true

	    ptag = "MOD{Exception";
	    if((m = isValidOneValueItem (ptag, ONE_VALUE))!=null){
		m = isValidOneValueItem (ptag, NOT_REQUIRE_VALUE);
		if(m!=null) {
		    return m;
		}else
		    return null;
	    }
	    insts = getStringArray(ptag);

	    for(int i=0, n=insts.length; i<n; i++) {
	      ptag1 = ptag + "{" + insts[i]; //ptag1 = MOD_Exceptionの下の要素

	       if((m = isValidDesignMODDesc(ptag1)) != null) return m;
	      }
	    return m;
  }

          //Macro
  public String isValidDesignMODMacro(){
	    String insts[], m, ptag, ptag1, errtype=null;
	    m = null; // message, null = true

	    ptag = "MOD{Macro";
	    if((m = isValidOneValueItem (ptag, ONE_VALUE))!=null){
		m = isValidOneValueItem (ptag, NOT_REQUIRE_VALUE);
		if(m!=null) {
		    return m;
		}else
		    return null;
	    }
	    insts = getStringArray(ptag);

	    for(int i=0, n=insts.length; i<n; i++) {
	      ptag1 = ptag + "{" + insts[i]; //ptag1 = MOD_Macroの下の要素

	       if((m = isValidDesignMODDesc(ptag1)) != null) return m;
	      }
	    return m;
  }

  public String checkDesignSectionEstimation () {
	String m, ptag;

	// "ArchLevel"
	ptag = "Estimation{";
	m = null;
	if((m = isValidComplete("Estimation{ArchLevel{Complete")) != null) return m;
	if((m = isValidComplete("Estimation{BehaviorLevel{Complete")) != null) return m;
	if((m = isValidComplete("Estimation{RTLevel{Complete")) != null) return m;

	return m;
    }


    public String checkDesignSectionGeneration () {
	String m;

	// "ISSmodel"
	m = null;
	if((m = isValidComplete("Generation{ISSmodel{Complete")) != null) return m;

	// "model"
	if((m = isValidComplete("Generation{Model{Complete")) != null) return m;

	return m;
    }


    public String checkDesignSectionSWGeneration() {
	String m;

	// "SWmodel"
	m = null;
	if((m = isValidComplete("SW_Generation{SWmodel{Complete")) != null) return m;

	return m;
    }

   public void printAllItems() {
    Item it = crPos;
    int ilv = 0;

    walk:
    while(it!=null) {
	/* display contents */
        int i = 0;
	while(i<ilv) {
	  System.out.print(" ");
          i++;
	}
	System.out.println("it.ety="+it.ety);

	if(it.cld!=null) {		/* go into */
	  if(it.ltc==null) { System.out.println("Error 1 it="+it+" it.ety="+it.ety); System.out.println("it.prt="+it.prt+" it.prt.ety="+it.prt.ety); }
	  int j = 0;
	  Item itc = it.cld;
	  while(itc!=null) {
	      j++;
	      itc = itc.nxt;
	  }
	  if(it.cnt!=j) { System.out.println("Error 2 it="+it+" it.ety="+it.ety+"it.cnt="+it.cnt+" j="+j); System.out.println("it.prt="+it.prt+" it.prt.ety="+it.prt.ety); }
	  it = it.cld; ilv++;
	}
	else if(it.nxt!=null) {	/* go next */
	  it = it.nxt;
	}
	else {				/* go up and next */
	  do {
	    if(it.prt.nxt!=null) {
	      ilv--;
	      it = it.prt.nxt;
	      continue walk;		/* resume the outer walk from the parent's next sibling */
	    }
	    if(--ilv<0) return;
	    it = it.prt;
	  } while(it.prt!=null);
	  if(it.prt==null) return;
	}
    }
  }


  /* check the parent links and collect the dump into a buffer */
   public void printAllItems(String url) {
    Item it = crPos;
    int ilv = 0;
    File file = new File(url);
    // The dump is collected in sb and written to url once the walk ends; only the Error 1 and
    // Error 2 reports reach standard output.
    StringBuffer sb = new StringBuffer();

    walk:
    while(it!=null) {

      if(it!=null && it.cld!=null) {
	Item x = null, y = null;
	if(it != it.cld.prt) sb.append("Z it="+it+" it.cld.prt="+it.cld.prt+"\n");
	x = it.cld.nxt;
	while(x!=null) {
	  if(it != x.prt) sb.append("Z2 it="+it+" x.prt="+x.prt+"\n");
	  y = x;
	  x = x.nxt;
	}
	if(y!=null) {
	  if(it != y.prt) sb.append("Z3 it="+it+" y.prt="+y.prt+"\n");
        }
	if(it != it.ltc.prt) sb.append("Z4 it="+it+" it.ltc.prt="+it.ltc.prt+"\n");
      }

	/* display contents */
        int i = 0;
	while(i<ilv) {
	  sb.append( " ");
          i++;
	}
	sb.append("it.ety="+it.ety+"\n");

	if(it.cld!=null) {		/* go into */
	  if(it.ltc==null) { System.out.println("Error 1 it="+it+" it.ety="+it.ety); System.out.println("it.prt="+it.prt+" it.prt.ety="+it.prt.ety); }
	  int j = 0;
	  Item itc = it.cld;
	  while(itc!=null) {
	      j++;
	      itc = itc.nxt;
	  }
	  if(it.cnt!=j) { System.out.println("Error 2 it="+it+" it.ety="+it.ety+"it.cnt="+it.cnt+" j="+j); System.out.println("it.prt="+it.prt+" it.prt.ety="+it.prt.ety); }
	  it = it.cld; ilv++;
	}
	else if(it.nxt!=null) {	/* go next */
	  it = it.nxt;
	}
	else {				/* go up and next */
	  do {
	    if(it.prt.nxt!=null) {
	      ilv--;
	      it = it.prt.nxt;
	      continue walk;		/* resume the outer walk from the parent's next sibling */
	    }
	    if(--ilv<0) break walk;
	    it = it.prt;
	  } while(it.prt!=null);
	  if(it.prt==null) break walk;
	}
    }
    BufferedOutputStream bos = null;
    try{
      bos = new BufferedOutputStream(new FileOutputStream(file));
      bos.write(sb.toString().getBytes());
      bos.close();
    }catch(IOException e){
      System.out.println(e);
      try{
        if(bos != null) bos.close();
      }catch(IOException x){
      }
    }

  }


    public String getStringD(String path){
        seekD(crPos);
        System.out.println("1 getStringD crPos="+crPos+" crItem="+crItem+" path="+path);
        seekD(path);
    	System.out.println("2 getStringD crItem="+crItem+" path="+path);	
        return getCurStringD();
    }
      
    public String getStringD(String[] pos){
        boolean result = seekD(crPos);
        System.out.println("1 getStringD crPos="+crPos+" crItem="+crItem+" path="+pos);
	    if(result == false) return null;
        result = seekD(pos);
    	for(int i = 0; i < pos.length; i++){
    		System.out.println("2("+i+") getStringD crItem="+crItem+" path["+i+"]="+pos[i]);
        }
        if(result == false) return null;
        return getCurString();
    }
      
    private boolean seekD(String pos){
        if(crItem==null) return false;
        Item it = crItem.cld;
        crItem = null;
        StringTokenizer s = new StringTokenizer(pos,"{");
        while(s.hasMoreTokens()){
            String t = s.nextToken();
            boolean find = false;
            System.out.println("token="+t);
            while(it != null){
                if(it.ety==null){
                    it = it.nxt;
                    continue;
                }
                System.out.println("* compare data -> "+it.ety);
                if(t.compareTo(it.ety) != 0){
                    it = it.nxt;
                    continue;
                }
                System.out.println("find data -> "+it.ety);
                find = true;
                crItem = it.nxt;
                break;
            }
            if(find == false){
                System.out.println("Can't find data -> "+pos);
                crItem = null;
                break;
            }
            if(it.nxt == null) break;
            it = it.nxt.cld;
        }
        if(crItem != null) return true;
        return false;
    }

    private boolean seekD(Item p){
        crItem = p;
        System.out.println("crItem="+crItem);
        return true;
    }

    private boolean seekD(String[] pos){
        if(crItem==null) return false;
        Item it = crItem.cld;
        crItem = null;
        for(int i = 0; i < pos.length; i++){
            boolean find = false;
            while(it != null){
                if(it.ety==null){
                    it = it.nxt;
                    continue;
                }
                System.out.println("path["+i+"]="+pos[i]+"  compare data -> "+it.ety);
                if(pos[i].compareTo(it.ety) != 0){
                    it = it.nxt;
                    continue;
                }
                System.out.println("find data -> "+it.ety);
                find = true;
                crItem = it.nxt;
                break;
            }
            if(find == false){
                System.out.println("find==false Can't find data -> "+pos[i]);
                crItem = null;
                break;
            }
            if(it == null){
                System.out.println("it==null Can't find data -> "+pos[i]);
                crItem = null;
                break;
            }
            if(it.nxt == null){
                System.out.println("it.nxt==null Can't find data -> "+pos[i]);
                crItem = null;
                break;
            }
            it = it.nxt.cld;
        }
        if(crItem != null) return true;
        return false;
    }
    
    private String getCurStringD(){
        String ret = null;
        if(crItem != null){
            if(crItem.cld != null){
                ret = crItem.cld.ety;
                System.out.println("getCurStringD ety="+ret+" ctItem.cld.ety="+crItem.cld.ety);
            }else{
                System.out.println("getCurStringD crItem.cld=null");
            }
        }else{
            System.out.println("getCurStringD crItem=null");
        }
        return ret;
    }

    private boolean copySectionD(PeasDB source, String section, String[] copyList){
        System.out.println("copySectionD section="+section);
        source.setTopPosition();
        source.setPosition(section);
        Item src = source.getPosition();
        if(src==null){
            System.out.println("copySectionD Can't find section(="+section+") in src");
            return false;
        }
        setTopPosition();
        setPosition(section);
        Item dest = getPosition();
        if(dest==null){
            System.out.println("copySectionD Can't find section(="+section+") in dest");
            return false;
        }
        String[] list = source.getStringArray();
        int llen = list.length, clen = copyList.length;
        
        for(int i = 0; i < llen; i++){
            boolean copyok = true;
            for(int j = 0; j < clen; j++){
                if(list[i].compareTo(copyList[j]) != 0) copyok = false;
            }
            if(copyok){
                setPosition(dest);
                Item dc = getPosition(list[i]);
                if(dc==null){
                    addItem(list[i]);
                    System.out.println("addItem sa["+i+"]="+list[i]);
                    if(!stepDown()) return false;
                    if(!stepDown()){
                        return false;
                    }
                    setPosition(dest);
                    dc = getPosition(list[i]);
                    if(!stepDown()){
                        return false;
                    }
                }
                source.setPosition(src);
                Item sc = source.getPosition(list[i]);
                exchangePartD(dc,sc,list[i]);
                return true;
            }
        }
        return true;
    }
    
    /**
     * Like exchangePartD(Item, Item, String): each null check logs and returns, leaving dest as it
     * was.
     */
    public void exchangePartDD(Item dest, Item src, String name){
        System.out.println("exchangePartDD Item Item name="+name);
        if(src==null){
            System.out.println("exchangePartDD Item Item src==null");
            return;
        }
        if(dest==null){
            System.out.println("exchangePartDD Item Item dest==null");
            return;
        }
        Item copytop = copyItemTreeD(name, src);
        if(copytop==null){
            System.out.println("exchangePartDD Item Item copytop==null name="+name);
            return;
        }
        Item it = copytop.cld.nxt;
        if(it==null){
            System.out.println("exchangePartDD Item Item it==null");
            return;
        }
        dest.cld = it.cld;
        dest.ltc = it.ltc;
        dest.cnt = it.cnt;
        Item c = it.cld;
        while(c != null){
            c.prt = dest;
            c = c.nxt;
        }
    }
    
    public void exchangePartD(Item dest, Item src, String name){
        System.out.println("exchangePartD Item Item name="+name);
        if(src==null){
            System.out.println("exchangePartD Item Item src==null");
            return;
        }
        if(dest==null){
            System.out.println("exchangePartD Item Item dest==null");
            return;
        }
        Item copytop = copyItemTreeD(name, src);
        if(copytop==null){
            System.out.println("exchangePartD Item Item copytop==null name="+name);
            return;
        }
        Item it = copytop.cld.nxt;
        if(it==null){
            System.out.println("exchangePartD Item Item it==null");
            return;
        }
        dest.cld = it.cld;
        dest.ltc = it.ltc;
        dest.cnt = it.cnt;
        Item c = it.cld;
        while(c != null){
            c.prt = dest;
            c = c.nxt;
        }
    }

    public void exchangePartD(String pos, Item src){
        System.out.println("exchangePartD Str Item path="+pos);
        String path = pos.trim();
        if(path.length()==0){
            System.out.println("exchangePartD Str Item pos.length()=0");
            return;
        }
        setTopPosition();
        setPosition(path);
        if(crItem==null){
            System.out.println("exchangePartD Str Item crItem=null");
            return;
        }
        Item copytop = copyItemTreeD(pos, src);
        if(copytop==null){
            System.out.println("exchangePartD Str Item copytop=null");
            return;
        }
        if(copytop.cld==null){
            System.out.println("exchangePartD Str Item copytop.cld=null");
            return;
        }
        Item it = copytop.cld.nxt;
        if(it==null){
            System.out.println("exchangePartD Str Item it=null");
            return;
        }
        it.cld.prt = crItem;
        crItem.cld = it.cld;
        crItem.ltc = it.ltc;
        crItem.cnt = it.cnt;
        Item c = it.cld;
        while(c != null){
            c.prt = crItem;
            c = c.nxt;
        }
    }

    public void exchangePartD(String path, String str){
        System.out.println("exchangePartD pos="+path+" str="+str);
        PeasDB db = new PeasDB();
        Item it;
        if(str.trim().length() > 0){
            System.out.println("0 exchangePartD pos="+path+" str="+str);
            db.traceStringDBform(str);
            it = db.tpItem.cld;
        }else{
            System.out.println("1 exchangePartD pos="+path+" str="+str);
            db.traceStringDBform("dummy{}");
            it = db.tpItem.cld.cld.nxt;
        }
        setTopPosition();
        setPositionD(path);
        if(it==null){
            System.out.println("21 exchangePartD String String it==null");
            System.out.println("22 exchangePartD String String pos="+path+" str="+str);
            return;
        }
        if(it.cld==null){
            System.out.println("31 exchangePartD String String it.cld==null");
            System.out.println("32 exchangePartD String String pos="+path+" str="+str);
            return;
        }
        if(crItem==null){
            System.out.println("41 exchangePartD String String crItem==null");
            System.out.println("42 exchangePartD String String pos="+path+" str="+str);
            return;
        }
        it.cld.prt = crItem;
        crItem.cld = it.cld;
        crItem.ltc = it.ltc;
        crItem.cnt = it.cnt;
        Item c = it.cld;
        while(c != null){
        	c.prt = crItem;
        	c = c.nxt;
        }
        System.out.println("crItem.ety="+crItem.ety);
        System.out.println("crItem.cld.ety="+crItem.cld.ety);
        System.out.println("crItem.ltc.ety="+crItem.ltc.ety);
        System.out.println("it.ety="+it.ety);
        System.out.println("it.cld.ety="+it.cld.ety);
        System.out.println("it.ltc.ety="+it.ltc.ety);
        
        setTopPosition();
        setPositionD(path);
        String x = getString();
        System.out.println("exchangePartD x="+x);
    }

    /**
     * The same as exchangePartD(String, String): a path that is not found or a parse that gives no
     * node is logged and leaves this tree as it was.
     */
    public void exchangePartDD(String path, String str){
        System.out.println("exchangePartDD pos="+path+" str="+str);
        PeasDB db = new PeasDB();
        Item it;
        if(str.trim().length() > 0){
            System.out.println("0 exchangePartDD pos="+path+" str="+str);
            db.traceStringDBform(str);
            it = db.tpItem.cld;
        }else{
            System.out.println("1 exchangePartDD pos="+path+" str="+str);
            db.traceStringDBform("dummy{}");
            it = db.tpItem.cld.cld.nxt;
        }
        setTopPosition();
        setPositionD(path);
        if(it==null){
            System.out.println("21 exchangePartDD String String it==null");
            System.out.println("22 exchangePartDD String String pos="+path+" str="+str);
            return;
        }
        if(it.cld==null){
            System.out.println("31 exchangePartDD String String it.cld==null");
            System.out.println("32 exchangePartDD String String pos="+path+" str="+str);
            return;
        }
        if(crItem==null){
            System.out.println("41 exchangePartDD String String crItem==null");
            System.out.println("42 exchangePartDD String String pos="+path+" str="+str);
            return;
        }
        it.cld.prt = crItem;
        crItem.cld = it.cld;
        crItem.ltc = it.ltc;
        crItem.cnt = it.cnt;
        Item c = it.cld;
        while(c != null){
        	c.prt = crItem;
        	c = c.nxt;
        }
        System.out.println("crItem.ety="+crItem.ety);
        System.out.println("crItem.cld.ety="+crItem.cld.ety);
        System.out.println("crItem.ltc.ety="+crItem.ltc.ety);
        System.out.println("it.ety="+it.ety);
        System.out.println("it.cld.ety="+it.cld.ety);
        System.out.println("it.ltc.ety="+it.ltc.ety);
        
        setTopPosition();
        setPositionD(path);
        String x = getString();
        System.out.println("exchangePartDD x="+x);
    }

    // Serializes the subtree under srcTop into DB form and parses it into a fresh tree.
    private static Item copyItemTreeD(String name, Item srcTop){
        System.out.println("copyItemTreeD name="+name);
        StringBuffer sb = new StringBuffer();
        if(srcTop == null){
            System.out.println("copyItemTreeD srcTop=null");
            return null;
        }else{
            Item n = srcTop.cld;
            if(srcTop != null){
                if(srcTop.cld != null){
                    if(srcTop != srcTop.cld.prt){
                        System.out.println("copyItemTreeD srcTop.cld != null");
                        return null;
                    }
                    if(srcTop != srcTop.ltc.prt){
                        System.out.println("copyItemTreeD srcTop!=srcTop.ltc.prt ");
                        return null;
                    }else{
                        Item x = srcTop.cld;
                        while(x.nxt != null) x = x.nxt;
                        if(x != srcTop.ltc){
                            System.out.println("copyItemTreeD x!=srcTop.ltc");
                            return null;
                        }else{
                            sb.append(name);
                            sb.append("{");
                            while(true){
                                if(n == null){
                                    sb.append("}");
                                    break;
                                }
                                if(n.ety != null)
                                    sb.append(PeasDB.checkDBform(n.ety));
                                if(n.nxt == null){
                                    n = n.prt;
                                    sb.append("}");
                                }else if(n.nxt.cld == null)
                                    n = n.nxt;
                                else{
                                    n = n.nxt.cld;
                                    sb.append("{");
                                }
                                if(n == srcTop)
                                    break;
                            }
                            String str = sb.toString();
                            System.out.println("copyItemTreeD str="+str);
                            PeasDB db = new PeasDB();
                            if(db == null) return null;
                            if(db.trace(str, DB_FORMAT) == false) return null;
                            if(db.tpItem == null) return null;
                            return db.tpItem.cld;
                        }
                    }
                }else{
                    System.out.println("copyItemTreeD srcTop.cld = null");
                    return null;
                }
            }else{
                System.out.println("copyItemTreeD srcTop == null");
                return null;
            }
        }
    }
    
    public void setPositionD(String path){
        System.out.println("setPositionD path="+path);
        seek(crPos);
        System.out.println("1 setPositionD path="+path+" crPos="+crPos);
        seekD(path);
        System.out.println("2 setPositionD path="+path);
        crPos = crItem;
        System.out.println("3 setPositionD path="+path+" crItem="+crItem);
    }

    public String[] getStringArrayD(String path){
        seekD(crPos);
        seekD(path);
        return getCurStringArrayD();
     }
    
    private String[] getCurStringArrayD(){
        if(crItem == null || crItem.cnt == 0){
            String[] ret = new String[0];
            if(crItem == null)
                System.out.println("getCurStringArrayD crItem="+crItem);
            else
                System.out.println("getCurStringArrayD crItem.cnt="+crItem.cnt);
            return ret;
        }else{
            Item tmp = crItem;
            String[] result = new String[tmp.cnt + 1];
            int i = 0;
            Item n = tmp.cld;
            while(n != null){
                if(n.ety != null){
                    result[i] = n.ety;
                    i++;
                }
                if(n.nxt != null){
                    if(n.nxt.ety != null)
                        n = n.nxt;
                    else
                        n = n.nxt.nxt;
                }else
                    break;
            }
            System.out.println("getCurStringArrayD i="+i);
            String[] res = new String[i];
            System.arraycopy(result, 0, res, 0, i);
            return res;
        }
    }

    public void loadD(String path, int type){
        loadD(new File(path), type);
    }

    public void loadD(File f, int type){
        System.out.println("loadD f.getAbsolutePath="+f.getAbsolutePath());
        System.out.println("loadD f.canRead="+f.canRead());
        String str = FileIF.load(f);
        System.out.println("loadD str="+str);
        trace(str, type);
    }
    
    public Item getPositionD(String path){
        System.out.println("getPositionD path="+path);
        Item tmp = crItem;
        seekD(crPos);
        seekD(path);
        Item cpp = crItem;
        crItem = tmp;
        System.out.println("crItem="+crItem);
        return cpp;
    }
    
    private boolean traceStringResultD(String str){
        System.out.println("=traceStringResult  str="+str);
        if(stepDown() == false){
        	System.out.println("traceStringResult stepDown false 1 ");
        	return false;
        }
        if(addItem("result") == false){
        	System.out.println("traceStringResult addItem result false 2");
        	return false;
        }
        if(stepDown() == false){
        	System.out.println("traceStringResult stepDown false 3");
        	return false;
        }
        StringTokenizer line = new StringTokenizer(str, "\n");
        boolean res;
        while(line.hasMoreTokens()){
        	String pat = line.nextToken();
        	System.out.println("traceStringResult line="+pat);
        	if(traceSectResult(pat) == false){
        		System.out.println("traceStringResult line false 4");
        		return false;
        	}
        }
        res = stepUp();
        if(res == false)
        	System.out.println("traceStringResult stepUp false 5");
        return res;
    }
    
    private boolean traceSectResultD(String str){
        System.out.println("=traceSectResult  str="+str);
        StringTokenizer t = new StringTokenizer(str);
        
        boolean vexist = false;
        while(t.hasMoreTokens()){
            String token = t.nextToken();
            if(addItem(token) == false){
            	System.out.println("=traceSectResult  false 1 token="+token);
            	return false;
            }
            if(vexist == false){
                if(stepDown() == false){
                	System.out.println("=traceSectResult  false 2 stepDown");
                	return false;
            	}
                vexist = true;
            }else{
                if(stepDown() == false){
                	System.out.println("=traceSectResult  false 3 stepDown");
                	return false;
                }
                if(addItem("dummy") == false){
                	System.out.println("=traceSectResult  false 4 addItem dummy");
                	return false;
                }
                if(stepUp() == false){
                	System.out.println("=traceSectResult  false 5 stepUp");
                	return false;
                }
            }
        }
        if(vexist == true){
            if(stepUp() == false){
            	System.out.println("=traceSectResult  false 6 stepUp");
            	return false;
            }
        }
        return true;
    }

}
