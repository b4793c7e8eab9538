/*
 * Swing frame for editing a design's resource instances. It loads each instance under
 * ResourceDecl{Instance of a PeasDB into an InstEditor panel and a ResInfo panel, lists the
 * editors in a JList, and shows the chosen pair through two CardLayouts keyed by instance name.
 * New instances come from createInst, which parks a pending editor under UNDEF_NAME and locks the
 * list and menus until Regist or Cancel ends the edit; newInstEditMode guards that state across
 * the other actions. Update actions ask the FhmFrame (tf) for function sets, port sets and area,
 * delay and power estimates, and registData writes every editor back to prt.curDB as nested brace
 * text. init prepares the icons and the FHM frame, call loads the data and shows the frame, and
 * closeResFrame empties the model again.
 */
package peas3;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * DB上での情報の階層構成<BR>
 *       ResourceDecl{  <BR>
 *                      Complete{<ON/OFF>} <BR>
 *                      Rule{ <BR>
 *                            Simulation{ <BR>
 *                                      method{" <シミュレーションの描述レベル>"} <BR>
 *                                      select{"<初期選択された描述レベル>"} <BR>
 *                               } <BR>
 *                            Synthesis{ <BR>
 *                                      method{" <論理合成の描述レベル>"} <BR>
 *                                      select{"<初期選択された描述レベル>"} <BR>
 *                               } <BR>
 *                           } <BR>
 *                      Instance{<BR>
 *                                <インスタンス名>{ <BR>
 *                                                valid{<true/false>} <BR>
 *                                                class{ <BR>
 *                                                      name{"<クラスの名前>"} <BR>
 *                                                      modelpath{"<モデルパス>"} <BR>
 *                                                      use{"<用途>"} <BR>
 *                                                      parameter{ <BR>
 *                                                                 <パラメータ変数名>{"<設定値>"} <BR>
 *                                                                   	: <BR>
 *                                                                    } <BR>
 *                                                      } <BR>
 *                                                Simulation{" <描述レベル>"} <BR>
 *                                                Synthesis{" <描述レベル>"} <BR>
 *                                                Comment{" <ユーザが入力したコメント>"} <BR>
 *                                  } <BR>
 *                                    : <BR>
 *                            } <BR>
 *            } <BR>
 *
 */

public class ResFrame extends SubFrame {

    /**
     * The three Menu objects are kept as fields so that a pending new-instance edit can disable
     * whole menus at once, and registAction or cancelAction can enable them again.
     */
    private Menu mFile,         // Fileメニュー
            mEdit,         // Editメニュー
            mSearch;       // Searchメニュー;


    /* FILE メニュー小項目  */
    private MenuItem        // Fileメニュー小項目
            miCls,         // 終了
            miDel,
            miCpy,
            miUpd,
            miVal,
            miInv,
            miSch,
            miVer;         // バージョン情報

    /**
     * Regist and Cancel end a pending new-instance edit and are enabled only while one exists.
     * Update refreshes the selected instance from the FHM server, and the last button opens the
     * FHM frame.
     */
    private JButton clb,  // Canselボタン
            rgb,  // Registボタン
            udb,  // Updateボタン
            fbb;  // Select New Resourceボタン


    // Resource Instance 名のリストコンポーネント
    private JList <InstEditor> ils; // リソースインスタンスリスト
    /**
     * Kept in step with the list selection by listDivider, with -1 meaning nothing is selected.
     * Delete, update and select read this field rather than the list itself.
     */
    private int resIndex=-1; // 上記リストの選択番号

    // InstEditorリスト用のカードレイアウト
    private JPanel ipp;
    /**
     * ipp shows one InstEditor card and rpp shows one ResInfo card. Both are added under the
     * instance name, so a name must map to exactly one card in each, and the pending editor uses
     * UNDEF_NAME.
     */
    private CardLayout icd;

    // インスタンス数
    private int icnt;

    // InstEditorリスト
    private DefaultListModel <InstEditor> ielm;

    //　現在登録編集モードの　InstEditor
    private InstEditor tmpinst;

    //インスタンスの最大の設定値
    private final int MAX_INST_NUM = 100;

        // completeフラグ設定用コンポーネント
        private JCheckBox cmp;

        /**
         * Shared GridBagLayout of the content pane. flgCtrl reassigns this field for its own
         * window.
         */
        private GridBagLayout gb;

        // 推定値の表示に関するパラメータ
        private int DISP_EST_INDICIES[];
        private int DISP_EST_LEN;
        /**
         * DISP_EST_INDICIES lists the estimate kinds shown, in order. estIndecies maps an EST_
         * constant back to its display slot, so that, for example, EST_DELAY maps to slot 1.
         */
        private int estIndecies[];

        /**
         * The list row that was selected before createInst started a pending edit, restored by
         * cancelAction; -1 means no row was selected.
         */
        private int prevIndex=-1;


        // 画面サイズの設定値
        private final int wMenu = 585;
        private final int hMenu = 480;

        // 記述レベルのデフォルトの設定値
        private final String aLevel = "synthesis";

        // 一時的に登録編集をしているインスタンスのインスタンス名
        private final String UNDEF_NAME = "$$$dummy$$$";

        // FHMFrame
        private FhmFrame tf;

        /**
         * Description-level choices and their defaults, read by setData from the Rule section.
         * Every InstEditor builds its radio buttons from simMth and synMth, so setData must run
         * before any editor is created.
         */
        private String simMth[],synMth[],simDef,synDef;

        // 第二フレーム用カードレイアウト
        private JPanel rpp;
        private CardLayout rcd;

        // データベース
        private PeasDB pdb;


        // Instアイコン
        private Icon icon_ON,icon_OFF;
        /**
         * Validity is kept as text. Only "false" shows the invalid icon in CellRenderer, and any
         * other value is treated as valid.
         */
        private final String VALID_ON="true";
        private final String VALID_OFF="false";

        // 検索フレーム
        private SearchFrame rsf;

        // 検索対象の数
        private final int NUM_OF_SEARCHOBJECT=4;

        /**
         * Indexes of the three parameter sections in each ResInfo, in the order of the titles
         * passed to its constructor: Function Set, Port Set and Comment.
         */
        public static final int RES_PARASET_FUNCTION_SET = 0;
        public static final int RES_PARASET_PORT_SET = 1;
        public static final int RES_PARASET_COMMENT = 2;

        /**
         * Paths relative to the system path from MainFrame.getSysPath, joined to it in init.
         */
        public static final String FILE_PATH_TO_VALID_ICON = "/share/icons/valid.xbm";
        public static final String FILE_PATH_TO_INVALID_ICON = "/share/icons/invalid.xbm";

        /*
        ** 連絡用フレーム
        */
        flgCtrl fc = null;

        //inst name max char
        public static final int MAX_INSTNAME_CHAR = 12;


        // 以下のアクション同士が交錯する
        // 場合に回避するためのオブジェクト
        public Object syncUpdater = NULL_THREAD;
        /**
         * Together with syncUpdater above, each of these fields is compared with NULL_THREAD and
         * set to the current thread by eventDivider before its action runs, then reset afterwards.
         * An action that finds its field held by another thread is skipped.
         */
        public Object syncAllUpdater = NULL_THREAD;
        public Object syncRegister = NULL_THREAD;
        public Object syncFhm = NULL_THREAD;

        public boolean calledByProg = false;
        /**
         * True while a pending editor from createInst is neither registered nor cancelled.
         * Selection, Complete, close and further createInst calls refuse to proceed while it is
         * set.
         */
        public boolean newInstEditMode = false;
        /**
         * Result of the last setData. It is false when an InstEditor could not be built, and call
         * then closes the frame instead of showing it.
         */
        public boolean setDataFlag = true;

    //Listener管理用
        private eventDivider aDiv=null;
        private mouseDivider mDiv=null;

        /**
         * Editors removed by deleteAction since the last call; closeAction hands them to
         * StorageSpec.hidecall.
         */
        Vector del;

        /**
         * The Priority selection read from AbsLevelArch in setData.
         */
        protected String   pri;

    /**
    * コンストラクタ<BR>
    */
    public ResFrame() {
        super();
        //Listener本体 生成
        if(aDiv == null)aDiv = new eventDivider();

        // The content pane is laid out on a grid: the check box and label at the top left, the
        // instance list below them, the editor cards to their right, the ResInfo cards across the
        // full width, and the buttons on row 6.
        gb = new GridBagLayout();
        getContentPane().setLayout(gb);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;

        //Frame設定
        setSize(wMenu,hMenu);
        setTitle(tMenu);
        // completeフラグ設定用コンポーネント
        cmp = new JCheckBox("Complete");
        addOnGrid(getContentPane(), cmp, gb, gbc, 0, 0, 1, 1, 0.0, 0.0);

        JComponent j = new JLabel("Instance");
        j.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 0));
        addOnGrid(getContentPane(), j, gb, gbc, 0, 1, 1, 1, 0.0, 0.0);

        // リソースインスタンスリスト
        ils = new JList <InstEditor>();
        // Presses on the list either toggle validity or trigger Update; see mouseDivider.
        mDiv = new mouseDivider(this);
        ils.addMouseListener(mDiv);

        JScrollPane jsp1 = new JScrollPane();

        jsp1.getViewport().add(ils);

        jsp1.setPreferredSize(new Dimension(150, 150));

        addOnGrid(getContentPane(), jsp1, gb, gbc, 0, 2, 1, 1, 0.5, 0.0);

        ipp = new JPanel();

        icd = new CardLayout();

        ipp.setLayout(icd);

        // Editor cards span columns 1 to 4 and rows 1 and 2, beside the label and the list.
        addOnGrid(getContentPane(), ipp, gb, gbc, 1, 1, 4,  2, 1.0, 0.0);

        rpp = new JPanel();

        rcd = new CardLayout();

        rpp.setLayout(rcd);

        // ResInfo cards span all five columns. They are the only part of the content pane with a
        // vertical weight above zero, so they take extra height when the frame is enlarged.
        addOnGrid(getContentPane(), rpp, gb, gbc, 0, 3, 5,  2, 1.0, 0.1);

        // Registボタン
        rgb = new JButton("Regist");

        addOnGrid(getContentPane(), rgb, gb, gbc, 1, 6, 1, 1, 0.0, 0.0);
        // Regist is hidden but still fires through doClick in the five-argument createInst.
        // doClick needs the button to be enabled, not visible.
        rgb.setVisible(false);

        // Updateボタン
        udb = new JButton("Update");

        addOnGrid(getContentPane(), udb, gb, gbc, 2, 6, 1, 1, 0.0, 0.0);

        // Cancelボタン
        clb = new JButton("Cancel");

        addOnGrid(getContentPane(), clb, gb, gbc, 3, 6, 1, 1, 0.0, 0.0);
        clb.setVisible(false);

        // FHMボタン
        fbb = new JButton("Select New Resource");
        // From here on, the constraints stop stretching components, so the FHM button keeps its
        // natural size and sits at the left of its cell.
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;

        addOnGrid(getContentPane(), fbb, gb, gbc, 4, 6, 1, 1, 0.0, 0.0);

        // イベントの設定
        // ボタンにリスナーを追加
        rgb.addActionListener(aDiv);
        udb.addActionListener(aDiv);
        clb.addActionListener(aDiv);
        fbb.addActionListener(aDiv);

        // リソース名リストのリスナーの設定
        ils.addListSelectionListener(new listDivider());

        // The renderer shows each editor's name next to a valid or invalid icon.
        CellRenderer cr = new CellRenderer(this);

        ils.setCellRenderer(cr);

        // completeチェックボックスの変更イベント
        // リスナーを上記のイベントに追加
        cmp.addItemListener(new changeDivider());

        //search Frame
        rsf = new SearchFrame(this, "Resource Search", NUM_OF_SEARCHOBJECT);
        // The search frame is created once, with four search objects and an empty object vector.
        // searchAction only positions it and shows it.
        Vector sobj = new Vector();
        rsf.setSearchObjects(sobj);

        // 推定値の表示に関するパラメータ
        DISP_EST_INDICIES = new int[]{ResInfo.EST_AREA,ResInfo.EST_DELAY,ResInfo.EST_POWER};
        DISP_EST_LEN = DISP_EST_INDICIES.length;
        // estIndecies has six slots, so every EST_ constant used as an index must be below 6. Only
        // the three displayed kinds get a slot number: with this map, an area result lands in slot
        // 0 and a power result in slot 2.
        estIndecies = new int[6];
        estIndecies[ResInfo.EST_AREA] = 0;
        estIndecies[ResInfo.EST_DELAY] = 1;
        estIndecies[ResInfo.EST_POWER] = 2;

        // setMenubar registers aDiv on every item, so aDiv must already exist, as it does from the
        // top of the constructor.
        setMenubar();

        // FHMフレームの設定
        tf = new FhmFrame();

        // ウィンドリスナーの設定
        addWindowListener(new winDivider(this));

        // complete フラグの位置指定
        completeItemPath = "ResourceDecl{Complete";

        // In FHM mode, a small control window is opened beside this frame so the server flags can
        // be switched by hand.
        if (app.fhmMode) {
            // 連絡用ウィンドウ生成
            createCCF();
        }

    }

        /**
        * 初期化<BR>
                * <B>機能</B> <BR>
                * 　・アイコンの読み込みとFHMフレームの初期化　 <BR>
        * @param prt SysFRAME<BR>
                * @param db PEAS3ＤＢ＜BR＞
        */
        public void init(MainFrame prt, PeasDB db) {
            // Keeps the main frame for later database writes, version calls and the screen size.
            // Further down, the database is moved to its top and then to FHM before tf.init, so
            // the FHM frame starts at that level.
            this.prt = prt;

            //自分メニューのComplete項目位置を指定
            setSubMenuComplete(db, "ResourceDecl{Complete");

            // Both icons are loaded from files under the system path. ImageIcon does not throw on
            // a missing file, so a bad path shows no icon rather than failing.
            String iconPath = prt.getSysPath() + FILE_PATH_TO_VALID_ICON;
            // イメージアイコン読み込み
            icon_ON = new ImageIcon(iconPath);

            iconPath = prt.getSysPath() + FILE_PATH_TO_INVALID_ICON;
            // イメージアイコン読み込み
            icon_OFF = new ImageIcon(iconPath);

            //DBの位置を最上位に
            db.setTopPosition();
            //DB環境(prt.curDB)上にFHMの階層を確保する。
            db.setPosition("FHM");

            //FHMフレームの初期化
            tf.init(this,db);

            // Regist and Cancel start disabled; only createInst enables them.
            rgb.setEnabled(false);
            clb.setEnabled(false);

            newInstEditMode = false;
        }


        /**
         * Opens the frame for one session. It resets the search settings, sets the title from the
         * status, gives the list a fresh model, and rereads the work name and all instances. It
         * then shows the frame, or closes it when the server is unreachable or loading failed.
         */
        public void call(MainFrame prt, PeasDB db) {

            int flag=0;

            clearSearchSettings();

            //プロセスでの必要動作
            if(status == EDITABLE) {
                //フレームｽﾃｰﾀｽの更新
                SubFrame.initUncompletedProcesses();
                setTitle(tMenu);
            } else if(status == REFERED) {
                //フレームｽﾃｰﾀｽの表示
                setTitle(tMenu+":"+"READ ONLY");
            }

            // pdb is later handed to the FHM frame by fhmAction.
            pdb = db;

            // A new model is created each time, because closeResFrame sets ielm to null.
            ielm = new DefaultListModel <InstEditor> ();
            ils.setModel(ielm);

            setWorkname(db);

            // フレーム初期化
            del = new Vector();

            // Data is loaded only when the server flag is 0. Any other value shows the connection
            // error and leads to closeResFrame.
            if(tf.getServerFlg() == 0) {
                setData(db);
                flag = (setDataFlag) ? 1 : 0;
            } else {
                JOptionPane.showMessageDialog(this,"Can't connect to FHM Server(host:" + tf.hname +" Port:" + tf.portno + " Workname:" + tf.workname + ")");
                    flag = 0;

            }

            if (flag == 1) {
                calledByCall = true;
                cmp.setSelected(getComplete());
                // No event comes when the box already shows the state; the flag must not outlive it.
                calledByCall = false;

                startDesign();

                // Editing follows the Complete state. Read-only status overrides it and also locks
                // the check box.
                setEditable(!getComplete());

                if (status == REFERED) {
                    cmp.setEnabled(false);
                    setEditable(false);
                }else{
                    cmp.setEnabled(true);
                }

                show();
            }else{
                closeResFrame();
            }
        }

        // work name を設定する。
        protected void setWorkname(PeasDB db) {

            // The current position is saved and restored around the read, so callers keep their
            // place in the database.
            PeasDB.Item item = db.getPosition();

            db.setTopPosition();

            tf.workname = db.getString("AbsLevelArch{FhmWorkname{select");

                // An empty work name only produces a warning; loading continues.
                if(tf.workname == null || tf.workname.compareTo("") == 0){
                JOptionPane.showMessageDialog(this,"Can't get a Workname for FHM Server" +
                                            "\n" + "Please input a Workname in Architecture Design");
            }

            db.setPosition(item);
        }

        // データベースのデータを設定する。
        protected void setData(PeasDB db) {
            // Reads the Rule section into the description-level arrays, then rebuilds the editor
            // and info cards for every instance under ResourceDecl{Instance. It stops after
            // MAX_INST_NUM instances or at the first editor whose setInst fails, and reports that
            // failure through setDataFlag.
            boolean setflag = true;
            db.setTopPosition();
            pri = db.getString(new String[] {
                        "AbsLevelArch", "Priority", "select"});

            db.setTopPosition();
            db.setPosition("ResourceDecl");

            // 記述レベルの設定
            String szRule = db.getString(new String[] {
                        "Rule", "Simulation", "method"
                });

            // The method value is split on whitespace and its first token is discarded. For a
            // value with the tokens x, a and b, simMth becomes {a, b}.
            StringTokenizer st = new StringTokenizer(szRule);

            if (st.hasMoreTokens()) { // Simulationの二重階層を読み捨て
                st.nextToken();
            }

            int i = 0;
            // countTokens is called after the first token is consumed, so the array fits the
            // remaining tokens exactly.
            simMth = new String[st.countTokens()];

            while (st.hasMoreTokens()) {
                simMth[i] = st.nextToken();
                i++;
            }

            szRule = db.getString(new String[] {
                            "Rule", "Synthesis", "method"
                    });

            st = new StringTokenizer(szRule);

            if (st.hasMoreTokens()) { // Synthesisの二重階層を読み捨て
                st.nextToken();
            }

            i = 0;
            synMth = new String[st.countTokens()];

            while (st.hasMoreTokens()) {
                synMth[i] = st.nextToken();
                i++;
            }

            // The select values become the levels preselected for new instances in createInst.
            simDef = db.getString(new String[] {
                        "Rule", "Simulation", "select"
                    });

            synDef = db.getString(new String[] {
                        "Rule", "Synthesis", "select"
                    });

            db.setPosition("Instance");

            String siname[];

            // Old cards are dropped before reloading; the list model was already replaced in call.
            ipp.removeAll();
            rpp.removeAll();
            icnt = 0;

            siname = db.getStringArray();

            // Names are read until the array ends or an entry is null or empty, so an empty name
            // ends the list.
            for (i = 0; i < siname.length && siname[i] != null &&
                     siname[i].length() != 0; i++) {
                // At index 100 the warning is shown and the loop ends, so at most MAX_INST_NUM
                // instances are loaded.
                if (i>= MAX_INST_NUM) {
                    JOptionPane.showMessageDialog(this,"Number of instance is more than 100.");
                    break;
                }

                String siva = db.getString(new String[] {
                            siname[i],"valid"
                        });

                // A missing valid entry is treated as valid.
                if (siva == null) {
                    siva = VALID_ON;
                }

                String sic = db.getString(new String[] {
                            siname[i],"class","name"
                        });

                String silp[] = db.getStringArray(new String[] {
                            siname[i],"class","parameter"
                        });

                // Values line up with parameter names by index. Entries after the first null or
                // empty name stay null.
                String silv[] = new String[silp.length];

                for (int j = 0; j < silp.length && silp[j] != null &&
                         silp[j].length() != 0; j++) {
                    silv[j] = db.getString(new String[] {
                                siname[i],"class","parameter",silp[j]
                            });
                }

                String sim = db.getString(new String[] {
                            siname[i],"Simulation"
                        });

                String ssi = db.getString(new String[] {
                            siname[i],"Synthesis"
                        });

                String scom = db.getString(new String[] {
                            siname[i],"Comment"
                        });

                if (scom==null)scom = "";

                // インスタンスエディターの確保
                InstEditor ie = new InstEditor(this);

                // IEへの値の設定
                String smp = db.getString(new String[] {
                            siname[i],"class","modelpath"
                        });

                String suu = db.getString(new String[] {
                            siname[i],"class","use"
                        });

                // On failure the loop ends and setDataFlag becomes false. Instances loaded before
                // the failing one stay in the list.
                setflag = ie.setInst(siva,siname[i],sic,silp,silv,sim,ssi,smp,suu);
                if (setflag == false) {
                    break;
                }

                // リソースインフォの設定(initialization)
                ie.rinfo = new ResInfo(new String[]{"Function Set","Port Set","Comment"},new boolean[]{false,false,true}, DISP_EST_INDICIES);

                // コメントの設定
                ie.rinfo.setParaSetText(RES_PARASET_COMMENT,scom);

                // The editor is added to the model and to both card panels under the same name,
                // which is how selectAction finds its cards later.
                ielm.addElement(ie);

                // カードレイアウトのAddList
                ipp.add(ie,siname[i]);
                rpp.add(ie.rinfo,siname[i]);

                icnt++;

            }

            // 0th の表示
            if(icnt>0) ils.setSelectedIndex(0);

            // When any instance was loaded, row 0 has just been selected, and listDivider has
            // shown its cards in response.
            validate();
            setDataFlag = setflag;
        }

    /**
     * Starts a pending new instance of class qryclass. After checking for completion, read-only
     * status, the instance limit, the server and an edit already pending, it builds an editor
     * under UNDEF_NAME with an empty name the user can type. It then shows the editor and locks
     * the list and menus until Regist or Cancel. No parameter names are passed, so the values in
     * parv are matched to the server's parameter names by position.
     */
    public void createInst(String qryclass,String parv[], ResInfo info) {

        if(getComplete()){
        JOptionPane.showMessageDialog(this, "This design step has completed.");
        return;
        }

        if(status == REFERED) {
        JOptionPane.showMessageDialog(this, "This design step is READ ONLY.");
        return;
        }

        // The limit counts the registered editors in the model; the pending editor is not in it
        // yet.
        if(ielm.getSize() >= MAX_INST_NUM) {
        JOptionPane.showMessageDialog(this, "Maximum count of Instance is " + MAX_INST_NUM + ".");
        return;
        }

        if(tf.getServerFlg() == 1) {
            JOptionPane.showMessageDialog(this,"Can't connect to FHM Server(host:" + tf.hname +" Port:" + tf.portno + " Workname:" + tf.workname + ")");
                return;
        }

        // The flag is set before any dialog appears, so a second request during this one is
        // refused. The failure path below clears it again.
        if(newInstEditMode) {
        JOptionPane.showMessageDialog(this, "Editing Instance has not registered.");
        return;
        }

        else {
            newInstEditMode = true;
        }

        MessageDialog dmsg = new MessageDialog(null,0);
        dmsg.message("Instantiating the selected class.");

        // Saved so that cancelAction can reselect the row the user left.
        prevIndex = ils.getSelectedIndex();

        String parn[]=null; //使用しないのでnull固定

        tmpinst = new InstEditor(this);
        // On failure the busy message closes and the pending state is cleared, leaving the frame
        // as it was.
        if(!tmpinst.setInst(VALID_ON, null ,qryclass, parn, parv, simDef, synDef)) {
        dmsg.dispose();
        newInstEditMode = false;
        return;
        }
        // setInst makes the name field read-only, so it is made editable again for the user to
        // type the new name.
        tmpinst.itxt.setEditable(true);

        // カードレイアウトのAddList
        ipp.add(tmpinst,UNDEF_NAME);

                        // The info panel is built from the ResInfo passed in, together with the
                        // standard three section titles and estimate kinds.
                        tmpinst.rinfo = new ResInfo(new String[]{"Function Set","Port Set","Comment"},new boolean[]{false,false,true},new int[]{ResInfo.EST_AREA,ResInfo.EST_DELAY,ResInfo.EST_POWER},info);

        rpp.add(tmpinst.rinfo,UNDEF_NAME);

        // カードレイアウトのシフト
        icd.show(ipp, UNDEF_NAME);

        rcd.show(rpp, UNDEF_NAME);

        validate();

        // ボタンのアクティブ化
        rgb.setEnabled(true);
        clb.setEnabled(true);
        udb.setEnabled(true);

        calledByProg = true;

        // コントロールのディセーブル化
        this.ils.clearSelection();
        // The list is cleared and disabled so that no other instance can be chosen while the
        // pending one is shown.
        this.ils.setEnabled(false);
        this.mFile.setEnabled(false);
        this.mEdit.setEnabled(false);
        this.mSearch.setEnabled(false);

        ipp.validate();
        rpp.validate();
        validate();
        dmsg.dispose();
    }

    /**
     * Follows the same sequence as the three-argument form, but also fills the model path field
     * from classpath.
     */
    public void createInst(String qryclass,String parv[], ResInfo info, String classpath) {

        if(getComplete()){
        JOptionPane.showMessageDialog(this, "This design step has completed.");
        return;
        }

        if(status == REFERED) {
        JOptionPane.showMessageDialog(this, "This design step is READ ONLY.");
        return;
        }

        if(ielm.getSize() >= MAX_INST_NUM) {
        JOptionPane.showMessageDialog(this, "Maximum count of Instance is " + MAX_INST_NUM + ".");
        return;
        }

        if(tf.getServerFlg() == 1) {
           JOptionPane.showMessageDialog(this,"Can't connect to FHM Server(host:" + tf.hname +" Port:" + tf.portno + " Workname:" + tf.workname + ")");
                return;
               }

        if(newInstEditMode) {
        JOptionPane.showMessageDialog(this, "Editing Instance has not registered.");
        return;
        }

        else {
            newInstEditMode = true;
        }

        MessageDialog dmsg = new MessageDialog(null,0);
        dmsg.message("Instantiating the selected class.");

        prevIndex = ils.getSelectedIndex();

        String parn[]=null; //使用しないのでnull固定

        tmpinst = new InstEditor(this);
        if(!tmpinst.setInst(VALID_ON, null ,qryclass, parn, parv, simDef, synDef, classpath)) {
        dmsg.dispose();
        newInstEditMode = false;
        return;
        }
        tmpinst.itxt.setEditable(true);

        // カードレイアウトのAddList
        ipp.add(tmpinst,UNDEF_NAME);

                        tmpinst.rinfo = new ResInfo(new String[]{"Function Set","Port Set","Comment"},new boolean[]{false,false,true},new int[]{ResInfo.EST_AREA,ResInfo.EST_DELAY,ResInfo.EST_POWER},info);

        rpp.add(tmpinst.rinfo,UNDEF_NAME);

        // カードレイアウトのシフト
        icd.show(ipp, UNDEF_NAME);

        rcd.show(rpp, UNDEF_NAME);

        validate();

        // ボタンのアクティブ化
        rgb.setEnabled(true);
        clb.setEnabled(true);
        udb.setEnabled(true);

        calledByProg = true;

        // コントロールのディセーブル化
        this.ils.clearSelection();
        this.ils.setEnabled(false);
        this.mFile.setEnabled(false);
        this.mEdit.setEnabled(false);
        this.mSearch.setEnabled(false);

        ipp.validate();
        rpp.validate();
        validate();
        dmsg.dispose();
    }

    /**
     * Unlike the shorter forms, it asks for the instance name first and takes the parameter names
     * from the server, so parv is matched by name. It also fills the model path and use fields,
     * and registers the new instance at once by clicking Regist.
     */
    public void createInst(String qryclass,String parv[], ResInfo info, String classpath,String use) {

        if(getComplete()){
        JOptionPane.showMessageDialog(this, "This design step has completed.");
        return;
        }

        if(status == REFERED) {
        JOptionPane.showMessageDialog(this, "This design step is READ ONLY.");
        return;
        }

        if(ielm.getSize() >= MAX_INST_NUM) {
        JOptionPane.showMessageDialog(this, "Maximum count of Instance is " + MAX_INST_NUM + ".");
        return;
        }

        if(tf.getServerFlg() == 1) {
           JOptionPane.showMessageDialog(this,"Can't connect to FHM Server(host:" + tf.hname +" Port:" + tf.portno + " Workname:" + tf.workname + ")");
                return;
                }

        if(newInstEditMode) {
                JOptionPane.showMessageDialog(this, "Editing Instance has not registered.");
                return;
        }
        else {
            newInstEditMode = true;
        }

        int err_flag=-1;
        String inst_name="";
        String[] btn_title={"OK","Cancel"};
        JTextField name_txt=new JTextField();
        Object[] msg={"Please input a new instance name.",name_txt};

        inst_name=name_txt.getText().trim();
        name_txt.setBackground(Color.white);

        // The dialog repeats until the name passes checkInstName. Cancel, or closing the dialog,
        // returns an answer other than 0, which ends the edit.
        while(true){
        int answer=JOptionPane.showOptionDialog(tf,msg,"New Instance ",JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE,null,btn_title,btn_title[0]);
        inst_name=name_txt.getText().trim();

        if(answer!=0) {//キャンセルボタンが押された場合
        newInstEditMode = false;
        return;
        }

        if(checkInstName(inst_name)) break;
        }

        MessageDialog dmsg = new MessageDialog(null,0);
        dmsg.message("Instantiating the selected class.");

        prevIndex = ils.getSelectedIndex();

        String parn[]=null;

        // Parameter names come from the FHM level of the query result; a null result ends the
        // edit.
        PeasDB pq = tf.paramQuery(qryclass, "synthesis");
        if(pq == null) {
            dmsg.dispose();
            newInstEditMode = false;
            return;
        }
        parn = pq.getStringArray("FHM");

        tmpinst = new InstEditor(this);
        // The editor receives the typed name, and its name field stays read-only.
        if(!tmpinst.setInst(VALID_ON, inst_name ,qryclass, parn, parv, simDef, synDef, classpath, use)) {
        dmsg.dispose();
        newInstEditMode = false;
        return;
        }

        // カードレイアウトのAddList
        ipp.add(tmpinst,UNDEF_NAME);

            tmpinst.rinfo = new ResInfo(new String[]{"Function Set","Port Set","Comment"},new boolean[]{false,false,true},new int[]{ResInfo.EST_AREA,ResInfo.EST_DELAY,ResInfo.EST_POWER},info);
        rpp.add(tmpinst.rinfo,UNDEF_NAME);


        // カードレイアウトのシフト
        icd.show(ipp, UNDEF_NAME);

        rcd.show(rpp, UNDEF_NAME);

        validate();

        // ボタンのアクティブ化
        rgb.setEnabled(true);
        clb.setEnabled(true);
        udb.setEnabled(true);

        calledByProg = true;

        // コントロールのディセーブル化
        this.ils.clearSelection();
        this.ils.setEnabled(false);
        this.mFile.setEnabled(false);
        this.mEdit.setEnabled(false);
        this.mSearch.setEnabled(false);

        ipp.validate();
        rpp.validate();
        validate();
        dmsg.dispose();
        // Regist was enabled a few lines above, which doClick needs. registAction then checks the
        // name again and adds the editor to the list.
        rgb.doClick();
    }

    public void doReplace(String rep_word) {
    }

        // サーチパラメータのクリア

        public void clearSearchSettings() {
        }

        /**
         * Selects the first instance, at or after the start row, whose name contains sf
         * (case-sensitive), and scrolls to it. It returns false for a null or empty pattern, or
         * when nothing matches.
         */
        public boolean doSearch (String sf, int kind, int mode, Vector sList, int viewmode) {

        if((sf == null) || (sf.equals(""))) return false;

        int i;
            int lineno = 0;
        // 続けて検索する場合は選択行の次から
        if (viewmode == 2) {
                        // With viewmode 2, the search resumes after the selected row. For names
                        // add0, mul0 and add1 with row 0 selected, searching for add starts at row
                        // 1 and selects row 2.
                        lineno = ils.getSelectedIndex();
            if (lineno<0) lineno = 0;
            else lineno=lineno+1;
        }

            int maxV = ielm.getSize();

            for(i = lineno;i<maxV;i++){
            InstEditor dlComp = ielm.getElementAt(i);
            if(dlComp == null) break;
            if(dlComp.getInstName().indexOf(sf)>=0){
                ils.setSelectedIndex(i);
                ils.ensureIndexIsVisible(i);
                return true;
            }
        }
        return false;
        }

        /**
         * Editing panel for one instance. It holds name, model name, model path and use fields, a
         * scrolled grid of parameter names with value combo boxes, and simulation and synthesis
         * radio groups built from the owner's level lists. setInst fills it from the FHM server,
         * and the getters read it back for registData, copy and update.
         */
        private static class InstEditor extends JPanel {

                private JTextField itxt;

                /**
                 * Validity as text, read and toggled directly by the owner.
                 */
                public String valid;

                private JTextField ctxt;

                private JTextField pnam[];

                private JComboBox pval[];

                /**
                 * Number of parameter rows filled so far; setEditable walks pval only up to this
                 * count.
                 */
                private int cnt;

                private JPanel pnl1;

                private GridBagLayout grd1;

                private ButtonGroup simGrp,synGrp;

                public ResInfo rinfo;

                public JTextField cptxt;

                private final ResFrame owner;

                public JTextField usetxt;
                /**
                 * Needs owner.simMth and owner.synMth to be set already by setData, because the
                 * radio buttons are built from them.
                 */
                private InstEditor(ResFrame owner) {

                        super();

                        this.owner = owner;

                        GridBagLayout gb = new GridBagLayout();

                        setLayout(gb);

                        GridBagConstraints gbc = new GridBagConstraints();

                        gbc.fill = GridBagConstraints.BOTH;

                        // インスタンス名
                        JComponent j = new JLabel("Instance Name ");

                        j.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

                        addOnGrid(this, j, gb, gbc, 0, 0, 1, 1, 0.0, 0.0);

                        itxt = new JTextField(8);

                        itxt.setBorder(BorderFactory.createLoweredBevelBorder());

                        addOnGrid(this, itxt, gb, gbc, 1, 0, 3, 1, 0.0, 0.0);

                        // クラス名
                        j = new JLabel("Model Name");

                        j.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 5));

                        addOnGrid(this, j, gb, gbc, 4, 0, 1, 1, 0.0, 0.0);

                        ctxt = new JTextField(8);

                        ctxt.setBorder(BorderFactory.createLoweredBevelBorder());

                        addOnGrid(this, ctxt, gb, gbc, 5, 0, 2, 1, 0.0, 0.0);

                        // クラスPATH
                        j = new JLabel("Model Path");

                        j.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 5));

                        addOnGrid(this, j, gb, gbc, 0, 1, 1, 1, 0.0, 0.0);

                        cptxt = new JTextField(20);

                        cptxt.setBorder(BorderFactory.createLoweredBevelBorder());

                        addOnGrid(this, cptxt, gb, gbc, 1, 1, 6, 1, 0.0, 0.0 );
                        // Use

                        j = new JLabel("Use as");

                        j.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 5));

                        addOnGrid(this, j, gb, gbc, 0, 2, 1, 1, 0.0, 0.0);

                        usetxt = new JTextField(20);

                        usetxt.setBorder(BorderFactory.createLoweredBevelBorder());

                        addOnGrid(this, usetxt, gb, gbc, 1, 2, 6, 1, 0.0, 0.0 );

                        // パラメータと値

                        j = new JLabel("Parameter");

                        j.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));

                        addOnGrid(this, j, gb, gbc, 0, 3, 1, 1, 0.0, 0.0);

                        j = new JLabel("Value");

                        j.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));

                        addOnGrid(this, j, gb, gbc, 1, 3, 1, 1, 0.0, 0.0);

                        JScrollPane jstmp = new JScrollPane();

                        pnl1 = new JPanel();

                        grd1 = new GridBagLayout();

                        pnl1.setLayout(grd1);

                        jstmp.getViewport().add(pnl1);

                        // The parameter grid scrolls and takes all of the editor's extra space,
                        // with weight 1.0 in both directions.
                        addOnGrid(this, jstmp, gb, gbc, 0, 4, 4, 5, 1.0, 1.0);

                        // 記述レベルの設定
                        j = new JPanel();
                        FlowLayout fl = new FlowLayout(FlowLayout.LEFT);
                        j.setLayout(fl);
                        j.setBorder(BorderFactory.createTitledBorder("Description Style of HDL"));
                        gbc.fill = GridBagConstraints.BOTH;
                        BoxLayout bm = new BoxLayout(j, BoxLayout.Y_AXIS);
                        j.setLayout(bm);
                        addOnGrid(this, j, gb, gbc, 4, 4, 3, 5, 0.0, 0.0);
                        JComponent j1 = new JPanel();

                        fl = new FlowLayout(FlowLayout.LEFT);

                        j1.setLayout(fl);

                        j1.setBorder(BorderFactory.createTitledBorder("  for Simulation"));

                        gbc.fill = GridBagConstraints.NONE;

                        gbc.fill = GridBagConstraints.BOTH;

                        addOnGrid(j, j1, gb, gbc, 0, 0, 1, 1, 0.5, 0.0);

                        simGrp = new ButtonGroup();

                        // Each button's action command equals its label, so getSimLevel returns
                        // the level text itself.
                        for (int i = 0; i < owner.simMth.length; i++) {

                                JRadioButton r1 = new JRadioButton(owner.simMth[i]);

                                simGrp.add(r1);

                                j1.add(r1);

                                r1.setActionCommand(owner.simMth[i]);
                        }

                        // 記述レベルの設定
                        j1 = new JPanel();

                        fl = new FlowLayout(FlowLayout.LEFT);

                        j1.setLayout(fl);

                        j1.setBorder(BorderFactory.createTitledBorder("  for Synthesis"));

                        gbc.fill = GridBagConstraints.BOTH;

                        addOnGrid(j, j1, gb, gbc, 0, 1, 1, 1, 0.5, 0.0);

                        synGrp = new ButtonGroup();

                        for (int i = 0; i < owner.synMth.length; i++) {

                                JRadioButton r1 = new JRadioButton(owner.synMth[i]);

                                synGrp.add(r1);

                                j1.add(r1);

                                r1.setActionCommand(owner.synMth[i]);
                        }
                }

                /**
                 * Fills the editor from the server: the parameter names and their allowed values
                 * come from tf.paramQuery for class cnam at the synthesis level. It returns false
                 * when the server flag is 1 or the query returns null. In the null case, the
                 * parameter panel has already been emptied.
                 */
                private boolean setInst(String vd, String iname, String cnam,
                                       		String pnam[], String pval[], String sim,
                                       		String syn) {

                        // 構成要素の設定
                        valid = vd;

                        itxt.setText(iname);

                        ctxt.setText(cnam);

                        if(owner.tf.getServerFlg() != 1) {
                                PeasDB db = owner.tf.paramQuery(cnam, "synthesis");

                                // delete parameters in instansing  panel
                                pnl1.removeAll();

                                // A fresh layout discards the constraints of the removed rows.
                                grd1 = new GridBagLayout();

                                pnl1.setLayout(grd1);

                                if (db == null) {
                                        return false;
                                }

                                // Names of the class's parameters, one row each. The options for
                                // each name are read from FHM{name}.
                                String pnmv[] = db.getStringArray("FHM");

                                // パラメータのセット数の設定
                                setParamNum(pnmv.length);

                                for (int i = 0; i < pnmv.length; i++) {

                                        String io[] = db.getStringArray(new String[] {
                                                                                	"FHM", pnmv[i]
                                                                                });

                                        String strtmp = "";

                                        // When names are given, each value is taken from the
                                        // position of the matching name. For server names W and D,
                                        // pnam {D, W} and pval {4, 8}, W gets 8 and D gets 4. A
                                        // name with no match gets an empty default.
                                        if (pnam != null) {
                                                for (int j = 0; j < pnam.length; j++) {
                                                        if (pnam[j] != null &&
                                                            pnam[j].compareTo(pnmv[i]) == 0) {
                                                                if (j < pval.length) {
                                                                        strtmp = pval[j];
                                                                }

                                                                break;
                                                        }
                                                }
                                        } else {
                                                // Without names, values are taken by position, and a
                                                // server name beyond the end of pval gets an empty
                                                // default.
                                                if (i < pval.length) {
                                                        strtmp = pval[i];
                                                }

                                        }

                                        // 位置、名前、オプション、デフォルトの設定
                                        setItem(pnmv[i], io, strtmp);
                                }

                                // パラメータ欄の終端
                                endItem();

                                // インスタンス編集パネルの完成
                                setSimLevel(sim);

                                setSynLevel(syn);

                                // The name and model name become read-only once the editor is
                                // filled.
                                itxt.setEditable(false);

                                ctxt.setEditable(false);

                                return true;
                        } else {
                                return false;
                        }
                }

                
                /**
                 * Same steps as the seven-argument form, and it also sets and locks the model
                 * path.
                 */
                private boolean setInst(String vd, String iname, String cnam,
                                       		String pnam[], String pval[], String sim,
                                                        String syn, String classpath){
                        valid = vd;
                        itxt.setText(iname);
                        ctxt.setText(cnam);
                        cptxt.setText(classpath);

                        if (owner.tf.getServerFlg() != 1) {
                                PeasDB db = owner.tf.paramQuery(cnam, "synthesis");

                                pnl1.removeAll();

                                grd1 = new GridBagLayout();
                                pnl1.setLayout(grd1);
                                if (db == null) {
                                        return false;
                                }

                        String pnmv[] = db.getStringArray("FHM");

                        setParamNum(pnmv.length);

                        for (int i = 0; i < pnmv.length; i++) {
                                String io[] = db.getStringArray(new String[]{
                                                                                        "FHM", pnmv[i]
                                                                                });
                                String strtmp = "";
                                if (pnam != null) {
                                        for (int j = 0; j < pnam.length; j++) {
                                                if(pnam[j] != null &&
                                                   pnam[j].compareTo(pnmv[i]) == 0) {
                                                        if(j < pval.length) {
                                                                strtmp = pval[j];
                                                        }

                                                        break;
                                                }
                                        }
                                } else {
                                        if(i < pval.length) {
                                                strtmp = pval[i];
                                        }
                                }

                                setItem(pnmv[i], io, strtmp);
                        }
                        endItem();

                        setSimLevel(sim);
                        setSynLevel(syn);
                        itxt.setEditable(false);
                        ctxt.setEditable(false);
                        cptxt.setEditable(false);
                        return true;
                    } else {
                        return false;
                        }
                }


                /**
                 * Same steps again, and it also sets and locks the use field.
                 */
                private boolean setInst(String vd, String iname, String cnam,
                                       		String pnam[], String pval[], String sim,
                                                        String syn, String classpath, String use){
                        valid = vd;
                        itxt.setText(iname);
                        ctxt.setText(cnam);
                        cptxt.setText(classpath);
                        usetxt.setText(use);

                        if (owner.tf.getServerFlg() != 1) {
                                PeasDB db = owner.tf.paramQuery(cnam, "synthesis");

                                pnl1.removeAll();

                                grd1 = new GridBagLayout();
                                pnl1.setLayout(grd1);
                                if (db == null) {
                                        return false;
                                }

                        String pnmv[] = db.getStringArray("FHM");

                        setParamNum(pnmv.length);

                        for (int i = 0; i < pnmv.length; i++) {
                                String io[] = db.getStringArray(new String[] {
                                                                                        "FHM", pnmv[i]
                                                                                });
                                String strtmp = "";
                                if (pnam != null) {
                                        for (int j = 0; j < pnam.length; j++) {
                                                if(pnam[j] != null &&
                                                   pnam[j].compareTo(pnmv[i]) == 0) {
                                                        if(j < pval.length) {
                                                                strtmp = pval[j];
                                                        }

                                                        break;
                                                }
                                        }
                                } else {
                                        if(i < pval.length) {
                                                strtmp = pval[i];
                                        }
                                }

                                setItem(pnmv[i], io, strtmp);
                        }
                        endItem();

                        setSimLevel(sim);
                        setSynLevel(syn);
                        itxt.setEditable(false);
                        ctxt.setEditable(false);
                        cptxt.setEditable(false);
                        usetxt.setEditable(false);
                        return true;
                        } else {
                                return false;
                        }
                }



            /**
             * Must run before setItem, which writes at index cnt into arrays of this size.
             */
            private void setParamNum(int cntl) {

                        pnam = new JTextField[cntl];

                        pval = new JComboBox[cntl];

                        cnt = 0;

                }
                // パラメータの設定

                private void setItem(String mnam, String opt[], String def) {

                        // Each row puts the name in column 0 and the combo box across the
                        // remaining width, one row below the previous one.
                        GridBagConstraints gbc = new GridBagConstraints();

                        gbc.gridx = 0;           //X方向の位置
                        gbc.gridy = GridBagConstraints.RELATIVE; //Y方向の位置
                        gbc.gridwidth = 1;      //X方向の長さ
                        gbc.gridheight = 1;

                        pnam[cnt] = new JTextField(10);

                        pnam[cnt].setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),  (BorderFactory.createEmptyBorder(3, 0, 3, 0))));

                        pnam[cnt].setText(mnam);

                        pnam[cnt].setEditable(false);

                        grd1.setConstraints(pnam[cnt], gbc);

                        pnl1.add(pnam[cnt]);

                        gbc.gridx = GridBagConstraints.RELATIVE;

                        gbc.gridwidth = GridBagConstraints.REMAINDER;

                        pval[cnt] = new JComboBox();

                        // Options are added until the first null or empty entry. A non-empty
                        // default is selected only when it matches one of the options; otherwise
                        // the first option stays selected.
                        for (int k = 0; k < opt.length &&
                                 opt[k] != null && opt[k].length() != 0; k++) {

                                pval[cnt].addItem(opt[k]);

                                if (def != null && def.length() != 0) {
                                        pval[cnt].setSelectedItem(def);
                                }

                        }

                        // The listener is attached after the options and default are set, so
                        // filling the row fires no change event to the owner. Each combo box gets
                        // its own listener instance.
                        pval[cnt].addItemListener(owner.new changeDivider());

                        gbc.fill = GridBagConstraints.HORIZONTAL;

                        gbc.weightx = 1.0;

                        grd1.setConstraints(pval[cnt], gbc);

                        pnl1.add(pval[cnt]);

                        cnt++;

                }

                //　パラメータ欄の終端に余白パネルを追加

                private void endItem() {

                        // A filler panel with full weight in the last row pushes the parameter
                        // rows to the top of the scroll area.
                        GridBagConstraints gbc = new GridBagConstraints();

                        gbc.fill = GridBagConstraints.BOTH;

                        gbc.weightx = 1.0;

                        gbc.weighty = 1.0;
                        gbc.gridx = 0;           //X方向の位置
                        gbc.gridy = GridBagConstraints.RELATIVE; //Y方向の位置
                        gbc.gridwidth = 2;      //X方向の長さ
                        gbc.gridheight = 1;

                        JPanel j = new JPanel();
                        addOnGrid(pnl1, j, grd1, gbc, 0, GridBagConstraints.RELATIVE, 2, 1, 1.0, 1.0);
                }

                //　　インスタンス名の取得
                private String getInstName() {

                        // The name is trimmed, so names with surrounding spaces compare the same
                        // way in checkInstName and registAction.
                        return itxt.getText().trim();

                }

                // InstName　の設定
                private void setInstName(String inam) {

                    itxt.setText(inam);

                }

                //　Validの取得
                
                private String getValid() {
                        return valid;
                } 
                
                /**
                 * Only "false" becomes "true"; any other value, including null, becomes "false".
                 */
                private void validChange() {
                        if("false".equals(valid)) {
                                valid = "true";
                        } else {
                                valid = "false";
                        } 
                }
                
                //　　クラス名の取得

                private String getClassName() {

                        return ctxt.getText();

                }
                private String getClassPathName(){
                return cptxt.getText();
                }
                
                private String getUse(){
                return usetxt.getText();
                }

                //　　パラメータ名リストの取得
                     

                private String[] getParamList() {

                        // Returns an empty array before any setParamNum call. Otherwise it returns
                        // one entry per row, with entries after the first missing field left null.
                        if (pnam == null) {
                                return (new String[0]);

                        }

                        String sarr[] = new String[pnam.length];

                        if (sarr != null) {

                                for (int i = 0; i < pnam.length && pnam[i] != null; i++) {
                                        sarr[i] = pnam[i].getText();
                                }

                                return sarr;

                        } else {

                                sarr = new String[0];

                                return sarr;

                        }

                }

        //　　パラメータ名値リストの取得


        private String[] getParamValue() {

                        // The selected value of each combo box, index for index with getParamList;
                        // a row with no options gives null.
                        if (pval == null) {

                                return (new String[0]);

                        }

                        String sarr[] = new String[pval.length];

                        if (sarr != null) {

                                for (int i = 0; i < pval.length && pval[i] != null; i++) {
                                        sarr[i] = (String) pval[i].getSelectedItem();
                                }

                                return sarr;

                        } else {

                                sarr = new String[0];

                                return sarr;

                        }

                }

            //　　記述レベルの取得
               
                private String getSimLevel() {
                        // Returns the selected button's action command, or an empty string when no
                        // button is selected.
                        ButtonModel mb = null;
                        String scomm = "";
                        
                        if(simGrp != null){
                                mb = simGrp.getSelection();
                                if(mb != null) {
                                        scomm = mb.getActionCommand();
                                } 
                        } 
                        return scomm;
                }         

                //　　記述レベルの取得

                private String getSynLevel() {
                        ButtonModel mb = null;
                        String scomm = "";
                                
                        if(synGrp != null) {
                                mb = synGrp.getSelection();
                                if(mb != null) {
                                        scomm = mb.getActionCommand();
                                }
                        }
                        return scomm;
                }

            //　　記述レベルの変更(設定)
           
                private void setSimLevel(String scomm) {

                        // Selects the button whose label equals scomm. When none matches, the
                        // group's selection is left unchanged.
                        Enumeration enu = simGrp.getElements();

                        while (enu.hasMoreElements()) {

                                JRadioButton r1 = (JRadioButton) enu.nextElement();

                                if (r1.getText().compareTo(scomm) == 0) {
                                        r1.setSelected(true);
                                }

                        }

                }

                //　　記述レベルの変更(設定)

                private void setSynLevel(String scomm) {

                        Enumeration enu = synGrp.getElements();

                        while (enu.hasMoreElements()) {

                                JRadioButton r1 = (JRadioButton) enu.nextElement();

                                if (r1.getText().compareTo(scomm) == 0) {
                                        r1.setSelected(true);
                                }
                        }
                }

                //　　インスタンス名の取得
                public String toString() {
                        // The list uses this text to render, search and check names, and
                        // selectAction uses it as the card key.
                        return itxt.getText();
                }
        }

        /**
         * Builds the File, Edit, Search and Help menus. Every item reports to aDiv, which
         * dispatches by event source.
         */
        private void setMenubar() {

                MenuBar mb = new MenuBar();

                // 一段目のメニュー
                Menu m = new Menu("File"); // FILEメニュー項目

                miCls = new MenuItem("Close"); // 終了

                m.add(miCls);

                mb.add(m);

                mFile = m;

                m = new Menu("Edit"); // EDITメニュー項目

                miDel = new MenuItem("Delete"); // 削除

                m.add(miDel);

                miCpy = new MenuItem("Copy"); // コピー

                m.add(miCpy);

                miUpd = new MenuItem("Update"); // 全インスタンスの更新

                m.add(miUpd);

                miVal = new MenuItem("Valid");
                m.add(miVal);

                miInv = new MenuItem("Invalid");
                m.add(miInv);

                mb.add(m);

                mEdit = m;

                m = new Menu("Search"); // 検索

                miSch = new MenuItem("Instance"); // インスタンス検索

                m.add(miSch);

                mb.add(m);

                mSearch = m;

                m = new Menu("Help"); // Helpメニュー項目
                miVer = new MenuItem("Version ..."); // Version

                m.add(miVer);

                mb.add(m);

                mb.setHelpMenu(m);

                // メニューバーをFrameに追加
                setMenuBar(mb);

                // イベントの設定
                //　イベントリスナーを追加
                miCls.addActionListener(aDiv);
                miDel.addActionListener(aDiv);
                miCpy.addActionListener(aDiv);
                miUpd.addActionListener(aDiv);
                miVal.addActionListener(aDiv);
                miInv.addActionListener(aDiv);
                miSch.addActionListener(aDiv);
                miVer.addActionListener(aDiv);
        }

    //各ActionEventに対応する動作の判別
    private class eventDivider implements ActionListener{
        /**
         * Dispatches each menu item and button by its source object.
         */
        public void actionPerformed(ActionEvent e){
            Object src = e.getSource();

            // FILEメニューへの対応
            if (src == miCls) {
                closeAction();
                return;
            }else if (src == miDel) {
                deleteAction(e);
                return;
            }else if (src == miCpy) {
                copyAction(e);
                return;
            }else if (src == miUpd) {
                // The field is claimed under its own lock only when it is free. The action then
                // runs only in the thread that holds it, and the field is freed afterwards.
                synchronized(syncAllUpdater) {
                    if (syncAllUpdater == NULL_THREAD) {
                                syncAllUpdater = Thread.currentThread();
                    }

                }
                if (syncAllUpdater == Thread.currentThread()) {
                    updateAllInstanceAction(e);
                    syncAllUpdater = NULL_THREAD;
                }
            }else if (src == miVal) {
                 validateAction(e);
                return;
            }else if (src == miInv) {
                invalidateAction(e);
                return;
            }else if (src == miSch) {
                searchAction(e);
                return;
            }else if(src == miVer){
                versionAction(e);
                return;
            }else if(src == rgb){
                // Registering is guarded by its own field in the same way, so overlapping Regist
                // events do not add the pending editor twice.
                synchronized(syncRegister) {
                    if (syncRegister == NULL_THREAD) {
                                syncRegister = Thread.currentThread();
                    }

                }
                if (syncRegister == Thread.currentThread()) {
                    registAction(e);
                    syncRegister = NULL_THREAD;
                }
                return;
            }else if(src == udb){
                synchronized(syncUpdater) {
                    if (syncUpdater == NULL_THREAD) {
                                syncUpdater = Thread.currentThread();
                    }

                }
                if (syncUpdater == Thread.currentThread()) {
                    updateAction(e);
                    syncUpdater = NULL_THREAD;
                }
                return;
            }else if(src == clb){
                cancelAction(e);
                return;
            }else if(src == fbb){
                synchronized(syncUpdater) {
                    if (syncFhm == NULL_THREAD) {
                                syncFhm = Thread.currentThread();
                    }

                }
                if (syncFhm == Thread.currentThread()) {
                    fhmAction(e);
                    syncFhm = NULL_THREAD;
                }
                return;
            }
        }
    }

    /**
     * Shows the cards of the newly selected row whenever the list selection changes; a cleared
     * selection is ignored.
     */
    class listDivider implements ListSelectionListener {
            int preResIdx=-2;
        public void valueChanged(ListSelectionEvent e) {
            Object src = e.getSource();
            if(src == ils){
                // resIndex is updated before selectAction runs, because selectAction reads it.
                resIndex = ils.getSelectedIndex();
                if(resIndex<0) return;
                selectAction(null);

                // 同じインスタンスを選択した場合
                if(resIndex == preResIdx) {
                }
                //前回選択したインスタンス選択行の保持
                preResIdx = resIndex;
            }
        }
    }

    /**
     * Handles both the Complete check box and the parameter combo boxes of the editors.
     */
    private class changeDivider implements ItemListener {
        /**
         * Counts parameter events in pairs. A combo box change fires one event for the deselected
         * item and one for the newly selected item, so Update runs on every second event. Each
         * combo box has its own listener instance, so the count is kept per box.
         */
        int updflag=0;
        public void itemStateChanged(ItemEvent e) {
            Object src = e.getSource();
            // A change made by call while setting the box is swallowed once, and the flag is reset
            // here.
            if (calledByCall) {
                    calledByCall = false;
                return;
            }
            // complete に対する選択状態の変化の判別
            if(src == cmp) {
                completeAction(e);
            }else{
                // インスタンスのパラメータの変化か否か
                // With no row selected, no editor is selected, and so no Update runs.
                if(ils.getSelectedIndex() < 0) return;
                InstEditor d_ie = ielm.getElementAt(ils.getSelectedIndex());
                // Only the combo boxes of the selected editor count; events from other editors are
                // ignored.
                for (int i=0; i<d_ie.pval.length; i++) {
                    if(src == d_ie.pval[i]) {
                        // パラメータの変化
                        if(updflag == 1) {
                            // The second event of a change presses Update, which asks the server
                            // for new sets and estimates.
                            udb.doClick();
                            updflag = 0;
                        }else {
                            updflag = 1;
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles mouse presses on the list. A press within 15 pixels of the left edge toggles the
     * validity of the selected row, and a press elsewhere on a different row than last time
     * presses Update. When the step is complete, validity is not toggled and any press on a new
     * row updates.
     */
    private static class mouseDivider extends MouseAdapter{
            int preResIndex;

                private final ResFrame owner;

                private mouseDivider(ResFrame owner) {
                       this.owner = owner;
                        // -2 matches no row, so the first press on any row counts as a press on a
                        // new row.
                        preResIndex = -2;
                }

        public void mousePressed(MouseEvent e) {
            Object src = e.getSource();
            if(src == owner.ils){
                int selIndex = owner.ils.getSelectedIndex();
                // A press in an empty list, or one that leaves no row selected, has no row.
                if(selIndex < 0) return;

                InstEditor d_ie =
                    owner.ielm.
                    getElementAt(owner.ils.getSelectedIndex());

                if(!owner.getComplete()) {
                    // The x position is measured from the list's left edge, where the icon is
                    // drawn.
                    if(e.getX() < 15) {
                        // マウスイベントがアイコンの部分で起こった
                        d_ie.validChange();
                        // Reselecting and repainting the row redraws its icon in the new state.
                        owner.ils.setSelectedIndex(selIndex);
                        Rectangle rect = owner.ils.getCellBounds(selIndex, selIndex);
                        owner.ils.repaint(rect);
                    }else{
                        // マウスイベントがそれ以外で起こった
                        if (selIndex != preResIndex) {
                                owner.udb.doClick();
                        }
                    }
                }else{
                    if (selIndex != preResIndex) {
                            owner.udb.doClick();
                    }
                }
                // Remembering the row means further presses on it do not update again.
                preResIndex = selIndex;
            }
        }
    }

    /**
     * Closing the window goes through closeAction, so the same checks and saving apply as for the
     * Close menu item.
     */
    private static class winDivider extends WindowAdapter{

                private final ResFrame owner;

                private winDivider(ResFrame owner) {
                       this.owner = owner;
                }

        public void windowClosing(WindowEvent e) {
            Object src = e.getSource();
            if(src == owner){
                owner.closeAction();
            }
        }
    }

    //<< overwrite for cancel complete ops>>
    private void completeAction(ItemEvent e) {

            // While an edit is pending, the check box change is refused. The box is flipped back,
            // which fires this method again, and cancelByCmp makes that second call return without
            // showing a second message.
            if(newInstEditMode) {
            if(cancelByCmp){
            cancelByCmp=false;
            return;
            }
            else{
            cancelByCmp=true;
            JOptionPane.showMessageDialog(this, "Editing Instance has not registered.");

            cmp.setSelected(!cmp.isSelected());
            return;
            }
            }
            // Checking the box saves all instances first. Unchecking does nothing unless the step
            // is recorded as complete.
            boolean selected = cmp.isSelected();
            if(selected){
                registData();
            }else{
                if(!getComplete()) return;
            }

            // Editing is locked when the step is complete and unlocked when it is reopened, before
            // completeDesign records the new state.
            setEditable(!selected);

            // ディベロップメントプロセスの完了フラグ処理
            completeDesign(selected);
    }

        /**
         * Enables or disables every input of every editor and its info panel, plus the Valid,
         * Invalid, Delete and Copy items. Update and Search stay usable.
         */
        private void setEditable(boolean e){
                int cntrs = ielm.getSize();
                for (int i=0; i < cntrs; i++){
                    InstEditor dlComp = ielm.getElementAt(i);
                    if(dlComp == null) break;
                    dlComp.itxt.setEnabled(e);
                    dlComp.ctxt.setEnabled(e);
                    dlComp.cptxt.setEnabled(e);
                    dlComp.usetxt.setEnabled(e);
                    // Only the cnt filled rows are touched.
                    for(int j = 0; j < dlComp.cnt; j++) {
                        dlComp.pval[j].setEnabled(e);
                    }

                    Enumeration enu = dlComp.simGrp.getElements();
                    while (enu.hasMoreElements()) {
                        Component r = (Component) enu.nextElement();
                        r.setEnabled(e);
                    }

                    Enumeration enu2 = dlComp.synGrp.getElements();
                    while (enu2.hasMoreElements()) {
                        Component r = (Component) enu2.nextElement();
                        r.setEnabled(e);
                    }
                    dlComp.rinfo.setEnabled(e);
                }
                miVal.setEnabled(e);
                miInv.setEnabled(e);
                miDel.setEnabled(e);
                miCpy.setEnabled(e);
        }

        /**
        * データベースへの登録<BR>
                * <B>機能</B><BR>
                * 　・データマネージャの持つデータベースにリソースインスタンスのデータを書き込む。
        *                 <BR>
        */
        private void registData() {

                // Writes the Complete flag as ON or OFF, based on getComplete() at that moment. It
                // then builds one string for all instances and replaces ResourceDecl{Instance with
                // it.
                String scmp;

                if(getComplete()) scmp = "ON"; else scmp = "OFF";

                prt.curDB.exchangePart("ResourceDecl{"
                                       + "Complete", scmp);

                String srdl = "";

                int cntrs = ielm.getSize();
                // Editors are written in list order, and a null entry ends the loop.
                for (int i = 0; i < cntrs; i++) {

                        InstEditor dlComp = ielm.getElementAt(i);
                        if(dlComp == null) {
                                break;
                        }

                        String iname,cname,smthd,ssel;

                        // Name, validity, class, path, use and comment pass through checkDBform
                        // before they are embedded. Parameter names and values and the two levels
                        // are inserted unchanged.
                        iname = PeasDB.checkDBform(dlComp.getInstName());

                        srdl += (iname + "{");

                        // 有効フラグ
                        srdl += ("valid{" + PeasDB.checkDBform(dlComp.getValid()) +
                                 "}");

                        // クラス名
                        cname = PeasDB.checkDBform(dlComp.getClassName());

                        srdl += ("class" + "{" + "name{" + cname + "}");

                        // モデルパスと用途
                        String spath = PeasDB.checkDBform(dlComp.getClassPathName());

                        srdl += ("modelpath{" + spath +"}");

                        String suse = PeasDB.checkDBform(dlComp.getUse());

                        srdl += ("use{" + suse + "}");

                        srdl += ("parameter{");

                        String spnm[] = dlComp.getParamList();

                        String spvl[] = dlComp.getParamValue();

                        // Name and value pairs are written up to the shorter of the two arrays, or
                        // up to the first null or empty name.
                        for (int j = 0; j < spnm.length && j < spvl.length &&
                                 spnm[j] != null && spnm[j].length() != 0;
                                 j++) {
                                srdl += (spnm[j] +
                                         "{" + spvl[j] + "}");
                        }

                        srdl += "}";

                        srdl += "}";

                        smthd = dlComp.getSimLevel();

                        srdl += "Simulation{" + smthd + "}";

                        ssel = dlComp.getSynLevel();

                        srdl += "Synthesis{" + ssel + "}";

                        String res = dlComp.rinfo.getParaSetText(RES_PARASET_COMMENT);

                        srdl = srdl + "Comment{" + PeasDB.checkDBform(res) + "}";

                        // Ignoring what checkDBform does, an instance u1 of class add with
                        // parameter W set to 8 gives
                        // u1{valid{true}class{name{add}modelpath{m}use{u}parameter{W{8}}}Simulation{s}Synthesis{t}Comment{c}},
                        // matching the layout in the class comment.
                        srdl += "}"; //一個の階層の終了(インスタンス名)

                }

                // The pending editor is not in the model, so it is never written.
                prt.curDB.exchangePart("ResourceDecl{" + "Instance",
                                           srdl);

                // After the write, the main frame is flagged and the pending-edit flag is cleared.
                prt.setRgstFlg();
                newInstEditMode = false;
        }

        /**
         * Shows the cards of the row at resIndex. While an edit is pending, the selection is
         * cleared instead and the user is warned.
         */
        private void selectAction(ActionEvent e) {

            if(newInstEditMode) {
                JOptionPane.showMessageDialog(this, "Editing Instance has not registered.");
                ils.clearSelection();
                return;
            }
            // 選択のエラー
            if(resIndex < 0 || ielm.getSize() == 0){
                return;
            }
            InstEditor pie = ielm.getElementAt(resIndex);
            // Cards are looked up by the editor's current name text.
            icd.show(ipp, pie.toString());
            rcd.show(rpp, pie.toString());
        }

        /**
         * Finishes a pending edit. It checks the typed name, re-adds both cards under that name
         * instead of UNDEF_NAME, appends the editor to the list, and unlocks the list and menus.
         * An invalid name leaves the edit pending.
         */
        private void registAction(ActionEvent e) {
            if(getComplete()) {
                JOptionPane.showMessageDialog(this, "This design step has completed.");
                return;
            }

            String instName = tmpinst.getInstName();
            if(!checkInstName(instName)){
                return; // illegal or overedit inst name
            }
            ipp.remove(tmpinst);
            rpp.remove(tmpinst.rinfo);
            tmpinst.itxt.setEditable(false);
            // The list shows the name field's text, and cards are looked up by it.
            tmpinst.itxt.setText(instName);

            ipp.add(tmpinst,instName);
            rpp.add(tmpinst.rinfo,instName);

            ielm.addElement(tmpinst);

            rgb.setEnabled(false);
            clb.setEnabled(false);
            udb.setEnabled(true);

            ils.setEnabled(true);
            this.mFile.setEnabled(true);
            this.mEdit.setEnabled(true);
            this.mSearch.setEnabled(true);

            validate();
            repaint();
            ipp.repaint();
            rpp.repaint();

            // icnt counts the instances added by setData and registAction and drops on delete; the
            // limit checks use the model size instead.
            icnt++;
            newInstEditMode = false;

            // Selecting the new last row fires listDivider, which shows its cards now that the
            // edit is no longer pending.
            ils.setSelectedIndex(ielm.getSize()-1);

        }

      /**
       * Accepts a name that is not empty, passes PeasDB.checkHdl, and differs from every listed
       * name when case is ignored. Each rejection shows a message over the FHM frame and returns
       * false. For example, ALU is refused when Alu is already listed.
       */
      public boolean checkInstName(String inst_name){
      String ckStr;
            inst_name=inst_name.trim();
            if((inst_name==null)||(inst_name.length()==0)) {
            JOptionPane.showMessageDialog(this.tf,"Please Input a Instance name.");
            return false;
            }
            // A non-empty result from checkHdl is the reason the name is refused, and it is shown
            // to the user.
            ckStr=PeasDB.checkHdl(inst_name);
            if(ckStr.length()>0){
            JOptionPane.showMessageDialog(tf,"Illegal Instance Name.\n" + ckStr);
            return false;
        }

            int cntrs = ielm.getSize();

            for(int i = 0;i<cntrs;i++){
            if(inst_name.equalsIgnoreCase(ielm.getElementAt(i).toString())) {
            JOptionPane.showMessageDialog(this.tf,"Please input a different Instance name.");
            return false;
        }
            }
            return true;
            }

        /**
         * Drops the pending editor. Both cards are removed, the list and menus are unlocked, and
         * the row selected before createInst is reselected. When the step is complete, it does
         * nothing.
         */
        private void cancelAction(ActionEvent e) {

            if(getComplete()) return;

            ipp.remove(tmpinst);
            rpp.remove(tmpinst.rinfo);

            tmpinst.itxt.setEditable(false);

            rgb.setEnabled(false);
            clb.setEnabled(false);
            udb.setEnabled(true);

            ils.setEnabled(true);
            this.mFile.setEnabled(true);
            this.mEdit.setEnabled(true);
            this.mSearch.setEnabled(true);

            validate();
            repaint();
            ipp.repaint();
            rpp.repaint();

            tmpinst.rinfo = null;
            tmpinst = null;
            newInstEditMode = false;
            // Reselecting fires listDivider, which shows the saved row's cards again.
            if (prevIndex >= 0) {
                ils.setSelectedIndex(prevIndex);
            }
        }

        /**
         * Opens the FHM frame with the current database when it is not showing; otherwise it shows
         * it again.
         */
        private void fhmAction(ActionEvent e) {
            if(!tf.isShowing()) tf.call(prt, pdb);
            else tf.show();
        }


        /*********************************************************
        * SubFrame/methods & functions
        **********************************************************/

        // for CLOSE EVENT
        protected void closeAction() {

            // Closing is refused while a new instance is pending.
            if(newInstEditMode) {
                JOptionPane.showMessageDialog(this, "Editing Instance has not registed.");
                return;
            }

             // When the step can still be edited and is not complete, the user is asked about
             // saving. Yes registers, No closes without registering, and Cancel, or closing the
             // dialog, keeps the frame open.
             if(status == EDITABLE && !getComplete()) {
                int selected = JOptionPane.showConfirmDialog(this, REGIST, "Confirm", JOptionPane.YES_NO_CANCEL_OPTION);
                if(selected == JOptionPane.YES_OPTION) {
                        registData();
                    }else if(selected != JOptionPane.NO_OPTION){
                    return;
                    }
                    SubFrame.showUncompletedProcesses();
            }

            // A StorageSpec is run without being shown: init, then hidecall with the deleted
            // editors in del, then adjustData and its own closeAction. It is disposed afterwards.
            StorageSpec ss = new StorageSpec();
            ss.setVisible(false);
            prt.curDB.setTopPosition();
            ss.init(prt, prt.curDB);
            ss.hidecall(prt, prt.curDB, del);
            ss.adjustData();
            ss.closeAction();
            ss.dispose();

            closeResFrame();
        }

        /**
         * Hides the FHM frame, the search frame and this frame, empties both card panels and the
         * model, and marks the frame CLOSED. ielm stays null afterwards until call creates a new
         * model.
         */
        private void closeResFrame(){
            this.tf.setVisible(false);
            rsf.close();
            setVisible(false);

            ipp.removeAll();
            rpp.removeAll();
            if(ielm != null) {
                ielm.removeAllElements();
                ielm = null;
            }
            finishDesign();

        SubFrame.changeStatus(this, CLOSED);

    }

    /**
     * Removes the selected instance. It records the editor in del, removes its two cards and its
     * row, and then selects a neighbouring row. Nothing is written to the database here.
     */
    private void deleteAction(ActionEvent e) {

        if (ils.getSelectedIndex() < 0) {
            return;
        }

        if (resIndex < 0) {

            return;

        }

        // del collects the removed editor for StorageSpec at close.
        del.add(ielm.getElementAt(resIndex));

        InstEditor dsi = ielm.getElementAt(resIndex);

        if (dsi != null) {
            ipp.remove(dsi);
            rpp.remove(dsi.rinfo);
        }

        dsi = null;

        // After a removal, the same index is selected, which now holds the next row. If the last
        // row was removed, the new last row is selected, and if the list is empty, resIndex
        // becomes -1. For example, with three rows, removing row 2 selects row 1, and removing row
        // 0 selects the row that was 1.
        // The removal clears the list's selection, and its listener then sets resIndex to -1.
        int dri = resIndex;
        if(dri < ielm.getSize()) {
        ielm.remove(dri);
        icnt--;
        }

        int cntrs = ielm.getSize();

        if(cntrs == 0) {

        validate();
        ipp.validate();
        rpp.validate();

            resIndex = cntrs -1;

        }else if(dri < cntrs) {
        ils.setSelectedIndex(dri);
        }else{
        resIndex = cntrs -1;
        ils.setSelectedIndex(resIndex);
        }
    }

    private void copyAction(ActionEvent e) {

            // Copies the selected instance under a name asked from the user. Nothing happens when
            // no row is selected or the dialog is cancelled.
            int i = ils.getSelectedIndex();

        if(i < 0) {
                return;
        }

        // The copy keeps the source's validity, class, parameters, levels, model path and use, and is
        // stored under the new name. The parameter names are passed too, so values are matched by
        // name.
        InstEditor src_ie=ielm.getElementAt(i);
        String dest_inst=getDestInstName();
        if(dest_inst==null) return;

        InstEditor tmpinst = new InstEditor(this);
                // The new info panel is built from the source editor's ResInfo.
                tmpinst.rinfo = new ResInfo(new String[]{"Function Set","Port Set","Comment"},new boolean[]{false,false,true},new int[]{ResInfo.EST_AREA,ResInfo.EST_DELAY,ResInfo.EST_POWER}, src_ie.rinfo);
        if(tf.getServerFlg() == 1) {
           JOptionPane.showMessageDialog(this,"Can't connect to FHM Server(host:" + tf.hname +" Port:" + tf.portno + " Workname:" + tf.workname + ")");
                return;
        }

        // The copy is filled from the server like a new instance; on failure, nothing is added.
        if(!tmpinst.setInst(src_ie.getValid(), dest_inst,src_ie.getClassName(),src_ie.getParamList(),src_ie.getParamValue(), src_ie.getSimLevel(), src_ie.getSynLevel(), src_ie.getClassPathName(), src_ie.getUse())) return;

        // カードレイアウトのAddList
        ipp.add(tmpinst, dest_inst);
        rpp.add(tmpinst.rinfo, dest_inst);
        // The copy is appended to the list but not selected.
        ielm.addElement(tmpinst);
    }


    /**
     * Asks for a new instance name until one passes checkInstName or the user cancels. It returns
     * the trimmed name, or null on Cancel or when the dialog is closed.
     */
    private String getDestInstName() {
        int answer = 1;
        String[] btn_title = {"OK","Cancel"};
        String inst_name=null;

        JTextField dest_inst_name=new JTextField();
        Object[] msg={"New Instance Name", dest_inst_name};

        do{
            answer=JOptionPane.showOptionDialog(this, msg,"Copy Instance", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,null,btn_title, btn_title[0]);

            if(answer==0){//ＯＫボタンを押されたとき
                inst_name=dest_inst_name.getText().trim();
                if(checkInstName(inst_name)) answer=1;//ループから脱出
                else{
                    inst_name=null;
                    dest_inst_name.setText(null);
                    // An invalid name clears the field and shows the dialog again.
                    answer=0;
                }
            }
            else{//キャンセルボタンを押されとき
                answer=1;
                inst_name=null;
            }

        } while(answer!=1);

        return inst_name;
    }

    /**
     * The estimate slots of the instance at dmi are cleared, one for each shown item.
     */
    private void clearEst(int dmi) {

        // A negative index, such as resIndex with no selection, is ignored.
        if(dmi < 0) {
        return;
        }

        InstEditor dc = ielm.getElementAt(dmi);

        for(int i = 0; i < DISP_EST_LEN; i++) {

                dc.rinfo.clearEstResult(i);

        }

    }

    /**
     * Updates every instance in list order while a busy message is shown. The first instance whose
     * query fails stops the run, so later instances keep their old results.
     */
    private void updateAllInstanceAction(ActionEvent event) {

        // FHMサーバーが有効か否かの判定
            if(tf.getServerFlg() == 1) {

                JOptionPane.showMessageDialog(this,"Can't connect to FHM Server(host:" + tf.hname +" Port:" + tf.portno + " Workname:" + tf.workname + ")");
                        return;
                   }

        MessageDialog dmsg = new MessageDialog(null,0);

        dmsg.message("Updating all instancies.");

            int cntrs = ielm.getSize();

            for(int i = 0; i < cntrs; i++) {
                if(!updateInstance(i))break;
            }

        dmsg.dispose();
    }

    /**
     * Refreshes one instance. It clears the function set, port set and estimates, then queries the
     * FHM server with the class, the fixed synthesis level and name=value parameters. The returned
     * lines and estimates are written into its ResInfo. It returns false as soon as the function
     * set or port set query returns null, leaving the cleared sections empty.
     */
    private boolean updateInstance(int dmi) {

        InstEditor dc = ielm.getElementAt(dmi);

        dc.rinfo.clearParaSet(RES_PARASET_FUNCTION_SET);
        dc.rinfo.clearParaSet(RES_PARASET_PORT_SET);

        clearEst(dmi);

        String cls = dc.getClassName();
        // Queries always use the synthesis level from aLevel, whatever the editor's radio buttons
        // show.
        String lvl = aLevel;
        String pn[] = dc.getParamList();
        String pv[] = dc.getParamValue();

        String prm[] = new String[pn.length];

        for(int j = 0; j < pn.length; j++) {
            // Parameters are sent as name=value: W with value 8 gives W=8, and a row with no value
            // gives W=null.
            prm[j] = new String(pn[j] + "=" + pv[j]);
        }

        PeasDB db = null;

        if (prm == null) {
            return false;
        }

        db = tf.functionSetQuery(cls, lvl, prm);

        if (db == null) {
            return false;
        }

        String io[] = db.getStringArray("FHM");

        int len = io.length;

        String dstrs = "";

        // Each returned line is joined with a trailing newline before the text goes to
        // setParaSetText.
        for(int i = 0; i < len; i++) {

                dstrs = dstrs + io[i] + "\n";

        }

        dc.rinfo.setParaSetText(RES_PARASET_FUNCTION_SET,dstrs);

        db = tf.portSetQuery(cls, lvl, prm);

        if (db == null) {
            return false;
        }

        io = db.getStringArray("FHM");

        len = io.length;

        dstrs = "";

        for(int i = 0; i < len; i++) {

                dstrs = dstrs + io[i] + "\n";

        }

        dc.rinfo.setParaSetText(RES_PARASET_PORT_SET,dstrs);

        // 推定値の取得
        String iop[];

            iop = tf.estimateOneItem(cls, lvl, ResInfo.EST_AREA, prm);

        // Up to three result fields are used, and missing fields are filled with empty strings. A
        // null or empty result, or one with a null first field, clears the slot. A result with
        // more than three fields sets nothing, so the slot stays as clearEst left it.
        if (iop == null || iop.length == 0 || iop[0] ==null) {
                dc.rinfo.setEstResult(estIndecies[ResInfo.EST_AREA],"","","");
        } else if (iop.length == 1) {
                dc.rinfo.setEstResult(estIndecies[ResInfo.EST_AREA],iop[0],"","");
        } else if (iop.length == 2) {
                dc.rinfo.setEstResult(estIndecies[ResInfo.EST_AREA],iop[0],iop[1],"");
        } else if (iop.length == 3) {
                dc.rinfo.setEstResult(estIndecies[ResInfo.EST_AREA],iop[0],iop[1],iop[2]);
        }

        iop = tf.estimateOneItem(cls, lvl, ResInfo.EST_DELAY, prm);

        if (iop == null || iop.length == 0 || iop[0] ==null) {
                dc.rinfo.setEstResult(estIndecies[ResInfo.EST_DELAY],"","","");
        } else if (iop.length == 1) {
                dc.rinfo.setEstResult(estIndecies[ResInfo.EST_DELAY],iop[0],"","");
        } else if (iop.length == 2) {
                dc.rinfo.setEstResult(estIndecies[ResInfo.EST_DELAY],iop[0],iop[1],"");
        } else if (iop.length == 3) {
                dc.rinfo.setEstResult(estIndecies[ResInfo.EST_DELAY],iop[0],iop[1],iop[2]);
        }

        iop = tf.estimateOneItem(cls, lvl, ResInfo.EST_POWER, prm);

        if (iop == null || iop.length == 0 || iop[0] ==null) {
                dc.rinfo.setEstResult(estIndecies[ResInfo.EST_POWER],"","","");
        } else if (iop.length == 1) {
                dc.rinfo.setEstResult(estIndecies[ResInfo.EST_POWER],iop[0],"","");
        } else if (iop.length == 2) {
                dc.rinfo.setEstResult(estIndecies[ResInfo.EST_POWER],iop[0],iop[1],"");
        } else if (iop.length == 3) {
                dc.rinfo.setEstResult(estIndecies[ResInfo.EST_POWER],iop[0],iop[1],iop[2]);
        }

        validate();

        ipp.validate();

        rpp.validate();
        return true;
    }

    /**
     * Marks the selected instance valid and redraws its row so the icon changes. The change is
     * stored only when registData runs.
     */
    private void validateAction(ActionEvent e) {

            int selIndex = ils.getSelectedIndex();
            if(selIndex < 0) return;

        InstEditor lce = ielm.getElementAt(selIndex);
                lce.valid = VALID_ON;

                ils.setSelectedIndex(selIndex);
                Rectangle rect = ils.getCellBounds(selIndex, selIndex);
                ils.repaint(rect);

    }

    /**
     * Marks the selected instance invalid and redraws its row in the same way.
     */
    private void invalidateAction(ActionEvent e){

            int selIndex = ils.getSelectedIndex();
            if(selIndex < 0) return;

        InstEditor lce = ielm.getElementAt(selIndex);
                lce.valid = VALID_OFF;

                ils.setSelectedIndex(selIndex);
                Rectangle rect = ils.getCellBounds(selIndex, selIndex);
                ils.repaint(rect);

    }


    /**
     * Updates only the row in resIndex; with no selection, nothing happens after the server check.
     */
    private void updateAction(ActionEvent e) {

            // FHMサーバーが有効か否かの判定
            if(tf.getServerFlg() == 1) {

                JOptionPane.showMessageDialog(this,"Can't connect to FHM Server(host:" + tf.hname +" Port:" + tf.portno + " Workname:" + tf.workname + ")");
                        return;
                   }

        if(resIndex<0) return;

            // 処理中メッセージの表示
            MessageDialog dmsg = new MessageDialog(null,0);

            dmsg.message("Updating the selected instance.");

        updateInstance(resIndex);
            dmsg.dispose();
    }

    /**
     * Centres the search frame on the screen before showing it.
     */
    private void searchAction(ActionEvent e){
            // 中央位置に画面を合わせる
            Dimension rsz = rsf.getSize();

            int x,y;

            // For a 1280 by 1024 screen and a 400 by 300 search frame, the position is (440, 362).
            x = (prt.screenSize.width - rsz.width) / 2;
            y = (prt.screenSize.height - rsz.height)/ 2;

            Point nPos = new Point(x,y);

            rsf.setLocation(nPos);

            rsf.show();
    }

    private void versionAction(ActionEvent e){
        prt.vf.call(prt, prt.curDB);
        return;
    }

    /**
     * Draws each row as its instance name with an icon: the invalid icon when valid is "false",
     * and the valid icon otherwise.
     */
    static class CellRenderer extends JLabel implements ListCellRenderer{
        private final ResFrame owner;
        public CellRenderer(ResFrame owner){
            this.owner = owner;
            setOpaque(true);
        }
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            if(value != null) setText(value.toString());
            // icon
        if(index != -1) {
            // The editor is fetched again by index from the owner's model; index -1 skips the
            // icon.
            InstEditor dl_ie = owner.ielm.getElementAt(index);
            if(dl_ie.valid.compareTo("false") == 0) setIcon(owner.icon_OFF);
            else setIcon(owner.icon_ON);
        }

            // Colours follow the list's selection colours, which show because the label is opaque.
            if(isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }else{
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            return this;
        }
    }

    /**
     * Releases the references to the main frame, icons, FHM frame, control frame and search frame.
     * The FHM and search frames release their own resources first.
     */
    public void doLastThing() {
            prt = null;
            icon_ON = icon_OFF = null;
            if(tf != null) {
                    tf.doLastThing();
                    tf = null;
            }
            if(fc != null) {
                    fc.setVisible(false);
                    fc = null;
            }
        if(rsf != null) {
                        rsf.doLastThing();
                        rsf = null;
                }
            estIndecies = null;
            DISP_EST_INDICIES = null;
    }
    /**
    * 制御用フレームの生成
    * <BR><B>機能(目的)</B><BR>
    * 　テスト用にFHMサーバとの接続状態を切り替える<BR>
        */
        private void createCCF(){
        // The control window is created only once. It is placed at an x equal to this frame's
        // width, and 200 pixels below this frame's top.
        Dimension d = getSize();
        Point    p = getLocation();
        p.x = d.width;
        p.y += 200;
        if(fc == null) {
            fc = new flgCtrl(this);
            fc.setLocation(p);
            fc.show();
            }
    }

    /**
     * Small window used in FHM mode. It switches the FHM frame between server error and normal,
     * sets the server flag to enabled or disabled, and sends a text query whose reply is printed.
     */
    private static class flgCtrl extends JFrame {
        private JButton errOnBtn,errOffBtn,offBtn,onBtn;

        private JButton sendBtn,clrBtn;
        private JTextField sendTf;

                private final ResFrame owner;

                public flgCtrl(ResFrame owner) {

                        super();

                        this.owner = owner;

                        // The layout is stored in the owner's gb field, replacing the one the
                        // owner created; the owner's content pane keeps the layout it was given.
                        owner.gb = new GridBagLayout();
                        getContentPane().setLayout(owner.gb);
                        GridBagConstraints gbc = new GridBagConstraints();
                        gbc.fill = GridBagConstraints.BOTH;

                        setSize(250,300);
                        setTitle("Connect control");

                        // オブジェクトの生成
                        errOnBtn = new JButton("Server error");
                        errOffBtn = new JButton("Server normal");
                        offBtn = new JButton("disable");
                        onBtn = new JButton("enable");

                        sendBtn = new JButton("Send");
                        clrBtn = new JButton("Clear");
                        sendTf = new JTextField(20);

                        addOnGrid(getContentPane(), errOnBtn, owner.gb, gbc, 0, 0, 1, 1, 0.0, 0.0);
                        addOnGrid(getContentPane(), errOffBtn, owner.gb, gbc, 0, 1, 1, 1, 0.0, 0.0);

                        addOnGrid(getContentPane(), offBtn, owner.gb, gbc, 0, 3, 1, 1, 0.0 ,0.0);
                        addOnGrid(getContentPane(), onBtn, owner.gb, gbc, 0, 4, 1, 1, 0.0 ,0.0);

                        addOnGrid(getContentPane(), sendTf, owner.gb, gbc, 0, 6, 1, 1, 0.0 ,0.0);
                        addOnGrid(getContentPane(), sendBtn, owner.gb, gbc, 0, 8, 1, 1, 0.0 ,0.0);
                        addOnGrid(getContentPane(), clrBtn, owner.gb, gbc, 0, 9, 1, 1, 0.0 ,0.0);


                        eventDivider ed = new eventDivider();

                        errOnBtn.addActionListener(ed);
                        errOffBtn.addActionListener(ed);
                        offBtn.addActionListener(ed);
                        onBtn.addActionListener(ed);
                        sendBtn.addActionListener(ed);
                        clrBtn.addActionListener(ed);

                }

        private class eventDivider implements ActionListener{
            public void actionPerformed(ActionEvent e){
                Object src = e.getSource();
                if(src == errOnBtn) {
                                owner.errOnAction(e);
                }else if(src == errOffBtn) {
                                owner.errOffAction(e);
                }else if(src == onBtn) {
                                owner.onAction(e);
                }else if(src == offBtn) {
                                owner.offAction(e);
                }else if(src == sendBtn) {
                                owner.sendAction(sendTf.getText());
                }else if(src == clrBtn) {
                        clrAction(e);
                        }
            }
        }
                public void clrAction(ActionEvent event) {
                    sendTf.setText("");
                }
        }
        /**
         * The server error and normal states are passed to the FHM frame's error flag.
         */
        public void errOnAction(ActionEvent event) {
        tf.setServerErrorFlg(true);
    }


    public void errOffAction(ActionEvent event) {
        tf.setServerErrorFlg(false);
    }

    /**
     * Flag 0 lets call load data, while flag 1 makes every server check show the connection error.
     */
    public void onAction(ActionEvent event) {
        tf.setServerFlg(0);
    }

    public void offAction(ActionEvent event) {
        tf.setServerFlg(1);
    }


    /**
     * The FHM frame's reply to the raw query text is printed to standard output.
     */
    public void sendAction(String m) {
        System.out.println(tf.debugSendQuery(m));
    }

    protected void finalize() {
    }

}
