package unnamed;

import com.px.client.message.Message;
import com.px.client.message.MessageCenter;

/**
 * A one-shot listener for the refresh of an order whose line was changed: ModifyFoodNumAction
 * registers one through MessageCenter as its dialog closes. The next RefreshOrderMessage that
 * MessageCenter dispatches reaches it, and it takes itself off again.
 */
public class RefreshOrderMessage implements Message<RefreshOrderMessage> {

    @Override
    public Class<RefreshOrderMessage> getType() {
        return RefreshOrderMessage.class;
    }

    @Override
    public void handleMessage(RefreshOrderMessage msg) {
        MessageCenter.unregister(this);
    }
}
