/*
 * Builds a new LoadingDialog for the given context with the loadingDialog style on every call.
 */
package com.lorvovel.community.util;

import android.content.Context;

import com.lorvovel.community.R;
import com.lorvovel.community.dialog.LoadingDialog;

public class DialogUtil {
    public static LoadingDialog getLoadingDialog(Context context) {
        return new LoadingDialog(context, R.style.loadingDialog);
    }
}
