/*
 * Runs the watch face as a wallpaper service whose engine keeps the static face in the shared
 * bitmap screen and copies it to the display once a second. A full redraw through
 * ClockFaceRenderer happens only when the minute changes, the ambient state changes or lastRedraw
 * is -1. In interactive mode the hands are then drawn onto the display's copy. Each tick
 * reschedules itself for as long as the face stays visible.
 */
package style_7.digitalclockaw_7;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.text.format.DateUtils;
import android.view.SurfaceHolder;

import java.util.Calendar;

/**
 * The watch face. Wear OS runs it as a wallpaper service; its engine redraws the face into
 * {@link #screen} once a minute and puts it on the display every second with the second hand.
 */
public class MyWatchFace extends WallpaperService {
    static final WatchSettings settings = new WatchSettings();
    static boolean isRound;
    static Bitmap screen;
    /**
     * Time of the last full redraw; -1 makes the next frame redraw the whole face.
     */
    static long lastRedraw = -1;

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    class Engine extends WallpaperService.Engine {
        final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * One Runnable instance, so removeCallbacks cancels exactly the tick that was posted.
         */
        final Runnable tick = this::tick;
        SurfaceHolder holder;
        boolean ambient;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            settings.loadPreferences(PreferenceManager.getDefaultSharedPreferences(MyWatchFace.this));
            isRound = getResources().getConfiguration().isScreenRound();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            super.onSurfaceChanged(surfaceHolder, format, width, height);
            holder = surfaceHolder;
            screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            lastRedraw = -1;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Any pending tick is cancelled first, so becoming visible twice never leaves two
            // self-rescheduling loops running.
            handler.removeCallbacks(tick);
            if (visible) {
                tick();
            }
        }

        @Override
        public void onDestroy() {
            handler.removeCallbacks(tick);
            super.onDestroy();
        }

        void tick() {
            Calendar cal = Calendar.getInstance();
            long now = cal.getTimeInMillis();
            boolean nowAmbient = !((PowerManager) getSystemService(POWER_SERVICE)).isInteractive();
            // Compares whole minutes since the epoch: 10:10:59.900 and 10:11:00.050 give quotients
            // that differ by one, so screen is redrawn once at the start of each minute, or at
            // once after an ambient switch or a reset to -1.
            if (lastRedraw == -1 || nowAmbient != ambient
                    || lastRedraw / DateUtils.MINUTE_IN_MILLIS != now / DateUtils.MINUTE_IN_MILLIS) {
                ambient = nowAmbient;
                if (ambient) {
                    ClockFaceRenderer.drawMinimalFace(screen, cal, MyWatchFace.this);
                } else {
                    ClockFaceRenderer.drawFullFace(screen, cal, MyWatchFace.this, settings);
                }
                lastRedraw = now;
            }

            Canvas canvas = holder.lockCanvas();
            // A null canvas skips only this frame; the tick is still rescheduled below.
            if (canvas != null) {
                canvas.drawBitmap(screen, 0, 0, null);
                if (!ambient) {
                    ClockFaceRenderer.drawHands(canvas, cal, settings);
                }
                holder.unlockCanvasAndPost(canvas);
            }
            // Waits until the next whole second: if now ends in 250 ms, the delay is 750 ms, so
            // ticks stay on second boundaries even when drawing runs slowly.
            handler.postDelayed(tick, DateUtils.SECOND_IN_MILLIS - now % DateUtils.SECOND_IN_MILLIS);
        }
    }
}
