/*
 * Runs sign-in requests through SyncLoginService, passing the caller's Authorization value into
 * each call. Every call goes through execute(), which keeps no failed flag or counters, so each
 * call's result stands alone.
 */
package com.zendevan.earthmate.sync;

import com.zendevan.components.login.util.CreateExploreAccountResponse;
import com.zendevan.components.web.SyncLoginService;
import com.zendevan.earthmate.sync.models.ActivateRequestModel;
import com.zendevan.earthmate.sync.models.ActivateResponseModel;
import com.zendevan.earthmate.sync.models.SyncError;
import com.zendevan.earthmate.sync.models.SyncError.SyncErrorCode;
import com.zendevan.earthmate.sync.models.User;

import java.io.IOException;
import java.io.InterruptedIOException;

import retrofit2.Call;
import retrofit2.Response;
import timber.log.Timber;

/**
 * The sync service calls made while signing in, each with the Authorization value it is given,
 * on the calling thread. A failed call returns null (or -1 for a status) and reports its SyncError
 * to the listener.
 */
public class SyncLoginRestClient {
    /** The status returned when the creation status could not be read. */
    public static final int STATUS_UNKNOWN = -1;

    private final SyncLoginService m_syncLoginService;
    private final SyncErrorListener m_errorListener;

    public SyncLoginRestClient(SyncLoginService syncLoginService, SyncErrorListener errorListener) {
        m_syncLoginService = syncLoginService;
        m_errorListener = errorListener;
    }

    public User getUser(String authorization) {
        return execute(m_syncLoginService.getUser(authorization, true));
    }

    public ActivateResponseModel activate(String authorization, ActivateRequestModel request) {
        return execute(m_syncLoginService.postActivate(authorization, request));
    }

    public CreateExploreAccountResponse createExploreAccount(String authorization) {
        return execute(m_syncLoginService.createExploreAccount(authorization));
    }

    public int getAccountCreationStatus(String authorization, Integer jobId) {
        Integer status = execute(m_syncLoginService.checkExploreUserCreateStatus(authorization, jobId));
        // An unboxing step for the status: null from a failed call or an empty body becomes
        // STATUS_UNKNOWN, and a returned value such as 2 passes through as 2.
        return status == null ? STATUS_UNKNOWN : status;
    }

    /**
     * Returns the body only for a successful response that has one. Anything else is reported once
     * and gives null. Runtime exceptions are not caught and reach the caller.
     */
    private <T> T execute(Call<T> call) {
        try {
            Response<T> response = call.execute();
            if (response.isSuccessful() && response.body() != null) {
                return response.body();
            }
            // Both 401 and 403 count as AuthenticationError. Any other code, including 200 with no
            // body, becomes UnknownHttpError with the detail "HTTP <code>".
            report(new SyncError(response.code() == 401 || response.code() == 403
                    ? SyncErrorCode.AuthenticationError : SyncErrorCode.UnknownHttpError, "HTTP " + response.code()));
        } catch (InterruptedIOException e) {
            // Must come before the IOException catch. Socket timeouts are InterruptedIOExceptions
            // and would otherwise be reported as IOError.
            report(new SyncError(SyncErrorCode.TimeoutError, e.getMessage()));
        } catch (IOException e) {
            report(new SyncError(SyncErrorCode.IOError, e.getMessage()));
        }
        return null;
    }

    private void report(SyncError error) {
        Timber.w("Sign-in sync call failed: %s %s", error.getErrorCode(), error.getDetailMessage());
        // The listener is optional. With none, the failure is only logged, and the null or
        // STATUS_UNKNOWN return is the only sign of it.
        if (m_errorListener != null) {
            m_errorListener.onSyncError(error);
        }
    }
}
