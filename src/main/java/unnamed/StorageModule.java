/*
 * Declares the storage operations of a plugin that holds Dish, DishInfo2 and FoodActivity records.
 * They cover lookups and counts by id or name, ranges and pages of records, SoldOutFood lookups,
 * SecondaryCategory pairs, property maps, write locking, and advanceItem and retreatItem.
 * StorageModuleWrapper implements it by forwarding each call to the module stored by
 * setWrapModule. With no module stored, each call falls back without error: void methods do
 * nothing, int methods return 0, boolean methods return false and object methods return null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface StorageModule extends PluginModule {

	int countAll();

	void flush();

	int resolveKeyPair(String keys, String values);

	int findByNameAndRef(String name, DishInfo2 ref);

	int findByNameAndItem(String name, Dish item);

	int indexOfRef(DishInfo2 ref);

	int indexOfItem(Dish item);

	int applyOptions(PrintContext2 context, String name, boolean urgent, int number, boolean remainder, boolean memberOnly);

	int indexOfEntry(FoodActivity entry);

	Map<String,String> snapshotProperties();

	ServerOrder transformRequest(ServerOrder serverOrd);

	StringTransform getHeaderInfo();

	DishInfo2 getRefById(long id);

	DishInfo2 getRefByName(String name);

	SecondaryCategory lookupPair(String keys, String values);

	SoldOutFood lookupEntry(String name);

	Dish getItemById(long id);

	Dish getItemByName(String name);

	void attachItem(ProductItem itemsAuth, Dish itemsDescription);

	void addItems(ArrayList<Dish> items, boolean junit);

	void putProperties(Map<String,String> properties);

	void removeRef(DishInfo2 ref);

	void swapRefs(DishInfo2 first, DishInfo2 second);

	void addEntries(FoodActivity[] item);

	boolean advanceItem(Dish item, float amount, OrderDetail2 detail);

	DishInfo2[] getRefRange(int total, int limit);

	SecondaryCategory[] getPairs();

	SoldOutFood[] getEntryArray();

	Dish[] getItemRange(int ver, int cmd, int len);

	Dish[] queryItems(String category, String name, int offset, int limit);

	FoodActivity[] getEntryRange(int offset, int limit);

	int countById(long id);

	int countEntry(FoodActivity entry);

	void removeRefs(List<DishInfo2> refs);

	void removeItem(Dish item);

	boolean retreatItem(Dish item, float amount, OrderDetail2 detail);

	DishInfo2[] getRefArray();

	Dish[] getItemArray();

	Dish[] queryItemsPage(String category, String name, int offset, int limit);

	int countByName(String name);

	int countByPair(String keys, String values);

	/**
	 * Counts the dishes of a category (food style) whose type equals the filter, as queryItems
	 * lists them; an empty argument does not filter.
	 */
	int countItemsFiltered(String category, String type);

	String getName2();

	Map<String,String> getProperties();

	Dish findItem(String name);

	void addPairs(List<SecondaryCategory> properties);

	int countRefsById(long id);

	int countItemsById(long id);

	int countItemsByName(String name);

	RecordStore3<DishInfo2> getRefs();

	RecordStore3<FoodActivity> getEntries();

	int size();

	void lockWrite();

	RecordStore3<Dish> getItems();

	int count();

	void unLockWrite();

	public static class StorageModuleWrapper extends BaseModule implements StorageModule {

		/**
		 * The delegate is public and unsynchronized, and each call reads it again, so setting it
		 * directly or through setWrapModule between calls sends later calls to the new module.
		 */
		public StorageModule wrapped = null;

		/**
		 * Without a delegate the store reports 0, the same as an empty store, so an empty store
		 * and an unwrapped one look alike.
		 */
		@Override
		public int countAll() {
			return wrapped != null ? wrapped.countAll() : 0;
		}

		/**
		 * Does nothing without a delegate, because the wrapper itself holds no pending writes.
		 */
		@Override
		public void flush() {
			if (wrapped != null) {
				wrapped.flush();
			}
		}

		/**
		 * The 0 fallback cannot be told apart from a delegate result of 0, so check wrapped when
		 * that difference matters.
		 */
		@Override
		public int indexOfRef(DishInfo2 ref) {
			return wrapped != null ? wrapped.indexOfRef(ref) : 0;
		}

		@Override
		public int countEntry(FoodActivity entry) {
			return wrapped != null ? wrapped.countEntry(entry) : 0;
		}

		@Override
		public int countByPair(String keys, String values) {
			return wrapped != null ? wrapped.countByPair(keys, values) : 0;
		}

		/**
		 * Forwards both filter strings unchanged, including empty ones, so the filtering is left
		 * entirely to the delegate.
		 */
		@Override
		public int countItemsFiltered(String category, String type) {
			return wrapped != null ? wrapped.countItemsFiltered(category, type) : 0;
		}

		/**
		 * Passes the context through, and with no delegate the call returns quietly.
		 */
		@Override
		public void destroy(ModuleContext context) {
			if (wrapped != null) {
				wrapped.destroy(context);
			}
		}

		@Override
		public int countRefsById(long id) {
			return wrapped != null ? wrapped.countRefsById(id) : 0;
		}

		@Override
		public int countItemsById(long id) {
			return wrapped != null ? wrapped.countItemsById(id) : 0;
		}

		@Override
		public String getName() {
			return wrapped != null ? wrapped.getName() : null;
		}

		@Override
		public String getType() {
			return wrapped != null ? wrapped.getType() : null;
		}

		@Override
		public RecordStore3<DishInfo2> getRefs() {
			return wrapped != null ? wrapped.getRefs() : null;
		}

		/**
		 * Returns 0 without a delegate, so a result of 0 may mean that nothing was initialized.
		 */
		@Override
		public int init(ModuleContext context) {
			return wrapped != null ? wrapped.init(context) : 0;
		}

		@Override
		public RecordStore3<FoodActivity> getEntries() {
			return wrapped != null ? wrapped.getEntries() : null;
		}

		@Override
		public int size() {
			return wrapped != null ? wrapped.size() : 0;
		}

		/**
		 * lockWrite and unLockWrite are forwarded separately, each reading wrapped again, so
		 * replacing the delegate between them sends the unlock to a module that was never locked.
		 */
		@Override
		public void lockWrite() {
			if (wrapped != null) {
				wrapped.lockWrite();
			}
		}

		@Override
		public RecordStore3<Dish> getItems() {
			return wrapped != null ? wrapped.getItems() : null;
		}

		@Override
		public void onAllModuleAdded() {
			if (wrapped != null) {
				wrapped.onAllModuleAdded();
			}
		}

		@Override
		public int count() {
			return wrapped != null ? wrapped.count() : 0;
		}

		/**
		 * Casts without checking: a module that is not a StorageModule throws ClassCastException,
		 * while null clears the delegate and turns each call into its fallback.
		 */
		@Override
		public void setWrapModule(PluginModule module) {
			wrapped = (StorageModule) module;
		}

		@Override
		public void unLockWrite() {
			if (wrapped != null) {
				wrapped.unLockWrite();
			}
		}

		@Override
		public int indexOfItem(Dish item) {
			return wrapped != null ? wrapped.indexOfItem(item) : 0;
		}

		/**
		 * Removal is skipped without a delegate, and nothing tells the caller that the dish was
		 * not removed.
		 */
		@Override
		public void removeItem(Dish item) {
			if (wrapped != null) {
				wrapped.removeItem(item);
			}
		}

		/**
		 * Returns null without a delegate, so callers must handle null here even if the delegate
		 * never returns it.
		 */
		@Override
		public Dish findItem(String name) {
			return wrapped != null ? wrapped.findItem(name) : null;
		}

		@Override
		public void addPairs(List<SecondaryCategory> properties) {
			if (wrapped != null) {
				wrapped.addPairs(properties);
			}
		}

		@Override
		public int countItemsByName(String name) {
			return wrapped != null ? wrapped.countItemsByName(name) : 0;
		}

		@Override
		public void removeRef(DishInfo2 ref) {
			if (wrapped != null) {
				wrapped.removeRef(ref);
			}
		}

		/**
		 * Array getters return null rather than an empty array when unwrapped, so callers that
		 * iterate the result need a null check.
		 */
		@Override
		public DishInfo2[] getRefArray() {
			return wrapped != null ? wrapped.getRefArray() : null;
		}

		@Override
		public Map<String,String> getProperties() {
			return wrapped != null ? wrapped.getProperties() : null;
		}

		/**
		 * Both refs go to the delegate as given; the wrapper neither checks nor reorders them.
		 */
		@Override
		public void swapRefs(DishInfo2 first, DishInfo2 second) {
			if (wrapped != null) {
				wrapped.swapRefs(first, second);
			}
		}

		@Override
		public Dish[] getItemArray() {
			return wrapped != null ? wrapped.getItemArray() : null;
		}

		@Override
		public String getName2() {
			return wrapped != null ? wrapped.getName2() : null;
		}

		@Override
		public void attachItem(ProductItem itemsAuth, Dish itemsDescription) {
			if (wrapped != null) {
				wrapped.attachItem(itemsAuth, itemsDescription);
			}
		}

		@Override
		public Dish[] queryItemsPage(String category, String name, int offset, int limit) {
			return wrapped != null ? wrapped.queryItemsPage(category, name, offset, limit) : null;
		}

		@Override
		public int countByName(String name) {
			return wrapped != null ? wrapped.countByName(name) : 0;
		}

		@Override
		public int resolveKeyPair(String keys, String values) {
			return wrapped != null ? wrapped.resolveKeyPair(keys, values) : 0;
		}

		@Override
		public int countById(long id) {
			return wrapped != null ? wrapped.countById(id) : 0;
		}

		@Override
		public DishInfo2 getRefById(long id) {
			return wrapped != null ? wrapped.getRefById(id) : null;
		}

		@Override
		public void removeRefs(List<DishInfo2> refs) {
			if (wrapped != null) {
				wrapped.removeRefs(refs);
			}
		}

		/**
		 * Returns false without a delegate and passes nothing on, so item, amount and detail stay
		 * as they were.
		 */
		@Override
		public boolean retreatItem(Dish item, float amount, OrderDetail2 detail) {
			return wrapped != null ? wrapped.retreatItem(item, amount, detail) : false;
		}

		/**
		 * Returns null without a delegate, not the request it was given, so a caller that replaces
		 * its order with the result loses it.
		 */
		@Override
		public ServerOrder transformRequest(ServerOrder serverOrd) {
			return wrapped != null ? wrapped.transformRequest(serverOrd) : null;
		}

		@Override
		public SoldOutFood lookupEntry(String name) {
			return wrapped != null ? wrapped.lookupEntry(name) : null;
		}

		@Override
		public Dish getItemByName(String name) {
			return wrapped != null ? wrapped.getItemByName(name) : null;
		}

		@Override
		public Dish getItemById(long id) {
			return wrapped != null ? wrapped.getItemById(id) : null;
		}

		@Override
		public StringTransform getHeaderInfo() {
			return wrapped != null ? wrapped.getHeaderInfo() : null;
		}

		@Override
		public Map<String,String> snapshotProperties() {
			return wrapped != null ? wrapped.snapshotProperties() : null;
		}

		@Override
		public SecondaryCategory lookupPair(String keys, String values) {
			return wrapped != null ? wrapped.lookupPair(keys, values) : null;
		}

		@Override
		public DishInfo2 getRefByName(String name) {
			return wrapped != null ? wrapped.getRefByName(name) : null;
		}

		@Override
		public SecondaryCategory[] getPairs() {
			return wrapped != null ? wrapped.getPairs() : null;
		}

		@Override
		public SoldOutFood[] getEntryArray() {
			return wrapped != null ? wrapped.getEntryArray() : null;
		}

		/**
		 * Both ints are forwarded as given, and the wrapper applies no bounds, so range checks
		 * belong to the delegate.
		 */
		@Override
		public DishInfo2[] getRefRange(int total, int limit) {
			return wrapped != null ? wrapped.getRefRange(total, limit) : null;
		}

		@Override
		public Dish[] getItemRange(int ver, int cmd, int len) {
			return wrapped != null ? wrapped.getItemRange(ver, cmd, len) : null;
		}

		/**
		 * Like queryItemsPage, forwards category, name, offset and limit unchanged and yields
		 * null, not an empty array, when unwrapped.
		 */
		@Override
		public Dish[] queryItems(String category, String name, int offset, int limit) {
			return wrapped != null ? wrapped.queryItems(category, name, offset, limit) : null;
		}

		@Override
		public FoodActivity[] getEntryRange(int offset, int limit) {
			return wrapped != null ? wrapped.getEntryRange(offset, limit) : null;
		}

		/**
		 * All six options go to the delegate in the same order; without one they are dropped and 0
		 * is returned.
		 */
		@Override
		public int applyOptions(PrintContext2 context, String name, boolean urgent, int number, boolean remainder, boolean memberOnly) {
			return wrapped != null ? wrapped.applyOptions(context, name, urgent, number, remainder, memberOnly) : 0;
		}

		@Override
		public int indexOfEntry(FoodActivity entry) {
			return wrapped != null ? wrapped.indexOfEntry(entry) : 0;
		}

		@Override
		public void putProperties(Map<String,String> properties) {
			if (wrapped != null) {
				wrapped.putProperties(properties);
			}
		}

		@Override
		public int findByNameAndRef(String name, DishInfo2 ref) {
			return wrapped != null ? wrapped.findByNameAndRef(name, ref) : 0;
		}

		@Override
		public int findByNameAndItem(String name, Dish item) {
			return wrapped != null ? wrapped.findByNameAndItem(name, item) : 0;
		}

		@Override
		public void addEntries(FoodActivity[] item) {
			if (wrapped != null) {
				wrapped.addEntries(item);
			}
		}

		/**
		 * Returns false when unwrapped, the same fallback as retreatItem.
		 */
		@Override
		public boolean advanceItem(Dish item, float amount, OrderDetail2 detail) {
			return wrapped != null ? wrapped.advanceItem(item, amount, detail) : false;
		}

		/**
		 * The list is passed by reference, so any change the delegate makes to it is seen by the
		 * caller.
		 */
		@Override
		public void addItems(ArrayList<Dish> items, boolean junit) {
			if (wrapped != null) {
				wrapped.addItems(items, junit);
			}
		}
	}

}
