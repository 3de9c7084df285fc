/*
 * Splash screen that waits one second and then tries an automatic login with the phone number and
 * password that DataManager has stored. The timer task runs off the main thread. When no
 * credentials are stored it goes straight to LoginActivity; otherwise it posts to the handler,
 * which calls the Login service from the main thread. A successful login stores the user data and
 * the credentials in DataManager, then opens BirthdayActivity when no birth country is set, or
 * NavigationActivity otherwise. Each failure path returns to LoginActivity and closes this screen.
 */
package com.pelnemex.wds.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelnemex.wds.Helper.UnitHelper;
import com.pelnemex.wds.Manager.DataManager;
import com.pelnemex.wds.Model.LoginDataModel;
import com.pelnemex.wds.R;
import com.pelnemex.wds.Service.SMTGetDataListener;
import com.pelnemex.wds.Service.SMTGetDataService;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends Activity {
    /**
     * The stored credentials are filled in by the timer task and used later by the handler to
     * build the login request.
     */
    String phone;
    String pwd;

    private Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);	
        // 开辟一个线程来等待action跳转时间
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                // The timer holds only this one-shot task, so cancelling it here lets the timer's
                // thread finish once the task ends.
                timer.cancel();
                // 检查登陆信息
                phone =DataManager.getInstance().getLoginName(WelcomeActivity.this); // 取出用户缓存信息
                pwd =DataManager.getInstance().getLoginPwd(WelcomeActivity.this); // 取出用户缓存信息
                // An empty name or an empty password means no stored login, so the user is sent to
                // log in by hand.
                if (phone.length() <= 0 || pwd.length() <= 0) {
                    // 跳到登陆界面
                    Intent intent = new Intent();
                    intent.setClass(WelcomeActivity.this, LoginActivity.class);
                    WelcomeActivity.this.startActivity(intent);
                    WelcomeActivity.this.finish();
                }else{
                    // The login request is started from the handler instead of from this timer
                    // thread.
                    handler.sendEmptyMessage(0);
                }
            }
        };

        timer = new Timer();
        timer.schedule(tt, 1000);
	}

    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            SMTGetDataService serv = new SMTGetDataService(UnitHelper.getServiceURL()
                    + "/UserWebService.asmx/Login?username=" + Uri.encode(phone) + "&pwd=" + Uri.encode(pwd), WelcomeActivity.this,
                    "com.pelnemex.wds.Model.LoginDataModel");
            serv.setOnSMTGetDataListener(new SMTGetDataListener() {

                @Override
                public void onGetData(Object obj) {
                    // Either marker string means there is no usable reply, and it is treated as a
                    // failed login.
                    if (obj.equals("Error") || obj.equals("Empty")) {
                        Toast.makeText(WelcomeActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        WelcomeActivity.this.startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                        WelcomeActivity.this.finish();
                    } else {

                        LoginDataModel model = (LoginDataModel) obj;

                        if (model.getResult().equals("true")) {
                            Toast.makeText(WelcomeActivity.this, "登录成功", Toast.LENGTH_LONG).show();

                            DataManager.getInstance().setIsLogin(true);
                            DataManager.getInstance().setUserData(model);

                            // The credentials are saved again after a successful login so that the
                            // next launch can repeat it.
                            DataManager.getInstance().setLoginName(WelcomeActivity.this, phone);
                            DataManager.getInstance().setLoginPwd(WelcomeActivity.this, pwd);

                            // A missing or empty birth country sends the user to BirthdayActivity
                            // first.
                            if(model.getBirthday_Country() == null || model.getBirthday_Country().length() <= 0){
                                Intent intent = new Intent();
                                intent.setClass(WelcomeActivity.this, BirthdayActivity.class);
                                WelcomeActivity.this.startActivity(intent);
                            }else {
                                Intent intent = new Intent();
                                intent.setClass(WelcomeActivity.this, NavigationActivity.class);
                                WelcomeActivity.this.startActivity(intent);
                            }
                            WelcomeActivity.this.finish();
                        } else {
                            Toast.makeText(WelcomeActivity.this, model.getMsg(), Toast.LENGTH_LONG).show();
                            WelcomeActivity.this.startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                            WelcomeActivity.this.finish();
                        }

                    }
                }
            });
        }
    };
}
