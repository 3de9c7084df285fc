/*
 * Signs the user in with a phone number and password, with both fields prefilled from the values
 * DataManager saved last time. ProgressLogin checks that both fields are filled, shows a loading
 * dialog and calls the login web service. On a successful reply it records the login state, user
 * data and credentials in DataManager. It then opens NavigationActivity, or BirthdayActivity when
 * no birthday country is set, and finishes.
 */
package com.pelnemex.wds.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.pelnemex.wds.Helper.UnitHelper;
import com.pelnemex.wds.Manager.DataManager;
import com.pelnemex.wds.Model.LoginDataModel;
import com.pelnemex.wds.R;
import com.pelnemex.wds.Service.SMTGetDataListener;
import com.pelnemex.wds.Service.SMTGetDataService;

public class LoginActivity extends BaseActivity{

    protected AQuery _mAQ;
    protected ProgressDialog _PD;
    protected RelativeLayout loginLyt;//登录
    protected EditText etPhone; //手机输入框
    protected EditText etPwd;//密码输入框
    protected TextView tvReg;//注册页
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        // Created once here and shown for each login attempt; the reply callback cancels it.
        _PD = UnitHelper.GetLoadingProgressDialog(this);
        //初始化控件
        loginLyt = (RelativeLayout) findViewById(R.id.login_lytlogin);
        etPhone = (EditText) findViewById(R.id.login_etphone);
        etPwd = (EditText) findViewById(R.id.login_etpwd);
        tvReg = (TextView) findViewById(R.id.login_tvreg);

        //显示上一次登录的信息
        etPhone.setText(DataManager.getInstance().getLoginName(this));
        etPwd.setText(DataManager.getInstance().getLoginPwd(this));

        //登录点击事件
        loginLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressLogin();
            }
        });
        tvReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent itt = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(itt);
            }
        });
    }

    /**
     * 登录相关
     */
    private void ProgressLogin(){
        String phone = etPhone.getText().toString();
        String pwd = etPwd.getText().toString();
        // The phone is checked first, so with both fields empty only the phone prompt appears and
        // no request is sent.
        if(phone.equals("")){
            Toast.makeText(this,"请输入手机号码",Toast.LENGTH_SHORT).show();
            return;
        }else if(pwd.equals("")){
            Toast.makeText(this,"请输入登录密码",Toast.LENGTH_SHORT).show();
            return;
        }
        _PD.show();
        // Uri.encode escapes both values, so characters such as & or spaces in the password keep
        // the query intact.
        SMTGetDataService service = new SMTGetDataService(UnitHelper.getServiceURL() + "/UserWebService.asmx/Login?username=" + Uri.encode(phone)+"&pwd=" + Uri.encode(pwd), this, "com.pelnemex.wds.Model.LoginDataModel");
        service.setOnSMTGetDataListener(new SMTGetDataListener() {
            @Override
            public void onGetData(Object obj) {
                // The dialog closes before any branch runs, so it goes away on failure as well as
                // on success.
                _PD.cancel();
                if (obj == "Error") {
                    Toast.makeText(LoginActivity.this,"登录失败",Toast.LENGTH_SHORT).show();
                } else {
                    LoginDataModel model = (LoginDataModel)obj;
                    // The result must be the text "true". Anything else shows the server message
                    // and keeps this screen open for another try.
                    if (model.getResult().equals("true")) {
                        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                        //记录登录状态
                        DataManager.getInstance().setIsLogin(true);
                        //记录用户信息
                        DataManager.getInstance().setUserData(model);
                        //保存当前登录信息到手机,直到下一次覆盖
                        DataManager.getInstance().setLoginName(LoginActivity.this, etPhone.getText().toString());
                        // Stores the text now in the fields, which the next onCreate puts back
                        // into the inputs.
                        DataManager.getInstance().setLoginPwd(LoginActivity.this, etPwd.getText().toString());
                        // A null or empty birthday country sends the user to BirthdayActivity
                        // first.
                        if (model.getBirthday_Country() != null && model.getBirthday_Country().length() > 0) {
                            Intent intent = new Intent();
                            intent.setClass(LoginActivity.this, NavigationActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(LoginActivity.this, BirthdayActivity.class);
                            startActivity(intent);
                        }
                        // Finishing takes the login screen off the back stack once the next screen
                        // starts.
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, model.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    //拦截用户按返回键的事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press opens the exit dialog instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            //弹出退出提示框
            UnitHelper.showExitDialog(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
