/*
 * Guide screen hosting a ViewPager of guide fragments. onCreate inflates the layout, binds views
 * with ButterKnife, builds the page list and adapter through initPages, then attaches the adapter.
 * initPages also records the guide as shown in user preferences, so opening this screen marks it
 * seen. clickJump opens MainActivity with isLogin false and finishes this activity.
 */
package com.valdeto.deskin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdeto.deskin.fragment.GuideOneFragment;
import com.valdeto.desktop.common_module.base_activity.BaseActivity;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.utils.WindowUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    @BindView(com.valdeto.deskin.R.id.viewPager)
    public ViewPager viewPager;

    public List<Fragment> fragments = new ArrayList<>();
    public FragmentAdapter adapter;

    public void clickJump(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("isLogin", false);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.valdeto.deskin.R.layout.activity_guide);
        WindowUtil.applyWindowStyle(this);
        ButterKnife.bind(this);
        // initPages must run before setAdapter because it creates the adapter, and
        // ButterKnife.bind must run before both so viewPager is filled in.
        initPages();
        viewPager.setAdapter(adapter);
        // Keeps every page alive off-screen; with the single page added in initPages the limit is
        // 1.
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fragments.clear();
        // The adapter still holds the same list, now empty; getFragments returns null from here
        // on.
        fragments = null;
    }

    /**
     * 设置当前页
     */
    public void setCurrentPage(int position) {
        // Skips the call when viewPager has not been bound.
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    public final void initPages() {
        UserPref.setGuideShown(true);
        // Only one page, at position 0, is added.
        fragments.add(GuideOneFragment.newInstance(0));
        adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
    }

    /**
     * Pager adapter reading directly from the list it is given, so the page count follows that
     * list's size.
     */
    public static class FragmentAdapter extends FragmentStatePagerAdapter {

        public final List<Fragment> fragments;

        public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // position must lie in 0..size-1, otherwise the list lookup throws.
            return fragments.get(position);
        }
    }
}
