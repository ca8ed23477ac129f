/*
 * Edits the user's nickname. initView fills the field from SPUtil, and the clear button is shown
 * only while the field has text. submit stores the text in nickName and calls getTime(1). The
 * timestamp response (code 1) leads to a signed request under code 2, and a successful reply saves
 * the server's nickname in SPUtil and returns it to the caller with RESULT_OK.
 */
package com.lorvovel.community.ui.user;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvovel.community.R;
import com.lorvovel.community.contant.Constants;
import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.user.TimesTamp;
import com.lorvovel.community.entity.user.User;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.util.JsonUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.util.StringSortSignUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UpdateNickNameActivity extends BaseActivity implements TextWatcher {

    @BindView(R.id.tv_right)
    TextView submit;

    @BindView(R.id.clear)
    View clear;

    @BindView(R.id.edt_nickname)
    EditText edtNickName;
    String nickName;

    public UpdateNickNameActivity() {
        super(R.layout.activity_update_nickname);
    }

    @Override
    public void initView() {
        submit.setTextColor(ContextCompat.getColor(this, R.color.user_text_light));
        edtNickName.addTextChangedListener(this);
        String oldNickName = SPUtil.getString(Constants.NICKNAME);
        edtNickName.setText(oldNickName);
        if (TextUtils.isEmpty(oldNickName)) {//如果昵称为空
            clear.setVisibility(View.GONE);
        } else {
            clear.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.clear)
    void clear() {
        // Clearing only empties the field; nothing is sent until submit.
        edtNickName.setText("");
        clear.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit, including setText from initView and clear, so the clear button
        // tracks whether there is text.
        if (s.length() > 0) {
            clear.setVisibility(View.VISIBLE);
        } else {
            clear.setVisibility(View.GONE);
        }
    }


    @OnClick(R.id.tv_right)
    void submit() {
        nickName = edtNickName.getText().toString();
        // Only a zero-length name is refused; a name made of spaces is sent as typed.
        if (!TextUtils.isEmpty(nickName)) {
            getTime(1);
        } else {
            tip(R.string.nickname_null);
        }
    }

    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        int code = result.getRequestCode();
        if (code == 1) {
            String resultStr = result.getResult();
            BaseModel<TimesTamp> baseModel = JsonUtil.fromJson(resultStr, TimesTamp.class);
            String status = baseModel.getStatus();
            // A status other than "1" means no timestamp, so nothing is sent and a network error
            // is shown.
            if (TextUtils.equals(status, "1")) {
                TimesTamp timesTamp = baseModel.getEntity();
                String temp = timesTamp.getTimestamp();
                HashMap<String, String> map = new HashMap<>();
                map.put("m", "usermodifyinformation");
                map.put("act", "modifyinformation");
                map.put("nickname", nickName);
                // Signed values are act, nickname and timestamp, in this order, and the same
                // timestamp is sent beside the signature.
                List<String> signParam = new ArrayList<>();
                signParam.add(map.get("act"));
                signParam.add(map.get("nickname"));
                signParam.add(temp);

                String logStr = StringSortSignUtil.sign(signParam);
                map.put("signature", logStr);
                map.put("timestamp", temp);
                postProcess(2, "api/user/modname", map, true);
            } else {
                tip(R.string.net_error);
            }
        } else if (code == 2) {
            BaseModel<User> model = JsonUtil.fromJson(result.getResult(), User.class);
            // What is stored and returned is the nickname in the server's reply, not the typed
            // text. Any ret other than "0" leaves the screen open with no message.
            if (TextUtils.equals("0", model.getRet())) {
                User user = model.getEntity();
                SPUtil.saveString(Constants.NICKNAME, user.getNickname());
                Intent intent = new Intent();
                intent.putExtra("nickname", user.getNickname());
                setResult(RESULT_OK, intent);
                finish();

            }
        }
    }
}
