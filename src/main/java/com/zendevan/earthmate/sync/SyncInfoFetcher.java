/*
 * Sends a single blocking request through SyncInfoService. Only a successful response with a body
 * counts as a result.
 */
package com.zendevan.earthmate.sync;

import com.zendevan.components.web.SyncInfoService;
import com.zendevan.earthmate.sync.models.SyncInfoModel;
import com.zendevan.earthmate.sync.models.SyncError;
import com.zendevan.earthmate.sync.models.SyncError.SyncErrorCode;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.UUID;

import retrofit2.Response;
import timber.log.Timber;

/**
 * Looks up an account's sync URL, and whether its sync account exists yet, on the sync account
 * API, on the calling thread. A failed lookup returns null and reports its SyncError to the
 * listener.
 */
public class SyncInfoFetcher {
    private final SyncInfoService m_syncInfoService;
    private final SyncErrorListener m_errorListener;

    public SyncInfoFetcher(SyncInfoService syncInfoService, SyncErrorListener errorListener) {
        m_syncInfoService = syncInfoService;
        m_errorListener = errorListener;
    }

    public SyncInfoModel getSyncInfo(UUID customerGuid) {
        try {
            // A successful status with a null body, such as 204, falls through and is reported as
            // UnknownHttpError with the detail "HTTP 204".
            Response<SyncInfoModel> response = m_syncInfoService.getSyncUrl(customerGuid).execute();
            if (response.isSuccessful() && response.body() != null) {
                return response.body();
            }
            // Only 401 maps to AuthenticationError here. A 403 becomes UnknownHttpError, unlike in
            // SyncLoginRestClient.
            report(new SyncError(response.code() == 401 ? SyncErrorCode.AuthenticationError : SyncErrorCode.UnknownHttpError,
                    "HTTP " + response.code()));
        } catch (InterruptedIOException e) {
            report(new SyncError(SyncErrorCode.TimeoutError, e.getMessage()));
        } catch (IOException e) {
            // Any other I/O failure, such as a failed connection, is reported as
            // MissingSyncUrlNoInternet rather than a generic IOError. Runtime exceptions are not
            // caught and reach the caller.
            report(new SyncError(SyncErrorCode.MissingSyncUrlNoInternet, e.getMessage()));
        }
        return null;
    }

    private void report(SyncError error) {
        Timber.w("Sync URL lookup failed: %s %s", error.getErrorCode(), error.getDetailMessage());
        // Without a listener, the failure is only logged, and the null return is the caller's only
        // signal.
        if (m_errorListener != null) {
            m_errorListener.onSyncError(error);
        }
    }
}
