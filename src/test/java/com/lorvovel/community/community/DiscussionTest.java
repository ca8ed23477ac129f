/*
 * A single test takes a signed-in user from the community tab to its discussion page and checks
 * both paged lists there. It then opens one discussion and works through its comments: reading,
 * paging, adding, replying, liking, copying and deleting. Navigation, waiting and touch go through
 * Community's helpers, and comment rows, the comment box and the long-press menu go through
 * ArticleTest's static helpers. Each step is checked twice: against what the screen shows, and
 * against the test backend's record of requests and stored comments.
 */
package com.lorvovel.community.community;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.lorvovel.community.AppRunner;
import com.lorvovel.community.Host;
import com.lorvovel.community.R;
import com.lorvovel.community.TestBackend;
import com.lorvovel.community.fragment.community.CircleFragmentCopy;
import com.lorvovel.community.fragment.community.CircleInfoActivity;
import com.lorvovel.community.fragment.community.CommunityFragment;
import com.lorvovel.community.fragment.community.NewestFragment;
import com.lorvovel.community.fragment.community.PopularFragment;
import com.lorvovel.community.server.Accounts;
import com.lorvovel.community.server.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lorvovel.community.community.ArticleTest.choose;
import static com.lorvovel.community.community.ArticleTest.commentRow;
import static com.lorvovel.community.community.ArticleTest.commentTexts;
import static com.lorvovel.community.community.ArticleTest.contents;
import static com.lorvovel.community.community.ArticleTest.send;
import static com.lorvovel.community.community.Community.api;
import static com.lorvovel.community.community.Community.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The discussion tab, its two paged lists and a discussion with its comments. */
@RunWith(AppRunner.class)
public class DiscussionTest {
    /**
     * Runs before each test, so every screen the test builds registers with a new default
     * EventBus.
     */
    @Before
    public void freshProcess() throws Exception {
        Community.freshEventBus();
    }

    @Test
    public void discussionTabListsPageAndADiscussionTakesComments() throws Exception {
        // Signing in first matters: the added comment is expected to carry this account's uid as
        // reply_uid, and only its own comment offers Delete.
        Accounts.Account me = Host.signIn();
        Activity main = Community.openTab();
        CommunityFragment host = Community.host(main);
        // The host's tab is found by its label, not by its index; settle then waits for the
        // requests the discussion page sends when it is shown.
        Community.withText(host.getView().findViewById(R.id.tab_layout), "Discussion").performClick();
        Community.settle();
        CircleFragmentCopy circle = Community.page(host, CircleFragmentCopy.class);
        View tabs = circle.getView().findViewById(R.id.tab_layout);
        assertEquals(Arrays.asList("Hot", "Newest"), Host.texts(tabs));

        // The list checked as "Hot" comes from NewestFragment, and the "Newest" list further down
        // comes from PopularFragment; its first page holds five rows.
        ListView hot = Community.page(circle, NewestFragment.class).getView().findViewById(R.id.newes_lv);
        assertEquals(Arrays.asList("Player update feedback", "Best panorama of the month", "Which headset do you use?",
                "Meet-up in the spring", "Motion sickness tips"), titles(hot));
        // The first fling loads the next page with discuss_type hot, and the list grows from 5 to
        // 7 titles.
        Community.scrollToEnd(hot);
        Community.settle();
        assertEquals("hot", TestBackend.get().lastRequest("community/discusslist").param("discuss_type"));
        assertEquals(7, titles(hot).size());
        // A second fling asks for page 3, which adds nothing, so the count stays at 7.
        Community.scrollToEnd(hot);
        Community.settle();
        assertEquals("3", TestBackend.get().lastRequest("community/discusslist").param("page"));
        assertEquals(7, titles(hot).size());

        Community.withText(tabs, "Newest").performClick();
        Host.idle(500);
        // The Newest list orders the same discussions differently; its first row is discussion
        // 201, which is opened below.
        ListView newest = Community.page(circle, PopularFragment.class).getView().findViewById(R.id.popular_lv);
        assertEquals(Arrays.asList("Which headset do you use?", "Best panorama of the month", "Motion sickness tips",
                "Films worth watching in VR", "Player update feedback"), titles(newest));

        // These baselines are read from the backend before opening: the read count must rise by
        // exactly one, and comments of type 2 (the type the add request below also uses) are the
        // expected text.
        int reads = api().reads("201");
        List<String> all = api().commentTexts(2, "201");
        Community.row(newest, 0).findViewById(R.id.layout_circle).performClick();
        CircleInfoActivity detail = Community.next(CircleInfoActivity.class);
        Community.settle();
        // The discussion's body loads in a WebView, whose end Robolectric never reports, so
        // onPageFinished is fired before the comment list is checked.
        Community.pageLoaded(detail.findViewById(R.id.webview));
        ListView comments = detail.findViewById(R.id.comment_lv);
        // Child 0 is the header row; its count comes from the fetched comments, so 12 comments
        // would read "12 people discussing".
        assertTrue(Host.texts(comments.getChildAt(0)).containsAll(Arrays.asList(
                "Which headset do you use?", "Mira Holt", all.size() + " people discussing")));
        assertEquals(reads + 1, api().reads("201"));
        // Only the first five comments show until a fling loads the rest.
        assertEquals(all.subList(0, 5), contents(comments));
        Community.scrollToEnd(comments);
        Community.settle();
        assertEquals(all, contents(comments));

        // The floating button opens the comment box, and send fills the box with that hint and
        // sends it; the new comment is expected at the top.
        detail.findViewById(R.id.float_button).performClick();
        send(detail, "Write a comment…", "Count me in.");
        Request add = TestBackend.get().lastRequest("community/comment");
        assertEquals(Arrays.asList("add", "2", "201", me.uid), Arrays.asList(add.param("op"),
                add.param("comment_type"), add.param("id"), add.param("reply_uid")));
        assertEquals("Count me in.", commentTexts(comments).get(0));

        // A reply names the other comment's author in the hint and is shown prefixed "@ Lena
        // Sato：", with a full-width colon.
        commentRow(comments, "Games and panoramas.").findViewById(R.id.comment_reply).performClick();
        send(detail, "Reply @Lena Sato", "Same for me.");
        assertEquals("@ Lena Sato：Same for me.", commentTexts(comments).get(0));

        // The count is read first, so the check is "one more" and not a fixed number.
        int likes = Integer.parseInt(text(commentRow(comments, "Thanks for all the answers!"), R.id.zan_tv));
        commentRow(comments, "Thanks for all the answers!").findViewById(R.id.zan_img).performClick();
        Community.settle();
        assertEquals(String.valueOf(likes + 1), text(commentRow(comments, "Thanks for all the answers!"), R.id.zan_tv));

        commentRow(comments, "Games and panoramas.").findViewById(R.id.comment).performLongClick();
        // choose(-1) yields the labels of the open menu for comparison; another user's comment
        // offers only Copy.
        assertEquals(Arrays.asList("Copy"), choose(-1));
        choose(0);
        commentRow(comments, "Count me in.").findViewById(R.id.comment).performLongClick();
        // The user's own comment adds Delete; choosing it sends a comment request of type 2,
        // toasts, and removes the comment from both the list and the backend.
        assertEquals(Arrays.asList("Copy", "Delete"), choose(-1));
        choose(1);
        Community.settle();
        assertEquals("2", TestBackend.get().lastRequest("community/comment").param("comment_type"));
        assertEquals("Comment deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(commentTexts(comments).contains("Count me in."));
        assertFalse(api().commentTexts(2, "201").contains("Count me in."));
    }

    /**
     * Community.row scrolls each position into view first, because a ListView only has child views
     * for rows on screen; positions count header rows too.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(text(Community.row(list, i), R.id.title));
        }
        return titles;
    }
}
