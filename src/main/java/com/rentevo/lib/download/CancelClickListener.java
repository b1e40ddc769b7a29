package com.rentevo.lib.download;

import android.view.KeyEvent;
import android.view.View;

/**
 * Cancel does what back does: during a download it asks whether to stop.
 */
final class CancelClickListener implements View.OnClickListener {
  private final DownloadView downloadView;

  CancelClickListener(DownloadView downloadView) {
    this.downloadView = downloadView;
  }

  @Override
  public final void onClick(View view) {
    // The view's context is its activity (see DownloadView's constructor).
    ((WifiDownloadActivity) downloadView.getContext()).onKeyDown(
        KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
  }
}
