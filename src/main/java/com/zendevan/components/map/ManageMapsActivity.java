/*
 * Screen for managing map packages, which keeps an update card in step with the bound
 * NetlinkService. The activity binds to the service in onStart and unbinds in onStop, and it
 * registers its observer only while the connection is live. Fragments for choosing a connection
 * type and then a package are swapped inside the content frame. Those fragments reach back into
 * the activity through the single FragmentBackchannel returned by provideValue, which can set the
 * subtitle, open a package list or refresh the card. Update checks start from the card's button or
 * from the options menu, and the menu path shows a progress dialog that the observer dismisses
 * when the package list arrives.
 */
package com.zendevan.components.map;

import com.zendevan.earthmate.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.navdrawer.BaseNavDrawerActivity;
import com.zendevan.components.map.netlink.DownloadItem;
import com.zendevan.components.map.netlink.DownloadPackage;
import com.zendevan.components.map.netlink.LabeledPackageId;
import com.zendevan.components.map.netlink.NetlinkService;
import com.zendevan.components.map.netlink.NetlinkServiceObserver;
import com.zendevan.components.map.netlink.ValueProvider;
import com.zendevan.components.util.FontScaleUtils;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.mapengine.GeoRect;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

public class ManageMapsActivity extends BaseNavDrawerActivity implements ValueProvider<ManageMapsActivity.FragmentBackchannel> {
    /**
     * Filled by the application component's inject call in onCreate; the get-maps and details
     * listeners use it to build their intents.
     */
    @Inject
    IntentFactory m_activityIntents;

    /**
     * Each tag names both the fragment and its back stack entry, so replaceFragment can pop an
     * earlier copy by name.
     */
    private static final String FRAGMENT_PACKAGE_SELECTION = "packageSelection";
    private static final String FRAGMENT_TYPE_SELECTION = "typeSelection";

    private ManageViews m_views;
    private Dialog m_checkUpdateProgress;
    /**
     * Taken from the launching intent's mapFitMbr extra; it stays null when that extra is absent
     * and is passed to openMapAt as it is.
     */
    private GeoRect m_mapMBR;

    /**
     * One listener serves the get-maps buttons in both the normal and the large-font layout.
     */
    private final View.OnClickListener m_onGetMapsClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(m_activityIntents.openMapAt(m_mapMBR));
        }
    };

    private final View.OnClickListener m_onUpdateClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks made before the service connects do nothing.
            if (!m_netlinkServiceBound) {
                return;
            }

            m_netlinkService.requestUpdateCheck();

            // The button is disabled at once; updateUpdateCard later enables it again only when
            // none of the listed packages is reported as active.
            m_views.m_updateButton.setEnabled(false);
            m_views.m_progress.setVisibility(View.VISIBLE);
        }
    };

    private final View.OnClickListener m_onDetailsClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(m_activityIntents.openMapUpdate());
        }
    };

    private final FragmentBackchannel m_fragmentBackchannel = new FragmentBackchannel();

    private final ServiceConnection m_serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Any binder that is not a NetlinkService.LocalBinder is ignored, and the activity
            // then stays unbound.
            if (!(service instanceof NetlinkService.LocalBinder)) {
                return;
            }

            m_netlinkService = ((NetlinkService.LocalBinder)service).getService();
            // The observer is added before the flag is set, and updateUpdateCard runs afterwards
            // because it reads the service only when the flag is true.
            m_netlinkService.addObserver(m_netlinkServiceObserver);
            m_netlinkServiceBound = true;

            updateUpdateCard();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The flag is cleared here, so onStop will skip removeObserver.
            m_netlinkService = null;
            m_netlinkServiceBound = false;
        }
    };

    /**
     * Only completed packages and package list changes affect this screen; the other callbacks are
     * left empty.
     */
    private final NetlinkServiceObserver m_netlinkServiceObserver = new NetlinkServiceObserver() {
        @Override
        public void onDownloadCountChanged(Collection<LabeledPackageId> packageIds) {}

        @Override
        public void onConnectionStateChanged(boolean isConnected, int connectionType) {}

        @Override
        public void onSessionUpdated() {}

        @Override
        public void onMapPackageAdded(LabeledPackageId packageId) {}

        @Override
        public void onMapPackageCompleted(LabeledPackageId packageId, boolean isSuccess) {
            // A failed package leaves the card as it was.
            if (!isSuccess) {
                return;
            }

            // The card update touches views, so it is posted with runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUpdateCard();
                }
            });
        }

        @Override
        public void onPackagesListChanged(List<DownloadPackage> updateList) {
            // This dismisses the dialog shown by the menu update check; calling dismiss on a
            // dialog that is not showing has no effect.
            m_checkUpdateProgress.dismiss();

            // An empty list shows an error toast, and the card is still refreshed below.
            if (updateList.size()==0) {
                Toast.makeText(ManageMapsActivity.this, getString(R.string.map_errorUpdateInfo), Toast.LENGTH_LONG).show();
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUpdateCard();
                }
            });
        }

        @Override
        public void onQueueEmptied() {}

        @Override
        public void onDownloadItemChanged(DownloadItem item) {}

        @Override
        public void onDownloadItemRemoved(DownloadItem downloadItem) {}

        @Override
        public void onDownloadItemFinished(DownloadItem item) {}

        @Override
        public void onDownloadItemError(DownloadItem item,String errmsg) {}

        @Override
        public void onDownloadProgress(DownloadItem item, long totalBytes, long downloadedBytes) {}
    };

    /**
     * These fields are set in onServiceConnected and cleared in onStop.
     */
    private NetlinkService m_netlinkService = null;
    /**
     * This is true only after onServiceConnected has received a NetlinkService; every method that
     * calls the service checks it first.
     */
    private boolean m_netlinkServiceBound = false;
    /**
     * Holds the result of bindService, so onStop calls unbindService only for a bind that was
     * accepted.
     */
    private boolean m_netlinkServiceBindRequested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ZendeVanApplication application = (ZendeVanApplication)getApplication();
        // Injection must come before the listeners run, because they read m_activityIntents.
        application.getApplicationComponent().inject(this);

        setContentView(R.layout.activity_manage_maps);

        setTitle(R.string.map_manageMaps);

        // ManageViews looks its views up in the inflated content, so it has to follow
        // setContentView.
        m_views = new ManageViews(this);

        // Exactly one of the two layouts is visible, chosen by the font scale.
        if (FontScaleUtils.isExtraLargeFont(this)){
            m_views.m_large_layout.setVisibility(View.VISIBLE);
            m_views.m_normal_layout.setVisibility(View.GONE);
        } else {
            m_views.m_large_layout.setVisibility(View.GONE);
            m_views.m_normal_layout.setVisibility(View.VISIBLE);
        }

        final Intent intent = getIntent();

        if(intent.hasExtra("mapFitMbr")) {
            m_mapMBR = (GeoRect)intent.getSerializableExtra("mapFitMbr");
        }

        // Both layouts hold a button with the same id, so each one is looked up inside its own
        // layout.
        m_views.m_normal_layout.findViewById(R.id.manageMaps_getMapsButton).setOnClickListener(m_onGetMapsClicked);
        m_views.m_large_layout.findViewById(R.id.manageMaps_getMapsButton).setOnClickListener(m_onGetMapsClicked);

        m_views.m_updateButton.setOnClickListener(m_onUpdateClicked);
        m_views.m_detailsButton.setOnClickListener(m_onDetailsClicked);
        // The dialog is built once here and reused: it is shown by the menu update check, and it
        // is dismissed in onPause and by the observer.
        m_checkUpdateProgress = new Dialog(ManageMapsActivity.this);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View customView = inflater.inflate(R.layout.dialog1, null);
        TextView viewTitle = customView.findViewById(R.id.dialogTitle);
        TextView viewMessage = customView.findViewById(R.id.dialogMessage);
        viewTitle.setText(getString(R.string.checkUpdates));
        viewMessage.setText(getString(R.string.ht_checking_for_updates));

        // The content description gives accessibility services a loading message that wraps the
        // visible text.
        viewMessage.setContentDescription(getString(R.string.ht_loading, getString(R.string.ht_checking_for_updates)));

        m_checkUpdateProgress.setContentView(customView);

        // The root fragment is added only on first creation; after a recreation the fragment
        // manager restores it, and adding it again would stack a duplicate.
        if(savedInstanceState==null) {
            showTypeFragment();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();

        menuInflater.inflate(R.menu.menu_manage_maps, menu);
        super.onCreateOptionsMenu(menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                FragmentManager fragmentManager = getSupportFragmentManager();

                // Home pops the package list back to the type list; with an empty back stack it
                // falls through to the base class.
                if (fragmentManager.getBackStackEntryCount()>0) {
                    fragmentManager.popBackStack();
                    return true;
                }
                break;
            case R.id.menu_update:
                // With no live service the menu item does nothing apart from the base class call.
                if (m_netlinkServiceBound) {
                    m_netlinkService.checkForUpdates(0);
                    m_checkUpdateProgress.show();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here keeps the dialog from staying up while the activity is paused.
        m_checkUpdateProgress.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Before the service connects this hides the card; onServiceConnected refreshes it again.
        updateUpdateCard();
    }

    @Override
    public void onStart() {
        super.onStart();

        // BIND_AUTO_CREATE creates the service if it is not running.
        m_netlinkServiceBindRequested = bindService(new Intent(this, NetlinkService.class), m_serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();

        // The observer is removed only if the connection was made.
        if (m_netlinkServiceBound) {
            m_netlinkService.removeObserver(m_netlinkServiceObserver);
        }
        if (m_netlinkServiceBindRequested) {
            unbindService(m_serviceConnection);
            m_netlinkServiceBindRequested = false;
        }

        // Clearing these fields makes the click handlers and updateUpdateCard treat the service as
        // gone until the next onStart connects.
        m_netlinkService = null;
        m_netlinkServiceBound = false;
    }

    public final void showTypeFragment() {
        Fragment fragment = MapConnectionsFragment.newInstance();
        // The type list is the root, so it gets no back stack entry and home cannot pop it.
        replaceFragment(fragment, FRAGMENT_TYPE_SELECTION, true);
    }

    public final void showPackageFragment(String packageType) {
        Fragment fragment = MapConnectionGroupFragment.newInstance(packageType);
        // The package list goes on the back stack, so home or back returns to the type list.
        replaceFragment(fragment, FRAGMENT_PACKAGE_SELECTION, false);
    }

    public final void replaceFragment(Fragment fragment, String tag, boolean isRoot) {
        // Popping the entry with the same name first keeps repeated picks from piling up: type,
        // then package A, then package B leaves one back stack entry, holding B. For the root tag
        // there is no such entry, so nothing is popped.
        getSupportFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The root fragment is added without a back stack entry
        if (isRoot) {
            transaction.add(R.id.content_frame, fragment, tag);
        } else {
            transaction.replace(R.id.content_frame, fragment, tag);
            transaction.addToBackStack(tag);
        }
        // The commit is queued after the pop above, so the two run in that order.
        transaction.commit();
    }

    @Override
    public FragmentBackchannel provideValue() {
        // Every caller gets the same backchannel instance.
        return m_fragmentBackchannel;
    }

    /**
     * Callback target for both fragments, so they act on the activity without holding a reference
     * to it.
     */
    public final class FragmentBackchannel implements MapConnectionsFragment.OnConnectionSelectedListener, MapConnectionGroupFragment.OnConnectionsChangedListener {
        @Override
        public void setMessageText(CharSequence text) {
            ActionBar actionBar = getSupportActionBar();

            // With no action bar the message is dropped.
            if (actionBar != null) {
                actionBar.setSubtitle(text);
            }
        }

        @Override
        public void onConnectionSelected(String connectionId) {
            showPackageFragment(connectionId);
        }

        @Override
        public void onConnectionsChanged() {
            updateUpdateCard();
        }
    }

    /**
     * View lookups for the activity's current content view; the casts assume each id refers to a
     * view of the matching type.
     */
    public static final class ManageViews {
        private final View m_getMapsButton;
        private final CardView m_updateCard;
        private final TextView m_updateText;
        private final Button m_updateButton;
        private final Button m_detailsButton;
        private final ProgressBar m_progress;
        private final View m_large_layout;
        private final View m_normal_layout;

        public ManageViews(Activity activity) {
            m_getMapsButton = activity.findViewById(R.id.manageMaps_getMapsButton);
            m_updateCard = (CardView)activity.findViewById(R.id.manageMaps_updateCard);

            m_updateText = (TextView)activity.findViewById(R.id.manageMaps_updateText);

            m_updateButton = (Button)activity.findViewById(R.id.manageMaps_updateButton);

            m_detailsButton = (Button)activity.findViewById(R.id.manageMaps_detailsButton);

            m_progress = (ProgressBar)activity.findViewById(R.id.manageMaps_progress);

            m_large_layout = activity.findViewById(R.id.large_layout);

            m_normal_layout = activity.findViewById(R.id.normal_layout);
        }
    }

    // Shows the update card when updates are available; the button stays disabled while one is downloading
    public final void updateUpdateCard() {
        // The card stays hidden when there is no live service or when the item list is null or
        // empty.
        boolean showUpdateCard = false;
        if(m_netlinkServiceBound) {
            List<String> itemList = m_netlinkService.getItemList();
            if (itemList!=null && !itemList.isEmpty()) {
                showUpdateCard = true;

                boolean updateActive = false;
                // The loop stops at the first package the service reports through hasPackageId.
                // For example, with three items and one of them reported, the text shows a count
                // of 3, the button is disabled and the progress bar is visible.
                for (String packageId : itemList) {
                    if (m_netlinkService.hasPackageId(packageId)) {
                        updateActive = true;
                        break;
                    }
                }

                m_views.m_updateText.setText(getString(R.string.map_updateCount, itemList.size()));
                m_views.m_updateButton.setEnabled(!updateActive);
                m_views.m_progress.setVisibility(updateActive ? View.VISIBLE : View.GONE);
            }
        }

        m_views.m_updateCard.setVisibility(showUpdateCard ? View.VISIBLE : View.GONE);
    }
}
