/*
 * Shows a three-page gesture guide, one LinearLayout per page, and steps through it with a Next
 * button. onCreate makes the screen full screen, inflates the layout, binds the views and attaches
 * the listeners, in that order. Binding needs the inflated views, and the listeners need the bound
 * fields to be non-null. The close button and the last Next tap use the same exit rule: finish()
 * directly, or BaseActivity's onClick_back.
 */
package com.valdeto.desktop.myprofile_module.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.valdeto.desktop.common_module.base_activity.BaseActivity;
import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.utils.ScreenUtil;
import com.valdeto.desktop.myprofile_module.R;

@Route(path = "/myprofile_module/activity/gesture")
public class GesturesGuideActivity extends BaseActivity {

    @BindView(R.id.close)
    public ImageView close;

    @BindView(R.id.next_page)
    public Button nextPage;

    @BindView(R.id.gesture_layout_1)
    public LinearLayout layout1;

    @BindView(R.id.gesture_layout_2)
    public LinearLayout layout2;

    @BindView(R.id.gesture_layout_3)
    public LinearLayout layout3;

    /**
     * Tracks the visible page. Only the values 1, 2 and 3 are handled, so with any other value the
     * Next tap does nothing.
     */
    public int currentPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setFullScreen(this);
        setContentView(R.layout.block_gestures_guide);
        ButterKnife.bind(this);
        bindClickListeners();
    }

    public final void bindClickListeners() {

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes directly if either client type reports 3. Otherwise it leaves through
                // onClick_back with the clicked view.
                if (EnumClientType.Client_ToC.getType() == 3 || EnumClientType.Client_ToDeskIn.getType() == 3) {
                    finish();
                } else {
                    onClick_back(view);
                }
            }
        });

        nextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap moves forward one page. From page 1 the tap shows layout2; from page 2
                // it shows layout3 and relabels the button; from page 3 it leaves.
                if (1 == currentPage) {
                    layout1.setVisibility(View.GONE);
                    layout2.setVisibility(View.VISIBLE);
                    layout3.setVisibility(View.GONE);
                    currentPage = 2;
                } else if (2 == currentPage) {
                    layout1.setVisibility(View.GONE);
                    layout2.setVisibility(View.GONE);
                    layout3.setVisibility(View.VISIBLE);
                    currentPage = 3;
                    nextPage.setText(R.string.General_Button_Finish);
                } else if (3 == currentPage) {
                    // Reset before leaving, so the counter reads 1 again if this instance stays
                    // alive after onClick_back.
                    currentPage = 1;
                    if (EnumClientType.Client_ToC.getType() == 3 || EnumClientType.Client_ToDeskIn.getType() == 3) {
                        finish();
                    } else {
                        onClick_back(view);
                    }
                }
            }
        });
    }
}
