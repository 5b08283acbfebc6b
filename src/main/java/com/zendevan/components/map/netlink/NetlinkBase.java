/*
 * Declares an abstract type with no fields or methods.
 */
package com.zendevan.components.map.netlink;

public abstract class NetlinkBase {
}
