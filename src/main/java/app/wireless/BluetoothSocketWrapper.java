/*
 * Adapts one platform Bluetooth socket to both the connection-opener and duplex-channel
 * interfaces, so the object that connects is itself returned as the open channel. Its streams are
 * wrapped as Okio Source and Sink on each request, and closing it closes the socket.
 */
package app.wireless;

import android.bluetooth.BluetoothSocket;

import com.zendevan.inreachcore.ConnectionOpener;
import com.zendevan.inreachcore.DuplexChannel;
import com.zendevan.inreachcore.ParcelableRouteItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okio.Okio;
import okio.Sink;
import okio.Source;
import timber.log.Timber;

public class BluetoothSocketWrapper implements DuplexChannel, ConnectionOpener
{

    private final BluetoothSocket m_bluetoothSocket;
    public BluetoothSocketWrapper(BluetoothSocket bluetoothSocket)
    {
        m_bluetoothSocket = bluetoothSocket;
    }


    @Override
    public Source getSource() {
        // Null is returned, after logging, when the socket cannot supply its input stream, so
        // callers must check for it.
        Source ret = null;
        try {
            InputStream in = m_bluetoothSocket.getInputStream();
            ret = Okio.source(in);
        } catch (IOException e) {
            Timber.e(e);
        }
        return ret;
    }


    @Override
    public DuplexChannel openChannel() throws IOException
    {
        // Blocks until the socket connects or throws; an IOException propagates to the caller,
        // such as ConnectThread.
        m_bluetoothSocket.connect();

        if (isOpen())
        {
            return this;
        }

        // Null means connect() returned without leaving the socket connected.
        return null;
    }


    @Override
    public ParcelableRouteItem getRemoteDevice() {
        return BluetoothInReachDevice.wrap(m_bluetoothSocket.getRemoteDevice());
    }


    @Override
    public boolean isOpen() {
        return m_bluetoothSocket.isConnected();
    }


    @Override
    public void close() throws IOException {
        m_bluetoothSocket.close();
    }


    @Override
    public Sink getSink() {
        Sink ret = null;
        try
        {
            OutputStream out = m_bluetoothSocket.getOutputStream();
            ret = Okio.sink(out);
        }
        catch (IOException e)
        {
            Timber.e(e);
        }
        return ret;
    }
}
