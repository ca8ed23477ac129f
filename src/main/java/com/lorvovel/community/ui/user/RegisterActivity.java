/*
 * Registers an account with a phone number, an SMS code and a password. sendCode posts the code
 * request under request code 1. On success, onTaskResult starts a 60-second MyCountDownTimer and
 * saves the send time in SPUtil, so initView can resume the countdown if the screen is reopened
 * within that minute. isSendCodeIng gates repeated taps on getCode. register posts request code 2
 * with phoneStr, and a success returns that number to the caller with RESULT_OK.
 */
package com.lorvovel.community.ui.user;

import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvovel.community.R;
import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.lisenter.DoubleTouchLisenter;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.util.JsonUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.util.StatusBarUtils;
import com.lorvovel.community.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.phone)
    EditText phone;

    @BindView(R.id.code)
    EditText code;

    @BindView(R.id.psd)
    EditText psd;

    @BindView(R.id.getCode)
    TextView getCode;

    @BindView(R.id.xieyiselect)
    ImageView select;

    @BindView(R.id.xieyi)
    TextView xieyi;

    @BindView(R.id.companyname)
    TextView companyname;

    MyCountDownTimer timer;
    /**
     * Set when a send is accepted locally. Cleared by the timer's onFinish or a refused send, so
     * getCode() ignores taps until then.
     */
    boolean isSendCodeIng;

    @BindView(R.id.register)
    Button register;

    @BindView(R.id.en)
    TextView en;

    /**
     * Read by register(). It holds the last well-formed number passed to sendCode, not whatever
     * the field shows now.
     */
    String phoneStr;
    String sessionid;
    String correctPhoneNumber;//正确的手机号


    public RegisterActivity() {
        super(R.layout.activity_resiger);
    }

    @Override
    public void initView() {
        StatusBarUtils.setWindowStatusBarColor(this, R.color.color_29);
        select.setSelected(true);
        // Resumes a countdown left from an earlier send. Example: a code sent 20 s ago gives time
        // = 60000 - 20000 = 40000, so the button stays disabled and counts down from 40 s.
        if (System.currentTimeMillis() - SPUtil.getLong("send_code_time") < 60 * 1000) {
            isSendCodeIng = true;
            long time = 60 * 1000 - (System.currentTimeMillis() - SPUtil.getLong("send_code_time"));
            timer = new MyCountDownTimer(time, 1000);
            timer.start();
        }
        en.setOnTouchListener(new DoubleTouchLisenter(this));
        companyname.setOnTouchListener(new DoubleTouchLisenter(this));
    }

    @OnClick(R.id.back)
    void onBack() {
        finish();
    }

    @OnClick(R.id.getCode)
    void getCode() {
        if (!isSendCodeIng) {
            sendCode();
        }

    }


    private void sendCode() {
        phoneStr = phone.getText().toString();
        // Empty or malformed input sends nothing. phoneStr falls back to correctPhoneNumber so a
        // later register() still uses the number the code went to, or null if no valid number was
        // ever entered.
        if (!TextUtils.isEmpty(phoneStr) && StringUtils.isMobileNO(phoneStr)) {
            correctPhoneNumber = phoneStr;
            HashMap<String, String> map = new HashMap<>();
            map.put("act", "regsms");
            map.put("phone", phoneStr);
            map.put("m", "sms");
            postProcess(1, "api/captcha/register", map, true);
            getCode.setText(R.string.sending);
            isSendCodeIng = true;
        } else {
            phoneStr = correctPhoneNumber;
            showToast(R.string.please_input_phonenumber);
        }
    }


    @OnClick(R.id.register)
    void register() {
        String codeExtStr = code.getText().toString();
        String registerPsdStr = psd.getText().toString();
        // An empty phoneStr means no code was ever requested, so the tap is ignored with no
        // message. An empty password is ignored the same way below.
        if (TextUtils.isEmpty(phoneStr)) {
            return;
        }
        if (TextUtils.isEmpty(codeExtStr)) {
            showToast(R.string.please_input_code);
            return;
        }
        if (TextUtils.isEmpty(registerPsdStr)) {
            return;
        }
        // Passwords shorter than 6 characters are refused. The agreement box, ticked in initView,
        // must also still be selected.
        if(registerPsdStr.length()<6){
            showToast(getString(R.string.password_length));
            return;
        }
        if(!select.isSelected()){
            showToast(getString(R.string.need_agree)+getString(R.string.user_tiaokuan));
            return;
        }
        HashMap<String, String> reMap = new HashMap<>();
        reMap.put("m", "userreg");
        reMap.put("act", "reg");
        reMap.put("phone", phoneStr);
        reMap.put("password", registerPsdStr);
        reMap.put("captcha", codeExtStr);
        reMap.put("countrycode",country);
        reMap.put("terminaltype", android.os.Build.MODEL);
        postProcess(2, "api/auth/register", reMap, true);
    }




    @OnClick(R.id.xieyiselect)
    void xieyiSelect() {
        select.setSelected(!select.isSelected());
    }

    @OnClick(R.id.xieyi)
    void clickXieyi() {
        startActivityForResult(new Intent(this, ProtocolActivity.class), 0);
    }


    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        int code = result.getRequestCode();
        // Request 1 is the code request. Ret "0" starts a fresh 60-second countdown and records
        // the send time for initView. Ret "-1" shows the server message and re-enables the button
        // so the user can retry at once.
        if (code == 1) {
            BaseModel baseModel = JsonUtil.fromJson(result.getResult(), BaseModel.class);
            if (baseModel != null) {
                if (TextUtils.equals("0",baseModel.getRet())) {
                    Toast.makeText(this, R.string.message_dend_sucsse, Toast.LENGTH_SHORT).show();
                    timer = new MyCountDownTimer(60 * 1000, 1 * 1000);
                    timer.start();
                    SPUtil.saveLong("send_code_time", System.currentTimeMillis());
                } else if (TextUtils.equals("-1", baseModel.getRet())) {
                    showToast(baseModel.getResInfo());
                    getCode.setClickable(true);
                    getCode.setText(R.string.get_again);
                    isSendCodeIng = false;
                }
            }
        }else  if (code == 2) {
            // Request 2 is the registration itself. On ret "0" the caller receives the registered
            // number in the "phone" extra.
            BaseModel baseModel = JsonUtil.parseJsonWithGson(result.getResult(), BaseModel.class);
            if (TextUtils.equals("0",baseModel.getRet())) {
                MobclickAgent.onEvent(this, "register");
                Toast.makeText(this, R.string.reg_success, Toast.LENGTH_SHORT).show();
                Intent intent=new Intent();
                intent.putExtra("phone",phoneStr);
                setResult(RESULT_OK,intent);
                finish();
            } else if (TextUtils.equals("-1", baseModel.getRet())) {
                showToast(baseModel.getResInfo());
                getCode.setClickable(true);
                getCode.setText(R.string.get_again);
            }
        }
    }


    /**
     * Drives the resend button. Constructing one disables the button, each tick shows the whole
     * seconds left, and onFinish re-enables it and clears isSendCodeIng.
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
            // Integer division truncates, so 40500 ms left shows "40s".
            getCode.setText(millisUntilFinished / 1000 + "s");

        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ProtocolActivity, opened with request code 0, reports in the "agress" extra whether the
        // terms were accepted. The checkbox takes that value, or false if the extra is absent.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            boolean agress = data.getBooleanExtra("agress", false);
            select.setSelected(agress);

        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks and onFinish calls from touching the views of a destroyed
        // activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


}
