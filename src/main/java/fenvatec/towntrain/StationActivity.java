/*
 * Shows one station of a 15-name list with the transfers available there, and lets the user step
 * forward or back, wrapping at either end. onCreate reads the start index and the names from its
 * intent, opens the database, keeps a cursor over the stations table and calls showStation.
 * showStation uses the cursor row whose position equals the index, so the table rows must be in
 * station order. It rebuilds every transfer panel from that row and from fixed index cases. The
 * cursor and helper stay open until onDestroy.
 */
package fenvatec.towntrain;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class StationActivity  extends AppCompatActivity {

    private RelativeLayout metroLayout, busLayout, tramLayout, streetTramLayout, trolleyLayout,
                            aeroLayout, trainLayout, autostationLayout, minibusLayout;

    private TextView metroText, busText, tramText, trolleyText, minibusText, nameStationIn, nameStation, nameStationOut;

    /**
     * Zero-based position in stations, kept within 0 to 14 by NextStation and PrevStation.
     */
    private Integer stationIndex;

    /**
     * Must hold at least 15 names, since showStation reads indexes 0 to 14.
     */
    private String[] stations;

    private Cursor cursor = null;

    private DatabaseHelper mDBHelper;

    @SuppressLint("SetTextI18n")
    private void showStation(int index) {

        // Neighbours wrap around: at index 0 the previous name is stations[14], and at 14 the next
        // is stations[0].
        nameStationIn.setText(index == 0 ? stations[14] : stations[index - 1]);
        nameStationOut.setText(index == 14 ? stations[0] : stations[index + 1]);
        nameStation.setText(stations[index]);

        // Every panel is hidden first, so panels shown for the previous station don't stay visible
        // after a step.
        metroLayout.setVisibility(View.GONE);
        busLayout.setVisibility(View.GONE);
        tramLayout.setVisibility(View.GONE);
        streetTramLayout.setVisibility(View.GONE);
        trolleyLayout.setVisibility(View.GONE);
        aeroLayout.setVisibility(View.GONE);
        trainLayout.setVisibility(View.GONE);
        autostationLayout.setVisibility(View.GONE);
        minibusLayout.setVisibility(View.GONE);

        // The aero, train, autostation and stram panels depend only on the index, not on the
        // database row.
        if(index == 10) {
            aeroLayout.setVisibility(View.VISIBLE);
        }
        if(index == 12) {
            trainLayout.setVisibility(View.VISIBLE);
        }
        if(index == 13) {
            autostationLayout.setVisibility(View.VISIBLE);
        }
        if(index == 9) {
            streetTramLayout.setVisibility(View.VISIBLE);
        }

        // The route columns read below come from the row at this position.
        cursor.moveToPosition(index);
            // Metro transfers are fixed per index: each case picks a line icon and appends that
            // station's name string, e.g. index 4 shows metro_second with pochaina.
            if (index == 1) {
                metroLayout.setVisibility(View.VISIBLE);
                metroText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.metro_first, 0, 0, 0);
                metroText.setText(getResources().getText(R.string.metro) + " " + getResources().getText(R.string.livoberezhna));
            }
            if (index == 4) {
                metroLayout.setVisibility(View.VISIBLE);
                metroText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.metro_second, 0, 0, 0);
                metroText.setText(getResources().getText(R.string.metro) + " " + getResources().getText(R.string.pochaina));
            }
            if (index == 7) {
                metroLayout.setVisibility(View.VISIBLE);
                metroText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.metro_third, 0, 0, 0);
                metroText.setText(getResources().getText(R.string.metro) + " " + getResources().getText(R.string.syrets));
            }
            if (index == 8) {
                metroLayout.setVisibility(View.VISIBLE);
                metroText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.metro_first, 0, 0, 0);
                metroText.setText(getResources().getText(R.string.metro) + " " + getResources().getText(R.string.beresteiska));
            }
            if (index == 12) {
                metroLayout.setVisibility(View.VISIBLE);
                metroText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.metro_first, 0, 0, 0);
                metroText.setText(getResources().getText(R.string.metro) + " " + getResources().getText(R.string.vokzalna));
            }
            if (index == 13) {
                metroLayout.setVisibility(View.VISIBLE);
                metroText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.metro_third, 0, 0, 0);
                metroText.setText(getResources().getText(R.string.metro) + " " + getResources().getText(R.string.vydubychi));
            }

        // Columns 5 to 8 hold route lists for bus, tram, trolley and minibus. A null column keeps
        // its panel hidden; otherwise the panel shows the label, "№№" and the list as stored.
        if(cursor.getString(5) != null) {
            busLayout.setVisibility(View.VISIBLE);
            busText.setText(getResources().getText(R.string.bus) + " №№ " + cursor.getString(5));
        }

        if(cursor.getString(6) != null) {
            tramLayout.setVisibility(View.VISIBLE);
            tramText.setText(getResources().getText(R.string.tram) + " №№ " + cursor.getString(6));
        }

        if(cursor.getString(7) != null) {
            trolleyLayout.setVisibility(View.VISIBLE);
            trolleyText.setText(getResources().getText(R.string.trol) + " №№ " + cursor.getString(7));
        }

        if(cursor.getString(8) != null) {
            minibusLayout.setVisibility(View.VISIBLE);
            minibusText.setText(getResources().getText(R.string.shuttlebuses) + " №№ " + cursor.getString(8));
        }
    }

    /**
     * Example: from 14 the index becomes 15 and is reset to 0, so stepping forward from the last
     * station shows the first.
     */
    public void NextStation(View view) {
        stationIndex++;
        stationIndex = stationIndex == 15 ? 0 : stationIndex;
        showStation(stationIndex);
    }

    /**
     * Example: from 0 the index becomes -1 and is set to 14.
     */
    public void PrevStation(View view) {
        stationIndex--;
        stationIndex = stationIndex == -1 ? 14 : stationIndex;
        showStation(stationIndex);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {

        super.onCreate( savedInstanceState );

        setContentView(R.layout.activity_station);

        // The caller must pass Stations with at least 15 names; numstation defaults to 0.
        stationIndex = getIntent().getIntExtra("numstation", 0);
        stations = getIntent().getStringArrayExtra("Stations");

        // Initializes the ads SDK with the app id before a banner is loaded into adView3.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        AdView mAdView = findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        nameStation = findViewById(R.id.nameStation);
        nameStationIn = findViewById(R.id.nameStationIn);
        nameStationOut = findViewById(R.id.nameStationOut);
        metroLayout = findViewById(R.id.metro);
        busLayout = findViewById(R.id.bus);
        tramLayout = findViewById(R.id.tram);
        streetTramLayout = findViewById(R.id.stram);
        trolleyLayout = findViewById(R.id.trol);
        aeroLayout = findViewById(R.id.aero);
        trainLayout = findViewById(R.id.train);
        autostationLayout = findViewById(R.id.autostation);
        minibusLayout = findViewById(R.id.minibus);

        minibusText = findViewById(R.id.minibusText);
        trolleyText = findViewById(R.id.trolText);
        tramText = findViewById(R.id.tramText);
        busText = findViewById(R.id.busText);
        metroText = findViewById(R.id.metroText);

        mDBHelper = new DatabaseHelper(this);
        // open has to come before query, which reads the database field that open sets.
        mDBHelper.open();

        // The table name must be set before query; selection stays null, so the cursor covers
        // every station row.
        mDBHelper.setTableName("stations");
        cursor = mDBHelper.query("stations", null, null, null, null, null, null);

        // The views and the cursor must both be ready before this first call.
        showStation(stationIndex);

    }

    @Override
    protected void onDestroy() {
        // Closes the cursor before the helper closes the database it reads from.
        cursor.close();
        mDBHelper.close();
        super.onDestroy();
    }
}
