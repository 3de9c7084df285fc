/*
 * A centred text view that, while loading, strokes a circle at its left, sized from its height.
 */
package zrc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for zrc.widget.SimpleHeader (see ZrcListView): the pull-to-refresh header, a line of
 * text with a circle beside it while loading.
 */
public class SimpleHeader extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean loading;

    public SimpleHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xff33bbee);
    }

    public void setCircleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    void setState(boolean loading, String text) {
        this.loading = loading;
        setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (loading) {
            float radius = getHeight() / 4f;
            paint.setStrokeWidth(radius / 3);
            canvas.drawCircle(getHeight() / 2f, getHeight() / 2f, radius, paint);
        }
    }
}
