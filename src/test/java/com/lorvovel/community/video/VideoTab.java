package com.lorvovel.community.video;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvovel.community.Host;
import com.lorvovel.community.R;
import com.lorvovel.community.TestBackend;
import com.lorvovel.community.fragment.video.CinemaFragment;
import com.lorvovel.community.fragment.video.VideoDetailActivity;
import com.lorvovel.community.server.Request;
import com.lorvovel.community.server.VideoApi;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The steps a user takes on the Video tab, shared by this area's tests. */
final class VideoTab {
    private VideoTab() {
    }

    static VideoApi api() {
        return TestBackend.get().area(VideoApi.class);
    }

    /** From the launcher to the main screen, then a tap on the bottom tab "Video". */
    static Activity open() throws Exception {
        // What an earlier start left asking is not part of this one.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        Activity main = Host.startApp();
        dropPermissionPrompts();
        TabLayout tabs = main.findViewById(R.id.bottom_tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(0).performClick();
        Host.idle(500);
        if (online == null) {
            waitFor("the category tabs", () -> tabTitles(main).size() > 1);
        }
        return main;
    }

    static CinemaFragment cinema(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof CinemaFragment) {
                return (CinemaFragment) f;
            }
        }
        throw new AssertionError("the Video tab is not shown");
    }

    /** The tab titles of the video home's top bar. */
    static List<String> tabTitles(Activity main) {
        TabLayout bar = cinema(main).getView().findViewById(R.id.tab_bar);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < bar.getTabCount(); i++) {
            titles.add(String.valueOf(bar.getTabAt(i).getText()));
        }
        return titles;
    }

    /** Taps the top tab with that title and returns the page it shows. */
    static View page(Activity main, String title) {
        CinemaFragment cinema = cinema(main);
        TabLayout bar = cinema.getView().findViewById(R.id.tab_bar);
        for (int i = 0; i < bar.getTabCount(); i++) {
            if (title.equals(String.valueOf(bar.getTabAt(i).getText()))) {
                ((ViewGroup) bar.getChildAt(0)).getChildAt(i).performClick();
                Host.idle(500);
                dropPermissionPrompts();
                for (Fragment f : cinema.getChildFragmentManager().getFragments()) {
                    if (f.getArguments() != null && title.equals(f.getArguments().getString("title"))) {
                        View page = f.getView();
                        waitFor("the page " + title, () -> listSize(page) > 1 && bannerPages(page) > 0);
                        Host.idle(300);
                        return page;
                    }
                }
            }
        }
        throw new AssertionError("no page " + title + " in " + tabTitles(main));
    }

    /** The system's permission prompts a new page asks for (the phone-state permission) are left unanswered. */
    static void dropPermissionPrompts() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.peekNextStartedActivity() != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(app.peekNextStartedActivity().getAction())) {
            app.getNextStartedActivity();
        }
    }

    /** The view holder at an adapter position, after scrolling it into view. */
    static RecyclerView.ViewHolder item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layOut(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no item " + position, holder);
        return holder;
    }

    static void layOut(View view) {
        Host.idle(200);
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /** The pages of the banner at the top of the featured page or a category page. */
    static int bannerPages(View page) {
        ViewPager pager = Host.find(page.findViewById(R.id.conbanner), ViewPager.class);
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    /** The featured module list's or a category grid's rows, header included. */
    static int listSize(View page) {
        View list = page.findViewById(R.id.video_rv);
        if (list == null) {
            list = page.findViewById(R.id.news_lv);
            return list == null ? 0 : ((android.widget.ListView) list).getCount();
        }
        return ((RecyclerView) list).getAdapter().getItemCount();
    }

    /**
     * A finger drags the list up past its last item and lets go; the list asks for the next page,
     * which comes back with size items in the list.
     */
    static void scrollToEnd(RecyclerView list, int size) {
        Host.idle(300);
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 200; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
        }
        // Held still before lifting, so the list stops where the finger left it (no fling).
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_UP, x, y - 200 * 30, 0));
        waitFor("the next page", () -> list.getAdapter().getItemCount() == size);
        Host.idle(300);
    }

    /** Runs the main looper while the stand-in answers, until the condition holds (at most a minute). */
    static void waitFor(String what, java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Host.idle(100);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("waited in vain for " + what);
        }
    }

    /** A finger pulls the list down from its top and lets go (pull to refresh). */
    static void pullToRefresh(View refreshLayout) {
        long t = SystemClock.uptimeMillis();
        float x = refreshLayout.getWidth() / 2f;
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 400; y += 40) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 400, 0));
        Host.idle(300);
    }

    /** The first visible descendant showing exactly text, or null. */
    static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The detail screen the app just asked for, once its details have come. */
    static VideoDetailActivity detail() throws Exception {
        VideoDetailActivity detail = Host.next(VideoDetailActivity.class);
        waitFor("the video's details", () -> detail.findViewById(R.id.ll_down).getVisibility() == View.GONE);
        dropPermissionPrompts();
        return detail;
    }

    /** Taps the text where a finger would: on the nearest view around it that takes clicks. */
    static void tap(View root, String text) {
        View view = withText(root, text);
        assertNotNull("no " + text, view);
        while (!view.hasOnClickListeners() && view != root) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The page param of each kept request on key whose param has that value, oldest first. */
    static List<String> pagesAsked(String key, String param, String value) {
        List<String> pages = new ArrayList<>();
        for (Request r : TestBackend.get().requests()) {
            if (key.equals(r.key()) && value.equals(r.param(param))) {
                pages.add(r.param("page"));
            }
        }
        return pages;
    }

    /** The network the phone had before it went offline; null while online. */
    private static NetworkInfo online;

    /** Takes the phone off the network (true) or back on. */
    static void offline(boolean off) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (off) {
            online = cm.getActiveNetworkInfo();
            shadowOf(cm).setActiveNetworkInfo(null);
        } else if (online != null) {
            shadowOf(cm).setActiveNetworkInfo(online);
            online = null;
        }
    }
}
