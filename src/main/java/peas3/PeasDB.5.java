package peas3;
import java.util.StringTokenizer;


public class PeasDB {

    /**
     * Holds -1 until checkDesignSectionInstructionDecl parses InstructionDecl{MaxInstId, and goes
     * back to -1 when that value cannot be parsed.
     */
    int maxInstId = -1;


    public class Item {

	Item prt;
	Item cld;
	Item ltc;
	int cnt;
	Item nxt;

     	String ety;
    	
    	public Item() {
	    prt=null;
	    cld=null;
	    ltc=null;
	    cnt=0;
	    nxt=null;

	    ety=null;
	}
    }


    public String isValidIniEntityDeclEntity() {

		String check = null;
		String header = null;
		String[] strs = null;
		int i;
		int n;

		header = "EntityDecl{Entity";
		// When the form 1 check fails, form 2 is tried; if that passes, the result is null and no
		// entity is checked.
		check = isValidOneValueItem(header,1);
		if(check != null) {
		    check = isValidOneValueItem(header,2);
		    if(check != null) {
		    		return check;
		    }
		} else {
		    strs = getStringArray(header);
		    n = strs.length;
		    for(i = 0; i < n; i++) {
		    	// Keys are built per entity, for example "EntityDecl{Entity{e1{valid".
		    	check = isValidOneValueItem(header+"{"+strs[i]+"{"+"valid",1);
			if(check != null) {return check;}
			// Here valid is matched ignoring case and nothing else is required of it, while the
			// design check demands exactly "true" or "false".
			if (getString(header+"{"+strs[i]+"{"+"valid").equalsIgnoreCase("true")) {
			    check = isValidOneValueItem(header+"{"+strs[i]+"{"+"name",1);
			    if(check != null) {return check;}
			    check = isValidOneValueItem(header+"{"+strs[i]+"{"+"type",1);
			    if(check != null) {return check;}
			    check = isValidOneValueItem(header+"{"+strs[i]+"{"+"entity",1);
			    if(check != null) {return check;}
			}
			// attribute is checked with form 2 for every entity, valid or not.
			check = isValidOneValueItem(header+"{"+strs[i]+"{"+"attribute",2);
			if(check != null) {return check;}
		    }
		}
		return check;
    }

    public String checkIniSectionOperationDesc() {

		String check;
		String header;


		header = "OperationDesc";
		check = isValidOneValueItem(header,0);

		return check;
    }


    public String checkIniSectionMOD() {

		String check;
		String header;


		header = "MOD";
		check = isValidOneValueItem(header,0);

		return check;
    }

    public String checkIniSectionSR() {

		String check;
		String header;


		header = "StorageSpec";
		check = isValidOneValueItem(header,0);

		return check;
    }



    public String checkIniSectionCDEF() {

		String check;
		String header;


		header = "CdefinitionDecl";
		check = isValidOneValueItem(header,2);

		return check;
    }


    public String checkIniSectionEstimation() {

		String check;
		String header;


		// The trailing "{" makes keys such as "Estimation{ArchLevel"; all three levels are
		// required, and the first failure is returned.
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

	    // An empty list, or a single null or empty entry, counts as a missing key.
	    if(n == 0 || (n == 1 && (strs[0] == null || strs[0].compareTo("") == 0))) {
	    	return "Can't find "+header;
	    }

	    // The first entry must be exactly "engine", and any further entry is rejected, so "x"
	    // gives "Can't find" while "engine,x" gives "illegal value".
	    if(strs[0].compareTo("engine") != 0) {
	    	return "Can't find "+header;
	    }

	    if(n > 1) {
	    	return "illegal value of "+header;
	    }

		// Nested keys are joined with "{", for example "Estimation{ArchLevel{engine".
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

    /**
     * The action value is read before the entry list, so a missing action is reported even when
     * the list is also wrong.
     */
    public String isValidIniEngineMenuSubItem(String header) {

		String check;
		String header12;
		String header3;
		String header4;
		String str;
		String[] strs;
		StringTokenizer st;
		int i;
		int n;


		check = null;

		header12 = "action";
		header3 = header+"{"+header12;
		str = getString(header3);

		if(str == null) {
	    	return "Can't find "+header3;
		} else if(str.compareTo("") == 0) {
	    	return "Can't find value of "+header3;
		}

		header12 = str;

	    strs = getStringArray(header);
	    n = strs.length;

	    if(n == 0 || (n == 1 && (strs[0] == null || strs[0].compareTo("") == 0))) {
	    	return "Can't find "+header;
	    } else if(n != 4) {
	    	return "illegal value of "+header;
	    }

	    for(i = 0; i < n; i++) {
			st = new StringTokenizer(header12);
			if(!st.hasMoreTokens()) {
			    	return "Can't find value of "+header+"{"+"action";
			} else {
			    	// Only the first whitespace-separated token of action picks the branch; for
			    	// example "load extra" is handled as load.
			    	header4 = st.nextToken();

			    	// load and service check design with form 2, and service also checks log with
			    	// form 2; command and SW_command check all three with form 1.
			    	if( header4.compareTo("load") == 0) {
						header3 = header+"{"+"title";
						check = isValidOneValueItem(header3,1);
						if(check != null) {
							return check;
						}
						header3 = header+"{"+"design";
						check = isValidOneValueItem(header3,2);
						if(check != null) {
							return check;
						}
						header3 = header+"{"+"log";
						check = isValidOneValueItem(header3,1);
						if(check != null) {
							return check;
						}
					} else if( header4.compareTo("command") == 0) {
						header3 = header+"{"+"title";
						check = isValidOneValueItem(header3,1);
						if(check != null) {
							return check;
						}
						header3 = header+"{"+"design";
						check = isValidOneValueItem(header3,1);
						if(check != null) {
							return check;
						}
						header3 = header+"{"+"log";
						check = isValidOneValueItem(header3,1);
						if(check != null) {
							return check;
						}
					} else if( header4.compareTo("service") == 0) {
						header3 = header+"{"+"title";
						check = isValidOneValueItem(header3,1);
						if(check != null) {
							return check;
						}
						header3 = header+"{"+"design";
						check = isValidOneValueItem(header3,2);
						if(check != null) {
							return check;
						}
						header3 = header+"{"+"log";
						check = isValidOneValueItem(header3,2);
						if(check != null) {
							return check;
						}
					} else if(header4.compareTo("SW_command") == 0) {
						header3 = header+"{"+"title";
						check = isValidOneValueItem(header3,1);
						if(check != null) {
							return check;
						}
						header3 = header+"{"+"design";
						check = isValidOneValueItem(header3,1);
						if(check != null) {
							return check;
						}
						header3 = header+"{"+"log";
						check = isValidOneValueItem(header3,1);
						if(check != null) {
							return check;
						}
					} else {
						// An unknown action gives a message that starts with a space, and it is
						// not returned at once.
						check = " illegal value of "+header+"{"+header4;
					}
			}
		}
		return check;
    }


    public String checkIniSectionGeneration() {

		String check;
		String header;


		// Both ISSmodel and Model are required; the first failure is returned.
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


     
    /**
     * Sections are checked in this fixed order and only the first failure message is returned, so
     * later sections go unchecked.
     */
    public String checkDesignSection() {

		Item position;		
		String check;


		// The position is restored only when every check passes; an early return leaves it
		// wherever the failing check left it.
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

		return isValidOneValueItem("Version",1);
    }


    public String checkDesignSectionPreference() {

		return isValidOneValueItem("Preference{Version",1);
    }


    public String checkDesignSectionAbsLevelArch() {

		String check;


		check = isValidComplete("AbsLevelArch{Complete");
		if(check != null) {
			return check;
		}

		check = isValidOneValueItem("AbsLevelArch{FhmWorkname{select",2);
		if(check != null) {
			return check;
		}

		check = isValidOneValueItem("AbsLevelArch{CPUtype{Pipeline{StageNum{select",1);
		if(check != null) {
			return check;
		}

		check = isValidOneValueItem("AbsLevelArch{CPUtype{Pipeline{CommonStageNum{select",1);
		if(check != null) {
			return check;
		}

		check = isValidOneValueItem("AbsLevelArch{MAXInstBitWidth{select",1);
		if(check != null) {
			return check;
		}

		return check;
    }


    public String checkDesignSectionAbsLevelArchFhmWorkname() {

		return isValidOneValueItem("AbsLevelArch{FhmWorkname{select",2);
    }


    // value must be "ON" or "OFF"
    public String isValidComplete(String header) {

		String check;
		String str;


		check = isValidOneValueItem(header,1);
		if(check != null) {
			return check;
		}

		str = getString(header);
		// Reached only after the form 1 check passed; the comparison is case-sensitive, so "on" is
		// rejected.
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

		check = isValidOneValueItem(header+"ComponentName",2);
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
		// When the form 1 check fails, form 2 is tried; if that passes, null is returned and no
		// entity is checked.
		check = isValidOneValueItem(header,1);
		if(check != null) {
			check = isValidOneValueItem(header,2);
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

			// Only exactly "true" counts as valid; isValidBoolean has already rejected every other
			// value except "false".
			valid = getString(header1+strs[i]+"{"+"valid").compareTo("true") == 0;

			if(valid) {
				check = isValidOneValueItem(header1+strs[i]+"{"+"name",1);
				if(check != null) {
					return check;
				}
				check = isValidOneValueItem(header1+strs[i]+"{"+"type",1);
				if(check != null) {
					return check;
				}
				check = isValidOneValueItem(header1+strs[i]+"{"+"entity",1);
				if(check != null) {
					return check;
				}
				if(check != null) {
					return check;
				}
			} else {
				// Entities that are not valid have name, type, entity and attribute checked with
				// form 2 instead.
				check = isValidOneValueItem(header1+strs[i]+"{"+"name",2);
				if(check != null) {
					return check;
				}
				check = isValidOneValueItem(header1+strs[i]+"{"+"type",2);
				if(check != null) {
					return check;
				}
				check = isValidOneValueItem(header1+strs[i]+"{"+"entity",2);
				if(check != null) {
					return check;
				}
				check = isValidOneValueItem(header1+strs[i]+"{"+"attribute",2);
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


		check = isValidOneValueItem(header,1);
		if(check != null) {
			return check;
		}

		str = getString(header);
		// Case-sensitive, so "TRUE" is rejected.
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

		check = isValidOneValueItem(header+"Instance",2);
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
		check = isValidOneValueItem(header,1);
		if(check != null) {
			check = isValidOneValueItem(header,2);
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
			// The class check is given the instance name alone and builds its own key from it.
			check = isValidDesignResourceDeclInstanceClass(strs[i]);
			if(check != null) {
				return check;
			}
			check = isValidOneValueItem(header1+strs[i]+"{"+"Simulation",1);
			if(check != null) {
				return check;
			}
			check = isValidOneValueItem(header1+strs[i]+"{"+"Synthesis",1);
			if(check != null) {
				return check;
			}
			check = isValidOneValueItem(header1+strs[i]+"{"+"Comment",2);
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
		check = isValidOneValueItem(header1+"name",1);
		if(check != null) {
			return check;
		}

		header2 = header1+"parameter";
		strs = getStringArray(header2);
		n = strs.length;

		// An empty parameter list is accepted, since check is null at this point.
		if(n == 0 || (n == 1 && (strs[0] == null || strs[0].compareTo("") == 0))) {
			return check;
		}

		for(i = 0; i < n; i++) {
			check = isValidOneValueItem(header2+"{"+strs[i],1);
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

		check = isValidOneValueItem(header+"{"+"MaxInstId",1);
		if(check != null) {
			return check;
		}

		str = getString(header+"{"+"MaxInstId");

		try {
			// Integer.parseInt throws NumberFormatException for null, for non-digits and for
			// values outside int range (for example "2147483648"), and that case resets maxInstId
			// to -1.
			n = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			maxInstId = -1;
		    	return "illegal value of "+header+"{"+"MaxInstId";
		}

		maxInstId = n;
		// maxInstId is assigned before this range test, so a rejected value below -1 stays in the
		// field while the error is returned; -1 is the lowest accepted value.
		if(maxInstId < -1) {
		    return "illegal value of "+header+"{"+"MaxInstId";
		}


		check = isValidDesignInstructionDeclInstructionType();
		if(check != null) {
			return check;
		}

		// The instruction entries are checked against the bound just parsed, so this step must
		// stay after the MaxInstId parse.
		check = isValidDesignInstructionDeclInstruction(maxInstId);
		if(check != null) {
		    	return check;
		}

		return check;
    }
}
