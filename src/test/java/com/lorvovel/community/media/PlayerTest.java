/*
 * Opens the 360 player the way a user does, then checks what it plays and how its two popups
 * change their buttons. openFromVideoDetail goes from the app's start to the Video tab, the Movies
 * tab and the fifth video's detail. It registers the served file with the shadow media player
 * before the player starts, and returns only once that player is playing. pick taps a mode button,
 * checks that the popup shows and the button is selected, then clicks the wanted entry. After the
 * click it checks that both have reset.
 */
package com.lorvovel.community.media;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvovel.community.AppRunner;
import com.lorvovel.community.Host;
import com.lorvovel.community.R;
import com.lorvovel.community.fragment.video.CinemaFragment;
import com.lorvovel.community.fragment.video.VideoDetailActivity;
import com.lorvovel.community.ui.play.bdplayer.VideoPlayerInBDPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 360 player, as the video detail's play button opens it. */
@RunWith(AppRunner.class)
public class PlayerTest {

    @Test
    public void playsTheVideoAndItsPopupsSwitchDisplayAndProjection() throws Exception {
        VideoPlayerInBDPlayerActivity player = openFromVideoDetail();
        MediaPlayer media = ReflectionHelpers.getField(player, "mediaPlayer");
        // The player's data source must be the served video URL.
        assertEquals(DataSource.toDataSource("http://media.example/video/12.mp4"), shadowOf(media).getDataSource());
        TextView glass = player.findViewById(R.id.glass);
        TextView option = player.findViewById(R.id.option);

        // The glass popup: "VR glasses" splits the view for both eyes, "Normal" joins it again.
        pick(player, glass, "VR glasses");
        // After a pick the button shows the picked entry's text.
        assertEquals("VR glasses", glass.getText().toString());
        pick(player, glass, "Normal");
        assertEquals("Normal", glass.getText().toString());

        // The option popup picks the projection, and the anti-distortion switch.
        pick(player, option, "Sphere");
        assertEquals("Sphere", option.getText().toString());
        pick(player, option, "3D sphere (top and bottom)");
        assertEquals("3D sphere (top and bottom)", option.getText().toString());
        pick(player, option, "Flat");
        assertEquals("Flat", option.getText().toString());

        player.finish();
        Host.idle(100);
    }

    /** App start → Video tab → Movies → the fifth video's detail → play. */
    private static VideoPlayerInBDPlayerActivity openFromVideoDetail() throws Exception {
        Activity main = Host.startApp();
        CinemaFragment cinema = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            // Keeps the last CinemaFragment among the activity's fragments.
            cinema = f instanceof CinemaFragment ? (CinemaFragment) f : cinema;
        }
        TabLayout bar = cinema.getView().findViewById(R.id.tab_bar);
        // Tab views are the children of the TabLayout's first child; the one whose text is
        // "Movies" gets clicked.
        for (int i = 0; i < bar.getTabCount(); i++) {
            if ("Movies".equals(String.valueOf(bar.getTabAt(i).getText()))) {
                ((ViewGroup) bar.getChildAt(0)).getChildAt(i).performClick();
            }
        }
        Host.idle(100);
        RecyclerView grid = null;
        for (Fragment f : cinema.getChildFragmentManager().getFragments()) {
            // The Movies page is told apart by its "title" argument.
            if (f.getArguments() != null && "Movies".equals(f.getArguments().getString("title"))) {
                grid = f.getView().findViewById(R.id.video_rv);
            }
        }
        // An effectively final copy for the lambda below.
        RecyclerView movies = grid;
        // More than 4 items are needed for position 4, the fifth video, to exist.
        Steps.until(() -> movies.getAdapter().getItemCount() > 4);
        // Scrolling first makes the holder at position 4 laid out, so the lookup below can find
        // it.
        Steps.scrollTo(grid, 4);
        grid.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.video_image).performClick();
        VideoDetailActivity detail = Steps.next(VideoDetailActivity.class);
        Steps.until(() -> Host.texts(detail.getWindow().getDecorView()).contains("Space Station Walk"));
        detail.findViewById(R.id.video_detail_play).performClick();
        Host.idle(100);
        // Implicit intents carry no component and are discarded; peek leaves the first explicit
        // one queued for Host.next.
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent() == null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }

        // The phone's media player knows the file the server serves as a one-minute video.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // Registered under the intent's data URI as 60000 ms long before the player starts, so its
        // MediaPlayer can prepare that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(play.getData().toString()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoPlayerInBDPlayerActivity player = Host.next(VideoPlayerInBDPlayerActivity.class);
        MediaPlayer media = ReflectionHelpers.getField(player, "mediaPlayer");
        // The player is returned only after its MediaPlayer reports playing.
        Steps.until(media::isPlaying);
        return player;
    }

    /** Taps a mode button, then the entry of its popup that shows text. */
    private static void pick(Activity player, View button, String text) {
        button.performClick();
        Host.idle(100);
        // The popup just opened is the latest one the application shows.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(button.isSelected());
        RecyclerView list = Host.find(popup.getContentView(), RecyclerView.class);
        // Each position is scrolled into view first, since a holder that is not laid out comes
        // back null.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            Steps.scrollTo(list, i);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && Host.texts(holder.itemView).contains(text)) {
                holder.itemView.performClick();
                Host.idle(100);
                // A pick closes the popup and clears the button's selected state.
                assertTrue(!popup.isShowing());
                assertTrue(!button.isSelected());
                return;
            }
        }
        throw new AssertionError("no " + text + " in the popup");
    }
}
