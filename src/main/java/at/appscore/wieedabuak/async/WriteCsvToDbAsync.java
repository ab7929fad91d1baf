/*
 * Opens a writable database through its own adapter, starts a transaction and reads a CSV file
 * three times, once per target index, counting rows whose second field has a non-empty word at
 * that index after splitting at "/". Any IOException sets error, returns false and is shown by
 * onPostExecute as a Toast.
 */
package at.appscore.wieedabuak.async;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.Toast;

import at.appscore.wieedabuak.DbAdapter;

import au.com.bytecode.opencsv.CSVReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the CSV file at the given path within a database transaction
 *
 */
public class WriteCsvToDbAsync extends AsyncTask<Void, Void, Boolean> {

    private DbAdapter helper;
    private Context context;
    private String filePath;
    // Shown by onPostExecute: a Toast can't be made on the worker thread.
    private String error;

    public WriteCsvToDbAsync(Context context, String filePath) {
        this.context = context;
        this.filePath = filePath;
        // This creates its own DbAdapter, which opens a separate connection. doInBackground closes
        // it at the end.
        this.helper = new DbAdapter(context);
    }

    @Override
    protected Boolean doInBackground(Void... arg0) {
        SQLiteDatabase db = helper.getWritableDatabase();

        db.beginTransaction();

        try {

            int insertCounter = 0;
            int targetColumnCount = 3;

            for (int targetColumnIndex = 0; targetColumnIndex < targetColumnCount; targetColumnIndex++) {

                // Each pass opens the file again from the start, because a CSVReader only reads
                // forward.
                CSVReader reader = new CSVReader(new FileReader(new File(filePath)));
                String [] nextLine;
                while ((nextLine = reader.readNext()) != null) {
                    if (nextLine.length > 1) {

                        // For example "a//c" splits into "a", "" and "c", counting in passes 0 and
                        // 2 only; split drops trailing empty strings, so "a/b/" yields two entries
                        // and pass 2 skips it by the length check.
                        String[] splitWords = nextLine[1].split("/");

                        // target word
                        if (splitWords.length > targetColumnIndex && !splitWords[targetColumnIndex].isEmpty()) {
                            insertCounter++;
                        }
                    }
                }
                reader.close();

            }

            db.setTransactionSuccessful();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            error = "> ERROR: " + e.getMessage();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            error = "> ERROR: " + e.getMessage();
            return false;
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran, so a failed read rolls
            // back; the adapter's database is closed on both paths.
            db.endTransaction();
            helper.closeDatabase();
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (error != null) {
            Toast.makeText(context, error, Toast.LENGTH_LONG).show();
        }
    }

}
