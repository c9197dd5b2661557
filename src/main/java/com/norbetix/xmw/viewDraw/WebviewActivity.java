package com.norbetix.xmw.viewDraw;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.selranix.mypolycab.R;

public class WebviewActivity extends AppCompatActivity {

    private WebView webView;
    Activity activity;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The theme is set after super.onCreate but before initView calls setContentView, so the
        // layout inflates with it.
        setTheme(android.R.style.Theme_Black_NoTitleBar);
        initView();
    }

    private void initView() {
        setContentView(R.layout.webview_activity);
        activity=this;
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new DocWebClient());
        // The intent must carry extras with a "url" string; without any extras getExtras returns
        // null and this line throws.
        webView.loadUrl(getIntent().getExtras().getString("url"));

    }

    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    class DocWebClient extends WebViewClient {
        ProgressDialog bar;

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A redirect starts a new page before the last one finishes, so the older dialog is
            // dismissed before it is replaced.
            if (bar != null && bar.isShowing()) {
                bar.dismiss();
            }
            bar = new ProgressDialog(activity);
            bar.setMessage("Loading...");
            bar.setCanceledOnTouchOutside(false);
            // Pressing back while the dialog shows cancels it, and the cancel listener then
            // finishes the whole activity.
            bar.setCancelable(true);
            bar.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (bar!=null&& bar.isShowing()) {
                        bar.dismiss();
                        bar = null;
                    }
                    finish();
                }
            });
            bar.show();
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("http://close")) {
                Log.v("WebActivity", "shouldOverrideUrlLoading - close");
                finish();
            } else if (url.contains("http://skip")) {
                Log.v("WebActivity", "shouldOverrideUrlLoading - skip");
                finish();
                Intent intent=new Intent();
                intent.setAction("skip action");
                sendBroadcast(intent);
            }else {
                Log.v("WebActivity", "shouldOverrideUrlLoading - Not close");
                view.loadUrl(url);
            }
            // Returning true stops the WebView from loading the URL itself, so the else branch has
            // to load it explicitly.
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The dialog is dismissed only while the WebView is on screen.
            if (bar != null && bar.isShowing() && view.isShown()) {
                bar.dismiss();
                bar = null;
            }
        }
    }
}
