/*
 * Two-step listener: onResult receives a value of type T, and onComplete signals the end.
 */
package unnamed;

public interface Callback<T> {

   void onResult(T result);
   
   void onComplete();

}
