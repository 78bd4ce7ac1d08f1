/*
 * Shows one web page in a WebView with back, forward and reload buttons. onCreate reads the page
 * URL from the intent, wires the buttons and the page client, sets the WebView options and loads
 * the URL. The system back key steps back through the page history before it leaves the screen.
 */
package jp.ne.brivario.home.activity;

import jp.ne.brivario.home.R;

import listeners.PageWebViewClient;
import app.listeners.WebNavClickListener;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

/**
 * WebページをWebViewで表示する画面
 *
 */
public class WebViewActivity extends BaseActivity
{
	/* ウェブの画面 */
    public WebView webView;
    public ImageButton backButton;
    public ImageButton forwardButton;
    public String pageUrl;
	
    @Override
	public final void onBackPressed() {
    	// As long as the WebView has history, back goes one page back; only with no history left
    	// does the activity handle back itself.
    	if (webView.canGoBack()) {
    		webView.goBack();
    	} else {
    		super.onBackPressed();
    	}
	}

	@Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        applyWindowInsets(R.id.layoutTop);

        // 遷移元から飛ぶ場合は、リンクURLが入っている
        Intent intent = getIntent();
        // The extra key is used exactly as written, leading space included; a sender using any
        // other key leaves pageUrl null.
        pageUrl = intent.getStringExtra(" URL_EXTRA");

    	// 戻るボタン
    	findViewById(R.id.base_setting_back_button).setOnClickListener(new WebNavClickListener(this, 3));

    	// WEBサイト読み込み
        webView = ((WebView)findViewById(R.id.NewsWebView));
        
        // WEBナビゲーションボタン用
        backButton = ((ImageButton)findViewById(R.id.newsBackButton));
        forwardButton = ((ImageButton)findViewById(R.id.newsForwardButton));
        ImageButton reloadButton = ((ImageButton)findViewById(R.id.newsReloadButton));

        // Both navigation buttons start disabled because no history exists before the first page
        // loads.
        backButton.setEnabled(false);
        forwardButton.setEnabled(false);
        
        // クリックリスナー設定
        backButton.setOnClickListener(new WebNavClickListener(this, 0));
        forwardButton.setOnClickListener(new WebNavClickListener(this, 1));
        reloadButton.setOnClickListener(new WebNavClickListener(this, 2));
        
        // ページの読み込みリスナー
        webView.setWebViewClient(new PageWebViewClient(this));
                
        // JavaScriptを有効にする
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are on and file access is off. The wide viewport and overview
        // mode fit the page to the screen, and zoom works by gesture with the zoom buttons hidden.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(false);  //ファイルアクセス無効
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);  //ズームアップボタン非表示
        webSettings.setSupportZoom(true);

        // URLを読み込む
        webView.loadUrl(pageUrl);
    }

	@Override
	public final void onContactsPicked(String[] result) {
	}

}
