/*
 * Looks up the text of an AutoCompleteTextView in the language's table on a worker thread and
 * returns a map from each column name to its distinct non-empty values, with rows matching the
 * exact case placed first. MainActivity.IsTranslating is true from construction until the lookup
 * returns.
 */
package at.appscore.wieedabuak.async;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.AutoCompleteTextView;

import at.appscore.wieedabuak.DbAdapter;
import at.appscore.wieedabuak.MainActivity;

import java.util.List;
import java.util.TreeMap;

/**
 * AsyncTask for looking up a word in the database
 *
 */
public class TranslateAsync extends AsyncTask<Void, Void, TreeMap<String, List>> {

    private final DbAdapter mDbHelper;
    private final AutoCompleteTextView mSourceTextView;
    private final String mSourceColName;
    private final String mSourceText;
    private final String mLanguage;
    private ProgressDialog progressDialog;

    public TranslateAsync(DbAdapter dbhelper, String language, AutoCompleteTextView sourceTextView) {

        this.mDbHelper = dbhelper;
        this.mSourceTextView = sourceTextView;
        this.mSourceColName = sourceTextView.getContentDescription().toString();
        this.mLanguage = language;
        // The text and column are read here, on the thread that creates the task, so later edits
        // to the view do not change the query.
        this.mSourceText = sourceTextView.getText().toString();

        MainActivity.IsTranslating = true;

    }

    @Override
    protected TreeMap doInBackground(Void... params) {

        TreeMap<String, List> translationMap = mDbHelper.getTranslation(mLanguage, mSourceColName, mSourceText);

        MainActivity.IsTranslating = false;

        return translationMap;
    }

}
