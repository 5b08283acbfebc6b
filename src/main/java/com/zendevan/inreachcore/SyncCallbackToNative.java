/*
 * Wraps a native handle together with one fixed callback kind, so data sources can push contacts,
 * address codes, quick texts or preset messages back into native code. Each callback method checks
 * that the handle is still open and that its kind matches. It then unpacks the object into strings
 * and primitives for a static native call. After close, every callback throws.
 */
package com.zendevan.inreachcore;

import androidx.annotation.Keep;

import java.io.Closeable;

@Keep
public final class SyncCallbackToNative implements Closeable {

    /**
     * Zero marks a closed or absent handle; an object built with handle 0 throws on every
     * callback.
     */
    private static final long NULL_HANDLE = 0;

    /**
     * Valid types run from 1 to 4, one for each callback overload below.
     */
    private static final int CALLBACK_TYPE_MIN = 1;
    private static final int CALLBACK_TYPE_CONTACT = 1;
    private static final int CALLBACK_TYPE_ADDRESS_CODE = 2;
    private static final int CALLBACK_TYPE_QUICK_TEXT = 3;
    private static final int CALLBACK_TYPE_PRESET_MESSAGE = 4;
    private static final int CALLBACK_TYPE_MAX = CALLBACK_TYPE_PRESET_MESSAGE;

    private long m_handle;
    private final int m_type;

    public SyncCallbackToNative(long handle, int type) {
        // A type outside 1 to 4, such as 5 or 0, is rejected here.
        if(type < CALLBACK_TYPE_MIN || type > CALLBACK_TYPE_MAX) {

            throw new IllegalArgumentException("Invalid callback type: " + type);
        }

        m_handle = handle;
        m_type = type;
    }

    // Ensures the native handle is still open and matches the requested callback type
    private void checkHandleAndType(int callbackType) {
        // Example: an object built with type 3 (quick text) and called with a SyncContact fails
        // the second test, 1 against 3.
        if(m_handle == NULL_HANDLE) {

            throw new IllegalStateException(
                    "Callback cannot be called because the handle was null."
            );

        } else if(callbackType != m_type) {

            throw new IllegalStateException(
                    "The wrong callback method was called. " +
                    "(object type: " + m_type + ", method type: " + callbackType + ")"
            );
        }
    }

    public void callback(SyncAddressCode syncAddressCode) {
        checkHandleAndType(CALLBACK_TYPE_ADDRESS_CODE);
        callbackAddressCode(m_handle, syncAddressCode.getValue(), syncAddressCode.getCode());
    }
    private static native void callbackAddressCode(long nativeHandle, String value, int code);

    @Override
    public void close() {
        // Only zeroes the handle; nothing native is released here, and closing twice is harmless.
        m_handle = 0;
    }

    @Override
    @SuppressWarnings("CallToSuperFinalizeEmpty")
    public void finalize() throws Throwable {

        // An object still open when collected throws here. Java ignores exceptions thrown from
        // finalize, so this reaches no caller.
        if(m_handle != NULL_HANDLE) {
            throw new IllegalStateException("object was not closed before it was GCed");
        }

        super.finalize();
    }

    public void callback(SyncContact contact) {
        checkHandleAndType(CALLBACK_TYPE_CONTACT);
        callbackContact(m_handle, contact.getFirstName(), contact.getLastName(),
                contact.getOrganization(), contact.getEmail(), contact.getPhone(),
                contact.getInReachAddress(), contact.getImei());
    }
    private static native void callbackContact(long nativeHandle, String firstName,
            String lastName, String organization, String email, String phone, String inReachAddress,
            String imei);

    public void callback(SharedMessage presetMessage) {
        checkHandleAndType(CALLBACK_TYPE_PRESET_MESSAGE);
        // Recipients cross as a String array, and the isTwitter value fills the native parameter
        // named isTwitterPresent.
        callbackPresetMessage(m_handle, presetMessage.getId(), presetMessage.getRecipients(),
                presetMessage.getMessage(), presetMessage.isFacebook(), presetMessage.isMapShare(),
                presetMessage.isTwitter());
    }
    private static native void callbackPresetMessage(long nativeHandle, int guid,
            String[] recipients, String message, boolean isFacebook, boolean isMapShare,
            boolean isTwitterPresent);

    public void callback(SyncQuickText quickText) {
        checkHandleAndType(CALLBACK_TYPE_QUICK_TEXT);
        callbackQuickText(m_handle, quickText.getCode(), quickText.getMessage());
    }
    private static native void callbackQuickText(long nativeHandle, int code, String message);
}
