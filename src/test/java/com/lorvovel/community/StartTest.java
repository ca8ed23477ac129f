/*
 * Drives the app from its launcher to MainActivity through Host.startApp and checks the bottom
 * tabs, the server-defined tab set and the upgrade prompt. A tab is tapped by its index in the
 * TabLayout's strip, and the result is read back as the fragment shown in home_container, or as
 * the activity the tap started. Two tests change server data through the shared CoreApi before
 * starting the app, and restoreServer resets that data after every test.
 */
package com.lorvovel.community;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.lorvovel.community.dialog.UpgradeDialog;
import com.lorvovel.community.fragment.WebFragment;
import com.lorvovel.community.fragment.apply.ApplyFragment;
import com.lorvovel.community.fragment.community.CommunityFragment;
import com.lorvovel.community.fragment.user.UserCenterFragment;
import com.lorvovel.community.fragment.video.CinemaFragment;
import com.lorvovel.community.server.CoreApi;
import com.lorvovel.community.ui.MainActivity;
import com.lorvovel.community.ui.play.ProLoadImageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start: launcher, splash, main screen with its bottom tabs, and the upgrade prompt. */
@RunWith(AppRunner.class)
public class StartTest {
    /**
     * TestBackend.get creates the backend once per JVM, so this object and its data are shared
     * with every other test class.
     */
    private final CoreApi core = TestBackend.get().core();

    @After
    public void restoreServer() {
        // Resets the footer tabs and withdraws version 2, the two changes the tests below make, so
        // that a later test does not start with the designed tabs or an upgrade dialog.
        core.setFooterTabs(null);
        core.withdrawAppVersion(2);
    }

    @Test
    public void launcherReachesTheMainScreenAndEachTabOpens() throws Exception {
        Activity main = Host.startApp();
        assertEquals(MainActivity.class, main.getClass());
        assertNotNull(TestBackend.get().lastRequest("play/footertab"));
        assertNotNull(TestBackend.get().lastRequest("play/appupgrade"));
        assertTrue(Host.texts(main.getWindow().getDecorView())
                .containsAll(Arrays.asList("Video", "Panorama", "VR", "Community", "Apps")));

        // Expected fragment per tab index; index 2 holds null because that tab starts an activity
        // instead of swapping a fragment.
        List<Class<?>> shown = Arrays.<Class<?>>asList(CinemaFragment.class, WebFragment.class, null,
                CommunityFragment.class, ApplyFragment.class);
        for (int i = 0; i < 5; i++) {
            tapTab(main, i);
            if (i == 2) {
                // The VR tab opens the VR launcher instead of a fragment.
                Host.next(ProLoadImageActivity.class);
            } else {
                assertEquals(shown.get(i), shownFragment(main).getClass());
            }
        }
    }

    @Test
    public void serverTabConfigReplacesTheLocalTabs() throws Exception {
        // With this seed the server sends six tabs, so Me sits at index 5, Pictures at index 3 and
        // VR at index 2.
        core.useSeedFooterTabs("footertabDesigned");
        Activity main = Host.startApp();
        assertTrue(Host.texts(main.getWindow().getDecorView())
                .containsAll(Arrays.asList("Video", "Apps", "VR", "Pictures", "Community", "Me")));
        tapTab(main, 5);
        assertEquals(UserCenterFragment.class, shownFragment(main).getClass());
        tapTab(main, 3);
        assertEquals(WebFragment.class, shownFragment(main).getClass());
        tapTab(main, 2);
        Host.next(ProLoadImageActivity.class);
    }

    @Test
    public void newerServerVersionShowsTheUpgradeDialog() throws Exception {
        core.addAppVersion(2, "2.0", "http://api.example/files/apk/community-2.apk", "Faster lists.", "0");
        Host.startApp();
        Dialog dialog = null;
        // Every UpgradeDialog among all shown dialogs is checked, and the last one found is kept,
        // since other dialogs may also have been shown.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof UpgradeDialog) {
                dialog = shown;
            }
        }
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The dialog's texts are used as the failure message, so a failing run prints what the
        // dialog actually showed.
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).toString(),
                Host.texts(dialog.getWindow().getDecorView()).toString().contains("Faster lists."));
    }

    private static void tapTab(Activity main, int index) {
        // Child 0 of the TabLayout is its strip, which holds one view per tab in order; the idle
        // afterwards lets the fragment switch and its requests finish.
        TabLayout tabs = main.findViewById(R.id.bottom_tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        Host.idle(500);
    }

    private static Fragment shownFragment(Activity main) {
        // Returns the first visible fragment placed in home_container, or null; a caller that
        // calls getClass on that null result fails with a NullPointerException.
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getId() == R.id.home_container) {
                return fragment;
            }
        }
        return null;
    }
}
