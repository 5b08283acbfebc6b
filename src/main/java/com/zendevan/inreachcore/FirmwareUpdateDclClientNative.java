/*
 * Java side of a native firmware-update client: the static block loads the native library, the
 * constructor creates native state and finalize releases it. Every other operation except sendData
 * is a native method.
 */
package com.zendevan.inreachcore;

import androidx.annotation.Keep;

import com.spotify.jni.NativeObject;

import okio.ByteString;
import timber.log.Timber;

@Keep
public class FirmwareUpdateDclClientNative extends NativeObject implements FirmwareUpdateDclClient {
	static {
		// Runs once per class load, before any native method can be called; if the library cannot
		// be found, class initialization fails with UnsatisfiedLinkError.
		System.loadLibrary("inreachcorelib");
	}

	public FirmwareUpdateDclClientNative() {
		initialize();
	}

	@Override
	public void finalize() throws Throwable {
		// Native state is freed only when the garbage collector finalizes this object; no explicit
		// close method exists on this class.
		destroy();
		super.finalize();
	}

	@Override
	public long sendData(byte[] data) {
		if (data != null) {
			Timber.d("data received %s", ByteString.of(data));
		}
		// Only logs the bytes and reports all of them as sent: a 20-byte array returns 20, while
		// null logs nothing and returns 0.
		return data == null ? 0 : data.length;
	}

	@Override
	public native void cancelUpdate();

	public native void destroy();

	public native void initialize();

	@Override
	public native void receivedData(byte[] data);

	@Override
	public native void reset();

	@Override
	public native void serviceEventLoop();

	@Override
	public native void setChecksumDelegate(ChecksumDelegate delegate);

	@Override
	public native void setDataSender(SendsData sender);

	@Override
	public native void setDataSource(FwUpdateDataSource source);

	@Override
	public native void setFlowControlEnabled(boolean enabled);

	@Override
	public native void setProgressObserver(FwUpdateProgressObserver observer);
}
