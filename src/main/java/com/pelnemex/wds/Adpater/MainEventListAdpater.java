/*
 * Backs a ListView of events that is read-only. The caller passes in the list at construction.
 * getView inflates userevent_item, or reuses the row it is given, and fills in the event date, the
 * name and the luck value through AQuery. It then paints the row's CircleView with the event's hex
 * colour. This class has no edit mode, no delete path and no setter.
 */
package com.pelnemex.wds.Adpater;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.pelnemex.wds.Model.MainEventModel;
import com.pelnemex.wds.R;
import com.pelnemex.wds.View.CircleView;

import java.util.List;

public class MainEventListAdpater extends BaseAdapter {

    /* 列表内容 */
    public List<MainEventModel> modelList;

    /* layout对象 */
    private LayoutInflater inflater;

    /* 上下文 */
    private Context _CT;

    public MainEventListAdpater(Context context, List<MainEventModel> _modelList) {
        this._CT = context;
        this.inflater = LayoutInflater.from(context);
        // Kept by reference, so changes the caller makes to this list show after
        // notifyDataSetChanged.
        this.modelList = _modelList;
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
        // Ids are plain row positions and are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.userevent_item, null);
        }
        AQuery aq = new AQuery(convertView);

        // 时间
        aq.id(R.id.ue_time1).text(modelList.get(position).getEventDate());

        // 事件
        aq.id(R.id.ue_time2).text(modelList.get(position).getName());

        // 吉凶值
        aq.id(R.id.n_time).text(modelList.get(position).getLuckValue());

        // 星球
        CircleView circleView = (CircleView) convertView.findViewById(R.id.ue_cview);
        // The model colour is hex digits with no leading "#", e.g. "FF0000" becomes "#FF0000";
        // Color.parseColor throws IllegalArgumentException on text it cannot parse.
        circleView.setColour(Color.parseColor("#" + modelList.get(position).getEventColor()));

        return convertView;
    }

    /**
     * 列表是否为空
     */
    private boolean isEmpty(List<MainEventModel> imageList) {
        // Treats null and size zero alike, making getItem return null in both cases.
        if (imageList == null || imageList.size() == 0) {
            return true;
        }
        return false;
    }
}
