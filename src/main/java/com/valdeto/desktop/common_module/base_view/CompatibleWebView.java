package com.valdeto.desktop.common_module.base_view;

import android.webkit.WebView;

public class CompatibleWebView extends WebView
{
    /**
     * Passes a null Context to WebView.
     */
    protected CompatibleWebView()
    {
        super(null);
    }
}
