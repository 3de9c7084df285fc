package com.wangjie.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for com.wangjie.wheelview.WheelView, which no registry serves; written from the app's
 * calls. A vertical wheel of text rows with offset blank rows above and below; the row in the
 * centre is the selection, and the listener hears of it whenever the wheel settles on a row.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        /** selectedIndex is the item's index plus the offset. */
        void onSelected(int selectedIndex, String item);
    }

    private static final int ROW_DP = 40;
    private static final int SETTLE_CHECK_MS = 50;

    private final LinearLayout rows;
    private List<String> items = new ArrayList<String>();
    private int offset = 1;
    private int selectedIndex = 1;
    private int lastScrollY;
    private OnWheelViewListener listener;

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastScrollY) {
                // still moving
                lastScrollY = y;
                postDelayed(this, SETTLE_CHECK_MS);
                return;
            }
            int item = Math.max(0, Math.min(items.size() - 1, Math.round((float) y / rowHeight())));
            smoothScrollTo(0, item * rowHeight());
            select(item);
            if (listener != null) {
                listener.onSelected(selectedIndex, items.get(item));
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items = list;
        rows.removeAllViews();
        for (int i = -offset; i < list.size() + offset; i++) {
            TextView row = new TextView(getContext());
            row.setGravity(Gravity.CENTER);
            row.setTextSize(18);
            row.setText(i >= 0 && i < list.size() ? list.get(i) : "");
            rows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight()));
        }
        select(0);
    }

    /** Brings the item at index to the centre. */
    public void setSeletion(int index) {
        select(index);
        scrollTo(0, index * rowHeight());
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    private void select(int item) {
        selectedIndex = item + offset;
        for (int i = 0; i < rows.getChildCount(); i++) {
            ((TextView) rows.getChildAt(i)).setTextColor(i == selectedIndex ? 0xff333333 : 0xffbbbbbb);
        }
    }

    private int rowHeight() {
        return (int) (ROW_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight() * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // the selection stays in the centre once the rows have their size
        scrollTo(0, (selectedIndex - offset) * rowHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            lastScrollY = -1;
            removeCallbacks(settle);
            post(settle);
        }
        return super.onTouchEvent(ev);
    }
}
