package com.lorvovel.community.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorvovel.community.util.AppStatusConstant;
import com.lorvovel.community.util.AppStatusManager;

/**
 * The launcher. It marks this process as started normally, so the base activities stop treating
 * it as killed, then opens the splash and closes.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
        startActivity(new Intent(this, IndexVrPanorama1Activity.class));
        finish();
    }
}
