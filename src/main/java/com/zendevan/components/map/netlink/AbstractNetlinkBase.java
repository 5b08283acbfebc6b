/*
 * Empty abstract base class with no fields or methods of its own.
 */
package com.zendevan.components.map.netlink;

public abstract class AbstractNetlinkBase {
}
