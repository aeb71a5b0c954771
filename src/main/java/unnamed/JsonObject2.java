/*
 * Mutable JSON object node backed by a HashMap, with typed put methods that wrap Java values into
 * JsonValue nodes and typed get methods that unwrap them, falling back to zero, empty or null.
 * Every getter goes through getValue, which also tries the lowercased key. fromObject converts
 * arbitrary values and, for unknown types, reads their no-argument get and is methods through
 * putGetters. Saveable2 objects round-trip by writing into and reading from nested JsonObject2
 * instances, while the static parse methods hand text to JsonParser2. The two appendTo overloads
 * render pretty or compact text and leave out null members.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JsonObject2 extends JsonValue {

    /**
     * Key order is not kept, so serialised member order follows HashMap iteration; entries and
     * keys return live views of this map.
     */
    public final HashMap<String, JsonValue> members = new HashMap<String, JsonValue>(16);


    public Set<Map.Entry<String, JsonValue>> entries() {
        return members.entrySet();
    }

    public Set<String> keys() {
        return members.keySet();
    }

    public boolean isEmpty() {
        return members.isEmpty();
    }

    /**
     * Stores the bytes as Base642-encoded text in a JsonString; getBytes decodes that text back.
     */
    public void putBytes(String key, byte[] value) {
        members.put(key, new JsonString(Base642.encodeBytes(value)));

    }

    /**
     * Unlike getStringOrEmpty, a member holding a null node also yields an empty string instead of
     * going through toText.
     */
    public String getString(String key) {
        JsonValue v = getValue(key);
        return v == null || v.isNull() ? "" : v.toText();
    }


    public void putStringArray(String key, String[] value) {
        JsonArray2 arr = buildArray(value);
        members.put(key, arr);

    }

    /**
     * A null input gives an empty array rather than a missing member; putStringMatrix reuses this
     * for each row, so every row becomes a nested array.
     */
    public final JsonArray2 buildArray(String[] value) {
        JsonArray2 arr = new JsonArray2();
        if (value != null) {
            for (int i = 0; i < value.length; i++) {
                arr.add(new JsonString(value[i]));
            }
        }
        return arr;
    }

    public int getInt(String key) {
        JsonValue v = getValue(key);
        // Only an absent key gives 0; any present node, whatever its kind, is converted by its own
        // toInt.
        return v == null ? 0 : v.toInt();
    }


    public long getLong(String key) {
        JsonValue v = getValue(key);
        return v == null ? 0 : v.toLong();
    }


    public void putStringMatrix(String key, String[][] value) {
        JsonArray2 arr = new JsonArray2();
        if (value != null) {
            for (int i = 0; i < value.length; i++) {
                arr.add(buildArray(value[i]));
            }
        }
        members.put(key, arr);

    }


    public int getInt(String key, int dv) {
        JsonValue v = getValue(key);
        // The default applies only when the key is absent; a present node of any kind goes through
        // toInt instead.
        return v != null ? v.toInt() : dv;
    }

    public double getDouble(String key) {
        JsonValue v = getValue(key);
        return v == null ? 0 : v.toDouble();
    }


    public void putIntArray(String key, int[] value) {
        JsonArray2 arr = new JsonArray2();
        if (value != null) {
            for (int i = 0; i < value.length; i++) {
                arr.add(new JsonInt(value[i]));
            }
        }
        members.put(key, arr);

    }


    /**
     * Fills the given object from the nested object under key; when the key is missing or not an
     * object, getObject returns null and that null is what read receives.
     */
    public void readInto(String key, Saveable2<?> obj) {
        if (obj != null) {
            JsonObject2 o = getObject(key);
            obj.read(o);
        }
    }

    public boolean getBoolean(String key) {
        JsonValue v = getValue(key);
        return v == null ? false : v.toBoolean();
    }

    public static JsonObject2 parse(String json) {
        // Null text gives null; otherwise the whole string, from 0 to its length, is parsed as an
        // object.
        return json == null ? null : parseRange(json, 0, json.length());
    }


    public void putLongArray(String key, long[] value) {
        JsonArray2 arr = new JsonArray2();
        if (value != null) {
            for (int i = 0; i < value.length; i++) {
                arr.add(new JsonLong(value[i]));
            }
        }
        members.put(key, arr);

    }


    public static JsonValue parseValue(String json) {
        return json == null ? null : parseValueRange(json, 0, json.length());
    }

    public static JsonArray2 parseArray(String json) {
        JsonValue v = parseValue(json);
        // Parses any JSON value, then views it as an array through asArray.
        return v == null ? null : v.asArray();
    }

    /**
     * Boxed variant of putLongArray; each element is unboxed with longValue.
     */
    public void putLongArray(String key, Long[] value) {
        JsonArray2 arr = new JsonArray2();
        if (value != null) {
            for (int i = 0; i < value.length; i++) {
                arr.add(new JsonLong(value[i].longValue()));
            }
        }
        members.put(key, arr);

    }

    public void putString(String key, String value) {
        members.put(key, new JsonString(value));

    }

    public void putLong(String key, long value) {
        members.put(key, new JsonLong(value));

    }

    public void putInt(String key, int value) {
        members.put(key, new JsonInt(value));

    }

    /**
     * Stores the node itself, with no wrapping or copying; putValue does the same.
     */
    public void putObject(String key, JsonValue value) {
        members.put(key, value);
    }

    public void putFloat(String key, float value) {
        members.put(key, new FloatValue(value));
    }

    public void putDouble(String key, double value) {
        members.put(key, new DoubleValue(value));

    }

    public void putBoolean(String key, boolean value) {
        members.put(key, new BooleanValue2(value));

    }

    public void putValue(String key, JsonValue value) {
        members.put(key, value);

    }

    public void putObjectArray(String key, Saveable2<?>[] objects) {
        JsonArray2 arr = new JsonArray2();
        if (objects != null) {
            for (int i = 0; i < objects.length; i++) {
                arr.add(Saveable2.toJson(objects[i]));
            }
        }
        members.put(key, arr);
    }

    public <T extends Saveable2<?>> void putObjectList(String key, ArrayList<T> objects) {

        JsonArray2 arr = new JsonArray2();
        if (objects != null) {
            for (int i = 0; i < objects.size(); i++) {
                arr.add(Saveable2.toJson(objects.get(i)));
            }
        }
        members.put(key, arr);

    }

    /**
     * A non-null object writes itself into a fresh nested JsonObject2; null becomes a NullValue,
     * which both appendTo methods leave out of the output.
     */
    public void putObject(String key, Saveable2<?> value) {
        JsonValue obj;
        if (value != null) {
            JsonObject2 jo = new JsonObject2();
            obj = jo;
            value.write(jo);
        } else {
            obj = new NullValue();
        }
        members.put(key, obj);

    }


    /**
     * Accepts any value and leaves the choice of node type to fromObject.
     */
    public void put(String key, Object value) {
        members.put(key, fromObject(value));
    }


    /**
     * Each short is widened to an int node; a null array gives an empty array node, as in
     * fromFloats and fromDoubles.
     */
    public static JsonValue fromShorts(short[] value) {
        JsonArray2 arr = new JsonArray2();
        if (value != null) {
            for (short n : value) {
                arr.add(new JsonInt(n));
            }
        }
        return arr;
    }

    public static JsonValue fromFloats(float[] value) {
        JsonArray2 arr = new JsonArray2();
        if (value != null) {
            for (float n : value) {
                arr.add(new FloatValue(n));
            }
        }
        return arr;
    }

    public static JsonValue fromDoubles(double[] value) {
        JsonArray2 arr = new JsonArray2();
        if (value != null) {
            for (double n : value) {
                arr.add(new DoubleValue(n));
            }
        }
        return arr;
    }


    /**
     * The instanceof checks run in order and the first match wins. Among numbers only Long, Double
     * and Float keep their own node type; every other Number goes through intValue, so a
     * BigDecimal of 3.7 becomes JsonInt 3. Null becomes a NullValue.
     */
    public static JsonValue fromObject(Object value) {
        JsonValue obj;
        if (value != null) {
            if (value instanceof String) {

                obj = new JsonString(value.toString());

            } else if (value instanceof Number) {
                final Number v = (Number) value;
                if (value instanceof Long) {
                    obj = new JsonLong(v.longValue());

                } else if (value instanceof Double) {
                    obj = new DoubleValue(v.doubleValue());
                } else if (value instanceof Float) {
                    obj = new FloatValue(v.floatValue());
                } else {
                    obj = new JsonInt(v.intValue());
                }

            } else if (value instanceof Boolean) {
                obj = new BooleanValue2(((Boolean) value).booleanValue());
            } else if (value instanceof List<?>) {
                // Lists and maps are converted element by element through recursive fromObject
                // calls; map keys become strings through toString.
                JsonArray2 jo = new JsonArray2();
                obj = jo;
                List<?> vs = (List<?>) value;
                for (int i = 0; i < vs.size(); i++) {
                    jo.add(fromObject(vs.get(i)));
                }
            } else if (value instanceof Map<?, ?>) {
                JsonObject2 jo = new JsonObject2();
                obj = jo;
                Map<?, ?> vs = (Map<?, ?>) value;
                for (Map.Entry<?, ?> entry : vs.entrySet()) {
                    jo.putValue(entry.getKey().toString(), fromObject(entry.getValue()));
                }
            } else if (value instanceof Saveable2<?>) {
                // The object's own JSON form is used first; only when toJson returns null are its
                // getters read by reflection.
                obj = Saveable2.toJson((Saveable2<?>) value);
                if (obj == null) {
                    JsonObject2 jo = new JsonObject2();
                    obj = jo;
                    putGetters(jo, value);
                }
            } else if (value instanceof byte[]) {
                JsonString jo = new JsonString(Base642.encodeBytes((byte[]) value));
                obj = jo;
            } else if (value instanceof JsonValue) {
                // An existing node is stored as the same instance, so later changes to it also
                // appear here.
                obj = (JsonValue) value;
            } else if (value instanceof short[]) {
                obj = fromShorts((short[]) value);
            } else if (value instanceof float[]) {
                obj = fromFloats((float[]) value);
            } else if (value instanceof double[]) {
                obj = fromDoubles((double[]) value);
            } else if (value instanceof int[]) {
                JsonArray2 arr = new JsonArray2();
                for (int n : (int[]) value) {
                    arr.add(new JsonInt(n));
                }
                obj = arr;
            } else if (value instanceof long[]) {
                JsonArray2 arr = new JsonArray2();
                for (long n : (long[]) value) {
                    arr.add(new JsonLong(n));
                }
                obj = arr;
            } else {
                // Any type not matched above is treated as a bean and read through its getter
                // methods.
                JsonObject2 jo = new JsonObject2();
                obj = jo;
                putGetters(jo, value);
            }

        } else {
            obj = new NullValue();
        }
        return obj;
    }

    /**
     * Calls every declared no-argument method of v whose name starts with get or is, and stores
     * each result under a key derived from that name. getDeclaredMethods lists only methods
     * declared by v's own class, not inherited ones. Results go through put, so a getter that
     * returns a bean is expanded recursively through fromObject.
     */
    public static void putGetters(JsonObject2 json, Object v) {
        Class<?> clazz = v.getClass();
        Method[] methods = clazz.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            if (method.getParameterTypes().length == 0) {
                String methodName = method.getName();
                if (methodName.startsWith("get") || methodName.startsWith("is")) {
                    try {
                        // Derives the key: for getUserName p is 3 and 'U' is upper case, so the
                        // key is userName; isActive gives active; getter has a lower-case 't' at
                        // index 3, so the key is the raw remainder ter.
                        int p = methodName.startsWith("is") ? 2 : 3;
                        String n;
                        if (methodName.length() > p && Character.isUpperCase(methodName.charAt(p))) {
                            n = Character.toLowerCase(methodName.charAt(p)) + methodName.substring(p + 1);
                        } else {
                            n = methodName.substring(p);
                        }
                        Object invoke = method.invoke(v);
                        json.put(n, invoke);
                    } catch (Throwable e) {
                        // A failure from invoke or from the getter itself is logged, only that
                        // property is skipped, and the loop carries on.
                        AppLog.error("JsonObject", e);
                    }
                }
            }
        }
    }


    /**
     * Tries the exact key first, then the lowercased key when that lookup gives null: asking for
     * UserName finds a member stored as username but not one stored as userName. A null name
     * returns null.
     */
    public JsonValue getValue(String name) {
        if (name != null) {
            JsonValue value = members.get(name);
            if (value == null) {
                return members.get(name.toLowerCase());
            } else {
                return value;
            }
        }
        return null;
    }

    public String getStringOrEmpty(String key) {
        JsonValue v = getValue(key);
        // Only an absent key gives an empty string; a present null node is converted by its own
        // toText, unlike getString.
        return v == null ? "" : v.toText();
    }

    public int getIntOrZero(String key) {
        JsonValue v = getValue(key);
        return v == null ? 0 : v.toInt();
    }


    public int getIntOrDefault(String key, int dV) {
        JsonValue v = getValue(key);
        return v != null ? v.toInt() : dV;
    }


    public boolean getBooleanOrFalse(String key) {
        JsonValue v = getValue(key);
        return v == null ? false : v.toBoolean();
    }


    public long getLongOrZero(String key) {
        JsonValue v = getValue(key);
        return v == null ? 0 : v.toLong();
    }


    public double getDoubleOrZero(String key) {
        JsonValue v = getValue(key);
        return v == null ? 0 : v.toDouble();
    }


    public JsonObject2 getObject(String name) {
        JsonValue r = getValue(name);
        // 7 is the code this class reports from getType, so a member of any other kind yields null
        // instead of failing the cast.
        return r == null || r.getType() != 7 ? null : (JsonObject2) r;
    }

    public JsonArray2 getArray(String name) {
        JsonValue r = getValue(name);
        // Only nodes that report type 8 are cast to JsonArray2; any other node, like a missing
        // key, gives null.
        return r == null ? null : r.getType() == 8 ? (JsonArray2) r : null;
    }


    @Override
    public void appendTo(StringBuilder builder, char indentChar, int indentAmount, int indentFactor) {
        builder.append("\n");
        indent(builder, indentChar, indentAmount);
        builder.append("{\n");
        boolean first = true;
        Set<Map.Entry<String, JsonValue>> entries = members.entrySet();
        for (Map.Entry<String, JsonValue> entry : entries) {
            JsonValue v = entry.getValue();
            if (v == null || v.isNull()) continue;
            int newIndent = indentAmount + indentFactor;
            String name = entry.getKey();
            if (!first) {
                builder.append(',').append('\n');
            } else {
                first = false;
            }
            indent(builder, indentChar, newIndent);
            builder.append('\"');
            JsonString.escapeInto(builder, name, false);
            builder.append('\"');
            builder.append(" : ");
            if (v != this)
                v.appendTo(builder, indentChar, newIndent, indentFactor);
            else {
                // self reference is written as a "$ref" marker
                builder.append("\n");
                indent(builder, indentChar, newIndent);
                builder.append("{\n");
                indent(builder, indentChar, newIndent + indentFactor);
                builder.append("\"$ref\" : \"@\"\n");
                indent(builder, indentChar, newIndent);
                builder.append("}");
            }
        }
        builder.append("\n");
        indent(builder, indentChar, indentAmount);
        builder.append('}');

    }

    @Override
    public void appendTo(StringBuilder builder, boolean inArray) {
        builder.append("{");

        boolean first = true;
        Set<Map.Entry<String, JsonValue>> entries = members.entrySet();
        for (Map.Entry<String, JsonValue> entry : entries) {
            JsonValue v = entry.getValue();
            if (v == null || v.isNull()) continue;
            String name = entry.getKey();
            if (!first) {
                builder.append(',');

            } else {
                first = false;
            }

            builder.append('\"');
            JsonString.escapeInto(builder, name, false);
            builder.append('\"');
            builder.append(':');
            if (v != this)
                v.appendTo(builder, inArray);
            else {
                builder.append("{\"$ref\":\"@\"}");
            }
        }
        builder.append("}");
    }

    public void clear() {
        members.clear();
    }


    /**
     * The narrowing cast keeps only the low 8 bits, so a stored 300 comes back as 44.
     */
    public byte getByte(String key) {
        JsonValue v = getValue(key);
        return v == null ? 0 : (byte) v.toInt();
    }


    /**
     * The cast keeps the low 16 bits, so a stored 70000 comes back as 4464.
     */
    public short getShort(String key) {
        JsonValue v = getValue(key);
        return v == null ? 0 : (short) v.toInt();
    }


    public long getLongOrDefault(String key, long dV) {
        JsonValue v = getValue(key);
        return v != null ? v.toLong() : dV;
    }


    /**
     * Decodes the Base642 text written by putBytes.
     */
    public byte[] getBytes(String key) {
        String b = getStringOrEmpty(key);
        return Base642.decodeToBytes(b);
    }


    /**
     * Returns null unless the member reports the array type 8; each element goes through its own
     * toInt, so the result length always equals the array size.
     */
    public int[] getIntArray(String key) {
        JsonValue o = getValue(key);
        if (o == null || o.getType() != 8) return null;
        JsonArray2 arr = (JsonArray2) o;
        ArrayList<JsonValue> ls = arr.getItems();

        int len = ls.size();

        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            result[i] = ls.get(i).toInt();
        }
        return result;
    }


    public long[] getLongArray(String key) {
        JsonValue o = getValue(key);
        if (o == null || o.getType() != 8) return null;
        JsonArray2 arr = (JsonArray2) o;
        ArrayList<JsonValue> ls = arr.getItems();
        int len = ls.size();
        long[] result = new long[len];
        for (int i = 0; i < len; i++) {
            result[i] = ls.get(i).toLong();
        }
        return result;
    }


    /**
     * Same as getLongArray, except that each value is boxed into a Long.
     */
    public Long[] getLongObjectArray(String key) {
        JsonValue o = getValue(key);
        if (o == null || o.getType() != 8) return null;
        JsonArray2 arr = (JsonArray2) o;
        ArrayList<JsonValue> ls = arr.getItems();
        int len = ls.size();

        Long[] result = new Long[len];
        for (int i = 0; i < len; i++) {
            result[i] = ls.get(i).toLong();
        }
        return result;
    }

    public final String[] toStringArray(JsonArray2 arr) {


        ArrayList<JsonValue> ls = arr.getItems();
        int len = ls.size();

        String[] result = new String[len];
        for (int i = 0; i < len; i++) {
            result[i] = ls.get(i).toText();
        }
        return result;
    }

    /**
     * An array node is mapped element by element through toText; any other node is read as text
     * and split on commas, so "a,b,c" gives three entries, while text rejected by
     * TextUtils2.isNotEmpty gives null.
     */
    public final String[] toStringArray(JsonValue v) {
        if (v == null) return null;
        if (v.getType() == 8) {
            return toStringArray((JsonArray2) v);
        } else {
            String t = v.toText();
            return TextUtils2.isNotEmpty(t) ? t.split(",") : null;
        }

    }


    public String[] getStringArray(String key) {
        JsonValue o = getValue(key);
        return toStringArray(o);
    }


    /**
     * Each element goes through toStringArray, so an element that is a plain comma-separated
     * string also becomes a row, and one with empty text leaves a null row.
     */
    public String[][] getStringMatrix(String key) {
        JsonValue o = getValue(key);
        if (o == null || o.getType() != 8) return null;
        JsonArray2 arr = (JsonArray2) o;
        ArrayList<JsonValue> ls = arr.getItems();
        int len = ls.size();

        String[][] result = new String[len][];
        for (int i = 0; i < len; i++) {

            String[] row = toStringArray(ls.get(i));
            result[i] = row;
        }
        return result;
    }


    public float getFloat(String key) {
        JsonValue v = getValue(key);
        return v == null ? 0 : v.toFloat();

    }


    /**
     * obj serves only as a prototype: a fresh instance from newObject is filled and returned, and
     * obj itself is left untouched. A missing key, a non-object member or a read returning null
     * all give null.
     */
    public <T extends Saveable2<T>> T readObject(String key, T obj) {
        JsonObject2 o = getObject(key);
        if (o != null) {
            T so = obj.newObject();
            if (so.read(o) != null) {
                return so;
            }
        }
        return null;
    }


    /**
     * The array comes from the prototype's newArray, so it has the right element type. Object
     * elements are read into fresh instances from newObject; elements that are neither objects nor
     * arrays leave their slot null.
     */
    public <T extends Saveable2<T>> T[] readObjectArray(String key, T obj) {
        JsonArray2 arr = getArray(key);
        if (arr == null) {
            return null;
        }

        ArrayList<JsonValue> ls = arr.getItems();
        int len = ls.size();
        T[] result = obj.newArray(len);
        for (int i = 0; i < len; i++) {

            JsonValue v = ls.get(i);
            if (v.getType() == 7) {
                result[i] = obj.newObject();
                result[i].read((JsonObject2) v);
            } else if (v.getType() == 8) {
                return toObjectArray(v, obj);
            }
        }
        return result;
    }

    /**
     * Converts the given array node with the same prototype scheme; non-object elements stay null,
     * and the value returned by read is not checked here.
     */
    public final <T extends Saveable2<T>> T[] toObjectArray(JsonValue v, T obj) {
        ArrayList<JsonValue> ls = v.asArray().getItems();
        int len = v.asArray().size();
        T[] result = obj.newArray(len);
        for (int i = 0; i < len; i++) {

            JsonValue node = ls.get(i);
            if (node.getType() == 7) {
                result[i] = obj.newObject();
                result[i].read((JsonObject2) node);
            }
        }
        return result;
    }

    /**
     * Fills obj in place, returning true only when the key holds an object and read returns
     * non-null.
     */
    public boolean tryReadInto(String key, Saveable2<?> obj) {
        JsonObject2 o = getObject(key);
        return o != null && obj.read(o) != null;
    }

    /**
     * Reuses list when one is given, clearing it first, or allocates one sized to the array. When
     * the key is absent or not an array, list is returned exactly as passed, without clearing.
     * Only object elements whose read succeeds are added, so the result can be shorter than the
     * array.
     */
    public <T extends Saveable2<T>> List<T> readObjectList(String key, List<T> list, Saveable2<T> obj) {
        JsonArray2 arr = getArray(key);
        if (arr == null) {
            return list;
        }

        ArrayList<JsonValue> ls = arr.getItems();
        int len = ls.size();
        if (list == null) {
            list = new ArrayList<T>(len);
        } else {
            list.clear();
        }
        for (int i = 0; i < len; i++) {
            JsonValue v = ls.get(i);
            if (v.getType() == 7) {
                T ob = obj.newObject();
                if (ob.read(v.asObject()) != null) {
                    list.add(ob);
                }
            }

        }
        return list;
    }


    /**
     * parse and parseValue call these range variants with start 0 and the full string length.
     */
    public static JsonObject2 parseRange(String json, int start, int end) {
        return new JsonParser2(json, start, end).readObject();
    }


    public static JsonValue parseValueRange(String json, int start, int end) {
        return new JsonParser2(json, start, end).readRoot();
    }

    /**
     * Removes the exact key only; there is no lowercase fallback here as there is in getValue.
     */
    public void remove(String key) {
        members.remove(key);
    }


    /**
     * Converts each member through its own toObject; entries whose value reference is null are
     * dropped, while null nodes are kept as whatever their toObject returns.
     */
    public Map<String, Object> toMap() {
        Set<Map.Entry<String, JsonValue>> enries = members.entrySet();
        Iterator<Map.Entry<String, JsonValue>> iterator = enries.iterator();
        Map<String, Object> result = new HashMap<String, Object>();
        while (iterator.hasNext()) {
            Map.Entry<String, JsonValue> next = iterator.next();
            JsonValue v = next.getValue();
            if (v != null) {
                result.put(next.getKey(), v.toObject());
            }
        }
        return result;
    }


    @Override
    public Object toObject() {
        return toMap();
    }

    @Override
    public JsonObject2 asObject() {
        return this;
    }

    @Override
    public int getType() {
        // getObject, readObjectArray, toObjectArray and readObjectList compare against this code
        // before casting to JsonObject2.
        return 7;
    }
}
