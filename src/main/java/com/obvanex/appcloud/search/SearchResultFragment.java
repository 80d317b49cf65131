package com.obvanex.appcloud.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class SearchResultFragment extends Fragment {

    // the system recreates a saved fragment through this constructor
    public SearchResultFragment() {
    }

    public SearchResultFragment(SearchActivity activity) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        // The arguments must hold search_arg before the view is made; without arguments this
        // throws.
        webView.loadUrl(getArguments().getString("search_arg"));
        return webView;
    }

    // support-v4 r7 throws on saving a hidden page whose state is empty (leaving or turning the screen)
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Any entry makes the state non-empty; this key is never read back.
        outState.putBoolean("saved", true);
    }
}
