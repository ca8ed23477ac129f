/*
 * Decides what a WebView loads when it is about to follow a link, based on the int mode passed by
 * the caller. Mode 0 loads every target URL. Mode 1 follows only links that start with "http", and
 * only while the current page is on taobao.com; a link to one of the two home-page URLs reloads
 * the current page instead. Any other mode value loads nothing.
 */
package com.lorvovel.community.fragment.video;

import android.webkit.WebView;

public class H5PageUtil {

    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_TAOBAO = 1;
    private static String URL_TAOBAO_M = "//m.taobao.com/";
    private static String URL_TAOBAO_INDEX = "//www.taobao.com/index.php";

    public static void shouldOverrideUrlLoading(int target, String currentUrl, WebView webview, String targetUrl) {
        switch (target) {
            case TYPE_NORMAL:
                webview.loadUrl(targetUrl);
                break;
            case TYPE_TAOBAO:
                // In this mode nothing is loaded for targets that don't start with "http", or when
                // the current URL is null or off that host.
                if (targetUrl.startsWith("http")) {
                    if (currentUrl != null && currentUrl.contains("taobao.com")) {
                        if (isTaobaoHomePage(targetUrl)) {
                            reload(webview, currentUrl);
                        } else {
                            webview.loadUrl(targetUrl);
                        }
                    }
                }
                break;
        }
    }


    /**
     * 是否是淘宝的主页
     */
    private static boolean isTaobaoHomePage(String url) {
        // Matches the scheme-relative forms as substrings, so both http and https variants of the
        // two URLs count.
        return (url != null && url.contains(URL_TAOBAO_M)) || (url != null && url.contains(URL_TAOBAO_INDEX));
    }


    private static void reload(WebView webview, String currentUrl) {
        // Skips the load when the WebView already shows currentUrl, so the same page is not loaded
        // again.
        if (webview != null && currentUrl != null && !currentUrl.equals(webview.getUrl())) {
            webview.loadUrl(currentUrl);
        }
    }

}
