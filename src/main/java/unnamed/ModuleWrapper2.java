/*
 * Keeps one ItemRepository in the delegate field and passes each repository call to it. Every
 * method reads the field once through getDelegate into a local, checks it for null, and then
 * either forwards the call with the same arguments or returns a fixed default. The delegate starts
 * null and changes only through setWrapModule or a direct write to the public field. No call order
 * is enforced: calls made before a delegate is set return defaults or do nothing.
 */
package unnamed;

/**
 * Forwards every repository call to the wrapped module. With none set, calls fall back to false,
 * 0, null or do nothing.
 */
public class ModuleWrapper2 extends BaseModule implements ItemRepository
{
    /**
     * Public, so outside code can replace the target directly and skip the cast in setWrapModule;
     * null means there is no target.
     */
    public ItemRepository delegate = null;

    @Override
    public boolean isEnabled()
    {
        // Reading the field once into a local means the null check and the forwarded call use the
        // same reference, even if the field is reassigned between them.
        ItemRepository inner = getDelegate();
        if (inner != null) {
            return inner.isEnabled();
        }
        return false;
    }

    /**
     * Final, so a subclass cannot change the lookup that every forwarding method relies on.
     */
    public final ItemRepository getDelegate()
    {
        return delegate;
    }

    /**
     * A module that is not an ItemRepository makes the cast throw ClassCastException.
     */
    @Override
    public void setWrapModule(PluginModule module)
    {
        // Passing null clears the delegate, after which every call falls back to its default.
        delegate = (ItemRepository) module;
    }

    @Override
    public TableOrderInfo findItemByCode(String code)
    {
        ItemRepository inner = getDelegate();
        if (inner != null) {
            return inner.findItemByCode(code);
        }
        return null;
    }

    @Override
    public int getCountById(long id)
    {
        ItemRepository inner = getDelegate();
        if (inner != null) {
            return inner.getCountById(id);
        }
        return 0;
    }

    @Override
    public void bindDetails(ElementFactory context, DataAccessor config)
    {
        // Void calls with no delegate do nothing, so the binding is skipped without any signal to
        // the caller.
        ItemRepository inner = getDelegate();
        if (inner != null) {
            inner.bindDetails(context, config);
        }
    }

    @Override
    public void setActive(boolean active)
    {
        ItemRepository inner = getDelegate();
        if (inner != null)
            inner.setActive(active);
    }

    @Override
    public void reload()
    {
        ItemRepository inner = getDelegate();
        if (inner != null)
            inner.reload();
    }

    @Override
    public TableOrderInfo findItemByName(String name)
    {
        ItemRepository inner = getDelegate();
        if (inner != null)
            return inner.findItemByName(name);
        return null;
    }

    @Override
    public String getNameById(long id)
    {
        ItemRepository inner = getDelegate();
        if (inner != null)
            return inner.getNameById(id);
        return null;
    }

    @Override
    public OrderInfo6 findGroupByName(String name)
    {
        ItemRepository inner = getDelegate();
        if (inner != null)
            return inner.findGroupByName(name);
        return null;
    }

    @Override
    public TableOrderInfo[] getAllEntries()
    {
        ItemRepository inner = getDelegate();
        if (inner != null)
            return inner.getAllEntries();
        // The array getters give null rather than an empty array when nothing is wrapped, so
        // callers must check for null before iterating.
        return null;
    }

    @Override
    public TableOrderInfo[] getAllItems()
    {
        ItemRepository inner = getDelegate();
        if (inner != null)
            return inner.getAllItems();
        return null;
    }

    @Override
    public Area[] getAllGroups()
    {
        ItemRepository inner = getDelegate();
        if (inner != null)
            return inner.getAllGroups();
        return null;
    }

    @Override
    public TableOrderInfo[] getItemsByGroup(long id)
    {
        ItemRepository inner = getDelegate();
        if (inner != null)
            return inner.getItemsByGroup(id);
        return null;
    }

    @Override
    public long getNextId(long id)
    {
        ItemRepository inner = getDelegate();
        if (inner != null)
            return inner.getNextId(id);
        // A delegate could also return 0 here, so 0 on its own does not show whether a delegate is
        // set.
        return 0;
    }

    @Override
    public ProductInfo2 getItemById(long id)
    {
        ItemRepository inner = getDelegate();

        if (inner != null)
            return inner.getItemById(id);

        return null;
    }

    @Override
    public int[] getSortedIndexes(long id)
    {
        ItemRepository inner = getDelegate();
        if (inner != null)
            return inner.getSortedIndexes(id);
        return null;
    }

    @Override
    public ProductInfo2[] getAllNodes()
    {
        ItemRepository inner = getDelegate();
        if (inner != null)
            return inner.getAllNodes();
        return null;
    }

    /**
     * Nothing to do here; the delegate is set through setWrapModule.
     */
    @Override
    public void onAllModuleAdded()
    {
    }
}
