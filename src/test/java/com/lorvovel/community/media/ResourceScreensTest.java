/*
 * Starts three resource screens directly with the intents a host would send, against the shared
 * test backend. The tab test switches ResourceActivity among pictures, videos and local files,
 * checking request parameters and what a tapped video opens. It also checks where search is
 * offered. The detail test opens ResourceBigImageActivity with an id alone. It checks that the
 * detail loads the rest, counts the open, and sends a praise only once a day. VrPanoramaActivity
 * is shown a written PNG, and a recreated ResourceActivity must hold one picture tab. shown and
 * items find the visible fragment and read its list.
 */
package com.lorvovel.community.media;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvovel.community.AppRunner;
import com.lorvovel.community.Host;
import com.lorvovel.community.R;
import com.lorvovel.community.TestBackend;
import com.lorvovel.community.db.ResourceDao;
import com.lorvovel.community.entity.resource.ImageResource;
import com.lorvovel.community.fragment.image.ImageFragment;
import com.lorvovel.community.fragment.resource.location.LocationFragment;
import com.lorvovel.community.fragment.resource.video.VideoFragment;
import com.lorvovel.community.server.BackendServer;
import com.lorvovel.community.server.MediaApi;
import com.lorvovel.community.server.Request;
import com.lorvovel.community.ui.VrWebViewActivity;
import com.lorvovel.community.ui.play.bdplayer.VideoPlayerInBDPlayerActivity;
import com.lorvovel.community.ui.resource.ResourceActivity;
import com.lorvovel.community.ui.resource.ResourceBigImageActivity;
import com.lorvovel.community.ui.resource.SearchImageActivity;
import com.lorvovel.community.ui.resource.VrPanoramaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens nothing in the app opens, started by the intents a host would send. */
@RunWith(AppRunner.class)
public class ResourceScreensTest {
    /**
     * Backend whose recorded requests and praise counts the tests read.
     */
    private final BackendServer server = TestBackend.get();

    @Test
    public void resourceTabsShowPicturesVideosAndLocalFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permission is granted before the screen starts, ahead of the local-files tab
        // used later.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResourceActivity resources = (ResourceActivity) Host.launch(new Intent(app, ResourceActivity.class));
        // Pictures are the tab selected on start, with an ImageFragment shown.
        assertTrue(resources.findViewById(R.id.image).isSelected());
        assertTrue(shown(resources) instanceof ImageFragment);
        Steps.until(() -> items(shown(resources)).size() == 4);

        // Videos: their own list request, as spelled by the app.
        resources.findViewById(R.id.ll2).performClick();
        Host.idle(100);
        // ll2 is the row that switches to the video tab.
        assertTrue(resources.findViewById(R.id.video).isSelected());
        assertTrue(shown(resources) instanceof VideoFragment);
        Steps.until(() -> items(shown(resources)).size() == 4);
        Host.idle(100);
        Request sent = server.lastRequest("play/panovideolist");
        assertEquals("panovieolist", sent.param("act"));
        assertEquals("panovieolistapi", sent.param("m"));
        List<?> videos = items(shown(resources));
        assertEquals("Flying over the Glacier", ((ImageResource) videos.get(0)).getTitle());

        // A direct video plays in the 360 player; a page opens in the web view.
        RecyclerView list = shown(resources).getView().findViewById(R.id.recyclerview);
        // Registered before the tap so the shadow player can prepare the first video's URL, 60000
        // ms long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/video/201.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.idle(100);
        VideoPlayerInBDPlayerActivity player = Steps.next(VideoPlayerInBDPlayerActivity.class);
        Host.idle(100);
        assertEquals(Uri.parse("http://media.example/video/201.mp4"), player.getIntent().getData());
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(player, "mediaPlayer")).isPlaying());
        // Playing the video sends one count request with its id, 201.
        Steps.until(() -> server.count("playvieocount", "201") == 1);
        player.finish();
        // Position 3 is a page rather than a direct video, so it opens the web view with its .html
        // URL.
        Steps.scrollTo(list, 3);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Host.idle(100);
        VrWebViewActivity page = Steps.next(VrWebViewActivity.class);
        assertEquals("http://media.example/video/204.html", page.getIntent().getStringExtra("url"));
        // The web view's header shows the video label for a video page.
        assertTrue(Host.texts(page.getWindow().getDecorView()).contains(page.getString(R.string.video)));

        // The search icon searches videos there.
        resources.findViewById(R.id.search).performClick();
        Host.idle(100);
        SearchImageActivity search = Steps.next(SearchImageActivity.class);
        RecyclerView hot = search.findViewById(R.id.v_recyclerview);
        // Three hot keywords for videos, against four for pictures.
        Steps.until(() -> hot.getAdapter().getItemCount() == 3);
        // The m parameter marks the keyword list as the video one.
        assertEquals("panovideolistapi", server.lastRequest("play/getkeywordlist").param("m"));
        Host.idle(100);
        assertTrue(Host.texts(hot).contains("Glacier"));

        // Local files: no search there.
        resources.findViewById(R.id.ll3).performClick();
        // A longer wait than the 100 ms used elsewhere, before the local tab is checked.
        Host.idle(500);
        assertTrue(shown(resources) instanceof LocationFragment);
        assertEquals(View.GONE, resources.findViewById(R.id.search).getVisibility());
        // ll1 switches back to pictures.
        resources.findViewById(R.id.ll1).performClick();
        Host.idle(500);
        assertTrue(shown(resources) instanceof ImageFragment);
    }

    @Test
    public void pictureDetailLoadsItselfAndIsPraisedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The resource screen lists (and keeps) the first pictures; the detail of one of them opens.
        ResourceActivity resources = (ResourceActivity) Host.launch(new Intent(app, ResourceActivity.class));
        Steps.until(() -> items(shown(resources)).size() == 4);
        ImageResource picture = new ImageResource();
        picture.setId("102");
        // Only the id and an empty server string are passed; title, description and praise count
        // must come from the memo request.
        Intent intent = new Intent(app, ResourceBigImageActivity.class).putExtra("data", picture).putExtra("server", "");
        ResourceBigImageActivity detail = (ResourceBigImageActivity) Host.launch(intent);
        View screen = detail.getWindow().getDecorView();
        Steps.until(() -> Host.texts(screen).contains("Desert Dunes at Dusk"));
        assertEquals("102", server.lastRequest("panoimgmemoapi.panoimgmemo").param("objid"));
        // "3" is the praise count before the tap.
        assertTrue(Host.texts(screen).containsAll(Arrays.asList("Wind-shaped sand as the sun goes down.", "3")));
        Steps.until(() -> server.count("openimgcount", "102") == 1);

        // Server-side praise tally, read to check that only one praise reached the backend.
        MediaApi media = server.area(MediaApi.class);
        TextView praise = detail.findViewById(R.id.praise);
        praise.performClick();
        // The count goes from 3 to 4 on the screen.
        Steps.until(() -> "4".equals(praise.getText().toString()));
        assertEquals("102", server.lastRequest("panoimglistapi.panoimglistpraise").param("id"));
        assertEquals(4, media.praises("102"));
        // Index 1 of getCompoundDrawables is the top drawable.
        assertNotNull(praise.getCompoundDrawables()[1]);
        // The DAO records that 102 was praised today, which is what blocks the second tap.
        assertTrue(ResourceDao.getInstance(app).hasTodayPraise("102"));
        // Once a day: a second tap sends nothing.
        server.clearRequests();
        praise.performClick();
        // A full second passes so any late request would show up.
        Host.idle(1000);
        assertNull(server.lastRequest("panoimglistapi.panoimglistpraise"));
        assertEquals(4, media.praises("102"));

        detail.findViewById(R.id.close).performClick();
        Host.idle(100);
        // close hides the info panel but keeps the screen open.
        assertEquals(View.GONE, detail.findViewById(R.id.rl_info).getVisibility());
        detail.findViewById(R.id.insert).performClick();
        Host.idle(100);
        VrWebViewActivity page = Steps.next(VrWebViewActivity.class);
        assertEquals("http://media.example/pano/102.html", page.getIntent().getStringExtra("url"));
        assertTrue(Host.texts(page.getWindow().getDecorView()).contains(page.getString(R.string.image)));
        // "Home" closes the resource screen behind it too.
        detail.findViewById(R.id.home).performClick();
        Host.idle(100);
        assertTrue(detail.isFinishing());
        // Home finishes the detail and the resource screen started before it.
        assertTrue(resources.isFinishing());
    }

    @Test
    public void aPictureIsViewedInVrMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getExternalFilesDir(null), "pano.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 128×64 PNG, so the 2:1 check below has a known source.
            Bitmap.createBitmap(128, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // As the local media's mode picker starts it for "VR".
        Intent view = new Intent(app, VrPanoramaActivity.class).setAction(Intent.ACTION_VIEW)
                .putExtra("path", file.getPath()).putExtra("id", 1);
        // The path extra points at the written file; id is 1.
        VrPanoramaActivity panorama = (VrPanoramaActivity) Host.launch(view);
        Bitmap shown = Steps.providedPicture(ReflectionHelpers.getField(panorama, "mVRLibrary"));
        // Width twice height, as in the 128×64 source.
        assertEquals(2 * shown.getHeight(), shown.getWidth());
        // Its back button closes it.
        ((ViewGroup) panorama.findViewById(R.id.pano_view).getParent()).getChildAt(1).performClick();
        // The back button is the second child of the panorama view's parent.
        assertTrue(panorama.isFinishing());
    }

    /** Turned, the resource screen shows its one picture tab, not a second one over it. */
    @Test
    public void aTurnedResourceScreenShowsOnePictureTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Built through a controller so the activity can be recreated below.
        ActivityController<ResourceActivity> screen =
                Robolectric.buildActivity(ResourceActivity.class, new Intent(app, ResourceActivity.class)).setup();
        Steps.until(() -> items(shown(screen.get())).size() == 4);
        // Recreation restores the saved fragments, so creating the picture tab again would give
        // two.
        screen.recreate();
        Host.idle(100);
        int pictureTabs = 0;
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof ImageFragment) {
                pictureTabs++;
            }
        }
        assertEquals(1, pictureTabs);
        assertTrue(shown(screen.get()) instanceof ImageFragment);
    }

    private static Fragment shown(ResourceActivity resources) {
        // The first visible fragment in the manager's list order, or null if none shows.
        for (Fragment f : ((FragmentActivity) resources).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    private static List<?> items(Fragment list) {
        // Reads the adapter items of the list inside the fragment's view.
        return Steps.items(list.getView().findViewById(R.id.recyclerview));
    }
}
