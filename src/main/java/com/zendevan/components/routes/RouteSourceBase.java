/*
 * Empty abstract base for route sources, declaring no members or behaviour.
 */
package com.zendevan.components.routes;

public abstract class RouteSourceBase
{
}
