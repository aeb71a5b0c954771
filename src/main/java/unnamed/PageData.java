/*
 * Carries one page made of an image path, raw image bytes and an array of ActionButton entries.
 * Each read or write variant handles the three fields in turn and reports any exception as false.
 * The flagged variants pass the flags only to the buttons array.
 */
package unnamed;

/**
 * The serialized field order is imgPath, imgData, buttons. Read and write, with or without flags,
 * must all keep that order.
 */
public class PageData extends Saveable2<PageData> {
    public static final PageData EMPTY = new PageData();
    public ActionButton[] buttons;

    public byte[] getImgData() {
        return imgData;
    }

    public String getImgPath() {
        return imgPath;
    }

    public byte[] imgData;
    /**
     * imgPath starts as "" so a new object has a path to write. imgData and buttons start null and
     * are handed to writeBytes and writeSaveableArray as they are.
     */
    public String imgPath = "";

    @Override
    public PageData newObject() {
        return new PageData();
    }

    @Override
    public PageData[] newArray(int size) {
        return new PageData[size];
    }

    /**
     * The fields are assigned one by one, so a failure partway leaves earlier fields already
     * overwritten before false is returned.
     */
    @Override
    public boolean read(DataReader in) {
        try {
            imgPath = in.readUTF();
            imgData = IoUtils.readBytes(in);
            buttons = ActionButton.PROTOTYPE.readArray(in);
            return true;
        } catch (Throwable error) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeUTF(imgPath);
            IoUtils.writeBytes(out, imgData);
            writeSaveableArray(out, buttons);
            return true;
        } catch (Throwable error) {
            return false;
        }
    }

    @Override
    public String toString() {
        // The arrays print as references here, not as their contents.
        return "PageData{" +
                "imgPath=" + imgPath +
                ", imgData=" + imgData +
                ", buttons=" + buttons +
                '}';
    }

    /**
     * The flags affect only the buttons array; the path and bytes are read the same way with or
     * without them.
     */
    @Override
    public boolean read(DataReader in, int flags) {
        try {
            imgPath = in.readUTF();
            imgData = IoUtils.readBytes(in);
            buttons = ActionButton.PROTOTYPE.readArray(in, flags);
            return true;
        } catch (Throwable error) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 out, int flags) {
        try {
            out.writeUTF(imgPath);
            IoUtils.writeBytes(out, imgData);
            writeSaveableArray(out, buttons, flags);
            return true;
        } catch (Throwable error) {
            return false;
        }
    }

    public ActionButton[] getButtons() {
        return buttons;
    }
}
