/*
 * Shows the signed-in user's friend list in a pull-to-refresh list and lets the user reorder it,
 * toggle a delete mode, add friends and delete them. Every reload goes through the list's refresh:
 * its start listener calls refresh(), and refresh() passes the current order code to initData.
 * initData rebuilds the adapter and requests the list from the friend web service, using the user
 * id and login key held by DataManager. Deletions come from the adapter's delete callback into
 * delData. delData calls the service and removes the entry only when the reply reports success.
 */
package com.pelnemex.wds.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.pelnemex.wds.Adpater.FriendListAdpater;
import com.pelnemex.wds.Helper.UnitHelper;
import com.pelnemex.wds.Manager.DataManager;
import com.pelnemex.wds.Model.FriendDataModel;
import com.pelnemex.wds.Model.PublicDataModel;
import com.pelnemex.wds.R;
import com.pelnemex.wds.Service.SMTGetDataListener;
import com.pelnemex.wds.Service.SMTGetDataService;

import java.util.List;

import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 好友Activity
 */
public class FriendActivity extends BaseActivity implements ZrcListView.OnItemClickListener {

    private int _mPageIndex;
    private FriendListAdpater _Adpater;
    private ZrcListView _ListView;
    /**
     * Order code sent as the orderby parameter: 0 at start, and 1 to 4 as set by the four order
     * buttons.
     */
    private Integer _currentOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _currentOrder = 0;
        setContentView(R.layout.friend_layout);
        final AQuery aq = new AQuery(this);
        aq.id(R.id.friend_order_boy).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a change of order reloads, so tapping the active order again does nothing.
                // Calling refresh() on the list fires its start listener, which reloads with the
                // new code.
                if (_currentOrder != 1) {
                    _currentOrder = 1;
                    _ListView.refresh();
                }
            }
        });
        aq.id(R.id.friend_order_girl).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_currentOrder != 2) {
                    _currentOrder = 2;
                    _ListView.refresh();
                }
            }
        });
        aq.id(R.id.friend_order_luck1).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_currentOrder != 3) {
                    _currentOrder = 3;
                    _ListView.refresh();
                }
            }
        });
        aq.id(R.id.friend_order_luck2).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_currentOrder != 4) {
                    _currentOrder = 4;
                    _ListView.refresh();
                }
            }
        });
        aq.id(R.id.friend_edit).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                // The button's own label holds the edit state and switches between the two labels.
                // initData reads the same label, so a rebuilt adapter keeps the current mode.
                if (tv.getText().equals("编辑")) {
                    _Adpater.setEdit(true);
                    _Adpater.notifyDataSetChanged();
                    tv.setText("完成");
                }
                else{
                    _Adpater.setEdit(false);
                    _Adpater.notifyDataSetChanged();
                    tv.setText("编辑");
                }
            }
        });
        aq.id(R.id.friend_add).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent itt = new Intent(FriendActivity.this,AddFriendActivity.class);
                // Request code 90 is matched in onActivityResult so the list reloads after a
                // friend is added.
                startActivityForResult(itt,90);
            }
        });
        // Runs after the click handlers are set; it creates the list and triggers the first load.
        initListView();
    }

    private void initData(String orderby){
        // A new adapter is built on each load, so the edit mode and delete callback are set again
        // here before it is attached.
        _Adpater = new FriendListAdpater(this);
        _Adpater.setEdit(!((TextView) findViewById(R.id.friend_edit)).getText().equals("编辑"));
        _Adpater.setOnFriendListener(new FriendListAdpater.IDeleteClick() {
            @Override
            public void onDeleteClick(Integer postion) {
                delData(postion);
            }
        });
        this._ListView.setAdapter(_Adpater);
        // With order code 2 the query ends in &orderby=2. The last argument names the model class
        // the reply is parsed into.
        SMTGetDataService service = new SMTGetDataService(UnitHelper.getServiceURL() + "/userFriendWebService.asmx/GetUserFriend?userId=" + DataManager.getInstance().getUserData().getUserId()+"&loginKey=" + DataManager.getInstance().getUserData().getLoginKey()+"&orderby=" + orderby, this, "com.pelnemex.wds.Model.FriendDataModel");
        service.setOnSMTGetDataListener(new SMTGetDataListener() {
            @Override
            public void onGetData(Object obj) {
                // A result equal to the "Error" literal ends the refresh as failed. An "Empty"
                // result ends it as successful but leaves the new adapter without models.
                if (obj == "Error") {
                    _ListView.setRefreshFail("加载失败");
                } else {
                    _ListView.setRefreshSuccess("加载成功");
                    if (obj != "Empty") {
                        List<FriendDataModel> models = (List<FriendDataModel>) obj;
                        _Adpater.setModelList(models);
                        _Adpater.notifyDataSetChanged();
                        _ListView.setRefreshSuccess("加载成功");
                    }
                }
            }
        });
    }

    private void delData(final Integer postion){
        // The model is captured before the request, so the reply removes that object rather than
        // whatever sits at the index by then.
        final FriendDataModel friend = _Adpater.getModelList().get(postion);
        SMTGetDataService service = new SMTGetDataService(UnitHelper.getServiceURL() + "/userFriendWebService.asmx/DeleteUserFriend?userId=" + DataManager.getInstance().getUserData().getUserId()+"&loginKey=" + DataManager.getInstance().getUserData().getLoginKey()+"&userFriendId=" + friend.getId(), this, "com.pelnemex.wds.Model.PublicDataModel");
        service.setOnSMTGetDataListener(new SMTGetDataListener() {
            @Override
            public void onGetData(Object obj) {
                if (obj == "Error") {
                    Toast.makeText(FriendActivity.this,"删除好友失败",Toast.LENGTH_SHORT).show();
                } else {
                    PublicDataModel model = (PublicDataModel)obj;
                    // The reply's result field must be the text "true" for the friend to be
                    // removed; any other value shows the server's message instead.
                    if (model.getResult().equals("true")) {
                        _Adpater.getModelList().remove(friend);
                        _Adpater.notifyDataSetChanged();
                    }else{
                        Toast.makeText(FriendActivity.this,model.getMsg(),Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    private void initListView() {
        _mPageIndex = 1;
        // The list is set up only once. A later call just redraws the current adapter.
        if (this._ListView == null) {
            this._ListView = (ZrcListView) findViewById(R.id.listView2);

            // 设置headerView
            SimpleHeader header = new SimpleHeader(this);
            header.setTextColor(0xff0066aa);
            header.setCircleColor(0xff33bbee);
            this._ListView.setHeadable(header);
            this._ListView.setDivider(null);
            // 设置item动画
            this._ListView.setItemAnimForTopIn(R.anim.topitem_in);
            this._ListView.setItemAnimForBottomIn(R.anim.bottomitem_in);
            this._ListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
                @Override
                public void onStart() {
                    refresh();
                }
            });
            // The load-more handler is empty, so only pull-to-refresh loads data.
            this._ListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
                @Override
                public void onStart() {
                }
            });
            this._ListView.setOnItemClickListener(this);
            this._ListView.refresh(); // 主动刷新
        } else {
            this._Adpater.notifyDataSetChanged();
        }
    }

    /**
     * Entry point for each reload, reached from the list's refresh start listener. It always loads
     * with the current order code.
     */
    public void refresh(){
        _mPageIndex = 1;
        initData(_currentOrder.toString());
    }

    @Override
    public void onItemClick(ZrcListView parent, View view, int position, long id) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 90:
                if (resultCode == RESULT_OK) {
                    // Reloads only when the add screen returns RESULT_OK.
                    this._ListView.refresh();
                }
                break;
            default:
                break;
        }
    }

    //拦截用户按返回键的事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press shows the exit dialog and consumes the event. Repeats and other
        // keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            //弹出退出提示框
            UnitHelper.showExitDialog(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
