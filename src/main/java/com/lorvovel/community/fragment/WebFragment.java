/*
 * Shows either a native image browser or a web page, depending on the "photoswitch" argument. With
 * 0 it sets the title, hides the web container, and places an ImageFragment in the header area
 * with back and search buttons. Any other value hides the header and shows a loading dialog. It
 * then loads the argument url with BaseFragment's base parameters appended as a query string, and
 * tells the page about lifecycle changes by calling its JavaScript functions. Loading progress
 * from the web view comes back through finishLoading, which dismisses the dialog and hides the
 * progress bar.
 */
package com.lorvovel.community.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.lorvovel.community.R;
import com.lorvovel.community.fragment.image.ImageFragment;
import com.lorvovel.community.lisenter.WebLoadingFinisLisenter;
import com.lorvovel.community.ui.MainActivity;
import com.lorvovel.community.ui.resource.SearchImageActivity;
import com.lorvovel.community.util.DialogUtil;
import com.lorvovel.community.widget.TitleLayout;
import com.lorvovel.community.widget.X5WebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class WebFragment extends BaseFragment implements WebLoadingFinisLisenter {

    @BindView(R.id.tbsContent)
    X5WebView tbsContent;
    @BindView(R.id.progressBar_center_top_left_overlay)
    ProgressBar progressBar;
    Dialog loadDialog;
    @BindView(R.id.web)
    LinearLayout web;
    /**
     * 0 selects native image mode; the lifecycle JavaScript calls below are mostly made only when
     * this is 1.
     */
    int photoswitch;
    @BindView(R.id.ll_header)
    LinearLayout llHeader;
    @BindView(R.id.header)
    TitleLayout header;

    public WebFragment() {
        super(R.layout.fragment_web);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called in both modes, as is onResumeWEB in onResume, unlike the other lifecycle calls.
        tbsContent.loadUrl("javascript:onCreateWEB()");
    }

    @Override
    protected void initView(View view) {
        Bundle bundle = getArguments();
        // getArguments must not be null here; a missing key gives 0 and selects native image mode.
        photoswitch = bundle.getInt("photoswitch", 0);
        if (photoswitch == 0) {
            String title = bundle.getString("title", getString(R.string.qjt));
            header.setTitle(title);
            web.setVisibility(View.GONE);
            FragmentManager fm = getChildFragmentManager();
            ImageFragment fragment = new ImageFragment();
            // Uses the child fragment manager so that ImageFragment is tied to this fragment's
            // lifecycle.
            fm.beginTransaction().add(R.id.ll_header, fragment, "imageFragment").show(fragment).commit();
            view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast assumes the host activity is MainActivity.
                    MainActivity activity = (MainActivity) getActivity();
                    activity.goRecommentFragment();
                }
            });
            view.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent3 = new Intent(getContext(), SearchImageActivity.class);
                    intent3.putExtra("searchType", 2);
                    startActivity(intent3);
                }
            });
        } else {
            llHeader.setVisibility(View.GONE);
            loadDialog = DialogUtil.getLoadingDialog(getContext());
            loadDialog.show();
            tbsContent.setWebLoadingFinishLisenter(this);
            // append the base parameters to the page url as a query string
            String url = bundle.getString("url");
            HashMap<String, String> baseParam = getBaseParam();
            Set<String> set = baseParam.keySet();
            Iterator<String> it = set.iterator();
            StringBuffer buffer = new StringBuffer();
            while (it.hasNext()) {
                String key = it.next();
                // Example: url "a.html" with keys k1 and k2. The first pass finds no "?", so url
                // becomes "a.html?" and the buffer "a.html?k1=v1". The second pass sees the "?"
                // and a non-empty buffer, giving "a.html?k1=v1&k2=v2". A url that already has
                // "?x=1" gets "&k1=v1" straight away. Key order follows HashMap iteration.
                if (url.contains("?")) {
                    if (buffer.length() <= 0) {
                        buffer.append(url);
                    }
                    buffer.append("&");
                } else {
                    url = url + "?";
                    buffer.append(url);
                }
                buffer.append(key).append("=").append(baseParam.get(key));

            }
            tbsContent.loadUrl(buffer.toString());
        }
    }

    /**
     * Safe to call repeatedly or in native mode, where loadDialog is null.
     */
    public void dismiss() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        if (photoswitch == 1) {
            tbsContent.loadUrl("javascript:onStartWEB()");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (photoswitch == 1) {
            tbsContent.loadUrl("javascript:onPauseWEB()");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        tbsContent.loadUrl("javascript:onResumeWEB()");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (photoswitch == 1 && !hidden) {
            tbsContent.loadUrl("javascript:onResumeWEB()");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (photoswitch == 1) {
            tbsContent.loadUrl("javascript:onStopWEB()");
        }
    }

    /**
     * Returns true when the web view had history and went back, so the caller can skip its own
     * back handling; the cache mode is changed just before navigating.
     */
    public boolean canGoback() {
        if (tbsContent.canGoBack()) {
            tbsContent.getSettings().setCacheMode(1);
            tbsContent.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checks for null because the bound view may already have been cleared by onDestroyView.
        if (photoswitch == 1 && tbsContent != null) {
            tbsContent.loadUrl("javascript:onDestroyWEB()");
        }
    }

    @Override
    public void finishLoading(int progress) {
        // For example, progress 85 dismisses the loading dialog but leaves the bar showing, and
        // 100 also hides the bar.
        if (progressBar != null) {
            progressBar.setProgress(progress);
            if (progress > 80) {
                dismiss();
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

        }
    }
}
