/*
 * Gives debug-module screens a fixed startup order. After the base setup it prepares the window
 * and inflates the subclass's layout. It then binds the annotated views and calls initViews and
 * initData.
 */
package com.valdeto.desktop.debug_module.activity;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import com.valdeto.desktop.common_module.utils.WindowUtil;

public abstract class BaseActivity extends com.valdeto.desktop.common_module.base_activity.BaseActivity {

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtil.initWindow(this);
        setContentView(getLayoutId());
        // Binding must follow setContentView, because the views exist only once the layout is
        // inflated. After binding, initViews and initData can use the bound fields.
        ButterKnife.bind(this);
        initViews();
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

}
