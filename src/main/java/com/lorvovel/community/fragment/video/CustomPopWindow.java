/*
 * Builder setters write straight into the fields of one CustomPopWindow, and create() turns them
 * into a focusable PopupWindow and records the host Activity's window. The content view and size
 * are read only then, while the dim flag and alpha are read at each showAsDropDown. Dimming is
 * applied to that host window just before showing; the dismiss listener puts it back to full alpha
 * however the popup closes.
 */
package com.lorvovel.community.fragment.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow built with PopupWindowBuilder. A tap outside closes it. With the background
 * dark option, the window behind it is dimmed to the given alpha while it shows and restored
 * when it closes.
 */
public class CustomPopWindow {
    private Context mContext;
    private View mContentView;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean isBackgroundDark;
    private float mBackgroundDarkAlpha = 0.7f;
    private PopupWindow mPopupWindow;
    private Window mWindow;

    private CustomPopWindow(Context context) {
        mContext = context;
    }

    private CustomPopWindow build() {
        mPopupWindow = new PopupWindow(mContentView, mWidth, mHeight, true);
        // A background drawable is what lets a touch outside dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        // Runs on every dismiss (outside tap, back key or dissmiss()), so the window is restored
        // even when it was never dimmed.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
        // Only an Activity context has a window to dim; otherwise mWindow stays null and the dim
        // options have no effect.
        if (mContext instanceof Activity) {
            mWindow = ((Activity) mContext).getWindow();
        }
        return this;
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        if (mPopupWindow != null) {
            if (isBackgroundDark) {
                // Dims before showing, so the popup appears over an already darkened window.
                setWindowAlpha(mBackgroundDarkAlpha);
            }
            mPopupWindow.showAsDropDown(anchor, xOff, yOff);
        }
        return this;
    }

    public void dissmiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void setWindowAlpha(float alpha) {
        if (mWindow == null) {
            return;
        }
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.alpha = alpha;
        // With the default 0.7 the dim-behind flag is added; the restore to 1.0 clears it again.
        if (alpha < 1.0f) {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // The altered attributes take effect only once they are set back on the window.
        mWindow.setAttributes(params);
    }

    public static class PopupWindowBuilder {
        private CustomPopWindow mCustomPopWindow;

        public PopupWindowBuilder(Context context) {
            mCustomPopWindow = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setView(View contentView) {
            mCustomPopWindow.mContentView = contentView;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            mCustomPopWindow.mWidth = width;
            mCustomPopWindow.mHeight = height;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean isDark) {
            mCustomPopWindow.isBackgroundDark = isDark;
            return this;
        }

        public PopupWindowBuilder setBgDarkAlpha(float darkValue) {
            mCustomPopWindow.mBackgroundDarkAlpha = darkValue;
            return this;
        }

        /**
         * View and size are read here; calls made after this change only the dim settings.
         */
        public CustomPopWindow create() {
            return mCustomPopWindow.build();
        }
    }
}
