/*
 * Shows the user's daily luck screen: a list whose header carries the luck value as two digit
 * images over a colored band, the current dates, a row of event-type cells and a share button,
 * with a sliding side menu beside it. onCreate builds the header first, then the menu, whose
 * button lives in the header, then the list, which adds the header and starts an initial
 * pull-to-refresh. Each refresh clears the shared model list and requests the day's data from the
 * web service; the callback fills the header views, rebuilds the type row and appends events for
 * the adapter. Side-menu choices arrive as MenuEvent posts over EventBus.
 */
package com.pelnemex.wds.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidquery.AQuery;
import com.pelnemex.wds.Adpater.MainEventListAdpater;
import com.pelnemex.wds.CustomView.SlidingMenu.SKSlidingMenu;
import com.pelnemex.wds.Event.MenuEvent;
import com.pelnemex.wds.Fragment.MainMenuFragment;
import com.pelnemex.wds.Helper.UnitHelper;
import com.pelnemex.wds.Manager.DataManager;
import com.pelnemex.wds.Model.EventTypeModel;
import com.pelnemex.wds.Model.MainEventModel;
import com.pelnemex.wds.Model.MainInfoDataModel;
import com.pelnemex.wds.R;
import com.pelnemex.wds.Service.SMTGetDataListener;
import com.pelnemex.wds.Service.SMTGetDataService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class MainActivity extends FragmentActivity implements ZrcListView.OnItemClickListener{

	// Main界面的ListView
	private ZrcListView _ListView;
	// Main界面的Adpater
	private MainEventListAdpater _Adpater;
	// Main界面Models
	private List<MainEventModel> _Models;
	// Main界面页数
	private int _mPageIndex;
	// 侧边菜单
	private SKSlidingMenu _mMenu;
	// 侧边菜单Fragment
	private MainMenuFragment _MenuFragment;
	// 头部Layout
	private LinearLayout _hearderViewLayout;
	// 分享的Bitmap
	private Bitmap _shareBM;
	// 新闻数量
	final int NEWSSIZE=5;
	
	//中部
	LinearLayout luckBGLayout,eventtypeLyt;
	/**
	 * ivNum1 and ivNum2 show the tens and units digits of the luck value; ivShare opens the
	 * share-platform dialog.
	 */
	ImageView ivNum1,ivNum2,ivShare;
	TextView tvCurChineseDate,tvCurDate,tvCurWeek;
	/**
	 * Drawable ids for digits 0 to 9, indexed by the digit itself, so a digit value can be used
	 * directly as the index.
	 */
	Integer[] numList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		overridePendingTransition(R.anim.fade_in,  R.anim.fade_out); //淡入淡出
		//数字图片数组
		numList = new Integer[]{R.drawable.num_icon_0,R.drawable.num_icon_1,R.drawable.num_icon_2,R.drawable.num_icon_3,R.drawable.num_icon_4,R.drawable.num_icon_5,R.drawable.num_icon_6,R.drawable.num_icon_7,R.drawable.num_icon_8,R.drawable.num_icon_9};
		
		// initContent must run first: initMenu looks up the menu button inside the header, and
		// initListView attaches the header to the list.
		initContent(); //外观

		initMenu(); //侧滑menu
		// initListView ends by starting a refresh, so the first data request is sent from here.
		initListView(); //lisetView
		// Registration lets onEvent receive MenuEvent posts from the side menu; onDestroy
		// unregisters it.
		EventBus.getDefault().register(this);
	}

	// 加载头部视图
	private void initContent() {
		// Inflated with no parent; it only joins the view hierarchy when initListView adds it as a
		// list header.
		_hearderViewLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.userevent_header,null);
		
		//外观
		luckBGLayout=(LinearLayout)_hearderViewLayout.findViewById(R.id.sharelayout);
		eventtypeLyt=(LinearLayout)_hearderViewLayout.findViewById(R.id.typelayout);
		
		//分享按钮
		ivShare=(ImageView)_hearderViewLayout.findViewById(R.id.main_ivshare);	
		// Tapping share opens a two-item dialog; choosing an item captures the luck band as an
		// image and sends it to the chosen platform.
		ivShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MaterialDialog.Builder(MainActivity.this).title("请选择要分享的平台")
						.items(new String[]{"微信好友","微信朋友圈"}).itemsCallback(new MaterialDialog.ListCallback() {
							@Override
							public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
								ShareSDK.initSDK(MainActivity.this);
								final Platform.ShareParams sp = new Platform.ShareParams();
								sp.setText("我今天的运气值，敢来比比吗？");
								sp.setTitle("我今天的运气值，敢来比比吗？");
								sp.setShareType(4);
								sp.setUrl("http://www.share-site.example");
								// Looked up through the activity rather than the header, which
								// works because the header is already attached to the list by the
								// time a user can tap share.
								final LinearLayout shareLayout = (LinearLayout) findViewById(R.id.sharelayout);
								// Dropping any old cache before re-enabling it makes
								// getDrawingCache render the band as it looks now, including the
								// latest luck value and color.
								shareLayout.destroyDrawingCache();
								shareLayout.setDrawingCacheEnabled(true);
								_shareBM = Bitmap.createBitmap(shareLayout.getDrawingCache());
								sp.setImageData(_shareBM);
								Platform weixin;
								
								// Item 0 routes to Wechat and any other index to WechatMoments.
								if(which==0)
								{
									weixin = ShareSDK.getPlatform(Wechat.NAME);
								}
								else
								{
									weixin = ShareSDK.getPlatform(WechatMoments.NAME);
								}
								
								// Error, completion and cancel each turn the drawing cache off
								// again once the platform reports back.
								weixin.setPlatformActionListener(new PlatformActionListener() {
									
									@Override
									public void onError(Platform platform, int action, Throwable throwable) {
										shareLayout.setDrawingCacheEnabled(false);
										Log.i("WDS!!!!!!", throwable.toString());
									}
									
									@Override
									public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
										shareLayout.setDrawingCacheEnabled(false);
										Toast.makeText(MainActivity.this, "分享成功",
												Toast.LENGTH_SHORT).show();
									}
									
									@Override
									public void onCancel(Platform platform, int action) {
										shareLayout.setDrawingCacheEnabled(false);
									}
								});
								weixin.share(sp);
								
							}
						}).show();
				}
			});
					
		//初始化数字日期
		ivNum1=(ImageView)_hearderViewLayout.findViewById(R.id.main_lucknum1);
		ivNum2=(ImageView)_hearderViewLayout.findViewById(R.id.main_lucknum2);
		tvCurChineseDate=(TextView)_hearderViewLayout.findViewById(R.id.main_tvcurchinesedate);
		tvCurDate=(TextView)_hearderViewLayout.findViewById(R.id.main_tvcurdate);
		tvCurWeek=(TextView)_hearderViewLayout.findViewById(R.id.main_tvcurweek);
	}

	//加载侧滑menu
	private void initMenu() {
		// configure the SlidingMenu
		_mMenu = new SKSlidingMenu(this);
		_mMenu.setMode(0);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);  

		_mMenu.setTouchModeAbove(0);
		_mMenu.setShadowWidthRes(R.dimen.shadow_width);
		_mMenu.setShadowDrawable(R.drawable.shadow);
		// The menu leaves 15% of the screen width uncovered, e.g. 162 px on a 1080 px wide
		// display.
		_mMenu.setBehindOffsetValue((int) (dm.widthPixels * 0.15));
		_mMenu.setFadeDegree(0.75f);
		_mMenu.attachToActivity(this, 1);
		_mMenu.setMenu(R.layout.main_menu_fragmentlayout);
		// The menu layout set just above supplies the menu_fragmentlayout container the fragment
		// is placed into.
		android.support.v4.app.FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		_MenuFragment = new MainMenuFragment();
		ft.replace(R.id.menu_fragmentlayout, _MenuFragment);
		ft.commit();
		
		//侧滑菜单按钮
		_hearderViewLayout.findViewById(R.id.menu_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						_mMenu.toggle(true);
					}
		});
	}

	// Main界面的网络数据请求
	private void initData() {
		// The URL carries the user id and login key from DataManager, so user data must be set
		// before any refresh; the class name passed last matches the MainInfoDataModel cast in the
		// callback.
		SMTGetDataService service = new SMTGetDataService(
				UnitHelper.getServiceURL()
						+ "/UserWebService.asmx/GetToDayUserLuckInfo?userId="
						+ DataManager.getInstance().getUserData().getUserId()
						+ "&loginKey="
						+ DataManager.getInstance().getUserData()
								.getLoginKey(),
				MainActivity.this, "com.pelnemex.wds.Model.MainInfoDataModel");
		// The callback receives the marker "Error", the marker "Empty" or a model object; "Empty"
		// ends the refresh as successful but leaves header and list untouched.
		service.setOnSMTGetDataListener(new SMTGetDataListener() {
			@Override
			public void onGetData(Object obj) {
				if (obj == "Error") {// 请求失败
					_ListView.setRefreshFail("读取数据失败");
				} else {// 请求成功
					// 完成刷新
					_ListView.setRefreshSuccess("加载成功");
					if (obj != "Empty") {// 非空
						MainInfoDataModel model = (MainInfoDataModel) obj;
						// Any result other than "true" ends the refresh as failed, showing the
						// server's message.
						if (model.getResult().equals("true")) {// 成功
							tvCurChineseDate.setText(model.getCurChineseDate());
							tvCurDate.setText(model.getCurDate());
							tvCurWeek.setText(model.getCurWeek());
							
							// Bands use strict greater-than, so 90 lands in the >80 band along
							// with 87, 41 lands in the >40 band, and 20 or below takes the last
							// branch.
							int luckvalue=Integer.parseInt(model.getLuckValue());
							if (luckvalue>90) {
								//ea4940
								luckBGLayout.setBackgroundColor(Color.parseColor("#ea4940"));
							} else if (luckvalue>80) {
								//F48B18
								luckBGLayout.setBackgroundColor(Color.parseColor("#F48B18"));
							} else if (luckvalue>70) {
								//20ce65
								luckBGLayout.setBackgroundColor(Color.parseColor("#20ce65"));
							} else if (luckvalue>60) {
								//52b0f8
								luckBGLayout.setBackgroundColor(Color.parseColor("#52b0f8"));
							} else if(luckvalue>40){
								//6d6d6d
								luckBGLayout.setBackgroundColor(Color.parseColor("#6d6d6d"));
							} else if (luckvalue>20) {
								//3f3e3e
								luckBGLayout.setBackgroundColor(Color.parseColor("#3f3e3e"));
							} else {
								//161515
								luckBGLayout.setBackgroundColor(Color.parseColor("#161515"));
							}
							// Tens digit by integer division, units by remainder: 87 shows
							// numList[8] then numList[7], and 7 shows numList[0] then numList[7].
							ivNum1.setImageResource(numList[luckvalue/10]);
							ivNum2.setImageResource(numList[luckvalue%10]);
							
							// The type row is rebuilt from scratch, and events are appended to
							// _Models, which refresh emptied before the request, then the adapter
							// redraws.
							initNewsTypeLayout(model.getMainEventType());
							_Models.addAll(model.getMainEvent());
							_Adpater.notifyDataSetChanged();
							// 完成刷新
							_ListView.setRefreshSuccess("加载成功");
						} else {
							// 完成刷新
							_ListView.setRefreshFail(model.getMsg());
						}
					}
				}
			}
		});
	}

	// 侧滑菜单的点击事件
	public void onEvent(MenuEvent me) {
		// The menu is closed first, whatever index arrived.
		_mMenu.toggle(true);
		Intent itt = null;
		switch (me.getSelectIndex()) {
		// Logging out clears the in-memory user and the stored name and password, opens
		// LoginActivity and finishes this screen so back does not return to it.
		case 0://注销
			DataManager.getInstance().setIsLogin(false);
			DataManager.getInstance().setUserData(null);
			DataManager.getInstance().setLoginName(this, "");
			DataManager.getInstance().setLoginPwd(this, "");
			itt = new Intent(MainActivity.this, LoginActivity.class);
			startActivity(itt);
			overridePendingTransition(R.anim.fade_in,  R.anim.fade_out); //淡入淡出
			finish();
			break;
		case 1://我的好友
			itt = new Intent(MainActivity.this, FriendActivity.class);
			startActivity(itt);
			break;
		case 2:
			itt = new Intent(MainActivity.this, NewsListActivity.class);
			startActivity(itt);
			break;
		case 3://意见反馈
			itt = new Intent(MainActivity.this, FeedbakActivity.class);
			startActivity(itt);
			break;
		// Indices outside 0 to 3 only close the menu.
		default:
			break;
		}
	}

	// 注销EventBus
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the first back press, with repeat count 0, opens the exit dialog and consumes the
		// key; repeats from a held key and all other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			UnitHelper.showExitDialog(MainActivity.this);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onWindowFocusChanged(boolean isEnd) {
		super.onWindowFocusChanged(isEnd);
		
	}

	public void onItemClick(ZrcListView parent, View view, final int position, long id) {
	}
	
	/**
	 * Rebuilds the header's type row with one vertical cell per type, icon above name, each cell
	 * tagged with its type id.
	 */
	private void initNewsTypeLayout(List<EventTypeModel> typeList)
	{
		((LinearLayout) _hearderViewLayout.findViewById(R.id.typelayout)).removeAllViews();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int w_screen = dm.widthPixels; //屏幕宽度（像素）

		// 每一项对应的Layout
		List<LinearLayout> llayoutlist = new ArrayList<LinearLayout>();
		for (int i = 0; i < typeList.size(); i++) {
			LinearLayout llayout = new LinearLayout(this);
			// Five or more types get a fixed width of a fifth of the screen plus 2 px each; fewer
			// types share the width by equal weight, e.g. 3 types on a 1080 px screen start from
			// 362 px. Each cell after the first has a -2 left margin, so neighbours overlap by 2
			// px. An empty list adds no cells, so the division by size never runs.
			if (typeList.size() >= 5) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w_screen / 5 + 2, LinearLayout.LayoutParams.MATCH_PARENT);
				// 设置外边距
				if (i != 0)
					params.setMargins(-2, 0, 0, 0);
				llayout.setLayoutParams(params);
			} else {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w_screen / typeList.size() + 2, LinearLayout.LayoutParams.MATCH_PARENT, 1);
				if (i != 0)
					params.setMargins(-2, 0, 0, 0);
				llayout.setLayoutParams(params);
			}
			llayout.setOrientation(LinearLayout.VERTICAL);
			llayout.setPadding(5, 5, 5, 5);

			llayout.setGravity(Gravity.CENTER);

			llayout.setBackgroundResource(R.drawable.corners_type2);

			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2);
			imageView.setLayoutParams(param);
			AQuery aq = new AQuery(this);
			// The bundled placeholder is passed as the preset bitmap shown while the icon URL
			// loads; memory and file caching are both switched off for these icons.
			Bitmap bmap = aq.getCachedImage(R.drawable.placeholder);
			// 最后一个参数为动画效果
			aq.id(imageView).image(typeList.get(i).getIcon(), false, false, 0, 0, bmap, -1);
			llayout.addView(imageView);

			TextView textView = new TextView(this);
			LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 3);
			textView.setLayoutParams(param1);
			textView.setTextSize(16);
			textView.setText(typeList.get(i).getName());
			textView.setGravity(Gravity.CENTER);
			llayout.addView(textView);
			
			// 将一个Layout添加到头部
			((LinearLayout) _hearderViewLayout.findViewById(R.id.typelayout)).addView(llayout);
			llayout.setTag(typeList.get(i).getId());
			llayoutlist.add(llayout);
		}
	}

	// 初始化ListView
	private void initListView() {
		// _Models is created here and handed to the adapter, so later code clears and appends to
		// this same list rather than replacing it.
		_Models = new ArrayList<MainEventModel>();
		_mPageIndex = 1;

		// On the first call the list view is looked up and wired; if it already exists, only the
		// adapter is told to redraw.
		if (_ListView == null) {
			//增加头部
			_ListView = (ZrcListView) findViewById(R.id.listView2);
			// The inflated header becomes the list's first row, so it scrolls with the events.
			_ListView.addHeaderView(_hearderViewLayout, null, true);
			_ListView.setHeaderDividersEnabled(false);
			_ListView.setDivider(null);

			// 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
			SimpleHeader header = new SimpleHeader(this);
			header.setTextColor(0xff0066aa);
			header.setCircleColor(0xff33bbee);
			_ListView.setHeadable(header);

			// 设置Item出现的动画（可选）
			_ListView.setItemAnimForTopIn(R.anim.topitem_in);
			_ListView.setItemAnimForBottomIn(R.anim.bottomitem_in);
			// 下拉刷新事件回调（可选）
			_ListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
				@Override
				public void onStart() {
					refresh();
				}
			});

			// 加载更多事件回调（可选）
			_ListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
				@Override
				public void onStart() {
				}
			});
			_Adpater = new MainEventListAdpater(this, _Models);

			_ListView.setAdapter(_Adpater);
			_ListView.setOnItemClickListener(this);
			// Triggers the refresh listener above, which loads the first data.
			_ListView.refresh(); // 主动下拉刷新
		} else {
			_Adpater.notifyDataSetChanged();
		}
	}

	// 刷新
	public void refresh() {
		// Clearing first makes the callback's addAll replace the previous events instead of
		// duplicating them; the page index returns to 1.
		_Models.clear();
		_mPageIndex = 1;
		initData();
	}
}
