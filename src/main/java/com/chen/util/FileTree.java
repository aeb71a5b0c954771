package com.chen.util;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;

/**
 * A file or folder with its children, as the file handler sends it to a client: name, size, last
 * change time, folder flag and the children as a count-prefixed array. unnamed.FileTreeNode is the
 * same record in the program's version.
 */
public class FileTree extends Saveable<FileTree> {
    private static final String TAG = "FileTree";
    public static final FileTree READER = new FileTree();

    private String name = "";
    private long size;
    private long lastTime;
    private boolean dir;
    private FileTree[] files;

    @Override
    public boolean write(DataOutput out) {
        try {
            out.writeUTF(name);
            out.writeLong(size);
            out.writeLong(lastTime);
            out.writeBoolean(dir);
            writeSaveableArray(out, files);
            return true;
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return false;
    }

    @Override
    public boolean read(DataInput in) {
        try {
            name = in.readUTF();
            size = in.readLong();
            lastTime = in.readLong();
            dir = in.readBoolean();
            files = READER.readArray(in);
            return true;
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return false;
    }

    @Override
    public FileTree newObject() {
        return new FileTree();
    }

    @Override
    public FileTree[] newArray(int size) {
        return new FileTree[size];
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public boolean isDir() {
        return dir;
    }

    public void setDir(boolean dir) {
        this.dir = dir;
    }

    public FileTree[] getFiles() {
        return files;
    }

    public void setFiles(FileTree[] files) {
        this.files = files;
    }

    @Override
    public String toString() {
        return "FileTree{name=" + name + ", size=" + size + ", lastTime=" + lastTime + ", dir=" + dir + "}";
    }
}
