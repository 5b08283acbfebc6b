/*
 * Checked exception for this package that carries only a detail message.
 */
package com.zendevan.components.map.netlink;

class NetlinkException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public NetlinkException(String detailMessage) {
		super(detailMessage);
	}
}
