/*
 * Displays a web page whose address and title arrive as the URL and Title intent extras. The page
 * is shown in a WebView, with a swipe-refresh layout used only as a loading indicator. onCreate
 * configures zoom, image loading, text encoding and caching, then loads the address. It also
 * installs a WebViewClient that keeps link navigation inside this view and turns the spinner on at
 * page start and off at page finish.
 */
package com.sytanix.yunnan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jylib.base.BaseActivity;
import com.sytanix.yunnan.R;

public class WebActivity extends BaseActivity {

    RelativeLayout backRat;
    TextView title;

    SwipeRefreshLayout webSrLat;
    WebView webView;
    String url;


    TextView webTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // webTitleTv and title refer to the same view; the page title is set through title.
        webView = findViewById(R.id.webView);
        backRat = findViewById(R.id.backRat);
        webSrLat = findViewById(R.id.webSrLat);
        webTitleTv = findViewById(R.id.webTitleTv);

        title = findViewById(R.id.webTitleTv);


        // Disabled so a pull gesture does not start a refresh. The red spinner is driven instead
        // from the WebViewClient callbacks below.
        webSrLat.setEnabled(false);
        webSrLat.setColorSchemeColors(Color.RED);

        WebSettings webSettings = webView.getSettings();

        // Overview mode fits the page width to the screen. Pinch zoom is enabled, while the
        // on-screen zoom buttons are hidden.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);//缩放
        webSettings.setDisplayZoomControls(false);//原生的缩放控制器
        webSettings.setLoadsImagesAutomatically(true);//是否显示加载图片
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置 Webview 缓存

        Intent intent = getIntent();
        // url and the title text come only from the intent extras; nothing else sets them.
        if (intent != null) {

            url = intent.getStringExtra("URL");

            title.setText(intent.getStringExtra("Title"));
        }

        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {

            /**
             * 复写 shouldOverrideUrlLoading() 这个方法实现在网页上跳转
             * @param view   WebView 视图对象
             * @param url    要跳转的 URL
             * @return       返回 true 代表在当前 WebView 中加载
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every requested link, whatever its scheme, is loaded in this same view.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each navigation, including links followed above, turns the spinner on here and
                // off in onPageFinished.
                webSrLat.setRefreshing(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                webSrLat.setRefreshing(false);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书有误时由默认实现取消加载
                super.onReceivedSslError(view, handler, error);
            }
        });


        // Back closes the activity instead of stepping back through the WebView's history.
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void intBaseData() {
        resid = R.id.headRl;
    }

}
