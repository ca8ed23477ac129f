/*
 * Opens screens by starting them with an explicit Intent after the phone is booted and the app
 * started. The tests then check them against the test backend: titles page by page, the parameters
 * of the last request on each key, counters for taps and "more", and the screen each button
 * starts. start launches a screen, idles while the first page loads, then forgets the intents
 * started so far, so later Apps.nextIntent and Host.next calls see only what a test's taps start.
 * Lists page when Apps.loadMore scrolls to their end, and Phone.network takes a page offline to
 * check that it is asked for again.
 */
package com.lorvovel.community.apps;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.lorvovel.community.AppRunner;
import com.lorvovel.community.Host;
import com.lorvovel.community.R;
import com.lorvovel.community.TestBackend;
import com.lorvovel.community.db.HistorySearchKeyWordDao;
import com.lorvovel.community.entity.shop.HotKeyword;
import com.lorvovel.community.ui.WebViewActivity;
import com.lorvovel.community.ui.apply.ApplyActivity;
import com.lorvovel.community.ui.game.GameActivity;
import com.lorvovel.community.ui.game.GameSearchActivity;
import com.lorvovel.community.ui.shop.SearchShopActivity;
import com.lorvovel.community.ui.shop.ShopActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The screens nothing in the app opens but the manifest registers, started by the Intent
 * a host would send: the app list, the game centre with its four lists, the mall and its search.
 */
@RunWith(AppRunner.class)
@Config(qualifiers = "zh-rCN")
public class ManifestScreensTest {

    /**
     * Runs before each test.
     */
    @Before
    public void boot() throws Exception {
        Phone.boot();
        // Each test starts the app from the launcher before it launches its own screen.
        Host.startApp();
    }

    private static <T extends Activity> T start(Class<T> screen) throws Exception {
        // The cast to T is unchecked, so a wrong class fails only where the caller uses the
        // result, not here.
        @SuppressWarnings("unchecked")
        T started = (T) Host.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
        Phone.idle(1500);
        // Forgets intents started while the screen was opening, so the test's own taps are read
        // next.
        Apps.forgetStarted();
        return started;
    }

    /** The app list: pages, a like, "more" and search. */
    @Test
    public void appListPagesLikesAndOpensMoreAndSearch() throws Exception {
        ApplyActivity apps = start(ApplyActivity.class);
        assertEquals("Apps", Apps.title(apps));
        // Under the zh-rCN qualifier the first page is asked for at the /cn address.
        assertEquals("http://api.example/app/api/cn", TestBackend.get().lastRequest("softlistanapi.softlist").url);
        RecyclerView list = apps.findViewById(R.id.recyclerview);
        assertEquals(asList("Scene Builder", "Shader Lab", "Gaze Debugger"), Apps.titles(list));
        Apps.loadMore(list);
        Apps.loadMore(list);
        // Three pages in all: the first gives three titles, the next two together give four more.
        assertEquals(asList("Scene Builder", "Shader Lab", "Gaze Debugger", "Sensor Monitor", "Lens Calibrator",
                "Headset Cleaner", "Charge Guard"), Apps.titles(list));
        // The last list request is for page 3, so the two scrolls asked for pages 2 and 3.
        assertEquals("3", TestBackend.get().lastRequest("softlistanapi.softlist").param("page"));
        assertTrue(Host.texts(Apps.row(list, 6)).containsAll(asList("Charge Guard", "Download")));

        int likes = Apps.server().likes("104");
        // Row 3 is Sensor Monitor, whose id the backend knows as 104.
        Apps.row(list, 3).findViewById(R.id.attention).performClick();
        Phone.idle(1500);
        assertEquals("104", TestBackend.get().lastRequest("softlistiosapi.softpraise").param("id"));
        assertEquals(likes + 1, Apps.server().likes("104"));
        // The like button now shows the attentioned icon resource.
        assertEquals(R.mipmap.attentioned, Apps.image(Apps.row(list, 3).findViewById(R.id.attention)));

        int mores = TestBackend.get().count("openmoresoftcount", null);
        apps.findViewById(R.id.more).performClick();
        assertEquals("Apps", Apps.title(Host.next(WebViewActivity.class)));
        Phone.idle(300);
        assertEquals(mores + 1, TestBackend.get().count("openmoresoftcount", null));
        apps.findViewById(R.id.search).performClick();
        // Search from the app list passes source 0; the game centre passes 1.
        assertEquals(0, Host.next(GameSearchActivity.class).getIntent().getIntExtra("source", -1));
    }

    /** The game centre: four tabs of game lists, paging, "more" and search. */
    @Test
    public void gameCentreShowsFourGameListsWithPagingMoreAndSearch() throws Exception {
        GameActivity games = start(GameActivity.class);
        assertTrue(games.findViewById(R.id.shoot).isSelected());
        RecyclerView shooting = Apps.shown(games, R.id.fg_layout).getView().findViewById(R.id.recyclerview);
        // The shooting tab is selected on opening and asks for propertiesid 1.
        assertEquals("1", TestBackend.get().lastRequest("play/gamelist").param("propertiesid"));
        assertEquals(asList("Space Shooter", "Target Range", "Zombie Night"), Apps.titles(shooting));
        Apps.loadMore(shooting);
        assertEquals(asList("Space Shooter", "Target Range", "Zombie Night", "Laser Duel"), Apps.titles(shooting));
        // A row shows its title, a Hot tag and a download count written as 1.2×10k.
        assertTrue(Host.texts(Apps.row(shooting, 0)).containsAll(asList("Space Shooter", "Hot", "1.2×10k downloads")));

        int[] tabs = {R.id.ll2, R.id.ll3, R.id.ll4};
        int[] labels = {R.id.motion, R.id.developmental, R.id.other};
        List<String> firstGames = asList("Ski Slope", "Cube Puzzle", "Fishing Trip");
        // The tabs, their labels and first games are paired by index, and tab i asks for
        // propertiesid i + 2, so ll2 asks for 2 and ll4 for 4.
        for (int i = 0; i < 3; i++) {
            games.findViewById(tabs[i]).performClick();
            Phone.idle(1500);
            assertTrue(games.findViewById(labels[i]).isSelected());
            assertEquals(String.valueOf(i + 2), TestBackend.get().lastRequest("play/gamelist").param("propertiesid"));
            assertEquals(firstGames.subList(i, i + 1),
                    Apps.titles(Apps.shown(games, R.id.fg_layout).getView().<RecyclerView>findViewById(R.id.recyclerview)));
        }

        int mores = TestBackend.get().count("openmoregamecount", null);
        // The "more" link sits in the shown tab fragment, not in the activity.
        Apps.shown(games, R.id.fg_layout).getView().findViewById(R.id.lunch_one_layout_more).performClick();
        assertEquals("Games", Apps.title(Host.next(WebViewActivity.class)));
        Phone.idle(300);
        assertEquals(mores + 1, TestBackend.get().count("openmoregamecount", null));
        games.findViewById(R.id.search).performClick();
        assertEquals(1, Host.next(GameSearchActivity.class).getIntent().getIntExtra("source", -1));
    }

    /** The mall: goods page by page, a tap opens the goods page and is counted, "more", search. */
    @Test
    public void mallListsGoodsPageByPageAndOpensThem() throws Exception {
        ShopActivity mall = start(ShopActivity.class);
        RecyclerView list = mall.findViewById(R.id.recyclerview);
        assertEquals(asList("VR Headset Pro", "Bluetooth Gamepad", "VR Lens Cloth"), Apps.titles(list));
        // The price is split over three text views: the currency sign, the whole part with its
        // dot, and the cents.
        assertEquals(asList("VR Headset Pro", "Sale", "Adjustable lenses", "¥", "199.", "00"), Host.texts(Apps.row(list, 0)));
        Apps.loadMore(list);
        assertEquals(asList("VR Headset Pro", "Bluetooth Gamepad", "VR Lens Cloth", "Head Strap", "Charging Dock"),
                Apps.titles(list));

        // Row 1 is Bluetooth Gamepad, whose goods id is g2.
        int clicks = TestBackend.get().count("goshopcount", "g2");
        Apps.row(list, 1).performClick();
        Intent goods = Apps.nextIntent();
        assertEquals(asList(WebViewActivity.class.getName(), "http://shop.example/goods/g2.html", "Bluetooth Gamepad"),
                asList(goods.getComponent().getClassName(), goods.getStringExtra("url"), goods.getStringExtra("title")));
        Phone.idle(300);
        assertEquals(clicks + 1, TestBackend.get().count("goshopcount", "g2"));

        mall.findViewById(R.id.more).performClick();
        assertEquals("Mall", Apps.title(Host.next(WebViewActivity.class)));
        mall.findViewById(R.id.search).performClick();
        Host.next(SearchShopActivity.class);
    }

    /** A mall page lost offline is asked for again, the same page, by a tap on the footer. */
    @Test
    public void mallPageLostOfflineIsAskedAgainByATap() throws Exception {
        ShopActivity mall = start(ShopActivity.class);
        RecyclerView list = mall.findViewById(R.id.recyclerview);
        Phone.network(-1);
        Apps.loadMore(list);
        // Offline, the second page is not added; the list keeps its first three goods.
        assertEquals(3, Apps.titles(list).size());

        Phone.network(ConnectivityManager.TYPE_WIFI);
        // Position 3, just after the three goods, is the load-more footer; tapping it asks for
        // page 2 again.
        Apps.row(list, 3).performClick();
        Phone.idle(1500);
        assertEquals("2", TestBackend.get().lastRequest("shoplistapi.shoplist").param("page"));
        assertEquals(asList("VR Headset Pro", "Bluetooth Gamepad", "VR Lens Cloth", "Head Strap", "Charging Dock"),
                Apps.titles(list));
    }

    /** The mall search: recommended goods, hot words, results by keyword, history. */
    @Test
    public void mallSearchShowsRecommendedGoodsHotWordsAndResults() throws Exception {
        SearchShopActivity search = start(SearchShopActivity.class);
        // On opening, the search screen asks for the recommended list with title "vr".
        assertEquals("vr", TestBackend.get().lastRequest("shoplistapi.gettoplist").param("title"));
        assertEquals(asList("VR Headset Pro", "VR Lens Cloth"), Apps.titles(search.<RecyclerView>findViewById(R.id.h_recyclerview)));
        // A hot-word row shows its rank with 、 and then the word.
        assertEquals(asList("1、", "headset"), Host.texts(Apps.row(search.<RecyclerView>findViewById(R.id.v_recyclerview), 0)));
        assertEquals(View.VISIBLE, search.findViewById(R.id.hot_search_txt).getVisibility());

        EditText field = search.findViewById(R.id.search);
        field.setText("a");
        // A click on the filled field runs the search with its text.
        field.performClick();
        Phone.idle(1500);
        RecyclerView results = search.findViewById(R.id.recyclerview);
        assertEquals("a", TestBackend.get().lastRequest("shoplistapi.shoplist").param("title"));
        assertEquals(asList("VR Headset Pro", "Bluetooth Gamepad", "Head Strap"), Apps.titles(results));
        Apps.loadMore(results);
        assertEquals(asList("VR Headset Pro", "Bluetooth Gamepad", "Head Strap", "Charging Dock"), Apps.titles(results));

        // Tapping the third hot word replaces the results with that word's single match.
        Apps.row(search.<RecyclerView>findViewById(R.id.v_recyclerview), 2).performClick();
        Phone.idle(1500);
        assertEquals(asList("Head Strap"), Apps.titles(results));
        // Searched again, the word pages again.
        field.setText("a");
        field.performClick();
        Phone.idle(1500);
        Apps.loadMore(results);
        // Searching again starts the paging over, so one scroll gives four results again.
        assertEquals(4, Apps.titles(results).size());
        List<HotKeyword> kept = HistorySearchKeyWordDao.getInstance(search).query(4);
        // Compared as a set, so the order in which the history returns the two words does not
        // matter.
        assertEquals(new HashSet<>(asList("strap", "a")),
                new HashSet<>(asList(kept.get(0).getKeyword(), kept.get(1).getKeyword())));
    }
}
