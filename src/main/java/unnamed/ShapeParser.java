/*
 * Turns a space-separated shape description into a ChildPainter. The first token chooses circle,
 * rounded rectangle or nine-patch by prefix, and the token count chooses the constructor and
 * optional arguments. Colors are hex strings read by parseColor, sizes go through
 * BaseReader.parsePixelValue and modes or stretch values through NumericUtils.parseLeadingInt. A
 * single token, an unknown name, or a rounded rectangle or nine-patch with three tokens or fewer
 * gives null.
 */
package unnamed;

public class ShapeParser {

    public static ChildPainter parseShape(String val, ViewFactory viewFactory) {
        //圆：Circle [填充颜色](AARRGGBB) [边框颜色](AARRGGBB) [边框宽度](可省略) [size](可省略)
        //圆角矩形：RoundRect [尺寸1] [尺寸2] [颜色](AARRGGBB) [size]
        //         RoundRect [尺寸1] [尺寸2] [颜色](AARRGGBB) [边框颜色](AARRGGBB) [边框宽度] [size](可省略)
        //九宫图：9Patch [图片资源名] [可拉伸区域(左)] [可拉伸区域(上)] [可拉伸区域(右)](可省略,默认=左) [可拉伸区域(下)](可省略,默认=上)
        String[] shape = val.split(" ");
        if (shape.length > 1) {
            String shapeName = shape[0];
            // Matches by prefix, so a name such as CircleX is also treated as a circle.
            if (shapeName.startsWith("Circle")) {
                return parseCircle(viewFactory, shape);
            }
            if (shapeName.startsWith("RoundRect")) {
                return parseRoundRect(viewFactory, shape);
            }
            if (shapeName.startsWith("9Patch")) {
                return parseNinePatch(viewFactory, shape);
            }
        }
        return null;
    }

    public static ChildPainter parseCircle(ViewFactory viewFactory, String[] shape) {
        ChildPainter childPainter;
        // Two tokens, and also six or more, fall to the default and use only the fill color. Three
        // tokens use a fixed dpToPx(2) and 0. Four replace the 2dp with shape[3] read as a pixel
        // value. Five also pass shape[4] as the last argument.
        switch (shape.length) {
            case 3: {
                childPainter = new ShapePainter(viewFactory.dpToPx(2), ShapeParser.parseColor(shape[1]), ShapeParser.parseColor(shape[2]), 0);
                break;
            }
            case 4: {
                childPainter = new ShapePainter(BaseReader.parsePixelValue(viewFactory, shape[3]), ShapeParser.parseColor(shape[1]), ShapeParser.parseColor(shape[2]), 0);
                break;
            }
            case 5: {
                childPainter = new ShapePainter(BaseReader.parsePixelValue(viewFactory, shape[3]), ShapeParser.parseColor(shape[1]), ShapeParser.parseColor(shape[2]), NumericUtils.parseLeadingInt(shape[4]));
                break;
            }
            default: {
                childPainter = new ColorCircleDrawable(ShapeParser.parseColor(shape[1]));
            }
        }
        return childPainter;
    }

    public static ChildPainter parseRoundRect(ViewFactory viewFactory, String[] shape) {
        // At least a width, a height and a color are needed before any painter is built.
        if (shape.length <= 3) {
            return null;
        }
        int w = BaseReader.parsePixelValue(viewFactory, shape[1]);
        int h = BaseReader.parsePixelValue(viewFactory, shape[2]);
        // Four tokens, and eight or more, fall through to the plain color-only painter at the end.
        // Example: "RoundRect 4dp 4dp FFFF0000 1" has five tokens, so its mode is set to 1.
        switch (shape.length) {
            case 5: {
                ChildOffsetPainter childOffsetPainter = new ChildOffsetPainter(ShapeParser.parseColor(shape[3]), w, h);
                childOffsetPainter.setMode(NumericUtils.parseLeadingInt(shape[4]));
                return childOffsetPainter;
            }
            case 6: {
                return new ChildrenBorderPainter(ShapeParser.parseColor(shape[3]), ShapeParser.parseColor(shape[4]), w, h, BaseReader.parsePixelValue(viewFactory, shape[5]));
            }
            case 7: {
                ChildrenBorderPainter childrenBorderPainter = new ChildrenBorderPainter(ShapeParser.parseColor(shape[3]), ShapeParser.parseColor(shape[4]), w, h, BaseReader.parsePixelValue(viewFactory, shape[5]));
                childrenBorderPainter.withMode(NumericUtils.parseLeadingInt(shape[6]));
                return childrenBorderPainter;
            }
        }
        return new ChildOffsetPainter(ShapeParser.parseColor(shape[3]), w, h);
    }

    public static ChildPainter parseNinePatch(ViewFactory viewFactory, String[] shape) {
        // Needs the image name and at least the left and top stretch values; the bitmap is looked
        // up by the name in shape[1].
        if (shape.length <= 3) {
            return null;
        }
        int childLeft = NumericUtils.parseLeadingInt(shape[2]);
        int childTop = NumericUtils.parseLeadingInt(shape[3]);
        BitmapHolder bitmap = viewFactory.getBitmap(shape[1]);
        // Exactly six tokens set right and bottom; five set right and bottom repeats top; with
        // four or seven and more, they repeat left and top.
        if (shape.length == 6) {
            return new NinePatchPainter(viewFactory, bitmap, childLeft, childTop, NumericUtils.parseLeadingInt(shape[4]), NumericUtils.parseLeadingInt(shape[5]));
        }
        if (shape.length == 5) {
            return new NinePatchPainter(viewFactory, bitmap, childLeft, childTop, NumericUtils.parseLeadingInt(shape[4]), childTop);
        }

        return new NinePatchPainter(viewFactory, bitmap, childLeft, childTop, childLeft, childTop);
    }

    public static final Color parseColor(String value) {
        // Parsed as a long because eight-digit values from 80000000 upward overflow
        // Integer.parseInt; the int cast keeps the low 32 bits. Example: "80FF0000" is 2164195328
        // as a long and -2130771968 as an int. Input that is not hex throws NumberFormatException
        // to the caller.
        return new Color((int) Long.parseLong(value, 16), true);
    }

}
