/*
 * Wraps each SyncApiService endpoint in a typed method that sends its Retrofit Call through
 * execute(). execute() turns any outcome without a usable body into null plus one fail() call.
 * Methods returning boolean only report whether some body came back. Besides the service and
 * listener, the client holds three pieces of state: m_failed latches on the first failure, while
 * m_callCount and m_failureCount feed getResultSummary().
 */
package com.zendevan.earthmate.sync;

import com.zendevan.components.web.JSONIOException;
import com.zendevan.components.web.SyncApiService;
import com.zendevan.earthmate.sync.models.ActivateRequestModel;
import com.zendevan.earthmate.sync.models.ActivateResponseModel;
import com.zendevan.earthmate.sync.models.ContactsModels;
import com.zendevan.earthmate.sync.models.DeleteRoutesModel;
import com.zendevan.earthmate.sync.models.DeleteWaypointsModel;
import com.zendevan.earthmate.sync.models.DeviceCommandsModel;
import com.zendevan.earthmate.sync.models.DeviceCommandsResponseModel;
import com.zendevan.earthmate.sync.models.DeviceModel;
import com.zendevan.earthmate.sync.models.DownloadModel;
import com.zendevan.earthmate.sync.models.ErrorModel;
import com.zendevan.earthmate.sync.models.InsertTrackResponseModel;
import com.zendevan.earthmate.sync.models.NavigatingModel;
import com.zendevan.earthmate.sync.models.NewestTrackPointTimeModel;
import com.zendevan.earthmate.sync.models.PresetMessages;
import com.zendevan.earthmate.sync.models.QuickTextModels;
import com.zendevan.earthmate.sync.models.RoutesResponseModel;
import com.zendevan.earthmate.sync.models.SocialResponseModel;
import com.zendevan.earthmate.sync.models.SyncError;
import com.zendevan.earthmate.sync.models.SyncError.SyncErrorCode;
import com.zendevan.earthmate.sync.models.TracksModel;
import com.zendevan.earthmate.sync.models.User;
import com.zendevan.earthmate.sync.models.WaypointsModel;
import com.zendevan.earthmate.sync.models.WaypointsResponseModel;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import timber.log.Timber;

/**
 * Runs the sync service calls one at a time on the calling thread. A call that fails returns null
 * (or false), marks the client failed and reports a SyncError to the listener; the caller checks
 * hasFailed() and takes the error from its listener.
 */
public class ExploreSyncApiClient {
    private final SyncApiService m_apiService;
    private final SyncErrorListener m_errorListener;
    /**
     * Set in fail() and never cleared, so one failed call leaves the client failed even if later
     * calls succeed. Only a new client starts out unfailed.
     */
    private boolean m_failed;
    /**
     * Counts every execute() attempt, including calls that fail or throw, so it is always at least
     * m_failureCount.
     */
    private int m_callCount;
    private int m_failureCount;

    public ExploreSyncApiClient(SyncApiService apiService, SyncErrorListener errorListener) {
        m_apiService = apiService;
        m_errorListener = errorListener;
    }

    public boolean hasFailed() {
        return m_failed;
    }

    /**
     * The sync framework interrupts the sync thread when a sync is cancelled.
     */
    public boolean isCanceled() {
        // isInterrupted() reads the flag without clearing it, so repeated checks keep seeing the
        // cancellation.
        return Thread.currentThread().isInterrupted();
    }

    public String getResultSummary() {
        // For example, seven calls with two failures give "7 calls, 2 failed".
        return m_callCount + " calls, " + m_failureCount + " failed";
    }

    public User getUser() {
        return execute(m_apiService.getUser(true));
    }

    public ActivateResponseModel activateDevice(ActivateRequestModel request) {
        return execute(m_apiService.postActivate(request));
    }

    public DeviceModel getDevice(Long imei) {
        return execute(m_apiService.getDevice(String.valueOf(imei)));
    }

    public DeviceModel fetchDeviceModel(long imei) {
        // Autoboxes the primitive imei to Long and delegates to getDevice, so both methods make
        // the same request.
        return getDevice(imei);
    }

    public ContactsModels.ContactsResponseModel getContacts(long imei) {
        return execute(m_apiService.getContacts(imei));
    }

    public SocialResponseModel getSocialNetworks(long imei) {
        return execute(m_apiService.getSocial(imei));
    }

    public PresetMessages.PresetsResponseModel getPresets(long imei) {
        return execute(m_apiService.getPresets(imei));
    }

    public QuickTextModels.QuickTextsResponseModel getQuickTexts(long imei) {
        return execute(m_apiService.getQuickTexts(imei));
    }

    /**
     * Tells the server the device now holds the account's contacts.
     */
    public boolean sendSyncedContactsSet(long imei) {
        // Differs from syncContacts only in the true flag passed to postContacts. The result is
        // true whenever any non-null body comes back, and false after fail() has reported.
        return execute(m_apiService.postContacts(imei, true)) != null;
    }

    /**
     * Tells the server the contacts changed on this side.
     */
    public boolean syncContacts(long imei) {
        return execute(m_apiService.postContacts(imei, false)) != null;
    }

    public boolean markQuickTextsSynced(long imei) {
        return execute(m_apiService.postQuickTexts(imei, true)) != null;
    }

    public Date getLastTrackUpdate(long imei) {
        NewestTrackPointTimeModel model = execute(m_apiService.getTracks(imei));
        // A null model means the call failed and was reported. Otherwise the model's date is
        // returned as it is.
        return model == null ? null : model.getDate();
    }

    public InsertTrackResponseModel insertTracks(TracksModel tracksModel) {
        return execute(m_apiService.postTracks(tracksModel));
    }

    public boolean postStandAloneStatus(long imei, boolean tracking, int interval) {
        // The arguments pass straight through. Success is judged only by a non-null body, not by
        // its content.
        return execute(m_apiService.postTracking(imei, tracking, interval)) != null;
    }

    public DeviceCommandsResponseModel getDeviceCommands(long imei) {
        return execute(m_apiService.getPlans(imei));
    }

    public boolean postDeviceCommands(long imei, DeviceCommandsModel model) {
        return execute(m_apiService.postPlans(imei, model)) != null;
    }

    public RoutesResponseModel getRoutes(long imei, int trackBlockVersion) {
        return execute(m_apiService.getRoutes(imei, trackBlockVersion, null));
    }

    public boolean postDeleteRoutes(long imei, DeleteRoutesModel model) {
        return execute(m_apiService.deleteRoutes(imei, model)) != null;
    }

    public boolean postDeleteWaypoints(long imei, DeleteWaypointsModel model) {
        return execute(m_apiService.deleteWaypoints(imei, model)) != null;
    }

    public WaypointsResponseModel postWaypoints(WaypointsModel model) {
        return execute(m_apiService.postWaypoints(model));
    }

    public boolean postDownload(DownloadModel model) {
        return execute(m_apiService.postDownload(model)) != null;
    }

    public boolean postNavigating(NavigatingModel model) {
        return execute(m_apiService.postNavigating(model)) != null;
    }

    /**
     * Each call ends in exactly one of two ways: the body is returned, or fail() is called once
     * and null is returned. HTTP errors and empty bodies go through errorFromResponse; exceptions
     * are mapped by type.
     */
    private <T> T execute(Call<T> call) {
        m_callCount++;
        try {
            // Blocks the current thread. Each public method builds a new Call, because a Retrofit
            // Call can be executed only once.
            Response<T> response = call.execute();
            // A successful status with a null body, such as 204 No Content, is treated as a
            // failure and falls through to errorFromResponse.
            if (response.isSuccessful() && response.body() != null) {
                return response.body();
            }
            fail(errorFromResponse(response));
        } catch (JSONIOException e) {
            fail(new SyncError(SyncErrorCode.ParseError, e.getMessage()));
        } catch (InterruptedIOException e) {
            fail(new SyncError(SyncErrorCode.TimeoutError, e.getMessage()));
        } catch (IOException e) {
            fail(new SyncError(SyncErrorCode.IOError, e.getMessage()));
        } catch (RuntimeException e) {
            // Also catches runtime exceptions thrown inside errorFromResponse, because it runs
            // within this try. They are reported as InternalError instead of propagating to the
            // caller.
            fail(new SyncError(SyncErrorCode.InternalError, e.getMessage()));
        }
        return null;
    }

    /**
     * Builds the SyncError for a response that was not successful or had no body. For example, a
     * 403 whose JSON error body carries a reason code but no action code gives AuthenticationError
     * with the model's display message, that reason and ACTION_NOTHING. A 500 with a plain text
     * body gives UnknownHttpError with the detail "HTTP 500".
     */
    private static SyncError errorFromResponse(Response<?> response) {
        SyncErrorCode code;
        switch (response.code()) {
            case 401:
            case 403:
                code = SyncErrorCode.AuthenticationError;
                break;
            // These successful codes reach here only when the body was null, so the error is about
            // missing content, not about the HTTP status.
            case 200:
            case 204:
                code = SyncErrorCode.ParseError;
                break;
            default:
                code = SyncErrorCode.UnknownHttpError;
                break;
        }
        String detail = "HTTP " + response.code();
        try {
            // Retrofit gives no error body for successful responses, so the 200 and 204 cases keep
            // the plain "HTTP <code>" detail.
            String body = response.errorBody() == null ? null : response.errorBody().string();
            // Only bodies that look like a JSON object are parsed. Anything else, such as an HTML
            // error page, keeps the "HTTP <code>" detail.
            if (body != null && body.startsWith("{")) {
                ErrorModel errorModel = new ErrorModel();
                errorModel.fromJSON(new JSONObject(body));
                Integer reason = errorModel.getReasonCode();
                Integer action = errorModel.getActionCode();
                // Either code being present selects the four-argument SyncError, and the missing
                // one is filled with its default. For example, reason 12 with no action code gives
                // (12, ACTION_NOTHING).
                if (reason != null || action != null) {
                    return new SyncError(code, errorModel.getDisplayMessage(),
                            reason == null ? SyncError.REASON_GENERAL_ERROR : reason,
                            action == null ? SyncError.ACTION_NOTHING : action);
                }
                // Without codes, a non-empty display message replaces the "HTTP <code>" detail; an
                // empty one leaves it unchanged.
                if (!errorModel.getDisplayMessage().isEmpty()) {
                    detail = errorModel.getDisplayMessage();
                }
            }
        } catch (IOException | JSONException e) {
            // A body that cannot be read or parsed is only logged, and the code-based error is
            // still returned with the HTTP detail.
            Timber.w(e, "Unreadable error body");
        }
        return new SyncError(code, detail);
    }

    private void fail(SyncError error) {
        m_failed = true;
        m_failureCount++;
        Timber.w("Sync call failed: %s %s", error.getErrorCode(), error.getDetailMessage());
        // The listener is optional. With none, the error is only logged, and hasFailed() is the
        // caller's only signal.
        if (m_errorListener != null) {
            m_errorListener.onSyncError(error);
        }
    }
}
