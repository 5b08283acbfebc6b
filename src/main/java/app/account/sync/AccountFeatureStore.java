package app.account.sync;

import com.zendevan.earthmate.sync.ExploreSyncStatus;

import java.util.Collection;

/** Manages account features for multiple accounts. */
public interface AccountFeatureStore
{
    /**
     Sets the account to use for the current features.
     @param account associated with the current features.
     */
    void setAccount(String account);

    /**
     Updates the features associated with the account, and saves the features in the database.
     @param account of features to be set.
     @param features to be set, or {@code null} for no features.
     */
    void setFeatures(String account, Collection features);

    /**
     Returns the features of a specific account, or the default features if none are known.
     @param account of features to retrieve.
     */
    ExploreSyncStatus getFeaturesFor(String account);

    /** Returns the features of the current account. */
    ExploreSyncStatus features();
}
