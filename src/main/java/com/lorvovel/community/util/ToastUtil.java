/*
 * Shows short toasts through the application context, so a toast does not keep the calling
 * activity alive. A null context shows nothing.
 */
package com.lorvovel.community.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from a text or a string resource.
 */
public class ToastUtil {

    public static void toastShortShow(Context context, String text) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * resId must be a string resource; otherwise Toast.makeText throws
     * Resources.NotFoundException.
     */
    public static void toastShortShow(Context context, int resId) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
