/*
 * Registers an account by email and password. register checks the inputs and, when all pass, calls
 * getTime(1). onTaskResult takes the timestamp from that request-code-1 response, signs the
 * registration fields with it and posts them as request code 2. emailStr and psdStr carry the
 * entered values from register to that later callback. On success the email is handed back to the
 * caller with RESULT_OK.
 */
package com.lorvovel.community.ui.user;

import android.content.Intent;
import android.os.Build;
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
import com.lorvovel.community.entity.user.TimesTamp;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.util.JsonUtil;
import com.lorvovel.community.util.StringSortSignUtil;
import com.lorvovel.community.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegisterActivityEN extends BaseActivity {

    @BindView(R.id.xieyi)
    TextView xieyi;


    @BindView(R.id.xieyiselect)
    ImageView xieyiselect;


    @BindView(R.id.email)
    EditText email;

    @BindView(R.id.psd)
    EditText psd;

    @BindView(R.id.repeat_psd)
    EditText repeat_psd;

    @BindView(R.id.register)
    Button register;

    String emailStr;
    String psdStr;


    public RegisterActivityEN() {
        super(R.layout.activity_register_en);
    }

    @Override
    public void initView() {
        xieyiselect.setSelected(true);
    }

    @OnClick(R.id.back)
    void back(){
        finish();
    }


    @OnClick(R.id.xieyiselect)
    void xieyiSelect() {
        xieyiselect.setSelected(!xieyiselect.isSelected());
    }

    @OnClick(R.id.xieyi)
    void clickXieyi() {
        startActivityForResult(new Intent(this, ProtocolActivity.class), 0);
    }

    @OnClick(R.id.register)
    void register(){
        //获取输入的邮箱、密码和重复密码，并进行基本格式判断
        emailStr=email.getText().toString();
        psdStr=psd.getText().toString();
        String psdAginStr=repeat_psd.getText().toString();

        // Checks run in this order and only the first failure is shown. For example, a malformed
        // email with an empty password reports only the email format.
        if(TextUtils.isEmpty(emailStr)){
            tip(R.string.empty_email);
        }else if(!StringUtils.isEmail(emailStr)){
            tip(R.string.empty_format_error);
        }else if(TextUtils.isEmpty(psdStr)){
            tip(R.string.empty_psd);
        }else if(TextUtils.isEmpty(psdAginStr)){
            tip(R.string.empty_psd_agin);
        }else if(psdStr.length()<6){
            tip(R.string.psd_less_six);
        }else if(!TextUtils.equals(psdStr,psdAginStr)){
            tip(R.string.psd_differ);
        }else if(!xieyiselect.isSelected()){
            tip(R.string.no_agree_registration);
        }else {
            getTime(1);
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
            // A status other than "1" means no usable timestamp, so nothing is sent and a network
            // error is shown.
            if (TextUtils.equals(status, "1")) {
                TimesTamp timesTamp = baseModel.getEntity();
                String temp = timesTamp.getTimestamp();
                HashMap<String, String> map = new HashMap<>();
                map.put("m", "userregen");
                map.put("act", "regen");
                map.put("password", psdStr);
                map.put("email", emailStr);

                // The signed values are act, password, email, device model, country and timestamp,
                // in this list order. Model and country are signed without being put in the map,
                // and the same timestamp is sent beside the signature.
                List<String> signParam = new ArrayList<>();
                signParam.add(map.get("act"));
                signParam.add(map.get("password"));
                signParam.add(map.get("email"));
                signParam.add(android.os.Build.MODEL);
                signParam.add(country);
                signParam.add(temp);

                String logStr = StringSortSignUtil.sign(signParam);
                map.put("signature", logStr);
                map.put("timestamp", temp);
                postProcess(2, "api/auth/emailregister", map, true);
            } else {
                tip(R.string.net_error);
            }

        }else if(code==2){
            BaseModel baseModel = JsonUtil.parseJsonWithGson(result.getResult(), BaseModel.class);
            // On ret "0" the caller gets the address in the "email" extra. Ret "-1" shows the
            // server's message and leaves the form as it is, and other values do nothing.
            if (TextUtils.equals("0",baseModel.getRet())) {
                MobclickAgent.onEvent(this, "register");
                Toast.makeText(this, "Please verify the Email after successful registration", Toast.LENGTH_SHORT).show();
                Intent intent=new Intent();
                intent.putExtra("email",emailStr);
                setResult(RESULT_OK,intent);
                finish();
            } else if (TextUtils.equals("-1", baseModel.getRet())) {
                showToast(baseModel.getResInfo());
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ProtocolActivity's "agress" extra sets the agreement box, or false if the extra is
        // missing.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            boolean agress = data.getBooleanExtra("agress", false);
            xieyiselect.setSelected(agress);

        }
    }



}
