package peas3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import org.junit.Test;

/** The hidden storage pass the resource step runs on close. */
public class StorageSpecTest {
    static void pass(MainFrame mf, String... deleted) {
        StorageSpec ss = new StorageSpec();
        mf.curDB.setTopPosition();
        ss.init(mf, mf.curDB);
        ss.hidecall(mf, mf.curDB, new Vector<String>(java.util.List.of(deleted)));
        ss.adjustData();
        ss.closeAction();
        ss.dispose();
    }

    static String[] keys(PeasDB db, String path) {
        db.setTopPosition();
        return db.getStringArray(path);
    }

    @Test
    public void dropsTheEntriesOfDeletedAndUndeclaredInstancesOnly() {
        MainFrame mf = Gui.start(ResFrameTest.DESIGN, true);
        PeasDB db = mf.curDB;
        mf.rgstFlg = 0;
        // pc0 is still declared (the deletion was not registered), sr9 and imem0 never were
        pass(mf, "pc0");
        assertEquals(1, mf.rgstFlg);
        assertArrayEquals(new String[] { "0", "1" }, keys(db, "StorageSpec{RegisterFile{After"));
        assertArrayEquals(new String[] { "2" }, keys(db, "StorageSpec{Register"));
        db.setTopPosition();
        assertNull(db.getString("StorageSpec{Memory{0{Name"));
        // what stays is written back whole
        assertArrayEquals(new String[] { "Name", "Width", "Usage", "Location" }, keys(db, "StorageSpec{Register{2"));
        db.setTopPosition();
        assertEquals("zero-reg", db.getString("StorageSpec{RegisterFile{After{0{Usage"));
        db.setTopPosition();
        assertEquals("00001", db.getString("StorageSpec{RegisterFile{After{1{Binary"));

        // nothing to drop: nothing is written, the design stays unchanged
        mf.rgstFlg = 0;
        pass(mf);
        assertEquals(0, mf.rgstFlg);
        assertArrayEquals(new String[] { "0", "1" }, keys(db, "StorageSpec{RegisterFile{After"));
        mf.dispose();
    }
}
