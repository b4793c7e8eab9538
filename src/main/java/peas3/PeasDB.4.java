package peas3;


/**
 * Each Item links to other Items through four references and carries a count and a string; no code
 * here reads or writes them.
 */
public class PeasDB {

    public class Item{
        Item prt = null;
        Item cld = null; 
        Item ltc = null; 
        int  cnt = 0;
        Item nxt = null; 
        String ety = null;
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

        // Every check above returned null to get here, so this also returns null.
        setPosition(crPosBkup);
        return ret;
    }
    
    /**
     * A value of 1 for emptyPermitted requires a non-empty value. A value of 0 requires the key to
     * exist with an empty value. Any other value, such as 2, accepts an empty or set value. A
     * missing key fails in every mode.
     */
    public String isValidOneValueItem(String attr, int emptyPermitted){
        String invalid = null;

        switch(checkOneValueItem(attr)){
        case 1:
            invalid = "Can't find " + attr;
            break;
        case 2:
            if(emptyPermitted == 1)
                invalid = "Can't find a value of " + attr;
            break;
        case 0:
        default:
            if(emptyPermitted == 0)
                invalid = "illegal value of " + attr;  
        }
        return invalid;
    }

    /**
     * Returns 0 for a set value or a null attr, 1 when the key is absent and 2 when its value is
     * the empty string.
     */
    public int checkOneValueItem(String attr){
        
        int   invalid = 0;
        String checkedAttr;
        
        if(attr == null)
            return invalid;

        checkedAttr = getString(attr);
        
        if(checkedAttr == null)
            invalid = 1;
        else
        if(checkedAttr.compareTo("") == 0)
            invalid = 2;
        
        return invalid;
    }
    
    public String checkIniSectionVerion() {
        return isValidOneValueItem("Version", 1);
    }

    public String checkIniSectionFileType() {
        return isValidOneValueItem("FileType", 1);
    }

    public String checkIniSectionDatabase() {
	String ret;
	if((ret = isValidOneValueItem("Database{path", 1)) != null) return ret;
	if((ret = isValidOneValueItem("Database{sufix", 1)) != null) return ret;
	if((ret = isValidOneValueItem("Database{type", 1)) != null) return ret;
	
	return ret;
    }

    public String checkIniSectionDesignBrowser() {
	String iniDesignBrowser = "DesignBrowser{";

	String ret = null;
	if((ret = isValidOneValueItem(iniDesignBrowser+"Width", 1)) != null) return ret;
	if((ret = isValidOneValueItem(iniDesignBrowser+"Height", 1)) != null) return ret;
	if((ret = isValidOneValueItem(iniDesignBrowser+"Column", 1)) != null) return ret;
	if((ret = isValidOneValueItem(iniDesignBrowser+"Row", 1)) != null) return ret;
        if((ret = isValidIniDesignBrowserTopItem()) != null) return ret;
        if((ret = isValidIniDesignBrowserDependency()) != null) return ret;
        return ret;
    }

    public String isValidIniDesignBrowserTopItem() {
	String iniTopItem = "DesignBrowser{TopItem";
        String ret = null;
        // Entries must read "0", "1", "2" and so on in order, and each index key must hold a
        // value. For example, ["0","1"] checks TopItem{0 and TopItem{1.
        String [] topItems = getStringArray(iniTopItem);
        int numTopItems = topItems.length;
        if((numTopItems == 0) ||
           ((numTopItems == 1) &&
            ((topItems[0] == null) || (topItems[0].compareTo("") == 0))))
            ret = "Can't find " + iniTopItem;

        // With no entries the loop is skipped and the missing-item message set above is returned.
        for(int i = 0; i < numTopItems; i++){
            if(topItems[i].compareTo(Integer.toString(i)) != 0)
                return "Can't find " + iniTopItem + "{" + i;
            if((ret = isValidOneValueItem(iniTopItem + "{" + i, 1) )!= null) return ret;
        }
        return ret;
    }

    public String isValidIniDesignBrowserDependency() {
	String iniTopItem = "DesignBrowser{TopItem";
	
        String ret = null;
        // Each entry read here names a subkey under TopItem that must hold a non-empty value.
        String [] dependencies = getStringArray(iniTopItem);
        int numdependencies = dependencies.length;
        if((numdependencies == 0) ||
           ((numdependencies == 1) &&
            ((dependencies[0] == null) || (dependencies[0].compareTo("") == 0))))
            ret = "Can't find " + iniTopItem;

        for(int i = 0; i < numdependencies; i++){
            if((ret = isValidOneValueItem(iniTopItem + "{" + dependencies[i], 1)) != null) return ret;
        }
        
        return ret;
    }

    public String checkIniSectionFHM() {
	String iniFHM = "FHM{service";

	String ret = null;
	if((ret = isValidOneValueItem(iniFHM+"{"+"hostname", 1)) != null) return ret;
	if((ret = isValidOneValueItem(iniFHM+"{"+"portnum", 1)) != null) return ret;
	if((ret = isValidOneValueItem(iniFHM+"{"+"timeout", 1)) != null) return ret;

	return ret;
    }

    public String checkIniSectionAbsLevelArch() {
	String ret = null;
	// The FhmWorkname selection may be left empty; the three keys after it must have values.
	if((ret = isValidOneValueItem("AbsLevelArch{FhmWorkname{select", 2)) != null) return ret;
	if((ret = isValidOneValueItem("AbsLevelArch{CPUtype{Pipeline{StageNum{select", 1)) != null) return ret;
	if((ret = isValidOneValueItem("AbsLevelArch{CPUtype{Pipeline{CommonStageNum{select", 1)) != null) return ret;
	if((ret = isValidOneValueItem("AbsLevelArch{MAXInstBitWidth{select", 1)) != null) return ret;

        String iniAbsLevelArch = "AbsLevelArch";
        // Every child listed under AbsLevelArch is validated as an item, by way of its method key.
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
        
        // The method must be non-empty here, so getString below returns a value to compare
        // against.
        if((ret = isValidOneValueItem(method, 1)) != null) return ret;
	
	method = getString(method);
	
	// The four plain methods must match exactly. Otherwise only the first whitespace-separated
	// word decides, and the whole string is passed on.
	if(method.compareTo("entry") == 0){
	    // "entry" and "message" share the same key rules.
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
	// midTitle and select may be empty, but label must hold a value.
	if((ret = isValidOneValueItem(midTitle, 2)) != null) return ret;

	String label  = item + "{" + "label";
	if((ret = isValidOneValueItem(label, 1)) != null) return ret;

	String select = item + "{" + "select";
	if((ret = isValidOneValueItem(select, 2)) != null) return ret;

        return ret;
    }

    public String isValidAbsLevelArchIntegerItem(String item) {
	String ret = null;

	String midTitle  = item + "{" + "midTitle";
	if((ret = isValidOneValueItem(midTitle, 2)) != null) return ret;

	String label  = item + "{" + "label";
	if((ret = isValidOneValueItem(label, 1)) != null) return ret;

	String unit  = item + "{" + "unit";
	if((ret = isValidOneValueItem(unit, 2)) != null) return ret;

	String select = item + "{" + "select";
	if((ret = isValidOneValueItem(select, 2)) != null) return ret;

        return ret;
    }

    public String isValidAbsLevelArchEntIntItem(String item) {
	String ret = null;

	String select  = item + "{" + "select";
        if((ret = isValidOneValueItem(select, 1)) != null) return ret;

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
	if((ret = isValidOneValueItem(midTitle, 2)) != null) return "illegal value of " + select;

        String label  = item + "{" + "label";
	if((ret = isValidOneValueItem(label, 1)) != null) return ret;

	String itemunit  = item + "{" + "unit";
	if((ret = isValidOneValueItem(itemunit, 2)) != null) return ret;

        return ret;
    }

    public String isValidAbsLevelArchListItem(String item, String method) {
        String ret = null;
        java.util.Hashtable nameList = new java.util.Hashtable();
        // The method must be exactly two words. For example, "list opts" makes item{opts the list
        // of child names.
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
	    // Keys and values are the same string, so checking values here finds duplicates just as
	    // checking keys would.
	    if(nameList.contains(listItems[i]))
                return "duplicate value of " + listName + "{"+listItems[i];
            nameList.put(listItems[i], listItems[i]);
	    // A "midTitle" entry is a title key of the list, not a child item. Every other entry is
	    // validated as a full item, so lists can nest.
	    if(listItems[i].compareTo("midTitle") == 0){
		if((ret = isValidOneValueItem(listName + "{" + "midTitle", 2)) != null) return ret;
	    }else
	    if((ret = isValidAbsLevelArchItem(listName + "{" + listItems[i])) != null) return ret;
	}    	
    	return ret;
    }

    public String isValidAbsLevelArchRadioButtonItem(String item, String method) {
	String ret = null;

	String midTitle  = item + "{" + "midTitle";
	if((ret = isValidOneValueItem(midTitle, 2)) != null) return ret;
	String label  = item + "{" + "label";
	if((ret = isValidOneValueItem(label, 1)) != null) return ret;

	String select = item + "{" + "select";
	if((ret = isValidOneValueItem(select, 1)) != null) return ret;
	String selectValue = getString(select);

        // The select value must equal one of the words after "radiobutton". For example,
        // "radiobutton on off" accepts "off" and rejects "auto".
        java.util.StringTokenizer st = new java.util.StringTokenizer(method);
	st.nextToken();
	// The loop ends only on a match or when the words run out.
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

	// Simulation is checked before Synthesis, and the first failure is reported.
	if((ret = isValidIniResourceDeclRule("Simulation")) != null) return ret;
	if((ret = isValidIniResourceDeclRule("Synthesis")) != null) return ret;

        return ret;
    }

    public String isValidIniResourceDeclRule(String strTime) {
        String newItem = "ResourceDecl{Rule{";
        String ret = null;

	if((ret = isValidOneValueItem(newItem+strTime+"{"+"method", 1)) != null) return ret;
	if((ret = isValidOneValueItem(newItem+strTime+"{"+"select", 1)) != null) return ret;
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

	if((ret = isValidOneValueItem(item+"{"+"OP-code", 1)) != null) return ret;
        if((ret = isValidOneValueItem(item+"{"+"Operand", 1)) != null) return ret;
        if((ret = isValidOneValueItem(item+"{"+"Reserved", 1)) != null) return ret;

        return ret;
    }
    
    public String isValidIniInstructionDeclEdit(){
        
        String item = "InstructionDecl{Edit";
        String ret = null;
        
	// Each listed part needs all four values under both Type and Instruction.
	String instParts[] = getStringArray(item);
	int hmInstParts = instParts.length;
	if(hmInstParts == 0 ||
	   (hmInstParts == 1 &&
	    (instParts[0] == null ||
	     instParts[0].compareTo("") == 0)))
	     return "Can't find " + item;
	
	for(int i = 0; i < hmInstParts; i++){
	    
	    if((ret = isValidOneValueItem(item + "{" + instParts[i] + "{" + "Type" + "{" + "FieldType", 1)) != null) return ret;
	    if((ret = isValidOneValueItem(item + "{" + instParts[i] + "{" + "Type" + "{" + "FieldAttr", 1)) != null) return ret;
	    if((ret = isValidOneValueItem(item + "{" + instParts[i] + "{" + "Instruction" + "{" + "FieldType", 1)) != null) return ret;
	    if((ret = isValidOneValueItem(item + "{" + instParts[i] + "{" + "Instruction" + "{" + "FieldAttr", 1)) != null) return ret;
	}
        return ret;
    }
    
    public String checkIniSectionEntityDecl() {
        String item = "EntityDecl";
        String ret = null;
	
	if((ret = isValidOneValueItem(item + "{" + "Rule" + "{" + "Type", 1)) != null) return ret;
	// ComponentName must exist but may be empty.
	if((ret = isValidOneValueItem(item + "{" + "ComponentName", 2)) != null) return ret;
	if((ret = isValidIniEntityDeclEntity()) != null) return ret;
        
	
        return ret;
    }
    
}
