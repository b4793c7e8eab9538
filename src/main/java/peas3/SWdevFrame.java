/*
 * Runs a software-model generator that the user picks, following the same steps as the estimation
 * frames but under SW_Generation{SWmodel. call reads the engine's action and log entries; a
 * missing action closes the frame, but a missing log is accepted. For actions starting with
 * "SW_command" it saves the design as a C file through CFile and a derived ".mod" file through
 * MidFile before running exe. It then browses the log and, on success in an editable frame, marks
 * the step complete. The search hooks report no match and replace nothing.
 */
package peas3;

import java.util.Vector;

import javax.swing.JOptionPane;

public class SWdevFrame extends GenFrame{

    /**
     * Has no body, so nothing is loaded from the database when this hook is called.
     */
    protected void setData(PeasDB pdb){
    }

    public SWdevFrame(){
	super();

        completeItemPath = "SW_Generation{SWmodel{Complete";
    }

    public void init(MainFrame mainFrame, PeasDB pdb){
	setSubMenuComplete(pdb,"SW_Generation{SWmodel{Complete");
    }

    public void call(MainFrame mainFrame, PeasDB pdb){

	PeasDB.Item navigator;
	String     engine, engLog;
	int        oValue;

	// Unlike the estimation frame, an editable frame only sets its title here; no
	// uncompleted-process reset is done.
	if(status == SubFrame.EDITABLE) {
	    setTitle(tMenu);
	}
	else if(status == SubFrame.REFERED) {
	    setTitle(tMenu+":READ ONLY");
	}

        String []tagSequence = new String[2];

        pdb.setTopPosition();
        tagSequence[0] = "SW_Generation";
        tagSequence[1] = "SWmodel";
        pdb.setPosition(tagSequence);
        navigator = pdb.getPosition();

	engine = selectDialog(mainFrame, pdb);
	if(engine == null){
	    SubFrame.changeStatus(this, SubFrame.CLOSED);
	    return;
	}

	// Does action exist?
        String engAct;
        // Reads engine{<name>{action relative to navigator, so engine "gen" reads
        // SW_Generation{SWmodel{engine{gen{action.
        engAct = pdb.getString(navigator,
		new String[] {"engine", engine, "action"});

        if( (engAct == null) || (engAct.length() == 0) ){
            JOptionPane.showMessageDialog(
		null, "Can't get a generator information.\n"+
		"Please check follow description in "+prt.prefName+".\n\n"+
		"SW_Generation{SWmodel{engine { "+engine+" { action");
	    SubFrame.changeStatus(this, SubFrame.CLOSED);
	    return;
	}

	// log ?
        engLog = pdb.getString(navigator,
		new String[] {"engine", engine, "log"});

	// If command, generate design.
	if(engAct.startsWith("SW_command")) {

		// Only actions starting with "SW_command" write files; an action starting with a plain
		// "command" does not match here. engLog may still be null or empty at this point.
		String design = pdb.getString(navigator,
			new String[] {"engine", engine, "design"});

		if( (design == null) || (design.length() == 0) ){
			JOptionPane.showMessageDialog(
			null, "Can't get a value of "+
			"SW_Generation" + "{" + "SWmodel" + "{" + "engine"+ "{"+engine+"{" + "design"  + " in "+prt.prefName+".");
			SubFrame.changeStatus(this, SubFrame.CLOSED);
			return;
		}
		// same base name with the extension "mod": the file name is cut at its first dot, if any
		String modFile = design.replaceFirst("\\.[^/]*$", "")+".mod";

		// The C file is saved first, then the .mod file, and a failed save of either closes the
		// frame before exe runs. For example, design "src/top.v.c" gives modFile "src/top.mod",
		// and "out/model" gives "out/model.mod".
		CFile.save(design,pdb);
		if(!CFile.getSaveFlag()) {
			SubFrame.changeStatus(this, SubFrame.CLOSED);
			return;
			}

		MidFile.save(modFile,pdb);
		if(!MidFile.getSaveFlag()) {
			SubFrame.changeStatus(this, SubFrame.CLOSED);
			return;
		}
	}

	// ここにExecutionの処理を書く
	oValue = exe(engAct);

	// error ?
        if(oValue != 0) {

	    // Any non-zero result from exe is an error, and exeResult picks the message; a code that
	    // no branch matches closes the frame without a message.
	    if(exeResult == EXE_NO_ENGINE) {
		JOptionPane.showMessageDialog(
			this, "It is a wrong value specified at "+
			"SW_Generation" + "{" + "SWmodel" + "{" + "engine"+ "{"+ engine +"{" + "action"  + " in "+prt.prefName+".");
	    }
	    else if(exeResult == EXE_NO_LOCAL_ENGINE) {
		JOptionPane.showMessageDialog(this,
				"It is a wrong value specified at "+
				"SW_Generation" + "{" + "SWmodel" + "{" + "engine"+ "{"+engine+"{" + "action"  + " in "+prt.prefName+".");
        }
	    else if(exeResult == EXE_EXTERNAL_PROGRAM) {
		JOptionPane.showMessageDialog(
			this, "External program "+exeCom+" terminated with code "+
			String.valueOf(oValue)+".\nIt is a wrong value specified at "+     
			"SW_Generation" + "{" + "SWmodel" + "{" + "engine"+ "{"+engine+"{" + "action"  + " in "+prt.prefName+".");
	    }
	    else if(exeResult == EXE_NO_REMOTE_HOST) {
		JOptionPane.showMessageDialog(
			this, "No remote host.\nPlease check a value of "+
			"SW_Generation" + "{" + "SWmodel" + "{" + "engine"+ "{"+engine+"{" + "action"  + " in "+prt.prefName+".");
            }
	    else if(exeResult == EXE_NO_PORT_NUMBER) {
		JOptionPane.showMessageDialog(
			this, "No port number.\nPlease check a value of "+
			"SW_Generation" + "{" + "SWmodel" + "{" + "engine"+ "{"+engine+"{" + "action"  + " in "+prt.prefName+".");
            }
	    else if(exeResult == EXE_NOT_SUPPORTED_REMOTE_ENGINE) {
		JOptionPane.showMessageDialog(
			this, "Remote Engine isn't supported now.\nPlease check a value of "+
			"SW_Generation" + "{" + "SWmodel" + "{" + "engine"+ "{"+engine+"{" + "action"  + " in "+prt.prefName+".");
            }
            SubFrame.changeStatus(this, SubFrame.CLOSED);
	    return;
        }

	// Not error
        if(browse(engLog, mainFrame, pdb) == 0) {

		// Completion is recorded only when browse returns 0, the frame is editable and the action
		// does not start with "load".
		if( (status == SubFrame.EDITABLE) && !(engAct.startsWith("load")) ){
	    		completeDesign(true);
		}
	}
	else{
		    // This failure path closes and returns itself, so CLOSED is set once on every path.
		    JOptionPane.showMessageDialog(this, "Generation fails.\nPlease check "+engLog+" or "+prt.prefName+".");
		    SubFrame.changeStatus(this, SubFrame.CLOSED);
		    return;
        }

	SubFrame.changeStatus(this, SubFrame.CLOSED);
    }

    //---------------------
    // Search and replacement of SWdevFrame
    //---------------------

    public boolean doSearch(String pattern, int wayOfMatching, int direction, Vector objects, int startPoint){
		// Search is not supported for this frame: each call returns false and the caller sees no
		// match.
		return false;
	}

    public void doReplace(String pattern){
    }

}//SWdevFrame Class
