package unnamed;

/**
 * One action of a member card's action grid (VipActionView): its id (the label's index, which the
 * grid's click handler routes by), its label and whether it may be used.
 */
public class VipActionItem {
    public int id;
    public String label;
    public boolean enabled;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
