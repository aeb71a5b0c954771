package unnamed;

import java.io.IOException;

public class FilePathSerializer
        implements BinarySerializer {

    public String filePath = "";

    public FilePathSerializer setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    @Override
    public void serialize(EndianOutputStream os) throws IOException {
        // Layout: two fixed header ints, then the path as 260 bytes in the platform default
        // charset, then 260 UTF-16 code units, both zero-padded.
        os.writeInt(788L);
        os.writeInt(-1610612735L);

        // getBytes() uses the platform default charset, so the byte count can differ from the
        // character count.
        byte[] bytes = filePath.getBytes();
        os.writeBytes(bytes);
        for (int i = 0; i < (260 - bytes.length); ++i) {
            os.write(0);
        }

        for (int i = 0; i < filePath.length(); ++i) {
            os.writeShort(filePath.charAt(i));
        }
        for (int i = 0; i < 260 - filePath.length(); ++i) {
            os.writeShort(0L);
        }
    }

}
