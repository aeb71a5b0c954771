/*
 * Stores a display name, a group name and three byte blobs as one record for Saveable2. read and
 * write handle the same five fields in the same order: two UTF strings, then three byte arrays
 * through IoUtils. A new field must therefore go in at the same position in both methods.
 */
package unnamed;

public class AppConfigInfo extends Saveable2<AppConfigInfo> implements ConfigData {
    public byte[] iconData;
    public byte[] bannerData;
    public byte[] extraData;
    public String displayName = "演示门店";
    public String groupName = "演示控制台";

    static {
        new AppConfigInfo();
    }

    public AppConfigInfo() {
    }

    @Override
    public AppConfigInfo newObject() {
        return new AppConfigInfo();
    }

    @Override
    public boolean read(DataReader reader) {
        // Any failure returns false. Fields assigned before the failing read keep their new
        // values, so a partly read object can remain.
        try {
            this.displayName = reader.readUTF();
            this.groupName = reader.readUTF();
            this.iconData = IoUtils.readBytes(reader);
            this.bannerData = IoUtils.readBytes(reader);
            this.extraData = IoUtils.readBytes(reader);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeUTF(this.displayName);
            writer.writeUTF(this.groupName);
            IoUtils.writeBytes(writer, this.iconData);
            IoUtils.writeBytes(writer, this.bannerData);
            IoUtils.writeBytes(writer, this.extraData);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public AppConfigInfo[] newArray(int size) {
        return new AppConfigInfo[size];
    }
}
