/*
 * Shows a small search window, with a pattern field and Search, Next and Close buttons, that
 * passes searches on to the frame that owns it. One constructor takes a SubFrame owner and leaves
 * searchPlace at NORMAL; the other takes an InstFrame owner and a caller-given searchPlace.
 * searchPattern uses searchPlace to choose which owner's doSearch to call. Search starts from HEAD
 * and Next from CURRENT, and both always send PARTIAL matching and FORWARD direction. Close only
 * hides the window, so it can be shown again; doLastThing releases its references.
 */
package peas3;

import java.awt.Container;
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

public class SearchFrame extends JFrame{

	/**
	 * These codes are passed to the owner's doSearch; this class itself only ever sends PARTIAL,
	 * FORWARD, HEAD and CURRENT.
	 */
	public static final int PARTIAL = 0;
	public static final int FULL = 1;

	public static final int FORWARD = 0;
	public static final int BACKWARD = 1;

	public static final int HEAD = 0;
	public static final int TAIL = 1;
	public static final int CURRENT = 2;

	public static final int NUM_OF_SEARCHOBJECT = 4;

	private final int RIGHT_LIMIT = 640;

// Components
// --------------------------------------
	private JTextField	pattern;
	private JButton		SearchStartBtn;
	private JButton		NextSearchBtn;
	private JButton		CloseBtn;

	/**
	 * Handed unchanged to the owner's doSearch; setSearchObjects replaces the reference rather
	 * than copying elements into it.
	 */
	private Vector 		searchObjects;

// --------------------------------------
	private final int	hWind = 100;
	private final int	wWind = 350;
// --------------------------------------
	private static final int MAX_PATTERN_WIDTH = 20;
	private static final int MIN_PATTERN_WIDTH = 200;
// --------------------------------------

  	private SubFrame prt;   // HWArch
	private InstFrame instPrt;   // Instruction Architecture

	// search from dialog in traces
	private		int searchPlace = 0;
	/**
	 * A searchPlace equal to NORMAL (0) sends searches to prt; any other value sends them to
	 * instPrt and is also passed to its doSearch.
	 */
	private final int NORMAL = 0;

  public SearchFrame(SubFrame prt, String title, int vectorSize){

	super();
	this.prt = prt;

	
	setBackground(SubFrame.COLOR);
	// A capacity increment of 0 makes java.util.Vector double its capacity whenever it grows.
	searchObjects = new Vector(vectorSize,0);

	setSize(wWind, hWind);
	setTitle(title);

	GridBagLayout gridbag = new GridBagLayout();
	Container panel = getContentPane();
	panel.setLayout(gridbag);

	GridBagConstraints constraints = new GridBagConstraints();

	// Pattern Label
// --------------------------------------
	JLabel label = new JLabel("Search Pattern");
	SubFrame.addOnGrid(getContentPane(),  label,
		gridbag, constraints, 0, 0, 1, 1, 0, 0);
// --------------------------------------
	pattern = new JTextField(MAX_PATTERN_WIDTH);
	// Keeps GridBagLayout from shrinking the field below 200 pixels wide, while keeping the
	// field's own minimum height.
	pattern.setMinimumSize(new Dimension(MIN_PATTERN_WIDTH,pattern.getMinimumSize().height));
	SubFrame.addOnGrid(getContentPane(), pattern,
		gridbag, constraints, 1, 0, 3, 1, 0, 0);
// --------------------------------------
	SearchStartBtn 	= new JButton("Search");
	SubFrame.addOnGrid(getContentPane(), SearchStartBtn,
		gridbag, constraints, 1, 1, 1, 1, 0, 0);
// --------------------------------------
	NextSearchBtn 	= new JButton("Next");
	SubFrame.addOnGrid(getContentPane(), NextSearchBtn,
		gridbag, constraints, 2, 1, 1, 1, 0, 0);
// --------------------------------------
	CloseBtn   	= new JButton("Close");
	SubFrame.addOnGrid(getContentPane(), CloseBtn,
		gridbag, constraints, 3, 1, 1, 1, 0, 0);
// --------------------------------------
	eventDivider listener = new eventDivider();
	SearchStartBtn.addActionListener(listener);
	NextSearchBtn.addActionListener(listener);
	CloseBtn.addActionListener(listener);

// --------------------------------------
	addWindowListener(new winDivider(this));
	// With the default close action disabled, the title-bar close goes only through winDivider,
	// which hides the frame instead of disposing of it. The InstFrame constructor does not make
	// this call, so the JFrame default close action applies there.
	setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

  }
  public SearchFrame(InstFrame instPrt, String title, int vectorSize,
					int search){

	super();

	// The caller's value decides which owner searchPattern calls, and it is passed through to
	// InstFrame.doSearch.
	searchPlace = search;
	this.instPrt = instPrt;
	setBackground(SubFrame.COLOR);
	searchObjects = new Vector(vectorSize,0);

	setSize(wWind, hWind);
	setTitle(title);

	GridBagLayout gridbag = new GridBagLayout();
	Container panel = getContentPane();
	panel.setLayout(gridbag);

	GridBagConstraints constraints = new GridBagConstraints();

	// Pattern Label
// --------------------------------------
	JLabel label = new JLabel("Search Pattern");
	SubFrame.addOnGrid(getContentPane(),  label,
		gridbag, constraints, 0, 0, 1, 1, 0, 0);
// --------------------------------------
	pattern = new JTextField(18);
	SubFrame.addOnGrid(getContentPane(), pattern,
		gridbag, constraints, 1, 0, 3, 1, 0, 0);
// --------------------------------------
	SearchStartBtn 	= new JButton("Search");
	SubFrame.addOnGrid(getContentPane(), SearchStartBtn,
		gridbag, constraints, 1, 1, 1, 1, 0, 0);
// --------------------------------------
	NextSearchBtn 	= new JButton("Next");
	SubFrame.addOnGrid(getContentPane(), NextSearchBtn,
		gridbag, constraints, 2, 1, 1, 1, 0, 0);
// --------------------------------------
	CloseBtn   	= new JButton("Close");
	SubFrame.addOnGrid(getContentPane(), CloseBtn,
		gridbag, constraints, 3, 1, 1, 1, 0, 0);
// --------------------------------------
	eventDivider listener = new eventDivider();
	SearchStartBtn.addActionListener(listener);
	NextSearchBtn.addActionListener(listener);
	CloseBtn.addActionListener(listener);
// --------------------------------------
	addWindowListener(new winDivider(this));

  }

// --------------------------------------
//	Methods for SearchFrame
// --------------------------------------
  private String getSearchPattern() { return pattern.getText(); }

  /**
   * Matching, direction and start point are fixed values, and no control in the window changes
   * them.
   */
  private int getWayOfMatching() {
	return PARTIAL;
  }

  private int getSearchDirection() {
	return FORWARD;
  }

  // Search Object

  public void setSearchObjects(Vector so) { searchObjects = so; }

  private Vector getSearchObject() { return searchObjects; }

  private int getStartPoint() {
	return HEAD;
  }

  private void searchPattern(String pattern, int wayOfMatching, int direction,
				 	Vector searchObjects, int startPoint) {

	boolean patternFound;
		
	if(searchPlace == NORMAL){// SubFrame of HWArch	
		// The replace flag is reset to 0 before the pattern is checked, so it is cleared even when
		// the pattern is empty.
		prt.setReplaceFlg(0);
		
		if(pattern == null || pattern.length()==0){

			JOptionPane.showMessageDialog(this,"pattern is empty!!");
			return;

		}
		if(prt == null) return;
				
	    	// The owner decides what a match is and how to show it; this window only reports a
	    	// false result.
	    	patternFound = prt.doSearch(pattern,wayOfMatching,direction,
			     searchObjects,startPoint);

	}else{	
		// SubFrame of InstArch		
		instPrt.setReplaceFlg(0);

		if(pattern == null || pattern.length()==0){

			JOptionPane.showMessageDialog(this,"pattern is empty!!");
			return;

		}
		if(instPrt == null) return;
	
	    	patternFound = instPrt.doSearch(pattern,wayOfMatching,direction,
			     searchObjects,startPoint, searchPlace);

	}
	// Only a false result from the owner produces a message; a true result leaves the owner to
	// show the match.
	if(!patternFound){

		JOptionPane.showMessageDialog(this,"Not found!!");

	}

  }

  // ----------------------------------------------------

  private void searchStart() {

	// Search starts from HEAD, while Next passes CURRENT so the owner continues from its last
	// match.
	searchPattern(getSearchPattern(), getWayOfMatching(),
		      getSearchDirection(), getSearchObject(), HEAD );

  }

  private void searchNext() {

	searchPattern(getSearchPattern(), getWayOfMatching(),
		      getSearchDirection(), getSearchObject(), CURRENT );

  }

  /**
   * Only hides the window; its fields and pattern text stay in place for the next time it is
   * shown.
   */
  public void close() {

	this.setVisible(false);

	return;
  }


// --------------------------------------
//	Event Divider for SearchFrame
// --------------------------------------
  private final class eventDivider implements ActionListener {

    public void actionPerformed(ActionEvent e) {
      Object source=e.getSource();

      // equals on the buttons compares identity, matching each press to the field that holds that
      // button.
      if(source.equals(SearchStartBtn)) searchStart();

      else if(source.equals(NextSearchBtn)) searchNext();

      else if(source.equals(CloseBtn)) close();

    }

  }

  /**
   * On mouse release over the Search button it gives focus back to whichever owner searchPlace
   * selects.
   */
  private static final class mouseDivider extends MouseAdapter {
	// mouse listener for modal mode

	private final SearchFrame searchFrame;

	private mouseDivider(SearchFrame sfrm) { searchFrame = sfrm; }

	public void mouseReleased(MouseEvent ev) {

		Object src = ev.getSource();

		if(src.equals(searchFrame.SearchStartBtn)){
			if(searchFrame.searchPlace == searchFrame.NORMAL){
				searchFrame.prt.requestFocus();
			}else{
				searchFrame.instPrt.requestFocus();
			}
		}
	}
  }

// --------------------------------------
//	Window Divider for Search frame
// --------------------------------------
  static class winDivider extends WindowAdapter {

	private final SearchFrame searchFrame;

  	winDivider(SearchFrame tempFrame) {
		this.searchFrame = tempFrame;
  	}

  	/**
  	 * Checks the event source, so only the closing of this frame hides it.
  	 */
  	public void windowClosing(WindowEvent e) {

		if(e.getSource() == searchFrame) searchFrame.close();

  	}

  }

  /**
   * Should be the last call on this frame: afterwards the fields and owners are null, so a later
   * button press would fail. removeAllElements also empties any Vector the caller handed in
   * through setSearchObjects, since only the reference was stored.
   */
  public void doLastThing(){

		pattern = null;
		SearchStartBtn = null;
		NextSearchBtn = null;
		CloseBtn = null;
	
		if(searchObjects != null){
			searchObjects.removeAllElements();
			searchObjects = null;
		}
	prt = null;   // HWArch
	instPrt = null;   // Instruction Architecture

  }
}//SearchFrame Class
