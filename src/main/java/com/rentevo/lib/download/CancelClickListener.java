package com.rentevo.lib.download;

import android.view.View;

/**
 * A click has no effect; the view passed in is not kept.
 */
final class CancelClickListener implements View.OnClickListener {
  CancelClickListener(DownloadView downloadView) {
  }

  @Override
  public final void onClick(View view) {
  }
}
