/*
 * Covers the screens behind the app centre: a compilation's paged list and its "more" web page,
 * the offline fallback to stored apps, downloads started by a page's script, and an app's detail
 * screen. Each test boots the phone, opens the Apps tab and usually reaches the Starter kit
 * compilation through Apps.openStarterKit. Results are read from the backend's recorded requests
 * and counters, from the local database through ShineconDao, and from the views and intents the
 * app produces. Phone.awaitDownloads holds a test until file transfers end, and only then are the
 * file, the row state and the installer intent checked.
 */
package com.lorvovel.community.apps;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.lorvovel.community.AppRunner;
import com.lorvovel.community.Host;
import com.lorvovel.community.R;
import com.lorvovel.community.TestBackend;
import com.lorvovel.community.application.ShineconApplication;
import com.lorvovel.community.db.ShineconDao;
import com.lorvovel.community.fragment.apply.SoftCompileActivity;
import com.lorvovel.community.server.Request;
import com.lorvovel.community.ui.WebViewActivity;
import com.lorvovel.community.ui.apply.AppInfoActivity;
import com.lorvovel.community.ui.game.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A compilation and its "more" page, an app's detail, and a web page's download. */
@RunWith(AppRunner.class)
@Config(qualifiers = "zh-rCN")
public class AppScreensTest {

    @Before
    public void boot() throws Exception {
        Phone.boot();
    }

    /** The compilation's apps two pages long, then its "more" page. */
    @Test
    public void compilationListsItsAppsPageByPageAndOpensItsMorePage() throws Exception {
        Activity main = Apps.openAppsTab();
        // The Starter kit compilation is tag 201 under parent tag 63, and its first request
        // carries page 1.
        SoftCompileActivity kit = Apps.openStarterKit(main);
        assertEquals("Starter kit", Apps.title(kit));
        Request first = TestBackend.get().lastRequest("play/softlistnew");
        assertEquals(asList("1", "201", "63"), asList(first.param("page"), first.param("tag_id"), first.param("tag_pid")));
        RecyclerView list = kit.findViewById(R.id.recyclerview);
        // The adapter holds one more item than there are apps, so this shows 3 apps on the first
        // page.
        assertEquals(3, list.getAdapter().getItemCount() - 1);

        // The second page (page "2") brings the list to 5 titles: 3 from page one and 2 from page
        // two.
        Apps.loadMore(list);
        assertEquals("2", TestBackend.get().lastRequest("play/softlistnew").param("page"));
        assertEquals(asList("Scene Builder", "Shader Lab", "Gaze Debugger", "Sensor Monitor", "Lens Calibrator"),
                Apps.titles(list));
        int pages = Apps.sent("play/softlistnew");
        Apps.loadMore(list);
        // Once every page has arrived, a further load-more sends no request.
        assertEquals(pages, Apps.sent("play/softlistnew"));

        // The server counts each opening of the "more" page; the count is read first because it is
        // shared across tests.
        int mores = TestBackend.get().count("openmoregamecount", null);
        Apps.forgetStarted();
        kit.findViewById(R.id.more).performClick();
        WebViewActivity more = Host.next(WebViewActivity.class);
        assertEquals("Games", Apps.title(more));
        // The "more" page loads the compilation's web URL into the tbsContent web view.
        assertEquals("http://web.example/apps/starter.html", shadowOf(more.<WebView>findViewById(R.id.tbsContent)).getLastLoadedUrl());
        Phone.idle(300);
        assertEquals(mores + 1, TestBackend.get().count("openmoregamecount", null));
    }

    /** Offline, a compilation shows the apps the app centre stored, not another tab's games. */
    @Test
    public void offlineCompilationShowsTheStoredAppsOnly() throws Exception {
        Activity main = Apps.openAppsTab();
        // Opening GameActivity stores games with type "2" next to the app centre's apps with type
        // "1", so the offline check below can tell them apart.
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class));
        Phone.idle(1500);
        assertEquals("2", ShineconDao.getInstance(main).queryItem("301").getType());
        assertEquals("1", ShineconDao.getInstance(main).queryItem("101").getType());

        // With no network, the compilation falls back to stored rows: apps from both categories
        // are shown, and "Space Shooter" is left out.
        Phone.network(-1);
        SoftCompileActivity kit = Apps.openStarterKit(main);
        List<String> shown = Apps.titles(kit.<RecyclerView>findViewById(R.id.recyclerview));
        assertTrue(shown.toString(), shown.containsAll(asList("Scene Builder", "Lens Calibrator", "Headset Cleaner")));
        assertFalse(shown.toString(), shown.contains("Space Shooter"));
    }

    /** On a Taiwan phone too, offline, a compilation shows the apps the app centre stored. */
    @Test
    @Config(qualifiers = "zh-rTW")
    public void offlineCompilationOnATaiwanPhoneShowsTheStoredApps() throws Exception {
        Activity main = Apps.openAppsTab();
        Phone.network(-1);
        SoftCompileActivity kit = Apps.openStarterKit(main);
        List<String> shown = Apps.titles(kit.<RecyclerView>findViewById(R.id.recyclerview));
        assertTrue(shown.toString(), shown.containsAll(asList("Scene Builder", "Lens Calibrator", "Headset Cleaner")));
    }

    /** A web page's script asks for an app; it downloads and goes to the installer. */
    @Test
    public void aDownloadAskedForByAWebPageRunsAndInstalls() throws Exception {
        Activity main = Apps.openAppsTab();
        SoftCompileActivity kit = Apps.openStarterKit(main);
        Apps.forgetStarted();
        kit.findViewById(R.id.more).performClick();
        WebViewActivity page = Host.next(WebViewActivity.class);
        // The page's script object is registered as "shineconDown", and the cast shows that it is
        // the WebViewActivity itself.
        Object bridge = shadowOf(page.<WebView>findViewById(R.id.tbsContent)).getJavascriptInterface("shineconDown");
        String app = Apps.server().app("105").toString();

        // The page's script runs on the web view's own thread, not the main one.
        Thread js = new Thread(() -> ((WebViewActivity) bridge).downLoadFromJsWithParam(app), "JavaBridge");
        js.start();
        js.join();
        Phone.idle(300);
        Phone.awaitDownloads();
        // The saved file is named after the app id, e.g. "105.apk", and must be exactly as long as
        // the server's APK.
        assertEquals(Apps.server().apkSize("105"), new File(ShineconApplication.getApp().getCachePath(), "105.apk").length());
        // Once the download ends, the app starts the installer with a file-provider content URI
        // for the saved APK.
        assertEquals("content://com.lorvovel.community.fileProvider/external_files/download/105.apk",
                Apps.nextIntent().getData().toString());
        assertEquals("1", ShineconDao.getInstance(page).queryItem("105").getIfdown());
        // Row 4, the fifth in the category list, turns to "Install" after its APK is stored and
        // marked downloaded with ifdown "1".
        assertEquals("Install", Apps.button(Apps.row(Apps.shownCategory(main).getView().<RecyclerView>findViewById(R.id.recyclerview), 4)));
    }

    /** When a web page's download fails, the app's row stops showing "Connecting…". */
    @Test
    public void aFailedDownloadAskedForByAWebPageLeavesNoRowConnecting() throws Exception {
        Activity main = Apps.openAppsTab();
        SoftCompileActivity kit = Apps.openStarterKit(main);
        Apps.forgetStarted();
        kit.findViewById(R.id.more).performClick();
        WebViewActivity page = Host.next(WebViewActivity.class);
        Object bridge = shadowOf(page.<WebView>findViewById(R.id.tbsContent)).getJavascriptInterface("shineconDown");
        String app = Apps.server().app("105").toString();
        // From here the server's file downloads fail, so the download below does not complete.
        Phone.dropFiles(true);

        Thread js = new Thread(() -> ((WebViewActivity) bridge).downLoadFromJsWithParam(app), "JavaBridge");
        js.start();
        js.join();
        Phone.idle(300);
        Phone.awaitDownloads();
        // The extra idle lets the failure callback update the row; without it the row could still
        // read "Connecting…".
        Phone.idle(300);
        assertEquals("Download", Apps.button(Apps.row(Apps.shownCategory(main).getView().<RecyclerView>findViewById(R.id.recyclerview), 4)));
    }

    /** An app's detail screen, reached from a list row and from a banner. */
    @Test
    public void detailShowsTheAppsInfoPicturesDevicesAndDownloadsIt() throws Exception {
        Activity main = Apps.openAppsTab();
        View page = Apps.shownCategory(main).getView();
        Apps.forgetStarted();
        Apps.row(page.<RecyclerView>findViewById(R.id.recyclerview), 0).performClick();
        AppInfoActivity detail = Host.next(AppInfoActivity.class);
        Phone.idle(1500);
        // The detail screen fetches play/softinfo with the tapped row's id.
        assertEquals("101", TestBackend.get().lastRequest("play/softinfo").param("id"));
        assertEquals("Scene Builder", Apps.title(detail));
        assertEquals(asList("Scene Builder", "New", "4.6 points", "24.0K", Apps.downloads("101") + " downloads",
                "Build 360 scenes on the phone.", "Download now"),
                asList(Apps.text(detail, R.id.name), Apps.text(detail, R.id.mark), Apps.text(detail, R.id.score), Apps.text(detail, R.id.size),
                        Apps.text(detail, R.id.down_count), Apps.text(detail, R.id.info).trim(), Apps.text(detail, R.id.download)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.mll).getVisibility());
        // The ad place (the seed's switch is "qq") holds no ad and takes no room from the details.
        assertEquals(0, detail.findViewById(R.id.ad_layout).getHeight());
        assertTrue(detail.findViewById(R.id.mll).getHeight() > 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lld).getVisibility());
        assertEquals(1, detail.<RecyclerView>findViewById(R.id.d_recycler_view).getAdapter().getItemCount());
        // For this app the seed has one device entry and two pictures.
        assertEquals(2, detail.<RecyclerView>findViewById(R.id.recyclerview).getAdapter().getItemCount());

        int downloads = Apps.downloads("101");
        Apps.forgetStarted();
        detail.findViewById(R.id.download).performClick();
        Host.idle(300);
        // A short idle catches the button mid-download; after awaitDownloads it reads "Install".
        assertEquals("Connecting…", Apps.text(detail, R.id.download));
        Phone.awaitDownloads();
        assertEquals("Install", Apps.text(detail, R.id.download));
        assertEquals("content://com.lorvovel.community.fileProvider/external_files/download/101.apk",
                Apps.nextIntent().getData().toString());
        // Each download raises the server's counter for the app by one.
        assertEquals(downloads + 1, Apps.downloads("101"));
        // The detail is closed so the banner path below opens a fresh one.
        detail.finish();

        // A banner naming an app opens the same screen by the app's id.
        ViewPager banner = Apps.find(page.findViewById(R.id.conbanner), ViewPager.class);
        // Page 0 is selected so that child 0 is the banner that names app 101.
        banner.setCurrentItem(0);
        Apps.forgetStarted();
        banner.getChildAt(0).performClick();
        AppInfoActivity fromBanner = Host.next(AppInfoActivity.class);
        Phone.idle(1500);
        // From a banner, the title bar shows the banner's text, while the name field still shows
        // the app's name.
        assertEquals("Build your first scene", Apps.title(fromBanner));
        assertEquals("Scene Builder", Apps.text(fromBanner, R.id.name));
        assertEquals(Apps.downloads("101") + " downloads", Apps.text(fromBanner, R.id.down_count));
        // The APK downloaded earlier in this test is still stored, so the button already reads
        // "Install".
        assertEquals("Install", Apps.text(fromBanner, R.id.download));
    }

    /** A banner naming an app the server no longer has: the detail screen stays up, empty. */
    @Test
    public void detailOfAnAppTheServerNoLongerHasStaysUp() throws Exception {
        Apps.openAppsTab();
        Intent gone = new Intent(RuntimeEnvironment.getApplication(), AppInfoActivity.class);
        // "999" is an id the server's seed does not contain.
        gone.putExtra("soft_id", "999");
        gone.putExtra("title", "Gone app");
        AppInfoActivity detail = (AppInfoActivity) Host.launch(gone);
        Phone.idle(1500);
        assertEquals("999", TestBackend.get().lastRequest("play/softinfo").param("id"));
        // The screen neither finishes nor shows the details panel when the server has no such app.
        assertFalse(detail.isFinishing());
        assertEquals("Gone app", Apps.title(detail));
        assertTrue(detail.findViewById(R.id.mll).getVisibility() != View.VISIBLE);
    }
}
