package style_7.digitalclockaw_7;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Stand-in for the watch, with Robolectric as its host: it binds the watch face, hands its engine
 * a 320x320 display and saves the frame to target/watchface.png, then opens the face's
 * configuration as the watch's face picker does and saves that screen to target/options.png.
 * Run it with: mvn test -Dtest=WatchHost
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "round")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchHost {
    static final int SIZE = 320;

    /** Creates the face's engine as the watch does, gives it the display and shows it. */
    static WallpaperService.Engine showFace(BitmapSurfaceHolder display) {
        WallpaperService.Engine engine = Robolectric.setupService(MyWatchFace.class).onCreateEngine();
        // Unlike the system's wallpaper host, which also calls onSurfaceCreated and
        // onSurfaceRedrawNeeded around onSurfaceChanged, only these three callbacks reach the
        // engine here.
        engine.onCreate(display);
        engine.onSurfaceChanged(display, PixelFormat.RGBA_8888, display.bitmap.getWidth(), display.bitmap.getHeight());
        engine.onVisibilityChanged(true);
        return engine;
    }

    /** Starts the configuration action that the face's manifest entry names and focuses it, as the picker does. */
    static ActivityController<? extends Activity> openConfiguration(Context context) throws Exception {
        PackageManager pm = context.getPackageManager();
        String action = pm.getServiceInfo(new ComponentName(context, MyWatchFace.class), PackageManager.GET_META_DATA)
                .metaData.getString("com.google.android.wearable.watchface.wearableConfigurationAction");
        Intent intent = new Intent(action).addCategory("com.google.android.wearable.watchface.category.WEARABLE_CONFIGURATION");
        String activity = pm.resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(activity).asSubclass(Activity.class), intent).setup().windowFocusChanged(true);
    }

    static void save(Bitmap bitmap, String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void run() throws Exception {
        BitmapSurfaceHolder display = new BitmapSurfaceHolder(SIZE, SIZE);
        showFace(display);
        save(display.bitmap, "target/watchface.png");

        Activity options = openConfiguration(RuntimeEnvironment.getApplication()).get();
        View root = options.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, SIZE, SIZE);
        Bitmap shot = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        save(shot, "target/options.png");
    }
}
