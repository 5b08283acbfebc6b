package com.zendevan.components.iridium;

import com.zendevan.inreachcore.PipeBridge;

/**
 * The delegate methods called from {@link DclHandlerThread}
 */
public interface FirmwareClientDelegate {
    /**
     * Runs on the handler thread before its handler exists.
     */
    void onStart();
    void performUpdate();
    void periodicUpdate();
    void cancelUpdate();
    void setUpdateData(PipeBridge pipeBridge);
}
