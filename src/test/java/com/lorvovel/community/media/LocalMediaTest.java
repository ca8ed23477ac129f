/*
 * Drives the app from its start through the user centre to the local-media screen and checks what
 * that screen lists and what each tap starts. DeviceMedia is registered under the media store
 * authority so the app's queries read rows that onDevice inserts. onDevice also writes a real file
 * for each row, and the test inserts one extra row whose file is never written. Once the grid is
 * checked, modeList, pickModes and pickMode read and tap the entries of the latest dialog. The
 * intents each mode starts are then checked.
 */
package com.lorvovel.community.media;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorvovel.community.AppRunner;
import com.lorvovel.community.Host;
import com.lorvovel.community.R;
import com.lorvovel.community.entity.resource.LocalFile;
import com.lorvovel.community.fragment.resource.location.LocationActivity;
import com.lorvovel.community.fragment.video.CinemaFragment;
import com.lorvovel.community.ui.play.bdplayer.VideoPlayerInBDPlayerActivity;
import com.lorvovel.community.ui.resource.VrPanoramaActivity;
import com.lorvovel.community.ui.user.UserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local media grid (user centre → Local videos): the device's videos and pictures, played or shown. */
@RunWith(AppRunner.class)
public class LocalMediaTest {

    @Test
    public void gridListsTheDeviceMediaAndATapPlaysOrShowsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Must come before the inserts below, since every insert goes through the content resolver
        // to this authority.
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        // Ages 300, 200 and 100 set increasing DATE_MODIFIED values, so a newest-first grid reads
        // trip, lake, old.
        String trip = onDevice(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new File(dir, "trip.mp4"), 300);
        String lake = onDevice(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(dir, "lake.png"), 200);
        onDevice(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(dir, "old.png"), 100);
        // A row whose file is gone is not listed.
        ContentValues gone = new ContentValues();
        // Only DATA is set and no file is written, so this row has no name or DATE_MODIFIED, and a
        // query for those columns returns null for it.
        gone.put(MediaStore.MediaColumns.DATA, new File(dir, "deleted.mp4").getPath());
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, gone);

        Activity main = Host.startApp();
        // Every CinemaFragment found gets its user icon clicked.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof CinemaFragment) {
                f.getView().findViewById(R.id.user_icon).performClick();
            }
        }
        Host.idle(100);
        UserCenterActivity user = Steps.next(UserCenterActivity.class);
        user.findViewById(R.id.local_video).performClick();
        Host.idle(100);
        // The started intent is only recorded here, so the screen is built by hand from it on the
        // next line.
        Intent opened = Host.nextStarted();
        assertEquals(LocationActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<LocationActivity> screen = Robolectric.buildActivity(LocationActivity.class, opened).setup();
        LocationActivity local = screen.get();
        // On first open the screen's phone-state prompt comes first; the media prompts follow it.
        Steps.answerPrompt(screen);
        Steps.answerPrompt(screen);
        Steps.answerPrompt(screen);

        // Newest first; videos carry the play mark.
        RecyclerView grid = local.findViewById(R.id.recyclerview);
        // Four rows were inserted, but only three have files; the missing-file row is the one
        // expected to drop out.
        Steps.until(() -> Steps.items(grid).size() == 3);
        Host.idle(100);
        List<String> names = new ArrayList<>();
        for (Object item : Steps.items(grid)) {
            names.add(((LocalFile) item).getName());
        }
        assertEquals(Arrays.asList("trip.mp4", "lake.png", "old.png"), names);
        // Position 0 is trip.mp4, a video, so its mark is VISIBLE; position 1 is lake.png, whose
        // mark is INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.play).getVisibility());
        assertEquals(View.INVISIBLE, grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.play).getVisibility());

        // The video, in VR mode, plays in the 360 player from its path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(trip), new ShadowMediaPlayer.MediaInfo(30000, 0));
        // The media info above registers the file's path as 30000 ms long with no preparation
        // delay, so the shadow player can prepare and start it.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Arrays.asList("VR", "Panorama", "Original", "Fisheye"), pickModes());
        pickMode("VR");
        VideoPlayerInBDPlayerActivity player = Steps.next(VideoPlayerInBDPlayerActivity.class);
        MediaPlayer media = ReflectionHelpers.getField(player, "mediaPlayer");
        Steps.until(media::isPlaying);
        assertEquals("trip.mp4", player.getIntent().getStringExtra("title"));
        assertEquals(player.getString(R.string.glass), ((TextView) player.findViewById(R.id.glass)).getText().toString());
        // Finishing the player returns the flow to the grid for the next tap.
        player.finish();

        // The picture, in panorama mode, shows on the sphere.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Arrays.asList("VR", "Panorama", "Original"), pickModes());
        pickMode("Panorama");
        VrPanoramaActivity panorama = Steps.next(VrPanoramaActivity.class);
        assertEquals(lake, panorama.getIntent().getStringExtra("path"));
        // The source PNG is 64×32; the bitmap handed to the library must keep that 2:1 width to
        // height.
        Bitmap shown = Steps.providedPicture(ReflectionHelpers.getField(panorama, "mVRLibrary"));
        assertEquals(2 * shown.getHeight(), shown.getWidth());

        // "Original" hands the picture to the system's viewer, which is none of the app's screens.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        pickMode("Original");
        Intent viewer = null;
        // Drains every started intent and keeps the last ACTION_VIEW that names no component, that
        // is, an implicit one.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(next.getAction()) && next.getComponent() == null) {
                viewer = next;
            }
        }
        // The data is a file URI built from the absolute path onDevice returned.
        assertEquals(Uri.parse("file://" + lake), viewer.getData());
        assertEquals("image/*", viewer.getType());
        assertTrue(app.getPackageManager().queryIntentActivities(viewer, 0).isEmpty());
    }

    /** A file on the device as its media store lists it; age orders the files (bigger is newer). */
    private static String onDevice(Uri table, File file, int age) throws Exception {
        // PNGs get a real 64×32 bitmap so they can be decoded; any other name gets 2048 zero
        // bytes, enough for the file to exist.
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (file.getName().endsWith(".png")) {
                Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write(new byte[2048]);
            }
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        // A base of 1700000000 plus age, so a bigger age gives a bigger value and sorts as newer.
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, 1700000000L + age);
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, row);
        // The path is returned because later steps key media info and expected extras on it.
        return file.getPath();
    }

    private static RecyclerView modeList() {
        // Takes the most recent dialog, which must still be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView list = dialog.findViewById(R.id.recyclerview);
        // Scrolls to position 0 so the entries are laid out from the top before their children are
        // read.
        Steps.scrollTo(list, 0);
        return list;
    }

    private static List<String> pickModes() {
        return Host.texts(modeList());
    }

    private static void pickMode(String name) {
        RecyclerView list = modeList();
        // Only attached children are searched, so the wanted entry must be laid out; the first
        // child whose texts contain the name is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(name)) {
                list.getChildAt(i).performClick();
                Host.idle(100);
                return;
            }
        }
        throw new AssertionError("no mode " + name);
    }

    /** The device's media store: rows inserted per table, queried back with any projection. */
    public static class DeviceMedia extends ContentProvider {
        /**
         * Keyed by URI path, so the video and image tables hold separate rows; insertion order is
         * kept.
         */
        private final Map<String, List<ContentValues>> tables = new LinkedHashMap<>();

        @Override
        public boolean onCreate() {
            // Holds no resources, so there is nothing to set up.
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> rows = rows(uri);
            // The values are copied so later changes by the caller do not reach the stored row.
            rows.add(new ContentValues(values));
            // The id is the row count after the add, so a table's first row gets id 1, its second
            // id 2.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, args and sort order are ignored: rows come back in insertion order, so
            // any newest-first order is the app's own doing.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows(uri)) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A column the row never set reads as null.
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        private List<ContentValues> rows(Uri uri) {
            // An unknown path gets an empty list, so querying a table with no inserts yields an
            // empty cursor.
            return tables.computeIfAbsent(uri.getPath(), k -> new ArrayList<>());
        }

        /**
         * getType, delete and update do nothing: no type is reported, and no row is ever removed
         * or changed.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
