package com.valdeto.desktop.common_module.base_view;

import android.content.Context;
import android.webkit.WebView;

public class CompatibleWebView extends WebView
{
    /**
     * Passes the given Context to WebView.
     */
    protected CompatibleWebView(Context context)
    {
        super(context);
    }
}
