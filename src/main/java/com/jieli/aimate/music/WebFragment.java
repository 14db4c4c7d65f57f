/*
 * Shows one web page, whose URL comes in through the bundle from newInstance, in a WebView with
 * pull-to-refresh. The home URL loads lazily: loadHomepage acts only once the view exists
 * (isCreated) and the fragment is visible, and the loadHomePage flag stops it from loading twice.
 * H5WebViewClient records the last page started and turns loadHomePage back off when that page was
 * the home URL and an error arrives, so a later visibility or network change tries the home URL
 * again. Whenever the page becomes visible, it installs a Back handler on MainActivity that steps
 * back through the WebView history.
 */
package com.jieli.aimate.music;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jieli.aimate.R;
import com.jieli.aimate.home.MainActivity;
import com.jieli.aimate.ui.base.BaseFragment;
import com.jieli.aimate.utils.JL_MediaPlayerServiceManager;
import com.jieli.audio.media_player.JL_MediaPlayer;
import com.jieli.component.Logcat;
import com.jieli.component.base.Jl_BaseActivity;

public class WebFragment extends BaseFragment {

    /**
     * Taken from the runtime class name for each instance and used for all log lines here.
     */
    private final String TAG = getClass().getSimpleName();

    private final H5WebViewClient mWebClient = new H5WebViewClient();
    WebView mWebView;
    private JL_MediaPlayer mJl_mediaPlayer;
    private String homeUrl;
    private SwipeRefreshLayout swipeRefreshLayout;

    private boolean isCreated;
    private String failUrl;
    private boolean loadHomePage;

    /**
     * The URL is stored under the key "url", which onCreate reads back into homeUrl.
     */
    public static BaseFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setBundle(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mJl_mediaPlayer = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer();
        // With no bundle the hosting activity is finished and homeUrl stays null.
        if (getBundle() == null && getActivity() != null) {
            getActivity().finish();
        }
        if (getBundle() != null) {
            homeUrl = getBundle().getString("url");
        }
        Logcat.e(TAG, "-----------onCreate----------" + homeUrl);
    }

    @Override
    protected void onNetworkAvailableChange(boolean isAvailable, int type) {
        super.onNetworkAvailableChange(isAvailable, type);
        Logcat.e(TAG, "-----------onNetworkAvailableChange----------" + failUrl);
        // Before the home page has loaded, a network change tries it again; after that, a change
        // reloads the current page only if some URL has failed. failUrl is only ever assigned,
        // never reset, so after the first failure every later change reloads.
        if (!loadHomePage) {
            loadHomepage();
        } else {
            if (!TextUtils.isEmpty(failUrl)) {
                mWebView.reload();
            }
        }
    }


    private void loadHomepage() {
        // loadHomePage is set once the load is issued and is reset only by an error on the home
        // URL, so showing the page again does not reload it.
        if (loadHomePage) return;
        if (isCreated && getUserVisibleHint()) {
            mWebView.loadUrl(homeUrl);
            loadHomePage = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before onCreateView; isCreated is then false, the load waits,
        // and onActivityCreated tries again once the view exists.
        loadHomepage();
        if (isVisibleToUser) {
            setBackListener();
        }
    }

    private void setBackListener() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) return;
        mainActivity.setCustomBackPress(new Jl_BaseActivity.CustomBackPress() {
            @Override
            public boolean onBack() {
                Logcat.i(TAG, "-----------mWebView.canGoBack----------" + mWebView.canGoBack());
                // Returning true means the WebView consumed Back by going one page back; false
                // leaves Back to the activity.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_web, container, false);
        mWebView = root.findViewById(R.id.mWebView);
        // Set before initView and the listeners, so loadHomepage may act from here on until
        // onDestroyView clears it.
        isCreated = true;
        initView();
        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mWebView != null) {
                    mWebView.reload();
                }
            }
        });
        swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                // The pull-to-refresh gesture starts only when the page is scrolled to its very
                // top; any vertical scroll offset lets the WebView scroll instead.
                return mWebView.getScrollY()!=0;
            }
        });
        return root;
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mWebView != null) {
            // The WebView's history goes into the fragment's saved state, and onViewCreated hands
            // it back through restoreState when the view is rebuilt.
            mWebView.saveState(outState);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mWebView != null && savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivity mainActivity = (MainActivity) getActivity();
        // A page that the pager creates off screen neither takes Back nor loads here; it does both
        // in setUserVisibleHint once shown.
        if (mainActivity == null || !getUserVisibleHint()) return;
        mainActivity.setCustomBackPress(new Jl_BaseActivity.CustomBackPress() {
            @Override
            public boolean onBack() {
                Logcat.i(TAG, "-----------mWebView.canGoBack----------" + mWebView.canGoBack());
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
                return false;
            }
        });
        loadHomepage();
    }


    @Override
    public void onDestroyView() {
        Logcat.i(TAG, "-----------onDestroyView----------");
        // With isCreated false, loadHomepage does nothing until a new view exists; loadHomePage is
        // left unchanged, so a rebuilt view does not load the home URL again through loadHomepage.
        isCreated = false;
        mWebView.stopLoading();
        super.onDestroyView();
    }

    private void initView() {
        // With this client set, link clicks stay inside the WebView instead of going to an
        // external browser, and load errors and page events reach H5WebViewClient.
        mWebView.setWebViewClient(mWebClient);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//JS支持
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 资源利用缓存，并加载
        webSettings.setDomStorageEnabled(true);// 好像很多网站都支持
        webSettings.setDatabaseEnabled(true);//数据库存储API可用
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(false);//禁止打开文件
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setBuiltInZoomControls(true); //内置缩放控件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowContentAccess(true); // 可访问Content Provider的资源
        webSettings.setMediaPlaybackRequiresUserGesture(false);//界面启动的时候自动播放声音
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, an HTTPS page may not load HTTP resources; from API 26 on, Safe
            // Browsing checks are turned on.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(true);
        }
    }


    private void replace() {
        Log.e("dev", "-----replace---------");
        // Runs a script on the loaded page: if the first element with class 'name' under #app
        // holds one given text, both of the first two such elements get a replacement text, and a
        // click on the first 'rename' element copies that name into the first 'van-field__control'
        // input after 10 ms.
        mWebView.loadUrl("javascript:(function() {  " +
                "var parent=document.getElementById('app'); " +
                "var names=parent.getElementsByClassName('name');" +
                "if(names[0].innerHTML=='示例品牌'){" +
                "names[0].innerHTML ='演示品牌';" +
                "  names[1].innerHTML ='演示品牌';" +
                "  }" +
                "parent.getElementsByClassName('rename')[0].onclick = function(){  " +
                "setTimeout(function(){" +
                "parent.getElementsByClassName('van-field__control')[0].value = names[0].innerHTML;" +
                "  }, 10);" +
                "}" +
                "})()");
    }


    class H5WebViewClient extends WebViewClient {
        /**
         * Starts empty so that equals() in the error callbacks has a value before any page has
         * started.
         */
        private String loadUrl = "";

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logcat.i(TAG, "--shouldOverrideUrlLoading--" + url);
            // Below API 26 the client loads the URL itself and returns true; from API 26 on,
            // returning false lets the WebView load it. In both cases navigation stays inside this
            // WebView.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                view.loadUrl(url);
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logcat.i(TAG, "--onPageStarted--" + url);
            // Remembered so the error callbacks can tell whether the page that failed was the home
            // URL.
            loadUrl = url;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            Logcat.i(TAG, "--onReceivedError--  \t" + request.getUrl());
            // This overload also reports failures of subresources such as images and scripts, so
            // failUrl may name one of those rather than the page itself.
            failUrl = request.getUrl().toString();
            // Example: the home URL fails, loadUrl equals homeUrl, the flag goes false, and the
            // next visibility or network change calls loadUrl(homeUrl) again.
            if (loadHomePage && loadUrl.equals(homeUrl)) {
                loadHomePage = false;
            }
            // The refresh spinner is stopped on failure here, and on success in
            // onPageCommitVisible (in onPageFinished below API 23).
            swipeRefreshLayout.setRefreshing(false);
        }

        //android 6.0以下的错误回调
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // This older callback handles errors below API 23 in the same way as the overload
            // above.
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logcat.i(TAG, "--onReceivedError-- failingUrl\t" + failingUrl);
            failUrl = failingUrl;
            if (loadHomePage && loadUrl.equals(homeUrl)) {
                loadHomePage = false;
            }
            swipeRefreshLayout.setRefreshing(false);
        }

        // onPageCommitVisible exists only from API 23, so below it the spinner stops here.
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // From API 23 on, onPageCommitVisible stops the spinner instead, so it is not stopped
            // twice here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            Logcat.i(TAG, "--onPageCommitVisible--  \t" + url);
            // Runs once the new page's content is about to be drawn, which ends the refresh
            // spinner on a successful load.
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
