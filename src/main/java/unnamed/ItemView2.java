/*
 * Contract that exposes an item's root Android View and its data object.
 */
package unnamed;

import android.view.View;

public interface ItemView2 {

    /**
     * 获取view
     */
    View getRootView();

    /**
     * 获取数据对象
     */
    Object getData();
}
