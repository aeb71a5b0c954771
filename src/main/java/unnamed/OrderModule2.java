/*
 * Declares the operations of an order plugin module and a wrapper that stands in for one.
 * ModuleWrapper forwards each call to the module given to setWrapModule. Until then, or after a
 * null module, it answers with a default instead: null for names, 0 for init and the counters,
 * false for isSupported, and nothing for void calls.
 */
package unnamed;

public interface OrderModule2 extends PluginModule {
    void bindCallback(Credit dataProvider);

    int getCount();

    String getSourceName();

    int getState();

    void resetTask(OrderActionCallback callback);

    void setDeviceInfo(StringList deviceInfo);

    void setDishInfo(MemberCard4 dishInfo);

    void setFeature(CloudNetInfo feature);

    void setFoodInfo(PreOrderInfo foodInfo);

    void setMode(int mode);

    /**
     * setOrderData, setPayData and setTableData each take an id together with their data.
     */
    void setOrderData(int id, ServerOrder orderData);

    void setPayData(int id, OrderInfo6 payData);

    void setPrinterConfig(FoodRecord config);

    void setPrinterStatus(FoodRecord status);

    void setReceipt(WebOrderInfo receipt);

    void setTableData(int id, ShoutMessage tableData);

    void setTask(OrderActionCallback callback);

    boolean isSupported(String opCode);

    /**
     * Item events carry an event id and the item. The add and change forms also carry the sending
     * DevUser, and the change and removal forms carry an index.
     */
    void onItemAdded(DevUser sender, int eventId, Saveable2<?> item);
    void onItemChanged(DevUser sender, int eventId, int index, Saveable2<?> item);
    void onItemUpdated(int eventId, Saveable2<?> item);
    void onItemRemoved(int eventId, int index, Saveable2<?> item);

    /**
     * Lets callers hold and configure an OrderModule2 before the real module is attached, since
     * every method checks the delegate before use.
     */
    class ModuleWrapper extends BaseModule implements OrderModule2 {
        /**
         * Public, and null until setWrapModule is called; every method reads it again on each
         * call.
         */
        public OrderModule2 delegate = null;

        @Override
        public void setWrapModule(PluginModule module) {
            // The cast throws ClassCastException when the module is not an OrderModule2. A null
            // module clears the delegate.
            delegate = (OrderModule2) module;
        }

        @Override
        public String getName() {
            if (delegate != null) {
                return delegate.getName();
            }
            return null;
        }

        @Override
        public String getType() {
            if (delegate != null) {
                return delegate.getType();
            }
            return null;
        }

        @Override
        public int init(ModuleContext context) {
            // Without a delegate, init reports 0 and does nothing else, so a caller sees the same
            // code as from a delegate that returns 0.
            if (delegate != null) {
                return delegate.init(context);
            }
            return 0;
        }

        @Override
        public void destroy(ModuleContext context) {
            // Lifecycle calls such as destroy and onAllModuleAdded are simply dropped when nothing
            // is wrapped.
            if (delegate != null) {
                delegate.destroy(context);
            }
        }

        @Override
        public void onAllModuleAdded() {
            if (delegate != null) {
                delegate.onAllModuleAdded();
            }
        }

        @Override
        public void bindCallback(Credit dataProvider) {
            // Configuration passed before setWrapModule is not stored, so it never reaches a
            // delegate attached later.
            if (delegate != null) {
                delegate.bindCallback(dataProvider);
            }
        }

        @Override
        public int getCount() {
            // getCount and getState fall back to 0, which a caller cannot tell apart from a
            // delegate reporting 0.
            if (delegate != null) {
                return delegate.getCount();
            }
            return 0;
        }

        @Override
        public String getSourceName() {
            if (delegate != null) {
                return delegate.getSourceName();
            }
            return null;
        }

        @Override
        public int getState() {
            if (delegate != null) {
                return delegate.getState();
            }
            return 0;
        }

        @Override
        public void resetTask(OrderActionCallback listener) {
            // resetTask and setTask both pass the callback on unchanged, and the wrapper keeps no
            // reference to it.
            if (delegate != null) {
                delegate.resetTask(listener);
            }
        }

        @Override
        public void setDeviceInfo(StringList deviceInfo) {
            if (delegate != null) {
                delegate.setDeviceInfo(deviceInfo);
            }
        }

        @Override
        public void setDishInfo(MemberCard4 dishInfo) {
            if (delegate != null) {
                delegate.setDishInfo(dishInfo);
            }
        }

        @Override
        public void setFeature(CloudNetInfo feature) {
            if (delegate != null) {
                delegate.setFeature(feature);
            }
        }

        @Override
        public void setFoodInfo(PreOrderInfo foodInfo) {
            if (delegate != null) {
                delegate.setFoodInfo(foodInfo);
            }
        }

        @Override
        public void setMode(int mode) {
            if (delegate != null) {
                delegate.setMode(mode);
            }
        }

        @Override
        public void setOrderData(int orderId, ServerOrder orderData) {
            if (delegate != null) {
                delegate.setOrderData(orderId, orderData);
            }
        }

        @Override
        public void setPayData(int orderId, OrderInfo6 payData) {
            if (delegate != null) {
                delegate.setPayData(orderId, payData);
            }
        }

        @Override
        public void setPrinterConfig(FoodRecord config) {
            if (delegate != null) {
                delegate.setPrinterConfig(config);
            }
        }

        @Override
        public void setPrinterStatus(FoodRecord status) {
            if (delegate != null) {
                delegate.setPrinterStatus(status);
            }
        }

        @Override
        public void setReceipt(WebOrderInfo receipt) {
            if (delegate != null) {
                delegate.setReceipt(receipt);
            }
        }

        @Override
        public void setTableData(int orderId, ShoutMessage tableData) {
            if (delegate != null) {
                delegate.setTableData(orderId, tableData);
            }
        }

        @Override
        public void setTask(OrderActionCallback listener) {
            if (delegate != null) {
                delegate.setTask(listener);
            }
        }

        @Override
        public boolean isSupported(String opCode) {
            // With no delegate, every opCode is reported unsupported.
            if (delegate != null) {
                return delegate.isSupported(opCode);
            }
            return false;
        }

        @Override
        public void onItemAdded(DevUser sender, int eventId, Saveable2<?> item) {
            // Events arriving before a delegate is set are lost, not queued.
            if (delegate != null) {
                delegate.onItemAdded(sender, eventId, item);
            }
        }

        @Override
        public void onItemChanged(DevUser sender, int eventId, int index, Saveable2<?> item) {
            if (delegate != null) {
                delegate.onItemChanged(sender, eventId, index, item);
            }
        }

        @Override
        public void onItemUpdated(int eventId, Saveable2<?> item) {
            if (delegate != null) {
                delegate.onItemUpdated(eventId, item);
            }
        }

        @Override
        public void onItemRemoved(int eventId, int index, Saveable2<?> item) {
            if (delegate != null) {
                delegate.onItemRemoved(eventId, index, item);
            }
        }
    }
}
