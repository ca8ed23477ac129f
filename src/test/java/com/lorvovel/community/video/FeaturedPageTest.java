/*
 * Tests the featured page: a four-page banner, a list of three modules and pull-to-refresh, plus
 * what each kind of banner and module tap opens. A banner can open a web page, start a download
 * service, open an album or open a video detail. A module's head or small video opens its detail,
 * and its title bar opens a paged grid of that module. tapBanner turns the banner until it finds a
 * title and clicks that page; CategoryPageTest uses it too.
 */
package com.lorvovel.community.video;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.lorvovel.community.AppRunner;
import com.lorvovel.community.Host;
import com.lorvovel.community.R;
import com.lorvovel.community.TestBackend;
import com.lorvovel.community.fragment.video.ChoiceVideoListBean;
import com.lorvovel.community.fragment.video.VideoCompileActivity;
import com.lorvovel.community.fragment.video.VideoDetailActivity;
import com.lorvovel.community.fragment.video.VideoRecommendActivity;
import com.lorvovel.community.server.BackendServer;
import com.lorvovel.community.server.Request;
import com.lorvovel.community.ui.WebViewActivity;
import com.lorvovel.community.util.UpdateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The featured page, its banner taps by type and its module taps. */
@RunWith(AppRunner.class)
public class FeaturedPageTest {
    /**
     * Each test instance takes the shared backend, whose request log is cleared before every test.
     */
    private final BackendServer server = TestBackend.get();

    @Before
    public void clear() {
        server.clearRequests();
    }

    @Test
    public void featuredPageShowsBannerAndModulesAndRefreshes() throws Exception {
        View page = VideoTab.page(VideoTab.open(), "Featured");
        List<String> texts = Host.texts(page);
        assertTrue(texts.toString(), texts.contains("Deep Ocean 360"));
        // Four banner pages, one for each kind of tap checked below.
        assertEquals(4, Host.find(page.findViewById(R.id.conbanner), ViewPager.class).getAdapter().getCount());
        // The first module: its title bar, head video (title, rating, line) and three small videos.
        assertEquals(texts.toString(), Arrays.asList("Hot Now", "More", "Space Station Walk", "8.9", "Earth from above",
                "VR", "8.5", "Mountain Sky Ride", "7.6", "City Rooftop Run", "7.2", "Desert Road Trip"),
                texts.subList(texts.indexOf("Hot Now"), texts.indexOf("Desert Road Trip") + 1));
        ListView modules = page.findViewById(R.id.news_lv);
        assertEquals(3, modules.getCount());
        // The third module's bean is named Series Picks.
        assertEquals("Series Picks", ((ChoiceVideoListBean) modules.getItemAtPosition(2)).getModuleName());

        VideoTab.pullToRefresh(page.findViewById(R.id.refresh));
        // For each endpoint, only requests without a category_id are counted, which leaves out the
        // category pages' calls. After the clear, 2 means the first load plus the refresh.
        for (String key : new String[]{"play/banner", "play/compile", "play/rec"}) {
            VideoTab.waitFor(key + " asked again", () -> {
                int sent = 0;
                for (Request r : server.requests()) {
                    sent += key.equals(r.key()) && r.param("category_id") == null ? 1 : 0;
                }
                return sent == 2;
            });
        }
        // Refreshing replaces the modules, not adds to them, so there are still 3 after the pause.
        Host.idle(500);
        assertEquals(3, modules.getCount());
    }

    @Test
    public void bannerTapsOpenDetailAlbumWebPageOrDownload() throws Exception {
        View page = VideoTab.page(VideoTab.open(), "Featured");

        // A web banner starts WebViewActivity with its address in the "url" extra.
        tapBanner(page, "Summer VR Week");
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.example/vr-week.html", web.getStringExtra("url"));

        // A download banner starts UpdateService, not an activity, with the apk's address.
        tapBanner(page, "VR Player");
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
        assertEquals("http://api.example/files/apk/vr-player.apk", download.getStringExtra("url"));

        // An album banner passes its id to the album screen as tag_id.
        tapBanner(page, "Ocean Collection");
        VideoCompileActivity album = Host.next(VideoCompileActivity.class);
        assertEquals("101", album.getIntent().getStringExtra("tag_id"));
        tapBanner(page, "Deep Ocean 360");
        VideoDetailActivity detail = VideoTab.detail();
        assertTrue(Host.texts(detail.getWindow().getDecorView()).contains("Deep Ocean 360"));
    }

    @Test
    public void moduleTapsOpenDetailOrThePagedModuleGrid() throws Exception {
        View page = VideoTab.page(VideoTab.open(), "Featured");

        // The first module's head video is id 12, and its first small video is id 9.
        page.findViewById(R.id.head_ll).performClick();
        assertEquals("12", Host.next(VideoDetailActivity.class).getIntent().getStringExtra("video_id"));
        page.findViewById(R.id.first_layout).performClick();
        assertEquals("9", Host.next(VideoDetailActivity.class).getIntent().getStringExtra("video_id"));

        // The module's title bar, with its More link, opens that module's grid, paged by rec_id
        // 201: 6 items, then 8.
        page.findViewById(R.id.title_layout).performClick();
        VideoRecommendActivity more = Host.next(VideoRecommendActivity.class);
        RecyclerView grid = more.findViewById(R.id.collect_rv);
        VideoTab.waitFor("the first page", () -> grid.getAdapter().getItemCount() == 6);
        assertTrue(Host.texts(more.getWindow().getDecorView()).contains("Hot Now"));
        VideoTab.scrollToEnd(grid, 8);
        assertEquals(Arrays.asList("1", "2"), VideoTab.pagesAsked("play/rec", "rec_id", "201"));

        // Position 7 is the grid's last video, id 16.
        VideoTab.item(grid, 7).itemView.findViewById(R.id.video_image).performClick();
        assertEquals("16", Host.next(VideoDetailActivity.class).getIntent().getStringExtra("video_id"));
    }

    /** Turns the banner to the page with that title and taps it. */
    static void tapBanner(View page, String title) {
        // Each page index is tried in turn, moving without animation, with a pause so the page is
        // laid out before its texts are searched.
        ViewPager pager = Host.find(page.findViewById(R.id.conbanner), ViewPager.class);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            Host.idle(200);
            View shown = VideoTab.withText(pager, title);
            // Climbs from the matched text view to the pager's direct child, the banner page that
            // takes the click.
            while (shown != null && shown.getParent() != pager) {
                shown = (View) shown.getParent();
            }
            if (shown != null) {
                shown.performClick();
                return;
            }
        }
        // No page held a view with that title.
        throw new AssertionError("no banner " + title);
    }
}
