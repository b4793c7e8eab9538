/*
 * Runs an architecture-level estimation from the settings under Estimation{ArchLevel in the
 * PeasDB. call lets the user pick an engine, reads that engine's action, log and design entries,
 * and for command actions saves the design through MidFile before running the action with exe. If
 * the run succeeds, browse checks the log, and an editable design is then marked complete. Every
 * exit from call, whether it succeeds or fails, sets the frame to CLOSED. When browse fails,
 * ErrorShowDialog shows the contents of an error-log file if it has any.
 */
package peas3;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class ArchEstFrame extends EstFrame {

    //Constructor:Call super's constructor
    public ArchEstFrame() {

        // The superclass constructor has already set status; an editable frame resets its
        // uncompleted processes and a referred frame gets a read-only title.
        super();
        if(status == EDITABLE){
            initUncompletedProcesses();
        }else if(status == REFERED){
            setTitle(tMenu+":READ ONLY");
        }
        // Levels of the PeasDB path are joined with '{'; init passes this path to
        // setSubMenuComplete.
        completeItemPath = "Estimation{ArchLevel{Complete";

    }/*end constructor()*/

    // This method is not used.
    protected void setData(PeasDB db){
    }


    public void init( MainFrame frame, PeasDB db )
    {
        // The error messages in call read prt.prefName, so prt must be set here before call runs.
        prt = frame;
        setSubMenuComplete( db, completeItemPath );
    }

    //This method is used to run the archest.
    public void call( MainFrame frame, PeasDB db ) {

        //"Completed" Process
        if(status == EDITABLE){
            // Status is checked again on each call, so the title and uncompleted processes are
            // reset for every run and not only at construction.
            initUncompletedProcesses();
            setTitle(tMenu);
        }else if(status == REFERED){
            setTitle(tMenu+":READ ONLY");
        }//if

        String engine;
        String action;
        String log;
        String design;
        int exeRet;

        // Starting from the top and moving to Estimation{ArchLevel makes every later getString
        // lookup relative to this item.
        db.setTopPosition();
        db.setPosition(new String[]
            {"Estimation","ArchLevel"});
        PeasDB.Item item = db.getPosition();
        engine = selectDialog( frame, db );
        // A null engine closes the frame without reading any settings or running anything.
        if( engine == null ) {
            changeStatus( this, CLOSED );
            return;
        }

        // For engine "e", this reads Estimation{ArchLevel{engine{e{action, the path the error
        // message below spells out.
        action = db.getString( item, new String[]
            {"engine", engine, "action"} );
        if( (action == null) || (action.length() == 0)){
            JOptionPane.showMessageDialog( null,
                "Can't get a value of "+ "Estimation" + "{"+
                "ArchLevel"+"{"+"engine"+"{"+engine+"{"+"action" + " in "
                + prt.prefName + "." );
            changeStatus( this, CLOSED );
            return;
        }

        log = db.getString( item, new String[]
            {"engine", engine, "log"} );
        // A log entry is required only when the action does not start with "service"; a service
        // action may leave it empty.
        if( action.startsWith("service") ==false ){
          if( (log == null) || (log.length() == 0 )){
            JOptionPane.showMessageDialog( null,
                "Can't get a value of "+ "Estimation" + "{"+
                "ArchLevel"+"{"+"engine"+"{"+engine+"{"+"log" + " in "
                + prt.prefName + "." );
            changeStatus( this, CLOSED );
            return;
          }
        }

        // Only command actions need a design, and it must be written by MidFile.save before exe
        // runs it.
        if( action.startsWith("command")) {
            design = db.getString( item, new String[]
                {"engine", engine, "design"} );
            if( design == null || design.length() == 0) {
                JOptionPane.showMessageDialog( null,
                    "Can't get a value of "+ "Estimation" + "{"+
                    "ArchLevel"+"{"+"engine"+"{"+engine+"{"+"design"
                    + " in " + prt.prefName + "." );
                changeStatus( this, CLOSED );
                return;
            }
            MidFile.save( design, db );
            // A false save flag stops the run; a message appears only when MacroErrorFlag is set,
            // so a cancelled save closes with no dialog.
            if( MidFile.getSaveFlag() == false ) {
                // Not displays error message when the user cancels
                // saving operation.
                if (MidFile.MacroErrorFlag==true) {
                    JOptionPane.showMessageDialog( null,
                    "The macro expansion error occurred in this design.\n"
                     + "Please correct \"Micro Op. Description\".");
                }
                changeStatus( this, CLOSED );
                return;
            }
        }

        // A nonzero return means failure, and exeResult selects the message; any other exeResult
        // value shows no message but still closes the frame.
        exeRet = exe( action );
        if( exeRet != 0 ){
            if( exeResult == EXE_NO_ENGINE ){
                JOptionPane.showMessageDialog( this,
                    "It is a wrong value specified at " + "Estimation" + "{" + "ArchLevel"+"{"
                    + "engine"+"{"+engine+"{"+"action" + " in "
                    + prt.prefName + "." );
            }
            else if( exeResult ==EXE_NO_LOCAL_ENGINE) {
                JOptionPane.showMessageDialog( this,
                    "It is a wrong value specified at " + "Estimation" + "{" + "ArchLevel"+"{"
                    + "engine"+"{"+engine+"{"+"action" + " in "
                    + prt.prefName + "." );
            }
            else if( exeResult == EXE_EXTERNAL_PROGRAM){
                // exeRet here is the exit code that exe returned for the external program named by
                // exeCom.
                JOptionPane.showMessageDialog( this,
                    "External program "+exeCom+" terminated with code "
                    +exeRet+".\nIt is a wrong value specified at " + "Estimation" + "{" + "ArchLevel"+"{"
                    + "engine"+"{"+engine+"{"+"action" + " in "
                    + prt.prefName + "." );
            }
            else if( exeResult ==EXE_NO_REMOTE_HOST) {
                JOptionPane.showMessageDialog( this,
                    "No remote host.\nPlease check a value of " + "Estimation" + "{" + "ArchLevel"+"{"
                    + "engine"+"{"+engine+"{" + "action" + " in "
                    + prt.prefName + "." );
            }
            else if( exeResult ==EXE_NO_PORT_NUMBER) {
                JOptionPane.showMessageDialog( this,
                    "No port number.\nPlease check a value of " + "Estimation" + "{" + "ArchLevel"+"{"
                    + "engine"+"{"+engine+"{" + "action" + " in "
                    + prt.prefName + "." );
            }
            else if( exeResult ==EXE_NOT_SUPPORTED_REMOTE_ENGINE) {
                JOptionPane.showMessageDialog( this,
                    "Remote Engine isn't supported now.\n"
                    + "Please check a value of " + "Estimation" + "{" + "ArchLevel"+"{"
                    + "engine"+"{"+engine+"{" + "action" + " in "
                    + prt.prefName + "." );
            }
            changeStatus( this, CLOSED );
            return;
        }
        // A nonzero browse result counts as a failed estimation; the relative path
        // meister/archest_err.log resolves against the working directory.
        if( browse( log, frame, db )!=0){
            ErrorShowDialog fd = new ErrorShowDialog(this,this);
            if(fd.SetTextFromFile("meister/archest_err.log")==true){
                fd.show();
            }else{
                JOptionPane.showMessageDialog(this,
                    "Estimation fails.\n"
                    + "Please check " + log + " or " + prt.prefName + "." );
            }
            changeStatus( this, CLOSED );
            return;
        }

        // Completion needs both an editable frame and an action that does not start with "load";
        // for example, "load x" runs and browses but leaves the design uncompleted.
        if((status == EDITABLE) && (action.startsWith("load")==false)){
          completeDesign(true);
        }

        // Closing on success as well means every path through call ends with the frame in the
        // CLOSED state.
        changeStatus( this, CLOSED );

    }/*end call*/

//Original functions of ArchEstFrame

    public static class ErrorShowDialog extends JDialog{
        private JTextArea ErrLogArea;
        private final int DefaultWidth;
        private final int DefaultHeight;
        private final String DefaultCaption;
        private final ArchEstFrame owner;

        public ErrorShowDialog(ArchEstFrame owner,Frame Parent){
            // The dialog is modal, so show() in call blocks until the OK button hides it.
            super(Parent,"Arc.Est Error Log",true);
            this.owner = owner;
            DefaultWidth = 320;
            DefaultHeight = 260;
            DefaultCaption="Generation Log";
            setSize(DefaultWidth,DefaultHeight);
            setResizable(false);
            JPanel log = new JPanel();
            ErrLogArea = new JTextArea();
            // The text area is sized from the 320x260 defaults to 310x230, leaving height for the
            // 30-pixel button panel.
            ErrLogArea.setPreferredSize(new Dimension(DefaultWidth-10,DefaultHeight-30));
            ErrLogArea.setLineWrap(true);

            log.add(ErrLogArea);

            JPanel PopCmPanel = new JPanel();
            JButton CloseButton = new JButton("OK");
            PopCmPanel.setPreferredSize
                (new Dimension(DefaultWidth - 10,30));
            PopCmPanel.add(CloseButton);

            getContentPane().add(log,"Center");
            getContentPane().add(PopCmPanel,"South");
            CloseButton.addActionListener
                (new ActionListener(){
                    public void actionPerformed(ActionEvent evt){hide();}
                }
            );
        }

        /**
         * Returns true only when the path is a readable regular file whose loaded text is
         * non-empty; otherwise the text area stays unchanged and the caller falls back to a
         * message box.
         */
        public boolean SetTextFromFile(String fname){
            File f = new File(fname);
            FileIF fif;
            if(f.isFile()==true && f.canRead()==true){
                fif = new FileIF();
                String uploadData = fif.load(f);

                if(uploadData.length()>0){
                    ErrLogArea.setText(uploadData);
                    return true;
                 }
            }
            return false;
        }
    }
}
