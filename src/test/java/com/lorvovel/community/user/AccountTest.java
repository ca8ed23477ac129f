/*
 * Drives the account screens the way a user would, under the zh-rCN locale by default. There the
 * phone and SMS screens are used. Tests marked en-rUS use the e-mail screens instead. Each step
 * types into fields, taps a button and waits for the named backend request, then checks the toast
 * or tip text, whether the screen finished, and the saved preferences. SMS codes are read from the
 * fake backend's record of what it sent. E-mail confirmation opens the mailed link, whose reply
 * must contain "ret":"0". Accounts a test needs beforehand are created through the shared accounts
 * store.
 */
package com.lorvovel.community.user;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.lorvovel.community.AppRunner;
import com.lorvovel.community.Host;
import com.lorvovel.community.R;
import com.lorvovel.community.TestBackend;
import com.lorvovel.community.contant.Constants;
import com.lorvovel.community.server.Accounts;
import com.lorvovel.community.ui.user.ForgetPasswordActivity;
import com.lorvovel.community.ui.user.ForgetPasswordActivityEn;
import com.lorvovel.community.ui.user.LoginActivity;
import com.lorvovel.community.ui.user.LoginActivityEN;
import com.lorvovel.community.ui.user.ProtocolActivity;
import com.lorvovel.community.ui.user.RegisterActivity;
import com.lorvovel.community.ui.user.RegisterActivityEN;
import com.lorvovel.community.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration, login and password reset, by phone (China) and by e-mail (elsewhere). */
@RunWith(AppRunner.class)
@Config(qualifiers = "zh-rCN")
public class AccountTest {
    /**
     * The fake backend's account store. JUnit builds a new test instance per method, so each test
     * gets it afresh. Tests read uid, token and password from it, or create accounts before a
     * screen opens.
     */
    private final Accounts accounts = TestBackend.get().accounts();

    /**
     * Tapping the user-info entry in the user centre while logged out leads to the login screen.
     * Under zh-rCN that is the phone login.
     */
    private static ActivityController<LoginActivity> openLogin() throws Exception {
        Steps.tap(Steps.openUserCentre().get(), R.id.userinfo);
        return Steps.next(LoginActivity.class);
    }

    /**
     * Only reached from tests configured en-rUS, where the e-mail login screen is expected.
     */
    private static ActivityController<LoginActivityEN> openLoginEn() throws Exception {
        Steps.tap(Steps.openUserCentre().get(), R.id.userinfo);
        return Steps.next(LoginActivityEN.class);
    }

    @Test
    public void registersByPhoneWithSmsCodeThenLogsIn() throws Exception {
        ActivityController<LoginActivity> login = openLogin();
        Steps.tap(login.get(), R.id.register);
        ActivityController<RegisterActivity> registering = Steps.next(RegisterActivity.class);
        RegisterActivity register = registering.get();
        Steps.type(register, R.id.phone, "13912340001");
        Steps.tapAndAwait(register, R.id.getCode, "captcha/register");
        assertEquals(Steps.string(R.string.message_dend_sucsse), Steps.toast());
        // After a successful send the code button shows a countdown such as "59s" instead of its
        // label.
        assertTrue(Steps.text(register, R.id.getCode).matches("\\d+s"));

        // The agreement opens from its link and hands its answer back to the registration.
        Steps.tap(register, R.id.xieyiselect);
        // The first tap clears the agreement box. When it is selected again later, that shows the
        // agreement screen's answer set it, not its initial state.
        assertFalse(register.findViewById(R.id.xieyiselect).isSelected());
        Steps.tap(register, R.id.xieyi);
        Activity protocol = Steps.next(ProtocolActivity.class).get();
        Steps.awaitNew("play/agreement", null);
        WebView page = protocol.findViewById(R.id.protocol);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("User agreement"));
        Steps.tap(protocol, R.id.gress);
        // Back from the agreement screen to the registration, which must still be the same
        // instance for the selection check that follows.
        Steps.back(registering, protocol);
        assertTrue(register.findViewById(R.id.xieyiselect).isSelected());

        // The code is whatever the backend last sent to this number, so the test never depends on
        // a fixed value.
        Steps.type(register, R.id.code, Steps.api().lastCode("13912340001"));
        Steps.type(register, R.id.psd, "secret9");
        Steps.tapAndAwait(register, R.id.register, "auth/register");
        assertEquals(Steps.string(R.string.reg_success), Steps.toast());
        assertTrue(register.isFinishing());

        Steps.back(login, register);
        // A successful registration finishes its screen, and the login screen comes back with the
        // new number already filled in.
        assertEquals("13912340001", Steps.text(login.get(), R.id.phone));
        Steps.type(login.get(), R.id.psd, "secret9");
        Steps.tapAndAwait(login.get(), R.id.login, "auth/login");
        assertTrue(login.get().isFinishing());
        Accounts.Account account = accounts.byPhone("13912340001");
        // Login stores the backend's uid and token and the phone number as the user id in
        // preferences.
        assertEquals(account.uid, SPUtil.getString("uid"));
        assertEquals(account.token, SPUtil.getString("access_token"));
        assertEquals("13912340001", SPUtil.getString(Constants.USERID));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void registersByEmailConfirmsTheAddressThenLogsIn() throws Exception {
        ActivityController<LoginActivityEN> login = openLoginEn();
        Steps.tap(login.get(), R.id.register);
        ActivityController<RegisterActivityEN> registering = Steps.next(RegisterActivityEN.class);
        RegisterActivityEN register = registering.get();
        Steps.tap(register, R.id.xieyiselect);
        Steps.tap(register, R.id.xieyi);
        Activity protocol = Steps.next(ProtocolActivity.class).get();
        Steps.tap(protocol, R.id.gress);
        // The same agreement hand-back as in the phone flow, without the first tap that clears the
        // box.
        Steps.back(registering, protocol);
        assertTrue(register.findViewById(R.id.xieyiselect).isSelected());
        Steps.type(register, R.id.email, "ann@mail.example");
        Steps.type(register, R.id.psd, "secret7");
        Steps.type(register, R.id.repeat_psd, "secret7");
        Steps.tapAndAwait(register, R.id.register, "auth/emailregister");
        assertEquals("Please verify the Email after successful registration", Steps.toast());
        assertTrue(register.isFinishing());

        Steps.back(login, register);
        assertEquals("ann@mail.example", Steps.text(login.get(), R.id.email));
        Steps.type(login.get(), R.id.psd, "secret7");
        Steps.tapAndAwait(login.get(), R.id.login, "auth/emaillogin");
        assertEquals("Please confirm your e-mail address first", Steps.toast());
        // Logging in before the address is confirmed is refused by the server, and the login
        // screen stays open.
        assertFalse(login.get().isFinishing());

        // Opening the mailed link confirms the address. The same login then succeeds with no other
        // change.
        assertTrue(Steps.openMailLink("ann@mail.example").contains("\"ret\":\"0\""));
        Steps.tapAndAwait(login.get(), R.id.login, "auth/emaillogin");
        assertTrue(login.get().isFinishing());
        assertEquals(accounts.byEmail("ann@mail.example").uid, SPUtil.getString("uid"));
        assertEquals("ann@mail.example", SPUtil.getString(Constants.USERID));
    }

    @Test
    public void loginShowsTheMessageOfAnEmptyFieldOrAWrongPassword() throws Exception {
        accounts.create("13912340002", null, "right12", "Leo");
        LoginActivity login = openLogin().get();
        Steps.type(login, R.id.psd, "");
        Steps.tap(login, R.id.login);
        // With the phone field empty, the tip asks for the phone number first, even though the
        // password is empty too.
        assertTrue(Steps.tip().contains(Steps.string(R.string.please_input_phonenumber)));
        Steps.type(login, R.id.phone, "13912340002");
        Steps.type(login, R.id.psd, "123");
        Steps.tap(login, R.id.login);
        // A three-character password gets the same local message as an empty one, and no request
        // is awaited.
        assertTrue(Steps.tip().contains(Steps.string(R.string.psd_cannot_emptry)));

        Steps.type(login, R.id.psd, "wrong12");
        Steps.tapAndAwait(login, R.id.login, "auth/login");
        assertEquals("Wrong password", Steps.toast());
        assertFalse(login.isFinishing());
        // A wrong password leaves the stored uid an empty string.
        assertEquals("", SPUtil.getString("uid"));
    }

    @Test
    public void resetsThePasswordBySmsAndLogsInWithTheNewOne() throws Exception {
        accounts.create("13912340003", null, "old1234", "Kim");
        ActivityController<LoginActivity> login = openLogin();
        Steps.tap(login.get(), R.id.forget_psd);
        ForgetPasswordActivity forget = Steps.next(ForgetPasswordActivity.class).get();
        Steps.type(forget, R.id.phone, "13912340003");
        Steps.tapAndAwait(forget, R.id.getCode, "captcha/forgetPwd");
        assertEquals(Steps.string(R.string.message_dend_sucsse), Steps.toast());
        Steps.type(forget, R.id.code, Steps.api().lastCode("13912340003"));
        Steps.type(forget, R.id.psd, "new1234");
        Steps.type(forget, R.id.psd_agin, "new1234");
        Steps.tapAndAwait(forget, R.id.submit, "user/forgetpass");
        assertEquals(Steps.string(R.string.psg_change_sussess), Steps.toast());
        assertTrue(forget.isFinishing());

        Steps.back(login, forget);
        assertEquals("13912340003", Steps.text(login.get(), R.id.phone));
        Steps.type(login.get(), R.id.psd, "new1234");
        Steps.tapAndAwait(login.get(), R.id.login, "auth/login");
        assertTrue(login.get().isFinishing());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void resetsThePasswordByEmailOnceTheLinkIsOpened() throws Exception {
        Accounts.Account account = accounts.create(null, "bo@mail.example", "old1234", "Bo");
        LoginActivityEN login = openLoginEn().get();
        Steps.tap(login, R.id.wangji);
        ForgetPasswordActivityEn forget = Steps.next(ForgetPasswordActivityEn.class).get();
        Steps.type(forget, R.id.email, "bo@mail.example");
        Steps.type(forget, R.id.psd, "new5678");
        Steps.type(forget, R.id.repeat_psd, "new5678");
        Steps.tapAndAwait(forget, R.id.send_email, "user/emailforgetpass");
        assertEquals(Arrays.asList(Steps.string(R.string.email_success), Steps.string(R.string.please_open_mailbox)),
                Steps.tip().subList(0, 2));
        // The reset request alone does not change the password. It changes only once the mailed
        // link is opened. The Account object read here reflects that change.
        assertEquals("old1234", account.password);
        assertTrue(Steps.openMailLink("bo@mail.example").contains("\"ret\":\"0\""));
        assertEquals("new5678", account.password);
    }

    @Test
    public void aWrongSmsCodeDoesNotRegister() throws Exception {
        // Started directly, without going through the user centre and login.
        RegisterActivity register = (RegisterActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        Steps.type(register, R.id.phone, "13912340004");
        Steps.tapAndAwait(register, R.id.getCode, "captcha/register");
        String code = Steps.api().lastCode("13912340004");
        // Picks a code sure to differ from the real one: "111111" if the real code is "000000",
        // otherwise "000000".
        Steps.type(register, R.id.code, code.equals("000000") ? "111111" : "000000");
        Steps.type(register, R.id.psd, "secret4");
        Steps.tapAndAwait(register, R.id.register, "auth/register");
        assertEquals("Wrong verification code", Steps.toast());
        Steps.type(register, R.id.code, code);
        // After a rejected code, the same sent code is still accepted, and the account gets the
        // typed password.
        Steps.tapAndAwait(register, R.id.register, "auth/register");
        assertEquals(Steps.string(R.string.reg_success), Steps.toast());
        assertEquals("secret4", accounts.byPhone("13912340004").password);
    }

    @Test
    public void aRefusedSmsSendLeavesTheCodeButtonWorking() throws Exception {
        accounts.create("13912340005", null, "taken12", "Taken");
        ForgetPasswordActivity forget = (ForgetPasswordActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class));
        // Both screens stay live at once; the test types into each by reference.
        RegisterActivity register = (RegisterActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        Steps.type(forget, R.id.phone, "13912340006");
        Steps.tapAndAwait(forget, R.id.getCode, "captcha/forgetPwd");
        assertEquals("This phone number is not registered", Steps.toast());
        // A refused send leaves the button showing its "get again" text rather than a countdown,
        // so it can be tapped again.
        assertEquals(Steps.string(R.string.get_again), Steps.text(forget, R.id.getCode));
        Steps.type(register, R.id.phone, "13912340005");
        Steps.tapAndAwait(register, R.id.getCode, "captcha/register");
        assertEquals("This phone number is already registered", Steps.toast());
        assertEquals(Steps.string(R.string.get_again), Steps.text(register, R.id.getCode));

        // With the numbers swapped, each number is valid for the other screen, and both sends now
        // succeed on the same buttons.
        Steps.type(forget, R.id.phone, "13912340005");
        Steps.tapAndAwait(forget, R.id.getCode, "captcha/forgetPwd");
        assertEquals(Steps.string(R.string.message_dend_sucsse), Steps.toast());
        Steps.type(register, R.id.phone, "13912340006");
        Steps.tapAndAwait(register, R.id.getCode, "captcha/register");
        assertEquals(Steps.string(R.string.message_dend_sucsse), Steps.toast());
    }
}
