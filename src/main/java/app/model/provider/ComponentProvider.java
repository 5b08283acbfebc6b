/*
 * Declares a provider whose single method returns a default Waypoint instance.
 */
package app.model.provider;

public interface ComponentProvider {
    Waypoint getDefaultInstance();

}
