/*
 * User-center tab that shows the login state, avatar, display name and app version, and routes
 * taps to the device, login, profile and settings screens. onResume switches the view between
 * logged-in and logged-out states based on whether the stored "uid" is empty. Logout takes two
 * requests: logout() calls getTime with request code 1, and onTaskResult treats code 1 as a
 * timestamp reply. That reply is signed and posted to the logout endpoint as code 2. A code 2
 * reply with ret "0" clears the stored login fields and reruns onResume, which refreshes the
 * screen.
 */
package com.lorvovel.community.fragment.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.lorvovel.community.R;
import com.lorvovel.community.application.ShineconApplication;
import com.lorvovel.community.contant.Constants;
import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.user.TimesTamp;
import com.lorvovel.community.fragment.BaseFragment;
import com.lorvovel.community.ui.user.BondPhoneActivity;
import com.lorvovel.community.ui.user.DeviceMatchActivity;
import com.lorvovel.community.ui.user.LoginActivity;
import com.lorvovel.community.ui.user.LoginActivityEN;
import com.lorvovel.community.ui.user.RegisterActivity;
import com.lorvovel.community.ui.user.RegisterActivityEN;
import com.lorvovel.community.ui.user.UserInforActivity;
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

public class UserCenterFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.txt_version)
    TextView version;
    /**
     * Looked up by hand in initView rather than bound, and onResume uses both, so they rely on
     * initView having run first.
     */
    TextView name;
    ImageView avatar;
    @BindView(R.id.logout)
    View logout;
    @BindView(R.id.tv_right)
    View tvRight;
    @BindView(R.id.userinfosetting)
    RelativeLayout mUserinfosetting;

    public UserCenterFragment() {
        super(R.layout.fragment_usercenter);
    }

    @Override
    protected void initView(View view) {

        view.findViewById(R.id.equipment).setOnClickListener(this);
        view.findViewById(R.id.userinfo).setOnClickListener(this);
        view.findViewById(R.id.userinfolayout).setOnClickListener(this);
        view.findViewById(R.id.userinfosetting).setOnClickListener(this);
        name = (TextView) view.findViewById(R.id.name);
        avatar = (ImageView) view.findViewById(R.id.avatar);
        // Placeholder text that onResume replaces once it finds a logged-in user.
        name.setText(R.string.login_now);
        try {
            // Any exception from reading the version is swallowed, and the label then keeps its
            // layout text.
            version.setText("V" + UpdateUtil.getVersionName(ShineconApplication.getApp()));
        } catch (Exception e) {
        }

    }

    @OnClick(R.id.register)
    void register() {
        // isChina() chooses between the Chinese and English registration screens; both start with
        // request code 0.
        if (isChina())
            startActivityForResult(new Intent(ShineconApplication.getApp(), RegisterActivity.class), 0);
        else
            startActivityForResult(new Intent(ShineconApplication.getApp(), RegisterActivityEN.class), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty "uid" is the sole test for being logged in, and logoutsuccess clears this
        // same key.
        String uId = SPUtil.getString("uid");
        if (!TextUtils.isEmpty(uId)) {
            logout.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.GONE);

            String nickName = SPUtil.getString(Constants.NICKNAME);
            // Loads the stored avatar URL scaled to 50dp square and cropped to a circle, falling
            // back to the default logo if loading fails.
            GlideApp.with(this).load(SPUtil.getString(Constants.AVATAR)).override(DensityUtil.dip2px(ShineconApplication.getApp(), 50), DensityUtil.dip2px(ShineconApplication.getApp(), 50)).transform(new CircleCrop()).error(R.mipmap.user_defaul_logo).into(avatar);
            // The nickname is preferred, then the stored user id. If both are empty, the name
            // keeps whatever text it already had.
            if (!TextUtils.isEmpty(nickName)){
                name.setText(nickName);
            }else {
                String userId = SPUtil.getString(Constants.USERID);
                if (!TextUtils.isEmpty(userId)){
                    name.setText(userId);
                }
            }
        } else {
            tvRight.setVisibility(View.VISIBLE);
            logout.setVisibility(View.GONE);
            avatar.setImageResource(R.mipmap.user_defaul_logo);
            name.setText(R.string.login_now);
        }

    }

    @OnClick(R.id.logout)
    void logout() {
        // Request code 1 makes onTaskResult handle the reply as the timestamp step of logout.
        getTime(1);
    }

    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        int code = result.getRequestCode();
        if (code == 1) {
            // A status of "1" means the timestamp is usable; any other status shows the
            // network-error tip and no logout request is sent.
            BaseModel<TimesTamp> baseModel = JsonUtil.fromJson(result.getResult(), TimesTamp.class);
            if (TextUtils.equals(baseModel.getStatus(), "1")) {
                TimesTamp timesTamp = baseModel.getEntity();
                String temp = timesTamp.getTimestamp();
                HashMap<String, String> map = new HashMap<>();
                map.put("m", "userloginout");
                map.put("act", "loginout");
                // The signature covers exactly two strings, the act value "loginout" and then the
                // timestamp, in that order.
                List<String> signParam = new ArrayList<>();
                signParam.add(map.get("act"));
                signParam.add(temp);
                String logStr = StringSortSignUtil.sign(signParam);
                map.put("signature", logStr);
                // The same timestamp that was signed is sent along with the signature and the app
                // id.
                map.put("timestamp", temp);
                map.put("appid", SoUtil.getAppId());
                // Request code 2 routes the reply to the second branch below.
                postProcess(2, "api/auth/logout", map, true);
            } else {
                tip(R.string.net_error);
            }

        } else if (code == 2) {
            // This step checks getRet() for "0", unlike the first step, which checks getStatus().
            // Any other value leaves the stored login intact and shows nothing.
            BaseModel ret = JsonUtil.parseJsonWithGson(result.getResult(), BaseModel.class);
            if (TextUtils.equals("0", ret.getRet())) {
                logoutsuccess();
                // Called directly so the screen switches to its logged-out state now that "uid" is
                // empty.
                onResume();
            }
        }
    }

    /**
     * Fields are cleared by storing empty strings, which onResume's isEmpty check treats as logged
     * out.
     */
    private void logoutsuccess() {
        SPUtil.saveString(Constants.TOKEN,"");
        SPUtil.saveString(Constants.AVATAR,"");
        SPUtil.saveString(Constants.NICKNAME,"");
        SPUtil.saveString("uid","");
        SPUtil.saveString("access_token","");
    }

    @Override
    public void onClick(View v) {
        // A single Intent is shared, and each case below sets its target class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.equipment:
                intent.setClass(ShineconApplication.getApp(), DeviceMatchActivity.class);
                startActivity(intent);
                break;
            case R.id.userinfo:
                // This row acts only when logged out. When a user is logged in, tapping it does
                // nothing.
                if (TextUtils.isEmpty(SPUtil.getString("uid"))) {
                    if (isChina())
                        intent.setClass(ShineconApplication.getApp(), LoginActivity.class);
                    else
                        intent.setClass(ShineconApplication.getApp(), LoginActivityEN.class);
                    startActivity(intent);
                }
                break;
            case R.id.userinfolayout:
                if (!TextUtils.isEmpty(SPUtil.getString("uid"))) {
                    // A logged-in user with no stored user id is sent to BondPhoneActivity
                    // instead, and the early return skips the profile screen.
                    if (TextUtils.isEmpty(SPUtil.getString(Constants.USERID))){
                        startActivity(new Intent(ShineconApplication.getApp(),BondPhoneActivity.class));
                        return;
                    }
                    intent.setClass(ShineconApplication.getApp(),UserInforActivity.class);
                    // The profile screen is started for a result with request code 0.
                    startActivityForResult(intent, 0);
                } else {
                    if (isChina())
                        intent.setClass(ShineconApplication.getApp(), LoginActivity.class);
                    else
                        intent.setClass(ShineconApplication.getApp(), LoginActivityEN.class);
                    startActivity(intent);
                }
                break;
            case R.id.userinfosetting:
                // This case uses the hosting activity as context, while the others use the
                // application.
                Intent intent1 = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent1);
                break;

        }
    }
}
