/*
 * Holds a clickable button's action code and its rectangle (x, y, width, height), and stores them
 * as five ints. read and write use the same field order, so that order is the binary format.
 * PROTOTYPE is a shared default instance whose newObject and newArray make new instances and
 * arrays of this type.
 */
package unnamed;

public class ActionButton extends Saveable2<ActionButton> {

    public int action;
    public int x;
    public int y;
    public int width;
    public int height;

    public static final ActionButton PROTOTYPE = new ActionButton();

    @Override
    public ActionButton newObject() {
        return new ActionButton();
    }

    public int getAction() {
        return action;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            this.action = reader.readInt();
            this.x = reader.readInt();
            this.y = reader.readInt();
            this.width = reader.readInt();
            this.height = reader.readInt();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "ActionButton{action=" + this.action + ", x=" + this.x + ", y=" + this.y + ", width=" + this.width + ", height=" + this.height + "}";
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeInt(this.action);
            writer.writeInt(this.x);
            writer.writeInt(this.y);
            writer.writeInt(this.width);
            writer.writeInt(this.height);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public ActionButton[] newArray(int size) {
        return new ActionButton[size];
    }
}
