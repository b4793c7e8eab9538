package peas3;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Base of every design-step window. MainFrame creates one per DesignBrowser{TopItem entry, calls
 * init once, and call each time its button is pressed. At most one step is open EDITABLE
 * (editStep); the others open REFERED (read only) while it is.
 */
public abstract class SubFrame extends JFrame {

    public static final int CLOSED = 0;
    public static final int EDITABLE = 1;
    public static final int REFERED = 2;

    public static final String REGIST = "Do you register the edited data?";
    public static final Color COLOR = new Color(204, 204, 204);
    public static final Color markColor = Color.blue;
    public static final Color curColor = Color.gray;
    /** Owner of a free action slot; compared by identity and used as a monitor. */
    public static final Object NULL_THREAD = new Object();

    /** The step opened EDITABLE, or null. */
    public static SubFrame editStep = null;

    private static String logFile = null;
    private static int openWindCount = 0;
    private static Vector uncompletedProcesses = new Vector();

    public int status = CLOSED;
    public String tMenu = "";
    public MainFrame prt = null;
    public int step;
    public boolean needData = true;
    protected String completeItemPath = null;
    protected boolean calledByCall = false;
    protected boolean cancelByCmp = false;

    private boolean complete = false;
    private int replaceFlg = 0;
    private Vector previous = new Vector();
    private Vector following = new Vector();

    public SubFrame() {
        // The close box runs closeAction, which may refuse to close. A step that routes it
        // itself (ResFrame) adds its own listener, and then this one stands aside.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                WindowListener[] ls = getWindowListeners();
                for (int i = 0; i < ls.length; i++)
                    if (ls[i] != this && ls[i].getClass().getName().startsWith("peas3."))
                        return;
                closeAction();
            }
        });
    }

    public abstract void init(MainFrame prt, PeasDB db);

    public abstract void call(MainFrame prt, PeasDB db);

    protected abstract void setData(PeasDB db);

    public abstract boolean doSearch(String pattern, int wayOfMatching, int direction,
                                     Vector searchObjects, int startPoint);

    public abstract void doReplace(String str);

    public abstract void clearSearchSettings();

    protected abstract void closeAction();

    public static void addOnGrid(Container cont, Component comp, GridBagLayout gb,
                                 GridBagConstraints gc, int x, int y, int w, int h,
                                 double wx, double wy) {
        gc.gridx = x;
        gc.gridy = y;
        gc.gridwidth = w;
        gc.gridheight = h;
        gc.weightx = wx;
        gc.weighty = wy;
        gb.setConstraints(comp, gc);
        cont.add(comp);
    }

    public static void setLogfile(String path) {
        logFile = path;
    }

    /** Appends one time-stamped line to the log file; does nothing when none was named. */
    public static void outLog(String msg) {
        if (logFile == null)
            return;
        try {
            FileWriter w = new FileWriter(logFile, true);
            w.write(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()) + " " + msg
                    + System.lineSeparator());
            w.close();
        } catch (IOException e) {
            System.out.println(e);
        }
    }

    public static void changeStatus(SubFrame sf, int newStatus) {
        if (sf.status == newStatus)
            return;
        if (sf.status == CLOSED) {
            openWindCount++;
            outLog("\"" + sf.tMenu + "\" start.");
        } else if (newStatus == CLOSED) {
            openWindCount--;
            outLog("\"" + sf.tMenu + "\" quit.");
        }
        sf.status = newStatus;
        if (newStatus == CLOSED && sf == editStep)
            editStep = null;
    }

    public static int getOpenWindCount() {
        return openWindCount;
    }

    public int getStatus() {
        return status;
    }

    public boolean getComplete() {
        return complete;
    }

    public void setSubMenuComplete(boolean flag) {
        complete = flag;
    }

    /** Reads the step's Complete flag at the absolute path and leaves the cursor at the top. */
    public void setSubMenuComplete(PeasDB db, String path) {
        completeItemPath = path;
        db.setTopPosition();
        complete = "ON".equals(db.getString(path));
        db.setTopPosition();
    }

    /** Writes the flag to the design at completeItemPath. */
    public void putSubMenuComplete() {
        if (prt == null || prt.curDB == null || completeItemPath == null)
            return;
        PeasDB.Item pos = prt.curDB.getPosition();
        prt.curDB.setTopPosition();
        prt.curDB.exchangePart(completeItemPath, complete ? "ON" : "OFF");
        prt.curDB.setPosition(pos);
    }

    /** Marks the step done or not, stores it, and refreshes the main window's buttons. */
    public void completeDesign(boolean flag) {
        complete = flag;
        if (prt == null)
            return;
        putSubMenuComplete();
        designChanged(prt);
    }

    /** The design has changed: Save and Exit ask to save, and the step buttons are redrawn. */
    private static void designChanged(MainFrame mf) {
        mf.compFlg = 1;
        mf.showCompleteStatusOfSteps();
        mf.setButtonEnabled();
    }

    public void startDesign() {
        if (prt != null)
            prt.showingStep = step;
    }

    public void finishDesign() {
        if (prt != null && prt.showingStep == step)
            prt.showingStep = -1;
    }

    public void registAsPreviousDesignProcess(SubFrame prev) {
        if (prev == null || prev == this || previous.contains(prev))
            return;
        previous.addElement(prev);
        prev.following.addElement(this);
    }

    /** The first earlier step this one depends on that is not complete, or null. */
    public SubFrame getUncompletedSubMenu() {
        for (int i = 0; i < previous.size(); i++)
            if (!((SubFrame) previous.elementAt(i)).getComplete())
                return (SubFrame) previous.elementAt(i);
        return null;
    }

    /** Collects the steps that follow the step being edited, directly or through others. */
    public static void initUncompletedProcesses() {
        uncompletedProcesses.clear();
        if (editStep != null)
            collectFollowing(editStep);
    }

    private static void collectFollowing(SubFrame sf) {
        for (int i = 0; i < sf.following.size(); i++) {
            SubFrame f = (SubFrame) sf.following.elementAt(i);
            if (!uncompletedProcesses.contains(f)) {
                uncompletedProcesses.addElement(f);
                collectFollowing(f);
            }
        }
    }

    /**
     * Called when the edited step closes uncomplete: every collected later step that was complete
     * becomes uncomplete, and the user is told which.
     */
    public static void showUncompletedProcesses() {
        StringBuffer msg = new StringBuffer();
        MainFrame mf = null;
        for (int i = 0; i < uncompletedProcesses.size(); i++) {
            SubFrame sf = (SubFrame) uncompletedProcesses.elementAt(i);
            if (sf.getComplete()) {
                sf.complete = false;
                sf.putSubMenuComplete();
                msg.append("\n").append(sf.tMenu);
                if (sf.prt != null)
                    mf = sf.prt;
            }
        }
        uncompletedProcesses.clear();
        if (mf == null)
            return;
        designChanged(mf);
        JOptionPane.showMessageDialog(editStep, "Following design steps became uncompleted:\n" + msg);
    }

    public void setReplaceFlg(int f) {
        replaceFlg = f;
    }

    public int getReplaceFlg() {
        return replaceFlg;
    }

    /** Drops the links to the main window and the other steps once the step is thrown away. */
    public void doLastThing() {
        prt = null;
        previous.clear();
        following.clear();
    }
}
