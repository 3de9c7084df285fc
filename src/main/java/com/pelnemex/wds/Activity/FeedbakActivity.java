/*
 * Collects a name, a phone number and a message, checks them in that order, and submits them to
 * the UserFeedBack endpoint with the stored user id and login key. A loading dialog covers the
 * request, and the reply callback closes it. After any parsed reply the callback shows the
 * server's message and closes the screen.
 */
package com.pelnemex.wds.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.pelnemex.wds.Helper.UnitHelper;
import com.pelnemex.wds.Manager.DataManager;
import com.pelnemex.wds.Model.PublicDataModel;
import com.pelnemex.wds.R;
import com.pelnemex.wds.Service.SMTGetDataListener;
import com.pelnemex.wds.Service.SMTGetDataService;

public class FeedbakActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);
        final AQuery aq=new AQuery(this);
        final ProgressDialog pd= UnitHelper.GetLoadingProgressDialog(this);
        aq.id(R.id.f_ok).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Only the first failing check shows its toast. The phone must be non-empty and
                 // also pass UnitHelper.isPhoneNumberValid before the content is checked.
                 if(aq.id(R.id.f_name).getText().length()==0){
                    Toast.makeText(FeedbakActivity.this,"请输入姓名",Toast.LENGTH_SHORT).show();
                }else if(aq.id(R.id.f_phone).getText().length()==0 || !UnitHelper.isPhoneNumberValid(aq.id(R.id.f_phone).getText().toString())){
                    Toast.makeText(FeedbakActivity.this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                }else if(aq.id(R.id.f_content).getText().length()==0){
                    Toast.makeText(FeedbakActivity.this,"请输入内容",Toast.LENGTH_SHORT).show();
                }else{
                    pd.show();
                    // Name and content are URI-encoded because they are free text. The phone is
                    // sent as typed, after it has passed validation.
                    SMTGetDataService service=new SMTGetDataService(UnitHelper.getServiceURL()+"/UserWebService.asmx/UserFeedBack?userId="+DataManager.getInstance().getUserData().getUserId()+"&loginKey="+DataManager.getInstance().getUserData().getLoginKey()+"&name="+Uri.encode(aq.id(R.id.f_name).getText().toString())+"&phone="+aq.id(R.id.f_phone).getText()+"&content="+Uri.encode(aq.id(R.id.f_content).getText().toString()),FeedbakActivity.this,"com.pelnemex.wds.Model.PublicDataModel");
                    service.setOnSMTGetDataListener(new SMTGetDataListener() {
                        @Override
                        public void onGetData(Object obj) {
                            if (obj == "Error") {
                                pd.cancel();
                                Toast.makeText(FeedbakActivity.this, " 提交失败", Toast.LENGTH_SHORT).show();
                            } else {
                                // Any parsed reply closes the screen, whether or not the result
                                // reports success. The message shown is the server's, so the user
                                // learns the outcome there.
                                PublicDataModel model = (PublicDataModel) obj;
                                pd.cancel();
                                Toast.makeText(FeedbakActivity.this, model.getMsg(), 1).show();
                                finish();
                            }
                        }
                    });
                }
            }
        });
    }
}
