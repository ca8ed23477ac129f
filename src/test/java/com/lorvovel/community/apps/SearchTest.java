/*
 * Drives the game search screen against the test backend: it opens the screen from the apps tab,
 * checks the recommended apps and the numbered hot words loaded on entry, then searches typed
 * words and hot words, pages through results, and searches again from the history popup. Each step
 * acts through the views and then calls Phone.idle so the requests finish before the lists are
 * read. The second test checks that a word matching nothing empties the earlier results.
 */
package com.lorvovel.community.apps;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lorvovel.community.AppRunner;
import com.lorvovel.community.Host;
import com.lorvovel.community.R;
import com.lorvovel.community.TestBackend;
import com.lorvovel.community.ui.game.GameSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App and game search: hot words, recommended apps, results page by page, history. */
@RunWith(AppRunner.class)
@Config(qualifiers = "zh-rCN")
public class SearchTest {

    /**
     * Phone.boot drops the app's cached DAO, broadcast and FileProvider singletons, clears the
     * download task maps and puts the phone on Wi-Fi with free storage, so each test begins like a
     * fresh process.
     */
    @Before
    public void boot() throws Exception {
        Phone.boot();
    }

    @Test
    public void searchShowsHotWordsAndRecommendedAppsThenResultsPageByPageAndKeepsHistory() throws Exception {
        Activity main = Apps.openAppsTab();
        Apps.forgetStarted();
        Apps.appCentre(main).getView().findViewById(R.id.search).performClick();
        GameSearchActivity search = Host.next(GameSearchActivity.class);
        // Phone.idle runs at least 1500 ms of app time and keeps going while any OkHttp call is
        // running or queued, up to its patience, so both lists are filled before they are
        // asserted.
        Phone.idle(1500);
        assertEquals(asList("Scene Builder", "Headset Cleaner", "Space Shooter"),
                Apps.titles(search.<RecyclerView>findViewById(R.id.h_recyclerview)));
        RecyclerView words = search.findViewById(R.id.v_recyclerview);
        assertTrue(Apps.titles(words).containsAll(asList("scene", "sensor", "shooter")));
        assertEquals(View.VISIBLE, search.findViewById(R.id.hot_search_txt).getVisibility());
        // The first hot-word row shows its rank "1、" followed by the word, so ranks start at one.
        assertEquals(asList("1、", Apps.titles(words).get(0)), Host.texts(Apps.row(words, 0)));

        // A typed word: the first page of titles holding it, then the second, then no more.
        EditText field = search.findViewById(R.id.search);
        // Setting the text only reveals the clear button; the search request is sent on the click
        // that follows.
        field.setText("er");
        assertEquals(View.VISIBLE, search.findViewById(R.id.clear).getVisibility());
        field.performClick();
        Phone.idle(1500);
        // The typed word travels as the title parameter of the app-list request.
        assertEquals("er", TestBackend.get().lastRequest("play/applist").param("title"));
        RecyclerView results = search.findViewById(R.id.recyclerview);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(asList("Scene Builder", "Shader Lab", "Gaze Debugger"), Apps.titles(results));
        // The second page is appended, so the first three titles stay in front of the three new
        // ones.
        Apps.loadMore(results);
        assertEquals("2", TestBackend.get().lastRequest("play/applist").param("page"));
        assertEquals(asList("Scene Builder", "Shader Lab", "Gaze Debugger", "Headset Cleaner", "Space Shooter", "Laser Duel"),
                Apps.titles(results));
        // The request count is taken before one more load-more; it must not change, so no third
        // page is asked for once both pages are shown.
        int pages = Apps.sent("play/applist");
        Apps.loadMore(results);
        assertEquals(pages, Apps.sent("play/applist"));

        // A hot word searches at once and replaces the results.
        Apps.row(words, Apps.titles(words).indexOf("sensor")).performClick();
        Phone.idle(1500);
        // The hot word replaces the six earlier rows with its single match.
        assertEquals(asList("Sensor Monitor"), Apps.titles(results));

        // Both searches are kept on the phone and offered when the field is entered.
        field.requestFocus();
        // Focusing the field opens the history popup, which is then taken as the latest popup the
        // application shadow recorded.
        Phone.idle(300);
        PopupWindow history = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(history.isShowing());
        RecyclerView keys = history.getContentView().findViewById(R.id.recyclerview);
        assertTrue(Apps.titles(keys).containsAll(asList("sensor", "er")));
        View er = Apps.row(keys, Apps.titles(keys).indexOf("er"));
        // A history row shows only the word itself, with no rank.
        assertEquals(asList("er"), Host.texts(er));
        er.performClick();
        Phone.idle(1500);
        // Picking a history word closes the popup and searches again from page one, so the first
        // three titles return.
        assertTrue(!history.isShowing());
        assertEquals(asList("Scene Builder", "Shader Lab", "Gaze Debugger"), Apps.titles(results));
        // Searched again, the word pages again.
        Apps.loadMore(results);
        // Six rows means both pages of three loaded again for the repeated word.
        assertEquals(6, Apps.titles(results).size());

        // The clear button empties the field.
        search.findViewById(R.id.clear).performClick();
        assertEquals("", field.getText().toString());
    }

    /** A word that matches nothing replaces the earlier results with none. */
    @Test
    public void aSearchWithNoMatchClearsTheEarlierResults() throws Exception {
        Activity main = Apps.openAppsTab();
        Apps.forgetStarted();
        Apps.appCentre(main).getView().findViewById(R.id.search).performClick();
        GameSearchActivity search = Host.next(GameSearchActivity.class);
        Phone.idle(1500);
        EditText field = search.findViewById(R.id.search);
        field.setText("er");
        field.performClick();
        Phone.idle(1500);
        RecyclerView results = search.findViewById(R.id.recyclerview);
        assertEquals(3, Apps.titles(results).size());

        // The field still holds a word with three results; the next search must replace them with
        // an empty list, not keep the old rows.
        field.setText("nothing like it");
        field.performClick();
        Phone.idle(1500);
        assertEquals("nothing like it", TestBackend.get().lastRequest("play/applist").param("title"));
        assertEquals(asList(), Apps.titles(results));
    }
}
