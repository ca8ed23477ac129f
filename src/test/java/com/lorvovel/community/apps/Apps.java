package com.lorvovel.community.apps;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvovel.community.Host;
import com.lorvovel.community.R;
import com.lorvovel.community.TestBackend;
import com.lorvovel.community.entity.apply.Apply;
import com.lorvovel.community.entity.shop.Goods;
import com.lorvovel.community.entity.shop.HotKeyword;
import com.lorvovel.community.fragment.apply.ApplyFragment;
import com.lorvovel.community.fragment.apply.SoftCompileActivity;
import com.lorvovel.community.server.AppsApi;
import com.lorvovel.community.server.Request;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Ways through the app's screens the apps tests share: the Apps tab, its pages, list rows. */
final class Apps {
    private Apps() {
    }

    static AppsApi server() {
        return TestBackend.get().area(AppsApi.class);
    }

    /** Taps the first compilation of the shown category ("Starter kit") and waits for its list. */
    static SoftCompileActivity openStarterKit(Activity main) throws Exception {
        forgetStarted();
        row(shownCategory(main).getView().<RecyclerView>findViewById(R.id.recycle_compile), 0).performClick();
        SoftCompileActivity kit = Host.next(SoftCompileActivity.class);
        Phone.idle(1500);
        return kit;
    }

    static String title(Activity screen) {
        return text(screen.findViewById(R.id.header), R.id.title);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The download count the server gives the app now (its seed count plus downloads counted). */
    static int downloads(String id) {
        return server().app(id).get("downnum").getAsInt();
    }

    /** From the launcher to the main screen, then a tap on the bottom tab "Apps" (the fifth). */
    static Activity openAppsTab() throws Exception {
        Activity main = Host.startApp();
        tapBottomTab(main, 4);
        return main;
    }

    static void tapBottomTab(Activity main, int index) throws Exception {
        TabLayout tabs = main.findViewById(R.id.bottom_tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        Phone.idle(1500);
    }

    /** The fragment a screen shows in that container (the main screen's home_container …). */
    static Fragment shown(Activity screen, int container) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getId() == container) {
                return f;
            }
        }
        throw new AssertionError("nothing shown");
    }

    static ApplyFragment appCentre(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof ApplyFragment) {
                return (ApplyFragment) f;
            }
        }
        throw new AssertionError("no app centre");
    }

    static Fragment shownCategory(Activity main) {
        ViewPager pager = appCentre(main).getView().findViewById(R.id.viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /** The row at position, laid out (scrolled to first). */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Host.idle(200);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is not laid out", holder);
        return holder.itemView;
    }

    /** The titles of the items a list holds (apps, goods or keywords), in order. */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            titles.add(item instanceof Apply ? ((Apply) item).getTitle()
                    : item instanceof Goods ? ((Goods) item).getTitle() : ((HotKeyword) item).getKeyword());
        }
        return titles;
    }

    static String button(View row) {
        return text(row, R.id.download);
    }

    /** Scrolls to the end of a paged list, so the load-more row asks for the next page. */
    static void loadMore(RecyclerView list) throws Exception {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Phone.idle(1500);
    }

    static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The first visible view of that class under root, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static int image(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** Forgets the activities started so far (the splash's, permission prompts), before a tap. */
    static void forgetStarted() {
        while (nextIntent() != null) {
            continue;
        }
    }

    /** How many requests the backend has answered on key so far. */
    static int sent(String key) {
        int n = 0;
        for (Request r : TestBackend.get().requests()) {
            if (key.equals(r.key())) {
                n++;
            }
        }
        return n;
    }
}
