/*
 * Declares logging, event recording and bill-record queries on top of PluginModule. It also
 * supplies DelegatingModule, which forwards each of them to a wrapped ExtendedModule. Until
 * setWrapModule provides that module, every recording call does nothing, queries and names return
 * null, and init returns 0, so callers can use the wrapper before the real module is attached.
 */
package unnamed;

public interface ExtendedModule extends  PluginModule{
    void recordLog(String tag,int level,String message,String detail,String extra);

    void recordEvent(PrintContext2 context2, int reportTo, String description);
    void recordRange(PrintContext2 context,int reportTo,String description,long start,long end);
    void recordDetail(PrintContext2 context,int reportTo,String description,String detail);
    void recordFullDetail(PrintContext2 context,int reportTo,String description,String detail,String extra);

    BillRecord[] queryRecords(long start,long end);
    RecordStore3<BillRecord> getRecords();
    RecordStore3<BillRecord> getCachedRecords();
    /**
     * Each call reads the delegate afresh, so calls made before it is attached are dropped, not
     * queued, and a later setWrapModule swaps the target.
     */
    class DelegatingModule extends BaseModule implements  ExtendedModule{

        public ExtendedModule delegate=null;

        @Override
        public void recordLog(String tag, int level,String message, String detail, String extra) {
            if (this.delegate != null) {
                this.delegate.recordLog(tag, level, message, detail, extra);
            }

        }


        @Override
        public void recordEvent(PrintContext2 context, int reportTo, String description) {
            if(this.delegate!=null) {
                this.delegate.recordEvent(context, reportTo, description);
            }

        }


        @Override
        public void recordRange(PrintContext2 context, int reportTo, String description, long start, long end) {
            if(this.delegate!=null) {
                this.delegate.recordRange(context, reportTo, description, start, end);
            }

        }


        @Override
        public void recordDetail(PrintContext2 context, int reportTo, String description, String detail) {
            if(this.delegate!=null) {
                this.delegate.recordDetail(context, reportTo, description, detail);
            }

        }


        @Override
        public void recordFullDetail(PrintContext2 context, int reportTo, String description, String detail, String extra) {
            if(this.delegate!=null) {
                this.delegate.recordFullDetail(context, reportTo, description, detail, extra);
            }

        }


        @Override
        public BillRecord[] queryRecords(long start, long end) {
            // Returns null, not an empty array, while no delegate is set, so callers must check
            // for it.
            return this.delegate!=null?this.delegate.queryRecords(start,end):null;
        }

        @Override
        public RecordStore3<BillRecord> getRecords() {
                return this.delegate!=null?this.delegate.getRecords():null;
        }


        @Override
        public RecordStore3<BillRecord> getCachedRecords(){
                return this.delegate!=null?this.delegate.getCachedRecords():null;
        }
        @Override
        public void onAllModuleAdded(){
            if(this.delegate!=null){
                this.delegate.onAllModuleAdded();
            }
        }

        /**
         * Any PluginModule that is not an ExtendedModule makes the cast throw ClassCastException;
         * null clears the delegate and puts the wrapper back into its do-nothing state.
         */
        @Override
        public void setWrapModule(PluginModule module){
            this.delegate=(ExtendedModule)module;
        }


            @Override
            public int init(ModuleContext context) {
                // Reports 0 without a delegate; the wrapper has no init work of its own.
                return this.delegate!=null?this.delegate.init(context):0;
            }

            @Override
            public void destroy(ModuleContext context) {
                if(this.delegate!=null){
                    this.delegate.destroy(context);
                }
            }

            @Override
            public String getName() {
                // Name and type come only from the delegate, so both are null before
                // setWrapModule.
                return this.delegate!=null?this.delegate.getName():null;
            }

            @Override
            public String getType() {
                return this.delegate!=null?this.delegate.getType():null;
            }


    }
}
