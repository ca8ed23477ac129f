/*
 * Displays, as the whole screen, an InstallListView built in code rather than from a layout,
 * filled with the items ShineconDao returns for the argument "1".
 */
package com.lorvovel.community.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.lorvovel.community.db.ShineconDao;
import com.lorvovel.community.widget.vrwidet.InstallListView;

public class DeviceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InstallListView installListView=new InstallListView(this);
        setContentView(installListView);
        installListView.setData(ShineconDao.getInstance(this).queryItems("1"));
    }
}
