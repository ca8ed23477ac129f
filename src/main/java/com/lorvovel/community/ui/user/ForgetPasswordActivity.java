/*
 * Resets a password by phone: getCode asks the server to send an SMS code as request 0, and
 * onTaskResult then starts a 60-second resend countdown and stores the send time so that initView
 * can resume what is left of it when the screen is reopened. submit checks the fields and posts
 * the reset as request 1; on success it returns the phone number in the result intent and
 * finishes. isSendCodeIng blocks repeat requests from the moment a code is sent until the timer
 * finishes or the send fails, and onDestroy cancels any running timer.
 */
package com.lorvovel.community.ui.user;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvovel.community.R;
import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.user.Code;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.util.JsonUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.util.StringUtils;

import java.util.HashMap;

public class ForgetPasswordActivity extends BaseActivity {
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.getCode)
    TextView getCode;
    @BindView(R.id.psd)
    EditText psd;
    @BindView(R.id.psd_agin)
    EditText psdAgin;

    String sessionid;

    /**
     * Created by initView or by a successful send reply, and cancelled in onDestroy.
     */
    MyCountDownTimer timer;
    /**
     * True from the moment a request goes out until onFinish or a failed reply resets it; getCode
     * sends nothing while it is set.
     */
    boolean isSendCodeIng;
    String correctPhoneNumber;
    /**
     * sendCode and submit both overwrite this; the value set by submit is the one put in the
     * result intent.
     */
    String phoneStr;

    public ForgetPasswordActivity() {
        super(R.layout.activity_forget_psd);
    }

    @Override
    public void initView() {

        long time = System.currentTimeMillis() - SPUtil.getLong("send_code_time");

        // Resume the resend countdown if a code was requested less than a minute ago
        if(time < 60000){
            isSendCodeIng = true;
            // Example: a code sent 20000 ms ago leaves 60000 - 20000 = 40000 ms, so the countdown
            // restarts at about 40 s instead of a full minute.
            time = 60000 - time;
            // Constructing the timer already makes getCode unclickable, before start is called.
            timer = new MyCountDownTimer(time, 1000);
            timer.start();
        }

    }

    @OnClick(R.id.getCode)
    void getCode() {
        if (!isSendCodeIng)
        sendCode();

    }

    private void sendCode() {

        phoneStr = phone.getText().toString();

        // Only a non-empty number that passes isMobileNO is sent; anything else just shows a
        // toast.
        if (!TextUtils.isEmpty(phoneStr) && StringUtils.isMobileNO(phoneStr)) {
            correctPhoneNumber = phoneStr;
            HashMap<String,String> map = new HashMap<>();
            map.put("act","findsms");
            map.put("phone",phoneStr);
            map.put("m","sms");
            if(isChina())
            postProcess(0,"api/captcha/forgetPwd",map,true);
            else
            postProcess(0,"api/captcha/forgetPwd",map,true);
            // The flag is set as soon as the request is posted, so a second tap while waiting for
            // the reply is ignored; the countdown itself starts only once the reply succeeds.
            getCode.setText(R.string.sending);
            isSendCodeIng = true;
        }else {
            showToast(R.string.please_input_phonenumber);
        }

    }

    @OnClick(R.id.submit)
    void submit(){

        phoneStr = phone.getText().toString();
        String codeStr = code.getText().toString();
        String psdStr = psd.getText().toString();
        String psdAginStr = psdAgin.getText().toString();

        // Checks run in order and only the first failure is shown; both passwords need at least 6
        // characters and must match, so "12345" fails the length check before equality is tested.
        if(TextUtils.isEmpty(phoneStr) ){
           tip(R.string.title_tip,R.string.please_input_phonenumber);
        }else if(TextUtils.isEmpty(codeStr)){
            tip(R.string.title_tip,R.string.please_input_code);
        }else if(TextUtils.isEmpty(psdStr) || TextUtils.isEmpty(psdAginStr) || psdAginStr.length() < 6|| psdStr.length() < 6){
            tip(R.string.title_tip,R.string.psd_cannot_emptry);
        }else if(!TextUtils.equals(psdAginStr,psdStr)){
            tip(R.string.title_tip,R.string.password_is_inconsistent);
        }else {
            HashMap<String,String> map = new HashMap<>();
            map.put("m","userpassforget");
            map.put("act","forgetpass");
            map.put("password",psdStr);
            map.put("phone",phoneStr);
            map.put("sms_captcha",codeStr);
            postProcess(1,"api/user/forgetpass",map,true);
        }
    }

    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        // In a request 0 reply, ret "0" means the SMS went out; any other ret, or a reply that
        // does not parse, resets the label and flag so the user can retry, and only ret "-1" also
        // shows the server message.
        if (result.getRequestCode() == 0) {
            BaseModel<Code> baseModel = JsonUtil.fromJson(result.getResult(), Code.class);
            if (baseModel != null && TextUtils.equals("0", baseModel.getRet())) {
                    Toast.makeText(this, R.string.message_dend_sucsse, Toast.LENGTH_SHORT).show();
                    timer = new MyCountDownTimer(60000, 1000);
                    timer.start();
                    // The send time is saved only on success, which is why initView resumes a
                    // countdown only after a code was actually sent.
                    SPUtil.saveLong("send_code_time", System.currentTimeMillis());
            }else {
                    if (baseModel != null && TextUtils.equals("-1",baseModel.getRet()))
                    showToast(baseModel.getResInfo());
                    getCode.setText(R.string.get_again);
                    isSendCodeIng = false;
            }
        }else if(result.getRequestCode() == 1){
            // On success the phone number goes back with RESULT_OK so the caller can fill it in; a
            // ret other than "0" or "-1" changes nothing.
            BaseModel model = JsonUtil.parseJsonWithGson(result.getResult(), BaseModel.class);
            if(TextUtils.equals("0",model.getRet())){
                showToast(R.string.psg_change_sussess);
                Intent intent = new Intent();
                intent.putExtra("phone",phoneStr);
                setResult(RESULT_OK,intent);
                finish();
            }else if(TextUtils.equals("-1",model.getRet())){
                showToast(model.getResInfo());
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls from touching the views of a
        // destroyed screen.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // getCode stays unclickable for the whole countdown; only onFinish makes it clickable
            // again.
            getCode.setClickable(false);
        }

        @Override
        public void onFinish() {
            getCode.setClickable(true);
            getCode.setText(R.string.get_again);
            isSendCodeIng = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 39500 ms remaining shows as "39s".
            getCode.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
