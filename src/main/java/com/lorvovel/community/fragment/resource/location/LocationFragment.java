package com.lorvovel.community.fragment.resource.location;

import android.Manifest;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvovel.community.R;
import com.lorvovel.community.dialog.SelectModelDialog;
import com.lorvovel.community.entity.resource.LocalFile;
import com.lorvovel.community.fragment.BaseFragment;
import com.lorvovel.community.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The local media grid: the device's videos and pictures from MediaStore, newest first. A tap
 * opens the view-mode picker for the file, which then plays the video or shows the picture.
 * Reading the files needs the media permission: it is asked for each time the screen comes to the
 * front until it is answered, and a host that gets the permission later loads the data through
 * hasData/getData.
 */
public class LocationFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    LocationManager locationManager;
    SelectModelDialog selectModelDialog;
    /** True while a load runs in the background, so a second getData does not start another. */
    boolean loading;
    /** True once the media permission was granted or denied. */
    boolean mediaAnswered;
    final Handler handler = new Handler(Looper.getMainLooper());

    public LocationFragment() {
        super(R.layout.layout_recycleview);
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        locationManager = new LocationManager(this);
        locationManager.setOnItemClick(this);
    }

    /**
     * Android drops a permission request made while another is waiting for its answer (the
     * phone-state one of the host or of BaseFragment), and the host comes back to the front once
     * that is answered: the media request is made then.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!mediaAnswered) {
            askPermissionAndLoad();
        }
    }

    /**
     * Asks for read access to the device's media, then loads the grid. From Android 13 videos and
     * pictures have a permission each; the grid loads with whichever is granted. Ids 2 and 3: id 1
     * is taken by BaseFragment's phone-state request.
     */
    private void askPermissionAndLoad() {
        final Runnable load = new Runnable() {
            @Override
            public void run() {
                mediaAnswered = true;
                getData();
            }
        };
        final Runnable denied = new Runnable() {
            @Override
            public void run() {
                mediaAnswered = true;
                ToastUtil.toastShortShow(getContext(), R.string.no_write_permissions);
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermission(2, Manifest.permission.READ_MEDIA_VIDEO, new Runnable() {
                @Override
                public void run() {
                    requestPermission(3, Manifest.permission.READ_MEDIA_IMAGES, load, load);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    requestPermission(3, Manifest.permission.READ_MEDIA_IMAGES, load, denied);
                }
            });
        } else {
            requestPermission(2, Manifest.permission.READ_EXTERNAL_STORAGE, load, denied);
        }
    }

    /**
     * Whether the grid holds any file.
     */
    public boolean hasData() {
        return locationManager != null && locationManager.getAdapter().getData().size() > 0;
    }

    /**
     * Reads the local videos and pictures off the main thread and puts them in the grid, replacing
     * what it showed.
     */
    public void getData() {
        if (loading || locationManager == null || getContext() == null) {
            return;
        }
        loading = true;
        final ContentResolver resolver = getContext().getApplicationContext().getContentResolver();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<LocalFile> files = queryLocalFiles(resolver);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        // The view may be gone by the time the query ends.
                        if (locationManager == null || getView() == null) {
                            return;
                        }
                        locationManager.getAdapter().getData().clear();
                        locationManager.getAdapter().notifyDataSetChanged();
                        locationManager.addList(files);
                    }
                });
            }
        }).start();
    }

    /**
     * Videos and pictures of the external storage whose file exists, newest first.
     */
    static List<LocalFile> queryLocalFiles(ContentResolver resolver) {
        List<Entry> entries = new ArrayList<>();
        query(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, entries);
        query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, entries);
        Collections.sort(entries, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                return Long.compare(b.dateModified, a.dateModified);
            }
        });
        List<LocalFile> files = new ArrayList<>();
        for (Entry entry : entries) {
            files.add(entry.file);
        }
        return files;
    }

    /** A listed file with its modification time (seconds), for sorting. */
    private static class Entry {
        final LocalFile file;
        final long dateModified;

        Entry(LocalFile file, long dateModified) {
            this.file = file;
            this.dateModified = dateModified;
        }
    }

    private static void query(ContentResolver resolver, Uri uri, boolean video, List<Entry> entries) {
        String[] projection = new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_MODIFIED};
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, projection, null, null, null);
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                    continue;
                }
                String name = cursor.getString(1);
                if (TextUtils.isEmpty(name)) {
                    name = new File(path).getName();
                }
                entries.add(new Entry(new LocalFile(path, name, video), cursor.getLong(2)));
            }
        } catch (RuntimeException e) {
            // No media provider, or the permission was taken back: nothing to list from it.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LocalFile localFile = (LocalFile) adapter.getData().get(position);
        // A new picker per tap, so its mode list is built once for this file's kind.
        if (selectModelDialog != null && selectModelDialog.isShowing()) {
            selectModelDialog.dismiss();
        }
        selectModelDialog = new SelectModelDialog(getContext());
        selectModelDialog.setLocalFile(localFile);
        if (localFile.isVideo()) {
            selectModelDialog.setVideo();
        } else {
            selectModelDialog.setImage();
        }
        selectModelDialog.show();
    }

    @Override
    public void onDestroyView() {
        if (selectModelDialog != null && selectModelDialog.isShowing()) {
            selectModelDialog.dismiss();
        }
        super.onDestroyView();
    }
}
