/*
 * Stores a service type, default 1, and an enabled flag, default false, as an int followed by a
 * boolean, and reads them back in that order. Any Throwable makes read or write return false
 * instead of propagating it.
 */
package unnamed;

public class ServiceConfig extends Saveable2<ServiceConfig> {

    public static final ServiceConfig DEFAULT = new ServiceConfig();
    public int type = 1;
    public boolean enabled = false;

    @Override
    public ServiceConfig newObject() {
        return new ServiceConfig();
    }

    public int getType() {
        return this.type;
    }

    @Override
    public boolean read(DataReader input) {
        try {
            // If readBoolean fails, type already holds the new value while enabled keeps its old
            // one.
            this.type = input.readInt();
            this.enabled = input.readBoolean();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeInt(this.type);
            out.writeBoolean(this.enabled);
            return true;
        } catch (Throwable ex) {

        }
        return false;
    }

    @Override
    public ServiceConfig[] newArray(int size) {
        return new ServiceConfig[size];
    }
}
