/*
 * One test gives a signed-in user seven favourite articles on the backend and reaches the
 * favourites screen through the video tab and the user centre. It checks paging, opening an
 * article, and the edit mode with single and select-all choice. It also checks deleting through a
 * confirmation dialog, and collecting again from the still-open article screen. After each delete,
 * the list's FavartBean items are compared with the favourites the backend stores. The article
 * screen opened early is kept and tapped at the end, so the favourites screen underneath must
 * follow a change made elsewhere.
 */
package com.lorvovel.community.community;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorvovel.community.AppRunner;
import com.lorvovel.community.Host;
import com.lorvovel.community.R;
import com.lorvovel.community.TestBackend;
import com.lorvovel.community.fragment.community.ArticleInfoCopyActivity;
import com.lorvovel.community.fragment.video.CinemaFragment;
import com.lorvovel.community.server.Accounts;
import com.lorvovel.community.ui.user.FavArticlesActivity;
import com.lorvovel.community.ui.user.FavartBean;
import com.lorvovel.community.ui.user.UserCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.lorvovel.community.community.Community.api;
import static com.lorvovel.community.community.Community.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The favourite articles of the user centre, paged, with an edit mode to delete several. */
@RunWith(AppRunner.class)
public class FavouritesTest {
    /**
     * A new default EventBus for each test, so no screen of an earlier test hears this one's
     * events.
     */
    @Before
    public void freshProcess() throws Exception {
        Community.freshEventBus();
    }

    @Test
    public void favouritesPageOpenAndDeleteTheSelectedOrAll() throws Exception {
        Accounts.Account me = Host.signIn();
        // The ids are collected from 110 down to 104, and the screen is expected to list them in
        // reverse order of collecting: 104 first, five per page.
        for (String id : Arrays.asList("110", "109", "108", "107", "106", "105", "104")) {
            api().collect(me.uid, id);
        }
        FavArticlesActivity favourites = openFavourites(Community.startApp());
        ListView list = favourites.findViewById(R.id.favorite_lv);
        assertEquals(Arrays.asList("104", "105", "106", "107", "108"), articleIds(list));
        // The first fling brings page 2 (109 and 110), and the second asks for page 3, which adds
        // nothing.
        Community.scrollToEnd(list);
        Community.settle();
        Community.scrollToEnd(list);
        Community.settle();
        assertEquals("3", TestBackend.get().lastRequest("community/articlecollectlist").param("page"));
        assertEquals(Arrays.asList("104", "105", "106", "107", "108", "109", "110"), articleIds(list));

        // Outside edit mode a row tap opens the article; its collect icon must show the liked
        // drawable, because the article is a favourite.
        Community.row(list, 0).findViewById(R.id.mutil_layout).performClick();
        ArticleInfoCopyActivity detail = Community.next(ArticleInfoCopyActivity.class);
        Community.settle();
        assertEquals("Comfort for long sessions", text(detail.findViewById(R.id.comment_lv), R.id.article_title));
        ImageView collected = detail.findViewById(R.id.like_img);
        assertEquals(R.drawable.article_liked, shadowOf(collected.getDrawable()).getCreatedFromResId());

        // In edit mode the right title button reads Cancel, the operation menu shows, and row taps
        // select rows instead of opening them.
        View edit = favourites.findViewById(R.id.tv_right);
        edit.performClick();
        assertEquals("Cancel", text(favourites.getWindow().getDecorView(), R.id.tv_right));
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.op_menu).getVisibility());
        tapRow(list, 0);
        tapRow(list, 2);
        // Two chosen rows give "Delete (2)"; select-all covers all seven loaded rows, and a second
        // tap clears the choice, drops the count from the label and disables Delete.
        assertEquals("Delete (2)", text(favourites.getWindow().getDecorView(), R.id.btn_del_tv));
        favourites.findViewById(R.id.btn_sel_tv).performClick();
        assertEquals("Delete (7)", text(favourites.getWindow().getDecorView(), R.id.btn_del_tv));
        assertEquals("Deselect all", text(favourites.getWindow().getDecorView(), R.id.btn_sel_tv));
        favourites.findViewById(R.id.btn_sel_tv).performClick();
        assertEquals("Delete", text(favourites.getWindow().getDecorView(), R.id.btn_del_tv));
        assertFalse(favourites.findViewById(R.id.btn_del_tv).isEnabled());

        // Rows 0 and 2 are 104 and 106; the delete request joins the chosen ids with "-" as
        // "104-106" and leaves edit mode afterwards.
        tapRow(list, 0);
        tapRow(list, 2);
        deleteSelected(favourites);
        assertEquals("104-106", TestBackend.get().lastRequest("community/articlecollect").param("id"));
        assertEquals("del", TestBackend.get().lastRequest("community/articlecollect").param("op"));
        assertEquals(Arrays.asList("105", "107", "108", "109", "110"), articleIds(list));
        assertEquals(Arrays.asList("105", "107", "108", "109", "110"), api().favourites(me.uid));
        assertEquals("Edit", text(favourites.getWindow().getDecorView(), R.id.tv_right));
        assertEquals(View.GONE, favourites.findViewById(R.id.op_menu).getVisibility());

        // Select-all on the five remaining rows empties the favourites; with nothing left, the
        // Edit button is hidden.
        edit.performClick();
        favourites.findViewById(R.id.btn_sel_tv).performClick();
        deleteSelected(favourites);
        assertEquals(Collections.emptyList(), api().favourites(me.uid));
        assertEquals(0, list.getCount());
        assertEquals(View.GONE, edit.getVisibility());

        // Collected again from the article screen (it still shows it collected: the first tap
        // takes it off), the list follows and can be edited again.
        collected.performClick();
        Community.settle();
        Thread.sleep(600); // the collect button ignores a second tap within 500 ms
        collected.performClick();
        Community.settle();
        // The favourites screen was never reopened, so it must pick up the new favourite by
        // itself, and Edit shows again.
        assertEquals(Collections.singletonList("104"), articleIds(list));
        assertEquals(View.VISIBLE, edit.getVisibility());
    }

    /** Bottom tab "Video", the user icon, the user centre's "favourites" entry. */
    static FavArticlesActivity openFavourites(Activity main) throws Exception {
        // The first screen after start is expected to hold the CinemaFragment; if no user icon was
        // tapped, the next call fails because no activity was asked for.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof CinemaFragment) {
                f.getView().findViewById(R.id.user_icon).performClick();
            }
        }
        // Robolectric only records the intent, so next launches the activity itself; the idle
        // gives the user centre time to build.
        UserCenterActivity userCentre = Community.next(UserCenterActivity.class);
        Host.idle(500);
        userCentre.findViewById(R.id.favorite).performClick();
        FavArticlesActivity favourites = Community.next(FavArticlesActivity.class);
        Community.settle();
        return favourites;
    }

    private static void tapRow(ListView list, int position) {
        Community.row(list, position).findViewById(R.id.mutil_layout).performClick();
    }

    /**
     * Delete first opens a dialog; its pop_del entry confirms, and settle waits for the request
     * and the list's refresh.
     */
    private static void deleteSelected(FavArticlesActivity favourites) {
        favourites.findViewById(R.id.btn_del_tv).performClick();
        Host.idle(300);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.pop_del).performClick();
        Community.settle();
    }

    /**
     * Reads the adapter's items, not views, so no scrolling is needed; every position from 0 is
     * expected to hold a FavartBean.
     */
    private static List<String> articleIds(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            ids.add(((FavartBean) list.getItemAtPosition(i)).getArticleId());
        }
        return ids;
    }
}
