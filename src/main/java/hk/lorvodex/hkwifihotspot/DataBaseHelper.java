package hk.lorvodex.hkwifihotspot;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves a prebuilt database copied from assets. onCreate is empty, so the schema comes only from
 * that file.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static String DB_PATH = "";
    private static String DB_NAME = "biblemap2.db";
    private SQLiteDatabase mDataBase;
    private final Context mContext;
    private static String TAG = "DataBaseHelper"; // Tag just for the LogCat window

    public DataBaseHelper(Context context) {
        // onUpgrade only logs, so raising this version does not replace an already copied file.
        super(context, DB_NAME, null, 1);// 1 is the database version
        // The path is static and reset by every constructor.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        this.mContext = context;
    }

    public void createDataBase() throws IOException {
        Log.d(TAG, "createDatabase()");
        boolean dbExist = checkDataBase();
        if (dbExist) {
            // do nothing and database already exist
        } else {
            Log.d(TAG, "db not exist");
            // Opening and closing once creates the databases directory and an empty file, which
            // the copy then overwrites.
            this.getReadableDatabase();
            this.close();
            try {
                this.copyDataBase();
                Log.e(TAG, "createDatabase database created");
            } catch (IOException mIOException) {
                // The empty or partly written file is removed, so the next call copies again.
                new File(DB_PATH + DB_NAME).delete();
                // Raised as an Error, so callers catching IOException do not catch it.
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }

    private boolean checkDataBase() {
        Log.d(TAG, "checkDataBase");
        // Checks only that the file exists. A copy that fails removes its file.
        File dbFile = new File(DB_PATH + DB_NAME);
        return dbFile.exists();
    }

    private void copyDataBase() throws IOException {
        Log.d(TAG, "copyDataBase");
        String outFileName = DB_PATH + DB_NAME;
        // Open your local db as the input stream. Both streams close also when the copy fails.
        try (InputStream myInput = mContext.getAssets().open(DB_NAME);
             OutputStream myOutput = new FileOutputStream(outFileName)) {
            byte[] buffer = new byte[1024];

            int length;
            // read returns -1 at end of stream. Data is copied 1024 bytes at a time.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
        }
    }

    public boolean openDataBase() throws SQLException {
        Log.d(TAG, "openDataBase");
        mDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                SQLiteDatabase.CREATE_IF_NECESSARY);
        return mDataBase != null;
    }

    @Override
    public synchronized void close() {
        // Closes the handle from openDataBase as well as the helper's own connection.
        if (mDataBase != null)
            mDataBase.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "DB onUpgrade oldVersion=" + oldVersion + " newVersion=" + newVersion);
    }
}
