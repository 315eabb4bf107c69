/*
 * Shows a swipeable preview of image files and lets the user tick some of them, returning the
 * ticked paths as the activity result. loadIntentData must run before initViews, since the views
 * are built from the paths and checked list it fills in. The page listener keeps currentIndex, the
 * title and the checkbox in step with the visible page. onClick_checkImg then edits checkedList
 * for that page and refreshes the count label. onClick_ok sends checkedList back. With no paths at
 * all, the activity shows a toast and closes.
 */
package com.valdeto.desktop.common_module.base_activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valdeto.desktop.common_module.R;
import com.valdeto.desktop.common_module.base_view.ZoomImageView;
import com.valdeto.desktop.common_module.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImagePreviewerActivity extends BaseActivity
{
    public CheckBox checkBox;
    public Button     submitButton;
    public ViewPager  viewPager;
    public TextView  titleView;

    /**
     * Views cached by position, so instantiateItem reuses a page's view rather than loading its
     * image again.
     */
    public List<ZoomImageView> zoomImageViews = new ArrayList<>();
    //当前选中图片的路径集合
    public ArrayList<String> checkedList = new ArrayList<>();
    //图片路径集合
    public List<String> imagePaths = new ArrayList<>();
    //最大可选图片数量
    public int maxCheckedCount;
    //当前图片
    public int currentIndex;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_previewer);
        loadIntentData();

        // With an empty path list there is nothing to page through, and initViews reads
        // imagePaths.get(0), so the activity closes instead.
        if (imagePaths.size() != 0)
        {
            // 加载数据
            initViews();
        } else // 没有要加载的图片
        {
            ToastUtil.showCenterToastResId(R.string.preview_no_picture);
            finish();
        }
    }
    /**
     * Checked paths default to an empty list. Without an image_list extra, the checked paths
     * themselves become the images to preview. max_checked_count defaults to -1 and is lowered to
     * the image count when larger: 9 requested with 4 images gives 4.
     */
    public final void loadIntentData()
    {
        Serializable checkedList = getIntent().getSerializableExtra("image_checked_list");
        Serializable imageList = getIntent().getSerializableExtra("image_list");
        if (checkedList != null)
            this.checkedList = (ArrayList<String>) checkedList;
        if (imageList != null)
            imagePaths = (ArrayList<String>) imageList;
        else
            imagePaths.addAll(this.checkedList);
        maxCheckedCount = getIntent().getIntExtra("max_checked_count", -1);
        if (maxCheckedCount > imagePaths.size())
            maxCheckedCount = imagePaths.size();
    }
    public final void initViews()
    {
        submitButton = findViewById(R.id.submit);
        // complete_ratio is filled with the checked count and the maximum; 2 checked out of a
        // maximum of 4 passes 2 and 4.
        submitButton.setText(String.format(getString(R.string.complete_ratio), checkedList.size(), maxCheckedCount));

        titleView =  findViewById(R.id.title);
        // The pager opens on the first image, so the title starts at 1 and the checkbox reflects
        // only imagePaths.get(0).
        titleView.setText("1/"+imagePaths.size());

        checkBox =  findViewById(R.id.checkbox);
        checkBox.setChecked(checkedList.contains(imagePaths.get(0)));

        viewPager = findViewById(R.id.viewpager);

        viewPager.setAdapter(new PagerAdapter()
        {
            @Override
            public int getCount()
            {
                return imagePaths.size();
            }
            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                // 加载每个布局 ，并返回
                if (position >= zoomImageViews.size() || zoomImageViews.get(position) == null)
                {
                    ZoomImageView imageView = new ZoomImageView(ImagePreviewerActivity.this);
                    imageView.setImageURI(new Uri.Builder().scheme("file").path(imagePaths.get(position)).build());
                    zoomImageViews.add(position,imageView);
                }
                ZoomImageView imageView = zoomImageViews.get(position);
                container.addView(imageView);
                return imageView;
            }
            @Override
            public boolean isViewFromObject(View view, Object object)
            {
                return view == object;
            }
            // position 是需要销毁的位置，destroyItem是销毁的那个pageview
            @Override
            public void destroyItem(ViewGroup container, int position, Object object)
            {
                // 让每个页面销毁自己
                container.removeView(zoomImageViews.get(position));
            }
        });


        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }
            @Override
            public void onPageSelected(int position)
            {
                // onClick_checkImg relies on currentIndex to know which image the checkbox refers
                // to. The title is 1-based, so position 2 of 5 images shows 3/5.
                currentIndex = position;
                titleView.setText(position +1+"/"+imagePaths.size());
                checkBox.setChecked(checkedList.contains(imagePaths.get(position)));
            }
            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    @Override
    public void onClick_back(View view)
    {
        finish();
    }
    /**
     * Reads the checkbox's current state to add or remove the current image's path, then refreshes
     * the checked-to-maximum label.
     */
    public void onClick_checkImg(View view)
    {
        if (checkBox.isChecked()){
            checkedList.add(imagePaths.get(currentIndex));
        } else {
            checkedList.remove(imagePaths.get(currentIndex));
        }
        submitButton.setText(String.format(getString(R.string.complete_ratio), checkedList.size(), maxCheckedCount));
    }
    /**
     * Returns the paths under the same image_checked_list key that loadIntentData reads, so a
     * caller can pass them back in to restore the selection.
     */
    public void onClick_ok(View view)
    {
        Intent data = new Intent();
        data.putExtra("image_checked_list", checkedList);
        setResult(RESULT_OK, data);
        finish();
    }
}
