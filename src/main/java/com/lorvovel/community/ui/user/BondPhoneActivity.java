/*
 * Binds a phone number to the current account in two requests, and onTaskResult tells them apart
 * by request code. Request 1 asks for an SMS code. On success it starts a 60-second countdown and
 * saves its start time under "send_code_time", so initView can resume the countdown when the
 * screen reopens. Request 2 sends the phone, code, password and the stored openid. On success it
 * saves the returned user fields through SPUtil and finishes the activity.
 */
package com.lorvovel.community.ui.user;

import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvovel.community.R;
import com.lorvovel.community.contant.Constants;
import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.user.Code;
import com.lorvovel.community.entity.user.User;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.util.JsonUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class BondPhoneActivity extends BaseActivity {


    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.getCode)
    TextView getCode;
    @BindView(R.id.psd)
    EditText psd;
    @BindView(R.id.register)
    TextView submit;
    /**
     * Countdown that disables getCode while it runs; it is cancelled in onDestroy.
     */
    MyCountDownTimer timer;
    boolean isSendCodeIng;
    /**
     * Set from the field at each getCode tap, even if validation then fails, and register sends
     * this value rather than the phone field's current text.
     */
    String phoneStr;
    String correctPhoneNumber;
    String codeString;

    public BondPhoneActivity() {
        super(R.layout.activity_band_phone);
    }

    @Override
    public void initView() {
        submit.setText(R.string.submit);
        // The countdown resumes only if fewer than 60 seconds have passed since the last
        // successful send. For example, a send 20000 ms ago gives time = 40000, so the countdown
        // continues from 40s.
        if (System.currentTimeMillis() - SPUtil.getLong("send_code_time") < 60000) {
            isSendCodeIng = true;
            long time = 60000 - (System.currentTimeMillis() - SPUtil.getLong("send_code_time"));
            timer = new MyCountDownTimer(time, 1000);
            timer.start();
        }
    }

    @OnClick(R.id.getCode)
    void getCode() {
        // isSendCodeIng is true from the send until the countdown's onFinish or a refused send.
        // While it is true, taps do nothing.
        if (!isSendCodeIng) {
            sendCode();
        }
    }

    private void sendCode() {
        phoneStr = phone.getText().toString();
        // An empty number or one that fails isMobileNO stops here, and isSendCodeIng stays false.
        if (TextUtils.isEmpty(phoneStr) || !StringUtils.isMobileNO(phoneStr)) {
            showToast(R.string.please_input_phonenumber);
            return;
        }
        correctPhoneNumber = phoneStr;
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "regsms");
        map.put("phone", phoneStr);
        map.put("m", "sms");
        if (isChina()) {
            postProcess(1, "api/captcha/bindphone", map, true);
        } else {
            postProcess(1, "api/captcha/bindphone", map, true);
        }
        // The button reads "sending" and further taps are ignored until request 1 answers.
        getCode.setText(R.string.sending);
        isSendCodeIng = true;
    }


    @OnClick(R.id.register)
    void register() {
        String codeExtStr = code.getText().toString();
        String registerPsdStr = psd.getText().toString();
        // With no getCode tap this session, phoneStr is null and submit does nothing; an empty
        // password also returns without a message.
        if (TextUtils.isEmpty(phoneStr)) return;
        if (TextUtils.isEmpty(codeExtStr)) {
            showToast(R.string.please_input_code);
            return;
        }
        if (TextUtils.isEmpty(registerPsdStr)) return;
        // Passwords shorter than 6 characters are refused with a message before anything is sent.
        if (registerPsdStr.length() < 6) {
            showToast(getString(R.string.password_length));
            return;
        }
        HashMap<String, String> reMap = new HashMap<>();
        reMap.put("m", "userbindphone");
        reMap.put("act", "userbindphone");
        reMap.put("phone", phoneStr);
        reMap.put("password", registerPsdStr);
        reMap.put("sms_captcha", codeExtStr);
        reMap.put("countrycode", country);
        reMap.put("weixinopenid", SPUtil.getString("openid"));
        reMap.put("terminaltype", Build.MODEL);
        postProcess(2, "api/user/bindphone", reMap, true);
    }

    String sessionid;

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        int code = result.getRequestCode();
        if (code == 1) {
            BaseModel<Code> baseModel = JsonUtil.fromJson(result.getResult(), Code.class);
            if (baseModel != null) {
                // ret "0" starts a fresh 60-second countdown and records the send time that
                // initView reads later.
                if (TextUtils.equals("0", baseModel.getRet())) {
                    Code entity = baseModel.getEntity();
                    Toast.makeText(this, R.string.message_dend_sucsse, Toast.LENGTH_SHORT).show();
                    timer = new MyCountDownTimer(60000, 1000);
                    timer.start();
                    SPUtil.saveLong("send_code_time", System.currentTimeMillis());
                } else if (TextUtils.equals("-1", baseModel.getRet())) {
                    showToast(baseModel.getResInfo());
                    getCode.setClickable(true);
                    getCode.setText(R.string.get_again);
                    isSendCodeIng = false;
                }
            }
            // Any answer other than "0" re-enables the button, including an unparsable body or a
            // ret other than "0" and "-1".
            if (baseModel == null || !TextUtils.equals("0", baseModel.getRet())) {
                getCode.setClickable(true);
                getCode.setText(R.string.get_again);
                isSendCodeIng = false;
            }
        } else if (code == 2) {
            BaseModel<User> model = JsonUtil.fromJson(result.getResult(), User.class);
            if (model == null) return;
            if (TextUtils.equals("0", model.getRet())) {
                MobclickAgent.onEvent(this, "phone");
                User user = model.getEntity();
                // The phone number is stored as the user id, alongside the avatar, nickname, raw
                // id and access token.
                SPUtil.saveString(Constants.USERID, user.getPhone());
                SPUtil.saveString(Constants.AVATAR, user.getAvatar());
                SPUtil.saveString(Constants.NICKNAME, user.getNickname());
                SPUtil.saveString("uid", user.getRawid());
                SPUtil.saveString("access_token", user.getAccess_token());
                // The screen closes only on ret "0"; ret "-1" shows the server message, and any
                // other ret is ignored.
                finish();
            } else if (TextUtils.equals("-1", model.getRet())) {
                showToast(model.getResInfo());
            }
        }
    }

    /**
     * Disables getCode on construction, writes whole remaining seconds on each 1-second tick
     * (39999 ms shows "39s"), and on finish restores the button and clears isSendCodeIng.
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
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
            getCode.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
