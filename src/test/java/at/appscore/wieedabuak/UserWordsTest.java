/*
 * Robolectric tests of the user's own dictionary. They cover the add-word dialog from the toolbar
 * menu, the CSV files it writes to the app's folder on external storage, sharing those files, and
 * the Permissions helper. Saving needs WRITE_EXTERNAL_STORAGE; without it the dialog asks for the
 * permission, says so and stays open, so the same dialog can be confirmed again once the test
 * grants it. An added word translates in both directions straight away, with no restart.
 */
package at.appscore.wieedabuak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

public class UserWordsTest extends AppTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void addDialogWithoutTranslationSaysSoAndStaysOpen() {
        MainActivity activity = launch();
        // The four dialog fields hold, in order, the Plautdietsch word and its German, English and
        // Spanish translations. Here only the Plautdietsch word is filled.
        AlertDialog dialog = openAddDialog(activity, "Schnee", "", "", "");

        pressOk(dialog);

        assertEquals(context.getString(R.string.enter_translation), ShadowToast.getTextOfLatestToast());
        // At least one translation is required, and the dialog stays open, keeping what was
        // entered.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void addDialogWithoutStoragePermissionAsksForItAndSaysSo() {
        MainActivity activity = launch();
        AlertDialog dialog = openAddDialog(activity, "Schnee", "Schnee", "", "");

        pressOk(dialog);

        assertEquals(context.getString(R.string.need_storage_access), ShadowToast.getTextOfLatestToast());
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(dialog.isShowing());
        // No file may be written while the permission is missing.
        assertFalse(Helper.getExternalStorageDir(context, "dict_de_pdt.csv").exists());
    }

    @Test
    public void addedWordIsSavedAndTranslatedBothWays() throws Exception {
        MainActivity activity = launch();
        AlertDialog dialog = openAddDialog(activity, "Schnee", "Schnee", "snow", "");
        pressOk(dialog);
        // The first OK is refused for lack of permission; after the grant, a second OK on the same
        // dialog saves.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);

        pressOk(dialog);

        assertFalse(dialog.isShowing());
        assertEquals(context.getString(R.string.word_added), ShadowToast.getTextOfLatestToast());
        // Each language with a translation gets its own file of quoted
        // "translation","Plautdietsch" lines. Spanish was left empty, so no Spanish file exists.
        assertEquals("\"Schnee\",\"Schnee\"\n", read("dict_de_pdt.csv"));
        assertEquals("\"snow\",\"Schnee\"\n", read("dict_en_pdt.csv"));
        assertFalse(Helper.getExternalStorageDir(context, "dict_es_pdt.csv").exists());

        type(activity, R.id.autoCompleteTextView1, "Schnee");
        click(activity, R.id.fabSearch);
        // The new word works at once: Plautdietsch Schnee gives German Schnee.
        assertEquals("Schnee", text(activity, R.id.autoCompleteTextView2));

        type(activity, R.id.autoCompleteTextView1, "");
        ((TabHost) activity.findViewById(R.id.tabHost)).getTabWidget().getChildTabViewAt(1).performClick();
        // Typed as Snow although saved as snow, the English word still gives Schnee in the
        // Plautdietsch field.
        type(activity, R.id.autoCompleteTextView3, "Snow");
        click(activity, R.id.fabSearch);
        assertEquals("Schnee", text(activity, R.id.autoCompleteTextView1));
    }

    @Test
    public void shareOffersExistingFilesOrSaysThereIsNothing() throws Exception {
        MainActivity activity = launch();
        chooseMenuItem(activity, R.id.action_share);
        // With no CSV files in the folder, nothing is started and a toast says so.
        assertEquals(context.getString(R.string.nothing_to_share), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        File english = Helper.getExternalStorageDir(context, "dict_en_pdt.csv");
        // The file is written directly, so sharing is tested apart from the add dialog.
        english.getParentFile().mkdir();
        Files.write(english.toPath(), "\"snow\",\"Schnee\"\n".getBytes(StandardCharsets.UTF_8));
        chooseMenuItem(activity, R.id.action_share);

        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The chooser wraps a send intent whose EXTRA_STREAM lists the existing CSV files as Uris;
        // only the English one exists, so the list holds exactly that file.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        assertEquals(Uri.fromFile(english), files.get(0));
    }

    @Test
    public void permissionsCheckAnswersWhetherGrantedAndAsksWhenNot() {
        MainActivity activity = launch();
        Permissions permissions = new Permissions();

        // check returns false while the permission is missing, and asks for it with the caller's
        // request code, 7 here.
        assertFalse(permissions.check(activity, STORAGE, 7));
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // After the grant the same call answers true.
        assertTrue(permissions.check(activity, STORAGE, 7));
    }

    /**
     * Opens the add dialog and fills its four fields in order from words; at least four words are
     * needed, or words[i] throws.
     */
    private AlertDialog openAddDialog(MainActivity activity, String... words) {
        chooseMenuItem(activity, R.id.action_newword);
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] fields = {R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) dialog.findViewById(fields[i])).setText(words[i]);
        }
        return (AlertDialog) dialog;
    }

    private void pressOk(AlertDialog dialog) {
        // settle runs the main-looper work and background tasks the click queued before the caller
        // asserts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private String read(String file) throws Exception {
        // Reads a file from the app's storage folder as UTF-8 text.
        return new String(Files.readAllBytes(Helper.getExternalStorageDir(context, file).toPath()), StandardCharsets.UTF_8);
    }
}
