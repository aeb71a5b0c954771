/*
 * A JSON array value that keeps its elements in a list, writes itself as compact or indented JSON
 * text, and converts to a plain Java list. Both writers recurse into element values through their
 * own appendTo methods. An element that is this same array is written as a {"$ref":"@"} marker
 * object, so a direct self-reference does not recurse forever.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class JsonArray2 extends JsonValue {
    public ArrayList<JsonValue> getItems() {
        return items;
    }

    /**
     * Starts with room for 16 elements. The reference is final, but the list is public and
     * mutable, so callers can change its contents directly without going through add.
     */
    public final ArrayList<JsonValue> items = new ArrayList<>(16);

    public int size() {
        return items.size();
    }

    public void add(JsonValue item) {
        // A null item is dropped silently, so size counts only the items that were actually
        // stored.
        if (item != null) items.add(item);
    }


    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public void appendTo(StringBuilder sb, boolean trimFloat) {
        sb.append("[");
        final ArrayList<JsonValue> list = items;
        final int count = list.size();
        for (int i = 0; i < count; i++) {
            if (i > 0) sb.append(",");
            JsonValue item = list.get(i);
            // Only an element that is this very array is replaced by the marker, and each other
            // element is written through its own compact writer.
            if (item != this) item.appendTo(sb, trimFloat);
            else sb.append("{\"$ref\":\"@\"}");  // self reference
        }
        sb.append("]");
    }

    @Override
    public void appendTo(StringBuilder sb, char padding, int indent, int step) {
        sb.append("\n");
        appendIndent(sb, padding, indent);
        sb.append("[");
        final ArrayList<JsonValue> list = items;
        final int count = list.size();
        for (int i = 0; i < count; i++) {
            if (i > 0) sb.append(",");
            appendIndent(sb, padding, indent);
            JsonValue item = list.get(i);
            // The element's type code decides its layout. Type 8 is the code this class reports
            // from getType.
            int itemType = item.getType();
            int nextIndent = indent + step;
            // Types 7 and 8 recurse with the deeper indent and start their own new line. For
            // example, with indent 0 and step 2 a nested element opens at depth 2 and its marker
            // key sits at depth 4.
            if (itemType == 7 || itemType == 8) {
                if (item != this) item.appendTo(sb, padding, nextIndent, step);
                else {  // self reference
                    sb.append("\n");
                    appendIndent(sb, padding, nextIndent);
                    sb.append("{\n");
                    appendIndent(sb, padding, nextIndent + step);
                    sb.append("\"$ref\" : \"@\"\n");
                    appendIndent(sb, padding, nextIndent);
                    sb.append("}");
                }
            } else {
                sb.append("\n");
                appendIndent(sb, padding, nextIndent);
                // Other element types are written compact, on their own line at the deeper indent,
                // with trimFloat forced to false.
                item.appendTo(sb, false);
            }
        }
        sb.append("\n");
        appendIndent(sb, padding, indent);
        sb.append("]");
    }


    public List<Object> toList() {
        List<Object> list = new ArrayList<>();
        final ArrayList<JsonValue> values = items;
        final int count = values.size();
        for (int i = 0; i < count; i++) {
            JsonValue item = values.get(i);
            // Null entries are skipped, so the result can be shorter than items when nulls were
            // put into the list directly.
            if (item != null) list.add(item.toObject());
        }
        return list;
    }

    @Override
    public Object toObject() {
        return toList();
    }

    public JsonValue get(int index) {
        // An out-of-range index returns null instead of throwing. For example, get(3) on a
        // three-element array gives null.
        if (index < 0 || index >= items.size()) return null;
        return items.get(index);
    }

    @Override
    public JsonArray2 asArray() {
        return this;
    }

    @Override
    public int getType() {
        return 8;
    }

}
