/*
 * Builds a one-button alert dialog from string resources for its title and message. newInstance
 * takes no arguments, so the fragment carries no bundle state.
 */
package com.zendevan.components.weather;

import com.zendevan.earthmate.R;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

public class WeatherDialogFragment extends AppCompatDialogFragment
{

	public static WeatherDialogFragment newInstance()
	{
		return new WeatherDialogFragment();
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		return new AlertDialog.Builder(requireContext())
			.setTitle(R.string.unlockWeather)
			.setMessage(R.string.weatherDialogMessage)
			.setPositiveButton(R.string.ok, null)
			.create();
	}
}
