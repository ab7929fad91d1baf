/*
 * Fills an AutoCompleteTextView with suggestion words taken from one column of the language's
 * table. The worker thread fetches the list, or reuses it from the shared
 * MainActivity.SuggestionMap cache, and onPostExecute then attaches it to the view on the UI
 * thread.
 */
package at.appscore.wieedabuak.async;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import at.appscore.wieedabuak.DbAdapter;
import at.appscore.wieedabuak.MainActivity;
import at.appscore.wieedabuak.R;

import java.util.ArrayList;

/**
 * Gets distinct list of database column and adds it to AutoCompleteTextView
 */
public class SetSuggestionsAsync extends AsyncTask<Void, Void, ArrayList> {

    private DbAdapter mDbHelper;
    private Context mContext;

    private AutoCompleteTextView mAutoComplete;
    private String mColName;
    private final String mLanguage;

    public SetSuggestionsAsync(Context context, DbAdapter dbHelper, String language, AutoCompleteTextView textView) {

        this.mContext = context;
        this.mDbHelper = dbHelper;

        this.mAutoComplete = textView;
        // The view's content description is used as the column name, so it must be set on the view
        // or this call fails.
        this.mColName = textView.getContentDescription().toString();
        this.mLanguage = language;

    }

    @Override
    protected ArrayList doInBackground(Void... arg0) {

        // The cache key is the column name followed by the language, e.g. column "de" with table
        // "en" gives "deen". A null result from getValuesFromColumn is stored too, so that column
        // is not queried again while the entry stays.
        if (!MainActivity.SuggestionMap.containsKey(mColName + mLanguage)) {
            MainActivity.SuggestionMap.put(
                    mColName + mLanguage, mDbHelper.getValuesFromColumn(mLanguage, mColName));
        }

        return MainActivity.SuggestionMap.get(mColName + mLanguage);
    }

    @Override
    protected void onPostExecute (ArrayList resultList) {

        // set new suggestions as autocomplete
        mAutoComplete.setAdapter(null);
        ArrayAdapter<String> suggestionAdapter = new ArrayAdapter<>(
                mContext, R.layout.dropdown,
                resultList);
        mAutoComplete.setAdapter(suggestionAdapter);
    }
}
