/*
 * Bridges a DuplexChannel's okio source and sink to two in-memory 64 KiB pipes, so the link and
 * the application code can each work at their own pace. Outbound bytes enter the output pipe
 * through sendData, writeBytes or writeToOutput, and pumpOutput moves them to the link sink.
 * pumpInput reads from the link into the input pipe and tells the listener the byte count, and
 * readInput drains that pipe with a timeout. Each pump call moves one read's worth, so both pumps
 * must be called repeatedly.
 */
package com.zendevan.inreachcore;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okio.Buffer;
import okio.ByteString;
import okio.Pipe;
import okio.Sink;
import okio.Source;

import timber.log.Timber;

public abstract class PipeBridge implements Closeable, SendsData {

    private static final int OUTPUT_BUFFER_SIZE = 65536;
    private static final int INPUT_BUFFER_SIZE = 65536;
    /**
     * An okio Pipe blocks its writer while the buffer is full, so a full input pipe stalls
     * pumpInput until readInput drains it.
     */
    private final Pipe m_inputPipe = new Pipe(INPUT_BUFFER_SIZE);
    private final Pipe m_outputPipe = new Pipe(OUTPUT_BUFFER_SIZE);
    private DataReceivedListener m_onDataReceived;

    /**
     * Returns null when the channel or either of its streams is missing, so callers must check the
     * result before use.
     */
    public static PipeBridge create(DuplexChannel channel) {
        Source source = channel == null ? null : channel.getSource();
        Sink sink = channel == null ? null: channel.getSink();

        if (source == null || sink == null) {
            return null;
        }

        return new SppWirelessConnection(channel, source, sink);
    }

    public final void writeToOutput(byte[] data) throws IOException {
        Buffer buffer = new Buffer();
        buffer.write(data);
        this.m_outputPipe.sink().write(buffer, buffer.size());
    }

    @Override
    public void close() throws IOException {
        this.getSource().close();
        this.getSink().close();
    }


    public void pumpInput() throws IOException {
        Buffer buffer = new Buffer();
        // A read returns -1 at end of stream: the link is gone, which ends the pump like a failed
        // read.
        long readCount = this.getSource().read(buffer, Long.MAX_VALUE);
        if (readCount < 0L) {
            throw new java.io.EOFException("Link closed");
        }

        this.m_inputPipe.sink().write(buffer, readCount);

        if (this.m_onDataReceived != null && readCount >= 0L) {
            this.m_onDataReceived.onBytesAvailable(readCount);
        }

    }

    public boolean readInput(Buffer sink, long timeout, TimeUnit timeUnit) {
        // The timeout is set on the shared pipe source and stays in effect after this call
        // returns.
        this.m_inputPipe.source().timeout().timeout(timeout, timeUnit);

        long readCount = 0;
        try {
            readCount = m_inputPipe.source().read(sink, Long.MAX_VALUE);
        } catch (IOException e) {
            // a failed read is reported as no data
        }

        // A timeout, a failure or an end-of-stream result of -1 all give false, the same as no
        // data.
        return readCount > 0L;
    }

    public void setDataReceivedListener(DataReceivedListener value) {
        this.m_onDataReceived = value;
    }

    public abstract Source getSource();

    public abstract DuplexChannel getChannel();


    public abstract Sink getSink();

    public final boolean writeBytes(byte[] bytes) {
        try {
            if(bytes != null) {
                this.writeToOutput(bytes);
                return true;
            }
        } catch (IOException e) {
            Timber.e(e, "Failed to load %d bytes of data onto the output bluetooth pipe. %s", bytes.length, ByteString.of(bytes));
        }
        return false;
    }

    public void pumpOutput(long maxWriteSize) throws IOException {
        Buffer buffer = new Buffer();

        // Blocks until the output pipe holds bytes, then takes at most maxWriteSize of them.
        long byteCount = this.m_outputPipe.source().read(buffer, maxWriteSize);
        this.getSink().write(buffer, byteCount);
        buffer.clear();
    }

    @Override
    public int sendData(byte[] data) {
        // A null array returns 0 without reading data.length, because writeBytes returns false
        // first.
        return writeBytes(data) ? data.length : 0;
    }
}
