/*
 * Logs in by phone and password, or through WeChat, with every server reply routed through
 * onTaskResult by request code. For phone login, login checks the fields and calls getTime(10);
 * the reply to request 10 builds a signed login sent as request 11, and success stores the user in
 * SPUtil, posts LoginedEvent and finishes. For WeChat, wxLogin sends an auth request, and the
 * receiver takes the code from a WXLOGIN broadcast and exchanges it for an access token (request
 * 1), then user info (request 2), then a timestamp (request 5) and finally a signed social login
 * (request 4). The register and forgot-password screens hand a phone number back through
 * onActivityResult.
 */
package com.lorvovel.community.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
import com.lorvovel.community.entity.user.WXAccessToken;
import com.lorvovel.community.entity.user.WXUserInfo;
import com.lorvovel.community.lisenter.DoubleTouchLisenter;
import com.lorvovel.community.net.MainPresenter;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.util.AppUtil;
import com.lorvovel.community.util.DateUtil;
import com.lorvovel.community.util.JsonUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.util.SoUtil;
import com.lorvovel.community.util.StringSortSignUtil;
import com.lorvovel.community.util.StringUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity {


    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.psd)
    EditText psd;
    @BindView(R.id.select)
    ImageView select;
    @BindView(R.id.en)
    TextView en;
    @BindView(R.id.companyname)
    TextView companyname;
    @BindView(R.id.llcompanyname)
    View llcompanyname;

    /**
     * Captured by login and read when the request 10 reply arrives to build the signed request.
     */
    String phoneStr;
    String psdStr;

    /**
     * Filled in the request 2 branch and completed with signature and timestamp in the request 5
     * branch, so it carries state between the two callbacks.
     */
    HashMap<String,String> paramsmap;

    private IWXAPI wxApi;
    public static final String wxAppiD = "YOUR_WECHAT_APP_ID";
    public static final String wxAPPSecet = "YOUR_WX_APP_SECRET";
    /**
     * The receiver is registered only for this action, so only broadcasts with it deliver an auth
     * code.
     */
    public static final String WXLOGIN = "wx_login";


    public LoginActivity() {
        super(R.layout.activity_login);
    }

    // Receives the WeChat auth code and exchanges it for an access token
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra("code");
            // The presenter is created with 1, which matches the onTaskResult branch that parses
            // the access-token reply.
            MainPresenter mainPresenter = new MainPresenter(context,LoginActivity.this,1);
            mainPresenter.getView("https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                    +wxAppiD+ "&secret="
                    +wxAPPSecet
                    +"&code="+code+"&grant_type=authorization_code");
        }
    };

    @Override
    public void initView() {

        // The app id is registered here so that wxApi can send the auth request in wxLogin.
        wxApi = WXAPIFactory.createWXAPI(this,wxAppiD,true);
        wxApi.registerApp(wxAppiD);

        // The remember checkbox starts selected; its state decides whether the password (phone
        // login) or the session id (WeChat login) is kept.
        select.setSelected(true);
        // From API 33 the export flag is passed explicitly, and RECEIVER_NOT_EXPORTED limits the
        // receiver to broadcasts sent from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter(WXLOGIN), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter(WXLOGIN));
        }

        en.setText("Copyright@"+ DateUtil.getCurrentYear()+" SHINECON All Rights Reserved");
        en.setOnTouchListener(new DoubleTouchLisenter(this));
        llcompanyname.setOnTouchListener(new DoubleTouchLisenter(this));

        String userId = SPUtil.getString(Constants.USERID);
        // Prefilling happens only when the stored user id passes isMobileNO; after a WeChat login
        // without a bound phone that id is empty, so both fields stay blank.
        if (StringUtils.isMobileNO(userId)){
            phone.setText(userId);
            psd.setText(SPUtil.getString(Constants.PASSWORD));
        }
    }

    @OnClick(R.id.register)
    void register() {
        // Both registration screens use request code 0, which onActivityResult handles the same
        // way as request code 1.
        if(isChina()){
            startActivityForResult(new Intent(this, RegisterActivity.class),0);
        }else {
            startActivityForResult(new Intent(this,RegisterActivityEN.class),0);
        }
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @OnClick(R.id.login)
    void login() {
        phoneStr = phone.getText().toString();
        psdStr = psd.getText().toString();

        // A missing or malformed number is reported first; a password shorter than 6 characters is
        // rejected only after the number passes.
        if ( TextUtils.isEmpty(phoneStr) || !StringUtils.isMobileNO(phoneStr)) {
            tip(R.string.title_tip, R.string.please_input_phonenumber);
        } else if (TextUtils.isEmpty(psdStr) || psdStr.length() < 6) {
            tip(R.string.title_tip, R.string.psd_cannot_emptry);
        } else {
            // No credentials are sent yet; the login is built and signed in the request 10 branch
            // once the server timestamp arrives.
            getTime(10);

        }

    }

    @OnClick(R.id.remeber)
    void remeber() {
        select.setSelected(!select.isSelected());
    }

    @OnClick(R.id.forget_psd)
    void forgetPass(){
        startActivityForResult(new Intent(this, ForgetPasswordActivity.class), 1);
    }

    @OnClick(R.id.wx_login)
    void wxLogin(){
        // The auth request is sent only when the WeChat app is installed; otherwise a toast
        // explains why nothing happens.
        if(AppUtil.isAvilible(this,"com.tencent.mm")){
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "shineconnt";
            wxApi.sendReq(req);
        }else {
            showToast(R.string.wx_uninstall);
        }


    }


    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        if(10 == result.getRequestCode() ){
            String resultStr = result.getResult();
            BaseModel<TimesTamp>baseModel = JsonUtil.fromJson(resultStr,TimesTamp.class);
            String status = baseModel.getStatus();
            // Status "1" means a timestamp came back; any other status shows a network error and
            // no login is posted.
            if(TextUtils.equals(status,"1")) {

                TimesTamp timesTamp = baseModel.getEntity();
                String temp = timesTamp.getTimestamp();

                HashMap<String, String> params = new HashMap<>();
                params.put("m", "userlogin");
                params.put("act", "do_login");
                params.put("phone", phoneStr);
                params.put("password", psdStr);

                // The signature covers act, phone, password and the timestamp in this order; the
                // timestamp is also sent on its own.
                List<String> signParam = new ArrayList<>();
                signParam.add(params.get("act"));
                signParam.add(params.get("phone"));
                signParam.add(params.get("password"));
                signParam.add(temp);
                String logStr = StringSortSignUtil.sign(signParam);
                params.put("signature", logStr);
                params.put("timestamp", temp);
                Log.i("sign", logStr);
                postProcess(11, "api/auth/login", params, true);
            }else {
                tip(R.string.net_error);
            }

        }else if(result.getRequestCode() == 11){
            BaseModel<User> model = JsonUtil.fromJson(result.getResult(),User.class);
            // ret "-1" shows the server message and "0" stores the session; any other ret leaves
            // the screen open without feedback.
            if(model.getRet().equals("-1")){
                showToast(model.getResInfo());
            }else if("0".equals(model.getRet())) {
                User user = model.getEntity();
                SPUtil.saveString(Constants.USERID, user.getPhone());
                SPUtil.saveString(Constants.AVATAR, user.getAvatar());
                SPUtil.saveString(Constants.NICKNAME, user.getNickname());
                SPUtil.saveString("uid", user.getRawid());
                SPUtil.saveString("access_token",user.getAccess_token());
                EventBus.getDefault().post(new LoginedEvent());
                // The saved password is what initView uses to prefill the form next time; when
                // unchecked it is overwritten with an empty string.
                if(select.isSelected()){
                    SPUtil.saveString(Constants.PASSWORD, psdStr);
                }else {
                    SPUtil.saveString(Constants.PASSWORD,"");
                    Log.i("token---","没有token");
                }
                finish();
            }
        }else if(result.getRequestCode () == 1){
            String resultStr = result.getResult();
            // The access token and openid from this reply are combined into the user-info request
            // whose reply the request 2 branch handles.
            WXAccessToken wxAccessToken = JsonUtil.parseJsonWithGson(resultStr,WXAccessToken.class);
            MainPresenter presenter = new MainPresenter(this,this,2,false);
            presenter.getView("https://api.weixin.qq.com/sns/userinfo?access_token="+wxAccessToken.getAccess_token()
                    +"&openid="+wxAccessToken.getOpenid());
        }else if(result.getRequestCode() == 2){
            String resultStr = result.getResult();
            WXUserInfo wxUserInfo = JsonUtil.parseJsonWithGson(resultStr,WXUserInfo.class);
            // errcode 40003 is shown as an openid failure; any other value goes on to store the
            // profile and start the social login.
            if(wxUserInfo.getErrcode() == 40003){
                tip(R.string.login_fail,R.string.openid_fail);
            }else {
                MobclickAgent.onEvent(this, "login");
                SPUtil.saveString(Constants.NICKNAME, wxUserInfo.getNickname());
                SPUtil.saveString(Constants.AVATAR, wxUserInfo.getHeadimgurl());
                SPUtil.saveString("openid", wxUserInfo.getOpenid());

                paramsmap = new HashMap<>();
                paramsmap.put("m", "userloginopen");
                paramsmap.put("act", "do_loginopen");
                paramsmap.put("openid", wxUserInfo.getOpenid());
                paramsmap.put("openinterface", "weixin");
                paramsmap.put("nickname", wxUserInfo.getNickname());
                paramsmap.put("dest_path", wxUserInfo.getHeadimgurl());
                paramsmap.put("countrycode",country);
                paramsmap.put("terminaltype",Build.MODEL);
                paramsmap.put("appid", SoUtil.getAppId());
                // paramsmap is completed and sent only once the request 5 reply returns a
                // timestamp.
                getTime(5);
            }
        } else if (result.getRequestCode() == 5){
            String resultStr = result.getResult();
            BaseModel<TimesTamp>baseModel = JsonUtil.fromJson(resultStr,TimesTamp.class);
            if(TextUtils.equals(baseModel.getStatus(),"1")) {
                TimesTamp timesTamp = baseModel.getEntity();
                String temp = timesTamp.getTimestamp();

                // Seven parameters plus the timestamp are signed in this fixed order; appid is
                // sent but is not part of the signature.
                List<String> signParam = new ArrayList<>();
                signParam.add(paramsmap.get("act"));
                signParam.add(paramsmap.get("openid"));
                signParam.add(paramsmap.get("openinterface"));
                signParam.add(paramsmap.get("nickname"));
                signParam.add(paramsmap.get("dest_path"));
                signParam.add(paramsmap.get("countrycode"));
                signParam.add(paramsmap.get("terminaltype"));
                signParam.add(temp);

                String logStr = StringSortSignUtil.sign(signParam);
                Log.i("openid",paramsmap.get("openid"));
                paramsmap.put("signature",logStr);
                paramsmap.put("timestamp",temp);
                postProcess(4, "api/auth/social", paramsmap, true);
            }else {
                tip(R.string.net_error);
            }
        } else if (result.getRequestCode() == 4) {
            BaseModel<User> model = JsonUtil.fromJson(result.getResult(), User.class);
            if (TextUtils.equals("0", model.getRet())) {
                MobclickAgent.onEvent(this, "login");
                User user = model.getEntity();
                SPUtil.saveString(Constants.USERID, user.getPhone());
                SPUtil.saveString(Constants.AVATAR, user.getAvatar());
                SPUtil.saveString(Constants.NICKNAME, user.getNickname());
                SPUtil.saveString("uid", user.getRawid());
                SPUtil.saveString("access_token",user.getAccess_token());
                EventBus.getDefault().post(new LoginedEvent());
                // With remember selected, the server session id is stored as the token; otherwise
                // the token is cleared.
                if(select.isSelected()){
                    SPUtil.saveString(Constants.TOKEN, model.getSessionid());
                }else {
                    SPUtil.saveString(Constants.TOKEN,"");
                }

                // An account with no phone number is sent to BondPhoneActivity before this screen
                // closes.
                if(TextUtils.isEmpty(user.getPhone())){
                    startActivity(BondPhoneActivity.class);
                    finish();
                }else {
                    finish();
                }

            }else {
                // Failures are told apart by msg codes; only the four listed get a message, and
                // any other code shows nothing.
                String msg = model.getMsg();
                if(TextUtils.equals(msg,"11001")){
                    tip(R.string.login_fail,R.string.net_error);
                }else if(TextUtils.equals(msg,"10007")){
                    tip(R.string.login_fail,R.string.account_is_lock);

                }else if (TextUtils.equals(msg,"40003")){
                    tip(R.string.sign_timeout);
                }else if (TextUtils.equals(msg,"40001")){
                    tip(R.string.sign_error);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 comes from registration and request 1 from password reset; both hand back the
        // phone number to fill in.
        if((requestCode == 0 || requestCode == 1) && resultCode == RESULT_OK){
            String phoneStr = data.getStringExtra("phone");
            phone.setText(phoneStr);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; without it the receiver would stay registered
        // after the activity is gone.
        unregisterReceiver(receiver);
    }
}
