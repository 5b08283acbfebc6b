/*
 * Extends SimpleAdapter so that each list row gets an accessibility content description after the
 * base class binds the row's views from its map. The description is built from the row's native
 * and English country names.
 */
package com.garmin.android.lib.legal;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public class LocaleAdapter extends SimpleAdapter {
   private Context context;

   public LocaleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
      super(context, data, resource, from, to);
      this.context = context;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {

      View view = super.getView(position, convertView, parent);
      // Each item is one of the row maps passed to the constructor, read here by its string keys.
      final Map data = (Map) this.getItem(position);

      String nativeCountryName = (String)data.get("country_name");
      String countryName = (String)data.get("country_english_name");

      Resources resources = context.getResources();
      String pkgName = "com.zendevan.earthmate";
      String strResourceID = "two_values_separated_by_comma";
      // The format string is looked up by name at runtime in a fixed package. getIdentifier
      // returns 0 when no such string resource exists, and then no description is set on the row.
      int resourceID = resources.getIdentifier(strResourceID, "string", pkgName);
      if (resourceID != 0) {
         view.setContentDescription(context.getString(resourceID, nativeCountryName, countryName));
      }
      return view;
   }
}
