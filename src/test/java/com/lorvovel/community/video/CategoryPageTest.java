/*
 * Checks a category page: a poster grid under a banner, paged by scrolling, plus an album page
 * opened from a banner, and the cached first page used offline. The grid's adapter count is one
 * header item plus the videos, so a first page of six reads as 1 + 6. Clearing the recorded
 * requests before each test means pagesAsked counts only that test's requests. The offline switch
 * is turned off after each test so later tests reach the backend again.
 */
package com.lorvovel.community.video;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvovel.community.AppRunner;
import com.lorvovel.community.Host;
import com.lorvovel.community.R;
import com.lorvovel.community.TestBackend;
import com.lorvovel.community.fragment.video.VideoCompileActivity;
import com.lorvovel.community.fragment.video.VideoDetailActivity;
import com.lorvovel.community.widget.NetErrorView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A category's poster grid under its banner, and an album page, both paged. */
@RunWith(AppRunner.class)
public class CategoryPageTest {
    @Before
    public void clear() {
        TestBackend.get().clearRequests();
    }

    @After
    public void backOnline() {
        VideoTab.offline(false);
    }

    @Test
    public void categoryGridPagesToTheEndAndOpensDetails() throws Exception {
        View page = VideoTab.page(VideoTab.open(), "Movies");
        List<String> texts = Host.texts(page);
        // Host.texts lists the page's texts in layout order, so the banner title comes before the
        // grid's first poster.
        assertEquals(texts.toString(), Arrays.asList("Space Station Walk", "Hot picks", "VR", "8.5", "Mountain Sky Ride"),
                texts.subList(0, 5));
        RecyclerView grid = page.findViewById(R.id.video_rv);
        // One header item plus a first page of six videos.
        assertEquals(1 + 6, grid.getAdapter().getItemCount());

        // Scrolling to the end loads page 2, which adds two videos: 6 + 2 = 8 videos, plus the
        // header, gives 9.
        VideoTab.scrollToEnd(grid, 1 + 8);
        // Past the end the stand-in answers an empty page, and the grid stays as it is.
        VideoTab.scrollToEnd(grid, 1 + 8);
        // Three pages are asked in total: 1 and 2, then 3, which comes back empty.
        VideoTab.waitFor("page 3", () -> VideoTab.pagesAsked("play/videolist", "tag_id", "1").size() == 3);
        // The pause gives the empty third page time to be handled before the count is checked
        // again.
        Host.idle(500);
        assertEquals(1 + 8, grid.getAdapter().getItemCount());
        // pagesAsked returns, in order, the page numbers of play/videolist requests whose tag_id
        // is 1.
        assertEquals(Arrays.asList("1", "2", "3"), VideoTab.pagesAsked("play/videolist", "tag_id", "1"));
        assertTrue(Host.texts(VideoTab.item(grid, 8).itemView).contains("Snow Peak Ski"));

        // Position 8 is the eighth and last video, because position 0 is the header; it opens
        // video 16.
        VideoTab.item(grid, 8).itemView.findViewById(R.id.video_image).performClick();
        assertEquals("16", Host.next(VideoDetailActivity.class).getIntent().getStringExtra("video_id"));
        VideoTab.item(grid, 0);
        // The banner in the header opens its own video, id 12.
        FeaturedPageTest.tapBanner(page, "Space Station Walk");
        assertEquals("12", Host.next(VideoDetailActivity.class).getIntent().getStringExtra("video_id"));
    }

    @Test
    public void albumPagePagesItsVideos() throws Exception {
        // This album's id, 101, is the tag_id its grid pages by.
        View page = VideoTab.page(VideoTab.open(), "Documentary");
        FeaturedPageTest.tapBanner(page, "Ocean Collection");
        VideoCompileActivity album = Host.next(VideoCompileActivity.class);
        RecyclerView grid = album.findViewById(R.id.collect_rv);
        // This grid has no header, so its first page counts 6 and its end counts 8.
        VideoTab.waitFor("the first page", () -> grid.getAdapter().getItemCount() == 6);
        assertTrue(Host.texts(album.getWindow().getDecorView()).contains("Ocean Collection"));
        VideoTab.scrollToEnd(grid, 8);
        // Two pages were asked for the album, 1 and 2.
        assertEquals(Arrays.asList("1", "2"), VideoTab.pagesAsked("play/videolist", "tag_id", "101"));

        // Position 7 is the album's last video.
        VideoTab.item(grid, 7).itemView.findViewById(R.id.video_image).performClick();
        VideoDetailActivity detail = VideoTab.detail();
        assertTrue(Host.texts(detail.getWindow().getDecorView()).contains("Arctic Ocean Ice"));
    }

    /** The rule the offline category page rests on: its first page and banner are cached under its id. */
    @Test
    public void offlineACategoryShowsItsCachedFirstPage() throws Exception {
        // Opening the page once while online fills the cache that the offline visit reads.
        VideoTab.page(VideoTab.open(), "Movies");
        VideoTab.offline(true);
        Activity main = VideoTab.open();
        View page = VideoTab.page(main, "Movies");
        // With no NetErrorView on the page, the cached data was used instead of the error view.
        assertNull(Host.find(page, NetErrorView.class));
        RecyclerView grid = page.findViewById(R.id.video_rv);
        // The cached first page comes back whole: the header plus six videos, with the banner and
        // poster titles.
        assertEquals(1 + 6, grid.getAdapter().getItemCount());
        assertTrue(Host.texts(page).containsAll(Arrays.asList("Space Station Walk", "Mountain Sky Ride")));
    }
}
