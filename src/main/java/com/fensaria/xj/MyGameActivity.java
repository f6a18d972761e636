/*
 * Shows the web version of the game in a WebView loaded from the url extra, with a WaitLoading
 * overlay until a page finishes loading. Every request whose URL contains one of the listed
 * extensions is answered from the app's assets. The url prefix is swapped for web/, and the file
 * is served with a MIME type chosen from the matched extension. If no such asset exists, returning
 * null lets the WebView fetch the resource over the network.
 */
package com.fensaria.xj;

import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;

public class MyGameActivity extends BaseActivity {

    private String TAG = "MyGameActivity";

    private WebView _webView;
    private String _url;
    private WaitLoading _loading;

    //需要替换的文件
    private String[] _fileType = {
            ".png", ".json", ".js", ".css", ".html"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_game_layout);

        _rootView = this.findViewById(R.id.root_layout);
        _webView = this.findViewById(R.id.webView);
        this.initWebViewSetting();
        _webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            //Web页面加载完成
            @Override
            public void onPageFinished(WebView view, String url) {
                // Fires for every finished page; after the first, hide returns early because the
                // overlay is already hidden.
                super.onPageFinished(view, url);
                //Web页面加载完成以后，隐藏Loading
                _loading.hide();
            }

            //旧版API，安卓5.0以下设备使用
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (isNeedReplaceFile(url)){
                    System.out.println("旧API");
                    return getLocalWebResource(url);
                }
                return super.shouldInterceptRequest(view, url);
            }
            //安卓5.0及以上设备适用
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request){
                String url = request.getUrl().toString();
                if (isNeedReplaceFile(url)){
                    return getLocalWebResource(url);
                }
                return super.shouldInterceptRequest(view, request);
            }
        });

        // Created after the client is set but before loadUrl, so it exists by the time
        // onPageFinished runs.
        _loading = new WaitLoading(this, "Start Gaming");
        _loading.show();


        // Besides being loaded, this is the prefix that getLocalWebResource replaces with web/.
        _url = this.getIntent().getStringExtra("url");
        _webView.loadUrl(_url);
    }

    private void initWebViewSetting(){
        WebSettings webSetting = _webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSetting.setAllowFileAccess(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLoadsImagesAutomatically(true);
		webSetting.setDefaultTextEncodingName("utf-8");
    }

    /**
     * Matches the extension anywhere in the URL, so a query string or path segment containing, for
     * example, .json also counts.
     */
    public Boolean isNeedReplaceFile(String url){
        boolean bFound = false;
        for (int i = 0; i < _fileType.length; i++) {
            if (url.contains(_fileType[i])) {
                bFound = true;
                break;
            }
        }
        return bFound;
    }

    /**
     * Returns image/png for .png and text/ plus the extension otherwise, e.g. .css gives text/css
     * and .js gives text/js; returns an empty string when nothing matches.
     */
    public String getWebResourceMimeType(String url){
        String mimeType = "";
        int index = 0;
        for (; index < _fileType.length; index++) {
            if (url.contains(_fileType[index])) {
                break;
            }
        }
        //没有匹配的文件类型
        if (index >= _fileType.length) {
            return mimeType;
        }
        if(_fileType[index] == ".png"){
            mimeType = "image/png";
        }
        else{
            mimeType = "text/" + _fileType[index].replace(".", "");
        }
        return mimeType;
    }

    public WebResourceResponse getLocalWebResource(String url){
        InputStream stream = null;
        try {
            stream = getApplicationContext().getAssets().open(url.replace(_url, "web/"));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        String mimeType = getWebResourceMimeType(url);
        // The opened asset stream is handed to the response for the WebView to read.
        return new WebResourceResponse(mimeType, "utf-8", stream);
    }

}
