/*
 * Holds the views of the activity_file_transport layout, which are a ConstraintLayout root and
 * four buttons, in final fields. Either inflate builds the layout and passes its root to bind, or
 * a caller hands an already inflated root straight to bind. bind looks up each button by id in a
 * fixed order and constructs the object only when all four are found. A missing button stops the
 * search and raises a NullPointerException that names it, so a built binding never holds a null
 * view.
 */
package com.valdeto.desktop.filetransport_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.filetransport_module.R;

public final class ActivityFileTransportBinding implements ViewBinding {
  /**
   * The exact view that bind received, cast to ConstraintLayout; getRoot returns it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button fileTransportDownload;

  @NonNull
  public final Button fileTransportDownloadfolder;

  @NonNull
  public final Button fileTransportUpload;

  @NonNull
  public final Button fileTransportUploadfolder;

  public ActivityFileTransportBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button fileTransportDownload, @NonNull Button fileTransportDownloadfolder,
      @NonNull Button fileTransportUpload, @NonNull Button fileTransportUploadfolder) {
    this.rootView = rootView;
    this.fileTransportDownload = fileTransportDownload;
    this.fileTransportDownloadfolder = fileTransportDownloadfolder;
    this.fileTransportUpload = fileTransportUpload;
    this.fileTransportUploadfolder = fileTransportUploadfolder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFileTransportBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFileTransportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the returned view as the layout's own root, which bind has to cast.
    // Passing true would return the parent instead. The parent still supplies layout parameters,
    // and attaching happens separately below.
    View root = inflater.inflate(R.layout.activity_file_transport, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFileTransportBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.fileTransport_download;
      Button fileTransportDownload = rootView.findViewById(id);
      if (fileTransportDownload == null) {
        break missingId;
      }

      id = R.id.fileTransport_downloadfolder;
      Button fileTransportDownloadfolder = rootView.findViewById(id);
      if (fileTransportDownloadfolder == null) {
        break missingId;
      }

      id = R.id.fileTransport_upload;
      Button fileTransportUpload = rootView.findViewById(id);
      if (fileTransportUpload == null) {
        break missingId;
      }

      id = R.id.fileTransport_uploadfolder;
      Button fileTransportUploadfolder = rootView.findViewById(id);
      if (fileTransportUploadfolder == null) {
        break missingId;
      }

      // The cast requires the passed root to be a ConstraintLayout; any other type fails here,
      // after all four buttons were already found.
      return new ActivityFileTransportBinding((ConstraintLayout) rootView, fileTransportDownload,
          fileTransportDownloadfolder, fileTransportUpload, fileTransportUploadfolder);
    }
    // This is reached only by a break, and id still holds the lookup that failed. For example, if
    // fileTransport_upload is absent, the first two buttons pass, the message carries the resource
    // name of fileTransport_upload, and fileTransport_uploadfolder is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
