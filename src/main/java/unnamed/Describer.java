/*
 * Turns an object of type T into a descriptive string.
 */
package unnamed;

public interface Describer<T> {
  String describe(T object);
}
