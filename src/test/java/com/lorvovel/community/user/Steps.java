package com.lorvovel.community.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lorvovel.community.Host;
import com.lorvovel.community.R;
import com.lorvovel.community.TestBackend;
import com.lorvovel.community.contant.Constants;
import com.lorvovel.community.dialog.TipDialog;
import com.lorvovel.community.net.HttpModel;
import com.lorvovel.community.server.Accounts;
import com.lorvovel.community.server.Request;
import com.lorvovel.community.server.UserApi;
import com.lorvovel.community.ui.user.UserCenterActivity;
import com.lorvovel.community.util.SPUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The user's steps the user-area tests share. */
final class Steps {
    private Steps() {
    }

    /** From the app's start: the Video tab's user icon opens the user centre. */
    static ActivityController<UserCenterActivity> openUserCentre() throws Exception {
        Activity main = Host.startApp();
        main.findViewById(R.id.user_icon).performClick();
        return next(UserCenterActivity.class);
    }

    /** The activity the app just started, started (its controller, to bring it back later). */
    static <T extends Activity> ActivityController<T> next(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        Host.idle(300);
        return controller;
    }

    /** The user comes back to parent from the finished child: its result first, then onResume. */
    static void back(ActivityController<? extends Activity> parent, Activity child) {
        parent.pause().stop();
        if (child != null) {
            shadowOf(parent.get()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        }
        parent.restart().resume();
        Host.idle(500);
    }

    static void tap(Activity activity, int id) {
        tap(activity.getWindow().getDecorView(), id);
    }

    static void tap(View root, int id) {
        root.findViewById(id).performClick();
        Host.idle(500);
    }

    /** Taps and waits until the stand-in has answered a new request on key and the app handled it. */
    static Request tapAndAwait(Activity activity, int id, String key) {
        return tapAndAwait(activity.findViewById(id), key);
    }

    static Request tapAndAwait(View view, String key) {
        Request before = TestBackend.get().lastRequest(key);
        view.performClick();
        return awaitNew(key, before);
    }

    static Request awaitNew(String key, Request before) {
        for (int i = 0; i < 300; i++) {
            Request seen = TestBackend.get().lastRequest(key);
            if (seen != null && seen != before) {
                // The answer is handed to the main looper before OkHttp counts its call done.
                okhttp3.Dispatcher calls = HttpModel.getInstance().client.dispatcher();
                for (int j = 0; j < 300 && calls.runningCallsCount() > 0; j++) {
                    Host.idle(100);
                }
                Host.idle(1000);
                return seen;
            }
            Host.idle(100);
        }
        fail("no request on " + key);
        return null;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the tip dialog on screen (empty when none shows); it is closed. */
    static List<String> tip() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof TipDialog && shown.get(i).isShowing()) {
                List<String> texts = Host.texts(shown.get(i).getWindow().getDecorView());
                shown.get(i).dismiss();
                return texts;
            }
        }
        return Collections.emptyList();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static UserApi api() {
        return TestBackend.get().area(UserApi.class);
    }

    /** A logged-in user with a phone, stored as the phone login stores it. */
    static Accounts.Account signedIn() {
        Accounts.Account account = Host.signIn();
        SPUtil.saveString(Constants.USERID, account.phone);
        SPUtil.saveString(Constants.NICKNAME, account.nickname);
        return account;
    }

    /** Opens a link of an e-mail the stand-in sent, as a browser would. */
    static String openMailLink(String address) throws Exception {
        URL url = new URL("http://127.0.0.1:" + TestBackend.get().port() + "/api/user/mailconfirm?code=" + api().lastCode(address));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection(java.net.Proxy.NO_PROXY);
        try (InputStream in = connection.getInputStream()) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
