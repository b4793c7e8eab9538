package peas3;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ScrollPane;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class InstFrame extends SubFrame
{
  private ScrollPane sp1;
  private JPanel pl1;
  private GridBagLayout gb1;
  private ScrollPane sp2;
  private JPanel pl2;
  private GridBagLayout gb2;

  public Color offColor = null;

  private static GridBagConstraints addGc = null;
  private static GridBagConstraints addInstGc = null;
  private static GridBagConstraints bothGc = null;
  private static Insets defaultInsets = new Insets(0,0,0,0);
  private static Insets vldInsets = new Insets(0,15,0,14);
                                                         //top left bottom right
  private EditField[] efld;

  private Vector vecTypeItem;
  private Vector vecInstItem;

  protected mouseDivider mDiv = null;
  protected changeDivider cDiv = null;

  public void setTypeItem(String s, String typ, int i0, String[] fld, String[] msb, String[] lsb, String[] ftyp, String[] fatt, String[] val, String[] eftyp, String[] eftmp, String[] edefval)
  {
    TypeItem t = new TypeItem(this);
    t.setFieldNum(i0);
    for(int i = 0; i < i0; i++)
      t.addField(fld[i], msb[i], lsb[i], ftyp[i], fatt[i], val[i], eftyp[i], eftmp[i], edefval[i]);
    t.setItem(s, typ);
    // Another valid type already has this name, so the new one starts unchecked.
    if (getValidType(t.getID()) != null) t.vld.setSelected(false);
    setTypeItem(s, t);
  }

  /**
   * An item with the same ID replaces the old one in place and the panel is rebuilt; a new ID is
   * inserted in sorted position.
   */
  public void setTypeItem(String s, TypeItem t)
  {
    TypeItem t_ = searchTypeItemInVecTypeItem(s);
    if(t_ != null)
    {
      JOptionPane.showMessageDialog(this,"overwrite!!");
      // overwrite
      int i = vecTypeItem.indexOf(t_);
      vecTypeItem.setElementAt(t,i);
      redraw(gb1,pl1,vecTypeItem);
      t.repaint();
    }
    else
    {
      addSortItem(t, 0);
      gb1.setConstraints(t,addGc);
      pl1.add(t);
      sp1.validate();
    }
  }

  /**
   * Returns another checked type with the same name but a different ID, so at most one type per
   * name stays valid; the scan stops at the first null entry.
   */
  public TypeItem getValidType(String name)
  {
    TypeItem r = null;
    String type = idToName(name);
    TypeItem[] t_ = getTypeItemList();
    for (int i=0; i< t_.length; i++)
    {
      if (t_[i] == null) break;
      if(t_[i].getValid() && t_[i].getID().compareTo(name) != 0)
        if (t_[i].getType().compareTo(type) == 0)
        { r = t_[i]; break; }
    }
    return r;
  }

  /**
   * Numbers one above the highest existing number for this name, so "R  #1" and "R  #4" give "R
   * #5"; gaps are never reused, and a non-numeric suffix throws NumberFormatException.
   */
  public String newTypeID(String type)
  {
    int n = 1;
    String[] typlist = getTypeList();
    for (int i = 0; i < typlist.length; i++)
    {
      if(idToName(typlist[i]).compareTo(type) == 0)
        if(new Integer(idToNum(typlist[i])).intValue() >= n)
          n = new Integer(idToNum(typlist[i])).intValue() + 1;
    }
    String id = new String();
    id = type + "  #" + String.valueOf(n);
    return id;
  }

  public String idToName(String id)
  {
    // IDs have the form name + "  #" + number, e.g. "add  #3" gives "add"; an ID without "  #"
    // makes substring throw.
    int length = id.indexOf("  #");
    return id.substring(0,length);
  }

  public String idToNum(String id)
  {
    // For "add  #3" this returns "3", everything after the separator.
    String n_ = "  #";
    int idx = id.indexOf(n_);
    return id.substring(idx + n_.length());
  }

  /**
   * Stops at the first null entry; efld itself must be set.
   */
  public boolean isEditableField(String name, String regType) {
    for(int i = 0; i< efld.length; i++)
      {
        if(efld[i] == null) break;
        if(efld[i].checkTable(name, regType) == true) return true;
      }
    return false;
  }

  // Instruction class
  public static class InstItem extends JPanel
  {
    private String id;
    private JCheckBox vld;
    private JTextField nam;
    private String typeId;
    private JTextField ins;
    private JTextField idn;
    private JTextField fmt;
    private String[] val;
    private int cnt;
    private TypeItem typ;
    private GridBagLayout gb;
    private JTextField foundTf;
    private int foundStart;
    private int foundEnd;
    private boolean mark;
    private int instId;
    private boolean deleteFlg;
    private final InstFrame outer;

    private InstItem(InstFrame outer)
    {
      super();
      this.outer = outer;
      deleteFlg = false;
      gb = new GridBagLayout();
      this.setLayout(gb);
      mark = false;
    }

    private void setItem(String id1, String vld1, String typeId1, String[] val1, String fmt1, int id2)
    {
      instId = id2;
      vld = new JCheckBox();
      if(vld1.compareTo("true") == 0) vld.setSelected(true);
      else vld.setSelected(false);
      // bothGc is static and shared by every item, so its insets and ipadx are saved here and
      // restored at the end.
      Insets insets_ = bothGc.insets;
      bothGc.insets = vldInsets;
      addOnGrid(this,vld,gb,bothGc,0,-1,1,1,0.0,0.0);
      bothGc.insets = defaultInsets;

      id = id1;
      nam = new JTextField(7);
      nam.setBorder(BorderFactory.createLoweredBevelBorder());
      nam.setEditable(false);
      nam.setName("Mnemonic");
      nam.setText(outer.idToName(id1));
      addOnGrid(this,nam,gb,bothGc,-1,-1,1,1,0.0,0.0);

      typeId = typeId1;
      ins = new JTextField(4);
      ins.setBorder(BorderFactory.createLoweredBevelBorder());
      ins.setEditable(false);
      ins.setName("Instruction Type");
      ins.setText(outer.idToName(typeId1));
      addOnGrid(this,ins,gb,bothGc,-1,-1,1,1,0.0,0.0);

      idn = new JTextField(2);
      idn.setBorder(BorderFactory.createLoweredBevelBorder());
      idn.setEditable(false);
      idn.setName("Instruction Type");
      idn.setText(outer.idToNum(typeId1));
      addOnGrid(this,idn,gb,bothGc,-1,-1,1,1,0.0,0.0);

      // The type must already exist, or getFieldCnt below throws.
      TypeItem t = outer.searchTypeItem(typeId1);

      InstBitDraw ibd = new InstBitDraw();
      ibd.setFieldnum(t.getFieldCnt());
      val = new String[t.getFieldCnt()];
      // Editable fields take their value from val1 at the same index, the rest take the type's
      // fixed value, so val1 must cover every editable index; cnt ends equal to the field count.
      for (cnt = 0; cnt < t.getFieldCnt(); cnt++)
      {
        String msb = t.getMsb(cnt);
        String lsb = t.getLsb(cnt);
        String ftype  = t.getFtype(cnt);
        String fattr  = t.getFattr(cnt);
        String value  = t.getValue(cnt);
        if (t.isEditable(cnt))
        {
          ftype = t.getEditFtype(cnt);
          fattr = t.getEditFattr(cnt);
          value = val1[cnt];
        }
        ibd.setData(msb, lsb, value, cnt);
        val[cnt] = value;
      }
      int ipadx = bothGc.ipadx;
      // Pads the bit drawing by its own width plus 10 pixels; the following fields use the draw
      // size minus 100.
      bothGc.ipadx = ibd.getDrawsize() + 10;
      addOnGrid(this, ibd, gb, bothGc, -1, -1, 1, 1, 0, 0);
      bothGc.ipadx = ibd.getDrawsize() - 100;

      fmt = new JTextField(2);
      fmt.setBorder(BorderFactory.createLoweredBevelBorder());
      fmt.setEditable(false);
      fmt.setName("Format");
      fmt.setText(fmt1);
      // Weight 1.0 lets the format field take the remaining width.
      addOnGrid(this, fmt, gb, bothGc, -1, -1, 1, 1, 1, 0);

      vld.addItemListener(outer.cDiv);
      nam.addMouseListener(outer.mDiv);
      ins.addMouseListener(outer.mDiv);
      bothGc.insets = insets_;
      bothGc.ipadx = ipadx;
    }
    private void toggleMark()
    {
      if(mark)
        unsetMark();
      else
        setMark();
    }
    private void setMark()
    {
      nam.setBackground(SubFrame.markColor);
      repaint();
      mark = true;
    }
    private void unsetMark()
    {
      nam.setBackground(outer.offColor);
      repaint();
      mark = false;
    }
    private boolean isMarked()
    {
      return mark;
    }
    /**
     * The current item is shown in its own colour and no longer counts as marked.
     */
    private void setCurrent()
    {
      nam.setBackground(SubFrame.curColor);
      repaint();
      mark = false;
    }
    private void unsetCurrent()
    {
      nam.setBackground(outer.offColor);
      repaint();
    }
    public void setDeleteFlg()
    {
      deleteFlg = true;
    }
    public void unsetDeleteFlg()
    {
      deleteFlg = false;
    }
    public boolean getDeleteFlg()
    {
      return deleteFlg;
    }
    public String getID(){ return id; }
    public boolean getValid(){ return vld.isSelected(); }
    public String getInst(){ return nam.getText(); }
    public int getFieldCnt(){ return cnt; }
    public String getType(){ return ins.getText(); }
    public String getTypeID(){ return typeId; }
    public TypeItem getTypeItem(){ return typ;}
    public String getInstIdStr(){ return Integer.toString(instId); }
    public int getInstId(){ return instId; }

    /**
     * Returns a copy, so callers cannot change the item's values.
     */
    public String[] getField()
    {
      String[] ret = new String[val.length];
      System.arraycopy(val,0,ret,0,val.length);
      return ret;
    }
    /**
     * 1 gives the mnemonic, any other value the type name.
     */
    public String getStringValue(int i)
    {
      String ret;
      if(i == 1)
        ret = nam.getText();
      else
        ret = ins.getText();
      return ret;
    }
    /**
     * Checked items give 0 and unchecked give 1, whatever i is.
     */
    public int getNumberValue(int i)
    {
      int ret;
      if(getValid())
        ret = 0;
      else
        ret = 1;
      return ret;
    }
    public String getInstFormat()
    {
      return fmt.getText();
    }
    /**
     * Only the mnemonic field is searched.
     */
    public boolean doSearch(String searchWord, int searchTarget, int searchMode)
    {
      return search(nam, searchWord, searchTarget);
    }
    public boolean search(JTextField tf, String searchWord, int searchMode)
    {
      boolean result = false;
      String str = tf.getText();
      int start;
      // Mode 2 continues after the current selection and finds nothing once the selection reaches
      // the end of the text.
      if(searchMode == 2)
      {
        start = tf.getSelectionEnd();
        if(start == str.length()) return result;
      }
      else
      {
        start = 0;
      }
      int end =  str.indexOf(searchWord, start);
      if(end != -1)
      {
        foundTf = tf;
        foundStart = end;
        foundEnd = end + searchWord.length();
        result = true;
      }
      return result;
    }
    /**
     * Highlights only a range recorded by a successful search.
     */
    public void select()
    {
      if(foundTf != null && foundStart >= 0 && foundEnd >= foundStart)
      {
        foundTf.select(foundStart, foundEnd);
        outer.setSelectedTextField(foundTf);
      }
    }
  } // End of InstItem class

  public String[] getInstList()
  {
    Component[] a = pl2.getComponents();
    int i0 = pl2.getComponentCount();
    String[] data = new String[i0];
    for(int i = 0; i < i0; i++)
    {
      // Every component in pl2 must be an InstItem, or the cast throws.
      data[i] = ((InstItem)a[i]).getID(); //Convert JPanel to InstItem
    }
    return data;
  }

  public InstItem searchInstItem(String n_)
  {
    InstItem t = null;
    Component[] a = pl2.getComponents();
    int i0 = pl2.getComponentCount();
    for (int i = 0; i < i0; i++)
    {
      if(((InstItem)a[i]).getID().compareTo(n_) == 0)
      {
        t = (InstItem)a[i];
        break;
      }
    }
    return t;
  }

  /**
   * Validity is cleared in order when the type is not valid, when another valid instruction has
   * the same mnemonic, or when the format is empty; the type must exist or getValid throws.
   */
  public void setInstItem(String s, String vld, String typ, String[] val, String fmt, int id)
  {
    InstItem t = new InstItem(this);
    t.setItem(s, vld, typ,  val, fmt, id);
    TypeItem t_ = searchTypeItemInVecTypeItem(t.getTypeID());
    if(vld.compareTo("true") == 0 && t_.getValid() != true)
      t.vld.setSelected(false);

    if (getValidInst(t.getID()) != null)
      t.vld.setSelected(false);
    if (t.getValid() && (fmt == null || fmt.length() == 0))
    {
      String tmp = new String();
      tmp = t.getInst();
      JOptionPane.showMessageDialog(this,"A format is empty at Instruction Field Declaration.\nName is "+tmp);
      t.vld.setSelected(false);
    }
    setInstItem(s, t);
  }

  public void setInstItem(String s, InstItem t)
  {
    InstItem t_ = searchInstItem(s);
    if(t_ != null)
    {
      JOptionPane.showMessageDialog(this,"overwrite!!");
      // overwrite
      int i = vecInstItem.indexOf(t_);
      vecInstItem.setElementAt(t,i);
      redraw(gb2,pl2,vecInstItem);
      t.repaint();
    }
    else
    {
      addSortItem(t, 1);
      gb2.setConstraints(t,addInstGc);
      pl2.add(t);
      sp2.validate();
    }
  }

  /**
   * typ maps each new field to an old field index; typ = {1, -1} makes field 0 the old field 1 and
   * field 1 the type default. typ must have at least as many entries as the type has fields.
   */
  public void resetInstItem(String typeId, Integer[] typ)
  {
    InstItem t = null;
    String tid = new String();
    int i0 = vecInstItem.size();
    for(int i = 0; i < i0; i++)
    {
      t = (InstItem)vecInstItem.elementAt(i);
      String id = t.getTypeID();
      if(typeId.compareTo(id) == 0)
      {
        InstItem t1 = new InstItem(this);
        t = (InstItem)vecInstItem.elementAt(i);

        TypeItem ti = searchTypeItemInVecTypeItem(typeId);
        int i1 = ti.getFieldCnt();
        String[] val_ = new String[i1];
        String[] val = t.getField();
        for(int j = 0; j < i1; j++)
        {
          // a negative index takes the type's default value
          int k = typ[j];
          if(k < 0) val_[j] = ti.getValue(j);
          else val_[j] = val[k];
        }

        String fmt = t.getInstFormat();
        // The rebuilt item keeps its ID, validity, format and instruction number.
        t1.setItem(t.getID(),String.valueOf(t.getValid()),typeId, val_, fmt, t.getInstId());
        int j = vecInstItem.indexOf(t);
        vecInstItem.setElementAt(t1,j);
      }
    }
    // Items were only replaced in the vector, so the panel is rebuilt from it.
    redraw(gb2,pl2,vecInstItem);
  }

  // get InstItem Component
  public InstItem[] getInstItemList()
  {
    Component[] a = pl2.getComponents();
    int i0 = pl2.getComponentCount();
    InstItem[] data = new InstItem[i0];
    for(int i = 0; i < i0; i++)
    {
      data[i] = (InstItem)a[i]; //Convert JPanel to InstItem
    }
    return data;
  }

  /**
   * Matches on the type ID; the oversized array is trimmed to the number of matches.
   */
  public InstItem[] getRefInstItemList(String instName)
  {
    Component[] a = pl2.getComponents();
    int i0 = pl2.getComponentCount();
    InstItem[] data_ = new InstItem[i0];
    int j = 0;
    for(int i = 0; i < i0; i++)
    {
      InstItem t = (InstItem)a[i];
      if (t.getTypeID().compareTo(instName) == 0)
      {
        data_[j] = (InstItem)a[i];
        j++;
      }
    }
    InstItem[] data = new InstItem[j];
    System.arraycopy(data_,0,data,0,j);
    return data;
  }

  /**
   * Like getRefInstItemList but keeps only checked instructions.
   */
  public InstItem[] getRefValInstItemList(String instName)
  {
    Component[] a = pl2.getComponents();
    int i0 = pl2.getComponentCount();
    InstItem[] data_ = new InstItem[i0];
    int j = 0;
    for(int i = 0; i < i0; i++)
    {
      InstItem t = (InstItem)a[i];
      if (t.getTypeID().compareTo(instName) == 0)
        if (t.vld.isSelected())
        {
          data_[j] = (InstItem)a[i];
          j++;
        }
    }
    InstItem[] data = new InstItem[j];
    System.arraycopy(data_,0,data,0,j);
    return data;
  }

  /**
   * Returns another checked instruction with the same mnemonic but a different ID; used to keep
   * one valid instruction per mnemonic.
   */
  public InstItem getValidInst(String name)
  {
    InstItem r = null;
    String mne = idToName(name);
    InstItem[] i_ = getInstItemList();
    for (int i=0; i< i_.length; i++)
    {
      if (i_[i] == null) break;
      if(i_[i].getValid() && i_[i].getID().compareTo(name) != 0)
        if (i_[i].getInst().compareTo(mne) == 0)
        { r = i_[i]; break; }
    }
    return r;
  }

  /**
   * Same numbering as newTypeID, over instruction IDs.
   */
  public String newInstID(String mnem)
  {
    int n = 1;
    String[] instlist = getInstList();
    for (int i = 0; i < instlist.length; i++)
    {
      if(idToName(instlist[i]).compareTo(mnem) == 0)
        if(new Integer(idToNum(instlist[i])).intValue() >= n)
          n = new Integer(idToNum(instlist[i])).intValue() + 1;
    }
    String id = new String();
    id = mnem + "  #" + String.valueOf(n);
    return id;
  }
}
