/*
 * Checks tab 1, the panorama pictures, against the shared test backend. One test pages the list to
 * its end and then reads the last picture's stored row from the app's database. Another taps a
 * picture and checks the count request, the page it opens and the header's toggling. A third
 * drives the search screen by hot keyword and typed term. openPanoramaTab, pictureList and titles
 * are static helpers that find the tab's WebFragment and read the child list's ImageResource
 * titles. Before each check that a request was not sent, the server's recorded requests are
 * cleared.
 */
package com.lorvovel.community.media;

import android.app.Activity;
import android.database.Cursor;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.lorvovel.community.AppRunner;
import com.lorvovel.community.Host;
import com.lorvovel.community.R;
import com.lorvovel.community.TestBackend;
import com.lorvovel.community.db.DBHelper;
import com.lorvovel.community.db.ResourceDao;
import com.lorvovel.community.entity.resource.ImageResource;
import com.lorvovel.community.fragment.WebFragment;
import com.lorvovel.community.server.BackendServer;
import com.lorvovel.community.server.Request;
import com.lorvovel.community.ui.VrWebViewActivity;
import com.lorvovel.community.ui.resource.SearchImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tab 1: the panorama picture list, opening a picture, and the picture search. */
@RunWith(AppRunner.class)
public class PanoramaTabTest {
    /**
     * Shared backend whose recorded requests the tests read through awaitRequest, lastRequest and
     * count.
     */
    private final BackendServer server = TestBackend.get();

    @Test
    public void pictureListPagesToTheEndAndKeepsItsItems() throws Exception {
        RecyclerView list = pictureList(openPanoramaTab());
        assertEquals(Arrays.asList("Mountain Lake at Dawn", "Desert Dunes at Dusk", "City Skyline by Night",
                "Mountain Pass in Snow"), titles(list));

        // Scrolling to the end asks for the next page until the server's last one (12 pictures, 4 a page).
        for (int page = 2; page <= 3; page++) {
            // Clearing first means awaitRequest can only see the request the following scroll
            // causes.
            server.clearRequests();
            Steps.scrollToEnd(list);
            assertEquals(String.valueOf(page), server.awaitRequest("play/panoimglist", 5000).param("page"));
            // Page 2 expects 8 titles, page 3 expects 12; the copy into shown keeps the lambda's
            // capture effectively final.
            int shown = page * 4;
            Steps.until(() -> titles(list).size() == shown);
        }
        // Index 11 is the twelfth and last picture on the server.
        assertEquals("Mountain Meadow Flowers", titles(list).get(11));
        server.clearRequests();
        Steps.scrollToEnd(list);
        // Past the last page, scrolling to the end must send no further list request.
        assertNull(server.lastRequest("play/panoimglist"));

        // The helper is read through reflection from the ResourceDao singleton's dbHelper field.
        DBHelper db = ReflectionHelpers.getField(ResourceDao.getInstance(RuntimeEnvironment.getApplication()), "dbHelper");
        // Row 112 belongs to the twelfth picture, so paging to the end must have stored the third
        // page too.
        Cursor rows = db.getReadableDatabase().rawQuery(
                "select resource_title, resource_server, resource_isimage from t_resource where resource_id = ?",
                new String[]{"112"});
        assertTrue(rows.moveToNext());
        assertEquals("Mountain Meadow Flowers", rows.getString(0));
        assertEquals("http://img.example/pano/", rows.getString(1));
        assertEquals("0", rows.getString(2));
        rows.close();
    }

    @Test
    public void tappingAPictureCountsItAndOpensItsPage() throws Exception {
        RecyclerView list = pictureList(openPanoramaTab());
        // Position 1 is "Desert Dunes at Dusk", id 102, which the count check and the page URL
        // below both use.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Host.idle(100);
        VrWebViewActivity page = Steps.next(VrWebViewActivity.class);
        Steps.until(() -> server.count("playimgcount", "102") == 1);
        assertTrue(Host.texts(page.getWindow().getDecorView()).contains("Desert Dunes at Dusk"));
        View web = page.findViewById(R.id.tbsContent);
        assertEquals("http://media.example/pano/102.html", shadowOf((WebView) web).getLastLoadedUrl());

        // Taps on the page slide the header in and away in turn.
        View header = page.findViewById(R.id.header);
        // The first tap leaves translationY at 0, the second moves the header up by its full
        // height, the third brings it back; the tolerance is half a pixel.
        tap(web);
        assertEquals(0f, header.getTranslationY(), 0.5f);
        tap(web);
        // A zero height would make the hidden and shown positions equal, so the height is checked
        // first.
        assertTrue(header.getHeight() > 0);
        assertEquals(-header.getHeight(), header.getTranslationY(), 0.5f);
        tap(web);
        assertEquals(0f, header.getTranslationY(), 0.5f);

        page.findViewById(R.id.back).performClick();
        Host.idle(100);
        assertTrue(page.isFinishing());
    }

    @Test
    public void searchByHotKeywordAndByTermPages() throws Exception {
        openPanoramaTab().getView().findViewById(R.id.search).performClick();
        SearchImageActivity search = Steps.next(SearchImageActivity.class);
        RecyclerView hot = search.findViewById(R.id.v_recyclerview);
        // Four hot keywords are expected for pictures; the video search in ResourceScreensTest
        // expects three.
        Steps.until(() -> hot.getAdapter().getItemCount() == 4);
        assertEquals("panoimglistapi", server.lastRequest("play/getkeywordlist").param("m"));
        Host.idle(100);
        // Each keyword comes after its rank, so the texts alternate rank and word.
        assertEquals(Arrays.asList("1、", "Mountain", "2、", "Sunset", "3、", "City", "4、", "Temple"),
                Host.texts(hot));

        // A hot keyword searches for it: 5 titles hold "Mountain", 4 a page.
        hot.findViewHolderForAdapterPosition(0).itemView.performClick();
        RecyclerView results = search.findViewById(R.id.recyclerview);
        // Five titles match and a page holds four, so the first page shows 4 and scrolling brings
        // the fifth.
        Steps.until(() -> titles(results).size() == 4);
        Request sent = server.lastRequest("play/panoimglist");
        assertEquals("Mountain", sent.param("title"));
        assertEquals("panoimglistapi", sent.param("m"));
        assertEquals(View.VISIBLE, results.getVisibility());
        Steps.scrollToEnd(results);
        Steps.until(() -> titles(results).size() == 5);
        assertEquals("2", server.lastRequest("play/panoimglist").param("page"));
        assertEquals(Arrays.asList("Mountain Lake at Dawn", "Mountain Pass in Snow", "Mountain Village Square",
                "Mountain Summit Clouds", "Mountain Meadow Flowers"), titles(results));

        // A typed term replaces the results; a blank one sends nothing; one that matches nothing toasts.
        EditText box = search.findViewById(R.id.search);
        box.setText("harbor");
        search.findViewById(R.id.search_btn).performClick();
        Steps.until(() -> titles(results).equals(Arrays.asList("Harbor Lights")));
        // Cleared so that any list request found after the blank search would have come from it.
        server.clearRequests();
        // Whitespace only counts as blank.
        box.setText("   ");
        search.findViewById(R.id.search_btn).performClick();
        Host.idle(500);
        assertNull(server.lastRequest("play/panoimglist"));
        box.setText("volcano");
        search.findViewById(R.id.search_btn).performClick();
        Steps.until(() -> "No search results".equals(ShadowToast.getTextOfLatestToast()));

        // Tapping a result opens it as the list does.
        Host.idle(100);
        // The failed "volcano" search leaves the earlier result in place, so position 0 is still
        // "Harbor Lights".
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.idle(100);
        VrWebViewActivity page = Steps.next(VrWebViewActivity.class);
        assertTrue(Host.texts(page.getWindow().getDecorView()).contains("Harbor Lights"));

        // Searched again, a term pages again.
        box.setText("Mountain");
        search.findViewById(R.id.search_btn).performClick();
        // A new search starts from its first page again: 4 items, then 5 after scrolling.
        Steps.until(() -> titles(results).size() == 4);
        Steps.scrollToEnd(results);
        Steps.until(() -> titles(results).size() == 5);

        search.findViewById(R.id.back).performClick();
        Host.idle(100);
        assertTrue(search.isFinishing());
    }

    /** The app from its start, on tab 1, once the picture list shows its first page. */
    static Fragment openPanoramaTab() throws Exception {
        Activity main = Host.startApp();
        // The tab strip is the TabLayout's first child, and its child 1 is the second tab's view.
        TabLayout tabs = main.findViewById(R.id.bottom_tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        Host.idle(100);
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof WebFragment && f.isVisible()) {
                // pictureList is null until the child fragment tagged "imageFragment" has a view,
                // hence the null check before titles.
                Steps.until(() -> pictureList(f) != null && titles(pictureList(f)).size() == 4);
                Host.idle(100);
                return f;
            }
        }
        // Reached when no visible WebFragment exists.
        throw new AssertionError("the Panorama tab shows no WebFragment");
    }

    static RecyclerView pictureList(Fragment web) {
        Fragment images = web.getChildFragmentManager().findFragmentByTag("imageFragment");
        // Null when the child fragment is absent or its view is not created yet.
        return images == null || images.getView() == null ? null : images.getView().findViewById(R.id.recyclerview);
    }

    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (Object item : Steps.items(list)) {
            titles.add(((ImageResource) item).getTitle());
        }
        return titles;
    }

    private static void tap(View view) {
        // A down and an up at (5,5) with equal times make a tap, not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        // The 700 ms wait comes before translationY is read.
        Host.idle(700);
    }
}
