package unnamed;

/**
 * Bit set of six display flags. applyOption fills it from string options, and applyTo wires the
 * matching listener, observer or tag from a UiReaderArg onto a view for each set bit.
 */
public class ShowFlags {
    public int flags;

    public void reset() {
        flags = 0;
    }

    public boolean hasTitle() {
        return (flags & 1) > 0;
    }

    public boolean hasExtra() {
        return (flags & 16) > 0;
    }

    public boolean hasBadge() {
        return (flags & 32) > 0;
    }

    public boolean hasTag() {
        return (flags & 8) > 0;
    }

    public boolean hasSubtitle() {
        return (flags & 2) > 0;
    }

    public boolean hasImage() {
        return (flags & 4) > 0;
    }

    public void applyTo(View2 view, UiReaderArg args) {
        // Nothing happens without args or when no flag is set.
        if (args == null || flags == 0) {
            return;
        }

        if (hasTitle()) {
            view.setClickListener(args.getViewModel());
        }
        if (hasSubtitle()) {
            view.setClickListener(args.getNavigator());
        }
        if (hasImage()) {
            view.setTouchListener(args.getStateHolder());
        }
        if (hasBadge()) {
            view.setObserver(args.getDataSource());
        }
        if (hasTag()) {
            view.setTag(args.getTheme());
        }
        // The extra bit applies only to InputField views; other views ignore it.
        if (hasExtra() && (view instanceof InputField)) {
            ((InputField) view).setListener(args.getUiContext());
        }
    }


    public boolean hasAny() {
        return flags > 0;
    }

    /**
     * Ids 19 to 24 each map to one bit and return true even when the value is not "true"; other
     * ids return false. E.g. 19 and 23 both "true" give flags 1 | 32 = 33, so hasTitle and
     * hasBadge hold.
     */
    public boolean applyOption(short optionId, String value) {
        switch (optionId) {
            case 19:
                setFlagIfTrue(value, 1);
                return true;
            case 20:
                setFlagIfTrue(value, 4);
                return true;
            case 21:
                setFlagIfTrue(value, 2);
                return true;
            case 22:
                setFlagIfTrue(value, 8);
                return true;
            case 23:
                setFlagIfTrue(value, 32);
                return true;
            case 24:
                setFlagIfTrue(value, 16);
                return true;
            default:
                return false;
        }
    }

    /**
     * Only the exact string "true" sets the bit; any other value leaves flags unchanged, and bits
     * are cleared only by reset.
     */
    public final void setFlagIfTrue(String value, int flag) {
        if (value.equals("true")) {
            flags |= flag;
        }
    }

}
