/*
 * Runs a two-step asynchronous lookup for each RequestTag. track asks the sync info service for a
 * sync URL by IMEI, and on success requestFirmware asks the sync API at that URL for firmware,
 * reporting the result or an error to the delegate. Each in-flight call is kept in one of two
 * concurrent maps keyed by tag. Callbacks remove their own entry, cancel removes and cancels both,
 * and isTracking is true while either map holds the tag.
 */
package com.zendevan.components.myinreach.firmware;

import com.zendevan.components.myinreach.firmware.FirmwareUpdateContract.RequestTag;
import com.zendevan.components.web.SyncApiService;
import com.zendevan.components.web.SyncInfoService;
import com.zendevan.earthmate.sync.models.SyncInfoModel;
import com.zendevan.earthmate.sync.models.implementations.FirmwareResponseModelImpl;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

public class FirmwareUpdateCalls implements FirmwareUpdateContract.FirmwareCallTracker {

    private final FirmwareUpdateContract.FirmwareServiceProvider m_delegate;
    /**
     * Holds the pending step-one call per tag. A repeated track for the same tag overwrites the
     * stored call.
     */
    private final Map<RequestTag, Call<SyncInfoModel>> m_syncInfoCallMap =
            new ConcurrentHashMap<>(1);
    private final Map<RequestTag, Call<FirmwareResponseModelImpl>> m_firmwareCallMap =
            new ConcurrentHashMap<>(1);

    public FirmwareUpdateCalls(FirmwareUpdateContract.FirmwareServiceProvider delegate) {
        m_delegate = delegate;
    }

    @Override
    public void track(RequestTag tag) {
        SyncInfoService service = m_delegate.getSyncInfoService();
        // With no service, nothing is enqueued and the delegate is not told, so isTracking stays
        // false for the tag.
        if (service != null) {
            final Call<SyncInfoModel> call = service.getSyncUrl(tag.imei());
            // Stored before enqueue so that cancel can find the call while it is in flight.
            m_syncInfoCallMap.put(tag, call);
            call.enqueue(new Callback<SyncInfoModel>() {
                @Override
                public void onFailure(Call<SyncInfoModel> call, Throwable t) {
                    Timber.e(t);
                    m_delegate.onFirmwareError(tag);
                    m_syncInfoCallMap.remove(tag);
                }

                @Override
                public void onResponse(Call<SyncInfoModel> call, Response<SyncInfoModel> response) {
                    if (response.isSuccessful()) {
                        String url;
                        final SyncInfoModel body = response.body();
                        // A successful response that lacks a body or a SyncURL is reported as an
                        // error, the same as an HTTP failure.
                        if (body == null) {
                            url = null;
                        } else {
                            url = body.SyncURL;
                        }
                        if (url != null) {
                            // requestFirmware puts the step-two call into its map before the
                            // step-one entry is removed below, so isTracking stays true across the
                            // handoff.
                            requestFirmware(tag, url);
                        } else {
                            m_delegate.onFirmwareError(tag);
                        }
                    } else {
                        m_delegate.onFirmwareError(tag);
                    }
                    m_syncInfoCallMap.remove(tag);
                }
            });
        }
    }

    @Override
    public void cancelAll() {
        // Iterates over copies of the key sets because cancel removes entries from the maps during
        // the loop. The second loop only finds tags that were not already cancelled by the first.
        Set<RequestTag> calls = new HashSet<>(m_syncInfoCallMap.keySet());
        for (RequestTag tag : calls) {
            cancel(tag);
        }
        calls = new HashSet<>(m_firmwareCallMap.keySet());
        for (RequestTag tag : calls) {
            cancel(tag);
        }
    }

    @Override
    public void cancel(RequestTag tag) {
        // A cancelled Retrofit call still reports through onFailure, so the delegate can receive
        // onFirmwareError for a tag cancelled here.
        Call<SyncInfoModel> call = m_syncInfoCallMap.remove(tag);
        if (call != null) {
            call.cancel();
        }
        final Call<FirmwareResponseModelImpl> fwCall = m_firmwareCallMap.remove(tag);
        if (fwCall != null) {
            fwCall.cancel();
        }
    }

    @Override
    public boolean isTracking(RequestTag tag) {
        return m_syncInfoCallMap.containsKey(tag) || m_firmwareCallMap.containsKey(tag);
    }

    public void requestFirmware(final RequestTag tag, String syncUrl) {
        final SyncApiService service = m_delegate.getSyncApiService(syncUrl);
        // If no service is returned for the URL, the tag is silently dropped once the caller
        // removes its step-one entry.
        if (service != null) {
            final Call<FirmwareResponseModelImpl> call =
                    service.getFirmware(tag.imei(), "null", "null", "null", "null");

            m_firmwareCallMap.put(tag, call);
            call.enqueue(new Callback<FirmwareResponseModelImpl>() {
                @Override
                public void onFailure(Call<FirmwareResponseModelImpl> call, Throwable t) {
                    Timber.e(t);
                    m_delegate.onFirmwareError(tag);
                    m_firmwareCallMap.remove(tag);
                }

                @Override
                public void onResponse(Call<FirmwareResponseModelImpl> call, Response<FirmwareResponseModelImpl> response) {
                    if (response.isSuccessful()) {
                        // On success the body is passed on without a null check.
                        m_delegate.onFirmwareReceived(tag, response.body());
                    } else {
                        m_delegate.onFirmwareError(tag);
                    }
                    m_firmwareCallMap.remove(tag);
                }
            });
        }
    }
}
