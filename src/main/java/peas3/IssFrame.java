package peas3;

import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Main frame for ISS model generation frame.<br>
 * Input/Output files are defined in PEAS-III pref file.
 */
public class IssFrame extends GenFrame {

	/*-*************************************************************
	 *					Constructor
	 *****************************************************************-*/

	/**
	 * Constructor of this class
	 */
	public IssFrame() {
		// The path segments are separated by '{'; init reads the same path.
		completeItemPath="Generation{ISSmodel{Complete";
	}


	/**
	 * Set completion state of this design step.
	 */
	public void init(MainFrame prt, PeasDB db) {
		// Check and set completion of design
		setSubMenuComplete(db, "Generation{ISSmodel{Complete");
	}


	/**
	 * This method is used to run the selected ISS model generation engine.<br>
	 * If the engine is executed successfully, its log is browsed.
	 */
	public void call(MainFrame mfrm, PeasDB db){
		if(status==SubFrame.EDITABLE){
			setTitle(tMenu);
		}else if(status==SubFrame.REFERED){
			setTitle(tMenu+":READ ONLY");
		}
		// Move to the ISS model generation settings
		db.setTopPosition();
		// Going to the top first makes this an absolute path; skey anchors all engine lookups
		// below.
		db.setPosition(new String[]{"Generation","ISSmodel"});
		PeasDB.Item skey=db.getPosition();
		
		// Let the user select a generation engine
		String engine=selectDialog(mfrm, db);

		// Every exit path sets the status to CLOSED so this step is not left open.
		if(engine==null){
			// If selection was canceled or failed,
			// model generation will not be continued.
			SubFrame.changeStatus(this, SubFrame.CLOSED);
			return;
		}
		// Engine entries are read under engine{<engine>}; an action is always required.
		String act=db.getString(skey, new String[]{"engine",engine,"action"});
		if(act==null || act.length()==0){ 
			// No action is defined for the engine,
			// model generation will not be continued.
			JOptionPane.showMessageDialog(null,
				"Can't get generator information.\n"+
				"Please check follow description in "+prt.prefName+".\n\n"+
				"Generation"+" { "+"ISSmodel"+" { "+
				"engine"+" { "+engine+" { "+
				"action");
				SubFrame.changeStatus(this, SubFrame.CLOSED);
			return;
		
		}
		String sav=db.getString(skey, new String[]{"engine",engine,"log"});
		// Check log item unless action is service.
		if(!act.startsWith("service")){
			if(sav==null || sav.length()==0){
				JOptionPane.showMessageDialog(null,
					"Can't get generator information.\n"+
					"Please check follow description in "+prt.prefName+".\n\n"+
					"Generation"+" { "+"ISSmodel"+" { "+
					"engine"+" { "+engine+" { "+
					"log");
				SubFrame.changeStatus(this, SubFrame.CLOSED);
				return;
			}

			// Check design item when action is command.
			if(act.startsWith("command")){
				// Command engines read the design from a file, so it is saved before exe runs.
				String dsn=db.getString(skey, new String[]{"engine",engine,"design"});
				if(dsn==null || dsn.length()==0){
					JOptionPane.showMessageDialog(null,
						"Can't get generator information.\n"+
						"Please check follow description in "+prt.prefName+".\n\n"+
						"Generation"+" { "+"ISSmodel"+" { "+
						"engine"+" { "+engine+" { "+
						"design");
					SubFrame.changeStatus(this, SubFrame.CLOSED);
					return;
				}
				// Save design data to design file.
				MidFile.save(dsn,db);
				// If the save failed, the engine is not run.
				if(!MidFile.getSaveFlag()){
					SubFrame.changeStatus(this, SubFrame.CLOSED);
					return;
				}
			}
		}
		
		int retVal=exe(act);
		if(retVal!=0){
		// If Action execution fails
			if(exeResult==EXE_NO_ENGINE){
				JOptionPane.showMessageDialog(this, 
					"It is a wrong value specified at "+
					"Generation"+"{"+"ISSmodel"+"{"+
					"engine"+"{"+engine+"{"+
					"action"+" in "+prt.prefName+".");
			}else if(exeResult==EXE_NO_LOCAL_ENGINE){
				JOptionPane.showMessageDialog(this, 
					"It is a wrong value specified at "+
					"Generation"+"{"+"ISSmodel"+"{"+
					"engine"+"{"+engine+"{"+
					"action"+" in "+prt.prefName+".");
			}else if(exeResult==EXE_EXTERNAL_PROGRAM){
				JOptionPane.showMessageDialog(this, 
					"External program "+
					exeCom+" terminated with code "+
					retVal+"."+
					"\nIt is a wrong value specified at "+
					"Generation"+"{"+"ISSmodel"+"{"+
					"engine"+"{"+engine+"{"+
					"action"+" in "+prt.prefName+".");
			}else if(exeResult==EXE_NO_REMOTE_HOST){
				JOptionPane.showMessageDialog(this, 
					"No remote host.\n"+
					"Please check a value of "+
					"Generation"+"{"+"ISSmodel"+"{"+
					"engine"+"{"+engine+"{"+
					"action"+" in "+prt.prefName+".");
			}else if(exeResult==EXE_NO_PORT_NUMBER){
				JOptionPane.showMessageDialog(this, 
					"No port number.\n"+
					"Please check a value of "+
					"Generation"+"{"+"ISSmodel"+"{"+
					"engine"+"{"+engine+"{"+
					"action"+" in "+prt.prefName+".");
			}else if(exeResult==EXE_NOT_SUPPORTED_REMOTE_ENGINE){
				JOptionPane.showMessageDialog(this, 
					"Remote Engine isn't supported now.\n"+
					"Please check a value of "+
					"Generation"+"{"+"ISSmodel"+"{"+
					"engine"+"{"+engine+"{"+
					"action"+" in "+prt.prefName+".");
			}

			SubFrame.changeStatus(this, SubFrame.CLOSED);
			return;
		}

		// The log is browsed only after a successful run.
		retVal=browse(sav, mfrm, db);
			
		if(retVal!=0){
		// Browse fails.		
			JOptionPane.showMessageDialog(this,
				"Generation fails.\nPlease check "+sav+
				" or "+prt.prefName+".");
			SubFrame.changeStatus(this, SubFrame.CLOSED);
			return;
		}
		// Load actions and read-only sessions never mark the step complete.
		if(status==SubFrame.EDITABLE && !act.startsWith("load")){
			// Change completion status
			completeDesign(true);
		}
		SubFrame.changeStatus(this, SubFrame.CLOSED);
		return;
	}


	/**
	 * Set data from database model to table.
	 */
	protected void setData(PeasDB db){
	}

	
	/**
	 * Search method.<br>
	 */
	public boolean doSearch(String pattern, int wayOfMatching, int direction, 
		Vector searchObjects, int startPoint){
		
		// Always reports no match.
		return false;
	}

	public void doReplace(String r){

	}

}
