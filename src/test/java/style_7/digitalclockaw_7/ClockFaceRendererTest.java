/*
 * Renders the full face off screen, with the default stored settings at a fixed clock time, and
 * checks by comparing whole bitmaps that the battery readout and each display toggle change the
 * pixels.
 */
package style_7.digitalclockaw_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockFaceRendererTest {
    final Context context = RuntimeEnvironment.getApplication();
    final WatchSettings settings = new WatchSettings();

    @Before
    public void loadDefaults() {
        settings.loadPreferences(PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * Draws only the static face through drawFullFace into a WatchHost.SIZE square, with no engine
     * and no hands.
     */
    Bitmap face() {
        Calendar cal = Calendar.getInstance();
        cal.set(2026, Calendar.MARCH, 4, 10, 10, 0);
        Bitmap bmp = Bitmap.createBitmap(WatchHost.SIZE, WatchHost.SIZE, Bitmap.Config.ARGB_8888);
        ClockFaceRenderer.drawFullFace(bmp, cal, context, settings);
        return bmp;
    }

    @Test
    public void batteryPercentIsShownOnlyWithAReading() {
        settings.showBattery = false;
        Bitmap hidden = face();
        settings.showBattery = true;
        // No battery broadcast has been sent yet, so the reading is 0, and with showBattery on the
        // face still matches the hidden one: a zero reading draws nothing.
        assertEquals(0, ClockFaceRenderer.batteryPercent(context));
        assertTrue(face().sameAs(hidden));

        // Level 45 on scale 50 gives 45 * 100 / 50 = 90 percent, and that reading now alters the
        // face.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        assertEquals(90, ClockFaceRenderer.batteryPercent(context));
        assertFalse(face().sameAs(hidden));
    }

    @Test
    public void eachToggleChangesTheFace() {
        Bitmap shown = face();
        settings.showDate = false;
        assertFalse(face().sameAs(shown));
        settings.showDate = true;
        settings.digitalFont = false;
        assertFalse(face().sameAs(shown));
        settings.digitalFont = true;
        settings.showDigitalClock = false;
        assertFalse(face().sameAs(shown));
    }
}
