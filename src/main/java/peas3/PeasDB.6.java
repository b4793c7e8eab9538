package peas3;
import java.io.File;
import java.util.Hashtable;

/**
 * Validation methods return null when the checked part is valid and an error message otherwise;
 * each path joins tag names with "{", as in "InstructionDecl{InstructionType{Valid".
 */
public class PeasDB {

  Item crPos;
  int maxInstId = -1;

  /**
   * Tree node linked first-child/next-sibling. Whenever cld is set, ltc must be set and cnt must
   * equal the length of the chain from cld through nxt; printAllItems reports "Error 1" and "Error
   * 2" when these fail.
   */
  public class Item {
    String ety; // entity(node of tag, attribute, attribute value, or value)
    Item prt; // parent
    Item cld; // first child
    Item ltc; // last terminal (or nonterminal) child
    int  cnt; // number of (terminals and nonterminals) children
    Item nxt; // next node
    Item () {
      prt = null;
      cld = null;
      ltc = null;
      cnt = 0;
      nxt = null;
      ety = null;
    }
  }



  public String isValidDesignInstructionDeclInstructionType(){
    String itypes[];
    String ptag, vtag;
    String m, ptag1;
    ptag = "InstructionDecl{InstructionType";

    m = isValidOneValueItem(ptag, 1);
    // If the check with 1 fails, a null from the check with 2 makes the whole section pass without
    // looking at its entries; otherwise the second message is returned.
    if(m!=null){
	m = isValidOneValueItem (ptag, 2);
	if(m!=null) {
	    return m;
	  }else{
	    return null;
	  }
    }

    itypes = getStringArray(ptag);

    // Each instruction type is checked for Valid, Name and then its entities; the first failing
    // check ends the whole scan.
    for(int i=0, n=itypes.length; i<n; i++) {
	ptag1 = ptag + "{" + itypes[i];

	// "Valid"
	vtag = ptag1 + "{" + "Valid";
	if((m = isValidBoolean(vtag)) != null) return m;


	// "Name"
	vtag = ptag1 + "{" + "Name";
	if((m = isValidOneValueItem(vtag, 1)) != null) return m;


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

    // With no entries the loop below is skipped and this message is returned; with one empty entry
    // the loop runs once and its result replaces this message.
    if((n==0) || ((n==1) && (ents[0]==null || ents[0].compareTo("")==0))) {
      m="Can't find "+elemName;
    }

    for (int i=0; i<n; i++) {
        ptag1 = ptag + "{" + ents[i];

        // "MSB"
	if((m = isValidOneValueItem(ptag1 + "{" + "MSB", 1)) != null) return m;

        // "LSB"
	if((m = isValidOneValueItem(ptag1 + "{" + "LSB", 1)) != null) return m;

        // "FieldType"
	if((m = isValidOneValueItem(ptag1 + "{" + "FieldType", 1)) != null) return m;

        // "FieldAttr"
	if((m = isValidOneValueItem(ptag1 + "{" + "FieldAttr", 1)) != null) return m;

        // "Value"
	if((m = isValidOneValueItem(ptag1 + "{" + "Value", 1)) != null) return m;
    }
    return m;
  }


  public String isValidDesignInstructionDeclInstruction(int imax){
      String insts[], m, ptag, ptag1, vtag;
      Hashtable ht = new Hashtable();
      m = null; // message

      ptag = "InstructionDecl{Instruction";
      if((m = isValidOneValueItem(ptag, 1)) != null){
	  m = isValidOneValueItem (ptag, 2);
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
	  // Id is checked before Type, Valid and Name, and ht spans all instructions, so ids must be
	  // unique across the whole section.
	  if((m = isValidOneValueItem(vtag, 1)) != null) return m;
	  {
	      String d = getString(vtag);
	      int v;

	      try {
		  v = Integer.parseInt(d);
	      } catch (NumberFormatException e){
		  return m = "value of "+vtag+" isn't number";
	      }
	      // Hashtable.contains tests values, and each id is stored as both key and value, so this
	      // finds an id already seen in this section. Ids are compared as text, so "7" and "07"
	      // both pass.
	      if(ht.contains(d)){
		  return m = "duplicate value of "+vtag;
	      }else if(v>imax){
		  return m = "value of "+vtag+" is more than MaxInstId";
	      }
	      ht.put(d, d);
	  }

	  // "Type"
	  vtag = ptag1 + "{" + "Type";
	  if((m = isValidOneValueItem(vtag, 1)) != null) return m;

          // "Valid"
	  vtag = ptag1 + "{" + "Valid";
	  if((m = isValidBoolean(vtag)) != null) return m;

          // "Name"
	  vtag = ptag1 + "{" + "Name";
	  if((m = isValidOneValueItem(vtag, 1)) != null) return m;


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

    // With no entries the loop below is skipped and this message is returned; with one empty entry
    // the loop runs once and its result replaces this message.
    if((n==0) ||((n==1) && (itypes[0]==null || itypes[0].compareTo("")==0))){
	m = "Can't find "+err;
    }

    for(int i=0, n1=itypes.length; i<n1; i++) {
	vtag = ptag + "{" + itypes[i];

	m = isValidOneValueItem(vtag, 1);
        if(m!=null){
	    return m;
	  }
    }
    return m;
  }


  /**
   * Checks run in order and stop at the first failure, so a failing Complete flag hides any errors
   * in InstBehavior and ExceptionBehavior.
   */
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
	    if((m = isValidOneValueItem (ptag, 1))!=null){
		m = isValidOneValueItem (ptag, 2);
		if(m!=null) {
		    return m;
		}else
		    return null;
	    }
	    insts = getStringArray(ptag);
	    for(int i=0, n=insts.length; i<n; i++) {
	      ptag1 = ptag + "{" + insts[i]; //ptag1 = OperationDesc_InstBehaviorの下の要素

	      vtag = ptag1 + "{" + "id"; //vtag = InstBehaviorの下のid
	      if((m = isValidOneValueItem(vtag, 1)) != null) return m;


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
	      // Unlike id, the entries description, assertion and comment are checked with 2.
	      if((m = isValidOneValueItem(vtag, 2)) != null) return m;

	      // "assertion"
	      vtag = ptag1 + "{" + "assertion";
	      if((m = isValidOneValueItem(vtag, 2)) != null) return m;

	      // "comment"
	      vtag = ptag1 + "{" + "comment";
	      if((m = isValidOneValueItem(vtag, 2)) != null) return m;

	    }
	    return m;
	}

   //ExceptionBehavior
  public String isValidDesignOperationDescExceptionBehavior(){
	    String insts[], m, ptag, ptag1, vtag;
	    m = null; // message, and also true

	    ptag = "OperationDesc{ExceptionBehavior";
	    if((m = isValidOneValueItem (ptag, 1))!=null){
		m = isValidOneValueItem (ptag, 2);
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
	      // type and cycle are checked with 1, while the remaining entries are checked with 2.
	      if((m = isValidOneValueItem(vtag, 1)) != null) return m;


	      // "cycle"
	      vtag = ptag1 + "{" + "cycle";
	      if((m = isValidOneValueItem(vtag, 1)) != null) return m;


	      // "description"
	      vtag = ptag1 + "{" + "description";
	      if((m = isValidOneValueItem(vtag, 2)) != null) return m;

	      // "assertion"
	      vtag = ptag1 + "{" + "assertion";
	      if((m = isValidOneValueItem(vtag, 2)) != null) return m;

	      // "comment"
	      vtag = ptag1 + "{" + "comment";
	      if((m = isValidOneValueItem(vtag, 2)) != null) return m;

	      // "condition"
	      vtag = ptag1 + "{" + "condition";
	      if((m = isValidOneValueItem(vtag, 2)) != null) return m;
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
	    if((m = isValidOneValueItem (ptag, 1))!=null){
		m = isValidOneValueItem (ptag, 2);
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
     // A single null or empty entry counts as no children, so the loop is skipped and null is
     // returned.
     if(insts.length == 1){
	 if (insts[0] == null){
	     n = 0;
	 }else if(insts[0].equals("")){
	     n = 0;
	 }else
	     n = insts.length;
     }else
	 n = insts.length;
     // Children other than "id" and "variable" must be named "1", "2", "3" and so on in order; for
     // example id, 1, variable, 2 passes, while 1, 3 fails at "3" because num is then 2.
     for(int i=0; i<n; i++) {
	 if((insts[i].compareTo("id")==0)||(insts[i].compareTo("variable")==0)){
	 }else{
	     s = Integer.toString(num);
	     if(insts[i].compareTo(s)==0){
	     }else{
		 return m = "value of "+tag+" is illegal stage number";
	     }
	     vtag = tag + "{" + insts[i];
	     if((m = isValidOneValueItem(vtag, 2)) != null) return m;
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

	 ptag = "MOD{Instruction{";
	 if((m = isValidOneValueItem (ptag, 1))!=null){
	     m = isValidOneValueItem (ptag, 2);
	     if(m!=null) {
		 return m;
	     }else
		 return null;
	 }
	 insts = getStringArray(ptag);

	 for(int i=0, n=insts.length; i<n; i++) {
	   ptag1 = ptag + "{" + insts[i];

	   // Each instruction's stage children are checked before its id, so a stage numbering error
	   // is reported first.
	   if((m = isValidDesignMODDesc(ptag1)) != null) return m;

	   vtag = ptag1 + "{" + "id";
	   if((m = isValidOneValueItem(vtag, 1)) != null) return m;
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
	    if((m = isValidOneValueItem (ptag, 1))!=null){
		m = isValidOneValueItem (ptag, 2);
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
	    if((m = isValidOneValueItem (ptag, 1))!=null){
		m = isValidOneValueItem (ptag, 2);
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
	// The three level flags are checked in order; the first failing one is returned.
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

    // Depth-first walk from crPos in preorder, indenting each entity by its depth ilv.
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
	  // Climb until an ancestor has a next sibling; the walk ends once it climbs above the
	  // starting level or reaches a node without a parent.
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
    new File(url);
    // The dump is collected in sb rather than printed; only the Error 1 and Error 2 reports reach
    // standard output.
    StringBuffer sb = new StringBuffer();

    walk:
    while(it!=null) {

      // Every child on the chain, and ltc, must point back to this node through prt; Z, Z2, Z3 and
      // Z4 mark which link broke.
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
	    if(--ilv<0) return;
	    it = it.prt;
	  } while(it.prt!=null);
	  if(it.prt==null) return;
	}
    }

  }

}
