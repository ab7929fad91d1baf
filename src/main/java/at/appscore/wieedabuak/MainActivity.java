/*
 * Runs a translation screen that moves words between Plautdietsch and German, English or Spanish,
 * with one autocomplete field per language and one tab per enabled language. Search picks its
 * source from the focused field or the current tab and runs a TranslateAsync against helper.
 * SetTranslationToTextView then merges that result with user-added words that GetSdDataToHashMap
 * loaded from CSV files into customTranslations. When no direct match exists, it falls back to a
 * word-by-word translation whose alternatives are kept in mAltWords, and tapping a word later lets
 * the user swap in another choice. Which languages are on is kept in default preferences under
 * deon, enon and eson and is mirrored in the tabs and the checkable menu items; words added
 * through the menu are appended to per-language CSV files and then reloaded.
 */
package at.appscore.wieedabuak;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import at.appscore.wieedabuak.async.SetSuggestionsAsync;
import at.appscore.wieedabuak.async.TranslateAsync;
import at.appscore.wieedabuak.async.TranslateGroupAsync;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

/**
 * The activity itself is the item-click listener, the click listener and the text watcher for all
 * four fields, so each callback tells the fields apart by comparing views, content descriptions or
 * Editable identity.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {
    /**
     * Keyed by a field's content description. Each entry is one word of the last word-by-word
     * translation into that field: the shown word followed by its alternatives, joined by "\n", or
     * a plain "?" when nothing was found. The field is static, so the lists outlive the activity
     * instance. A new fallback translation clears a list, and so does onDelClicked.
     */
    public static HashMap<String, ArrayList<String>> mAltWords = new HashMap<>();
    /**
     * The random-word button looks up the list under "pdt" plus the current tab's tag and takes a
     * random element of it. When that key is absent the button only runs Search.
     */
    public static HashMap<String, ArrayList> SuggestionMap = new HashMap<>();
    private TabHost mHost; //Tabs

    /**
     * The same database adapter is passed to every suggestion and translation task. It is created
     * in onCreate before setTabHost needs it and is closed in onDestroy.
     */
    private DbAdapter helper;

    private ProgressDialog pDialog;
    private FloatingActionButton fab; //Random word & translate
    private FloatingActionButton fabSearch; //Confirm manual input

    private AutoCompleteTextView textView1; //Plautdietsch
    private AutoCompleteTextView textView2; //Deutsch
    private AutoCompleteTextView textView3; //English
    private AutoCompleteTextView textView4; //Español

    private TextView Title1; //Plautdietsch
    private TextView Title2; //Deutsch
    private TextView Title3; //English
    private TextView Title4; //Español

    private TextView Del1; //Del Plautdietsch
    private TextView Del2; //Del Deutsch
    private TextView Del3; //Del English
    private TextView Del4; //Del Español

    private ProgressBar progress1; //Progress Plautdietsch
    private ProgressBar progress2; //Progress Deutsch
    private ProgressBar progress3; //Progress English
    private ProgressBar progress4; //Progress Español


    /**
     * The fab compares this with the search icon resource: any other value makes the fab fill in a
     * random Plautdietsch word before searching.
     */
    private int FabBackgroundRes;

    /**
     * These three mirror the preference keys deon, enon and eson. They start false, are read in
     * onCreate and are flipped by the menu toggles. setTabHost reads the preferences rather than
     * these fields, so both must be updated together.
     */
    private boolean DeOn;
    private boolean EnOn;
    private boolean EsOn;

    /**
     * Index order matters: 0 is German, 1 English, 2 Spanish. newWord writes words[1..3] to these
     * files in that order, and GetSdDataToHashMap turns a file's index into the customTranslations
     * keys.
     */
    private String[] DictFiles = {"dict_de_pdt.csv", "dict_en_pdt.csv", "dict_es_pdt.csv"};

    /**
     * Receives the Plautdietsch side of every loaded dictionary. Several loader tasks append to it
     * in parallel, so every add is synchronized on the list, and duplicates are kept.
     */
    private ArrayList<String> PlautSugg = new ArrayList<>(); // Plautdietsch WORDS

    /**
     * Keyed by source code plus target code, such as "depdt" for German to Plautdietsch and
     * "pdtde" for the reverse. Each inner map sends a single word to all its translations joined
     * by "/". A reload of one dictionary replaces both of its maps whole.
     */
    private HashMap<String, HashMap<String, String>> customTranslations = new HashMap<>();


    /**
     * Set to true when SetTranslationToTextView starts and back to false once the result, or the
     * last word of the fallback, has been shown.
     */
    public static boolean IsTranslating;

    /**
     * Rewrites the whole file: all rows are read, the new row is appended, and everything is
     * written back. Returns false when storage is not writable or when opening, reading or
     * writing throws.
     */
    private boolean saveUserTranslation(String word, String translation, String file) {

        // Without writable external storage nothing is created and false is returned at once.
        if (Environment.getExternalStorageDirectory().canWrite()) {
            File mediaDir = Helper.getExternalStorageDir(this, "");
            mediaDir.mkdir();
            File deCSV = new File(mediaDir.getPath() + "/" + file);
            // An empty file is created first so that the reader below can open it; readAll then
            // yields an empty list.
            if (!deCSV.exists()) {
                try {
                    deCSV.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            CSVReader read = null;
            CSVWriter write = null;
            try {
                read = new CSVReader(new FileReader(deCSV));
                // Every row must be read before the FileWriter is opened, because opening it
                // truncates the file. Swapping the two steps would lose the existing dictionary.
                List<String[]> allElements = read.readAll();
                write = new CSVWriter(new FileWriter(deCSV));
                //Add row
                allElements.add(new String[]{translation, word});
                write.writeAll(allElements);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                // Closing the writer is what flushes the rows to disk. Both closes run even when
                // reading or writing failed.
                if (write != null) {
                    try {
                        write.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (read != null) {
                    try {
                        read.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }

        return false;
    }

    private class SearchPdt extends AsyncTask<String, String, String[]> {
        @Override
        protected void onPreExecute() {
        }

        protected String[] doInBackground(String... search) {
            // Results per language
            String[] Result = {"", "", ""};

            if (DeOn) {

            }

            if (EnOn) {

            }

            if (EsOn) {

            }
            return Result;
        }

        private String translateToLang(String search, ArrayList<String> altWords) {

            String result = "";

            altWords.clear();

            return result;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Each slot is rendered as HTML into the German, English and Spanish fields in that
            // same order.
            textView2.setText(Html.fromHtml(result[0]));
            textView3.setText(Html.fromHtml(result[1]));
            textView4.setText(Html.fromHtml(result[2]));

            // The joined text is checked for an underline tag, and only the first such result ever
            // shows the hint about alternative translations.
            MsgAltTrans(result[0] + result[1] + result[2]);


        }
    }

    // Add new Word to CSV Dictionary Files
    private class newWord extends AsyncTask<String, Void, String> {
        ProgressDialog pDialog = new ProgressDialog(MainActivity.this);

        @Override
        protected void onPreExecute() {


        }

        /**
         * words[0] is the Plautdietsch word and words[1..3] are the German, English and Spanish
         * translations. Empty translations are skipped, and saved stays true only if every
         * attempted write succeeds. For example, {"A", "B", "", "C"} writes rows to the German and
         * Spanish files only. The add dialog requires at least one translation, so at least one
         * write is attempted.
         */
        protected String doInBackground(String... words) {
            boolean saved = true;
            if (!words[1].isEmpty())
                saved &= saveUserTranslation(words[0], words[1], DictFiles[0]);
            if (!words[2].isEmpty())
                saved &= saveUserTranslation(words[0], words[2], DictFiles[1]);
            if (!words[3].isEmpty())
                saved &= saveUserTranslation(words[0], words[3], DictFiles[2]);

            // getString only reads resources, so it is called here on the worker thread to build
            // the toast text.
            return getString(saved ? R.string.word_added : R.string.word_not_added);
        }

        protected void onPostExecute(String result) {

            Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();

            // Only the dictionaries of languages currently on are reloaded, so the new word
            // reaches customTranslations for them right away. Files of disabled languages are read
            // again in a later onCreate that finds them on.
            if (DeOn)
                new GetSdDataToHashMap().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, DictFiles[0]);
            if (EnOn)
                new GetSdDataToHashMap().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, DictFiles[1]);
            if (EsOn)
                new GetSdDataToHashMap().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, DictFiles[2]);
        }
    }


    // Load user dictionary file into the custom translation maps
    private class GetSdDataToHashMap extends AsyncTask<String, Void, ArrayList<String>> {
        /**
         * LanguageCode is the index of params[0] in DictFiles. It stays 0 when the name is not
         * found.
         */
        private int LanguageCode;
        /**
         * Maps each word in the other language to its Plautdietsch translations joined by "/".
         * PdtLang holds the reverse. Each task owns both maps and hands them over whole in
         * onPostExecute.
         */
        HashMap<String, String> LangPdt = new HashMap<>();
        HashMap<String, String> PdtLang = new HashMap<>();

        /**
         * Returns every other-language word read, duplicates included. The two maps are filled on
         * the worker thread and published only on the main thread.
         */
        protected ArrayList<String> doInBackground(String... params) {

            ArrayList<String> Sugg = new ArrayList<>();

            for (int i = 0; i < DictFiles.length; i++) {
                if (DictFiles[i].equals(params[0]))
                    LanguageCode = i;
            }

            try {
                // When the file does not exist, both maps stay empty, and onPostExecute still
                // installs them in place of any earlier maps for this language.
                if (Helper.getExternalStorageDir(getApplicationContext(), params[0]).exists()) {
                    CSVReader read = new CSVReader(new FileReader(Helper.getExternalStorageDir(getApplicationContext(), params[0])));
                    String[] line;

                    while ((line = read.readNext()) != null) {
                        // Rows with fewer than two columns are skipped.
                        if (line.length > 1) {
                            // Variants in the first cell, separated by "/", each get their own key
                            // pointing to the whole second cell. A repeated key is joined with
                            // "/": rows {"a","x"} and {"a","y"} leave "a" mapped to "x/y".
                            String[] words = line[0].split("/");
                            for (String word : words) {
                                Sugg.add(word);
                                if (LangPdt.containsKey(word)) {
                                    LangPdt.put(word, LangPdt.get(word) + "/" + line[1]);
                                } else {
                                    LangPdt.put(word, line[1]);
                                }
                            }


                            // The same is done in reverse: each Plautdietsch variant maps to the
                            // whole first cell and collects repeats with "/".
                            words = line[1].split("/");
                            for (String word : words) {
                                // Loader tasks for several languages run at once on the thread
                                // pool and all add to this one list.
                                synchronized (PlautSugg) {
                                    PlautSugg.add(word);
                                }
                                if (PdtLang.containsKey(word)) {
                                    PdtLang.put(word, PdtLang.get(word) + "/" + line[0]);
                                } else {
                                    PdtLang.put(word, line[0]);
                                }
                            }
                        }
                    }
                    read.close();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return Sugg;
        }

        /**
         * Runs on the main thread, which is the only place customTranslations is written here, so
         * the plain HashMap needs no lock even though the loads run in parallel.
         */
        protected void onPostExecute(ArrayList<String> result) {
            new ArrayAdapter<>(MainActivity.this, R.layout.dropdown, result);
            // LanguageCode picks the key pair. For example, DictFiles[1] gives "enpdt" and
            // "pdten".
            if (LanguageCode == 0) {
                customTranslations.put("depdt", LangPdt);
                customTranslations.put("pdtde", PdtLang);
            } else if (LanguageCode == 1) {
                customTranslations.put("enpdt", LangPdt);
                customTranslations.put("pdten", PdtLang);
            } else if (LanguageCode == 2) {
                customTranslations.put("espdt", LangPdt);
                customTranslations.put("pdtes", PdtLang);
            }
        }
    }

    /**
     * Handles only the keyboard's search action and then reports the event as handled. Other
     * actions return false and the field handles them itself.
     */
    TextView.OnEditorActionListener EditorListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView myView, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Search();
                handled = true;
            }
            return handled;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // The adapter must exist before setTabHost starts its suggestion tasks with it.
        helper = new DbAdapter(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        fab = (FloatingActionButton) findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tab's tag is the content description of that tab's language field, set in
                // setTabHost, so the lookup key is "pdt" followed by it.
                if (FabBackgroundRes != android.R.drawable.ic_menu_search) {
                    progress1.setVisibility(View.VISIBLE);

                    String lang = mHost.getTabWidget().getChildTabViewAt(mHost.getCurrentTab()).getTag().toString();
                    if (SuggestionMap.containsKey("pdt" + lang)) {
                        // Focusing the Plautdietsch field first takes the focus off the language
                        // fields, so Search falls through to its tab branch and translates the
                        // random word into the current tab's language.
                        textView1.requestFocus();
                        textView1.setText(SuggestionMap.get("pdt" + lang).get(new Random().nextInt(SuggestionMap.get("pdt" + lang).size())).toString());
                    }
                }

                Search();
            }
        });

        fabSearch = (FloatingActionButton) findViewById(R.id.fabSearch);

        fabSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Search();

            }
        });

        SharedPreferences mySettings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());



        // Each flag is read only when its key exists, so the getBoolean defaults are never used,
        // and a missing key leaves the flag false.
        if (mySettings.contains("deon")) {
            DeOn = mySettings.getBoolean("deon", true);
        }
        if (mySettings.contains("enon")) {
            EnOn = mySettings.getBoolean("enon", false);
        }
        if (mySettings.contains("eson")) {
            EsOn = mySettings.getBoolean("eson", false);
        }


        textView1 = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        textView2 = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView2);
        textView3 = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView3);
        textView4 = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView4);

        Del1 = (TextView) findViewById(R.id.del1);
        Del2 = (TextView) findViewById(R.id.del2);
        Del3 = (TextView) findViewById(R.id.del3);
        Del4 = (TextView) findViewById(R.id.del4);

        Title1 = (TextView) findViewById(R.id.title1);
        Title2 = (TextView) findViewById(R.id.title2);
        Title3 = (TextView) findViewById(R.id.title3);
        Title4 = (TextView) findViewById(R.id.title4);

        textView1.setOnItemClickListener(this);
        textView1.setRawInputType(InputType.TYPE_CLASS_TEXT);

        textView2.setOnItemClickListener(this);
        textView2.setRawInputType(InputType.TYPE_CLASS_TEXT);

        textView3.setOnItemClickListener(this);
        textView3.setRawInputType(InputType.TYPE_CLASS_TEXT);

        textView4.setOnItemClickListener(this);
        textView4.setRawInputType(InputType.TYPE_CLASS_TEXT);

        // A tap on a field may open the list of alternatives for the word under the cursor; see
        // onClick and altWord.
        textView1.setOnClickListener(this);
        textView2.setOnClickListener(this);
        textView3.setOnClickListener(this);
        textView4.setOnClickListener(this);

        // The watcher shows or hides each field's title depending on whether the field holds text.
        textView1.addTextChangedListener(this);
        textView2.addTextChangedListener(this);
        textView3.addTextChangedListener(this);
        textView4.addTextChangedListener(this);

        textView1.setOnEditorActionListener(EditorListener);
        textView2.setOnEditorActionListener(EditorListener);
        textView3.setOnEditorActionListener(EditorListener);
        textView4.setOnEditorActionListener(EditorListener);

        progress1 = (ProgressBar) findViewById(R.id.progressBar1);
        progress2 = (ProgressBar) findViewById(R.id.progressBar2);
        progress3 = (ProgressBar) findViewById(R.id.progressBar3);
        progress4 = (ProgressBar) findViewById(R.id.progressBar4);

        // On the first start, or after every language was turned off, all three are enabled and
        // saved, so that at least one tab is shown. Each putBoolean is committed on its own.
        if (!DeOn && !EnOn && !EsOn) {
            DeOn = true;
            mySettings.edit().putBoolean("deon", true).commit();
            EnOn = true;
            mySettings.edit().putBoolean("enon", true).commit();
            EsOn = true;
            mySettings.edit().putBoolean("eson", true).commit();
        }

        // Each enabled dictionary loads in its own parallel task. They may finish in any order,
        // but each one writes only its own keys.
        if (DeOn)
            new GetSdDataToHashMap().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, DictFiles[0]);

        if (EnOn)
            new GetSdDataToHashMap().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, DictFiles[1]);

        if (EsOn)
            new GetSdDataToHashMap().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, DictFiles[2]);

        // Called after the flags and preferences are settled, because setTabHost reads the saved
        // preferences to show or hide tabs.
        setTabHost();

        // After setTabHost, whose first tab takes the focus for its own field.
        // StartLanguage holds a view id saved in onStop, and 0 means none. An id not in this
        // layout returns null and is ignored.
        int StartLanguage = mySettings.getInt("StartLanguage", 0);

        if (StartLanguage != 0) {
            View start = findViewById(StartLanguage);
            if (start != null)
                start.requestFocus();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        helper.closeDatabase();

    }


    // Set up the language tabs and their click actions
    private void setTabHost() {
        // The tabs are built only on the first call. Later calls, made from the menu toggles, only
        // update visibility, tags and click listeners.
        SharedPreferences mySettings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (mHost == null) {
            mHost = (TabHost) findViewById(R.id.tabHost);
            mHost.setup();

            //Tab 1
            TabHost.TabSpec spec = mHost.newTabSpec("Tab Deutsch");
            spec.setContent(R.id.tab1);
            spec.setIndicator("Deutsch");
            mHost.addTab(spec);

            //Tab 2
            spec = mHost.newTabSpec("Tab English");
            spec.setContent(R.id.tab2);
            spec.setIndicator("English");
            mHost.addTab(spec);

            //Tab 3
            spec = mHost.newTabSpec("Tab Español");
            spec.setContent(R.id.tab3);
            spec.setIndicator("Español");
            mHost.addTab(spec);

            // The first enabled language in the order German, English, Spanish becomes the current
            // tab. Suggestions in that language are loaded for both the Plautdietsch field and
            // that language's field.
            if (DeOn) {
                mHost.setCurrentTab(0);
                new SetSuggestionsAsync(this, helper, "de", textView1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                new SetSuggestionsAsync(this, helper, "de", textView2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (EnOn) {
                mHost.setCurrentTab(1);
                new SetSuggestionsAsync(this, helper, "en", textView1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                new SetSuggestionsAsync(this, helper, "en", textView3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (EsOn) {
                mHost.setCurrentTab(2);

                new SetSuggestionsAsync(this, helper, "es", textView1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                new SetSuggestionsAsync(this, helper, "es", textView4).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }


        // Visibility follows the saved preference, which the menu toggles write together with the
        // flags.
        if (mySettings.getBoolean("deon", false)) {
            mHost.getTabWidget().getChildTabViewAt(0).setVisibility(View.VISIBLE);
            // The tag carries the language field's content description, which the fab reads to
            // pick a random word.
            mHost.getTabWidget().getChildTabViewAt(0).setTag(textView2.getContentDescription().toString());
            // This listener replaces the default tab switching. It switches tabs, reloads
            // suggestions in the tab's language for both fields, moves focus to the Plautdietsch
            // field and searches again, so the current text is translated into the new language.
            mHost.getTabWidget().getChildTabViewAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mHost.setCurrentTab(0);
                    new SetSuggestionsAsync(getApplicationContext(), helper, "de", textView1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    new SetSuggestionsAsync(getApplicationContext(), helper, "de", textView2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    textView1.requestFocus();
                    Search();
                }
            });
        } else {
            mHost.getTabWidget().getChildTabViewAt(0).setVisibility(View.GONE);
        }

        if (mySettings.getBoolean("enon", false)) {
            mHost.getTabWidget().getChildTabViewAt(1).setVisibility(View.VISIBLE);
            mHost.getTabWidget().getChildTabViewAt(1).setTag(textView3.getContentDescription().toString());
            mHost.getTabWidget().getChildTabViewAt(1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mHost.setCurrentTab(1);
                    new SetSuggestionsAsync(getApplicationContext(), helper, "en", textView1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    new SetSuggestionsAsync(getApplicationContext(), helper, "en", textView3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    textView1.requestFocus();
                    Search();
                }
            });
        } else {
            mHost.getTabWidget().getChildTabViewAt(1).setVisibility(View.GONE);
        }

        if (mySettings.getBoolean("eson", false)) {
            mHost.getTabWidget().getChildTabViewAt(2).setVisibility(View.VISIBLE);
            mHost.getTabWidget().getChildTabViewAt(2).setTag(textView4.getContentDescription().toString());
            mHost.getTabWidget().getChildTabViewAt(2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mHost.setCurrentTab(2);
                    new SetSuggestionsAsync(getApplicationContext(), helper, "es", textView1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    new SetSuggestionsAsync(getApplicationContext(), helper, "es", textView4).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    textView1.requestFocus();
                    Search();
                }
            });
        } else {
            mHost.getTabWidget().getChildTabViewAt(2).setVisibility(View.GONE);
        }

    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Search();
    }

    // Remember the focused field for the next start
    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences mySettings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = mySettings.edit();
        View focused = this.getCurrentFocus();
        if (focused != null) {
            editor.putInt("StartLanguage", focused.getId());
            editor.commit();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Menu items are addressed by position here but by id in onOptionsItemSelected. The menu
        // layout must therefore keep the German, English and Spanish toggles as its first three
        // items, in that order.
        if (!DeOn)
            menu.getItem(0).setChecked(false);
        else
            menu.getItem(0).setChecked(true);

        if (!EnOn)
            menu.getItem(1).setChecked(false);
        else
            menu.getItem(1).setChecked(true);

        if (!EsOn)
            menu.getItem(2).setChecked(false);
        else
            menu.getItem(2).setChecked(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        SharedPreferences mySettings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor mySettingsEdit = mySettings.edit();

        switch (id) {
            //ACTIONBAR
            case R.id.action_share:
                // All three dictionary paths are passed, and shareFiles leaves out those that do
                // not exist.
                shareFiles(new File[]{
                        Helper.getExternalStorageDir(this, DictFiles[0]),
                        Helper.getExternalStorageDir(this, DictFiles[1]),
                        Helper.getExternalStorageDir(this, DictFiles[2])});
                return true;
            case R.id.action_newword:
                LayoutInflater addWordInflater = getLayoutInflater();
                View addWordView = addWordInflater.inflate(R.layout.add_word, null);
                final EditText addText1 = (EditText) addWordView.findViewById(R.id.editText1);
                final EditText addText2 = (EditText) addWordView.findViewById(R.id.editText2);
                final EditText addText3 = (EditText) addWordView.findViewById(R.id.editText3);
                final EditText addText4 = (EditText) addWordView.findViewById(R.id.editText4);

                // The buttons get null listeners here, so the positive one can be replaced once
                // the dialog is shown.
                final AlertDialog dialog = new AlertDialog.Builder(this)
                        .setView(addWordView)
                        .setTitle(getResources().getString(R.string.add))
                        .setPositiveButton(android.R.string.ok, null)
                        .setNegativeButton(android.R.string.cancel, null)
                        .create();


                // Override the OK button so the dialog stays open on invalid input
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // A Plautdietsch word is required, plus at least one of the three
                                // translations. Otherwise a toast asks for a translation and the
                                // dialog stays open.
                                if (addText1.length() > 0 && (addText2.length() > 0 || addText3.length() > 0 || addText4.length() > 0)) {
                                    // When the permission check returns false, a toast asks for
                                    // storage access and the dialog stays open for another try.
                                    if (new Permissions().check(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 0)) {

                                        // The argument order matches newWord's words[0..3]:
                                        // Plautdietsch, German, English, Spanish.
                                        new newWord().execute(addText1.getText().toString(), addText2.getText().toString(), addText3.getText().toString(), addText4.getText().toString());
                                        dialog.dismiss();
                                    } else {
                                        Toast.makeText(getApplicationContext(), R.string.need_storage_access, Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), R.string.enter_translation, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
                dialog.show();
                return true;
            case R.id.de_on:
                // Each toggle saves the preference, updates the check mark and the flag, then
                // calls setTabHost to show or hide the tab. Disabling a language leaves its
                // customTranslations entries in place.
                if (DeOn) {
                    mySettingsEdit.putBoolean("deon", false).commit();
                    item.setChecked(false);
                    DeOn = false;
                } else {
                    if (textView1.getText().length() > 0)
                        textView1.requestFocus();
                    mySettingsEdit.putBoolean("deon", true).commit();
                    item.setChecked(true);
                    DeOn = true;
                }
                setTabHost();
                return true;
            case R.id.en_on:
                if (EnOn) {
                    mySettingsEdit.putBoolean("enon", false).commit();
                    item.setChecked(false);
                    EnOn = false;
                } else {
                    if (textView1.getText().length() > 0)
                        textView1.requestFocus();
                    mySettingsEdit.putBoolean("enon", true).commit();
                    item.setChecked(true);
                    EnOn = true;
                }
                setTabHost();
                return true;
            case R.id.es_on:
                if (EsOn) {
                    mySettingsEdit.putBoolean("eson", false).commit();
                    item.setChecked(false);
                    EsOn = false;
                } else {
                    if (textView1.getText().length() > 0)
                        textView1.requestFocus();
                    mySettingsEdit.putBoolean("eson", true).commit();
                    item.setChecked(true);
                    EsOn = true;
                }
                setTabHost();
                return true;
            case R.id.info:
                Intent intent = new Intent(this, Info.class);
                startActivity(intent);
                return true;
            case R.id.donation:
                Intent donationIntent = new Intent(this, Donation.class);
                startActivity(donationIntent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Only files that exist are attached. When none exists, a toast is shown instead of the
     * chooser.
     */
    private void shareFiles(File[] Files) {
        boolean hasAttachment = false;
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE); // ACTION_SEND for one file
        sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@dictionary.example"});
        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " - " + getString(R.string.translations));

        // The files are attached as file URIs with a CSV type, under a subject made of the app
        // name and the translations label.
        sendIntent.setType("application/csv");
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : Files) {
            if (file.exists()) {
                hasAttachment = true;
                Uri u = Uri.fromFile(file);
                uris.add(u);
            }
        }


        if (hasAttachment) {
            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            startActivityForResult(Intent.createChooser(sendIntent, getString(R.string.action_share)), 0);
        } else {
            Toast.makeText(this, R.string.nothing_to_share, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A focused German, English or Spanish field with text is translated into Plautdietsch; the
     * English branch also needs EnOn. Otherwise the current tab decides the direction. When the
     * Plautdietsch field holds text it is translated into the tab's language; otherwise the tab's
     * language field is translated into Plautdietsch. For example, on tab 1 with an empty
     * Plautdietsch field and "house" in the English field, TranslateAsync runs with "en" on
     * textView3 and writes into textView1.
     */
    private void Search() {

        if (textView2.hasFocus()) {
            if (textView2.getText().length() != 0) {
                // The progress bar shown is the one of the target field: progress1 for
                // Plautdietsch, progress2 to progress4 for German, English and Spanish.
                // SetTranslationToTextView hides all four.
                progress1.setVisibility(View.VISIBLE);

                // The anonymous subclass sends the result to SetTranslationToTextView with the
                // source and target fields for this direction.
                new TranslateAsync(helper, "de", textView2) {
                    @Override
                    protected void onPostExecute(TreeMap<String, List> result) {
                        SetTranslationToTextView(textView2, textView1, result);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                textView2.dismissDropDown();
                //Hide Keyboard
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textView2.getWindowToken(), 0);
            }
        } else if (textView3.hasFocus() && EnOn) {
            if (textView3.getText().length() != 0) {
                progress1.setVisibility(View.VISIBLE);

                new TranslateAsync(helper, "en", textView3) {
                    @Override
                    protected void onPostExecute(TreeMap<String, List> result) {
                        SetTranslationToTextView(textView3, textView1, result);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                textView3.dismissDropDown();
                //Hide Keyboard
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textView3.getWindowToken(), 0);
            }
        } else if (textView4.hasFocus()) {
            if (textView4.getText().length() != 0) {
                progress1.setVisibility(View.VISIBLE);

                new TranslateAsync(helper, "es", textView4) {
                    @Override
                    protected void onPostExecute(TreeMap<String, List> result) {
                        SetTranslationToTextView(textView4, textView1, result);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                textView4.dismissDropDown();
                //Hide Keyboard
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textView4.getWindowToken(), 0);
            }
        } else {

            // These checks are separate ifs, but the current tab matches only one of them. A tab
            // whose fields are both empty starts no task.
            if (mHost.getCurrentTab() == 0) {
                if (textView1.getText().length() != 0) {
                    progress2.setVisibility(View.VISIBLE);
                    // Load Plautdietsch
                    new TranslateAsync(helper,"de", textView1) {
                        @Override
                        protected void onPostExecute(TreeMap<String, List> result) {
                            SetTranslationToTextView(textView1, textView2, result);
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else if (textView2.getText().length() != 0) {
                    progress1.setVisibility(View.VISIBLE);
                    // Load German
                    new TranslateAsync(helper,"de", textView2) {
                        @Override
                        protected void onPostExecute(TreeMap<String, List> result) {
                            SetTranslationToTextView(textView2, textView1, result);
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
            if (mHost.getCurrentTab() == 1) {
                if (textView1.getText().length() != 0) {
                    progress3.setVisibility(View.VISIBLE);
                    // Load Plautdietsch
                    new TranslateAsync(helper,"en", textView1) {
                        @Override
                        protected void onPostExecute(TreeMap<String, List> result) {
                            SetTranslationToTextView(textView1, textView3, result);
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else if (textView3.getText().length() != 0) {
                    progress1.setVisibility(View.VISIBLE);
                    // Load English
                    new TranslateAsync(helper,"en", textView3) {
                        @Override
                        protected void onPostExecute(TreeMap<String, List> result) {
                            SetTranslationToTextView(textView3, textView1, result);

                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
            if (mHost.getCurrentTab() == 2) {
                if (textView1.getText().length() != 0) {
                    progress4.setVisibility(View.VISIBLE);
                    // Load Plautdietsch
                    new TranslateAsync(helper,"es", textView1) {
                        @Override
                        protected void onPostExecute(TreeMap<String, List> result) {
                            SetTranslationToTextView(textView1, textView4, result);
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else if (textView4.getText().length() != 0) {
                    progress1.setVisibility(View.VISIBLE);
                    // Load Español
                    new TranslateAsync(helper,"es", textView4) {
                        @Override
                        protected void onPostExecute(TreeMap<String, List> result) {
                            SetTranslationToTextView(textView4, textView1, result);
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
            //Close Dropdown
            textView1.dismissDropDown();

            //Hide Keyboard
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textView1.getWindowToken(), 0);
        }
    }

    /**
     * Shows a translation in the target field. The TreeMap entries are used first, then
     * customTranslations. When both give nothing, a word-by-word TranslateGroupAsync takes over,
     * filling mAltWords and underlining words that have alternatives.
     */
    private void SetTranslationToTextView(final AutoCompleteTextView sourceTextView, final AutoCompleteTextView targetTextView, final TreeMap<String, List> translation) {
        IsTranslating = true;
        targetTextView.setText("");
        // Lets the target grow to 20 lines, since a direct result puts one translation on each
        // line.
        targetTextView.setMaxLines(20);
        String text = "";

        // The content descriptions act as language codes. They select the matching TreeMap keys by
        // prefix and form the customTranslations key, source code followed by target code.
        final String targetLanguage = targetTextView.getContentDescription().toString();
        final String sourceLanguage = sourceTextView.getContentDescription().toString();
        String sourceText = sourceTextView.getText().toString();

        // A TreeMap yields its keys in sorted order. Each non-empty list whose key starts with the
        // target code is joined with <br>, and the groups are separated by another <br>. Two
        // matching keys holding [a, b] and [c] give "a<br>b<br>c".
        for (String key : translation.keySet()) {
            if (key.startsWith(targetLanguage)) {
                if(!translation.get(key).isEmpty()){
                    if (!text.isEmpty()) {
                        text += "<br>";
                    }
                    text += TextUtils.join("<br>", translation.get(key));
                }
            }
        }

            //Check if in custom dict
            if (customTranslations.containsKey(sourceLanguage + targetLanguage)) {
                if (customTranslations.get(sourceLanguage + targetLanguage).containsKey(sourceText)) {
                    if (!text.isEmpty()) {
                        text += "<br>";
                    }
                    text += customTranslations.get(sourceLanguage + targetLanguage).get(sourceText).replace("/", "<br>");
                }
                else{
                    sourceText = sourceText.toLowerCase();
                    if (customTranslations.get(sourceLanguage + targetLanguage).containsKey(sourceText)) {
                        if (!text.isEmpty()) {
                            text += "<br>";
                        }
                        text += customTranslations.get(sourceLanguage + targetLanguage).get(sourceText).replace("/", "<br>");
                    }
                }
            }


        // Nothing was found, so the alternatives for the target language are reset before the
        // word-by-word pass fills them again.
        if (text.isEmpty()) {
            if (mAltWords.containsKey(targetLanguage))
                mAltWords.get(targetLanguage).clear();
            else
                mAltWords.put(targetLanguage, new ArrayList<String>());

            // Whichever side is Plautdietsch, the dictionary language is the other side's code:
            // the source's when the target is Plautdietsch, the target's otherwise.
            String dictLanguage = "";

            if (targetTextView.getContentDescription().toString().equals("pdt"))
                dictLanguage = sourceLanguage;
            else
                dictLanguage = targetLanguage;

            // No direct translation: translate word by word
            new TranslateGroupAsync(helper, dictLanguage, sourceTextView) {
                // This text collects the result across progress updates. It is separate from the
                // outer text, which is empty by now.
                String text = "";

                // Called once per source word. result[0] holds the source word followed by its
                // translations. A size of 1 means no translation was found, and a "?" is shown
                // with an entry of its own.
                // The source word is removed first so that index 0 becomes the displayed
                // translation.
                @Override
                protected void onProgressUpdate(final ArrayList<String>... result) {
                    // The source word is kept before the removal, because it is needed for the
                    // custom dictionary lookup.
                    String sourceWord = result[0].get(0);
                    if (result[0].size() > 1) {
                        result[0].remove(0);

                        //Check if in custom dict
                        if (customTranslations.containsKey(sourceLanguage + targetLanguage)) {
                            if (customTranslations.get(sourceLanguage + targetLanguage).containsKey(sourceWord)) {
                                result[0].add(customTranslations.get(sourceLanguage + targetLanguage).get(sourceWord));
                            }
                            else{
                                sourceWord = sourceWord.toLowerCase();
                                if (customTranslations.get(sourceLanguage + targetLanguage).containsKey(sourceWord)) {
                                    result[0].add(customTranslations.get(sourceLanguage + targetLanguage).get(sourceWord));
                                }
                            }

                        }

                        // The stored entry is the shown word followed by its alternatives, joined
                        // by "\n". This is the format altWord splits and rebuilds.
                        mAltWords.get(targetLanguage).add(TextUtils.join("\n", result[0]));


                        if (!text.isEmpty())
                            text += " ";

                        // Words with more than one choice are underlined, which marks them for
                        // altWord and for MsgAltTrans. The list ["x", "y"] shows "<u>x</u>" and is
                        // stored as "x\ny".
                        if (result[0].size() > 1)
                            text += "<u>" + result[0].get(0) + "</u>";
                        else
                            text += result[0].get(0);


                    } else {
                        mAltWords.get(targetLanguage).add("?");
                        text += (text.isEmpty() ? "" : " ") + "?";
                    }
                    // The whole accumulated text is rendered again on each update, so the words
                    // appear one by one in order.
                    targetTextView.setText(Html.fromHtml(text));

                    targetTextView.clearFocus();
                    // Once the target runs past five lines, the source field is limited to three
                    // lines to leave room.
                    if (targetTextView.getLineCount() > 5) {
                        sourceTextView.setMaxLines(3);
                    }
                }

                @Override
                protected void onPostExecute(List<String[]> strings) {
                    super.onPostExecute(strings);

                    targetTextView.clearFocus();
                    progress1.setVisibility(View.GONE);
                    progress2.setVisibility(View.GONE);
                    progress3.setVisibility(View.GONE);
                    progress4.setVisibility(View.GONE);
                    IsTranslating = false;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            // A direct result is shown at once, and the same cleanup as at the end of the fallback
            // runs.
            targetTextView.setText(Html.fromHtml(text));

            targetTextView.clearFocus();
            progress1.setVisibility(View.GONE);
            progress2.setVisibility(View.GONE);
            progress3.setVisibility(View.GONE);
            progress4.setVisibility(View.GONE);
            IsTranslating = false;
        }
    }

    /**
     * Each delete view's content description names the language whose alternatives are dropped.
     * The matching field is then cleared, focused and given the keyboard. Clearing the field fires
     * afterTextChanged, which hides its title.
     */
    public void onDelClicked(View view) {
        if (view.getContentDescription().length() > 0) {
            String language = view.getContentDescription().toString();
            if (mAltWords.containsKey(language)) {
                mAltWords.get(language).clear();
            }
        }
        if (view == Del1) {
            textView1.setText("");
            textView1.requestFocus();
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(textView1, 0);
        }
        if (view == Del2) {
            textView2.setText("");
            textView2.requestFocus();
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(textView2, 0);
        }
        if (view == Del3) {
            textView3.setText("");
            textView3.requestFocus();
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(textView3, 0);
        }
        if (view == Del4) {
            textView4.setText("");
            textView4.requestFocus();
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(textView4, 0);
        }
    }


    @Override
    public void onClick(View v) {
        // Only a field whose content description has a list in mAltWords opens the alternative
        // chooser. altWord returns the same list, so the put keeps the mapping unchanged.
        if (v.getContentDescription().length() > 0) {
            String language = v.getContentDescription().toString();
            if (mAltWords.containsKey(language)) {

                mAltWords.put(language, altWord(v, mAltWords.get(language)));
            }
        }

    }

    private void MsgAltTrans(String result) {
        SharedPreferences mySettings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The hint appears only when the result contains an underlined word, and only once ever,
        // because msg_alt_read is saved right after it is shown.
        if (result.contains("<u>") && !mySettings.getBoolean("msg_alt_read", false)) {
            AlertDialog.Builder bld = new AlertDialog.Builder(this);
            bld.setMessage(getText(R.string.alt_trans));
            bld.setNeutralButton("OK", null);
            bld.create().show();
            mySettings.edit().putBoolean("msg_alt_read", true).commit();
        }
    }

    // Show the alternatives of the word under the cursor and swap in the chosen one
    private ArrayList<String> altWord(final View v, final ArrayList<String> altWords) {
        // The cursor position picks the word. The cursor at 0 does nothing.
        int startSelection = ((AutoCompleteTextView) v).getSelectionStart();
        if (startSelection != 0) {
            String selectedWord = "";
            int length = 0;
            int wordnr = 0;
            for (String s : altWords) {
                // The markup is stripped from each shown word so its length matches the displayed
                // text. Each word counts one extra character for the space after it.
                String currentWord = Html.fromHtml(s.split("\n")[0]).toString();

                // For example, entries "ab\nAB" and "cde" are displayed as "ab cde". With the
                // cursor at 4, the running length is 3 after the first entry, which is not past 4,
                // so wordnr becomes 1. After the second entry it is 7, and "cde" is selected.
                length += currentWord.length() + 1;
                if (length > startSelection) {
                    selectedWord = currentWord;
                    break;
                } else
                    wordnr++;
            }

            // A cursor past the last word leaves wordnr equal to the list size, and nothing
            // happens.
            if (altWords.size() > wordnr) {
                final String[] alt = altWords.get(wordnr).split("\n");
                // The chooser opens only when the word under the cursor is still the entry's first
                // choice and the entry has alternatives.
                if (selectedWord.equals(alt[0])) {
                    if (altWords.get(wordnr).contains("\n")) {
                        final String original = alt[0];
                        final int pos = wordnr;
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setItems(alt, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The 'which' argument contains the index position
                                // of the selected item

                                alt[0] = alt[which];
                                alt[which] = original;
                                String newAlt = "";
                                for (int i = 0; i < alt.length; i++) {
                                    if (i > 0)
                                        newAlt += "\n";
                                    newAlt += alt[i];
                                }
                                // This is the list object held in mAltWords, so later taps see the
                                // new order.
                                altWords.set(pos, newAlt);

                                // The whole field text is rebuilt from all entries, underlining
                                // again every word that still has alternatives.
                                String newTrans = "";
                                for (int j = 0; j < altWords.size(); j++) {
                                    if (newTrans != "")
                                        newTrans += " ";

                                    if (altWords.get(j).contains("\n"))
                                        newTrans += "<u>" + altWords.get(j).split("\n")[0] + "</u>";
                                    else
                                        newTrans += altWords.get(j);
                                }

                                ((AutoCompleteTextView) v).setText(Html.fromHtml(newTrans));
                            }
                        });

                        builder.create().show();
                    }
                }
            }
        }
        return altWords;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The changed field is found by comparing Editable identity. Its title is shown only while
        // the field holds text.
        if (textView1.getText() == editable) {
            if (textView1.getText().length() > 0) {
                Title1.setVisibility(View.VISIBLE);
            } else {
                Title1.setVisibility(View.GONE);
            }
        } else if (textView2.getText() == editable) {
            if (textView2.getText().length() > 0) {
                Title2.setVisibility(View.VISIBLE);
            } else {
                Title2.setVisibility(View.GONE);
            }
        } else if (textView3.getText() == editable) {
            if (textView3.getText().length() > 0) {
                Title3.setVisibility(View.VISIBLE);
            } else {
                Title3.setVisibility(View.GONE);
            }
        } else if (textView4.getText() == editable) {
            if (textView4.getText().length() > 0) {
                Title4.setVisibility(View.VISIBLE);
            } else {
                Title4.setVisibility(View.GONE);
            }
        }
    }

}
