/*
 * Builds a panel of tabbed text areas above a read-only estimate table with one row of name and
 * MIN/TYP/MAX values per chosen estimate. The tab listener sets each newly selected tab's text
 * area editable or not from a per-tab flag array and locks the tab being left. The second
 * constructor builds a copy of another ResInfo, taking over its tab texts and estimate values.
 * Callers read and write the tab texts and estimate rows by position.
 */
package peas3;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ResInfo extends JPanel {
  private JTabbedPane paraset;
  /**
   * Each scroll pane holds exactly one JTextArea as its viewport view. Every text accessor reaches
   * it through getViewport().getComponent(0).
   */
  private JScrollPane ta[];
  private Estimate est;
  /**
   * Indices into EST_LIST. Row i of the estimate table shows EST_LIST[estIndecies[i]].
   */
  private int[] estIndecies;
  private TabbedPaneListener tplistener;

  // Public Static Constant ////////////////////////////////////////////////////////////////
  public static final String EST_LIST[]={"Gate","Area","Delay","Cycle","Execute Cycle","Power"};
  /**
   * Positions in EST_LIST, for example EST_CYCLE is 3 and gives "Cycle". Callers pass them in the
   * estList array.
   */
  public static final int EST_GATE=0;
  public static final int EST_AREA=1;
  public static final int EST_DELAY=2;
  public static final int EST_CYCLE=3;
  public static final int EST_EXECYCLE=4;
  public static final int EST_POWER=5;
  // One FUNC/TYPE pair per EST_LIST entry
  public static final String GATE_FUNC = "shape";
  public static final String GATE_TYPE = "gate_count";
  public static final String AREA_FUNC = "shape";
  public static final String AREA_TYPE = "area";
  public static final String DELAY_FUNC = "timing";
  public static final String DELAY_TYPE = "delay";
  public static final String CYCLE_FUNC = "timing";
  public static final String CYCLE_TYPE = "cycle";
  public static final String EXECYCLE_FUNC = "cycle";
  public static final String EXECYCLE_TYPE = "exec_cycle";
  public static final String POWER_FUNC = "power";
  public static final String POWER_TYPE = "power";
  //////////////////////////////////////////////////////////////////////////////////////////

  public ResInfo(String[] list, boolean[] editable, int[] estList) {
    GridBagLayout gblayout = new GridBagLayout();
    GridBagConstraints gbconst = new GridBagConstraints();
    gbconst.fill = GridBagConstraints.BOTH;
    setLayout(gblayout);

    // The number of tabs comes from list. editable must have at least this many entries, because
    // the listener indexes it by tab position.
    int count=list.length;
    ta=new JScrollPane[count];
    for(int i=0;i<count;i++){
      ta[i] = new JScrollPane();
      ta[i].getViewport().add(new JTextArea());
	  // A tiny preferred size keeps the text areas from asking for room of their own, so the grid
	  // weights decide how big the tabs become.
	  ta[i].setPreferredSize(new Dimension(10, 10));
    }
    paraset = new JTabbedPane(JTabbedPane.TOP);
    // The listener is added before the tabs because JTabbedPane selects the first tab added and
    // fires a change. Tab 0 therefore gets its editable setting at once.
    paraset.addChangeListener(new TabbedPaneListener(editable));
    for(int i=0;i<count;i++) paraset.addTab(list[i], ta[i]);
    SubFrame.addOnGrid(this, paraset, gblayout, gbconst, 0, 0, 1, 2, 1, 1);

    estIndecies = estList;
    // The table has one row per entry of estList, in the order given.
    est = new Estimate(this, estIndecies);
    gbconst.insets = new Insets(5,2,5,2);
    SubFrame.addOnGrid(this, est, gblayout, gbconst, 0, 2, 1, 1, 1, 0);
  }

  public ResInfo(String[] list, boolean[] editable, int[] estList, ResInfo pane) {
    GridBagLayout gblayout = new GridBagLayout();
    GridBagConstraints gbconst = new GridBagConstraints();
    gbconst.fill = GridBagConstraints.BOTH;
    setLayout(gblayout);
    
    int count=list.length;
    ta=new JScrollPane[count];
    for(int i=0;i<count;i++){
      ta[i]=new JScrollPane();
      ta[i].getViewport().add(new JTextArea());
    }
    paraset = new JTabbedPane(JTabbedPane.TOP);
    paraset.addChangeListener(new TabbedPaneListener(editable));
    // Only tabs present in both panes are copied. If pane had 3 tabs and list has 5, tabs 3 and 4
    // start empty. Extra old tabs are dropped.
    int oldCount=pane.paraset.getTabCount();
    for(int i=0;i<count;i++){
      paraset.addTab(list[i], ta[i]);
      if(i<oldCount)
        ((JTextArea)ta[i].getViewport().getComponent(0)).setText(
            ((JTextArea)((JScrollPane)pane.paraset.getComponentAt(i))
             .getViewport().getComponent(0)).getText());
      ta[i].setPreferredSize(new Dimension(10, 10));
    }
    SubFrame.addOnGrid(this, paraset, gblayout, gbconst, 0, 0, 1, 2, 1, 1);

    estIndecies = estList;
    // The table's rows and texts come from pane's estimate, not from estList. estList is only
    // stored here.
    est = new Estimate(this, pane.est);
    gbconst.insets = new Insets(5,2,5,2);
    SubFrame.addOnGrid(this, est, gblayout, gbconst, 0, 2, 1, 1, 1, 0);
  }

  /**
   * index is a table row, not an EST_ constant. With estList {2,5}, index 1 is the "Power" row.
   */
  public void setEstResult(int index, String min, String typ, String max) {
    est.setResult(index, min, typ, max);
  }
  /**
   * Clearing writes empty strings, unlike the six spaces a new row starts with.
   */
  public void clearEstResult(int index) {
    est.setResult(index, "", "", "");
  }

  
  /**
   * index is a tab position. A value outside the tab range makes getComponentAt throw.
   */
  public void setParaSetText(int index, String text){
    ( (JTextArea) 
       ( (JScrollPane) 
          paraset.getComponentAt(index)
       )
      .getViewport()
      .getComponent(0)
      )
      .setText(text);
  }
  public String getParaSetText(int index){
    return ((JTextArea)((JScrollPane)paraset.getComponentAt(index))
            .getViewport().getComponent(0)).getText();
  }

  public void clearParaSet(int index){
    ((JTextArea)((JScrollPane)paraset.getComponentAt(index))
     .getViewport().getComponent(0)).setText("");
  }

  private class TabbedPaneListener implements ChangeListener {
    /**
     * -1 means no tab has been selected yet. Selecting the same tab again changes nothing.
     */
    int selectedIndex = -1;
    boolean[] ea;

    public TabbedPaneListener(boolean[] editable){ea = editable;}

    public void stateChanged(ChangeEvent e){
      JTabbedPane pane = (JTabbedPane)e.getSource();
      int nowIndex = pane.getSelectedIndex();
      // The text area is fetched before the check, for the newly selected tab only.
      JTextArea jta=(JTextArea)((JScrollPane)pane.getComponentAt(nowIndex)).getViewport().getComponent(0);
      if (selectedIndex==-1 || selectedIndex != nowIndex){
        if(ea[nowIndex])
          jta.setEditable(true);
        else
          jta.setEditable(false);

        // The tab being left is made read-only, whatever its flag, so returning to it applies its
        // flag again.
        if(selectedIndex != -1){
          ((JTextArea)((JScrollPane)pane.getComponentAt(selectedIndex))
           .getViewport().getComponent(0)).setEditable(false);
        }
      }
      selectedIndex = nowIndex;
    }
  }

  /**
   * Each row holds a wide name field and MIN, TYP and MAX value fields, all read-only. The grid
   * arguments place MIN, TYP and MAX in rising columns even though MAX is added first.
   */
  private static class Estimate extends JPanel {
    private JTextField[] tNam, tMax, tTyp, tMin;
    private final ResInfo owner;

    /**
     * Copies another table's row count and current texts once. Later changes to either table do
     * not reach the other.
     */
    private Estimate(ResInfo owner, Estimate estInfo) {
      // prepare ----------------------------
      this.owner = owner;
      GridBagLayout gblayout = new GridBagLayout();
      GridBagConstraints gbconst = new GridBagConstraints();
      gbconst.fill = GridBagConstraints.HORIZONTAL;
      setLayout(gblayout);

      int count = estInfo.tNam.length;
      tNam = new JTextField[count];
      tMax = new JTextField[count];
      tTyp = new JTextField[count];
      tMin = new JTextField[count];

      // add components ---------------------
      for(int i=0;i<count;i++){
        // NAME
        tNam[i] = new JTextField(14);
        SubFrame.addOnGrid(this, tNam[i], gblayout, gbconst, 0, i, 1, 1, 1, 1);
        tNam[i].setEditable(false);
        tNam[i].setText(estInfo.tNam[i].getText());
        // MAX
		SubFrame.addOnGrid(this, new JLabel("      MAX"), gblayout, gbconst, 5,i,1,1,0,0);
        tMax[i] = new JTextField(6);
        SubFrame.addOnGrid(this, tMax[i], gblayout, gbconst, 6, i, 1, 1, 1, 1);
        tMax[i].setEditable(false);
        tMax[i].setText(estInfo.tMax[i].getText());
        // TYP
		SubFrame.addOnGrid(this, new JLabel("      TYP"), gblayout, gbconst, 3,i,1,1,0,0);
        tTyp[i] = new JTextField(6);
        SubFrame.addOnGrid(this, tTyp[i], gblayout, gbconst, 4, i, 1, 1, 1, 1);
        tTyp[i].setEditable(false);
        tTyp[i].setText(estInfo.tTyp[i].getText());
        // MIN
		SubFrame.addOnGrid(this, new JLabel("      MIN"), gblayout, gbconst, 1,i,1,1,0,0);
        tMin[i] = new JTextField(6);
        SubFrame.addOnGrid(this, tMin[i], gblayout, gbconst, 2, i, 1, 1, 1, 1);
        tMin[i].setEditable(false);
        tMin[i].setText(estInfo.tMin[i].getText());
      }
    }

    /**
     * Row names come from EST_LIST through the given indices, and each value field starts as six
     * spaces.
     */
    private Estimate(ResInfo owner, int[] estIndecies) {
      // prepare ----------------------------
      this.owner = owner;
      GridBagLayout gblayout = new GridBagLayout();
      GridBagConstraints gbconst = new GridBagConstraints();
      gbconst.fill = GridBagConstraints.HORIZONTAL;
      setLayout(gblayout);

      int count = estIndecies.length;
      tNam = new JTextField[count];
      tMax = new JTextField[count];
      tTyp = new JTextField[count];
      tMin = new JTextField[count];

      // add components ---------------------
      for(int i=0;i<count;i++){
        // NAME
        tNam[i] = new JTextField(14);
        SubFrame.addOnGrid(this, tNam[i], gblayout, gbconst, 0, i, 1, 1, 1, 1);
        tNam[i].setEditable(false);
        tNam[i].setText(EST_LIST[estIndecies[i]]);
        // MAX
		SubFrame.addOnGrid(this, new JLabel("      MAX"), gblayout, gbconst, 5,i,1,1,0,0);
        tMax[i] = new JTextField(6);
        SubFrame.addOnGrid(this, tMax[i], gblayout, gbconst, 6, i, 1, 1, 1, 1);
        tMax[i].setEditable(false);
        tMax[i].setText("      ");
        // TYP
		SubFrame.addOnGrid(this, new JLabel("      TYP"), gblayout, gbconst, 3,i,1,1,0,0);
        tTyp[i] = new JTextField(6);
        SubFrame.addOnGrid(this, tTyp[i], gblayout, gbconst, 4, i, 1, 1, 1, 1);
        tTyp[i].setEditable(false);
        tTyp[i].setText("      ");
        // MIN
		SubFrame.addOnGrid(this, new JLabel("      MIN"), gblayout, gbconst, 1,i,1,1,0,0);
        tMin[i] = new JTextField(6);
        SubFrame.addOnGrid(this, tMin[i], gblayout, gbconst, 2, i, 1, 1, 1, 1);
        tMin[i].setEditable(false);
        tMin[i].setText("      ");
      }
    }

    /**
     * index must be below the row count, or the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    private void setResult(int index, String min, String typ, String max) {
      tMax[index].setText(max);
      tTyp[index].setText(typ);
      tMin[index].setText(min);
    }
  }

}
