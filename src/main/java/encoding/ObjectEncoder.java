/*
 * Marker subtype of Encoder that adds no methods of its own.
 */
package encoding;

public interface ObjectEncoder extends Encoder {}
