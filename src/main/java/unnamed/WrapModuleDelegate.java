package unnamed;

import java.util.List;

/**
 * Delegate implementation for a {@link PrintRepository} module that wraps another module of the same type.
 * Method calls are forwarded directly to the wrapped module.
 */
public class WrapModuleDelegate extends BaseModule implements PrintRepository {
    /**
     * Stays null until setWrapModule runs. Until then every call returns null or false, or does
     * nothing.
     */
    public PrintRepository wrapped = null;

    /**
     * Returns the wrapped module.
     *
     * @return the wrapped {@link PrintRepository}, or null if not set
     */
    public PrintRepository getWrapped() {
        return wrapped;
    }

    /**
     * Not forwarded; the wrapped module gets no notification from here.
     */
    @Override
    public void onAllModuleAdded() {

    }

    @Override
    public List<SecondaryCategory> listEntries(String itemId) {
        // The field is read once, so the null check and the call use the same reference.
        PrintRepository wrap = getWrapped();
        return wrap != null ? wrap.listEntries(itemId) : null;
    }

    @Override
    public boolean hasKey(String text) {
        PrintRepository wrap = getWrapped();
        return wrap != null ? wrap.hasKey(text) : false;
    }

    @Override
    public void applyConfig(ElementFactory factory, DataAccessor accessor) {
        PrintRepository wrap = getWrapped();
        if (wrap != null) {
            wrap.applyConfig(factory, accessor);
        }
    }

    @Override
    public boolean isReady() {
        PrintRepository wrap = getWrapped();
        return wrap != null ? wrap.isReady() : false;
    }

    @Override
    public void setWrapModule(PluginModule pl) {
        // Throws ClassCastException if pl is not a PrintRepository. Passing null clears the
        // delegate.
        wrapped = (PrintRepository) pl;
    }


    @Override
    public List<String> listItems(String itemId) {
        PrintRepository wrap = getWrapped();
        return wrap != null ? wrap.listItems(itemId) : null;
    }

    @Override
    public String getValueFor(String valueId) {
        PrintRepository wrap = getWrapped();
        return wrap != null ? wrap.getValueFor(valueId) : null;
    }
}
