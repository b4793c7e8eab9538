/*
 * Lays out a frame with one result panel above an OK button, and turns estimation commands and
 * result files into rows of meters. exe reads the first word of a command string: "load" succeeds
 * at once, "command" runs the rest of the string as a local program through Engine.local, and
 * "service" is refused as unsupported. browse loads a result file and, if its Comment reads
 * "Success", hands it to setResult. setResult rebuilds the panel with one EstItem per design goal
 * and fills in each row's min, typical, max and unit from the matching result keys. Each row's
 * MeterPanel draws these values on a scale from 0% to 200% of the goal, using toFloat to read the
 * strings.
 */
package peas3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Base frame that runs an estimation and shows its results as meters.
 */
public abstract class EstFrame extends SubFrame
{
  private GridBagLayout pgb;
  private JPanel pnl;

  private JButton btn;

  /**
   * These meter ends are percentages, so toFloat turns them into 0 and twice the row's goal; every
   * row's scale therefore runs from zero to double its own goal.
   */
  private final static String METER_LEFT="0%";
  private final static String METER_RIGHT="200%";

  private final int wMenu=550;
  private final int hMenu=600;

  private String estAct;

  /**
   * exeCom is set only when a local program ends with a nonzero code, and then holds the text that
   * was run; exeResult takes one of the EXE_ codes and is reset at the start of every exe call.
   */
  protected String exeCom;
  protected int exeResult;
  public final static int EXE_SUCCESS=0;
  public final static int EXE_NO_ENGINE=1;
  public final static int EXE_NO_LOCAL_ENGINE=2;
  public final static int EXE_EXTERNAL_PROGRAM=3;
  public final static int EXE_NO_REMOTE_HOST=4;
  public final static int EXE_NO_PORT_NUMBER=5;
  public final static int EXE_NOT_SUPPORTED_REMOTE_ENGINE=6;

  /**
   * Height given to each row slot when setResult resizes the frame; for example, 5 slots make the
   * frame 500 pixels tall.
   */
  public final static int ESTI_HEIGHT=100;

  /**
   * constructor
   */
  public EstFrame()
  {
    needData=false;

    GridBagLayout gb = new GridBagLayout();
    getContentPane().setLayout(gb);
    setSize(wMenu, hMenu);
    setTitle(tMenu);

    GridBagConstraints gbc = new GridBagConstraints();

    pnl = new JPanel();
    pgb = new GridBagLayout();
    pnl.setLayout(pgb);

    gbc.fill=GridBagConstraints.BOTH;
    // The result panel takes all spare space through its 1.0 weights, while the button in row 1
    // has zero weight and keeps its own size.
    addOnGrid(getContentPane(), pnl, gb, gbc, 0, 0, 1, 1, 1.0, 1.0);

    btn = new JButton("OK");
    gbc.fill=GridBagConstraints.NONE;
    addOnGrid(getContentPane(), btn, gb, gbc, 0, 1, 1, 1, 0.0, 0.0);

    eventDivider ed = new eventDivider();
    btn.addActionListener(ed);
  }

  /**
   * initialize
   * Please add your own initial process on this procedure.
   */
  public abstract void init(MainFrame main, PeasDB rt);

  /**
   * Popup dialog
   */
  public abstract void call(MainFrame mf, PeasDB rt);

  /** Search */
  public boolean doSearch
    (String pattern, int wayOfMatching, int direction, Vector searchObjects, int startPoint) { return false; }

  /** Replace */
  public void doReplace(String key) {}

  /**
   * By default the search hooks report no match and do nothing; a subclass overrides them if it
   * supports searching.
   */
  public void clearSearchSettings() {}

  /** Ask estimation target */
  public String selectDialog(MainFrame mf, PeasDB pdb){
    String[] option = {"Execute","Cancel"};

    //confirm execution to user.
    JComboBox cb=new JComboBox();

    // Combo items are added in the same order as engs, so the selected index maps straight back to
    // an engine key.
    String[] engs = pdb.getStringArray("engine");

    for(int i=0; i < engs.length; i++){
      cb.addItem(pdb.getString(new String[]{"engine", engs[i], "title"}));
    }

    String title;
    // Read-only status changes only the dialog title; the dialog still offers Execute.
    if(status == REFERED){
      title = "Estimation Confirm:READ ONLY";
    }
    else{
      title = "Estimation Confirm";
    }

    Object[] comp=
    {
      "Select Estimation System",
      cb
    };

    // showOptionDialog returns the index of the chosen option, so Execute at index 0 equals
    // YES_OPTION; Cancel, or closing the dialog, gives 1 or CLOSED_OPTION and leads to null.
    if(JOptionPane.showOptionDialog
                  (mf, comp, title, JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, null, option, option[0])
       == JOptionPane.YES_OPTION
      )
    {
   		return engs[cb.getSelectedIndex()];
    }

    return null;
  }

 /**
  * Runs the estimation given by the command string.
  */
  public int exe(String comb)
  {
    // Stays -1 when the string is empty and for "service"; "load" sets 0, and "command" takes the
    // exit status of the program.
    int returnCode = -1;

    //Reset
    exeResult=EXE_SUCCESS;
    exeCom = null;

    //Confirm code
    StringTokenizer st = new StringTokenizer(comb);
    String com, opt;

    //No command?
    if(!st.hasMoreTokens()){
      exeResult=EXE_NO_ENGINE;
      return returnCode;
    }

    com = st.nextToken();
    estAct = com;

    if (com.compareTo("load") == 0){
      returnCode=0;
    }
    else if (com.compareTo("command") == 0){
      //Confirm option
      if(!st.hasMoreTokens()){
        exeResult=EXE_NO_LOCAL_ENGINE;
        return returnCode;
      }
      // An empty delimiter set makes nextToken return the whole rest of the string, spaces
      // included; for "command prog -a x" that is " prog -a x", which Engine.local trims and
      // splits on whitespace.
      opt = st.nextToken("");

      // Blocks until the program ends; Engine.local gives -1 when the program could not be started
      // or the wait failed.
      returnCode = Engine.local(this, opt);
      if (returnCode == 0){
        outLog(opt+" finished as normally.");
      }
      else{
        outLog(opt+" terminated as code "+(new String())+String.valueOf(returnCode)+".");

        //Make error information.
        exeResult=EXE_EXTERNAL_PROGRAM;
        exeCom = opt;
      }
    }
    else if(com.compareTo("service") == 0){
      exeResult=EXE_NOT_SUPPORTED_REMOTE_ENGINE;
    }

    return returnCode;
  }

  /**
   * Loads an estimation result file and shows it.
   */
  public int browse(String file, MainFrame mf, PeasDB param)
  {
    PeasDB pdb = new PeasDB();
    // Checks the result before showing anything: without a result.Comment entry, or with any value
    // other than "Success", browse returns -1 and the frame stays as it was.
    pdb.load(file, PeasDB.EST_RESULT_FORMAT);

    String err = pdb.getString(new String []{"result", "Comment"});
    if((err == null) || (err.compareTo("Success") != 0)){
      return -1;
    }

    setResult(param, pdb);
    show();
    return 0;
  }

  /**
   * Fill in estimation result.
   */
  public final void setResult(PeasDB param, PeasDB resu)
  {
    final String magL="Left";
    final String magR="Right";
    final String magT="Goal";
    final String magMin="Min";
    final String magTyp="Typ";
    final String magMax="Max";

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill=gbc.BOTH;

    // Each result starts on an empty panel, as OK's closeAction leaves it.
    pnl.removeAll();
    pgb = new GridBagLayout();
    pnl.setLayout(pgb);

    //Pass over the top father(ex:spec).
    param.setTopPosition();

    //Pass over the fathers.
    param.setPosition(new String []{"AbsLevelArch", "DesignConst", "Design_Goal"});

    //Get all mothers specification data.
    String[] listC = param.getStringArray();

    // Sized to every child, midTitle entries included; j counts only real rows, so rows sit in
    // grid rows with no gaps and the unused slots at the end stay null, which stops the matching
    // loop below. The frame height also counts those slots: 4 children with one midTitle give 3
    // rows but 400 pixels.
    EstItem[] estis = new EstItem[listC.length];

    for(int i = 0, j = 0; i < listC.length; i++){
      if(listC[i].compareTo("midTitle") == 0){
        continue;
      }

      // The goal's select value is both shown as the target and used as the base for the meter's
      // percentage ends.
      String sel=param.getString(new String[]{listC[i], "select"});

      estis[j]=new EstItem(this);
      addOnGrid(pnl, estis[j], pgb, gbc, 0, j, 1, 1, 1.0, 1.0);

      estis[j].setTarget(listC[i], METER_LEFT, METER_RIGHT, sel);
       j++;
    }

    String stRes[], stTmp[];

    stRes=resu.getStringArray("result");
    String msgComment="";

    // Keys are read in order, and the first "Comment" key ends the scan, so any result key after
    // it is ignored.
    for(int i=0; i < stRes.length; i++){
      //Comment or iterater
      if(stRes[i].compareTo("Comment") == 0){
        msgComment = resu.getString(new String[]{"result", stRes[i]});
        break;
      }

      //Pickup items.
      int index = 0;
      String est = null;
      for(int j = 0; j < estis.length; j++){
        if(estis[j] == null) break;

        //Item.
        String titN = estis[j].getTitle();

        // Keys are matched by prefix, in row order: with a row titled "Power", the key "PowerMax"
        // leaves "Max" and sets that row's max. The first row whose title starts the key wins, and
        // a key that matches no row is skipped.
        if(stRes[i].startsWith(titN)){
          est=stRes[i].substring(titN.length());
          index = j;
          break;
        }
      }

      if(est == null){
        continue;
      }

      //Get value.
      stTmp = resu.getStringArray(new String[]{"result", stRes[i]});

      // stTmp[0] is the value and stTmp[1], when given, the unit.
      if     (est.compareTo(magMin) == 0)estis[index].setMin(stTmp[0]);
      else if(est.compareTo(magTyp) == 0)estis[index].setTypical(stTmp[0]);
      else if(est.compareTo(magMax) == 0)estis[index].setMax(stTmp[0]);

      // Any matched key can carry a unit, so when Min, Typ and Max each give one, the last one
      // read is kept.
      if (stTmp.length > 1){
        estis[index].setUnit(stTmp[1]);
      }
    }

    if(msgComment.compareTo("Success") != 0)
    {
    }

    //Full size.
    setSize(new Dimension(getSize().width, ESTI_HEIGHT*estis.length));
    repaint();
  }

  /** Estimation result panel. */
  private static class EstItem extends JPanel
  {
    /** Title item text field. */
    private JTextField ttlTxt;

    /** Unit item text field. */
    private JTextField untTxt;

    /** Target value item text field. */
    private JTextField tarTxt;

    /** Minimun value item text field. */
    private JTextField minTxt;

    /** Typical value item text field. */
    private JTextField typTxt;

    /** Maximum value text field. */
    private JTextField maxTxt;

    private MeterPanel mPnl;

    private final EstFrame owner;

    /**
     * Row 0 holds the title, then the meter across columns 1 to 6, then the unit in column 7; row
     * 1 alternates labels in even columns with value fields in odd columns, so Max lands in column
     * 7 under the unit.
     */
    private EstItem(EstFrame parent)
    {
      owner = parent;

      //Design
      GridBagConstraints gbc = new GridBagConstraints();
      GridBagLayout gb = new GridBagLayout();
      setLayout(gb);

      gbc.anchor=gbc.EAST;
      JLabel label;

      label = new JLabel("Goal");
      label.setForeground(Color.red);
      addOnGrid(this, label, gb, gbc, 0, 1, 1, 1, 0.0, 0.0);

      label = new JLabel("Min");
      label.setForeground(Color.blue);
      addOnGrid(this, label, gb, gbc, 2, 1, 1, 1, 0.33, 0.0);

      label = new JLabel("Typical");
      label.setForeground(Color.yellow);
      addOnGrid(this, label, gb, gbc, 4, 1, 1, 1, 0.33, 0.0);

      label = new JLabel("Max");
      label.setForeground(Color.green);
      addOnGrid(this, label, gb, gbc, 6, 1, 1, 1, 0.33, 0.0);

      // Insets, and the ipadx set next, apply only to components added after this point, not to
      // the labels above.
      gbc.insets = new Insets(5,5,5,5);
      gbc.anchor=gbc.CENTER;

      //Item
      gbc.ipadx=70;
      ttlTxt = new JTextField(6);
      ttlTxt.setEditable(false);
      addOnGrid(this, ttlTxt, gb, gbc, 0, 0, 1, 1, 0.0, 0.0);

      //Meter pannel
      mPnl = new MeterPanel(parent);
      gbc.fill=gbc.BOTH;
      addOnGrid(this, mPnl, gb, gbc, 1, 0, 6, 1, 1.0, 1.0);

      // Fill is reset so the text fields keep their preferred size while the meter alone
      // stretches.
      gbc.fill=gbc.NONE;

      //Unit
      untTxt = new JTextField(6);
      untTxt.setEditable(false);
      addOnGrid(this, untTxt, gb, gbc, 7, 0, 1, 1, 0.0, 0.0);

      //Target
      tarTxt = new JTextField(6);
      tarTxt.setEditable(false);
      addOnGrid(this, tarTxt, gb, gbc, 1, 1, 1, 1, 0.0, 0.0);

      //Min
      minTxt = new JTextField(6);
      minTxt.setEditable(false);
      addOnGrid(this, minTxt, gb, gbc, 3, 1, 1, 1, 0.0, 0.0);

      //Typical
      typTxt = new JTextField(6);
      typTxt.setEditable(false);
      addOnGrid(this, typTxt, gb, gbc, 5, 1, 1, 1, 0.0, 0.0);

      //Max
      maxTxt = new JTextField(6);
      maxTxt.setEditable(false);
      addOnGrid(this, maxTxt, gb, gbc, 7, 1, 1, 1, 0.0, 0.0);

      setBorder(BorderFactory.createLoweredBevelBorder());
    }

    /** Set target value. */
    public final void setTarget(
                        String titl, String lft, String rgt, String tar)
    {
      ttlTxt.setText(titl);
      tarTxt.setText(tar);

      mPnl.setRight(rgt);
      mPnl.setLeft(lft);
      mPnl.setTarget(tar);
    }

    /** Fill in estimation result. */
    public final void setResult(
                        String min, String typ, String max, String unt)
    {
      minTxt.setText(min);
      typTxt.setText(typ);
      maxTxt.setText(max);

      mPnl.setMin(min);
      mPnl.setTypical(typ);
      mPnl.setMax(max);

      untTxt.setText(unt);
    }

    /** Minimun value. */
    public final void setMin(String min){
      minTxt.setText(min);
      mPnl.setMin(min);
    }

    /** Typical value. */
    public final void setTypical(String typ){
      typTxt.setText(typ);
      mPnl.setTypical(typ);
    }

    /** Maximum value. */
    public final void setMax(String max){
      maxTxt.setText(max);
      mPnl.setMax(max);
    }

    /** Set unit. */
    public final void setUnit(String unt){
      untTxt.setText(unt);
    }

    /** Get title text. */
    public final String getTitle(){
      return ttlTxt.getText();
    }

  }

  /** Meter that draws goal, min, typical and max values. */
  private static class MeterPanel extends JPanel
  {
    private String lft;

    private String rgt;

    private String tgt; //target

    private String min;

    private String typ; //typical

    private String max;

    private final EstFrame owner;

    /**
     * All strings start empty; toFloat reads an empty string as 0, and "none" as 0 as well.
     */
    private MeterPanel(EstFrame parent)
    {
      owner=parent;

      min="";
      max="";
      typ="";
      tgt="";
      lft="";
      rgt="";

      setBorder(BorderFactory.createLineBorder(Color.white));
    }

	public final void setMin(String str) { min=str;}

	public final void setTypical(String str) { typ=str; }

	public final void setMax(String str) { max=str; }

	public final void setRight(String str) { rgt=str; }

	public final void setTarget(String str) { tgt=str; }

	public final void setLeft(String str) { lft=str; }

  public final void paintComponent(Graphics g)
  {
    super.paintComponent(g);

    meter(g, lft, rgt, tgt, min, max, typ);
  }

  /**
   * Each value maps to the pixel x + wW*(v-le)/(ri-le); the goal marker sits one bar height above
   * the middle line, and the results sit on it. With a width of 480, wW is 400, and a goal of "50"
   * gives le 0 and ri 100; a min of "40" then starts at 30+400*40/100 = 190, and a typical of "50"
   * is drawn at 230-2 = 228.
   */
  private final void meter
  (Graphics g, String left, String right, String target,
    String min, String max, String typ)
  {
    Dimension dSize = getSize();

    //Back groun box centre point.
    float x  = 30;

    float wW = dSize.width-80;
    float w  = dSize.height/2-2;
    float wH = 8;
    float wWG= 8;

    float wWA= 4;

    // The goal is read with a base of 1, so a goal written as "50%" becomes 0.5; every other value
    // in percent is then taken relative to this goal.
    float tg=owner.toFloat(target, 1);

    float ri=owner.toFloat(right, tg);
    float le=owner.toFloat(left,  tg);
    float mn=owner.toFloat(min,   tg);
    float mx=owner.toFloat(max,   tg);
    float ty=owner.toFloat(typ,   tg);

    //Meter back
    int  w0=(int)x;
    int  w1=(int)(w-wH);
    int wW0=(int)wW;
    int wH0=(int)wH;

    g.setColor(Color.darkGray);
    g.fillRect(w0, w1, wW0, wH0);
    g.drawString(left,(int)(x-wWA*4), (int)(w-wH));
    g.drawString(right,(int)(x+wW),   (int)(w-wH));

    // A typical value above twice the goal falls past the right end of the scale, so the panel
    // turns pink and shows a warning text instead.
    if(ty > tg*2){
      setBackground(Color.pink);

      Color color=g.getColor();
      g.setColor(Color.blue);
      g.drawString("Typical value is match larger than Goal value", 40, 60);
      g.setColor(color);
    }

    //Pointer arrow head.
    w0  =(int)(x+wW*(tg-le)/(ri-le)-wWA/2);
    w1  =(int)(w-wH);
    int w2  =(int)wWA;
    int wH1 =(int)(wH);

    g.setColor(Color.red);
    g.fillRect(w0, w1, w2, wH1);
    g.drawString(target,w0, (int)(w-wH));

    //Datum range.
    w0  =(int)(x+wW*(mn-le)/(ri-le));
    w1  =(int)(w);
    w2  =(int)(wW*(mx-mn)/(ri-le));
    wH1 =(int)(wH);

    g.setColor(Color.gray);
    g.fillRect(w0, w1, w2, wH1);

    // Markers are skipped only for "none", in any case; an empty string still draws its marker, at
    // position 0.
    if     (min.toLowerCase().compareTo("none") != 0){
      w0  =(int)(x+wW*(mn-le)/(ri-le)-wWA/2);
      w1  =(int)(w);
      w2  =(int)(wWA);
      wH1 =(int)(wH);

      g.setColor(Color.blue);
      g.fillRect(w0, w1, w2, wH1);
    }

    if(typ.toLowerCase().compareTo("none") != 0){
      w0 =(int)(x+wW*(ty-le)/(ri-le)-wWA/2);
      w1=(int)(w);
      w2=(int)(wWA);
      wH1=(int)(wH);

      g.setColor(Color.yellow);
      g.fillRect(w0, w1, w2, wH1);
    }

    if(max.toLowerCase().compareTo("none") != 0){
      w0  =(int)(x+wW*(mx-le)/(ri-le)-wWA/2);
      w1  =(int)(w);
      w2  =(int)(wWA);
      wH1 =(int)(wH);

      g.setColor(Color.green);
      g.fillRect(w0, w1, w2, wH1);
    }

    return ;
  }
  }

  /**
   * Convert to float value from string of '%'.
   */
  private final float toFloat(String str, float def){
    float fl0;

    //If digit is decimal, then is value.
    //If % then is relative to the base value.
    if     (
      str.toLowerCase().compareTo("none") == 0
        || str.length() == 0
    ){
      fl0=0;
    }
    else if(str.endsWith("%")){
      fl0=
      (
      new Float(str.substring(0, str.length()-1)).floatValue()*0.01F*def
      );
    }
    else{
      fl0=
      (
      new Float(str).floatValue()
      );
    }

    return fl0;
  }

  private final class eventDivider implements ActionListener{
    public void actionPerformed(ActionEvent evt)
    {
      // Only the OK button is wired to this listener, so every action it receives leads to
      // okAction.
      if(evt.getSource() == btn) okAction();
    }
  }

  private final void okAction()
  {
    closeAction();
  }

  /**
  * Please insert process before file be closed, on this procedure.
  */
  protected void closeAction()
  {
    // Hides the frame, then empties the result panel; setResult also clears the panel, so rows
    // from an earlier result never build up even if an override skips this step.
    setVisible(false);

    //Delete menu item.
    pnl.removeAll();
    pgb = new GridBagLayout();
    pnl.setLayout(pgb);
  }
}
