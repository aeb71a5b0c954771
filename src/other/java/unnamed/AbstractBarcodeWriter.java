package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;

import java.util.Map;

public abstract class AbstractBarcodeWriter implements BarcodeWriter {

  public final BitMatrix encode(String contents,
                          BarcodeFormat format,
                          int width,
                          int height) {
    // Null hints mean the default margin from getDefaultMargin is used.
    return encode(contents, format, width, height, null);
  }

  public BitMatrix encode(String contents,
                          BarcodeFormat format,
                          int width,
                          int height,
                          Map<EncodeHintType,?> hints) {

    // Null contents throw NullPointerException here rather than IllegalArgumentException.
    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }

    // Zero is allowed. A width below the code width grows to fit, and a height of 0 becomes 1.
    if (width < 0 || height < 0) {
      throw new IllegalArgumentException("Negative size is not allowed. Input: " +
                                             width + 'x' + height);
    }

    int sidesMargin = getDefaultMargin();
    if (hints != null && hints.containsKey(EncodeHintType.MARGIN)) {
      // The hint is parsed from its toString, so Integer and numeric String values both work. A
      // non-numeric value throws NumberFormatException.
      sidesMargin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
    }

    boolean[] code = encodeToBits(contents);
    return renderBits(code, width, height, sidesMargin);
  }

  /**
   * @return the code for the contents as boolean values. True means black module.
   */
  public abstract boolean[] encodeToBits(String contents);

  public int getDefaultMargin() {
    return 10;
  }

  /**
   * Takes the code result and its dimensions, the user-specified dimensions, and renders
   * it into a {@link BitMatrix}. If the input values are larger than the user-specified
   * then the final image will be larger than these too, but it will never be smaller.
   *
   * @param code the results
   * @param width user-specified width
   * @param height user-specified height
   * @return a {@link BitMatrix} representation of the input
   */
  public static BitMatrix renderBits(boolean[] code, int width, int height, int margin) {
    int inputWidth = code.length;
    // Add quiet zone on both sides
    int fullWidth = inputWidth + margin;
    // margin is added once, not per side. For example, with 95 modules, margin 10 and width 300:
    // fullWidth is 105, multiple is 2 and leftPadding is (300 - 190) / 2 = 55.
    int outputWidth = Math.max(width, fullWidth);
    int outputHeight = Math.max(1, height);

    // Integer division. multiple is at least 1 because outputWidth is never below fullWidth.
    int multiple = outputWidth / fullWidth;
    int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;

    BitMatrix output = new BitMatrix(outputWidth, outputHeight);

    for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
      if (code[inputX]) {
        output.setRegion(outputX, 0, multiple, outputHeight);
      }
    }
    return output;
  }

  /**
   * Appends pattern to array, several times depending on pattern
   * 
   * @param target encode black/white pattern into this array
   * @param pos position to start encoding at in {@code target}
   * @param pattern lengths of black/white runs to encode
   * @param color starting color - false for white, true for black
   * @return the number of elements added to target.
   */
  public static int appendPattern(boolean[] target, int pos, int[] pattern, boolean color) {
    int numAdded = 0;
    for (int length : pattern) {
      for (int j = 0; j < length; j++) {
        // target must have room for the sum of all pattern lengths from pos onward, or an
        // ArrayIndexOutOfBoundsException is thrown.
        target[pos++] = color;
      }
      numAdded += length;
      color = !color;
    }
    return numAdded;
  }

}
