package unnamed;

import android.graphics.Rect;

/**
 * Reader of the layout files' PaintImageButton (type 22): an image button whose image a
 * ChildPlacer draws. Attributes 75 to 78 give the source rectangle of the image, 79 to 85 the
 * size, gravity and margins of the drawn image; everything else is read as ChoiceHandler's image
 * button.
 */
public class StyledElement extends ChoiceHandler {
    private PaintImageButton button;
    private Rect imageRect;
    private LayoutParams paintParams;

    @Override
    public void applyStyles(ViewFactory factory, ReaderNode node) {
        button = new PaintImageButton(factory, null, null, null, null, new ChildPlacer());
        super.view = button;
        imageRect = null;
        paintParams = null;
    }

    @Override
    public boolean handleCustomAttr(ServiceFactory3 dataSet, short attr, String value, UiReaderArg arg) {
        ViewFactory factory = dataSet.getAppContext();
        if (attr >= 75 && attr <= 78) {
            if (imageRect == null) {
                imageRect = new Rect();
            }
            int side = NumericUtils.parseLeadingInt(value);
            switch (attr) {
                case 75:
                    imageRect.left = side;
                    break;
                case 76:
                    imageRect.top = side;
                    break;
                case 77:
                    imageRect.right = side;
                    break;
                default:
                    imageRect.bottom = side;
                    break;
            }
            return true;
        }
        if (attr >= 79 && attr <= 85) {
            if (paintParams == null) {
                paintParams = new LayoutParams();
            }
            switch (attr) {
                case 79:
                    paintParams.width = BaseReader.parseSizeOrKeyword(factory, value);
                    break;
                case 80:
                    paintParams.height = BaseReader.parseSizeOrKeyword(factory, value);
                    break;
                case 81:
                    paintParams.gravity = TextReader.parseGravity(value);
                    break;
                case 82:
                    paintParams.leftMargin = BaseReader.parseDimensionValue(factory, value);
                    break;
                case 83:
                    paintParams.topMargin = BaseReader.parseDimensionValue(factory, value);
                    break;
                case 84:
                    paintParams.rightMargin = BaseReader.parseDimensionValue(factory, value);
                    break;
                default:
                    paintParams.bottomMargin = BaseReader.parseDimensionValue(factory, value);
                    break;
            }
            return true;
        }
        return super.handleCustomAttr(dataSet, attr, value, arg);
    }

    @Override
    public View2 createViewObject(UiReaderArg arg) {
        if (imageRect != null) {
            button.setPadding(imageRect);
        }
        if (paintParams != null) {
            button.setLayoutParams(paintParams);
        }
        return super.createViewObject(arg);
    }
}
