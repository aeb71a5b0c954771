/*
 * Declares ModuleApi, a PluginModule contract whose operations take or return MemberCard4 items,
 * VipChargeRecord lines, ServerOrder and SourcedValue values and PayInfo arrays, and nests
 * ModuleWrapper, a BaseModule that implements the same contract by delegation. Callers can hold
 * the wrapper before a real module exists, and setWrapModule installs the target later. From then
 * on, each call goes to the target with the same arguments and returns its result unchanged. The
 * only state is the single wrap reference, which is read on every call without locking. The
 * wrapper also forwards the inherited init, destroy, onAllModuleAdded, getName and getType calls.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Module contract. ModuleWrapper below overrides and forwards every method, so a new method here
 * needs a matching forwarding override there.
 */
public interface ModuleApi extends PluginModule {

	public void flush();
	
	/**
	 * The wrapper returns 0 for this and every other int-returning method while no target is set,
	 * so a 0 result cannot tell an absent module from a target that returned 0.
	 */
	public int saveAmount(String passwd,String vipcard,double amount);

	public int saveItems(String passwd,String vipcard,ArrayList<MemberCard4> memberCards);

	public int storeItems(String passwd,ArrayList<MemberCard4> memberCards);

	public int storeItem(String passwd,MemberCard4 memberCard);
	
	public int insertItem(MemberCard4 memberCard);

	/**
	 * The vipcard argument is a String here and in saveAmount and saveItems, but a long in
	 * dispatch, sendTo and process.
	 */
	public long getTotal(String vipcard);

	public long computeAmount(ServerOrder order, long total, ConsumeCrmPropertyArg arg, ConsumeCrmPropertyResult res);

	public ConsumeCrmPropertyResult findRecord(ServerOrder order, long total, ConsumeCrmPropertyArg arg);

	public RecordStore3<VipChargeRecord> listLines();

	public MemberCard4 getItem(long id);

	/**
	 * The order argument is a SourcedValue here, while open, findRecord and computeAmount take a
	 * ServerOrder.
	 */
	public void dispatch(long vipcard, long amount, SourcedValue order);

	public void dispatchWithArgs(long vipcard, long amount, SourcedValue order, String... args);
	
	public void replaceItems(long id, MemberCard4[] items);

	public void replaceLines(long id, VipChargeRecord[] items);
	
	public void sendTo(String passwd, long vipcard, SourcedValue pay);
	
	public PayInfo[] process(String passwd, long vipcard, PayInfo[] pays);

	/**
	 * Both paged getters return arrays, and the wrapper gives null for them while unwrapped, not
	 * an empty array.
	 */
	public MemberCard4[] getItemsRange(int pagesize, int pageindex);

	public VipChargeRecord[] getLinesRange(int pagesize, int pageindex);
	
	public void applyItem(MemberCard4 item, double cash, float dis, int source, boolean sync);
	
	public void removeLine(VipChargeRecord line);
	
	public void setLineEnabled(VipChargeRecord line, boolean enabled);

	public void register(VipRecord record);

	public void unregister(VipRecord record);
		
	/**
	 * itemById and lookupById share one signature, as do itemByName and lookupByName. The wrapper
	 * forwards each to its own counterpart, so the two stay separate calls on the target.
	 */
	public MemberCard4 itemById(long deviceId);

	public MemberCard4 lookupById(long deviceId);
	
	public MemberCard4 itemByName(String phone);

	public MemberCard4 lookupByName(String phone);

	public int size();

	public int countByName(String phone);

	public RecordStore3<MemberCard4> listItems();

	public void updateItem(MemberCard4 memberCard);

	/**
	 * removeById returns nothing, while removeItem returns an int.
	 */
	public void removeById(long deviceId);
	
	public int removeItem(MemberCard4 memberCard);
	
	public void open(ServerOrder order);

	/**
	 * Forwards every call to the wrapped module; returns default values while none is set.
	 */
	public static class ModuleWrapper extends BaseModule implements ModuleApi {

		/**
		 * Stays null until setWrapModule is called. Every forwarder checks it, so until then void
		 * calls do nothing and the rest return 0 or null.
		 */
		public ModuleApi wrap = null;
		
		/**
		 * Void forwarders like this one do nothing and throw nothing while unwrapped.
		 */
		@Override
		public void flush() {
			if(wrap != null) wrap.flush();			
		}

		@Override
		public void removeLine(VipChargeRecord line) {
			if(wrap != null) wrap.removeLine(line);	
		}

		@Override
		public void updateItem(MemberCard4 memberCard) {
			if(wrap != null) wrap.updateItem(memberCard);
		}

		@Override
		public MemberCard4 itemByName(String phone) {
			if(wrap != null) return wrap.itemByName(phone);
			return null;
		}

		@Override
		public MemberCard4 lookupByName(String phone) {
			if(wrap != null) return wrap.lookupByName(phone);
			return null;
		}

		/**
		 * Destroying the target does not clear wrap, so later calls still reach the destroyed
		 * module.
		 */
		@Override
		public void destroy(ModuleContext arg0) {
			if(wrap != null) wrap.destroy(arg0);	
		}

		@Override
		public int countByName(String arg0) {
			if(wrap != null) return wrap.countByName(arg0);
			return 0;
		}

		@Override
		public void open(ServerOrder order) {
			if(wrap != null) wrap.open(order);	
		}

		@Override
		public String getName() {
			if(wrap != null) return wrap.getName();
			return null;
		}

		@Override
		public String getType() {
			if(wrap != null) return wrap.getType();
			return null;
		}

		/**
		 * While unwrapped, init reports 0 to whoever starts the module.
		 */
		@Override
		public int init(ModuleContext arg0) {
			if(wrap != null) return wrap.init(arg0);
			return 0;
		}

		@Override
		public void onAllModuleAdded() {
			if(wrap != null) wrap.onAllModuleAdded();			
		}

		@Override
		public void setWrapModule(PluginModule plugin) {
			// Throws ClassCastException if the plugin is not a ModuleApi. Passing null switches
			// the wrapper back to its do-nothing defaults.
			this.wrap = (ModuleApi)plugin;
		}

		/**
		 * An unwrapped wrapper reports size 0, the same as a target holding nothing.
		 */
		@Override
		public int size() {
			if(wrap != null) return wrap.size();
			return 0;
		}

		@Override
		public void register(VipRecord record) {
			if(wrap != null) wrap.register(record);
		}

		@Override
		public void unregister(VipRecord record) {
			if(wrap != null) wrap.unregister(record);
		}

		@Override
		public MemberCard4 itemById(long deviceId) {
			if(wrap != null) return wrap.itemById(deviceId);
			return null;
		}

		@Override
		public MemberCard4 lookupById(long deviceId) {
			if(wrap != null) return wrap.lookupById(deviceId);
			return null;
		}

		@Override
		public RecordStore3<MemberCard4> listItems() {
			// Returns null rather than an empty store while unwrapped; callers must null-check
			// before iterating.
			if(wrap != null) return wrap.listItems();
			return null;
		}

		@Override
		public int saveAmount(String passwd, String vipcard, double amount) {
			if(wrap != null) return wrap.saveAmount(passwd, vipcard, amount);
			return 0;
		}

		@Override
		public int removeItem(MemberCard4 memberCard) {
			if(wrap != null) return wrap.removeItem(memberCard);
			return 0;
		}

		@Override
		public void setLineEnabled(VipChargeRecord line, boolean enabled) {
			if(wrap != null) wrap.setLineEnabled(line, enabled);
		}

		@Override
		public void removeById(long deviceId) {
			if(wrap != null) wrap.removeById(deviceId);
		}

		@Override
		public int insertItem(MemberCard4 memberCard) {
			if(wrap != null) return wrap.insertItem(memberCard);
			return 0;
		}

		@Override
		public int saveItems(String passwd, String vipcard, ArrayList<MemberCard4> memberCards) {
			if(wrap != null) return wrap.saveItems(passwd, vipcard, memberCards);
			return 0;
		}

		@Override
		public int storeItems(String passwd, ArrayList<MemberCard4> memberCards) {
			if(wrap != null) return wrap.storeItems(passwd, memberCards);
			return 0;
		}

		@Override
		public long getTotal(String vipcard) {
			if(wrap != null) return wrap.getTotal(vipcard);
			return 0;
		}

		/**
		 * This parameter is named vipcard here but id in the interface; the value is passed
		 * through unchanged.
		 */
		@Override
		public MemberCard4 getItem(long vipcard) {
			if(wrap != null) return wrap.getItem(vipcard);
			return null;
		}

		@Override
		public RecordStore3<VipChargeRecord> listLines() {
			if(wrap != null) return wrap.listLines();
			return null;
		}

		@Override
		public void dispatch(long vipcard, long amount, SourcedValue order) {
			if(wrap != null) wrap.dispatch(vipcard, amount, order);
		}

		@Override
		public void dispatchWithArgs(long vipcard, long amount, SourcedValue order, String... args) {
			// The varargs array is handed on as one array, not re-spread.
			if(wrap != null) wrap.dispatchWithArgs(vipcard, amount, order, args);
		}

		@Override
		public void sendTo(String passwd, long vipcard, SourcedValue pay) {
			if(wrap != null) wrap.sendTo(passwd, vipcard, pay);
		}

		/**
		 * Unwrapped, this returns null rather than the pays array it was given.
		 */
		@Override
		public PayInfo[] process(String passwd, long vipcard, PayInfo[] pays) {
			if(wrap != null) return wrap.process(passwd, vipcard, pays);
			return null;
		}

		@Override
		public ConsumeCrmPropertyResult findRecord(ServerOrder order, long total, ConsumeCrmPropertyArg arg) {
			if(wrap != null) return wrap.findRecord(order, total, arg);
			return null;
		}

		@Override
		public MemberCard4[] getItemsRange(int pagesize, int pageindex) {
			// The paging arguments are forwarded unchecked; any range validation is left to the
			// wrapped module.
			if(wrap != null) return wrap.getItemsRange(pagesize, pageindex);
			return null;
		}

		@Override
		public VipChargeRecord[] getLinesRange(int pagesize, int pageindex) {
			if(wrap != null) return wrap.getLinesRange(pagesize, pageindex);
			return null;
		}

		@Override
		public int storeItem(String passwd, MemberCard4 memberCard) {
			if(wrap != null) return wrap.storeItem(passwd, memberCard);
			return 0;
		}

		/**
		 * The res object goes to the target as is. While unwrapped, it is left untouched and 0 is
		 * returned.
		 */
		@Override
		public long computeAmount(ServerOrder order, long total, ConsumeCrmPropertyArg arg, ConsumeCrmPropertyResult res) {
			if(wrap != null) return wrap.computeAmount(order, total, arg, res);
			return 0;
		}

		/**
		 * Like replaceItems below, this names the first parameter vipcard where the interface says
		 * id, and forwards the array as given.
		 */
		@Override
		public void replaceLines(long vipcard, VipChargeRecord[] items) {
			if(wrap != null) wrap.replaceLines(vipcard, items);
		}

		@Override
		public void replaceItems(long vipcard, MemberCard4[] items) {
			if(wrap != null) wrap.replaceItems(vipcard, items);
		}

		/**
		 * All five arguments, including the float dis, are forwarded in their declared order.
		 */
		@Override
		public void applyItem(MemberCard4 item, double cash, float dis, int source, boolean sync) {			
			if(wrap != null) wrap.applyItem(item, cash, dis, source, sync);
		}
		
	}	
}
