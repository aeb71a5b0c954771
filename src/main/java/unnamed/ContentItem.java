/*
 * Adds a text content to ConditionNode and carries it through JSON and through the binary reader
 * and writer, after the base class's own fields. decodeContent turns content into bytes with
 * encodeGbk, once, and caches them in the transient cachedBytes. genData writes those bytes out.
 * readFrom reads the same number of bytes from its input and reports whether they match.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class ContentItem extends ConditionNode {
    public String content;

    public transient byte[] cachedBytes;

    static {
        new ContentItem();
    }

    /**
     * Once cachedBytes is set this does nothing, so a later change to content does not change the
     * cached bytes. With a null content, cachedBytes stays null.
     */
    public final void decodeContent() {
        if (cachedBytes == null) {
            if (content == null) {
                return;
            }
            cachedBytes = encodeGbk(content);
        }
    }

    public ContentItem(){
        super(0);
    }
    @Override
    public ContentItem newObject() {
        return new ContentItem();
    }
    @Override
    public ContentItem[] newArray(int size) {
        return new ContentItem[size];
    }
    @Override
    public void doRead(JsonObject2 json) {
        super.doRead(json);
        this.content = json.getString("content");
    }

    @Override
    public void doWrite(JsonObject2 json) {
        super.doWrite(json);
        json.putString("content", content);
    }

    @Override
    public boolean doRead(DataReader reader) throws EOFException, UnsupportedEncodingException {
        // The base fields are read first and a failed base read stops with false, so content is
        // read in the same order doWrite writes it.
        if (!super.doRead(reader)) {
            return false;
        }
        this.content= reader.readUTF();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 writer) throws UTFDataFormatException {
        super.doWrite(writer);
        writer.writeUTF(this.content);

    }
    @Override
    public boolean doRead(DataReader reader, int i) throws EOFException, UnsupportedEncodingException {
        if (!super.doRead(reader, i)) {
            return false;
        }
        this.content=reader.readUTF();
        return true;
    }
    @Override
    public void doWrite(DataWriter2 writer, int i) throws UTFDataFormatException {
        super.doWrite(writer, i);
        writer.writeUTF(this.content);
    }
    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void genData(DataWriter dataWriter, Argument argument) {
        // With a null content nothing is written.
        decodeContent();
        if (cachedBytes != null) {
            dataWriter.write(cachedBytes, 0, cachedBytes.length);
        }
    }

    @Override
    public boolean readFrom(DataReader dataReader, Argument argument, byte[] action) {
        decodeContent();
        // With no content there is nothing to match, so the read succeeds without consuming input.
        if (cachedBytes == null) {
            return true;
        }
        int contentLength = cachedBytes.length;
        // A buffer that is too short is replaced by a local array of exactly the content length.
        // For example, 3 content bytes and a 2-byte action read into a new 3-byte array, and the
        // caller's array is not changed.
        if (action.length < contentLength) {
            action = new byte[contentLength];
        }
        try {
            dataReader.readFully(action, 0, contentLength);
        } catch (IOException ioexception) {
            return false;
        }
        // Only the first contentLength bytes are compared, so a longer buffer's remaining bytes do
        // not matter.
        return ArrayUtils3.prefixEquals(cachedBytes, action, contentLength);
    }


}
