/*
 * Tests the user area against the test backend: the user centre screen before and after login,
 * logout from both the screen and the bottom-tab fragment, the settings screen's cache clearing
 * and update offer, and a double tap on the login footer that opens About. Tests that change
 * shared backend data (footer tabs, app versions) undo it in a finally block, so later tests see
 * the default data.
 */
package com.lorvovel.community.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvovel.community.AppRunner;
import com.lorvovel.community.Host;
import com.lorvovel.community.R;
import com.lorvovel.community.TestBackend;
import com.lorvovel.community.contant.Constants;
import com.lorvovel.community.fragment.user.SettingActivity;
import com.lorvovel.community.fragment.user.UserCenterFragment;
import com.lorvovel.community.server.Accounts;
import com.lorvovel.community.server.CoreApi;
import com.lorvovel.community.server.Request;
import com.lorvovel.community.ui.AboutActivity;
import com.lorvovel.community.ui.user.LoginActivity;
import com.lorvovel.community.ui.user.UserCenterActivity;
import com.lorvovel.community.util.DateUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.util.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre (screen and tab), logout, settings and the hidden About screen. */
@RunWith(AppRunner.class)
@Config(qualifiers = "zh-rCN")
public class UserCentreTest {
    /**
     * The backend's account store; tests add accounts to it and read it back to check what the app
     * changed.
     */
    private final Accounts accounts = TestBackend.get().accounts();

    /**
     * Polls up to 100 times with 100 ms of idle time between passes (about 10 s), scanning every
     * recorded request for an exact URL match; returns false if none appears.
     */
    private static boolean served(String url) {
        for (int i = 0; i < 100; i++) {
            for (Request r : TestBackend.get().requests()) {
                if (r.url.equals(url)) {
                    return true;
                }
            }
            Host.idle(100);
        }
        return false;
    }

    @Test
    public void showsTheLoginEntryThenTheLoggedInUser() throws Exception {
        Accounts.Account account = accounts.create("13912340010", null, "secret0", "Mia");
        account.avatar = "http://img.example/avatar/mia.png";
        ActivityController<UserCenterActivity> centre = Steps.openUserCentre();
        // Logged out: the name slot shows the login_now text, logout is hidden and tv_right is
        // shown.
        assertEquals(Steps.string(R.string.login_now), Steps.text(centre.get(), R.id.name));
        assertEquals(View.GONE, centre.get().findViewById(R.id.logout).getVisibility());
        assertEquals(View.VISIBLE, centre.get().findViewById(R.id.tv_right).getVisibility());
        assertEquals("V1.0", Steps.text(centre.get(), R.id.txt_version));

        Steps.tap(centre.get(), R.id.userinfo);
        LoginActivity login = Steps.next(LoginActivity.class).get();
        Steps.type(login, R.id.phone, "13912340010");
        Steps.type(login, R.id.psd, "secret0");
        Steps.tapAndAwait(login, R.id.login, "auth/login");
        Steps.back(centre, login);
        assertEquals("Mia", Steps.text(centre.get(), R.id.name));
        assertEquals(View.VISIBLE, centre.get().findViewById(R.id.logout).getVisibility());
        assertEquals(View.GONE, centre.get().findViewById(R.id.tv_right).getVisibility());
        // This only checks that the image was requested, not that it was shown.
        assertTrue(served("http://img.example/avatar/mia.png"));
    }

    @Test
    public void logsOutFromTheUserCentre() throws Exception {
        Accounts.Account account = Steps.signedIn();
        UserCenterActivity centre = Steps.openUserCentre().get();
        Request sent = Steps.tapAndAwait(centre, R.id.logout, "auth/logout");
        assertEquals(account.uid, sent.param("uid"));
        assertNull(account.token);
        assertTrue(centre.isFinishing());
        // Logout empties uid and access_token locally but keeps USERID, the phone number.
        assertEquals("", SPUtil.getString("uid"));
        assertEquals("", SPUtil.getString("access_token"));
        assertEquals(account.phone, SPUtil.getString(Constants.USERID));
    }

    @Test
    public void theUserTabShowsTheUserAndLogsOut() throws Exception {
        CoreApi core = TestBackend.get().core();
        Accounts.Account account = Steps.signedIn();
        core.useSeedFooterTabs("footertabDesigned");
        try {
            Activity main = Host.startApp();
            // The tab buttons are the children of bottom_tab_layout's first child; the last one
            // opens the user tab.
            ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_tab_layout)).getChildAt(0);
            strip.getChildAt(strip.getChildCount() - 1).performClick();
            Host.idle(1000);
            View tab = null;
            // If several fragments match, the last one found is used.
            for (Fragment f : ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                if (f instanceof UserCenterFragment) {
                    tab = f.getView();
                }
            }
            assertEquals("Tester", ((TextView) tab.findViewById(R.id.name)).getText().toString());
            Steps.tapAndAwait(tab.findViewById(R.id.logout), "auth/logout");
            assertNull(account.token);
            // The tab stays in place after logout and switches back to the login entry.
            assertEquals(Steps.string(R.string.login_now), ((TextView) tab.findViewById(R.id.name)).getText().toString());
            assertEquals(View.GONE, tab.findViewById(R.id.logout).getVisibility());
        } finally {
            core.setFooterTabs(null);
        }
    }

    @Test
    public void settingsClearTheCacheAndOfferTheNewVersion() throws Exception {
        CoreApi core = TestBackend.get().core();
        core.addAppVersion(2, "2.0", "http://api.example/files/apk/community-2.apk", "Faster start", "0");
        try {
            File probe = new File(RuntimeEnvironment.getApplication().getCacheDir(), "probe.bin");
            // 3072 bytes in the cache directory make the shown cache size non-zero before
            // clearing.
            new FileOutputStream(probe).write(new byte[3072]);
            UserCenterActivity centre = Steps.openUserCentre().get();
            Steps.tap(centre, R.id.userinfosetting);
            SettingActivity settings = Steps.next(SettingActivity.class).get();
            // Settings shows the bare version "1.0", while the centre shows "V1.0".
            assertEquals("1.0", Steps.text(settings, R.id.version));
            assertFalse("0.00kb".equals(Steps.text(settings, R.id.cacheSize)));
            Steps.tap(settings, R.id.ll_clear);
            assertEquals("0.00kb", Steps.text(settings, R.id.cacheSize));
            assertFalse(probe.exists());

            Steps.tap(settings, R.id.ll_chackVs);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The dialog shows the new version's log text followed by a newline.
            assertTrue(((TextView) dialog.findViewById(R.id.versionlog)).getText().toString().startsWith("Faster start\n"));
            dialog.findViewById(R.id.buttonok).performClick();
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
            // Confirming the update starts UpdateService with the APK address from the backend in
            // its "url" extra.
            assertEquals("http://api.example/files/apk/community-2.apk", service.getStringExtra("url"));
        } finally {
            core.withdrawAppVersion(2);
        }
    }

    @Test
    public void aDoubleTapOnTheFooterOpensAbout() throws Exception {
        Steps.tap(Steps.openUserCentre().get(), R.id.userinfo);
        LoginActivity login = Steps.next(LoginActivity.class).get();
        View footer = login.findViewById(R.id.en);
        long t = SystemClock.uptimeMillis();
        for (long at : new long[]{0, 60, 150, 210}) {
            int action = at == 0 || at == 150 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
            // Each down event starts a gesture whose downTime is kept in the down field, and the
            // following up reuses it: at offset 60 down is still t, and at 210 it is t+150. That
            // gives two taps 150 ms apart.
            down = at == 0 || at == 150 ? t + at : down;
            footer.dispatchTouchEvent(MotionEvent.obtain(down, t + at, action, 10, 10, 0));
        }
        Host.idle(300);
        AboutActivity about = Steps.next(AboutActivity.class).get();
        assertTrue(Host.texts(about.getWindow().getDecorView())
                .contains("Copyright@" + DateUtil.getCurrentYear() + " ACME All Rights Reserved"));
    }

    /**
     * Carries the current gesture's downTime between loop passes in
     * aDoubleTapOnTheFooterOpensAbout.
     */
    private long down;
}
