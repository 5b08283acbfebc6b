/*
 * Empty abstract class that declares no members or behavior.
 */
package com.zendevan.components.routes;

public abstract class RouteManagerModule {
}
