/*
 * View binding for the main layout. inflate builds the view tree, and bind finds three radio
 * buttons, the radio group and two frame containers by ID and returns them with the root. Lookups
 * run in a fixed order and stop at the first missing view, whose resource name goes into the
 * thrown NullPointerException.
 */
package com.valdeto.deskin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.deskin.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Filled from R.id.connect; the field names differ from the IDs connect, device_list and my.
   */
  @NonNull
  public final RadioButton connectButton;

  @NonNull
  public final RadioButton deviceListButton;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final FrameLayout mainContainer;

  @NonNull
  public final RadioButton myButton;

  @NonNull
  public final RadioGroup radioGroup;

  /**
   * Receives views already located by bind; the constructor itself does no lookup or checks.
   */
  public ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton connectButton, @NonNull RadioButton deviceListButton,
      @NonNull FrameLayout fragmentContainer, @NonNull FrameLayout mainContainer,
      @NonNull RadioButton myButton, @NonNull RadioGroup radioGroup) {
    this.rootView = rootView;
    this.connectButton = connectButton;
    this.deviceListButton = deviceListButton;
    this.fragmentContainer = fragmentContainer;
    this.mainContainer = mainContainer;
    this.myButton = myButton;
    this.radioGroup = radioGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView is called on it afterwards.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is updated before each lookup, so after a break it names the ID that failed.
    missingId: {
      id = R.id.connect;
      RadioButton connectButton = rootView.findViewById(id);
      if (connectButton == null) {
        break missingId;
      }

      id = R.id.device_list;
      RadioButton deviceListButton = rootView.findViewById(id);
      if (deviceListButton == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.main_container;
      FrameLayout mainContainer = rootView.findViewById(id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.my;
      RadioButton myButton = rootView.findViewById(id);
      if (myButton == null) {
        break missingId;
      }

      id = R.id.radiogroup;
      RadioGroup radioGroup = rootView.findViewById(id);
      if (radioGroup == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout; any other root type throws ClassCastException.
      return new ActivityMainBinding((ConstraintLayout) rootView, connectButton, deviceListButton,
          fragmentContainer, mainContainer, myButton, radioGroup);
    }
    // getResourceName turns the failed ID, for example R.id.radiogroup, into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
