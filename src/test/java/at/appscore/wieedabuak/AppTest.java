package at.appscore.wieedabuak;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app as its launcher does and runs its background tasks to the end on demand.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final Context context = RuntimeEnvironment.getApplication();
    private final PausedExecutorService tasks = new PausedExecutorService();
    protected ActivityController<MainActivity> controller;

    @Before
    public void runTasksOnDemand() {
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        MainActivity.SuggestionMap.clear();
        MainActivity.mAltWords.clear();
    }

    @After
    public void stopTasks() {
        tasks.shutdownNow();
    }

    /** Starts the launcher activity of the manifest and lets its start-up tasks finish. */
    protected MainActivity launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        settle();
        return controller.get();
    }

    /** Stops the running activity and starts the app anew. */
    protected MainActivity restart() {
        controller.pause().stop().destroy();
        return launch();
    }

    protected void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (tasks.runAll() > 0);
    }

    protected void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Chooses an item of the toolbar's menu, as a tap on it does. */
    protected MenuItem chooseMenuItem(MainActivity activity, int id) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(id, 0);
        settle();
        return menu.findItem(id);
    }

    /** Puts text into a field that the user has tapped. */
    protected AutoCompleteTextView type(MainActivity activity, int id, String text) {
        AutoCompleteTextView field = activity.findViewById(id);
        field.requestFocus();
        field.setText(text);
        return field;
    }

    protected String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
