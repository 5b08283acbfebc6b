/*
 * Backs a coordinate-entry dialog. It keeps a committed starting point (latitude, longitude,
 * format code, datum) from the launch bundle, plus the raw text of one or two edit fields. It
 * parses that text according to the format code and reports validity, confirmation and dismissal
 * to a CoordinateView delegate. Calls must come in order: constructor, createModel,
 * initUncommitted, setViews, then bindViews. After that, the text watchers and editor actions
 * drive validateInput, refreshView and commit, which all read m_model and m_views. The uncommitted
 * object is fetched from, and handed back to, the delegate, and the watchers write into that same
 * instance.
 */
package com.zendevan.components.waypoints;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.zendevan.appcore.EditTextBackEvent;
import com.zendevan.components.map.MapPreferences;
import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.components.util.AccessibilityUtils;
import com.zendevan.libcore.StringUtils;
import com.zendevan.mapengine.CoordinateParser;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.MgrsCoordinate;
import com.zendevan.mapengine.NativeGeoMath;
import com.zendevan.mapengine.UtmCoordinate;

import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import timber.log.Timber;

public class CoordinateController {

	public static final String COMMITTED_DATA_MODEL = "committedDataModel";
	public static final String UNCOMMITTED_DATA_MODEL = "uncommittedDataModel";
	/**
	 * Shown instead of a formatted coordinate whenever a point fails GeoPoint.isValid.
	 */
	private static final String INVALID_COORDINATE_STRING = "--";
	private final Context m_appContext;
	/**
	 * Null until setViews runs; bindViews, updateLabels, displayPoint and the text watchers all
	 * dereference it.
	 */
	private CoordinateViews m_views;
	private final MapStringFormatter m_mapStringFormatter;
	private CoordinateModel m_model;
	private CoordinateView m_delegate;

	/**
	 * Holds the summary coordinate text, the two edit fields and their labels from the dialog
	 * layout.
	 */
	public static final class CoordinateViews {
		private final TextView coordinate;
		private final EditTextBackEvent latitudeValue;
		private final EditTextBackEvent longitudeValue;
		private final TextView latitudeLabel;
		private final TextView longitudeLabel;

		/**
		 * Store references to views to eliminate frequent calls to findViewById
		 *
		 * @param view The view with child views
		 */
		public CoordinateViews(View view) {
			coordinate = (TextView) view.findViewById(R.id.coordinateView);
			latitudeValue = (EditTextBackEvent) view.findViewById(R.id.coordinateLatEdit);
			longitudeValue = (EditTextBackEvent) view.findViewById(R.id.coordinateLonEdit);
			latitudeLabel = (TextView) view.findViewById(R.id.coordinateLatLabel);
			longitudeLabel = (TextView) view.findViewById(R.id.coordinateLonLabel);
		}
	}

	/**
	 * When an edit field reports its back event, the text is re-parsed, the summary line is
	 * redrawn and the done button is re-enabled or disabled.
	 */
	private final EditTextBackEvent.OnInputBackListener m_onEditTextInputBackListener = new EditTextBackEvent.OnInputBackListener() {
		@Override
		public void onInputBack(EditTextBackEvent editText, String text) {
			refreshView();
		}
	};

	/**
	 * Raw text of the two edit fields. A null field means "not yet filled", and initUncommitted
	 * fills only null fields. The parcel stores latitude then longitude, and the Parcel
	 * constructor must read them back in that same order.
	 */
	public static final class UncommittedCoordinates implements Parcelable {
		String latitude;
		String longitude;

		public UncommittedCoordinates() {
			this(null, null);
		}

		public UncommittedCoordinates(String lat, String lon) {
			latitude = lat;
			longitude = lon;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int i) {
			parcel.writeString(latitude);
			parcel.writeString(longitude);
		}

		public static final Creator<UncommittedCoordinates> CREATOR
				= new Creator<UncommittedCoordinates>() {
			@Override
			public UncommittedCoordinates createFromParcel(Parcel in) {
				return new UncommittedCoordinates(in);
			}

			@Override
			public UncommittedCoordinates[] newArray(int size) {
				return new UncommittedCoordinates[size];
			}
		};

		public UncommittedCoordinates(Parcel in) {
			latitude = in.readString();
			longitude = in.readString();
		}
	}

	/**
	 * The starting point plus the format code and datum that parseCoordinate uses to pick a parser
	 * and convert grid coordinates.
	 */
	public static final class CommittedCoordinates implements Parcelable {
		final double latitude;
		final double longitude;
		final int coordinateFormat;
		final int datum;

		public CommittedCoordinates(double lat, double lon, int fmt, int datum) {
			this.latitude = lat;
			this.longitude = lon;
			this.coordinateFormat = fmt;
			this.datum = datum;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int i) {
			// Write order is format, datum, latitude, longitude; the Parcel constructor below
			// reads in exactly this order.
			parcel.writeInt(coordinateFormat);
			parcel.writeInt(datum);
			parcel.writeDouble(latitude);
			parcel.writeDouble(longitude);
		}

		public static final Creator<CommittedCoordinates> CREATOR
				= new Creator<CommittedCoordinates>() {
			@Override
			public CommittedCoordinates createFromParcel(Parcel in) {
				return new CommittedCoordinates(in);
			}

			@Override
			public CommittedCoordinates[] newArray(int size) {
				return new CommittedCoordinates[size];
			}
		};

		public CommittedCoordinates(Parcel in) {
			// The format code is passed through checkLatLonFormat only when read from a parcel,
			// not in the direct constructor.
			this.coordinateFormat = MapStringFormatter.checkLatLonFormat(in.readInt());
			this.datum = in.readInt();
			this.latitude = in.readDouble();
			this.longitude = in.readDouble();
		}
	}

	/**
	 * Bundles the committed and uncommitted data with the hint strings shown in an edit field
	 * after a change that inserts no characters.
	 */
	public static final class CoordinateModel {
		final CommittedCoordinates committed;
		final UncommittedCoordinates uncommitted;
		String initialLatitude;
		String initialLongitude;

		public CoordinateModel(CommittedCoordinates committed,
							   UncommittedCoordinates uncommitted, String initialLatitude, String initialLongitude) {
			this.committed = committed;
			this.uncommitted = uncommitted;
			this.initialLatitude = initialLatitude;
			this.initialLongitude = initialLongitude;
		}
	}

	/**
	 * Mirrors every edit of the latitude field into the shared uncommitted object, then re-checks
	 * validity to update the done button.
	 */
	private final TextWatcher m_latitudeTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			//do nothing
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			m_model.uncommitted.latitude = charSequence.toString();

			// count is the number of characters inserted, not the field length. Deleting one
			// character from "45.1" gives count 0 although "45." remains, so the hint is set but
			// stays invisible until the field is empty.
			if (count == 0) {
				m_views.latitudeValue.setHint(m_model.initialLatitude);
			} else {
				m_views.latitudeValue.setHint("");
			}
		}

		@Override
		public void afterTextChanged(Editable editable) {
			validateInput();
		}
	};

	private final TextWatcher m_longitudeTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			// do nothing
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			m_model.uncommitted.longitude = charSequence.toString();

			if (count == 0) {
				m_views.longitudeValue.setHint(m_model.initialLongitude);
			} else {
				m_views.longitudeValue.setHint("");
			}
		}

		@Override
		public void afterTextChanged(Editable editable) {
			validateInput();
		}
	};

	/**
	 * An empty field consumes the action (returns true), so neither moving on nor committing
	 * happens. Otherwise, returning false lets the system continue its own handling after focus
	 * moves or commit runs.
	 */
	private final TextView.OnEditorActionListener m_onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (v.getText().length() == 0) {
				return true;
			}
			if (actionId == EditorInfo.IME_ACTION_NEXT) {
				m_views.latitudeValue.requestFocus();
			}
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				commit();
			}
			return false;
		}
	};

	/**
	 * Format 3 (parsed as UTM) labels the fields northing and easting. Format 4 (parsed as MGRS)
	 * uses only the first field, hiding the second row. Every other code uses latitude/longitude
	 * labels; this method never makes the hidden views visible again.
	 */
	public final void updateLabels() {

		switch (m_model.committed.coordinateFormat) {
			case 3:
				m_views.latitudeLabel.setText(R.string.coordinate_label_northing);
				m_views.longitudeLabel.setText(R.string.coordinate_label_easting);
				break;

			case 4:
				m_views.latitudeLabel.setText(R.string.coordinate_label_mgrs);
				m_views.longitudeLabel.setVisibility(View.GONE);
				m_views.longitudeValue.setVisibility(View.GONE);
				break;

			default:
				m_views.latitudeLabel.setText(R.string.coordinate_label_latitude);
				m_views.longitudeLabel.setText(R.string.coordinate_label_longitude);
		}
	}

	/**
	 * The format slot is filled from preferences.getMapOrientation() and the datum from
	 * getMapDatum(); readCommittedData reads the result back by the same key.
	 */
	public static Bundle createArguments(MapPreferences preferences, Location initialLocation) {
		CommittedCoordinates committedCoordinates = new CommittedCoordinates(initialLocation.getLatitude(),
				initialLocation.getLongitude(), preferences.getMapOrientation(),
				preferences.getMapDatum());
		Bundle args = new Bundle();
		args.putParcelable(COMMITTED_DATA_MODEL, committedCoordinates);
		return args;
	}

	/**
	 * Reuses the delegate's saved text if it has any, otherwise starts with null fields. The
	 * delegate is then told about this instance so it holds the object the watchers later mutate.
	 * Initial hints start as the saved values, or null for a fresh model.
	 */
	public void createModel(CommittedCoordinates committed) {
		UncommittedCoordinates uncommitted = (m_delegate != null) ? m_delegate.getUncommitted() : null;
		if (uncommitted == null) {
			uncommitted = new UncommittedCoordinates();
		}
		if (m_delegate != null) {
			m_delegate.onUncommittedChanged(uncommitted);
		}
		m_model = new CoordinateModel(committed, uncommitted,
				uncommitted.latitude, uncommitted.longitude);
	}

	public interface CoordinateView extends CoordinateDelegate {
		void dismiss();

		void setDoneEnabled(boolean enabled);
	}

	public interface CoordinateDelegate {
		void onUncommittedChanged(UncommittedCoordinates currentValues);

		void onCoordinateConfirmed(double lat, double lon);

		UncommittedCoordinates getUncommitted();
	}


	/**
	 * Maps the localized direction words to N, E, S and W, and the default locale's decimal
	 * separator to '.', before CoordinateParser sees the text; in a locale using ',', "45,5"
	 * becomes "45.5".
	 */
	public static String normalizeCoordinate(Context context, String value) {
		HashMap<String, String> replacementValues = new HashMap<>();
		replacementValues.put(context.getString(R.string.cardinal_direction_east), "E");
		replacementValues.put(context.getString(R.string.cardinal_direction_north), "N");
		replacementValues.put(context.getString(R.string.cardinal_direction_south), "S");
		replacementValues.put(context.getString(R.string.cardinal_direction_west), "W");
		replacementValues.put(Character.toString((new DecimalFormatSymbols()).getDecimalSeparator()), ".");
		return StringUtils.replaceAll(value, replacementValues);
	}

	/**
	 * Replaces prime, double prime and degree signs with spaces and trims trailing whitespace, so
	 * "12°34′" becomes "12 34 " and then "12 34". Null yields "".
	 */
	public String cleanCoordinateText(String text) {
		if (text == null) {
			return "";
		}
		text = text.replaceAll("[\\u2032\\u2033\\xB0]", " ");
		text = text.replaceAll("\\s+$", "");
		return text;
	}

	public static CommittedCoordinates readCommittedData(Bundle args) {
		return args.getParcelable(COMMITTED_DATA_MODEL);
	}

	/**
	 * Keeps the application context rather than the activity for later string and accessibility
	 * lookups; m_model stays null until createModel.
	 */
	public CoordinateController(Context context,
								MapStringFormatter mapStringFormatter, CoordinateView view) {
		m_appContext = context.getApplicationContext();
		m_mapStringFormatter = mapStringFormatter;
		m_delegate = view;
	}

	public final String formatCoordinate(GeoPoint latlong) {
		if (!GeoPoint.isValid(latlong)) {
			return INVALID_COORDINATE_STRING;
		} else {
			return m_mapStringFormatter.formatLatLon(latlong.getLatitude(), latlong.getLongitude(), 1);
		}
	}

	/**
	 * Listeners are attached before setText, so populating the fields fires the watchers, which
	 * rewrite the model with the same text and update the done button. setSelection calls length()
	 * on the uncommitted strings, so initUncommitted must already have replaced any nulls.
	 */
	public void bindViews() {

		// MGRS uses a single field, so that field finishes with Done instead of moving to the
		// hidden second field.
		if (m_model.committed.coordinateFormat == 4) {
			m_views.latitudeValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
		} else {
			m_views.latitudeValue.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		}
		m_views.longitudeValue.setImeOptions(EditorInfo.IME_ACTION_DONE);

		m_views.latitudeValue.setOnEditorActionListener(m_onEditorActionListener);

		m_views.longitudeValue.setOnEditorActionListener(m_onEditorActionListener);

		m_views.latitudeValue.setOnEditTextInputBackListener(m_onEditTextInputBackListener);
		m_views.longitudeValue.setOnEditTextInputBackListener(m_onEditTextInputBackListener);

		m_views.latitudeValue.addTextChangedListener(m_latitudeTextWatcher);
		m_views.longitudeValue.addTextChangedListener(m_longitudeTextWatcher);
		// Populate initial coordinates

		m_views.latitudeValue.setText(m_model.uncommitted.latitude);
		m_views.longitudeValue.setText(m_model.uncommitted.longitude);

		m_views.latitudeValue.setSelection(m_model.uncommitted.latitude.length());
		m_views.longitudeValue.setSelection(m_model.uncommitted.longitude.length());

		updateLabels();

		GeoPoint geoPoint = getValidPoint();

		displayPoint(geoPoint);

		// Reset after populating, so clearing a field later hints back the text it opened with.
		m_model.initialLatitude = m_model.uncommitted.latitude;
		m_model.initialLongitude = m_model.uncommitted.longitude;
		notifyDelegateValidity(geoPoint);
	}

	/**
	 * Formats the committed point and splits the result on newlines. The first line goes to
	 * latitude and the second to longitude, but only into null fields, so restored text is kept.
	 * An invalid point formats as "--", giving latitude "--" and longitude "".
	 */
	public void initUncommitted() {
		GeoPoint geoPoint = new GeoPoint(m_model.committed.latitude, m_model.committed.longitude);

		String stCurrent = formatCoordinate(geoPoint);

		String[] components = stCurrent.split("\n");

		if (m_model.uncommitted.latitude == null) {
			if (components.length >= 1) {
				m_model.uncommitted.latitude = cleanCoordinateText(components[0]);
			} else {
				m_model.uncommitted.latitude = "";
			}
		}

		if (m_model.uncommitted.longitude == null) {
			if (components.length >= 2) {
				m_model.uncommitted.longitude = cleanCoordinateText(components[1]);
			} else {
				m_model.uncommitted.longitude = "";
			}
		}
	}

	public void cancel() {
		if (m_delegate != null) {
			m_delegate.dismiss();
		}
	}

	/**
	 * A valid point is reported and the dialog closed; with no delegate, nothing happens. An
	 * invalid point only redraws and disables done, leaving the dialog open.
	 */
	public void commit() {
		GeoPoint point = getValidPoint();

		if (point != null) {
			if (m_delegate != null) {
				m_delegate.onCoordinateConfirmed(point.getLatitude(), point.getLongitude());
				m_delegate.dismiss();
			}
		} else {
			refreshView();
		}
	}

	public final void refreshView() {
		GeoPoint point = getValidPoint();
		displayPoint(point);
		notifyDelegateValidity(point);
	}

	/**
	 * Starts from 255,255, outside the ±90/±180 latitude and longitude ranges, and returns it
	 * unchanged when the text doesn't have the expected shape. A NumberFormatException is logged
	 * and likewise leaves the starting value in place.
	 */
	public final GeoPoint parseCoordinate(String text) {
		GeoPoint geoPoint = new GeoPoint(255.0, 255.0);
		try {
			switch (m_model.committed.coordinateFormat) {
				case 3: {
					// Needs exactly three tokens: "33T 4649776\n377298" gives zone "33T", northing
					// 4649776, easting 377298. A double space creates an empty token, making four
					// tokens and failing.
					String[] split = text.split("[ \n]");

					if (split.length == 3) {
						int northing = Integer.parseInt(split[1]);
						int easting = Integer.parseInt(split[2]);

						UtmCoordinate utm = new UtmCoordinate(split[0], northing, easting);

						geoPoint = NativeGeoMath.convertUtmToGeo(m_model.committed.datum, utm);
					}
					break;
				}
				case 4: {
					// All spaces and newlines are removed, and the result must be exactly 15
					// characters: "33TWN 12345 67890" gives zone "33TWN", northing 12345, easting
					// 67890. Text left in the hidden second field is appended too and changes the
					// length.
					StringBuilder builder = new StringBuilder(text.replaceAll("[ \n]", ""));

					if (builder.length() == 15) {
						String zone = builder.substring(0, 5);
						int northing = Integer.parseInt(builder.substring(5, 10));
						int easting = Integer.parseInt(builder.substring(10));

						MgrsCoordinate mgrs = new MgrsCoordinate(zone, northing, easting);

						geoPoint = NativeGeoMath.convertMgrsToGeo(m_model.committed.datum, mgrs);
					}
					break;
				}
				default: {
					// String.split drops trailing empty strings, so an empty longitude turns
					// "45.5\n" into one element and the starting value is returned.
					String[] split = text.split("[\n]");
					if (split.length == 2) {
						geoPoint.setLatitude(CoordinateParser.parseCoordinate(normalizeCoordinate(m_appContext, split[0])));
						geoPoint.setLongitude(CoordinateParser.parseCoordinate(normalizeCoordinate(m_appContext, split[1])));
					}
					break;
				}
			}
		} catch (NumberFormatException error) {
			Timber.e(error, "parseCoordinate(%s)", text);
		}

		return geoPoint;
	}

	/**
	 * Both fields are uppercased with Locale.US so case mapping is the same in every locale, then
	 * joined with a newline as parseCoordinate expects. Null fields would throw here, which is why
	 * initUncommitted must run first.
	 */
	public final GeoPoint getValidPoint() {
		GeoPoint geoPoint = parseCoordinate(m_model.uncommitted.latitude.toUpperCase(Locale.US) +
				"\n" + m_model.uncommitted.longitude.toUpperCase(Locale.US));

		if (!GeoPoint.isValid(geoPoint)) {
			return null;
		}
		return geoPoint;
	}

	public final void displayPoint(GeoPoint geoPoint) {
		// Newlines between formatted parts become spaces for the one-line summary; the
		// accessibility description localizes the direction letters.
		String coordinate = formatCoordinate(geoPoint).replaceAll("\n", " ");
		m_views.coordinate.setText(coordinate);
		m_views.coordinate.setContentDescription(AccessibilityUtils.localizeDirection(m_appContext, coordinate));
	}

	public void setViews(CoordinateViews views) {
		m_views = views;
	}

	public final void notifyDelegateValidity(GeoPoint geoPoint) {
		if (m_delegate != null) {
			m_delegate.setDoneEnabled(GeoPoint.isValid(geoPoint));
		}
	}

	/**
	 * Updates only the done button. The summary line changes only through refreshView, which runs
	 * on the back event, a failed commit, or as bindViews' display step.
	 */
	public final void validateInput() {
		GeoPoint geoPoint = getValidPoint();
		notifyDelegateValidity(geoPoint);
	}
}
