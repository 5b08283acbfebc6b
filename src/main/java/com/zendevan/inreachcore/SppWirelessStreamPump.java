/*
 * Runs two threads that move data between a wireless socket and a PipeBridge: the reader calls
 * pumpInput in a loop, and the writer calls pumpOutput in chunks paced by the current data rate.
 * start launches both threads. close can be called from outside or reached when either thread
 * exits, and an atomic flag makes it tear down once: it interrupts both threads, closes the socket
 * and tells the delegate which remote device went away.
 */
package com.zendevan.inreachcore;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public class SppWirelessStreamPump implements Closeable
{
   private final ReadThread m_readThread = new ReadThread();
   private final WriteThread m_writeThread = new WriteThread();
   private final SessionCallback m_delegate;
   private final Connection m_sppWirelessSocket;
   private final PipeBridge m_sppWirelessConnection;
   /**
    * volatile so a rate set through setDataRate on another thread is picked up by the writer on
    * its next loop pass.
    */
   private volatile SppWirelessConnectionDataRate m_dataRate;
   private final AtomicBoolean m_isClosed = new AtomicBoolean(false);

   public SppWirelessStreamPump(final PipeBridge sppWirelessConnection, Connection sppWirelessSocket, SessionCallback delegate, SppWirelessConnectionDataRate rate)
   {
      this.m_sppWirelessConnection = sppWirelessConnection;
      this.m_sppWirelessSocket = sppWirelessSocket;
      this.m_delegate = delegate;
      this.m_dataRate = rate;

   }

   @Override public void close() throws IOException
   {
      // compareAndSet lets only the first caller, whether reader, writer or outside code, do the
      // teardown; every later call does nothing.
      if (m_isClosed.compareAndSet(false, true)) {
         Timber.d("Closing %s", getLabel());
         m_readThread.interrupt();
         m_writeThread.interrupt();
         m_sppWirelessSocket.close();
         // Reached only on the first close, so the delegate hears about each pump closing exactly
         // once.
         m_delegate.onConnectionClosed(m_sppWirelessSocket.getRemoteDevice());
      }
   }

   public final String getLabel()
   {
      // Returns an empty string when there is no remote device, so the thread names become just "Read :
      // " and "Write : ".
      ParcelableRouteItem remoteDevice = m_sppWirelessSocket.getRemoteDevice();
      if (remoteDevice != null) {
         return remoteDevice.getName() + " : " + remoteDevice.getAddress();
      }
      return "";
   }

   public PipeBridge getConnection()
   {
      return m_sppWirelessConnection;
   }

   public void setDataRate(SppWirelessConnectionDataRate rate)
   {
      this.m_dataRate = rate;
   }

   /**
    * Call this once: starting an already started Thread throws IllegalThreadStateException.
    */
   public void start()
   {
      Timber.d("Starting threads for %s", getLabel());
      m_readThread.start();
      m_writeThread.start();
   }

   public class ReadThread extends Thread
   {
      @Override public void run()
      {
         try {
            setName("Read : " + SppWirelessStreamPump.this.getLabel());
            // Thread.interrupted clears the flag as it checks it; the loop ends after close
            // interrupts the thread, or earlier if pumpInput throws.
            while (!Thread.interrupted()) {
               getConnection().pumpInput();
            }
         } catch (IOException e) {
            Timber.e(e);
         }

         Timber.d("Exiting %s", getName());

         try {
            // When the reader stops on its own, for example after an IOException, this also stops
            // the writer; if close already ran, the flag makes this call a no-op.
            SppWirelessStreamPump.this.close();
         } catch (Exception e) {
            //ignored
         }
      }
   }

   public class WriteThread extends Thread
   {
      @Override public void run()
      {
         try {
            setName("Write : " + SppWirelessStreamPump.this.getLabel());
            while (!Thread.interrupted()) {
               // With writeSize 512 and writeDelayMs 20, the writer pushes at most about 512 bytes
               // every 20 ms, roughly 25 KB/s, plus the time pumpOutput itself takes.
               getConnection().pumpOutput(m_dataRate.writeSize);
               // An interrupt during this sleep throws InterruptedException, so close stops the
               // writer without waiting out the delay.
               Thread.sleep(m_dataRate.writeDelayMs);
            }
         } catch (IOException | InterruptedException e) {
            Timber.e(e);
         }

         Timber.d("Exiting %s", getName());

         try {
            // Same as in the reader: a writer failure tears down the reader and the socket, and is
            // harmless if close has already run.
            SppWirelessStreamPump.this.close();
         } catch (Exception e) {
            //ignored
         }
      }
   }
}
