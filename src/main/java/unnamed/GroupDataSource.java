/*
 * An OrderListener for ServerOrder that also supplies five collections of FoodItem11, one per
 * group getter.
 */
package unnamed;

import java.util.Collection;

public interface GroupDataSource extends OrderListener<ServerOrder> {
    Collection<FoodItem11> getGroupA();

    Collection<FoodItem11> getGroupB();

    Collection<FoodItem11> getGroupC();

    Collection<FoodItem11> getGroupD();

    Collection<FoodItem11> getGroupE();
}
