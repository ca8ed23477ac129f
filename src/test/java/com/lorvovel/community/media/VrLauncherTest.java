package com.lorvovel.community.media;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.plugins.hotspot.MDAbsView;
import com.lorvovel.community.AppRunner;
import com.lorvovel.community.Host;
import com.lorvovel.community.R;
import com.lorvovel.community.TestBackend;
import com.lorvovel.community.db.ShineconDao;
import com.lorvovel.community.entity.apply.Apply;
import com.lorvovel.community.ui.play.ProLoadImageActivity;
import com.lorvovel.community.ui.play.VrBitmapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tab 2: the headset intro, then the VR launcher listing the installed VR apps, driven by gaze. */
@RunWith(AppRunner.class)
public class VrLauncherTest {

    @Test
    public void countdownOpensTheLauncherWhoseItemsRespondToGaze() throws Exception {
        installed("a1", "1", "1", "Space Walk", "com.example.spacewalk", 5);
        installed("a2", "1", "1", "Ocean VR", "com.example.oceanvr", 9);
        installed("a3", "1", "0", "Photo Editor", "com.example.photo", 20);
        installed("g1", "2", "1", "Zombie Shooter VR", "com.example.zombie", 2);
        Apply gone = app("a4", "1", "1", "Removed VR", "com.example.removed", 30);
        ShineconDao.getInstance(RuntimeEnvironment.getApplication()).insert(gone);

        Activity main = Host.startApp();
        TabLayout tabs = main.findViewById(R.id.bottom_tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        Host.idle(100);
        ProLoadImageActivity intro = Steps.next(ProLoadImageActivity.class);
        // The countdown (5 s, shown as "Ns") ends in the launcher.
        assertTrue(((TextView) intro.findViewById(R.id.use)).getText().toString().matches("[0-5]s"));
        for (int i = 0; i < 60 && !intro.isFinishing(); i++) {
            Host.idle(100);
        }
        assertTrue(intro.isFinishing());
        // The phone goes into the headset: landscape.
        RuntimeEnvironment.setQualifiers("+land");
        VrBitmapActivity launcher = Steps.next(VrBitmapActivity.class);
        Host.idle(1000);

        // Installed VR apps only, most opened first.
        View list = listView(launcher);
        assertEquals(Arrays.asList("Ocean VR", "Space Walk", "Zombie Shooter VR"), appNames(list));
        View games = list.findViewById(R.id.game_hover_item);
        View apps = list.findViewById(R.id.app_hover_item);
        assertTrue(apps.isSelected());

        // Gazing at the games tab until the ring closes selects it (the tab items carry no app).
        gaze(launcher, list, games);
        Steps.until(() -> listView(launcher).findViewById(R.id.game_hover_item).isSelected());
        list = listView(launcher);
        assertEquals("Zombie Shooter VR", appNames(list).get(2));
        gaze(launcher, list, list.findViewById(R.id.app_hover_item));
        Steps.until(() -> listView(launcher).findViewById(R.id.app_hover_item).isSelected());
        list = listView(launcher);

        // Gazing at an app opens it, counts it and records the open.
        View spaceWalk = ((RecyclerView) list.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(1).itemView;
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the screens asked for before (permission prompts)
        }
        gaze(launcher, list, spaceWalk);
        Steps.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.spacewalk.MainActivity", opened.getComponent().getClassName());
        Steps.until(() -> TestBackend.get().count("opendoublesoftcount", "a1") == 1);
        assertEquals(6, ShineconDao.getInstance(app).queryItem("a1").getOpenCount());

        // Exit closes the launcher.
        gaze(launcher, list, list.findViewById(R.id.exit_hover_item));
        Steps.until(launcher::isFinishing);
    }

    private static Apply app(String id, String type, String vr, String title, String pkg, int opens) {
        Apply apply = new Apply();
        apply.setId(id);
        apply.setType(type);
        apply.setIsvr(vr);
        apply.setTitle(title);
        apply.setPackname(pkg);
        apply.setActivityName("MainActivity");
        apply.setOpenCount(opens);
        return apply;
    }

    /** A VR app on the device and in the app list the Apps screens keep. */
    private static void installed(String id, String type, String vr, String title, String pkg, int opens) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ShineconDao.getInstance(app).insert(app(id, type, vr, title, pkg, opens));
    }

    /** The panel the launcher floats in front of the viewer. */
    static View listView(VrBitmapActivity launcher) {
        MDVRLibrary library = ReflectionHelpers.getField(launcher, "mVRLibrary");
        MDAbsView plane = library.findViewByTag("listview");
        return ReflectionHelpers.getField(plane, "attachedView");
    }

    private static List<String> appNames(View list) {
        List<String> names = new ArrayList<>();
        for (Object item : ((com.chad.library.adapter.base.BaseQuickAdapter) ((RecyclerView) list
                .findViewById(R.id.recyclerview)).getAdapter()).getData()) {
            names.add(((Apply) item).getTitle());
        }
        return names;
    }

    /**
     * Turns the viewer's eyes to a view of the panel, coming from above it: taps on the left eye's
     * half of the surface, at its top corner (off the panel) and at the point that looks at the view
     * (the panel is 10 m wide and high, 12 m ahead; half the view height spans tan 0.5).
     */
    private static void gaze(VrBitmapActivity launcher, View list, View target) {
        float x = target.getWidth() / 2f;
        float y = target.getHeight() / 2f;
        for (View v = target; v != list; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        View surface = launcher.findViewById(R.id.gl_view);
        float eyeWidth = surface.getWidth() / 2f;
        float dirX = ((x / list.getWidth()) * 10 - 5) / 12;
        float dirY = (5 - (y / list.getHeight()) * 10) / 12;
        float tapX = (dirX / (0.5f * eyeWidth / surface.getHeight()) + 1) / 2 * eyeWidth;
        float tapY = (1 - dirY / 0.5f) / 2 * surface.getHeight();
        tap(surface, 0, 0);
        tap(surface, tapX, tapY);
    }

    private static void tap(View surface, float x, float y) {
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }
}
