package at.appscore.wieedabuak.async;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.AutoCompleteTextView;

import at.appscore.wieedabuak.DbAdapter;
import at.appscore.wieedabuak.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * AsyncTask for looking up each word of a text in the database and publishing the results
 *
 */
public class TranslateGroupAsync extends AsyncTask<Void, ArrayList<String>, List<String[]>> {

    private final DbAdapter mDbHelper;
    private final AutoCompleteTextView mSourceTextView;
    private final String mSourceColName;
    private final String mSourceText;
    private final String mLanguage;
    private ProgressDialog progressDialog;

    public TranslateGroupAsync(DbAdapter dbhelper, String language, AutoCompleteTextView sourceTextView) {

        this.mDbHelper = dbhelper;
        this.mSourceTextView = sourceTextView;
        this.mSourceColName = sourceTextView.getContentDescription().toString();
        this.mLanguage = language;
        this.mSourceText = sourceTextView.getText().toString();

        MainActivity.IsTranslating = true;

    }

    @Override
    protected List<String[]> doInBackground(Void... params) {

        // Only text containing a space or a newline is translated. A single word publishes
        // nothing.
        if (mSourceText.contains(" ") || mSourceText.contains("\n")) {

            // replace all special chars
            String regex = "\\.|\\,|\\:|\\;|\\!|\\?|\\(|\\)|\\\"|\\\\|\\'";

            // Punctuation is removed first, then the text is split at every single space or
            // newline. Doubled separators give empty words, which are looked up too: "Hi,  you!"
            // gives ["Hi", "", "you"].
            String[] nSourceTextArray = mSourceText.replaceAll(regex, "").split("\\ |\\\n");

            // do the translation of the words
            for (int y = 0; y < nSourceTextArray.length; y++) {
                String source = nSourceTextArray[y];

                ArrayList<String> nResultList = new ArrayList<>();

                // add the source word as first entry
                nResultList.add(source);

                TreeMap<String, List<String>> translationMap = mDbHelper.getTranslation(mLanguage, mSourceColName, source);

                String translationColumn;

                // has no function in translation if source and target are the same
                if (mLanguage.equals(mSourceColName)) {
                    // When the language equals the source column, the "pdt" columns are used
                    // instead.
                    translationColumn = "pdt";
                } else {
                    translationColumn = mLanguage;
                }

                if (translationMap.keySet().size() > 0) {

                    // know what translation column to use and add its words to the result
                    for (String iKey : translationMap.keySet()) {
                        // Every column whose name starts with the target name contributes, in the
                        // map's sorted order.
                        if (iKey.startsWith(translationColumn) && !translationMap.get(iKey).isEmpty()) {
                            nResultList.addAll(translationMap.get(iKey));
                        }
                    }

                    // Each word is published on its own, with the source word first and its
                    // translations after it. A word with no match gets a gray copy of itself as
                    // its second entry.
                    publishProgress(nResultList);
                }
                else {
                    nResultList.add("<font color=\"gray\">" + source + "</font>");

                    publishProgress(nResultList);
                }
            }
        }

        MainActivity.IsTranslating = false;

        // Results reach the UI only through progress updates.
        return null;
    }

}
