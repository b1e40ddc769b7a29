/*
 * Builds the download screen in code and gives the owning WifiDownloadActivity its live widgets by
 * writing that activity's statusText, networkLabel, percentLabel and progressBar fields, which
 * updateStatus and the download handler later change. The root frame holds one vertical column: a
 * header of background and logo images, a weighted middle block with status text, network label,
 * progress bar and percent label, and a fixed-height footer with update and cancel buttons. Every
 * size goes through designToPixels, so the activity's onCreate must compute the design scale
 * before this view is constructed.
 */
package com.rentevo.lib.download;

import static com.rentevo.lib.download.WifiDownloadActivity.designToPixels;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentevo.lib.common.ResourceLoader;

final class DownloadView extends FrameLayout {
  private LinearLayout         contentLayout;
  private WifiDownloadActivity activity;

  /**
   * The activity parameter receives the widget references, and context creates every child view;
   * CancelClickListener casts this view's context to WifiDownloadActivity, so context must be that
   * activity for the cancel button to work, which onCreate ensures by passing itself twice.
   */
  public DownloadView(WifiDownloadActivity activity, Context context) {
    super(context);

    this.activity = activity;

    LayoutParams mainLParam = new LayoutParams(LayoutParams.FILL_PARENT,
                                               LayoutParams.FILL_PARENT);
    mainLParam.gravity = Gravity.LEFT | Gravity.TOP;

    // apply parameters
    setPadding(0, 0, 0, 0);
    setBackgroundColor(0x00000000);

    // -----------------------------------------------------
    // LinearLayout Root ImageView, TextView
    // -----------------------------------------------------
    contentLayout = new LinearLayout(context);

    LayoutParams contentLParam = new LayoutParams(LayoutParams.FILL_PARENT,
                                                  LayoutParams.FILL_PARENT);
    contentLParam.gravity = Gravity.CENTER;
    // Children stack top to bottom in the order they are added: header, weighted middle block,
    // then footer.
    contentLayout.setOrientation(LinearLayout.VERTICAL);
    contentLayout.setBackgroundColor(0x00000000);

    {
      final int CII_WIDTH = 186;
      final int CII_HEIGHT = 66;
      final int CII_TOP_MARGIN = 8;

      // img -----------------------------------------------------
      FrameLayout logoImgLayout = new FrameLayout(context);
      LayoutParams logoImgLayoutParam = new LayoutParams(
          LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
      logoImgLayout.setLayoutParams(logoImgLayoutParam);

      // img - bg
      ImageView logoImgBG = new ImageView(context);
      // The header background spans the full width and is 92 design units tall; with a 1080-pixel
      // screenWidth and designScale 480 that is 1080 * 92 / 480 = 207 pixels.
      LayoutParams logoImgParas = new LayoutParams(LayoutParams.FILL_PARENT,
                                                   designToPixels(92));
      logoImgParas.gravity = Gravity.LEFT | Gravity.TOP;
      logoImgBG.setLayoutParams(logoImgParas);
      logoImgBG.setBackgroundDrawable(
          ResourceLoader.getInstance().getDrawable("auth_bg"));
      logoImgLayout.addView(logoImgBG);

      // img - logo
      ImageView logoImg = new ImageView(context);
      LayoutParams logoImgParasCII = new LayoutParams(
          designToPixels(CII_WIDTH), designToPixels(CII_HEIGHT));
      // The logo is 186 by 66 units placed 8 units down, so it ends at 74 units and stays inside
      // the 92-unit background it overlaps in the same frame.
      logoImgParasCII.topMargin = designToPixels(CII_TOP_MARGIN);
      logoImg.setLayoutParams(logoImgParasCII);
      logoImg.setBackgroundDrawable(
          ResourceLoader.getInstance().getDrawable("auth_ci"));
      logoImgLayout.addView(logoImg);

      contentLayout.addView(logoImgLayout);
    }

    // add to view
    addView(contentLayout);

    // ---------------------------------------
    // Add label!

    // Loading Label layout
    final int DESCRIPTION_SIDE_MARGIN = 50;

    FrameLayout loadingFrameLayout = new FrameLayout(context);
    LinearLayout.LayoutParams loadingFrameLayoutParam = new LinearLayout
        .LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    // Weight 1 with a fill-parent height gives this block the column height minus the header and
    // the footer, so the labels and bar centre in the leftover space.
    loadingFrameLayoutParam.weight = 1;
    loadingFrameLayout.setLayoutParams(loadingFrameLayoutParam);
    loadingFrameLayout.setBackgroundColor(0x00000000);

    LinearLayout loadingLabelLayout = new LinearLayout(context);

    LayoutParams loadingLabelLayoutParam = new LayoutParams(
        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

    loadingLabelLayoutParam.gravity = Gravity.CENTER;
    loadingLabelLayoutParam.topMargin = designToPixels(20);
    loadingLabelLayoutParam.bottomMargin = designToPixels(20);
    // With screenWidth 1080 and designScale 480 each 50-unit side margin is 1080 * 50 / 480 =
    // 112.5, truncated to 112 pixels.
    loadingLabelLayoutParam.leftMargin = designToPixels(
        DESCRIPTION_SIDE_MARGIN);
    loadingLabelLayoutParam.rightMargin = designToPixels(
        DESCRIPTION_SIDE_MARGIN);

    loadingLabelLayout.setOrientation(LinearLayout.VERTICAL);
    loadingLabelLayout.setBackgroundColor(0x00000000);

    // status text layout
    FrameLayout statusLayout = new FrameLayout(context);

    LayoutParams statusLayoutParams = new LayoutParams(
        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    statusLayout.setBackgroundColor(0x00000000);
    statusLayout.setLayoutParams(statusLayoutParams);
    statusLayout.setPadding(0, 0, 0, designToPixels(8));
    {
      // setTextSize(float) takes scaled pixels, so these text sizes follow the system font scale
      // instead of going through designToPixels like the layout sizes.
      final int DEFAULT_TEXT_SIZE = 21;
      final int TEXT_COLOR = 0xFFFFFFFF;

      // updateStatus and DownloadHandler reach this text only through the activity field set here,
      // so neither may run before this constructor.
      activity.statusText = new TextView(context);

      LayoutParams statusTextParas = new LayoutParams(
          LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      statusTextParas.gravity = Gravity.CENTER;
      activity.statusText.setLayoutParams(statusTextParas);
      activity.statusText.setText(" ");
      activity.statusText.setTextColor(TEXT_COLOR);
      activity.statusText.setTextSize(DEFAULT_TEXT_SIZE);
      activity.statusText.setGravity(Gravity.CENTER);

      statusLayout.addView(activity.statusText);
    }

    // ---------------------------------------
    // (2nd Line)  - 3G or WIFI label
    // Network Type
    activity.networkLabel = new TextView(context);

    LayoutParams netParas = new LayoutParams(LayoutParams.FILL_PARENT,
                                             LayoutParams.WRAP_CONTENT);
    netParas.gravity = Gravity.CENTER;
    activity.networkLabel.setLayoutParams(netParas);
    activity.networkLabel.setTextColor(0xFFC1C1C1);
    activity.networkLabel.setTextSize(15);
    activity.networkLabel.setBackgroundColor(0x00000000);
    activity.networkLabel.setGravity(Gravity.LEFT);
    // Placeholder only: updateStatus replaces it with LTE/3G, WIFI or a blank from the current
    // network type.
    activity.networkLabel.setText("WIFI");

    loadingLabelLayout.addView(statusLayout);
    loadingLabelLayout.addView(activity.networkLabel);

    // ---------------------------------------
    // Percent label
    activity.percentLabel = new TextView(context);

    LayoutParams percParas = new LayoutParams(LayoutParams.FILL_PARENT,
                                              LayoutParams.WRAP_CONTENT);
    percParas.gravity = Gravity.CENTER;
    activity.percentLabel.setLayoutParams(percParas);
    activity.percentLabel.setTextColor(0xFFB1B1B1);
    activity.percentLabel.setTextSize(13);
    activity.percentLabel.setBackgroundColor(0x00000000);
    activity.percentLabel.setGravity(Gravity.RIGHT);
    // DownloadHandler overwrites this with the reported percent, for example 42 becomes "42 %".
    activity.percentLabel.setText("0%");

    // ---------------------------------------
    // PROGRESSBAR
    int PGBAR_HEIGHT = 8;
    LayoutParams paramsFill = new LayoutParams(
        LayoutParams.FILL_PARENT, designToPixels(PGBAR_HEIGHT));
    paramsFill.gravity = Gravity.CENTER;
    // The horizontal style passed as the default style attribute yields a determinate bar, whose
    // default maximum of 100 matches the percent values DownloadHandler sets.
    activity.progressBar = new ProgressBar(context, null,
                                           android.R.attr.progressBarStyleHorizontal);
    activity.progressBar.setLayoutParams(paramsFill);

    // add to main layout
    loadingLabelLayout.addView(activity.progressBar);
    loadingLabelLayout.addView(activity.percentLabel);

    loadingFrameLayout.addView(loadingLabelLayout, loadingLabelLayoutParam);

    contentLayout.addView(loadingFrameLayout, loadingFrameLayoutParam);

    // ---------------------------------------
    // ---------------------------------------
    //  BOTTOM Add!!
    FrameLayout bottomLayout = new FrameLayout(context);

    // Fixed at 118 units, which also fixes how much height the weighted middle block is left with.
    LayoutParams bottomLParam = new LayoutParams(LayoutParams.FILL_PARENT,
                                                 designToPixels(118));
    bottomLParam.gravity = Gravity.CENTER;
    bottomLayout.setLayoutParams(bottomLParam);

    // Update button
    {
      final int BTN_WIDTH = 246;
      final int BTN_HEIGHT = 65;
      final int BTN_LEFT_MARGIN = 77;

      Drawable updateUp = ResourceLoader.getInstance().getDrawable(
          "popup_b_update");
      Drawable updateDown = ResourceLoader.getInstance().getDrawable(
          "popup_b_update_over");

      StateListDrawable updateSL = new StateListDrawable();
      updateSL.addState(new int[] {android.R.attr.state_pressed}, updateDown);
      // StateListDrawable uses the first state set that matches and the empty set matches every
      // state, so the pressed image must be added first or it would never show.
      updateSL.addState(new int[] {}, updateUp);

      Button updateBtn = new Button(context);
      LayoutParams buttonParas =
          new LayoutParams(designToPixels(BTN_WIDTH), designToPixels(BTN_HEIGHT));

      buttonParas.gravity = Gravity.CENTER;
      // A centred FrameLayout child is shifted by leftMargin minus rightMargin, so this button's
      // centre moves 77 units right and its 246-unit width spans from 46 units left of the footer
      // centre to 200 units right.
      buttonParas.leftMargin = designToPixels(BTN_LEFT_MARGIN);
      updateBtn.setLayoutParams(buttonParas);
      updateBtn.setBackgroundDrawable(updateSL);
      updateBtn.setOnClickListener(new UpdateClickListener(this));
      bottomLayout.addView(updateBtn);
    }

    // Cancel button
    {
      final int BTN_WIDTH = 135;
      final int BTN_HEIGHT = 65;
      final int BTN_RIGHT_MARGIN = 123;

      Drawable cancelUp = ResourceLoader.getInstance().getDrawable(
          "popup_b_cancle");
      Drawable cancelDown = ResourceLoader.getInstance().getDrawable(
          "popup_b_cancle_over");

      StateListDrawable cancelSL = new StateListDrawable();
      cancelSL.addState(new int[] {android.R.attr.state_pressed}, cancelDown);
      cancelSL.addState(new int[] {}, cancelUp);

      Button cancelBtn = new Button(context);
      LayoutParams buttonParas =
          new LayoutParams(designToPixels(BTN_WIDTH), designToPixels(BTN_HEIGHT));

      buttonParas.gravity = Gravity.CENTER;
      // The right margin moves this centre 123 units left, so the 135 units span from 190.5 to
      // 55.5 left of centre, leaving a 9.5-unit gap before the update button.
      buttonParas.rightMargin = designToPixels(BTN_RIGHT_MARGIN);
      cancelBtn.setLayoutParams(buttonParas);
      cancelBtn.setBackgroundDrawable(cancelSL);
      // Clicking cancel goes through the activity's back-key handling, which asks to stop only
      // while a download is unfinished.
      cancelBtn.setOnClickListener(new CancelClickListener(this));
      bottomLayout.addView(cancelBtn);
    }

    contentLayout.addView(bottomLayout);
  }
}
