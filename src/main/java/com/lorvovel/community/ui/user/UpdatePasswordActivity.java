/*
 * Validates the old and new password fields, then changes the password in two network steps. The
 * first step is a timestamp request under code 0, and the second is a signed post under code 1.
 * Both replies return through onTaskResult, which tells them apart by request code. The entered
 * passwords are kept in fields, so the second step can still sign and send them when the timestamp
 * reply arrives.
 */
package com.lorvovel.community.ui.user;

import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvovel.community.R;
import com.lorvovel.community.contant.Constants;
import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.user.TimesTamp;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.util.JsonUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.util.SoUtil;
import com.lorvovel.community.util.StringSortSignUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UpdatePasswordActivity extends BaseActivity {


    @BindView(R.id.old_psd)
    EditText oldPass;

    @BindView(R.id.psd)
    EditText psd;
    @BindView(R.id.psd_agin)
    EditText psdAgin;
    /**
     * Set in submit and read later in onTaskResult when the signed request is built, so they must
     * keep their values between the two steps.
     */
    String oldPassStr;
    String psdStr;

    public UpdatePasswordActivity() {
        super(R.layout.activity_update_psd);
    }

    @Override
    public void initView() {

    }


    @OnClick(R.id.btn_ok)
    void submit() {
        oldPassStr = oldPass.getText().toString();
        psdStr = psd.getText().toString();
        String psdAginStr = psdAgin.getText().toString();
        if (TextUtils.isEmpty(oldPassStr)) {
            tip(R.string.please_input_old_psd);
            return;
        }
        // Both new entries must be non-empty and at least 6 characters long; for example "abc12"
        // has 5 characters and is rejected here, before the match check.
        if (TextUtils.isEmpty(psdStr) || TextUtils.isEmpty(psdAginStr) || psdAginStr.length() < 6 || psdStr.length() < 6) {
            tip(R.string.psd_cannot_emptry);
            return;
        }
        if (!TextUtils.equals(psdAginStr, psdStr)) {
            tip(R.string.psd_no_same);
            return;
        }
        // Starts the sequence; the code-0 branch of onTaskResult then reads the timestamp from the
        // reply.
        getTime(0);
    }

    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        if (result.getRequestCode() == 0) {
            String resultStr = result.getResult();
            BaseModel<TimesTamp> baseModel = JsonUtil.fromJson(resultStr, TimesTamp.class);
            // Status "1" means the timestamp arrived; anything else shows a network error and
            // stops.
            if (TextUtils.equals(baseModel.getStatus(), "1")) {
                TimesTamp timesTamp = baseModel.getEntity();
                String temp = timesTamp.getTimestamp();
                List<String> signParam = new ArrayList<>();
                signParam.add(temp);
                signParam.add(oldPassStr);
                signParam.add(psdStr);
                // The stored token is part of the signed values but is not put into the request
                // map itself.
                signParam.add(SPUtil.getString(Constants.TOKEN));
                signParam.add("modifypassword");

                // The signature covers these five values, and the same timestamp string is also
                // sent in the map below.
                String logStr = StringSortSignUtil.sign(signParam);
                HashMap<String, String> map = new HashMap<>();
                map.put("m", "userpassword");
                map.put("act", "modifypassword");
                map.put("oldpassword", oldPassStr);
                map.put("password", psdStr);
                map.put("appid", SoUtil.getAppId());
                map.put("signature", logStr);
                map.put("timestamp", temp);
                postProcess(1, "api/user/modpasswd", map, true);
            } else {

                tip(R.string.net_error);
            }
            return;
        }
        if (result.getRequestCode() == 1) {
            BaseModel baseModel = JsonUtil.parseJsonWithGson(result.getResult(), BaseModel.class);
            // A ret of "0" shows success and closes the screen, and "-1" shows the server's
            // message; any other ret leaves the screen open with no message.
            if (TextUtils.equals("0", baseModel.getRet())) {
                showToast(R.string.update_sucsse);
                finish();
            } else if (TextUtils.equals("-1", baseModel.getRet())) {
                showToast(baseModel.getResInfo());
            }
        }

    }
}
