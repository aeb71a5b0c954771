/*
 * Declares a plugin contract of billing calculations and entry lookups, together with a wrapper
 * class that stands in for a real implementation. The wrapper holds one delegate, set through
 * setWrapModule. Every method it implements, including the PluginModule lifecycle calls, forwards
 * its arguments unchanged to that delegate and returns the delegate's result. Until a delegate is
 * set, or after null is set, int results fall back to 0, strings, maps, arrays and entries to
 * null, and void calls do nothing. Callers therefore cannot tell an unset delegate from a delegate
 * that itself returned 0 or null.
 */
package unnamed;

import java.util.Map;

/**
 * Extends PluginModule, so implementers also supply the PluginModule calls such as init and
 * destroy, which the wrapper below forwards as well.
 */
public interface BillQueryModule extends PluginModule {
    int computeRate(PrintContext2 printContext2, float f);

    int computeAmount(PrintContext2 printContext2, String str, String str2, double d);

    int computeCharge(PrintContext2 printContext2, String str, String str2, float f, float f2, String str3, boolean z, boolean z2, int i);

    int computeTotal(PrintContext2 printContext2, DataChannel dataChannel, StringList stringList);

    String formatName(User user);

    Duty getCurrentEntry();

    Duty findEntryByRange(long j, long j2);

    Duty findEntry(String str);

    Duty findEntryFor(User user);

    void applyChange(CloudVipCharge cloudVipCharge);

    void removeEntry(Duty duty);

    void assignLabel(DutyInfo dutyInfo, String str);

    Duty[] findEntriesInRange(long j, long j2);

    String formatCode(User user);

    Map<String, Duty> getEntryMap();

    Duty getDefaultEntry();

    Duty findEntryByKey(String str);

    Map<String, Duty> getEntriesByName();

    RecordStore3<Duty> listEntries();

    /**
     * Implements every interface method by delegating to mInstance; no method keeps any state of
     * its own.
     */
    public static class BillQueryModuleWrapper extends BaseModule implements BillQueryModule {
        /**
         * Public and mutable, so it can be replaced through setWrapModule or by direct assignment;
         * null means no delegate and selects the fallback results.
         */
        public BillQueryModule mInstance = null;

        @Override // unnamed.PluginModule
        public void setWrapModule(PluginModule pluginModule) {
            // The cast throws ClassCastException when the given module does not implement
            // BillQueryModule, and the previous delegate stays in place; null passes the cast and
            // clears the delegate.
            this.mInstance = (BillQueryModule) pluginModule;
        }

        @Override // unnamed.BillQueryModule
        public int computeRate(PrintContext2 printContext2, float f) {
            // Reading the field once into a local keeps the null check and the call on the same
            // reference, even if mInstance is reassigned between them; every method below follows
            // this pattern.
            BillQueryModule billQueryModule = this.mInstance;
            if (billQueryModule != null) {
                return billQueryModule.computeRate(printContext2, f);
            }
            // Returns 0 rather than throwing when no delegate is set.
            return 0;
        }

        @Override // unnamed.BillQueryModule
        public int computeAmount(PrintContext2 printContext2, String str, String str2, double d) {
            BillQueryModule billQueryModule = this.mInstance;
            if (billQueryModule != null) {
                return billQueryModule.computeAmount(printContext2, str, str2, d);
            }
            return 0;
        }

        @Override // unnamed.BillQueryModule
        public int computeCharge(PrintContext2 printContext2, String str, String str2, float f, float f2, String str3, boolean z, boolean z2, int i) {
            BillQueryModule billQueryModule = this.mInstance;
            if (billQueryModule != null) {
                // All nine arguments are passed through in the same order; the wrapper neither
                // checks nor converts any of them.
                return billQueryModule.computeCharge(printContext2, str, str2, f, f2, str3, z, z2, i);
            }
            return 0;
        }

        @Override // unnamed.BillQueryModule
        public int computeTotal(PrintContext2 printContext2, DataChannel dataChannel, StringList stringList) {
            BillQueryModule billQueryModule = this.mInstance;
            if (billQueryModule != null) {
                return billQueryModule.computeTotal(printContext2, dataChannel, stringList);
            }
            return 0;
        }

        @Override // unnamed.BillQueryModule
        public String formatName(User user) {
            BillQueryModule billQueryModule = this.mInstance;
            if (billQueryModule != null) {
                return billQueryModule.formatName(user);
            }
            // null is returned for every object-valued call without a delegate, so callers of
            // formatName and the lookups below must handle a null result.
            return null;
        }

        @Override // unnamed.BillQueryModule
        public Duty getCurrentEntry() {
            BillQueryModule billQueryModule = this.mInstance;
            if (billQueryModule != null) {
                return billQueryModule.getCurrentEntry();
            }
            return null;
        }

        @Override // unnamed.BillQueryModule
        public Duty findEntryByRange(long j, long j2) {
            BillQueryModule billQueryModule = this.mInstance;
            if (billQueryModule != null) {
                return billQueryModule.findEntryByRange(j, j2);
            }
            return null;
        }

        @Override // unnamed.BillQueryModule
        public Duty findEntry(String str) {
            BillQueryModule billQueryModule = this.mInstance;
            if (billQueryModule != null) {
                return billQueryModule.findEntry(str);
            }
            return null;
        }

        @Override // unnamed.BillQueryModule
        public Duty findEntryFor(User user) {
            BillQueryModule billQueryModule = this.mInstance;
            if (billQueryModule != null) {
                return billQueryModule.findEntryFor(user);
            }
            return null;
        }

        @Override // unnamed.BillQueryModule
        public void applyChange(CloudVipCharge cloudVipCharge) {
            BillQueryModule billQueryModule = this.mInstance;
            if (billQueryModule != null) {
                // Without a delegate the change is dropped silently; nothing is queued for a
                // delegate set later.
                billQueryModule.applyChange(cloudVipCharge);
            }
        }

        @Override // unnamed.BillQueryModule
        public void removeEntry(Duty duty) {
            BillQueryModule billQueryModule = this.mInstance;
            if (billQueryModule != null) {
                // As with applyChange, the removal has no effect and reports nothing when no
                // delegate is set.
                billQueryModule.removeEntry(duty);
            }
        }

        @Override // unnamed.BillQueryModule
        public void assignLabel(DutyInfo dutyInfo, String str) {
            BillQueryModule billQueryModule = this.mInstance;
            if (billQueryModule != null) {
                billQueryModule.assignLabel(dutyInfo, str);
            }
        }

        @Override // unnamed.BillQueryModule
        public Duty[] findEntriesInRange(long j, long j2) {
            BillQueryModule billQueryModule = this.mInstance;
            if (billQueryModule != null) {
                return billQueryModule.findEntriesInRange(j, j2);
            }
            // Returns null, not an empty array, when no delegate is set.
            return null;
        }

        @Override // unnamed.BillQueryModule
        public String formatCode(User user) {
            BillQueryModule billQueryModule = this.mInstance;
            if (billQueryModule != null) {
                return billQueryModule.formatCode(user);
            }
            return null;
        }

        @Override // unnamed.BillQueryModule
        public Map<String, Duty> getEntryMap() {
            BillQueryModule billQueryModule = this.mInstance;
            if (billQueryModule != null) {
                return billQueryModule.getEntryMap();
            }
            // Returns null rather than an empty map when unset; otherwise the delegate's map is
            // handed back as is, and the wrapper makes no copy.
            return null;
        }

        @Override // unnamed.BillQueryModule
        public Duty getDefaultEntry() {
            BillQueryModule billQueryModule = this.mInstance;
            if (billQueryModule != null) {
                return billQueryModule.getDefaultEntry();
            }
            return null;
        }

        @Override // unnamed.BillQueryModule
        public Duty findEntryByKey(String str) {
            BillQueryModule billQueryModule = this.mInstance;
            if (billQueryModule != null) {
                return billQueryModule.findEntryByKey(str);
            }
            return null;
        }

        @Override // unnamed.BillQueryModule
        public Map<String, Duty> getEntriesByName() {
            BillQueryModule billQueryModule = this.mInstance;
            if (billQueryModule != null) {
                return billQueryModule.getEntriesByName();
            }
            return null;
        }

        @Override // unnamed.BillQueryModule
        public RecordStore3<Duty> listEntries() {
            BillQueryModule billQueryModule = this.mInstance;
            if (billQueryModule != null) {
                return billQueryModule.listEntries();
            }
            // Same null fallback for the record store when no delegate is set.
            return null;
        }

        @Override // unnamed.PluginModule
        public String getType() {
            BillQueryModule billQueryModule = this.mInstance;
            if (billQueryModule != null) {
                return billQueryModule.getType();
            }
            // Even the module's type and name come from the delegate, so both are null until
            // setWrapModule has been called with a module.
            return null;
        }

        @Override // unnamed.PluginModule
        public String getName() {
            BillQueryModule billQueryModule = this.mInstance;
            if (billQueryModule != null) {
                return billQueryModule.getName();
            }
            return null;
        }

        @Override // unnamed.PluginModule
        public int init(ModuleContext moduleContext) {
            BillQueryModule billQueryModule = this.mInstance;
            if (billQueryModule != null) {
                return billQueryModule.init(moduleContext);
            }
            // Init reports 0 when there is no delegate, and the context goes unused.
            return 0;
        }

        @Override // unnamed.PluginModule
        public void onAllModuleAdded() {
            BillQueryModule billQueryModule = this.mInstance;
            if (billQueryModule != null) {
                // Lifecycle notifications reach the delegate only if it is already set when they
                // are issued; a delegate set afterwards does not receive the earlier calls.
                billQueryModule.onAllModuleAdded();
            }
        }

        @Override // unnamed.PluginModule
        public void destroy(ModuleContext moduleContext) {
            BillQueryModule billQueryModule = this.mInstance;
            if (billQueryModule != null) {
                // destroy is forwarded the same way and skipped when unset.
                billQueryModule.destroy(moduleContext);
            }
        }
    }
}
