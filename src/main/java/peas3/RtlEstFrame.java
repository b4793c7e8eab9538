/*
 * Runs a register-transfer-level estimation engine that the user picks, then shows its log. call
 * positions the PeasDB at Estimation{RTLevel and reads the chosen engine's action and log entries.
 * For actions starting with "command" it also reads the design entry and saves it through MidFile.
 * It then runs the action with exe and hands the log to browse. On success in an editable frame it
 * calls completeDesign(true). Each path through call, whether it succeeds or fails, ends by
 * setting the frame status to CLOSED.
 */
package peas3;

import javax.swing.JOptionPane;

public class RtlEstFrame extends EstFrame{

    /**
     * Has no body, so nothing is loaded from the database when this hook is called.
     */
    protected void setData(PeasDB pdb){
    }


    public RtlEstFrame(){
	super();
        // Uses '{' as the level separator, the same path string that init passes to
        // setSubMenuComplete.
        completeItemPath = "Estimation{RTLevel{Complete";
    }


    public void init(MainFrame mainFrame, PeasDB pdb){
        setSubMenuComplete(pdb,"Estimation{RTLevel{Complete");
    }


    public void call(MainFrame mainFrame, PeasDB pdb){

	PeasDB.Item navigator;
	String     engine, engLog;
	int        oValue;


	// Only an EDITABLE frame resets its uncompleted processes; a REFERED frame gets a read-only
	// title, and any other status leaves the title unchanged.
	if(status == SubFrame.EDITABLE) {
	    initUncompletedProcesses();
	    setTitle(tMenu);
	}
	else if(status == SubFrame.REFERED) {
	    setTitle(tMenu+":READ ONLY");
	} 

        String []tagSequence = new String[2];

        // Reset to the top first so the two tags resolve from the root; navigator then anchors
        // every later lookup under Estimation{RTLevel.
        pdb.setTopPosition();
        tagSequence[0] = "Estimation";
        tagSequence[1] = "RTLevel";

        pdb.setPosition(tagSequence);
        navigator = pdb.getPosition();

        // A null engine ends the run at once, with the frame closed and nothing executed.
        engine = selectDialog(mainFrame, pdb);
	if(engine == null) {
	    SubFrame.changeStatus(this, SubFrame.CLOSED);
	    return;
	}



        // Does action exist?
        String engAct;
        // Reads engine{<name>{action relative to navigator, so engine "sim" reads
        // Estimation{RTLevel{engine{sim{action.
        engAct = pdb.getString(navigator,
		new String[] {"engine", engine, "action"});

        if( (engAct == null) || (engAct.length() == 0) ){
            JOptionPane.showMessageDialog(
                null, "Can't get a value of "+
                "Estimation" + "{" + "RTLevel" + "{" + "engine"+ "{"+engine+"{" + "action"  + " in "+prt.prefName+".");
            SubFrame.changeStatus(this, SubFrame.CLOSED);
            return;
        }


	// log ?
        engLog = pdb.getString(navigator,
		new String[] {"engine", engine, "log"});

        // A log entry is required unless the action starts with "service"; such an action
        // continues with a null or empty engLog, which later reaches browse and the failure
        // message.
        if( (engLog == null) || (engLog.length() == 0) ) {

            if( ! (engAct.startsWith("service") ) ){
                // すてきなメッセージを表示させる．
                JOptionPane.showMessageDialog(
                    null, "Can't get a value of "+
                    "Estimation" + "{" + "RTLevel" + "{" + "engine"+ "{"+engine+"{" + "log"  + " in "+prt.prefName+".");
                SubFrame.changeStatus(this, SubFrame.CLOSED);
                return;
            }
        }


	// If command, generate design.
	if(engAct.startsWith("command")) {

	    // Only actions starting with "command" need a design file; the run stops if getSaveFlag
	    // reports that MidFile.save did not save it.
	    String design = pdb.getString(navigator,
		    new String[] {"engine", engine, "design"});

	    if( (design == null) || (design.length() == 0) ){
		JOptionPane.showMessageDialog(
			null, "Can't get a value of "+
			"Estimation" + "{" + "RTLevel" + "{" + "engine"+ "{"+engine+"{" + "design"  + " in "+prt.prefName+".");
		SubFrame.changeStatus(this, SubFrame.CLOSED);
		return;
	    }
	    MidFile.save(design,pdb);
	    if(!MidFile.getSaveFlag()) {
		    SubFrame.changeStatus(this, SubFrame.CLOSED);
		    return;
	    }
	}

	// ここにExecutionの処理を書く
	oValue = exe(engAct);

	// error ?
        if(oValue != 0) {

	    // Any non-zero result from exe is an error, and exeResult picks the message. EXE_NO_ENGINE
	    // and EXE_NO_LOCAL_ENGINE show the same text, and a code that no branch matches closes the
	    // frame without a message.
	    if(exeResult == EXE_NO_ENGINE) {
		JOptionPane.showMessageDialog(
			this, "It is a wrong value specified at "+
			"Estimation" + "{" + "RTLevel" + "{" + "engine"+ "{"+engine+"{" + "action"  + " in "+prt.prefName+".");
	    }
	    else if(exeResult == EXE_NO_LOCAL_ENGINE) {
		JOptionPane.showMessageDialog(this,
				"It is a wrong value specified at "+
				"Estimation" + "{" + "RTLevel" + "{" + "engine"+ "{"+engine+"{" + "action"  + " in "+prt.prefName+".");
        }
	    else if(exeResult == EXE_EXTERNAL_PROGRAM) {
		JOptionPane.showMessageDialog(
			this, "External program "+exeCom+" terminated with code "+
			String.valueOf(oValue)+".\nIt is a wrong value specified at "+     
			"Estimation" + "{" + "RTLevel" + "{" + "engine"+ "{"+engine+"{" + "action"  + " in "+prt.prefName+".");
	    }
	    else if(exeResult == EXE_NO_REMOTE_HOST) {
		JOptionPane.showMessageDialog(
			this, "No remote host.\nPlease check a value of "+
			"Estimation" + "{" + "RTLevel" + "{" + "engine"+ "{"+engine+"{" + "action"  + " in "+prt.prefName+".");
            }
	    else if(exeResult == EXE_NO_PORT_NUMBER) {
		JOptionPane.showMessageDialog(
			this, "No port number.\nPlease check a value of "+
			"Estimation" + "{" + "RTLevel" + "{" + "engine"+ "{"+engine+"{" + "action"  + " in "+prt.prefName+".");
            }
	    else if(exeResult == EXE_NOT_SUPPORTED_REMOTE_ENGINE) {
		JOptionPane.showMessageDialog(
			this, "Remote Engine isn't supported now.\nPlease check a value of "+
			"Estimation" + "{" + "RTLevel" + "{" + "engine"+ "{"+engine+"{" + "action"  + " in "+prt.prefName+".");
            }
            SubFrame.changeStatus(this, SubFrame.CLOSED);
	    return;
        }

	// Not error
        if(browse(engLog, mainFrame, pdb) == 0) {
	    // Completeの処理
	    if( (status == SubFrame.EDITABLE)  && (!engAct.startsWith("load")) ){
		// Completion is recorded only when browse returns 0, the frame is editable and the action
		// does not start with "load".
		completeDesign(true);
	    }
	}
	else{
	    // After this message control falls through to the shared CLOSED status change below.
	    JOptionPane.showMessageDialog(this, "Estimation fails.\nPlease check "+engLog+" or "+prt.prefName+".");
	}
	SubFrame.changeStatus(this, SubFrame.CLOSED);

    }

}
