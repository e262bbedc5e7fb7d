/*
 * Checks the station screen that Home's station_in button opens for the start index given to
 * station. The tests read the names, the transfer labels and which transfer rows are visible. They
 * also step with the next and prev buttons to check that the screen follows the new index and
 * wraps from the last station to the first.
 */
package fenvatec.towntrain;

import static fenvatec.towntrain.HomeActivityTest.choose;
import static fenvatec.towntrain.MainActivityTest.click;
import static fenvatec.towntrain.MainActivityTest.next;
import static fenvatec.towntrain.MainActivityTest.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StationActivityTest {

    private static StationActivity station(int index) {
        HomeActivity home = startApp();
        // The end index 0 only fills the pair; station_in uses the start index.
        choose(home, index, 0);
        click(home, R.string.station_in);
        return next(home, StationActivity.class);
    }

    private static String text(StationActivity station, int id) {
        return MainActivityTest.text(station.getWindow().getDecorView(), id);
    }

    private static boolean shown(StationActivity station, int id) {
        // Only VISIBLE counts, so INVISIBLE and GONE both read as not shown.
        return station.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsStationNeighboursAndTransfers() {
        StationActivity station = station(1);
        assertEquals("Livoberezhna", text(station, R.id.nameStation));
        assertEquals("Darnytsia", text(station, R.id.nameStationIn));
        assertEquals("Rusanivka", text(station, R.id.nameStationOut));
        assertEquals("Metro Livoberezhna", text(station, R.id.metroText));
        // getCompoundDrawables returns left, top, right and bottom in that order, so [0] is the
        // icon at the left of the metro label.
        assertEquals(R.drawable.metro_first, shadowOf(((TextView) station.findViewById(R.id.metroText))
                .getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals("Bus №№ 55", text(station, R.id.busText));
        assertEquals("Tram №№ 22, 23", text(station, R.id.tramText));
        // Transport kinds that have no lines at this station stay hidden.
        assertFalse(shown(station, R.id.trol));
        assertFalse(shown(station, R.id.minibus));
        assertFalse(shown(station, R.id.aero));
    }

    @Test
    public void fixedTransfersFollowTheIndex() {
        StationActivity station = station(9);
        assertTrue(shown(station, R.id.stram));
        assertFalse(shown(station, R.id.metro));
        // Each next moves one index on: 10 shows aero, and two more steps reach 12, with the train
        // row and its labels.
        click(station, R.string.next);
        assertTrue(shown(station, R.id.aero));
        assertFalse(shown(station, R.id.stram));
        click(station, R.string.next);
        click(station, R.string.next);
        assertTrue(shown(station, R.id.train));
        assertEquals("Metro Vokzalna", text(station, R.id.metroText));
        assertEquals("Trolleybus №№ 8", text(station, R.id.trolText));
        assertEquals("Minibus №№ 433", text(station, R.id.minibusText));
        // One more step, to 13, shows autostation and a different metro icon.
        click(station, R.string.next);
        assertTrue(shown(station, R.id.autostation));
        assertEquals(R.drawable.metro_third, shadowOf(((TextView) station.findViewById(R.id.metroText))
                .getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void nextAndPreviousGoRoundTheRing() {
        StationActivity station = station(14);
        // From 14, the last index, next wraps to 0, whose previous station is Osokorky at 14.
        click(station, R.string.next);
        assertEquals("Darnytsia", text(station, R.id.nameStation));
        assertEquals("Osokorky", text(station, R.id.nameStationIn));
        // Two steps back from 0 pass through 14 and stop at 13.
        click(station, R.string.prev);
        click(station, R.string.prev);
        assertEquals("Vydubychi", text(station, R.id.nameStation));
    }
}
