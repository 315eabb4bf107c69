package com.valdeto.desktop.common_module.base_view;

import android.view.View;

public class CommonTextView$6 implements View.OnClickListener
{
    public CommonTextView commonTextView;

    @Override
    public void onClick(View view)
    {
        // Does nothing if no listener is set; otherwise it forwards the click as onLeftClick.
        if (CommonTextView.getClickListener(commonTextView) != null)
        {
            CommonTextView.getClickListener(commonTextView).onLeftClick();
        }
    }
}
