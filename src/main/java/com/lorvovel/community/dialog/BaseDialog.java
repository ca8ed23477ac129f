/*
 * Base for dialogs styled with R.style.DownLoadTipDialog: the layout constructor inflates the
 * layout and hands it to initView before setting it as content, so initView runs before any
 * subclass field or constructor body is assigned.
 */
package com.lorvovel.community.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.lorvovel.community.R;

public abstract class BaseDialog extends Dialog {


    public BaseDialog(Context context, int layourId) {
        this(context);
        View view = LayoutInflater.from(context).inflate(layourId, null, false);
        initView(view);
        setContentView(view);

    }
    public BaseDialog(@NonNull Context context) {
        super(context, R.style.DownLoadTipDialog);
    }

    abstract  void initView(View view);





}
