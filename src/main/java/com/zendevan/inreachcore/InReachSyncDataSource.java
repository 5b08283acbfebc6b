/*
 * Static native hooks that release a native handle and attach a contacts data source to a given
 * handle.
 */
package com.zendevan.inreachcore;

public abstract class InReachSyncDataSource {
	public static native void releaseNativeHandle(long handle);

	public static native void setSyncContactsDataSource(
			long handle, SyncContactsDataSource syncContactsDataSource);
}
