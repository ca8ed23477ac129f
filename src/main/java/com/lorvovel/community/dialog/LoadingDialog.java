package com.lorvovel.community.dialog;

import android.app.Dialog;
import android.content.Context;

import com.lorvovel.community.R;

/**
 * A small spinner shown while a request runs. It cannot be closed by a tap outside.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
