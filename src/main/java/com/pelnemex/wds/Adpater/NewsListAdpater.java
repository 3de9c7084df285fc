/*
 * Backs a ListView of news rows. Each row shows a publish date and a title. The list starts empty
 * and is replaced through setModelList. getView inflates news_item, or reuses the row it is given,
 * and fills both text fields through AQuery. The edit flag is stored but read nowhere in this
 * class.
 */
package com.pelnemex.wds.Adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.pelnemex.wds.Model.NewsDataModel;
import com.pelnemex.wds.R;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdpater extends BaseAdapter {

    /* 列表内容 */
    public List<NewsDataModel> modelList;

    /* layout对象 */
    private LayoutInflater inflater;

    private boolean isEdit = false;

    public NewsListAdpater(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.modelList = new ArrayList<NewsDataModel>();
    }

    /**
     * 设置列表数据
     */
    public void setModelList(List<NewsDataModel> data) {
        // Swaps the reference without notifying the list; callers call notifyDataSetChanged
        // afterwards.
        this.modelList = data;
    }

    /**
     * 取得列表数据
     *
     */
    public List<NewsDataModel> getModelList() {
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
        // Ids are plain row positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.news_item, null);
        }
        // The publish date shows only the text before the first "T"; a value with no "T" shows in
        // full.
        AQuery aq = new AQuery(convertView);

        // 时间
        aq.id(R.id.n_time).text(modelList.get(position).getFPublisherDate().split("T")[0]);
        // 标题
        aq.id(R.id.n_name).text(modelList.get(position).getFTitle());

        return convertView;
    }

    /**
     * 列表是否为空
     *
     */
    private boolean isEmpty(List<NewsDataModel> imageList) {
        // Null and an empty list both count as empty, so getItem returns null.
        if (imageList == null || imageList.size() == 0) {
            return true;
        }
        return false;
    }
}
