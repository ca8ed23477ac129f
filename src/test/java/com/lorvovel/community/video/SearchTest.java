/*
 * Tests the search screen and its paged results. openSearch opens the screen from the video home
 * and waits until the hint and hot tags have come from a play/search request with op=rec. search
 * types a term and fires the keyboard's search action. History is kept in the "search_history"
 * shared preferences and shown latest first. Other tests cover a blank term, a term with no match,
 * and an early tap on the loading area that asks for the hot list twice.
 */
package com.lorvovel.community.video;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.hhl.library.FlowTagLayout;
import com.lorvovel.community.AppRunner;
import com.lorvovel.community.Host;
import com.lorvovel.community.R;
import com.lorvovel.community.TestBackend;
import com.lorvovel.community.fragment.video.SearchActivity;
import com.lorvovel.community.fragment.video.SearchResultActivity;
import com.lorvovel.community.fragment.video.VideoDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search screen (hint, hot tags, history, clear) and its paged results. */
@RunWith(AppRunner.class)
public class SearchTest {
    @Before
    public void clear() {
        TestBackend.get().clearRequests();
    }

    static SearchActivity openSearch() throws Exception {
        Activity main = VideoTab.open();
        VideoTab.cinema(main).getView().findViewById(R.id.ll_search).performClick();
        SearchActivity search = Host.next(SearchActivity.class);
        // The hint and the hot tags arrive from the network, so both must be in place before tests
        // read them.
        VideoTab.waitFor("the hint and hot tags", () -> ((EditText) search.findViewById(R.id.editView)).getHint() != null
                && ((ViewGroup) search.findViewById(R.id.search_hot_gridview)).getChildCount() > 0);
        return search;
    }

    static void search(SearchActivity search, String term) {
        EditText edit = search.findViewById(R.id.editView);
        edit.setText(term);
        // Calling onEditorAction with IME_ACTION_SEARCH runs the screen's editor listener, as the
        // keyboard's search key would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchShowsHintHotTagsAndKeepsAndClearsHistory() throws Exception {
        SearchActivity search = openSearch();
        assertEquals("Ocean", ((EditText) search.findViewById(R.id.editView)).getHint().toString());
        FlowTagLayout hot = search.findViewById(R.id.search_hot_gridview);
        assertTrue(Host.texts(hot).toString(), Host.texts(hot).containsAll(Arrays.asList("Ocean", "Space", "Lost Signal")));
        // The hint and hot tags came from play/search with op=rec.
        assertEquals("rec", TestBackend.get().lastRequest("play/search").param("op"));
        // The history section stays hidden while there is no history.
        assertEquals(View.GONE, search.findViewById(R.id.ll_history).getVisibility());

        search(search, "Harbour");
        searchedAndBack(search, "Harbour");
        // Tapping a hot tag searches for it, the same as typing the term.
        VideoTab.tap(hot, "Space");
        searchedAndBack(search, "Space");
        // The pause lets the history redraw after the return; the latest term, Space, is listed
        // first.
        Host.idle(300);
        FlowTagLayout history = search.findViewById(R.id.search_history_gridview);
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_history).getVisibility());
        assertEquals(Arrays.asList("Space", "Harbour"), Host.texts(history));

        VideoTab.tap(history, "Harbour");
        // A history tag starts a new results screen for that term.
        assertEquals("Harbour", shadowOf(search).getNextStartedActivity().getStringExtra("search_string"));
        search.findViewById(R.id.clear).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.ll_history).getVisibility());
        // Clearing keeps a "history" entry holding the text "No search history" instead of
        // removing it.
        assertEquals("No search history",
                search.getSharedPreferences("search_history", 0).getString("history", null));
    }

    /** The results screen for term was asked for; the user comes back from it. */
    private static void searchedAndBack(SearchActivity search, String term) {
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(term, started.getStringExtra("search_string"));
        // A cancelled result stands for the user coming back from the results screen; it is
        // delivered to the search screen as it would be after Back.
        shadowOf(search).receiveResult(started, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void aBlankTermShowsItsToast() throws Exception {
        SearchActivity search = openSearch();
        // A term of only spaces counts as blank: the toast shows and no screen is started.
        search(search, "  ");
        assertEquals("Please enter a search term", ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextStarted());
    }

    @Test
    public void resultsArePagedAndOpenTheDetail() throws Exception {
        SearchActivity search = openSearch();
        // The lowercase term still finds titles with "Ocean", and kw is sent as typed.
        search(search, "ocean");
        SearchResultActivity results = Host.next(SearchResultActivity.class);
        RecyclerView list = results.findViewById(R.id.search_result_lv);
        VideoTab.waitFor("the first page", () -> list.getAdapter().getItemCount() == 6);
        assertEquals(View.GONE, results.findViewById(R.id.null_search).getVisibility());
        // Rows are laid out first so their texts can be read.
        VideoTab.layOut(list);
        assertTrue(Host.texts(list).containsAll(Arrays.asList("Deep Ocean 360", "Ocean Reef Dive")));
        VideoTab.scrollToEnd(list, 8);
        // Two pages were asked for "ocean".
        assertEquals(Arrays.asList("1", "2"), VideoTab.pagesAsked("play/search", "kw", "ocean"));
        assertEquals("Arctic Ocean Ice", Host.texts(VideoTab.item(list, 7).itemView).get(0));

        VideoTab.item(list, 7).itemView.performClick();
        // The last result, Arctic Ocean Ice, opens video 8.
        assertEquals("8", Host.next(VideoDetailActivity.class).getIntent().getStringExtra("video_id"));
    }

    @Test
    public void aTapOnTheLoadingAreaBeforeTheHotTagsCameShowsEachTagOnce() throws Exception {
        Activity main = VideoTab.open();
        VideoTab.cinema(main).getView().findViewById(R.id.ll_search).performClick();
        SearchActivity search = Host.next(SearchActivity.class);
        // Tapping the loading area before the hot tags arrive sends a second op=rec request, so
        // the wait needs both requests.
        search.findViewById(R.id.ll_down).performClick();
        VideoTab.waitFor("both hot lists", () -> VideoTab.pagesAsked("play/search", "op", "rec").size() == 2
                && ((ViewGroup) search.findViewById(R.id.search_hot_gridview)).getChildCount() > 0);
        // The pause lets the second answer land too, so any doubled tags would show.
        Host.idle(1000);
        List<String> tags = Host.texts(search.findViewById(R.id.search_hot_gridview));
        // A LinkedHashSet keeps the first copy of each tag in order, so the list equals it only
        // when no tag repeats; for example, [Ocean, Space, Ocean] would become [Ocean, Space].
        assertEquals(tags.toString(), new ArrayList<>(new LinkedHashSet<>(tags)), tags);
    }

    @Test
    public void aTermWithNoMatchShowsTheEmptyView() throws Exception {
        SearchActivity search = openSearch();
        search(search, "Zebra");
        SearchResultActivity results = Host.next(SearchResultActivity.class);
        // Waits for exactly one results request for Zebra, then pauses so its empty answer is
        // shown.
        VideoTab.waitFor("the search", () -> VideoTab.pagesAsked("play/search", "kw", "Zebra").size() == 1);
        Host.idle(500);
        // With no match, the loading area is hidden and the empty view with its message is shown
        // over a list of zero rows.
        assertEquals(View.GONE, results.findViewById(R.id.ll_down).getVisibility());
        assertEquals(View.VISIBLE, results.findViewById(R.id.null_search).getVisibility());
        assertEquals(0, ((RecyclerView) results.findViewById(R.id.search_result_lv)).getAdapter().getItemCount());
        assertTrue(Host.texts(results.getWindow().getDecorView()).contains("No videos found"));
    }
}
