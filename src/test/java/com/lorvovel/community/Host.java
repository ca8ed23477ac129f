package com.lorvovel.community;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvovel.community.server.Accounts;
import com.lorvovel.community.util.SPUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, for the start and the tests: starts the activities the app asks for and lets
 * the main looper and the backend stand-in answer.
 */
public final class Host {
    public static final String MAIN_SCREEN = "com.lorvovel.community.ui.MainActivity";

    private Host() {
    }

    /** Runs the main looper for ms of app time, giving the backend stand-in time to answer. */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Lets the requests still in flight answer, so that their replies reach the screens that sent them. */
    public static void settle() {
        for (int i = 0; i < 50; i++) {
            idle(500);
            if (TestBackend.get().inFlight() == 0) {
                idle(500);
                return;
            }
        }
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the app started, started; it must be of the given class. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> expected) throws ClassNotFoundException {
        Intent intent = nextStarted();
        assertNotNull("no activity was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return (T) launch(intent);
    }

    /** The next activity intent the app started, passing over the system's permission prompts. */
    public static Intent nextStarted() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** From the manifest's launcher through the splash to the main screen; null if a screen on the way is missing. */
    public static Activity startApp() throws Exception {
        TestBackend.get();
        Application app = RuntimeEnvironment.getApplication();
        Activity current = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (int i = 0; i < 300 && !current.getClass().getName().equals(MAIN_SCREEN); i++) {
            idle(100);
            Intent next = nextStarted();
            if (next != null) {
                current = launch(next);
            }
        }
        idle(1000);
        return current;
    }

    /** A logged-in user: an account on the backend, stored as the login screen stores it. */
    public static Accounts.Account signIn() {
        Accounts accounts = TestBackend.get().accounts();
        Accounts.Account account = accounts.create("1380000" + (1000 + accounts.all().size()), null, "secret1", "Tester");
        accounts.logIn(account);
        SPUtil.saveString("uid", account.uid);
        SPUtil.saveString("access_token", account.token);
        return account;
    }

    /** The first view under root (root included) of that class, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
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

    /** The texts a view shows, in order. */
    public static List<String> texts(View view) {
        return texts(view, new ArrayList<String>());
    }

    private static List<String> texts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return into;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), into);
            }
        }
        return into;
    }
}
