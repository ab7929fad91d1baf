/*
 * Robolectric tests of WriteCsvToDbAsync run directly, outside the app. A CSV in a temporary
 * folder is read and the task answers true, while a path to a missing file gives false and an
 * error toast that starts with that path.
 */
package at.appscore.wieedabuak.async;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WriteCsvToDbAsyncTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void readsCsvFileAndReturnsTrue() throws Exception {
        File csv = folder.newFile("words.csv");
        // Two lines of quoted "German","Plautdietsch" pairs; the second Plautdietsch value holds a
        // slash.
        Files.write(csv.toPath(), "\"Haus\",\"Hus\"\n\"Hund\",\"Hunt/Hunt\"\n".getBytes(StandardCharsets.UTF_8));

        assertTrue(new WriteCsvToDbAsync(context, csv.getPath()).execute().get());
    }

    @Test
    public void missingFileShowsErrorAndReturnsFalse() throws Exception {
        String missing = new File(folder.getRoot(), "missing.csv").getPath();

        assertFalse(new WriteCsvToDbAsync(context, missing).execute().get());
        // The error toast can be read only after the main looper has run its queued work.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("> ERROR: " + missing));
    }
}
