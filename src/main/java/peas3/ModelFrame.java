/*
 * Runs the model generation engine the user picks, using the settings found under
 * Generation{Model{engine{<name>{...} in PeasDB. call checks the action, log and design entries,
 * saves the input files the action prefix calls for, runs the action through exe, then shows the
 * log through browse. On success, an editable frame marks the design complete. Each return path of
 * call closes the frame with SubFrame.changeStatus(this, CLOSED), so the frame is never left open
 * after a run or a failure. Search and replace do nothing here.
 */
package peas3;

import java.util.Vector;

import javax.swing.JOptionPane;

public class ModelFrame extends GenFrame {

  public ModelFrame() { 
    // Set to the same menu path that init passes to setSubMenuComplete.
    completeItemPath = "Generation{Model{Complete";
  }

  /**
   * Left empty because this frame shows no PeasDB data of its own.
   */
  protected void setData(PeasDB edata) {}

  public void init(MainFrame parent, PeasDB edata) {
    setSubMenuComplete(edata, "Generation{Model{Complete");
  }

  /**
   * Searching is not supported here, so a search from ReplaceFrame always gets false. It shows
   * "not found!!" and leaves the replace flag at 0.
   */
  public boolean doSearch(String searchPattern,
                          int wayOfMatching,
                          int searchDirecton,
                          Vector searchFields,
                          int startPoint) {
    return false;
  }

  /**
   * Never reached through ReplaceFrame, because doSearch never sets the replace flag.
   */
  public void doReplace(String replacePattern) {}

  public void call(MainFrame parent, PeasDB edata) {
    // A REFERED (read-only) frame still runs the engine. Only completeDesign at the end is
    // skipped.
    if (status == SubFrame.EDITABLE) {
      setTitle(tMenu);
    }
    else if (status == SubFrame.REFERED) {
      setTitle(tMenu + ":READ ONLY");
    }
    // Resetting to the top first makes the path absolute. The saved position is then the base for
    // every engine lookup below.
    edata.setTopPosition();
    edata.setPosition(new String[]{"Generation","Model"});
    PeasDB.Item myParentPos=edata.getPosition();
    // A null engine (nothing chosen) closes the frame before any file is written or program run.
    String engine = selectDialog(parent, edata);
    if (engine == null) { SubFrame.changeStatus(this, SubFrame.CLOSED); return; }
    // The action string picks the path below by its prefix: "service", "command", "SW_command",
    // "load" and so on.
    String action = edata.getString(myParentPos, new String[]{"engine",engine,"action"});
    if (action ==null || action.length() == 0) {
      JOptionPane.showMessageDialog(
              null,
               new StringBuffer("Can't get a generator information.\n")
                     .append("Please check follow description in ")
                 .append(prt.prefName).append(".\n\n")
                     .append("Generation").append(" { ")
                 .append("Model").append(" { ")
                 .append("engine").append(" { ")
                 .append(engine).append(" { ")
                 .append("action").toString());
      SubFrame.changeStatus(this, SubFrame.CLOSED);
      return;
    }
    String logFile = edata.getString(myParentPos, new String[]{"engine",engine,"log"});
    // Actions starting with "service" need no log or design entry and skip all file saving.
    // logFile may then be null or empty when it reaches browse.
    if ( ! action.startsWith("service")) {
      if (logFile==null || logFile.length()==0) {
       JOptionPane.showMessageDialog(
             null,
             new StringBuffer("Can't get a generator information.\n")
                            .append("Please check follow description in ")
                            .append(prt.prefName).append(".\n\n")
                            .append("Generation").append(" { ")
                            .append("Model").append(" { ")
                            .append("engine").append(" { ")
                            .append(engine).append(" { ")
                            .append("log").toString());
        SubFrame.changeStatus(this, SubFrame.CLOSED);
        return;
      }
      // "SW_command" does not start with "command", so at most one of these two saving branches
      // runs for a given action.
      if (action.startsWith("command")) {
        String design = edata.getString(myParentPos, new String[]{"engine",engine,"design"});
        if (design==null || design.length() == 0) {
          JOptionPane.showMessageDialog(
              null,
              new StringBuffer("Can't get a generator information.\n")
                             .append("Please check follow description in ")
                             .append(prt.prefName).append(".\n\n")
                             .append("Generation").append(" { ")
                             .append("Model").append(" { ")
                             .append("engine").append(" { ")
                             .append(engine).append(" { ")
                             .append("design").toString());
          SubFrame.changeStatus(this, SubFrame.CLOSED);
          return;
        }
        // MidFile reports failure through its save flag rather than a return value, so the flag
        // must be read right after save.
        MidFile.save(design, edata);
        if (! MidFile.getSaveFlag()) {
          SubFrame.changeStatus(this, SubFrame.CLOSED);
          return;
        }
      }
      // Writes the C file to the design path first, then the .mod file beside it. A failure of
      // either stops before exe runs.
      if (action.startsWith("SW_command")) {
        String design = edata.getString(myParentPos, new String[]{"engine",engine,"design"});
        // The file name is cut at its first dot, if any, and ".mod" appended, so "top.c" gives
        // "top.mod", "./out/top.c" gives "./out/top.mod" and "top" gives "top.mod".
        String modFile = design.replaceFirst("\\.[^/]*$", "")+".mod";
        CFile.save(design, edata);
        if (! CFile.getSaveFlag()) {
          SubFrame.changeStatus(this, SubFrame.CLOSED);
          return;
        }
        MidFile.save(modFile, edata);
        if (! MidFile.getSaveFlag()) {
          SubFrame.changeStatus(this, SubFrame.CLOSED);
          return;
        }
      }
    }
    // A non-zero result means failure. exeResult (set by exe) tells which kind, and only
    // EXE_EXTERNAL_PROGRAM also reports the exit code and exeCom.
    int result = exe(action);
    if (result != 0) {
      // EXE_NO_ENGINE and EXE_NO_LOCAL_ENGINE give the same message. Any other exeResult closes
      // the frame with no message.
      if (exeResult == EXE_NO_ENGINE) {
        JOptionPane.showMessageDialog(
                  this,
                  new StringBuffer("It is a wrong value specified at ")
                                 .append("Generation").append("{")
                                 .append("Model").append("{")
                                 .append("engine").append("{")
                                 .append(engine).append("{")
                                 .append("action in ")
                                 .append(prt.prefName).append(".").toString());
      }
      else if (exeResult == EXE_NO_LOCAL_ENGINE) {
        JOptionPane.showMessageDialog(
                  this,
                  new StringBuffer("It is a wrong value specified at ")
                                 .append("Generation").append("{")
                                 .append("Model").append("{")
                                 .append("engine").append("{")
                                 .append(engine).append("{")
                                 .append("action in ")
                                 .append(prt.prefName).append(".").toString());
      }
      else if (exeResult == EXE_EXTERNAL_PROGRAM) {
        JOptionPane.showMessageDialog(
                  this,
                  new StringBuffer("External program ")
                                 .append(exeCom).append(" terminated with code ")
                                 .append(String.valueOf(result)).append(".\n")
                                 .append("It is a wrong value specified at ")
                                 .append("Generation").append("{")
                                 .append("Model").append("{")
                                 .append("engine").append("{")
                                 .append(engine).append("{")
                                 .append("action in ")
                                 .append(prt.prefName).append(".").toString());
      }
      else if (exeResult == EXE_NO_REMOTE_HOST) {
        JOptionPane.showMessageDialog(
                  this,
                  new StringBuffer("No remote host.\n")
                                 .append("Please check a value of ")
                                 .append("Generation").append("{")
                                 .append("Model").append("{")
                                 .append("engine").append("{")
                                 .append(engine).append("{")
                                 .append("action in ")
                                 .append(prt.prefName).append(".").toString());
      }
      else if (exeResult ==EXE_NO_PORT_NUMBER ){
        JOptionPane.showMessageDialog(
                  this,
                  new StringBuffer("No port number.\n")
                                 .append("Please check a value of ")
                                 .append("Generation").append("{")
                                 .append("Model").append("{")
                                 .append("engine").append("{")
                                 .append(engine).append("{")
                                 .append("action in ")
                                 .append(prt.prefName).append(".").toString());
      }
      else if (exeResult == EXE_NOT_SUPPORTED_REMOTE_ENGINE) {
        JOptionPane.showMessageDialog(
                  this,
                  new StringBuffer("Remote Engine isn't supported now.\n")
                                 .append("Please check a value of ")
                                 .append("Generation").append("{")
                                 .append("Model").append("{")
                                 .append("engine").append("{")
                                 .append(engine).append("{")
                                 .append("action in ")
                                 .append(prt.prefName).append(".").toString());
      }
      SubFrame.changeStatus(this, SubFrame.CLOSED);
      return;
    }
    // The log is read only after a successful run. A non-zero browse result is reported as a
    // failed generation.
    result = browse(logFile, parent, edata);
    if (result != 0) {
      JOptionPane.showMessageDialog(
               this,
               new StringBuffer("Generation fails.\n")
                              .append("Please check ").append(logFile).append(" or ")
                              .append(prt.prefName).append(".").toString());
      SubFrame.changeStatus(this, SubFrame.CLOSED);
      return;
    }
    // Only an editable frame running an action not starting with "load" marks the design complete.
    // For example, "load_x" or a REFERED frame leaves it as it was.
    if (status == SubFrame.EDITABLE && ! action.startsWith("load")) {
      completeDesign(true);
    }
    SubFrame.changeStatus(this, SubFrame.CLOSED);
    return;
  }
  
  
}
