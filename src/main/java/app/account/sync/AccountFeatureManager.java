package app.account.sync;

import android.content.res.Resources;

import com.zendevan.components.map.SubscriptionSyncService;
import com.zendevan.datacore.web.DeviceRow;
import com.zendevan.datacore.web.WebDataStore;
import com.zendevan.earthmate.sync.ExploreAccountUtils;
import com.zendevan.earthmate.sync.ExploreSyncStatus;
import com.zendevan.earthmate.sync.FeaturesImpl;
import com.zendevan.earthmate.sync.PairCallback;
import com.zendevan.libcore.ObjectEquality;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import timber.log.Timber;

/**
 Manages features and devices for accounts.  The features are stored in this class.  Observers are
 notified when the features of the current account change.
 */
public class AccountFeatureManager implements AccountFeatureStore, DeviceStore
{
    /** Current account that the settings apply to. */
    private String m_account;

    /**
     Keeps track of the features for multiple accounts. Changes are also saved through the web
     data store.
     */
    private Map<String, ExploreSyncStatus> m_featuresByAccount = new HashMap<>();
    private Map<String, List<DeviceRow>> m_devicesByAccount = new HashMap<>();
    private Map<String, Set<DeviceRow>> m_activatedDevicesByAccount = new HashMap<>();

    /** Returns the resources, used for creating account features. */
    private final Resources m_resources;

    /** Provides access to persistent data (e.g. devices and features). */
    private final WebDataStore m_webDb;

    /**
     Features observers who are interested in being notified when the explore account features
     change.
     */
    private final List<PairCallback> m_onExploreAccountFeaturesChangedList;

    /** Default set of features, used for accounts without known features. */
    private final ExploreSyncStatus m_defaultFeatures;

    /**
     Initializes this object.
     @param resources used to create the features.
     @param webDb to access persisted account data.
     @param exploreService for notification about the explore account features changes
     */
    public AccountFeatureManager(Resources resources, WebDataStore webDb, SubscriptionSyncService exploreService)
    {
        m_resources = resources;
        m_webDb = webDb;
        // Exactly one observer, fixed at construction; the list cannot be added to.
        m_onExploreAccountFeaturesChangedList = Collections.singletonList(exploreService);
        // Shared fallback that getFeaturesFor returns for any account without cached features.
        m_defaultFeatures = FeaturesImpl.create(m_resources, Collections.emptySet());
    }

    /**
     The comparison function defining the ordering of DeviceRows, by activation date, most recent
     first.
     */
    public static int compareByTime(DeviceRow a, DeviceRow b)
    {
        long aTime = a.getActivationDate().getTime();
        long bTime = b.getActivationDate().getTime();
        // Arguments are reversed so later activation dates sort first, e.g. times 200 and 100 give
        // a negative result for (200, 100).
        return Long.compare(bTime, aTime);
    }

    /**
     Records the account for which features will be returned. If the account has changed then
     notifications for changes are sent to listeners.
     @param account to set.
     */
    @Override
    public void setAccount(String account)
    {
        String originalAccount = m_account;
        // Captured before m_account changes so listeners receive the previous account's features;
        // null when there was no previous account or nothing cached for it.
        ExploreSyncStatus originalFeatures = originalAccount == null ? null : m_featuresByAccount.get(originalAccount);

        // Setting the same account again does nothing, not even a notification.
        if(!ObjectEquality.equalsNullSafe(account, originalAccount))
        {
            // The account is being changed.  If the account isn't in the dictionary then read its
            // data from the database.

            m_account = account;

            if(account != null && !m_featuresByAccount.containsKey(account))
            {
                Set features = m_webDb.getFeatures(account);
                ExploreSyncStatus newFeatures = FeaturesImpl.create(m_resources, features);
                m_featuresByAccount.put(account, newFeatures);

                // Listeners run before the new account's device lists are read from the database,
                // so during the callback its device caches are not yet refreshed.
                notifyFeaturesChanged(originalAccount, account, originalFeatures, newFeatures);

                // Devices are cached in the order the store returns them; only setDevices sorts
                // them newest first.
                List<DeviceRow> devices = m_webDb.getDevices(account);
                m_devicesByAccount.put(account, devices);

                Set<DeviceRow> activatedDevices = m_webDb.getActivatedDevices(account);
                m_activatedDevicesByAccount.put(account, activatedDevices);

            }
            else
            {
                // An already cached account keeps its cached devices and features; switching to
                // null reports the default features. Listeners fire only if the features differ.
                notifyFeaturesChanged(originalAccount, account, originalFeatures, getFeaturesFor(account));
            }
        }
    }

    /**
     Reports if the account has a device whose type is not 10.
     @param account to be tested
     @return true if the account has such a device.
     */
    @Override
    public boolean hasNonStandardDevice(String account)
    {
        // Reads from the web data store, not from the cached device lists.
        return m_webDb.getDevices(account).stream().anyMatch(t -> t.getDeviceType() != 10);
    }

    /**
     Updates the list of devices associated with the account
     @param account to be set
     @param devices to be set
     */
    @Override
    public void setDevices(String account, Collection<DeviceRow> devices)
    {
        ArrayList<DeviceRow> saved;

        if(devices == null)
        {
            // A null collection clears the account's list, both cached and saved.
            saved = new ArrayList<>();
        }
        else
        {
            saved = new ArrayList<>(devices);
        }

        // Most recently activated first, so findActiveDevice returns the newest matching device.
        saved.sort((a, b) -> compareByTime(a, b));
        m_devicesByAccount.put(account, saved);
        m_webDb.saveDevices(account, saved);
    }

    /**
     Returns true if any of the account's devices or any of the account's activated devices have
     the specified imei.
     @param accountName to be tested.
     @param imei to be tested.
     @return true if found.
     */
    @Override
    public boolean hasDevice(String accountName, Long imei)
    {
        // Both loops query the web data store rather than the caches.
        for(DeviceRow row : m_webDb.getDevices(accountName))
        {
            if(row.getImei() == imei)
            {
                return true;
            }
        }

        for(DeviceRow row : m_webDb.getActivatedDevices(accountName))
        {
            if(row.getImei() == imei)
            {
                return true;
            }
        }

        return false;
    }

    /**
     Updates the features associated with the account.
     @param account of features to be set.
     @param features to be set, or {@code null} for no features.
     */
    @Override
    public void setFeatures(String account, Collection features)
    {
        if(features == null)
        {
            features = Collections.emptySet();
        }
        ExploreSyncStatus newFeatures = FeaturesImpl.create(m_resources, features);
        // put returns the previous features, or null for an unknown account, which never equals
        // newFeatures, so the first set always saves.
        ExploreSyncStatus originalFeatures = m_featuresByAccount.put(account, newFeatures);

        // Unchanged features skip both the save and the notification.
        if(!newFeatures.equals(originalFeatures))
        {
            m_webDb.saveFeatures(account, features);
            // Only a change to the current account is reported; other accounts are just stored.
            if(account.equals(m_account))
            {
                // The features of the current account have changed, notify.
                notifyFeaturesChanged(account, account, originalFeatures, newFeatures);
            }
        }
    }

    /**
     Returns the features of a specific account, or the default features if none are known.
     @param account of features to retrieve.
     */
    @Override
    public ExploreSyncStatus getFeaturesFor(String account)
    {
        ExploreSyncStatus features = m_featuresByAccount.get(account);
        return features == null ? m_defaultFeatures : features;
    }

    /** Returns the features of the current account. */
    @Override
    public ExploreSyncStatus features()
    {
        return getFeaturesFor(m_account);
    }

    /**
     Returns the active device of the current account. If there is no active device then it returns
     null.
     @return the active device for the current account.
     */
    @Override
    public DeviceRow getActiveDevice()
    {
        return findActiveDevice(m_account);
    }

    /**
     Updates the collection of user activated devices for the account.
     @param account to be set.
     @param devices to be set.
     */
    @Override
    public void setActivatedDevices(String account, Collection<DeviceRow> devices)
    {
        Set<DeviceRow> saved;

        if(devices == null)
        {
            // Immutable empty set; a null collection clears the account's activated devices.
            saved = Collections.emptySet();
        }
        else
        {
            // Copying into a HashSet collapses duplicate rows.
            saved = new HashSet<>(devices);
        }

        m_activatedDevicesByAccount.put(account, saved);
        m_webDb.saveActivatedDevices(account, saved);
    }

    /**
     Notifies the listeners when the feature set of the current account has changed.
     @param originalAccount which is now replaced with a new account
     @param newAccount which is our new account
     @param originalFeatures which are stored for the original account
     @param newFeatures which are stored for the new features.
     */
    public final void notifyFeaturesChanged(String originalAccount, String newAccount, ExploreSyncStatus originalFeatures, ExploreSyncStatus newFeatures)
    {
        Timber.d("Account: %s->%s", originalAccount, newAccount);
        Timber.d("Features: %s->%s", originalFeatures, newFeatures);
        // Without a change nothing is sent; a null originalFeatures always counts as a change.
        if(!newFeatures.equals(originalFeatures))
        {
            for(PairCallback callback : m_onExploreAccountFeaturesChangedList)
            {
                callback.onPair(originalFeatures, newFeatures);
            }
        }
    }

    /**
     Searches the cached devices of the account for the first one whose device type is accepted by
     {@link ExploreAccountUtils#isRecoverableSyncError}.
     @param account to search.
     @return the matching device or null.
     */
    public DeviceRow findActiveDevice(String account)
    {
        List<DeviceRow> list = m_devicesByAccount.get(account);

        if(list != null)
        {
            for(DeviceRow device : list)
            {
                // First match in list order wins; null when the account has no cached list or no
                // device matches.
                if(ExploreAccountUtils.isRecoverableSyncError(device.getDeviceType()))
                {
                    return device;
                }
            }
        }

        return null;
    }
}
