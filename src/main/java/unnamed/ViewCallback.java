/*
 * Single-method callback that is handed an InputField result.
 */
package unnamed;

public interface ViewCallback {
   void onResult(InputField field);
}
