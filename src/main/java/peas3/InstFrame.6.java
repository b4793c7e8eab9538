package peas3;
import java.awt.Component;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class InstFrame extends SubFrame {
    
    private class changeDivider implements ItemListener {
	public void itemStateChanged(ItemEvent event) {
	    Object aEv = event.getSource();
	    
	    // The cmp box is handled before the busy guard, so it still works while another change is
	    // in progress.
	    if( aEv == cmp ) {
		completeAction( event );
		return;
	    }

	    // Setting another checkbox below fires this same listener again; the shelled flag makes
	    // those nested calls return at once, so they cause no second dialog or cascade.
	    if( shelled ) return;
	    shelled = true;
	    
	    JCheckBox cbox;
	    InstItem iItm;
	    TypeItem tItm, va_tItm;
	    String str;
	    // Dispatch goes by the class-name suffix of the checkbox's parent. A checkbox held in any
	    // other container falls through to the final release of the guard.
	    String obj = ((Component)aEv).getParent().getClass().getName();
	    
	    if( obj.endsWith("TypeItem") ) {
		cbox = (JCheckBox)aEv;
		tItm = (TypeItem)((Component)aEv).getParent();
		if( cbox.isSelected() ) {
		    // Validating a type: a valid type with the same name
		    // is invalidated together with the instructions referring to it.
		    va_tItm = getValidType(tItm.getID());
		    if( va_tItm != null ) {
			obj = "There is valid Instruction Type '" + va_tItm.getID() +
			    "' which has same name.\n" +
			    "If you press OK, Invalidate Instruction Type and all instruction refer to it.\n" + 
			    "Continue this process ?";
			int intApv = JOptionPane.showConfirmDialog(InstFrame.this, obj,
								   "InstType CheckBox Confirm",
								   JOptionPane.OK_CANCEL_OPTION);
			// Closing the dialog without a choice matches neither branch. The type stays selected
			// and nothing else changes.
			if( intApv == JOptionPane.OK_OPTION ) {
			    va_tItm.vld.setSelected(false);
			    InstItem li[] = getRefInstItemList(va_tItm.getID());
			    for(int i = 0;i < li.length;i++)
				li[i].vld.setSelected(false);
			} else if( intApv == JOptionPane.CANCEL_OPTION ) {
			    cbox.setSelected(false);
			    shelled = false;
			    return;
			}
		    }
		} else {
		    // Invalidating a type: its valid instructions become invalid too.
		    InstItem intiVia[] = getRefValInstItemList(tItm.getID());
		    if( intiVia.length > 0 ) {
			str = "Following instructions with Type<" + tItm.getID()+ ">" +
			    " will be Invalid\n";
			for( int itr = 0;itr < intiVia.length;itr++ ) {
			    // The check runs after the entry is added, so indexes 0 to MAX_NUM_IN_ERROR are
			    // listed. With 10, up to 11 names appear before "... and more".
			    if( itr > MAX_NUM_IN_ERROR ) {
				str += "  ... and more\n";
				break;
			    }
			    str += "        " + intiVia[itr].getID() + "\n";
			}
			str += "\nContinue this process ?";
			int intApv = JOptionPane.showConfirmDialog(InstFrame.this, str,
								   "InstType CheckBox Confirm",
								   JOptionPane.OK_CANCEL_OPTION);
			if( intApv == JOptionPane.OK_OPTION ) {
			    for( int itr = 0;itr < intiVia.length;itr++ )
				intiVia[itr].vld.setSelected(false);
			} else if( intApv == JOptionPane.CANCEL_OPTION ) {
			    cbox.setSelected(true);
			    shelled = false;
			    return;
			}
		    }
		}
	    } else if( obj.endsWith("InstItem") ) {
		cbox = (JCheckBox)aEv;
		iItm = (InstItem)((Component)aEv).getParent();
		if( cbox.isSelected() ) {
		    // when now instruction Valid, have to confirm
		    // type invalid condition that in the InstItem itm.
		    tItm = searchTypeItem(iItm.getTypeID());
		    // An instruction cannot become valid while the type it refers to is invalid.
		    if( !tItm.vld.isSelected() ) {
			JOptionPane.showMessageDialog
			    (InstFrame.this, "Instruction Type '" +
			     tItm.getID() + "' is invalid, " +
			     "so this process can't continue.");
			cbox.setSelected(false);
			shelled = false;
			return;
		    } else {
			// a valid instruction with the same name is invalidated.
			InstItem va_iItm = getValidInst(iItm.getID());
			if( va_iItm != null ) {
			    JOptionPane.showMessageDialog
				(InstFrame.this, "Invalidate Instruction '" + va_iItm.getID() +
				 "' which has same name.");
			    int intApv = JOptionPane.OK_OPTION;
			    if( intApv == JOptionPane.CANCEL_OPTION ) {
				cbox.setSelected(false);
				shelled = false;
				return;
			    }
			    else va_iItm.vld.setSelected(false);
			}
			// The guard is released here, before the setSelected calls below. Those calls
			// therefore re-enter this handler and run its checks for the boxes they change.
			shelled = false;tItm = searchTypeItem(iItm.getTypeID());
			if( !tItm.vld.isSelected() ) {
			    JOptionPane.showMessageDialog
				(tf, "Validate Instruction Type '" +
				 tItm.getID() + "' which be referred to.");
			    tItm.vld.setSelected(true);
			}

			str = iItm.getInst();
			// Both checks below run even after the first one clears the box, so the user may see
			// two messages.
			if( isSameExpt(str) ) {
			    JOptionPane.showMessageDialog
				(tf,
				 "Found same name Exception.\n" +
				 "Please input a different Instruction name.");
			    cbox.setSelected(false);
			}

			String strah = new String();
			strah = iItm.getInstFormat();
			if( strah == null || strah.length() == 0 ) {
			    JOptionPane.showMessageDialog
				(tf, "Please input a format.");
			    cbox.setSelected(false);
			}
		    }
		}
	    } else if( obj.endsWith("ExptItem") ) {
		// exptpl may hold null slots. Only the entry whose valid box fired is handled.
		for(int loop = 0;loop < exptpl.length;loop++)
		    if( exptpl[loop] != null && aEv == exptpl[loop].valid ) {
			validAction(event, loop);
			break;
		    }
	    }
	    shelled = false;
	}
    }
    
    private class mouseDivider implements MouseListener {
	public void mouseClicked(MouseEvent event) {
	    
	    // Right-button clicks are ignored. A middle single click toggles the mark, and a left
	    // click selects a row or opens an editor.
	    if( ( event.getModifiers() & MouseEvent.BUTTON3_MASK ) == 0 ) {
		if( ( event.getModifiers() & MouseEvent.BUTTON2_MASK ) != 0 ) {
		    if( event.getClickCount() < 2 ) {
			JTextField tmp;
			tmp = (JTextField)event.getSource();
			if( tmp.getParent() instanceof TypeItem )
			    ((TypeItem)tmp.getParent()).toggleMark();
			else if( tmp.getName().compareTo("Mnemonic") == 0 )
			    ((InstItem)tmp.getParent()).toggleMark();
		    }
		    return;
		}
		if( ( event.getModifiers() & MouseEvent.BUTTON1_MASK ) != 0 ) {
		    if( event.getClickCount() < 2 ) {
			JTextField tmp;
			tmp = (JTextField)event.getSource();
			if( tmp.getParent() instanceof TypeItem ) {
			    TypeItem now;
			    now = (TypeItem)tmp.getParent();
			    // Clicking the current row again clears the current selection instead of
			    // re-selecting it.
			    if( curTypeItem == now ) {
				curTypeItem.unsetCurrent();
				curTypeItem = null;
				return;
			    }
			    // At most one of curTypeItem and curInstItem is set at a time. If a current type
			    // exists, no instruction can be current, so else-if is enough.
			    if( curTypeItem != null )
				curTypeItem.unsetCurrent();
			    else if( curInstItem != null ) {
				curInstItem.unsetCurrent();
				curInstItem = null;
			    }
			    now.setCurrent();
			    curTypeItem = now;
			} else if( tmp.getName().compareTo("Mnemonic") == 0 ) {
			    InstItem now;
			    now = (InstItem)tmp.getParent();
			    if( curInstItem == now ) {
				curInstItem.unsetCurrent();
				curInstItem = null;
				return;
			    }
			    // This mirrors the type-row branch: there is only one current row across both
			    // panels.
			    if( curInstItem != null )
				curInstItem.unsetCurrent();
			    else if( curTypeItem != null ) {
				curTypeItem.unsetCurrent();
				curTypeItem = null;
			    }
			    now.setCurrent();
			    curInstItem = now;
			}
		    } else if( event.getClickCount() >= 2 ) {
			Object o = event.getSource();
			String name;

			if( !(o instanceof JTextField) ) return;
			JTextField tmp = (JTextField)o;
			
			name = tmp.getName();
			if( name == null ) return;
			if( name.compareTo("Instruction Type") == 0 ) {
			    boolean checked_tf_show = tf.isShowing();
			    TypeItem now;
			    now = (TypeItem)tmp.getParent();
			    if( curTypeItem == now ) {
				curTypeItem.unsetCurrent();
				curTypeItem = null;
			    }
			    
			    // The type editor (tf) and the mnemonic editor (mf) are each open at most once,
			    // and never together.
			    if( checked_tf_show ) {
				JOptionPane.showMessageDialog
				    (tf, "Now editing Instruction Type.\n" +
				     "You can edit one Instruction Type at the same time.");
				return;
			    }
			    if( mf.isShowing() ) {
				JOptionPane.showMessageDialog
				    (mf, "Now editing Mnemonic.\n" +
				     "You can't edit Instruction Type and Mnemonic at the same time.");
				return;
			    }
			    
			    String pl;
			    TypeItem instItm = null;
			    pl = null;
			    // A type field can sit in a type row (pl1) or an instruction row (pl2). In pl2 the
			    // editor opens for the type that instruction refers to.
			    if( tmp.getParent().getParent() == pl1 ) {
				instItm =	(TypeItem)tmp.getParent();
				pl = instItm.getID();
			    } else if( tmp.getParent().getParent() == pl2 ) {
				InstItem instItm2 = (InstItem)tmp.getParent();
				instItm = searchTypeItem(instItm2.getTypeID());
				pl = instItm.getID();
			    }
			    if( pl != null ) {
				tf.init(InstFrame.this, pl, instItm, regClass);
				tf.call();
			    }
			} else if( name.compareTo("Mnemonic") == 0 ) {
			    InstItem now;
			    now = (InstItem)tmp.getParent();
			    if( curInstItem == now ) {
				curInstItem.unsetCurrent();
				curInstItem = null;
			    }
			    
			    if( mf.isShowing() ) {
				JOptionPane.showMessageDialog
				    (mf, "Now editing Mnemonic.\n" +
				     "You can edit one Mnemonic at the same time.");
				return;
			    }
			    if( tf.isShowing() ) {
				JOptionPane.showMessageDialog
				    (tf, "Now editing Instruction Type.\n" +
				     "You can't edit Instruction Type and Mnemonic at the same time.");
				return;
			    }
			    
			    if( tmp.getParent().getParent() == pl2 ) {
				InstItem itm = (InstItem)tmp.getParent();
				mf.init(InstFrame.this, itm.getID(), itm.getTypeID(),
					itm.getField(), itm.getInstFormat() );
				mf.call();
			    }
			}
		    }
		}
	    }
	}
	public void mousePressed(MouseEvent event) {
	    // selects the character at the pressed position of the text field.
	    if( ( event.getModifiers() & MouseEvent.BUTTON1_MASK ) == 0 )
		return;
	    Object tmp = event.getSource();
	    Point point = event.getPoint();
	    int col = ((JTextField)tmp).viewToModel(point);
	    if( !(tmp instanceof JTextField) ) return;
	    // viewToModel gives a caret offset between characters. col-1..col selects the character
	    // left of the click, and offset 0 selects the first character.
	    if( col != 0 )
		((JTextField)tmp).select(col - 1, col);
	    else
		((JTextField)tmp).select(0, 1);
	    setSelectedTextField((JTextField)tmp);
	}
	public void mouseReleased(MouseEvent event) {}
	public void mouseEntered(MouseEvent event) {}
	public void mouseExited(MouseEvent event) {}
    }
    
    /**
     * This maps an edit-side field type and attribute to the instruction-side type and attribute.
     */
    private class EditField {
	private String eTyp;
	private String eAtr;
	private String iTyp;
	private String iAtr;
	
	private void setTable(String ee,String ea,String it,String ia) {
	    eTyp = ee;
	    eAtr = ea;
	    iTyp = it;
	    iAtr = ia;
	}
	/**
	 * et and ea must be non-null, because compareTo is called on them.
	 */
	private boolean checkTable(String et,String ea) {
	    if (et.compareTo(eTyp)==0&&ea.compareTo(eAtr)==0) return true;
	    else return false;
	}
	private String getType() {
	    return iTyp;
	}
	private String getAttr() {
	    return iAtr;
	}
    }
    
    private EditField efld[];
    
    /**
     * There is one EditField per name listed under "Edit". Each one reads Edit/<name>/Type and
     * Edit/<name>/Instruction, with FieldType and FieldAttr under each.
     */
    private void setFieldTable(PeasDB db) {
	String ee[] = db.getStringArray("Edit");
	int len = ee.length;
	
	efld = new EditField[len];
	for (int id=0;id<len;id++) {
	    String et[] = {"Edit",ee[id],"Type","FieldType"};
	    String ea[] = {"Edit",ee[id],"Type","FieldAttr"};
	    String it[] = {"Edit",ee[id],"Instruction","FieldType"};
	    String ia[] = {"Edit",ee[id],"Instruction","FieldAttr"};
	    String eTyp = db.getString(et);
	    String eAtr = db.getString(ea);
	    String iTyp = db.getString(it);
	    String iAtr = db.getString(ia);
	    efld[id] = new EditField();
	    efld[id].setTable(eTyp,eAtr,iTyp,iAtr);
	}
    }
    
    /**
     * current activity is BUSY/FREE flag (Free:false / Busy:true)
     */
    public boolean shelled = false;
    
    // components
    protected eventDivider  aDiv = null;
    private MenuItem	    miCls, miTyDel, miInDel, miExDel, miIns, miMov;
    private MenuItem	    miMrk, miClm, miNSch, miISch, miSrt, miVer;
    private Menu	    mEdit;
    private JButton	    newType, defInst, newExpt;
    private JCheckBox	    cmp;
    private JPanel	    pl1, pl2;
    private ExptItem	    exptpl[];
    private JTextField	    lst;
    
    private TypeItem	    curTypeItem = null;
    private InstItem	    curInstItem = null;
    public static int MAX_NUM_IN_ERROR = 10;
    
    private InstTypeFrame   tf;
    private InstMnemFrame   mf;
    Vector                  regClass;
    
    private class selectDivider implements ItemListener {
	public void itemStateChanged( ItemEvent aEv ) {
	    Object obj = aEv.getSource();

	    for( int i=0; i<exptpl.length; i++ ) {
		if( exptpl[i] == null ) continue;
		else if( obj == exptpl[i].yes ) {
		    // Enablement is only changed while the exception is not marked valid. A valid entry
		    // keeps its controls as they are.
		    if ( !exptpl[i].valid.isSelected() ) {
			boolean state = exptpl[i].yes.isSelected();
			exptpl[i].rnbox.setEnabled(state);
			exptpl[i].postxt.setEnabled(state);
			exptpl[i].rvtxt.setEnabled(state);
		    }
		    return;
		}	       
		else if( obj == exptpl[i].type ) {
		    if ( !exptpl[i].valid.isSelected() ) {
			// Internal exceptions use ctypbox and yes/no, and their condition rows are cleared and
			// disabled. Other kinds use the condition rows and disable ctypbox.
			if( exptpl[i].type.getSelectedItem().equals("Internal") ) {
			    exptpl[i].ctypbox.setEnabled(true);
			    exptpl[i].yes.setEnabled(true);
			    exptpl[i].no.setEnabled(true);
			    // The loop stops at the first null, so condition panels are expected to fill
			    // condpl from index 0.
			    for(int itr = 0;itr < exptpl[i].condpl.length &&
				    exptpl[i].condpl[itr] != null;itr++) {
				exptpl[i].condpl[itr].vcheck.setSelected(false);
				exptpl[i].condpl[itr].vcheck.setEnabled(false);
				exptpl[i].condpl[itr].pnbox.setEnabled(false);
				exptpl[i].condpl[itr].vtxt.setEnabled(false);
			    }
			} else {
			    for(int itr = 0;itr < exptpl[i].condpl.length &&
				    exptpl[i].condpl[itr] != null;itr++ ) {
				exptpl[i].condpl[itr].vcheck.setEnabled(true);
				exptpl[i].condpl[itr].vcheck.setSelected
				    (exptpl[i].condpl[itr].vcheck.isSelected());
			    }
			    exptpl[i].ctypbox.setEnabled(false);
			    // A Reset exception is forced to "no", and yes/no are locked.
			    if( exptpl[i].type.getSelectedItem().equals("Reset") ) {
				exptpl[i].no.setSelected(true);
				exptpl[i].yes.setEnabled(false);
				exptpl[i].no.setEnabled(false);
			    }
			    if( exptpl[i].type.getSelectedItem().equals("External") ) {
				exptpl[i].yes.setEnabled(true);
				exptpl[i].no.setEnabled(true);
			    }
			}
		    }
		    return;
		}
	    }
	}
    }
    
    private void setMenubar() {
	MenuBar     menubar;
	Menu        menu;
	
	menubar = new MenuBar();
	
	// File menu
	menu = new Menu("File");
	miCls = new MenuItem("Close");
	menu.add(miCls);
	menubar.add(menu);
	
	// Edit menu
	menu = new Menu("Edit");
	miTyDel = new MenuItem("TypeDelete");
	menu.add(miTyDel);
	miInDel = new MenuItem("InstDelete");
	menu.add(miInDel);
	miExDel = new MenuItem("ExptDelete");
	menu.add(miExDel);
	miIns = new MenuItem("Insert");
	menu.add(miIns);
	miMov = new MenuItem("Move");
	menu.add(miMov);
	miMrk = new MenuItem("Mark");
	menu.add(miMrk);
	miClm = new MenuItem("Mark Clear");
	menu.add(miClm);
	menubar.add(menu);
	mEdit = menu;
	
	// Search menu
	menu = new Menu("Search");
	miNSch = new MenuItem("Name Search");
	menu.add(miNSch);
	miISch = new MenuItem("Item Search");
	menu.add(miISch);
	menubar.add(menu);
	
	// Sort menu
	menu = new Menu("Sort");
	miSrt = new MenuItem("Sort");
	menu.add(miSrt);
	menubar.add(menu);

	// Help menu
	menu = new Menu("Help");
	miVer = new MenuItem("Version ...");
	menu.add(miVer);
	menubar.add(menu);
	// The Help menu is also registered as the menu bar's help menu.
	menubar.setHelpMenu(menu);

	setMenuBar(menubar);

	// aDiv must be assigned before this runs. AWT ignores a null listener, which would leave every
	// menu item inert.
	miCls.addActionListener(aDiv);
	miTyDel.addActionListener(aDiv);
	miInDel.addActionListener(aDiv);
	miExDel.addActionListener(aDiv);
	miIns.addActionListener(aDiv);
	miMov.addActionListener(aDiv);
	miMrk.addActionListener(aDiv);
	miClm.addActionListener(aDiv);
	miNSch.addActionListener(aDiv);
	miISch.addActionListener(aDiv);
	miSrt.addActionListener(aDiv);
	miVer.addActionListener(aDiv);
    }

    private class eventDivider implements ActionListener {
	public void actionPerformed( ActionEvent aEv ) {
	    Object eventObj = aEv.getSource();
	    
	    if ( eventObj == miCls ) {
		// Close
		closeAction();
	    } else if ( eventObj == miTyDel ) {
		// Delete
		typeDeleteAction( aEv );
	    } else if ( eventObj == miInDel ) {
		instDeleteAction( aEv );
	    } else if ( eventObj == miExDel ) {
		exptDeleteAction( aEv );
	    } else if ( eventObj == miIns ) {
		// Insert
		insertAction( aEv );
	    } else if ( eventObj == miMov ) {
		// Move
		moveAction( aEv );
	    } else if ( eventObj == miMrk ) {
		// Mark
		markAction( aEv );
	    } else if ( eventObj == miClm ) {
		// Mark Clear
		clrmarkAction( aEv );
	    } else if ( eventObj == miNSch ) {
		// Name Search
		nameSearchAction( aEv );
	    } else if ( eventObj == miISch ) {
		// Item Search
		itemSearchAction( aEv );
	    } else if ( eventObj == miSrt ) {
		// Sort
		sortAction( aEv );
	    } else if ( eventObj == miVer ) {
		versionAction( aEv );
	    } else if ( eventObj == newType ) {
		newType(aEv);
		return;
	    } else if ( eventObj == defInst ) {
		defInst(aEv);
		return;
	    } else if ( eventObj == newExpt ) {
		newLalAction(aEv);
		return;
	    }
	}
    }
    
    private class keyDivider implements KeyListener {
	
	public void keyPressed(KeyEvent kEv) {
	    String str;
	    Object obty = kEv.getSource();
	    
	    str = KeyEvent.getKeyText(kEv.getKeyCode());
	    // Enter in the lst field adds an item only when the field is not empty.
	    if( str.equals("Enter") && obty == lst && lst.getText().compareTo("") != 0 )
		addLastItem(null);
	}
	
	public void keyReleased(KeyEvent kEv) {}
	
	public void keyTyped(KeyEvent kEv) {}
    }
}
