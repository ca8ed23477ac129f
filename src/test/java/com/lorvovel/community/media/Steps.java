package com.lorvovel.community.media;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.texture.MD360BitmapTexture;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvovel.community.Host;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the media area's tests share. */
final class Steps {
    private Steps() {
    }

    /**
     * Runs what the main looper has due (its clock stays) while the server, the image loader and
     * other background work answer, until done holds.
     */
    static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("waited in vain", done.call());
    }

    /**
     * The user grants what the system's permission prompt, the next screen the app started, asks
     * for; the prompt closes and the screen that asked comes back to the front.
     */
    static void answerPrompt(ActivityController<? extends Activity> screen) {
        Application app = RuntimeEnvironment.getApplication();
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertNotNull("no permission prompt", prompt);
        String[] asked = prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertNotNull("not a permission prompt: " + prompt, asked);
        shadowOf(app).grantPermissions(asked);
        int[] granted = new int[asked.length];
        screen.pause();
        shadowOf(screen.get()).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, granted));
        screen.resume();
        Host.idle(300);
    }

    /** The picture a screen's bitmap provider hands to the VR renderer, which draws nothing. */
    static Bitmap providedPicture(MDVRLibrary library) throws Exception {
        MDVRLibrary.IBitmapProvider provider = ReflectionHelpers.getField(library, "bitmapProvider");
        Bitmap[] picture = new Bitmap[1];
        provider.onProvideBitmap(new MD360BitmapTexture.Callback() {
            @Override
            public void texture(Bitmap bitmap) {
                picture[0] = bitmap;
            }

            @Override
            public int getMaxTextureSize() {
                return 2048;
            }
        });
        until(() -> picture[0] != null);
        return picture[0];
    }

    /** The items a list's adapter holds. */
    static List<?> items(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    static void scrollToEnd(RecyclerView list) {
        scrollTo(list, list.getAdapter().getItemCount() - 1);
    }

    /** Scrolls a list to a position and lays it out, binding what comes into view. */
    static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        Host.idle(300);
    }

    /** The next screen the app started, after the system permission prompts asked for on the way. */
    static <T extends Activity> T next(Class<T> type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).peekNextStartedActivity() != null
                && shadowOf(app).peekNextStartedActivity().getComponent() == null) {
            shadowOf(app).getNextStartedActivity();
        }
        return Host.next(type);
    }
}
