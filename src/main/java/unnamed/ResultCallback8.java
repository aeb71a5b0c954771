/*
 * Callback that receives an OrderCounter through its single onResult method.
 */
package unnamed;

public interface ResultCallback8 {
	void onResult(OrderCounter r);
}
