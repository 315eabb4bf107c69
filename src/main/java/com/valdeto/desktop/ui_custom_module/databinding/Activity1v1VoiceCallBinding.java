/*
 * Binds the views of the one-to-one voice call screen layout to typed fields, so callers reach
 * them without doing their own lookups. A caller either uses one of the two inflate overloads,
 * which both end in bind, or passes an already inflated view straight to bind. bind looks up each
 * required view by ID under the root and stops at the first one that is absent. If all are
 * present, it builds an instance whose fields stay fixed for its life. The title bar is an
 * included layout, so it is exposed as its own nested binding rather than as a plain view.
 */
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
  /**
   * The inflated layout root that getRoot hands out; bind fills it by casting the view it receives
   * to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout ongoingLayout;

  @NonNull
  public final Guideline glVerticalCenter;

  @NonNull
  public final ImageView ivAnswerCall;

  @NonNull
  public final ImageView ivCloseCall;

  @NonNull
  public final ImageView ivCloseHangupCall;

  @NonNull
  public final ImageView micIcon;

  @NonNull
  public final ImageView microphoneIcon;

  @NonNull
  public final ImageView switchSpeakerIcon;

  @NonNull
  public final LinearLayout answerCallLayout;

  @NonNull
  public final LinearLayout closeCallLayout;

  @NonNull
  public final LinearLayout closeReceiveCallLayout;

  @NonNull
  public final LinearLayout microphoneLayout;

  @NonNull
  public final LinearLayout switchSpeakerLayout;

  @NonNull
  public final LinearLayout userContentLayout;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView callStatusText;

  @NonNull
  public final TextView callUserText;

  @NonNull
  public final TextView microphoneText;

  @NonNull
  public final TextView switchSpeakerText;

  /**
   * Nested binding built from the included title bar view, so the title bar's children are reached
   * through this object rather than through fields of this class.
   */
  @NonNull
  public final UiCommonTitlebarBinding titleBar;

  /**
   * Stores each argument unchanged; bind checks every view for null before calling this, but a
   * direct caller is held only to the NonNull annotations.
   */
  public Activity1v1VoiceCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout ongoingLayout, @NonNull Guideline glVerticalCenter,
      @NonNull ImageView ivAnswerCall, @NonNull ImageView ivCloseCall,
      @NonNull ImageView ivCloseHangupCall, @NonNull ImageView micIcon,
      @NonNull ImageView microphoneIcon, @NonNull ImageView switchSpeakerIcon,
      @NonNull LinearLayout answerCallLayout, @NonNull LinearLayout closeCallLayout,
      @NonNull LinearLayout closeReceiveCallLayout, @NonNull LinearLayout microphoneLayout,
      @NonNull LinearLayout switchSpeakerLayout, @NonNull LinearLayout userContentLayout,
      @NonNull ImageView avatarImage, @NonNull TextView callStatusText, @NonNull TextView callUserText,
      @NonNull TextView microphoneText, @NonNull TextView switchSpeakerText,
      @NonNull UiCommonTitlebarBinding titleBar) {
    this.rootView = rootView;
    this.ongoingLayout = ongoingLayout;
    this.glVerticalCenter = glVerticalCenter;
    this.ivAnswerCall = ivAnswerCall;
    this.ivCloseCall = ivCloseCall;
    this.ivCloseHangupCall = ivCloseHangupCall;
    this.micIcon = micIcon;
    this.microphoneIcon = microphoneIcon;
    this.switchSpeakerIcon = switchSpeakerIcon;
    this.answerCallLayout = answerCallLayout;
    this.closeCallLayout = closeCallLayout;
    this.closeReceiveCallLayout = closeReceiveCallLayout;
    this.microphoneLayout = microphoneLayout;
    this.switchSpeakerLayout = switchSpeakerLayout;
    this.userContentLayout = userContentLayout;
    this.avatarImage = avatarImage;
    this.callStatusText = callStatusText;
    this.callUserText = callUserText;
    this.microphoneText = microphoneText;
    this.switchSpeakerText = switchSpeakerText;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Activity1v1VoiceCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached; the caller must add getRoot() to the view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Activity1v1VoiceCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater even when attaching, so the parent only supplies layout params
    // here; the addView below does the attaching and needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity1v1_voice_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Activity1v1VoiceCallBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Each step writes the ID into id before the lookup, so after a break id still names the
      // view that was not found. For example, if ivCloseCall is absent the block exits with id
      // equal to R.id.ivCloseCall, and the four views already found are dropped.
      id = R.id.clOngoing;
      // findViewById searches the whole subtree under rootView, so these views may sit at any
      // depth, not only as direct children.
      ConstraintLayout ongoingLayout = rootView.findViewById(id);
      if (ongoingLayout == null) {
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
      ImageView micIcon = rootView.findViewById(id);
      if (micIcon == null) {
        break missingId;
      }

      id = R.id.iv_microphone;
      ImageView microphoneIcon = rootView.findViewById(id);
      if (microphoneIcon == null) {
        break missingId;
      }

      id = R.id.ivSwitchSpeaker;
      ImageView switchSpeakerIcon = rootView.findViewById(id);
      if (switchSpeakerIcon == null) {
        break missingId;
      }

      id = R.id.llAnswerCall;
      LinearLayout answerCallLayout = rootView.findViewById(id);
      if (answerCallLayout == null) {
        break missingId;
      }

      id = R.id.llCloseCall;
      LinearLayout closeCallLayout = rootView.findViewById(id);
      if (closeCallLayout == null) {
        break missingId;
      }

      id = R.id.llCloseReceiveCall;
      LinearLayout closeReceiveCallLayout = rootView.findViewById(id);
      if (closeReceiveCallLayout == null) {
        break missingId;
      }

      id = R.id.llMicrophone;
      LinearLayout microphoneLayout = rootView.findViewById(id);
      if (microphoneLayout == null) {
        break missingId;
      }

      id = R.id.llSwitchSpeaker;
      LinearLayout switchSpeakerLayout = rootView.findViewById(id);
      if (switchSpeakerLayout == null) {
        break missingId;
      }

      id = R.id.llUserContent;
      LinearLayout userContentLayout = rootView.findViewById(id);
      if (userContentLayout == null) {
        break missingId;
      }

      id = R.id.rivAvatar;
      ImageView avatarImage = rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.tvCallStatus;
      TextView callStatusText = rootView.findViewById(id);
      if (callStatusText == null) {
        break missingId;
      }

      id = R.id.tvCallUser;
      TextView callUserText = rootView.findViewById(id);
      if (callUserText == null) {
        break missingId;
      }

      // Same naming split as iv_microphone: the XML ID is tv_microphone, the field microphoneText.
      id = R.id.tv_microphone;
      TextView microphoneText = rootView.findViewById(id);
      if (microphoneText == null) {
        break missingId;
      }

      id = R.id.tvSwitchSpeaker;
      TextView switchSpeakerText = rootView.findViewById(id);
      if (switchSpeakerText == null) {
        break missingId;
      }

      id = R.id.voiceCallTitle;
      // Looked up as a plain View because it is the root of an included layout; its children are
      // bound only after this view has been found.
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }
      UiCommonTitlebarBinding binding_voiceCallTitle = UiCommonTitlebarBinding.bind(titleBar);

      // The cast requires the view passed to bind to be a ConstraintLayout; any other root type
      // fails here with a ClassCastException, after all lookups have succeeded.
      return new Activity1v1VoiceCallBinding((ConstraintLayout) rootView, ongoingLayout,
          glVerticalCenter, ivAnswerCall, ivCloseCall, ivCloseHangupCall, micIcon, microphoneIcon,
          switchSpeakerIcon, answerCallLayout, closeCallLayout, closeReceiveCallLayout, microphoneLayout,
          switchSpeakerLayout, userContentLayout, avatarImage, callStatusText, callUserText, microphoneText,
          switchSpeakerText, binding_voiceCallTitle);
    }
    // getResourceName turns the numeric ID back into its full resource name, so the message shows
    // the XML ID rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
