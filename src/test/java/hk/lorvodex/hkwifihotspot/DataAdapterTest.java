/*
 * Tests DataAdapter on the database file biblemap2.db, which createDatabase fills from the app's
 * bundled asset. Each test gets a writable adapter in open and has it closed in close. Tests that
 * reopen assign the new adapter to db, so the one closed is the last one opened.
 */
package hk.lorvodex.hkwifihotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataAdapterTest {
    Context context = RuntimeEnvironment.getApplication();
    DataAdapter db;

    @Before
    public void open() {
        db = new DataAdapter(context).createDatabase().open("write");
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * Reads the named column of the first row and closes the cursor, so it suits only queries
     * expected to return a row.
     */
    static String one(Cursor c, String column) {
        c.moveToFirst();
        String value = c.getString(c.getColumnIndexOrThrow(column));
        c.close();
        return value;
    }

    @Test
    public void createDatabaseCopiesTheAssetOnce() {
        assertEquals("Genesis", one(db.getrecord("SELECT * FROM ZBOOK_CONTENT WHERE ZSHORTNAME = ?",
                new String[] { "Gen" }), "ZBOOKNAME"));
        // A map written before reopening must survive, which it would not if the second
        // createDatabase copied the asset over the file.
        db.createmap("kept");
        db.close();
        db = new DataAdapter(context).createDatabase().open("read");
        assertEquals("kept", one(db.getlastmap(), "title"));
    }

    @Test
    public void aFailedCopyIsMadeAgainOnTheNextStart() {
        db.close();
        context.deleteDatabase("biblemap2.db");
        // The system's assets lack the bundled database, so the copy made through this context
        // fails.
        Context withoutAsset = new ContextWrapper(context) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        try {
            new DataAdapter(withoutAsset).createDatabase();
        } catch (Error e) {
            assertEquals("ErrorCopyingDataBase", e.getMessage());
        }
        // With the real assets the copy is made again, so the failed attempt left no file that
        // counts as already copied.
        db = new DataAdapter(context).createDatabase().open("read");
        assertEquals("Genesis", one(db.getrecord("SELECT * FROM ZBOOK_CONTENT WHERE ZSHORTNAME = ?",
                new String[] { "Gen" }), "ZBOOKNAME"));
    }

    @Test
    public void mapsAreCreatedSavedAndTheLastOneRead() {
        long first = db.createmap("Jerusalem");
        // Keys run one after another, so the second map gets the first key plus one.
        assertEquals(first + 1, db.createmap("Galilee"));
        // savemap returns the number of rows it changed: 1 for an existing key and 0 for the
        // unknown key 999.
        assertEquals(1, db.savemap((int) first, "Bethlehem"));
        assertEquals(0, db.savemap(999, "Nowhere"));
        // Galilee comes back, not the later-saved Bethlehem, so the last map is the last one
        // created, not the last one changed.
        assertEquals("Galilee", one(db.getlastmap(), "title"));
        assertEquals("Bethlehem", one(db.getrecord("SELECT * FROM tbl_map WHERE pkey = " + first), "title"));
    }

    @Test
    public void pointsAreInsertedUpdatedAndDeleted() {
        // An unknown key, 999, makes savepoint insert and return the new key. A key that exists
        // makes it update and return 1, as on the next line.
        long pkey = db.savepoint(999, 1, "Well", "old", "m1", "p.png", 0, 0, 114.1, 22.3);
        assertTrue(pkey > 0 && pkey != 999);
        assertEquals(1, db.savepoint((int) pkey, 1, "Well", "new", "m1", "p.png", 0, 0, 114.1, 22.3));
        assertEquals(1, db.savepointdesc((int) pkey, "Jacob's well", "deep"));
        assertEquals(1, db.update_end_point((int) pkey, 7));
        ContentValues cv = new ContentValues();
        cv.put("markerid", "m2");
        assertEquals(1, db.updaterow("tbl_point", "pkey=" + pkey, cv));

        // A single row shows that the second savepoint updated the first row instead of adding
        // another.
        Cursor c = db.getrecord("SELECT * FROM tbl_point");
        assertEquals(1, c.getCount());
        c.close();
        c = db.getrecord("SELECT * FROM tbl_point WHERE pkey = " + pkey);
        c.moveToFirst();
        assertEquals("Jacob's well", c.getString(c.getColumnIndexOrThrow("title")));
        assertEquals("deep", c.getString(c.getColumnIndexOrThrow("description")));
        assertEquals(7, c.getInt(c.getColumnIndexOrThrow("route_end_pkey")));
        assertEquals("m2", c.getString(c.getColumnIndexOrThrow("markerid")));
        c.close();

        // Deleting the same row twice gives true and then false, since no row is left to remove.
        assertTrue(db.deleterecord("tbl_point", "pkey=" + pkey));
        assertFalse(db.deleterecord("tbl_point", "pkey=" + pkey));
    }

    @Test
    public void settingsAreAgreedSavedAndUpdated() {
        // Before agree, save_service changes no row and returns 0; after agree it changes one.
        assertEquals(0, db.save_service(true, false));
        db.agree();
        assertEquals(1, db.save_service(true, false));
        Cursor c = db.getrecord("SELECT * FROM tbl_setting");
        c.moveToFirst();
        assertEquals(1, c.getInt(c.getColumnIndexOrThrow("terms")));
        assertEquals(1, c.getInt(c.getColumnIndexOrThrow("service_start")));
        // The false notification flag is stored as 2, while the true service flag is stored as 1.
        assertEquals(2, c.getInt(c.getColumnIndexOrThrow("notifcation")));
        c.close();

        // The argument is a column assignment, and afterwards the row with Z_PK 1 holds 7.
        db.UpdateSetting("Z_OPT=7");
        assertEquals("7", one(db.getrecord("SELECT * FROM Z_SETTING WHERE Z_PK = 1"), "Z_OPT"));
    }

    @Test
    public void getallListsRecordsNewestFirst() {
        // Rows are added through a separate read-write connection, so getall is the only adapter
        // call under test. The first column of the first row is 2, the second insert's key, so the
        // newest record comes first.
        SQLiteDatabase raw = SQLiteDatabase.openDatabase(context.getDatabasePath("biblemap2.db").getPath(), null, 0);
        raw.execSQL("INSERT INTO tbl_record DEFAULT VALUES");
        raw.execSQL("INSERT INTO tbl_record DEFAULT VALUES");
        raw.close();
        Cursor c = db.getall();
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals(2, c.getInt(0));
        c.close();
    }
}
