package com.valdeto.desktop.common_module.base_view.viewpager;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs made of a RadioGroup over one fragment container: the i-th RadioButton of the group shows
 * the i-th fragment (added on first use, hidden when another tab is checked) and reports i to the
 * ISelectListener.
 */
public class XFragmentPager implements RadioGroup.OnCheckedChangeListener {

    /** Told which tab index was selected. */
    public interface ISelectListener {
        void onSelect(int id);
    }

    private final FragmentActivity activity;
    private final int containerId;
    private final RadioGroup radioGroup;
    private final List<Fragment> fragments;
    private ISelectListener selectListener;
    private int currentIndex = -1;

    public XFragmentPager(FragmentActivity activity, int containerId, RadioGroup radioGroup, List<Fragment> fragments) {
        this.activity = activity;
        this.containerId = containerId;
        this.radioGroup = radioGroup;
        this.fragments = fragments == null ? new ArrayList<>() : fragments;
        radioGroup.setOnCheckedChangeListener(this);
    }

    public void setSelectListener(ISelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    private List<RadioButton> buttons() {
        List<RadioButton> list = new ArrayList<>();
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            View child = radioGroup.getChildAt(i);
            if (child instanceof RadioButton) {
                list.add((RadioButton) child);
            }
        }
        return list;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        List<RadioButton> buttons = buttons();
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).getId() == checkedId && buttons.get(i).isChecked()) {
                select(i);
                return;
            }
        }
    }

    /** Shows the fragment at index and hides the others. */
    public void select(int index) {
        if (index < 0 || index >= fragments.size()) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.isStateSaved()) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (i == index) {
                if (!f.isAdded()) {
                    ft.add(containerId, f);
                }
                ft.show(f);
            } else if (f.isAdded()) {
                ft.hide(f);
            }
        }
        ft.commitNowAllowingStateLoss();
        currentIndex = index;
        if (selectListener != null) {
            selectListener.onSelect(index);
        }
    }

    /** Puts newFragment in oldFragment's tab; it is shown at once when that tab is selected. */
    public void replace(Fragment oldFragment, Fragment newFragment) {
        int index = fragments.indexOf(oldFragment);
        if (index < 0) {
            return;
        }
        fragments.set(index, newFragment);
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (oldFragment.isAdded()) {
            ft.remove(oldFragment);
        }
        if (index == currentIndex) {
            ft.add(containerId, newFragment);
        }
        ft.commitNowAllowingStateLoss();
    }
}
