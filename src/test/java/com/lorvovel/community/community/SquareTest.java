/*
 * Tests of the community host and its square page, each starting the app through Community's
 * helpers. The first checks the host's tabs: fetched from the server, replaced offline by a retry
 * view, or on a later offline start read from the stored reply. Others cover the square's banners,
 * topics and paged article list with pull-to-refresh, per-user likes, the login prompt for a like
 * while logged out, and the three kinds of banner target. The last checks that the list and an
 * open article request again when a login event is posted. Requests are checked through counts and
 * parameters read back from the test backend.
 */
package com.lorvovel.community.community;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.lorvovel.community.AppRunner;
import com.lorvovel.community.Host;
import com.lorvovel.community.R;
import com.lorvovel.community.TestBackend;
import com.lorvovel.community.fragment.community.ArticleBean;
import com.lorvovel.community.fragment.community.ArticleInfoCopyActivity;
import com.lorvovel.community.fragment.community.CircleFragmentCopy;
import com.lorvovel.community.fragment.community.CommunityFragment;
import com.lorvovel.community.fragment.community.SquareFragment;
import com.lorvovel.community.server.Accounts;
import com.lorvovel.community.server.Request;
import com.lorvovel.community.ui.WebViewActivity;
import com.lorvovel.community.ui.user.LoginActivity;
import com.lorvovel.community.ui.user.LoginedEvent;
import com.lorvovel.community.util.UpdateService;
import com.lorvovel.community.widget.NetErrorView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.lorvovel.community.community.Community.api;
import static com.lorvovel.community.community.Community.sent;
import static com.lorvovel.community.community.Community.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community host, the square, likes from the list, banner taps, reload after login. */
@RunWith(AppRunner.class)
public class SquareTest {
    /**
     * A new default EventBus before each test, so a LoginedEvent or any other event reaches only
     * the screens built here.
     */
    @Before
    public void freshProcess() throws Exception {
        Community.freshEventBus();
    }

    @Test
    public void hostTabsComeFromTheServerAndOfflineFromTheCacheOrTheRetryView() throws Exception {
        Activity main = Host.startApp();
        // The network goes off before the tab is first shown, so the host cannot load its tabs;
        // the cat count taken now proves no request went out while the retry view shows.
        Community.network(false);
        int cats = sent("community/cat");
        Community.tapCommunityTab(main);
        CommunityFragment host = Community.host(main);
        NetErrorView error = Host.find(host.getView(), NetErrorView.class);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(cats, sent("community/cat"));

        // The retry view's first child acts as its retry button; with the network back, one tap
        // sends exactly one cat request and builds both pages.
        Community.network(true);
        error.getChildAt(0).performClick();
        Community.settle();
        assertEquals(cats + 1, sent("community/cat"));
        assertEquals(Arrays.asList("Square", "Discussion"), Host.texts(host.getView().findViewById(R.id.tab_layout)));
        Community.page(host, SquareFragment.class);
        Community.page(host, CircleFragmentCopy.class);

        // Offline again on a later start: the tabs come from the cached reply.
        main = Community.startApp();
        Community.network(false);
        Community.tapCommunityTab(main);
        host = Community.host(main);
        // The count stays at cats + 1, so no request was sent, yet the tabs appear and no retry
        // view is added at all.
        assertEquals(cats + 1, sent("community/cat"));
        assertEquals(Arrays.asList("Square", "Discussion"), Host.texts(host.getView().findViewById(R.id.tab_layout)));
        assertNull(Host.find(host.getView(), NetErrorView.class));
    }

    @Test
    public void squareShowsBannersTopicsAndArticlesPagesToTheEndAndRefreshes() throws Exception {
        Activity main = Community.openTab();
        SquareFragment square = Community.page(Community.host(main), SquareFragment.class);
        // Texts anywhere under the square include the banner titles and the topic names.
        assertTrue(Host.texts(square.getView()).containsAll(Arrays.asList(
                "Setting up your first headset", "Panorama week", "Headsets", "Panoramas", "Tips")));
        ListView list = square.getView().findViewById(R.id.square_lv);
        // The first page shows five of the articles, without 103 and 106.
        assertEquals(Arrays.asList("101", "102", "104", "105", "107"), articleIds(list));
        // Community.row counts header views, and row 2 is the first article, 101, so the list
        // carries two headers.
        View row = Community.row(list, 2);
        assertEquals("Setting up your first headset", text(row, R.id.title));
        assertEquals("Mira Holt", text(row, R.id.user_name));
        assertEquals("Headsets", text(row, R.id.square_tag));
        // The shown comment count must match the backend's stored comments of type 1 for article
        // 101.
        assertEquals(String.valueOf(api().commentTexts(1, "101").size()), text(row, R.id.square_comment));

        // Page 2 appends 109 and 110.
        Community.scrollToEnd(list);
        Community.settle();
        assertEquals("2", TestBackend.get().lastRequest("community/articlerec").param("page"));
        assertEquals(Arrays.asList("101", "102", "104", "105", "107", "109", "110"), articleIds(list));
        // Past the end the server answers an empty page and the list stays as it is.
        Community.scrollToEnd(list);
        Community.settle();
        assertEquals("3", TestBackend.get().lastRequest("community/articlerec").param("page"));
        assertEquals(7, articleIds(list).size());

        // Pulling down reloads the banners and page 1, so the seven rows shrink back to the first
        // five.
        int banners = sent("community/banner");
        Community.pullDown(list);
        Community.settle();
        assertEquals(banners + 1, sent("community/banner"));
        assertEquals("1", TestBackend.get().lastRequest("community/articlerec").param("page"));
        assertEquals(Arrays.asList("101", "102", "104", "105", "107"), articleIds(list));
    }

    @Test
    public void likeAndUnlikeFromTheListCountPerUser() throws Exception {
        Accounts.Account me = Host.signIn();
        Activity main = Community.openTab();
        ListView list = Community.page(Community.host(main), SquareFragment.class).getView().findViewById(R.id.square_lv);
        // The backend's like count for 101 is read first, so the checks are relative to it.
        int likes = api().articleLikes("101");

        // The thumbs view also shows the count; a like sends the article id, upvote_type 1, op add
        // and the user's token, sets upvoteState to 1 and shows one more.
        Community.row(list, 2).findViewById(R.id.square_thumbs).performClick();
        Community.settle();
        Request like = TestBackend.get().lastRequest("community/upvote");
        assertEquals(Arrays.asList("101", "1", "add", me.token), Arrays.asList(like.param("id"),
                like.param("upvote_type"), like.param("op"), like.param("access_token")));
        assertEquals("Liked", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ArticleBean) list.getItemAtPosition(2)).getUpvoteState());
        assertEquals(String.valueOf(likes + 1), text(Community.row(list, 2), R.id.square_thumbs));

        // A second tap undoes it: op del, state 0, the count back to its start.
        Community.row(list, 2).findViewById(R.id.square_thumbs).performClick();
        Community.settle();
        assertEquals("del", TestBackend.get().lastRequest("community/upvote").param("op"));
        assertEquals(0, ((ArticleBean) list.getItemAtPosition(2)).getUpvoteState());
        assertEquals(String.valueOf(likes), text(Community.row(list, 2), R.id.square_thumbs));

        // Each user's like counts once: the first likes again, a second user sees it and adds one.
        Community.row(list, 2).findViewById(R.id.square_thumbs).performClick();
        Community.settle();
        // Signing in again switches to a second account; after the pull-down reload, that account
        // has not liked, yet the count still includes the first user's like.
        Host.signIn();
        Community.pullDown(list);
        Community.settle();
        assertEquals(0, ((ArticleBean) list.getItemAtPosition(2)).getUpvoteState());
        assertEquals(String.valueOf(likes + 1), text(Community.row(list, 2), R.id.square_thumbs));
        Community.row(list, 2).findViewById(R.id.square_thumbs).performClick();
        Community.settle();
        // Both users' likes add up, on screen and on the backend.
        assertEquals(String.valueOf(likes + 2), text(Community.row(list, 2), R.id.square_thumbs));
        assertEquals(likes + 2, api().articleLikes("101"));
    }

    @Test
    public void likeWhileLoggedOutOpensTheLoginScreen() throws Exception {
        RuntimeEnvironment.setQualifiers("zh-rCN"); // the login screen of this locale is LoginActivity
        Activity main = Community.openTab();
        ListView list = Community.page(Community.host(main), SquareFragment.class).getView().findViewById(R.id.square_lv);
        int likes = api().articleLikes("101");
        // Logged out, the tap toasts, asks for LoginActivity and leaves the backend count
        // unchanged.
        Community.row(list, 2).findViewById(R.id.square_thumbs).performClick();
        Community.settle();
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        Intent login = Community.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(likes, api().articleLikes("101"));
    }

    @Test
    public void bannerTapsOpenTheArticleTheWebPageOrTheDownload() throws Exception {
        Activity main = Community.openTab();
        SquareFragment square = Community.page(Community.host(main), SquareFragment.class);
        // The banner's pager is found by type under conbanner; banner 0 is expected to open
        // article 101, banner 1 a web page, and banner 2 a download.
        ViewPager pages = Host.find(square.getView().findViewById(R.id.conbanner), ViewPager.class);
        Application app = RuntimeEnvironment.getApplication();

        tapBanner(pages, 0, "Setting up your first headset");
        Intent article = Community.nextStarted();
        assertEquals(ArticleInfoCopyActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("101", article.getStringExtra("articleId"));

        tapBanner(pages, 1, "Panorama week");
        Intent web = Community.nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://web.example/community/panorama-week.html", web.getStringExtra("url"));
        assertEquals("Panorama week", web.getStringExtra("title"));

        tapBanner(pages, 2, "Get the new player");
        // The download banner asks for no activity, only for UpdateService, with the file url and
        // title as extras.
        assertNull(Community.nextStarted());
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
        assertEquals("http://files.example/community/player-2.apk", download.getStringExtra("url"));
        assertEquals("Get the new player", download.getStringExtra("title"));
    }

    @Test
    public void listsReloadAfterLogin() throws Exception {
        Activity main = Community.openTab();
        ListView list = Community.page(Community.host(main), SquareFragment.class).getView().findViewById(R.id.square_lv);
        // Still logged out, so opening the article sends articleinfo with an empty uid.
        Community.row(list, 2).findViewById(R.id.article_layout).performClick();
        Community.next(ArticleInfoCopyActivity.class);
        Community.settle();
        assertEquals("", TestBackend.get().lastRequest("community/articleinfo").param("uid"));

        Accounts.Account me = Host.signIn();
        // The test posts the login event itself; the square list and the still-open article both
        // request again with the new uid, and the list is back to page 1's five rows.
        EventBus.getDefault().post(new LoginedEvent());
        Community.settle();
        assertEquals(me.uid, TestBackend.get().lastRequest("community/articlerec").param("uid"));
        assertEquals(me.uid, TestBackend.get().lastRequest("community/articleinfo").param("uid"));
        assertEquals(5, articleIds(list).size());
    }

    /**
     * setCurrentItem shows the banner, and withText finds its title; the loop climbs to the
     * pager's direct child, so the tap goes to the page view rather than the title's TextView.
     */
    private static void tapBanner(ViewPager pages, int index, String title) {
        pages.setCurrentItem(index);
        Host.idle(300);
        View page = Community.withText(pages, title);
        assertNotNull(title, page);
        while (page.getParent() != pages) {
            page = (View) page.getParent();
        }
        page.performClick();
        Host.idle(300);
    }

    /**
     * getCount includes header views, so the loop starts after them; with two headers, position 2
     * holds the first ArticleBean.
     */
    private static List<String> articleIds(ListView list) {
        List<String> ids = new java.util.ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            ids.add(((ArticleBean) list.getItemAtPosition(i)).getId());
        }
        return ids;
    }
}
