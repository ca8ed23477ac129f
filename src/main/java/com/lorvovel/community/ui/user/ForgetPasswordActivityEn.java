/*
 * Resets a password by email in two requests: sendEmail checks the email and both password fields,
 * then calls getTime(1). The reply to request 1 carries a server timestamp, which is signed with
 * StringSortSignUtil together with act, email and password and posted as request 2. The reply to
 * request 2 either asks the user to open their mailbox or shows the server message. emailStr and
 * psdStr carry the entered values from the first step to the second.
 */
package com.lorvovel.community.ui.user;

import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvovel.community.R;
import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.user.TimesTamp;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.util.JsonUtil;
import com.lorvovel.community.util.StringSortSignUtil;
import com.lorvovel.community.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ForgetPasswordActivityEn extends BaseActivity {
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.psd)
    EditText mPsd;
    @BindView(R.id.repeat_psd)
    EditText mRepeatPsd;

    /**
     * Captured in sendEmail and read only when the request 1 reply arrives, so edits made to the
     * fields in between are not sent.
     */
    String emailStr;
    String psdStr;

    public ForgetPasswordActivityEn() {
        super(R.layout.activity_forgetpassword_en);
    }

    @Override
    public void initView() {


    }

    @OnClick(R.id.send_email)
    void sendEmail(){
         emailStr = email.getText().toString();
         psdStr = mPsd.getText().toString();
        String psdAginStr = mRepeatPsd.getText().toString();

        // Only the first failing check is shown; for example, a valid email with matching
        // passwords "abcde" stops at psd_less_six.
        if(TextUtils.isEmpty(emailStr)){
            tip(R.string.empty_email);
        }else if(!StringUtils.isEmail(emailStr)){
            tip(R.string.empty_format_error);
        }else if(TextUtils.isEmpty(psdStr)){
            tip(R.string.empty_psd);
        }else if(TextUtils.isEmpty(psdAginStr)){
            tip(R.string.empty_psd_agin);
        }else if (psdStr.length() < 6){
            tip(R.string.psd_less_six);
        }else if(!TextUtils.equals(psdStr,psdAginStr)){
            tip(R.string.psd_differ);
        }else{
            // The reply is handled below under request code 1, where it is parsed as a timestamp.
            getTime(1);
        }
    }

    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        int code = result.getRequestCode();
        if(code == 1){
            String resultStr = result.getResult();
            BaseModel<TimesTamp>baseModel = JsonUtil.fromJson(resultStr,TimesTamp.class);
            // Status "1" means a timestamp came back; any other status shows a network error and
            // nothing is sent.
            if(TextUtils.equals(baseModel.getStatus(),"1")){
                TimesTamp timesTamp = baseModel.getEntity();
                String temp = timesTamp.getTimestamp();

                HashMap<String,String> params = new HashMap<>();
                params.put("m","userpassforgeten");
                params.put("act","forgetpassen");
                params.put("email",emailStr);
                params.put("password",psdStr);

                // The signature covers act, email, password and the timestamp in this order; the
                // same timestamp string is also sent as its own parameter.
                List<String> signParam = new ArrayList<>();
                signParam.add(params.get("act"));
                signParam.add(params.get("email"));
                signParam.add(params.get("password"));
                signParam.add(temp);
                String logStr =StringSortSignUtil.sign(signParam);
                params.put("signature",logStr);
                params.put("timestamp",temp);
                Log.i("sign",logStr);
                postProcess(2,"api/user/emailforgetpass",params,true);
            }else{
                tip(R.string.net_error);
            }
        }else if(code == 2){
            String resultStr = result.getResult();
            BaseModel model = JsonUtil.parseJsonWithGson(resultStr, BaseModel.class);
            // ret "0" shows the mailbox prompt and "-1" shows the server message; any other ret
            // shows nothing.
            if (TextUtils.equals("0", model.getRet())) {
               tip(R.string.email_success,R.string.please_open_mailbox);

            }else if(TextUtils.equals("-1",model.getRet())){
                showToast(model.getResInfo());
            }
        }
    }
}
