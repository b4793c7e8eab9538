package peas3;

import java.util.Vector;

/**
 * The storage specification of a design (section StorageSpec: register files, registers and
 * memories, each entry naming the resource instance that holds it). It is not a step of its own:
 * when the resource step closes, it runs hidden over the design and drops every entry whose
 * Resource is an instance deleted there and no longer declared, then writes the section back.
 */
public class StorageSpec extends SubFrame {
    /** The parts of the section that hold entries, below StorageSpec. */
    static final String[] PARTS = { "RegisterFile{Before", "RegisterFile{After", "Register", "Memory" };

    // For each part: the entries' names, their Resource values and their contents as DB text.
    private Vector[] names, resources, texts;
    private boolean[] changed;
    private Vector deleted = new Vector();

    public StorageSpec() {
        super();
        completeItemPath = "StorageSpec{Complete";
    }

    public void init(MainFrame prt, PeasDB db) {
        this.prt = prt;
        setSubMenuComplete(db, "StorageSpec{Complete");
    }

    /** There is no window to show: this only loads the section. */
    public void call(MainFrame prt, PeasDB db) {
        hidecall(prt, db, new Vector());
    }

    /** Loads the section from db; del holds the deleted instances (their names by toString). */
    public void hidecall(MainFrame prt, PeasDB db, Vector del) {
        this.prt = prt;
        deleted.clear();
        for (int i = 0; i < del.size(); i++)
            deleted.add(del.elementAt(i).toString());
        setData(db);
    }

    protected void setData(PeasDB db) {
        int n = PARTS.length;
        names = new Vector[n];
        resources = new Vector[n];
        texts = new Vector[n];
        changed = new boolean[n];
        for (int p = 0; p < n; p++) {
            names[p] = new Vector();
            resources[p] = new Vector();
            texts[p] = new Vector();
            db.setTopPosition();
            PeasDB.Item part = db.getPosition("StorageSpec{" + PARTS[p]);
            if (part == null)
                continue;
            // An entry is its name item followed by the (unnamed) item holding its contents.
            for (PeasDB.Item e = part.cld; e != null; e = e.nxt) {
                if (e.ety == null || e.nxt == null || e.nxt.ety != null)
                    continue;
                names[p].add(e.ety);
                db.setTopPosition();
                resources[p].add(db.getString("StorageSpec{" + PARTS[p] + "{" + e.ety + "{Resource"));
                texts[p].add(text(e.nxt));
            }
        }
        db.setTopPosition();
    }

    /** The contents of an item in the DB's text form. */
    private static String text(PeasDB.Item it) {
        StringBuffer sb = new StringBuffer();
        for (PeasDB.Item c = it.cld; c != null; c = c.nxt)
            sb.append(c.ety != null ? PeasDB.checkDBform(c.ety) : "{" + text(c) + "}");
        return sb.toString();
    }

    /** Drops the entries whose Resource is a deleted instance that the design no longer has. */
    public void adjustData() {
        PeasDB db = prt.curDB;
        db.setTopPosition();
        Vector inst = new Vector();
        String[] declared = db.getStringArray("ResourceDecl{Instance");
        for (int i = 0; i < declared.length; i++)
            inst.add(declared[i]);
        db.setTopPosition();
        for (int p = 0; p < PARTS.length; p++) {
            for (int i = names[p].size() - 1; i >= 0; i--) {
                String r = (String) resources[p].elementAt(i);
                if (r == null || r.length() == 0)
                    continue;
                if (deleted.contains(r) && !inst.contains(r)) {
                    names[p].remove(i);
                    resources[p].remove(i);
                    texts[p].remove(i);
                    changed[p] = true;
                }
            }
        }
    }

    /** Writes back the parts that changed; there is no question to ask, nothing was edited here. */
    protected void closeAction() {
        boolean any = false;
        for (int p = 0; p < PARTS.length; p++) {
            if (!changed[p])
                continue;
            String s = "";
            for (int i = 0; i < names[p].size(); i++)
                s += PeasDB.checkDBform((String) names[p].elementAt(i)) + "{" + texts[p].elementAt(i) + "}";
            prt.curDB.exchangePart("StorageSpec{" + PARTS[p], s);
            changed[p] = false;
            any = true;
        }
        prt.curDB.setTopPosition();
        if (any)
            prt.setRgstFlg();
    }

    public boolean doSearch(String pattern, int wayOfMatching, int direction, Vector searchObjects,
                            int startPoint) {
        return false;
    }

    public void doReplace(String str) {
    }

    public void clearSearchSettings() {
    }
}
