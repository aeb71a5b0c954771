/*
 * Callback contract for resetting and for checking remark strings against implementation-defined
 * rules.
 */
package unnamed;

public interface OrderFoodActionListener {
    void reset();
    boolean validate(String remarkInfo);
    boolean contains(String remarkInfo);
}
