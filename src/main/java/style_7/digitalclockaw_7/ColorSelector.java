/*
 * Lets the user pick a color from a scrolling list of swatches and returns it to the calling
 * activity. For each palette entry, onCreate renders a gradient from black through the entry to
 * white into a 5-by-1 bitmap. The pixels from the middle onward become clickable TextViews, one
 * per pixel. Each swatch carries its ARGB value as its text, and onClick parses that text back and
 * finishes with it in the "color" extra.
 */
package style_7.digitalclockaw_7;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import style_7.analoganddigitalclockaw_7.R;

public class ColorSelector extends Activity implements View.OnClickListener {
    static final int[] rainbowColors = new int[]{
        0xff0000, 0xff8000, 0xffff00,
        0x80ff00, 0x00ff00, 0x00ff80,
        0x00ffff, 0x0080ff, 0x0000ff,
        0x8000ff, 0xff00ff, 0xff0080,
        0x808080,
    };
    /**
     * The free-build palette; rainbowColors is used only when the package name contains "pro".
     */
    static final int[] grayGreenPalette = new int[]{0x808080, 0x00ff00,};
    static final int[] blueGrayPalette = new int[]{0x0080ff, 0x808080,};
    // Only the pro build's package name contains "pro".
    static int[] palette = "style_7.analoganddigitalclockaw_7".contains("pro") ? rainbowColors : grayGreenPalette;
    /**
     * With 5 cells and midIndex 2, each palette entry gives three swatches, from pixel 2 to pixel
     * 4.
     */
    static int cellCount = 5;
    static int midIndex = cellCount / 2;

    @Override
    public void onClick(View v) {
        TextView cell = (TextView) v;
        Intent intent = new Intent();
        // The text is the pixel's ARGB int in decimal, negative when alpha is set, so parseInt
        // restores the exact value.
        intent.putExtra("color", Integer.parseInt(cell.getText().toString()));
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_selector);

        final LinearLayout ll = findViewById(R.id.ll);

        final LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cellParams.setMargins(7, 7, 7, 7);
        final LinearLayout.LayoutParams lastCellParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The larger bottom margin on each entry's last swatch separates one color's group from
        // the next.
        lastCellParams.setMargins(7, 7, 7, 14);

        final Bitmap bmp = Bitmap.createBitmap(cellCount, 1, Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(bmp);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        for (int i = 0; i < palette.length; i++) {
            // The three stops are spread evenly from x = -1 to x = 5: black at -1, the entry at 2
            // and white at 5, so pixels further right are lighter. CLAMP keeps the end colors
            // beyond both ends.
            paint.setShader(new LinearGradient(-1, 0, bmp.getWidth(), 0,
                            new int[]{Color.BLACK, 0xff000000 | palette[i], Color.WHITE},
                            null,
                            Shader.TileMode.CLAMP)
            );

            canvas.drawPaint(paint);

            for (int ix = midIndex; ix < cellCount; ix++) {
                int color = bmp.getPixel(ix, 0);
                // For a gray, where red, green and blue are equal, the last swatch is set to pure
                // white.
                if (Color.blue(palette[i]) == Color.red(palette[i]) && Color.blue(palette[i]) == Color.green(palette[i])) {
                    if (ix == 0) {
                        color = Color.BLACK;
                    } else if (ix == cellCount - 1) {
                        color = Color.WHITE;
                    }
                }

                TextView cell = new TextView(this);
                cell.setBackgroundColor(color);
                // The text color matches the background, so the stored number never shows.
                cell.setTextColor(color);
                cell.setText("" + color);
                cell.setOnClickListener(this);

                if (ix == cellCount - 1) {
                    ll.addView(cell, lastCellParams);
                } else {
                    ll.addView(cell, cellParams);
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On round screens, pads every side by a sixth of MyWatchFace.screen's width.
        if (MyWatchFace.isRound) {
            ScrollView sv = findViewById(R.id.root);
            int p = MyWatchFace.screen.getWidth() / 6;
            sv.setPadding(p, p, p, p);
        }
    }
}
