/*
 * Lists the stops of one train, in departure order, between stations chosen by the caller.
 * onCreate builds a WHERE clause from the train number, the direction and one or two zero-based
 * station indexes in its intent. It queries the schedule table through the helper's database,
 * turns each row into a TrainItem and hands the list to TrainAdapter. StationView opens
 * StationActivity for the station numbered by the clicked view's id.
 */
package fenvatec.towntrain;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class TrainActivity extends AppCompatActivity {

    private final List<TrainItem> items = new ArrayList<>();

    /**
     * Replaced in onCreate by the intent's stations array; the cursor's 1-based station numbers
     * index it after subtracting 1.
     */
    private String[] stations = new String[15];

    // Times are stored as hours.minutes floats, e.g. 7.05 -> "07:05"
    private String formatTime(float time) {

        int hour = (int) time;
        // A float cannot hold most such fractions exactly, so the scaled fraction can land just
        // under the whole number, such as 4.9999 for 5, and rounding restores it where truncation
        // would not.
        int min = Math.round(100 * (time - hour));

        // Hours and minutes below 10 get a leading zero, e.g. 9.3 gives 09:30.
        if (min < 10) {
            return hour < 10 ? "0" + String.valueOf(hour) + ":0" + String.valueOf(min) : String.valueOf(hour) + ":0" + String.valueOf(min);
        } else {
            return hour < 10 ? "0" + String.valueOf(hour) + ":" + String.valueOf(min) : String.valueOf(hour) + ":" + String.valueOf(min);
        }
    }

    public void StationView(View view) {

        // The id is the 1-based station number that TrainAdapter set on the card. 16 is mapped to
        // 1, and subtracting 1 gives StationActivity its 0-based index, so 16 becomes index 0.
        int num = view.getId();
        if(num == 16) num = 1;

        Intent intent = new Intent(this, StationActivity.class);
        intent.putExtra("numstation", num - 1);
        intent.putExtra("Stations", stations);
        startActivity(intent);
    }

        @Override
        protected void onCreate( Bundle savedInstanceState ) {

        super.onCreate( savedInstanceState );

        setContentView(R.layout.activity_train);

            MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        AdView mAdView = findViewById(R.id.adView4);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

         String min = getString(R.string.min);
        int numStation = getIntent().getIntExtra("numstation", 0);
        int numStation2 = getIntent().getIntExtra("numstation2", 0);
        int numTrain = getIntent().getIntExtra("train", 0);
        int direction = getIntent().getIntExtra("direction", 0);

        stations = getIntent().getStringArrayExtra("stations");

        RecyclerView recyclerView = findViewById(R.id.rvt);

        final RecyclerView.Adapter<TrainAdapter.TrainHolder> adapter = new TrainAdapter(items);

        recyclerView.setLayoutManager( new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator( new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemViewCacheSize(100);

        DatabaseHelper mDBHelper = new DatabaseHelper(this);
        mDBHelper.open();

        SQLiteDatabase mDb = mDBHelper.getDatabase();
        mDBHelper.setTableName("schedule");

        // Station indexes from the intent are 0-based while sc_station is 1-based, hence each +1.
        String querySelect = "sc_train = " + String.valueOf(numTrain);

            // Example: direction 1 with numTrain 7, numStation 2 and numStation2 5 gives "sc_train
            // = 7 AND sc_station >= 3 AND sc_station <= 6"; numStation2 0 drops the upper bound.
            if(direction == 1) {
                if(numStation2 == 0)
                    querySelect += " AND sc_station >= " + String.valueOf(numStation + 1);
                else
                    querySelect += " AND sc_station >= " + String.valueOf(numStation + 1) +
                            " AND sc_station <= "  + String.valueOf(numStation2 + 1);
            }
            else {
                // In any other direction the start station is the upper bound and numStation2 the
                // lower one; when numStation is 0, only the lower bound applies.
                if(numStation == 0)
                    querySelect += " AND sc_station >= " + String.valueOf(numStation2 + 1);
                else {
                    if(numStation2 == 0)
                        querySelect += " AND sc_station <= " + String.valueOf(numStation + 1) ;
                    else
                        querySelect += " AND sc_station <= " + String.valueOf(numStation + 1) +
                            " AND sc_station >= "  + String.valueOf(numStation2 + 1);
                }
            }

        // Rows come ordered by sc_time_departure. Column 1 holds the arrival time, 2 the duration
        // shown with the min label, 4 the station number and 8 the departure time.
        Cursor cursor = mDb.query("schedule", null, querySelect, null, null, null, "sc_time_departure");

        if (cursor != null) {
            if (cursor.moveToFirst()) {

                do {
                    String station = stations[cursor.getInt(4)-1];
                    String arrival = formatTime(cursor.getFloat(1)) + " →";

                    String duration = cursor.getString(2) + " " + min;
                    String departure = "→ " + formatTime(cursor.getFloat(8));

                    TrainItem item = new TrainItem(station, arrival, duration, departure,
                            cursor.getInt(4));
                    items.add(item);
                } while (cursor.moveToNext());
            }
            // The adapter was attached before any rows existed, so it is told to redraw once all
            // items are added.
            adapter.notifyDataSetChanged();
        }
        cursor.close();
        mDBHelper.close();

    }

}
