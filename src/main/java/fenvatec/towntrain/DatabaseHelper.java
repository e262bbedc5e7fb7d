/*
 * Keeps a prebuilt SQLite file from the app's assets at databasePath and reads it read-only.
 * prepareDatabase copies the asset when no readable file is there. open copies it again through
 * onUpgrade when setVersions gave a newer version, then opens the file and keeps the handle in
 * database. open must run before query or getDatabase, and setTableName before query, since query
 * reads only those fields.
 */
package fenvatec.towntrain;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class DatabaseHelper extends SQLiteOpenHelper{


    private final Context context;
    private final String databasePath;
    private SQLiteDatabase database;
    private int newVersion;
    private int currentVersion;
    private String tableName;
    /**
     * Null selects every row of tableName.
     */
    private String selection = null;

    public DatabaseHelper(Context context) {
        // Version 1 is fixed; the schema and data come from the copied asset rather than from
        // onCreate.
        super(context, "towntrain_39.db", null, 1);

        this.context = context;
        this.databasePath = (Build.VERSION.SDK_INT >= 28) ?
                context.getDatabasePath("towntrain_39.db").getAbsolutePath() + "towntrain_39.db" :
                Environment.getDataDirectory() + "/data/fenvatec.towntrain/databases/towntrain_39.db";
    }

    private boolean databaseExists() {

        SQLiteDatabase checkDb = null;

        // An open that throws SQLiteException, as for a missing or unreadable file, leaves checkDb
        // null and yields false; a handle that did open is closed at once, since only success
        // matters.
        try {
            checkDb = SQLiteDatabase.openDatabase(databasePath,
                    null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch ( SQLiteException ignored){

        }
        if (checkDb != null) {
            checkDb.close();
        }
        return checkDb != null;
    }

    private void copyDatabase()  throws IOException {

        InputStream input = context.getAssets().open("towntrain_39.db");

        OutputStream output = new FileOutputStream(databasePath);
        byte[] buffer = new byte[10];
        int length;
        // read returns -1 at end of stream, which ends the loop; the asset overwrites whatever
        // file is at the path.
        while ((length = input.read(buffer)) > 0)
            output.write(buffer, 0, length);

        output.flush();
        output.close();
        input.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Opens the file at databasePath, after onUpgrade has copied the asset over it when
     * setVersions gave a newer version. The versions stay 0 unless setVersions is called, and then
     * onUpgrade copies nothing.
     */
    public void open() {
        // onUpgrade never uses its db argument, so the field may still be null on the first call.
        onUpgrade(this.database, currentVersion, newVersion);
        // NO_LOCALIZED_COLLATORS lets the file open without an android_metadata locale table.
        this.database = SQLiteDatabase.openDatabase(this.databasePath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        this.database.disableWriteAheadLogging();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if (newVersion > oldVersion) {

            try {
                copyDatabase();
            } catch (IOException e) {
                // A failed copy is only logged, so open goes on with whatever file is already at
                // the path.
                e.printStackTrace();
            }

        }
    }

    public void prepareDatabase(){
        if(!databaseExists()){
            // Lets the helper create the database folder and an empty file first, so the
            // FileOutputStream in copyDatabase has a directory to write into; the copy then
            // overwrites that file.
            getReadableDatabase();
            try{
                copyDatabase();
            }
            catch (IOException e){
                // A copy failure ends the app with an Error instead of leaving no database.
                throw new Error("Error copying database");
            }
        }
    }

    // The arguments are ignored; table and selection come from setTableName and setSelection
    public  Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy){
        // database is only set by open, which must run first.
        return database.query(tableName, null, this.selection, null, null, null, null);
    }

    public void setSelection(String selection){
        this.selection = selection;
    }

    public void setTableName(String name){
        this.tableName = name;
    }

    public SQLiteDatabase getDatabase(){
        return database;
    }

    public void setVersions(int currentVersion, int newVersion){
        this.currentVersion = currentVersion;
        this.newVersion = newVersion;
    }

    @Override
    public synchronized void close() {
        // The helper does not track the handle from open, so it is closed here before super closes
        // the helper's own.
        if(database != null) database.close();
        super.close();
    }
}
