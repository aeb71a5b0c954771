/*
 * Creates Packer objects as CellReference instances over an output stream, with the flag false and
 * either a given DataItem or a new default one, and declares abstract size, extension lookup and
 * compactness queries.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public abstract class PackerBase {

    public static Packer newPacker(OutputStream outputStream) throws IOException {
        return newPacker(outputStream, new DataItem());
    }

    public static Packer newPacker(OutputStream outputStream, DataItem dataItem) throws IOException {
        return new CellReference(outputStream, false, dataItem);
    }

    public static String getVersion() {
        return "2.6.12";
    }

    public abstract int size();
    public abstract Section getExtension(int index) ;
    public abstract boolean isCompact();

}
