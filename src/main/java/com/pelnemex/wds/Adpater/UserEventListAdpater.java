/*
 * Backs a ListView of user events. Each row shows the lunar day, the day of month, an icon loaded
 * from a URL, the name, the time, the weekday, the luck value and a coloured CircleView. While
 * edit mode is on, a delete button is visible. Pressing it makes collapse shrink that row over 300
 * ms and then hide it; on the animation's end, deletePattern hands the row position to the
 * IDeleteClick listener, which owns removing the item and refreshing. The list, edit flag and
 * listener all come from outside and are read on each getView.
 */
package com.pelnemex.wds.Adpater;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.pelnemex.wds.Model.UserEventModel;
import com.pelnemex.wds.R;
import com.pelnemex.wds.View.CircleView;

import java.util.ArrayList;
import java.util.List;

public class UserEventListAdpater extends BaseAdapter {

    /* 删除事件接口 */
    IDeleteClick iMyClick = null;

    /* 列表内容 */
    public List<UserEventModel> modelList;

    /* layout对象 */
    private LayoutInflater inflater;

    /* 是否编辑 */
    private boolean isEdit = false;

    public UserEventListAdpater(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.modelList = new ArrayList<>();
    }

    /**
     * 设置删除接口
     */
    public void setOnFriendListener(UserEventListAdpater.IDeleteClick _iMyClick) {
        iMyClick = _iMyClick;
    }

    /**
     * 设置列表数据
     */
    public void setModelList(List<UserEventModel> data) {
        // Swaps the reference without notifying the list; callers call notifyDataSetChanged for
        // rows to redraw.
        this.modelList = data;
    }

    /**
     * 取得列表数据
     */
    public List<UserEventModel> getModelList() {
        return modelList;
    }

    /**
     * 设置是否编辑
     */
    public void setEdit(boolean edit) {
        // Takes effect on the next getView, when each delete button's visibility is set again.
        isEdit = edit;
    }

    @Override
    public int getCount() {
        return modelList.size();
    }

    @Override
    public Object getItem(int position) {
        return isEmpty(modelList) ? null : modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain row positions, so they shift after a delete.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // a row collapsed by a delete stays GONE, so it is not reused
        if (convertView == null || convertView.getVisibility() == View.GONE) {
            convertView = inflater.inflate(R.layout.event_item, null);
        }
        // Final copy so the click listener can pass this exact row view to the collapse animation.
        final View tempView = convertView;
        // The day and time labels assume getEventDate holds a dash-separated date, one space, then
        // a time; the day label takes the third dash part of the date, and the time label takes
        // what follows the space.
        AQuery aq = new AQuery(convertView);

        // 阴历
        aq.id(R.id.e_cday).text(modelList.get(position).getEventChineseDay());

        // 日
        aq.id(R.id.e_day).text(modelList.get(position).getEventDate().split(" ")[0].split("-")[2]);

        // 图标
        aq.id(R.id.e_icon).image(modelList.get(position).getEventImgUrl());

        // 事件
        aq.id(R.id.e_event).text(modelList.get(position).getName());

        // 时间
        aq.id(R.id.e_time).text(modelList.get(position).getEventDate().split(" ")[1]);

        // 星期
        aq.id(R.id.e_week).text(modelList.get(position).getEventWeek());

        // 吉凶值
        aq.id(R.id.n_time).text(modelList.get(position).getLuckValue());

        // icon
        CircleView circleView = (CircleView) convertView.findViewById(R.id.e_cview);
        // The model colour is hex digits without "#"; Color.parseColor throws
        // IllegalArgumentException on text it cannot parse.
        circleView.setColour(Color.parseColor("#" + modelList.get(position).getEventColor()));

        if (isEdit) {
            aq.id(R.id.f_button).visibility(View.VISIBLE);
        } else {
            aq.id(R.id.f_button).visibility(View.GONE);
        }
        // The listener is replaced on every bind, so a recycled row always deletes the position it
        // currently shows.
        aq.id(R.id.f_button).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletePattern(tempView, position);
            }
        });

        return convertView;
    }

    /**
     * 删除事件，先执行动画，再删除数据
     */
    private void deletePattern(final View view, final int position) {
        Animation.AnimationListener al = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The position was fixed at bind time; removing the item and refreshing is left to
                // the listener.
                iMyClick.onDeleteClick(position);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
        collapse(view, al);
    }

    /**
     * 删除动画
     */
    private void collapse(final View view, Animation.AnimationListener al) {
        // Fixed start height in pixels, not the row's measured height; at interpolatedTime 0.5 the
        // row is 80 - 40 = 40 pixels, at 0.75 it is 20.
        final int originalHeight = 80;
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {
                // On the final frame the row is hidden rather than set to height 0; getView checks
                // for GONE before reusing a row.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = originalHeight
                            - (int) (originalHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Declares that the animation changes the view's size, so layout runs on each
                // frame.
                return true;
            }
        };
        if (al != null) {
            animation.setAnimationListener(al);
        }
        // 动画长度
        animation.setDuration(300);
        view.startAnimation(animation);
    }


    /**
     * 列表是否为空
     *
     */
    private boolean isEmpty(List<UserEventModel> imageList) {
        // Null and an empty list are treated alike; getItem then returns null.
        if (imageList == null || imageList.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 删除列表按钮
     */
    public interface IDeleteClick {
        void onDeleteClick(Integer _position);
    }
}
