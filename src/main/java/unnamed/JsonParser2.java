/*
 * Reads lenient JSON from the range [start, end) of input into JsonObject2, JsonArray2 and leaf
 * values, never throwing on malformed text. readRoot and readObject skip characters until an
 * opening bracket, and from there readValue picks a reader by the first character: array, object,
 * number, quoted string or bare literal. All readers share position, one character of pushback and
 * a single StringBuilder passed down, which each leaf reader clears before use. A key is therefore
 * turned into a String before the value is read. When input breaks off or is malformed, a reader
 * stops and returns what it has built so far, or null.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class JsonParser2 {

    public final String input;
    /**
     * Index of the next character to read; reads stop returning input once it reaches limit.
     */
    public int position;
    /**
     * Exclusive end of the range to parse.
     */
    public final int limit;

    // single character of look-ahead pushed back by unread()
    public boolean pushedBack = false;
    /**
     * Meaningful only while pushedBack is true; there is one slot, so a second unread before a
     * read overwrites the first.
     */
    public int pushedChar = 0;
    /**
     * Lives as long as the parser, so it holds every distinct key and string value read.
     */
    public final Map<String, String> stringCache = new HashMap<>(64);
    public StringBuilder hexBuffer;

    public JsonParser2(String input, int start, int end) {
        this.input = input;
        this.position = start;
        this.limit = end;
    }

    public final void unread(int ch) {
        pushedChar = ch;
        pushedBack = true;
    }

    /**
     * Returns -1 at the end of the range. Only '\n', '\r', '\t' and ' ' are skipped.
     */
    public int nextNonWhitespace() {
        // A pushed-back character is returned as is, without the whitespace check.
        if (pushedBack) { pushedBack = false; return pushedChar; }
        while (position < limit) {
            char c = input.charAt(position++);
            if (c == '\n' || c == '\r' || c == '\t' || c == ' ') {
                continue;
            }
            return c;
        }
        return -1;
    }

    public int nextChar() {
        if (pushedBack) { pushedBack = false; return pushedChar; }
        if (position < limit) return input.charAt(position++);
        return -1;
    }

    // characters other than digits, '.', '-', 'E' and 'e' are skipped
    public final JsonValue readNumber(StringBuilder sb, int first) {
        sb.setLength(0);
        sb.append((char) first);
        int c;
        while ((c = nextChar()) != -1) {
            if (c == ',' || c == '}' || c == ']') {
                unread(c);
                break;
            } else if (c >= '0' && c <= '9' || c == '.' || c == '-' || c == 'E' || c == 'e') {
                sb.append(c == 'e' ? 'E' : (char) c);
            }
        }
        return new TextElement(sb.toString());
    }

    /**
     * Any character other than '{', including '[', is skipped; returns null when no '{' remains.
     */
    public JsonObject2 readObject() {
        while (true) {
            int c = nextNonWhitespace();
            if (c == -1) return null;
            if (c == '{') {
                return parseObject(new StringBuilder(64));
            }
        }
    }

    /**
     * Expects the '{' to be consumed already. Stray commas are skipped, so {,,"a":1} yields one
     * entry. Any break leaves the loop and returns the object built so far, never null.
     */
    public final JsonObject2 parseObject(StringBuilder sb) {
        JsonObject2 obj = new JsonObject2();
        while (true) {
            int c = nextNonWhitespace();
            String key;
            if (c == '"' || c == '\'') {
                key = readString(sb, c);
                if (key == null) break;
                // A key without a following ':' ends the object.
                if (nextNonWhitespace() != ':') break;
            } else if (c == ',') {
                continue;
            } else if (c == '}') {
                break;
            } else {
                break;
            }
            JsonValue valueElement = readValue(sb);
            // Null means the end of input, or a '}', ']' or ',' where a value should be; the
            // object ends and the key is dropped.
            if (valueElement == null) break;
            obj.putValue(key, valueElement);
        }
        return obj;
    }

    // returns a shared instance for equal strings
    public final String internString(StringBuilder sb) {
        String value = sb.toString();
        String cached = stringCache.get(value);
        // The first occurrence becomes the shared instance.
        if (cached == null) {
            stringCache.put(value, value);
        } else {
            value = cached;
        }
        return value;
    }

    /**
     * The opening quote is already consumed and the same quote closes the string, so 'a"b' reads
     * as a"b. Returns null if the range ends first.
     */
    public final String readString(StringBuilder sb, int quote) {
        sb.setLength(0);
        while (true) {
            int c = nextChar();
            if (c == quote) {
                return internString(sb);
            } else if (c == -1) {
                return null;
            } else if (c == '\\') {
                c = nextChar();
                if (c == -1) return null;
                switch (c) {
                    case '"': sb.append('"'); break;
                    case '\'': sb.append('\''); break;
                    case '\\': sb.append('\\'); break;
                    case 'b': sb.append('\b'); break;
                    case 'r': sb.append('\r'); break;
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u':
                        if (hexBuffer == null) hexBuffer = new StringBuilder();
                        hexBuffer.setLength(0);
                        hexBuffer.append((char) nextChar());
                        hexBuffer.append((char) nextChar());
                        hexBuffer.append((char) nextChar());
                        hexBuffer.append((char) nextChar());
                        try {
                            int intValue = Integer.parseInt(hexBuffer.toString(), 16);
                            sb.append((char) intValue);
                        } catch (Throwable e) {
                            AppLog.error("JsonParser", e);
                        }
                        break;
                    // An unknown escape is kept with its backslash, so \x yields the two
                    // characters '\' and 'x'.
                    default:
                        sb.append('\\');
                        sb.append((char) c);
                }
            } else {
                sb.append((char) c);
            }
        }
    }

    /**
     * Callers treat a null result as the end of their container.
     */
    public final JsonValue readValue(StringBuilder sb) {
        int c = nextNonWhitespace();
        if (c == -1) return null;
        switch (c) {
            case '[': return readArray(sb);
            case '{': return parseObject(sb);
            case '-':
            case '.':
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9': return readNumber(sb, c);
            case '}':
            case ']': return null;
            case ',': return null;
            case '"':
            case '\'':
                String s = readString(sb, c);
                if (s == null) return null;
                return new JsonString(s);
            default: return readLiteral(sb, c);
        }
    }

    /**
     * Expects the '[' to be consumed already; stray commas are skipped, so [1,,2] yields two
     * elements.
     */
    public final JsonArray2 readArray(StringBuilder sb) {
        JsonArray2 array = new JsonArray2();
        loop:
        while (true) {
            while (true) {
                int c = nextNonWhitespace();
                if (c == -1) break loop;
                if (c == ',') {
                    continue;
                }
                if (c == ']') break loop;
                // readValue reads the character again itself through nextNonWhitespace.
                unread(c);
                JsonValue child = readValue(sb);
                // A null element, such as one from an unterminated string, ends the array with the
                // elements read so far.
                if (child == null) break loop;
                array.add(child);
            }
        }
        return array;
    }

    /**
     * Keeps every character up to a separator, spaces included. Only "true", "false" and "null",
     * ignoring surrounding whitespace, are recognised; anything else becomes a TextElement holding
     * the raw text.
     */
    public final JsonValue readLiteral(StringBuilder sb, int first) {
        sb.setLength(0);
        sb.append((char) first);
        while (true) {
            int c = nextChar();
            if (c == -1) break;
            if (c == ',' || c == ']' || c == '}') {
                unread(c);
                break;
            } else {
                sb.append((char) c);
            }
        }
        String token = sb.toString();
        // For "true ]" the token is "true ", which trims to "true" and gives BooleanValue2(true).
        String word = token.trim();
        if (word.equals("true")) return new BooleanValue2(true);
        if (word.equals("false")) return new BooleanValue2(false);
        if (word.equals("null")) return new NullValue();
        return new TextElement(token);
    }

    /**
     * Skips characters until the first '[' or '{', returning null if there is none.
     */
    public JsonValue readRoot() {
        while (true) {
            int c = nextNonWhitespace();
            if (c == -1) return null;
            if (c == '[') return readArray(new StringBuilder(64));
            if (c == '{') return parseObject(new StringBuilder(64));
        }
    }

}
