package peas3;
import java.io.File;
import java.util.StringTokenizer;

/**
 * A tree of Item nodes with a cursor. Paths are resolved relative to the saved position crPos, and
 * crItem is the working cursor that each lookup moves.
 */
public class PeasDB {
        
    /**
     * crPos is the base for every relative *D lookup. crItem is overwritten by each seek and left
     * null when a seek fails.
     */
    Item tpItem, crItem, crPos;

    /**
     * One tree node. A named entry (ety set) is followed by a sibling whose children hold that
     * entry's value or sub-entries, so lookups match a name and then descend into name.nxt.cld.
     */
    public class Item{
        Item prt, cld, ltc;
        int cnt; // count of children 
        Item nxt;
        String ety;
        public Item(){
            prt = null;
            cld = null;
            ltc = null;
            cnt = 0;
            nxt = null;
            ety = null;
        }
    }

    /**
     * The path is relative to crPos, with levels separated by "{": "a{b" finds entry a, then b
     * inside a's value. Returns the ety of the first child of b's value node, or null if the path
     * is not found.
     */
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
      
    /**
     * Resets crItem to null before searching, so a failed or empty path leaves the cursor null
     * rather than where it started. A matched name with no following sibling also ends with crItem
     * null and returns false.
     */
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
                // The match is exact and case-sensitive, and the first matching sibling wins when
                // a name repeats.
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

    /**
     * Always returns true, even when p is null. Callers that need a real position must check
     * crItem afterwards.
     */
    private boolean seekD(Item p){
        crItem = p;
        System.out.println("crItem="+crItem);
        return true;
    }

    /**
     * The same walk as seekD(String), with one array element per level. An empty array leaves
     * crItem null and returns false.
     */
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

    /**
     * Copies at most one entry: the method returns right after the first list entry that passes
     * the filter.
     */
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
            // copyok survives only when list[i] equals every element of copyList. An empty
            // copyList lets every entry through, and two different names let none through.
            for(int j = 0; j < clen; j++){
                if(list[i].compareTo(copyList[j]) != 0) copyok = false;
            }
            if(copyok){
                setPosition(dest);
                Item dc = getPosition(list[i]);
                // When the entry is missing in dest it is created, then the position is
                // re-resolved from dest so that dc points at the new node.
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
     * Unlike exchangePartD(Item, Item, String), the null checks here only log and execution
     * continues.
     */
    public void exchangePartDD(Item dest, Item src, String name){
        System.out.println("exchangePartDD Item Item name="+name);
        if(src==null) System.out.println("exchangePartDD Item Item src==null");
        if(dest==null) System.out.println("exchangePartDD Item Item dest==null");
        Item copytop = copyItemTreeD(name, src);
        if(copytop==null) System.out.println("exchangePartDD Item Item copytop==null name="+name);
        Item it = copytop.cld.nxt;
        if(it==null) System.out.println("exchangePartDD Item Item it==null");
        dest.cld = it.cld;
        dest.ltc = it.ltc;
        dest.cnt = it.cnt;
        Item c = it.cld;
        while(c != null){
            c.prt = dest;
            c = c.nxt;
        }
    }
    
    /**
     * Replaces dest's children with a deep copy of src's children, so the two trees share no nodes
     * afterwards.
     */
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
        // copytop.cld is the re-parsed name entry, and its next sibling is the value node whose
        // children are grafted.
        Item it = copytop.cld.nxt;
        if(it==null){
            System.out.println("exchangePartD Item Item it==null");
            return;
        }
        dest.cld = it.cld;
        dest.ltc = it.ltc;
        dest.cnt = it.cnt;
        Item c = it.cld;
        // The copied children still point at the temporary tree's node, so each one is re-parented
        // to dest.
        while(c != null){
            c.prt = dest;
            c = c.nxt;
        }
    }

    /**
     * The path is resolved from the top. A blank path or a path that is not found leaves this tree
     * unchanged.
     */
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

    /**
     * Parses str into a temporary PeasDB and grafts its top-level children under path. A blank str
     * is parsed as "dummy{}" and that entry's value node is used instead.
     */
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
        // setPositionD moves crPos, so after this call crPos is left at path, or at null if path
        // is not found.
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
        
        // Re-seeks from the top because setPositionD above already moved crPos to path.
        setTopPosition();
        setPositionD(path);
        String x = getString();
        System.out.println("exchangePartD x="+x);
    }

    /**
     * The same as exchangePartD(String, String) except that the null checks only log and do not
     * return.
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
        }
        if(it.cld==null){
            System.out.println("31 exchangePartDD String String it.cld==null");
            System.out.println("32 exchangePartDD String String pos="+path+" str="+str);
        }
        if(crItem==null){
            System.out.println("41 exchangePartDD String String crItem==null");
            System.out.println("42 exchangePartDD String String pos="+path+" str="+str);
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
            // Before serializing, the child links are checked for consistency: cld and ltc must
            // name srcTop as parent, and ltc must be the last node reached through nxt. Any
            // mismatch returns null.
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
                            // Example: srcTop children [a, V], where V has no ety and V.cld = [x],
                            // gives "name{a{x}}". Value nodes without ety are entered with "{" and
                            // left with "}".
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
                                // Reaching srcTop again through prt means the whole subtree has
                                // been emitted.
                                if(n == srcTop)
                                    break;
                            }
                            String str = sb.toString();
                            System.out.println("copyItemTreeD str="+str);
                            PeasDB db = new PeasDB();
                            if(db == null) return null;
                            if(db.trace(str, 2) == false) return null;
                            if(db.tpItem == null) return null;
                            // The caller receives the parsed root's first child, whose own first
                            // child is the re-created "name" entry.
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
    
    /**
     * path is relative to the current crPos and replaces it. On failure crPos becomes null, and
     * later relative lookups return nothing, because seekD(String) returns false when crItem is
     * null.
     */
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
    
    /**
     * A missing node or a node with cnt == 0 yields an empty array, never null.
     */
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
            // Sized cnt+1 and trimmed to the count actually filled. If more named children are
            // reached than that size, the store throws ArrayIndexOutOfBoundsException.
            String[] result = new String[tmp.cnt + 1];
            int i = 0;
            Item n = tmp.cld;
            while(n != null){
                if(n.ety != null){
                    result[i] = n.ety;
                    i++;
                }
                if(n.nxt != null){
                    // A next sibling without ety is a value node and is skipped: children [a, V,
                    // b, W] give ["a", "b"].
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
        new FileIF();
        String str = FileIF.load(f);
        System.out.println("loadD str="+str);
        // type is passed through to trace unchanged. copyItemTreeD uses type 2 for its own
        // re-parse.
        trace(str, type);
    }
    
    /**
     * Looks up path from crPos without moving anything: both crItem and crPos are unchanged on
     * return. Returns null if the path is not found.
     */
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
        // StringTokenizer skips empty lines, so blank lines add no items.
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
    
    /**
     * The first whitespace-separated token becomes a key and is stepped into. Each later token is
     * added under it with a "dummy" child. "k v1 v2" gives k{v1{dummy} v2{dummy}}.
     */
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
        // Steps back up only when a key was entered, so a line that is blank or all whitespace
        // adds nothing and still returns true.
        if(vexist == true){
            if(stepUp() == false){
            	System.out.println("=traceSectResult  false 6 stepUp");
            	return false;
            }
        }
        return true;
    }

}
