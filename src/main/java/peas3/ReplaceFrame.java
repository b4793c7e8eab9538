/*
 * Provides a small search-and-replace window that forwards its work to a parent SubFrame through
 * doSearch and doReplace. The parent's replace flag links the two steps. A search clears it and
 * sets it to 1 only on a hit, and Replace acts only while it is 1. Closing hides the window and
 * clears the flag. doLastThing drops every reference and is for the end of the window's life.
 */
package peas3;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Search and replace window.<br>
 */
  public class ReplaceFrame extends JFrame {
  /**
   * Codes passed to SubFrame.doSearch for the matching way (PARTIAL/FULL), direction
   * (FORWARD/BACKWARD) and start point (HEAD/TAIL/CURRENT). This window only ever sends PARTIAL,
   * FORWARD, and HEAD or CURRENT.
   */
  public static final int PARTIAL  = 0;
  public static final int FULL     = 1;
  public static final int FORWARD  = 0;
  public static final int BACKWARD = 1;
  public static final int HEAD     = 0;
  public static final int TAIL     = 1;
  public static final int CURRENT  = 2;
  
  private final int RIGHT_LIMIT = 640;
  private JTextField searchPtn, replacePtn;
  private JButton
    SearchStartBtn,
    NextSearchBtn,
    ReplaceBtn,
    CloseBtn;
  private final int hWind=120;
  private final int wWind=430;
  /**
   * Used as the column count of both pattern fields.
   */
  private static final int MAX_PATTERN_WIDTH=20;
  private SubFrame prt;
  /**
   * Passed unchanged as the searchFields argument of doSearch. setSearchObjects replaces the whole
   * Vector rather than filling it.
   */
  private Vector searchObjects;
  /**
   * Minimum pixel width of both pattern fields.
   */
  private static final int MIN_PATTERN_WIDTH=200;
    
  /**
   * Creates the search and replace window.
   * @param parent parent SubFrame
   * @param title window title
   * @param initialCapacity initial capacity of the search object list
   */
  public ReplaceFrame(final SubFrame parent, final String title, int initialCapacity) {
    prt = parent;
    setBackground(SubFrame.COLOR);
    // A capacity increment of 0 makes the Vector double its capacity whenever it grows.
    searchObjects = new Vector(initialCapacity, 0);

    setSize(wWind, hWind);  
    setTitle(title);
    java.awt.GridBagLayout gb = new java.awt.GridBagLayout();
    getContentPane().setLayout(gb);
    GridBagConstraints gc = new GridBagConstraints();
  
    JLabel l = new JLabel("Search Pattern");
    SubFrame.addOnGrid(getContentPane(),l,gb,gc,0,0,1,1,0,0);
  
    searchPtn = new JTextField(MAX_PATTERN_WIDTH);
    // Only the width is raised. The height keeps the field's own minimum, so GridBagLayout cannot
    // squeeze the field below 200 pixels wide when the window is small.
    searchPtn.setMinimumSize(new Dimension(MIN_PATTERN_WIDTH,searchPtn.getMinimumSize().height));
    SubFrame.addOnGrid(getContentPane(),searchPtn,gb,gc,1,0,4,1,0,0);
  
    l = new JLabel("Replace Pattern");
    SubFrame.addOnGrid(getContentPane(),l,gb,gc,0,1,1,1,0,0);
  
    replacePtn = new JTextField(MAX_PATTERN_WIDTH);
    replacePtn.setMinimumSize(new Dimension(MIN_PATTERN_WIDTH,replacePtn.getMinimumSize().height));
    SubFrame.addOnGrid(getContentPane(),replacePtn,gb,gc,1,1,4,1,0,0);
  
    SearchStartBtn = new JButton("Search");
    SubFrame.addOnGrid(getContentPane(),SearchStartBtn,gb,gc,1,2,1,1,0,0);
  
    NextSearchBtn  = new JButton("Next");
    SubFrame.addOnGrid(getContentPane(),NextSearchBtn,gb,gc,2,2,1,1,0,0);
  
    ReplaceBtn     = new JButton("Replace");
    SubFrame.addOnGrid(getContentPane(),ReplaceBtn,gb,gc,3,2,1,1,0,0);

    CloseBtn       = new JButton("Close");
    SubFrame.addOnGrid(getContentPane(),CloseBtn,gb,gc,4,2,1,1,0,0);
  
    // A single listener serves all four buttons and dispatches on the event source.
    final eventDivider e = new eventDivider();
    SearchStartBtn.addActionListener(e);
    NextSearchBtn.addActionListener(e);
    ReplaceBtn.addActionListener(e);
    CloseBtn.addActionListener(e);
  
    // Closing from the title bar goes through close, so the replace flag is cleared there too.
    addWindowListener( new winDivider(this) );
  }
  
  private String  getSearchPattern(){ return searchPtn.getText();  }
  private String  getReplacePattern() { return replacePtn.getText();  }
  private int getWayOfMatching() { return PARTIAL; }
  private int getSearchDirection() { return FORWARD; }
  public void setSearchObjects(Vector searchObjects) { this.searchObjects=searchObjects; }
  private Vector getSearchObject(){ return searchObjects; }
  private int getStartPoint() {
    return HEAD;
  }
  
  /**
   * The replace flag is 1 only after a search that found the pattern, so Replace acts only on
   * that hit. An empty pattern or a failed search leaves it 0, and Replace does nothing.
   */
  private void searchPattern(String searchPattern,
                             int wayOfMatching,
                             int searchDir,
                             Vector searchTgt,
                             int startPoint ) {
    if (searchPattern == null || searchPattern.length() == 0) {
      JOptionPane.showMessageDialog(this, "pattern is empty!!");
      prt.setReplaceFlg(0);
      return;
    }
    // Clearing the flag before searching means a failed search cannot leave an earlier hit open to
    // Replace.
    prt.setReplaceFlg(0);
    if( ! prt.doSearch(searchPattern, wayOfMatching, searchDir, searchTgt, startPoint)){
      JOptionPane.showMessageDialog(this, "not found!!");
    } else prt.setReplaceFlg(1);
  }
  
  private void replacePattern(String rep_str) {
    // The flag is not cleared after replacing. Pressing Replace again calls doReplace again until
    // a new search or close resets it.
    if (prt.getReplaceFlg() == 1) { prt.doReplace( rep_str ); }
  }
  
  private void searchStart(){
    // Search starts from the head while Next continues from CURRENT.
    searchPattern(getSearchPattern(),
                  getWayOfMatching(),getSearchDirection(),
                   getSearchObject(), HEAD);
  }
  
  private void searchNext(){
    searchPattern(getSearchPattern(),
                  getWayOfMatching(),getSearchDirection(),
                  getSearchObject(), CURRENT);
  }
  /**
   * The replace text is read at the moment of the click, so it can be changed between search and
   * replace.
   */
  private void replaceStart(){
    replacePattern( getReplacePattern() );
  }
  
  /**
   * The window is only hidden, so its fields and pattern text remain for the next time it is
   * shown.
   */
  public void close(){
    prt.setReplaceFlg(0);
    this.setVisible(false);
  }
  
  
  /**
   * Action handling for the buttons.
   */
  private final class eventDivider implements ActionListener {
    public void actionPerformed(final ActionEvent e) {
      final Object o = e.getSource();
      if(o.equals( SearchStartBtn)){searchStart();}
      else if(o.equals( NextSearchBtn)){searchNext();}
      else if(o.equals( ReplaceBtn)){replaceStart();}
      else if(o.equals( CloseBtn)){close();}
    }
  }
  
  /**
   * Mouse release handling.
   */
  private static final class mouseDivider extends MouseAdapter {
    private final ReplaceFrame frame;
    
    private mouseDivider(final ReplaceFrame frame) { this.frame = frame; }
    
    public void mouseReleased(final MouseEvent e) {
      if(e.getSource()==frame.NextSearchBtn)
      frame.prt.requestFocus();
    }


  }

  static class winDivider extends WindowAdapter{
    private final ReplaceFrame frame;
    
    winDivider(final ReplaceFrame frame) { this.frame = frame; }
    public void windowClosing(final WindowEvent e) {
      final Object o = e.getSource();
      // Only closing events from this frame itself are handled.
      if (o == frame) { frame.close(); }
    }
   
  }
  

  /**
   * After this call every field is null, so the window must not be used again. removeAllElements
   * also empties a Vector handed in through setSearchObjects, which the caller may still hold.
   */
  public void doLastThing() {
    searchPtn		=	null;
    replacePtn		=	null;
    SearchStartBtn	=	null;
    NextSearchBtn	=	null;
    ReplaceBtn		=	null;
    CloseBtn		=	null;
    if (searchObjects != null) { searchObjects.removeAllElements(); searchObjects = null; }
    prt			=	null;
  }
}
