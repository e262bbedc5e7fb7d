/*
 * Lets the user pick a start and an end station from two spinners filled from the local database,
 * choose weekday or weekend, and open a schedule or a station details screen. onCreate loads the
 * saved station indices, applies the stored night mode and reads station names from a column
 * chosen by the device language. It then wires the spinners and switches, whose listeners keep the
 * startStation, endStation and weekend fields current. The button handlers pack those fields into
 * intents, and the chosen pair is written back to this activity's preferences only when a schedule
 * search starts.
 */
package fenvatec.towntrain;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class HomeActivity extends AppCompatActivity {
    /**
     * Spinner positions double as station numbers in the extras; the defaults 0 and 14 are the
     * first and last of the 15 slots.
     */
    private int startStation = 0;
    private int endStation = 14;
    /**
     * 1 while the weekend switch is on and 0 otherwise; sent as the "week" extra.
     */
    private int weekend = 0;
    /**
     * Filled from at most the first 15 rows of the stations table; a slot with no matching row
     * stays null.
     */
    private final String[] stations = new String[15];
    private SharedPreferences preferences;
    private Spinner startSpinner;
    private Spinner endSpinner;
    private int backPressCount;
    /**
     * Second column of the version table's first row, or 0 when that table has no rows.
     */
    private int version;

    // загрузка настроек
    private void loadPreferences() {
        // The keys "start" and "end" must match those written by savePreferences.
        preferences = getPreferences(Context.MODE_PRIVATE);
        startStation = preferences.getInt("start", 0);
        endStation = preferences.getInt("end", 14);
    }

    // сохранение в настройках
    private void savePreferences() {
        preferences = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("start", startStation);
        editor.putInt("end", endStation);
        editor.apply();
    }

    //просмотр станций
    public void ViewStationIn(View view) {
        Intent stationIn = new Intent(HomeActivity.this, StationActivity.class);
        // Both the selected index and the whole name array are sent.
        stationIn.putExtra("numstation", startStation);
        stationIn.putExtra("Stations", stations);
        stationIn.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(stationIn);
    }

    public void ViewStationOut(View view) {
        Intent stationIn = new Intent(HomeActivity.this, StationActivity.class);
        stationIn.putExtra("numstation", endStation);
        stationIn.putExtra("Stations", stations);
        stationIn.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(stationIn);
    }

    // поиск расписания
    public void btnViewStation(View view) {
        // Start above end gives 1, otherwise 0; station 0 at either end then overrides this value.
        int direction = startStation > endStation ? 1 : 0;
        if (startStation == 0) {
            direction = 2;
        }
        // This check runs last, so an end of 0 wins: start 5, end 0 gives 3; start 0, end 7 gives
        // 2; start 5, end 3 gives 1; start 3, end 5 gives 0.
        if (endStation == 0) {
            direction = 3;
        }
        // Equal stations, including both at 0, only show a toast, and nothing is saved.
        if (startStation != endStation) {
            Intent keyId = new Intent(HomeActivity.this, ScheduleActivity.class);
            keyId.putExtra("week", weekend);
            keyId.putExtra("dir", direction);
            keyId.putExtra("numstation", startStation);
            keyId.putExtra("numstation2", endStation);
            // The pair is persisted only here, so a selection that never leads to a search is not
            // stored.
            savePreferences();
            keyId.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(keyId);
        } else {
            Toast.makeText(HomeActivity.this, R.string.incorrect_choice, Toast.LENGTH_SHORT).show();
        }
    }

    //изменить станции местами
    public void changeStation(View view) {
        int temp = startStation;
        startStation = endStation;
        endStation = temp;
        // setSelection fires the item listeners, which write the swapped positions back into the
        // same fields.
        startSpinner.setSelection(startStation);
        endSpinner.setSelection(endStation);
    }


    @Override
    public void onBackPressed() {

        // The two-press exit applies only when this activity is the root of its task; otherwise
        // back behaves normally.
        if (isTaskRoot()) {
            if (backPressCount >= 1) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // On the second press this activity is finished and the process ends.
                finish();
                System.exit(0);
            } else {
                Toast.makeText(this, R.string.exit_press_back_twice_message, Toast.LENGTH_SHORT).show();
                backPressCount++;
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so the stored indices are ready for the spinner setSelection calls further
        // down.
        loadPreferences();
        super.onCreate(savedInstanceState);
        // The mode is set before setContentView, so the layout is inflated with the matching
        // theme.
        if (MainActivity.getInstance(this).isNightMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        setContentView(R.layout.activity_home);

        SwitchCompat themeSwitch = findViewById(R.id.thememode);

        // The switch is checked before its listener is attached, so setting it here does not
        // trigger a restart.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            themeSwitch.setChecked(true);
        }
        themeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    MainActivity.getInstance(HomeActivity.this).setNightMode(true);
                } else {
                    MainActivity.getInstance(HomeActivity.this).setNightMode(false);
                }
                // Relaunching with this activity's own intent rebuilds the screen, so onCreate
                // applies the newly stored mode.
                Intent intent = getIntent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                startActivity(intent);
            }
        });

        String lang = Locale.getDefault().getLanguage();
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        int nameColumn = 0;

        // загружаем расписание с учетом версии
        DatabaseHelper mDBHelper = new DatabaseHelper(this);
        mDBHelper.prepareDatabase();
        mDBHelper.open();
        mDBHelper.setTableName("version");
        // Only the first row is used, and version keeps its previous value if the table is empty.
        Cursor versions = mDBHelper.query("version", null, null, null, null, null, null);
        if (versions.moveToFirst()) {
            version = versions.getInt(1);
        }
        versions.close();
        mDBHelper.close();
        // The helper is closed before setVersions and reopened after it, before the stations are
        // read.
        mDBHelper.setVersions(version, 39);
        mDBHelper.open();
        // столбец названий станций зависит от языка
        if (lang.equals("uk")) {
            nameColumn = 1;
        } else {
            nameColumn = 3;
        }
        if (lang.equals("ru")) {
            nameColumn = 2;
        }
        mDBHelper.setTableName("stations");
        Cursor cursor2 = mDBHelper.query("stations", null, null, null, null, null, null);

        if (cursor2.moveToFirst()) {
            int i = 0;
            do {
                // Rows past the fifteenth are still iterated but ignored, so the array is never
                // overrun.
                if (i < 15) {
                    stations[i] = cursor2.getString(nameColumn);
                }
                i++;
            } while (cursor2.moveToNext());
        }

        cursor2.close();
        mDBHelper.close();

        final SwitchCompat weekendSwitch = findViewById(R.id.weekend);
        weekendSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // When checked, weekend becomes 1 and the label shows weekend0; when unchecked, it
                // goes back to 0 and weekend1.
                if (weekendSwitch.isChecked()) {
                    weekend = 1;
                    weekendSwitch.setText(R.string.weekend0);
                } else {
                    weekend = 0;
                    weekendSwitch.setText(R.string.weekend1);
                }
            }
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, stations);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.notifyDataSetChanged();
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, stations);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter2.notifyDataSetChanged();

        startSpinner = findViewById(R.id.stationstart);
        endSpinner = findViewById(R.id.stationend);

        startSpinner.setAdapter(adapter);
        // The restored index must be below 15, because the adapter holds only that many entries.
        startSpinner.setSelection(startStation);

        endSpinner.setAdapter(adapter2);
        endSpinner.setSelection(endStation);

        startSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner position is taken as the station number unchanged.
                startStation = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        endSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                endStation = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

}
