package at.appscore.wieedabuak;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

/**
 * Adapter for reading translations and suggestions from the dictionary database
 *
 */
public class DbAdapter {

    protected static final String TAG = "DataAdapter";

    private final SQLiteDatabase mDb;

    private Context mContext;

    private DbHelper mDbHelper;

    public DbAdapter(Context context) {

        this.mContext = context;
        mDbHelper = new DbHelper(context);
        // The database is opened once here and the same handle serves every query until
        // closeDatabase() is called.
        mDb = mDbHelper.getReadableDatabase();

    }

    public void closeDatabase() {
        mDb.close();
    }

	public SQLiteDatabase getWritableDatabase() {
		return mDbHelper.getWritableDatabase();
	}

    /**
     * Gets translation of a word according to language
     * @param language 		argument for database table name
     * @param sourceColumn	Column to look for source on
     * @param source		word to search for
     * @return map of column name to the values found in that column
     */
	public TreeMap getTranslation(String language, String sourceColumn, String source) {

        // The TreeMap keeps the column names in sorted order, with one list of values per column.
        TreeMap<String, List> nTranslationMap = new TreeMap<String, List>();
        
        String[] columns = null;
        String[] selectionArgs = { source };
        // The column name goes straight into the SQL, while the searched word is bound through
        // "?". COLLATE NOCASE makes the match ignore case.
        String selection = sourceColumn + " = ? COLLATE NOCASE;";
        
        // strings are matched ignoring case
        Cursor cur = mDb.query(
        		language, columns, selection, selectionArgs, null, null, null, null);
        
        while (cur.moveToNext()) {
        	
        	for (int i=0;i<cur.getColumnCount();i++) {
        		String colName = cur.getColumnName(i);
        		String colValue = cur.getString(i);
        		// A list is made for every column of a matching row, even if all its values turn
        		// out empty. If no row matches, the map stays empty.
        		if (!nTranslationMap.containsKey(colName)) {
        			nTranslationMap.put(colName, new ArrayList<String>());
        		}
        		if (!colValue.isEmpty()) {
        			// no doubles
        			if (!nTranslationMap.get(colName).contains(colValue)) {
        				// values of rows matching the exact case come first
        				if (source.equals(cur.getString(cur.getColumnIndex(sourceColumn)))) {
        					nTranslationMap.get(colName).add(0, colValue);
        				}
        				else {
		        			nTranslationMap.get(colName).add(colValue);
        				}
        			}
        		}
        	}
        }
        cur.close();
        
        return nTranslationMap;
	}
	
	private void addTranslation(String source, TreeMap<String, List> translationMap, Cursor cur) {
		
	}

	/**
	 * Returns ArrayList with the distinct values of specified column, each split at "/".
	 * Returns null if the column has no values or reading fails.
	 */
	public ArrayList<String> getValuesFromColumn(String tableName, String columnName) {
		
		ArrayList<String> nWordList = null;
		ArrayList<String> nValues = new ArrayList<String>();
		
		SQLiteDatabase lDb = mDbHelper.getReadableDatabase();
		
		String[] columns = new String[] { columnName };
		
		// distinct=true only removes whole duplicate cells. After splitting, repeats can still
		// occur: "a/b" and "b" give [a, b, b].
		Cursor cSuggestions = lDb.query(true, tableName, columns, null, null, null, null, null, null);
		
		// do the job only if the cursor is valid
		try {
			if (cSuggestions.moveToFirst()) {			
				do {
					String colValue = cSuggestions.getString(cSuggestions.getColumnIndex(columnName));
					nValues.addAll(Arrays.asList(colValue.split("/")));
				}
				while (cSuggestions.moveToNext());
				// The list is only handed over after the loop ends, so an empty result or an
				// exception returns null rather than a partial list.
				nWordList = nValues;
		    }
		} catch (Exception e) { }
		cSuggestions.close();
		
		return nWordList;
	}
}
