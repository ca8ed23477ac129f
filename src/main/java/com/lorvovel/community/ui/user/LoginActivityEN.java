/*
 * Runs an email and password login screen in two network steps. login() checks the fields, stores
 * them in mailStr and psdStr, and calls getTime(10). onTaskResult then takes the timestamp
 * response (code 10), signs the credentials with it, and posts the login request (code 11). A
 * successful login saves the user's fields through SPUtil, posts a LoginedEvent and closes the
 * screen. initView pre-fills the fields from saved values, and the register and forgot-password
 * screens can hand an email back through onActivityResult.
 */
package com.lorvovel.community.ui.user;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvovel.community.R;
import com.lorvovel.community.contant.Constants;
import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.user.TimesTamp;
import com.lorvovel.community.entity.user.User;
import com.lorvovel.community.lisenter.DoubleTouchLisenter;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.util.DateUtil;
import com.lorvovel.community.util.JsonUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.util.StringSortSignUtil;
import com.lorvovel.community.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LoginActivityEN extends BaseActivity {


    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.psd)
    EditText psd;
    @BindView(R.id.select)
    ImageView select;
    @BindView(R.id.en)
    TextView en;
    /**
     * Both are captured when login is tapped and reused by onTaskResult to build the signed
     * request, so edits made to the fields while requests are in flight do not change what is
     * sent.
     */
    String mailStr;
    String psdStr;
    @BindView(R.id.companyname)
    TextView companyname;
    @BindView(R.id.llcompanyname)
    View llcompanyname;

    public LoginActivityEN() {
        super(R.layout.activity_login_en);
    }

    @Override
    public void initView() {
        // The remember-password toggle starts selected; onTaskResult reads this state after a
        // successful login to decide whether the password is kept.
        select.setSelected(true);
        en.setText("Copyright@" + DateUtil.getCurrentYear() + " SHINECON All Rights Reserved");

        llcompanyname.setOnTouchListener(new DoubleTouchLisenter(this));


        // Fields are pre-filled only when the saved user id passes the email check. The password
        // comes from the saved PASSWORD value, which is an empty string after a login with
        // remembering turned off.
        String userId = SPUtil.getString(Constants.USERID);

        if (StringUtils.isEmail(userId)) {
            email.setText(userId);
            psd.setText(SPUtil.getString(Constants.PASSWORD));
        }
    }


    @OnClick(R.id.register)
    void register() {
        // Request code 0 is matched in onActivityResult, which reads the returned "email" extra
        // into the field.
        startActivityForResult(new Intent(this, RegisterActivityEN.class), 0);
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @OnClick(R.id.login)
    void login() {
        mailStr = email.getText().toString();
        psdStr = psd.getText().toString();
        // Checks run in order: empty email, then email format, then password. A password is
        // accepted only if it is non-empty and at least 6 characters long: "abc12" (5) shows the
        // psd_less_six tip, while "abc123" goes on to getTime.
        if (TextUtils.isEmpty(mailStr)) {
            tip(R.string.title_tip, R.string.empty_email);
        } else {
            if (!StringUtils.isEmail(mailStr)) {
                tip(R.string.empty_format_error);
                return;
            }
            if (!(TextUtils.isEmpty(psdStr) || psdStr.length() < 6)) {
                // Request code 10 is the value onTaskResult tests for the timestamp step.
                getTime(10);
                return;
            }
            tip(R.string.title_tip, R.string.psd_less_six);
        }
    }

    @OnClick(R.id.remeber_lv)
    void remeber() {
        select.setSelected(!select.isSelected());
    }

    @OnClick(R.id.wangji)
    void forgetPass() {

        // Request code 1 is handled by the same branch of onActivityResult as registration.
        startActivityForResult(new Intent(this, ForgetPasswordActivityEn.class), 1);

    }


    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        // Code 10 carries the timestamp response and code 11 the login response, which is only
        // requested from inside the code 10 branch.
        if (10 == result.getRequestCode()) {

            String resultStr = result.getResult();
            BaseModel<TimesTamp> baseModel = JsonUtil.fromJson(resultStr, TimesTamp.class);
            // Here a status of "1" means the timestamp is usable; any other status shows net_error
            // and no login request is sent.
            if (TextUtils.equals(baseModel.getStatus(), "1")) {
                TimesTamp timesTamp = baseModel.getEntity();
                String temp  = timesTamp.getTimestamp();
                HashMap<String, String> params = new HashMap<>();
                params.put("m", "userloginen");
                params.put("act", "do_login");
                params.put("email", mailStr);
                params.put("password", psdStr);

                // The signing input is act, email, password and timestamp in that order. The "m"
                // value is left out, and signature and timestamp are added to params only after
                // signing, so they are not part of their own input.
                List<String> signParam = new ArrayList<String>();
                signParam.add(params.get("act"));
                signParam.add(params.get("email"));
                signParam.add(params.get("password"));
                signParam.add(temp);
                String logStr = StringSortSignUtil.sign(signParam);

                params.put("signature", (logStr));
                params.put("timestamp", temp);

                Log.i("sign", logStr);
                postProcess(11, "api/auth/emaillogin", params, true);
            } else {
                tip(R.string.net_error);
            }
        } else if (result.getRequestCode() == 11) {
            BaseModel<User> model = JsonUtil.fromJson(result.getResult(), User.class);
            // A ret of "0" is success and "-1" shows the server's message; any other value does
            // nothing and leaves the screen open.
            if (TextUtils.equals("0", model.getRet())) {
                MobclickAgent.onEvent(this, "login");
                User user = model.getEntity();
                // The email is saved as USERID, and initView's isEmail check relies on this on the
                // next visit to pre-fill the field.
                SPUtil.saveString(Constants.USERID, user.getEmail());
                SPUtil.saveString(Constants.AVATAR, user.getAvatar());
                SPUtil.saveString(Constants.NICKNAME, user.getNickname());
                SPUtil.saveString("uid", user.getRawid());
                SPUtil.saveString("access_token", user.getAccess_token());
                // The event is posted after the user fields are saved, so subscribers that read
                // SPUtil see the new values.
                EventBus.getDefault().post(new LoginedEvent());

                //判断是否需要记住密码
                if (select.isSelected()) {
                    SPUtil.saveString(Constants.PASSWORD, psdStr);
                } else {
                    // An empty string overwrites any password saved earlier, so an unchecked
                    // toggle also clears the stored one.
                    SPUtil.saveString(Constants.PASSWORD, "");
                    Log.i("token---", "没有token");
                }
                finish();
            } else if (TextUtils.equals("-1", model.getRet())) {
                showToast(model.getResInfo());
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child screens return the email in the "email" extra. Only RESULT_OK fills the
        // field, and a child that returns RESULT_OK must supply a data Intent.
        if ((requestCode == 0 || requestCode == 1) && resultCode == RESULT_OK) {
            String phoneStr = data.getStringExtra("email");
            email.setText(phoneStr);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
