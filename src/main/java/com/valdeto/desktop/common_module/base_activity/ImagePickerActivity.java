/*
 * Shows a four-column grid of the device's JPEG and PNG images of at least 10 KB, read from
 * MediaStore, and lets the user check up to maxCheckedCount of them, returning the checked paths
 * as "image_checked_list" with RESULT_OK. onCreate reads the caller's limit and prior selection,
 * builds the grid, then starts a background scan. Each scan posts its path list to scanHandler,
 * which appends it to imagePaths on the UI thread and refreshes the grid. The full scan also fills
 * dirModels, which the directory popup lists so that a single folder can be loaded instead.
 * checkedImages is shared by the grid, the preview screen's result and the submit button text.
 */
package com.valdeto.desktop.common_module.base_activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valdeto.desktop.common_module.R;
import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter;
import com.valdeto.desktop.common_module.adapter.viewholder.RecyclerViewHolder;
import com.valdeto.desktop.common_module.base_view.recyclerview.itemDecoration.DividerItemDecoration;
import com.valdeto.desktop.common_module.common.DirModel;
import com.valdeto.desktop.common_module.common.executors.AppExecutor;
import com.valdeto.desktop.common_module.utils.ScreenUtil;
import com.valdeto.desktop.common_module.utils.ToastUtil;
import com.valdeto.desktop.common_module.utils.WindowUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImagePickerActivity extends BaseActivity {

  public Button submitButton;
  public TextView previewButton;

  public View bottomLayout;

  public TextView dirNameView;
  public PopupWindow dirPopup;

  /**
   * Both MediaStore queries exclude images smaller than this many bytes (10240).
   */
  public final int minImageSize = 10 * 1024;

  /**
   * Replaced in onCreate by the list the caller passed; a caller that sends no
   * "image_checked_list" keeps this empty list.
   */
  public ArrayList<String> checkedImages = new ArrayList<>();
  /**
   * Read from "max_checked_count" in onCreate. When the caller omits it the value is -1, and then
   * the grid's click check refuses every new selection, since -1 <= size.
   */
  public int maxCheckedCount;//最大图片选择次数，int类型

  /**
   * Paths backing the grid adapter; loadDirImages clears it and scanHandler appends to it, both on
   * the UI thread.
   */
  public List<String> imagePaths = new ArrayList<>();

  public RecyclerViewAdapter imageAdapter;

  public RecyclerView recyclerView;

  public ProgressDialog progressDialog;

  /**
   * Message code that a finished scan posts to scanHandler along with its path list.
   */
  public final int scanDoneWhat = 1;

  /**
   * Directory entries for the popup. After a full scan, index 0 is the "all pictures" entry with
   * count -1, followed by one entry per parent folder in the order its newest image appears.
   */
  public List<DirModel> dirModels = new ArrayList<>();

  @Override
  public void onClick_back(View view) {
    finish();
  }

  /**
   * Returns the current selection even when it is empty.
   */
  public void onClick_ok(View view) {
    Intent it = new Intent();
    it.putExtra("image_checked_list", checkedImages);
    setResult(Activity.RESULT_OK, it);
    finish();
  }

  /**
   * Sends only the checked images to the previewer, as both the list to show and the checked list;
   * its result comes back in onActivityResult under request code 10005.
   */
  public void onClick_preview(View view) {
    Intent it = new Intent(this, ImagePreviewerActivity.class);
    it.putExtra("image_list", checkedImages);
    it.putExtra("image_checked_list", checkedImages);
    it.putExtra("max_checked_count", maxCheckedCount);
    startActivityForResult(it, 10005);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_image_picker);

    maxCheckedCount = getIntent().getIntExtra("max_checked_count", -1);
    if (getIntent().getSerializableExtra("image_checked_list") != null) {
      checkedImages = (ArrayList<String>) getIntent().getSerializableExtra("image_checked_list");
    }

    // Views and the adapter must exist before the scan starts, because scanHandler notifies
    // imageAdapter and reads dirNameView.
    initViews();
    scanExternalImages();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // The previewer's returned list replaces the selection in place; the grid then re-marks
    // checked cells and the counts are redrawn.
    if (requestCode == 10005 && resultCode == Activity.RESULT_OK) {
      checkedImages.clear();

      checkedImages.addAll((ArrayList<String>) data.getSerializableExtra("image_checked_list"));
      imageAdapter.notifyDataSetChanged();
      updateSelectionText();
    }
  }

  public final void initViews() {
    submitButton = findViewById(R.id.submit);
    previewButton = findViewById(R.id.preview);

    bottomLayout = findViewById(R.id.bottom_layout);

    dirNameView = (TextView) findViewById(R.id.dir_name);

    recyclerView = findViewById(R.id.recyclerView);

    // Each binding first resets the placeholder, checkbox and tint, because a recycled holder
    // still shows the previous path's state. Only then do checked paths get the dark overlay and
    // checked icon.
    imageAdapter = new RecyclerViewAdapter<String>(this, imagePaths, R.layout.item_check_image) {
      @Override
      public void convert(final RecyclerViewHolder h, final String path) {
        ImageView imageView = (ImageView) h.findView(R.id.image);
        imageView.setImageResource(R.drawable.ic_no_img_available);

        final ImageButton checkButton = (ImageButton) h.findView(R.id.check);
        checkButton.setImageResource(R.drawable.ic_checkbox);

        imageView.setColorFilter(null);

        Glide.with(ImagePickerActivity.this)
            .load(path)
            .into(imageView);

        if (checkedImages.contains(path)) {
          imageView.setColorFilter(Color.parseColor("#77000000"));
          checkButton.setImageResource(R.drawable.ic_checkbox_check);
        }

        // A tap toggles the path in checkedImages. Adding is refused with a toast once the size
        // reaches maxCheckedCount; with a limit of 9 and 9 checked, a tenth tap only shows the
        // toast.
        imageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (checkedImages.contains(path)) {
              checkedImages.remove(path);
            } else {
              if (maxCheckedCount <= checkedImages.size()) {
                ToastUtil.showBottomToast(getString(R.string.max_upload_pictures_count, maxCheckedCount));
                return;
              }
              checkedImages.add(path);
            }
            updateSelectionText();
            // Redraws every cell so this cell's overlay and checkbox follow the new state.
            notifyDataSetChanged();
          }
        });

      }
    };
    recyclerView.setAdapter(imageAdapter);

    GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
    recyclerView.setLayoutManager(layoutManager);
  }

  /**
   * Submit shows the count against the limit, for example 3 of 9. Preview is disabled at zero and
   * otherwise labelled with the count.
   */
  public final void updateSelectionText() {
    int count = checkedImages.size();

    submitButton.setText(getString(R.string.complete_ratio, count, maxCheckedCount));
    if (count == 0) {
      previewButton.setEnabled(false);
      previewButton.setText(R.string.preview);
    } else {
      previewButton.setEnabled(true);
      previewButton.setText(getString(R.string.preview_count, count));
    }
  }

  /**
   * Runs queryAllImages on an IO thread behind a progress dialog that scanHandler dismisses.
   * Without mounted external storage it only shows a toast, and no scan runs.
   */
  public final void scanExternalImages() {
    String state = Environment.getExternalStorageState();
    if (state.equals(Environment.MEDIA_MOUNTED)) {
      progressDialog = ProgressDialog.show(this, null, getString(R.string.loading));

      AppExecutor.INSTANCE.runInIO(() -> loadAllImages());
    } else {
      ToastUtil.showCenterToastResId(R.string.report_unavailable_sdcard);
    }
  }

  /**
   * Empties the grid first, so the chosen directory's results do not pile onto the previous ones,
   * then runs queryImagesByPrefix in the background. An empty path means all images.
   */
  public final void loadDirImages(String path) {
    String state = Environment.getExternalStorageState();
    if (state.equals(Environment.MEDIA_MOUNTED)) {

      imagePaths.clear();
      imageAdapter.notifyDataSetChanged();
      progressDialog = ProgressDialog.show(this, null, getString(R.string.loading));

      AppExecutor.INSTANCE.runInIO(() -> loadImagesByPath(path));
    } else {
      ToastUtil.showCenterToastResId(R.string.report_unavailable_sdcard);
    }
  }

  /**
   * Created during construction on the UI thread, so its messages are handled there; the
   * background queries reach the views only through it.
   */
  public Handler scanHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == scanDoneWhat) {
        // Appends rather than replaces, so a caller that wants a fresh list must clear imagePaths
        // beforehand, as loadDirImages does.
        imagePaths.addAll((List<String>) msg.obj);
        progressDialog.dismiss();
        // With no paths, the grid is not notified and the directory tag stays unset.
        if (imagePaths.size() == 0) {
          ToastUtil.showCenterToastResId(R.string.scan_no_picture);
          return;
        }

        imageAdapter.notifyDataSetChanged();

        // The first non-empty result tags the directory label with entry 0's dir, which is the
        // "all pictures" entry after a full scan. The popup compares against this tag to mark the
        // current folder.
        if (dirNameView.getTag() == null) {
          dirNameView.setTag(dirModels.get(0).getDir());
        }
      }
    }
  };

  /**
   * Both loaders return null; their results arrive only through scanHandler.
   */
  public Object loadImagesByPath(String path) {
    return queryImagesByPrefix(path);
  }

  public Object loadAllImages() {
    return queryAllImages();
  }

  /**
   * Collects every qualifying image, newest modified first, for imagePaths and builds one DirModel
   * per parent directory, then puts the "all pictures" entry first. The paths go to scanHandler
   * with its message, since the grid reads imagePaths on the UI thread.
   */
  private Object queryAllImages() {
    Cursor cursor = getContentResolver()
        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA},
            " ( " + MediaStore.Images.Media.SIZE + ">=" + minImageSize + " ) and ( " +
                MediaStore.Images.Media.MIME_TYPE + "=? or " +
                MediaStore.Images.Media.MIME_TYPE + "=? ) ",
            new String[]{"image/" + "jpeg", "image/" + "png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
    List<String> paths = new ArrayList<>();
    if (cursor != null) {
      Set<String> dirs = new HashSet<>();

      while (cursor.moveToNext()) {
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        paths.add(path);

        addDirModel(dirs, path);

      }

      // The combined entry takes its cover from the newest image, and its count of -1 makes the
      // popup hide the count.
      if (!paths.isEmpty()) {
        DirModel dirModel = new DirModel();
        dirModel.setDir("/" + getString(R.string.all_pictures));
        dirModel.setCount(-1);
        dirModel.setFirstImagePath(paths.get(0));

        dirModels.add(0, dirModel);
      }
      cursor.close();
    }
    // Posted even when the cursor is null, so the progress dialog shown before the scan is
    // dismissed either way.
    scanHandler.obtainMessage(scanDoneWhat, paths).sendToTarget();
    return null;
  }

  private Object queryImagesByPrefix(String path) {
    String sel = " ( " + MediaStore.Images.Media.SIZE + ">=" + minImageSize + " ) and ( " +
        MediaStore.Images.Media.MIME_TYPE + "=? or " +
        MediaStore.Images.Media.MIME_TYPE + "=? ) ";
    // Adds a LIKE on the file path with the directory as prefix. For example "/a/b%" also matches
    // files in subfolders and in sibling folders such as "/a/bc", which the loop below filters
    // out.
    String selNotRoot = sel + "and ( " + MediaStore.Images.Media.DATA + " like ? )";
    String[] selArgs = new String[]{"image/" + "jpeg", "image/" + "png", path + "%"};
    // An empty path drops the LIKE and its argument, so every qualifying image is returned.
    if (TextUtils.isEmpty(path)) {
      selNotRoot = sel;
      selArgs = new String[]{"image/" + "jpeg", "image/" + "png"};
    }
    Cursor cursor = getContentResolver()
        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA},
            selNotRoot,
            selArgs, MediaStore.Images.Media.DATE_MODIFIED + " desc");

    List<String> paths = new ArrayList<>();
    if (cursor != null) {
      while (cursor.moveToNext()) {
        String one_path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

        if (!TextUtils.isEmpty(path)) {
          // keep only images lying directly in the directory, not in its subdirectories
          int pos = one_path.lastIndexOf("/");
          // For path "/a/b" (length 4), "/a/b/x.jpg" has its last slash at index 4 and is kept.
          // "/a/b/c/y.jpg" (last slash at 6) and "/a/bc/z.jpg" (at 5) are dropped.
          if (pos == path.length()) {
            paths.add(one_path);
          }
        } else {
          paths.add(one_path);
        }
      }

      cursor.close();
    }

    scanHandler.obtainMessage(scanDoneWhat, paths).sendToTarget();
    return null;
  }

  /**
   * Adds one DirModel per distinct parent directory, using dirs to skip folders already seen. The
   * first path seen in a folder becomes its cover, and that is the folder's newest image because
   * the query sorts by date modified, descending.
   */
  public final void addDirModel(Set<String> dirs, String path) {
    File parentFile = new File(path).getParentFile();
    if (parentFile == null) {
      return;
    }

    String dir = parentFile.getAbsolutePath();
    if (dirs.contains(dir)) {
      return;
    }

    dirs.add(dir);
    DirModel dirModel = new DirModel();
    dirModel.setDir(dir);
    dirModel.setFirstImagePath(path);

    // Counts the folder's files on disk by extension only, so the count can include files that the
    // size filter excluded. It is 0 when the listing returns null.
    String[] files = parentFile.list(new FilenameFilter() {
      @Override
      public boolean accept(File dir, String filename) {
        if (filename.endsWith(".png")
            || filename.endsWith(".PNG")
            || filename.endsWith(".jpeg")
            || filename.endsWith(".JPEG")
            || filename.endsWith(".jpg")
            || filename.endsWith(".JPG")) {
          return true;
        }
        return false;
      }
    });

    dirModel.setCount(files != null ? files.length : 0);

    dirModels.add(dirModel);
  }

  /**
   * A tap toggles the popup: an open popup is closed, and an existing one is shown again with the
   * window dimmed. Only the first tap builds it, sizing it from the current dirModels.
   */
  public void onClick_dirName(View view) {

    if (dirPopup != null && dirPopup.isShowing()) {
      dirPopup.dismiss();
      return;
    }

    if (dirPopup != null) {
      dirPopup.showAsDropDown(bottomLayout);
      WindowUtil.setBackgroundAlpha(this, 0.4f);
      return;
    }

    View contentView = getLayoutInflater().inflate(R.layout.picker_dir, null);

    final RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);

    final RecyclerViewAdapter adapter = new RecyclerViewAdapter<DirModel>(this, dirModels,
        R.layout.picker_dir_item) {
      @Override
      public void convert(RecyclerViewHolder h, DirModel model) {
        ImageView imageView = (ImageView) h.findView(R.id.dir_first_image);
        ImageView isChecked = (ImageView) h.findView(R.id.is_checked);
        TextView dirName = (TextView) h.findView(R.id.dir_name);
        TextView dirImageCount = (TextView) h.findView(R.id.dir_img_count);
        Glide.with(ImagePickerActivity.this)
            .load(model.getFirstImagePath())
            .into(imageView);
        dirName.setText(model.getDirName());

        // A count of -1 marks the all-pictures entry, which shows no count.
        if (model.getCount() != -1) {
          dirImageCount.setText(model.getCount() + getString(R.string.piece));
        } else {
          dirImageCount.setText("");
        }

        // dirNameView's tag holds the selected dir string, set by scanHandler or by a pick below.
        if (model.getDir().equals(dirNameView.getTag().toString())) {
          isChecked.setVisibility(View.VISIBLE);
        } else {
          isChecked.setVisibility(View.GONE);
        }
      }
    };

    adapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener<DirModel>() {
      @Override
      public void onItemClick(RecyclerViewHolder holder, DirModel item) {
        // Picking the current directory only closes the popup.
        if (item.getDir().equals(dirNameView.getTag().toString())) {
          dirPopup.dismiss();
          return;
        }

        // Row 0 loads with an empty path, meaning all images, rather than with its "/" label dir.
        if (holder.getHolderPosition() == 0) {
          loadDirImages("");
          dirNameView.setText(R.string.all_pictures);
        } else {
          DirModel dirModel = dirModels.get(holder.getHolderPosition());

          loadDirImages(dirModel.getDir());
          dirNameView.setText(dirModel.getDirName());
        }

        // Retagging the label moves the checkmark and the same-directory check to the new pick.
        dirNameView.setTag(item.getDir());
        adapter.notifyDataSetChanged();

        // Closing 100 ms later lets the updated checkmark show before the popup goes.
        recyclerView.postDelayed(new Runnable() {
          @Override
          public void run() {
            dirPopup.dismiss();
          }
        }, 100);
      }
    });
    recyclerView.setAdapter(adapter);

    recyclerView.setLayoutManager(new LinearLayoutManager(this));

    // 1: vertical divider
    recyclerView.addItemDecoration(
        new DividerItemDecoration().create(this, 1));

    // Height is 100 dp per entry, capped at 70% of the screen. For example, 12 entries at 3 px per
    // dp give 3600 px, cut to 1344 px on a 1920 px screen.
    int bestHeight = dirModels.size() * ScreenUtil.dp2px(this, 100f);
    int maxHeight = (int) (ScreenUtil.getScreenHeight(ImagePickerActivity.this) * 0.7);

    dirPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, Math.min(bestHeight, maxHeight));
    // Together, a background drawable and focusability let an outside touch dismiss the popup, and
    // the dismiss listener undoes the 0.4 dimming.
    dirPopup.setBackgroundDrawable(new BitmapDrawable());
    dirPopup.setFocusable(true);
    dirPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        WindowUtil.setBackgroundAlpha(ImagePickerActivity.this, 1);
      }
    });

    dirPopup.showAsDropDown(bottomLayout);
    dirPopup.setAnimationStyle(R.style.WindowAnimBottomToTop);
    WindowUtil.setBackgroundAlpha(this, 0.4f);
  }
}
