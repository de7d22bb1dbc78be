/*
 * Holds the face's display flags and primary color, filled from SharedPreferences by
 * loadPreferences with every flag defaulting to true. Only a package name containing "pro" reads
 * the stored color, which defaults to opaque cyan; otherwise the color is fixed opaque green.
 */
package style_7.digitalclockaw_7;

import android.content.SharedPreferences;

public class WatchSettings {
    /**
     * Set true by the only constructor and never changed.
     */
    final boolean alwaysOn;
    boolean showBattery;
    boolean showDigitalClock;
    boolean showDate;
    boolean digitalFont;
    int primaryColor;

    public WatchSettings() {
        this.alwaysOn = true;
    }

    void loadPreferences(SharedPreferences prefs) { // default values
        this.showDate = prefs.getBoolean("show_date", true);
        this.showBattery = prefs.getBoolean("show_battery", true);
        this.digitalFont = prefs.getBoolean("digital_font", true);
        this.showDigitalClock = prefs.getBoolean("show_digital_clock", true);

        if ("style_7.analoganddigitalclockaw_7".contains("pro")) {
            int q = 0xff000000 | prefs.getInt("color_primary", 0x00ffff);
            this.primaryColor = q;
        } else {
            this.primaryColor = 0xff00ff00;
        }
    }
}
