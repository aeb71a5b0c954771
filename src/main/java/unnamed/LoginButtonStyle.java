/*
 * A login check box panel that creates its box as an image button and applies each state's icon
 * with makeImage, pairing a given path with a login image path.
 */
package unnamed;

public class LoginButtonStyle extends CheckBoxPanel {
    @Override
    public CashierScreen onCreateCheckBox(ViewFactory factory) {
        // The radio box is created with both images null.
        return factory.createImageButton(null, null);
    }

    @Override
    public void applyImages(CashierScreen style, String path1, String path2, String path3) {
        style.setUncheckedIcon(makeImage(path1, "/img/login/unselected.png"));
        style.setCheckedIcon(makeImage(path2, "/img/login/selected.png"));
        style.setDisabledIcon(makeImage(path3, "/img/login/disabled.png"));
    }
}
