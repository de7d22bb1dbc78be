/*
 * A settings screen that edits the WatchSettings object held in MyWatchFace.settings. onCreate
 * fills the checkboxes from it, onClick copies all four boxes back, and onPause writes those four
 * flags to the default SharedPreferences under the keys that loadPreferences reads. Colors are
 * chosen through ColorSelector, with the clicked view's id as the request code. Each change sets
 * MyWatchFace.lastRedraw to -1.
 */
package style_7.digitalclockaw_7;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;

import style_7.analoganddigitalclockaw_7.R;

public class Options extends Activity {
    /**
     * The same object as MyWatchFace.settings, so edits made here reach the face without reloading
     * preferences.
     */
    static final WatchSettings settings = MyWatchFace.settings;

    void refreshColorPreview() {
        findViewById(R.id.tv_color_primary).setBackgroundColor(settings.primaryColor);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // OR-ing in 0xff000000 makes the chosen color opaque.
            int color = 0xff000000 | data.getExtras().getInt("color");

            // requestCode is the id of the view passed to onClickColor, so only the primary-color
            // button changes the setting; the preview is refreshed either way.
            if (R.id.color_primary == requestCode) {
                settings.primaryColor = color;
            }
            refreshColorPreview();

            MyWatchFace.lastRedraw = -1;
        }
    }

    public void onClick(View v) {
        // Reads every checkbox on each click, whichever one was tapped.
        settings.showBattery = ((CheckBox) findViewById(R.id.show_battery)).isChecked();
        settings.showDate = ((CheckBox) findViewById(R.id.show_date)).isChecked();
        settings.digitalFont = ((CheckBox) findViewById(R.id.digital_font)).isChecked();
        settings.showDigitalClock = ((CheckBox) findViewById(R.id.show_digital_clock)).isChecked();

        MyWatchFace.lastRedraw = -1;
    }

    public void onClickColor(View v) {
        startActivityForResult(new Intent(this, ColorSelector.class), v.getId());
    }

    public void onClickPro(View v) {
        // Opens the store listing for this package name with "_pro" appended.
        String link = "market://details?id=" + getPackageName() + "_pro";
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.options);

        ((CheckBox) findViewById(R.id.show_battery)).setChecked(settings.showBattery);
        ((CheckBox) findViewById(R.id.show_date)).setChecked(settings.showDate);
        ((CheckBox) findViewById(R.id.digital_font)).setChecked(settings.digitalFont);
        ((CheckBox) findViewById(R.id.show_digital_clock)).setChecked(settings.showDigitalClock);
        refreshColorPreview();

        // The literal package name picks the build, as in ColorSelector.palette. The non-pro
        // branch hides the color controls; alwaysOn is set true by the only constructor, so there
        // the upgrade button is shown.
        if ("style_7.analoganddigitalclockaw_7".contains("pro")) {
            findViewById(R.id.upgrade_to_pro).setVisibility(View.GONE);
        } else {
            findViewById(R.id.color).setVisibility(View.GONE);
            findViewById(R.id.ll_color).setVisibility(View.GONE);
            findViewById(R.id.upgrade_to_pro).setVisibility(settings.alwaysOn ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // apply() writes in the background without blocking onPause.
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putBoolean("show_battery", settings.showBattery);
        editor.putBoolean("show_date", settings.showDate);
        editor.putBoolean("digital_font", settings.digitalFont);
        editor.putBoolean("show_digital_clock", settings.showDigitalClock);
        editor.apply();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (MyWatchFace.isRound) {
            ScrollView sv = findViewById(R.id.root);
            int p = MyWatchFace.screen.getWidth() / 6;
            sv.setPadding(p, p, p, p);
        }
    }
}
