/*
 * Callback contract for a web-view flow: action requests, a finished report with three flags,
 * cancel and loading changes. UACWebViewCallbackDefaults lets callers of finished leave out
 * trailing flags: a bitmask marks which were omitted, their values become false, and the call
 * passes on to the instance's own finished.
 */
package com.zendevan.components.myinreach.uac.webview;

import com.zendevan.earthmate.database.subscriptions.entities.ActivationJobEntity;

public interface UACWebViewCallback {

    void onAction(ActivationJobEntity.UACAction action);

    void finished(boolean success,
                  boolean confirmExit,
                  boolean cancelled);

    void onCancel();

    void onLoadingChanged(boolean timedOut);

    abstract class UACWebViewCallbackDefaults {
        // finished: does not confirm before exit or register as a cancellation
        public static void finished(UACWebViewCallback that,
                                    boolean success,
                                    boolean confirmExit,
                                    boolean cancelled,
                                    int __bitmask__,
                                    Object ignored) {
            if (ignored != null) {
                throw new UnsupportedOperationException(
                        "Super calls with default arguments not supported in this target, " +
                                "function: finished"
                );
            }
            // Bit 0x2 covers confirmExit and bit 0x4 cancelled; e.g. mask 0x6 makes both false
            // whatever was passed, while success is always passed through unchanged.
            if ((__bitmask__ & 0x2) != 0) confirmExit = false;

            if ((__bitmask__ & 0x4) != 0) cancelled = false;

            that.finished(success, confirmExit, cancelled);
        }
    }
}
