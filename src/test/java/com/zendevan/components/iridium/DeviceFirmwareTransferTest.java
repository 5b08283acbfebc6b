/*
 * Runs FirmwareUpdater's transfer against a paired DeviceCoreStandIn. An in-memory data source
 * serves a 10000-byte image with its MD5, and the updater's handler thread is given a PipeBridge
 * over a channel. The main looper is then advanced until the updater reports the transfer
 * complete. The device must end up holding the exact image, and the updater must neither ask to
 * reconnect nor report a failure.
 */
package com.zendevan.components.iridium;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.inreachcore.DeviceCoreStandIn;
import com.zendevan.inreachcore.DuplexChannel;
import com.zendevan.inreachcore.FirmwareUpdateInfo;
import com.zendevan.inreachcore.FwUpdateDataSource;
import com.zendevan.inreachcore.ParcelableRouteItem;
import com.zendevan.inreachcore.PipeBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import okio.Buffer;
import okio.ByteString;
import okio.Sink;
import okio.Source;

/**
 * Firmware transfer: FirmwareUpdater hands a downloaded image to the device stand-in block
 * by block over its link and follows the device's progress until the transfer is complete.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceFirmwareTransferTest {

    private static final long IMEI = 300234010055555L;

    @Test
    public void downloadedImageIsTransferredToTheDevice() throws Exception {
        DeviceCoreStandIn device = DeviceCoreStandIn.pair(IMEI);
        // Every byte is 0x5a except the last, so a lost or misplaced final byte makes the
        // comparison fail.
        byte[] image = new byte[10000];
        Arrays.fill(image, (byte) 0x5a);
        image[9999] = 1;
        FirmwareDataSource download = new FirmwareDataSource() {
            // Only a firmware id equal to the paired IMEI matches.
            @Override public boolean matchesFirmwareId(long firmwareId) { return firmwareId == IMEI; }
            @Override public boolean isDownloaded() { return true; }
            @Override public FwUpdateDataSource.FirmwareInfo getFirmwareInfo() {
                // As FirmwareChunkSource offers a fully downloaded file: available size, total size, MD5, status.
                return FirmwareUpdateInfo.create(image.length, image.length, ByteString.of(image).md5(), 3);
            }
            // copyOfRange pads with zeros past the end, so a chunk reaching beyond 10000 bytes
            // still comes back full length; for example, offset 9984 with size 32 gives 16 image
            // bytes and 16 zeros.
            @Override public byte[] readChunk(int offset, int size) { return Arrays.copyOfRange(image, offset, offset + size); }
        };
        FirmwareUpdater updater = new FirmwareUpdater(RuntimeEnvironment.getApplication(), "FirmwareUpdate", null, null,
                (ServiceIntentFactory) null);
        // The same data source is returned for any IMEI, and state events are ignored.
        updater.setDelegate(new FirmwareUpdateDelegate() {
            @Override public FirmwareDataSource getFirmwareDataSource(long imei) { return download; }
            @Override public void onStateChanged(int event) { }
        });
        updater.startHandlerThread();
        // The handler thread drops connections handed to it before its looper is ready.
        DclHandlerThread thread = ReflectionHelpers.getField(updater, "m_handlerThread");
        // Polls the thread's handler field by reflection for up to one second (100 × 10 ms).
        for (int i = 0; i < 100 && ReflectionHelpers.getField(thread, "m_handler") == null; i++) Thread.sleep(10);
        Buffer toDevice = new Buffer();
        updater.setHandlerConnection(PipeBridge.create(new DuplexChannel() {
            // Each call returns a new empty Buffer, so nothing is ever read from this side of the
            // channel.
            @Override public Source getSource() { return new Buffer(); }
            @Override public Sink getSink() { return toDevice; }
            @Override public ParcelableRouteItem getRemoteDevice() { return null; }
            @Override public boolean isOpen() { return true; }
            @Override public void close() { }
        }));
        // Runs up to 50 rounds, each moving the main looper's clock on by a second and sleeping 50
        // ms so the handler thread can work, about 2.5 s of real time in all.
        for (int i = 0; i < 50 && !updater.isTransferComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        assertTrue(updater.isTransferComplete());
        assertArrayEquals(image, device.getFirmwareImage());
        assertFalse("a finished transfer is not resumed", updater.shouldReconnect());
        assertFalse(updater.isUpdateFailed());
        updater.stopHandlerThread();
    }
}
