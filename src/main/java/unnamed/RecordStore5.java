/*
 * A record-store plugin module interface, plus a wrapper that forwards every call to a delegate.
 * Without a delegate, the wrapper's void methods do nothing, its int queries return 0 and its
 * object queries return null. Callers must therefore accept those defaults.
 */
package unnamed;

public interface RecordStore5 extends PluginModule {

    void setReadOnly(boolean z);

    int size();

    void setRecord(String jSon, int index);

    void setTimestamp(long time);

    int getSlotState(int slot);

    ServerOrder[] getRecords(int start, int end);

    int indexOfRecord(ServerOrder record);

    void moveRecord(int from, int to);

    String getDescription();

    String lookupValue(String key);

    public static class RecordStoreWrapper extends BaseModule implements RecordStore5 {
        /**
         * Null until setWrapModule is called.
         */
        public RecordStore5 delegate = null;

        @Override
        public void setWrapModule(PluginModule stub) {
            // Casting a stub that does not implement RecordStore5 throws ClassCastException.
            // Passing null clears the delegate.
            this.delegate = (RecordStore5) stub;
        }

        @Override
        public void setReadOnly(boolean b) {
            if (this.delegate != null) {
                this.delegate.setReadOnly(b);
            }
        }

        @Override
        public int size() {
            if (this.delegate != null) {
                return this.delegate.size();
            }
            return 0;
        }

        @Override
        public void setTimestamp(long time) {
            if (this.delegate != null) {
                this.delegate.setTimestamp(time);
            }
        }

        @Override
        public int getSlotState(int index) {
            if (this.delegate != null) {
                return this.delegate.getSlotState(index);
            }
            return 0;
        }

        @Override
        public void setRecord(String text, int id) {
            if (this.delegate != null) {
                this.delegate.setRecord(text, id);
            }
        }

        @Override
        public ServerOrder[] getRecords(int start, int end) {
            if (this.delegate != null) {
                return this.delegate.getRecords(start, end);
            }
            return null;
        }

        @Override
        public int indexOfRecord(ServerOrder record) {
            if (this.delegate != null) {
                return this.delegate.indexOfRecord(record);
            }
            // Without a delegate this returns 0, the same value the delegate would return for a
            // record at the first position.
            return 0;
        }

        @Override
        public void moveRecord(int from, int to) {
            if (this.delegate != null) {
                this.delegate.moveRecord(from, to);
            }
        }

        @Override
        public String getDescription() {
            if (this.delegate != null) {
                return this.delegate.getDescription();
            }
            return null;
        }

        @Override
        public String lookupValue(String key) {
            if (this.delegate != null) {
                return this.delegate.lookupValue(key);
            }
            return null;
        }

        @Override
        public int init(ModuleContext ctx) {
            if (this.delegate != null) {
                return this.delegate.init(ctx);
            }
            // Returns 0 from init when there is no delegate to initialise.
            return 0;
        }

        @Override
        public void destroy(ModuleContext ctx) {
            if (this.delegate != null) {
                this.delegate.destroy(ctx);
            }
        }

        @Override
        public void onAllModuleAdded() {
            if (this.delegate != null) {
                this.delegate.onAllModuleAdded();
            }
        }

        @Override
        public String getName() {
            if (this.delegate != null) {
                return this.delegate.getName();
            }
            return null;
        }

        @Override
        public String getType() {
            if (this.delegate != null) {
                return this.delegate.getType();
            }
            return null;
        }
    }
}
