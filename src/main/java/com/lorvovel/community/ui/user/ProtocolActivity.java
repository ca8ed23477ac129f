/*
 * Shows the registration agreement and reports whether the user accepted it. initView requests the
 * agreement (code 0), and onTaskResult loads the returned HTML into the web view. Each button
 * finishes with RESULT_OK and a boolean "agress" extra that tells the caller which one was tapped.
 */
package com.lorvovel.community.ui.user;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvovel.community.R;
import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.user.Agreement;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.util.JsonUtil;

import java.util.HashMap;

public class ProtocolActivity extends BaseActivity {


    @BindView(R.id.protocol)
    WebView protocol;
    @BindView(R.id.ungress)
    TextView unagress;
    @BindView(R.id.gress)
    TextView agress;

    public ProtocolActivity() {
        super(R.layout.activity_xieyi);
    }

    @Override
    public void initView() {
        HashMap<String, String> map = new HashMap<>();
        map.put("m", "userregagreement");
        map.put("act", "agreement");
        // Request code 0 is the value onTaskResult checks before reading the agreement.
        postProcess(0, "api/play/agreement", map, true);
    }

    @OnClick(R.id.ungress)
    void unGress() {
        Intent intent = new Intent();
        // Both buttons return RESULT_OK, so callers must read the "agress" extra, not the result
        // code, to tell declining from accepting.
        intent.putExtra("agress", false);
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.gress)
    void gress() {
        Intent intent = new Intent();
        intent.putExtra("agress", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        if (result.getRequestCode() == 0) {
            BaseModel<Agreement> baseModel = JsonUtil.fromJson(result.getResult(), Agreement.class);
            // Only a ret of "0" loads the text; any other value leaves the web view empty while
            // both buttons still work.
            if (TextUtils.equals(baseModel.getRet(), "0")) {
                Agreement agreement = baseModel.getEntity();
                protocol.loadDataWithBaseURL(null, agreement.getAgreement(), "text/html", "utf-8", null);
            }
        }
    }

}
