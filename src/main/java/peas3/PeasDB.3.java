package peas3;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <p>タイトル: PeasDB</p>
 * <p>説明: プロセッサ設計DB格納クラス</p>
 */
public class PeasDB
{

  public class Item
  {
    Item prt;       //親
    Item cld;       //最初の子
    Item ltc;       //最後の子
    /**
     * Counts list items, not children: the tree is stored with two items per child, so
     * getChildrenNum halves it. For example, 3 children give cnt 6.
     */
    int cnt;        //子のカウント(木構造ついていは実際の子の数の２倍)
    Item nxt;
    String ety;

    public Item()
    {
      prt = null;
      cld = null;
      ltc = null;
      cnt = 0; //木構造DB保存のため、実際の子の数の２倍であることに注意
      nxt = null;
      ety = null;
    }

  }

  /**
   * Root of the tree. save starts writing at tpItem.cld.cld and stops at tpItem.cld.ltc.
   */
  Item tpItem;       //root
  Item crItem;       //current position(主に引渡しに使用）
  /**
   * Node whose child list discardLastChildren and mergeLastChildren trim. They read this field,
   * not crItem.
   */
  Item crPos;       //current position(主に引渡しに使用）


  /**
   * アーキテクチャレベルの設定項目の内容のコピーを行う。設定値が存在するもののみ
   * @param srcdb PeasDB 元のデータベース
   */
  private void copyArchItemValue(PeasDB srcdb)
  {
    /* コピー先のカレントポジションと、元のカレントポジションを保存 */
    Item curpos = getPosition();
    if(curpos == null) return;
    Item srcpos = srcdb.getPosition();
    if(srcpos == null) return;

    /* コピー元の現在のポジションの子項目を取得 */
    String [] cldkey = srcdb.getStringArray();
    int size = cldkey.length;

    /* 子をチェックし、親子アイテムとも一致しているものでコピーするものがあれば処理続行 */
    if(size == 1){
      if(cldkey[0] == null) return;
      if(getArchItemCopyPermission(cldkey[0])){
        if(srcdb.getPosition(cldkey[0]) == null){
          replaceItemValue(null, cldkey[0]);
          return;
        }
      }

    }

    /* 孫に関して処理繰り返し */
    for(int i = 0; i < size; i++){
      srcdb.setPosition(cldkey[i]);
      setPosition(cldkey[i]);
      copyArchItemValue(srcdb);
      srcdb.setPosition(srcpos);
      setPosition(curpos);
    }
    return;
  }

  /**
   * Item names that copyArchItemValue never copies.
   */
  static String [] notCopyArchItems = {"enable"};
  static int maxNotCopyArchItems = notCopyArchItems.length;

  /**
   * 子のアーキテクチャ項目がコピーするもの、それ以外か判断する。コピーするものはtrue
   * @param childkey String 子のアイテム名
   * @return boolean コピーするか（true)
   */
  private static boolean getArchItemCopyPermission(String childkey)
  {
    for(int i = 0; i < maxNotCopyArchItems; i++){
      if(childkey.compareTo(notCopyArchItems[i]) == 0){
        return false;
      }
    }
    return true;
  }

  /**
   * 該当のエントリー欄を置き換える。
   * @param position String 位置
   * @param value String 置き換え値
   */
  private void replaceItemValue(String position, String value)
  {
    /* 現在位置保存 */
    Item curpos = getPosition();

    /* 位置を指定位置へ移動 */
    if(position != null) setPosition(position);

    if(crItem != null){
      if(crItem.cld != null){
        String s = new String(value);
        crItem.cld.ety = s;
      }
    }

    /* 位置を戻す。*/
    setPosition(curpos);
  }

  /**
   * 指定の第3レベル内のセクションを取り出して上書きする。ただし第4レベルからはそのまま取り出して。
   * @param db PeasDB コピー元DB
   * @param top String 指定第2レベル
   * @param except1 String[] 指定第3レベル除外
   * @param except2 String[] 指定第4レベル除外
   * @return boolean true/false コピーの成否
   */
  private boolean copySection(PeasDB db, String top, String[] except1, String[] except2)
  {
    Item oriRoot, desRoot;
    Item desTop;
    int i, j, size, size2, size3;
    String[] key2;
    boolean f, f2;

    /* 第1位置の取り出し */
    db.setTopPosition();
    db.setPosition(top);
    oriRoot = db.getPosition();
    if(oriRoot == null) return false;
    setTopPosition();
    setPosition(top);
    desRoot = getPosition();
    if(desRoot == null) return false;

    /* 第2位置の取り出し */
    key2 = db.getStringArray();
    size = key2.length;
    for(i = 0; i < size; i++){
      f = true;
      size2 = except1.length;
      for(j = 0; j < size2; j++){
        if(key2[i].compareTo(except1[j]) == 0){
          f = false;
          break;
        }
      }

      if(f){
        setPosition(desRoot);
        desTop = getPosition(key2[i]);
        f2 = false;
        size3 = except2.length;
        for(j = 0; j < size3; j++){
          if(key2[i].compareTo(except2[j]) == 0){
            f2 = true;
             break;
          }
        }
        // A missing destination section is always created, even for except2 names, so that
        // exchangePart has a node to fill.
        if((desTop == null)||(f2 == false)){
          if(desTop == null){ // 上位にないときには上位自身を確実に作成する。
            seek(desRoot);
            // addItem, stepDown, and a second lookup leave the new node in desTop. If any step
            // fails, the copy stops with false, and earlier sections stay overwritten.
            if(addItem(key2[i]) == false) return false;
            if(stepDown() == false) return false;
            setPosition(desRoot);
            desTop = getPosition(key2[i]);
            if(stepDown() == false) return false;
          }
          db.setPosition(oriRoot);
          exchangePart(desTop, db.getPosition(key2[i]), key2[i]);
        }
      }

    }
    return true;
  }

  /**
   * Version項目の値をコピーする。
   * @param db PeasDB コピー元DB
   * @return boolean true/false コピーの成否
   */
  private boolean copyVersionSection(PeasDB db)
  {
    Item oriVersion, desVersion;

    /* Version項目の取り出し */
    db.setTopPosition();
    db.getPosition();
    db.setPosition("Version");
    oriVersion = db.getPosition();
    if(oriVersion == null) return false;
    setTopPosition();
    getPosition();
    setPosition("Version");
    desVersion = getPosition();
    // The Version section is created when it is missing, so its value can always be written.
    if(desVersion == null){
      if(addItem("Version") == false) return false;
      if(stepDown() == false) return false;
      setPosition(desVersion);
      desVersion = getPosition("Version");
      if(stepDown() == false) return false;
    }

    if(desVersion.cld == null){
      if(oriVersion.cld == null){
        // Adds an empty entry so that the section still writes a line.
        addItem(null);  // 一応、改行は確保するようにしておく。
      }else{
        addItem(oriVersion.cld.ety);
      }
    }else{
      if(oriVersion.cld == null){
        desVersion.cld.ety = null;
      }else{
        desVersion.cld.ety = oriVersion.cld.ety;
      }
    }
    return true;
  }

  /**
   * 第3レベル,4レベルごとの切り換え
   * 指定の第3レベル内のセクションを取り出して上書きする。ただし第4レベルからはそのまま取り出して。
   * @param db PeasDB コピー元DB
   * @param top String 指定第2レベル
   * @param except1 String[] 指定第3レベル除外
   * @param except2 String[] 指定第4レベル除外
   * @return boolean true/false コピーの成否
   */
  private boolean copySectionLevel2(PeasDB db, String top, String[] except1, String[] except2)
  {
    Item oriOrg, desOrg;  //  組織
    Item oriFunc, desFunc;  // 機能
    Item desAttr;
    int i, j, size, size2, size3;
    String[] key2, key4;
    boolean f, f2;

    /* 第1位置の取り出し */
    db.setTopPosition();
    db.setPosition(top);
    oriOrg = db.getPosition();
    if(oriOrg == null) return false;
    setTopPosition();
    setPosition(top);
    desOrg = getPosition();
    if(desOrg == null) return false;

    /* 第2位置の取り出し */
    key2 = db.getStringArray();
    size = key2.length;
    size3 = except1.length;
    for(i = 0; i < size; i++){
      db.setPosition(oriOrg);
      oriFunc = db.getPosition(key2[i]);
      setPosition(desOrg);
      desFunc = getPosition(key2[i]);
      if(desFunc == null){
        seek(desOrg);
        if(addItem(key2[i]) == false) return false;
        if(stepDown() == false) return false;
        setPosition(desOrg);
        desFunc = getPosition(key2[i]);
        if(stepDown() == false) return false;
      }

      /* 第3位置の取り出し */
      key4 = db.getStringArray(key2[i]);
      size2 = key4.length;
      for(j = 0; j < size2; j++){
        f = true;
        for(int k = 0; k < size3; k++){
          if(key4[j].compareTo(except1[k]) == 0){
            f = false;
            break;
          }
        }
        if(f){
          setPosition(desFunc);
          desAttr = getPosition(key4[j]);
          f2 = false;
          for(int k = 0; k < except2.length; k++){
            if(key4[j].compareTo(except2[k]) == 0){
              f2 = true;
              break;
            }
          }
          if((desAttr == null)||(f2 == false)){
            if(desAttr == null){ // 上位にないときには上位自身を確実に作成する。
              seek(desFunc);
              if(addItem(key4[j]) == false) return false;
              if(stepDown() == false) return false;
              setPosition(desFunc);
              desAttr = getPosition(key4[j]);
              if(stepDown() == false) return false;
            }
            db.setPosition(oriFunc);
            exchangePart(desAttr, db.getPosition(key4[j]), key4[j]);
          }
        }
      }
    }
    return true;
  }

  /**
   * 第1引数のデータベースの値を第2引数のデータベースに上書きする。
   * @param designdb PeasDB デザインDB
   * @param archdb PeasDB アーキDB
   */
  public static void copyToDesign(PeasDB designdb, PeasDB archdb)
  {
    /* コピー元の位置をルートにする */
    designdb.setTopPosition();
    designdb.getPosition();

    /* Absrarch内全体をコピー */
    archdb.copySection(designdb, "AbsLevelArch", new String[]{""}, new String[]{""});

    /* 行単位で必要コピーを行う */
    /* ResourceDecl項目をコピー。但しRule項目は除く */
    archdb.copySection(designdb, "ResourceDecl", new String[]{"Rule"}, new String[]{""});

    /* InstructionDecl項目をコピー。但しRule項目、Edit項目は除く */
    archdb.copySection(designdb, "InstructionDecl", new String[]{"Rule","Edit"}, new String[]{""});

    /* EntityDecl項目をコピー。但しRule項目は除く */
    archdb.copySection(designdb, "EntityDecl", new String[]{"Rule"}, new String[]{""});

    /* OperationDesc項目をコピー */
    archdb.copySection(designdb, "OperationDesc", new String[]{""}, new String[]{""});

    /* MOD項目をコピー すべてコピーする */
    archdb.copySection(designdb, "MOD", new String[]{""}, new String[]{""});

    /* StorageSpec項目をコピー */
    archdb.copySection(designdb, "StorageSpec", new String[]{""}, new String[]{""});

    /* CdefinitionDecl項目をコピー */
    archdb.copySection(designdb, "CdefinitionDecl", new String[]{""}, new String[]{""});

    /* Estimation項目をコピー */
    archdb.copySectionLevel2(designdb, "Estimation",
                             new String[]{"engine"}, new String[]{""});

    /* Generation項目をコピー */
    archdb.copySectionLevel2(designdb, "Generation",
                             new String[]{"engine"}, new String[]{""});

    /* SW_Generation項目をコピー */
    archdb.copySectionLevel2(designdb, "SW_Generation",
                             new String[]{"engine"}, new String[]{""});

    /* 最終的にどちらも同じ位置に */
    designdb.setTopPosition();
    archdb.setTopPosition();
  }

  /**
   * 指定されたアーキ入力項目でアーキ設計・デザイン設計DBを読み込む
   * @param filename String ファイル名
   * @param form int フォーマット
   * @return boolean true/false
   */
  public boolean load(String filename, int form)
  {
    File file = new File(filename);
    return load(file, form);
  }

  /**
   * 指定されたアーキ入力項目でアーキ設計・デザイン設計DBを読み込む
   * @param file File ファイル
   * @param form int フォーマット
   * @return boolean true/false
   */
  public boolean load(File file, int form)
  {
    FileIF fif = new FileIF();
    return trace(fif.load(file), form);
  }

  /**
   * 指定された文字列を指定フォーマットでDBツリーに登録する。
   * @param datastr String 登録文字列
   * @param form int フォーマット
   * @return boolean true/false
   */
  public boolean trace(String datastr, int form)
  {
    boolean f = true;
    // Codes 1 and 2 use the DB text format. The listed illegal codes return false. Unknown codes
    // parse nothing and return true.
    switch(form){
      case 1:
      case 2:
        f = traceStringDBform(datastr);
        break;
      case 3:
      case 5:
      case 7:
      case 8:
      case 10:
      case 11:
        System.out.println("Illegal format specified.");
        f = false;
        break;
      case 4:
        f = traceStringFHMform(datastr);
        break;
      case 6:
        f = traceStringResult(datastr);
        break;
      case 9:
        f = traceStringFHMestform(datastr);
        break;
      case 41:
        f = traceStringFHMfunctionform(datastr);
        break;
       default:
        f = true;
    }

    /* 位置を初期位置に戻す。*/
    setTopPosition();
    return f;
  }


  /**
   * 指定された文字列をDBツリーに上書きする。
   * @param key String アクセス位置
   * @param tracestr String 置き換え部分を含む文字列
   * @return boolean 成否
   */
  public boolean exchangePart(String key, String tracestr)
  {
    PeasDB dummypeas = new PeasDB();
    Item newpoint;

    // A blank string is parsed as "dummy{}" so that a node with an empty child list is still
    // produced. Its node is taken one level deeper, at tpItem.cld.cld.nxt.
    if(tracestr.trim().length() > 0){
      if(dummypeas.traceStringDBform(tracestr) == false) return false;
      newpoint = dummypeas.tpItem.cld;
    }else{
      if(dummypeas.traceStringDBform("dummy{}") == false) return false;
      newpoint = dummypeas.tpItem.cld.cld.nxt;
    }

    setTopPosition();
    setPosition(key);
    if(newpoint == null) return false;

    /* 親子関係作成（一人目の子） */
    newpoint.cld.prt = crItem;
    if(crItem == null) return false;
    crItem.cld = newpoint.cld;
    crItem.ltc = newpoint.ltc;
    crItem.cnt = newpoint.cnt;

    /* 各子の親を設定 */
    Item child = newpoint.cld;
    while(child != null){
      child.prt = crItem;
      child = child.nxt;
    }
    return true;
  }

  /**
   * 指定されたItemを指定位置のDBツリーに上書きする。
   * @param key String アクセス位置
   * @param it Item 木構造
   * @return boolean 成否
   */
  public boolean exchangePart(String key, Item it)
  {
    String dmtr = key.trim();
    if(dmtr.length() == 0) return false;
    setTopPosition();
    setPosition(dmtr);
    if(crItem == null) return false;

    /* 指定Itemの木構造を作成する */
    Item root = copyItemTree(key, it);
    if(root == null) return false;
    if(root.cld == null) return false;
    // The second item under the copied root holds the child list. This matches the
    // two-items-per-child layout.
    Item newpoint = root.cld.nxt;
    if(newpoint == null) return false;  // 余分な項目を除去する。

    /* 親子関係作成（一人目の子） */
    newpoint.cld.prt = crItem;
    if(newpoint == null) return false;
    if(crItem == null) return false;
    crItem.cld = newpoint.cld;
    crItem.ltc = newpoint.ltc;
    crItem.cnt = newpoint.cnt;

    /* 各子の親を設定 */
    Item child = newpoint.cld;
    while(child != null){
      child.prt = crItem;
      child = child.nxt;
    }
    return true;
  }

  /**
   * 指定されたItemをDBツリーに上書きする。ただし位置も指定された内容とする
   * @param key Item アクセス位置
   * @param it Item 木構造
   * @param msg String メッセージ
   * @return boolean 成否
   */
  public boolean exchangePart(Item key, Item it, String msg)
  {
    if(it == null) return false;
    if(key == null) return false;
    Item root = copyItemTree(msg, it);
    if(root == null) return false;
    Item newpoint = root.cld.nxt;
    if(newpoint == null) return false;
    // The children of key are replaced, not appended. The old children are dropped from the tree,
    // and each new child gets key as its parent.
    key.cld = newpoint.cld;
    key.ltc = newpoint.ltc;
    key.cnt = newpoint.cnt;

    /* 各子の親を設定 */
    Item child = newpoint.cld;
    while(child != null){
      child.prt = key;
      child = child.nxt;
    }
    return true;
  }

  /**
   * マイクロ命令数を得る。
   * @return int マイクロ命令数 
   */
  public int getMicroInstNum()
  {
    setTopPosition();
    // This returns the raw item count, which is twice the child count, unlike getChildrenNum.
    setPosition(getPosition("MOD{Instruction{"));
    Item ins = getPosition();
    if(ins != null) return ins.cnt;
    return 0;
  }

  /**
   * 指定アイテムの子の個数を得る。エントリーを除く
   * @param it Item
   * @return 子の個数 アイテムがないときは0
   */
  public int getChildrenNum(Item it)
  {
    if(it != null) return it.cnt/2;
    //アイテムがなかったとき
    else return 0;
  }

  /**
   * カレントアイテムのうしろの子を削除する。
   * @param accessnum int アクセスする数
   */
  public void discardLastChildren(int accessnum)
  {
    int i;
    if(crPos == null) return;
    Item Itemitem = crPos.cld;
    if(Itemitem == null) return;
    // A negative count keeps only the first child item. For example, cnt becomes 1.
    if(accessnum < 0){
      crPos.ltc = Itemitem;
      crPos.cnt = 1;
      return;
    }
    // accessnum counts list items. For example, accessnum 4 with cnt 6 keeps items 0 through 5 and
    // sets cnt to 6, so nothing is cut.
    if((crPos.cnt - 1) <= accessnum) return; //削除すべき子なし

    /* 削除する部分の直前まで移動 */
    for(i = 0; i < accessnum; i++){
      if(Itemitem.nxt == null){
        crPos.ltc = Itemitem;
        crPos.cnt = i + 1;
        return;
      }
      Itemitem = Itemitem.nxt;
    }
    if(Itemitem.nxt == null){
      crPos.ltc = Itemitem;
      crPos.cnt = accessnum + 1;
      return;
    }
    /* ここまで移動し、指示位置の次のから後のを削除する */
    Item Itemitem2 = Itemitem.nxt;
    Itemitem2.nxt = null;
    crPos.ltc = Itemitem2;
    crPos.cnt = accessnum + 2;
    return;
  }

  /**
   * MOD>Instruction>Microの各Microのうしろの木構造を削除する
   * @param count int 残す個数
   */
  public void discardMicroInstLastChildren(int count)
  {
    int i;
    String [] microkey;
    int size;

    // Each child takes two list items, so count 3 keeps 6 items in every Micro list.
    int microsize = count * 2;
    setTopPosition();
    Item microtop = getPosition("MOD{Instruction{");
    setPosition(microtop);

    microkey = getStringArray();
    size = microkey.length;
    // A single null or empty key means the Instruction section has no Micro entries.
    if((size == 1)&&((microkey[0] == null)||(microkey[0].compareTo("") == 0))) return;
    for(i = 0; i < size; i++){
      setPosition(microtop);
      setPosition(microkey[i]);
      if(getPosition() != null) discardLastChildren(microsize);
    }
    return;
  }

  /**
   * MOD>Exceptionの後ろの木構造を削除する
   * @param count int 個数
   * @param key String
   */
  public void discardMicroExeptLastChildren(String key, int count)
  {
    String [] mothers   = {"MOD", "Exception"};

    int microsize = count * 2;
    setTopPosition();
    setPosition(mothers);
    setPosition(key);
    discardLastChildren(microsize);
    return;
  }


  /**
   * カレントアイテムのうしろの子をマージする。
   * @param accessnum int カレントジャンプ数
   */
  public void mergeLastChildren(int accessnum)
  {
    int i;
    if(crPos == null) return;
    Item Itemitem = crPos.cld;
    if(Itemitem == null) return;
    if(accessnum < 0){
      crPos.ltc = Itemitem;
      crPos.cnt = 1;
      return;
    }
    if((crPos.cnt - 1) <= accessnum) return; //マージすべき子なし

    /* マージする部分の直前まで移動 */
    for(i = 0; i < accessnum; i++){
      if(Itemitem == null){
        crPos.ltc = Itemitem;
        crPos.cnt = i + 1;
        return;
      }
      Itemitem = Itemitem.nxt;
    }
    if(Itemitem.nxt == null){
      crPos.ltc = Itemitem;
      crPos.cnt = accessnum + 1;
      return;
    }
    /* ここまで移動し、指示位置の次のから後のをマージして削除する */
    Item Itemitem2 = Itemitem.nxt;
    Item tmp = Itemitem2;
    // A kept item with no nested section has nothing to merge into, so the tail is just cut off.
    if(Itemitem2.cld == null){
      Itemitem2.nxt = null;
      crPos.ltc = Itemitem2;
      crPos.cnt = accessnum + 2;
      return;
    }
    while((tmp = tmp.nxt) != null){
      if(tmp.ety != null) tmp = tmp.nxt;
      if(tmp == null) break;
      if(tmp.cld == null) continue;
      if(tmp.cld.ety != null){
        Itemitem2.cld.ety = Itemitem2.cld.ety + "\n" +  tmp.cld.ety;
      }else{
        Itemitem2.cld.ety = Itemitem2.cld.ety + "\n";
      }
    }
    Itemitem2.nxt = null;
    crPos.ltc = Itemitem2;
    crPos.cnt = accessnum + 2;
    return;
  }

  /**
   * MOD>Instruction>Microの各Microのうしろの木構造をマージする
   * @param count int 個数
   */
  public void mergeMicroInstLastChildren(int count)
  {
    int i;
    String [] microkey;
    int size;

    int microsize = count * 2;
    setTopPosition();
    Item microtop = getPosition("MOD{Instruction{");
    setPosition(microtop);

    microkey = getStringArray();
    size = microkey.length;
    if((size == 1)&&((microkey[0] == null)||(microkey[0].compareTo("") == 0))) return;
    for(i = 0; i < size; i++){
      setPosition(microtop);
      setPosition(microkey[i]);
      if(getPosition() != null) mergeLastChildren(microsize);
    }
    return;
  }


  /**
   * MOD>Exceptionの後ろの木構造をマージする
   * @param count int 個数
   * @param key String
   */
  public void mergeMicroExeptLastChildren(String key, int count)
  {
    String [] mothers   = {"MOD", "Exception"};

    int microsize = count * 2;
    setTopPosition();
    setPosition(mothers);
    setPosition(key);
    mergeLastChildren(microsize);
    return;
  }

  /**
   * "%f"を機能項目名に置き換える
   * @param name String
   */
  public void replaceToBaseName(String name)
  {
    String backkey = "%f";

    Item curpos = getPosition();
    setTopPosition();

    replaceBaseName(backkey, name, "Estimation{ArchLevel{engine");

    replaceBaseName(backkey, name, "Estimation{BehaviorLevel{engine");

    replaceBaseName(backkey, name, "Estimation{RTLevel{engine");

    replaceBaseName(backkey, name, "Generation{ISSmodel{engine");

    replaceBaseName(backkey, name, "Generation{Model{engine");

    replaceBaseName(backkey, name, "SW_Generation{SWmodel{engine");

    setPosition(curpos);
  }

  /**
   * 指定位置以下の各値に含まれるkeyをnameに置き換える
   * @param key String
   * @param name String
   * @param itempos String
   */
  public void replaceBaseName(String key, String name, String itempos)
  {
    String desc;
    int i, j, size, size2;
    String[] key2, key4;

    key2 = getStringArray(itempos);
    size = key2.length;
    for(i = 0; i < size; i++){
      key4 = getStringArray(itempos + "{" + key2[i]);
      size2 = key4.length;
      for(j = 0; j < size2; j++){
        desc = getString(itempos + "{" + key2[i] + "{" + key4[j]);
        desc = replaceStr(desc, key, name);
        replaceItemValue(itempos + "{" + key2[i] + "{" + key4[j], desc);
      }
    }
  }

  /**
   * 文字列の置き換え
   * @param src String
   * @param key String
   * @param name String
   * @return String
   */
  public String replaceStr(String src, String key, String name)
  {
    int pos, old;
    int length;
    StringBuffer sb = new StringBuffer();
    old = 0;

    length = src.length();
    while((pos = src.indexOf(key, old)) != -1){
      sb.append(src.substring(old, pos));
      sb.append(name);
      old = pos + key.length();
    }
    sb.append(src.substring(old, pos = length));
    return sb.toString();
  }

  /**
   * DBファイルの元の形式にするため、"}"、"{"、"\""の前に"\"を加える。
   * @param str String
   * @return String
   */
  public static String checkDBform(String str)
  {
    int ipos = 0;
    int pos;
    String ret = "";

    if(str == null) return null;

    /* { }を処理 */
    ret = str;
    ipos = 0;
    ret = "";
    while((pos = str.indexOf("}", ipos)) != -1){
      ret += str.substring(ipos, pos);
      ret += "\\" + "}";
      ipos = pos + 1;

    }
    ret += str.substring(ipos);

    str = ret;
    ipos = 0;
    ret = "";
    while((pos = str.indexOf("{", ipos)) != -1){
      ret += str.substring(ipos, pos);
      ret += "\\" + "{";
      ipos = pos + 1;
    }
    ret += str.substring(ipos);

    str = ret;
    ipos = 0;
    ret = "";
    while((pos = str.indexOf("\"", ipos)) != -1){
      ret += str.substring(ipos, pos);
      ret += "\\" + "\"";
      ipos = pos + 1;

    }
    ret += str.substring(ipos);


    return ret;
  }

  /**
   * DBファイルの元の形式にするため、"\""を"\\""に変換する
   * @param str String
   * @return String
   */
  public static String checkMIDform(String str)
  {
    int ipos = 0;
    int pos;
    String ret = "";

    if(str == null) return null;

    ret = str;
    ipos = 0;
    ret = "";

    /* " を処理 */
    while((pos = str.indexOf("\"", ipos)) != -1){
      ret += str.substring(ipos, pos);
      ret += "\\" + "\"";
      ipos = pos + 1;
    }
    ret += str.substring(ipos);

    return ret;
  }


  /**
   * 数値が使えるかチェックする。
   * @param str String
   * @return boolean
   */
  public static boolean isOneMoreNumber(String str)
  {
    if(str == null || str.length() == 0){
      return false;
    }
    int sz = str.length();
    for(int i=0; i<sz; i++){
      if(Character.isDigit(str.charAt(i)) != true){
        return false;
      }else{
        /* 数値の範囲 0 < を確認 */
        try {
          int value = Integer.parseInt(str);
          if(value > 0){
            return true;
          }else{
            return false;
          }
        }
        catch (NumberFormatException nfe) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * HDL名が使えるかチェックする。
   * @param str String
   * @return String
   */
  public static String checkHdl(String str)
  {
    if(str == null){
      return "No character.";
    }
    if(str.length() == 0){
      return "No character.";
    }
    if(Character.isDigit(str.charAt(0)) == true){
      return "First character is digit.";
    }
    return "";
  }

  /**
   * 文字列中に数値しかないものを判断する。
   * @param str String
   * @return boolean
   */
  public static boolean isNumber(String str)
  {
    if(str == null || str.length() == 0){
      return false;
    }
    int sz = str.length();
    for(int i=0; i<sz; i++){
      if(Character.isDigit(str.charAt(i)) != true){
        return false;
      }
    }
    return true;
  }

  /**
   * 数値が使えるかチェックする。
   * @param str String
   * @return String
   */
  public static String checkNumber(String str)
  {
    if(str == null || str.length() == 0){
      return "No character.";
    }
    int sz = str.length();
    for(int i=0; i<sz; i++){
      if(Character.isDigit(str.charAt(i)) != true){
        return "Can't use character " + str.charAt(i);
      }
    }
    return "";
  }

  /**
   * データベースをファイルに出力する
   * @param path String
   * @throws FileNotFoundException
   */
  public void save(String path) throws FileNotFoundException
  {
    File file = new File(path);
    save(file);
  }

  /**
   * データベースをファイルに出力する
   * @param file File
   * @throws FileNotFoundException
   */
  public void save(File file) throws FileNotFoundException
  {
    try{
    /* ファイルストリームの作成 */
    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));

    // br is the current nesting depth and sets the indentation. Going below zero ends the walk.
    int br = 0;
    crItem = null;
    Item it;
    if(tpItem == null) it = null;
    else if(tpItem.cld == null) it = null;
    else it = tpItem.cld.cld;

    for(;;){
      if(it==null) break;

      if(it.ety != null){
        for(int i = 0; i < br; i++){
          bos.write(" ".getBytes());
        }
        bos.write(this.checkDBform(it.ety).getBytes());
      }
      // At the end of a child list, the walk climbs to the parent and closes its brace.
      if(it.nxt == null){
        bos.write("\n".getBytes());
        if(--br < 0) break;
        for(int i = 0; i < br; i++){
          bos.write(" ".getBytes());
        }
        it = it.prt;
        bos.write("}\n".getBytes());
      }else{
        // A next item with children opens a nested block, and one more space is added to the
        // indentation.
        if(it.nxt.cld == null) it = it.nxt;
        else{
          it = it.nxt.cld;
          bos.write("{\n".getBytes());
          br++;
        }
      }
      if(it == tpItem.cld.ltc) break;
    }
    bos.flush();
    bos.close();

    } catch(FileNotFoundException e) {
      throw(e);
    }catch(IOException e){
     System.out.println(e);
    }
  }


}
