package com.lorvovel.community.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvovel.community.R;

/**
 * Offers a new app version: an update button, and once the download starts (setLoading) a spinner
 * with the progress text ("NN%") given to setText.
 */
public class UploadDialog extends Dialog {

    private TextView upload;

    private ProgressBar loading;

    private TextView progressText;

    public UploadDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_upload);
        upload = (TextView) findViewById(R.id.upload);
        loading = (ProgressBar) findViewById(R.id.upload_loading);
        progressText = (TextView) findViewById(R.id.upload_progress);
    }

    public void setOnClickUpload(View.OnClickListener listener) {
        upload.setOnClickListener(listener);
    }

    /**
     * Swaps the update button for the spinner and the progress text.
     */
    public void setLoading() {
        upload.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
    }

    public void setText(String text) {
        progressText.setText(text);
    }
}
