package com.pelnemex.wds.CustomView.SlidingMenu;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单. Holds an activity's content above a menu; opening slides the content aside, leaving
 * behindOffset pixels of it in view, while the menu fades in beneath. A shadow is drawn along the
 * content's edge.
 */
public class SKSlidingMenu extends FrameLayout {
	/** How far from the edge a drag may start in margin touch mode (0). */
	private static final int TOUCH_MARGIN_DP = 48;

	private final FrameLayout behind;
	private final FrameLayout above;
	// 0: the menu lies on the left, anything else on the right
	private int mode;
	// 0: the content is dragged open from its edge margin only, 1: from anywhere
	private int touchModeAbove;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private int behindOffset;
	private float fadeDegree;
	private boolean open;
	private boolean dragging;
	private float downX;
	private float startOffset;

	public SKSlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(View.INVISIBLE);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffsetValue(int behindOffset) {
		this.behindOffset = behindOffset;
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	/**
	 * Takes the activity's content (slideStyle 1) or whole window (0) and holds it above the menu.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) (slideStyle == 1 ? activity.findViewById(android.R.id.content)
				: activity.getWindow().getDecorView());
		while (parent.getChildCount() > 0) {
			View child = parent.getChildAt(0);
			parent.removeViewAt(0);
			above.addView(child);
		}
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutId) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, behind, true);
	}

	public void toggle(boolean animate) {
		show(!open, animate);
	}

	private void show(boolean open, boolean animate) {
		this.open = open;
		float target = open ? openOffset() : 0;
		if (!animate) {
			setOffset(target);
			return;
		}
		ValueAnimator animator = ValueAnimator.ofFloat(above.getTranslationX(), target);
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	/** Where the content stands while the menu is open: positive to the right, negative to the left. */
	private float openOffset() {
		float width = getWidth() - behindOffset;
		return mode == 0 ? width : -width;
	}

	private void setOffset(float offset) {
		above.setTranslationX(offset);
		float fraction = openOffset() == 0 ? 0 : offset / openOffset();
		behind.setVisibility(fraction == 0 ? View.INVISIBLE : View.VISIBLE);
		behind.setAlpha(1 - fadeDegree * (1 - fraction));
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			startOffset = above.getTranslationX();
			float fromEdge = mode == 0 ? downX : getWidth() - downX;
			if (open) {
				// touching the content that stays in view drags or closes the menu
				dragging = fromEdge >= Math.abs(startOffset);
				return dragging;
			}
			dragging = touchModeAbove == 1
					|| (touchModeAbove == 0 && fromEdge < TOUCH_MARGIN_DP * getResources().getDisplayMetrics().density);
		}
		return dragging && Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return false;
		}
		float offset = startOffset + ev.getX() - downX;
		float limit = openOffset();
		offset = Math.max(Math.min(0, limit), Math.min(Math.max(0, limit), offset));
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			setOffset(offset);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// a drag settles on the nearer side, a tap on the content closes the menu
			show(offset != startOffset && Math.abs(offset) > Math.abs(limit) / 2, true);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadowDrawable != null && above.getTranslationX() != 0) {
			int edge = (int) above.getTranslationX() + (mode == 0 ? 0 : getWidth());
			int left = mode == 0 ? edge - shadowWidth : edge;
			shadowDrawable.setBounds(left, 0, left + shadowWidth, getHeight());
			shadowDrawable.draw(canvas);
		}
	}
}
