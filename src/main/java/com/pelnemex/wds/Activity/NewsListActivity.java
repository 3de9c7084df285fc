/*
 * Shows a pull-to-refresh list of news fetched from the GetWDSNews web service and opens a detail
 * screen for a tapped item. onCreate wires the back button and calls initListView, which builds
 * the list, its header and the adapter once and then starts a refresh. The refresh listener calls
 * refresh, and refresh calls initData to request the news. The result callback marks the refresh
 * as failed or successful and, when items came back, replaces the adapter's list. A tapped row is
 * read back from that same adapter list and passed to NewsDetailActivity as intent extras.
 */
package com.pelnemex.wds.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.pelnemex.wds.Adpater.NewsListAdpater;
import com.pelnemex.wds.Helper.UnitHelper;
import com.pelnemex.wds.Model.NewsDataModel;
import com.pelnemex.wds.R;
import com.pelnemex.wds.Service.SMTGetDataListener;
import com.pelnemex.wds.Service.SMTGetDataService;

import java.util.List;

import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class NewsListActivity extends BaseActivity implements ZrcListView.OnItemClickListener{

    private NewsListAdpater _Adpater;
    private ZrcListView _ListView;
    private int _mPageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newslist_layout);

        new AQuery(this).id(R.id.btn_back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.initListView();
    }

    private void initData(){
        // The callback below takes the marker string "Error" as failure and "Empty" as no items,
        // and otherwise casts the result to a list of the model class named here.
        SMTGetDataService service = new SMTGetDataService(UnitHelper.getServiceURL() + "/UserWebService.asmx/GetWDSNews", this, "com.pelnemex.wds.Model.NewsDataModel");
        service.setOnSMTGetDataListener(new SMTGetDataListener() {
            @Override
            public void onGetData(Object obj) {
                if(obj == "Error"){
                    _ListView.setRefreshFail("加载失败");
                }else{
                    _ListView.setRefreshSuccess("加载成功");
                    // On "Empty" the refresh is still reported as successful, but the adapter
                    // keeps the list it already had.
                    if(obj != "Empty"){
                        List<NewsDataModel> list = (List<NewsDataModel>) obj;
                        // The fetched list replaces the adapter's contents instead of being
                        // appended, so each refresh shows only the latest result.
                        _Adpater.setModelList(list);
                        _Adpater.notifyDataSetChanged();
                        _ListView.setRefreshSuccess("加载成功");
                    }
                }
            }
        });
    }

    private void initListView(){
        _mPageIndex = 1;
        // The list view is built only on the first call, and a later call only redraws the
        // existing adapter.
        if (_ListView == null) {
            _ListView = (ZrcListView) findViewById(R.id.listView2);
            final SimpleHeader header = new SimpleHeader(this);
            header.setTextColor(0xff0066aa);
            header.setCircleColor(0xff33bbee);
            _ListView.setHeadable(header);
            _ListView.setDivider(null);

            // 设置列表项出现动画
            _ListView.setItemAnimForTopIn(R.anim.topitem_in);
            _ListView.setItemAnimForBottomIn(R.anim.bottomitem_in);

            // 下拉刷新事件回调
            _ListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
                @Override
                public void onStart() {
                    refresh();
                }
            });

            // 加载更多事件回调
            _ListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
                @Override
                public void onStart() {
                }
            });

            // The adapter is attached before refresh() is called, so the data callback has an
            // adapter to fill when results arrive.
            _Adpater = new NewsListAdpater(this);
            _ListView.setAdapter(_Adpater);
            _ListView.setOnItemClickListener(this);
            _ListView.refresh();
        }else {
            _Adpater.notifyDataSetChanged();
        }
    }

    // 刷新
    public void refresh() {
        _mPageIndex = 1;

        initData();
    }

    @Override
    public void onItemClick(ZrcListView parent, View view, int position, long id) {

        Intent itt = new Intent(NewsListActivity.this, NewsDetailActivity.class);
        // position is used directly as an index into the adapter's model list, so it must match
        // that list. Every extra is read from the same model.
        itt.putExtra("detailtitle", _Adpater.getModelList().get(position).getFTitle());
        itt.putExtra("detailtime", _Adpater.getModelList().get(position).getFPublisherDate());
        itt.putExtra("detailcontent", _Adpater.getModelList().get(position).getFContent());
        itt.putExtra("detaillogourl", _Adpater.getModelList().get(position).getFLogoUrl());
        itt.putExtra("detailid", _Adpater.getModelList().get(position).getFSysId());
        startActivity(itt);
    }
}
