/*
 * Abstract base for handlers tied to a ModuleRegistry owner; subclasses supply an upload type, a
 * store and per-item handling.
 */
package unnamed;

public abstract class BaseHandler {

    public final ModuleRegistry owner;

    public BaseHandler(ModuleRegistry owner) {
        this.owner = owner;
    }

    public abstract int getUploadType();

    public abstract RecordStore3<?> getStore();

    public abstract void handle(Saveable2 data);

    /**
     * A null array is ignored; elements are handled one by one in array order.
     */
    public void handleAll(Saveable2[] items) {
        if (items != null) {
            for (Saveable2 item : items) {
                handle(item);
            }
        }

    }
}
