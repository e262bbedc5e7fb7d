package fenvatec.towntrain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

/**
 * Splash screen: it shows the version, restores night mode and opens HomeActivity after one
 * second.
 */
public class MainActivity extends AppCompatActivity {

    public int buildNumber = 39;

    private boolean nightMode = false;
    private SharedPreferences preferences;
    private static MainActivity instance;

    /**
     * HomeActivity and ScheduleActivity read and change night mode through this static reference,
     * which onCreate sets. Once the splash is gone, or when it never ran in this process, a holder
     * is made that reads the stored mode through the caller's context.
     */
    public static MainActivity getInstance(Context context) {
        if (instance == null) {
            instance = new MainActivity();
            instance.preferences = PreferenceManager.getDefaultSharedPreferences(context);
            instance.nightMode = instance.preferences.getBoolean("NIGHT_MODE", false);
        }
        return instance;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    /**
     * Stored under "NIGHT_MODE" in the default preferences, the same key that onCreate reads.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("NIGHT_MODE", nightMode);
        editor.apply();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Set before HomeActivity starts, so getInstance returns this running activity.
        instance = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        nightMode = preferences.getBoolean("NIGHT_MODE", false);

        this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        TextView tv = findViewById(R.id.version_ext);
        // With buildNumber 39 this shows "v.1.4.102 b.39".
        tv.setText(String.format(Locale.getDefault(), "v.%s.%d", "1.4", 102) + " " + "b." + buildNumber);


        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                startActivity(intent);
                // Finishing removes the splash from the back stack, so back from home does not
                // return here.
                finish();
            }
        }, 1000);

    }

    @Override
    protected void onDestroy() {
        // The finished splash is let go; getInstance makes a holder in its place.
        instance = null;
        super.onDestroy();
    }
}
