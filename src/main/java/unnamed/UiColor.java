package unnamed;

/**
 * Named colours of the screens, as ARGB values (the dish edit dialog's percent input sits on
 * INPUT_BACKGROUND, a plain white that keeps the dark input text readable).
 */
public enum UiColor {
    INPUT_BACKGROUND(0xFFFFFFFF);

    private final int rgb;

    UiColor(int rgb) {
        this.rgb = rgb;
    }

    public int getRgb() {
        return rgb;
    }
}
