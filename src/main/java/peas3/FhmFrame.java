/*
 * Implements a Swing browser for models on an FHM server, where the user picks a model, sets its
 * parameters, and then instantiates or estimates it. Every server request goes through sendQuery,
 * which runs an external client program, waits for it, and reads its answer back from a temporary
 * file; the query methods then parse that text into a PeasDB using a format constant. Selecting a
 * leaf in the tree runs classAction, which builds Param rows from a parameter query and fills the
 * function-set and port-set panes. The Estimate button sends the chosen values as key=value pairs
 * to the function, port and three estimation queries. init must run before call or any query,
 * because it sets prt and hname.
 */
package peas3;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

@SuppressWarnings({"unused"})
public class FhmFrame extends JFrame {
    private static final String CVSREVISIN = "$Revision: 1.7 $";
    private static boolean classInfoProcessing = false;
    private JButton clb;
    private JButton inb;
    private JButton etb;
    private JList clst;
    private DefaultListModel cdlm;
    // True while call() repopulates the class list, so listDivider ignores the selection events
    // that setModel fires.
    private boolean callFlg = false;
    // The list row that classAction last handled; listDivider skips events for the same row. The
    // initial -1 equals what getSelectedIndex returns when nothing is selected, so those events
    // are skipped too.
    private int resIndex = -1;
    // Pane indices for rinfo.clearParaSet and setParaSetText, in the order of the two labels given
    // to ResInfo in the constructor.
    public static final int PARASET_FUNCTION_SET = 0;
    public static final int PARASET_PORT_SET = 1;
    // The estimation kinds shown, in row order; the constructor sets them to area, delay, power.
    private int[] DISP_EST_INDICES;
    private int DISP_EST_LEN;
    // Maps an EST_ constant to its ResInfo row (area→0, delay→1, power→2); the other three slots
    // stay 0. Its size of 6 matches EST_LIST.
    private int[] estIndecies;
    // Indexed by the EST_ constants; estimateQuery uses it to name the kind in its format-error
    // dialog.
    private String[] EST_LIST = {"Gate", "Area", "Delay", "Cycle", "Execute Cycle", "Power"};
    // These values are the etidx cases in estimateQuery's switch and index EST_LIST and
    // estIndecies.
    private final int EST_GATE = 0;
    private final int EST_AREA = 1;
    private final int EST_DELAY = 2;
    private final int EST_CYCLE = 3;
    private final int EST_EXECYCLE = 4;
    private final int EST_POWER = 5;
    private final String GATE_FUNC = "shape";
    private final String GATE_TYPE = "gate_count";
    private final String AREA_FUNC = "shape";
    private final String AREA_TYPE = "area";
    private final String DELAY_FUNC = "timing";
    private final String DELAY_TYPE = "delay";
    private final String CYCLE_FUNC = "timing";
    private final String CYCLE_TYPE = "cycle";
    private final String EXECYCLE_FUNC = "cycle";
    private final String EXECYCLE_TYPE = "exec_cycle";
    private final String POWER_FUNC = "power";
    private final String POWER_TYPE = "power";
    private final String CLASS_LIST = "search";
    private final String CLASS_LEVEL = "synthesis";
    private final String PARAM_LIST = "parameter";
    public static final String EST_LEVEL_NETLIST = "synthesis";
    // Set by init from service/hostname and passed as the client's second argument; portno and
    // workname appear only in the cannot-connect messages in this class.
    public String hname;
    public int portno;
    public String workname = null;
    private Param prm;
    private ResFrame prt;
    public PeasDB fhmc;
    private final int wMenu = 650;
    private final int hMenu = 445;
    private final String tMenu = "FHM Browser";
    // A value of 1 makes classAction and estimateAction show a cannot-connect message and stop
    // before any query.
    private int serverFlg = 0;
    private boolean serverErrorFlg = false;
    ResInfo rinfo;
    // Holds SubFrame.NULL_THREAD when idle, or the thread running an instantiation; eventDivider
    // claims and releases it. syncEstimater works the same way for estimation.
    public Object syncInstanciater = SubFrame.NULL_THREAD;
    public Object syncEstimater = SubFrame.NULL_THREAD;
    public FHMTree ftree;
    // Minimum width in pixels of the tree's scroll pane.
    private static final int MIN_TREE_WIDTH = 170;
    public JComboBox usecb;
    // Choices for usecb; createInst receives the selected text, and classAction resets the box to
    // "(unspecified)".
    public String[] useStr = {"(unspecified)", "Inst. Register", "Register File",
                              "Prog. Counter", "Inst. Memory", "Data Memory", "Plain Register",
                              "Mask Register"};

    public FhmFrame() {
        this.setBackground(SubFrame.COLOR);
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        this.getContentPane().setLayout(layout);
        this.setSize(this.wMenu, this.hMenu);
        this.setTitle("FHM Browser");
        this.setHead(layout, constraints);

        this.clst = new JList();
        this.ftree = new FHMTree();
        JScrollPane treeScroll = new JScrollPane();
        treeScroll.getViewport().add(this.ftree);
        // Keeps the scroll pane's own minimum height but raises its minimum width, so the grid bag
        // cannot shrink the tree below MIN_TREE_WIDTH.
        treeScroll.setMinimumSize(new Dimension(MIN_TREE_WIDTH, treeScroll.getMinimumSize().height));
        SubFrame.addOnGrid(this.getContentPane(), treeScroll, layout, constraints, 0, 1, 2, 14, 0.0, 0.0);

        this.prm = new Param(this);
        // The constraints object is shared by every addOnGrid call, so the 100-pixel internal
        // padding for Param is reset straight away to keep later components from inheriting it.
        constraints.ipady = 100;
        SubFrame.addOnGrid(this.getContentPane(), this.prm, layout, constraints, 2, 1, 2, 3, 0.0, 0.0);
        constraints.ipady = 0;

        this.clb = new JButton("Close");
        SubFrame.addOnGrid(this.getContentPane(), this.clb, layout, constraints, 2, 13, 1, 1, 0.0, 0.0);
        this.inb = new JButton("Instantiate");
        SubFrame.addOnGrid(this.getContentPane(), this.inb, layout, constraints, 3, 13, 1, 1, 0.0, 0.0);
        this.etb = new JButton("Estimate");
        SubFrame.addOnGrid(this.getContentPane(), this.etb, layout, constraints, 4, 13, 1, 1, 0.0, 0.0);

        JLabel useLabel = new JLabel("Use as");
        SubFrame.addOnGrid(this.getContentPane(), useLabel, layout, constraints, 2, 4, 1, 1, 0.0, 0.0);
        this.usecb = new JComboBox(this.useStr);
        this.usecb.setMaximumRowCount(9);
        SubFrame.addOnGrid(this.getContentPane(), this.usecb, layout, constraints, 2, 5, 2, 1, 0.0, 0.0);

        // These three arrays must agree: ResInfo rows follow DISP_EST_INDICES, estIndecies maps
        // each kind back to its row, and clearEst clears DISP_EST_LEN rows.
        this.DISP_EST_INDICES = new int[]{EST_AREA, EST_DELAY, EST_POWER};
        this.DISP_EST_LEN = this.DISP_EST_INDICES.length;
        this.estIndecies = new int[6];
        this.estIndecies[EST_AREA] = 0;
        this.estIndecies[EST_DELAY] = 1;
        this.estIndecies[EST_POWER] = 2;

        this.rinfo = new ResInfo(new String[]{"Function Set", "Port Set"}, new boolean[]{false, false},
                                 this.DISP_EST_INDICES);
        SubFrame.addOnGrid(this.getContentPane(), this.rinfo, layout, constraints, 2, 9, 5, 3, 1.0, 1.0);

        this.etb.setEnabled(true);

        eventDivider eventDiv = new eventDivider();
        this.clb.addActionListener(eventDiv);
        this.inb.addActionListener(eventDiv);
        this.etb.addActionListener(eventDiv);

        listDivider listDiv = new listDivider();
        this.clst.addListSelectionListener(listDiv);
        this.ftree.addTreeSelectionListener(new TreeSelect());

        this.addWindowListener(new winDivider(this));
        // Closing the window goes through winDivider to closeAction, which only hides the frame,
        // so the same instance can be shown again by call.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }

    // Places the column headings in row 0; Parameter and Value each get horizontal weight 0.5.
    private void setHead(GridBagLayout g, GridBagConstraints c) {
        JLabel moLabel = new JLabel("Model");
        SubFrame.addOnGrid(this.getContentPane(), moLabel, g, c, 0, 0, 1, 1, 0.0, 0.0);
        JLabel prLabel = new JLabel("Parameter");
        SubFrame.addOnGrid(this.getContentPane(), prLabel, g, c, 2, 0, 1, 1, 0.5, 0.0);
        JLabel vaLabel = new JLabel("Value");
        SubFrame.addOnGrid(this.getContentPane(), vaLabel, g, c, 3, 0, 1, 1, 0.5, 0.0);
    }

    // Must run before call, since call reads prt.getStatus. A non-numeric port or timeout makes
    // new Integer throw NumberFormatException. The timeout is written to the static
    // Engine.TIME_LIMIT, so it is shared by everything that reads that field.
    public void init(ResFrame pt, PeasDB prdb) {
        this.prt = pt;
        this.hname = prdb.getString(new String[]{"service", "hostname"});
        String pnStr = prdb.getString(new String[]{"service", "portnum"});
        this.portno = new Integer(pnStr).intValue();
        String tlStr = prdb.getString(new String[]{"service", "timeout"});
        Engine.TIME_LIMIT = new Integer(tlStr).intValue();
        this.workname = prdb.getString("AbsLevelArch{FhmWorkname{select");
    }

    // If the first search() query fails, the method returns without showing the window. Otherwise
    // the list is filled from the three key levels under FHM, the tree is rebuilt from a second
    // search(), all panels are cleared, and Instantiate is enabled only for an EDITABLE parent.
    public void call(MainFrame pt, PeasDB prdb) {
        this.callFlg = true;
        PeasDB pd = classQuery();

        if (pd == null) {
            this.callFlg = false;
            return;
        }
        this.cdlm = new DefaultListModel();

        String[] ks1 = pd.getStringArray("FHM");

        // Each level stops at its first null or empty key, so any keys after such a gap are not
        // listed.
        for (int i1 = 0; (i1 < ks1.length) && (ks1[i1] != null) && (ks1[i1].length() != 0); ++i1) {
            String[] ks2 = pd.getStringArray(new String[]{"FHM", ks1[i1]});
            for (int i2 = 0; (i2 < ks2.length) && (ks2[i2] != null) && (ks2[i2].length() != 0); ++i2) {
                String[] ks3 = pd.getStringArray(new String[]{"FHM", ks1[i1], ks2[i2]});
                for (int i3 = 0; (i3 < ks3.length) && (ks3[i3] != null) && (ks3[i3].length() != 0); ++i3) {
                    this.cdlm.addElement(ks3[i3]);
                }
            }
        }

        this.clst.setModel(this.cdlm);
        // A separate search() query whose raw text builds the tree; it does not reuse the PeasDB
        // parsed above.
        this.ftree.setFHMTree(new FHMTreeMaker(sendQuery("search()")).getFHMTree());

        this.callFlg = false;
        classActionDel(null);
        this.ftree.setNotSelectedItem();

        if (this.prt.getStatus() == SubFrame.EDITABLE) {
            this.inb.setEnabled(true);
            this.setTitle("FHM Browser");
        } else {
            this.inb.setEnabled(false);
            this.setTitle("FHM Browser:READ ONLY");
        }

        this.setVisible(true);
    }

    // A scroll pane of parameter rows, each a read-only name field plus a combo box of values. It
    // is filled in this order: clearParam, setParamCnt, setParamKey, one addParam per key, then
    // endParam. getParam returns selections in row order, so val[i] lines up with key[i] only
    // while keys are added in order.
    private static class Param
        extends JScrollPane {
        private GridBagLayout gb;
        private GridBagConstraints gc;
        private JPanel pnl;
        private JComboBox[] val;
        private int cnt;
        private String[] key;
        private final FhmFrame owner;

        private Param(FhmFrame owner) {
            this.owner = owner;

            this.pnl = new JPanel();
            this.gb = new GridBagLayout();
            this.pnl.setLayout(this.gb);
            getViewport().add(this.pnl);

            this.gc = new GridBagConstraints();
            // addParam switches to NONE for the name field and back to HORIZONTAL for the combo box.
            this.gc.fill = GridBagConstraints.HORIZONTAL;
        }

        /**
         * Must precede addParam; adding more than c rows throws ArrayIndexOutOfBoundsException.
         */
        private void setParamCnt(int c) {
            this.val = new JComboBox[c];
            this.cnt = 0;
        }

        private void addParam(String n, String[] vs) {
            this.gc.fill = GridBagConstraints.NONE;
            JTextComponent jl = new JTextField(13);
            jl.setText(n);
            jl.setEditable(false);
            SubFrame.addOnGrid(this.pnl, jl, this.gb, this.gc, 0, -1, 1, 1, 0.0D, 0.0D);

            JComboBox jc = new JComboBox();
            // Values stop at the first null or empty entry; a combo box with no items yields a
            // null selection in getParam.
            for (int i1 = 0; (i1 < vs.length) && (vs[i1] != null) && (vs[i1].length() != 0); ++i1) {
                jc.addItem(vs[i1]);
            }
            this.gc.fill = GridBagConstraints.HORIZONTAL;
            SubFrame.addOnGrid(this.pnl, jc, this.gb, this.gc, 1, -1, 0, 1, 1.0D, 0.0D);

            this.val[this.cnt] = jc;
            this.cnt += 1;
        }

        /**
         * A fresh layout drops the constraints of removed rows. With cnt at 0 and key empty,
         * getParam and getParamKey both return empty arrays until the next fill.
         */
        private void clearParam() {
            this.pnl.removeAll();
            this.gb = new GridBagLayout();
            this.pnl.setLayout(this.gb);
            this.val = null;
            this.cnt = 0;
            this.key = new String[0];
            this.pnl.validate();
            this.pnl.repaint();
        }

        /**
         * An empty panel with vertical weight 1.0 takes up the spare height, so the parameter rows
         * stay packed at the top.
         */
        private void endParam() {
            JPanel jp = new JPanel();
            SubFrame.addOnGrid(this.pnl, jp, this.gb, this.gc, 0, -1, 2, 1, 0.0D, 1.0D);
        }

        /**
         * Returns only the selected values, not keys; callers add the "key=" prefixes themselves.
         */
        private String[] getParam() {
            String p[] = new String[this.cnt];

            for (int i1 = 0; i1 < this.cnt; ++i1) {
                p[i1] = ((String)this.val[i1].getSelectedItem());
            }
            return p;
        }

        private String[] getParamKey() {
            return this.key;
        }

        /**
         * The copy stops at the first null or empty key, leaving the later slots null, but the
         * array always keeps the full length of ks.
         */
        private void setParamKey(String[] ks) {
            this.key = new String[ks.length];
            for (int i1 = 0; (i1 < ks.length) && (ks[i1] != null) && (ks[i1].length() != 0); ++i1) {
                this.key[i1] = ks[i1];
            }
        }
    }

    public void setServerFlg(int serverFlg) {
        this.serverFlg = serverFlg;
    }

    public int getServerFlg() {
        return this.serverFlg;
    }

    public boolean getServerErrorFlg() {
        return this.serverErrorFlg;
    }

    public void setServerErrorFlg(boolean serverFlg) {
        this.serverErrorFlg = serverFlg;
    }

    // The command array is the client name, host, database type "fhm", query text and output path.
    // exec takes an array, so the query is passed as a single argument with no shell parsing. The
    // calling thread, which is the event thread when called from a listener, blocks until the
    // process exits. The method returns the file's full text or null after showing an error
    // dialog.
    private String sendQuery(String q) {
        Object obj = null;

        String fname = null;
        String fhmc = "fhm_client";
        String dbtp = "fhm";

        // String.valueOf turns a null hname into the text "null" instead of throwing.
        String[] ss = new String[]{fhmc, String.valueOf(this.hname), dbtp, q, fname};
        Process process = null;
        try {
            // Each query has a new output file of its own, so no file that another user made and
            // no answer to an earlier query is read. Every path below deletes it.
            ss[4] = fname = File.createTempFile("fhm_client", ".log").getPath();
            process = Runtime.getRuntime().exec(ss);
        } catch (IOException e) {
            System.out.println(e);
            if (fname != null) new File(fname).delete();
            JOptionPane.showMessageDialog(null, "FHM Server Error");

            return null;
        }

        if (process != null) {
            try {
                // Blocks until the client exits; there is no timeout here.
                process.waitFor();
            } catch (Exception e) {
               System.out.println(e);
               new File(fname).delete();
               JOptionPane.showMessageDialog(null, "FHM Server Error");

               return null;
           }
        }


        File file = new File(fname);

        InputStreamReader in = null;
        StringBuffer out = new StringBuffer();

        // Reads in 50000-char chunks until end of file, so answers of any size are gathered;
        // FileReader uses the platform default charset.
        char[] buf = new char[50000];
        int len = 0;
        try {
            in = new FileReader(file);
             while ((len = in.read(buf, 0, buf.length)) != -1) {
               out.append(buf, 0, len);
            }

           String ans = out.toString();
           String[] retk = new String[1];
           retk[0] = ans;
           obj = retk;
       } catch (IOException e) {
           file.delete();
           SubFrame.outLog("Could not load file: " + file.getName());
           JOptionPane.showMessageDialog(null, "FHM Server Error");
           return null;
       }

       String[] retk = (String[])obj;
       file.delete();
       // An empty answer file counts as a failure.
       if ((retk == null) || (retk[0].length() == 0)) {
          SubFrame.outLog("Query \"" + q + "\" terminated.");
          JOptionPane.showMessageDialog(null, "FHM Server Error");
          return null;
       }


       // output ending with this marker carries an error message from the server
       String postfix = "\n.\n5000\n.\n";
       if (retk[0].endsWith(postfix)) {
           // The message is the text before the first marker, e.g. "no such model\n.\n5000\n.\n"
           // gives "no such model".
           String errMsg = retk[0].substring(0, retk[0].indexOf(postfix, 0));
           JOptionPane.showMessageDialog(null, "FHM Server Error\n\n" + errMsg);
           return null;
       }

       SubFrame.outLog("Query \"" + q + "\" finished as normally.");
       return retk[0];
    }

    // Returns null if sending or FHM_FORMAT parsing fails; a send failure has already shown its
    // dialog.
    public PeasDB classQuery() {
        String query = "search()";

        String ss = sendQuery(query);
        if (ss == null) {
            return null;
       }


       PeasDB pd = new PeasDB();
       if (pd == null) {
           return null;
       }
       if (!pd.trace(ss, PeasDB.FHM_FORMAT)) {
           return null;
       }

       return pd;
    }

    // For model "adder" at level "synthesis" the query is "parameter(adder,synthesis)".
    public PeasDB paramQuery(String mn, String ml) {
        String query = "parameter(" + mn + "," + ml + ")";
        String ss = sendQuery(query);
       if (ss == null) {
           return null;
       }


       PeasDB pd = new PeasDB();
       if (pd == null) {
           return null;
       }
       if (!pd.trace(ss, PeasDB.FHM_FORMAT)) {
           return null;
       }

       return pd;
    }

    // Maps etidx to a function and type, appends the priority from prt.pri and then each parameter
    // after a colon. For EST_DELAY, model alu, level synthesis, priority "Performance" and ps
    // ["width=32","mode=fast"], it sends
    // "timing(delay,alu,synthesis,priority=delay:width=32:mode=fast)". An unknown etidx or another
    // priority returns null with no query or dialog.
    public PeasDB estimateQuery(String mn, String ml, int etidx, String[] ps) {
        String function = "shape";

        String myFunctionType = "gate_count";
        switch (etidx) {
           case EST_GATE:
               myFunctionType = "gate_count";
               function = "shape";
               break;
           case EST_AREA:
               myFunctionType = "area";
               function = "shape";
               break;
           case EST_DELAY:
               myFunctionType = "delay";
               function = "timing";
               break;
           case EST_CYCLE:
               myFunctionType = "cycle";
               function = "timing";
               break;
           case EST_EXECYCLE:
               myFunctionType = "exec_cycle";
               function = "cycle";
               break;
           case EST_POWER:
               myFunctionType = "power";
               function = "power";
               break;
           default:
               return null;
       }


       String query = function + "(" + myFunctionType + "," + mn + "," + ml;
       if (this.prt.pri.compareTo("Area") == 0)
           query = query + ",priority=area";
       else if (this.prt.pri.compareTo("Performance") == 0)
           query = query + ",priority=delay";
      else if (this.prt.pri.compareTo("Power") == 0) {
          query = query + ",priority=power";
      } else {
          return null;
      }

      for (int i1 = 0; i1 < ps.length; ++i1) {
          query = query + ":" + ps[i1];
      }
      query = query + ")";

      String ss = sendQuery(query);
      if (ss == null) {
          return null;
      }


       PeasDB pd = new PeasDB();
       if (pd == null) {
           return null;
       }
       // Estimation answers use FHM_EST_FORMAT, and a parse failure is reported with the kind's
       // name.
       if (!pd.trace(ss, PeasDB.FHM_EST_FORMAT)) {
           JOptionPane.showMessageDialog(null, "Receive " + this.EST_LIST[etidx] + " estimation result in illegal format or empty data.");

           return null;
       }

       return pd;
    }

    // The first parameter follows a comma and the rest follow colons, e.g.
    // "function(alu,synthesis,width=32:mode=fast)", or "function(alu,synthesis)" when ps is empty.
    // The answer is parsed with FHM_FORMAT_FUNCTION.
    public PeasDB functionSetQuery(String mn, String ml, String[] ps) {
        String query = "function(" + mn + "," + ml;

        for (int i1 = 0; i1 < ps.length; ++i1) {
            if (i1 == 0)
                query = query + "," + ps[i1];
            else {
                query = query + ":" + ps[i1];
            }
        }

        query = query + ")";

        String ss = sendQuery(query);
        if (ss == null) {
            return null;
        }


        PeasDB pd = new PeasDB();
        if (pd == null) {
            return null;
        }
      if (!pd.trace(ss, PeasDB.FHM_FORMAT_FUNCTION)) {
          return null;
      }

      return pd;
    }

    // Builds the query the same way as functionSetQuery but with "portinfo", and parses the answer
    // with plain FHM_FORMAT.
    public PeasDB portSetQuery(String mn, String ml, String[] ps) {
        String query = "portinfo(" + mn + "," + ml;

        for (int i1 = 0; i1 < ps.length; ++i1) {
            if (i1 == 0)
                query = query + "," + ps[i1];
            else {
                query = query + ":" + ps[i1];
            }
        }

        query = query + ")";

        String ss = sendQuery(query);
        if (ss == null) {
            return null;
        }


        PeasDB pd = new PeasDB();
        if (pd == null) {
            return null;
        }
      if (!pd.trace(ss, PeasDB.FHM_FORMAT)) {
          return null;
      }

      return pd;
    }

    // Exposes sendQuery with the same error dialogs and null result.
    public String debugSendQuery(String query) {
        return sendQuery(query);
    }

    // Routes button clicks by their source. Instantiate and Estimate each claim a slot: a thread
    // sets the field to itself only if it holds NULL_THREAD, and it runs the action only if it
    // then owns the slot, so a click while another thread holds it is ignored. Close is disabled
    // while the action runs.
    private class eventDivider
        implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            Object o = e.getSource();

            if (o == FhmFrame.this.clb) {
                FhmFrame.this.closeAction();
            } else if (o == FhmFrame.this.inb) {
                // This locks on the field's current object, which is NULL_THREAD while idle.
                synchronized (FhmFrame.this.syncInstanciater) {
                    if (FhmFrame.this.syncInstanciater == SubFrame.NULL_THREAD) {
                        FhmFrame.this.syncInstanciater = Thread.currentThread();
                    }
                }

                if (FhmFrame.this.syncInstanciater == Thread.currentThread()) {
                    FhmFrame.this.clb.setEnabled(false);
                    FhmFrame.this.instanciateAction(e);
                    FhmFrame.this.clb.setEnabled(true);
                    FhmFrame.this.syncInstanciater = SubFrame.NULL_THREAD;
                }
            } else if (o == FhmFrame.this.etb) {
                synchronized (FhmFrame.this.syncEstimater) {
                    if (FhmFrame.this.syncEstimater == SubFrame.NULL_THREAD) {
                        FhmFrame.this.syncEstimater = Thread.currentThread();
                    }
                }

                if (FhmFrame.this.syncEstimater == Thread.currentThread()) {
                    FhmFrame.this.clb.setEnabled(false);
                    FhmFrame.this.estimateAction(e);
                    FhmFrame.this.clb.setEnabled(true);
                    FhmFrame.this.syncEstimater = SubFrame.NULL_THREAD;
                }
            }
        }
    }

    private class listDivider
        implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            // Ignores events during call() and reselection of the row already handled.
            if ((e.getSource() != FhmFrame.this.clst) || (FhmFrame.this.callFlg)) {
                return;
            }
            int ri = FhmFrame.this.clst.getSelectedIndex();

            if (FhmFrame.this.resIndex == ri) {
                return;
            }
            FhmFrame.this.classAction(null);
        }
    }

    // Closes only for events from its own frame.
    private static class winDivider
        extends WindowAdapter {
        private final FhmFrame owner;

        private winDivider(FhmFrame owner) {
            this.owner = owner;
        }

        public void windowClosing(WindowEvent e) {
            if (e.getSource() == this.owner)
                this.owner.closeAction();
        }
    }

    private void closeAction() {
        setVisible(false);
    }

    // Sends the bare parameter values, without the "key=" prefixes that estimation adds, plus the
    // tree path and the "Use as" choice.
    private void instanciateAction(ActionEvent e) {
        String modelName = this.ftree.getSelectedName();
        if (modelName == null) {
            JOptionPane.showMessageDialog(this, "No Model chosen");

            return;
        }

        this.prt.createInst(modelName, this.prm.getParam(), this.rinfo, this.ftree.getSelectedPath(), (String)this.usecb.getSelectedItem());
    }

    private void estimateAction(ActionEvent e) {
        String modelName = this.ftree.getSelectedName();
        if (modelName == null) {
            JOptionPane.showMessageDialog(this, "No Model chosen");

            return;
        }

        if (getServerFlg() == 1) {
            JOptionPane.showMessageDialog(this, "Can't connect to FHM Server(host:" + this.hname + " Port:" + this.portno + " Workname:" + this.workname + ")");

            return;
        }

        String ml = "synthesis";

        String[] ps = this.prm.getParam();
        String[] ks = this.prm.getParamKey();
        // Turns each value into key=value, e.g. key width with value 32 gives "width=32".
        for (int i1 = 0; i1 < ks.length; ++i1) {
            ps[i1] = (ks[i1] + "=" + ps[i1]);
        }

        // The panes are cleared before querying, so a failed query leaves them empty rather than
        // showing the previous model's data.
        this.rinfo.clearParaSet(PARASET_FUNCTION_SET);
        this.rinfo.clearParaSet(PARASET_PORT_SET);
        clearEst();
       MessageDialog md = new MessageDialog(null, 0);
       md.message("Estimating the selected Model.");
       if (this.prm.getParam() == null) {
           md.dispose();
           return;
       }

       PeasDB fsPd = functionSetQuery(modelName, ml, ps);
       if (fsPd == null) {
           md.dispose();
           return;
       }

       String[] fs = fsPd.getStringArray("FHM");
       int len = fs.length;
       String fsTxt = "";
       // Stops at the first null entry.
       for (int i2 = 0; (i2 < len) && (fs[i2] != null); ++i2) {
           fsTxt = fsTxt + fs[i2] + "\n";
       }
       this.rinfo.setParaSetText(PARASET_FUNCTION_SET, fsTxt);

       PeasDB psPd = portSetQuery(modelName, ml, ps);
       if (psPd == null) {
           md.dispose();
           return;
       }

       String[] pso = psPd.getStringArray("FHM");
       len = pso.length;
       String psTxt = "";
       for (int i3 = 0; (i3 < len) && (pso[i3] != null); ++i3) {
           psTxt = psTxt + pso[i3] + "\n";
       }
       this.rinfo.setParaSetText(PARASET_PORT_SET, psTxt);

       md.dispose();

      // Each kind is queried on its own, so a failure leaves only that row cleared. A non-null
      // first entry is read together with the next two entries, so the answer must have at least
      // three; estIndecies picks the row.
      String[] area = estimateOneItem(modelName, ml, EST_AREA, ps);
      if ((area != null) && (area.length != 0))
         if (area[0] != null)
             this.rinfo.setEstResult(this.estIndecies[EST_AREA], area[0], area[1], area[2]);
      String[] delay = estimateOneItem(modelName, ml, EST_DELAY, ps);
      if ((delay != null) && (delay.length != 0))
          if (delay[0] != null)
              this.rinfo.setEstResult(this.estIndecies[EST_DELAY], delay[0], delay[1], delay[2]);
      String[] power = estimateOneItem(modelName, ml, EST_POWER, ps);
      if ((power != null) && (power.length != 0))
          if (power[0] != null)
              this.rinfo.setEstResult(this.estIndecies[EST_POWER], power[0], power[1], power[2]);
      md.dispose();
    }

    // Returns the FHM string array of the parsed answer, or null if the query failed.
    public String[] estimateOneItem(String mn, String ml, int etidx, String[] ps) {
        PeasDB pd = estimateQuery(mn, ml, etidx, ps);
        if (pd == null) {
            return null;
        }
        return pd.getStringArray("FHM");
    }

    // Records the row, clears every pane, and rebuilds Param from a parameter query on the tree's
    // selected model. It then queries the function and port sets using each combo's default
    // selection, which is its first item because JComboBox selects the first item added.
    private void classAction(ActionEvent e) {
        if (getServerFlg() == 1) {
            JOptionPane.showMessageDialog(this, "Can't connect to FHM Server(host:" + this.hname + " Port:" + this.portno + " Workname:" + this.workname + ")");

            return;
        }

        this.resIndex = this.clst.getSelectedIndex();

        this.rinfo.clearParaSet(PARASET_FUNCTION_SET);
        this.rinfo.clearParaSet(PARASET_PORT_SET);
        clearEst();
       this.prm.clearParam();

       MessageDialog md = new MessageDialog(null, 0);
       md.message("Updating the selected Model.");

       // An exception from getSelectedName leaves the name empty, and the queries still go out
       // with it.
       String modelName = "";
       try {
           modelName = this.ftree.getSelectedName();
       } catch (ArrayIndexOutOfBoundsException ae) {
           modelName = "";
      } catch (Exception ae) {
          modelName = "";
     }

     String ml = "synthesis";

     PeasDB prmPd = paramQuery(modelName, ml);
     if (prmPd == null) {
         validate();
         md.dispose();
         return;
     }

     String[] ks = prmPd.getStringArray("FHM");

     this.prm.setParamCnt(ks.length);
     this.prm.setParamKey(ks);

     for (int i1 = 0; (i1 < ks.length) && (ks[i1] != null) && (ks[i1].length() != 0); ++i1) {
         String[] ss2 = prmPd.getStringArray(new String[]{"FHM", ks[i1]});
         this.prm.addParam(ks[i1], ss2);
     }
     this.prm.endParam();

     String[] ps = this.prm.getParam();
     String[] kss = this.prm.getParamKey();
     for (int i2 = 0; i2 < kss.length; ++i2) {
         ps[i2] = (kss[i2] + "=" + ps[i2]);
     }
     if (ps == null) {
         validate();
         md.dispose();
         return;
    }


    PeasDB fsPd = functionSetQuery(modelName, ml, ps);
    if (fsPd == null) {
        validate();
        md.dispose();
        return;
    }
    String[] fs = fsPd.getStringArray("FHM");
    int len = fs.length;
    String fsTxt = "";
    // Unlike estimateAction, this loop does not stop at null, so a null entry is written as
    // "null".
    for (int i3 = 0; i3 < len; ++i3) {
        fsTxt = fsTxt + fs[i3] + "\n";
    }
    this.rinfo.setParaSetText(PARASET_FUNCTION_SET, fsTxt);

    PeasDB psPd = portSetQuery(modelName, ml, ps);
    if (psPd == null) {
        validate();
        md.dispose();
        return;
    }
    String[] pso = psPd.getStringArray("FHM");
    len = pso.length;
    String psTxt = "";
    for (int i4 = 0; i4 < len; ++i4) {
        psTxt = psTxt + pso[i4] + "\n";
    }
    this.rinfo.setParaSetText(PARASET_PORT_SET, psTxt);

    this.usecb.setSelectedIndex(0);

    // Re-lays out the frame after the Param rows change.
    validate();

    md.dispose();
    }
    // Clears the panes and parameters without querying; used after call and when a non-leaf node
    // is selected.
    private void classActionDel(ActionEvent e) {
        this.rinfo.clearParaSet(PARASET_FUNCTION_SET);
        this.rinfo.clearParaSet(PARASET_PORT_SET);
        clearEst();
        this.prm.clearParam();
    }
    // Clears row indices 0 to DISP_EST_LEN-1, which are row numbers rather than EST_ constants.
    private void clearEst() {
        for (int i1 = 0; i1 < this.DISP_EST_LEN; ++i1)
            this.rinfo.clearEstResult(i1);
    }

    public void doLastThing() {
    }

    // setVisible(true) in call reaches this through Component.show(boolean), so a minimized
    // browser is restored when reopened.
    public void show() {
        setState(Frame.NORMAL);
        super.show();
    }
    // Builds the path from the components between the root and the selected node. For
    // root/cpu/alu/adder this gives "/cpu/alu/". A leaf stores its name and path and runs
    // classAction; any other node clears the selection and the panes.
    class TreeSelect
        implements TreeSelectionListener
    {
        TreeSelect()
        {
        }

        public void valueChanged(TreeSelectionEvent e) {
            TreePath path = e.getPath();
            FHMTree tree = (FHMTree)e.getSource();

            String pathStr = new String("/");
            for (int i = 1; i < path.getPathCount() - 1; i++) {
                pathStr = pathStr + path.getPathComponent(i) + "/";
            }

            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)path.getLastPathComponent();
            if (selectedNode.isLeaf()) {
                tree.setSelectedName(selectedNode.toString());
                tree.setSelectedPath(pathStr);
                FhmFrame.this.classAction(null);
            } else {
                tree.setNotSelectedItem();
                FhmFrame.this.classActionDel(null);
            }
        }
    }
}
