/*
 * A tree node with a short type, an attribute array and a child array. It is serialized in binary
 * (with or without a version) and as JSON. Children are read through PROTOTYPE, so nested nodes
 * are handled recursively at any depth. Lookups scan the attributes for the first match by type
 * and turn its string value into a boolean or int, falling back to a default only when the
 * attribute is missing. Failures are reported as false or null instead of being thrown.
 */
package unnamed;

public class ReaderNode extends Saveable2<ReaderNode> {
    public static final ReaderNode PROTOTYPE = new ReaderNode();

    public short type = 0;
    /**
     * May stay null after a read. findAttr checks for that.
     */
    public KeyValue2[] attrs;
    public ReaderNode[] childs;

    @Override
    public ReaderNode newObject() {
        return new ReaderNode();
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            // The order type, attrs, childs must match write(DataWriter2), or later values are
            // misread.
            type = reader.readShort();
            attrs = KeyValue2.prototype.readArray(reader);
            // Reading children recurses through the same method, so depth follows the data.
            childs = PROTOTYPE.readArray(reader);
            return true;
        } catch (Throwable error) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeShort(type);
            writeSaveableArray(writer, attrs);
            writeSaveableArray(writer, childs);
            return true;
        } catch (Throwable error) {
            return false;
        }
    }

    @Override
    public ReaderNode[] newArray(int length) {
        return new ReaderNode[length];
    }

    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    @Override
    public boolean read(DataReader reader, int version) {
        try {
            type = reader.readShort();
            // The version is passed down to every attribute and every child node.
            attrs = KeyValue2.prototype.readArray(reader, version);
            childs = PROTOTYPE.readArray(reader, version);
            return true;
        } catch (Throwable error) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer, int version) {
        try {
            writer.writeShort(type);
            writeSaveableArray(writer, attrs, version);
            writeSaveableArray(writer, childs, version);
            return true;
        } catch (Throwable error) {
            return false;
        }
    }

    public KeyValue2[] getAttrs() {
        return attrs;
    }

    public void setAttrs(KeyValue2[] attrs) {
        this.attrs = attrs;
    }

    public ReaderNode[] getChilds() {
        return childs;
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            type = json.getShort("type");
            attrs = (KeyValue2[])json.readObjectArray("attrs", KeyValue2.prototype);
            childs = (ReaderNode[])json.readObjectArray("childs", PROTOTYPE);
            return json;
        } catch (Throwable error) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            // Written with putInt but read back with getShort. Any short value round-trips
            // unchanged.
            json.putInt("type", type);
            json.putObjectArray("attrs", attrs);
            json.putObjectArray("childs", childs);
            return json;
        } catch (Throwable error) {
            return null;
        }
    }

    public void setChilds(ReaderNode[] childs) {
        this.childs = childs;
    }

    /**
     * Returns null both when no attribute matches and when attrs is null.
     */
    public String getAttrValue(short type) {
        KeyValue2 attr = findAttr(type);
        return attr == null ? null : attr.getValue();
    }

    public boolean isTrueAttr(short type) {
        // Matches only exactly "true": "TRUE" and a missing attribute both give false.
        return "true".equals(getAttrValue(type));
    }

    /**
     * The default applies only to a missing attribute. Any present value other than "true", such
     * as "yes", gives false even when def is true.
     */
    public boolean getBoolAttr(short type, boolean def) {
        String value = getAttrValue(type);
        if (value == null) {
            return def;
        } else {
            return "true".equals(value);
        }
    }

    /**
     * The default applies only to a missing attribute. A present value, even an empty one, goes to
     * the parser.
     */
    public int getIntAttr(short type, int def) {
        String value = getAttrValue(type);
        if (value == null) {
            return def;
        } else {
            return NumericUtils.parseLeadingInt(value);
        }
    }

    /**
     * A linear scan in which the first attribute with a matching type wins, so later duplicates
     * are ignored.
     */
    public KeyValue2 findAttr(short type) {
        KeyValue2[] items = attrs;
        if (items != null) {
            for (KeyValue2 attr : items) {
                if (type == attr.getType()) {
                    return attr;
                }
            }
        }
        return null;
    }
}
