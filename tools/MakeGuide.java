// Makes the new-version guide that AppGuidView reads (see the README): guide_<W>x<H>.dat for each
// size that AppGuidView.pickResolution picks. The file is an int version, the page count, then each
// page as PageData reads it: its path (UTF), its image (int length, PNG bytes) and its action
// buttons (a count, then action, x, y, width, height as ints; action 2 shows the next page and
// closes the guide after the last). Each page is a placeholder: one solid colour of its own with
// its number and a line of text, and one button over the whole page.
// Run from the repository's root:
//   java tools/MakeGuide.java src/main/resources/assets
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

public class MakeGuide {
    static final Color[] COLOURS = {new Color(0x1F4E79), new Color(0x2E6B30), new Color(0x8E2430)};
    static final String[] LINES = {"点击任意处继续", "点击任意处继续", "点击任意处关闭"};

    public static void main(String[] args) throws Exception {
        for (int[] size : new int[][] {{1920, 1080}, {1366, 768}, {1024, 768}}) {
            int width = size[0], height = size[1];
            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(args[0], "guide_" + width + "x" + height + ".dat")))) {
                out.writeInt(1);
                out.writeInt(COLOURS.length);
                for (int page = 0; page < COLOURS.length; page++) {
                    byte[] png = page(width, height, COLOURS[page], "新功能指引 " + (page + 1) + "/" + COLOURS.length, LINES[page]);
                    out.writeUTF("");
                    out.writeInt(png.length);
                    out.write(png);
                    out.writeInt(1);
                    for (int value : new int[] {2, 0, 0, width, height}) {
                        out.writeInt(value);
                    }
                }
            }
        }
    }

    static byte[] page(int width, int height, Color colour, String title, String line) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY,
                new java.awt.image.IndexColorModel(1, 2, new byte[] {(byte) colour.getRed(), -1},
                        new byte[] {(byte) colour.getGreen(), -1}, new byte[] {(byte) colour.getBlue(), -1}));
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, height / 12));
        g.drawString(title, (width - g.getFontMetrics().stringWidth(title)) / 2, height / 2);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, height / 24));
        g.drawString(line, (width - g.getFontMetrics().stringWidth(line)) / 2, height / 2 + height / 8);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
