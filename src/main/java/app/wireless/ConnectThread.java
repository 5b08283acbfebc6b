/*
 * Performs one blocking open of a connection opener on its own thread and publishes the resulting
 * channel for another thread to read. When the open finishes, whether it succeeded or failed, it
 * counts down a latch supplied by the caller. The caller can then wait with a timeout instead of
 * blocking on the open itself.
 */
package app.wireless;

import com.zendevan.inreachcore.BluetoothAdapterWrapper;
import com.zendevan.inreachcore.ConnectionOpener;
import com.zendevan.inreachcore.DuplexChannel;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import timber.log.Timber;

public class ConnectThread extends Thread
{
    /**
     * Atomic holder so a channel set on this thread is visible to the thread calling
     * getConnectedSocket(); it stays null on failure or when openChannel() returns null.
     */
    private final AtomicReference<DuplexChannel> m_connectedSocket
            = new AtomicReference<>();
    private final BluetoothAdapterWrapper m_wirelessAdapter;
    private final ConnectionOpener m_temporarySocket;
    private final CountDownLatch m_connectedToTemporarySocketLatch;

    public ConnectThread(BluetoothAdapterWrapper wirelessAdapter, ConnectionOpener temporarySocket,
                         CountDownLatch connectedToTemporarySocketLatch) {
        m_wirelessAdapter = wirelessAdapter;
        m_temporarySocket = temporarySocket;
        m_connectedToTemporarySocketLatch = connectedToTemporarySocketLatch;
    }

    public DuplexChannel getConnectedSocket() {
        return m_connectedSocket.get();
    }

    @Override
    public void run() {

        // The result is ignored; with WirelessAdapterBase this call cancels any running discovery
        // before the connect.
        m_wirelessAdapter.isEnabled();

        try {
            DuplexChannel duplexChannel = m_temporarySocket.openChannel();
            m_connectedSocket.set(duplexChannel);
        } catch (IOException ex) {
            Timber.w(ex,"Connection attempt failed %s", m_temporarySocket.getRemoteDevice());
        } catch (NullPointerException ne){
            Timber.w(ne,"Connection attempt failed %s", m_temporarySocket.getRemoteDevice());
        } finally {
            // In finally so the waiting thread is released on every outcome, including an
            // unexpected runtime exception.
            m_connectedToTemporarySocketLatch.countDown();
        }
    }
}
