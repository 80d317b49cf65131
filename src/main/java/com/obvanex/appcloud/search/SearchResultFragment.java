package com.obvanex.appcloud.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class SearchResultFragment extends Fragment {
    private final SearchActivity activity;

    public SearchResultFragment(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(activity);
        webView.loadUrl(getArguments().getString("search_arg"));
        return webView;
    }
}
