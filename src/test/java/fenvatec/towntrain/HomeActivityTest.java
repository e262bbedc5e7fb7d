/*
 * Drives the Home screen through Robolectric. Each test reaches Home through the splash with
 * startApp, sets the two station spinners with choose and taps buttons found by their label. It
 * then reads the intent Home started, its toast or its saved preferences. change edits the station
 * database that Home installed, so that a later startApp loads the edit. Tests share the JVM's
 * default Locale and the app's stored preferences, which is why the Locale is restored after every
 * test.
 */
package fenvatec.towntrain;

import static fenvatec.towntrain.MainActivityTest.click;
import static fenvatec.towntrain.MainActivityTest.next;
import static fenvatec.towntrain.MainActivityTest.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Read once when the class loads, so it holds the default from before any test changed it.
     */
    private static final Locale LOCALE = Locale.getDefault();

    @After
    public void restoreLocale() {
        // Without this, the Ukrainian or Russian default set by the locale test would carry into
        // later tests and change every station name they compare.
        Locale.setDefault(LOCALE);
    }

    static void choose(HomeActivity home, int start, int end) {
        ((Spinner) home.findViewById(R.id.stationstart)).setSelection(start);
        ((Spinner) home.findViewById(R.id.stationend)).setSelection(end);
        // Spinner selection listeners run from the main looper. Idling runs them, so Home already
        // holds the pair when the caller clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object station(HomeActivity home, int spinner, int index) {
        return ((Spinner) home.findViewById(spinner)).getAdapter().getItem(index);
    }

    @Test
    public void firstStartFillsSpinnersInDeviceLanguage() {
        HomeActivity home = startApp();
        Spinner start = home.findViewById(R.id.stationstart);
        // There are 15 stations, indices 0 to 14. A fresh install selects index 0 at the start and
        // Osokorky at the end, which the ring test in StationActivityTest places at index 14.
        assertEquals(15, start.getCount());
        assertEquals("Darnytsia", start.getSelectedItem());
        assertEquals("Osokorky", ((Spinner) home.findViewById(R.id.stationend)).getSelectedItem());
        // Each later startApp builds a new Home, which loads the names in the default language of
        // that moment; index 1 is Livoberezhna in English.
        Locale.setDefault(new Locale("uk"));
        assertEquals("Лівобережна", station(startApp(), R.id.stationend, 1));
        Locale.setDefault(new Locale("ru"));
        assertEquals("Левобережная", station(startApp(), R.id.stationend, 1));
    }

    /** Changes the database that Home installed. */
    static void change(HomeActivity home, String sql) {
        // The path is the database path with the file name appended once more. That is the file
        // Home reads, as the next test shows by seeing an edit made through it.
        String installed = home.getDatabasePath("towntrain_39.db").getAbsolutePath() + "towntrain_39.db";
        // OPEN_READWRITE without CREATE fails if the file is absent, so Home must have started at
        // least once before this is called.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(installed, null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(sql);
        db.close();
    }

    @Test
    public void olderInstalledDatabaseIsCopiedAgain() {
        // An edit that leaves the stored version alone survives a restart, so a copy whose version
        // matches is kept.
        change(startApp(), "UPDATE stations SET name_en = 'Old' WHERE _id = 1");
        assertEquals("Old", station(startApp(), R.id.stationstart, 0));
        // Lowering the stored version to 38, one below 39, makes the next start copy the database
        // again, which brings back the original name.
        change(startApp(), "UPDATE version SET version = 38");
        assertEquals("Darnytsia", station(startApp(), R.id.stationstart, 0));
    }

    @Test
    public void searchedPairComesBackOnNextStart() {
        HomeActivity home = startApp();
        choose(home, 3, 7);
        // Searching stores the pair, and the new Home built below reads it back.
        click(home, R.string.search);
        home = startApp();
        assertEquals(3, ((Spinner) home.findViewById(R.id.stationstart)).getSelectedItemPosition());
        assertEquals(7, ((Spinner) home.findViewById(R.id.stationend)).getSelectedItemPosition());
    }

    @Test
    public void searchOpensScheduleForThePair() {
        HomeActivity home = startApp();
        choose(home, 2, 9);
        click(home, R.string.search);
        // getNextStartedActivity removes the intent it returns, so each read sees only what was
        // started since the last read.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ScheduleActivity.class.getName(), intent.getComponent().getClassName());
        // With the switch untouched, week is 0, and the pair 2→9 gives dir 0. The default of -1
        // makes a missing extra fail.
        assertEquals(0, intent.getIntExtra("week", -1));
        assertEquals(0, intent.getIntExtra("dir", -1));
        assertEquals(2, intent.getIntExtra("numstation", -1));
        assertEquals(9, intent.getIntExtra("numstation2", -1));
    }

    @Test
    public void searchDirectionFollowsThePair() {
        HomeActivity home = startApp();
        // Each row holds the start index, the end index and the dir that search must send: 5→2
        // gives 1, 0→7 gives 2 and 9→0 gives 3.
        int[][] pairs = {{5, 2, 1}, {0, 7, 2}, {9, 0, 3}};
        for (int[] pair : pairs) {
            choose(home, pair[0], pair[1]);
            click(home, R.string.search);
            assertEquals(pair[2], shadowOf(home).getNextStartedActivity().getIntExtra("dir", -1));
        }
    }

    @Test
    public void equalPairOnlyWarns() {
        HomeActivity home = startApp();
        choose(home, 4, 4);
        click(home, R.string.search);
        // A start equal to the end starts nothing and only shows a toast.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.incorrect_choice), ShadowToast.getTextOfLatestToast());
        // The refused pair 4,4 was not stored, so a new start still shows index 0.
        assertEquals(0, ((Spinner) startApp().findViewById(R.id.stationstart)).getSelectedItemPosition());
    }

    @Test
    public void swapTradesStartAndEnd() {
        HomeActivity home = startApp();
        choose(home, 3, 11);
        click(home, R.string.swap);
        assertEquals(11, ((Spinner) home.findViewById(R.id.stationstart)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) home.findViewById(R.id.stationend)).getSelectedItemPosition());
        click(home, R.string.search);
        assertEquals(11, shadowOf(home).getNextStartedActivity().getIntExtra("numstation", -1));
    }

    @Test
    public void weekendSwitchSendsTheDayType() {
        HomeActivity home = startApp();
        TextView weekend = home.findViewById(R.id.weekend);
        // The first tap sets the label to weekend0 and makes search send week 1; a second tap
        // turns the label to weekend1.
        weekend.performClick();
        assertEquals(home.getString(R.string.weekend0), weekend.getText().toString());
        click(home, R.string.search);
        assertEquals(1, shadowOf(home).getNextStartedActivity().getIntExtra("week", -1));
        weekend.performClick();
        assertEquals(home.getString(R.string.weekend1), weekend.getText().toString());
    }

    @Test
    public void nightSwitchStoresModeAndRestartsHome() {
        HomeActivity home = startApp();
        // The tap stores NIGHT_MODE true and finishes Home, so that it is recreated under the
        // night theme.
        home.findViewById(R.id.thememode).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("NIGHT_MODE", false));
        assertTrue(home.isFinishing());
        HomeActivity restarted = next(home, HomeActivity.class);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The mask keeps only the night bits, because uiMode also carries the screen type.
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                restarted.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertTrue(((SwitchCompat) restarted.findViewById(R.id.thememode)).isChecked());
    }

    @Test
    public void homeRestoredWithoutSplashKeepsNightMode() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("NIGHT_MODE", true).apply();
        // A new process restores Home alone: the splash has not run in it.
        ReflectionHelpers.setStaticField(MainActivity.class, "instance", null);
        // Built without an intent and without the splash, as a restored process creates it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SwitchCompat theme = home.findViewById(R.id.thememode);
        // The switch comes up checked, so Home reads NIGHT_MODE itself rather than relying on the
        // splash.
        assertTrue(theme.isChecked());
        theme.performClick();
        // Because the default here is true, this passes only if the tap actually wrote false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("NIGHT_MODE", true));
    }

    @Test
    public void stationButtonsOpenStartAndEndStation() {
        HomeActivity home = startApp();
        choose(home, 6, 12);
        // station_in sends the start index; the class of the started activity is checked only for
        // station_out below.
        click(home, R.string.station_in);
        assertEquals(6, shadowOf(home).getNextStartedActivity().getIntExtra("numstation", -1));
        click(home, R.string.station_out);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(StationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(12, intent.getIntExtra("numstation", -1));
    }

    @Test
    public void backWarnsFirstAndLeavesSecond() {
        HomeActivity home = startApp();
        home.onBackPressed();
        assertEquals(home.getString(R.string.exit_press_back_twice_message), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // The second press ends the process; the test's JVM is kept by refusing that exit.
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check passes, so only the exit is refused while this manager
            // is installed.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here makes System.exit unwind into the catch below instead of stopping
                // the JVM.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            home.onBackPressed();
            fail("the app did not exit");
        } catch (SecurityException exit) {
            assertTrue(home.isFinishing());
        } finally {
            // Removed in finally, so later tests run without the manager even when an assertion
            // fails.
            System.setSecurityManager(null);
        }
    }
}
