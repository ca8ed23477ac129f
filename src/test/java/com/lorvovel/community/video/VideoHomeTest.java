/*
 * Tests the Video tab's home screen: the search hint and category tabs loaded from the backend,
 * what shows offline with and without saved categories, the drop-down menu's three screens and the
 * user icon. Every test starts through VideoTab.open, which waits for the category tabs only while
 * online. The request log is emptied before each test, and the network is restored after it, so an
 * offline test that fails does not leave the tests after it offline.
 */
package com.lorvovel.community.video;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvovel.community.AppRunner;
import com.lorvovel.community.Host;
import com.lorvovel.community.R;
import com.lorvovel.community.TestBackend;
import com.lorvovel.community.fragment.resource.location.LocationActivity;
import com.lorvovel.community.fragment.video.CollectActivity;
import com.lorvovel.community.fragment.video.HistoryActivity;
import com.lorvovel.community.ui.user.UserCenterActivity;
import com.lorvovel.community.widget.NetErrorView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video home's search hint and category tabs, its menu and user icon. */
@RunWith(AppRunner.class)
public class VideoHomeTest {
    @Before
    public void clear() {
        TestBackend.get().clearRequests();
    }

    @After
    public void backOnline() {
        // offline(false) only restores the network saved by offline(true), and does nothing when
        // the test never went offline.
        VideoTab.offline(false);
    }

    @Test
    public void homeShowsSearchHintAndCategoryTabs() throws Exception {
        Activity main = VideoTab.open();
        TextView hint = VideoTab.cinema(main).getView().findViewById(R.id.tx_search);
        VideoTab.waitFor("the search hint", () -> hint.getText().length() > 0);
        assertEquals("Ocean", hint.getText().toString());
        assertEquals(Arrays.asList("Featured", "Movies", "Series", "Documentary"), VideoTab.tabTitles(main));
        // The categories are fetched with op "list" on play/videocategory.
        assertEquals("list", TestBackend.get().lastRequest("play/videocategory").param("op"));
    }

    @Test
    public void offlineTheCachedCategoriesShow() throws Exception {
        // The first open, still online, loads the categories that the second open shows offline.
        VideoTab.open();
        VideoTab.offline(true);
        // Emptied after going offline, so the assertNull below proves the second open made no
        // category request.
        TestBackend.get().clearRequests();
        Activity main = VideoTab.open();
        assertEquals(Arrays.asList("Featured", "Movies", "Series", "Documentary"), VideoTab.tabTitles(main));
        assertNull(TestBackend.get().lastRequest("play/videocategory"));
    }

    @Test
    public void offlineWithoutCacheTheRetryViewLoadsTheTabs() throws Exception {
        VideoTab.offline(true);
        Activity main = VideoTab.open();
        // Offline, with no saved categories, no tabs show and the retry view takes their place.
        assertEquals(0, VideoTab.tabTitles(main).size());
        NetErrorView retry = Host.find(VideoTab.cinema(main).getView(), NetErrorView.class);
        assertNotNull("the retry view shows", retry);
        assertEquals(View.VISIBLE, retry.getVisibility());

        VideoTab.offline(false);
        // The retry view's first child takes the tap that reloads the tabs once the network is
        // back.
        retry.getChildAt(0).performClick();
        // Four titles means the reload is done; the retry view must then be hidden.
        VideoTab.waitFor("the category tabs", () -> VideoTab.tabTitles(main).size() == 4);
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(Arrays.asList("Featured", "Movies", "Series", "Documentary"), VideoTab.tabTitles(main));
    }

    @Test
    public void dropDownMenuOpensFavouritesHistoryAndLocalMedia() throws Exception {
        Activity main = VideoTab.open();
        Class<?>[] opens = {CollectActivity.class, HistoryActivity.class, LocationActivity.class};
        // The menu is opened again for each row, because tapping a row closes it.
        for (int row = 0; row < 3; row++) {
            VideoTab.cinema(main).getView().findViewById(R.id.btn_drop).performClick();
            Host.idle(300);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            RecyclerView rows = popup.getContentView().findViewById(R.id.pipf_list);
            // The rows keep the same order on every opening, so row i opens opens[i]: favourites,
            // history, then local videos.
            assertEquals(Arrays.asList("My favourites", "Watch history", "Local videos"), Host.texts(rows));
            ((ViewGroup) rows.getChildAt(row)).findViewById(R.id.liipl_root_layout).performClick();
            // Checks that choosing a row closes the menu before the next screen opens.
            assertTrue(!popup.isShowing());
            Host.next(opens[row].asSubclass(Activity.class));
        }
    }

    @Test
    public void userIconOpensTheUserCentre() throws Exception {
        Activity main = VideoTab.open();
        // Only the start of the user centre is checked here; the screen itself is not opened.
        VideoTab.cinema(main).getView().findViewById(R.id.user_icon).performClick();
        // The user centre itself is tested with the user area.
        assertEquals(UserCenterActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }
}
