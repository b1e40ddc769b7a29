/*
 * Runs a single-file download screen: onCreate reads the URL, name and size from the launching
 * intent, derives a design-to-pixel scale from the display, builds DownloadView, picks a storage
 * location with room for the file, then starts a DownloadTask or first asks about Wi-Fi. Progress,
 * completion and errors arrive as messages on DownloadHandler, registered with MessageSender,
 * which updates the widgets DownloadView stored in this activity's fields. Dialogs are keyed by
 * their localized message index, and their nested listeners restart the download, open Wi-Fi
 * settings or finish with that index as the result code.
 */
package com.rentevo.lib.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rentevo.lib.util.Logger;

import java.util.Locale;

public class WifiDownloadActivity extends Activity {
  private static float screenWidth                          = 400f;
  private static float screenHeight                         = 800f;
  /**
   * Zero until onCreate computes it; designToPixels divides by it, so it must be set before any
   * view is sized.
   */
  private static float designScale;
  /**
   * Set to true when Yes in the Wi-Fi question opens settings, so RetryDismissListener, which runs
   * as that dialog closes, does not also start a download; reset to false whenever dialog 0 or 7
   * is shown.
   */
  static boolean       dialogDismissed                      = false;
  private static int   screenOrientation;

  /**
   * Scales a length on an 800 by 480 design canvas by screenWidth / designScale and truncates
   * toward zero; with screenWidth 1080 and designScale 480, 92 units become 207 pixels.
   */
  public static int designToPixels(float designLength) {
    float deviceLength = screenWidth * designLength / designScale;

    return (int) (deviceLength);
  }

  /**
   * The four arrays must stay index-aligned, since showMessageDialog and DownloadHandler use these
   * indexes: 0 not on Wi-Fi, 1 downloading, 2 complete, 3 general error, 4 network, 5 SD card
   * space, 6 internal space, 7 stop question, 8 file not found.
   */
  private static final String[] messagesKo = {
      "현재 Wifi 환경이 아닙니다.\n" + "Wifi 환경으로 진행 하시겠습니까?",
      "파일 다운로드 중입니다.",
      "다운로드 및 설치가 완료 되었습니다!.",
      "에러가 발생하였습니다.\n게임 종료 후 처음부터 실행해 주시기 바랍니다.",
      "네트워크 연결 상태를 확인 하시고 다시 실행해 주세요.",
      "SD Card에 저장 공간이 부족합니다.\n다운로드 할 공간을 확보 하신 후 다시 실행해 주세요",
      "저장 공간이 부족합니다.\n다운로드 할 공간을 확보 하신 후 다시 실행해 주세요",
      "다운로드를  중지 하시겠습니까?",
      "해당 파일을 찾을 수 없습니다"};

  private static final String[] messagesJa = {
      "現在Wi-Fiに接続していません。\nWi-Fiに接続しますか?",
      "ファイルをダウンロード中です。",
      "ダウンロード及びインストールが完了しました!",
      "エラーが発生しました。\nゲーム終了後、最初から実行して下さい。",
      "ネットワーク接続の状態を確認して再度実行してください。",
      "SD Cardに保存領域が不足しています。\nダウンロードする容量を確保した後、再度実行してください。",
      "記憶領域が不足しています。\nダウンロードする容量を確保した後、再度実行してください。",
      "ダウンロードを中止しますか？",
      "そのファイルを見つけることができません。"};

  private static final String[] messagesZh = {
      "Wifi在您的设备未连接。 您想连接到Wifi吗",
      "正在下载文件",
      "下载和安装完成",
      "发生错误. \n请关闭游戏，重新启动",
      "请检查网络连接的状态，重新启动",
      "SD Card 存储空间不足， 必须足够下载空间后重新启动",
      "存储空间不足，必须足够下载空间后重新启动",
      "您愿意停止下载吗",
      "无法找不到该文件"};

  private static final String[] messagesEn = {
      "You are not connected to Wifi.\nWould you like to connect to " +
      "Wifi？",
      "The file is being downloaded.",
      "The download and installation completed.",
      "An error has occurred.\nPlease close the game and restart.",
      "Please check your network connection and try again.",
      "Not enough storage space on the SD card. Please make more space " +
      "for download and try again.",
      "Not enough storage space, please make more space for download and " +
      "try again. ",
      "Would you like to stop downloading?",
      "The file not found."};

  /**
   * Compares the logger's locale string with the toString forms of Locale.KOREA, JAPAN and PRC, so
   * only an exact match such as ko_KR selects a translation and anything else gets English; an
   * index outside 0 to 8 throws ArrayIndexOutOfBoundsException.
   */
  static String getLocalizedMessage(int index) {
    if (Logger.getLocale().equals(Locale.KOREA.toString())) {
      return messagesKo[index];
    } else if (Logger.getLocale().equals(Locale.JAPAN.toString())) {
      return messagesJa[index];
    } else if (Logger.getLocale().equals(Locale.PRC.toString())) {
      return messagesZh[index];
    }

    return messagesEn[index];
  }

  ProgressBar  progressBar;
  TextView     networkLabel;
  TextView     statusText;
  TextView     percentLabel;
  /**
   * Null while no download runs; the back key, RetryClickListener and finishActivity all test it,
   * and its finished flag decides whether back asks to stop or finishes.
   */
  DownloadTask downloadTask;
  /**
   * The no-argument Handler binds to the Looper of the thread creating the activity, the main
   * thread, so handleMessage may touch the views.
   */
  private final Handler handler = new DownloadHandler(this);

  private String downloadUrl;
  private String fileName;
  private long   fileSize;

  // id is the index of the localized message shown in the dialog
  private void showMessageDialog(int id) {
    String description = getLocalizedMessage(id);

    switch (id) {
      // not on Wi-Fi: open Wi-Fi settings or download anyway
      case 0:
        dialogDismissed = false;
        // Yes opens Wi-Fi settings, No starts the download on mobile data, and closing the dialog
        // any other way also starts it unless Yes already set dialogDismissed.
        AlertDialog connectDialog = new AlertDialog.Builder(this).setMessage(description)
            .setPositiveButton(
                "Yes", new WifiSettingsClickListener(this, id))
            .setNegativeButton("No", new RetryClickListener(this, id))
            .create();
        connectDialog.setOnDismissListener(new RetryDismissListener(this, id));
        connectDialog.show();
        break;

      // ask whether to stop downloading
      case 7:
        dialogDismissed = false;
        // Yes finishes with result code 7, while the retry listeners act only on id 0, so No or
        // closing the dialog leaves the running download alone.
        AlertDialog stopDialog = new AlertDialog.Builder(this)
            .setMessage(description)
            .setPositiveButton("Yes", new WifiSettingsClickListener(this, id))
            .setNegativeButton("No", new RetryClickListener(this, id))
            .create();
        stopDialog.setOnDismissListener(new RetryDismissListener(this, id));
        stopDialog.show();
        break;

      case 3:
      case 4:
      case 5:
      case 6:
      case 8:
        // OK and the dismiss listener both finish with the message id as result code, so the
        // activity ends however the dialog closes.
        AlertDialog messageDialog = new AlertDialog.Builder(this)
            .setMessage(description)
            .setPositiveButton("OK", new FinishClickListener(this, id))
            .create();
        messageDialog.setOnDismissListener(new FinishDismissListener(this, id));
        messageDialog.show();
        break;
    }
  }

  final void startDownload() {
    // The expansion directory is created under filePath first, so filePath must already have been
    // chosen by onCreate's storage check.
    AdditionalFileDownloader.createDirectory(
        AdditionalFileDownloader.getInstance().filePath,
        AdditionalFileDownloader.EXPANSION_DIR);

    Bundle b = new Bundle();
    b.putString("download_url", downloadUrl);
    b.putString("file_path", AdditionalFileDownloader.getInstance().getDownloadPath());
    b.putString("file_name", fileName);
    b.putLong("file_size", fileSize);

    // cancel previous
    if (downloadTask != null) {
      downloadTask.cancel(true);
      downloadTask = null;
    }

    downloadTask = new DownloadTask();
    downloadTask.execute(b);
  }

  final void updateStatus() {
    // NetworkType: 0 is mobile data, 1 is Wi-Fi
    // Any type other than 0 or 1 leaves the label blank.
    if (AdditionalFileDownloader.getNetworkType(this) == 0) {
      networkLabel.setText("LTE/3G");
    } else {
      if (AdditionalFileDownloader.getNetworkType(this) == 1) {
        networkLabel.setText("WIFI");
      } else {
        networkLabel.setText(" ");
      }
    }

    statusText.setText(getLocalizedMessage(1));
  }

  // stop the download and finish with the given result code
  @Override
  public void finishActivity(int resultCode) {
    // stopDownload runs before cancel(true), and the field is cleared so later back presses and
    // retries see no task.
    if (downloadTask != null) {
      downloadTask.stopDownload();
      downloadTask.cancel(true);
      downloadTask = null;
    }

    // Only the result code carries the outcome: 2 after completion, 3 on error or back once
    // finished, 7 when the user stops, 99 on a size mismatch, and 4, 5, 6 or 8 from their message
    // dialogs.
    setResult(resultCode, new Intent());
    finish();
  }

  @Override
  protected void onActivityResult(
      int requestCode, int resultCode, Intent data) {
    Logger.log("+-----------------------------");
    Logger.log("| WIFI Setting complete ");
    Logger.log("+-----------------------------");

    // 8282 is the code WifiSettingsClickListener uses; resultCode is not checked, so returning
    // from settings always refreshes the label and starts the download, over Wi-Fi or not.
    if (requestCode == 8282) {
      updateStatus();
      startDownload();
    }

    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // cancel previous
    if (downloadTask != null) {
      downloadTask.cancel(true);
    }

    downloadTask = null;

    Bundle bundle = getIntent().getExtras();
    // The launching intent must carry these extras; a missing file_size reads as 0, which passes
    // the free-space checks whenever any space is free.
    downloadUrl = bundle.getString("download_url");
    fileName = bundle.getString("file_name");
    fileSize = bundle.getLong("file_size");

    // Resolution
    DisplayMetrics displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

    // orientation
    try {
      final ComponentName cn = new ComponentName(
          getPackageName(), this.getClass().getName());
      final ActivityInfo activityInfo =
          getPackageManager().getActivityInfo(cn,
                                              PackageManager.GET_META_DATA);

      // An activity declared portrait stores ORIENTATION_LANDSCAPE and so takes the short-side
      // branch below. Any other declaration takes the long-side branch.
      if (activityInfo.screenOrientation ==
          ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
        screenOrientation = Configuration.ORIENTATION_LANDSCAPE;
      } else {
        screenOrientation = Configuration.ORIENTATION_PORTRAIT;
      }
    } catch (PackageManager.NameNotFoundException e) {
      // screenOrientation keeps its previous static value. The initial 0 matches neither test
      // below, so the short-side branch is used.
      e.printStackTrace();
    }

    if ((screenOrientation == Configuration.ORIENTATION_PORTRAIT) ||
        (screenOrientation == Configuration.ORIENTATION_SQUARE)) {
      if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
      } else {
        screenWidth = displayMetrics.heightPixels;
        screenHeight = displayMetrics.widthPixels;
      }

      // Past a 1.666 ratio the short side maps to 480 units, otherwise the long side maps to 800:
      // 1920x1080 gives designScale about 853.3, so 100 units are about 225 pixels like 1080 * 100
      // / 480, while 1280x800 gives 800 and 100 units are 160 pixels.
      float current = screenWidth / screenHeight;

      if (current > 1.666f) {
        designScale = 480f * current;
      } else {
        designScale = 800f;
      }
    } else {
      if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
      } else {
        screenWidth = displayMetrics.heightPixels;
        screenHeight = displayMetrics.widthPixels;
      }

      float current = screenHeight / screenWidth;

      // Mirror of the branch above with screenWidth the short side: 1080x1920 gives ratio about
      // 1.778 and designScale 480, so 100 units are 225 pixels, while 800x1280 gives ratio 1.6 and
      // designScale 500, so 100 units are 160 pixels.
      if (current < 1.666f) {
        designScale = 800f / current;
      } else {
        designScale = 480f;
      }
    }

    // Built only after designScale is set, because the view's constructor sizes everything with
    // designToPixels and fills this activity's widget fields.
    DownloadView mainView = new DownloadView(this, this);
    this.setContentView(mainView);

    // Routes download messages to this instance's handler, replacing any earlier one; onDestroy
    // clears it only if it is still this one.
    MessageSender.getInstance().handler = handler;

    // pick a download location with enough free space
    if (AdditionalFileDownloader.getInstance().filePath == null) {
      if (AdditionalFileDownloader.getInstance().sdCardMounted) {
        if (AdditionalFileDownloader.getInstance().getSdCardFreeSpace() >
            fileSize) {
          AdditionalFileDownloader.getInstance().filePath =
              AdditionalFileDownloader.getExternalFilesPath(this);
        } else {
          if (AdditionalFileDownloader.getInternalFreeSpace() >
              fileSize) {
            AdditionalFileDownloader.getInstance().filePath =
                AdditionalFileDownloader.getFilesDirPath(this);
          } else {
            // Neither store has room, so the SD-card message is shown and onCreate returns without
            // downloading; its OK finishes with result code 5.
            showMessageDialog(5);

            return;
          }
        }
      } else {
        if (AdditionalFileDownloader.getInternalFreeSpace() >
            fileSize) {
          AdditionalFileDownloader.getInstance().filePath =
              AdditionalFileDownloader.getFilesDirPath(this);
        } else {
          showMessageDialog(6);

          return;
        }
      }
    } else {
      // A location from an earlier run is kept and only its store is rechecked: storageType 1
      // against the SD card, 2 against internal space, any other value unchecked; free space equal
      // to the file size counts as too little.
      if (AdditionalFileDownloader.getInstance().sdCardMounted) {
        if (AdditionalFileDownloader.getInstance().storageType == 1) {
          if (AdditionalFileDownloader.getInstance().getSdCardFreeSpace() <=
              fileSize) {
            showMessageDialog(5);

            return;
          }
        } else if (AdditionalFileDownloader.getInstance().storageType == 2) {
          if (AdditionalFileDownloader.getInternalFreeSpace() <=
              fileSize) {
            showMessageDialog(6);

            return;
          }
        }
      } else {
        if (AdditionalFileDownloader.getInternalFreeSpace() <=
            fileSize) {
          showMessageDialog(6);

          return;
        }
      }
    }

    // check Network

    if (AdditionalFileDownloader.getNetworkType(this) == 0) {
      // Only mobile data asks first; Wi-Fi and any other network type start at once.
      showMessageDialog(0);
    } else {
      updateStatus();
      startDownload();
    }

  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    Logger.log("+-----------------------------");
    Logger.log("| onKeyDown " + keyCode);
    Logger.log("+-----------------------------");

    switch (keyCode) {
      // ignore volume keys
      case KeyEvent.KEYCODE_VOLUME_DOWN:
      case KeyEvent.KEYCODE_VOLUME_UP:
        break;

      case KeyEvent.KEYCODE_BACK:
        // Also reached from the cancel button; an unfinished task gets the stop question, a
        // finished one ends with result code 3, and with no task back has no effect.
        if (downloadTask != null) {
          if (!downloadTask.finished) {
            // cancel available only during download
            showMessageDialog(7);
          } else {
            finishActivity(3);
          }
        }

        // Super is not called for back, so the activity's default back handling does not run from
        // here.
        return false;

      default:
        return super.onKeyDown(keyCode, event);
    }

    return true;
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    if (downloadTask != null) {
      downloadTask.stopDownload();
      downloadTask.cancel(true);
    }

    // Only this activity's own handler is cleared; a newer instance may have installed its own.
    if (MessageSender.getInstance().handler == handler) {
      MessageSender.getInstance().handler = null;
    }

    super.onDestroy();
  }

  /**
   * Holds the activity it was built for and drives that activity's widgets, dialogs and finish
   * from message codes; other codes are ignored.
   */
  static class DownloadHandler extends Handler {
    private WifiDownloadActivity activity;

    DownloadHandler(WifiDownloadActivity activity) {
      super();
      this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
      switch (msg.what) {
        // download progress in percent
        case 1:
          // arg1 is taken as 0 to 100; e.g. 42 sets the bar to 42 of its default maximum 100 and
          // the label to "42 %".
          int percent = msg.arg1;
          activity.progressBar.setProgress(percent);
          activity.percentLabel.setText(String.valueOf(percent) + " %");
          break;

        // download complete
        case 2:
          Logger.log("|GvDownloadMessgeManager MSG_DOWNLOAD_COMPLETE ");
          activity.statusText.setText(getLocalizedMessage(2));
          // Cleared first so finishActivity skips stopDownload and cancel on the completed task
          // and only returns result code 2.
          activity.downloadTask = null;
          activity.finishActivity(2);
          break;

        case 99:
          // A long toast 150 pixels below the top, then the activity finishes with result code 99.
          Toast toast = Toast.makeText(
              activity,

              "!! DEVELOPER FAILURE !!\n" +
                  "File size mismatched...!!!!", Toast.LENGTH_LONG);
          toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150);
          toast.show();
          activity.finishActivity(99);

          break;

        case 3:
          activity.showMessageDialog(3);
          break;

        case 8:
          activity.showMessageDialog(8);
          break;
      }
    }
  }

  final static class WifiSettingsClickListener implements DialogInterface.OnClickListener {
    private WifiDownloadActivity activity;
    private final int            requestCode;

    WifiSettingsClickListener(WifiDownloadActivity act, int code) {
      activity = act;
      requestCode = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
      // requestCode holds the dialog's message id; id 7 is the stop question, where Yes ends the
      // activity with result 7 instead of opening settings.
      if (requestCode == 7)
      {
        // finish without download
        activity.finishActivity(requestCode);
      } else {
        // keep the dismiss listener from starting the download
        dialogDismissed = true;

        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        activity.startActivityForResult(intent, 8282);
      }
    }
  }

  final static class RetryClickListener implements DialogInterface.OnClickListener {
    private WifiDownloadActivity activity;
    private final int            requestCode;

    RetryClickListener(WifiDownloadActivity act, int code) {
      activity = act;
      requestCode = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
      // Acts only for the Wi-Fi question, and the null check keeps it from starting a second task.
      if ((requestCode == 0) &&
          (activity.downloadTask == null)) {
        // download
        activity.updateStatus();
        activity.startDownload();
      }
    }
  }

  final static class RetryDismissListener implements DialogInterface.OnDismissListener {
    private WifiDownloadActivity activity;
    private final int            requestCode;

    RetryDismissListener(WifiDownloadActivity act, int code) {
      activity = act;
      requestCode = code;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
      // Covers dialog 0 closing without a button, such as by back or an outside touch; it also
      // runs after a button click, but No has already created a task and Yes has set
      // dialogDismissed, so each path starts at most one download.
      if ((requestCode == 0) &&
          (!dialogDismissed) && (activity.downloadTask == null)) {
        activity.updateStatus();
        activity.startDownload();
      }
    }
  }

  final static class FinishClickListener implements DialogInterface.OnClickListener {
    private WifiDownloadActivity activity;
    private final int            requestCode;

    FinishClickListener(WifiDownloadActivity act, int code) {
      activity = act;
      requestCode = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
      // OK button of the error and storage dialogs; ends the activity with the message id as
      // result code.
      activity.finishActivity(requestCode);
    }
  }

  final static class FinishDismissListener implements DialogInterface.OnDismissListener {
    private WifiDownloadActivity activity;
    private final int            requestCode;

    FinishDismissListener(WifiDownloadActivity act, int code) {
      activity = act;
      requestCode = code;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
      activity.finishActivity(requestCode);
    }
  }
}
