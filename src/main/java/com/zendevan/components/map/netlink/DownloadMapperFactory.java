/*
 * Dagger factory that builds a new, stateless DownloadMapper on every get() or create() call.
 */
package com.zendevan.components.map.netlink;

import dagger.internal.Factory;

public final class DownloadMapperFactory implements Factory<DownloadMapper> {
	private static final DownloadMapperFactory INSTANCE = new DownloadMapperFactory();

	public static DownloadMapperFactory getInstance() {
		return INSTANCE;
	}

	public static DownloadMapper create() {
		return new DownloadMapper();
	}

	@Override
	public DownloadMapper get() {
		return create();
	}
}
