/*
 * Stores text macros, each written as name(arg1,...,argn) with one body string per phase, and
 * expands their calls inside arrays of phase texts. Each Macro records, when built, where its
 * argument names sit in each body. Its extendArgs splices actual arguments back into those spots,
 * while its extend finds calls and spreads the macro's phases over the caller's consecutive
 * phases. The table's extend applies the macros in the order added, each to the previous result,
 * and variable_extend reruns that pass to gather the variable text of macros that changed
 * something. Errors show a dialog and clear the shared extendFlag, which ends the pass.
 */
package peas3;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

public class MacroTable{

    /**
     * Sized once by the constructor; add fills entries 0..macroCnt-1 in order, and adding past
     * listSize throws ArrayIndexOutOfBoundsException.
     */
    private Macro[] macroList;
    private int macroCnt = 0;
    /**
     * Cleared by any Macro that hits an error during a pass and checked between macros, so the
     * pass stops at the first failure.
     */
    private boolean extendFlag;
    private String variable;

    //constracter
    //////////////
    public MacroTable(int listSize){
		macroList = new Macro[listSize];
		extendFlag = false;
	}

    //////////
    //one macro: name(arg1,arg2,....argn) and its entity per phase
    private class Macro{

    	//fields
        private String  name;
        /**
         * Room for at most 30 parameter names; a definition with more overflows this array.
         */
        private String[] argv  = new String[30];  // dummy argument
        private int     argc   = 0;               // Number of arguments
        /**
         * Per-phase body with every whole-word argument name cut out; aix[i] holds the cut
         * positions in that shortened text in ascending order, ano[i] the argument number for each
         * cut, and act[i] the number of cuts.
         */
        private String[] ent;
        private int[]    act;
        private int[][]  aix, ano;
		/**
		 * Text that variable_extend collects for this macro when its expansion changes the input;
		 * add sets it.
		 */
		private String variable;


		public void setMacroVariable(String variable){
			this.variable = variable;
		}




		//constracter
        private Macro(String defMacro,String[] defEnt){

        	//parse macro(arg1... argn)
        	int pt = defMacro.indexOf("(");
            // Everything before the first '(' is the name, and a definition with no '(' makes
            // substring throw. The rest is split on '(', ',' and ')', so "m(a, b)" gives argv
            // {"a","b"} after trimming, and "m()" gives argc 0.
            name = defMacro.substring(0,pt);
            String arg = defMacro.substring(pt);
			StringTokenizer st = new StringTokenizer(arg,"(,)");
    		while(st.hasMoreTokens()){
    			String s = st.nextToken();
				argv[argc] = s.trim();
        		argc++;
    		}

			//create data structure
            /////////////////
            // index control
		    //ＩＮＤＥＸ 文字列  0->文字列  1->文字列...
		    //↓        ↓    ↓    ↓↓   ↓   ↓
		    //０１２３４５６７８９。。。
		    /////////////////
            int cnt = defEnt.length;
		    ent = new String[cnt]; //entity array
		    act = new int[cnt];    //action count array(same phase)
		    aix = new int[cnt][];  //replace index
		    ano = new int[cnt][];  // arg num

		    //index search for replace
 		    for(int i=0; i<defEnt.length; i++){
        	    // Each phase keeps at most 30 argument occurrences; more overflow aix and ano.
        	    int maxAct = 30;   //temp
        	    act[i] = 0;
        	    aix[i] = new int[maxAct];
        	    ano[i] = new int[maxAct];
            	String orgEnt = defEnt[i]; //copy
            	int pre = 0;
				// Repeatedly finds the earliest whole-word argument occurrence at or after pre,
				// cuts it out and records where. Example: body "a=x+1" for m(x) becomes "a=+1"
				// with aix {2} and ano {0}.
				while(true){
                	int        min =  -1;
                	int argnum = -1;
					for(int n=0; n<argc; n++){
                   		//find the argument as a whole word
                   		int wlen = argv[n].length();
						// An occurrence counts only if no letter or digit touches it on either
						// side; any other character, including '_', ends a word, and a match at
						// the very end of the text is accepted.
						int p = pre;
						while(true){
						   p = orgEnt.indexOf(argv[n],p);
						   if (p>0 &&
							   Character.isLetterOrDigit(orgEnt.charAt(p-1))){
							   p++;
							   continue;
						   }
						   if (p<0 || p+wlen >= orgEnt.length() ||
							   !Character.isLetterOrDigit(orgEnt.charAt(p+wlen)))break;
						   p++;
						}
						// Keeps the smallest position; on a tie the earlier argument wins because
						// the comparison is strict.
						if(min<0 ||(p>=0 && p<min)){
						   min = p;
						   argnum = n;
						}
                    }
                    if(min<0) break;  // not found
                    //reference set !
					int wlen = argv[argnum].length();
                    orgEnt = orgEnt.substring(0,min) +
                             orgEnt.substring(min+wlen);
                    aix[i][act[i]] = min;  // arg index
                    ano[i][act[i]] = argnum;  //arg number
                    act[i]++;
                    // The cut shifted the remaining text left to start at min, so the next search
                    // resumes there, which also keeps aix ascending.
                    pre = min;
            	}   //while
            	ent[i] = orgEnt; // modofied entity
         	}  //end of idx search
    	}  //////////////////


    	//macro internal argument replace
    	// argment range chaeck , extenction
		////////////////
     	private String[] extend(
			String[] entity,String PN,String phaseORfunction){

            // extend result buffer
     		int   phases = entity.length;
            // Output array of the same length; each phase collects its non-call text plus
            // expansions, pieces joined by '\n'. Phases not reached before the flag is cleared
            // stay "", and the caller learns of the failure through getExtendFlag.
            String[] extResult = new String[phases];
            for(int p=0; p<phases; p++){
            	extResult[p] = "";
            }
            String argElem; //arg element


            //for每フェーズ
            for(int pn=0; pn<extResult.length && getExtendFlag(); pn++){
            	int prev = 0;
            	int macInx;
 				while(true){
					////// macro chheck ////////
 					macInx = entity[pn].indexOf(name+"(",prev);
 					if(macInx >= 0){
            			// The name holds no '(' because the definition was split at its first '(',
            			// so counting begins at the call's own parenthesis.
            			if(cutArg(entity[pn],macInx) < 0){
            				JOptionPane.showMessageDialog(null,"Can't find ')' "
            					+ "for end of macro '" + name + "'.\n"
            					+ " at phase " + (pn+1) + " in " + phaseORfunction
            					+ " in " + PN);
            				setExtendFlag(false);
            				// Setting macInx to -1 copies the rest of the phase unchanged and
            				// leaves the loop; the cleared flag then ends the outer for.
            				macInx = -1;
            			}
 					}

 					// a macro call must start a line
 					if(macInx > 0){
 					   // The match is then treated as if no call remained, so any later call in
 					   // the same phase is copied as plain text too.
 					   if(entity[pn].charAt(macInx-1) != '\n'){
 					   	   macInx = -1;
 					   }
 					}
            		/////////////////
					if(macInx < 0){
            	    	argElem = entity[pn].substring(prev);
            	    	if(argElem.length() > 0){
            	        	if(extResult[pn].length()>0){
            	            	extResult[pn] += "\n" + argElem;
            	        	}else{
            	            	extResult[pn] = argElem;
            	        	}
                		}///end if
				 		break;
						///////////
					}else{
            	    	argElem = entity[pn].substring(prev,macInx);
            	    	if(argElem.length() > 0){
            	        	if(extResult[pn].length()>0){
            	            	extResult[pn] += "\n" + argElem;
            	        	}else{
            	            	extResult[pn] = argElem;
            	        	}
						}///end if
						//{} [] ( counting
						int openSmall = entity[pn].indexOf("(",macInx);
						int endSmall = cutArg(entity[pn],openSmall);
						// callArgs is the text strictly between the call's parentheses.
						String callArgs = entity[pn].substring(openSmall + 1,endSmall);
						String[] extArg = extendArgs(callArgs,PN,phaseORfunction,pn+1);

				   		if(extArg == null){
				   			setExtendFlag(false);
				   			break;
						}else if( pn + extArg.length <= extResult.length ){
				       		for(int sp=0; sp < extArg.length; sp++){
				           		if( extResult[sp+pn].length()>0 ){
				        	       		extResult[sp+pn] +="\n"+ extArg[sp];
				           		}else{
				       				extResult[sp+pn] = extArg[sp];
				   	       		}
				       		}
							// Scanning resumes just after the closing ')'.
							prev = endSmall + 1;
						} else{
				   			JOptionPane.showMessageDialog(null,"There isn't enough phase, for" +
					    				" macro expansion '" +name + "'.\n" + " at phase " +
						    			(pn+1) + " in " + phaseORfunction + " in " + PN);
							setExtendFlag(false);
							break;
						}
     				}
     			}  //end while
			}  //end for
        	return extResult;
		}   //end extend
		/////////////////////

		/////////////////////////////
		private int cutArg(String entity,int otBracketIdx){

        	// Counts parentheses from otBracketIdx and returns the index of the ')' that brings
        	// the count back to zero, or -1 if the text ends first. Double-quoted stretches are
        	// skipped; an unclosed quote returns -1, as does a quote closing on the last
        	// character, where no ')' could follow anyway.
        	int lp = 0;
		    int idx;
        	for(idx= otBracketIdx; idx<entity.length(); idx++){
				char chr = entity.charAt(idx);

				if(chr == '('){
					lp ++;
				}else if(chr == ')'){
					lp--;
        			if(lp == 0) return idx;
				}else if(chr == '\"'){
					while(idx<entity.length()-1){
						idx++;
						if(entity.charAt(idx) == '\"') break;
					}
					if(idx >= entity.length()-1) return -1;
				}
        	}  //end for
			///////
			if(lp == 0) return -1;
			///////

			return -1;
		}

		/**
		 * Returns the index of the next '"' at or after Idx, or -1; no escape characters are
		 * recognized.
		 */
		private int doubleToEnd(String entity,int Idx){
			for(int idx=Idx; idx<entity.length(); idx++){
				char chr = entity.charAt(idx);
				if(chr=='\"') return idx;
			}
			return -1;
		}

		/**
		 * Starting just after a '(', returns the index of its matching ')', jumping over quoted
		 * text and nested (), {} and [] groups by recursion; a stray '}' or ']' or the end of text
		 * gives -1. Example: in "(a[b])" from index 1, '[' jumps to index 4 and ')' is found at 5.
		 */
		private int smallToEnd(String entity,int Idx){
			for(int idx=Idx; idx<entity.length(); idx++){
				char chr = entity.charAt(idx);
				if(chr==')') return idx;
				if(chr=='\"'){
					int doubleEnd = doubleToEnd(entity,idx+1);
					if(doubleEnd < 0) return -1;
					idx = doubleEnd;
				}else if(chr=='('){
					int smallEnd = smallToEnd(entity,idx+1);
					if(smallEnd < 0) return -1;
					idx = smallEnd;
				}else if(chr=='{'){
					int middleEnd = middleToEnd(entity,idx+1);
					if(middleEnd < 0) return -1;
					idx = middleEnd;
				}else if(chr=='['){
					int largeEnd = largeToEnd(entity,idx+1);
					if(largeEnd < 0) return -1;
					idx = largeEnd;
				}else if(chr=='}'){
					return -1;
				}else if(chr==']'){
					return -1;
				}
			}
			return -1;
		}

		/**
		 * Same scan as smallToEnd for a '{' group: returns the matching '}' and fails on a stray
		 * ')' or ']'.
		 */
		private int middleToEnd(String entity,int Idx){
			for(int idx=Idx; idx<entity.length(); idx++){
				char chr = entity.charAt(idx);
				if(chr=='}') return idx;
				if(chr=='\"'){
					int doubleEnd = doubleToEnd(entity,idx+1);
					if(doubleEnd < 0) return -1;
					idx = doubleEnd;
				}else if(chr=='('){
					int smallEnd = smallToEnd(entity,idx+1);
					if(smallEnd < 0) return -1;
					idx = smallEnd;
				}else if(chr=='{'){
					int middleEnd = middleToEnd(entity,idx+1);
					if(middleEnd < 0) return -1;
					idx = middleEnd;
				}else if(chr=='['){
					int largeEnd = largeToEnd(entity,idx+1);
					if(largeEnd < 0) return -1;
					idx = largeEnd;
				}else if(chr==')'){
					return -1;
				}else if(chr==']'){
					return -1;
				}
			}
			return -1;
		}

		/**
		 * Same scan for a '[' group: returns the matching ']' and fails on a stray ')' or '}'.
		 */
		private int largeToEnd(String entity,int Idx){
			for(int idx=Idx; idx<entity.length(); idx++){
				char chr = entity.charAt(idx);
				if(chr==']') return idx;
				if(chr=='\"'){
					int doubleEnd = doubleToEnd(entity,idx+1);
					if(doubleEnd < 0) return -1;
					idx = doubleEnd;
				}else if(chr=='('){
					int smallEnd = smallToEnd(entity,idx+1);
					if(smallEnd < 0) return -1;
					idx = smallEnd;
				}else if(chr=='{'){
					int middleEnd = middleToEnd(entity,idx+1);
					if(middleEnd < 0) return -1;
					idx = middleEnd;
				}else if(chr=='['){
					int largeEnd = largeToEnd(entity,idx+1);
					if(largeEnd < 0) return -1;
					idx = largeEnd;
				}else if(chr==')'){
					return -1;
				}else if(chr=='}'){
					return -1;
				}
			}
			return -1;
		}


		////////////////////


        private String[] extendArgs(String restArg,String PN,String phaseORfunction,int phaNum){
    			// Returns one expanded text per macro phase, or null after showing a dialog when
    			// the call's arguments don't fit; phases from the first null body on stay null.
    			String[] extResult = new String[ent.length];
    			int arg_idx = 0;
    			int argCnt = 0;
				String[] args;

			if(argc > 0){
				args = new String[argc];
				// Splits restArg only at top-level commas: on a quote or opening bracket i jumps
				// to its closer, so "f(a,b),c" yields two arguments. A comma beyond argc-1 fails
				// at once.
				for(int i=0; i<restArg.length(); i++){
					char chr = restArg.charAt(i);
					if(chr == ','){
						if(argCnt+1 < argc){
							args[argCnt] = restArg.substring(arg_idx,i);
							arg_idx = i + 1;
							argCnt++;
						}else{
							JOptionPane.showMessageDialog(null,"Count of arguments"+
								" must be " + argc +", for macro '" +name+"'.\n" + " at phase"
								+ phaNum + " in " + phaseORfunction + " in " + PN);
							return null;
						}
					}else if(chr == '\"'){
						int doubleEnd = doubleToEnd(restArg ,i+1);
						if(doubleEnd < 0){
							JOptionPane.showMessageDialog(null,"\'\"\' isn't closed"
								+ " by \'\"\' , In using macro '"
								+name+"'.\n" + " at phase" + phaNum +" in " + phaseORfunction +
								" in " + PN);
							return null;
						}
						i = doubleEnd;
					}else if(chr == '('){
						int smallEnd = smallToEnd(restArg ,i+1);
						if(smallEnd < 0){
							JOptionPane.showMessageDialog(null,"\'(\' isn't closed"
								+ " by \')\' , In using macro '"
								+name+"'.\n" + " at phase" + phaNum +" in " + phaseORfunction +
								" in " + PN);
							return null;
						}
						i = smallEnd;
					}else if(chr == '{'){
						int middleEnd = middleToEnd(restArg ,i+1);
						if(middleEnd < 0){
							JOptionPane.showMessageDialog(null,"\'{\' isn't closed"
								+ " by \'}\' , In using macro '"
								+name+"'.\n" + " at phase" + phaNum +" in " + phaseORfunction +
								" in " + PN);
							return null;
						}
						i = middleEnd;
					}else if(chr == '['){
						int largeEnd = largeToEnd(restArg ,i+1);
						if(largeEnd < 0){
							JOptionPane.showMessageDialog(null,"\'[\' isn't closed"
								+ " by \']\' In using macro '"
								+name+"'.\n" + " at phase" + phaNum +" in " + phaseORfunction +
								" in " + PN);
							return null;
						}
						i = largeEnd;
					}else if(chr == ')'){
						JOptionPane.showMessageDialog(null,"There isn't \'(\'"
								+ " but closed by \')\' , In using macro '"
								+name+"'.\n" + " at phase" + phaNum +" in " + phaseORfunction +
								" in " + PN);
						return null;
					}else if(chr == '}'){
						JOptionPane.showMessageDialog(null,"There isn't \'{\'"
								+ " but closed by \'}\' , In using macro '"
								+name+"'.\n" + " at phase" + phaNum +" in " + phaseORfunction +
								" in " + PN);
						return null;
					}else if(chr == ']'){
						JOptionPane.showMessageDialog(null,"There isn't \'[\'"
								+ " but closed by \']\' , In using macro '"
								+name+"'.\n" + " at phase" + phaNum +" in " + phaseORfunction +
								" in " + PN);
						return null;
					}
         		}  //end strart phase for

    			// Text after the last top-level comma is the final argument; an empty call "m()"
    			// gives one empty argument, accepted only when argc is 1.
    			args[argCnt] = restArg.substring(arg_idx,restArg.length());

   				// Catches too few arguments; too many were already caught at the comma that
   				// exceeded argc-1.
   				if(argCnt+1 != argc){
   					JOptionPane.showMessageDialog(null,"Count of arguments must be " +
   						argc + ", for macro '" +name+"'.\n" + " at phase" + phaNum +
   						" in " + phaseORfunction + " in " + PN );
   					return null;
         		}

   				for(int i = 0; i < argc; i++){
   					args[i] = args[i].trim();
         		}

    			int aix_idx = 0;
    			// Rebuilds each body by adding the template text up to each cut position, then the
    			// actual argument. Example: template "a=+1", aix {2}, argument "5" gives "a=" +
    			// "5" + "+1" = "a=5+1".
    			for(int i = 0; i < ent.length && ent[i] != null; i++){
        			aix_idx = 0;
        			String extElem = "";
        			for(int j = 0; j < act[i]; j++){
            			extElem +=ent[i].substring(aix_idx, aix[i][j])
                     			+ args[ano[i][j]];
            			aix_idx = aix[i][j];
        			}
    				extResult[i] = extElem + ent[i].substring(aix_idx);
				}
    			return extResult;
    			
     		}else{
            	// With no parameters the call's text is ignored and the bodies are copied
            	// unchanged.
            	for(int i = 0; i < ent.length && ent[i] != null; i++){
                	extResult[i] = ent[i];
        		}
            	return extResult;
    		}

    	}  //end extendArgs  +++++++++
    }  // ********* end class macro ************

    ///////////////////////////////////////////

    public void add(String defMacro,String[] defEnt){
        // Parsing happens in the Macro constructor, so a malformed definition fails here; this
        // overload stores an empty variable text.
        Macro macro = new Macro(defMacro,defEnt);
    	macro.setMacroVariable("");
    	macroList[macroCnt] = macro;
		macroCnt++;
	}

    public void add(String defMacro,String[] defEnt,String variable){
        Macro macro = new Macro(defMacro,defEnt);
    	macro.setMacroVariable(variable);
		macroList[macroCnt] = macro;
		macroCnt++;
	}

    ////////
    //macro extend


    public String[] extend(String[] entity,String PN,String phaseORfunction){
    	// Macros run in insertion order, each on the previous result, so text from an earlier
    	// macro can hold calls a later one expands, but not the reverse. On failure the partial
    	// result of the failing macro is returned.
    	String[] modifyEntity = entity;

    	setExtendFlag(true);
        for(int i=0; i<macroCnt; i++){
        	modifyEntity =
        		macroList[i].extend(modifyEntity,PN,phaseORfunction);
        	if(getExtendFlag() == false) break;
        }
    	return modifyEntity;
	}  
	////
	public String variable_extend(String[] entity,String PN,String phaseORfunction,String variables){
    	String[] modifyEntity = entity;
    	Vector order = new Vector();

    	setExtendFlag(true);
		//specify modify macro
        String[] backup = new String[modifyEntity.length];
        for(int i=0; i<macroCnt; i++){
            for(int j=0; j<modifyEntity.length; j++){
            	backup[j] = new String(modifyEntity[j].toString());
			}
        	modifyEntity = macroList[i].extend(modifyEntity,PN,phaseORfunction);
        	for(int k=0; k<modifyEntity.length; k++){
            	if(modifyEntity[k].compareTo(backup[k].toString()) != 0){
            		// The index is recorded before the flag check, so a macro that fails after
            		// changing a phase still contributes its variable text.
            		order.addElement(new Integer(i));
            		break;
            	}
        	}
        	if(getExtendFlag() == false) break;
        }
		//modify macro variables
		for(int i=0; i<order.size(); i++){
        	if(variables.length() == 0){
        		variables = macroList[((Integer)order.elementAt(i)).intValue()].variable;
        	}else if(macroList[((Integer)order.elementAt(i)).intValue()].variable.length() != 0){
         		variables = variables + "\n" + macroList[((Integer)order.elementAt(i)).intValue()].variable;
			}
    	}
    	return variables;
	}
	////

	public void setExtendFlag(boolean flag){
		// Macro.extend clears this on error; both table passes reset it to true before the first
		// macro runs.
		this.extendFlag = flag;
	}

	public boolean getExtendFlag(){
		return extendFlag;
	}
}
