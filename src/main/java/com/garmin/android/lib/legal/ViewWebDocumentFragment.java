/*
 * Shows one legal document in a WebView. It loads the default URL that LegalDocuments gives for
 * the document number in the arguments, and puts the saved locale's flag in the action bar;
 * tapping the flag replaces this fragment with a LocaleListFragment on the back stack. While pages
 * load, a LoadingDialogFragment is shown under a fixed tag. The WebViewClient callbacks share
 * mLoadingFinished and mRedirect to tell redirects apart from finished loads, so the dialog is
 * dismissed only when loading ends. Pausing or a configuration change also dismisses the dialog.
 */
package com.garmin.android.lib.legal;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ViewWebDocumentFragment extends Fragment {
   /**
    * This is the same string as LocaleListFragment's container-id key, so both fragments use one
    * key for the id.
    */
   private static final String ARG_FRAGMENT_CONTAINER_VIEW_ID = LocaleListFragment.class.getName() + ".argFragmentContainerViewID";

   public static final String EXTRA_DOCUMENT = "Document";
   private static final String FRAG_TAG_LOCALE_LIST = "fragTagLocaleList";
   private static final String DIALOG_TAG_LOADING = LocaleListFragment.class.getName() + ".dialogTagLoading";

   /**
    * mLoadingFinished starts true in onCreate. onPageStarted and shouldOverrideUrlLoading clear
    * it, and onPageFinished sets it again unless a redirect was flagged.
    */
   private LoadingDialogFragment mLoading;
   private boolean mLoadingFinished;
   private boolean mRedirect;
   private String mWebDocURL = null;
   private int mIconId;
   private int mDocument = 0;
   private int mFragmentContainerViewID;

   private String mCountryName;

   private static String getLoadingDialogTag() {
      return DIALOG_TAG_LOADING;
   }

   /**
    * The document key comes from a string resource, so a Context is needed to build it;
    * onViewCreated reads the value back through the same resource.
    */
   public static ViewWebDocumentFragment newInstance(Context context, int documentEnum, int fragmentContainerViewID){
      ViewWebDocumentFragment frag = new ViewWebDocumentFragment();
      final int numArgs = 1;
      Bundle bdl = new Bundle(numArgs);
      bdl.putInt(context.getString(StringIds.document_enum), documentEnum);
      bdl.putInt(ARG_FRAGMENT_CONTAINER_VIEW_ID, fragmentContainerViewID);
      frag.setArguments(bdl);
      return frag;
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      dismissLoadingDialog();
      super.onConfigurationChanged(newConfig);
   }

   @Override
   public void onCreate( Bundle savedInstanceState ){
      super.onCreate(savedInstanceState);
      // Without this call, onCreateOptionsMenu is not called and the flag item is never added.
      setHasOptionsMenu(true);
      // Starts idle, with no load in progress and no redirect pending.
      mLoadingFinished = true;
      mRedirect = false;
   }

   @Override public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
      super.onCreateOptionsMenu(menu, inflater);
      // The item has an empty title and id 0 (Menu.NONE), so onOptionsItemSelected handles it in
      // its default branch.
      final MenuItem item = menu.add("");
      item.setIcon(mIconId);
      item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      // The content description is set only on API 26 and later, where
      // MenuItem.setContentDescription exists. The country_label string is looked up by name in a
      // fixed package and formatted with the saved country name; the step is skipped when the
      // lookup returns 0.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         final Context context = getContext();
         Resources resources = context.getResources();
         String pkgName = "com.zendevan.earthmate";
         String strResourceID = "country_label";
         int resourceID = resources.getIdentifier(strResourceID, "string", pkgName);
         if (resourceID != 0) {
            item.setContentDescription(getString(resourceID, mCountryName));
         }
      }
   }

   @Override public View onCreateView( LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState ) {
      // Inflated without a parent, so the root's layout attributes get no parent LayoutParams.
      return inflater.inflate(LayoutIds.web_view, null);
   }

   @Override public boolean onOptionsItemSelected( MenuItem item ){
      switch (item.getItemId()) {
         default: {
            // Adds a locale list only when none is attached under its tag, so repeated taps do not
            // stack lists.
            if (getActivity().getFragmentManager().findFragmentByTag(FRAG_TAG_LOCALE_LIST) == null) {
               // An EXTRA_DOCUMENT in the activity's intent takes precedence over this fragment's
               // own document number.
               final int documentEnum = getActivity().getIntent().getIntExtra(EXTRA_DOCUMENT, mDocument);
               LocaleListFragment frag = LocaleListFragment.newInstance(documentEnum, getId());
               final FragmentTransaction trans = getActivity().getFragmentManager().beginTransaction();
               trans.replace(mFragmentContainerViewID, frag, FRAG_TAG_LOCALE_LIST);
               // Back returns to this document; LocaleListFragment pops this entry before it opens
               // the chosen document.
               trans.addToBackStack(null);
               trans.commit();
            }
            break;
         }
         case android.R.id.home:
            break;
      }
      return super.onOptionsItemSelected(item);
   }

   @Override
   public void onPause() {
      dismissLoadingDialog();
      super.onPause();
   }

   @Override public void onViewCreated( View view, Bundle savedInstanceState ) {
      super.onViewCreated(view, savedInstanceState);

      final Bundle bdl = getArguments();

      // Without arguments, mDocument stays 0 and mWebDocURL stays null.
      if ( bdl != null )
      {
         mDocument = bdl.getInt(getString(StringIds.document_enum));
         mWebDocURL = LegalDocuments.getDefaultDocumentUrl(getActivity(), mDocument);
         // The flag icon and the country name both come from the saved locale.
         mIconId = LocaleEnum.getSavedLocale(getActivity()).getFlagImageId();
         mCountryName = LocaleEnum.getSavedLocale(getActivity()).getCountryName();
         // Falls back to the id of this view's parent when no container id argument is present.
         mFragmentContainerViewID = bdl.getInt(ARG_FRAGMENT_CONTAINER_VIEW_ID, ((ViewGroup) getView().getParent()).getId());
      }

      final WebView web = (WebView)getView().findViewById(ViewIds.web_view);

      web.getSettings().setJavaScriptEnabled(true);
      web.setWebViewClient(new WebViewClient() {
         @Override
         public void onPageFinished(WebView view, String url) {
            // Trace for a page that redirects once: onPageStarted clears mLoadingFinished;
            // shouldOverrideUrlLoading then finds it false and sets mRedirect. The first
            // onPageFinished leaves mLoadingFinished false and resets mRedirect instead of
            // dismissing. The last onPageFinished, with mRedirect false, sets mLoadingFinished and
            // dismisses the dialog.
            if (!mRedirect) {
               mLoadingFinished = true;
            }

            if (mLoadingFinished && !mRedirect) {
               dismissLoadingDialog();
            } else {
               mRedirect = false;
            }
         }

         // Each page start shows a new dialog, which replaces any dialog still under the tag.
         public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mLoadingFinished = false;
            showLoadingDialog();
         }

         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
            // A navigation request while a load is unfinished counts as a redirect.
            if (!mLoadingFinished) {
               mRedirect = true;
            }

            mLoadingFinished = false;

            // URLs that start with http open in an external activity, except for document number
            // 10, where they load in place. Returning true means the WebView never follows the
            // link itself, so every in-place load goes through loadUrl.
            if (urlNewString.startsWith("http") && mDocument != 10) {
               Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlNewString));
               startActivity(intent);
            } else if(!sendMailto(urlNewString)) {
               view.loadUrl(urlNewString);
            }

            return true;
         }
      });

      web.loadUrl(mWebDocURL);
   }

   private void dismissLoadingDialog(){
      if ((getActivity() != null)) {
         getActivity().runOnUiThread( new Runnable() {
            @Override public void run() {
               // Prefers the dialog found under the tag and falls back to the last instance that
               // showLoadingDialog created. dismissAllowingStateLoss does not throw if state was
               // already saved.
               DialogFragment dialogFrag = (DialogFragment) getActivity().getFragmentManager().findFragmentByTag(getLoadingDialogTag());
               if (dialogFrag != null) {
                  dialogFrag.dismissAllowingStateLoss();
               } else {
                  if (mLoading != null) {
                     mLoading.dismissAllowingStateLoss();
                  }
               }
            }
         } );
      }
   }

   private void showLoadingDialog(){
      if ((getActivity() != null)) {
         // Removes any dialog under the tag and adds a new one in the same transaction, so the old
         // dialog is replaced rather than stacked. commitAllowingStateLoss avoids an exception
         // after state has been saved.
         final FragmentTransaction trans = getActivity().getFragmentManager().beginTransaction();
         Fragment oldFrag = getActivity().getFragmentManager().findFragmentByTag(getLoadingDialogTag());
         if (oldFrag != null) {
            trans.remove(oldFrag);
         }

         mLoading = LoadingDialogFragment.newInstance();
         trans.add(mLoading, getLoadingDialogTag());
         trans.commitAllowingStateLoss();
      }
   }

   /**
    * Returns true only when the URL is a mailto link and an activity accepted the send intent. On
    * false, the caller loads the URL in the WebView, including a mailto URL that no app could
    * handle.
    */
   private boolean sendMailto(final String urlNewString){
      if (urlNewString.startsWith("mailto:")) {
         MailTo mt = MailTo.parse(urlNewString);
         Intent i = new Intent(Intent.ACTION_SEND);
         i.putExtra(Intent.EXTRA_EMAIL, new String[]{ mt.getTo() });
         i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
         i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
         // EXTRA_CC is null when the link has no cc, rather than an array that holds null.
         i.putExtra(Intent.EXTRA_CC, mt.getCc() == null ? null : new String[]{ mt.getCc() });
         // The message/rfc822 type makes the intent resolve to apps that handle email messages.
         i.setType("message/rfc822");
         try {
            startActivity(i);
            return true;
         } catch( android.content.ActivityNotFoundException ex) {
            return false;
         }
      }
      return false;
   }
}
