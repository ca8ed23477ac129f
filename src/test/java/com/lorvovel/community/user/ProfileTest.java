/*
 * Drives the profile screens through the real app against the test backend: the user centre opens
 * the profile, which opens the rename, avatar and password screens in turn. Each test signs in
 * first, then for every change checks three things: the request the backend received, the
 * backend's account record and the value saved in shared preferences. After a child screen
 * finishes, Steps.back hands its result to the profile and resumes it, so the profile's refreshed
 * view can be checked too.
 */
package com.lorvovel.community.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvovel.community.AppRunner;
import com.lorvovel.community.Host;
import com.lorvovel.community.R;
import com.lorvovel.community.TestBackend;
import com.lorvovel.community.contant.Constants;
import com.lorvovel.community.entity.user.Avatar;
import com.lorvovel.community.server.Accounts;
import com.lorvovel.community.server.Request;
import com.lorvovel.community.ui.user.SelectAvatarActivity;
import com.lorvovel.community.ui.user.UpdateNickNameActivity;
import com.lorvovel.community.ui.user.UpdatePasswordActivity;
import com.lorvovel.community.ui.user.UserCenterActivity;
import com.lorvovel.community.ui.user.UserInforActivity;
import com.lorvovel.community.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The profile: points, nickname, avatar from the server's set, password. */
@RunWith(AppRunner.class)
@Config(qualifiers = "zh-rCN")
public class ProfileTest {

    /**
     * The last "user/info" request is captured before the tap, so awaitNew waits for the request
     * the profile itself sends rather than an earlier one.
     */
    private static ActivityController<UserInforActivity> openProfile() throws Exception {
        ActivityController<UserCenterActivity> centre = Steps.openUserCentre();
        Request before = TestBackend.get().lastRequest("user/info");
        Steps.tap(centre.get(), R.id.userinfolayout);
        ActivityController<UserInforActivity> profile = Steps.next(UserInforActivity.class);
        Steps.awaitNew("user/info", before);
        return profile;
    }

    @Test
    public void showsThePointsAndRenamesTheUser() throws Exception {
        Accounts.Account account = Steps.signedIn();
        ActivityController<UserInforActivity> profile = openProfile();
        assertEquals("Tester", Steps.text(profile.get(), R.id.name));
        // The points read "0" followed by the localised point suffix, which comes from the zh-rCN
        // resources the class is configured with.
        assertEquals("0" + Steps.string(R.string.point), Steps.text(profile.get(), R.id.integral));

        Steps.tap(profile.get(), R.id.nicklayout);
        UpdateNickNameActivity rename = Steps.next(UpdateNickNameActivity.class).get();
        assertEquals("Tester", Steps.text(rename, R.id.edt_nickname));
        Steps.tap(rename, R.id.clear);
        // Clearing the field also hides the clear button, so the button's visibility shows that
        // the text is now empty.
        assertEquals(View.GONE, rename.findViewById(R.id.clear).getVisibility());
        Steps.tap(rename, R.id.tv_right);
        // Saving an empty nickname only raises the nickname_null tip; tip() also closes that
        // dialog before the next step.
        assertTrue(Steps.tip().contains(Steps.string(R.string.nickname_null)));
        Steps.type(rename, R.id.edt_nickname, "Neo");
        Steps.tapAndAwait(rename, R.id.tv_right, "user/modname");
        assertTrue(rename.isFinishing());
        // The rename reaches both stores: the backend's account and the locally saved NICKNAME.
        assertEquals("Neo", account.nickname);
        assertEquals("Neo", SPUtil.getString(Constants.NICKNAME));
        // Delivering the result and then onResume is what lets the profile show the new name on
        // the next line.
        Steps.back(profile, rename);
        assertEquals("Neo", Steps.text(profile.get(), R.id.name));
    }

    @Test
    public void picksAnAvatarFromTheServerSetAndChangesThePassword() throws Exception {
        Accounts.Account account = Steps.signedIn();
        ActivityController<UserInforActivity> profile = openProfile();
        // The same before-snapshot as in openProfile, here for the avatar list the chooser loads.
        Request before = TestBackend.get().lastRequest("user/deficons");
        Steps.tap(profile.get(), R.id.photolayout);
        SelectAvatarActivity avatars = Steps.next(SelectAvatarActivity.class).get();
        Steps.awaitNew("user/deficons", before);
        RecyclerView grid = avatars.findViewById(R.id.recyclerview);
        List<Avatar> offered = ((BaseQuickAdapter) grid.getAdapter()).getData();
        // Entries hold bare file names, as entry 0 shows, while the request and the stored avatar
        // below carry a full image address.
        assertEquals("cat.png", offered.get(0).getPicurl());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The idle lets the click's selection mark be drawn before its visibility is read.
        Host.idle(300);
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.select).getVisibility());
        Request sent = Steps.tapAndAwait(avatars, R.id.tv_right, "user/modicon");
        assertEquals("http://img.example/avatar/dog.png", sent.param("dest_path"));
        assertEquals("http://img.example/avatar/dog.png", account.avatar);
        assertEquals("http://img.example/avatar/dog.png", SPUtil.getString(Constants.AVATAR));
        assertTrue(avatars.isFinishing());
        Steps.back(profile, avatars);

        Steps.tap(profile.get(), R.id.update_psd);
        UpdatePasswordActivity password = Steps.next(UpdatePasswordActivity.class).get();
        Steps.type(password, R.id.old_psd, "wrong00");
        Steps.type(password, R.id.psd, "newpass1");
        // The confirmation differs from the new password, so the screen stops locally with the
        // psd_no_same tip.
        Steps.type(password, R.id.psd_agin, "newpass2");
        Steps.tap(password, R.id.btn_ok);
        assertTrue(Steps.tip().contains(Steps.string(R.string.psd_no_same)));
        Steps.type(password, R.id.psd_agin, "newpass1");
        Steps.tapAndAwait(password, R.id.btn_ok, "user/modpasswd");
        // With matching new passwords but a wrong old one, the backend's message is shown as a
        // toast and the screen stays open.
        assertEquals("The old password is wrong", Steps.toast());
        assertFalse(password.isFinishing());
        // Only the old password changes here; both new-password fields still hold "newpass1".
        Steps.type(password, R.id.old_psd, "secret1");
        Steps.tapAndAwait(password, R.id.btn_ok, "user/modpasswd");
        assertEquals(Steps.string(R.string.update_sucsse), Steps.toast());
        assertTrue(password.isFinishing());
        assertEquals("newpass1", account.password);
    }
}
