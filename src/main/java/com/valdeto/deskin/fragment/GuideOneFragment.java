/*
 * Shows one page of the guide hosted by GuideActivity. onCreateView inflates the page and calls
 * bindViews, which reads the page index, wires the button, and calls refreshPage. refreshPage
 * labels the button by whether this is the last page, fills in the content, and builds one
 * indicator dot per page, highlighting this one. A click either moves the activity to the next
 * page or, on the last page, starts MainActivity and finishes the guide. Everything depends on the
 * "index" argument and the size of GuideActivity's fragment list.
 */
package com.valdeto.deskin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valdeto.deskin.R;
import com.valdeto.deskin.activity.GuideActivity;
import com.valdeto.deskin.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideOneFragment extends Fragment implements View.OnClickListener {

    /**
     * Position of this page in GuideActivity's fragment list, read from the arguments in
     * bindViews.
     */
    public int index;
    public List<ImageView> dots = new ArrayList<>();
    public Button next;
    public LinearLayout layout;
    public ImageView image;
    public TextView tvTitle;
    public TextView content;

    /**
     * Create pages through this method so that bindViews finds the "index" key it reads from the
     * arguments.
     */
    public static GuideOneFragment newInstance(int index) {
        GuideOneFragment fragment = new GuideOneFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    public final void refreshPage() {
        // The activity is needed both for the page count and for creating the dot views, so a
        // detached fragment does nothing.
        if (getActivity() == null) {
            return;
        }

        GuideActivity activity = (GuideActivity) getActivity();

        // Last-page test: with 3 fragments, index 2 gets the update-version label, while indexes 0
        // and 1 get the Next label.
        if (index == activity.getFragments().size() - 1) {
            next.setText(getString(R.string.deskin_update_version));
        } else {
            next.setText(getString(R.string.My_Button_Next));
        }

        updateContent();

        // The dot row is hidden when there are 0 or 1 pages.
        layout.setVisibility(activity.getFragments().size() <= 1 ? View.GONE : View.VISIBLE);
        // These sizes are raw pixels, not dp: each dot is 20 by 20 px with a 20 px gap to its
        // right.
        LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(20, 20);
        dotLayoutParams.rightMargin = 20;
        dots.clear();
        for (int i = 0; i < activity.getFragments().size(); i++) {
            ImageView dot = new ImageView(activity);
            dot.setLayoutParams(dotLayoutParams);
            dot.setBackgroundResource(R.drawable.ic_guide_dot_2);
            layout.addView(dot);
            dots.add(dot);
        }
        // Marks this page's dot with the other drawable; index must be below the fragment count or
        // get throws IndexOutOfBoundsException.
        dots.get(index).setBackgroundResource(R.drawable.ic_guide_dot_1);
    }

    public final void bindViews(View view) {

        index = getArguments().getInt("index");
        next = view.findViewById(R.id.next);
        layout = view.findViewById(R.id.layout);
        image = view.findViewById(R.id.image);
        tvTitle = view.findViewById(R.id.tvTitle);
        content = view.findViewById(R.id.tvContent);

        next.setOnClickListener(this);
        refreshPage();
    }

    public final void updateContent() {
        // Only page 0 sets its image and text; any other index keeps whatever the layout defines.
        if (index == 0) {
            image.setImageResource(R.drawable.ic_guide_img_1_toc);
            tvTitle.setText(getString(R.string.deskin_guide_text_one));
            content.setText(getString(R.string.deskin_guide_text_one_content));
        }
    }


    @Override public void onClick(View view) {
        if (getActivity() == null) {
            return;
        }
        GuideActivity activity = (GuideActivity) getActivity();
        // Uses the same last-page test as refreshPage, so the button's label and its action always
        // agree.
        if (index == activity.getFragments().size() - 1) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("isLogin", false);
            startActivity(intent);
            // Finishing removes the guide from the back stack, so Back from MainActivity does not
            // return to it.
            activity.finish();
        } else {
            // Asks the host activity to show the following page.
            activity.setCurrentPage(index + 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_one, container, false);
        // Views are wired and the page refreshed before the view is returned to the fragment
        // manager.
        bindViews(view);
        return view;
    }
}
