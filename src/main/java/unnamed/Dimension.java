/*
 * Holds a whole-number width and height; the getters widen them to double, and the no-argument
 * constructor leaves both at zero.
 */
package unnamed;

public class Dimension {

    public int width;

    public  int height;

    public Dimension(){

    }


    public double getHeight() {
        return height;
    }

    public double getWidth() {
        return width;
    }
    @Override
    public String toString() {
        return "Dimension{" +
                "width=" + width +
                ", height=" + height +
                '}';
    }

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
