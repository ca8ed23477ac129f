/*
 * Covers the Apps tab: the app centre's promo header and category tabs, the offline retry view, a
 * category page's banner, compilations, recommended row and list, and liking an app. Each test
 * first boots the phone through Phone.boot, then reaches the tab with Apps.openAppsTab, or with
 * Host.startApp and tab index 4. Checks read views by id from the app centre fragment or from the
 * category fragment that is currently shown, and compare them with the backend's seed data and the
 * requests it recorded. Apps.forgetStarted is called just before each click whose started intent
 * is read next. The zh-rCN qualifier selects that locale's resources, which is where texts such as
 * "5个" come from.
 */
package com.lorvovel.community.apps;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvovel.community.AppRunner;
import com.lorvovel.community.Host;
import com.lorvovel.community.R;
import com.lorvovel.community.TestBackend;
import com.lorvovel.community.db.ShineconDao;
import com.lorvovel.community.entity.apply.Apply;
import com.lorvovel.community.fragment.apply.SoftCompileActivity;
import com.lorvovel.community.fragment.video.CinemaFragment;
import com.lorvovel.community.server.Request;
import com.lorvovel.community.ui.WebViewActivity;
import com.lorvovel.community.ui.apply.AppInfoActivity;
import com.lorvovel.community.ui.game.GameSearchActivity;
import com.lorvovel.community.widget.NetErrorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;


import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Apps tab: the app centre, a category page, liking an app. */
@RunWith(AppRunner.class)
@Config(qualifiers = "zh-rCN")
public class AppCentreTest {

    /**
     * Runs before every test, so each one starts from a freshly booted phone.
     */
    @Before
    public void boot() throws Exception {
        Phone.boot();
    }

    /** Promo header, category tabs, the header's search and back. */
    @Test
    public void appCentreShowsPromoAndCategoriesAndItsHeaderButtonsWork() throws Exception {
        Activity main = Apps.openAppsTab();
        View centre = Apps.appCentre(main).getView();
        assertEquals("Five VR apps to try this week", Apps.text(centre, R.id.img_desc));
        TabLayout tabs = centre.findViewById(R.id.tab_bar);
        // The seed has two categories, and their tab order follows the server's order.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Development", tabs.getTabAt(0).getText().toString());
        assertEquals("Tools", tabs.getTabAt(1).getText().toString());

        Apps.forgetStarted();
        centre.findViewById(R.id.img_title).performClick();
        // The promo click passes its target to WebViewActivity in the "url" and "title" extras.
        Intent promo = Apps.nextIntent();
        assertEquals(WebViewActivity.class.getName(), promo.getComponent().getClassName());
        assertEquals("http://web.example/apps/promo.html", promo.getStringExtra("url"));
        assertEquals("Summer picks", promo.getStringExtra("title"));
        centre.findViewById(R.id.search).performClick();
        Host.next(GameSearchActivity.class);
        Phone.idle(300);

        // Back on the app centre returns to bottom tab 0, hides the centre and shows
        // CinemaFragment again.
        centre.findViewById(R.id.back).performClick();
        Phone.idle(500);
        assertEquals(0, main.<TabLayout>findViewById(R.id.bottom_tab_layout).getSelectedTabPosition());
        assertTrue(!Apps.appCentre(main).isVisible());
        assertEquals(CinemaFragment.class, Apps.shown(main, R.id.home_container).getClass());
    }

    /** Offline: the retry view, which reloads the centre once the network is back. */
    @Test
    public void offlineAppCentreShowsTheRetryViewThatReloads() throws Exception {
        Activity main = Host.startApp();
        // Called before the Apps tab is opened, so the centre's first load happens under this
        // network setting.
        Phone.network(-1);
        int before = Apps.sent("play/softcat");
        Apps.tapBottomTab(main, 4);
        NetErrorView error = Apps.find(Apps.appCentre(main).getView(), NetErrorView.class);
        assertTrue(error != null && error.isShown());
        // Unchanged count: the offline centre shows the retry view without sending play/softcat.
        assertEquals(before, Apps.sent("play/softcat"));

        Phone.network(ConnectivityManager.TYPE_WIFI);
        // The retry view's first child takes the click; with Wi-Fi set again it sends exactly one
        // play/softcat and hides the error view.
        error.getChildAt(0).performClick();
        Phone.idle(1500);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(before + 1, Apps.sent("play/softcat"));
        assertEquals("Development", Apps.appCentre(main).getView().<TabLayout>findViewById(R.id.tab_bar)
                .getTabAt(0).getText().toString());
    }

    /** Banner, compilations, recommended row and list of each category; their taps. */
    @Test
    public void categoryPageShowsItsBannerCompilationsRecommendedAppsAndList() throws Exception {
        Activity main = Apps.openAppsTab();
        View page = Apps.shownCategory(main).getView();
        RecyclerView compilations = page.findViewById(R.id.recycle_compile);
        RecyclerView list = page.findViewById(R.id.recyclerview);
        assertEquals("Build your first scene", Apps.text(page, R.id.imagetitle_tv));
        assertEquals(asList("Starter kit", "5个"), Host.texts(Apps.row(compilations, 0)));
        assertEquals("Development", Apps.text(page, R.id.rec_title));
        assertEquals(asList("Scene Builder", "#Editor#"), Host.texts(Apps.row(page.<RecyclerView>findViewById(R.id.recycle_rec), 0)));
        assertEquals(asList("Scene Builder", "Shader Lab", "Gaze Debugger", "Sensor Monitor", "Lens Calibrator"),
                Apps.titles(list));
        // The download count is read from the server rather than fixed, because other tests in the
        // same JVM raise it; AppScreensTest's detail download adds one.
        assertEquals(asList("Scene Builder", "New", "24.0K", Apps.downloads("101") + " downloads", "4.6 points",
                "Lay out 360 scenes", "Download"), Host.texts(Apps.row(list, 0)));
        // The second row's larger count is written in the ×10k form.
        assertTrue(Host.texts(Apps.row(list, 1)).contains("2.3×10k downloads"));

        // Taps: banner naming an app → its detail; compilation → its apps; list row → detail.
        Apps.forgetStarted();
        // The first banner page names app 101, so its tap opens the detail by "soft_id" only.
        Apps.find(page.findViewById(R.id.conbanner), ViewPager.class).getChildAt(0).performClick();
        Intent banner = Apps.nextIntent();
        assertEquals(AppInfoActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("101", banner.getStringExtra("soft_id"));
        Apps.row(compilations, 0).performClick();
        Intent compilation = Apps.nextIntent();
        assertEquals(SoftCompileActivity.class.getName(), compilation.getComponent().getClassName());
        // The compilation row hands its tag id 201 and parent tag id 63 to SoftCompileActivity.
        assertEquals(asList("201", "63"), asList(compilation.getStringExtra("tag_id"), compilation.getStringExtra("tag_pid")));
        Apps.row(list, 2).performClick();
        // A list row passes the whole Apply parcelable under "data", unlike the banner, which
        // passes only an id.
        assertEquals("Gaze Debugger", Host.next(AppInfoActivity.class).getIntent().<Apply>getParcelableExtra("data").getTitle());

        // The second category shows its own page.
        Apps.appCentre(main).getView().<TabLayout>findViewById(R.id.tab_bar).getTabAt(1).select();
        // Selecting tab 1 loads the Tools page, and the idle gives its requests time to answer
        // before shownCategory reads it.
        Phone.idle(1000);
        View tools = Apps.shownCategory(main).getView();
        assertEquals("Clean up your headset", Apps.text(tools, R.id.imagetitle_tv));
        assertEquals(asList("Headset Cleaner", "Charge Guard"), Apps.titles(tools.<RecyclerView>findViewById(R.id.recyclerview)));
        assertEquals(asList("Everyday tools", "2个"), Host.texts(Apps.row(tools.<RecyclerView>findViewById(R.id.recycle_compile), 0)));
    }

    /** A like is sent once, shown, stored, and counted by the server for this client. */
    @Test
    public void likingAnAppMarksItStoresItAndCountsIt() throws Exception {
        Activity main = Apps.openAppsTab();
        RecyclerView list = Apps.shownCategory(main).getView().findViewById(R.id.recyclerview);
        // The server's like count is shared across tests, so only the increase from this baseline
        // is checked.
        int likes = Apps.server().likes("102");
        assertEquals(R.mipmap.unattention, Apps.image(Apps.row(list, 1).findViewById(R.id.attention)));
        Apps.row(list, 1).findViewById(R.id.attention).performClick();
        Phone.idle(1500);
        Request like = TestBackend.get().lastRequest("play/addlike");
        // A like is sent to play/addlike with the app id and act "gamepraise".
        assertEquals(asList("102", "gamepraise"), asList(like.param("id"), like.param("act")));
        assertEquals(likes + 1, Apps.server().likes("102"));
        assertEquals(R.mipmap.attentioned, Apps.image(Apps.row(list, 1).findViewById(R.id.attention)));
        // Besides the icon, the like is kept in the local database as attention "1" for item 102.
        assertEquals("1", ShineconDao.getInstance(main).queryItem("102").getAttention());

        // No unlike: a second tap sends nothing.
        int sent = Apps.sent("play/addlike");
        Apps.row(list, 1).findViewById(R.id.attention).performClick();
        Phone.idle(1000);
        // The count of play/addlike requests stays the same after the second tap.
        assertEquals(sent, Apps.sent("play/addlike"));
    }
}
