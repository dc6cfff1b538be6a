/*
 * Draws the letters A to Z and "#" down the view, spreading them evenly over its height, in grey,
 * centred horizontally.
 */
package cn.com.zenlevio.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Vertical A-Z index bar.
 */
public class Sidebar extends View {

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF666666);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 sp is converted to pixels with scaledDensity, so the letters follow the user's font
        // size setting.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal slot. A 540 px tall view gives 540 / 27 = 20 px per slot, with
        // baselines at 20, 40, up to 540.
        float step = getHeight() / (float) LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            // y is the text baseline, so using the bottom of slot i places each letter inside its
            // own slot.
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, step * (i + 1), paint);
        }
    }
}
