// Stand-in for the Baidu ad SDK's AppActivity, the SDK's landing-page screen. The stand-in never
// opens it (no ad is ever shown to click); its action-bar colour theme is only kept.
package com.baidu.mobads;

import android.app.Activity;

public class AppActivity extends Activity {

    public enum ActionBarColorTheme {
        ACTION_BAR_WHITE_THEME
    }

    private static ActionBarColorTheme actionBarColorTheme;

    public static void setActionBarColorTheme(ActionBarColorTheme theme) {
        actionBarColorTheme = theme;
    }
}
