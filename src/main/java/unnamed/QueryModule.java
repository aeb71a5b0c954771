/*
 * Query plugin over GroupTakeMeal records, with lookup by key, lookup by name, a full record store
 * and an index lookup. ForwardingQuery passes each call to the module set through setWrapModule.
 * Until a module is set, its methods return null or 0, or do nothing.
 */
package unnamed;

import java.util.List;

public interface QueryModule extends PluginModule {
	/**
	 * 
	 * @return 查询结果集
	 */
	RecordStore3<GroupTakeMeal> getAll();

	List<GroupTakeMeal> findByKey(String keyword);

	List<GroupTakeMeal> findByName(String keyword);

	int indexOf(GroupTakeMeal item);

	class ForwardingQuery extends BaseModule implements QueryModule {
		public QueryModule q;

		public ForwardingQuery() {
			q = null;
		}

		@Override
		public void setWrapModule(PluginModule m) {
			// A module that is not a QueryModule throws ClassCastException. Passing null clears
			// the delegate.
			q = (QueryModule) m;
		}

		@Override
		public int indexOf(GroupTakeMeal item) {
			// Without a delegate this returns 0, the same value a delegate might give for the
			// first position.
			return q != null ? q.indexOf(item) : 0;
		}

		@Override
		public List<GroupTakeMeal> findByName(String keyword) {
			return q != null ? q.findByName(keyword) : null;
		}

		@Override
		public void destroy(ModuleContext moduleContext) {
			if (q != null)
				q.destroy(moduleContext);
		}

		@Override
		public List<GroupTakeMeal> findByKey(String keyword) {
			return q != null ? q.findByKey(keyword) : null;
		}

		@Override
		public String getName() {
			return q != null ? q.getName() : null;
		}

		@Override
		public String getType() {
			return q != null ? q.getType() : null;
		}

		@Override
		public RecordStore3<GroupTakeMeal> getAll() {
			return q != null ? q.getAll() : null;
		}

		@Override
		public int init(ModuleContext mc) {
			// With no delegate, init does nothing and reports 0.
			return q != null ? q.init(mc) : 0;
		}

		@Override
		public void onAllModuleAdded() {
			if (q != null)
				q.onAllModuleAdded();
		}
	}
}
