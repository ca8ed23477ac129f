/*
 * Receives WeChat OpenSDK callbacks. onCreate builds and registers the API, then passes the
 * launching intent to handleIntent, which calls onResp for responses. A successful login
 * broadcasts the returned code, a successful share shows a toast, and a denied or cancelled share
 * shows a failure toast. Denial, cancel and other error codes close the activity, as do successful
 * login and share.
 */
package com.lorvovel.community.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lorvovel.community.R;
import com.lorvovel.community.util.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Matched against resp.getType() in onResp to tell login responses from share responses.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2;   //分享

    IWXAPI api;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // A false result means the intent was not handled, so the activity closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("errorcode","------->" + resp.errCode);
        switch (resp.errCode) {
            // A denied or cancelled login only closes the activity; the failure toast appears for
            // shares.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (RETURN_MSG_TYPE_SHARE == resp.getType()) {
                    ToastUtil.toastShortShow(this, getString(R.string.share_fail));
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        //把微信返回的code广播出去
                        String code = ((SendAuth.Resp) resp).code;
                        // setPackage limits the "wx_login" broadcast to receivers in this app's
                        // own package; the code travels in the "code" extra.
                        Intent intent = new Intent("wx_login");
                        intent.setPackage(getPackageName());
                        intent.putExtra("code",code);
                        sendBroadcast(intent);
                        finish();
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        ToastUtil.toastShortShow(this, getString(R.string.wx_share_sucsse));
                        finish();
                        break;
                }
                break;
            default:
                finish();
                break;
        }
    }
}
