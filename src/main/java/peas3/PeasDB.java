package peas3;

/**
 * Class : PeasDB
 */

public class PeasDB {

  // result
  static final int SUCCESS = 0;
  /**
   * Result codes are small distinct integers, with SUCCESS as 0 and every error above it.
   */
  static final int ERR_NO_ITEM = 1;               // Error : Item is not found.
  static final int ERR_NO_ITEM_VALUE = 2;         // Error : Requirement value to item is not found.
  static final int ERR_MULTIPLE_ITEM = 3;         // Error : Multiple item.
  static final int ERR_NO_COMPULSORY_ITEM = 4;    // Error : Compulsory item is not defined.
  
  // value
  static final int NO_VALUE = 0;
  /**
   * Value kinds are 0 to 3. NO_VALUE is 0.
   */
  static final int ONE_VALUE = 1;
  static final int NOT_REQUIRE_VALUE = 2;
  static final int ARRAY_VALUE = 3;

  /**
   * Entries equal EST_ARCH, EST_BHVR and EST_RT, in that order.
   */
  static final String[] EST_ITEM = { "ArchLevel", "BehaviorLevel", "RTLevel" };
  /**
   * Entries equal GEN_ISS and GEN_MODEL, in that order.
   */
  static final String[] GEN_ITEM = { "ISSmodel", "Model" };
  /**
   * Entry equals SWGEN_SW.
   */
  static final String[] SWGEN_ITEM = { "SWmodel" };



  //------------------------------------------------------------------------------------------------
  // 
  // Constant value: Database Format
  // 
  //------------------------------------------------------------------------------------------------

  static final String EMPTY = "";
  static final String VER = "Version";
  /**
   * "Width" is also the value of DESIGN_WIDTH and SR_WIDTH. A name alone does not show which
   * section it came from; the enclosing item does.
   */
  static final String SIZEW = "Width";
  static final String SIZEH = "Height";
  static final String RULE = "Rule";
  static final String ON = "ON";
  static final String OFF = "OFF";
  static final String COMP = "Complete";
  /**
   * Written as literals, so they must be kept in step with COMP, ON and OFF by hand.
   */
  static final String COMP_ON = "Complete{ON}";
  static final String COMP_OFF = "Complete{OFF}";

  static final String FILETYPE = "FileType";
  static final String PREF = "Preference";
    static final String DATA = "Database";
      /**
       * Key names inside Database are matched as exact text, so the spellings must stay as they
       * are.
       */
      static final String DATA_PATH = "path";
      static final String DATA_SFIX = "sufix";
      static final String DATA_TYPE = "type";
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
    /**
     * Starts with a closing brace and ends with an opening one, so it is spliced between two other
     * path parts.
     */
    static final String ARCH_MAXINSTBITWIDTH = "}MAXInstBitWidth{";
    static final String ARCH_PRIORITY = "Priority";

    static final String ARCH_SEL = "select";
    static final String ARCH_UNIT = "unit";
    static final String ARCH_MIDTITLE = "midTitle";

    /**
     * Same text as ARCH_PIPE_STAGE_NUM, so a string comparison cannot tell the two apart.
     */
    static final String ARCH_TITLE_NUMBER_OF_STAGE = "StageNum";
    static final String ARCH_TITLE_NUMBER_OF_COMMON_STAGE = "CommonStageNum";
    static final String ARCH_TITLE_MAX_INST_BIT_WIDTH = "MAXInstBitWidth";
    static final String ARCH_TITLE_FHM_WORKNAME = "FhmWorkname";


    /**
     * Path constants join the names of nested items with "{", from the section name down to the
     * target item. Each one has to follow the nesting of DEFAULT_DESIGN_STR exactly.
     */
    static final String ARCH_PATH_FHM_WORKNAME = "AbsLevelArch{FhmWorkname{select";
    static final String ARCH_PATH_STAGE_NUM = "AbsLevelArch{CPUtype{Pipeline{StageNum{select";          
    static final String ARCH_PATH_COMMON_STAGE_NUM = "AbsLevelArch{CPUtype{Pipeline{CommonStageNum{select";
    static final String ARCH_PATH_MAX_INST_BIT_WIDTH = "AbsLevelArch{MAXInstBitWidth{select";
    static final String ARCH_PATH_COMPLETE = "AbsLevelArch{Complete";
      
    static final String ENT = "EntityDecl";
      static final String ENT_RULE_TYPE = "Type";
      static final String ENT_COMPNAME = "ComponentName";
      /**
       * "Entity" is also the value of INST_INSTTYPE_FLD.
       */
      static final String ENT_PORT = "Entity";
        static final String ENT_PORT_VALID = "valid";
        static final String ENT_PORT_NAME = "name";
        static final String ENT_PORT_DIR = "type";
        static final String ENT_PORT_SIG = "entity";
        static final String ENT_PORT_ATTR = "attribute";
  
  /**
   * A leading "{" marks a suffix meant to be appended to another path, not a full path from a
   * section name.
   */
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
    /**
     * Same text as INST_MAXINSTID. Both name the item that DEFAULT_DESIGN_STR sets to -1, matching
     * the initial maxInstId.
     */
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

  /**
   * The MOD section of DEFAULT_DESIGN_STR writes its child names as literals, not MOD_COM,
   * MOD_INST, MOD_EXPT or MOD_MACRO. Changing these constants will not change the default text.
   */
  static final String MOD = "MOD";
    static final String MOD_COM = "Common";
    static final String MOD_INST = "Instruction";
    static final String MOD_EXPT = "Exception";
    static final String MOD_MACRO = "Macro";
    static final String MOD_VAR = "variable";
    static final String MOD_INST_ID = "id";

  /**
   * Ends with "{" so that an instruction id can be appended directly.
   */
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
    /**
     * Same text as ENGINE_ACT_SERVICE, so both compare equal to the same entry.
     */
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
   * Default design text in name{value} form, with nesting shown by braces. Braces must balance,
   * and the spaces between tokens are only separators. Each section starts as Complete{OFF}. The
   * nesting matches the *_PATH_* constants, e.g. AbsLevelArch{CPUtype{Pipeline{StageNum{select{5}}
   * is what ARCH_PATH_STAGE_NUM addresses.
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
  
  /**
   * Fixed at class load. It is 15 for the names listed.
   */
  static final int DEFAULT_DESIGN_ARRAY_LEN = DEFAULT_DESIGN_ARRAY.length;
  
  //------------------------------------------------------------------------------------------------
  // 
  // Constant value : operation type
  // 
  //------------------------------------------------------------------------------------------------

  static final int PREF_FORMAT = 1;
  static final int DB_FORMAT = 2;
  static final int FHM_CTRL_FORMAT = 3;
  static final int FHM_FORMAT = 4;
  /**
   * Set outside the 1 to 11 run of the other format codes, so it never equals any of them.
   */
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
   * Position codes start at 1, so 0 is not a valid position.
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
 
  public class Item {
    /**
     * Each item is one tree node. prt is the parent, cld the first child, ltc the last child, and
     * nxt the next sibling. ltc lets an append skip walking the sibling chain.
     */
    Item prt = null;        //        prt
    Item cld = null;        //  cld - item - nxt 
    Item ltc = null;        //        ltc
    int cnt = 0;            // Count of child.
    Item nxt = null;        // Next item.
    String ety = null;      // entry
  }

  // top item.
  Item tpItem = null;

  // current item
  Item crItem = null;         // current item.
  /**
   * Starts as null in the constructor and is not changed by seek.
   */
  Item crPos;                 // current position.
  int crIndex;                // current index.

  // Max instruction id.
  int maxInstId = -1;

  // Items of AbsLevelArch that are not copied.
  static String[] notCopyArchItems = { ARCH_ENABLE };
  /**
   * Taken once from the array's length when the class loads. The array field is not final, so
   * assigning a different array later would leave this count stale.
   */
  static int maxNotCopyArchItems = notCopyArchItems.length;

  //------------------------------------------------------------------------------------------------
  // 
  // Constant value : token type
  // 
  //------------------------------------------------------------------------------------------------  

  static final int START_P = 1;
  /**
   * Token kinds run from 1 to 4.
   */
  static final int END_P = 2;
  static final int STRING = 3;
  static final int END_OF_FILE = 4;
  
  //------------------------------------------------------------------------------------------------
  // 
  // Constructor
  // 
  //------------------------------------------------------------------------------------------------

  public PeasDB() {
    // The top item has a null ety and no parent. It is the root that everything is added under,
    // and stepping up from it leaves no current item.
    tpItem = new Item();
    crItem = tpItem;
    crPos = null;
  }

  // add item.

  private boolean addItem(String ety) {
    // Appends a new leaf child holding ety as the last child of crItem, without changing crItem.
    // It returns false only when crItem is null, which is the case after stepUp has climbed past
    // the top item.
    Item item = new Item();
    if(item == null) { return false; }
    item.prt = crItem;
    item.ety = ety;
    if(crItem == null) { return false; }
    // The first child goes into cld, and later children are chained through the old last child's
    // nxt. ltc has to be read before it is reassigned below, or the new item would link to itself.
    // cld and ltc are therefore null together or set together.
    if(crItem.cld == null) {crItem.cld = item; } else {
      crItem.ltc.nxt = item;
    }
    crItem.ltc = item;
    // cnt counts direct children only. addItem and stepDown each add exactly one.
    crItem.cnt += 1;
    return true;
  }

  // step up

  private boolean stepUp() {
    // At the top item prt is null, so crItem becomes null and this still returns true. Later
    // addItem or stepDown calls then return false until seek sets a new current item.
    if(crItem == null)  { return false; }
    crItem = crItem.prt;
    return true;
  }

  // step down

  private boolean stepDown() {
    // Works like addItem, but the new child keeps a null ety and becomes the current item. Items
    // added afterwards nest beneath it until stepUp returns to its parent.
    Item item = new Item();
    if(item == null) { return false; }
    item.prt = crItem;
    if(crItem == null) { return false; }
    if(crItem.cld == null) {crItem.cld = item; } else {
      crItem.ltc.nxt = item;
    }
    crItem.ltc = item;
    crItem.cnt += 1;
    // This is the only place where the current item moves downward. Each stepDown needs a matching
    // stepUp to return to the same level.
    crItem = item;
    return true;
  }

  // move the current item.

  private boolean seek(Item crItem) {
    // The parameter hides the field, so the assignment needs this. There is no check that the item
    // belongs to this tree, and crPos and crIndex are left unchanged.
    this.crItem = crItem;
    return true;
  }

}
