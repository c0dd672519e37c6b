/*
 * Custom View that draws a gray track, a blue slice between two round thumbs and an optional red
 * marker, and turns horizontal drags into millisecond values. Drawing and touch share one mapping,
 * valueToX and xToValue, which depends on the current width and maxValue. Each programmatic setter
 * and each drag step goes through notifyChanged, which reports both thumbs to the listener and
 * redraws the view. Calling videoPlayingProgress moves the marker and blocks dragging.
 * removeVideoStatusThumb only hides the marker, so dragging comes back only after
 * setSliceBlocked(false).
 */
package net.synovel.videotomp3.audioconverter.video_cutter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs marking a slice of a clip, in milliseconds from 0 to maxValue, and a thin
 * marker for the playing position. Thumb 1 is the left one, thumb 2 the right one.
 */
public class SliceSeekBar extends View {

    public interface SeekBarChangeListener {
        /**
         * Called for drags and for setter calls alike, always with both current values.
         */
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    private SeekBarChangeListener listener;
    /**
     * progressMinDiff is the smallest gap a drag keeps between the thumbs; the setters do not
     * apply it.
     */
    private int maxValue = 0, leftProgress = 0, rightProgress = 0, progressMinDiff = 0;
    private int selectedThumb = 0; // 0 when no thumb is being dragged
    private int videoProgress = 0;
    private boolean showVideoProgress = false;
    private boolean sliceBlocked = false; // true while the clip plays: no dragging then

    /**
     * Pixel sizes converted from dp in the constructor, e.g. a 10 dp radius is 30 px at density 3.
     */
    private float thumbRadius, trackHeight, markerWidth;
    private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SliceSeekBar(Context context) {
        this(context, null);
    }

    public SliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackHeight = 4 * density;
        markerWidth = 2 * density;
        trackPaint.setColor(Color.GRAY);
        slicePaint.setColor(0xFF64B5F6);
        thumbPaint.setColor(0xFF1976D2);
        markerPaint.setColor(Color.RED);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getSelectedThumb() {
        return selectedThumb;
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    public void setMaxValue(int maxValue) {
        // A negative maximum becomes 0. Thumbs past the new end are pulled in, e.g. left 7000 and
        // right 9000 both become 6000 for a maximum of 6000; the listener is told even when
        // nothing moved.
        this.maxValue = Math.max(0, maxValue);
        leftProgress = Math.min(leftProgress, this.maxValue);
        rightProgress = Math.min(rightProgress, this.maxValue);
        notifyChanged();
    }

    public void setLeftProgress(int progress) {
        // Clamped only to 0..maxValue, not against the right thumb or progressMinDiff, so a caller
        // setting both thumbs must keep left no greater than right.
        leftProgress = clamp(progress, 0, maxValue);
        notifyChanged();
    }

    public void setRightProgress(int progress) {
        // Clamped only to 0..maxValue, not against the left thumb or progressMinDiff.
        rightProgress = clamp(progress, 0, maxValue);
        notifyChanged();
    }

    public void setProgressMinDiff(int progressMinDiff) {
        // A negative gap becomes 0, which lets the thumbs meet.
        this.progressMinDiff = Math.max(0, progressMinDiff);
    }

    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
    }

    /**
     * Shows the playing position at ms and blocks dragging until setSliceBlocked(false).
     */
    public void videoPlayingProgress(int ms) {
        videoProgress = ms;
        showVideoProgress = true;
        sliceBlocked = true;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        // sliceBlocked is left as it is, so dragging stays off until setSliceBlocked(false).
        showVideoProgress = false;
        invalidate();
    }

    // Reports the slice and redraws.
    private void notifyChanged() {
        // Safe to call before a listener is set; the view still redraws.
        if (listener != null) {
            listener.SeekBarValueChanged(leftProgress, rightProgress);
        }
        invalidate();
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    // Values map onto the width minus one thumb radius at each end, so the thumbs stay whole.
    private float valueToX(int value) {
        // With no maximum, every value sits at the left end, and there is no division by zero.
        if (maxValue <= 0) {
            return thumbRadius;
        }
        // Width 220 px and radius 10 leave 200 px, so value 1500 of 6000 maps to 10+200*1500/6000
        // = 60.
        return thumbRadius + (getWidth() - 2 * thumbRadius) * value / maxValue;
    }

    private int xToValue(float x) {
        float usable = getWidth() - 2 * thumbRadius;
        // Before layout the width is 0, so the usable length can be zero or negative, and every
        // touch maps to 0.
        if (maxValue <= 0 || usable <= 0) {
            return 0;
        }
        // The inverse of valueToX: x 60 on the same bar gives (60-10)*6000/200 = 1500. Touches
        // past either end are clamped to 0 or maxValue.
        return clamp((int) ((x - thumbRadius) * maxValue / usable), 0, maxValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Track, slice, thumbs and marker are all centered on the view's vertical middle.
        float cy = getHeight() / 2f;
        float left = valueToX(leftProgress);
        float right = valueToX(rightProgress);

        // Drawn in order track, slice, thumbs, marker, so each layer sits above the one before it.
        canvas.drawRect(thumbRadius, cy - trackHeight / 2, getWidth() - thumbRadius, cy + trackHeight / 2, trackPaint);
        canvas.drawRect(left, cy - trackHeight / 2, right, cy + trackHeight / 2, slicePaint);
        canvas.drawCircle(left, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(right, cy, thumbRadius, thumbPaint);

        if (showVideoProgress) {
            // The marker position is clamped so a playing position past maxValue still draws on
            // the bar.
            float x = valueToX(clamp(videoProgress, 0, maxValue));
            canvas.drawRect(x - markerWidth / 2, 0, x + markerWidth / 2, getHeight(), markerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sliceBlocked) {
            // The touch is still consumed, so nothing under the view reacts while the clip plays.
            return true;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(x - valueToX(leftProgress));
                float toRight = Math.abs(x - valueToX(rightProgress));
                // On a tie (thumbs on top of each other) take the one that still has room to move.
                boolean left = toLeft < toRight || (toLeft == toRight && (x < valueToX(leftProgress) || rightProgress >= maxValue));
                selectedThumb = left ? 1 : 2;
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedThumb == 1) {
                    // Right thumb 4500, gap 1000: dragging the left thumb to 4000 stops it at
                    // 3500; max(0, ...) keeps it from going below 0 when right is smaller than the
                    // gap.
                    leftProgress = Math.max(0, Math.min(xToValue(x), rightProgress - progressMinDiff));
                } else if (selectedThumb == 2) {
                    // Left thumb 1500, gap 1000: dragging the right thumb to 2000 stops it at
                    // 2500, and it never passes maxValue.
                    rightProgress = Math.min(maxValue, Math.max(xToValue(x), leftProgress + progressMinDiff));
                } else {
                    // A move with no thumb chosen changes nothing and notifies no one.
                    break;
                }
                notifyChanged();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the choice makes getSelectedThumb() report 0 between drags.
                selectedThumb = 0;
                break;
        }
        // Claiming every event is what lets the view keep receiving MOVE and UP after DOWN.
        return true;
    }
}
