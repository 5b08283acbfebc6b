/*
 * Lists every LocaleEnum value, sorted and shown with its flag and country name, for one legal
 * document. A tap saves the chosen locale to the default shared preferences and swaps in a
 * ViewWebDocumentFragment for that document. The document number and the container view id come
 * from newInstance arguments, which onCreate reads. A connectivity receiver is registered in
 * onResume and unregistered in onDestroyView, and it keeps a no-network banner current; the
 * banner's visibility also decides whether taps are ignored. onCreateView must run first, because
 * it finds the list and banner views that onViewCreated and the banner updates use.
 */
package com.garmin.android.lib.legal;

import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LocaleListFragment extends ListFragment {
   public static final String EXTRA_SELECTED_LOCALE = "selected_locale";
   /**
    * Preference key under which the chosen locale's enum constant name is stored.
    */
   public static final String LOCALE_KEY = "mPrefLocalekey";

   /**
    * Argument keys are the class name plus a suffix. ViewWebDocumentFragment builds the same
    * container-id key string.
    */
   private static final String ARG_DOCUMENT_ENUM = LocaleListFragment.class.getName() + ".argDocumentEnumName";
   private static final String ARG_FRAGMENT_CONTAINER_VIEW_ID = LocaleListFragment.class.getName() + ".argFragmentContainerViewID";

   private int mDocumentEnum;
   private int mFragmentContainerViewID;

   private ListView mListView = null;
   private LocaleEnum[] mLocales;
   private List<HashMap<String, String>> mLocaleList = null;
   private RelativeLayout mNoNetworkConnectionBanner = null;
   /**
    * Lets onResume register the receiver at most once and lets onDestroyView unregister only a
    * registered receiver. Unregistering a receiver that is not registered throws
    * IllegalArgumentException.
    */
   private boolean mIsConnBroadcastReceiverRegistered = false;

   /**
    * Re-checks connectivity on each connectivity-change broadcast.
    */
   private final BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         updateNetworkBanner();
      }
   };

   public static LocaleListFragment newInstance(int documentEnum, int fragmentContainerViewID){
      LocaleListFragment frag = new LocaleListFragment();
      final int numArgs = 2;
      Bundle bdl = new Bundle(numArgs);
      bdl.putInt(ARG_DOCUMENT_ENUM, documentEnum);
      bdl.putInt(ARG_FRAGMENT_CONTAINER_VIEW_ID, fragmentContainerViewID);
      frag.setArguments(bdl);
      return frag;
   }

   /**
    * Shows the banner when there is no active network or it is neither connected nor connecting,
    * and hides it otherwise. Any exception from the query, such as a SecurityException, also hides
    * it. The banner field must already be set by onCreateView.
    */
   private void updateNetworkBanner(){
      if (getActivity() != null) {
         try {
            ConnectivityManager connectivityManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
               mNoNetworkConnectionBanner.setVisibility(View.VISIBLE);
            } else {
               mNoNetworkConnectionBanner.setVisibility(View.GONE);
            }
         } catch (Exception ex) {
            mNoNetworkConnectionBanner.setVisibility(View.GONE);
         }
      }
   }

   /**
    * First pops the top back-stack entry, such as the one ViewWebDocumentFragment adds when it
    * opens this list. It then replaces the container's content with the document view.
    */
   private void openDocument(int documentEnum){
      if ((getActivity() != null)) {
         getActivity().getFragmentManager().popBackStack();
         final FragmentTransaction trans = getActivity().getFragmentManager().beginTransaction();
         trans.replace(mFragmentContainerViewID, ViewWebDocumentFragment.newInstance(getActivity(), documentEnum, mFragmentContainerViewID));
         trans.commit();
      }
   }

   @Override public void onCreate( Bundle savedInstanceState ){
      super.onCreate(savedInstanceState);

      final Bundle bdl = getArguments();

      // Without arguments, both fields stay 0.
      if ( bdl != null )
      {
         mDocumentEnum = bdl.getInt(ARG_DOCUMENT_ENUM);
         mFragmentContainerViewID = bdl.getInt(ARG_FRAGMENT_CONTAINER_VIEW_ID);
      }
   }

   @Override public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
      final View view = inflater.inflate(LayoutIds.locale_list, container, false);

      mNoNetworkConnectionBanner = (RelativeLayout)view.findViewById(ViewIds.network_connection_banner);
      mListView = (ListView)view.findViewById(android.R.id.list);

      return view;
   }

   @Override public void onDestroyView() {
      super.onDestroyView();

      // Detaches the adapter along with the view; onViewCreated builds a new one.
      setListAdapter(null);
      if ( mIsConnBroadcastReceiverRegistered && getActivity() != null ) {
         getActivity().unregisterReceiver(mConnReceiver);
         mIsConnBroadcastReceiverRegistered = false;
      }
   }

   @Override public void onListItemClick( ListView listView, View listItem, int index, long id ){
      if ((getActivity() != null)) {
         // A tap is ignored only while the banner is visible and LegalDocuments.isNotEarthmate
         // returns true for this document.
         final boolean isNotEarthmate = LegalDocuments.isNotEarthmate(mDocumentEnum);

         if ((mNoNetworkConnectionBanner.getVisibility() == View.VISIBLE) && isNotEarthmate) {
            /// Do nothing if no network
         } else {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // The tap index maps straight into mLocales, because the adapter rows were built from
            // mLocales in the same sorted order.
            final LocaleEnum locale = mLocales[index];
            // Stores the enum constant name, not the display name.
            prefs.edit().putString(LOCALE_KEY, locale.name()).apply();
            openDocument(mDocumentEnum);
         }
      }
   }

   @Override public void onResume(){
      super.onResume();
      // Sets the banner right away instead of waiting for the first broadcast.
      updateNetworkBanner();
      if ( !mIsConnBroadcastReceiverRegistered && getActivity() != null )
      {
         getActivity().registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
         mIsConnBroadcastReceiverRegistered = true;
      }
   }

   @Override public void onViewCreated( View view, Bundle savedInstanceState ) {
      super.onViewCreated(view, savedInstanceState);

      // Draws a black divider one pixel high between rows.
      mListView.setDivider(getResources().getDrawable(android.R.color.black));
      mListView.setDividerHeight(1);

      // Sorting the array in place fixes the one order that both the rows and the tap lookup use.
      mLocales = LocaleEnum.values();
      Arrays.sort(mLocales, new LocaleComparator());
      mLocaleList = new ArrayList<>(mLocales.length);

      for (final LocaleEnum locale : mLocales) {
         // language_code holds the locale string LegalDocuments chooses for this document; the
         // bindings below do not display it.
         final String documentEnglishLocale = LegalDocuments.localeForDocument(locale, mDocumentEnum);
         final HashMap<String, String> values = new HashMap<>(3);
         values.put("language_code", documentEnglishLocale);
         // The flag drawable id is stored as a string. SimpleAdapter binds a numeric string to an
         // ImageView as a resource id.
         values.put("flag_image", Integer.toString(locale.getFlagImageId()));

         values.put("country_name", locale.getCountryName());
         values.put("country_english_name", locale.getCountryName());
         mLocaleList.add(values);
      }

      // Parallel arrays: the value under each key goes into the view whose id sits at the same
      // index.
      String[] keysToLocaleValues = new String[] {
            "flag_image",
            "country_name"
      };

      int[] idsOfViewsInListItem = new int[] {
            ViewIds.flag_image,
            ViewIds.country_name
      };

      final LocaleAdapter adapter = new LocaleAdapter(getActivity(), mLocaleList, LayoutIds.locale_row_item, keysToLocaleValues, idsOfViewsInListItem);
      setListAdapter(adapter);
   }

   /**
    * Sorts by country name followed by the enum constant name, using the default locale's
    * collation at primary strength, so case and accents do not count. For example, two entries
    * named Canada with constants A and B compare as CanadaA before CanadaB.
    */
   public class LocaleComparator implements Comparator {
      private final Collator mCollator = Collator.getInstance(Locale.getDefault());

      public LocaleComparator() {
         mCollator.setStrength(Collator.PRIMARY);   // Not case sensitive
      }

      public int compareLocales(LocaleEnum l, LocaleEnum r ) {
         return mCollator.compare((l.getCountryName() + l.name()), (r.getCountryName() + r.name()));
      }

      /**
       * This is a raw Comparator, so the casts throw ClassCastException for anything other than
       * LocaleEnum, which is the only type Arrays.sort passes here.
       */
      @Override
      public int compare(Object l, Object r) {
         return compareLocales((LocaleEnum)l, (LocaleEnum)r);
      }
   }
}
