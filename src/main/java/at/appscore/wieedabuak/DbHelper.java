/*
 * Builds and opens the app's SQLite dictionary database. When no database file exists yet,
 * onCreate reads a bundled raw SQL resource and runs each of its statements in turn, and an
 * upgrade does nothing.
 */
package at.appscore.wieedabuak;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Opens the dictionary database; on first use it creates the tables de, en and es from
 * res/raw/dictionary.sql.
 *
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "dictionary.db";
    private static final int DATABASE_VERSION = 1;

    private final Context mContext;

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The statements of the file are separated by ";"
        try (InputStream in = mContext.getResources().openRawResource(R.raw.dictionary);
             Scanner statements = new Scanner(in, "UTF-8").useDelimiter(";")) {
            while (statements.hasNext()) {
                String statement = statements.next().trim();
                // The split leaves blank pieces, such as the text after the final semicolon, and
                // these are skipped rather than executed.
                if (!statement.isEmpty()) {
                    db.execSQL(statement);
                }
            }
        } catch (IOException e) {
            // onCreate cannot declare IOException, so a failure while the resource is closed is
            // rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
