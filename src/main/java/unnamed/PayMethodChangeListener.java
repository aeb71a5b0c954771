/*
 * Single-method callback that delivers an ItemRecord3 to its implementer.
 */
package unnamed;

public interface PayMethodChangeListener {

    void onResult(ItemRecord3 fitem);
}
