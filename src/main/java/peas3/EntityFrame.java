/*
 * Builds and runs the ENTITY editing window, where a component name and a table of up to
 * MAX_ENTITEM port rows are edited, checked and written back into the database as "EntityDecl"
 * data. setData fills the array cpl with EntItem rows from the database, and cnt counts the rows
 * in use. The mouse, key and item listeners route clicks, Enter presses and check-box changes to
 * actions that add, insert, move, mark, delete, validate or lock rows. Search and replace windows
 * call back into doSearch and doReplace, which share the found text field through selectedTf.
 * Checking Complete runs completeCheck and then registData, which serializes every row into one
 * brace-nested string; closeAction clears the rows again.
 */
package peas3;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.TextEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

//
////////  Menu :"ENTITY" 
//
public class EntityFrame extends SubFrame {

	//////// User Interface ////////
	private MenuItem miCls; 	                             // MenuItem
	private Menu mEdit;                                       // menu
	private MenuItem miDel, miIns, miMov, miMrk, miClm;      //  -"-
	private MenuItem miSch, miRep, miVer;		         //  -"-
	private JCheckBox cmp; 	                           // check box completed
	private JButton newLal;                              // button append last row
	private JPanel pnl;                         // panel contains list of ports
	private JScrollPane spnl;                            // Scrollable view of pnl
	private GridBagLayout sgb;	     // GridBagLayout for spnl (scroll_pane) 
	private JTextField ety;                              // ComponentName textfield 
	private EntItem cpl[];	                            // array of EntItem
	private static final int MAX_ENTITEM=50;              // max port count     
	/**
	 * Rows of cpl in use; rows 0 to cnt-1 are non-null and shown in order, while later slots are
	 * unused or null. Every edit action rebuilds the panel from cpl and resets cnt.
	 */
	private int cnt;	                              // available port count 
	/**
	 * Row picked as current by a left click. It is never marked: setCurrent clears the mark, and
	 * marking the current row resets this to null. Insert and Move use it as their anchor.
	 */
	private EntItem curItem;                             // point current item
	/**
	 * Name field of the row counted as last. Enter in this field, or "New Port", appends a row
	 * only when it holds text. EntItem.setItem points it at each newly built row, so each action
	 * that rebuilds rows calls setLast on cpl[cnt-1] afterwards.
	 */
	private JTextField lst; 	                    // last row of all ports
	private final int wMenu=780;
	private final int hMenu=460;
	//// values ////
	private final String VALID_ON="true";
	private final String VALID_OFF="false";
	//// Search ////
	private SearchFrame esf;              // frame for ENTITY Search
	private ReplaceFrame erf;             // frame for ENTITY Replace
	private final int NUM_OF_SEARCHOBJECT=4;
	public static final int MAX_ENTITYNAME_CHAR=16;
	private static final int MIN_PATTERN_WIDTH=200;
	//// Display Width ////
	public static final int MAX_SIGNAL_CHAR=12;
	public static final int MAX_ATTR_CHAR=12;
	/**
	 * Text field that holds the current search hit or mouse selection. It is set by EntItem.select
	 * and selectTf and cleared by unselectTf and clearSearchSettings. Continued searches and
	 * doReplace start from it.
	 */
	private JTextField selectedTf;

	private JPanel npnl;   // Panel below the entity items
	private JPanel epnl;   // Panel for entity items
	private GridBagLayout epnlgb;

	/**
	 * Distinct, non-empty attribute names read in init. Each new row's editable attribute combo
	 * box is built with this Vector as its list of choices.
	 */
	private Vector attr_required;
	
	/**
	 * Lays the frame out on one GridBagLayout: the Complete box, a name row with the "New Port"
	 * button, one header row and a scroll pane. The headers sit in columns 0 to 4 as Valid,
	 * Attribute, Port Name, Direction, Signal Type, which is the column order EntItem uses for its
	 * own fields. The widths come from ipadx, so the header and field columns line up only by
	 * those paddings. The rows go into epnl, which sits at the top of pnl inside the scroll pane,
	 * and npnl below it takes the remaining height.
	 */
	public EntityFrame() { // constructor

		attr_required=new Vector();
		
		GridBagLayout gbl=new GridBagLayout();
		
        getContentPane().setLayout(gbl);

		setSize(wMenu,hMenu);
		setTitle(tMenu );
		GridBagConstraints gbc=new GridBagConstraints();	
		gbc.anchor=GridBagConstraints.WEST;
		cmp=new JCheckBox("Complete");
        SubFrame.addOnGrid(getContentPane(),cmp, gbl,gbc , 0,0,5,1,0.00,0.00 ); 
		JPanel mElp=new JPanel();
		mElp.add(new JLabel("Entity Name")); // label entity
		ety=new JTextField(MAX_ENTITYNAME_CHAR); // text field: entity name
		ety.setMinimumSize(new Dimension(MIN_PATTERN_WIDTH,ety.getMinimumSize().height)); 
		mElp.add(ety); 
		SubFrame.addOnGrid(getContentPane(),mElp, gbl,gbc , 0,1,5,1,0.00,0.00 ); 
		newLal=new JButton("New Port");
		gbc.fill=GridBagConstraints.NONE;
		gbc.anchor=GridBagConstraints.EAST;
		SubFrame.addOnGrid(getContentPane(),newLal, gbl,gbc , 4,1,1,1,0.00,0.00 ); // button new last row
		gbc.fill=GridBagConstraints.BOTH;        
		gbc.anchor=GridBagConstraints.WEST;
		JComponent head;
        head=new JLabel("Valid");
		head.setBorder(BorderFactory.createLoweredBevelBorder());
		gbc.ipadx = 8;
       	SubFrame.addOnGrid(getContentPane(),head, gbl,gbc , 0,2,1,1,0.00,0.00 ); 

        head=new JLabel("Port Name");
		head.setBorder(BorderFactory.createLoweredBevelBorder());
		gbc.ipadx=115;
        SubFrame.addOnGrid(getContentPane(),head, gbl,gbc , 2,2,1,1,0.00,0.00 ); 

        head=new JLabel("Direction");
		head.setBorder(BorderFactory.createLoweredBevelBorder());
		gbc.ipadx=7;
        SubFrame.addOnGrid(getContentPane(),head, gbl,gbc , 3,2,1,1,0.00,0.00 ); 

        head=new JLabel("Signal Type");
		head.setBorder(BorderFactory.createLoweredBevelBorder());
		gbc.ipadx=60;
        SubFrame.addOnGrid(getContentPane(),head, gbl,gbc , 4,2,1,1,1.00,0.00 ); 

        head=new JLabel("Attribute");
		head.setBorder(BorderFactory.createLoweredBevelBorder());
		gbc.ipadx=180;
        SubFrame.addOnGrid(getContentPane(),head, gbl,gbc , 1,2,1,1,1.00,0.00 ); 
		gbc.ipadx=0;

		spnl=new JScrollPane();
		pnl = new JPanel();
		sgb=new GridBagLayout(); 
		pnl.setLayout(sgb);
		spnl.getViewport().add(pnl);
        SubFrame.addOnGrid(getContentPane(),spnl, gbl,gbc , 0,4,5,1,1.00,1.00 ); // JScrollPane 

		//////
		epnl=new JPanel();	
		epnlgb=new GridBagLayout();
		epnl.setLayout(epnlgb);
		SubFrame.addOnGrid(pnl,epnl,sgb,gbc,0,0,0,1,1.00,0.00);
		
		npnl=new JPanel();
		SubFrame.addOnGrid(pnl,npnl,sgb,gbc,0,1,0,1,1.00,1.00);
		//////

		setMenubar();

		/// check event for Complete CheckBox ///
		changeDivider ml1=new changeDivider();
		cmp.addItemListener(ml1);
		//// check event for new last row button ////
		eventDivider me1=new eventDivider();
		newLal.addActionListener(me1);
		// SEARCH Frame for ENTITY
		esf=new SearchFrame(this, "Entity Search",NUM_OF_SEARCHOBJECT );
		Vector vso=new Vector();
		vso.addElement(new String("name"));
		vso.addElement(new String("entity"));
		vso.addElement(new String("attribute"));
		esf.setSearchObjects(vso);
		// REPLACE Frame for ENTITY
		erf=new ReplaceFrame(this, "Entity Replace", NUM_OF_SEARCHOBJECT );
		vso=new Vector();
		vso.addElement(new String("name"));
		vso.addElement(new String("entity"));
		vso.addElement(new String("attribute"));
		erf.setSearchObjects(vso);
		completeItemPath="EntityDecl{Complete";
	}
	/////////////////////////////////////////////////////////////
	public void init(MainFrame prt, PeasDB curDB) { // if phantom window of subframe is necessary...
    /////////////////////////////////////////////////////////////
		this.prt=prt;
		// Reads "EntityDecl" from the ini database and collects each distinct, non-empty
		// "attribute" value into attr_required. Values already in the vector are skipped, so
		// calling init twice adds no duplicates.
		prt.iniDB.setTopPosition();
		prt.iniDB.setPosition("EntityDecl");
		String entityTags[]=prt.iniDB.getStringArray("Entity");
		for(int i=0;i< entityTags.length;i++) {
			String attr=new String();  
			attr=prt.iniDB.getString(new String[]{"Entity",entityTags[i],"attribute"} );
			if((attr!=null && !attr.equals("")) && !attr_required.contains(attr)) {
				attr_required.add(attr);
			}
		}
		setSubMenuComplete(curDB,"EntityDecl{Complete");
	}

	/////////////////////////////////////////////////////////////
	public void call(MainFrame prt, PeasDB curDB) { // normal call
    /////////////////////////////////////////////////////////////

		clearSearchSettings(); // clear cache of search result first
		// An editable frame resets the pending-process state before loading. A REFERED frame gets
		// a read-only title and, below, a disabled Complete box and locked rows.
		if(status == SubFrame.EDITABLE) {
            SubFrame.initUncompletedProcesses();
			setTitle(tMenu);
		} else if (status == SubFrame.REFERED) {
            setTitle(tMenu + ":READ ONLY");
        }

		// Restoring the box below fires completeAction through changeDivider whenever its state
		// differs. With getComplete() true that skips completeCheck and registData and only locks
		// the table; with it false, completeAction returns at once. The rows setData makes are
		// locked or unlocked below in any case, as the box may keep its state from the last call.
		boolean old_cmp=getComplete();

        setData(curDB);
		
		cmp.setSelected(old_cmp);

		////
        startDesign();
		////

		if(status==SubFrame.REFERED) {
			cmp.setEnabled(false); 
			setEditable(false);
		} else {
			cmp.setEnabled(true);
			setEditable(!old_cmp);
		}
		show();
		// The window shows its last picture until repainted, and the new rows repaint nothing.
		repaint();
	}

	//////////////////////////////////////////////////
	protected void setData(PeasDB curDB) {
	//////////////////////////////////////////////////

		String tmp;
		
		// Rebuilds cpl from the database. If the tag list is empty, or its first tag is null or
		// blank, the table gets one blank row. Otherwise it gets one row per tag, up to
		// MAX_ENTITEM, plus a trailing blank row only when fewer than MAX_ENTITEM rows were
		// loaded. For example, 3 tags give cnt=4; 50 tags give cnt=50 with no blank row; 60 tags
		// show the limit message and keep the first 50.
		curDB.setTopPosition();
		curDB.setPosition("EntityDecl");
		tmp=curDB.getString("ComponentName"); 
		ety.setText(tmp);
	
		int i=0;
        // A fresh array each call, so rows from an earlier call are not reused; closeAction
        // empties the panel that held them.
        cpl=new EntItem[MAX_ENTITEM]; 
		cnt=0;
		GridBagConstraints gbc=new GridBagConstraints();
		gbc.fill=GridBagConstraints.BOTH; 
		gbc.anchor=GridBagConstraints.NORTHEAST;
		gbc.gridx=0;
		gbc.weightx=1;

		String listTag[]=curDB.getStringArray("Entity");
		
 		if(listTag.length == 0 || 
		   (listTag.length > 0 && (listTag[0]==null || listTag[0].compareTo("") ==0 )) ) {
			cpl[cnt]=new EntItem(this);
			cpl[cnt].setItem(VALID_OFF,"","","","");
        	sgb.setConstraints(cpl[cnt],gbc);
        	SubFrame.addOnGrid(epnl,cpl[cnt],epnlgb,gbc,0,-1,1,1,1.00,0.00);
			cnt++;
         	return;
		}

		for(i=0;i<listTag.length;i++) {
			if(i>=MAX_ENTITEM) {
				JOptionPane.showMessageDialog(this,
				   "Maximum count of Port is "+MAX_ENTITEM+"." );
				break;
			}
			// Missing sub-values fall back to "false" or an empty string. Each row then gets five
			// non-null strings, since setItem trims them all.
			String valid=curDB.getString(new String[]{"Entity", listTag[i], "valid"});
			if(valid==null) valid=VALID_OFF;
			
			String nm= curDB.getString(new String[]{"Entity", listTag[i], "name"});
			if(nm==null) nm="";
			String tp=curDB.getString(new String[]{"Entity", listTag[i], "type"});
			if(tp==null) tp="";
			String sg=curDB.getString(new String[]{"Entity", listTag[i], "entity"});
			if(sg==null) sg="";
			String at=curDB.getString(new String[]{"Entity", listTag[i], "attribute"});
			if(at==null) at="";
			
			cpl[i]=new EntItem(this);
			cpl[i].setItem(valid,nm,tp,sg,at);
         	sgb.setConstraints(cpl[i],gbc);
         	SubFrame.addOnGrid(epnl,cpl[i],epnlgb,gbc,0,-1,1,1,1.00,0.00);
			cnt++;
		}
		
		if(i<MAX_ENTITEM) {
			cpl[cnt]=new EntItem(this);
			cpl[cnt].setItem(VALID_OFF,"","","","");
        	sgb.setConstraints(cpl[cnt],gbc);
        	SubFrame.addOnGrid(epnl,cpl[cnt],epnlgb,gbc,0,-1,1,1,1.00,0.00);
			cnt++;
		}
        return;
	} 

	////////////////////////////////////////////////////////////
	private void refresh() { // repaint and validate
    ////////////////////////////////////////////////////////////
		validate();
		repaint(); 
	}
	
	////////////////////////////////////////////////////////////////
	public void doReplace(String str) {
    ////////////////////////////////////////////////////////////////
		if(!cmp.isSelected() ) { // detect change
			// Replacement goes only into an editable field and only while Complete is unchecked.
			// After replaceSelection the caret sits at the end of the inserted text, so the new
			// text is selected again. For example, with "abcd" and "bc" selected, replacing it
			// with "xyz" gives "axyzd" with the caret at 4, and positions 1 to 4 are selected.
			// This expects selectedTf to hold a field set by a search hit or a mouse selection.
			if(selectedTf.isEditable()){ // doReplace
				String replaceStr=str; // str is String for replacement
				selectedTf.replaceSelection(replaceStr); 
				/////////////
				int cpos=selectedTf.getSelectionEnd();
				selectedTf.select(cpos-replaceStr.length(),cpos);
			}
		}
	}

	/////////////////////////////////////////////////////////////
	public void clearSearchSettings() { // clear cache of search result  
	/////////////////////////////////////////////////////////////
		selectedTf=null;
	}

	////////////////////////////////////////////////////////////////////////////
	public boolean doSearch(String str, int wayOfMatching, int direction,
	                        Vector searchObjects, int continueMode) { // doSearch
    ///////////////////////////////////////////////////////////////////////////

		if (0 >= cnt) return false;
		
		// Returns true at the first row holding str, after scrolling that row into view and
		// selecting the match. In continue mode the search first goes on inside the row of the
		// previous hit, past its selection, and then moves to the following rows. The row is found
		// from selectedTf's parent, or its grandparent when the parent is the combo box named
		// "Attribute". Without a previous hit the rows are searched from 0. The search never wraps
		// back to the first row.
		if(str==null || str.equals("")) return false;  // return immediately if string isn't specified

		int i;

		EntItem item;

		if(continueMode != 0 && selectedTf!=null) { // continue mode and data is stored

				String pName=selectedTf.getParent().getName();
				if(pName != null && pName.equals("Attribute"))
					item=(EntItem)selectedTf.getParent().getParent();
				else item=(EntItem)selectedTf.getParent();

				int last_item=getEntItemNumber(item);

				if (cpl[last_item].doSearch(str, 2) ) {

					if (selectedTf != null) {
						// Puts the caret at the start of the previous hit's field, which drops its
						// old selection before the new one is shown.
						selectedTf.setCaretPosition(0);
					}

					showRectInScrollPane(cpl[last_item].getBounds());

			        cpl[last_item].select(); // select pattern
					return true;
				}
				i=last_item+1;
			} else {
               if (cnt==0) return false;
			   i=0;
			}

	    for (i=i; i< cnt; i++) {
			if (cpl[i].doSearch(str, 0) ) { 

				if (selectedTf != null) { 
					selectedTf.setCaretPosition(0);
				} 
				showRectInScrollPane(cpl[i].getBounds());
			    
				cpl[i].select(); // select pattern
				return true;
			}
		}
		return false;
	}

	/////////////////////////////////////////////////////////////
	private void setSelectedField(JTextField selectedTf) {
	/////////////////////////////////////////////////////////////
		this.selectedTf=selectedTf;
	}

	/////////////////////////////////////////////////////////////
	private int getEntItemNumber(EntItem item) {
	/////////////////////////////////////////////////////////////
		int i;
		// Returns the index of item in cpl by identity, or -1 if it is not among the first cnt
		// rows.
		for (i=0;i<cnt;i++) {
			if (cpl[i]==item) {
				return i;
			}
		}
		return -1;
	}
	
	/////////////////////////////////////////////////////////////////
	public void showRectInScrollPane(Rectangle rect_in) {
	/////////////////////////////////////////////////////////////////
		int Max_Y;
		// Scrolls only when rect_in's top lies outside the visible band, and then centres it,
		// clamped to the view's range. For example, with a 200-pixel viewport over a 1000-pixel
		// view at position 300, a row at y=50 gives 50-100<=0, so the view moves to 0. A row at
		// y=600 gives new_y=500. A row at y=400 is already visible, so new_y stays -1 and the view
		// does not move.
		Dimension view=spnl.getViewport().getViewSize();
		Max_Y=view.height;

		Point viewPoint=spnl.getViewport().getViewPosition();
		Dimension viewSize=spnl.getViewport().getSize();

		int new_y=-1;
		if(rect_in.y <= viewPoint.y) {
			if((rect_in.y-(viewSize.height)/2) <= 0) {
				new_y=0;
			} else {
				new_y=rect_in.y-(viewSize.height)/2;
			}
		}

		if(rect_in.y >= (viewPoint.y+viewSize.height)) {
			if((rect_in.y+(viewSize.height)/2) >= Max_Y) {
				new_y=Max_Y-viewSize.height;
			} else {
				new_y=rect_in.y-(viewSize.height)/2;
			}
		}
		if(new_y > -1) {
			spnl.getViewport().setViewPosition(new Point(1,new_y));
		}

		return;
	}

	////////////////////// EntItem(Entity  Item) /////////////////////
	private static class EntItem extends JPanel {
    /////////////////////////////////////////////////////////////////
        private JCheckBox valid; 	      // valid check box
        private JTextField name; 	// port name
        private JComboBox dir;	 // signal direction
    	private JTextField signal;			// signal type
    	private JComboBox attr;			// attribute
		private JTextField attrTF;
		/**
		 * Field and range of the last search hit or drag selection in this row. -1 means no range.
		 * foundEnd may be smaller than foundStart when the drag went leftwards.
		 */
		private JTextField foundTf;
		private int foundStart,foundEnd;
		/**
		 * Set by Mark. Delete drops marked rows, and Move puts them before the current row.
		 */
		private boolean mark;
		private Color markColor;
		private Color curColor;
		private Color offColor;
		private final EntityFrame owner; // Reference to main panel

		/**
		 * Builds one table row. Its fields go into columns 0 to 4 as valid box, attribute combo,
		 * name, direction combo and signal, matching the frame's headers. The attribute combo is
		 * editable, and its editor text field attrTF is what search and replace work on. Clicks on
		 * the row and on its name, signal and attribute combo reach the shared mouseDivider, and
		 * the valid box reports to changeDivider. The "Direction" and "Attribute" names on the
		 * combos are what the frame tests to find the row from a field's parent.
		 */
		private EntItem(EntityFrame owner) { // CONSTRUCTOR

			this.owner=owner;
			
			markColor=Color.blue;
			curColor=Color.gray;			
			offColor=COLOR; // color

			GridBagLayout gbl=new GridBagLayout();
			setLayout(gbl); // Layout of EntItem
			setBorder(BorderFactory.createLoweredBevelBorder());
			mark=false;
			GridBagConstraints gbc=new GridBagConstraints();
			gbc.anchor=GridBagConstraints.WEST;  		
			valid=new JCheckBox();
			gbc.insets=new Insets(2,20,2,2);
	        SubFrame.addOnGrid(this,valid,gbl,gbc,0,0,1,1,0.00,0.00); // valid
			name=new JTextField(owner.MAX_ENTITYNAME_CHAR);
			gbc.fill=GridBagConstraints.BOTH;        
			gbc.insets=new Insets(2,2,2,2);
	        SubFrame.addOnGrid(this,name,gbl,gbc,2,0,1,1,0.00,0.00); // name
			dir=new JComboBox();
		    dir.setName("Direction");
			dir.addItem("in");
			dir.addItem("out");
			dir.addItem("inout");
	        SubFrame.addOnGrid(this,dir,gbl,gbc,3,0,1,1,0.00,0.00); // direction
			signal=new JTextField(owner.MAX_SIGNAL_CHAR);
			gbc.fill=GridBagConstraints.BOTH;        
			gbc.insets=new Insets(2,2,2,2);
	        SubFrame.addOnGrid(this,signal,gbl,gbc,4,0,1,1,1.00,0.00); // signal

			attr=new JComboBox(owner.attr_required);
			attr.setName("Attribute");
			attr.setEditable(true);
			attrTF=(JTextField)attr.getEditor().getEditorComponent();
			attrTF.setColumns( owner.MAX_ATTR_CHAR );

			gbc.fill=GridBagConstraints.BOTH;        
	        SubFrame.addOnGrid(this,attr,gbl,gbc,1,0,1,1,1.00,0.00); // attribute

			foundTf=null;
			foundStart=-1;
			foundEnd=-1;
			/////////
			changeDivider ml2=owner.new changeDivider();
			valid.addItemListener(ml2);  
			///////////
			keyDivider mk1=owner.new keyDivider();
			name.addKeyListener(mk1); // name 
	        /////////                       
			mouseDivider mmt1=owner.new mouseDivider();
			addMouseListener(mmt1); // EntItem
			name.addMouseListener(mmt1); 	   // name
			signal.addMouseListener(mmt1); 	   // signal
			attr.addMouseListener(mmt1); 	   // attribute
		}

		////////////////////////////////////////////////////////////
		void unselectTf() {
		////////////////////////////////////////////////////////////
			if (foundTf != null) { // forced select
                // Collapses the range to the caret so that selectTf applies an empty selection and
                // the highlight disappears. Then the range and the owner's selectedTf are cleared.
                foundStart=foundTf.getCaretPosition();
				foundEnd=foundStart;
			}
			selectTf();
			foundStart=-1;
	        foundEnd=-1;
			//////
			owner.selectedTf=null;
			foundTf=null;
		}
		
		////////////////////////////////////////////////////////////
		public void selectTf() {
		////////////////////////////////////////////////////////////
			if(foundTf != null && foundStart >= 0 && foundEnd >= 0) {				
				// Selects with setCaretPosition and moveCaretPosition, so a range dragged
				// leftwards keeps its direction. The far end is cut to the text length first. For
				// example, with text of length 8, a press at 5 and a release at 2, the caret is
				// set at 2 and moved to 5, so 2 to 5 is selected. The field then becomes the
				// owner's selectedTf.
				int max=foundTf.getText().length();	
				if(max < 0) max=0;

				if(foundStart <= foundEnd) {

					if (max != 0 && foundEnd  >= max) {
						foundEnd =max;
					}else if(max==0) {
						foundEnd = 0;
					}
					foundTf.setCaretPosition(foundStart);
					foundTf.moveCaretPosition(foundEnd);

				}  else {
				
					if(max != 0 && foundStart  >= max) {
						foundStart= max;
					}else if (max == 0) {
						foundStart=0;
					}
					foundTf.setCaretPosition(foundEnd);
					foundTf.moveCaretPosition(foundStart);
				}
				foundTf.repaint();
				owner.selectedTf=foundTf;
			}
		}

		////////////////////////////////////////////////////////////////
		JTextField getFoundTf(){
		////////////////////////////////////////////////////////////////
			return foundTf;
		}
		////////////////////////////////////////////////////////////////
		void setFoundTf(JTextField mytf_in) {
		////////////////////////////////////////////////////////////////
			foundTf=mytf_in;
		}
		////////////////////////////////////////////////////////////////
		void setFoundStart(int myfoundStart) {
		////////////////////////////////////////////////////////////////
			foundStart=myfoundStart;
		}
		////////////////////////////////////////////////////////////////
		void setFoundEnd(int myfoundEnd) {
		////////////////////////////////////////////////////////////////
			foundEnd=myfoundEnd;
		}

		////////////////////////////////////////////////////////////////
		private void setLast() {
		////////////////////////////////////////////////////////////////
			owner.lst=name;  
		}

		////////////////////////////////////////////////////////////////
		private void setItem(String valid_in, String name_in, String dir_in, 
			String sig_in, String attr_in) {
		////////////////////////////////////////////////////////////////
			name.setText(name_in.trim() ); // name  
			// On the non-editable direction combo, a value not among "in", "out" and "inout"
			// leaves the current choice unchanged, so a blank direction shows as "in". If valid_in
			// is "true", selecting the box fires changeDivider, which runs validAction for this
			// row when it is already stored in cpl. That is how loaded valid rows are checked and
			// locked. setLast then makes this row's name field the owner's last-row field.
			dir.setSelectedItem(dir_in.trim() );  // direction 

			signal.setText(sig_in.trim()); // signal
			setAttr(attr_in.trim());  // attr
			////
			if(valid_in.equals(owner.VALID_ON)) valid.setSelected(true);
			else valid.setSelected(false);
			////
			setLast();
		}

		////////////////////////////////////////////////////////////////
		private void setItemsEditable(boolean par) { // Item and his data
		////////////////////////////////////////////////////////////////
			attr.setEnabled(par); 	   // attr editable
			// Locks or unlocks the data fields of this row, but not its valid box. The name and
			// signal fields only become read-only, while the combos are disabled.
			name.setEditable(par);   // name editable
			dir.setEnabled(par); 	   // direction editable
			signal.setEditable(par); // signal editable
		}

		////////////////////////////////////////////////////////////////
		public void setEnabled(boolean par) { // Entity item
		////////////////////////////////////////////////////////////////
        	Component myElement[];
        	// Enables or disables every child, including the valid box. When enabling a row whose
        	// box is checked, attribute and direction stay disabled, so a valid row keeps those
        	// two locked after the table is unlocked.
        	myElement=getComponents();
        	int i=0;
        	if(myElement != null) {
            	for(i=0;i<myElement.length;i++) {
               		myElement[i].setEnabled(par);
        		}
				if(par && getValid().equals(owner.VALID_ON)){
					attr.setEnabled(false);
					dir.setEnabled(false);
				}
			}
		}
		
		////////////////////////////////////////////////////////////////
		private void setValid(boolean valid_in) {
		////////////////////////////////////////////////////////////////
			setItemsEditable(!valid_in);
		}
		////////////////////////////////////////////////////////////////
		private String getValid() {
		////////////////////////////////////////////////////////////////		
			if (valid.isSelected()) return owner.VALID_ON;
			else return owner.VALID_OFF; 
		}
		////////////////////////////////////////////////////////////////
		private String getPort() {
		////////////////////////////////////////////////////////////////
			return name.getText();
		}
		////////////////////////////////////////////////////////////////
		private String getDir() {
		////////////////////////////////////////////////////////////////
			return (String)dir.getSelectedItem();
		}
		////////////////////////////////////////////////////////////////
		private String getSig() {
		////////////////////////////////////////////////////////////////
			return signal.getText();
		}
		////////////////////////////////////////////////////////////////
		private String getAttr() {
		////////////////////////////////////////////////////////////////
			return (String)attr.getSelectedItem();
		}
		////////////////////////////////////////////////////////////////
		private void setAttr(String in_val) {
		////////////////////////////////////////////////////////////////
			attr.setSelectedItem(in_val);
		}
		////////////////////////////////////////////////////////////////
		private void toggleMark() {
		////////////////////////////////////////////////////////////////
			if(mark) unsetMark(); else setMark();
		}

		////////////////////////////////////////////////////////////////
		private void setMark() {
		////////////////////////////////////////////////////////////////

			setBackground(markColor); // mark color
			repaint();
			mark=true;
		}

		////////////////////////////////////////////////////////////////
		private void unsetMark() {
		////////////////////////////////////////////////////////////////
			if(getBackground()==markColor) {
				// Restores the default colour only if the row still shows the mark colour, so a
				// grey current row keeps its grey when unmarked.
				setBackground(offColor);
			}
			repaint();
			mark=false;
		}
		////////////////////////////////////////////////////////////////
		private boolean isMarked() {
		////////////////////////////////////////////////////////////////
			return mark;
		}
		////////////////////////////////////////////////////////////////
		private void setCurrent() {
		////////////////////////////////////////////////////////////////
			setBackground(curColor); // current color
			// Clearing the mark here keeps the invariant that the current row is never marked.
			repaint();
			mark=false;
		}
		////////////////////////////////////////////////////////////////
		private void unsetCurrent() {
		////////////////////////////////////////////////////////////////
			setBackground(offColor); // default
			repaint();
		}
		////////////////////////////////////////////////////////////////      
		public boolean doSearch(String str_in, int mode) {
		////////////////////////////////////////////////////////////////
		   JTextField searchParts;

		   // Searches the fields in the order name, signal, attribute. In mode 2, the field
		   // holding the owner's selectedTf is searched from the end of its selection, and the
		   // search then goes on from the next field at offset 0. Any selectedTf other than name
		   // or signal is treated as the attribute field, after which there is nothing left in the
		   // row. Any other mode starts from the name field.
		   if(mode==2) {
				searchParts=owner.selectedTf;// continueMode
			   if(searchParts==name) {
				   if(search(name, str_in,2))return true;
				   searchParts=signal;
			   } else if(searchParts==signal) { 
				   if (search(signal, str_in,2)) return true;
				   searchParts=attrTF;
			   } else {  
				   if (search(attrTF, str_in,2)) return true;
				   else return false;
			   }
			} else { // non-continue mode
				searchParts=name;
			}

			if(searchParts==name) { 	   // name search
			   if (search(name, str_in,0)) return true;
			   searchParts=signal;
		    }
		    if(searchParts==signal) { 	   // signal search
			   if (search(signal, str_in,0)) return true;
			   searchParts=attrTF;
		    }	
		    if (search(attrTF, str_in,0)) return true;		    
		    return false;
		}
		////////////////////////////////////////////////////////////////
		public boolean search(JTextField foundTf_in, String str_in, int mode) {// parts
		////////////////////////////////////////////////////////////////
		   String fullStr=foundTf_in.getText();
		   // A case-sensitive substring search with indexOf. Mode 2 starts at the end of the
		   // field's selection and fails at once if that is the end of the text. For example,
		   // "data_in" searched for "in" from 0 gives cpos=5, stored as the range 5 to 7. A hit
		   // only records the field and range, and select() shows it.
		   int cposBk=0;

		   if(mode==2) {
	          cposBk=foundTf_in.getSelectionEnd();
			  if(cposBk==fullStr.length()) return false;
		   }
		   int cpos = fullStr.indexOf(str_in, cposBk);

		   if (cpos != -1) {
	            foundTf=foundTf_in;
	            foundStart=cpos;
                foundEnd=foundStart + str_in.length( );
				return true;
			}
			return false;
		}
		
		////////////////////////////////////////////////////////////////
		public void select() { // select pattern
		////////////////////////////////////////////////////////////////
			if(foundTf != null && foundStart >= 0 && foundEnd >= foundStart) {
		        // A disabled field takes no selection: it is enabled while the hit is selected.
		        boolean enabled=foundTf.isEnabled();
		        foundTf.setEnabled(true);
		        foundTf.select(foundStart, foundEnd);
		        // The field has no focus while the search window has it: show the hit anyway.
		        foundTf.getCaret().setSelectionVisible(true);
		        foundTf.setEnabled(enabled);
				// Registering the field lets doReplace and a continued search start from this hit.
				owner.setSelectedField(foundTf); // register the text field
	        }
		}
   }
	
	/**
	 * Uses AWT MenuBar and MenuItems; setEditable enables and disables the Edit items and Replace,
	 * while Search and Help stay enabled.
	 */
	private void setMenubar() { 
        //////////////////////////////
        MenuBar mnb=new MenuBar();
        //////////////////////////////
        Menu m1=new Menu("File");
        miCls=new MenuItem("Close");
        m1.add(miCls);
        mnb.add(m1);
        //////////////////////////////  
        Menu m2=new Menu("Edit");
        miDel=new MenuItem("Delete");
        m2.add(miDel);                   
        miIns=new MenuItem("Insert");
        m2.add(miIns); 
        miMov=new MenuItem("Move");
        m2.add(miMov); 
        miMrk=new MenuItem("Mark"); 
        m2.add(miMrk); 
        miClm=new MenuItem("Mark Clear");
        m2.add(miClm); 
        mnb.add(m2);                  
		mEdit=m2; 

        //////////////////////////////
        Menu m3=new Menu("Search");    
        miSch=new MenuItem("Search");        // Search item
        m3.add(miSch);  
        miRep=new MenuItem("Replace");        // Replace item
        m3.add(miRep);  
        mnb.add(m3);
        //////////////////////////////
        Menu m4=new Menu("Help"); 
        miVer=new MenuItem("Version ..."); // version item 
        m4.add(miVer);
        mnb.add(m4);     
        mnb.setHelpMenu(m4); // HelpMenu
        /////////////////////////
        setMenuBar(mnb);
        /////////////////////////
		// check menu event 
	    ///////////////////////////////////////////
        eventDivider me1=new eventDivider();
        miCls.addActionListener(me1);
        miDel.addActionListener(me1);
        miIns.addActionListener(me1);
        miMov.addActionListener(me1);
        miMrk.addActionListener(me1);
        miClm.addActionListener(me1);
        miSch.addActionListener(me1);
        miRep.addActionListener(me1);
        miVer.addActionListener(me1);
    }
    ////////////////////////////////////////////////////////////////////////
    // eventDivider 
    ////////////////////////////////////////////////////////////////////////
    private class eventDivider implements ActionListener {
    ////////////////////////////////////////////////////////////////////////
        public void actionPerformed(ActionEvent me) {
        ////////////////////////////////////////////////////////////////////////
			Object me_src=me.getSource(); // evaluate source of event
            // One listener serves the menu items and the "New Port" button, and it picks the
            // action by comparing the event source with each field. A source matching none of them
            // is ignored.
            if (me_src==miCls) {
                closeAction();
			} else if(me_src==newLal) {
                newLalAction(me);  // create new last row
			} else if(me_src==miDel) {
                deleteAction(me); // delete marked items
			} else if(me_src==miIns) {
                insertAction(me); // insert blank item before current
			} else if(me_src==miMov) {
                moveAction(me); // move marked items before current
			} else if(me_src==miMrk) {
                markAction(me); // Mark item 
			} else if(me_src==miClm) {
                clrmarkAction(me); // Clear Mark
			} else if(me_src==miSch) {
                searchAction(me);
			} else if(me_src==miRep) {
                replaceAction(me);
            } else if(me_src==miVer) {
                versionAction(me);
            }
        }
    }
    ////////////////////////////////////////////////////////////////////////
    //  changeDivider
    ////////////////////////////////////////////////////////////////////////
    private class changeDivider implements ItemListener {
    ////////////////////////////////////////////////////////////////////////
        public void itemStateChanged(ItemEvent iev) {
        ////////////////////////////////////////////////////////////////////////
			Object iev_src=iev.getSource();
			// Handles both the Complete box and every row's valid box. A row is found by scanning
			// cpl for the box that fired, and null slots are skipped.
			if(iev_src==cmp) {  // complete check box
				completeAction(iev);
			} 	
			int i=0;
			for(i=0;i<cpl.length;i++) {
				if(cpl[i] == null) continue;

				if(iev_src==cpl[i].valid) { // detect event from valid
		    		validAction(iev,i);
					break;
				}
			}
		}
	}

	////////////////////////////////////////////////////////////////////////
	private class keyDivider implements KeyListener {
	////////////////////////////////////////////////////////////////////////

		public void keyTyped(KeyEvent ke) {
		////////////////////////////////////////////////////////////////////////
		}
		public void keyReleased(KeyEvent ke) {
		////////////////////////////////////////////////////////////////////////
		}
		public void keyPressed(KeyEvent ke) {
		////////////////////////////////////////////////////////////////////////
			Object ke_src=ke.getSource(); // detect event source
			// Compares key texts, so any key whose text equals Enter's counts. Only the last row's
			// name field, and only when it holds text, appends a new row.
			if (KeyEvent.getKeyText(ke.getKeyCode()).equals(KeyEvent.getKeyText(KeyEvent.VK_ENTER))) {
				if(ke_src==lst) { // if name field is evalued by RETURN
					if (lst.getText( ).compareTo("")!=0 ) {
		                // add last line if text is entered
						addLastItem(null);
					}
				}
			}
		}
	}
	////////////////////////////////////////////////////////////////////////
	//    mouseDivider
	////////////////////////////////////////////////////////////////////////
	private class mouseDivider implements MouseListener {
	////////////////////////////////////////////////////////////////////////
		public void mouseEntered(MouseEvent me) {}
		public void mouseExited(MouseEvent me) {} 

		public void mouseClicked(MouseEvent me) { 
		////////////////////////////////////////////////////////////////////////
			int mod=me.getModifiers(); 
		    // Right clicks are ignored. A middle click on a row or on one of its fields toggles
		    // that row's mark.
		    if((mod & InputEvent.BUTTON3_MASK)==0) { 
				if((mod & InputEvent.BUTTON2_MASK)!=0) { // MID BUTTON
					// (mark) ////////////////////////////////////////
					// The row's name, signal and attribute fields pass the click to their row.
					Object src=me.getSource();
					EntItem tmpitem=(EntItem)(src instanceof EntItem ? src : ((Component)src).getParent());
					tmpitem.toggleMark();
					if(curItem==tmpitem) { // marked item is no longer current
						curItem=null;  
					}
				} else if((mod & InputEvent.BUTTON1_MASK)  !=0) {
                    // (current)   
					Object src=me.getSource();
					// Only a click on the row panel itself, not on its fields, can change the
					// current row; the source's class name must be this nested class.
					if(src.getClass().getName().compareTo("peas3.EntityFrame$EntItem")!=0) return;
					EntItem tmpitem=(EntItem)src;
					////
					if(me.getClickCount()<2) {
						// A single click greys the row and resets the previous current row to the
						// default colour. Clicking the current row again greys it, then resets it,
						// and leaves no current row. For example, clicking A, then B, then B gives
						// current A, then B, then none.
						tmpitem.setCurrent();
						//// unset current
						if(curItem!=null) {     
							curItem.unsetCurrent();
						} 
						if(curItem!=tmpitem) {
							curItem=tmpitem;
						} else {
							curItem=null;   
						}
					}
				}
			}
		}

		public void mousePressed(MouseEvent me) {
		/////////////////////////////////////////
			setReplaceFlg(0);
			if (selectedTf != null) { 
				String pName=selectedTf.getParent().getName();
				EntItem unselect_item;
				if(pName != null && pName.equals("Attribute")) 
					unselect_item=(EntItem)selectedTf.getParent().getParent();
				else	
					unselect_item=(EntItem)selectedTf.getParent();
				unselect_item.unselectTf(); 
			}
			Object target_obj=me.getSource();
			String nodeName=target_obj.getClass().getName();
			int flg=0;
			if(nodeName.endsWith("TextField")) flg=1;

			if(flg!=1) return;

			Point pInJTF=me.getPoint();
			JTextField mytf=(JTextField)target_obj;
			EntItem tmpitem=(EntItem)mytf.getParent();
		    
			tmpitem.setFoundTf(mytf);

			int posInMytf=	mytf.viewToModel(pInJTF);

			if(posInMytf>=0) {
				tmpitem.setFoundStart(posInMytf);
			} else {
				tmpitem.setFoundStart(0);
			}
		}

		public void mouseReleased(MouseEvent me) {

			Object target_obj=me.getSource();
			String nodeName=target_obj.getClass().getName();
			int flg=0;

			if(nodeName.endsWith("TextField")) flg=1;
			if(flg!=1) return;

			Point pInJTF=me.getPoint();
			JTextField mytf=(JTextField)target_obj;
			EntItem tmpitem=(EntItem)mytf.getParent();

			// A release in the same field where the press was recorded completes the range and
			// selects it. A release elsewhere clears the row's range.
			if (tmpitem.getFoundTf() == target_obj) {
			    int posInMytf=mytf.viewToModel(pInJTF);
				if(posInMytf>=0) {
					tmpitem.setFoundEnd(posInMytf);
				} else {
					tmpitem.setFoundEnd(0);
				}
			
				tmpitem.selectTf(); 
			}else {
				tmpitem.unselectTf(); 
			}
		}
	}
	
	////////////////////////////////////////////////////////////////////////
	private void addLastItem(TextEvent te) { // add blank_row (last)
	////////////////////////////////////////////////////////////////////////

	  String directionType;
	  // The new row copies the direction of the current last row.
	  directionType=cpl[cnt-1].getDir(); 
		
	  // At MAX_ENTITEM rows nothing is added and a message is shown, so cnt never exceeds the
	  // array length.
	  if(cnt>=MAX_ENTITEM) {
			JOptionPane.showMessageDialog(prt,
			  "Maximum count of Port is "+MAX_ENTITEM+"." );
			return;
	  }

	  GridBagConstraints gbc=new GridBagConstraints();
	  gbc.fill=GridBagConstraints.BOTH;
	  gbc.anchor=GridBagConstraints.NORTHEAST;
	  gbc.gridx=0;
	  gbc.weightx=1;

	  EntItem itemBk=new EntItem(this);      
	  itemBk.setItem(VALID_OFF,"",directionType,"","");
	  // cnt is raised before the store, so the new row lands at index cnt-1 and becomes the last
	  // row.
	  cnt++;
	  cpl[cnt-1]=itemBk;
	  sgb.setConstraints(cpl[cnt-1],gbc);
	  SubFrame.addOnGrid(epnl,itemBk,epnlgb,gbc,0,-1,1,1,1.00,0.00);

	  refresh();
	  cpl[cnt-1].dir.repaint();
	}

	////////////////////////////////////////////////////////////////
	private void completeAction(ItemEvent iev) {// for Complete
	////////////////////////////////////////////////////////////////
		
		boolean cmpFlg = cmp.isSelected( );

		// Checking the box when not yet complete runs completeCheck. If that fails, the box is
		// unchecked again, and that new event returns early because getComplete() is still false.
		// On success registData runs after setSubMenuComplete(true), since it reads getComplete()
		// to write the Complete value. The table is then locked.
		if( cmpFlg == true ) {
			if(!getComplete()) {

			    if(completeCheck( ) == false ) {
				    cmp.setSelected(false);
					return;  
				}
				setSubMenuComplete(true);
				registData();
			  } 
		   } else {  // cmpFlg==false
			if(!getComplete()) return;
        }

		setEditable(!cmpFlg); 			
		completeDesign(cmpFlg);

    }
	
	////////////////////////////////////////////////////////////////
	private boolean completeCheck(){  // complete check
	////////////////////////////////////////////////////////////////
		
		Vector messageVS=new Vector(10,10);
		
		String portName,sigName,attrName;
		String str; 
		
		// Gathers every problem into messageVS instead of stopping at the first one, so one dialog
		// lists them all. Rows with the valid box off, and valid rows whose name, signal and
		// attribute are all blank, are skipped.
		str=ety.getText();

		if(str==null || str.length() == 0) {
				messageVS.addElement("Please input an Entity Name.\n");
		}
		
		int i,k;
		boolean doubleErr;
		for(i=0;i<cpl.length;i++) {
			if(cpl[i]==null) break;
			if(cpl[i].getValid().equals(VALID_OFF)) continue; // ignore invalid items
			
			portName=cpl[i].getPort();
			sigName=cpl[i].getSig(); 
			attrName=cpl[i].getAttr();
			
			if((portName == null || portName.length()==0) &&
				(sigName == null || sigName.length()==0) &&
				(attrName == null || attrName.length()==0)) continue;

			doubleErr=false;					
			if(portName == null || portName.length()==0){
					messageVS.addElement("Please input Port Name at line "+(i+1)+".\n");
			} else { 
				// Compares the name with later valid rows only, ignoring case. Of two equal names,
				// only the earlier row reports the redefinition and skips the missing-field
				// messages below.
				for(k=i;k<cpl.length && cpl[k] != null;k++) { // check duplicate port names among valid items
					if(i==k) continue;

					if(cpl[k].getValid().equals(VALID_OFF)) continue;
						
					String portNameBk=cpl[k].getPort();
					if( portNameBk == null || portNameBk.length() == 0) continue;
						
					if( portName.equalsIgnoreCase(portNameBk) ) { // compare by [portName]
						doubleErr=true;
						if(k > i ) { // message will be 1st time only
							messageVS.addElement("Port name '"+portName+"' is redefined.\n");
						}
						break;
					}
				}
			}
			if(portName != null && portName.length()!=0 && doubleErr==false) {
				if(sigName ==null || sigName.length()==0) {
					
					messageVS.addElement("Please input Signal Type of port "+portName+".\n");
				}
				if(attrName == null || attrName.length()==0) {
					
				 messageVS.addElement("Please input Attribute of port "+portName+".\n");
				}	
			} else {
				if(sigName==null || sigName.length()==0) {
					
					messageVS.addElement("Please input Signal Type at line "+(i+1)+".\n"); 
				}
				if(attrName == null || attrName.length()==0) {
					
					messageVS.addElement("Please input Attribute at line "+(i+1)+".\n"); 
				}
			}
						
			if(portName != null && portName.length()!=0) { //---- VALIDITY CHECK ----///
				// PeasDB.checkHdl returns an empty string for an accepted name and a text
				// describing the problem otherwise; the same test is used for signal and
				// attribute.
				String ckStr=PeasDB.checkHdl(portName); 	//Check legality on name of portName
				
				if(ckStr.length() > 0) {
					
				 messageVS.addElement("Illegal port name.\n"+ckStr+"\n"); 
				}
			}

			if(sigName != null && sigName.length()!=0) { // VALIDITY CHECK ///                   
				String ckStr=PeasDB.checkHdl(sigName);    // Check legality on name of signal
				
				if(ckStr.length() > 0) {
					
				 messageVS.addElement("Illegal signal type of port "+portName+".\n"+ckStr+"\n"); 
				}
			}
			if(attrName != null && attrName.length()!=0) { // VALIDITY CHECK ///
				String ckStr=PeasDB.checkHdl(attrName); // Check legality on name of attr
				
				if(ckStr.length() > 0) {
					
					messageVS.addElement("Illegal attribute of port "+portName+".\n"+ckStr+"\n"); 
				}
			}
		} 
		if(messageVS.size()>0) {
			String messageStr="";
			// Messages 0 to 10 are shown, then "... and more". For example, 15 problems show 11
			// messages plus the suffix.
			int maxMessages=10;
			for(i=0;i<messageVS.size();i++) {
				if(i > maxMessages) {
					messageStr+="  "+"... and more"; 
					break;
				}
				messageStr+=(String)messageVS.elementAt(i); 
			}
		  
			JOptionPane.showMessageDialog(this, messageStr); 
			return false;
		}		
		return true;
	}

	////////////////////////////////////////////////////////////////
	private void setEditable(boolean par) {//all subitem
	////////////////////////////////////////////////////////////////
        int j;
        // cpl is null after closeAction, and then only the name field and the menus are switched.
        if(cpl != null)
            for(j=0;j<cpl.length;j++) { 
                if(cpl[j]==null) break;
                cpl[j].setEnabled(par);
            }				          		
        ety.setEnabled(par);
		// Only the Edit items, Replace and "New Port" are switched; Search stays usable on a
		// locked or read-only table.
		mEdit.setEnabled(par);
		miRep.setEnabled(par);
                         
		newLal.setEnabled(par); 	
		miDel.setEnabled(par);
        miIns.setEnabled(par);
        miMov.setEnabled(par);  
        miMrk.setEnabled(par); 
        miClm.setEnabled(par); 
	}


	///////////////////////////////  
	private void registData() {
	////////////////////////////////
		String keyStr,tmpStr;
		//////////////
		if (getComplete()) tmpStr="ON"; else tmpStr="OFF";
		// Writes the Complete flag, the component name and the port list into the current
		// database, each through exchangePart with a brace path, and then calls setRgstFlg.
		prt.curDB.exchangePart("EntityDecl{Complete",tmpStr);

		keyStr="EntityDecl{ComponentName";
		
		String str=ety.getText();
		tmpStr=PeasDB.checkDBform(str);

		prt.curDB.exchangePart(keyStr,tmpStr);

		tmpStr="";   
		int j;

		// Each row j becomes "n{valid{..}name{..}type{..}entity{..}attribute{..}}" with n=j+1,
		// appended onto one string. For example, two rows give "1{...}2{...}". Text values go
		// through PeasDB.checkDBform first, and the direction is written as chosen.
		for(j=0;j<cnt;j++) {

			int ln = j+1;
			String valid=cpl[j].getValid();
			String name=cpl[j].getPort();
			name=PeasDB.checkDBform(name);
			String type=cpl[j].getDir();
			String entity=cpl[j].getSig();
			entity=PeasDB.checkDBform(entity);
			String attr=cpl[j].getAttr(); 
			attr=PeasDB.checkDBform(attr);

			// Every row but the last is written even when blank. The last row is written only if
			// its name, signal or attribute holds non-blank text, so the trailing blank row is not
			// stored.
			if(j < cnt-1 || name.trim().length() > 0 || entity.trim().length() > 0 || 
			    attr.trim().length() > 0 ) {

				String tagBk=tmpStr.concat(String.valueOf(ln));
				tmpStr=tagBk+"{"+
					"valid"+"{"+valid+"}"+
					"name"+"{"+name+"}"+
					"type"+"{"+type+"}"+
	 				"entity"+"{"+entity+"}"+
  					"attribute"+"{"+attr+"}"+"}";
			}
		} 

		prt.curDB.exchangePart("EntityDecl{Entity",tmpStr);

        prt.setRgstFlg();
	}

	////////////////////////////////////////////////////////////////
	private void validAction(ItemEvent iev, int i) {
	////////////////////////////////////////////////////////////////

		boolean valid_flag=cpl[i].valid.isSelected();
		// Disarms the clicked box first: otherwise a dialog of validCheck takes the focus and
		// the box, still pressed, toggles back off as it loses it.
		cpl[i].valid.getModel().setArmed(false);
		// Checking a box runs validCheck, and a refusal unchecks it again; that second event is an
		// uncheck and runs no check. A row that passes, or a box that is unchecked, has its fields
		// locked or unlocked through setValid.
		if(valid_flag && !validCheck(i) ) {
			cpl[i].valid.setSelected(false);
			cpl[i].repaint();
			return;
		}
		cpl[i].setValid(valid_flag);
		cpl[i].repaint();
	}

	final private String AttributeUnspecified="unspecified";
	////////////////////////////////////////////////////////////////
	private boolean validCheck(int part) { // check item before validating
	////////////////////////////////////////////////////////////////
		String portName,sigName,attrName;

		portName=cpl[part].getPort().trim(); 
		sigName=cpl[part].getSig().trim(); 
		attrName=cpl[part].getAttr().trim(); 

		// A blank attribute may be filled with "unspecified" if the user picks OK. The filled
		// value stays even when a later test refuses the row.
		if(attrName == null || attrName.length() == 0) {
	      	  Object[] options={"OK","CANCEL" }; // OK/CANCEL option
			  String message1="\"Attribute\" field has No Entry.  \nDo you Validate by filling it \""+
			      AttributeUnspecified+"\" ?";
			  if ( JOptionPane.showOptionDialog(this, message1,
				   "Warning", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
				   null, options, options[0]) != 0 ) return false;
			  cpl[part].setAttr(AttributeUnspecified);
		}

		// A blank signal type only warns and does not refuse the row.
		if(sigName==null || sigName.length()==0) { // CHECK SIGNAL
		    JOptionPane.showMessageDialog(this,
			"\"Signal Type\" field has No Entry.  Please fill in." ); 
		}

		if(portName==null || portName.length()==0) { // CHECK PORT
		    JOptionPane.showMessageDialog(this, "Please input a Port Name."); 
		    return false;
		}
		String ckStr=PeasDB.checkHdl(portName); // legality of portName
		if(ckStr.length() > 0) {
		       JOptionPane.showMessageDialog(this,"Illegal Port Name.\n"+ckStr);
	               return false;
		  }
	     // Refuses a name already used by another valid row, ignoring case and surrounding blanks.
	     // The reported line is i+1.
	     for(int i=0;i<cpl.length;i++){ // check duplicate port names
			 if(cpl[i]==null) break;   
		     //////////
			 if(part==i) continue;		     
			 //////////			 
			 if(cpl[i].getValid().equals(VALID_OFF)) continue;	
			 //////////
		     String portNameBk=cpl[i].getPort().trim();
		     //////////			 
		     if(portNameBk == null || portNameBk.length()==0) continue;
		     //////////			 		     
	         if(portName.equalsIgnoreCase(portNameBk)) { 
		         JOptionPane.showMessageDialog(this,
				   "Found same name '"+portName+"' at line "+(i+1)+".\n"+
						  "Please input a different Port Name.");
  	     	     return false; 
	        }
		}
		return true;
	}

	////////////////////////////////////////////////////////////////
	protected void newLalAction(ActionEvent me) { // create last blank row
	////////////////////////////////////////////////////////////////

		if( lst.getText( ).compareTo("") != 0 ) {
        	// Appends only when the last row's name holds text, so at most one empty trailing row
        	// is made this way.
        	addLastItem(null);
		} else {
        	JOptionPane.showMessageDialog(this,"There is already last empty line.");      
		}
	}

	////////////////////////////////////////////////////////////////////////
	protected void closeAction(){ // menu [Close]
	////////////////////////////////////////////////////////////////////////

		int dt;
        // Only an editable frame that is not complete asks whether to store the edits; a complete
        // or read-only frame closes at once.
        if(status == SubFrame.EDITABLE &&
	       !getComplete()) {
        dt=JOptionPane.showConfirmDialog(this,
	    SubFrame.REGIST,"Confirm",JOptionPane.YES_NO_CANCEL_OPTION);
            // Yes stores the data only after closeCheck passes. No discards the edits. Cancel,
            // or closing the dialog, keeps the frame open.
            if (dt == JOptionPane.YES_OPTION) {
		        if(!closeCheck()) return;
				registData();
			} else if (dt != JOptionPane.NO_OPTION) { 
				return;
			}
			SubFrame.showUncompletedProcesses();
		}
		// The search and replace windows close with the frame, so they cannot call back into rows
		// that are about to be removed.
		esf.close(); // close search window
		erf.close(); // close replace window
		this.setVisible(false);
		//////////////////////////////
		epnl.removeAll(); // clear all registered item
		// A fresh layout for the emptied panel, so the next setData starts with no stale
		// constraints.
		epnlgb=new GridBagLayout();
		epnl.setLayout(epnlgb);
		//////////////////////////////
		// THIS ACTION SETS FOLLOWING FIELDS TO NULL !
		cpl=null;
		curItem=null;
		lst=null;
		///////////////////////////////
		finishDesign();
		///////////////////////
		changeStatus(this,SubFrame.CLOSED);
	}
	////////////////////////////////////////////////////////////////
	private boolean closeCheck() {						
	////////////////////////////////////////////////////////////////
		String portName,sigName,attrName; 
		// Valid rows with a blank name are refused only if their signal or attribute holds text.
		// Named valid rows are compared with the other valid rows, ignoring case.
		for(int i=0;i<cpl.length;i++) {
			if(cpl[i]==null) break;
			if(cpl[i].getValid().equals(VALID_OFF)) continue;
			portName=cpl[i].getPort();  
			sigName=cpl[i].getSig();  
			attrName=cpl[i].getAttr(); 
			if(portName == null || portName.length()==0) {
				if((sigName == null || sigName.length()==0) &&
				   (attrName == null || attrName.length()==0)) {
		        } else {
					JOptionPane.showMessageDialog(this,"Please input a Port Name."); 
					return false;
				}
			} else {
				for(int k=0;k<cpl.length;k++){ // verify unique
			 		if(cpl[k]==null) break;   
					if(cpl[k].getValid().equals(VALID_OFF)) continue;
		
					if(i==k) continue;
		      
					String name1=cpl[k].getPort();
					if(name1 == null || name1.length() == 0) break;
			  
		    		if(portName.equalsIgnoreCase(name1)) {
						JOptionPane.showMessageDialog(this,
							"Please input a different Port Name.");
						return false;
					}
				}
			}
		}
		return true;
	}

	////////////////////////////////////////////////////////////////
	private void deleteAction(ActionEvent me) { // delete marked items
	////////////////////////////////////////////////////////
		GridBagConstraints gbc=new GridBagConstraints();
        gbc.fill=GridBagConstraints.BOTH;
        gbc.anchor=GridBagConstraints.NORTHEAST;
        gbc.gridx=0;
        gbc.weightx=1;

		// Rebuilds the panel from scratch with the unmarked rows in their old order, which also
		// renumbers them. The colour of each kept row is saved before it is re-added and set again
		// afterwards.
		epnl.removeAll();
		epnlgb=new GridBagLayout();
		epnl.setLayout(epnlgb);
		int j;
		EntItem[] poolArr=new EntItem[cpl.length];// temporary   
		int itexist=0;
		for(j=0;j<cnt;j++) {
			if(!cpl[j].isMarked()) { // if item is not delete target 
				Color bgbuf=cpl[j].getBackground();
				cpl[j].setBackground(null);

				sgb.setConstraints(cpl[j],gbc);
				SubFrame.addOnGrid(epnl,cpl[j],epnlgb,gbc,0,-1,1,1,1.00,0.00);

				cpl[j].setBackground(bgbuf);
				poolArr[itexist]=cpl[j];
				itexist++;
			}
		}
		// keep one blank row if everything was deleted
		if (itexist == 0) {
		  // When every row was marked, one blank row is appended through addLastItem, using the
		  // old array and count, and it becomes the only row.
		  addLastItem(null);
		  poolArr[0]=cpl[cnt-1];
		  itexist=1;
		}		
		// The new array has the old length, so the MAX_ENTITEM limit still holds for later
		// appends.
		cpl=poolArr;
		cnt=itexist; // update cnt 
		cpl[cnt-1].setLast();
		validate();
		repaint();
	}
	////////////////////////////////////////////////////////
	private void insertAction(ActionEvent me) { // insert blank item before current
	////////////////////////////////////////////////////////

		if(curItem==null) return;
		// Needs a current row, and inserting at MAX_ENTITEM rows shows the limit message instead.
		if(cnt>=MAX_ENTITEM) { 
			JOptionPane.showMessageDialog(this, "Maximum count of Port is "+MAX_ENTITEM+"." );
			return;
		}

		GridBagConstraints gbc=new GridBagConstraints();
        gbc.fill=GridBagConstraints.BOTH;
        gbc.anchor=GridBagConstraints.NORTHEAST;
        gbc.gridx=0;
        gbc.weightx=1;
		epnl.removeAll();
		epnlgb=new GridBagLayout();
		epnl.setLayout(epnlgb);

		int j;
		EntItem[] poolArr=new EntItem[cpl.length];
		int itexist=0;                           
		EntItem itemBk=null;

		for(j=0;j<cnt;j++) {
			// The blank row goes just before the current row and copies its direction. For
			// example, rows A, B (current), C become A, blank, B, C.
			if(cpl[j]==curItem) {
				itemBk=new EntItem(this);      
				itemBk.setItem(VALID_OFF,"",cpl[j].getDir(),"","");

				sgb.setConstraints(itemBk,gbc);
				SubFrame.addOnGrid(epnl,itemBk,epnlgb,gbc,0,-1,1,1,1.00,0.00);

				poolArr[itexist]=itemBk;
				itemBk=null;
				itexist++;
			}
			Color bgbuf=cpl[j].getBackground();
			cpl[j].setBackground(null);

			sgb.setConstraints(cpl[j],gbc);
			SubFrame.addOnGrid(epnl,cpl[j],epnlgb,gbc,0,-1,1,1,1.00,0.00);

			cpl[j].setBackground(bgbuf);
			poolArr[itexist]=cpl[j];
			itexist++;
		}
		cpl=poolArr;
		cnt=itexist;
		cpl[cnt-1].setLast();
		refresh();
	}

	////////////////////////////////////////////////////////
	private void moveAction(ActionEvent me) { // move marked items before current item
	////////////////////////////////////////////////////////
		if(curItem==null) return;

		GridBagConstraints gbc=new GridBagConstraints();
        gbc.fill=GridBagConstraints.BOTH;
        gbc.anchor=GridBagConstraints.NORTHEAST;
        gbc.gridx=0;
        gbc.weightx=1;
		epnl.removeAll();
		epnlgb=new GridBagLayout();
		epnl.setLayout(epnlgb);

		int j,k;
		EntItem[] poolArr=new EntItem[cpl.length];
		int itexist=0;
		for(j=0;j<cnt;j++){
			// At the current row, all marked rows are placed first in their old order, then the
			// current row; marked rows are skipped elsewhere. For example, A, B*, C (current), D*
			// become A, B, D, C. As the current row is never marked, it stays in the list.
			if(cpl[j]==curItem) { 
				for(k=0;k<cnt;k++) { 
					if(cpl[k].isMarked()) { 
						Color bgbuf=cpl[k].getBackground();
						cpl[k].setBackground(null);
 	        			sgb.setConstraints(cpl[k],gbc);
						SubFrame.addOnGrid(epnl,cpl[k],epnlgb,gbc,0,-1,1,1,1.00,0.00);
						cpl[k].setBackground(bgbuf);
						poolArr[itexist]=cpl[k];
						itexist++;
					}
				}
			}
			if(!cpl[j].isMarked()) { 
				Color bgbuf=cpl[j].getBackground();
				cpl[j].setBackground(null);

	        	sgb.setConstraints(cpl[j],gbc);
				SubFrame.addOnGrid(epnl,cpl[j],epnlgb,gbc,0,-1,1,1,1.00,0.00);

				cpl[j].setBackground(bgbuf);
				poolArr[itexist]=cpl[j];
				itexist++;
			}
		}
		cpl=poolArr;
		cnt=itexist;
		cpl[cnt-1].setLast();
		refresh();
	}

	////////////////////////////////////////////////////////
	private void markAction(ActionEvent me) { // mark current one
	////////////////////////////////////////////////////////
		if(curItem!=null) { // if it exist
			// The row is no longer current once marked, which keeps the current row unmarked.
			curItem.toggleMark();
			curItem=null;
		} 
	}
	///////////////////////////////////////////////////////
	private void clrmarkAction(ActionEvent me) { // unmark all
	////////////////////////////////////////////////////////////
		for(int i=0;i<cnt;i++) {
			// Only the colour of rows still showing the mark colour is reset; every row's mark
			// flag is cleared.
			cpl[i].unsetMark(); 
		}
	}

	///////////////////////////////////////////////////////
	private void searchAction(ActionEvent me) { // search window
	////////////////////////////////////////////////////////////
		Dimension esfSize=esf.getSize();
		// Centres the search window on the screen before testing whether the replace window is
		// open. Only one of the two windows is shown at a time, and the same rule holds in
		// replaceAction.
		int xpos=(prt.screenSize.width-esfSize.width)/2;
		int ypos=(prt.screenSize.height-esfSize.height)/2;
		Point sfPos=new Point(xpos,ypos);
		esf.setLocation(sfPos);
		
		if(erf.isShowing()) {
			JOptionPane.showMessageDialog(erf, "Now Replace Window is opened. ");
			return;
		}
		esf.show();
	}

	//////////////////////////////////////////////////////
	private void replaceAction(ActionEvent me) { // open replace window
	////////////////////////////////////////////////////////////
		Dimension erfSize=erf.getSize();
		int xpos=(prt.screenSize.width-erfSize.width)/2;
		int ypos=(prt.screenSize.height-erfSize.height)/2;
		Point rfPos=new Point(xpos,ypos);
		erf.setLocation(rfPos);

		if(esf.isShowing()) {
			JOptionPane.showMessageDialog(esf, "Now Search Window is opened. ");
			return;
		}
		erf.show();
	}

/////////////////////////////////////////////////////
	private void versionAction(ActionEvent me) { // open version window
	////////////////////////////////////////////////////////////

		prt.vf.call(prt,prt.curDB);
	}

}

// END
