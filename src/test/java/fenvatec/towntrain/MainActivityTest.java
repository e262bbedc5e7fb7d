/*
 * Holds the helpers that the screen tests share, together with the splash tests. startApp builds
 * the launcher activity and gives the splash one second of main-looper time to start Home. It then
 * destroys the splash and builds Home from the exact intent it sent. click, next and item then
 * drive screens and lists as a user would, and text reads a TextView's content.
 */
package fenvatec.towntrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app from its launcher and follows the splash to the screen that it opens. */
    static HomeActivity startApp() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The splash starts Home from posted work; if that takes longer than this one second, the
        // finishing check below fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(controller.get().isFinishing());
        Intent home = shadowOf(controller.get()).getNextStartedActivity();
        // The splash is torn down completely before Home is created.
        controller.pause().stop().destroy();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Building from the splash's intent hands its extras to Home.
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    /** Taps the view that shows the given text, as a user does. */
    static void click(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views by the text they show, so the string must equal the button's label.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        // Takes the first match. No match throws, and performClick returns false when the view has
        // no click listener.
        assertTrue(found.get(0).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the activity that the given one started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent off the queue, so a second call for the same start finds none.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lays the list out on a tall screen and returns its item at the position. */
    static View item(RecyclerView list, int position) {
        // A RecyclerView binds holders only for positions it has laid out. At this exact 480×2000
        // size, a position that does not fit gets no holder and the call fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void splashShowsVersionAndOpensHome() {
        ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
        TextView version = splash.get().findViewById(R.id.version_ext);
        assertEquals("v.1.4.102 b.39", version.getText().toString());
        assertTrue(startApp().findViewById(R.id.stationstart).isShown());
    }

    @Test
    public void splashRestoresNightMode() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("NIGHT_MODE", true).apply();
        startApp();
        // The splash both keeps the flag in the app-wide instance and applies it to AppCompat's
        // default mode.
        assertTrue(MainActivity.getInstance(RuntimeEnvironment.getApplication()).isNightMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }
}
