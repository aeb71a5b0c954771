package unnamed;

import java.io.File;

/**
 * The head of a client app package (.app): the version it holds, which is the package's name, and
 * its build time, each a UTF string ahead of the packed files (as UpdateState and AppRunner read
 * them).
 */
public class AppPackage {
    public String name;
    public String time;

    public AppPackage(String name, String time) {
        this.name = name;
        this.time = time;
    }

    /**
     * Null when the file cannot be read or holds no such head.
     */
    public static AppPackage read(File file) {
        byte[] head = FileTool.readHead(file, 1024);
        if (head == null) {
            return null;
        }
        try (ByteBuffer2 in = new ByteBuffer2(head)) {
            String name = in.readUTF();
            String time = in.readUTF();
            return new AppPackage(name, time);
        } catch (Exception e) {
            AppLog.error("AppPackage", e);
            return null;
        }
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }
}
