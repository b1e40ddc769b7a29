/*
 * Listener for the download view's update button; its constructor and onClick are both empty.
 */
package com.rentevo.lib.download;

import android.view.View;

final class UpdateClickListener implements View.OnClickListener {
  UpdateClickListener(DownloadView downloadView) {
  }

  @Override
  public final void onClick(View view) {
  }
}
