package peas3;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class InstFrame extends SubFrame {
    private ScrollPane sp1;
    private JPanel pl1;
    private GridBagLayout gb1;
    
    private ScrollPane sp2;
    private GridBagLayout gb2;
    
    public Color offColor;
    private static GridBagConstraints addGc = null;
    private static GridBagConstraints bothGc = null;
    private static GridBagConstraints noneGc = null;
    private static Insets defaultInsets = new Insets(0, 0, 0, 0);
    private static Insets vldInsets = new Insets(0, 15, 0, 14);
    private EditField efld[];
    
    private Vector vecTypeItem;
    private Vector vecInstItem;
    
    protected mouseDivider mDiv = null;
    protected changeDivider cDiv = null;
    
    private JTextField selectedTf;
    private JPanel selectedPl;
    
    private class EditField {
        private String eTyp;
        private String eAtr;
        private String iTyp;
        private String iAtr;
      
        private void setTable(String eTyp, String eAtr, String iTyp, String iAtr) {
            this.eTyp = eTyp;
            this.eAtr = eAtr;
            this.iTyp = iTyp;
            this.iAtr = iAtr;
        }
      
        /**
         * Exact, case-sensitive match on both strings; setTable must have run first, since
         * compareTo with a null argument throws.
         */
        private boolean checkTable(String elmTyp, String elmAtr) {
            if (elmTyp.compareTo(eTyp) == 0 && elmAtr.compareTo(eAtr) == 0) return true;
            else return false;
        }
      
        private String getType() { return iTyp; }
        private String getAttr() { return iAtr; }
    }
    
    public static class TypeItem extends JPanel {
        private String id;
        private JCheckBox vld;
        private JTextField nam;
        private JTextField idn;
        private JTextField iformat;
        private int num;
        private int cnt;
        private JTextField msb[];
        private JTextField lsb[];
        private JTextField typ[];
        private JTextField atr[];
        private JTextField val[];
        private JTextField adr[];
        private JTextField ope[];
        private JTextField ele[];
        private JTextField reg[];
        private JTextField format[];
        private EditField edt[];
        private GridBagLayout gb;
        private JTextField foundTf;
        private int foundStart;
        private int foundEnd;
        private boolean mark;
        private boolean deleteFlg;
        private final InstFrame owner;
        
        private TypeItem(InstFrame owner) {
            this.owner = owner;
            deleteFlg = false;
            gb = new GridBagLayout();
            setLayout(gb);
            mark = false;
        }
        
        /**
         * Only the first call with a positive count sizes the arrays; later calls are ignored, and
         * addField may be called at most num times afterwards.
         */
        private void setFieldNum(int num) {
            if (this.num > 0) return;
            cnt = 0;
            this.num = num;
            msb = new JTextField[this.num];
            lsb = new JTextField[this.num];
            typ = new JTextField[this.num];
            atr = new JTextField[this.num];
            val = new JTextField[this.num];
            adr = new JTextField[this.num];
            ope = new JTextField[this.num];
            ele = new JTextField[this.num];
            reg = new JTextField[this.num];
            edt = new EditField[this.num];
        }
        
        private void setItem(String id, String valid) {
            vld = new JCheckBox();
            if (valid.compareTo("true") == 0) vld.setSelected(true);
            else vld.setSelected(false);
            // bothGc and noneGc are static and shared by every item, so insets are swapped in for
            // one cell and put back at the end; leaving them changed would shift cells in every
            // later item.
            Insets back = InstFrame.bothGc.insets;
            InstFrame.bothGc.insets = InstFrame.vldInsets;
            // The checkbox, name and id cells pass num where field cells pass 1, so setFieldNum
            // must run before this; with num still 0 they get 0 there.
            addOnGrid(this, vld, gb, InstFrame.bothGc, 0, -1, 1, num, 0.0, 0.0);
            InstFrame.bothGc.insets = InstFrame.defaultInsets;
            
            this.id = id;
            nam = new JTextField(4);
            nam.setBorder(BorderFactory.createLoweredBevelBorder());
            nam.setEditable(false);
            nam.setName("Instruction Type");
            nam.setText(owner.idToName(id));
            addOnGrid(this, nam, gb, InstFrame.bothGc, 1, -1, 1, num, 0.0, 0.0);
            
            idn = new JTextField(2);
            idn.setBorder(BorderFactory.createLoweredBevelBorder());
            idn.setEditable(false);
            idn.setName("Instruction Type");
            idn.setText(owner.idToNum(id));
            addOnGrid(this, idn, gb, InstFrame.bothGc, 2, -1, 1, num, 0.0, 0.0);
            
            vld.addItemListener(owner.cDiv);
            nam.addMouseListener(owner.mDiv);
            InstFrame.bothGc.insets = back;
        }
        
        private void addField(String fmsb, String flsb, String ftyp, String fatr, String fval,
                              String fadr, String fope, String fele, String freg) {
            GridBagConstraints gc = new GridBagConstraints();
            msb[cnt] = new JTextField(3);
            msb[cnt].setBorder(BorderFactory.createLoweredBevelBorder());
            msb[cnt].setEditable(false);
            msb[cnt].setText(fmsb);
            // Insets are zero for msb through atr only; they are restored before val, so val
            // onward use whatever noneGc held on entry.
            Insets back = InstFrame.noneGc.insets;
            InstFrame.noneGc.insets = InstFrame.defaultInsets;
            addOnGrid(this, msb[cnt], gb, InstFrame.noneGc, 3, -1, 1, 1, 0.0, 0.0);
            
            lsb[cnt] = new JTextField(3);
            lsb[cnt].setBorder(BorderFactory.createLoweredBevelBorder());
            lsb[cnt].setEditable(false);
            lsb[cnt].setText(flsb);
            addOnGrid(this, lsb[cnt], gb, InstFrame.noneGc, -1, -1, 1, 1, 0.0, 0.0);
            
            typ[cnt] = new JTextField(7);
            typ[cnt].setBorder(BorderFactory.createLoweredBevelBorder());
            typ[cnt].setEditable(false);
            typ[cnt].setText(ftyp);
            addOnGrid(this, typ[cnt], gb, InstFrame.noneGc, -1, -1, 1, 1, 0.0, 0.0);
            
            atr[cnt] = new JTextField(6);
            atr[cnt].setBorder(BorderFactory.createLoweredBevelBorder());
            atr[cnt].setEditable(false);
            atr[cnt].setText(fatr);
            addOnGrid(this, atr[cnt], gb, InstFrame.noneGc, -1, -1, 1, 1, 0.0, 0.0);
            InstFrame.noneGc.insets = back;
            
            val[cnt] = new JTextField(8);
            val[cnt].setBorder(BorderFactory.createLoweredBevelBorder());
            val[cnt].setEditable(false);
            val[cnt].setText(fval);
            gc.fill = GridBagConstraints.BOTH;
            addOnGrid(this, val[cnt], gb, InstFrame.noneGc, -1, -1, 1, 1, 0.0, 0.0);
            
            adr[cnt] = new JTextField(21);
            adr[cnt].setBorder(BorderFactory.createLoweredBevelBorder());
            adr[cnt].setEditable(false);
            adr[cnt].setText(fadr);
            addOnGrid(this, adr[cnt], gb, InstFrame.noneGc, -1, -1, 1, 1, 0.0, 0.0);
            
            ope[cnt] = new JTextField(9);
            ope[cnt].setBorder(BorderFactory.createLoweredBevelBorder());
            ope[cnt].setEditable(false);
            ope[cnt].setText(fope);
            addOnGrid(this, ope[cnt], gb, InstFrame.noneGc, -1, -1, 1, 1, 0.0, 0.0);
            
            ele[cnt] = new JTextField(8);
            ele[cnt].setBorder(BorderFactory.createLoweredBevelBorder());
            ele[cnt].setEditable(false);
            ele[cnt].setText(fele);
            addOnGrid(this, ele[cnt], gb, InstFrame.noneGc, -1, -1, 1, 1, 0.0, 0.0);
            
            reg[cnt] = new JTextField(3);
            reg[cnt].setBorder(BorderFactory.createLoweredBevelBorder());
            reg[cnt].setEditable(false);
            reg[cnt].setText(freg);
            // reg passes 0 where other fields pass 1, which is the value of
            // GridBagConstraints.REMAINDER, and it is the only field with x weight 1.0.
            addOnGrid(this, reg[cnt], gb, gc, -1, -1, 0, 1, 1.0, 0.0);
            reg[cnt].addMouseListener(owner.mDiv);
            
            edt[cnt] = null;
            // The edit table is read in order up to its first null entry; the first entry matching
            // both type and attribute wins, and with no match the field is not editable.
            for(int i = 0; i < owner.efld.length; i++) {
                if (owner.efld[i] == null) break;
                if(owner.efld[i].checkTable(ftyp, fatr)){
                    edt[cnt] = owner.efld[i];
                    break;
                }
            }
            cnt++;
        }
        
        public String getID() { return id; }
        public boolean getValid() { return vld.isSelected(); }
        public String getType() { return nam.getText(); }
        public int getFieldCnt() { return cnt; }
        public String getMsb(int size) { return msb[size].getText(); }
        public String getLsb(int size) { return lsb[size].getText(); }
        public String getFtype(int size) { return typ[size].getText(); }
        public String getFattr(int size) { return atr[size].getText(); }
        public String getValue(int size) { return val[size].getText(); }
        public String getAddr(int size) { return adr[size].getText(); }
        public String getOpe(int size) { return ope[size].getText(); }
        public String getEle(int size) { return ele[size].getText(); }
        public String getReg(int size) { return reg[size].getText(); }
        public boolean isEditable(int size) { if (edt[size] != null) return true;
                                              else return false;
                                            }
        /**
         * Only valid when isEditable(size) is true; otherwise edt[size] is null.
         */
        public String getEditFtype(int size) { return edt[size].getType(); }
        public String getEditFattr(int size) { return edt[size].getAttr(); }
        public boolean getDeleteFlg() { return deleteFlg; }
        
        public void setDeleteFlg() { deleteFlg = true; }
        public void unsetDeleteFlg() { deleteFlg = false; }
        
        public void setID(String s) { id = s; }
        public void setValid(boolean valid) { vld.setSelected(valid); }
        public void setType(String s) { nam.setText(s); }
        public void setMsb(int size, String s) { msb[size].setText(s); }
        public void setLsb(int size, String s) { lsb[size].setText(s); }
        public void setFtype(int size, String s) { typ[size].setText(s); }
        public void setFattr(int size, String s) { atr[size].setText(s); }
        public void setValue(int size, String s) { val[size].setText(s); }
        public void setFaddr(int size, String s) { adr[size].setText(s); }
        public void setFope(int size, String s) { ope[size].setText(s); }
        public void setFele(int size, String s) { ele[size].setText(s); }
        public void setFreg(int size, String s) { reg[size].setText(s); }
        
        /**
         * Recomputes the edit entry from the field's current type and attribute text, so call it
         * after setFtype or setFattr.
         */
        private void setEditable(int size) {
            edt[size] = null;
            for(int i = 0; i < owner.efld.length; i++) {
                if (owner.efld[i] == null) break;
                if(owner.efld[i].checkTable(getFtype(size), getFattr(size))){
                    edt[size] = owner.efld[i];
                    break;
                }
            }
        }
        
        private void toggleMark() {
            if(mark) unsetMark();
            else setMark();
        }
        
        private void setMark() {
            nam.setBackground(markColor);
            repaint();
            mark = true;
        }
        
        private void unsetMark() {
            nam.setBackground(owner.offColor);
            repaint();
            mark = false;
        }
        
        private boolean isMarked() { return mark; }
        
        /**
         * Shows the current highlight and clears the mark flag, so a later toggleMark sets the
         * mark again.
         */
        private void setCurrent() {
            nam.setBackground(curColor);
            repaint();
            mark = false;
        }
        
        /**
         * Unlike unsetMark, leaves the mark flag as it is.
         */
        private void unsetCurrent() {
            nam.setBackground(owner.offColor);
            repaint();
        }
        
        private String getStringValue(int location) {
            return nam.getText();
        }
        
        /**
         * location is not used; a valid item gives 0 and an invalid one 1.
         */
        private int getNumberValue(int location) {
        	if (getValid()) return 0;
        	else return 1;
        }
        
        /**
         * Callers in the frame pass their own direction here as location, so 1 searches only the
         * name field. Direction 0 scans every value field from its start. Any other direction
         * resumes inside the selected value field and then scans later fields from their start. If
         * the selection is not one of this item's value fields, nothing is found.
         */
        public boolean doSearch(String searchText, int direction, int location) {
            if (location == 1) return search(nam, searchText, direction);
            if (direction == 0) {
                for (int i = 0; i < val.length; i++) {
                    if (search(val[i], searchText, direction)) return true;
                }
                return false;
            }
            // continue from the currently selected value field
            for (int i = 0; i < val.length; i++) {
                // With no selection the first field matches, so the scan starts at the top.
                if (owner.selectedTf != null && val[i] != owner.selectedTf) continue;
                for (int j = i; j < val.length; j++) {
                    // Only the selected field resumes after its selection; later fields are
                    // searched whole.
                    if (j != i) direction = 0;
                    if (search(val[j], searchText, direction)) return true;
                }
                return false;
            }
            return false;
        }
        
        public boolean search(JTextField tf, String searchText, int direction) {
            String text = tf.getText();
            int currentPos = 0;
            // Direction 2 starts at the end of the current selection, so repeated searches step
            // forward through one field. With text "abab", "ab" and selection 0 to 2, the next
            // match is 2 to 4. A selection reaching the end of the text ends the search in this
            // field; any other direction starts at 0.
            if (direction == 2) {
                currentPos = tf.getSelectionEnd();
                if (currentPos == text.length()) return false;
            }
            int pos = text.indexOf(searchText, currentPos);
            if (pos != -1) {
                // The match is only recorded here; select() applies it to the field and to the
                // frame's selection.
                foundTf = tf;
                foundStart = pos;
                foundEnd = pos + searchText.length();
                return true;
            }
            return false;
        }
        
        public void select() {
            if (foundTf != null && foundStart >= 0 && foundEnd >= foundStart) {
                foundTf.select(foundStart, foundEnd);
                owner.setSelectedTextField(foundTf);
            }
        }
    }
    
    /**
     * Both indices must be in range; equal indices leave the vector unchanged.
     */
    private void swap(Vector v, int num1, int num2) {
        if (num1 != num2) {
            Object obj1 = v.elementAt(num1);
            Object obj2 = v.elementAt(num2);
            v.setElementAt(obj1, num2);
            v.setElementAt(obj2, num1);
        }
    }
    
    /**
     * Which layout is rebuilt depends on identity with gb1, so pass the current gb1 to rebuild
     * pl1; anything else replaces gb2. Components are re-added in vector order, which the
     * panel-order lookups below then see.
     */
    private void redraw(GridBagLayout type, JPanel pl, Vector v) {
        int sz = v.size();
        pl.removeAll();
        if (type == gb1) {
            gb1 = new GridBagLayout();
            pl.setLayout(gb1);
            type = gb1;
        }
        else {
            gb2 = new GridBagLayout();
            pl.setLayout(gb2);
            type = gb2;
        }
        for (int i = 0; i < sz; i++) {
            type.setConstraints((Component)v.elementAt(i), addGc);
            pl.add((Component)v.elementAt(i), i);
        }
        pl.validate();
        pl.repaint();
    }
    
    // scrolls vertically so that the rectangle comes into view
    public void showRectInScrollPane(ScrollPane sp, Rectangle rc) {
        int max;
        Point cp;
        Dimension d;
        int rsh = -1;
        max = sp.getVAdjustable().getMaximum();
        cp = sp.getScrollPosition();
        d = sp.getViewportSize();
        // Top edge at or above the view: scroll to 1 when it lies within half a view of the top,
        // else put its bottom at mid-view.
        if (rc.y <= cp.y) {
            if (rc.y -  d.height / 2 <= 0) rsh = 1;
            else rsh = rc.y + rc.height - d.height / 2 ;
        }
        // Bottom edge at or below the view: clamp to max minus the view height near the end, else
        // centre the rectangle. With a 200-high view, max 1000 and a rectangle at y 400 of height
        // 40, the position is 400 + 20 - 100 = 320, putting its centre at 420, mid-view; at y 900
        // the clamp gives 800. A rectangle taller than the view takes this branch over the one
        // above.
        if (rc.y + rc.height >= cp.y + d.height) {
            if (rc.y + rc.height + d.height / 2 >= max) rsh = max - d.height ;
            else rsh = rc.y + rc.height / 2 - d.height / 2;
        }
        // rsh stays -1 when neither edge is outside the view; positions of 0 or less are never
        // applied, and x is always 1.
        if (rsh > 0) sp.setScrollPosition(new Point(1, rsh) );
    }
    
    /**
     * First exact ID match in the vector, or null when none matches.
     */
    public TypeItem searchTypeItemInVecTypeItem(String text) {
        int cc = vecTypeItem.size();
        TypeItem ti = null;
        for (int i = 0; i < cc; i++) {
            ti = (TypeItem)vecTypeItem.elementAt(i);
            if (ti.getID().compareTo(text) == 0) break;
            ti = null;
        }
        return ti;
    }
    
    public InstItem searchTypeItemInVecInstItem(String name) {
        int cc = vecInstItem.size();
        InstItem ti = null;
        for (int i = 0; i < cc; i++) {
            ti = (InstItem)vecInstItem.elementAt(i);
            if (ti.getID().compareTo(name) == 0) break;
            ti = null;
        }
        return ti;
    }
    
    public boolean doSearch(String searchText, int gravity, int location, Vector bindVector, int targetIndex) {
        return false;
    }
    
    public void doReplace(String replaceText) {
        
    }
    
    /**
     * With both cleared, the next continued search starts again from the first item.
     */
    public void clearSearchSettings() {
        selectedTf = null;
        selectedPl = null;
    }
    
    /**
     * Null or empty text finds nothing. Direction 1 searches names: with targetIndex 2 it
     * continues from the selection, in the inst list alone when the selection is outside pl1, or
     * from the selected type name through the rest of the type list and then the inst list from
     * the top; with no selected name both lists are searched from the top. Other directions search
     * only the type list. There is no wrap past the last item.
     */
    public boolean doSearch(String searchText, int gravity, int location, Vector bindVector, int targetIndex, int direction) {
        if (searchText == null || searchText.equals("")) return false;
        if (direction == 1) {
            if (targetIndex == 2) {
                if (selectedPl != null && selectedPl != pl1) {
                    if (doSearchInstItemArray(searchText, 2, location, direction)) return true;
                }
                else {
                    for (int i = 0; i < vecTypeItem.size(); i++) {
                        if (vecTypeItem.elementAt(i) == null) break;
                        if (((TypeItem)vecTypeItem.elementAt(i)).nam == selectedTf) {
                            if (doSearchTypeItemArray(searchText, 2, location, direction)) return true;
                            if (doSearchInstItemArray(searchText, 0, location, direction)) return true;
                            return false;
                        }
                    }
                    if (doSearchTypeItemArray(searchText, 0, location, direction)) return true;
                    if (doSearchInstItemArray(searchText, 0, location, direction)) return true;
                }
            }
            else {
                if (doSearchTypeItemArray(searchText, 0, location, direction)) return true;
                if (doSearchInstItemArray(searchText, 0, location, direction)) return true;
            }
        }
        else {
            if (targetIndex == 2) {
                if (selectedPl != null && selectedPl != pl1) {
                    if (doSearchTypeItemArray(searchText, 0, location, direction)) return true;
                }
                else {
                    for (int i = 0; i < vecTypeItem.size(); i++) {
                        if (vecTypeItem.elementAt(i) == null) break;
                        if (((TypeItem)vecTypeItem.elementAt(i)).nam == selectedTf) {
                            if (doSearchTypeItemArray(searchText, 0, location, direction)) return true;
                            return false;
                        }
                    }
                    if (doSearchTypeItemArray(searchText, 2, location, direction)) return true;
                }
            }
            else {
                if (doSearchTypeItemArray(searchText, 0, location, direction)) return true;
            }
        }
        return false;
    }
    
    /**
     * The field's grandparent is the panel holding its item, so comparing selectedPl with pl1
     * tells which list holds the selection.
     */
    public void setSelectedTextField(JTextField selectedTf) {
        this.selectedTf = selectedTf;
        selectedPl = (JPanel)this.selectedTf.getParent().getParent();
    }
    
    /**
     * Direction 1 matches the selection against item names, any other direction against value
     * fields; -1 when no item holds it. Items after the first null are never checked.
     */
    private int getCurrentTypeItemIndex(int direction) {
        if (direction == 1) {
            for (int i = 0; i < vecTypeItem.size(); i++) {
                if (vecTypeItem.elementAt(i) == null) break;
                if (((TypeItem)vecTypeItem.elementAt(i)).nam == selectedTf) {
                    return i;
                }
            }
        }
        else {
            for (int i = 0; i < vecTypeItem.size(); i++) {
                if (vecTypeItem.elementAt(i) == null) break;
                for (int j = 0; j < ((TypeItem)vecTypeItem.elementAt(i)).val.length; j++) {
                    if (((TypeItem)vecTypeItem.elementAt(i)).val[j] == selectedTf) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }
    
    /**
     * Gravity 0 scans from the first item. Otherwise it resumes inside the item holding the
     * selection, then moves on to the next items from their start; with no such item it finds
     * nothing.
     */
    private boolean doSearchTypeItemArray(String searchText, int gravity, int location, int direction) {
        int startPos;
        if (gravity == 0) {
            startPos = 0;
        }
        else {
            startPos = getCurrentTypeItemIndex(direction);
            if (startPos == -1) return false;
            // The frame's direction goes into the item's location slot and 2 into its direction
            // slot, so the item resumes after the current selection instead of starting over.
            if (((TypeItem)vecTypeItem.elementAt(startPos)).doSearch(searchText, 2, direction)) {
                // Moving the caret clears the highlight of the previous match before the new one
                // is selected.
                if (selectedTf != null) selectedTf.setCaretPosition(0);
                ((TypeItem)vecTypeItem.elementAt(startPos)).select();
                showRectInScrollPane(sp1, ((TypeItem)vecTypeItem.elementAt(startPos)).getBounds());
                return true;
            }
            startPos++;
        }
        for (int i = startPos; i < vecTypeItem.size(); i++) {
            if (vecTypeItem.elementAt(i) == null) break;
            if (((TypeItem)vecTypeItem.elementAt(i)).doSearch(searchText, 0, direction)) {
                if (selectedTf != null) selectedTf.setCaretPosition(0);
                ((TypeItem)vecTypeItem.elementAt(i)).select();
                showRectInScrollPane(sp1, ((TypeItem)vecTypeItem.elementAt(i)).getBounds());
                return true;
            }
        }
        return false;
    }
    
    /**
     * Inst items are matched by their name field only.
     */
    private int getCurrentInstItemIndex() {
        for (int i = 0; i < vecInstItem.size(); i++) {
            if (vecInstItem.elementAt(i) == null) break;
            if (((InstItem)vecInstItem.elementAt(i)).nam == selectedTf) {
                return i;
            }
        }
        return -1;
    }
    
    private boolean doSearchInstItemArray(String searchText, int gravity, int location, int direction) {
        int startPos;
        if (gravity == 0) {
            startPos = 0;
        }
        else {
            startPos = getCurrentInstItemIndex();
            if (startPos == -1) return false;
            if (((InstItem)vecInstItem.elementAt(startPos)).doSearch(searchText, 2, direction)) {
                if (selectedTf != null) selectedTf.setCaretPosition(0);
                ((InstItem)vecInstItem.elementAt(startPos)).select();
                showRectInScrollPane(sp2, ((InstItem)vecInstItem.elementAt(startPos)).getBounds());
                return true;
            }
            startPos++;
        }
        for (int i = startPos; i < vecInstItem.size(); i++) {
            if (vecInstItem.elementAt(i) == null) break;
            if (((InstItem)vecInstItem.elementAt(i)).doSearch(searchText, 0, direction)) {
                if (selectedTf != null) selectedTf.setCaretPosition(0);
                ((InstItem)vecInstItem.elementAt(i)).select();
                showRectInScrollPane(sp2, ((InstItem)vecInstItem.elementAt(i)).getBounds());
                return true;
            }
        }
        return false;
    }
    
    /**
     * Every component of pl1 must be a TypeItem or the cast fails; order is panel order.
     */
    public String[] getTypeList() {
        Component[] ct = pl1.getComponents();
        int cc = pl1.getComponentCount();
        String[] strArr = new String[cc];
        for (int i = 0; i < cc; i++) {
            strArr[i] = ((TypeItem)ct[i]).getID();
        }
        return strArr;
    }
    
    public TypeItem[] getTypeItemList() {
        Component[] ct = pl1.getComponents();
        int cc = pl1.getComponentCount();
        TypeItem[] tiArr = new TypeItem[cc];
        for (int i = 0; i < cc; i++) {
            tiArr[i] = (TypeItem)ct[i];
        }
        return tiArr;
    }
    
    /**
     * Same rule as the vector lookup, but it sees only items already added to pl1.
     */
    public TypeItem searchTypeItem(String text) {
        TypeItem ti = null;
        Component[] ct = pl1.getComponents();
        int cc = pl1.getComponentCount();
        for (int i = 0; i < cc; i++) {
            ti = (TypeItem)ct[i];
            if (ti.getID().compareTo(text) == 0) break;
            ti = null;
        }
        return ti;
    }
}
