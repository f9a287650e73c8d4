/*
 * Draws everything in onDraw from a few fields: the min..max range, the current value, and flags
 * for the border and the texts. setValue clamps each value into the range. Both animate and touch
 * go through setValue, so they get the same clamp. setMinMax does not clamp the value already
 * held, so it takes effect at the next setValue. Touch maps the x position to a value and snaps it
 * to the interval grid counted from min.
 */
package com.belroto.core.valuebarlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar filled from min up to its value in its colour, drawn over the whole track in the
 * overlay colour. The track is drawn half transparent, so the fill shows even when both colours
 * are the same. Optionally draws a border, the value and the min/max texts, and lets a touch set
 * the value in steps of the interval.
 */
public class ValueBar extends View {
    /**
     * The default bar spans 0..100, starts empty, and snaps touches to whole units.
     */
    private float min = 0f, max = 100f, value = 0f, interval = 1f;
    private boolean drawMinMaxText, drawValueText, drawBorder, touchEnabled;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;

    public ValueBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.rgb(39, 140, 230));
        // Goes through setOverlayColor so the default overlay also gets the halved alpha.
        setOverlayColor(Color.LTGRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);
        borderPaint.setColor(Color.DKGRAY);
        textPaint.setColor(Color.BLACK);
        // 12 scaled by screen density gives text of about 12 dp, e.g. 24 px on a density-2 screen.
        textPaint.setTextSize(12f * getResources().getDisplayMetrics().density);
    }

    public void setMinMax(float min, float max) {
        this.min = min;
        this.max = max;
        invalidate();
    }

    public void setValue(float value) {
        // With the default range, 150 becomes 100 and -5 becomes 0.
        this.value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    /**
     * Animates the value from one value to another over the given time.
     */
    public void animate(float from, float to, int durationMs) {
        // Cancelling first stops an earlier animation from still writing values alongside this
        // one.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(durationMs);
        animator.addUpdateListener(a -> setValue((Float) a.getAnimatedValue()));
        animator.start();
    }

    public void setColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public void setOverlayColor(int color) {
        overlayPaint.setColor(color);
        // Halves the colour's alpha by integer division, e.g. 255 becomes 127.
        overlayPaint.setAlpha(Color.alpha(color) / 2);
        invalidate();
    }

    public void setInterval(float interval) {
        // Only touch uses the interval; setValue and animate don't snap. Nothing drawn depends on
        // it, so no redraw is needed.
        this.interval = interval;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setDrawBorder(boolean drawBorder) {
        this.drawBorder = drawBorder;
        invalidate();
    }

    public void setDrawValueText(boolean drawValueText) {
        this.drawValueText = drawValueText;
        invalidate();
    }

    public void setDrawMinMaxText(boolean drawMinMaxText) {
        this.drawMinMaxText = drawMinMaxText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        canvas.drawRect(0, 0, w, h, overlayPaint);
        // With max at or below min, the fill is skipped, so the division below never has a zero
        // divisor. Example: value 25 in 0..100 on a 400 px bar fills 100 px.
        if (max > min) {
            canvas.drawRect(0, 0, w * (value - min) / (max - min), h, barPaint);
        }
        if (drawBorder) {
            // Inset by 1 px so the 2 px stroke, which is centred on the rectangle's edge, lies
            // fully inside the view.
            canvas.drawRect(1, 1, w - 1, h - 1, borderPaint);
        }
        // Centres the text vertically. Ascent is negative, so with ascent -30, descent 8 and a
        // height of 60, y = (60 + 30 - 8) / 2 = 41.
        float y = (h - textPaint.ascent() - textPaint.descent()) / 2;
        if (drawMinMaxText) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(format(min), 4, y, textPaint);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(format(max), w - 4, y, textPaint);
        }
        if (drawValueText) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(format(value), w / 2, y, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar, or one not yet laid out, passes the event on. The zero-width check keeps
        // the next line from dividing by zero.
        if (!touchEnabled || getWidth() == 0) return super.onTouchEvent(event);
        // Example: range 0..100, width 400, x 130 gives 32.5. With interval 5, 32.5 / 5 = 6.5
        // rounds to 7, giving 35. setValue then clamps a drag past either edge.
        float v = min + (max - min) * event.getX() / getWidth();
        setValue(interval > 0 ? min + Math.round((v - min) / interval) * interval : v);
        // Consuming every event, DOWN included, keeps the MOVE events coming, so the value follows
        // a drag.
        return true;
    }

    private static String format(float f) {
        // Whole numbers print without ".0": 50f gives "50", while 2.5f gives "2.5".
        return f == (int) f ? String.valueOf((int) f) : String.valueOf(f);
    }
}
