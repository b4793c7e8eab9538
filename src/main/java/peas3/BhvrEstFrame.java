/*
 * Runs a behavior-level estimation from the settings under Estimation{BehaviorLevel in the PeasDB.
 * call picks an engine, checks its action, log and design entries, saves the design for command
 * actions, runs the action with exe, checks the result with browse, and then completes an editable
 * design. Each return from call first sets the frame to CLOSED. init only registers the Complete
 * submenu path.
 */
package peas3;

import javax.swing.JOptionPane;

public class BhvrEstFrame extends EstFrame
{
    //Constructer
    public BhvrEstFrame() {
        super();
        // init passes this '{'-separated path to setSubMenuComplete.
        completeItemPath = "Estimation{BehaviorLevel{Complete";
    }

    /*Initialization of this component*/
    public void init(MainFrame frame,PeasDB db) {
        setSubMenuComplete(db, completeItemPath);
    }

    // This method is not used.
    protected void setData(PeasDB db){
    }

//This method used to call BehaviorEstimation.
    public void call( MainFrame frame, PeasDB db ){

        // Status is checked on every call, so the title and uncompleted processes are reset for
        // each run.
        if( status == EDITABLE ) {
            initUncompletedProcesses();
            setTitle(tMenu);
        }
        else if(status == REFERED){
            setTitle(tMenu+":READ ONLY");
        }//if

        String engine;
        String action;
        String log;
        String design;
        int exeRet;

        db.setTopPosition();
        // Every later getString lookup is relative to the Estimation{BehaviorLevel item taken
        // here.
        db.setPosition(new String[]{"Estimation","BehaviorLevel"});
        PeasDB.Item item = db.getPosition();
        engine = selectDialog( frame, db );
        // A null engine closes the frame before any setting is read.
        if( engine == null ) {
            changeStatus( this, CLOSED );
            return;
        }

        action = db.getString( item, new String[]
           {"engine", engine, "action"} );
        if( (action == null) || (action.length() == 0)){
            JOptionPane.showMessageDialog( null,
                "Can't get a value of "+ "Estimation" + "{"+
               "BehaviorLevel"+"{"+"engine"+"{"+engine+"{"+"action"
                + " in " + prt.prefName + "." );
            changeStatus( this, CLOSED );
            return;
        }

        log = db.getString( item, new String[]
           {"engine", engine, "log"} );
        // Only actions that do not start with "service" need a log entry.
        if(action.startsWith("service") ==false){
          if( (log == null) || (log.length() == 0 )){
              JOptionPane.showMessageDialog( null,
                "Can't get a value of "+ "Estimation" + "{"+
                "BehaviorLevel"+"{"+"engine"+"{"+engine+"{"+"log"
                 + " in " + prt.prefName + "." );
              changeStatus( this, CLOSED );
              return;
          }
        }

        // Command actions need their design saved by MidFile before exe runs.
        if(action.startsWith("command")) {
            design = db.getString(item, new String[]
               {"engine", engine, "design"});
            if( (design == null) || (design.length()==0)
             ){
                JOptionPane.showMessageDialog(null,
                  "Can't get a value of "+ "Estimation" + "{"+
                  "BehaviorLevel"+"{"+"engine"+"{"+engine+"{"+"design"
                + " in " + prt.prefName+ "." );
                  changeStatus( this, CLOSED );
                  return;
            }
            MidFile.save( design, db );
            // Any failed save closes the frame silently; this class shows no macro-error message.
            if(MidFile.getSaveFlag()==false){
                  changeStatus( this, CLOSED );
                  return;
            }
        }

        // A nonzero return is a failure, and exeResult selects the dialog; other exeResult values
        // close the frame with no message.
        exeRet = exe( action );
        if( exeRet != 0 ){
           if( exeResult == EXE_NO_ENGINE ){
            JOptionPane.showMessageDialog( this,
                "It is a wrong value specified at " + "Estimation" + "{" + "BehaviorLevel"+"{"
                + "engine"+"{"+engine+"{"+"action" + " in "
                + prt.prefName + "." );
           }
           else if( exeResult ==EXE_NO_LOCAL_ENGINE) {
            JOptionPane.showMessageDialog( this,
                "It is a wrong value specified at " + "Estimation" + "{" + "BehaviorLevel"+"{"
                + "engine"+"{"+engine+"{"+"action" + " in "
                + prt.prefName + "." );
           }
           else if( exeResult == EXE_EXTERNAL_PROGRAM){
            JOptionPane.showMessageDialog( this,
                "External program "+exeCom+" terminated with code "
                +exeRet + ".\nIt is a wrong value specified at " + "Estimation" + "{" + "BehaviorLevel"+"{"
                + "engine"+"{"+engine+"{"+"action" + " in "
                + prt.prefName + "." );
           }
           else if( exeResult ==EXE_NO_REMOTE_HOST) {
            JOptionPane.showMessageDialog( this,
               "No remote host.\nPlease check a value of " +
                "Estimation" + "{" + "BehaviorLevel"+"{"
                + "engine"+"{"+engine+"{" + "action" + " in "
                + prt.prefName + "." );
           }
           else if( exeResult ==EXE_NO_PORT_NUMBER) {
            JOptionPane.showMessageDialog( this,
               "No port number.\nPlease check a value of " +
                "Estimation" + "{" + "BehaviorLevel"+"{"
                + "engine"+"{"+engine+"{" + "action" + " in "
                + prt.prefName + "." );
           }
           else if( exeResult ==EXE_NOT_SUPPORTED_REMOTE_ENGINE) {
            JOptionPane.showMessageDialog( this,
               "Remote Engine isn't supported now.\n"
                + "Please check a value of " +
                "Estimation" + "{" + "BehaviorLevel"+"{"
                + "engine"+"{"+engine+"{" + "action" + " in "
                + prt.prefName + "." );
           }
            changeStatus( this, CLOSED );
           return;
           }
           // A browse failure shows only a plain message box naming the log and preference file;
           // no error-log dialog is tried here.
           if( browse( log, frame, db )!=0){
                JOptionPane.showMessageDialog( this,
                    "Estimation fails.\n"
                    + "Please check " + log + " or " + prt.prefName + "." );
               changeStatus( this, CLOSED );
               return; /* go without completed */
           }

           // For example, an action starting with "load" runs but never completes the design, and
           // a referred frame never completes it.
           if((status == EDITABLE) && (action.startsWith("load")==false)){
                    completeDesign(true);
            }

           // Success also ends in CLOSED, the same state as every failure path.
           changeStatus( this, CLOSED );

     }
}
