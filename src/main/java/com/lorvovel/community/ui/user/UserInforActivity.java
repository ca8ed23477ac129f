/*
 * Shows the signed-in user's profile, filling name and avatar from SPUtil and asking the server
 * for the points total. It also opens the screens that edit nickname, avatar and password. Server
 * replies arrive in onTaskResult by request code: 3 carries the user info, while 1 and 2 handle a
 * timestamp-then-logout pair. Results from the edit screens come back through onActivityResult and
 * update the header in place without a reload.
 */
package com.lorvovel.community.ui.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.lorvovel.community.R;
import com.lorvovel.community.contant.Constants;
import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.user.TimesTamp;
import com.lorvovel.community.entity.user.User;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.util.GlideApp;
import com.lorvovel.community.util.JsonUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.util.SoUtil;
import com.lorvovel.community.util.StringSortSignUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserInforActivity extends BaseActivity {


    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.info_layout)
    View infoLayout;
    @BindView(R.id.integral)
    TextView interal;

    public UserInforActivity() {
        super(R.layout.activity_userinfo);
    }

    @Override
    public void initView() {
        // The header falls back from nickname to USERID, and the name stays unchanged when both
        // are empty.
        String nickName = SPUtil.getString(Constants.NICKNAME).toString();


        // The default logo shows while the avatar loads and also if loading fails.
        GlideApp.with(this).load(SPUtil.getString(Constants.AVATAR)).transform(new CircleCrop()).placeholder(R.mipmap.user_defaul_logo).error(R.mipmap.user_defaul_logo).into(avatar);
        if (!TextUtils.isEmpty(nickName)) {
            name.setText(nickName);
        } else {
            String userId = SPUtil.getString(Constants.USERID);
            if (!TextUtils.isEmpty(userId)) {
                name.setText(userId);
            }
        }

        HashMap<String, String> map = new HashMap<>();

        map.put("act", "userinfo");
        map.put("m", "userinfo");
        // This request signs a local clock timestamp rather than one fetched from the server, and
        // sends no appid.
        String timer = String.valueOf(System.currentTimeMillis());
        map.put("timestamp", timer);
        List<String> signList = new ArrayList<String>();
        signList.add(map.get("act"));
        signList.add(map.get("timestamp"));
        String sign = StringSortSignUtil.sign(signList);
        map.put("signature", sign);
        // Request code 3 routes the reply to the points branch of onTaskResult.
        postProcess(3, "api/user/info", map, false);

    }


    @OnClick(R.id.nicklayout)
    void nick() {
        startActivityForResult(new Intent(this, UpdateNickNameActivity.class), 0);
    }


    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        int code = result.getRequestCode();
        if (code == 1) {
            BaseModel<TimesTamp> baseModel = JsonUtil.fromJson(result.getResult(), TimesTamp.class);
            if (TextUtils.equals(baseModel.getStatus(), "1")) {
                TimesTamp timesTamp = baseModel.getEntity();
                String temp = timesTamp.getTimestamp();
                HashMap<String, String> map = new HashMap<>();
                map.put("m", "userloginout");
                map.put("act", "loginout");
                List<String> signParam = new ArrayList<>();
                signParam.add(map.get("act"));
                signParam.add(temp);
                String logStr = StringSortSignUtil.sign(signParam);
                map.put("signature", logStr);
                map.put("timestamp", temp);
                map.put("appid", SoUtil.getAppId());
                postMap(2, map);
            } else {
                tip(R.string.net_error);
            }
            return;
        }
        if (code == 2) {
            BaseModel baseModel = JsonUtil.parseJsonWithGson(result.getResult(), BaseModel.class);
            String msg = baseModel.getMsg();
            // Status "1" clears the session and closes the screen. A msg of "40003" or "40001"
            // shows its own tip and keeps the user signed in. Any other msg also clears the
            // session and closes.
            if (TextUtils.equals(baseModel.getStatus(), "1")) {
                logoutsuccess();
                finish();
            } else if (TextUtils.equals(msg, "40003")) {
                tip(R.string.sign_timeout1);
            } else if (TextUtils.equals(msg, "40001")) {
                tip(R.string.sign_error1);
            } else {
                logoutsuccess();
                finish();
            }
        } else if (code == 3) {
            BaseModel<User> model = JsonUtil.fromJson(result.getResult(), User.class);
            if (TextUtils.equals("0", model.getRet())) {
                User user = model.getEntity();
                // Runs only when ret is "0"; the points value is shown with the R.string.point
                // text appended, and otherwise the label keeps its layout text.
                interal.setText(user.getPoints() + getString(R.string.point));
            }
        }
    }


    private void logoutsuccess() {
        // Clears the token, avatar, nickname and USERID; unlike the user center, it does not clear
        // uid or access_token.
        SPUtil.saveString(Constants.TOKEN, "");
        SPUtil.saveString(Constants.AVATAR, "");
        SPUtil.saveString(Constants.NICKNAME, "");
        SPUtil.saveString(Constants.USERID, "");
    }

    @OnClick(R.id.photolayout)
    void photo() {
        // Both the photo row and the info layout open avatar selection under request code 1, and
        // the result carries the chosen image path.
        startActivityForResult(new Intent(this, SelectAvatarActivity.class), 1);
    }

    @OnClick(R.id.info_layout)
    void info() {
        startActivityForResult(new Intent(this, SelectAvatarActivity.class), 1);
    }


    @OnClick(R.id.update_psd)
    void updatePsd() {
        // Request code 2 has no branch in onActivityResult, so returning from the password screen
        // changes nothing here.
        startActivityForResult(new Intent(this, UpdatePasswordActivity.class), 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are applied; code 1 reads the "path" extra into the avatar, and
        // code 0 reads the "nickname" extra into the name.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                String path = data.getStringExtra("path");
                GlideApp.with(this).load(path).transform(new CircleCrop()).error(R.mipmap.user_defaul_logo).into(avatar);
            } else if (requestCode == 0) {
                String nickname = data.getStringExtra("nickname");
                name.setText(nickname);
            }

        }
    }
}
