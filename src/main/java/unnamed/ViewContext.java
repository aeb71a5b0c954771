/*
 * Declares what view code can reach: the text style model, the view factory, the module registry
 * and page dispatch.
 */
package unnamed;

/**
 * 视图层共享上下文接口。
 */
public interface ViewContext {

    TextStyle getModel();

    ViewFactory getConfig();

    ModuleRegistry2 getContext();

    void dispatch(ManagedPage event);
}
