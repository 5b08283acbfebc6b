/*
 * Provides a dialog fragment that shows an indeterminate progress dialog with an empty title and a
 * localized loading message, which the user can dismiss with Back or by touching outside it.
 */
package com.garmin.android.lib.legal;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

public class LoadingDialogFragment extends DialogFragment {
   public static LoadingDialogFragment newInstance() {
      return new LoadingDialogFragment();
   }

   @Override public Dialog onCreateDialog( Bundle savedInstanceState ){
      ProgressDialog dialog =  new ProgressDialog(getActivity());
      dialog.setTitle("");
      dialog.setMessage(getString(StringIds.txt_loading));
      dialog.setCancelable(true);
      dialog.setCanceledOnTouchOutside(true);
      dialog.setIndeterminate(true);

      return dialog;
   }
}
