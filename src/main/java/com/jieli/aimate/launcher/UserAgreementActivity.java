/*
 * Shows a web page inside the app: onCreate loads the string resource held in the static url field
 * into a WebView and puts the static title resource in the top bar, whose back arrow closes the
 * screen. Callers pick the page by assigning url and title before starting this activity, and the
 * values stay set for later launches.
 */
package com.jieli.aimate.launcher;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jieli.aimate.R;
import com.jieli.aimate.ui.base.BaseActivity;

/**
 * 用户协议
 */
public class UserAgreementActivity extends BaseActivity {

    @BindView(R.id.top_left_view)
    ImageView topLeftView;
    @BindView(R.id.top_right_view)
    ImageView topRightView;
    @BindView(R.id.top_center_tv)
    TextView topCenterTv;
    @BindView(R.id.top_center_view)
    LinearLayout topCenterView;
    @BindView(R.id.top_center_layout)
    RelativeLayout topCenterLayout;

    public static  int title = R.string.user_service;
    public static  int url = R.string.user_agreement_url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        // Must follow setContentView, since the bound views are looked up in the layout just set.
        ButterKnife.bind(this);
        WebView webView = findViewById(R.id.webview_user_agreement);
        webView.loadUrl(getString(url));
        //title
        topCenterView.setVisibility(View.GONE);
        topCenterTv.setVisibility(View.VISIBLE);
        // title holds a string resource id, so the int overload of setText loads the text from
        // resources.
        topCenterTv.setText(title);
        topRightView.setVisibility(View.GONE);
        topLeftView.setVisibility(View.VISIBLE);
        topLeftView.setImageResource(R.mipmap.ic_back);
    }

    @OnClick(R.id.top_left_view)
    public void leftViewClick(View view) {
        finish();
    }
}
