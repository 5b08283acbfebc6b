/*
 * Builds the app's AlertDialogs from string resources and returns them unshown, so the caller must
 * call show(). Most methods pass the caller's click listeners straight to the buttons. AlertDialog
 * dismisses the dialog after a button listener runs, and a null listener only dismisses it. A few
 * methods install their own listener, or a list of items, instead of taking button listeners.
 */
package com.zendevan.appcore;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

/**
 * Declared abstract and holding only static members, so it is used through its static factory
 * methods and is never instantiated.
 */
public abstract class DialogFactory {

  /**
   * Dialog codes, with GPS in the 1000 range and Bluetooth in the 2000 range. None of the factory
   * methods below take or return them.
   */
  public static final int DIALOG_GPS_DISABLED = 1001;
  public static final int DIALOG_BLUETOOTH_NO_ADAPTER = 2000;
  public static final int DIALOG_BLUETOOTH_DISABLED = 2001;
  public static final int DIALOG_BLUETOOTH_NOT_CONNECTED = 2002;
  public static final int DIALOG_BLUETOOTH_NOT_PAIRED = 2004;
  public static final int DIALOG_BLUETOOTH_OFF = 2005;

  /**
   * These are indexes 0 and 1, in the same form as the which value AlertDialog passes to an item
   * click listener.
   */
  public static final int GPS_DISABLED_ITEM_SHOW_SETTINGS = 0;
  public static final int GPS_DISABLED_ITEM_CONTINUE = 1;

  /**
   * Delete and cancel buttons. Cancelable by default, so back or an outside touch closes it
   * without running either listener.
   */
  public static Dialog createDeleteConfirmDialog(final Context context,
                                                 DialogInterface.OnClickListener onPositiveListener,
                                                 DialogInterface.OnClickListener onNegativeListener) {
    return new AlertDialog.Builder(context)
        .setTitle(R.string.deleteConfirmTitle)
        .setMessage(R.string.deleteConfirmMessage)
        .setPositiveButton(R.string.deleteButtonText, onPositiveListener)
        .setNegativeButton(R.string.cancelButtonText, onNegativeListener)
        .create();
  }

  /**
   * The positive button is labelled with the generic yes text rather than a save label.
   */
  public static Dialog createSaveConfirmDialog(final Context context,
                                               DialogInterface.OnClickListener onPositiveListener,
                                               DialogInterface.OnClickListener onNegativeListener) {
    return new AlertDialog.Builder(context)
        .setTitle(R.string.saveConfirmTitle)
        .setMessage(R.string.saveConfirmMessage)
        .setPositiveButton(R.string.yesText, onPositiveListener)
        .setNegativeButton(R.string.cancelButtonText, onNegativeListener)
        .create();
  }

  /**
   * Reuses the exit-while-uploading title with the discard message. The positive button is
   * labelled exit.
   */
  public static Dialog createDiscardDialog(final Context context,
                                           DialogInterface.OnClickListener onPositiveListener,
                                           DialogInterface.OnClickListener onNegativeListener) {
    return new AlertDialog.Builder(context)
        .setTitle(R.string.exit_while_uploading_dialog_title)
        .setMessage(R.string.discardMessageText)
        .setPositiveButton(R.string.exitButtonText, onPositiveListener)
        .setNegativeButton(R.string.cancelButtonText, onNegativeListener)
        .create();
  }

  /**
   * Exit confirmation with its own title, message and confirm label, plus cancel.
   */
  public static Dialog createExitDialog(final Context context,
                                        DialogInterface.OnClickListener onPositiveListener,
                                        DialogInterface.OnClickListener onNegativeListener) {
    return new AlertDialog.Builder(context)
        .setTitle(R.string.exitTitleText)
        .setMessage(R.string.exitMessageText)
        .setPositiveButton(R.string.exitConfirmButtonText, onPositiveListener)
        .setNegativeButton(R.string.cancelButtonText, onNegativeListener)
        .create();
  }


  /**
   * The titleText argument is shown as the message body under the fixed error title.
   * setCancelable(false) blocks back and outside touches, so the OK button is the only way to
   * close it.
   */
  public static Dialog createMessageOkDialog(final Context context,
                                             String titleText,
                                             DialogInterface.OnClickListener onPositiveListener) {
    return new AlertDialog.Builder(context).setTitle(R.string.error_dialog_title)
        .setMessage(titleText)
        .setPositiveButton(R.string.ok, onPositiveListener)
        .setCancelable(false)
        .create();
  }

  /**
   * Has no title, only the messages-limit text with delete and cancel buttons.
   */
  public static Dialog createMessageTwoButtonDialog(final Context context,
                                                    DialogInterface.OnClickListener onPositiveListener,
                                                    DialogInterface.OnClickListener onNegativeListener) {
    return new AlertDialog.Builder(context).setMessage(R.string.messagesLimitReached)
        .setPositiveButton(R.string.deleteButtonText, onPositiveListener)
        .setNegativeButton(R.string.cancelButtonText, onNegativeListener)
        .create();
  }

  /**
   * The title depends on isOnline, but the message and the retry and cancel buttons are the same
   * in both cases.
   */
  public static Dialog createConditionalDialog(final Context context, boolean isOnline, DialogInterface.OnClickListener onPositiveButtonListener, DialogInterface.OnClickListener onNegativeButtonListener) {
    final int titleResId;

    // isOnline true gives the exit-while-uploading title, and false gives the generic warning
    // title.
    if (isOnline) {
      titleResId = R.string.exit_while_uploading_dialog_title;
    } else {
      titleResId = R.string.wizard_dialog_title_warning;
    }
    return new AlertDialog.Builder(context)
        .setTitle(titleResId)
        .setMessage(R.string.exit_while_uploading_dialog_message)
        .setPositiveButton(R.string.wizard_dialog_button_retry, onPositiveButtonListener)
        .setNegativeButton(R.string.cancelButtonText, onNegativeButtonListener)
        .create();

  }

  /**
   * Shows caller-supplied strings rather than resources. The OK listener only dismisses, so the
   * caller gets no callback.
   */
  public static Dialog createTitledMessageDialog(final Context context, final String title, final String message) {
    return new AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        })
        .create();
  }

  /**
   * Has a single positive button, labelled with the disable string, that sends the user to the
   * system Wi-Fi settings. There is no negative button.
   */
  public static Dialog createWifiSettingsDialog(final Context context) {
    return new AlertDialog.Builder(context)
        .setTitle(R.string.device_wifi_dialog_title)
        .setMessage(R.string.device_wifi_dialog_message)
        .setPositiveButton(R.string.disable, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // ACTION_WIFI_SETTINGS opens the system Wi-Fi settings screen through the Context that
            // was passed in.
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            context.startActivity(intent);
          }
        })
        .create();
  }

  /**
   * Builds an item list instead of buttons. The listener's which argument is 0 for the first
   * upload target and 1 for the second, and AlertDialog closes the dialog after an item is picked.
   */
  public static Dialog createChoiceDialog(final Context context,
                                          DialogInterface.OnClickListener onItemClickListener) {
    CharSequence[] errorFormats =
        new CharSequence[]{
            context.getString(R.string.upload_to_weather_underground),
            context.getString(R.string.upload_to_open_weather_map)};
    return new AlertDialog.Builder(context)
        .setTitle(R.string.wx_upload_title)
        .setIcon(R.drawable.ic_launcher)
        .setItems(errorFormats, onItemClickListener).create();
  }

  /**
   * Same warning title and retry and cancel buttons as createSettingsDialog, but with the
   * retry-or-cancel message.
   */
  public static Dialog createRetryDialog(final Context context,
                                         DialogInterface.OnClickListener onPositiveListener,
                                         DialogInterface.OnClickListener onNegativeListener) {
    final int titleResId = R.string.wizard_dialog_title_warning;

    return new AlertDialog.Builder(context)
        .setTitle(titleResId)
        .setMessage(R.string.wizard_dialog_message_retry_or_cancel)
        .setPositiveButton(R.string.wizard_dialog_button_retry, onPositiveListener)
        .setNegativeButton(R.string.cancelButtonText, onNegativeListener)
        .create();
  }

  /**
   * The parameter order is cancel then continue, the reverse of the other methods. onContinue goes
   * to the positive button labelled set, and onCancel goes to the negative button labelled
   * disable.
   */
  public static Dialog createSwappedTwoButtonDialog(final Context context,
                                                    DialogInterface.OnClickListener onCancel,
                                                    DialogInterface.OnClickListener onContinue) {
    return new AlertDialog.Builder(context)
        .setTitle(R.string.gps_disabled_dialog_title)
        .setMessage(R.string.gps_disabled_dialog_text)
        .setPositiveButton(R.string.set, onContinue)
        .setNegativeButton(R.string.disable, onCancel)
        .create();
  }
  /**
   * Warning title with the filter retry message, plus retry and cancel buttons.
   */
  public static Dialog createSettingsDialog(final Context context,
                                                    DialogInterface.OnClickListener onPositiveListener,
                                                    DialogInterface.OnClickListener onNegativeListener) {
    return new AlertDialog.Builder(context)
        .setTitle(R.string.wizard_dialog_title_warning)
        .setMessage(R.string.retry_filter_iot_message)
        .setPositiveButton(R.string.wizard_dialog_button_retry, onPositiveListener)
        .setNegativeButton(R.string.cancelButtonText, onNegativeListener)
        .create();
  }

  /**
   * Generic error text with one OK button. Still cancelable, so back closes it without running the
   * listener.
   */
  public static Dialog createOkDialog(final Context context,
                                                    DialogInterface.OnClickListener onPositiveListener) {
    return new AlertDialog.Builder(context)
        .setTitle(R.string.error_occured)
        .setMessage(R.string.error_occured_desc)
        .setPositiveButton(R.string.ok, onPositiveListener)
        .create();
  }

  /**
   * Log-off prompt. setCancelable(false) forces the user to pick one of the two buttons.
   */
  public static Dialog createTwoButtonDialog(final Context context,
                                             DialogInterface.OnClickListener onPositiveListener,
                                             DialogInterface.OnClickListener onNegativeListener) {
    return new AlertDialog.Builder(context)
        .setTitle(R.string.log_off_dialog_title)
        .setMessage(R.string.log_off_dialog_message)
        .setPositiveButton(R.string.log_off, onPositiveListener)
        .setNegativeButton(R.string.log_off_dialog_negative, onNegativeListener)
        .setCancelable(false)
        .create();
  }

  /**
   * Asks to enable GPS. The positive button is labelled enable, and the negative button is cancel.
   */
  public static Dialog createTitledTwoButtonDialog(final Context context,
                                                   DialogInterface.OnClickListener onPositiveListener,
                                                   DialogInterface.OnClickListener onNegativeListener) {

    return new AlertDialog.Builder(context)
        .setTitle(R.string.enable_gps_dialog_title)
        .setMessage(R.string.gps_disabled_dialog_message)
        .setPositiveButton(R.string.enable, onPositiveListener)
        .setNegativeButton(R.string.cancelButtonText, onNegativeListener)
        .create();

  }


  /**
   * Explains removing the paired device; the positive button removes it.
   */
  public static Dialog createRemoveDeviceDialog(final Context context,
                                                DialogInterface.OnClickListener onPositiveListener,
                                                DialogInterface.OnClickListener onNegativeListener) {
    return new AlertDialog.Builder(context)
        .setTitle(R.string.menu_remove_device)
        .setMessage(R.string.remove_device_dialog_message)
        .setPositiveButton(R.string.remove_device_dialog_positive, onPositiveListener)
        .setNegativeButton(R.string.cancelButtonText, onNegativeListener)
        .create();
  }

  /**
   * Not-logged-in notice with one OK button. Cancelable by default, so the listener may never run.
   */
  public static Dialog createSingleButtonDialog(final Context context,
                                                DialogInterface.OnClickListener onPositiveListener) {
    return new AlertDialog.Builder(context)
        .setTitle(R.string.not_logged_in_dialog_title)
        .setMessage(R.string.not_logged_in_dialog_message)
        .setPositiveButton(R.string.ok, onPositiveListener)
        .create();
  }
}
