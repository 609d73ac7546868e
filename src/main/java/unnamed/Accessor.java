/*
 * Generic read and write contract in which both operations take a Callback of the same type.
 */
package unnamed;

public interface Accessor<T> {

   T get(Callback<T> backOff);

   void set(T value, Callback<T> backOff);
}
