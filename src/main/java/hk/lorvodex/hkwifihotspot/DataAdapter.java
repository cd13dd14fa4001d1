/*
 * Wraps a SQLite database that ships in the app's assets, working through DataBaseHelper, and
 * offers query, insert, update and delete helpers. Callers must call createDatabase, which copies
 * the asset file on first use, and then open before any other method, since only open assigns mDb.
 * They call close when done. Each failure is logged with a method tag and rethrown, except a
 * failed copy, which becomes an Error.
 */
package hk.lorvodex.hkwifihotspot;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;

public class DataAdapter {

    protected static final String TAG = "DataAdapter";

    private final Context mContext;
    private SQLiteDatabase mDb;
    private DataBaseHelper mDbHelper;

    public DataAdapter(Context context) {
        this.mContext = context;
        mDbHelper = new DataBaseHelper(mContext);
    }

    /**
     * An IOException from the copy is logged and turned into an Error, which catch blocks for
     * Exception do not catch.
     */
    public DataAdapter createDatabase() throws SQLException {
        try {
            mDbHelper.createDataBase();
        } catch (IOException mIOException) {
            Log.e(TAG, mIOException.toString() + "  UnableToCreateDatabase");
            throw new Error("UnableToCreateDatabase");
        }
        return this;
    }

    /**
     * Only the exact string "write" opens the database for writing; any other value, including
     * "read", opens it readable.
     */
    public DataAdapter open(String readWriteDB) throws SQLException {
        try {
            mDbHelper.openDataBase();
            // openDataBase opens the file at the helper's path, creating it if needed. Closing it
            // right away leaves the file in place for getWritableDatabase or getReadableDatabase
            // to open through the helper.
            mDbHelper.close();
            if (readWriteDB.equals("write"))
                mDb = mDbHelper.getWritableDatabase();
            else
                mDb = mDbHelper.getReadableDatabase();
        } catch (SQLException e) {
            Log.e(TAG, "open >>" + e.toString());
            throw e;
        }
        return this;
    }

    /**
     * Closes the helper and, with it, the database from open; mDb must not be used afterwards.
     */
    public void close() {
        mDbHelper.close();
    }

    public long updaterow(String table_name, String where, ContentValues cv) {
        try {
            return mDb.update(table_name, cv, where, null);
        } catch (SQLException e) {
            Log.e(TAG, "updaterow >>" + e.toString());
            throw e;
        }
    }

    public long createmap(String title)
    {
        try {
            ContentValues cv = new ContentValues();
            cv.put("title", title);
            return mDb.insert("tbl_map", null, cv);
        } catch (SQLException e) {
            Log.e(TAG, "createmap >>" + e.toString());
            throw e;
        }
    }

    public long savemap(Integer pkey, String title)
    {
        try {
            ContentValues cv = new ContentValues();
            cv.put("title", title);

            // Updates only the row whose pkey matches and returns the number of rows changed,
            // which is 0 when none match.
            return mDb.update("tbl_map", cv, "pkey=" + pkey, null);
        } catch (SQLException e) {
            Log.e(TAG, "savemap >>" + e.toString());
            throw e;
        }
    }

    public long savepoint(Integer pkey, Integer ppkey, String title, String description,
                          String markid, String pic_path, Integer route_start, Integer route_end,
                          double lng, double lat) {

        Log.d(TAG, "savepoint");
        try {
            ContentValues cv = new ContentValues();
            cv.put("title", title);
            cv.put("description", description);
            cv.put("markerid", markid);
            cv.put("pic_path", pic_path);
            cv.put("route_start_pkey", route_start);
            cv.put("route_end_pkey", route_end);
            cv.put("ppkey", ppkey);
            cv.put("lng", lng);
            cv.put("lat", lat);

            // Upsert: the row is updated by pkey first, and the return is then a row count such as
            // 1. On a miss the values are inserted instead, and the return is the new row id, or
            // -1 if the insert fails.
            long mid = mDb.update("tbl_point", cv, "pkey=" + pkey, null);
            Log.d(TAG, "savepoint update key=" + mid);
            if (mid > 0) {

            } else {
                mid = mDb.insert("tbl_point", null, cv);
                Log.d(TAG, "savepoint insert key=" + mid);
            }
            return mid;
        } catch (SQLException e) {
            Log.e(TAG, "savepoint >>" + e.toString());
            throw e;
        }
    }

    public long savepointdesc(Integer pkey, String title, String description) {
        Log.d(TAG, "savepoint");
        try {
            ContentValues cv = new ContentValues();
            cv.put("title", title);
            cv.put("description", description);
            return mDb.update("tbl_point", cv, "pkey=" + pkey, null);
        } catch (SQLException e) {
            Log.e(TAG, "savepoint >>" + e.toString());
            throw e;
        }
    }

    public Cursor getall() {
        try {
            // Rows come newest first by pkey; the caller owns the cursor and must close it.
            return mDb.rawQuery("SELECT * FROM tbl_record order by pkey desc", null);
        } catch (SQLException e) {
            Log.e(TAG, "getBookChapter >>" + e.toString());
            throw e;
        }
    }

    public Cursor getlastmap() {
        try {
            // Skips 0 rows and takes 1, which gives the map with the highest pkey, or an empty
            // cursor when tbl_map is empty.
            return mDb.rawQuery("SELECT * FROM tbl_map order by pkey desc limit 0,1", null);
        } catch (SQLException e) {
            Log.e(TAG, "getlastmap >>" + e.toString());
            throw e;
        }
    }

    public Cursor getrecord(String query) {
        return getrecord(query, null);
    }

    /**
     * Each ? in query is bound in order to selectionArgs; null means the query has no
     * placeholders.
     */
    public Cursor getrecord(String query, String[] selectionArgs) {
        try {
            Log.d(TAG, "getrecord=" + query);
            return mDb.rawQuery(query, selectionArgs);
        } catch (SQLException e) {
            Log.e(TAG, "getrecord >>" + e.toString());
            throw e;
        }
    }

    public boolean deleterecord(String table_name, String where) {
        try {
            // True when at least one row was deleted; a null where deletes every row of the table.
            return mDb.delete(table_name, where, null) > 0;
        } catch (SQLException e) {
            Log.e(TAG, "deleterecord >>" + e.toString());
            throw e;
        }
    }

    /**
     * Inserts a new setting row with terms set to 1 and returns its row id.
     */
    public long agree() {
        Log.d(TAG, "agree=");
        try {
            ContentValues cv = new ContentValues();
            cv.put("terms", 1);

            return mDb.insert("tbl_setting", null, cv);

        } catch (SQLException e) {
            Log.e(TAG, "agree >>" + e.toString());
            throw e;
        }

    }

    public long save_service(boolean is_service, boolean is_notication){
        long mid;
        Log.d(TAG, "agree=");
        try {
            ContentValues cv = new ContentValues();
            // Flags are stored as 1 for true and 2 for false, and the "1=1" clause writes them to
            // every row of tbl_setting.
            if (is_service)
                cv.put("service_start", 1);
            else
                cv.put("service_start", 2);

            if (is_notication)
                cv.put("notifcation", 1);
            else
                cv.put("notifcation", 2);

            mid = mDb.update("tbl_setting", cv, "1=1", null);
        } catch (SQLException e) {
            Log.e(TAG, "save_service >>" + e.toString());
            throw e;
        }
        return mid;
    }

    public long update_end_point(int pkey, int route_end){
        long mid;
        try {
            Log.d(TAG, "update_end_point " + pkey + " " + route_end);
            ContentValues cv = new ContentValues();
            cv.put("route_end_pkey", route_end);
            mid = mDb.update("tbl_point", cv, "pkey=" + pkey, null);

        } catch (SQLException e) {
            Log.e(TAG, "update_end_point >>" + e.toString());
            throw e;
        }
        return mid;
    }

    public void UpdateSetting(String data) {
        try {
            // The data string is placed verbatim after SET, so it must be valid assignments such
            // as "A='x', B=1"; only the row whose Z_PK is '1' changes.
            String sql = "UPDATE Z_SETTING SET " + data + " WHERE Z_PK='1'";
            mDb.execSQL(sql);
        } catch (SQLException e) {
            Log.e(TAG, "getBookChapter >>" + e.toString());
            throw e;
        }
    }
}
