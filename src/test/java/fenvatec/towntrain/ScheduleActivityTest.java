/*
 * Checks the screen that lists the trains for a pair, reached from Home through schedule. The
 * screen has two lists: rv1 holds the trains still to leave and is updated by a swipe, and rv2
 * holds All, on tab 1 of a TabHost. allCard switches to that tab and lays rv2 out so that a card
 * can be read, while count reads only the adapter's size. Ids, texts and counts come from the
 * installed database, so change must run before the schedule is opened.
 */
package fenvatec.towntrain;

import static fenvatec.towntrain.HomeActivityTest.choose;
import static fenvatec.towntrain.MainActivityTest.click;
import static fenvatec.towntrain.MainActivityTest.item;
import static fenvatec.towntrain.MainActivityTest.next;
import static fenvatec.towntrain.MainActivityTest.startApp;
import static fenvatec.towntrain.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteCursor;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ScheduleActivityTest {

    /** Opens the schedule from Home for the pair, on weekdays or at weekends. */
    static ScheduleActivity schedule(int start, int end, boolean weekend) {
        HomeActivity home = startApp();
        choose(home, start, end);
        // One tap of the switch turns it to weekends, so search sends week 1.
        if (weekend) home.findViewById(R.id.weekend).performClick();
        click(home, R.string.search);
        return next(home, ScheduleActivity.class);
    }

    /** Shows the All tab and returns its laid-out card at the position. */
    static View allCard(ScheduleActivity schedule, int position) {
        ((TabHost) schedule.findViewById(R.id.tabHost)).setCurrentTab(1);
        // Idling lets the tab change finish before rv2 is measured.
        shadowOf(Looper.getMainLooper()).idle();
        return item(schedule.findViewById(R.id.rv2), position);
    }

    private static int count(ScheduleActivity schedule, int list) {
        // Counts the adapter's items without any layout, so trains that would be off screen count
        // too.
        return ((RecyclerView) schedule.findViewById(list)).getAdapter().getItemCount();
    }

    @Test
    public void allListsTheTrainsBetweenThePair() {
        ScheduleActivity schedule = schedule(2, 9, false);
        assertEquals(4, count(schedule, R.id.rv2));
        View card = allCard(schedule, 0);
        assertEquals(1101, card.getId());
        assertEquals("06:09", text(card, R.id.second));
        // Leaving at 06:09 and arriving at 06:36 give the 27 minutes of road time asserted below.
        assertEquals("06:36", text(card, R.id.second_end));
        assertEquals("Rusanivka→Borshchahivka", text(card, R.id.third));
        assertEquals("To Darnytsia", text(card, R.id.directiondesc));
        assertEquals("On the way: 27 min", text(card, R.id.roadtime));
        assertEquals("8 ₴", text(card, R.id.textPrice));
        // The third card runs the other way, so All holds trains towards both ends of the line.
        assertEquals("To Borshchahivka", text(allCard(schedule, 2), R.id.directiondesc));
        ImageView icon = card.findViewById(R.id.icon);
        // Robolectric records the resource a drawable was created from, and that identifies the
        // icon.
        assertEquals(R.drawable.rotate_e1, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void dayTypeAndDirectionChooseTheTrains() {
        // Weekends and the reverse pair 9→2 also have four trains, but 0→7 has eight while 7→0 has
        // seven, so each day type and direction is chosen on its own.
        assertEquals(4, count(schedule(2, 9, true), R.id.rv2));
        ScheduleActivity down = schedule(9, 2, false);
        assertEquals(4, count(down, R.id.rv2));
        assertEquals(2102, allCard(down, 0).getId());
        assertEquals(8, count(schedule(0, 7, false), R.id.rv2));
        assertEquals(7, count(schedule(7, 0, false), R.id.rv2));
    }

    @Test
    public void trainThatSkipsTheDestinationIsLeftOut() {
        // Station _id 1 is index 0, so station 10 is index 9, the destination of the pair below.
        HomeActivityTest.change(startApp(), "DELETE FROM schedule WHERE sc_train = 101 AND sc_station = 10");
        ScheduleActivity schedule = schedule(2, 9, false);
        assertEquals(3, count(schedule, R.id.rv2));
        // Without that stop, train 101 no longer qualifies: the card with id 1101 is gone and 1103
        // comes first. A train is listed only if it stops at both stations.
        assertEquals(1103, allCard(schedule, 0).getId());
    }

    @Test
    public void leavingClosesTheSchedule() {
        HomeActivity home = startApp();
        // Nothing is chosen, so the default pair is searched; only the cursor's lifecycle matters
        // here.
        click(home, R.string.search);
        ActivityController<ScheduleActivity> controller =
                Robolectric.buildActivity(ScheduleActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // Read through reflection from the private field before the screen is torn down.
        SQLiteCursor trains = ReflectionHelpers.getField(controller.get(), "scheduleCursor");
        controller.pause().stop().destroy();
        // Destroying the screen must close both the cursor and the database behind it.
        assertTrue(trains.isClosed());
        assertFalse(trains.getDatabase().isOpen());
    }

    /** The trains of the All list that leave after now. */
    private static int later(ScheduleActivity schedule) {
        // Zero-padded 24-hour HH:mm strings sort like times, so compareTo can order them: "06:09"
        // comes after "05:59".
        String now = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        int later = 0;
        for (int i = 0; i < count(schedule, R.id.rv2); i++) {
            // Only strictly later departures count, so a train leaving in the current minute is
            // left out.
            if (text(allCard(schedule, i), R.id.second).compareTo(now) > 0) later++;
        }
        return later;
    }

    @Test
    public void swipeRefreshesCurrent() {
        ScheduleActivity schedule = schedule(2, 9, false);
        SwipeRefreshLayout refresh = schedule.findViewById(R.id.refresh);
        // A swipe reaches the listener when its spinner's animation ends on a drawn frame, and
        // Robolectric draws none; so the test hands the swipe to the listener that the screen set.
        refresh.setRefreshing(true);
        // mListener is the private field of SwipeRefreshLayout that holds the listener the screen
        // registered.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        // One second of looper time lets the refresh finish and show its toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(refresh.isRefreshing());
        assertEquals(schedule.getString(R.string.refresh_end), ShadowToast.getTextOfLatestToast());
        // After the refresh, rv1 holds exactly the trains from All that leave after now.
        assertEquals(later(schedule), count(schedule, R.id.rv1));
    }

    @Test
    public void longPressExpandsAndCollapsesTheCard() {
        View card = allCard(schedule(2, 9, false), 0);
        assertTrue(card.performLongClick());
        TextView details = card.findViewById(R.id.sh_first);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.LL1).getVisibility());
        // Expanding hides LL1 and shows LL2 with the stop list.
        assertEquals(View.VISIBLE, card.findViewById(R.id.LL2).getVisibility());
        String[] stops = details.getText().toString().split("\n");
        // There are 14 lines. The first gives arrival, departure and name, and its 06:09 matches
        // the departure on the card.
        assertEquals(14, stops.length);
        assertEquals("06:08  06:09  Rusanivka", stops[0]);
        assertTrue(card.performLongClick());
        assertEquals(View.GONE, details.getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.LL1).getVisibility());
    }

    @Test
    public void tapOpensTheTrain() {
        ScheduleActivity schedule = schedule(9, 2, false);
        // The second card of 9→2 opens train 104, and the intent passes the pair through unchanged
        // as 9 and 2.
        assertTrue(allCard(schedule, 1).performClick());
        Intent intent = shadowOf(schedule).getNextStartedActivity();
        assertEquals(TrainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("direction", -1));
        assertEquals(104, intent.getIntExtra("train", -1));
        assertEquals(9, intent.getIntExtra("numstation", -1));
        assertEquals(2, intent.getIntExtra("numstation2", -1));
    }
}
