/*
 * Hosts CoordinateController in an AlertDialog fragment. onAttach injects the formatter, builds
 * the controller and looks up a delegate that the activity supplies through ValueProvider. The
 * framework then runs onCreateDialog, which inflates the layout and wires the buttons.
 * onActivityCreated builds the model from the arguments, and onStart hands the inflated views to
 * the controller and binds them. Delegate callbacks from the controller are forwarded to the
 * activity's delegate when one exists.
 */
package com.zendevan.components.waypoints;

import com.zendevan.earthmate.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.zendevan.components.map.MapPreferences;
import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.components.map.netlink.ValueProvider;
import com.zendevan.earthmate.ZendeVanApplication;

public class CoordinateDialog extends DialogFragment implements CoordinateController.CoordinateView {

	private CoordinateController m_controller;
	private View m_customViewRoot;
	/**
	 * Package-private so the injector in this package can assign it before onAttach constructs the
	 * controller.
	 */
	MapStringFormatter m_mapStringFormatter;
	/**
	 * Null when the activity supplies none; forwarding then does nothing, and getUncommitted
	 * returns null so the controller starts empty.
	 */
	private CoordinateController.CoordinateDelegate m_delegate;
	private Button m_doneButton;

	public static CoordinateDialog newInstance(
			MapPreferences mapPreferences, Location location) {
		CoordinateDialog dlg = new CoordinateDialog();

		// Set CoordinateDialog arguments
		Bundle args = CoordinateController.createArguments(mapPreferences, location);
		dlg.setArguments(args);

		return dlg;
	}

	@Override
	public void onUncommittedChanged(CoordinateController.UncommittedCoordinates currentValues) {
		if (m_delegate != null) {
			m_delegate.onUncommittedChanged(currentValues);
		}
	}

	@Override
	public CoordinateController.UncommittedCoordinates getUncommitted() {
		if (m_delegate != null) {
			return m_delegate.getUncommitted();
		}
		return null;
	}

	@Override
	public void onCoordinateConfirmed(double lat, double lon) {
		if (m_delegate != null) {
			m_delegate.onCoordinateConfirmed(lat, lon);
		}
	}

	@Override
	public void dismiss() {
		// Hides the soft keyboard using the inflated root's window token; before inflation there
		// is no window to hide it from.
		if (m_customViewRoot != null) {
			// hide keyboard
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(m_customViewRoot.getWindowToken(), 0);
		}
		super.dismiss();
	}

	@Override
	public void setDoneEnabled(boolean enabled) {
		if (m_doneButton != null) {
			m_doneButton.setEnabled(enabled);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A missing controller means onAttach did not run for this instance, so the dialog closes
		// instead of working without a model.
		if (m_controller != null) {
			m_controller.createModel(CoordinateController.readCommittedData(getArguments()));
			m_controller.initUncommitted();
		} else {
			dismiss();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((ZendeVanApplication) activity.getApplication()).getApplicationComponent().inject(this);

		m_controller = new CoordinateController(activity, m_mapStringFormatter, this);

		// initialize delegate
		if (activity instanceof ValueProvider) {
			Object value = ((ValueProvider) activity).provideValue();
			if (value instanceof CoordinateController.CoordinateDelegate) {
				m_delegate = (CoordinateController.CoordinateDelegate) value;
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Activity activity = getActivity();

		LayoutInflater inflater = activity.getLayoutInflater();
		m_customViewRoot = inflater.inflate(R.layout.dialog_coordinate, null);

		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.coordinate_dialog_title)
				.setView(m_customViewRoot)
				.setPositiveButton(R.string.done, null) // attach the button listeners in onShow method below...
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (m_controller != null) {
							m_controller.cancel();
						}
					}
				})
				.create();

		// The Done click listener is set on the button itself, which replaces AlertDialog's
		// automatic dismissal. Invalid input then keeps the dialog open, and commit dismisses it
		// only on success.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
				b.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (m_controller != null) {
							m_controller.commit();
						}
					}
				});
			}
		});

		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();

		Dialog dialog = getDialog();
		if (dialog instanceof AlertDialog) {
			// DialogFragment's super.onStart shows the dialog, so the positive button exists by
			// now.
			m_doneButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
		}

		if (m_controller != null) {
			if (m_customViewRoot == null) {
				throw new IllegalStateException("CoordinateDialog view states invalid");
			}

			m_controller.setViews(new CoordinateController.CoordinateViews(m_customViewRoot));
			m_controller.bindViews();
		}
	}
}
