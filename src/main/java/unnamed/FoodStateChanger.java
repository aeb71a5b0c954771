/*
 * apply first walks the order's combo foods. For each combo whose id, with "combo" in front,
 * appears in detailIds, it sends each of that combo's sub-food detail ids. It then sends every
 * non-empty entry of detailIds itself. Each id becomes one DishRushState in a new SendFileTask
 * handed to the callback, so n ids lead to n dispatches. The order, state, callback and client are
 * fixed in the constructor and used for every send.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends a state change for chosen order details. Each detail goes out as its own SendFileTask
 * through callback.
 */
public class FoodStateChanger {
    public CxtModule client;
    public String[] detailIds;
    public ServerOrder order;
    public CxtTaskRunnable callback;
    public int state;

    public FoodStateChanger(ServerOrder order, String[] detailIds, int state, CxtTaskRunnable callback, CxtModule client) {
        this.order = order;
        this.detailIds = detailIds;
        this.state = state;
        this.callback = callback;
        this.client = client;
    }

    public void apply() {
        // A null array only logs and sends nothing; an empty array sends nothing and logs nothing.
        if (this.detailIds == null) {
            AppLog.debug("CxtChangeFoodState", "改起菜方式 String[] detailIds isEmpty.");
        } else {
            ComboFood[] combos = this.order.getComboFoods();
            if (combos != null) {
                for (ComboFood combo : combos) {
                    applyToCombo(this.detailIds, combo, this.state);
                }
            }
            // Marker entries are not filtered out here. With ids {"combo7", "12"} and combo 7
            // holding subs 20 and 21, the sends are 20, 21, "combo7" and 12.
            for (String detailId : this.detailIds) {
                if (TextUtils2.isNullOrEmpty(detailId)) {
                    AppLog.debug("CxtChangeFoodState", "改起菜方式 detailId isEmpty");
                } else {
                    submitDetail(detailId, this.state);
                }
            }
        }
    }

    public void applyToCombo(String[] detailIds, ComboFood combo, int state) {
        // Matches on the exact string "combo" plus the combo's detail id. Null subs and subs with
        // an empty id are skipped.
        if (ArrayUtils3.indexOfObject(detailIds, "combo" + combo.getDetailId()) >= 0) {
            OrderDetail2[] details = combo.getSubFoods();
            if (details != null) {
                for (int i = 0; i < details.length; i++) {
                    OrderDetail2 detail = details[i];
                    if (detail != null) {
                        String detailId = detail.getDetailId();
                        if (StringUtils.isNotEmpty(detailId)) {
                            submitDetail(detailId, state);
                        }
                    }
                }
            }
        }
    }

    public void submitDetail(String detailId, int state) {
        // The list always holds exactly one item, and the array built from it is what SendFileTask
        // takes.
        List<DishRushState> list = new ArrayList<>();
        list.add(createItem(detailId, state));
        DishRushState[] detailArray = list.toArray(new DishRushState[list.size()]);
        SendFileTask r = new SendFileTask(this.client);
        r.queueCookingMethods(detailArray);
        this.callback.dispatch(r);
    }

    public DishRushState createItem(String detailId, int state) {
        DishRushState item = new DishRushState();
        // The detail id is stored in the dish-name field of DishRushState.
        item.setDishName(detailId);
        item.setState(state);
        return item;
    }
}
