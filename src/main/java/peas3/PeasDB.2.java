package peas3;
import java.util.StringTokenizer;

public class PeasDB {


    /**
     * Part names in the order initializeByIni adds them under the top item.
     */
    static final String[] DEFAULT_DESIGN_ARRAY = {
    "Version",
    "Database",
    "DesignBrowser",
    "FHM",
    "AbsLevelArch",
    "ResourceDecl",
    "StorageSpec",
		"InstructionDecl",
		"EntityDecl",
		"OperationDesc",
    "CdefinitionDecl",
    "MOD",
        "Estimation",
        "Generation",
        "SW_Generation",
    };
    static final int DEFAULT_DESIGN_ARRAY_LEN = DEFAULT_DESIGN_ARRAY.length;


    /* top item, current item and cursor position */
    Item tpItem;
    Item crItem;
    Item crPos; 

    /**
     * Lookup matches an item by ety and then continues from the item right after it, so a name and
     * its value are consecutive siblings. The value's entries hang from that next item's cld.
     */
    public class Item {
	Item prt = null;
	Item cld = null;
	Item ltc = null;
	/**
	 * Zero means the item has no entries: getCurStringArray returns an empty array for it, and a
	 * closing '}' adds an empty entry to it.
	 */
	int cnt = 0; 
	Item nxt = null;
	String ety = null;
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
	
	// Any other op leaves crItem as it is and only reports whether it is non-null. Case 1 resets
	// from tpItem whatever crItem was.
	switch(op) {
	case 5: // UP
	    if ( crItem == null ) return false;
	    crItem = crItem.prt;
	    break;
	case 1: // TOP
	    crItem = tpItem.cld;
	    break;
	case 2:
	    if ( crItem == null ) return false;
	    crItem = crItem.nxt;
	    break;
	case 4:
	    if ( crItem == null ) return false;
	    if ( crItem.nxt == null )return false;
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

	boolean mode;
	StringTokenizer me;

	if ( crItem == null ) {
	    return false;
	}
	// The children are taken before crItem is cleared, so every failure below leaves crItem null.
	Item chkItem = crItem.cld;
	crItem = null;
	
	// StringTokenizer drops empty tokens, so "a{{b" searches like "a{b". An empty path gives no
	// tokens and returns false.
	me = new StringTokenizer(pathName,"{");

	while(me.hasMoreTokens()){
	    String path = me.nextToken();
	    mode = false;

	    while ( chkItem != null) {
		if ( chkItem.ety != null ) {
		    // The first sibling whose ety matches wins. Later duplicates of the same name are
		    // never reached.
		    if ( path.compareTo(chkItem.ety) == 0 ) {
			/* found */
			crItem = chkItem.nxt;
			mode = true;
			break;
		    }
		}
		chkItem = chkItem.nxt;
	    }
	    /* catch seek fail */
	    if ( mode == false ) {
		crItem = null;
		break;
	    }
	    if ( chkItem.nxt == null ) {
		crItem = null;
		break;
	    }
	    // The next name is searched among the entries of the matched value, one level down.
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
	boolean mode;
	int i;

	// The same walk as the String form, but names may contain '{' because nothing is split. An
	// empty array returns false.
	if ( crItem == null ) {
	    return false;
	}
	Item chkItem = crItem.cld;
	crItem = null;
	
	for(i=0;i<pathName.length;i++){
	    mode = false;
	    while ( chkItem != null) {
		if ( chkItem.ety != null ) {
		    if ( pathName[i].compareTo(chkItem.ety) == 0 ) {
			/* found */
			crItem = chkItem.nxt;
			mode = true;
			break;
		    }
		}
		chkItem = chkItem.nxt;
	    }
	    /* catch seek fail */
	    if ( mode == false ) {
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
	// Every form returns null on a failed step. A found item whose first entry has a null ety also
	// gives null.
	if ( seek(position) == false ) return null;
        result = getCurString();
	return result;
    }
    public String getString(Item position,
			    String pathName){
	String result = null;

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
	// Reads only the first entry under crItem; any further entries are ignored here.
	String result = null;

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

	// A failed seek gives a one-element array holding null. A found item with no entries gives a
	// zero-length array, so callers can tell the two apart.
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
	String[] omomi;
	int cnt = 0,i; 

	/* if none child, return empty array. */
	if (( crItem != null ) && ( crItem.cnt != 0 )) {
	    // The array is sized from cnt before counting; only the non-null entries actually met are
	    // copied into result.
	    omomi = new String[crItem.cnt+1];
	    Item member = crItem.cld;
	    while(member != null) {
		if ( member.ety != null ) {
		    omomi[cnt] = member.ety;
		    cnt++;
		}
		if ( member.nxt == null ) {
		    break;
		}
		// A sibling with a null ety is stepped over together with the one after it.
		if ( member.nxt.ety != null ) {
		    member = member.nxt;
		} else {
		    member = member.nxt.nxt;
		}
	    }
	    result = new String[cnt];
	    for(i=0;i<cnt;i++) result[i] = omomi[i];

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
	// Neither crItem nor crPos moves. The result is null when either seek fails.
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
	// Relative lookups start from crPos, so this resets them to the top item's first child.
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
	// On failure crItem is null, so crPos becomes null. Every relative call then fails until
	// setTopPosition or setPosition(Item) is called.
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

	// Each unescaped '{' starts a new section one level down. For example "A{B}" traces "A", then
	// "B" one level below, and the '}' steps back up.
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
		// A '{' at index 0 is treated like an escaped one and never opens a section.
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

	    // Every section goes one level down before its text is added.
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
		// A '}' past closePosition belongs to the next section, so the piece ends at closePosition
		// with flag false and no step up.
		if ( endPosition > 0 && body.charAt(endPosition-1) != '\\' ) {
		    flag = true;
		    break;
		}
		j = endPosition + 1;
	    }

	    tmpStr = body.substring(i, endPosition);
	    
	    /* remove '\' before '}' */
	    addStr = "";
	    // Only the backslash is dropped: "a\}b" becomes "a}b". The same is done for "\{" and "\""
	    // below.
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

	    // Pieces that are blank after trim add no item.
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
		// A group closed with no entries still gets one empty entry, so every closed group has at
		// least one child.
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

    /**
     * The two steps down are undone by only one stepUp at the end of this method.
     */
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


    /**
     * The first whitespace-separated field is added at the current level and the rest one level
     * below it. Each later field gets a "dummy" child, so "a b c" gives a, then b{dummy} and
     * c{dummy} under it.
     */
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
	    // Only taken when the record had at least one field.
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

	// One space per nesting level, so canAltNum is 1.
	int canAltNum = " ".length();
	int curLtNum = 0;
	int stCloseNum = 0;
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
	    // Lines starting with "--" and blank lines never become items, and they do not end the
	    // body.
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
	    for ( curLtNum = 0
		      ; 
		      ; curLtNum = curLtNum + canAltNum
		      ) {
		// This stops at the first position that is not a space. "  foo" gives 2, and "a b" gives 0
		// because its space is not at the current position.
		spacePos = value.indexOf(" ",curLtNum);
		if (( spacePos == -1 )
		    || ( spacePos >= curLtNum + canAltNum )) {
		    break;
		}
	    }

	    if ( crItem == null ) {
		return false;	
	    }
	    /* last record has no child and this one is not deeper */
	    if ( crItem.ltc != null ) {
		if ( crItem.ltc.cld == null ) {		
		    if ( stCloseNum >= curLtNum ) {
			downDummyOK = true;
		    }
		}
	    }

	    // A previous record that got no children receives a "dummy" child before this one is added
	    // at the same or a shallower level.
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

	    // Moves one level per space until the depth matches. A line indented two more than the
	    // previous one steps down twice.
	    do {
		if ( stCloseNum < curLtNum ) {
		    if ( stepDown() == false ) {
			return false;	
		    }
		    stCloseNum = stCloseNum + canAltNum;
		} else {
		    if ( stCloseNum > curLtNum ) {
			if ( stepUp() == false ) {
			    return false;	
			}
			stCloseNum = stCloseNum - canAltNum;
		    } else {
			break;
		    }
		}
	    } while ( true ) ;

	    if ( addItem( value.trim() ) == false ) {
		return false;	
	    }

	    /* substitution */
	    stCloseNum = curLtNum;

	}

	// The last record never has children, so it gets its "dummy" here. This also happens when no
	// "." was found, but false is still returned then.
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

	// Indentation is ignored: every record is added at one level and each gets a "dummy" child.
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

	    // The trimmed line is stored, so leading spaces never reach the item.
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

	// Exactly one non-comment line is allowed before ".". A second line, or no line at all,
	// returns false without parsing fields.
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
        boolean fileNameCheck = false;
	String abort1 = "(";
	String abort2 = ",";
	String abort3 = ")";
	int step = 0;
	// The delimiters come back as tokens, so "(a,b)" yields "(", "a", ",", "b", ")".
	StringTokenizer field = new StringTokenizer(functionName, "(,)", true);

	/* checking function fields */
	while ( field.hasMoreTokens() ) {
	    value = field.nextToken();
	    // The result is true only when ')' closes the field list as the very last token. "()" is
	    // accepted and adds no items.
	    if ( value.compareTo(abort1) == 0 ) {
		if ( step != 1 ) {
		    step = 1;
		    continue;
		}
	    } else {
		if ( value.compareTo(abort3) == 0 ) {
		    if ( step == 1 ) {
			if ( field.hasMoreTokens() == false ) {
			    fileNameCheck = true;
			}
		    }
		} else {
		    if ( step == 1 ) {
			if ( value.compareTo(abort2) == 0 ) {
			    // Two commas in a row add an empty item: "(a,,b)" adds "a", "", "b".
			    addItem("");
			    continue;
			}
			if ( addItem(value) == false ) {
			    return false;
			}
			if ( field.hasMoreTokens() == true ) {
			    value = field.nextToken();
			    if ( value.compareTo(abort3) == 0 ) {
				if ( field.hasMoreTokens() == false ) {
				    fileNameCheck = true;
				}
			    } else {
				if ( value.compareTo(abort2) == 0 )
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
	return fileNameCheck;
    }



    /**
     * setPosition searches below crPos, so anotherDB is reset to the top before each part name is
     * looked up.
     */
    public boolean initializeByIni(PeasDB anotherDB) {

	if ( seek(tpItem) == false ) return false;

	if ( stepDown() == false ) {
	    return false;
	}
	
	for ( int i=0; i < DEFAULT_DESIGN_ARRAY_LEN; i++ ) {
	    if ( seek(1) == false ) {
		return false;
	    }
	    if ( crItem != null ) {
		if ( addItem( DEFAULT_DESIGN_ARRAY[i] ) == false ) return false;
		/* step on partName */
		if ( stepDown() == false ) return false;
	    }
	    // This finds the part just added among the top's children. A null crItem skips
	    // exchangePart.
	    seek(1);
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

    /**
     * Rebuilds the subtree as brace text and parses it into a fresh PeasDB. A source with no
     * children gives null.
     */
    private static Item copyItemTree(Item sourceItem) 
    {
	StringBuffer genText = new StringBuffer();
	Item cur;

	if ( sourceItem == null )
	    return null;

	// Descending into a value opens '{' and returning to the parent writes '}', so braces stay
	// balanced with the levels walked.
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

	// The returned tree belongs to the new PeasDB, not to this one.
	if ( db.trace(sp, 2) == false ) return null;

	if ( db.tpItem == null ) return null;
	return db.tpItem.cld;
    }

    /**
     * The text is wrapped as "itemName{...}". The walk ends when it climbs back to sourceItem.
     */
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

	// The source is refused unless its first and last children point back to it, and ltc is the
	// end of the nxt chain from cld.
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

	if ( db.trace(sp, 2) == false ) return null;

	if ( db.tpItem == null ) return null;
	return db.tpItem.cld;
    }


    /**
     * Each section is copied from anotherDB by name. Both cursors are reset to the top at the end.
     */
    public boolean initializeByDesign(PeasDB anotherDB) {

	Item oldpos;

	anotherDB.setTopPosition();
	if ( copyVersionSection(anotherDB) == false ) return false;
	setTopPosition();

	/* ******AbsLevelArch Complete ******* */
	setPosition("AbsLevelArch");
	oldpos = getPosition();
	// A failed lookup leaves crPos null, which is the miss test. oldpos still holds the
	// AbsLevelArch position for adding "Complete".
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

    /**
     * Same as initializeByDesign except that the Version section is not copied, AbsLevelArch is
     * copied by value, and each section gets its own second name list.
     */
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
	// Both databases are reset to the top first, because setPosition is relative to the current
	// position.
	anotherDB.setTopPosition(); anotherDB.setPosition(partName);
	setTopPosition(); setPosition(partName);
	copyArchItemValue(anotherDB);
    }
}
