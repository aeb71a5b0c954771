/*
 * Slider that sets a fixed mask property when it is built and passes progress and checked state to
 * the base class.
 */
package unnamed;

public class ProgressSlider2 extends SliderBase {

    public ProgressSlider2(TicketItem context, Properties2 p) {
        super(context, p);
        setProperty(SliderBase.PROPERTY_MASK, 65520);
    }

    public final void setProgressValue(int progress) {
        super.applyProgress(progress);
    }

    public void setChecked(boolean checked) {
        super.updateChecked(checked);
    }
}
