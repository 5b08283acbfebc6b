/*
 * A map action holding only its type; the two-argument constructor discards its param and
 * delegates to the one-argument form.
 */
package com.zendevan.mapengine;

public class TypeOnlyMapViewAction extends MapViewAction {

	public TypeOnlyMapViewAction(MapViewAction.ActionType actionType, AbstractMapActionParam param) {
		this(actionType);
	}

	public TypeOnlyMapViewAction(MapViewAction.ActionType actionType) {
	    super(actionType);
    }

}
