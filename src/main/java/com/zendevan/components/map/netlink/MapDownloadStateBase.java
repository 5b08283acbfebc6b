/*
 * Declares an abstract class that has no fields or methods.
 */
package com.zendevan.components.map.netlink;

public abstract class MapDownloadStateBase {
}
