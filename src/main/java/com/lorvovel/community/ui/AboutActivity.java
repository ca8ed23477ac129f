package com.lorvovel.community.ui;

import android.widget.TextView;

import butterknife.BindView;

import com.lorvovel.community.R;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.util.DateUtil;

public class AboutActivity extends BaseActivity{

    public AboutActivity() {
        super(R.layout.activity_about);
    }
    @BindView(R.id.en)
    TextView en;
    @Override
    public void initView() {
        en.setText("Copyright@"+DateUtil.getCurrentYear()+" ACME All Rights Reserved");
    }

}
