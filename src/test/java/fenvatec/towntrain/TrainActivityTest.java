/*
 * Checks the train screen that train opens by tapping a card of the All list. Its stop list rvt is
 * laid out through item, so that stop can read each row. The stops run from the pair's start to
 * its end in travel order, and tapping a stop opens the station screen for it.
 */
package fenvatec.towntrain;

import static fenvatec.towntrain.MainActivityTest.item;
import static fenvatec.towntrain.MainActivityTest.next;
import static fenvatec.towntrain.MainActivityTest.text;
import static fenvatec.towntrain.ScheduleActivityTest.allCard;
import static fenvatec.towntrain.ScheduleActivityTest.schedule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrainActivityTest {

    /** Taps the schedule card at the position of the All list for the pair. */
    private static TrainActivity train(int start, int end, int position) {
        ScheduleActivity schedule = schedule(start, end, false);
        assertTrue(allCard(schedule, position).performClick());
        return next(schedule, TrainActivity.class);
    }

    private static View stop(TrainActivity train, int position) {
        return item(train.findViewById(R.id.rvt), position);
    }

    @Test
    public void listsTheStopsBetweenThePair() {
        TrainActivity train = train(2, 9, 0);
        // Indices 2 to 9 inclusive make 8 stops.
        assertEquals(8, ((RecyclerView) train.findViewById(R.id.rvt)).getAdapter().getItemCount());
        View first = stop(train, 0);
        assertEquals("Rusanivka", text(first, R.id.station));
        assertEquals("06:08 →", text(first, R.id.arrival));
        assertEquals("1 min", text(first, R.id.contin));
        // Arriving at 06:08 and leaving at 06:09 give the one-minute stop shown in contin.
        assertEquals("→ 06:09", text(first, R.id.departure));
        // Position 7, the last, is the end station, index 9.
        assertEquals("Borshchahivka", text(stop(train, 7), R.id.station));
    }

    @Test
    public void downTrainListsItsStopsInTravelOrder() {
        TrainActivity train = train(9, 2, 0);
        // The reverse pair lists the same 8 stops, starting from the other end.
        assertEquals(8, ((RecyclerView) train.findViewById(R.id.rvt)).getAdapter().getItemCount());
        assertEquals("Borshchahivka", text(stop(train, 0), R.id.station));
        assertEquals("Rusanivka", text(stop(train, 7), R.id.station));
    }

    @Test
    public void stopOpensItsStation() {
        TrainActivity train = train(2, 9, 0);
        assertTrue(stop(train, 1).performClick());
        StationActivity station = next(train, StationActivity.class);
        assertEquals("Troieshchyna", text(station.getWindow().getDecorView(), R.id.nameStation));
        // Pair 2→0 goes round through 3 to 14 and then to 0, which makes 14 stops, so position 13
        // is the last one.
        TrainActivity toTerminal = train(2, 0, 0);
        assertTrue(stop(toTerminal, 13).performClick());
        station = next(toTerminal, StationActivity.class);
        assertEquals("Darnytsia", text(station.getWindow().getDecorView(), R.id.nameStation));
    }
}
