/*
 * Runs the WeChat login flow in four tests under a Chinese-locale configuration. The first test
 * starts on the login screen, where the WeChat button shows the not-installed toast. It then takes
 * the login screen's "wx_login" receiver out of the runtime and delivers a SendAuth response to
 * WXEntryActivity through the SDK's own channel. The entry screen broadcasts the code, the
 * receiver is called by hand with the login screen as its context, and its HTTPS call is routed to
 * a local socket. The other tests cover a failed WeChat answer, a WeChat user taken from login
 * through phone binding, and binding a phone from the user centre after a refused code request.
 */
package com.lorvovel.community.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.lorvovel.community.AppRunner;
import com.lorvovel.community.Host;
import com.lorvovel.community.R;
import com.lorvovel.community.TestBackend;
import com.lorvovel.community.contant.Constants;
import com.lorvovel.community.dialog.LoadingDialog;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.server.Accounts;
import com.lorvovel.community.server.Request;
import com.lorvovel.community.ui.user.BondPhoneActivity;
import com.lorvovel.community.ui.user.LoginActivity;
import com.lorvovel.community.ui.user.UserCenterActivity;
import com.lorvovel.community.ui.user.UserInforActivity;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat login. WeChat's app and sign-in servers are not rebuilt: there is no WeChat app here, the
 * WeChat app's answer is an Intent made with the SDK's own classes, and WeChat's servers are out of
 * reach (their user-info answer is handed to the login screen as its request 2 result).
 */
@RunWith(AppRunner.class)
@Config(qualifiers = "zh-rCN")
public class WeChatTest {

    @Test
    public void withoutWeChatItSaysSoAndAWeChatAnswerReachesTheLoginScreen() throws Exception {
        // Tapping the user info row while signed out leads to the login screen; Steps.next hands
        // back the screen started next.
        Steps.tap(Steps.openUserCentre().get(), R.id.userinfo);
        LoginActivity login = Steps.next(LoginActivity.class).get();
        Steps.tap(login, R.id.wx_login);
        // The assertion needs the wx_uninstall string as the latest toast, so the tap must stop at
        // the install check and send nothing to WeChat.
        assertEquals(Steps.string(R.string.wx_uninstall), Steps.toast());
        // A phone calls a receiver an activity registered with that activity as its context; Robolectric
        // passes the sender's, so the host's part is done here: the receiver is taken out of
        // Robolectric's hands and called as a phone would call it.
        BroadcastReceiver receiver = null;
        // Only a receiver registered with the login screen's base context and a filter holding
        // "wx_login" is kept; if several match, the last one wins, and if none match, receiver
        // stays null and the later onReceive call throws.
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (registered.context == login.getBaseContext() && registered.intentFilter.hasAction("wx_login")) {
                receiver = registered.broadcastReceiver;
            }
        }
        // Taking it out of the runtime's list keeps the coming broadcast from also reaching it
        // with the sender's context; it is registered again on the login screen before the try
        // block ends.
        RuntimeEnvironment.getApplication().unregisterReceiver(receiver);

        // WeChat's answer to a login request, as the SDK's channel delivers it.
        SendAuth.Resp resp = new SendAuth.Resp();
        // An errCode of 0 is the SDK's success value, and code is the value the entry screen must
        // pass on in the broadcast's "code" extra.
        resp.errCode = 0;
        resp.code = "wx-code-1";
        resp.state = "shineconnt";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The same message token goes in the bundle and in args.token, as the SDK's channel
        // carries it.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = login.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.token = ConstantsAPI.Token.WX_TOKEN_VALUE_MSG;
        args.bundle = bundle;
        // send only starts the activity named by targetPkgName and targetClassName; the activity
        // is built later, by Steps.next.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));

        // WeChat's servers cannot be reached from here: the https proxy is a socket that notes the
        // host asked for and hangs up.
        BlockingQueue<String> asked = new ArrayBlockingQueue<>(4);
        // Port 0 lets the system pick a free port, and the socket listens on loopback only; its
        // backlog of 4 matches the queue's capacity.
        try (ServerSocket nowhere = new ServerSocket(0, 4, InetAddress.getLoopbackAddress())) {
            // Each connection's first line goes into the queue and the connection is then closed.
            // offer drops the line if the queue is full. Closing the server socket makes accept
            // throw, the catch swallows that, and the isClosed check then ends the loop.
            Thread t = new Thread(() -> {
                while (!nowhere.isClosed()) {
                    try (Socket s = nowhere.accept()) {
                        asked.offer(new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
                    } catch (Exception e) {
                        // closed
                    }
                }
            });
            // A daemon thread left blocked in accept cannot keep the JVM from exiting.
            t.setDaemon(true);
            t.start();
            // These are the JVM's standard HTTPS proxy properties, so an HTTPS connection that
            // follows the default proxy settings sends its CONNECT line to the local socket
            // instead of the network. They must be set before the entry screen and the receiver
            // run.
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(nowhere.getLocalPort()));
            // Building WXEntryActivity makes it handle the delivered response; on success it
            // broadcasts and finishes at once.
            WXEntryActivity entry = Steps.next(WXEntryActivity.class).get();
            assertTrue(entry.isFinishing());
            // Index 0 takes the "wx_login" intent to be the first broadcast recorded in this test.
            Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
            assertEquals("wx_login", sent.getAction());
            assertEquals(login.getPackageName(), sent.getPackage());
            assertEquals("wx-code-1", sent.getStringExtra("code"));
            // Called the way a device calls it, with the activity that registered it as the
            // context.
            receiver.onReceive(login, sent);
            // Waits up to 20 seconds for the first line on the socket; on a timeout line is null
            // and the test fails. A CONNECT to api.weixin.qq.com:443 shows the receiver tried to
            // open a TLS tunnel to WeChat's API host.
            String line = asked.poll(20, TimeUnit.SECONDS);
            assertTrue(line, line.startsWith("CONNECT api.weixin.qq.com:443"));
            // The request fails: the loading dialog it showed goes away.
            for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() instanceof LoadingDialog
                    && ShadowDialog.getLatestDialog().isShowing(); i++) {
                // Polls at 100 ms steps, up to 200 times (about 20 seconds), while the latest
                // dialog is a LoadingDialog still showing. The loop also stops if some other
                // dialog becomes the latest, and the next assertion catches that case.
                Host.idle(100);
            }
            assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // Puts the receiver back on the login screen, as it was before the test took it out;
            // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching it.
            login.registerReceiver(receiver, new IntentFilter("wx_login"), Context.RECEIVER_NOT_EXPORTED);
        } finally {
            // Try-with-resources has already closed the socket, which ends the accept thread.
            // Clearing the properties lets later tests in the same JVM connect directly.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    public void aFailedWeChatLoginClosesItsScreen() throws Exception {
        // WeChat answers that the login request could not be sent.
        SendAuth.Resp resp = new SendAuth.Resp();
        // No code is set for an error answer. The target package comes from the application
        // because this test opens no login screen.
        resp.errCode = -3;
        resp.state = "shineconnt";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.token = ConstantsAPI.Token.WX_TOKEN_VALUE_MSG;
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        // The entry screen finishes on the failed answer on its own, without any login screen
        // open.
        assertTrue(Steps.next(WXEntryActivity.class).get().isFinishing());
    }

    @Test
    public void weChatUserLogsInThenBindsAPhone() throws Exception {
        ActivityController<UserCenterActivity> centre = Steps.openUserCentre();
        Steps.tap(centre.get(), R.id.userinfo);
        LoginActivity login = Steps.next(LoginActivity.class).get();
        // The last auth/social request is noted first, so awaitNew waits only for a request made
        // after this point.
        Request before = TestBackend.get().lastRequest("auth/social");
        // Result id 2 is the slot the login screen reads the WeChat user info from. The JSON
        // carries openid, nickname and headimgurl.
        login.onTaskResult(new ResultData(2,
                "{\"openid\":\"wx-open-7\",\"nickname\":\"Wei\",\"headimgurl\":\"http://img.example/wx/wei.png\"}"));
        // The social login tells the backend which provider the openid belongs to through its
        // openinterface parameter.
        Request social = Steps.awaitNew("auth/social", before);
        assertEquals("weixin", social.param("openinterface"));
        // The backend now has an account keyed by the openid, with its nickname and avatar taken
        // from the JSON.
        Accounts.Account account = Steps.api().socialAccount("wx-open-7");
        assertEquals("Wei", account.nickname);
        assertEquals("http://img.example/wx/wei.png", account.avatar);
        // uid and token saved through SPUtil show the login was stored on the device, not only
        // answered by the server.
        assertEquals(account.uid, SPUtil.getString("uid"));
        assertEquals(account.token, SPUtil.getString(Constants.TOKEN));
        assertTrue(login.isFinishing());

        // After a WeChat login the bind-phone screen comes next.
        BondPhoneActivity bind = Steps.next(BondPhoneActivity.class).get();
        Steps.type(bind, R.id.phone, "13912340020");
        // tapAndAwait taps and returns the request sent to that endpoint, as its use with param
        // below shows.
        Steps.tapAndAwait(bind, R.id.getCode, "captcha/bindphone");
        // The code is read back from the backend for this phone, the way the user would read it
        // from an SMS.
        Steps.type(bind, R.id.code, Steps.api().lastCode("13912340020"));
        Steps.type(bind, R.id.psd, "secret2");
        // The weixinopenid parameter ties the phone to the account created from the WeChat login.
        assertEquals("wx-open-7", Steps.tapAndAwait(bind, R.id.register, "user/bindphone").param("weixinopenid"));
        assertTrue(bind.isFinishing());
        // account is the backend's own record, so the binding shows up on it directly.
        assertEquals("13912340020", account.phone);
        assertEquals("secret2", account.password);
        // Once the phone is bound, the stored user id becomes the phone number.
        assertEquals("13912340020", SPUtil.getString(Constants.USERID));

        // Going back from the bind screen to the user centre, the name row shows the WeChat
        // nickname.
        Steps.back(centre, bind);
        assertEquals("Wei", Steps.text(centre.get(), R.id.name));
        Steps.tap(centre.get(), R.id.userinfolayout);
        // Now that a user is signed in, the same row leads to the user info screen instead of
        // login.
        Steps.next(UserInforActivity.class);
    }

    @Test
    public void bindsAPhoneFromTheUserCentreAfterAFailedSend() throws Exception {
        // An account with the 13912340021 number already exists, so the first code request below
        // is refused.
        TestBackend.get().accounts().create("13912340021", null, "taken12", "Taken");
        // A different account is signed in and its phone cleared, so the user centre's row leads
        // to phone binding.
        Accounts.Account account = com.lorvovel.community.Host.signIn();
        account.phone = null;
        UserCenterActivity centre = Steps.openUserCentre().get();
        Steps.tap(centre, R.id.userinfolayout);
        BondPhoneActivity bind = Steps.next(BondPhoneActivity.class).get();
        Steps.type(bind, R.id.phone, "13912340021");
        Steps.tapAndAwait(bind, R.id.getCode, "captcha/bindphone");
        // The server's refusal message is shown as a toast, and the button shows get_again so the
        // user can ask for a code again.
        assertEquals("This phone number is already registered", Steps.toast());
        assertEquals(Steps.string(R.string.get_again), Steps.text(bind, R.id.getCode));

        // Typing replaces the refused number; this request succeeds and the success toast follows.
        Steps.type(bind, R.id.phone, "13912340022");
        Steps.tapAndAwait(bind, R.id.getCode, "captcha/bindphone");
        assertEquals(Steps.string(R.string.message_dend_sucsse), Steps.toast());
        Steps.type(bind, R.id.code, Steps.api().lastCode("13912340022"));
        Steps.type(bind, R.id.psd, "secret3");
        Steps.tapAndAwait(bind, R.id.register, "user/bindphone");
        // The signed-in account's record and the stored user id both switch to the newly bound
        // number.
        assertEquals("13912340022", account.phone);
        assertEquals("13912340022", SPUtil.getString(Constants.USERID));
    }
}
