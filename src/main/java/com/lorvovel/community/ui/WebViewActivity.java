/*
 * Shows a web page in an X5WebView, with a title taken from the launching intent, and lets scripts
 * on that page start downloads. initView reads the "title" and "url" extras, falls back to a fixed
 * URL, loads it, attaches this activity as the "shineconDown" script bridge and registers a local
 * receiver for download broadcasts, which onDestroy unregisters. Page load progress reaches
 * finishLoading through the loading listener and drives the progress bar. Back presses step
 * through the web history before the screen closes.
 */
package com.lorvovel.community.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvovel.community.R;
import com.lorvovel.community.entity.apply.Apply;
import com.lorvovel.community.lisenter.WebLoadingFinisLisenter;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.util.DownLoadForWebUtil;
import com.lorvovel.community.widget.TitleLayout;
import com.lorvovel.community.widget.X5WebView;

public class WebViewActivity extends BaseActivity implements WebLoadingFinisLisenter {
    /**
     * Set only in initView(String), so back, onKeyDown and the script bridge all need initView to
     * have run first.
     */
    X5WebView tbsContent;
    @BindView(R.id.header)
    TitleLayout header;
    ProgressBar progressBar;
    LocalBroadcastManager localBroadcastManager;
    public WebViewActivity() {
        super(R.layout.activity_web_view);
    }

    @Override
    public void initView() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        progressBar = findViewById(R.id.progressBar_center_top_left_overlay);
        // The title extra may be a string resource id or a plain string; getIntExtra returns -1
        // when it is absent or not an int, and then the string form is read.
        int title = getIntent().getIntExtra("title", -1);
        if (title != -1)
            header.setTitle(getString(title));
        else {
            titleStr = getIntent().getStringExtra("title");
            header.setTitle(titleStr);
        }
        try {
            String url_ = getIntent().getStringExtra("url");
            url = url_;
        } catch (Exception w) {

        }
        // A missing or empty url falls back to a fixed page, so isTrustedPage always has a launch
        // URL to take the host from.
        if (TextUtils.isEmpty(url)) {
            url = "http://www.vendor.example/wx/app.html";
        }
        goweb(url);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("downLoad_progress");
        intentFilter.addAction("downLoad_pouse");
        intentFilter.addAction("downLoad_prepare");
        // The three actions match the branches in broadcastReceiver; the registration is undone in
        // onDestroy.
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    @OnClick(R.id.back)
    void back(){
        // Walks back through the web history first and closes the activity only when there is no
        // page left to return to.
        if (tbsContent.canGoBack())
            tbsContent.goBack();
        else {
            finish();
        }
    }


    public String url = "";
    String titleStr;

    /** Only a page on the host of the URL this screen opened may use the download bridge. */
    private boolean isTrustedPage(String pageUrl) {
        return pageUrl != null && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(pageUrl).getHost());
    }


    public void goweb(String url) {
        initView(url);

    }
    private void initView(String url_temp) {
        tbsContent = (X5WebView) findViewById(R.id.tbsContent);
        tbsContent.loadUrl(url_temp);
        tbsContent.setWebLoadingFinishLisenter(this);
        // Exposes this activity's @JavascriptInterface methods to page scripts under the name
        // shineconDown.
        tbsContent.addJavascriptInterface(this, "shineconDown");
    }


    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Apply thisapply = intent.getParcelableExtra("data");
            if (TextUtils.equals(intent.getAction(), "downLoad_prepare")) {
                //准备中
            } else if (TextUtils.equals(intent.getAction(), "downLoad_progress")) {
                long soFarBytes = intent.getLongExtra("sofarBytes", 0);
                String localsize = thisapply.getSoftsize();
                // Prefers the totalBytes extra; without it, the Apply's softsize is parsed as a
                // long, or -1 is used when softsize is empty.
                long totalByte = intent.getLongExtra("totalBytes", TextUtils.isEmpty(localsize) ? -1 : Long.parseLong(thisapply.getSoftsize()));
                // Percentage done, for example 50 of 200 bytes gives 5000 / 200 = 25.
                int progressInt = (int) ((soFarBytes * 100) / totalByte);
            } else if (TextUtils.equals(intent.getAction(), "downLoad_pouse")) {
                //暂停下载
            }
        }
    };
    @JavascriptInterface
    public void downLoadFromJsWithParam(final String str) {
        Log.i("webdownload", str);
        // Script bridge calls arrive off the main thread, so the host check and the download start
        // are posted to the UI thread, where the WebView can be queried.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checks whichever page is showing when the runnable runs, and silently drops the
                // request if its host differs.
                if (!isTrustedPage(tbsContent.getUrl())) return;
                DownLoadForWebUtil downLoadForWebUtil = new DownLoadForWebUtil();
                downLoadForWebUtil.startDownLoad(WebViewActivity.this, str, WebViewActivity.this);
            }
        });
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Each lookup resets the shared Resources to a default Configuration, so user settings
        // such as font scale are not applied to this screen.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        // Key code 4 is the back key; it is consumed only when the page has history, otherwise the
        // default handling runs.
        if (keyCode == 4
                && tbsContent.canGoBack()) {
            tbsContent.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true without inflating anything leaves the options menu with no items.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void finishLoading(int progress) {
        // Receives a 0 to 100 value; at 100 the bar is hidden, and nothing in this class shows it
        // again.
        progressBar.setProgress(progress);
        if (progress == 100) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
