/*
 * Registration screen where the user enters a phone number, a password and a verification code,
 * picks a sex, and submits them to the Register web service. Requesting a code calls SendCode, and
 * a "true" result posts message 1 to myHandler, which starts a 90-second countdown on a background
 * thread. That thread only lowers the shared vcodetime counter and posts messages 2 and 3, so
 * every change to the code button happens in handleMessage. The sex field starts at -1 and the two
 * option layouts set it to 0 or 1. Submitting is refused until one of them is chosen.
 */
package com.pelnemex.wds.Activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.pelnemex.wds.Helper.UnitHelper;
import com.pelnemex.wds.Model.LoginDataModel;
import com.pelnemex.wds.Model.PublicDataModel;
import com.pelnemex.wds.R;
import com.pelnemex.wds.Service.SMTGetDataListener;
import com.pelnemex.wds.Service.SMTGetDataService;

public class RegisterActivity extends BaseActivity {

    protected RelativeLayout regLyt,manLyt, womanLyt;
    protected EditText etPhone, etPwd, etVode;
    protected TextView tvGotologin, tvPrivate, tvGetVcode;

    /**
     * The shared loading dialog is shown before each request and cancelled in every result branch,
     * and also at the top of handleMessage.
     */
    protected ProgressDialog _PD;
    protected AQuery _mAQ;

    // 0 man, 1 woman
    protected Integer sex = -1;
    /**
     * Seconds left before the code button is enabled again. The countdown thread writes it and
     * handleMessage reads it to label the button.
     */
    protected Integer vcodetime = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg_layout);
        // Reset so that a new screen starts with no sex chosen, which the submit check rejects.
        sex = -1;

        _PD = UnitHelper.GetLoadingProgressDialog(RegisterActivity.this);

        regLyt = (RelativeLayout)findViewById(R.id.reg_lytreg);
        etPhone = (EditText)findViewById(R.id.reg_etphone);
        etPwd = (EditText)findViewById(R.id.reg_etpwd);
        etVode = (EditText)findViewById(R.id.reg_etvcode);
        tvGotologin = (TextView)findViewById(R.id.reg_tvgotologin);
        tvPrivate = (TextView)findViewById(R.id.reg_tvprivate);
        tvGetVcode = (TextView)findViewById(R.id.reg_tvgetvcode);
        manLyt = (RelativeLayout)findViewById(R.id.reg_rlyman);
        womanLyt = (RelativeLayout)findViewById(R.id.reg_rlywoman);

        tvGotologin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        manLyt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Highlight the chosen option and clear the other one so that only one looks
                // selected.
                manLyt.setBackgroundResource(R.drawable.corners_type_man);
                womanLyt.setBackgroundColor(Color.TRANSPARENT);
                sex = 0;
            }
        });

        womanLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                womanLyt.setBackgroundResource(R.drawable.corners_type_woman);
                manLyt.setBackgroundColor(Color.TRANSPARENT);
                sex = 1;
            }
        });

        tvGetVcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phonestring = etPhone.getText().toString();
                // Only an empty number is rejected here, and the number's format is left to the
                // server.
                if(phonestring.equals("")){
                    Toast.makeText(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                _PD.show();
                // The phone number is URL-encoded because it is placed in the query string.
                SMTGetDataService service = new SMTGetDataService(UnitHelper.getServiceURL()+ "/UserWebService.asmx/SendCode?phonenum="+Uri.encode(phonestring), RegisterActivity.this, "com.pelnemex.wds.Model.PublicDataModel");
                service.setOnSMTGetDataListener(new SMTGetDataListener() {
                    @Override
                    public void onGetData(Object obj) {
                        if(obj == "Error"){
                            _PD.cancel();
                            Toast.makeText(RegisterActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                        }else {
                            PublicDataModel model = (PublicDataModel) obj;
                            _PD.cancel();
                            // A "true" result starts the countdown through message 1. Any other
                            // result shows the server's message and leaves the button enabled.
                            if (model.getResult().equals("true")) {
                                myHandler.sendEmptyMessage(1);
                            } else {
                                Toast.makeText(RegisterActivity.this, model.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        });

        regLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phonestring = etPhone.getText().toString();
                String pwdstring = etPwd.getText().toString();
                String codestring = etVode.getText().toString();
                // The checks run in the order phone, password, code and sex, and the first one
                // that fails stops the submit with its own toast.
                if(phonestring.equals("")){
                    Toast.makeText(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(pwdstring.equals("")){
                    Toast.makeText(RegisterActivity.this, "请输入登录密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(codestring.equals("")){
                    Toast.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(sex == -1){
                    Toast.makeText(RegisterActivity.this, "请选择性别", Toast.LENGTH_SHORT).show();
                    return;
                }

                _PD.show();
                // Every value typed by the user is URL-encoded. sex is sent as 0 or 1, because the
                // check above returns early while it is still -1.
                SMTGetDataService service = new SMTGetDataService(UnitHelper.getServiceURL()+ "/UserWebService.asmx/Register?username="+Uri.encode(phonestring)+"&pwd="+Uri.encode(pwdstring)+"&code="+Uri.encode(codestring)+"&sex="+sex.toString(), RegisterActivity.this, "com.pelnemex.wds.Model.LoginDataModel");
                service.setOnSMTGetDataListener(new SMTGetDataListener() {
                    @Override
                    public void onGetData(Object obj) {
                        if(obj == "Error"){
                            _PD.cancel();
                            Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
                        }else {
                            LoginDataModel model = (LoginDataModel) obj;
                            _PD.cancel();
                            // On success only a toast is shown and the screen stays open. The user
                            // returns through the login link, which calls finish.
                            if (model.getResult().equals("true")) {
                                Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(RegisterActivity.this, model.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * The handler is created on the main thread when the activity is built, so messages posted
     * from the countdown thread are handled there and may update views.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            _PD.cancel();
            switch (msg.what) {
                case 1:
                    // Message 1 resets the counter to 90 and disables the button before the
                    // countdown thread starts.
                    vcodetime = 90;
                    tvGetVcode.setText("重新获取(" + vcodetime.toString() + ")");
                    tvGetVcode.setEnabled(false);
                    tvGetVcode.setTextColor(Color.parseColor("#a3a3a3"));

                    // 验证码倒计时
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Each pass subtracts one and posts message 2 to relabel the button,
                            // then sleeps one second. Starting from 90, the label reads 89 down to
                            // 1, and the loop ends when the counter reaches 0.
                            while (true) {
                                vcodetime = vcodetime - 1;
                                if (vcodetime <= 0) {
                                    break;
                                }
                                myHandler.sendEmptyMessage(2);
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Message 3 restores the button text, enables it again and sets its
                            // colour back.
                            myHandler.sendEmptyMessage(3);
                        }
                    }).start();

                    break;
                case 2:
                    tvGetVcode.setText("重新获取(" + vcodetime.toString() + ")");

                    break;
                case 3:
                    tvGetVcode.setText("获取验证码");
                    tvGetVcode.setEnabled(true);
                    tvGetVcode.setTextColor(Color.parseColor("#D6722A"));
                    break;
                case 0:
                    Toast.makeText(RegisterActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };
}
