package peas3;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.ScrollPane;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Sub-window that loads instruction types, instructions, port names, mask names and exception
 * behaviour from the PeasDB tree, and sorts the type and instruction rows in place.
 */
public class InstFrame extends SubFrame
{
    private int maxInstId = -1;
    private Vector vecTypeItem;
    private Vector vecInstItem;
    private Vector vecExItem;
    private JPanel epl2;
    private GridBagLayout epl2gb;
    private ExptItem[] exptpl;
    private int exptcnt;
    private String[] portname;
    private String[] maskname;

    /**
     * Loads the database into the window and shows it; a REFERED status leaves the completion
     * checkbox disabled and the frame not editable.
     */
    public void call (MainFrame mainframe, PeasDB pdb)
    {
	clearSearchSettings();
	if (status == EDITABLE) {
	    initUncompletedProcesses();
	    setTitle(tMenu);
	} else if (status == REFERED) {
	    setTitle(tMenu + ":" + "READ ONLY");
	}
	// The completion flag is read before setData runs and written back to the checkbox afterwards,
	// so a reload keeps the state the window had before it.
	boolean wasComplete = getComplete();
	setData(pdb);
	cmp.setSelected(wasComplete);
	startDesign();
	if (status == REFERED) {
	    cmp.setEnabled(false);
	    setEditable(false);
	} else {
	    cmp.setEnabled(true);
	}
	show();
    }

    private JCheckBox cmp;
    private ScrollPane sp1;
    private JPanel pl1;
    private GridBagLayout gb1;
    private ScrollPane sp2;
    private JPanel pl2;
    private GridBagLayout gb2;
    Vector regClass;

    protected void setData (PeasDB pdb)
    {
	GridBagConstraints con = new GridBagConstraints();
	con.fill = GridBagConstraints.BOTH;
	con.anchor = GridBagConstraints.NORTHEAST;
	con.gridx = 0; con.weightx = 1;

	pdb.setTopPosition();
	pdb.setPosition("StorageSpec");

	String[] regf = pdb.getStringArray(new String[] {"RegisterFile", "After"});
	String regtype[] = pdb.getStringArray("Register");

	// register classes (consecutive duplicates skipped), then register file names, then register names
	regClass= new Vector();
	// jj2 is the index of the last class added. A class is skipped only when it matches that last
	// one ignoring case, so classes A, a, B, A give A, B, A. regf needs at least one entry because
	// regf[0] is read without a length check.
	int jj2=0;
	String tmpx;
	tmpx=pdb.getString(new String[] {"RegisterFile", "After", regf[0], "Class"});
	if (tmpx != null)
	    regClass.add(tmpx);
	for (int i=1; i<regf.length; i++) {
	    tmpx=pdb.getString(new String[] {"RegisterFile", "After", regf[i], "Class"});
	    if (tmpx != null) {
		if(((String)regClass.elementAt(jj2)).equalsIgnoreCase(tmpx)==false) {
		    jj2++;
		    regClass.add(tmpx);
		}
	    }
	}
	for (int i=0; i<regf.length; i++) {
	    tmpx=pdb.getString(new String[] {"RegisterFile","After", regf[i], "Name"});
	    if (tmpx != null) {
		regClass.add(tmpx);
	    }
	}
	int tmpjj2 = jj2 + regf.length;
	for (int i=0; i<regtype.length; i++) {
	    tmpx=pdb.getString(new String[] {"Register", regtype[i], "Name"});
	    if (tmpx != null) {
		regClass.add(tmpx);
	    }
	}

	pdb.setTopPosition();
	pdb.setPosition("InstructionDecl");
	String text = pdb.getString("MaxInstId");
	// A missing or non-numeric MaxInstId starts the id counter at 0, since parseInt throws
	// NumberFormatException for null as well.
	try {
	    maxInstId = Integer.parseInt(text);
	} catch (NumberFormatException e) {
	    maxInstId = 0;
	}

	String[] typename = pdb.getStringArray("InstructionType");
	// Reading stops at the first null or empty type name; any names after it are ignored.
	for (int i=0; i<typename.length && typename[i] != null && typename[i].length() != 0; i++) {
	    // The 301st type shows a message and returns from setData, so instructions, ports, masks
	    // and exceptions are not loaded at all.
	    if (i < 300) {
		PeasDB.Item tmp = pdb.getPosition();
		pdb.setPosition(new String[] { "InstructionType", typename[i] });
		String valid = pdb.getString("Valid");
		if (valid == null) valid = "false";
		String[] instc = pdb.getStringArray("Entity");
		String[] msb = new String[instc.length];
		String[] lsb = new String[instc.length];
		String[] ftyp = new String[instc.length];
		String[] fattr = new String[instc.length];
				String[] value = new String[instc.length];
				String[] amode = new String[instc.length];
		String[] opname = new String[instc.length];
		String[] element = new String[instc.length];
		String[] regclass = new String[instc.length];
	int ic = 0;	
		// Entities are read when there are more than two names or the first is non-null; otherwise
		// ic stays 0 and the arrays go to setTypeItem unfilled.
		if (instc.length>2 || instc[0] != null) {
		    for (int j=0; j<instc.length; j++) {
			PeasDB.Item tmp2 = pdb.getPosition();
			pdb.setPosition(new String[] { "Entity", instc[j] });
			msb[j] = pdb.getString("MSB");
			lsb[j] = pdb.getString("LSB");
			ftyp[j] = pdb.getString("FieldType");
			fattr[j] = pdb.getString("FieldAttr");
						value[j] = pdb.getString("Value");
			String tmph = pdb.getString("Addr_mode"); 
			// Addr_mode must be present for every entity. Codes are matched ignoring case, and an
			// unknown code is shown as an empty mode.
			if (tmph.equalsIgnoreCase("RDirect")) {
				amode[j] = "Reg Direct";
			} else if (tmph.equalsIgnoreCase("Indirect")) {
				amode[j] = "Indirect";
			} else if (tmph.equalsIgnoreCase("RIndirect")) {
				amode[j] = "Reg Indirect";
			} else if (tmph.equalsIgnoreCase("RIwPreDec")) {
				amode[j] = "Reg Indirect with Pre-decrement";
			} else if (tmph.equalsIgnoreCase("RIwPreInc")) {
				amode[j] = "Reg Indirect with Pre-increment";
			} else if (tmph.equalsIgnoreCase("RIwPostDec")) {
				amode[j] = "Reg Indirect with Post-decrement";
			} else if (tmph.equalsIgnoreCase("RIwPostInc")) {
				amode[j] = "Register Indirect with Post-increment";	
			} else if (tmph.equalsIgnoreCase("RIwDisp")) {
				amode[j] = "Reg Indirect with Disp";
			} else if (tmph.equalsIgnoreCase("RIwDisp_Up")) {
				amode[j] = "Reg Indirect with Disp and increment";
			} else if (tmph.equalsIgnoreCase("RIwIndex")) {
				amode[j] = "Reg Indirect with Index";
			} else if (tmph.equalsIgnoreCase("RIwIndex_Up")) {
				amode[j] = "Reg Indirect with Index and increment";
			} else if (tmph.equalsIgnoreCase("RIwScaledIndex")) {
				amode[j] = "Reg Indirect with Scaled Index";
			} else if (tmph.equalsIgnoreCase("RIwDispScaledIndex")) {
				amode[j] = "Reg Indirect with Disp and Scaled Index";
			} else if (tmph.equalsIgnoreCase("PCrelative_address")) {
				amode[j] = "PC relative address";
			} else if (tmph.equalsIgnoreCase("Absolute_address")) {
				amode[j] = "Absolute address";
			} else if (tmph.equalsIgnoreCase("Immediate_data")) {
				amode[j] = "Immediate data";
			} else {
				amode[j] = "";
			}

			opname[j] = pdb.getString("Operand_Name");
			element[j] = pdb.getString("Element");
			regclass[j] = pdb.getString("Reg_class");
			// ic ends as the number of entities read, which is instc.length once the loop
			// completes.
			ic = j+1;
			pdb.setPosition(tmp2);
		    }
		}
		setTypeItem(typename[i], valid, ic, msb, lsb, ftyp, fattr, value, amode, opname, element, regclass); 	
		pdb.setPosition(tmp);
	    } else {
		JOptionPane.showMessageDialog(this, "Maximum count of Instruction Type is 300.");
		return;
	    }
	}

	String[] instname = pdb.getStringArray("Instruction");
	for (int i=0; i<instname.length && instname[i] != null && instname[i].length() != 0; i++) {
	  if (i < 300) {
	    PeasDB.Item tmp = pdb.getPosition();
	    pdb.setPosition(new String[] {"Instruction", instname[i]});
	    String valid = pdb.getString("Valid");
	    if (valid == null) valid = "false";
	    String type = pdb.getString("Type");
	    String id = pdb.getString("Id");
	    String format = pdb.getString("Format");
	    int idi;
	    // An instruction without a numeric Id takes the next counter value. With MaxInstId 12, two
	    // such instructions get 13 and 14, and getNextInstId then returns 15.
	    try {
		idi = Integer.parseInt(id);
	    } catch (NumberFormatException e) {
		idi = ++maxInstId;
	    }
	    String[] edit = pdb.getStringArray("EditField");
	    String[] editfield = new String[edit.length];
	    for (int j=0; j<edit.length; j++) editfield[j] = pdb.getString(new String[] {"EditField", edit[j]});
	    format = pdb.getString("Format");
	    setInstItem(instname[i], valid, type, editfield, format, idi);
	    pdb.setPosition(tmp);
	  } else {
	    JOptionPane.showMessageDialog(this, "Maximum count of Instruction is 300.");
	    return;
	  }
	}
		pdb.setTopPosition();
		PeasDB.Item t = pdb.getPosition(new String[] {"EntityDecl", "Entity"});
		String[] e = pdb.getStringArray(t);
		// Holds at most 100 valid entity names. Only entities whose valid is exactly "true" are
		// stored, packed from index 0, and each must have a valid value.
		portname = new String[100];
		int m =0;
		for(int j=0; j< e.length; j++){
			String g = pdb.getString(t, new String[] {e[j], "valid"});
			if(g.equals("true") == true){
				String p = pdb.getString(t, new String[] {e[j], "name"});
				portname[m] = p;
				m++;
			}
		}
		pdb.setTopPosition();
		t = pdb.getPosition(new String[] {"ResourceDecl", "Instance"});
		e = pdb.getStringArray(t);
		maskname = new String[100];
		m = 0;
		// An empty first name marks an empty instance list, so no mask names are read.
		if(e[0].equals("") != true){
			for(int j=0; j< e.length; j++){
				String g = pdb.getString(t, new String[] {e[j], "valid"});
				if(g.equals("true") == true){
					String tmpn = pdb.getString(t, new String[] {e[j], "class", "use"});
					if(tmpn.equals("Mask Register") == true){
						maskname[m] = e[j];
					}else if(tmpn.equals("Status Register") == true){
						maskname[m] = e[j];
					}
					// m advances for every valid instance, not only mask or status registers, so
					// maskname keeps valid-instance positions and other slots stay null.
					m++;
				}
			}
		}else{
			e[0] = null;
		}
		pdb.setTopPosition();
		PeasDB.Item tmp = pdb.getPosition(new String[] {"OperationDesc", "ExceptionBehavior"});
		exptcnt = 0;
		exptpl = new ExptItem[100];
		String[] expt = pdb.getStringArray(tmp);
		// Without any exception name the else branch adds a single placeholder row instead.
		if(expt.length != 0 && expt[0] != null && expt[0].length() != 0 && expt[0].compareTo("") != 0){
			for(int l=0; l<expt.length ; l++){
				// Only the first 100 exceptions become rows. The rest are dropped after one
				// message, and the loop stops.
				if(l<100){
					String temp = pdb.getString(tmp, new String[] {expt[l], "valid"});
					// Missing fields fall back to not valid, cycle 1, External, and an Unselected
					// condition and mask register.
					if (temp == null) temp = "false";
					String extyp = pdb.getString(tmp, new String[] {expt[l], "cycle"});
					if (extyp == null) extyp = "1";
					String xl = pdb.getString(tmp, new String[] {expt[l], "type"});
					if (xl == null) xl = "External";
					String pcon = pdb.getString(tmp, new String[] {expt[l], "condition", "condition_type"});
					if (pcon == null) pcon ="Unselected";
					String test2 = "true";
					// maskable must be present; only "NO" turns the row to non-maskable, any other
					// value keeps it maskable.
					String test3 = pdb.getString(tmp, new String[] {expt[l], "mask", "maskable"});
					if(test3.equals("NO") == true){
						test2 = "false";
					}
					String test4 = pdb.getString(tmp, new String[] {expt[l], "mask", "register_name"});
					if (test4 == null) test4 = "Unselected";
					String test5 = pdb.getString(tmp, new String[] {expt[l], "mask", "position"});
					String test6 = pdb.getString(tmp, new String[] {expt[l], "mask", "register_value"});
					exptpl[l] = new ExptItem(this);
					PeasDB.Item tmp2 = pdb.getPosition(new String[] {"OperationDesc", "ExceptionBehavior", expt[l], "condition"});
					String[] c = pdb.getStringArray(tmp2);
					// The first name under condition is not loaded as a condition item; item j
					// fills condpl[j-1].
					for(int j=1; j< c.length; j ++){
						String temp2 = pdb.getString(tmp2, new String[] {c[j], "valid"});
						if (temp2 == null) temp2 = "false";
						String extyp2 = pdb.getString(tmp2, new String[] {c[j], "active_value"});
						exptpl[l].condpl[j-1].setCondItem(temp2,c[j],extyp2);
					}
					tmp = pdb.getPosition(new String[] {"OperationDesc","ExceptionBehavior"});
					// An exception named by a single double quote is shown with an empty name.
					if(expt[l].compareTo("\"")==0)
						expt[l]="";
					exptpl[l].setItem(temp, expt[l], xl, extyp, pcon, test2, test4, test5, test6);
					addOnGrid(epl2, exptpl[l], epl2gb, con, 0, GridBagConstraints.RELATIVE, 1, 1, 1, 0);
					exptcnt ++;
					vecExItem.addElement(exptpl[l]);
				}else{
					JOptionPane.showMessageDialog(this, "Maximum count of exception is 100.");
					break;
				}
			}
		}else{
			// placeholder row when no exception is defined
			exptpl[0] = new ExptItem(this);
			exptpl[0].setItem("false", "$$$dummy$$$", "External", "1", "Unselected", "true", "Unselected", "", "");
			addOnGrid(epl2, exptpl[0], epl2gb, con, 0, GridBagConstraints.RELATIVE, 1, 1, 1, 0);
			// exptcnt is 1 even though no exception exists, so vecExItem always holds at least one
			// row after loading.
			exptcnt ++;
			vecExItem.addElement(exptpl[0]);
		}
    }

	/**
	 * Shares the counter with the ids assigned while loading, so each call returns one more than
	 * the last id handed out.
	 */
	public int getNextInstId()
	{	
		return ++maxInstId;
	}

    /**
     * x 0 selects the type list; any other value selects the instruction list.
     */
    private void addSortItem (Object obj, int x)
    {
	if (x == 0) {
	    vecTypeItem.addElement(obj);
	} else {
	    vecInstItem.addElement(obj);
	}
    }

    /**
     * Sorts the chosen list in place, then re-lays its panel and revalidates the scroll pane so
     * the new row order is shown.
     */
    public void sort (int x, int order, int fField)
    {
	Vector vector;
	JPanel pl;
	GridBagLayout gb;
	Container sp;
	if (x == 0) {
	    vector = vecTypeItem;
	    pl = this.pl1;
	    gb = this.gb1;
	    sp = this.sp1;
	} else {
	    vector = vecInstItem;
	    pl = this.pl2;
	    gb = this.gb2;
	    sp = this.sp2;
	}
	quicksort(vector, order, fField, 0, vector.size()-1);
	redraw(gb, pl, vector);
	sp.validate();
    }

    /**
     * Partition sort over indexes l to r inclusive. The pivot is tracked by index b instead of
     * being copied, so comparisons always read the element at b.
     */
    public void quicksort (Vector vector, int order, int fField, int l, int r)
    {
	int i = l; int j = r;
	int b = (i+j)/2;
	while (true) {
	    while (compare(vector, order, fField, b, i)>0) i++;
	    while (compare(vector, order, fField, b, j)<0) j--;
	    if (i >= j) break;
	    swap(vector, i, j);
	    // A swap can move the pivot element, so b follows it to its new index.
	    if (b == i) b=j; else if (b == j) b=i;
	    i++; j--;
	}
	// Both sides recurse only when they hold at least two elements.
	if (l < i-1) quicksort(vector, order, fField, l, i-1);
	if (j+1 < r) quicksort(vector, order, fField, j+1, r);
    }

    // order 0 is ascending; fField 3, 5, 6 and 7 compare by several columns
    private int compare (Vector vector, int order, int fField, int i, int j)
    {
	// The list is identified by reference, so any vector other than vecTypeItem is read as
	// InstItem rows. Numbers are compared by subtraction, and a default field returns 0, leaving
	// rows in place.
	if (vector == vecTypeItem) {
	    switch (fField) {
		case 1: case 2:
		    String si = ((TypeItem)vector.elementAt(i)).getStringValue(fField);
		    String sj = ((TypeItem)vector.elementAt(j)).getStringValue(fField);
		    if (order == 0) {
			return si.compareTo(sj);
		    } else {
			return sj.compareTo(si);
		    }
		case 3:
		    int tmp = ((TypeItem)vector.elementAt(i)).getStringValue(1).compareTo(
				((TypeItem)vector.elementAt(j)).getStringValue(1));
		    if (tmp == 0) {
			String tmpi = ((TypeItem)vector.elementAt(i)).getStringValue(2);
			String tmpj = ((TypeItem)vector.elementAt(j)).getStringValue(2);
			if (order == 0) {
			    return tmpi.compareTo(tmpj);
			} else {
			    return tmpj.compareTo(tmpi);
			}
		    } else {
			if (order == 0) {
			    return tmp;
			} else {
			    return -tmp;
			}
		    }
		case 4:
		    int itmp = ((TypeItem)vector.elementAt(i)).getNumberValue(fField);
		    int jtmp = ((TypeItem)vector.elementAt(j)).getNumberValue(fField);
		    if (order == 0) {
			return itmp-jtmp;
		    } else {
			return jtmp-itmp;
		    }
		case 5:
		    int tmpi3 = ((TypeItem)vector.elementAt(i)).getNumberValue(4);
		    int tmpj3 = ((TypeItem)vector.elementAt(j)).getNumberValue(4);
		    if (tmpi3 == tmpj3) {
			String t1i = ((TypeItem)vector.elementAt(i)).getStringValue(1);
			String t1j = ((TypeItem)vector.elementAt(j)).getStringValue(1);
			if (order == 0) {
			    return t1i.compareTo(t1j);
			} else {
			    return t1j.compareTo(t1i);
			}
		    } else {
			if (order == 0) {
			    return tmpi3-tmpj3;
			} else {
			    return tmpj3-tmpi3;
			}
		    }
		case 6:
		    tmpi3 = ((TypeItem)vector.elementAt(i)).getNumberValue(4);
		    tmpj3 = ((TypeItem)vector.elementAt(j)).getNumberValue(4);
		    if (tmpi3 == tmpj3) {
			String t2i = ((TypeItem)vector.elementAt(i)).getStringValue(2);
			String t2j = ((TypeItem)vector.elementAt(j)).getStringValue(2);
			if (order == 0) {
			    return t2i.compareTo(t2j);
			} else {
			    return t2j.compareTo(t2i);
			}
		    } else {
			if (order == 0) {
			    return tmpi3-tmpj3;
			} else {
			    return tmpj3-tmpi3;
			}
		    }
		case 7:
		    tmpi3 = ((TypeItem)vector.elementAt(i)).getNumberValue(4);
		    tmpj3 = ((TypeItem)vector.elementAt(j)).getNumberValue(4);
		    if (tmpi3 == tmpj3) {
			int tmpi2 = ((TypeItem)vector.elementAt(i)).getStringValue(1).compareTo(
				((TypeItem)vector.elementAt(j)).getStringValue(1));
			if (tmpi2 == 0) {
			    String tmpi2i = ((TypeItem)vector.elementAt(i)).getStringValue(2);
			    String tmpi2j = ((TypeItem)vector.elementAt(j)).getStringValue(2);
			    if (order == 0) {
				return tmpi2i.compareTo(tmpi2j);
			    } else {
				return tmpi2j.compareTo(tmpi2i);
			    }
			} else {
			    if (order == 0) {
				return tmpi2;
			    } else {
				return -tmpi2;
			    }
			}
		    } else {
			if (order == 0) {
			    return tmpi3-tmpj3;
			} else {
			    return tmpj3-tmpi3;
			}
		    }
		default:
		    return 0;
	    }
	} else {
	    switch (fField) {
		case 1: case 2:
		    String si = ((InstItem)vector.elementAt(i)).getStringValue(fField);
		    String sj = ((InstItem)vector.elementAt(j)).getStringValue(fField);
		    if (order == 0) {
			return si.compareTo(sj);
		    } else {
			return sj.compareTo(si);
		    }
		case 3:
		    int tmp = ((InstItem)vector.elementAt(i)).getStringValue(1).compareTo(
				((InstItem)vector.elementAt(j)).getStringValue(1));
		    if (tmp == 0) {
			String tmpi = ((InstItem)vector.elementAt(i)).getStringValue(2);
			String tmpj = ((InstItem)vector.elementAt(j)).getStringValue(2);
			if (order == 0) {
			    return tmpi.compareTo(tmpj);
			} else {
			    return tmpj.compareTo(tmpi);
			}
		    } else {
			if (order == 0) {
			    return tmp;
			} else {
			    return -tmp;
			}
		    }
		case 4:
		    int itmp = ((InstItem)vector.elementAt(i)).getNumberValue(fField);
		    int jtmp = ((InstItem)vector.elementAt(j)).getNumberValue(fField);
		    if (order == 0) {
			return itmp-jtmp;
		    } else {
			return jtmp-itmp;
		    }
		case 5:
		    int tmpi3 = ((InstItem)vector.elementAt(i)).getNumberValue(4);
		    int tmpj3 = ((InstItem)vector.elementAt(j)).getNumberValue(4);
		    if (tmpi3 == tmpj3) {
			String t1i = ((InstItem)vector.elementAt(i)).getStringValue(1);
			String t1j = ((InstItem)vector.elementAt(j)).getStringValue(1);
			if (order == 0) {
			    return t1i.compareTo(t1j);
			} else {
			    return t1j.compareTo(t1i);
			}
		    } else {
			if (order == 0) {
			    return tmpi3-tmpj3;
			} else {
			    return tmpj3-tmpi3;
			}
		    }
		case 6:
		    tmpi3 = ((InstItem)vector.elementAt(i)).getNumberValue(4);
		    tmpj3 = ((InstItem)vector.elementAt(j)).getNumberValue(4);
		    if (tmpi3 == tmpj3) {
			String t2i = ((InstItem)vector.elementAt(i)).getStringValue(2);
			String t2j = ((InstItem)vector.elementAt(j)).getStringValue(2);
			if (order == 0) {
			    return t2i.compareTo(t2j);
			} else {
			    return t2j.compareTo(t2i);
			}
		    } else {
			if (order == 0) {
			    return tmpi3-tmpj3;
			} else {
			    return tmpj3-tmpi3;
			}
		    }
		case 7:
		    tmpi3 = ((InstItem)vector.elementAt(i)).getNumberValue(4);
		    tmpj3 = ((InstItem)vector.elementAt(j)).getNumberValue(4);
		    if (tmpi3 == tmpj3) {
			int tmpi2 = ((InstItem)vector.elementAt(i)).getStringValue(1).compareTo(
				((InstItem)vector.elementAt(j)).getStringValue(1));
			if (tmpi2 == 0) {
			    String tmpi2i = ((InstItem)vector.elementAt(i)).getStringValue(2);
			    String tmpi2j = ((InstItem)vector.elementAt(j)).getStringValue(2);
			    if (order == 0) {
				return tmpi2i.compareTo(tmpi2j);
			    } else {
				return tmpi2j.compareTo(tmpi2i);
			    }
			} else {
			    if (order == 0) {
				return tmpi2;
			    } else {
				return -tmpi2;
			    }
			}
		    } else {
			if (order == 0) {
			    return tmpi3-tmpj3;
			} else {
			    return tmpj3-tmpi3;
			}
		    }
		default:
		    return 0;
	    }
	}
    }
}
