/*
 * Binds the views of the dialog_read_book_style layout to typed final fields, so callers can reach
 * each control without looking it up again. Callers get an instance from inflate, which inflates
 * the layout and can add it to a parent, or from bind, which works on a root that is already
 * inflated; both inflate overloads end in bind. bind looks up twenty-three descendant views in a
 * fixed order and builds the instance only when every one is found; otherwise it throws, naming
 * the first missing ID. The root must be a ConstraintLayout, and it is stored both in rootView_
 * and in the public rootView field.
 */
package com.lanrolor.fantasyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrolor.fantasyhouse.R;

public final class DialogReadBookStyleBinding implements ViewBinding {
  /**
   * getRoot returns this field, and it holds the same object as the public rootView field, because
   * bind passes the cast root for both constructor arguments.
   */
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final CheckBox cbBrightnessFollowSystem;

  @NonNull
  public final View colorLayer;

  @NonNull
  public final ImageView ivEndSum;

  /**
   * This field is typed as RadioButton, and bind assigns the lookup result to that type. The view
   * with ID iv_line_spacing_b must therefore be a RadioButton, or bind fails with a
   * ClassCastException rather than the missing-view exception. The M and S fields follow the same
   * rule.
   */
  @NonNull
  public final RadioButton ivLineSpacingB;

  @NonNull
  public final RadioButton ivLineSpacingM;

  @NonNull
  public final RadioButton ivLineSpacingS;

  @NonNull
  public final ImageView ivStartSum;

  @NonNull
  public final RadioButton rbFlipScroll;

  @NonNull
  public final RadioButton rbFlipSimulation;

  @NonNull
  public final RadioButton rbFlipSlide;

  @NonNull
  public final RadioGroup rgFlipPage;

  @NonNull
  public final RadioGroup rgLineSpacing;

  /**
   * This is the same ConstraintLayout instance as rootView_. bind casts the root once, stores it
   * in its local rootView_, and passes that local into this parameter.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvStyle;

  @NonNull
  public final SeekBar sbBrightness;

  /**
   * This field is typed only as View, as are colorLayer and tvMoreSetting. Callers can use View
   * methods on it directly but need a cast for anything more specific.
   */
  @NonNull
  public final View tvAutoFlip;

  @NonNull
  public final TextView tvBrightnessTitle;

  @NonNull
  public final TextView tvFlipPage;

  @NonNull
  public final TextView tvFontSizeAdd;

  @NonNull
  public final TextView tvFontSizeSub;

  @NonNull
  public final TextView tvFontTitle;

  @NonNull
  public final TextView tvLineSpacingTitle;

  @NonNull
  public final View tvMoreSetting;

  @NonNull
  public final TextView tvStyleTitle;

  private DialogReadBookStyleBinding(@NonNull ConstraintLayout rootView_,
      @NonNull CheckBox cbBrightnessFollowSystem, @NonNull View colorLayer,
      @NonNull ImageView ivEndSum, @NonNull RadioButton ivLineSpacingB,
      @NonNull RadioButton ivLineSpacingM, @NonNull RadioButton ivLineSpacingS,
      @NonNull ImageView ivStartSum, @NonNull RadioButton rbFlipScroll,
      @NonNull RadioButton rbFlipSimulation, @NonNull RadioButton rbFlipSlide,
      @NonNull RadioGroup rgFlipPage, @NonNull RadioGroup rgLineSpacing,
      @NonNull ConstraintLayout rootView, @NonNull RecyclerView rvStyle, @NonNull SeekBar sbBrightness,
      @NonNull View tvAutoFlip, @NonNull TextView tvBrightnessTitle, @NonNull TextView tvFlipPage,
      @NonNull TextView tvFontSizeAdd, @NonNull TextView tvFontSizeSub,
      @NonNull TextView tvFontTitle, @NonNull TextView tvLineSpacingTitle,
      @NonNull View tvMoreSetting, @NonNull TextView tvStyleTitle) {
    this.rootView_ = rootView_;
    this.cbBrightnessFollowSystem = cbBrightnessFollowSystem;
    this.colorLayer = colorLayer;
    this.ivEndSum = ivEndSum;
    this.ivLineSpacingB = ivLineSpacingB;
    this.ivLineSpacingM = ivLineSpacingM;
    this.ivLineSpacingS = ivLineSpacingS;
    this.ivStartSum = ivStartSum;
    this.rbFlipScroll = rbFlipScroll;
    this.rbFlipSimulation = rbFlipSimulation;
    this.rbFlipSlide = rbFlipSlide;
    this.rgFlipPage = rgFlipPage;
    this.rgLineSpacing = rgLineSpacing;
    this.rootView = rootView;
    this.rvStyle = rvStyle;
    this.sbBrightness = sbBrightness;
    this.tvAutoFlip = tvAutoFlip;
    this.tvBrightnessTitle = tvBrightnessTitle;
    this.tvFlipPage = tvFlipPage;
    this.tvFontSizeAdd = tvFontSizeAdd;
    this.tvFontSizeSub = tvFontSizeSub;
    this.tvFontTitle = tvFontTitle;
    this.tvLineSpacingTitle = tvLineSpacingTitle;
    this.tvMoreSetting = tvMoreSetting;
    this.tvStyleTitle = tvStyleTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static DialogReadBookStyleBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null and attachToParent is false, so the returned root has no parent and no
    // parent-derived layout params until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReadBookStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so that its layout params are applied, but false stops the inflater
    // from attaching the view. Attaching is done explicitly below, and it calls addView on parent,
    // so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_read_book_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReadBookStyleBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the ID that was not
    // found. That skips the return and falls through to the exception. Only a full pass reaches
    // the constructor call.
    missingId: {
      // The lookups run in this order, and the first one to return null decides which ID the
      // exception reports. Views later in the sequence are never checked after a miss.
      id = R.id.cb_brightness_follow_system;
      CheckBox cbBrightnessFollowSystem = ViewBindings.findChildViewById(rootView, id);
      if (cbBrightnessFollowSystem == null) {
        break missingId;
      }

      id = R.id.color_layer;
      View colorLayer = ViewBindings.findChildViewById(rootView, id);
      if (colorLayer == null) {
        break missingId;
      }

      id = R.id.iv_end_sum;
      ImageView ivEndSum = ViewBindings.findChildViewById(rootView, id);
      if (ivEndSum == null) {
        break missingId;
      }

      id = R.id.iv_line_spacing_b;
      RadioButton ivLineSpacingB = ViewBindings.findChildViewById(rootView, id);
      if (ivLineSpacingB == null) {
        break missingId;
      }

      id = R.id.iv_line_spacing_m;
      RadioButton ivLineSpacingM = ViewBindings.findChildViewById(rootView, id);
      if (ivLineSpacingM == null) {
        break missingId;
      }

      id = R.id.iv_line_spacing_s;
      RadioButton ivLineSpacingS = ViewBindings.findChildViewById(rootView, id);
      if (ivLineSpacingS == null) {
        break missingId;
      }

      id = R.id.iv_start_sum;
      ImageView ivStartSum = ViewBindings.findChildViewById(rootView, id);
      if (ivStartSum == null) {
        break missingId;
      }

      id = R.id.rb_flip_scroll;
      RadioButton rbFlipScroll = ViewBindings.findChildViewById(rootView, id);
      if (rbFlipScroll == null) {
        break missingId;
      }

      id = R.id.rb_flip_simulation;
      RadioButton rbFlipSimulation = ViewBindings.findChildViewById(rootView, id);
      if (rbFlipSimulation == null) {
        break missingId;
      }

      id = R.id.rb_flip_slide;
      RadioButton rbFlipSlide = ViewBindings.findChildViewById(rootView, id);
      if (rbFlipSlide == null) {
        break missingId;
      }

      id = R.id.rg_flip_page;
      RadioGroup rgFlipPage = ViewBindings.findChildViewById(rootView, id);
      if (rgFlipPage == null) {
        break missingId;
      }

      id = R.id.rg_line_spacing;
      RadioGroup rgLineSpacing = ViewBindings.findChildViewById(rootView, id);
      if (rgLineSpacing == null) {
        break missingId;
      }

      // The root itself is not looked up; it is cast. If it is not a ConstraintLayout, this throws
      // ClassCastException, even though the views looked up before it were found.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;

      id = R.id.rv_style;
      RecyclerView rvStyle = ViewBindings.findChildViewById(rootView, id);
      if (rvStyle == null) {
        break missingId;
      }

      id = R.id.sb_brightness;
      SeekBar sbBrightness = ViewBindings.findChildViewById(rootView, id);
      if (sbBrightness == null) {
        break missingId;
      }

      id = R.id.tv_auto_flip;
      View tvAutoFlip = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoFlip == null) {
        break missingId;
      }

      id = R.id.tv_brightness_title;
      TextView tvBrightnessTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBrightnessTitle == null) {
        break missingId;
      }

      id = R.id.tv_flip_page;
      TextView tvFlipPage = ViewBindings.findChildViewById(rootView, id);
      if (tvFlipPage == null) {
        break missingId;
      }

      id = R.id.tv_font_size_add;
      TextView tvFontSizeAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvFontSizeAdd == null) {
        break missingId;
      }

      id = R.id.tv_font_size_sub;
      TextView tvFontSizeSub = ViewBindings.findChildViewById(rootView, id);
      if (tvFontSizeSub == null) {
        break missingId;
      }

      id = R.id.tv_font_title;
      TextView tvFontTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFontTitle == null) {
        break missingId;
      }

      id = R.id.tv_line_spacing_title;
      TextView tvLineSpacingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLineSpacingTitle == null) {
        break missingId;
      }

      id = R.id.tv_more_setting;
      View tvMoreSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreSetting == null) {
        break missingId;
      }

      id = R.id.tv_style_title;
      TextView tvStyleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStyleTitle == null) {
        break missingId;
      }

      // The root is passed twice: once as the getRoot value and once, through the local rootView_,
      // as the public rootView field.
      return new DialogReadBookStyleBinding((ConstraintLayout) rootView, cbBrightnessFollowSystem,
          colorLayer, ivEndSum, ivLineSpacingB, ivLineSpacingM, ivLineSpacingS, ivStartSum,
          rbFlipScroll, rbFlipSimulation, rbFlipSlide, rgFlipPage, rgLineSpacing, rootView_, rvStyle,
          sbBrightness, tvAutoFlip, tvBrightnessTitle, tvFlipPage, tvFontSizeAdd, tvFontSizeSub,
          tvFontTitle, tvLineSpacingTitle, tvMoreSetting, tvStyleTitle);
    }
    // For example, suppose every view through rg_line_spacing is found but rv_style is absent.
    // Then id still holds R.id.rv_style, and getResourceName returns the full resource name ending
    // in id/rv_style, which goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported by throwing NullPointerException, never by returning null, so
    // callers of bind or inflate always get a complete binding or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
