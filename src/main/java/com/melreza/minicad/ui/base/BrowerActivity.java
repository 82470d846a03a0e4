/*
 * Shows a web page inside the app, with a toolbar, a progress bar and a WebView, all set up in
 * initView from the launching intent's extras. A WebViewClient keeps http and https links in the
 * WebView and hands other schemes to the system. A WebChromeClient feeds load progress into the
 * bar and the page title into the toolbar. Back first walks the WebView's history, finish sends
 * the start-screen broadcast when type is 1, and onDestroy tears the WebView down.
 */
package com.melreza.minicad.ui.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.R;

/**
 * In-app web page. Extras: "url" (the page), "title" (toolbar text; without it the page's own
 * title shows) and "type". Type 1 means the page was opened from the start screen's ad, which
 * waits for it: leaving the page sends the "NEXT" broadcast so the start screen moves on.
 */
public class BrowerActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Kept as a field so onReceivedTitle can tell whether a title extra was given.
     */
    private String title;
    /**
     * The type extra, 0 when absent; read again in finish.
     */
    private int type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_brower;
    }

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The platform title is hidden so that toolbar_title carries the text instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        type = getIntent().getIntExtra("type", 0);
        if (!TextUtils.isEmpty(title)) {
            toolbarTitle.setText(title);
        }

        progressBar = (ProgressBar) findViewById(R.id.web_progress);
        webView = (WebView) findViewById(R.id.web_view);
        // JavaScript and DOM storage are switched on for pages that need them; wide viewport with
        // overview mode fits the page to the screen width.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Returning false lets the WebView load web links itself.
                    return false;
                }
                // other schemes (app links, tel:, mailto:) go to the app that handles them
                try {
                    // startActivity throws when no installed app handles the scheme; the exception
                    // is caught and only logged.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true stops the WebView from trying to load the non-web scheme, whether
                // or not an app opened it.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(title)) {
                    toolbarTitle.setText(pageTitle);
                }
            }
        });
        // With no url extra nothing is loaded and the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // webView is null after onDestroy, hence the null check.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // The toolbar arrow and back with no history left both end in finish, so the start screen
        // is released however the page is left.
        if (type == 1) {
            sendBroadcast(new Intent(AppConfig.Next));
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading is stopped before destroy, and the field is cleared so later calls such as
            // onBackPressed see null.
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
