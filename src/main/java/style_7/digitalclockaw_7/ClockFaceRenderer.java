/*
 * Draws analog watch faces from a Calendar and the user's WatchSettings, into a Bitmap or onto a
 * Canvas, using only static methods. drawMinimalFace paints gray, non-antialiased hour and minute
 * hands on black. drawFullFace paints the tick ring, brand text, optional date, digital time and
 * battery level, then the hour and minute hands. drawHands adds a second hand and center dot onto
 * an existing canvas, using the same scaling. Every angle goes through polarToX and polarToY, in
 * radians measured clockwise from 12 o'clock, and the digital typeface is loaded once into a
 * static field that later calls share.
 */
package style_7.digitalclockaw_7;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ClockFaceRenderer {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since Calendar numbers Sunday as 1 and Saturday
     * as 7.
     */
    static final String[] dayNames = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    /**
     * Indexed directly by Calendar.MONTH, which runs from 0 to 11.
     */
    static final String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    static Rect textBounds = new Rect();
    static Rect tempBoundsOne = new Rect();
    static Rect tempBoundsTwo = new Rect();
    /**
     * Created by the first drawFullFace call and reused by every later call.
     */
    static Typeface digitalTypeface;
    static boolean shownFlag;

    /**
     * Angle 0 points to 12 o'clock and grows clockwise because screen y grows downward; angle π/2
     * with radius 10 gives x0 + 10, the 3 o'clock position.
     */
    public static float polarToX(float angle, float radius, float x0, float y0) {
        return x0 + radius * (float) Math.sin(angle);
    }

    /**
     * Subtracts because screen y points down, so angle 0 with radius 10 gives y0 - 10, straight
     * above the center.
     */
    public static float polarToY(float angle, float radius, float x0, float y0) {
        return y0 - radius * (float) Math.cos(angle);
    }

    public static int batteryPercent(Context context) {
        int level = 0;
        int scale = 0;

        try {
            final IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver for the sticky battery broadcast just returns the last
            // battery Intent without keeping a listener; if that Intent is null, the
            // NullPointerException below is caught and the result is 0.
            Intent batteryStatus = context.registerReceiver(null, ifilter);

            level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        } catch (Exception ignored) {
        }
        // Zero means unknown and also guards the division; integer arithmetic truncates, so level
        // 45 of scale 50 gives 90 and level 2 of scale 3 gives 66.
        return (level == 0 || scale == 0) ? 0 : level * 100 / scale;
    }

    /**
     * Clears to black and draws only the hour and minute hands plus a center dot, all gray without
     * anti-aliasing; context is not used.
     */
    static void drawMinimalFace(Bitmap bmp, Calendar cal, Context context) {
        bmp.eraseColor(Color.BLACK);

        final Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setAntiAlias(false);
        paint.setColor(Color.GRAY);

        // Draw the hands.
        int faceSize = (int) (Math.min(bmp.getWidth(), bmp.getHeight()) * 1.07f);
        // faceSize is an int, so this division truncates: a 320 px side gives faceSize 342 (from
        // 342.4) and halfFaceSize 171.
        final float halfFaceSize = faceSize / 2;
        float hourHandLength = halfFaceSize * 0.55f;
        float minuteHandLength = halfFaceSize * 0.75f;
        float centerRadius = halfFaceSize * 0.06f;
        float minuteHandWidth = faceSize * 0.025f;
        // Integer division, so an odd width puts the center on the lower whole pixel.
        float x0 = bmp.getWidth() / 2;
        float y0 = bmp.getHeight() / 2;
        float hour = cal.get(Calendar.HOUR_OF_DAY);
        float minute = cal.get(Calendar.MINUTE);

        // HOUR_OF_DAY is not reduced to 12 hours here, but sin and cos repeat every 360°, so 15:30
        // gives 465°, the same direction as 105°.
        float hours = hour + minute / 60.0f;
        float deg = hours * 360 / 12.0f;

        float angle = (float) (Math.PI / 180) * deg;
        float x, y;
        x = polarToX(angle, hourHandLength, x0, y0);
        y = polarToY(angle, hourHandLength, x0, y0);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(faceSize * 0.033f);
        canvas.drawLine(x, y, x0, y0, paint);

        // 6° per whole minute, so minute 15 gives π/2, the 3 o'clock direction, and the hand jumps
        // once a minute.
        angle = 6 * minute * (float) (Math.PI / 180);
        x = polarToX(angle, minuteHandLength, x0, y0);
        y = polarToY(angle, minuteHandLength, x0, y0);
        paint.setStrokeWidth(minuteHandWidth);
        canvas.drawLine(x, y, x0, y0, paint);

        canvas.drawCircle(x0, y0, centerRadius, paint);
    }

    /**
     * Layers are drawn back to front: ticks, text, digital time and battery first, then hands and
     * the center dot, so the hands always sit on top.
     */
    static void drawFullFace(Bitmap bmp, Calendar cal, Context context, WatchSettings settings) {
        // dialRadius = 0.6 × the shorter side. For example, 320 px gives faceSize 384 and
        // dialRadius 192.
        int faceSize = (int) (Math.min(bmp.getWidth(), bmp.getHeight()) * 1.2f);
        bmp.eraseColor(Color.BLACK);

        final Canvas canvas = new Canvas(bmp);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Dial parameters.
        float x0 = bmp.getWidth() / 2;
        float y0 = bmp.getHeight() / 2;
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextAlign(Paint.Align.CENTER);

        // OR-ing in 0xff000000 makes the stored color opaque; the setAlpha calls below lower it
        // again for the text and hands.
        paint.setColor(0xff000000 | settings.primaryColor);

        float dialRadius = faceSize / 2;
        float a1 = 0.99f * dialRadius * 0.97f;
        a1 = a1 * 0.93f;
        a1 = a1 * 0.97f;
        // The factors multiply to outerTickRadius ≈ 0.806 × dialRadius and innerTickRadius ≈
        // 0.781 × dialRadius. For dialRadius 192, that is about 154.7 and 150.0.
        float outerTickRadius = (float) (a1 * 0.93);

        float innerTickRadius = outerTickRadius * 0.97f;

        float thickTickWidth = dialRadius / 30.0f;
        float thinTickWidth = dialRadius / 150.0f;
        // 60 ticks at 6° apart. Every fifth is thick (6.4 px for dialRadius 192) and the rest are
        // thin (1.28 px).
        for (int i = 0; i < 60; i++) {
            float angle = i * 6 * (float) (Math.PI / 180);
            float x1 = polarToX(angle, outerTickRadius, x0, y0);
            float y1 = polarToY(angle, outerTickRadius, x0, y0);
            float x2 = polarToX(angle, innerTickRadius, x0, y0);
            float y2 = polarToY(angle, innerTickRadius, x0, y0);
            if (i % 5 == 0) {
                paint.setStrokeWidth(thickTickWidth);
            } else {
                paint.setStrokeWidth(thinTickWidth);
            }
            // The loop ends on i = 59, a thin tick, so the paint keeps thinTickWidth, and the date
            // outline passes below are stroked at that width.
            canvas.drawLine(x1, y1, x2, y2, paint);
        }

        // Loaded on the first full-face draw whichever font setting is active, then kept.
        if (digitalTypeface == null) {
            digitalTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/digital_7.ttf");
        }

        if (settings.digitalFont) {
            paint.setTypeface(digitalTypeface);
        } else {
            paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        }
        // Must come after setColor, which also sets alpha; 192 of 255 makes the text about 75%
        // opaque.
        paint.setAlpha(192);

        Rect digitBounds = new Rect();
        if (settings.digitalFont) {
            paint.setTextSize(dialRadius / 5.0f);
        } else {
            paint.setTextSize(dialRadius / 6.0f);
        }
        // Height of a "0" at the date size. Each text line below uses y0 plus half this height as
        // its baseline, which centers the digits vertically on the dial's horizontal midline.
        paint.getTextBounds("0", 0, 1, digitBounds);
        float normalTextSize = paint.getTextSize();


        // Drawn at half the date size, a third of dialRadius above the center.
        String brandName = "CLOCKFACES.example";
        paint.setTextSize(normalTextSize / 2);
        canvas.drawText(brandName, x0, y0 - dialRadius / 3, paint);

        paint.setTextSize(normalTextSize);


        // The date row sits on the center line: weekday at x0 - 0.55, month at x0 + 0.27 and day
        // of month at x0 + 0.6 dialRadius; the battery text shares the row at x0 - 0.22.
        if (settings.showDate) {
            String day_of_week;
            if (settings.digitalFont) {
                // With the digital font the fixed English names are used; otherwise the locale's
                // abbreviation is upper-cased, stripped of dots and cut to three characters.
                day_of_week = dayNames[cal.get(Calendar.DAY_OF_WEEK) - 1];
            } else {
                day_of_week = new SimpleDateFormat("EEE").format(cal.getTime()).toUpperCase().replace(".", "");
                if (day_of_week.length() > 3) {
                    day_of_week = day_of_week.substring(0, 3);
                }
            }

            paint.setStyle(Paint.Style.FILL);
            // Drawn twice, filled and then outlined with the current stroke width, which thickens
            // the glyphs.
            canvas.drawText(day_of_week, x0 - 0.55f * dialRadius, digitBounds.height() / 2 + y0, paint);

            paint.setStyle(Paint.Style.STROKE);
            canvas.drawText(day_of_week, x0 - 0.55f * dialRadius, digitBounds.height() / 2 + y0, paint);
        }

        if (settings.showDate) {
            String month;
            if (settings.digitalFont) {
                month = monthNames[cal.get(Calendar.MONTH)];
            } else {
                month = new SimpleDateFormat("MMM").format(cal.getTime()).toUpperCase().replace(".", "");
                if (month.length() > 3) {
                    month = month.substring(0, 3);
                }
            }

            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(month, (float) (x0 + 0.27 * dialRadius), digitBounds.height() / 2 + y0, paint);

            paint.setStyle(Paint.Style.STROKE);
            canvas.drawText(month, (float) (x0 + 0.27 * dialRadius), digitBounds.height() / 2 + y0, paint);
        }

        if (settings.digitalFont) {
            paint.setTextSize(dialRadius / 4.0f);
        } else {
            paint.setTextSize(dialRadius / 5.0f);
        }
        paint.getTextBounds("0", 0, 1, digitBounds);
        // Half the larger size, used later for the AM/PM marker and the battery text; digitBounds
        // now holds the "0" height at the larger size shared by day of month and time.
        float smallTextSize = paint.getTextSize() / 2;

        if (settings.showDate) {
            String dayOfMonth = "" + cal.get(Calendar.DAY_OF_MONTH);

            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(dayOfMonth, (float) (x0 + 0.6 * dialRadius), digitBounds.height() / 2 + y0, paint);

            paint.setStyle(Paint.Style.STROKE);
            canvas.drawText(dayOfMonth, (float) (x0 + 0.6 * dialRadius), digitBounds.height() / 2 + y0, paint);
        }

        if (settings.showDigitalClock) {
            boolean is24Hour = DateFormat.is24HourFormat(context);

            final SimpleDateFormat dfhhmm;
            final SimpleDateFormat dfh;

            if (is24Hour) {
                dfhhmm = new SimpleDateFormat("H:mm");
                dfh = new SimpleDateFormat("H");
            } else {
                dfhhmm = new SimpleDateFormat("h:mm");
                dfh = new SimpleDateFormat("h");
            }

            String hhmm = dfhhmm.format(cal.getTime());

            String hh = dfh.format(cal.getTime());

            if (settings.digitalFont) {
                // A leading space pads single-digit hours, so "9:05" becomes " 9:05", five
                // characters like "10:05".
                if (hh.length() == 1) hhmm = (" " + hhmm);
            }

            // Draw
            paint.setStyle(Paint.Style.FILL);
            // Baseline 0.45 dialRadius below center, about 86 px under y0 for dialRadius 192.
            canvas.drawText(hhmm, x0, 0.45f * dialRadius + y0, paint);

            paint.setStyle(Paint.Style.STROKE);
            // dialRadius is a float, so for dialRadius 192 this gives 0.96 px rather than
            // truncating to 0.
            paint.setStrokeWidth(dialRadius / 200);
            canvas.drawText(hhmm, x0, 0.45f * dialRadius + y0, paint);
            if (!is24Hour) {
                // Measured at the full time size before the size switches to smallTextSize.
                float timeWidth = paint.measureText(hhmm);

                // With left alignment the marker starts at the right end of the centered time, x0
                // plus half its width. The LEFT alignment and small size stay on the paint
                // afterward, so the battery block resets both.
                paint.setTextAlign(Paint.Align.LEFT);
                // The pattern's leading space separates the marker from the digits; cutting to
                // three characters keeps " PM" whole.
                String am = new SimpleDateFormat(" a").format(cal.getTime());
                if (am.length() > 3) {
                    am = am.substring(0, 3);
                }

                // Taken before digitBounds is re-measured at the small size.
                int timeHeight = digitBounds.height();

                paint.setTextSize(smallTextSize);
                paint.getTextBounds("0", 0, 1, digitBounds);

                paint.setStyle(Paint.Style.FILL);
                // Shifting the baseline by -timeHeight plus the small height aligns the marker's top
                // with the time's top.
                canvas.drawText(am, x0 + timeWidth / 2, 0.45f * dialRadius + y0 - timeHeight + digitBounds.height(), paint);

                paint.setStyle(Paint.Style.STROKE);
                canvas.drawText(am, x0 + timeWidth / 2, 0.45f * dialRadius + y0 - timeHeight + digitBounds.height(), paint);
            }
        }

        // The battery level is shown only when it could be read.
        if (settings.showBattery) {
            int batteryLevel = batteryPercent(context);
            if (batteryLevel > 0) {
                String percent = "" + batteryLevel + "%";

                paint.setStyle(Paint.Style.FILL);
                // Needed because the AM/PM path may have left the alignment at LEFT.
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(smallTextSize);
                // Re-measured so the percent text is centered on y0 at its own, smaller size.
                paint.getTextBounds("0", 0, 1, digitBounds);
                canvas.drawText(percent, (float) (x0 - 0.22 * dialRadius), digitBounds.height() / 2 + y0, paint);

                paint.setStyle(Paint.Style.STROKE);
                canvas.drawText(percent, (float) (x0 - 0.22 * dialRadius), digitBounds.height() / 2 + y0, paint);
            }
        }

        // Draw the hands.
        float hour = cal.get(Calendar.HOUR_OF_DAY);
        // Turns 13 to 23 into 1 to 11; 0 and 12 stay as they are and both point straight up.
        if (hour > 12) {
            hour = hour - 12;
        }
        float minute = cal.get(Calendar.MINUTE);
        float hours = hour + minute / 60.0f;
        float deg = hours * 360 / 12.0f;

        float angle = deg * (float) (Math.PI / 180);
        // The hands are sized from the tick ring: for dialRadius 192 the hour hand is about 93 px
        // and the minute hand about 131 px.
        float handLength = outerTickRadius * 0.6f;
        float x = polarToX(angle, handLength, x0, y0);
        float y = polarToY(angle, handLength, x0, y0);
        paint.setStrokeWidth(dialRadius / 20);
        paint.setAlpha(192);
        canvas.drawLine(x, y, x0, y0, paint);

        angle = 6 * minute * (float) (Math.PI / 180);
        handLength = outerTickRadius * 0.85f;
        x = polarToX(angle, handLength, x0, y0);
        y = polarToY(angle, handLength, x0, y0);
        paint.setStrokeWidth(dialRadius / 25);
        canvas.drawLine(x, y, x0, y0, paint);

        // Draw the center.

        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(255);
        canvas.drawCircle(x0, y0, dialRadius / 25, paint);
    }

    /**
     * Uses the same faceSize and dialRadius scaling as drawFullFace, so the center dot matches the
     * one drawn there.
     */
    public static void drawHands(Canvas canvas, Calendar cal, WatchSettings settings) {
        int faceSize = (int) (Math.min(canvas.getWidth(), canvas.getHeight()) * 1.2f);

        float x0 = canvas.getWidth() / 2;
        float y0 = canvas.getHeight() / 2;

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);


        float angle, handLength, radius;

        float dialRadius = faceSize / 2;
        // For a 320 px canvas: dialRadius 192 and radius 153.6, so the second hand reaches about
        // 138 px and its tail about 51 px.
        radius = dialRadius * 0.8f;

        // Draw the second hand.
        paint.setColor(0xff000000 | settings.primaryColor);
        paint.setAlpha(192);
        // 6° per second, so second 15 gives π/2, pointing at 3 o'clock.
        angle = cal.get(Calendar.SECOND) * 6 * (float) (Math.PI / 180);
        handLength = radius * 0.9f;
        float x = polarToX(angle, handLength, x0, y0);
        float y = polarToY(angle, handLength, x0, y0);
        paint.setStrokeWidth(dialRadius / 100);
        canvas.drawLine(x, y, x0, y0, paint);
        // Adding π points the short, thicker tail the opposite way, through the center.
        float psi = angle + (float) Math.PI;
        handLength = radius * 0.33f;
        x = polarToX(psi, handLength, x0, y0);
        y = polarToY(psi, handLength, x0, y0);
        paint.setStrokeWidth(dialRadius / 40);
        canvas.drawLine(x, y, x0, y0, paint);


        // Only the alpha changes, so the dot keeps primaryColor at full opacity.
        paint.setAlpha(255);
        // Draw the center.
        canvas.drawCircle(x0, y0, dialRadius / 25, paint);
    }
}
