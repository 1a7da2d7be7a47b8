/*
 * Draws a full grey circle with a coloured arc over it, sized to the view's smaller side, and
 * turns touches on that ring into progress values. setProgress clamps to [0, max], redraws and
 * tells the listener. Touches go through the same path with fromUser true, between start-tracking
 * and stop-tracking calls. Stroke widths and the touch band are scaled by screen density once, in
 * the constructor.
 */
package com.k20.mp3cutter.ringtone.maker.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round seek bar: a grey ring with the arc of progress/max drawn over it clockwise from the top.
 * A touch on the ring sets the progress from the touch's angle.
 */
public class CircularSeekBar extends View {

    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(CircularSeekBar seekBar);

        void onStopTrackingTouch(CircularSeekBar seekBar);
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    /** How far from the ring's middle line a touch still counts as on the ring, in pixels. */
    private final float touchWidth;
    private int max = 100;
    private int progress;
    private OnCircularSeekBarChangeListener listener;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        // 8 dp; the arc uses the same width, so it covers the ring exactly.
        ringPaint.setStrokeWidth(8 * density);
        ringPaint.setColor(0xFFBDBDBD);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(8 * density);
        arcPaint.setColor(0xFF3F51B5);
        // 24 dp on each side of the ring's middle line, so the touch band is 48 dp wide.
        touchWidth = 24 * density;
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int progress, boolean fromUser) {
        // With max 100, -5 becomes 0 and 130 becomes 100. The listener is called on every call,
        // even when the value did not change.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, this.progress, fromUser);
        }
    }

    private float radius() {
        // Takes a full stroke width off half the smaller side, which keeps the stroke, centred on
        // the circle, inside the view with room to spare.
        return Math.min(getWidth(), getHeight()) / 2f - ringPaint.getStrokeWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        canvas.drawCircle(cx, cy, r, ringPaint);
        arcBounds.set(cx - r, cy - r, cx + r, cy + r);
        // -90 degrees is the top, since Canvas angles run clockwise from the right. Progress 25 of
        // 100 sweeps 90 degrees, and max 0 draws no arc rather than dividing by zero.
        canvas.drawArc(arcBounds, -90, max > 0 ? 360f * progress / max : 0, false, arcPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for a press off the ring leaves the whole gesture to other
                // views, so MOVE and UP arrive here only after a press this view accepted.
                if (Math.abs(Math.hypot(dx, dy) - radius()) > touchWidth) {
                    return false;
                }
                // Keeps scrolling parents from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setProgressFromAngle(dx, dy);
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgressFromAngle(dx, dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
        }
        return false;
    }

    /** The top of the ring is 0, and the angle grows clockwise up to max at a full turn. */
    private void setProgressFromAngle(float dx, float dy) {
        // atan2(dx, -dy) measures from straight up, because screen y grows downward. A touch to
        // the right of centre gives 90, below gives 180, and left gives -90, which the next step
        // turns into 270.
        double degrees = Math.toDegrees(Math.atan2(dx, -dy));
        if (degrees < 0) {
            degrees += 360;
        }
        // With max 100, 180 degrees gives 50 and 359 degrees rounds to 100, so the top reads as 0
        // or as max depending on the side it is reached from.
        setProgress((int) Math.round(degrees / 360 * max), true);
    }
}
