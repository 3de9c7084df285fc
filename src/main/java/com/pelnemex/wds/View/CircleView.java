/*
 * Draws a ring over the image: a stroked circle in the chosen colour, then a white disc inside it,
 * both centred in the view. The radius defaults to a fraction of screen width, and each setter
 * triggers a redraw.
 */
package com.pelnemex.wds.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class CircleView extends ImageView {
	private int colour = Color.parseColor("#cccccc");
	private int borderwidth = 3;
	private int w_h;

	public CircleView(Context context) {
		super(context);
		DisplayMetrics dm2 = this.getResources().getDisplayMetrics();
		// The default radius is one thirty-sixth of the screen width, capped at 30 px. For
		// example, 720 px gives 20 and 1440 px gives 30.
		w_h = ((dm2.widthPixels / 36) > 30 ? 30 : (dm2.widthPixels / 36));
	}

	public CircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		DisplayMetrics dm2 = this.getResources().getDisplayMetrics();
		w_h = ((dm2.widthPixels / 36) > 30 ? 30 : (dm2.widthPixels / 36));
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayMetrics dm2 = this.getResources().getDisplayMetrics();
		w_h = ((dm2.widthPixels / 36) > 30 ? 30 : (dm2.widthPixels / 36));
	}

	public void setColour(int color) {
		colour = color;
		invalidate();
	}

	public void setBorderWidth(int width) {
		borderwidth = width;
		invalidate();
	}

	public void setW_h(int wAndh) {
		w_h = wAndh;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = new Paint();

		paint.setColor(colour);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderwidth);
		// The stroke is centred on the radius, so half the border lies outside w_h.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, w_h, paint);

		Paint paint1 = new Paint();
		paint1.setColor(Color.WHITE);
		paint1.setStyle(Paint.Style.FILL);
		paint1.setStrokeWidth(borderwidth);
		// The white fill stops one border width inside the radius, e.g. 20 − 3 = 17 px with the
		// defaults.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, w_h - borderwidth,
				paint1);

	}

}
