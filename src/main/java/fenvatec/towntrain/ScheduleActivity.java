/*
 * Shows trains leaving one station toward a chosen one on a line of up to 16 stations, in two
 * tabs: trains whose departure is still ahead of the clock, and every matching train. onCreate
 * opens DatabaseHelper, loads station names and the price, then builds one filtered schedule query
 * ordered by departure and keeps that cursor open. updateLists fills both lists from it;
 * refreshCurrentList rebuilds only the upcoming list, on a swipe or every 30 seconds from a Timer.
 * For each kept row, loadSchedule fetches the same train's row at the destination, and the time
 * helpers turn H.mm floats into countdown, trip-length and arrival text. Tapping a card lists the
 * train's stops or opens TrainActivity; onDestroy stops the timer and closes the cursor and
 * helper.
 */
package fenvatec.towntrain;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ScheduleActivity extends AppCompatActivity {
    /**
     * Scratch strings that each loop pass overwrites before building a ScheduleItem, plus labels
     * and endpoint names that onCreate sets once.
     */
    private String      fromStation, toStation, tableName, whereClause,
            currentTimeText, currentHour, currentMinute, timetableText, departure, arrivalTime, departureTime, timeText, statusText, routeText, trainTitle,
            priceText, hourLabel, minuteLabel, inLabel, onTheWayLabel, onWayText, shouldBeLabel;
    /**
     * direction holds the "dir" extra, 0 to 3; the filters below give each value its own rule.
     * stationIndex and destinationIndex are 0-based indexes into stationNames.
     */
    private Integer direction, stationIndex, destinationIndex, price, textColor, trainNumber;
    /**
     * Reassigned on every row from timeDifference and loadSchedule, so the initial arrays are only
     * placeholders.
     */
    private Integer[] timeLeft = new Integer[2], scheduleTime = new Integer[3];
    private long currentMillis;
    private float currentTime;
    /**
     * Shared by the stations and version queries in onCreate and by CardExpand; each use closes it
     * before the next query.
     */
    private Cursor cursor = null;
    /**
     * Stays open from onCreate to onDestroy, so every refresh can rewind it with moveToFirst
     * instead of querying again.
     */
    private Cursor scheduleCursor = null;
    // Open from onCreate to onDestroy; loadSchedule and CardExpand query through it too.
    private DatabaseHelper dbHelper;
    /**
     * Index i holds the station whose 1-based sc_station number is i+1. The stations table must
     * have no more than 16 rows, or the fill loop in onCreate overruns the array.
     */
    private final String[] stationNames = new String[16];
    private final Integer[] stationIds = new Integer[16];
    private	SwipeRefreshLayout refreshLayout;
    /**
     * Both lists are final because the adapters hold these exact instances; the update methods
     * clear and refill them in place, then notify.
     */
    private	final List<ScheduleItem> currentItems = new ArrayList<>();
    private	final List<ScheduleItem> allItems = new ArrayList<>();
    private	ScheduleAdapter currentAdapter, allAdapter;
    private Timer refreshTimer;
    /**
     * nameColumn selects the stations column used for names: 3 by default, 1 for "uk" and 2 for
     * "ru" device languages.
     */
    private int currentMinutes, nameColumn = 3;

    /**
     * Times are floats in H.mm form, where the fraction holds minutes divided by 100. Example:
     * with currentMinutes 800 (13:20) and departure 14.35, that is 14*60+35-800 = 75, giving
     * {1, 15}. A time already passed gives negative parts.
     */
    private Integer[] timeDifference(int currentMinutes, float departureTime) {
        Integer timeleft;

        timeleft = (int) departureTime;
        // Math.round is needed because the float fraction is not exact: 14.35f - 14 is about
        // 0.35000038, and truncating 35.000038 would still give 35, but a value just under, such
        // as 34.99999, would lose a minute.
        timeleft = timeleft*60+Math.round((departureTime-timeleft)*100)-currentMinutes;
        // Integer division and % truncate toward zero, so a time 75 minutes past gives {-1, -15},
        // not {-2, 45}.
        int timeleftHours = timeleft/60;
        int timeleftMinutes = timeleft%60;

        return new Integer[] {timeleftHours, timeleftMinutes};
    }

    /**
     * Returns {hour, minute, column 3} of train tn's row at the destination station. If no row
     * matches, all three entries stay null, and the lists leave that train out.
     */
    private Integer[] loadSchedule(int tn, int dest, int dir) {
        Integer stationScID;
        Integer[] result = new Integer[3];
        final String SC_TABLE = "schedule";
        // The table name and selection are stored on the shared helper before every query, since
        // CardExpand and onCreate change them between calls.
        dbHelper.setTableName(SC_TABLE);
        // Direction 1 from index 0 is remapped to sc_station 16, the same remap onCreate applies
        // to stationIndex. Both operands of & are always evaluated.
        if ((dir == 1) & (dest == 0)) {
            stationScID = 15;
        }	else stationScID = dest;

        // sc_station numbers are 1-based, hence the +1 on the 0-based index.
        String whereClause = "sc_train = "+String.valueOf(tn)+" AND sc_station = "+String.valueOf(stationScID+1);
        dbHelper.setSelection(whereClause);
        // This local cursor shadows the field of the same name, so CardExpand's cursor is
        // untouched.
        Cursor cursor = dbHelper.query(SC_TABLE, null, whereClause, null, null, null, null);

        if ((cursor!= null) && cursor.moveToFirst()) {
            // Column 1 is split like the other H.mm values: 15.1 gives hour 15 and minute
            // round(100 × 0.1) = 10.
            result[0] = (int)cursor.getFloat(1);
            result[1] = Math.round(100*(cursor.getFloat(1)-result[0]));
            result[2] = cursor.getInt(3);
        }
        // Closed on every path, including no match, since each call opens its own cursor.
        if (cursor != null) {
            cursor.close();
        }

        return result;
    }

    /**
     * Minutes from this station's H.mm departure to the H:mm time of the destination row.
     * Example: departure 14.35 (875) and destination 15:10 (910) give 35. A trip past midnight
     * comes out negative.
     */
    private Integer remainingMinutes (float stationDeparture, int lastStationTimeHour, int lastStationTimeMin) {
        int remainingTime, departure;

        departure = (int)stationDeparture;

        // The hour parameter is reused to hold the destination's total minutes, which the
        // subtraction below needs.
        lastStationTimeHour = lastStationTimeHour*60 + lastStationTimeMin;
        departure = departure*60 + Math.round(100*(stationDeparture-departure));

        remainingTime = lastStationTimeHour - departure;

        return remainingTime;
    }

    //Из строки времени вида H.mm получаем строку вида HH:mm
    private String formatTime(String time){
        String minute, formatted;
        // Relies on the dot that String.valueOf gives floats in this range. Float text drops
        // trailing zeros, so a one-digit minute is a tens digit: "9.5" becomes "09:50", while
        // "14.35" becomes "14:35".
        int x= time.indexOf(".");

        minute= time.substring(x+1);
        if(minute.length()==1) {
            minute+="0";
        }
        if (time.substring(0,x).length()==1){
            formatted="0"+time.substring(0,x)+":"+minute;
        }
        else formatted=time.substring(0,x)+":"+minute;

        return formatted;
    }

    //Обновление листов с проверкой на удаление и создание поездов
    private void updateLists(Cursor scheduleList) {
        // Takes one clock reading and derives both forms from it: at 13:05, currentTime is 13.05
        // and currentMinutes is 785. The float form is compared with column 8, and the minute form
        // feeds timeDifference.
        currentMillis = System.currentTimeMillis();
        currentTimeText = new SimpleDateFormat("H.mm", Locale.getDefault()).format(currentMillis);
        currentTime = Float.parseFloat(currentTimeText);

        currentHour = new SimpleDateFormat("H", Locale.getDefault()).format(currentMillis);
        currentMinute = new SimpleDateFormat("mm", Locale.getDefault()).format(currentMillis);
        currentMinutes = Integer.parseInt(currentHour)*60+Integer.parseInt(currentMinute);

        // Both lists are rebuilt from scratch, because a train can drop off the upcoming list
        // between calls.
        currentItems.clear();
        allItems.clear();

        if (scheduleList!= null) {
            // moveToFirst rewinds the shared cursor, which the same cursor needs when this runs
            // again after refreshCurrentList.
            if (scheduleList.moveToFirst()) {
                do {
                    // Rows whose column 4 equals column 7 are skipped. The next test keeps a row
                    // by direction: 0 needs destinationIndex+1 ≤ column 7, and 1 needs ≥.
                    // Direction 2 applies the first rule when column 3 is 1 and the second when it
                    // is 2. Direction 3 needs column 7 to be 16 when column 3 is 1, and 1 when it
                    // is 2. Example: direction 0 with destinationIndex 4 keeps rows whose column 7
                    // is 5 or more. The & and | operators evaluate every term.
                    if (scheduleList.getInt(4) != scheduleList.getInt(7)) {
                        //Фильтрация из всего расписание (прямое напра)
                        if (((direction == 0) & (destinationIndex+1 <= scheduleList.getInt(7)))
                                //Концечная-начальная
                                | ((direction == 1) & (destinationIndex+1 >= scheduleList.getInt(7)))
                                //Всё нагло отсюда
                                | ((direction == 2) & (scheduleList.getInt(3) == 1) & (destinationIndex+1 <= scheduleList.getInt(7)))
                                //Всё нагло сюда
                                | ((direction == 2) & (scheduleList.getInt(3) == 2) & (destinationIndex+1 >= scheduleList.getInt(7)))
                                //Начальная-концечная
                                | ((direction == 3) & (scheduleList.getInt(3) == 1) & (scheduleList.getInt(7) == 16))
                                //концечная-начальная
                                | ((direction == 3) & (scheduleList.getInt(3) == 2) & (scheduleList.getInt(7) == 1))) {

                            // Both times are formatted before the time test because the all-trains
                            // block below uses them as well.
                            arrivalTime = formatTime(String.valueOf(scheduleList.getFloat(1)));
                            departureTime = formatTime(String.valueOf(scheduleList.getFloat(8)));

                            // Проверка, не уехал ли поезд
                            if (scheduleList.getFloat(8) > currentTime) {

                                // When column 2 is below 1, the card shows the column 1 time
                                // instead of the column 8 departure.
                                if (scheduleList.getInt(2) < 1) {
                                    departure = arrivalTime;
                                }
                                else departure = departureTime;

                                routeText = fromStation+"→"+toStation;
                                // Column 7 is 1-based, so it must lie in 1 to 16 to index
                                // stationNames.
                                trainTitle = shouldBeLabel+" "+stationNames[scheduleList.getInt(7)-1];
                                trainNumber = scheduleList.getInt(5);

                                timeLeft = timeDifference(currentMinutes, scheduleList.getFloat(8));

                                // The base text color follows night mode; the countdown checks
                                // below may override it.
                                if (MainActivity.getInstance(this).isNightMode())
                                    textColor = Color.WHITE;
                                else textColor = Color.BLACK;

                                // Less than an hour away, only minutes are shown, in red under 10
                                // minutes and in the fixed ARGB color under 30. Example: 8 minutes
                                // gives red, 25 gives the other color, and 1 h 5 min keeps the
                                // base color.
                                if (timeLeft[0] == 0) {
                                    statusText= inLabel+" "+timeLeft[1]+" "+minuteLabel;
                                    if (timeLeft[1]<10) textColor = Color.RED;
                                    else if (timeLeft[1]<30) textColor = 0xfffdad24;
                                    }
                                else statusText= inLabel+" "+timeLeft[0]+" "+hourLabel+" "+timeLeft[1]+" "+minuteLabel;

                                // Column 3 is passed as the direction, so loadSchedule can apply
                                // its station-16 remap for direction 1.
                                scheduleTime = loadSchedule(trainNumber, destinationIndex, scheduleList.getInt(3));
                                // In a do-while, continue jumps to moveToNext. A train with no
                                // destination row is therefore also left out of the all-trains
                                // list, because the block below is skipped.
                                if (scheduleTime[0] == null) continue;

                                onWayText = onTheWayLabel+": "+remainingMinutes(scheduleList.getFloat(8), scheduleTime[0], scheduleTime[1])+" "+minuteLabel;

                                // Pads each part to two digits: {9, 5} gives "09:05", {14, 30}
                                // gives "14:30".
                                if(scheduleTime[0]<10) {
                                    if(scheduleTime[1]<10) {
                                        timeText="0"+scheduleTime[0]+":0"+scheduleTime[1];
                                    }
                                    else {
                                        timeText="0"+scheduleTime[0]+":"+scheduleTime[1];
                                    }
                                }
                                else {
                                    if(scheduleTime[1]<10) {
                                        timeText=scheduleTime[0]+":0"+scheduleTime[1];
                                    }
                                    else {
                                        timeText=scheduleTime[0]+":"+scheduleTime[1];
                                    }
                                }
                                ScheduleItem item = new ScheduleItem(departure, timeText, routeText, trainTitle, trainNumber, textColor, statusText,
                                        onWayText, scheduleTime[2], priceText, scheduleList.getInt(3));
                                currentItems.add(item);
                            }

                            // This block runs for every filtered row, departed or not. It
                            // therefore builds the same card text again, but with a fixed arrow
                            // status and no countdown coloring.
                            if (scheduleList.getInt(2) < 1) {
                                departure = arrivalTime;
                            }
                            else departure = departureTime;

                            routeText = fromStation+"→"+toStation;
                            trainTitle = shouldBeLabel+" "+stationNames[scheduleList.getInt(7)-1];
                            trainNumber = scheduleList.getInt(5);

                            if (MainActivity.getInstance(this).isNightMode())
                                textColor = Color.WHITE;
                            else textColor = Color.BLACK;
                            statusText="→→→→→→→→";

                            scheduleTime = loadSchedule(trainNumber, destinationIndex, scheduleList.getInt(3));
                            // Same skip as above: with no destination row, the train is left out
                            // of the all-trains list.
                            if (scheduleTime[0] == null) continue;

                            onWayText = onTheWayLabel+": "+remainingMinutes(scheduleList.getFloat(8), scheduleTime[0], scheduleTime[1])+" "+minuteLabel;

                            if(scheduleTime[0]<10) {
                                if(scheduleTime[1]<10) {
                                    timeText="0"+scheduleTime[0]+":0"+scheduleTime[1];
                                }
                                else {
                                    timeText="0"+scheduleTime[0]+":"+scheduleTime[1];
                                }
                            }
                            else {
                                if(scheduleTime[1]<10) {
                                    timeText=scheduleTime[0]+":0"+scheduleTime[1];
                                }
                                else {
                                    timeText=scheduleTime[0]+":"+scheduleTime[1];
                                }
                            }
                            ScheduleItem item = new ScheduleItem(departure, timeText, routeText, trainTitle, trainNumber, textColor, statusText,
                                    onWayText, scheduleTime[2], priceText, scheduleList.getInt(3));
                            allItems.add(item);
                        }
                    }
                }
                while (scheduleList.moveToNext());
            }

            // Adapters are notified only when a cursor exists; with a null cursor, both lists stay
            // empty and unannounced.
            currentAdapter.notifyDataSetChanged();
            allAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Repeats the first half of updateLists on the same cursor, rebuilding only currentItems;
     * allItems keeps what updateLists built, because the full list does not depend on the clock.
     * Called from the swipe handler and from RefreshTask on the UI thread.
     */
    private void refreshCurrentList(Cursor scheduleList) {
        currentMillis = System.currentTimeMillis();
        currentTimeText = new SimpleDateFormat("H.mm", Locale.getDefault()).format(currentMillis);
        currentTime = Float.parseFloat(currentTimeText);

        currentHour = new SimpleDateFormat("H", Locale.getDefault()).format(currentMillis);
        currentMinute = new SimpleDateFormat("mm", Locale.getDefault()).format(currentMillis);
        currentMinutes = Integer.parseInt(currentHour)*60+Integer.parseInt(currentMinute);

        currentItems.clear();

        if (scheduleList!= null) {
            if (scheduleList.moveToFirst()) {
                do {
                    // Same skip and direction filter as in updateLists; both places must change
                    // together or the two tabs will disagree.
                    if (scheduleList.getInt(4) != scheduleList.getInt(7)) {
                        //Фильтрация из всего расписание (прямое напра)
                        if (((direction == 0) & (destinationIndex+1 <= scheduleList.getInt(7)))
                                //Концечная-начальная
                                | ((direction == 1) & (destinationIndex+1 >= scheduleList.getInt(7)))
                                //Всё нагло отсюда
                                | ((direction == 2) & (scheduleList.getInt(3) == 1) & (destinationIndex+1 <= scheduleList.getInt(7)))
                                //Всё нагло сюда
                                | ((direction == 2) & (scheduleList.getInt(3) == 2) & (destinationIndex+1 >= scheduleList.getInt(7)))
                                //Начальная-концечная
                                | ((direction == 3) & (scheduleList.getInt(3) == 1) & (scheduleList.getInt(7) == 16))
                                //концечная-начальная
                                | ((direction == 3) & (scheduleList.getInt(3) == 2) & (scheduleList.getInt(7) == 1))) {

                            arrivalTime = formatTime(String.valueOf(scheduleList.getFloat(1)));
                            departureTime = formatTime(String.valueOf(scheduleList.getFloat(8)));

                            // Проверка, не уехал ли поезд
                            if (scheduleList.getFloat(8) > currentTime) {

                                if (scheduleList.getInt(2) < 1) {
                                    departure = arrivalTime;
                                }
                                else departure = departureTime;

                                routeText = fromStation+"→"+toStation;
                                trainTitle = shouldBeLabel+" "+stationNames[scheduleList.getInt(7)-1];
                                trainNumber = scheduleList.getInt(5);

                                timeLeft = timeDifference(currentMinutes, scheduleList.getFloat(8));

                                if (MainActivity.getInstance(this).isNightMode())
                                    textColor = Color.WHITE;
                                else textColor = Color.BLACK;

                                if (timeLeft[0] == 0) {
                                    statusText= inLabel+" "+timeLeft[1]+" "+minuteLabel;
                                    if (timeLeft[1]<10) textColor = Color.RED;
                                    else if (timeLeft[1]<30) textColor = 0xfffdad24;
                                }
                                else statusText= inLabel+" "+timeLeft[0]+" "+hourLabel+" "+timeLeft[1]+" "+minuteLabel;

                                scheduleTime = loadSchedule(trainNumber, destinationIndex, scheduleList.getInt(3));
                                // The continue moves to the next row, so a train with no
                                // destination row never appears in the refreshed list.
                                if (scheduleTime[0] == null) continue;

                                onWayText = onTheWayLabel+": "+remainingMinutes(scheduleList.getFloat(8), scheduleTime[0], scheduleTime[1])+" "+minuteLabel;

                                if(scheduleTime[0]<10) {
                                    if(scheduleTime[1]<10) {
                                        timeText="0"+scheduleTime[0]+":0"+scheduleTime[1];
                                    }
                                    else {
                                        timeText="0"+scheduleTime[0]+":"+scheduleTime[1];
                                    }
                                }
                                else {
                                    if(scheduleTime[1]<10) {
                                        timeText=scheduleTime[0]+":0"+scheduleTime[1];
                                    }
                                    else {
                                        timeText=scheduleTime[0]+":"+scheduleTime[1];
                                    }
                                }
                                ScheduleItem item = new ScheduleItem(departure, timeText, routeText, trainTitle, trainNumber, textColor, statusText,
                                        onWayText, scheduleTime[2], priceText, scheduleList.getInt(3));
                                currentItems.add(item);
                            }
                        }
                    }
                }
                while (scheduleList.moveToNext());
            }

            // Only the upcoming adapter is notified, since allItems was not touched.
            currentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The card's view id is the row id: the direction digit followed by the train number
     * (sc_train), read as TrainView reads it. Direction 0 lists its stops from this station
     * onward; every other direction lists stops up to it.
     */
    public void CardExpand(View view) {
        // substring(1) drops the leading direction digit: an id of 2123 gives train 123.
        final int id = Integer.parseInt(String.valueOf(view.getId()).substring(1));

        tableName = "schedule";
        dbHelper.setTableName(tableName);
        // The stop range uses stationIndex after onCreate's remap, so direction 1 from the first
        // station reads up to sc_station 16.
        whereClause="sc_train = "+String.valueOf(id);

        if (direction == 0) {
            whereClause+=" AND sc_station >= "+String.valueOf(stationIndex+1);
        } else {
            whereClause+=" AND sc_station <= "+String.valueOf(stationIndex+1);
        }

        dbHelper.setSelection(whereClause);
        // Reuses the cursor field; it is closed below before the views are touched.
        cursor = dbHelper.query(tableName, null, whereClause, null, null, null, null);

        if (cursor!= null) {
            if (cursor.moveToFirst()) {
                timetableText = "";
                do {
                    // Each line shows the column 1 time, the column 8 time and the station name
                    // from column 4, which is 1-based.
                    timetableText =  timetableText+formatTime(String.valueOf(cursor.getFloat(1)))+"  "+ formatTime(String.valueOf(cursor.getFloat(8)))+"  "+stationNames[cursor.getInt(4)-1]+"\n";
                }
                while (cursor.moveToNext());}
            cursor.close();
            // The lookups go through the tapped view, so the card must contain sh_first, LL1 and
            // LL2.
            TextView detailsView = view.findViewById(R.id.sh_first);
            LinearLayout LL1 = view.findViewById(R.id.LL1);
            LinearLayout LL2 = view.findViewById(R.id.LL2);

            // Toggles between two states: expanded shows the stop list with LL2, and collapsed
            // clears the text and shows LL1 again.
            if (detailsView.getVisibility() == View.GONE) {
                detailsView.setVisibility(View.VISIBLE);
                LL1.setVisibility(View.GONE);
                LL2.setVisibility(View.VISIBLE);
                detailsView.setText(timetableText);
            }
            else {
                detailsView.setText("");
                detailsView.setVisibility(View.GONE);
                LL2.setVisibility(View.GONE);
                LL1.setVisibility(View.VISIBLE);
            }
        }
    }

    public void TrainView(View view) {
        // Reads the same id encoding as CardExpand: the first digit is the direction and the
        // remaining digits are the train. Example: 1045 gives direction 1 and train 45.
        String rowId = String.valueOf(view.getId());
        int trainDirection = Integer.parseInt(rowId.substring(0, 1));
        int train = Integer.parseInt(rowId.substring(1));

        Intent intent = new Intent(ScheduleActivity.this, TrainActivity.class);
        intent.putExtra("direction", trainDirection);
        intent.putExtra("train", train);
        // stationIndex may already be remapped to 15 for direction 1, so TrainActivity receives
        // the remapped index.
        intent.putExtra("numstation", stationIndex);
        intent.putExtra("numstation2", destinationIndex);
        intent.putExtra("stations", stationNames);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        Intent stationIntent = getIntent();
        // week 0 excludes rows with sc_day 2; any other value excludes sc_day 1 (see below).
        int week = stationIntent.getIntExtra("week", 0);
        // The default of 1 applies when the extra is missing.
        direction = getIntent().getIntExtra("dir", 1);// 0 - прямое направ, 1 - обратное прав, 2 - из отсюда, 3 - сюда
        stationIndex = getIntent().getIntExtra("numstation", 0);
        destinationIndex = getIntent().getIntExtra("numstation2", 0);

        //цепляем названия из ресурсов
        inLabel = getString(R.string.in);
        hourLabel = getString(R.string.hour);
        minuteLabel = getString(R.string.min);
        onTheWayLabel = getString(R.string.ontheway);
        shouldBeLabel = getString(R.string.itshouldbe);
        //текущая дата
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);// с нуля
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        //язык устройства
        String locale = Locale.getDefault().getLanguage();

        //Загрузка адМоба
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        //Связка с баннером
        AdView mAdView1 = findViewById(R.id.adView2);
        // The banner is requested once, at creation; refreshes do not reload it.
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest2);

        //Таббы снизу
        TabHost tabHost = findViewById(R.id.tabHost);
        // setup() must run before addTab when TabHost is found by id rather than hosted by a
        // TabActivity.
        tabHost.setup();
        TabHost.TabSpec tabSpec = tabHost.newTabSpec("Current");
        tabSpec.setContent(R.id.tab1);
        tabSpec.setIndicator(getString(R.string.current));
        tabHost.addTab(tabSpec);
        tabSpec = tabHost.newTabSpec("All");
        tabSpec.setContent(R.id.tab2);
        tabSpec.setIndicator(getString(R.string.all));
        tabHost.addTab(tabSpec);

        RecyclerView rVcurrent = findViewById(R.id.rv1);
        RecyclerView rVall = findViewById(R.id.rv2);

        refreshLayout = findViewById(R.id.refresh);
        // The swipe handler keeps the spinner for one second, then rebuilds only the upcoming list
        // from the open cursor.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);

                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        Toast.makeText(ScheduleActivity.this, R.string.refresh_end, Toast.LENGTH_SHORT).show();

                        refreshCurrentList(scheduleCursor);

                    }
                }, 1000);
            }
        });

        // Each adapter wraps its final list, so the update methods can refill that list and only
        // need to call notifyDataSetChanged.
        currentAdapter = new ScheduleAdapter(currentItems);
        rVcurrent.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rVcurrent.setItemAnimator(new DefaultItemAnimator());
        rVcurrent.setHasFixedSize(true);
        rVcurrent.setAdapter(currentAdapter);
        rVcurrent.setItemViewCacheSize(100);

        allAdapter = new ScheduleAdapter(allItems);
        rVall.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rVall.setHasFixedSize(true);
        rVall.setItemAnimator(new DefaultItemAnimator());
        rVall.setAdapter(allAdapter);
        rVall.setItemViewCacheSize(100);

        //Грузим рельсы
        dbHelper = new DatabaseHelper(this);
        // The helper must be opened before getDatabase and the queries below; onDestroy closes it.
        dbHelper.open();
        SQLiteDatabase database = dbHelper.getDatabase();

        // Any other device language keeps the default column 3.
        if (locale.equals("uk"))	nameColumn = 1;
        if (locale.equals("ru"))	nameColumn = 2;

        //получаем и записываем названия всех станций таблица Станции
        final String STATIONS_TABLE = "stations";
        tableName = STATIONS_TABLE;
        dbHelper.setTableName(STATIONS_TABLE);
        cursor = dbHelper.query(STATIONS_TABLE, null, null, null, null, null, null);
        int i = 0;
        // Rows fill the arrays in query order, so a station's array index must be one less than
        // its number for the later stationNames[n-1] lookups to work.
        if (cursor.moveToFirst()) {
            do {
                stationNames[i]=cursor.getString(nameColumn);
                stationIds[i]=cursor.getInt(4);
                i++;
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        //Текущие конечные
        fromStation= stationNames[stationIndex];
        toStation = stationNames[destinationIndex];

        //Таблица с версией бд
        final String VERSION_TABLE = "version";
        tableName = VERSION_TABLE;
        dbHelper.setTableName(VERSION_TABLE);

        //Получение версии дб и цены
        cursor = dbHelper.query(VERSION_TABLE, null, null, null, null, null, null);
        // Column 2 of the first version row is the fare shown on every card.
        if (cursor.moveToFirst()) {
            price = cursor.getInt(2);
        }
        priceText = price + " ₴";
        cursor.close();

        //Таблица со всем расписанием
        tableName = "schedule";

        //Проверка дня недели и выбор таблиц
        dbHelper.getReadableDatabase();
        dbHelper.setTableName(tableName);
        // Builds the schedule filter. Example: direction 1 from index 0 with week 0 gives
        // "sc_station = 16 AND sc_direct = 2 AND sc_day != 2 AND status = 1". Direction 3 adds no
        // sc_direct term.
        whereClause = "sc_station = "+String.valueOf(stationIndex+1);
        if(direction == 0) {
            whereClause+=" AND sc_direct = 1";
        } else {
            if(direction==1) {
                if(stationIndex == 0) {
                    // Direction 1 from the first station is remapped to station 16, the same
                    // mapping loadSchedule uses; CardExpand and TrainView then see 15.
                    stationIndex = 15;
                    whereClause = "sc_station = "+String.valueOf(stationIndex+1);
                }
                whereClause+=" AND sc_direct = 2";
            } else {
                if(direction==2) {
                    // Direction 2 replaces the clause and ignores stationIndex. The parentheses
                    // keep the appended AND terms applied to both stations, because AND binds
                    // tighter than OR in SQL.
                    whereClause="( sc_station = 1 OR sc_station = 16 )";
                }
            }
        }
        if(week == 0){
            whereClause+=" AND sc_day != 2";
        }
        else {
            whereClause+=" AND sc_day != 1";
        }

        dbHelper.getReadableDatabase();
        whereClause+=" AND status = 1";
        // Queried directly on the database rather than through the helper, and ordered by
        // departure so the lists come out in time order. The cursor stays open for the refreshes.
        scheduleCursor = database.query(tableName, null, whereClause, null, null, null, "sc_time_departure");
        updateLists(scheduleCursor);

        // Запускаем обновление списка
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }

        refreshTimer = new Timer();

        RefreshTask refreshTask = new RefreshTask();

        // First tick after 30 seconds, then every 30 seconds.
        refreshTimer.schedule(refreshTask, 30000, 30000);

    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before the cursor closes, so no new tick starts after it.
        refreshTimer.cancel();
        scheduleCursor.close();
        // A refresh that is still posted then finds no cursor and lists nothing.
        scheduleCursor = null;
        // Closed last, after the cursor that came from its database.
        dbHelper.close();
        super.onDestroy();
    }

    /**
     * TimerTask.run runs on the Timer's background thread, so the rebuild is posted to the UI
     * thread, because it changes the lists and notifies an adapter.
     */
    private class RefreshTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshCurrentList(scheduleCursor);
                }
            });
        }
    }
}
