package com.melralor.in.upes.campuslife.utils;

import android.os.Bundle;

import com.melralor.appcore.core.Constants;
import com.melralor.appcore.utils.MelralorWebView;

/**
 * Web page screen started with extras urlWebview and TITLE; MelralorWebView shows it.
 */
public class WebviewActivity extends MelralorWebView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(KEY_URL, getIntent().getStringExtra(Constants.KEY_URL_WEBVIEW));
        getIntent().putExtra(KEY_TITLE, getIntent().getStringExtra(Constants.TITLE));
        super.onCreate(savedInstanceState);
    }
}
