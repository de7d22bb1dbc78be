/*
 * Drives the engine through WatchHost on a bitmap display and inspects both MyWatchFace.screen and
 * the posted frame. The main looper is advanced by hand to run the next tick, and the PowerManager
 * shadow switches between interactive and ambient.
 */
package style_7.digitalclockaw_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWatchFaceTest {
    static final int CENTER = WatchHost.SIZE / 2;
    /** A pixel on the 12 o'clock tick, which no hand reaches. */
    static final int TICK_Y = 8;

    final BitmapSurfaceHolder display = new BitmapSurfaceHolder(WatchHost.SIZE, WatchHost.SIZE);

    static void tickOneSecond() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void interactiveFaceHasTicksAndASecondHand() {
        WatchHost.showFace(display);

        // The same green pixel is in screen and in the frame, because each frame starts as a copy
        // of screen.
        assertEquals(0xff00ff00, MyWatchFace.screen.getPixel(CENTER, TICK_Y));
        assertEquals(0xff00ff00, display.bitmap.getPixel(CENTER, TICK_Y));
        // The second hand is drawn over the copy of screen, not into screen.
        assertFalse(display.bitmap.sameAs(MyWatchFace.screen));
    }

    @Test
    public void ambientModeRedrawsAMinimalFace() {
        WatchHost.showFace(display);
        Context context = RuntimeEnvironment.getApplication();
        // Only the interactive flag changes, yet the next tick sees it differ from the engine's
        // ambient field and redraws without waiting for a new minute.
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        tickOneSecond();

        assertEquals(0xff888888, display.bitmap.getPixel(CENTER, CENTER));
        assertEquals(0xff000000, display.bitmap.getPixel(CENTER, TICK_Y));
        // In ambient mode no hands are added, so the frame equals screen exactly.
        assertTrue(display.bitmap.sameAs(MyWatchFace.screen));
    }

    @Test
    public void framesStopWhenHiddenAndNeedACanvas() {
        WallpaperService.Engine engine = WatchHost.showFace(display);
        // Hiding removes the pending tick, so after the erase a second of looper time leaves the
        // display blank.
        engine.onVisibilityChanged(false);
        display.bitmap.eraseColor(0);
        tickOneSecond();
        assertEquals(0, display.bitmap.getPixel(CENTER, CENTER));

        // With lockCanvas returning null, the engine still fills screen but never touches this
        // display's bitmap.
        BitmapSurfaceHolder noCanvas = new BitmapSurfaceHolder(WatchHost.SIZE, WatchHost.SIZE) {
            @Override
            public Canvas lockCanvas() {
                return null;
            }
        };
        WatchHost.showFace(noCanvas);
        assertEquals(0, noCanvas.bitmap.getPixel(CENTER, CENTER));
    }

    @Test
    public void settingsLoadDefaultsAndKeepGreenInThisBuild() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("color_primary", 0x0000ff).commit();
        WatchSettings settings = new WatchSettings();
        settings.loadPreferences(PreferenceManager.getDefaultSharedPreferences(context));

        assertTrue(settings.showBattery && settings.showDate && settings.digitalFont && settings.showDigitalClock);
        assertEquals(0xff00ff00, settings.primaryColor);
    }
}
