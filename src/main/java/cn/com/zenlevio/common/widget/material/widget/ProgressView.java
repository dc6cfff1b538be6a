/*
 * Draws a 270-degree stroked arc that advances 10 degrees per frame while running. start and stop
 * flip the flag and request a redraw. Each onDraw reschedules itself about 16 ms later, so the
 * loop runs only while the flag is set.
 */
package cn.com.zenlevio.common.widget.material.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate progress: a turning arc while started.
 */
public class ProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean running;
    private float angle;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFF2F9BE0);
    }

    public void start() {
        running = true;
        // start also makes the view visible; stop only ends the animation and leaves visibility as
        // it is.
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) {
            return;
        }
        float inset = paint.getStrokeWidth();
        // The square is the smaller side minus the stroke width. A 100x80 view with an 8 px stroke
        // gives bounds from 8 to 72 on both axes.
        float size = Math.min(getWidth(), getHeight()) - inset;
        bounds.set(inset, inset, size, size);
        canvas.drawArc(bounds, angle, 270, false, paint);
        // At 10 degrees per frame and 16 ms per frame, one full turn takes 36 frames, about 0.6 s.
        angle = (angle + 10) % 360;
        // This is the only thing that keeps the animation going. Once running is false, onDraw
        // returns before this line and the loop ends.
        postInvalidateDelayed(16);
    }
}
