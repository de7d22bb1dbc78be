/*
 * Opens the face's configuration activity as the watch picker does, with a running engine behind
 * it. It checks that toggles update the shared MyWatchFace.settings, force a redraw and are
 * persisted, and that an upgrade link replaces the colour option. It also checks that a colour
 * picked in ColorSelector reaches the settings and the preview, and that round screens get
 * padding.
 */
package style_7.digitalclockaw_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import style_7.analoganddigitalclockaw_7.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionsTest {
    final WatchSettings settings = MyWatchFace.settings;

    @Before
    public void runTheFace() {
        // A fresh engine gives screen a bitmap for the redraw checks. Its onCreate also reloads
        // settings from preferences, which the persistence check below relies on.
        WatchHost.showFace(new BitmapSurfaceHolder(WatchHost.SIZE, WatchHost.SIZE));
    }

    static ActivityController<? extends Activity> open() throws Exception {
        return WatchHost.openConfiguration(RuntimeEnvironment.getApplication());
    }

    @Test
    public void togglesRedrawTheFaceAndAreSaved() throws Exception {
        // This is set before opening, so the unchecked box shows that the activity reads the
        // shared settings rather than the defaults.
        settings.showDate = false;
        ActivityController<? extends Activity> controller = open();
        Activity options = controller.get();
        assertFalse(((CheckBox) options.findViewById(R.id.show_date)).isChecked());
        assertTrue(((CheckBox) options.findViewById(R.id.digital_font)).isChecked());

        Bitmap before = MyWatchFace.screen.copy(Bitmap.Config.ARGB_8888, false);
        options.findViewById(R.id.digital_font).performClick();
        assertFalse(settings.digitalFont);
        // The click only marks the face for a full redraw; the next tick, a second of looper time
        // later, repaints screen.
        assertEquals(-1, MyWatchFace.lastRedraw);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(MyWatchFace.screen.sameAs(before));

        // After the pause the fields are overwritten and runTheFace reloads them from preferences,
        // so the false values can only come from what was stored.
        controller.pause();
        settings.showDate = true;
        settings.digitalFont = true;
        runTheFace();
        assertFalse(settings.showDate);
        assertFalse(settings.digitalFont);
        assertTrue(settings.showBattery);
    }

    @Test
    public void upgradeShowsInsteadOfColourAndOpensTheProListing() throws Exception {
        Activity options = open().get();
        // Both colour views are gone, and the upgrade view is shown in their place.
        assertEquals(View.GONE, options.findViewById(R.id.color).getVisibility());
        assertEquals(View.GONE, options.findViewById(R.id.ll_color).getVisibility());
        View pro = options.findViewById(R.id.upgrade_to_pro);
        assertEquals(View.VISIBLE, pro.getVisibility());

        pro.performClick();
        Intent market = shadowOf(options).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=style_7.analoganddigitalclockaw_7_pro", market.getDataString());
    }

    @Test
    public void pickedColourReachesSettingsAndPreview() throws Exception {
        Activity options = open().get();
        options.findViewById(R.id.color_primary).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(options).getNextStartedActivityForResult();
        // The picker is started for a result with the clicked view's id as the request code;
        // receiveResult below answers that same request.
        assertEquals(R.id.color_primary, pick.requestCode);

        ColorSelector selector = Robolectric.buildActivity(ColorSelector.class, pick.intent).setup().get();
        LinearLayout cells = selector.findViewById(R.id.ll);
        // The selector lays out six colour cells. The fourth is clicked, and its background colour
        // must come back in the color extra.
        assertEquals(6, cells.getChildCount());
        TextView cell = (TextView) cells.getChildAt(3);
        int colour = ((ColorDrawable) cell.getBackground()).getColor();
        cell.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        Intent result = shadowOf(selector).getResultIntent();
        assertEquals(colour, result.getIntExtra("color", 0));

        // A cancelled result leaves the default green. Only an OK result updates both settings and
        // the tv_color_primary swatch.
        shadowOf(options).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0xff00ff00, settings.primaryColor);
        shadowOf(options).receiveResult(pick.intent, Activity.RESULT_OK, result);
        assertEquals(colour, settings.primaryColor);
        assertEquals(colour, ((ColorDrawable) options.findViewById(R.id.tv_color_primary).getBackground()).getColor());
    }

    @Test
    @Config(qualifiers = "round")
    public void roundScreensPadBothRoots() throws Exception {
        // Both roots are expected to have 320 / 6 = 53 pixels of padding on a round screen.
        int padding = WatchHost.SIZE / 6;
        assertEquals(padding, open().get().findViewById(R.id.root).getPaddingLeft());
        ColorSelector selector = Robolectric.buildActivity(ColorSelector.class).setup().windowFocusChanged(true).get();
        assertEquals(padding, selector.findViewById(R.id.root).getPaddingTop());
    }
}
