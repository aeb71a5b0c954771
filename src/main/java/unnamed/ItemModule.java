/*
 * Defines a plugin module that stores, looks up, lists, counts and edits PreOrder records, keyed
 * by PrintContext2 items, names, TimeRange2 keys or PageListArg pages. The nested
 * ForwardingItemModule holds one ItemModule delegate that it gets through setWrapModule. Each of
 * its overrides, other than setWrapModule, passes the call to that delegate unchanged. With no
 * delegate, int results are 0, object and array results are null, and void calls do nothing.
 */
package unnamed;

public interface ItemModule extends PluginModule
{
    int getPosition(PreOrder record);

    int countFor(TimeRange2 key);

    /**
     * The insert, update, delete, rename and flag methods return an int. The forwarding class
     * below reports 0 for these when it has nothing to delegate to.
     */
    int insertItem(PrintContext2 item, PreOrder arg);

    int insertItemWithOptions(PrintContext2 item, PreOrder arg, StringList args);

    int insertNamed(PrintContext2 item, String itemName, PreOrder arg);

    int setNamedFlag(PrintContext2 item, String itemName, boolean value);

    PreOrder findItem(long howToFilter, String arg);

    void removeItem(PreOrder item);

    void bindItem(PreOrder order, PayOrderItem[] payItem, Coupon[] present, JsonObject2 other);

    /**
     * Listing, finding and counting come in pairs: one takes a TimeRange2 key, the other a
     * PageListArg (listItems/listItemsByRange, findAllItems/findAllInRange,
     * countItems/countRange).
     */
    PreOrder[] listItems(TimeRange2 key);

    PreOrder[] listItemsByRange(PageListArg arg);

    int countItems(TimeRange2 arg);

    int countRange(PageListArg arg);

    void updateItem(PreOrder record);

    PreOrder[] findAllItems(TimeRange2 arg);

    PreOrder[] findAllInRange(PageListArg arg);

    void activateItem(PreOrder record);

    int updateField(PrintContext2 item, String field, String value);

    int deleteItem(PrintContext2 item, String itemName);

    int renameItem(PrintContext2 item, String oldName, String name);

    void releaseItem(PreOrder showList);

    String describe();

    /**
     * Lets a module be wrapped and swapped at run time. Callers keep this object and replace what
     * it points to instead of re-registering.
     */
    class ForwardingItemModule extends BaseModule implements ItemModule
    {
        /**
         * Null until setWrapModule runs. It is public, so it can also be assigned directly,
         * bypassing the cast in setWrapModule.
         */
        public ItemModule delegate = null;

        @Override
        public void removeItem(PreOrder item)
        {
            if (delegate != null) delegate.removeItem(item);
        }

        @Override
        public int countItems(TimeRange2 arg)
        {
            if (delegate != null) return delegate.countItems(arg);
            // Without a delegate a count of 0 is returned, which callers cannot tell apart from an
            // empty result.
            return 0;
        }

        @Override
        public void activateItem(PreOrder arg0)
        {
            if (delegate != null) delegate.activateItem(arg0);
        }

        @Override
        public int updateField(PrintContext2 item, String field, String value)
        {
            if (delegate != null) return delegate.updateField(item, field, value);
            return 0;
        }

        /**
         * Only forwards the context; this wrapper holds nothing of its own to release, and its
         * delegate reference stays set.
         */
        @Override
        public void destroy(ModuleContext ctx)
        {
            if (delegate != null) delegate.destroy(ctx);
        }

        @Override
        public int deleteItem(PrintContext2 item, String oldName)
        {
            if (delegate != null) return delegate.deleteItem(item, oldName);
            return 0;
        }

        @Override
        public int renameItem(PrintContext2 item, String oldName, String newName)
        {
            if (delegate != null) return delegate.renameItem(item, oldName, newName);
            return 0;
        }

        @Override
        public String getName()
        {
            if (delegate != null) return delegate.getName();
            // Names and types are null rather than empty without a delegate, so callers comparing
            // them must handle null.
            return null;
        }

        @Override
        public String getType()
        {
            if (delegate != null) return delegate.getType();
            return null;
        }

        @Override
        public int init(ModuleContext ctx)
        {
            if (delegate != null) return delegate.init(ctx);
            // Returns 0 from init when unwrapped, whatever that code means to the module loader.
            return 0;
        }

        @Override
        public void onAllModuleAdded()
        {
            if (delegate != null) delegate.onAllModuleAdded();
        }

        @Override
        public void setWrapModule(PluginModule m)
        {
            // Throws ClassCastException if m is not an ItemModule. Passing null clears the
            // delegate, turning every forwarded call into a no-op.
            delegate = (ItemModule) m;
        }

        @Override
        public String describe()
        {
            if (delegate != null) return delegate.describe();
            return null;
        }

        @Override
        public int countFor(TimeRange2 key)
        {
            if (delegate != null) return delegate.countFor(key);
            return 0;
        }

        @Override
        public int countRange(PageListArg arg)
        {
            if (delegate != null) return delegate.countRange(arg);
            return 0;
        }

        @Override
        public void releaseItem(PreOrder queryRequest)
        {
            if (delegate != null) delegate.releaseItem(queryRequest);
        }

        @Override
        public int getPosition(PreOrder record)
        {
            if (delegate != null) return delegate.getPosition(record);
            return 0;
        }

        @Override
        public PreOrder[] findAllItems(TimeRange2 item)
        {
            if (delegate != null) return delegate.findAllItems(item);
            // Array results are null, not empty, when there is no delegate, so callers that loop
            // over them must check for null.
            return null;
        }

        @Override
        public PreOrder findItem(long howToFilter, String arg)
        {
            if (delegate != null) return delegate.findItem(howToFilter, arg);
            return null;
        }

        @Override
        public PreOrder[] findAllInRange(PageListArg arg)
        {
            if (delegate != null) return delegate.findAllInRange(arg);
            return null;
        }

        @Override
        public int setNamedFlag(PrintContext2 item, String itemName, boolean value)
        {
            if (delegate != null) return delegate.setNamedFlag(item, itemName, value);
            return 0;
        }

        @Override
        public void updateItem(PreOrder record)
        {
            if (delegate != null) delegate.updateItem(record);
        }

        @Override
        public PreOrder[] listItems(TimeRange2 item)
        {
            if (delegate != null) return delegate.listItems(item);
            return null;
        }

        @Override
        public PreOrder[] listItemsByRange(PageListArg arg)
        {
            if (delegate != null) return delegate.listItemsByRange(arg);
            return null;
        }

        @Override
        public int insertNamed(PrintContext2 item, String itemName, PreOrder arg)
        {
            if (delegate != null) return delegate.insertNamed(item, itemName, arg);
            return 0;
        }

        @Override
        public int insertItem(PrintContext2 item, PreOrder arg)
        {
            if (delegate != null) return delegate.insertItem(item, arg);
            return 0;
        }

        @Override
        public int insertItemWithOptions(PrintContext2 item, PreOrder arg, StringList itemName)
        {
            if (delegate != null) return delegate.insertItemWithOptions(item, arg, itemName);
            return 0;
        }

        @Override
        public void bindItem(PreOrder order, PayOrderItem[] payInfo, Coupon[] coupons, JsonObject2 other)
        {
            if (delegate != null) delegate.bindItem(order, payInfo, coupons, other);
        }
    }
}
