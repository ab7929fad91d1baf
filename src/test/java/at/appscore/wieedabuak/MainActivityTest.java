/*
 * Robolectric tests of the main screen as a user drives it: the state at start-up, clearing a
 * field, switching languages from the toolbar menu, field titles, focus kept over a restart, and
 * the info and donation screens. Each test starts from AppTest, whose setup clears MainActivity's
 * static suggestion and alternative-word maps. The tests act through click, type and
 * chooseMenuItem, and then settle runs pending main-looper work and background tasks. Default
 * shared preferences outlive restart within a test, and the language and focus tests rely on this.
 */
package at.appscore.wieedabuak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsMainScreenWithAllLanguagesOnAndSuggestions() {
        MainActivity activity = launch();

        assertNotNull(activity.getSupportActionBar());
        TabWidget tabs = ((TabHost) activity.findViewById(R.id.tabHost)).getTabWidget();
        // The three tabs match the three language preferences deon, enon and eson checked below.
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, tabs.getChildTabViewAt(i).getVisibility());
        }
        assertTrue(activity.findViewById(R.id.fab).isShown());
        assertTrue(activity.findViewById(R.id.fabSearch).isShown());
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // The lookup defaults to false, so this passes only if start-up itself writes all three
        // keys as true.
        assertTrue(settings.getBoolean("deon", false) && settings.getBoolean("enon", false) && settings.getBoolean("eson", false));

        AutoCompleteTextView pdt = activity.findViewById(R.id.autoCompleteTextView1);
        AutoCompleteTextView de = activity.findViewById(R.id.autoCompleteTextView2);
        // More than 20 entries shows the drop-down was filled from the dictionary, with Hus first
        // for Plautdietsch and Haus first for German.
        assertTrue(pdt.getAdapter().getCount() > 20);
        assertEquals("Hus", pdt.getAdapter().getItem(0));
        assertEquals("Haus", de.getAdapter().getItem(0));
    }

    @Test
    public void clearControlEmptiesItsFieldDropsItsAlternativesAndFocusesIt() {
        MainActivity activity = launch();
        type(activity, R.id.autoCompleteTextView1, "De Fru es goot");
        // Translating a sentence fills the German alternatives, so the clear control has something
        // to drop.
        click(activity, R.id.fabSearch);
        assertFalse(MainActivity.mAltWords.get("de").isEmpty());

        // del2 clears the German field autoCompleteTextView2, while the Plautdietsch text must
        // stay untouched.
        click(activity, R.id.del2);

        assertEquals("", text(activity, R.id.autoCompleteTextView2));
        assertTrue(MainActivity.mAltWords.get("de").isEmpty());
        assertTrue(activity.findViewById(R.id.autoCompleteTextView2).hasFocus());
        assertEquals("De Fru es goot", text(activity, R.id.autoCompleteTextView1));
    }

    @Test
    public void languageSwitchedOffHidesItsTabAndIsRememberedAtNextStart() {
        MainActivity activity = launch();

        // Choosing the checked English item turns it off, and choosing it again after the restart
        // turns it back on.
        MenuItem english = chooseMenuItem(activity, R.id.en_on);

        assertFalse(english.isChecked());
        View englishTab = ((TabHost) activity.findViewById(R.id.tabHost)).getTabWidget().getChildTabViewAt(1);
        assertEquals(View.GONE, englishTab.getVisibility());

        // restart destroys the activity and launches anew, so a tab that is still hidden must come
        // from the saved preference.
        activity = restart();
        englishTab = ((TabHost) activity.findViewById(R.id.tabHost)).getTabWidget().getChildTabViewAt(1);
        assertEquals(View.GONE, englishTab.getVisibility());
        english = chooseMenuItem(activity, R.id.en_on);
        assertTrue(english.isChecked());
        // The tab view taken after the restart changes in place, with no further relaunch.
        assertEquals(View.VISIBLE, englishTab.getVisibility());
    }

    @Test
    public void fieldTitleShowsOnlyWhileFieldHoldsText() {
        MainActivity activity = launch();
        TextView title = activity.findViewById(R.id.title1);
        // Titles start hidden because every field is empty at launch.
        assertEquals(View.GONE, title.getVisibility());

        type(activity, R.id.autoCompleteTextView1, "Hus");
        assertEquals(View.VISIBLE, title.getVisibility());
        // Only the field that got text shows its title, and the German title stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.title2).getVisibility());

        // Emptying the field hides the title again, so the title follows each text change, not
        // only the first.
        type(activity, R.id.autoCompleteTextView1, "");
        assertEquals(View.GONE, title.getVisibility());
    }

    @Test
    public void focusedFieldHasTheFocusAgainAtNextStart() {
        MainActivity activity = launch();
        View pdt = activity.findViewById(R.id.autoCompleteTextView1);
        pdt.requestFocus();
        // Robolectric reports the window's focus to the activity only when told so
        shadowOf(activity).setCurrentFocus(pdt);

        // The focused field must be remembered before the old activity is destroyed and given the
        // focus again in the new one.
        activity = restart();

        assertTrue(activity.findViewById(R.id.autoCompleteTextView1).hasFocus());
    }

    @Test
    public void infoItemOpensInfoScreen() {
        assertScreenShows(R.id.info, Info.class, R.string.info_text);
    }

    @Test
    public void donationItemOpensDonationScreen() {
        assertScreenShows(R.id.donation, Donation.class, R.string.donation_text);
    }

    /**
     * The started intent must name the expected activity class, and that activity, built from the
     * intent, must show the given string resource somewhere in its view tree.
     */
    private void assertScreenShows(int menuItem, Class<? extends Activity> screen, int text) {
        MainActivity activity = launch();
        chooseMenuItem(activity, menuItem);

        // Robolectric records the intent instead of starting the activity, so the test builds the
        // screen itself below.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(screen, started).setup().get();
        assertTrue(shadowOf(shown.getWindow().getDecorView()).innerText().contains(context.getString(text)));
    }
}
