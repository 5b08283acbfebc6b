package com.zendevan.earthmate.legal;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.garmin.android.lib.legal.ViewWebDocumentFragment;
import com.zendevan.earthmate.R;

/**
 * Shows one legal document (the "Document" extra, a LegalDocuments number such as 9 for the EULA
 * and 10 for the privacy policy) in the legal library's fragments: the document page, whose menu
 * item opens the list of locales to read it in.
 */
public class LegalGatewayFragmentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legal_gateway_activity);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            int document = getIntent().getIntExtra(ViewWebDocumentFragment.EXTRA_DOCUMENT, 0);
            getFragmentManager().beginTransaction()
                    .add(R.id.legal_fragment_container,
                            ViewWebDocumentFragment.newInstance(this, document, R.id.legal_fragment_container))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up leaves the locale list first, then the document.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            } else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
