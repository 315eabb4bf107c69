/*
 * Shows a list of image files full screen in a swipeable pager, starting at a given index, with a
 * position counter and an optional delete button. Deleting removes the current path and refreshes
 * the pager, whose getItemPosition shifts the remaining pages. The data-set observer then redraws
 * the counter or, once the list is empty, leaves. Going back by key or button returns the
 * remaining paths as "image_checked_list" with RESULT_OK.
 */
package com.valdeto.desktop.common_module.base_activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.valdeto.desktop.common_module.R;
import com.valdeto.desktop.common_module.base_view.ZoomImageView;
import com.valdeto.desktop.common_module.utils.ResourceUtil;
import com.valdeto.desktop.common_module.utils.ToastUtil;
import com.valdeto.desktop.common_module.utils.WindowUtil;

import java.util.ArrayList;

public class ImagePreviewer2Activity extends BaseActivity {

  /**
   * Page shown first, read from "initial_show_index" with a default of 0.
   */
  public int initialIndex;

  //图片列表
  public ArrayList<String> imagePaths;

  public PagerAdapter pagerAdapter;
  /**
   * Index of the selected page, kept up to date by onPageSelected; deletion and getItemPosition
   * rely on it.
   */
  public int currentPosition;
  public boolean canDelete;

  /**
   * Always reports RESULT_OK with whatever paths remain, even when none were deleted.
   */
  @Override
  public void onBackPressed() {
    Intent it = new Intent();
    it.putExtra("image_checked_list", imagePaths);
    setResult(Activity.RESULT_OK, it);
    finish();
  }

  @Override
  public void onClick_back(View view) {
    onBackPressed();
  }

  /**
   * The removal must come before notifyDataSetChanged, so that getCount and getItemPosition see
   * the shorter list.
   */
  public void onClick_deleteImage(View view) {
    imagePaths.remove(currentPosition);
    pagerAdapter.notifyDataSetChanged();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WindowUtil.setFullScreen(this);
    setContentView(R.layout.activity_image_previewer2);

    ButterKnife.bind(this);

    initialIndex = getIntent().getIntExtra("initial_show_index", 0);
    imagePaths = (ArrayList<String>) getIntent().getSerializableExtra("image_checked_list");
    // The delete button is shown unless the caller passes false.
    canDelete = getIntent().getBooleanExtra("can_delete", true);
    if (imagePaths.size() == 0) {
      ToastUtil.showCenterToastResId(R.string.preview_no_picture);
      finish();
      return;
    }
    initViewPager();
  }

  public final void initViewPager() {
    final ViewPager viewPager = findViewById(R.id.viewpager);

    final TextView textView = findViewById(R.id.index);
    textView.setText((initialIndex + 1) + "/" + imagePaths.size());

    View deleteImage = findViewById(R.id.delete);
    if (canDelete) {
      deleteImage.setVisibility(View.VISIBLE);
    } else {
      deleteImage.setVisibility(View.GONE);
    }

    pagerAdapter = new PagerAdapter() {

      @Override
      public int getCount() {
        return imagePaths.size();
      }

      @Override
      public boolean isViewFromObject(View view, Object object) {
        return view == object;
      }

      @Override
      public Object instantiateItem(ViewGroup container, final int position) {
        // Each page is tagged with its position, which getItemPosition later reads and rewrites.
        View convertView = ResourceUtil.inflateLayout(R.layout.item_zoomimageview, viewPager);
        convertView.setTag(position);

        ZoomImageView zoomImageView = convertView.findViewById(R.id.zoomImageView);

        String url = imagePaths.get(position);
        zoomImageView.setImageURI(new Uri.Builder().scheme(ContentResolver.SCHEME_FILE).path(url).build());

        container.addView(convertView);
        return convertView;
      }

      // the deleted page is dropped, pages after it move one position forward
      @Override
      public int getItemPosition(Object object) {
        View view = (View) object;
        int tag = Integer.parseInt(view.getTag().toString());

        // For example, when position 1 is deleted, the page tagged 1 returns POSITION_NONE and is
        // removed, tag 2 becomes 1, and tag 0 stays. Rewriting the tag keeps later deletions in
        // step.
        if (tag == currentPosition) {
          tag = POSITION_NONE;
        } else if (tag > currentPosition) {
          tag--;
        }
        view.setTag(tag);
        return tag;
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
      }
    };

    // Runs after each notifyDataSetChanged, which here means after each deletion.
    pagerAdapter.registerDataSetObserver(new DataSetObserver() {
      @Override
      public void onChanged() {
        super.onChanged();
        if (imagePaths.size() == 0) {
          ToastUtil.showCenterToastResId(R.string.preview_no_picture);
          onBackPressed();
          return;
        }
        textView.setText((currentPosition + 1) + "/" + imagePaths.size());
      }
    });

    viewPager.setAdapter(pagerAdapter);

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        currentPosition = position;
        textView.setText((currentPosition + 1) + "/" + imagePaths.size());
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });

    // The page listener is added before this jump, so moving to a nonzero initialIndex reaches
    // onPageSelected and sets currentPosition.
    viewPager.setCurrentItem(initialIndex);
  }
}
