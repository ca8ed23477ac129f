package com.lorvovel.community.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovel.community.Host;
import com.lorvovel.community.R;
import com.lorvovel.community.TestBackend;
import com.lorvovel.community.fragment.community.CommunityFragment;
import com.lorvovel.community.net.OkHttp3;
import com.lorvovel.community.server.CommunityApi;
import com.lorvovel.community.server.Request;

import okhttp3.Dispatcher;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the community tests share: reaching the tab and doing what a user's finger does. */
final class Community {
    private Community() {
    }

    static CommunityApi api() {
        return TestBackend.get().area(CommunityApi.class);
    }

    /**
     * A fresh EventBus, as a new app process has: Robolectric keeps a library's static state from
     * one test to the next, so subscribers of earlier tests' screens would still receive events.
     */
    static void freshEventBus() throws Exception {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Lets the main looper run until the app has no request in flight and has handled every
     * answer (answers that send further requests included), up to 50 s of app time.
     */
    static void settle() {
        Dispatcher calls = OkHttp3.getClient().dispatcher();
        int quiet = 0;
        for (int i = 0; i < 500 && quiet < 3; i++) {
            Host.idle(100);
            quiet = calls.runningCallsCount() + calls.queuedCallsCount() == 0 ? quiet + 1 : 0;
        }
    }

    /** App start, then the bottom tab "Community"; returns the main screen. */
    static Activity openTab() throws Exception {
        Activity main = startApp();
        tapCommunityTab(main);
        return main;
    }

    /** Host.startApp, after dropping what an earlier start left asked for (permission prompts). */
    static Activity startApp() throws Exception {
        while (nextStarted() != null) {
            continue;
        }
        return Host.startApp();
    }

    static void tapCommunityTab(Activity main) {
        TabLayout tabs = main.findViewById(R.id.bottom_tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
        settle();
    }

    static CommunityFragment host(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof CommunityFragment) {
                return (CommunityFragment) f;
            }
        }
        throw new AssertionError("no community fragment");
    }

    /** The host's child page of that class. */
    static <T extends Fragment> T page(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Switches the phone's network off (false) or back on (true). */
    static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The row view at list position (headers included), scrolled into view. */
    static View row(ListView list, int position) {
        list.setSelection(position);
        Host.idle(200);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position, row);
        return row;
    }

    /** The finger flings the list to its end and it comes to rest there. */
    static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        Host.idle(200);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The finger pulls the list (inside its PullRefreshLayout) down from its top and lets go. */
    static void pullDown(ListView list) {
        list.setSelection(0);
        Host.idle(300);
        View refreshLayout = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        float x = refreshLayout.getWidth() / 2f;
        float[] ys = {20, 60, 420};
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, ys[i], 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, ys[2], 0));
    }

    /**
     * The next activity the app asked for, skipping the system's permission prompts (the screens
     * ask for the phone state when they are built); null when there is none.
     */
    static Intent nextStarted() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Starts the next activity the app asked for, which must be of that class. */
    static <T extends Activity> T next(Class<T> type) throws Exception {
        Intent intent = nextStarted();
        assertNotNull("no activity was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return type.cast(Host.launch(intent));
    }

    /**
     * The WebView finishes loading the page the screen gave it: its client hears of it, as from a
     * phone's WebView (Robolectric's renders nothing and reports nothing by itself).
     */
    static void pageLoaded(WebView webView) {
        settle();
        assertNotNull("the screen gave the WebView no page", shadowOf(webView).getLastLoadDataWithBaseURL());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        settle();
    }

    /** How many requests the server has answered on key so far. */
    static int sent(String key) {
        int n = 0;
        for (Request r : TestBackend.get().requests()) {
            if (key.equals(r.key())) {
                n++;
            }
        }
        return n;
    }

    /** The text of the TextView with that id inside view (id 0: view itself). */
    static String text(View view, int id) {
        return ((TextView) (id == 0 ? view : view.findViewById(id))).getText().toString();
    }

    /** The first view under root showing exactly that text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
