package com.lorvovel.community.fragment.resource.location;

import com.lorvovel.community.R;
import com.lorvovel.community.ui.base.BaseActivity;

/**
 * The local media screen: a title bar over the local media grid (LocationFragment).
 */
public class LocationActivity extends BaseActivity {

    public LocationActivity() {
        super(R.layout.activity_location);
    }

    @Override
    public void initView() {
        // Only on a fresh start: after a restore the fragment manager brings the grid back itself.
        if (getSupportFragmentManager().findFragmentByTag("locationFragment") == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fg_layout, new LocationFragment(), "locationFragment").commit();
        }
    }
}
