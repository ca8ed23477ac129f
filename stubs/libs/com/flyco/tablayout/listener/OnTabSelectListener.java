// Stand-in for FlycoTabLayout's listener.OnTabSelectListener: a tap on a tab, told whether it moved
// to another tab (onTabSelect) or hit the current one again (onTabReselect).
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
