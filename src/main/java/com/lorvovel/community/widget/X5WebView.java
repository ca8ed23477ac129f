/*
 * Sets up a WebView with JavaScript, DOM storage, wide viewport and overview mode, keeps http and
 * https navigations inside the same view, and passes each loading progress value from the chrome
 * client to a listener. Both constructors run init, so a view built in code and one inflated from
 * a layout get the same settings and clients.
 */
package com.lorvovel.community.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvovel.community.lisenter.WebLoadingFinisLisenter;

/**
 * The app's web view: JavaScript and DOM storage on, links open inside the view, and the loading
 * progress (0..100) goes to the listener given to setWebLoadingFinishLisenter.
 */
public class X5WebView extends WebView {

    /**
     * Stays null until the setter is called; progress reported before then is dropped.
     */
    private WebLoadingFinisLisenter webLoadingFinisLisenter;

    public X5WebView(Context context) {
        super(context);
        init();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loadUrl keeps the page in this view; a null URL or any
                // other scheme returns false, leaving the WebView's default handling.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The field is read on every callback, so a listener set after construction still
                // gets the later progress values.
                if (webLoadingFinisLisenter != null) {
                    webLoadingFinisLisenter.finishLoading(newProgress);
                }
            }
        });
    }

    public void setWebLoadingFinishLisenter(WebLoadingFinisLisenter webLoadingFinisLisenter) {
        this.webLoadingFinisLisenter = webLoadingFinisLisenter;
    }
}
