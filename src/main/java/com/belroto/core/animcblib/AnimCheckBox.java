package com.belroto.core.animcblib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round-cornered box that shows a tick when checked. The tick can be drawn in with an animation.
 */
public class AnimCheckBox extends View {
    private static final int DURATION_MS = 300;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    /** How much of the tick shows, from 0 (none) to 1 (all). */
    private float progress;
    private ValueAnimator animator;

    public AnimCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        boxPaint.setStrokeWidth(4f);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(6f);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setColor(Color.WHITE);
    }

    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    public void setChecked(boolean checked, boolean animate) {
        this.checked = checked;
        if (animator != null) animator.cancel();
        float target = checked ? 1f : 0f;
        if (animate) {
            animator = ValueAnimator.ofFloat(progress, target);
            animator.setDuration(DURATION_MS);
            animator.addUpdateListener(a -> {
                progress = (Float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            progress = target;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight()) - boxPaint.getStrokeWidth();
        float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
        // Filled green when checked, an empty grey outline when not.
        boxPaint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        boxPaint.setColor(checked ? Color.rgb(46, 160, 67) : Color.GRAY);
        canvas.drawRoundRect(left, top, left + size, top + size, size / 6, size / 6, boxPaint);
        if (progress > 0) {
            // The tick runs from (0.25, 0.5) down to (0.42, 0.68) and up to (0.75, 0.32) of the box;
            // the first leg takes the first 40% of the progress.
            Path tick = new Path();
            tick.moveTo(left + size * 0.25f, top + size * 0.5f);
            float p1 = Math.min(progress / 0.4f, 1f);
            tick.lineTo(left + size * (0.25f + 0.17f * p1), top + size * (0.5f + 0.18f * p1));
            if (progress > 0.4f) {
                float p2 = (progress - 0.4f) / 0.6f;
                tick.lineTo(left + size * (0.42f + 0.33f * p2), top + size * (0.68f - 0.36f * p2));
            }
            canvas.drawPath(tick, tickPaint);
        }
    }
}
