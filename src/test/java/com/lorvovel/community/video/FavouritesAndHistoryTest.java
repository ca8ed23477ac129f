/*
 * Tests the favourites list and the watch history, both reached from the video home's drop-down
 * menu, and their edit modes. Favourites live on the backend through VideoTab.api(). History lives
 * on the device as LitePal HistoryInfo rows, one per video. In both screens the right-hand title
 * button toggles edit mode, taps in edit mode select rows, and deleteSelected confirms through a
 * bottom sheet. play opens a category poster's detail and taps Play, so a history row is written.
 */
package com.lorvovel.community.video;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvovel.community.AppRunner;
import com.lorvovel.community.Host;
import com.lorvovel.community.R;
import com.lorvovel.community.TestBackend;
import com.lorvovel.community.fragment.video.CollectActivity;
import com.lorvovel.community.fragment.video.HistoryActivity;
import com.lorvovel.community.fragment.video.HistoryInfo;
import com.lorvovel.community.fragment.video.VideoDetailActivity;
import com.lorvovel.community.server.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The favourites list and the watch history, with their edit modes. */
@RunWith(AppRunner.class)
public class FavouritesAndHistoryTest {
    @Before
    public void clear() {
        TestBackend.get().clearRequests();
    }

    /** The video home's drop-down menu, row "My favourites" or "Watch history". */
    static <T extends Activity> T fromMenu(Activity main, String row, Class<T> screen) throws Exception {
        // The menu button opens a popup; the pause lets it show before the latest popup window is
        // read and the row with that text is tapped.
        VideoTab.cinema(main).getView().findViewById(R.id.btn_drop).performClick();
        Host.idle(300);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        VideoTab.tap(popup.getContentView(), row);
        return Host.next(screen);
    }

    /** Taps Delete in the edit bar, then Delete in the sheet that asks. */
    static void deleteSelected(Activity screen) {
        // The edit bar's Delete only opens a sheet; deletion happens when its pop_del is tapped,
        // and the sheet closing marks its end.
        screen.findViewById(R.id.btn_del_tv).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.pop_del).performClick();
        VideoTab.waitFor("the deletion", () -> !sheet.isShowing());
    }

    /**
     * Throws if the view with that id is not a TextView.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void favouritesArePagedAndDeletedInEditMode() throws Exception {
        Accounts.Account me = Host.signIn();
        // Favourites are added from 19 down to 12, and the list's first row is video 12, the last
        // one added.
        for (String id : new String[]{"19", "18", "17", "16", "15", "14", "13", "12"}) {
            VideoTab.api().addFavourite(me.uid, id);
        }
        CollectActivity favourites = fromMenu(VideoTab.open(), "My favourites", CollectActivity.class);
        RecyclerView list = favourites.findViewById(R.id.activity_collect_rv);
        // The first page holds 6 of the 8 favourites; scrolling to the end below brings the other
        // two.
        VideoTab.waitFor("the first page", () -> list.getAdapter().getItemCount() == 6);
        // A row shows the title, then "Plays: " with the backend's play count for that video.
        assertEquals(Arrays.asList("Space Station Walk", "Plays: " + VideoTab.api().plays("12")),
                Host.texts(VideoTab.item(list, 0).itemView));
        VideoTab.scrollToEnd(list, 8);
        assertEquals("Night Market Tales", Host.texts(VideoTab.item(list, 7).itemView).get(0));

        // In edit mode the title button reads Cancel and the op_menu bar with Select all and
        // Delete is shown.
        favourites.findViewById(R.id.tv_right).performClick();
        assertEquals("Cancel", text(favourites, R.id.tv_right));
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.op_menu).getVisibility());
        // In edit mode a tap selects a row instead of opening it, and the Delete label counts the
        // selection.
        VideoTab.item(list, 0).itemView.performClick();
        VideoTab.item(list, 1).itemView.performClick();
        assertEquals("Delete (2)", text(favourites, R.id.btn_del_tv));
        deleteSelected(favourites);
        // The deleted ids are joined with "-" in one request; rows 0 and 1 are videos 12 and 13.
        assertEquals("12-13", TestBackend.get().lastRequest("play/videocollect").param("video_id"));
        // Six rows are left, the backend's 14 to 19.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("14", "15", "16", "17", "18", "19"), VideoTab.api().favourites(me.uid));

        favourites.findViewById(R.id.tv_right).performClick();
        // Select all selects the six rows left; its label turns to Deselect all and Delete counts
        // 6.
        favourites.findViewById(R.id.btn_sel_tv).performClick();
        assertEquals("Deselect all", text(favourites, R.id.btn_sel_tv));
        assertEquals("Delete (6)", text(favourites, R.id.btn_del_tv));
        deleteSelected(favourites);
        // Once the list is emptied, edit mode ends and the Edit button is disabled, since there is
        // nothing left to edit.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(Collections.emptyList(), VideoTab.api().favourites(me.uid));
        assertEquals("Edit", text(favourites, R.id.tv_right));
        assertFalse(favourites.findViewById(R.id.tv_right).isEnabled());
    }

    @Test
    public void historyShowsWhatWasPlayedAndDeletesInEditMode() throws Exception {
        Activity main = VideoTab.open();
        // Position 1 in Movies is Mountain Sky Ride and position 1 in Series is Lost Signal. The
        // list shows the latest play first, so Lost Signal comes first.
        play(main, "Movies", 1);
        play(main, "Series", 1);
        HistoryActivity history = fromMenu(main, "Watch history", HistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.activity_history_rv);
        // The empty-history view null_ll stays hidden while there are rows.
        assertEquals(View.GONE, history.findViewById(R.id.null_ll).getVisibility());
        assertEquals(Arrays.asList("Lost Signal", "Mountain Sky Ride"), titles(list));

        history.findViewById(R.id.tv_right).performClick();
        VideoTab.item(list, 0).itemView.performClick();
        assertEquals("Delete (1)", text(history, R.id.btn_del_tv));
        deleteSelected(history);
        assertEquals(Collections.singletonList("Mountain Sky Ride"), titles(list));
        // Deleting from the list also removes the LitePal row, leaving one.
        assertEquals(1, DataSupport.findAll(HistoryInfo.class).size());
        // Edit mode ends after a deletion.
        assertEquals("Edit", text(history, R.id.tv_right));

        // Outside edit mode a tap opens the video; Mountain Sky Ride is video 9.
        VideoTab.item(list, 0).itemView.performClick();
        assertEquals("9", Host.next(VideoDetailActivity.class).getIntent().getStringExtra("video_id"));
    }

    /** The rule the history rests on: one row per video, the latest play last. */
    @Test
    public void playingAVideoAgainKeepsOneHistoryRow() throws Exception {
        Activity main = VideoTab.open();
        // Movies position 1 is video 9 and position 2 is video 10. Plays of 9, 10, 9 leave one row
        // each, ["10", "9"], because replaying 9 moves its row after 10's. The database keeps the
        // latest play last, while the history screen lists it first.
        play(main, "Movies", 1);
        play(main, "Movies", 2);
        play(main, "Movies", 1);
        List<String> ids = new ArrayList<>();
        for (HistoryInfo row : DataSupport.findAll(HistoryInfo.class)) {
            ids.add(row.getVideoId());
        }
        assertEquals(Arrays.asList("10", "9"), ids);
    }

    /** Opens the poster at that grid position of a category and taps Play. */
    private static void play(Activity main, String category, int position) throws Exception {
        // Grid positions count the header at position 0, so position 1 is the first poster.
        RecyclerView grid = VideoTab.page(main, category).findViewById(R.id.video_rv);
        VideoTab.item(grid, position).itemView.findViewById(R.id.video_image).performClick();
        VideoDetailActivity detail = VideoTab.detail();
        detail.findViewById(R.id.video_detail_play).performClick();
        Host.idle(300);
        // Play starts an activity with a data URI, the video to play; if nothing was started, the
        // call on null throws.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData() != null);
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // The first text of each row is taken as its title.
            titles.add(Host.texts(VideoTab.item(list, i).itemView).get(0));
        }
        return titles;
    }
}
