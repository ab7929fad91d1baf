/*
 * Robolectric tests of translation between Plautdietsch, in autoCompleteTextView1, and the German,
 * English and Spanish fields 2, 3 and 4. English sits on tab 1 and Spanish on tab 2. Translation
 * is started by the search button, the keyboard's search action, a picked suggestion or the
 * random-word button. Sentences are translated word by word, and a German word with more than one
 * reading is underlined; tapping it opens a dialog of its alternatives, and the choice replaces
 * it. Every test uses the bundled database, and one test adds a row first.
 */
package at.appscore.wieedabuak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TranslationTest extends AppTest {

    @Test
    public void plautdietschWordFillsTabFieldExactCaseFirst() {
        MainActivity activity = launch();

        // The keyboard's search action translates just as the search button does. Lower-case oarm
        // puts the lower-case match arm on the first line.
        type(activity, R.id.autoCompleteTextView1, "oarm").onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals("arm\nArm", text(activity, R.id.autoCompleteTextView2));

        type(activity, R.id.autoCompleteTextView1, "Oarm");
        click(activity, R.id.fabSearch);
        // With Oarm the capitalised Arm comes first, so matches in the input's exact case lead.
        assertEquals("Arm\narm", text(activity, R.id.autoCompleteTextView2));
    }

    @Test
    public void pickedSuggestionIsTranslatedInCurrentTab() {
        MainActivity activity = launch();
        ((TabHost) activity.findViewById(R.id.tabHost)).getTabWidget().getChildTabViewAt(2).performClick();
        // settle runs whatever the switch to the Spanish tab queued, before the suggestion is
        // picked.
        settle();

        // the drop-down puts the chosen suggestion into the field, then tells the field's listener
        AutoCompleteTextView pdt = type(activity, R.id.autoCompleteTextView1, "HUNT");
        // A null parent with position 0 and id 0 stands for the first drop-down row. The
        // all-capital HUNT still gives perro, so a case that differs in the input does not stop
        // the lookup.
        pdt.getOnItemClickListener().onItemClick(null, pdt, 0, 0);
        settle();

        assertEquals("perro", text(activity, R.id.autoCompleteTextView4));
    }

    @Test
    public void languageWordFillsPlautdietschField() {
        MainActivity activity = launch();
        TabHost tabs = activity.findViewById(R.id.tabHost);
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        settle();

        // With the Plautdietsch field empty, an English word is translated back into it: wife
        // gives Fru.
        type(activity, R.id.autoCompleteTextView3, "wife");
        click(activity, R.id.fabSearch);
        assertEquals("Fru", text(activity, R.id.autoCompleteTextView1));

        // with the Plautdietsch field empty, the current tab's field is translated
        type(activity, R.id.autoCompleteTextView1, "");
        tabs.getTabWidget().getChildTabViewAt(2).performClick();
        // The Spanish field gets its text while unfocused, as text set by code rather than typed.
        activity.findViewById(R.id.autoCompleteTextView4).clearFocus();
        ((AutoCompleteTextView) activity.findViewById(R.id.autoCompleteTextView4)).setText("pan");
        click(activity, R.id.fabSearch);
        assertEquals("Broot", text(activity, R.id.autoCompleteTextView1));
    }

    @Test
    public void textIsTranslatedWordByWordWithAlternativesUnderlined() {
        MainActivity activity = launch();

        translateSentence(activity);

        Spanned german = (Spanned) ((AutoCompleteTextView) activity.findViewById(R.id.autoCompleteTextView2)).getText();
        // Punctuation is dropped and each word maps on its own: De→der, Fru→Ehefrau, es→ist,
        // kjleen→klein, Zebra→Zebra.
        assertEquals("der Ehefrau ist klein Zebra", german.toString());
        // Only Ehefrau has alternatives, so it alone carries an UnderlineSpan.
        assertEquals("Ehefrau", underlined(german));
    }

    @Test
    public void tappedUnderlinedWordOffersItsAlternatives() {
        MainActivity activity = launch();
        translateSentence(activity);
        AutoCompleteTextView german = activity.findViewById(R.id.autoCompleteTextView2);

        // Offset 6 falls inside Ehefrau, which covers characters 4 to 10 of "der Ehefrau ist klein
        // Zebra".
        german.setSelection(6);
        german.performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The dialog lists two readings. Item 1 is Frau, and choosing it replaces the underlined
        // word and moves the underline onto Frau.
        assertEquals(2, choices.getCount());
        assertEquals("Frau", choices.getItemAtPosition(1));
        choices.performItemClick(null, 1, 1);

        assertEquals("der Frau ist klein Zebra", german.getText().toString());
        assertEquals("Frau", underlined((Spanned) german.getText()));
    }

    @Test
    public void wordWithEmptyTranslationKeepsItsPlaceBesideAlternatives() {
        // Opening the helper here runs onCreate first, so this row with an empty German side sits
        // beside the bundled data when the app starts.
        new DbHelper(context).getWritableDatabase().execSQL("INSERT INTO de (pdt, de) VALUES ('Schwien', '')");
        MainActivity activity = launch();

        type(activity, R.id.autoCompleteTextView1, "De Schwien Fru");
        click(activity, R.id.fabSearch);
        AutoCompleteTextView german = activity.findViewById(R.id.autoCompleteTextView2);
        // The empty translation shows as ?, which keeps its word's place, so Ehefrau is still the
        // third word.
        assertEquals("der ? Ehefrau", german.getText().toString());

        // Offset 7 lies inside Ehefrau at characters 6 to 12 of "der ? Ehefrau", so the ? must not
        // shift which word's alternatives are offered.
        german.setSelection(7);
        german.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("der ? Frau", german.getText().toString());
    }

    @Test
    public void randomButtonPutsDictionaryWordIntoPlautdietschFieldAndTranslatesIt() {
        MainActivity activity = launch();

        // The random word must appear in the pdtde suggestion list and must get a non-empty German
        // translation.
        click(activity, R.id.fab);

        String word = text(activity, R.id.autoCompleteTextView1);
        assertTrue(MainActivity.SuggestionMap.get("pdtde").contains(word));
        assertTrue(text(activity, R.id.autoCompleteTextView2).length() > 0);
    }

    private void translateSentence(MainActivity activity) {
        type(activity, R.id.autoCompleteTextView1, "De Fru es kjleen, Zebra!");
        click(activity, R.id.fabSearch);
    }

    /**
     * Joins the text under each UnderlineSpan, in the order getSpans returns them; with one
     * underlined word the result is just that word.
     */
    private static String underlined(Spanned text) {
        StringBuilder words = new StringBuilder();
        for (UnderlineSpan span : text.getSpans(0, text.length(), UnderlineSpan.class)) {
            words.append(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)));
        }
        return words.toString();
    }
}
