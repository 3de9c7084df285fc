/*
 * Backs a ListView of friend rows. getView inflates friend_item and fills it through AQuery with
 * the luck value, the name, a sex-based icon, the birth date (text before the first "T") and the
 * birth-hour label. A delete button shows only while edit mode is on. Pressing it runs collapse on
 * that row, which shrinks the row over 300 ms and then hides it. Only when that animation ends
 * does deletePattern pass the row's position to the IDeleteClick listener, which owns removing the
 * item from modelList and refreshing the list.
 */
package com.pelnemex.wds.Adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.pelnemex.wds.Model.FriendDataModel;
import com.pelnemex.wds.R;

import java.util.ArrayList;
import java.util.List;

public class FriendListAdpater extends BaseAdapter {
    /* 删除事件接口 */
    IDeleteClick iMyClick = null;

    /* 列表内容 */
    public List<FriendDataModel> modelList;

    /* layout对象 */
    private LayoutInflater inflater;

    /**
     * Read only in getView, so a change shows once the list redraws its rows.
     */
    private boolean isEdit = false;

    public FriendListAdpater(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.modelList = new ArrayList<FriendDataModel>();
    }

    /**
     * 设置删除接口
     */
    public void setOnFriendListener(FriendListAdpater.IDeleteClick _iMyClick) {
        iMyClick = _iMyClick;
    }

    /**
     * 设置列表数据
     */
    public void setModelList(List<FriendDataModel> data) {
        // Swaps the reference without notifying the list; callers call notifyDataSetChanged for
        // rows to redraw.
        this.modelList = data;
    }

    /**
     * 取得列表数据
     *
     */
    public List<FriendDataModel> getModelList() {
        return modelList;
    }

    /**
     * 设置是否编辑
     *
     */
    public void setEdit(boolean edit) {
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
        // Ids are plain row positions, so they shift after an item is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // a row collapsed by a delete stays GONE, so it is not reused
        if (convertView == null || convertView.getVisibility() == View.GONE) {
            convertView = inflater.inflate(R.layout.friend_item, null);
        }

        // Final copy so the click listener below can hand this exact row view to the collapse
        // animation.
        final View tempView = convertView;
        AQuery aq = new AQuery(convertView);

        // 吉凶值
        aq.id(R.id.n_time).text(modelList.get(position).getLuckValue());
        // 姓名
        aq.id(R.id.n_name).text(modelList.get(position).getName());

        // 图标（按性别）
        if (modelList.get(position).getSex().equals("1")) {
            // Sex value "1" gets friend_icon_7; every other value gets friend_icon_6.
            aq.id(R.id.e_icon).image(R.drawable.friend_icon_7);
        } else {
            aq.id(R.id.e_icon).image(R.drawable.friend_icon_6);
        }

        // 出生时间
        aq.id(R.id.f_time1).text(modelList.get(position).getBirthday().split("T")[0]);

        // 生辰
        aq.id(R.id.f_time2).text(modelList.get(position).getTimeTypeStr());

        if (isEdit) {
            aq.id(R.id.f_button).visibility(View.VISIBLE);
        } else {
            aq.id(R.id.f_button).visibility(View.GONE);
        }
        // A fresh listener replaces the old one on every bind, so a recycled row deletes its
        // current position rather than the one it first showed.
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
                // The position was captured when the row was bound; the listener decides how
                // removal and refresh happen.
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
        // Fixed start height in pixels rather than the row's measured height; at interpolatedTime
        // 0.25 the row is 80 - 20 = 60 pixels tall, at 0.5 it is 40.
        final int originalHeight = 80;
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {
                // On the final frame the row is hidden instead of being set to height 0; getView
                // relies on that GONE state.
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
                // Tells the animation system that the view's size changes, so layout is redone on
                // each frame.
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
     */
    private boolean isEmpty(List<FriendDataModel> imageList) {
        // Treats null and size zero alike; getItem returns null in both cases.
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
