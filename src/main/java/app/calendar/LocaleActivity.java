package app.calendar;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

public class LocaleActivity extends Activity {

    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The file name must match wherever the "locale" key is written.
        this.prefs = getSharedPreferences("mom", MODE_PRIVATE);

        prefs.getInt("locale", 0);
    }
}
