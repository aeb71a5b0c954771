/*
 * Mutable pair of a DevUser state and an enabled flag, both public and also reachable through
 * plain accessors.
 */
package unnamed;

public class StateHolder2 {

    public DevUser state;
    
    public boolean enabled;

    public DevUser getState() {
        return state;
    }

    public void setState(DevUser state) {
        this.state = state;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
}
