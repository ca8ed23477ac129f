// Stand-in for FlycoTabLayout's listener.CustomTabEntity: one tab of a CommonTabLayout, its title
// and its icons for the selected and unselected states.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
