/*
 * Shows the user's events for one month of the current year in a pull-to-refresh list. The user
 * can step between months, toggle a delete mode, add events, and open future events for editing.
 * Every reload goes through refresh() and then initData(), which builds a new adapter and fills it
 * from the GetUserEvent reply. Month buttons and edit results trigger the reload by calling
 * _ListView.refresh(), which the start listener set in initListView turns into refresh().
 * Deletions call the service for a single event, and on success they cancel that event's alarm and
 * drop the event from the adapter's list.
 */
package com.pelnemex.wds.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.pelnemex.wds.Adpater.UserEventListAdpater;
import com.pelnemex.wds.Helper.UnitHelper;
import com.pelnemex.wds.Manager.DataManager;
import com.pelnemex.wds.Manager.WDSAlarmManager;
import com.pelnemex.wds.Model.PublicDataModel;
import com.pelnemex.wds.Model.UserEventModel;
import com.pelnemex.wds.R;
import com.pelnemex.wds.Service.SMTGetDataListener;
import com.pelnemex.wds.Service.SMTGetDataService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class EventActivity extends BaseActivity implements ZrcListView.OnItemClickListener{

    private ZrcListView _ListView;
    private int _mPageIndex;
    private UserEventListAdpater _Adpater;
    /**
     * Set once in onCreate and never changed, so browsing is confined to the current year.
     */
    private Integer currentYear;
    /**
     * Zero-based month index, kept between 0 and 11 by the prev and next handlers. It selects both
     * the label text and the mouth request parameter.
     */
    private Integer currentMonth;
    /**
     * One-based month labels indexed by currentMonth. For example, index 0 gives "1", which is
     * shown in the header and sent to the server.
     */
    private String[] _mouthArray={"1","2","3","4","5","6","7","8","9","10","11","12"};
    private AQuery _AQ;
    private Integer _currentOrder = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _currentOrder=0;
        setContentView(R.layout.event_layout);
        _AQ=new AQuery(this);
        Calendar mycalendar=Calendar.getInstance();
        currentYear=mycalendar.get(Calendar.YEAR);
        currentMonth=mycalendar.get(Calendar.MONTH);
        _AQ.id(R.id.event_date).text(currentYear.toString()+"年"+_mouthArray[currentMonth]+"月");
        _AQ.id(R.id.event_next).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // December (index 11) is the last month that can be reached. Pressing next there
                // only shows a toast.
                if(currentMonth== _mouthArray.length-1){
                    Toast.makeText(EventActivity.this,"已经没有更多数据了",Toast.LENGTH_SHORT).show();
                }else{
                    currentMonth+=1;
                    _AQ.id(R.id.event_date).text(currentYear.toString()+"年"+_mouthArray[currentMonth]+"月");
                    // Reloads the list for the new month through the refresh start listener.
                    _ListView.refresh();
                }
            }
        });
        _AQ.id(R.id.event_pre).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // January (index 0) is the lower bound, matching the check on the next button.
                if(currentMonth==0){
                    Toast.makeText(EventActivity.this,"已经没有更多数据了",Toast.LENGTH_SHORT).show();
                }else{
                    currentMonth-=1;
                    _AQ.id(R.id.event_date).text(currentYear.toString()+"年"+_mouthArray[currentMonth]+"月");
                    _ListView.refresh();
                }
            }
        });
        _AQ.id(R.id.event_edit).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button's own text holds the edit state. "编辑" means the list is not in edit
                // mode, and pressing it switches to "完成" and enables delete mode.
                if(((TextView)v).getText().equals("编辑")){
                    _Adpater.setEdit(true);
                    _Adpater.notifyDataSetChanged();
                    ((TextView)v).setText("完成");
                }else{
                    _Adpater.setEdit(false);
                    _Adpater.notifyDataSetChanged();
                    ((TextView)v).setText("编辑");
                }
            }
        });
        _AQ.id(R.id.event_add).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent itt=new Intent(EventActivity.this, AddEventActivity.class);
                // Request code 90 is matched in onActivityResult to reload the list after an add or an edit.
                startActivityForResult(itt,90);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        initListView();
    }
    private void initData(){
        // A new adapter is created on every reload, so any models held by the old adapter are
        // dropped.
        _Adpater=new UserEventListAdpater(EventActivity.this);
        // The new adapter takes its edit flag from the button text, so a reload keeps the delete
        // mode the user had switched on.
        _Adpater.setEdit(!_AQ.id(R.id.event_edit).getText().equals("编辑"));
        _Adpater.setOnFriendListener(new UserEventListAdpater.IDeleteClick() {
            @Override
            public void onDeleteClick(Integer postion) {
                delData(postion);
            }
        });
        _ListView.setAdapter(_Adpater);
        // The request carries only the one-based month label; the year is not sent.
        SMTGetDataService service=new SMTGetDataService(UnitHelper.getServiceURL()+"/userEventWebService.asmx/GetUserEvent?userId="+ DataManager.getInstance().getUserData().getUserId()+"&loginKey="+DataManager.getInstance().getUserData().getLoginKey()+"&mouth="+_mouthArray[currentMonth],EventActivity.this,"com.pelnemex.wds.Model.UserEventModel");
        service.setOnSMTGetDataListener(new SMTGetDataListener() {
            @Override
            public void onGetData(Object obj) {
                if(obj=="Error"){
                    // Ends the pull-to-refresh state whatever the reply, so the header never stays
                    // spinning.
                    _ListView.setRefreshFail("加载失败");
                }else{
                    _ListView.setRefreshSuccess("加载成功");
                    // An "Empty" reply counts as a successful load, but it sets no models, so the
                    // new adapter shows an empty list.
                    if(obj!="Empty"){
                        List<UserEventModel> models=(List<UserEventModel>)obj;
                        _Adpater.setModelList(models);
                        _Adpater.notifyDataSetChanged();
                    }
                }
            }
        });
    }
    /**
     * Asks the server to delete the event at the given adapter position, and updates the alarm and
     * the list only after the server replies.
     */
    private void delData(Integer postion){
        // The event is read when delete is tapped, and the reply removes that same event.
        final UserEventModel event=_Adpater.getModelList().get(postion);
        String str=UnitHelper.getServiceURL()+"/userEventWebService.asmx/DeleteUserEvent?userId="+ DataManager.getInstance().getUserData().getUserId()+"&loginKey="+DataManager.getInstance().getUserData().getLoginKey()+"&userEventId="+event.getId();
        SMTGetDataService service=new SMTGetDataService(str,EventActivity.this,"com.pelnemex.wds.Model.PublicDataModel");
        service.setOnSMTGetDataListener(new SMTGetDataListener() {
            @Override
            public void onGetData(Object obj) {
                if(obj=="Error"){
                    Toast.makeText(EventActivity.this,"删除事项失败",0).show();
                }else{
                    PublicDataModel model=(PublicDataModel)obj;
                    if(model.getResult().equals("true")){
                        // The alarm is cancelled only after the server confirms.
                        WDSAlarmManager.getInstance().DeleteAlarm(EventActivity.this,event);
                        // The event is removed by reference and not by position, so the removal
                        // still hits the right item if positions change while the request is
                        // pending.
                        _Adpater.getModelList().remove(event);
                        _Adpater.notifyDataSetChanged();
                        _ListView.invalidateViews();
                    }else{
                        Toast.makeText(EventActivity.this,model.getMsg(),1).show();
                    }
                }
            }
        });
    }

    /**
     * 初始化列表控件
     */
    private void initListView() {
        _mPageIndex = 1;
        // The list is set up only on the first call. Any later call only asks the existing adapter
        // to redraw.
        if( _ListView == null ){
            _ListView = (ZrcListView) findViewById(R.id.listView2);
            SimpleHeader header = new SimpleHeader(this);
            header.setTextColor(0xff0066aa);
            header.setCircleColor(0xff33bbee);
            _ListView.setHeadable(header);
            _ListView.setDivider(null);
            _ListView.setItemAnimForTopIn(R.anim.topitem_in);
            _ListView.setItemAnimForBottomIn(R.anim.bottomitem_in);

            _ListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
                @Override
                public void onStart() {
                    refresh();
                }
            });

            // 获取更多监听
            _ListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
                @Override
                public void onStart() {
                }
            });

            _ListView.setOnItemClickListener(this);

            // The first load starts here through the start listener, which calls refresh() and
            // then initData().
            _ListView.refresh(); // 主动刷新
        }else{
            _Adpater.notifyDataSetChanged();
        }
    }

    /**
     * 下拉刷新
     */
    public void refresh() {
        // Called for every pull-down and every programmatic refresh. It always rebuilds the
        // adapter and reloads the current month.
        _mPageIndex = 1;
        initData();
    }

    @Override
    public void onItemClick(ZrcListView parent, View view, int position, long id) {
        // Event dates are parsed as "yyyy-MM-dd HH:mm" and compared with the current time to
        // decide whether the event can still be edited.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date curDate = new Date(System.currentTimeMillis());
        Calendar curC = Calendar.getInstance();
        Calendar evnetC = Calendar.getInstance();
        curC.setTime(curDate);
        try {
            // If parsing fails, evnetC keeps the time at which it was created, which is not
            // earlier than curDate. The comparison then returns 0 or less and the editor opens.
            evnetC.setTime(sdf.parse(_Adpater.getModelList().get(position).getEventDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int result = curC.compareTo(evnetC);
        // Events at the current time or in the future open AddEventActivity for editing. Past
        // events only show a toast.
        if (result <= 0) {
            Intent intent=new Intent(this,AddEventActivity.class);
            // The model is passed under "modifyModel" with request code 90, the same code the add
            // button uses.
            intent.putExtra("modifyModel",(Parcelable)_Adpater.getModelList().get(position));
            startActivityForResult(intent, 90);
        }else{
            Toast.makeText(this,"往事不堪回首,施主请勿纠结",1).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        switch (requestCode){
            case 90:
                // Only a RESULT_OK return reloads the list, so cancelling the add or edit screen
                // keeps the current rows.
                if(resultCode==RESULT_OK){
                    _ListView.refresh();
                }
                break;
            default:break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The first Back press shows the exit dialog and consumes the key. Repeated key events
        // from a held key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            UnitHelper.showExitDialog(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
