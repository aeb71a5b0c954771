package unnamed;

public class LoginButtonStyle extends BaseButtonStyle {
    @Override
    public ButtonStyle createCheckBox(ViewFactory factory) {
        // The check box is created with both arguments null.
        return factory.createCheckBox(null, null);
    }

    @Override
    public void applyImages(ButtonStyle style, String path1, String path2, String path3) {
        // Each caller path is paired with a fixed login image. makeImage decides which of the two
        // is used.
        style.setUnselectedImage(makeImage(path1, "/img/login/unselected.png"));
        style.setSelectedImage(makeImage(path2, "/img/login/selected.png"));
        style.setDisabledImage(makeImage(path3, "/img/login/disabled.png"));
    }
}
