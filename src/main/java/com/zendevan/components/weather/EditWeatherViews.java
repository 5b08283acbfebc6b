/*
 * Looks up the Done button and builds the coordinate-entry views from one container view, throwing
 * InflateException when the button is not found.
 */
package com.zendevan.components.weather;

import com.zendevan.earthmate.R;

import android.view.InflateException;
import android.view.View;
import android.widget.Button;

import com.zendevan.components.waypoints.CoordinateController;

public final class EditWeatherViews {
  final Button doneButton;
  final CoordinateController.CoordinateViews editCoordinate;

  public EditWeatherViews(View containerView) {
    doneButton = containerView.findViewById(R.id.bt_done);
    editCoordinate = new CoordinateController.CoordinateViews(containerView);

    if (doneButton == null) {
      throw new InflateException("inflation error");
    }
  }
}
