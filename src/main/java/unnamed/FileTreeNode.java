/*
 * Holds a snapshot of a file or directory as a tree: name, size, modification time, a directory
 * flag and child nodes, saved to and loaded from a binary stream. Each node writes its four own
 * fields and then its children array through Saveable2.writeSaveableArray. read follows the same
 * order and fills children through readArray on the static prototype, so one call on the root
 * handles the whole tree. Failures are logged under the FileTree tag and returned as false.
 */
package unnamed;

public class FileTreeNode extends Saveable2<FileTreeNode> {
    /**
     * Assigned in the static block; both read overloads call readArray on it to fill children.
     */
    public static final FileTreeNode prototype;
    public String name;
    public long size;
    public long lastModified;
    public boolean directory;
    /**
     * Not set by the constructor, so a new node has null children until setChildren or a read
     * assigns it.
     */
    public FileTreeNode[] children;

    public FileTreeNode() {
        this.name = "";
        this.size = 0L;
        this.lastModified = 0L;
        this.directory = false;
    }

    @Override
    public FileTreeNode newObject() {
        return new FileTreeNode();
    }

    public void setSize(final long size) {
        this.size = size;
    }

    @Override
    public boolean read(final DataReader input) {
        try {
            this.name = input.readUTF();
            this.size = input.readLong();
            this.lastModified = input.readLong();
            this.directory = input.readBoolean();
            // Children follow the directory flag, matching where write places writeSaveableArray.
            this.children = FileTreeNode.prototype.readArray(input);
            return true;
        }
        catch (Throwable e) {
            AppLog.error("FileTree", e);
            return false;
        }
    }

    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // lastModified is shown through Clock.format rather than as the raw long.
        return "FileTree{name=" + this.name + ", size=" + this.size + ", lastTime=" + Clock.format(this.lastModified) + ", dir=" + this.directory + ", files=" + this.children + "}";
    }

    @Override
    public boolean write(final DataWriter2 output) {
        try {
            output.writeUTF(this.name);
            output.writeLong(this.size);
            output.writeLong(this.lastModified);
            output.writeBoolean(this.directory);
            Saveable2.writeSaveableArray(output, this.children);
            return true;
        }
        catch (Throwable e) {
            AppLog.error("FileTree", e);
            return false;
        }
    }

    @Override
    public FileTreeNode[] newArray(final int size) {
        return new FileTreeNode[size];
    }

    public void setLastModified(final long lastModified) {
        this.lastModified = lastModified;
    }

    public void setDirectory(final boolean directory) {
        this.directory = directory;
    }

    public void setChildren(final FileTreeNode[] children) {
        this.children = children;
    }

    @Override
    public boolean read(final DataReader input, final int dataVersion) {
        try {
            this.name = input.readUTF();
            this.size = input.readLong();
            this.lastModified = input.readLong();
            this.directory = input.readBoolean();
            // Passes dataVersion to the children, unlike the plain read, so every level of the
            // tree is read with the same version.
            this.children = FileTreeNode.prototype.readArray(input, dataVersion);
            return true;
        }
        catch (Throwable e) {
            AppLog.error("FileTree", e);
            return false;
        }
    }

    @Override
    public boolean write(final DataWriter2 output, final int dataVersion) {
        try {
            output.writeUTF(this.name);
            output.writeLong(this.size);
            output.writeLong(this.lastModified);
            output.writeBoolean(this.directory);
            // Passes dataVersion to the children as well, so the versioned read can take this
            // output back.
            Saveable2.writeSaveableArray(output, this.children, dataVersion);
            return true;
        }
        catch (Throwable e) {
            AppLog.error("FileTree", e);
            return false;
        }
    }


    static {
        prototype = new FileTreeNode();
    }
}
