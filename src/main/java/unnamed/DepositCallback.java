/*
 * Callback that receives a deposit amount and reports whether it is ready.
 */
package unnamed;

public interface DepositCallback {
    void onDeposit(double deposit);

    boolean isReady();
}
