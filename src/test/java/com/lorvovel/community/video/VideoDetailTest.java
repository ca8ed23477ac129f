/*
 * Drives the video detail screen the way a user would: each test reaches a detail through the
 * Video tab helpers, acts on it, then checks the views, the activities it starts, the requests the
 * test backend recorded and the rows written to the database. openDetail chains VideoTab.open,
 * page, item and detail, so the screen it returns has already loaded its details. The request log
 * is emptied before each test, so lastRequest and awaitRequest only see calls made by that test.
 */
package com.lorvovel.community.video;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RatingBar;

import com.lorvovel.community.AppRunner;
import com.lorvovel.community.Host;
import com.lorvovel.community.R;
import com.lorvovel.community.TestBackend;
import com.lorvovel.community.fragment.video.HistoryInfo;
import com.lorvovel.community.fragment.video.VideoDetailActivity;
import com.lorvovel.community.server.Accounts;
import com.lorvovel.community.server.Request;
import com.lorvovel.community.ui.play.bdplayer.VideoPlayerInBDPlayerActivity;
import com.lorvovel.community.ui.user.LoginActivity;
import com.lorvovel.community.ui.user.LoginActivityEN;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video detail, playing a video, and favouring it. */
@RunWith(AppRunner.class)
public class VideoDetailTest {
    @Before
    public void clear() {
        // Requests kept from an earlier test would otherwise answer lastRequest, for example an
        // old play/videocollect with op "del".
        TestBackend.get().clearRequests();
    }

    /** Home → a category tab → the poster at that grid position → its detail screen, loaded. */
    static VideoDetailActivity openDetail(String category, int position) throws Exception {
        // page taps the category's top tab and waits until its grid and banner are filled, so the
        // position below exists in the adapter.
        RecyclerView grid = VideoTab.page(VideoTab.open(), category).findViewById(R.id.video_rv);
        // item scrolls the position into view and lays the grid out first; without that,
        // findViewHolderForAdapterPosition has no holder to click.
        VideoTab.item(grid, position).itemView.findViewById(R.id.video_image).performClick();
        return VideoTab.detail();
    }

    @Test
    public void detailShowsInfoRatingAndRecommendations() throws Exception {
        VideoDetailActivity detail = openDetail("Movies", 4);
        List<String> texts = Host.texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Space Station Walk", "8.9", "2020",
                "International", "VR", "大小：1.29GB", "Ana Cruz", "91minutes",
                "Description：A walk outside the station, earth below.",
                "Mountain Sky Ride", "City Rooftop Run", "Desert Road Trip")));
        // 8.9 of 10 on five stars in half-star steps.
        assertEquals(4.5f, ((RatingBar) detail.findViewById(R.id.video_ratingbar)).getRating(), 0.01f);
        // A movie has no episode selector, and ll_down being GONE is also what VideoTab.detail
        // waited for.
        assertEquals(View.GONE, detail.findViewById(R.id.videodetail_xuanji_lay).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_down).getVisibility());

        // Tapping the second recommendation opens the detail of video "10" and finishes the
        // current one, so details replace each other instead of stacking up.
        detail.findViewById(R.id.second_layout).performClick();
        VideoDetailActivity next = VideoTab.detail();
        assertEquals("10", next.getIntent().getStringExtra("video_id"));
        assertTrue(detail.isFinishing());
        assertTrue(Host.texts(next.getWindow().getDecorView()).contains("City Rooftop Run"));
    }

    @Test
    public void seriesShowsItsEpisodesInRangesOfTen() throws Exception {
        VideoDetailActivity detail = openDetail("Series", 1);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.videodetail_xuanji_lay).getVisibility());
        // 25 episodes in ranges of ten give two full ranges and a last one holding the remaining
        // five, so the pager has three pages.
        assertEquals(Arrays.asList("1-10", "11-20", "21-25"), Host.texts(detail.findViewById(R.id.tab_layout)));
        ViewPager episodes = detail.findViewById(R.id.videodetail_viewPager);
        assertEquals(3, episodes.getAdapter().getCount());
        // Pages are found by their first episode number rather than by index.
        assertEquals(10, episodePage(episodes, "1").getCount());

        VideoTab.tap(detail.findViewById(R.id.tab_layout), "21-25");
        // Lets the pager finish moving to the tapped range before its position is read.
        Host.idle(500);
        assertEquals(2, episodes.getCurrentItem());
        // The range now shown is disabled in the tab bar, so it cannot be tapped again.
        assertFalse(VideoTab.withText(detail.findViewById(R.id.tab_layout), "21-25").isEnabled());
        assertEquals(5, episodePage(episodes, "21").getCount());

        // Logging in from the favourite button reloads the detail: its lists are built anew.
        TestBackend.get().accounts().create(null, "sam@mail.example", "secret1", "Sam");
        detail.findViewById(R.id.collect).performClick();
        // The login screen is started after the favourite click is handled, so the test waits for
        // it instead of reading it at once.
        VideoTab.waitFor("the login screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Without the zh-rCN qualifier used further down, the favourite button opens
        // LoginActivityEN.
        LoginActivityEN login = Host.next(LoginActivityEN.class);
        ((EditText) login.findViewById(R.id.email)).setText("sam@mail.example");
        ((EditText) login.findViewById(R.id.psd)).setText("secret1");
        login.findViewById(R.id.login).performClick();
        VideoTab.waitFor("the login", login::isFinishing);
        // Lets the detail reload that follows the login finish.
        Host.settle();
        // If the reload appended to the old lists instead of rebuilding them, the bar would hold
        // six ranges instead of three.
        assertEquals(Arrays.asList("1-10", "11-20", "21-25"), Host.texts(detail.findViewById(R.id.tab_layout)));
        assertEquals(3, episodes.getAdapter().getCount());
    }

    @Test
    public void aTappedEpisodeOnTheFirstPageIsMarked() throws Exception {
        VideoDetailActivity detail = openDetail("Series", 1);
        ViewPager episodes = detail.findViewById(R.id.videodetail_viewPager);
        GridView first = null;
        for (int i = 0; i < episodes.getChildCount(); i++) {
            // The pager's children are searched by their first cell, the one for episode "1", not
            // taken by index.
            if ("1".equals(((Map<?, ?>) ((GridView) episodes.getChildAt(i)).getAdapter().getItem(0)).get("image"))) {
                first = (GridView) episodes.getChildAt(i);
            }
        }
        // Position 2 is the third episode; layOut then redraws the grid so the new selection
        // reaches the cell views.
        first.performItemClick(first.getChildAt(2), 2, 2);
        VideoTab.layOut(first);
        assertTrue(first.getChildAt(2).findViewById(R.id.getViewLinear).isSelected());
        assertFalse(first.getChildAt(0).findViewById(R.id.getViewLinear).isSelected());
    }

    /** The shown page of episode numbers that starts at first. */
    private static ListAdapter episodePage(ViewPager episodes, String first) {
        for (int i = 0; i < episodes.getChildCount(); i++) {
            ListAdapter cells = ((GridView) episodes.getChildAt(i)).getAdapter();
            if (first.equals(((Map<?, ?>) cells.getItem(0)).get("image"))) {
                return cells;
            }
        }
        // Reached when no page in the pager starts at that episode.
        throw new AssertionError("no page from episode " + first);
    }

    @Test
    public void playWritesHistoryReportsAndOpensThePlayer() throws Exception {
        VideoDetailActivity detail = openDetail("Movies", 4);
        // The count is read first because the backend may already hold plays for video 12; one tap
        // must add exactly one.
        int plays = VideoTab.api().plays("12");
        detail.findViewById(R.id.video_detail_play).performClick();

        // getNextStartedActivity also takes the intent off the queue, so later peeks see only
        // newer starts.
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayerInBDPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(Uri.parse("http://media.example/video/12.mp4"), player.getData());
        assertEquals("Space Station Walk", player.getStringExtra("title"));
        // The play report is sent in the background, so the test waits up to five seconds for it.
        Request report = TestBackend.get().awaitRequest("play/report", 5000);
        assertEquals("12", report.param("video_id"));
        assertEquals(plays + 1, VideoTab.api().plays("12"));
        // One play must write one history row holding the video's id, name and poster.
        List<HistoryInfo> rows = DataSupport.findAll(HistoryInfo.class);
        assertEquals(1, rows.size());
        assertEquals("12", rows.get(0).getVideoId());
        assertEquals("Space Station Walk", rows.get(0).getName());
        assertEquals("http://img.example/video/12.jpg", rows.get(0).getPoster());
    }

    @Test
    public void favouriteIsAddedAndTakenBack() throws Exception {
        // Signed in first, so the favourite button talks to the backend instead of opening the
        // login screen.
        Accounts.Account me = Host.signIn();
        VideoDetailActivity detail = openDetail("Documentary", 2);
        View collect = detail.findViewById(R.id.collect);
        assertFalse(collect.isSelected());

        collect.performClick();
        VideoTab.waitFor("the favourite", collect::isSelected);
        // The same request key carries both actions, told apart by op: "add" here and "del" after
        // the second tap.
        assertEquals("add", TestBackend.get().lastRequest("play/videocollect").param("op"));
        assertEquals(Collections.singletonList("2"), VideoTab.api().favourites(me.uid));

        collect.performClick();
        VideoTab.waitFor("the favourite taken back", () -> !collect.isSelected());
        assertEquals("del", TestBackend.get().lastRequest("play/videocollect").param("op"));
        assertEquals(Collections.emptyList(), VideoTab.api().favourites(me.uid));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void loggedOutTheFavouriteOpensTheLoginScreen() throws Exception {
        // Not signed in, and in the zh-rCN locale, where the favourite button opens LoginActivity.
        VideoDetailActivity detail = openDetail("Documentary", 2);
        detail.findViewById(R.id.collect).performClick();
        VideoTab.waitFor("the login screen", () -> {
            // Permission prompts are dropped inside the wait, because one started ahead of the
            // login screen would be peeked instead of it.
            VideoTab.dropPermissionPrompts();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        // The login screen itself is tested with the user area.
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        // The button stays unselected, since nothing was saved.
        assertFalse(detail.findViewById(R.id.collect).isSelected());
    }
}
