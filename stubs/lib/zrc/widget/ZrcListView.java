/*
 * The SimpleHeader given to setHeadable sits in a holder added as the first header view, at height
 * zero until shown. onTouchEvent grows it to half the downward drag when the touch began at the
 * top, and cancels the list's own handling once. On release with the header at 48dp or more it
 * calls refresh; otherwise the header collapses. While refreshing, touches pass to the list until
 * setRefreshSuccess or setRefreshFail shows the message for 800 ms and then collapses the header.
 * The scroll listener animates a row entering at either edge, and calls the load-more listener
 * when the last row shows, once until the total changes.
 */
package zrc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Stand-in for the zrc.widget pull-to-refresh ListView, which no registry serves; written from the
 * app's calls. A SimpleHeader above the rows shows a refresh loading and then its outcome; pulling
 * down from the top past the header and letting go refreshes; reaching the end asks for more; rows
 * play the top-in or bottom-in animation as they come into view.
 */
public class ZrcListView extends ListView {

    public interface OnStartListener {
        void onStart();
    }

    public interface OnItemClickListener {
        /** position is the row's place in the adapter's list, header rows not counted. */
        void onItemClick(ZrcListView parent, View view, int position, long id);
    }

    private static final int HEADER_DP = 48;
    private static final int MESSAGE_MS = 800;

    private final FrameLayout headerHolder;
    private SimpleHeader header;
    private OnStartListener refreshListener;
    private OnStartListener loadMoreListener;
    private int topInAnim;
    private int bottomInAnim;
    private boolean refreshing;
    private boolean pulling;
    private boolean pulled;
    private float downY;
    private int lastFirst = -1;
    private int lastLast = -1;
    private int loadMoreTotal = -1;
    private final Runnable hideHeader = new Runnable() {
        @Override
        public void run() {
            setHeaderHeight(0);
        }
    };

    public ZrcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // always the first header, so the pull header stands above any the app adds
        headerHolder = new FrameLayout(context);
        addHeaderView(headerHolder, null, false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                rowsShown(first, first + visible - 1, total);
            }
        });
    }

    public void setHeadable(SimpleHeader header) {
        this.header = header;
        headerHolder.removeAllViews();
        headerHolder.addView(header, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
    }

    public void setItemAnimForTopIn(int animId) {
        topInAnim = animId;
    }

    public void setItemAnimForBottomIn(int animId) {
        bottomInAnim = animId;
    }

    public void setOnRefreshStartListener(OnStartListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreStartListener(OnStartListener listener) {
        loadMoreListener = listener;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - getHeaderViewsCount();
                if (index >= 0 && index < getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
                    listener.onItemClick(ZrcListView.this, view, index, id);
                }
            }
        });
    }

    /** Shows the header loading and calls the refresh listener. */
    public void refresh() {
        refreshing = true;
        if (header != null) {
            removeCallbacks(hideHeader);
            header.setState(true, "加载中...");
            setHeaderHeight(headerHeight());
        }
        if (refreshListener != null) {
            refreshListener.onStart();
        }
    }

    public void setRefreshSuccess(String message) {
        refreshDone(message);
    }

    public void setRefreshFail(String message) {
        refreshDone(message);
    }

    private void refreshDone(String message) {
        refreshing = false;
        if (header != null) {
            header.setState(false, message);
            removeCallbacks(hideHeader);
            postDelayed(hideHeader, MESSAGE_MS);
        }
    }

    private int headerHeight() {
        return (int) (HEADER_DP * getResources().getDisplayMetrics().density);
    }

    private void setHeaderHeight(int height) {
        if (header != null) {
            header.getLayoutParams().height = height;
            header.requestLayout();
        }
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (header == null || refreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            pulling = atTop();
            pulled = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (pulling && ev.getY() > downY) {
                if (!pulled) {
                    pulled = true;
                    cancelListTouch(ev);
                }
                int height = (int) (ev.getY() - downY) / 2;
                header.setState(false, height >= headerHeight() ? "松开刷新" : "下拉刷新");
                setHeaderHeight(height);
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            pulling = false;
            if (pulled) {
                pulled = false;
                if (header.getLayoutParams().height >= headerHeight()) {
                    refresh();
                } else {
                    setHeaderHeight(0);
                }
                return true;
            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    /** A pull is not a tap or a scroll of the rows. */
    private void cancelListTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void rowsShown(int first, int last, int total) {
        if (lastFirst >= 0) {
            if (first < lastFirst) {
                animateRow(first, topInAnim);
            }
            if (last > lastLast) {
                animateRow(last, bottomInAnim);
            }
        }
        lastFirst = first;
        lastLast = last;
        if (loadMoreListener != null && total > getHeaderViewsCount() && last == total - 1 && loadMoreTotal != total) {
            loadMoreTotal = total;
            loadMoreListener.onStart();
        }
    }

    private void animateRow(int position, int animId) {
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row != null && animId != 0) {
            row.startAnimation(AnimationUtils.loadAnimation(getContext(), animId));
        }
    }
}
