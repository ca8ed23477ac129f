/*
 * Shows the account hub: it reflects login state from values kept in SPUtil, routes taps on its
 * rows to other screens, and logs the user out. Login state is read again in each onResume, so the
 * header updates after the user returns from the login or profile screens. Logout takes two
 * requests: getTime(1) fetches a server timestamp, then onTaskResult signs and posts the logout
 * under code 2. A ret of "0" clears the stored session values and closes the screen.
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
import com.lorvovel.community.fragment.resource.location.LocationActivity;
import com.lorvovel.community.fragment.user.SettingActivity;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.util.DensityUtil;
import com.lorvovel.community.util.GlideApp;
import com.lorvovel.community.util.JsonUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.util.SoUtil;
import com.lorvovel.community.util.StringSortSignUtil;
import com.lorvovel.community.util.UpdateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.logout)
    View logout;

    @BindView(R.id.txt_version)
    TextView version;

    @BindView(R.id.tv_right)
    View tvRight;


    /**
     * These are looked up by hand in initView rather than bound, and onResume uses them, so
     * initView must have run first.
     */
    ImageView avatar;
    TextView name;

    public UserCenterActivity() {
        super(R.layout.fragment_usercenter);
    }

    @Override
    public void initView() {
        findViewById(R.id.equipment).setOnClickListener(this);
        findViewById(R.id.userinfo).setOnClickListener(this);
        findViewById(R.id.userinfolayout).setOnClickListener(this);
        findViewById(R.id.favorite).setOnClickListener(this);
        findViewById(R.id.local_video).setOnClickListener(this);
        findViewById(R.id.userinfosetting).setOnClickListener(this);
        name = (TextView) findViewById(R.id.name);
        avatar = (ImageView) findViewById(R.id.avatar);
        name.setText(R.string.login_now);
        // If the version name can't be read, the exception is swallowed and the label keeps
        // whatever text the layout gives it.
        try {
            version.setText("V" + UpdateUtil.getVersionName(this));
        } catch (Exception e) {
        }
    }


    @OnClick(R.id.register)
    void register() {
        // isChina picks between the Chinese and English registration screens; the login rows below
        // make the same choice.
        startActivityForResult(new Intent(this, isChina() ? RegisterActivity.class : RegisterActivityEN.class), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty "uid" counts as logged in, which shows the logout view and hides tvRight.
        // Otherwise the reverse happens, and the header shows the default avatar and the login
        // prompt.
        String uId = SPUtil.getString("uid");
        if (!TextUtils.isEmpty(uId)) {
            logout.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.GONE);
            String nickName = SPUtil.getString(Constants.NICKNAME);

            // Loads the stored avatar at 50dp square, cropped to a circle; if loading fails the
            // default image is shown.
            GlideApp.with(this).load(SPUtil.getString(Constants.AVATAR)).override(DensityUtil.dip2px(this, 50), DensityUtil.dip2px(this, 50)).transform(new CircleCrop()).error(R.mipmap.user_defaul_bg).into(avatar);

            // The header falls back from nickname to USERID; if both are empty, the name text is
            // not changed here.
            if (!TextUtils.isEmpty(nickName)) {
                name.setText(nickName);
            } else {
                String userId = SPUtil.getString(Constants.USERID);
                if (!TextUtils.isEmpty(userId)) {
                    name.setText(userId);
                }
            }
        } else {
            tvRight.setVisibility(View.VISIBLE);
            logout.setVisibility(View.GONE);
            avatar.setImageResource(R.mipmap.user_defaul_bg);
            name.setText(R.string.login_now);
        }

    }

    @OnClick(R.id.logout)
    void logout() {
        // Request code 1 ties the timestamp reply to the logout branch of onTaskResult.
        getTime(1);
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
                // Only the act value and the server timestamp are signed; appid is added after
                // signing and is not part of the signature.
                signParam.add(map.get("act"));
                signParam.add(temp);
                String logStr = StringSortSignUtil.sign(signParam);
                map.put("signature", logStr);
                map.put("timestamp", temp);
                map.put("appid", SoUtil.getAppId());
                postProcess(2, "api/auth/logout", map, true);
            } else {
                tip(R.string.net_error);
            }
            return;
        }
        if (code == 2) {
            BaseModel baseModel = JsonUtil.parseJsonWithGson(result.getResult(), BaseModel.class);
            // Only ret "0" clears the session and closes the screen; any other reply leaves the
            // user logged in with no message.
            if (TextUtils.equals("0", baseModel.getRet())) {
                logoutsuccess();
                finish();
            }
        }
    }

    private void logoutsuccess() {
        // Writes empty strings for the token, avatar, nickname, uid and access token, so onResume
        // and the row checks treat the user as logged out. USERID is left in place.
        SPUtil.saveString(Constants.TOKEN, "");
        SPUtil.saveString(Constants.AVATAR, "");
        SPUtil.saveString(Constants.NICKNAME, "");
        SPUtil.saveString("uid", "");
        SPUtil.saveString("access_token", "");
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.equipment://设备匹配
                intent.setClass(this, DeviceMatchActivity.class);
                this.startActivity(intent);
                break;
            case R.id.userinfo://登录信息
                // This row acts only when the user is logged out, and then opens the login screen;
                // when logged in, the tap does nothing.
                if (TextUtils.isEmpty(SPUtil.getString("uid"))) {
                    intent.setClass(this, isChina() ? LoginActivity.class : LoginActivityEN.class);
                    this.startActivity(intent);
                }
                break;
            case R.id.userinfolayout: //个人信息布局
                if (!TextUtils.isEmpty(SPUtil.getString("uid"))) {
                    // A logged-in user without a USERID goes to phone binding first; otherwise the
                    // profile screen opens.
                    if (TextUtils.isEmpty(SPUtil.getString(Constants.USERID))) {
                        startActivity(BondPhoneActivity.class);
                    } else {
                        intent.setClass(this, UserInforActivity.class);
                        startActivityForResult(intent, 0);
                    }
                } else {
                    intent.setClass(this, isChina() ? LoginActivity.class : LoginActivityEN.class);
                    this.startActivity(intent);
                }

                break;
            case R.id.favorite://收藏
                // Favorites checks access_token instead of uid, so a user with a uid but no access
                // token is still sent to login.
                if (SPUtil.getString("access_token").isEmpty() && isChina()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }

                if (SPUtil.getString("access_token").isEmpty() && !isChina()) {
                    startActivity(new Intent(this, LoginActivityEN.class));
                    return;
                }
                startActivity(new Intent(this, FavArticlesActivity.class));
                break;
            case R.id.local_video:
                startActivity(new Intent(this, LocationActivity.class));
                break;
            case R.id.userinfosetting://设置
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
    }

}
