/*
 * Holds typed references to the views of the dialog_ss_read_setting layout so callers reach them
 * without repeated lookups. Either inflate method builds the view tree and hands its root to bind.
 * bind looks up each of the thirteen child views by ID in a fixed order and builds the binding
 * only when every one is found. At the first absent view it stops and throws a
 * NullPointerException naming that ID. getRoot returns the ConstraintLayout root that bind was
 * given.
 */
package com.lanrolor.fantasyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrolor.fantasyhouse.R;

/**
 * Instances come only from bind, since the constructor is private. Every public field is final and
 * set once, so a binding reflects the view tree as it was at bind time.
 */
public final class DialogSsReadSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View line;

  @NonNull
  public final RadioButton rbBrightness1;

  @NonNull
  public final RadioButton rbBrightness2;

  @NonNull
  public final RadioButton rbBrightness3;

  @NonNull
  public final RadioButton rbBrightnessDefault;

  @NonNull
  public final RadioButton rbBrightnessLightingOn;

  @NonNull
  public final RadioGroup rgKeepLight;

  @NonNull
  public final SwitchCompat stcVolumeFlip;

  @NonNull
  public final TextView tvKeepLight;

  @NonNull
  public final TextView tvOff;

  @NonNull
  public final TextView tvOn;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVolumeFlip;

  private DialogSsReadSettingBinding(@NonNull ConstraintLayout rootView, @NonNull View line,
      @NonNull RadioButton rbBrightness1, @NonNull RadioButton rbBrightness2,
      @NonNull RadioButton rbBrightness3, @NonNull RadioButton rbBrightnessDefault,
      @NonNull RadioButton rbBrightnessLightingOn, @NonNull RadioGroup rgKeepLight,
      @NonNull SwitchCompat stcVolumeFlip, @NonNull TextView tvKeepLight, @NonNull TextView tvOff,
      @NonNull TextView tvOn, @NonNull TextView tvTitle, @NonNull TextView tvVolumeFlip) {
    this.rootView = rootView;
    this.line = line;
    this.rbBrightness1 = rbBrightness1;
    this.rbBrightness2 = rbBrightness2;
    this.rbBrightness3 = rbBrightness3;
    this.rbBrightnessDefault = rbBrightnessDefault;
    this.rbBrightnessLightingOn = rbBrightnessLightingOn;
    this.rgKeepLight = rgKeepLight;
    this.stcVolumeFlip = stcVolumeFlip;
    this.tvKeepLight = tvKeepLight;
    this.tvOff = tvOff;
    this.tvOn = tvOn;
    this.tvTitle = tvTitle;
    this.tvVolumeFlip = tvVolumeFlip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached
   * nowhere. The caller must place getRoot() in a window or view.
   */
  @NonNull
  public static DialogSsReadSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater always gets false, even when attachToParent is true, so the parent only shapes
   * the root's layout params. addView then attaches the root, and bind runs on that same root
   * either way. A null parent is only usable with attachToParent false.
   */
  @NonNull
  public static DialogSsReadSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_ss_read_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup sets id before searching, so when a null check breaks out of the missingId block,
   * id still holds the ID that failed. The return inside the block is reached only if all lookups
   * succeed. findChildViewById searches below rootView, not rootView itself.
   */
  @NonNull
  public static DialogSsReadSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.rb_brightness_1;
      RadioButton rbBrightness1 = ViewBindings.findChildViewById(rootView, id);
      if (rbBrightness1 == null) {
        break missingId;
      }

      id = R.id.rb_brightness_2;
      RadioButton rbBrightness2 = ViewBindings.findChildViewById(rootView, id);
      if (rbBrightness2 == null) {
        break missingId;
      }

      id = R.id.rb_brightness_3;
      RadioButton rbBrightness3 = ViewBindings.findChildViewById(rootView, id);
      if (rbBrightness3 == null) {
        break missingId;
      }

      id = R.id.rb_brightness_default;
      RadioButton rbBrightnessDefault = ViewBindings.findChildViewById(rootView, id);
      if (rbBrightnessDefault == null) {
        break missingId;
      }

      id = R.id.rb_brightness_lighting_on;
      RadioButton rbBrightnessLightingOn = ViewBindings.findChildViewById(rootView, id);
      if (rbBrightnessLightingOn == null) {
        break missingId;
      }

      id = R.id.rg_keep_light;
      RadioGroup rgKeepLight = ViewBindings.findChildViewById(rootView, id);
      if (rgKeepLight == null) {
        break missingId;
      }

      id = R.id.stc_volume_flip;
      SwitchCompat stcVolumeFlip = ViewBindings.findChildViewById(rootView, id);
      if (stcVolumeFlip == null) {
        break missingId;
      }

      id = R.id.tv_keep_light;
      TextView tvKeepLight = ViewBindings.findChildViewById(rootView, id);
      if (tvKeepLight == null) {
        break missingId;
      }

      id = R.id.tv_off;
      TextView tvOff = ViewBindings.findChildViewById(rootView, id);
      if (tvOff == null) {
        break missingId;
      }

      id = R.id.tv_on;
      TextView tvOn = ViewBindings.findChildViewById(rootView, id);
      if (tvOn == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_volume_flip;
      TextView tvVolumeFlip = ViewBindings.findChildViewById(rootView, id);
      if (tvVolumeFlip == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout. Any other root type throws
      // ClassCastException here, after all children were found.
      return new DialogSsReadSettingBinding((ConstraintLayout) rootView, line, rbBrightness1,
          rbBrightness2, rbBrightness3, rbBrightnessDefault, rbBrightnessLightingOn, rgKeepLight,
          stcVolumeFlip, tvKeepLight, tvOff, tvOn, tvTitle, tvVolumeFlip);
    }
    // Example: if tv_off is absent, the checks from line through tv_keep_light pass and id holds
    // R.id.tv_off at the break. The message then ends with tv_off's full resource name in the
    // package:id/tv_off form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
