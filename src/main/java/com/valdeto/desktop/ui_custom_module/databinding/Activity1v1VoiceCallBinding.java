package com.valdeto.desktop.ui_custom_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.ui_common_module.databinding.UiCommonTitlebarBinding;
import com.valdeto.desktop.ui_custom_module.R;

public final class Activity1v1VoiceCallBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clOngoing;

  @NonNull
  public final Guideline glVerticalCenter;

  @NonNull
  public final ImageView ivAnswerCall;

  @NonNull
  public final ImageView ivCloseCall;

  @NonNull
  public final ImageView ivCloseHangupCall;

  @NonNull
  public final ImageView ivMic;

  @NonNull
  public final ImageView ivMicrophone;

  @NonNull
  public final ImageView ivSwitchSpeaker;

  @NonNull
  public final LinearLayout llAnswerCall;

  @NonNull
  public final LinearLayout llCloseCall;

  @NonNull
  public final LinearLayout llCloseReceiveCall;

  @NonNull
  public final LinearLayout llMicrophone;

  @NonNull
  public final LinearLayout llSwitchSpeaker;

  @NonNull
  public final LinearLayout llUserContent;

  @NonNull
  public final ImageView rivAvatar;

  @NonNull
  public final TextView tvCallStatus;

  @NonNull
  public final TextView tvCallUser;

  @NonNull
  public final TextView tvMicrophone;

  @NonNull
  public final TextView tvSwitchSpeaker;

  @NonNull
  public final UiCommonTitlebarBinding voiceCallTitle;

  /**
   * Holds the views of the voice call screen; every field is required and non-null once built
   * through bind.
   */
  public Activity1v1VoiceCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clOngoing, @NonNull Guideline glVerticalCenter,
      @NonNull ImageView ivAnswerCall, @NonNull ImageView ivCloseCall,
      @NonNull ImageView ivCloseHangupCall, @NonNull ImageView ivMic,
      @NonNull ImageView ivMicrophone, @NonNull ImageView ivSwitchSpeaker,
      @NonNull LinearLayout llAnswerCall, @NonNull LinearLayout llCloseCall,
      @NonNull LinearLayout llCloseReceiveCall, @NonNull LinearLayout llMicrophone,
      @NonNull LinearLayout llSwitchSpeaker, @NonNull LinearLayout llUserContent,
      @NonNull ImageView rivAvatar, @NonNull TextView tvCallStatus, @NonNull TextView tvCallUser,
      @NonNull TextView tvMicrophone, @NonNull TextView tvSwitchSpeaker,
      @NonNull UiCommonTitlebarBinding voiceCallTitle) {
    this.rootView = rootView;
    this.clOngoing = clOngoing;
    this.glVerticalCenter = glVerticalCenter;
    this.ivAnswerCall = ivAnswerCall;
    this.ivCloseCall = ivCloseCall;
    this.ivCloseHangupCall = ivCloseHangupCall;
    this.ivMic = ivMic;
    this.ivMicrophone = ivMicrophone;
    this.ivSwitchSpeaker = ivSwitchSpeaker;
    this.llAnswerCall = llAnswerCall;
    this.llCloseCall = llCloseCall;
    this.llCloseReceiveCall = llCloseReceiveCall;
    this.llMicrophone = llMicrophone;
    this.llSwitchSpeaker = llSwitchSpeaker;
    this.llUserContent = llUserContent;
    this.rivAvatar = rivAvatar;
    this.tvCallStatus = tvCallStatus;
    this.tvCallUser = tvCallUser;
    this.tvMicrophone = tvMicrophone;
    this.tvSwitchSpeaker = tvSwitchSpeaker;
    this.voiceCallTitle = voiceCallTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout parameters from a parent are not applied to the root.
   */
  @NonNull
  public static Activity1v1VoiceCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Activity1v1VoiceCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the root is never added twice; attaching happens explicitly
    // below when asked.
    View root = inflater.inflate(R.layout.activity1v1_voice_call, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null when attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Activity1v1VoiceCallBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Each lookup stores its ID in id before checking, so on a break id names the first missing
    // view and later views are not looked up.
    missingId: {
      id = R.id.clOngoing;
      ConstraintLayout clOngoing = rootView.findViewById(id);
      if (clOngoing == null) {
        break missingId;
      }

      id = R.id.glVerticalCenter;
      Guideline glVerticalCenter = rootView.findViewById(id);
      if (glVerticalCenter == null) {
        break missingId;
      }

      id = R.id.ivAnswerCall;
      ImageView ivAnswerCall = rootView.findViewById(id);
      if (ivAnswerCall == null) {
        break missingId;
      }

      id = R.id.ivCloseCall;
      ImageView ivCloseCall = rootView.findViewById(id);
      if (ivCloseCall == null) {
        break missingId;
      }

      id = R.id.ivCloseHangupCall;
      ImageView ivCloseHangupCall = rootView.findViewById(id);
      if (ivCloseHangupCall == null) {
        break missingId;
      }

      id = R.id.ivMic;
      ImageView ivMic = rootView.findViewById(id);
      if (ivMic == null) {
        break missingId;
      }

      // The resource ID uses an underscore name while the field is camel case; renaming the XML ID
      // changes this constant, not the field.
      id = R.id.iv_microphone;
      ImageView ivMicrophone = rootView.findViewById(id);
      if (ivMicrophone == null) {
        break missingId;
      }

      id = R.id.ivSwitchSpeaker;
      ImageView ivSwitchSpeaker = rootView.findViewById(id);
      if (ivSwitchSpeaker == null) {
        break missingId;
      }

      id = R.id.llAnswerCall;
      LinearLayout llAnswerCall = rootView.findViewById(id);
      if (llAnswerCall == null) {
        break missingId;
      }

      id = R.id.llCloseCall;
      LinearLayout llCloseCall = rootView.findViewById(id);
      if (llCloseCall == null) {
        break missingId;
      }

      id = R.id.llCloseReceiveCall;
      LinearLayout llCloseReceiveCall = rootView.findViewById(id);
      if (llCloseReceiveCall == null) {
        break missingId;
      }

      id = R.id.llMicrophone;
      LinearLayout llMicrophone = rootView.findViewById(id);
      if (llMicrophone == null) {
        break missingId;
      }

      id = R.id.llSwitchSpeaker;
      LinearLayout llSwitchSpeaker = rootView.findViewById(id);
      if (llSwitchSpeaker == null) {
        break missingId;
      }

      id = R.id.llUserContent;
      LinearLayout llUserContent = rootView.findViewById(id);
      if (llUserContent == null) {
        break missingId;
      }

      id = R.id.rivAvatar;
      ImageView rivAvatar = rootView.findViewById(id);
      if (rivAvatar == null) {
        break missingId;
      }

      id = R.id.tvCallStatus;
      TextView tvCallStatus = rootView.findViewById(id);
      if (tvCallStatus == null) {
        break missingId;
      }

      id = R.id.tvCallUser;
      TextView tvCallUser = rootView.findViewById(id);
      if (tvCallUser == null) {
        break missingId;
      }

      // Same naming split as iv_microphone: the XML ID is tv_microphone, the field tvMicrophone.
      id = R.id.tv_microphone;
      TextView tvMicrophone = rootView.findViewById(id);
      if (tvMicrophone == null) {
        break missingId;
      }

      id = R.id.tvSwitchSpeaker;
      TextView tvSwitchSpeaker = rootView.findViewById(id);
      if (tvSwitchSpeaker == null) {
        break missingId;
      }

      id = R.id.voiceCallTitle;
      // Looked up as a plain View because it is an included layout; the nested binding below wraps
      // it.
      View voiceCallTitle = rootView.findViewById(id);
      if (voiceCallTitle == null) {
        break missingId;
      }
      // Fails inside the nested bind if the included titlebar lacks one of its own required views,
      // before this binding is built.
      UiCommonTitlebarBinding binding_voiceCallTitle = UiCommonTitlebarBinding.bind(voiceCallTitle);

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new Activity1v1VoiceCallBinding((ConstraintLayout) rootView, clOngoing,
          glVerticalCenter, ivAnswerCall, ivCloseCall, ivCloseHangupCall, ivMic, ivMicrophone,
          ivSwitchSpeaker, llAnswerCall, llCloseCall, llCloseReceiveCall, llMicrophone,
          llSwitchSpeaker, llUserContent, rivAvatar, tvCallStatus, tvCallUser, tvMicrophone,
          tvSwitchSpeaker, binding_voiceCallTitle);
    }
    // Reached only after a break; getResourceName turns the numeric ID into a readable name for
    // the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
