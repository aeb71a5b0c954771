/*
 * Build tool (not part of the program): makes /uisInt.db, the screens' layouts that
 * MainViewModule.loadUiData reads, from their readable source in src/main/ui, one XML
 * file per .ui path (bill/CancelPay.ui is /bill/CancelPay.ui). An element names a view type as
 * ViewRegistry numbers them, an attribute a property of PropertyDefs.propertyNames; an id written
 * "@id/name" is aapt's number of R.id.name. The file is the format UiElementParser and
 * UiElementReader read (big-endian, strings in writeUTF): an int, the string table, the table of
 * layouts (path, offset of its tree past the table, width, height), then the trees (type,
 * attributes as property and string index, children).
 *
 * The build runs it after compiling, with the classes on the class path:
 *     java -cp target/classes tools/UiDbWriter.java src/main/ui target/classes/uisInt.db
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class UiDbWriter {
    /** The view types by their number in ViewRegistry.registerViewTypes (its own list of names). */
    static final List<String> VIEWS = Arrays.asList("", "FrameLayout", "LineLayout", "VerticalLineLayout",
            "Label", "ImageButton", "ColorButton", "CheckBox", "Radio", "SplitLine", "TextField",
            "PasswordField", "TextArea", "ComboBox", "PageView", "LineView", "GridView", "AutoPageView",
            "ImportView", "ImportOutView", "RecyclerView", "ValidateInput", "PaintImageButton",
            "NightPatchImageButton", "view", "PageViewButton", "VerticalPageViewButton");
    static final List<String> PROPERTIES = Arrays.asList(unnamed.PropertyDefs.propertyNames);

    final List<String> strings = new ArrayList<>();
    final Map<String, Integer> stringIndex = new HashMap<>();
    final ByteArrayOutputStream treeBytes = new ByteArrayOutputStream();
    final DataOutputStream trees = new DataOutputStream(treeBytes);

    public static void main(String[] args) throws Exception {
        Path source = Paths.get(args[0]);
        List<Path> files;
        try (Stream<Path> walk = Files.walk(source)) {
            files = walk.filter(p -> p.toString().endsWith(".ui")).sorted().collect(Collectors.toList());
        }
        UiDbWriter writer = new UiDbWriter();
        Map<String, int[]> layouts = new LinkedHashMap<>();
        for (Path file : files) {
            String path = "/" + source.relativize(file).toString().replace(File.separatorChar, '/');
            layouts.put(path, writer.writeLayout(file));
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(args[1]))) {
            out.writeInt(1);
            out.writeInt(writer.strings.size());
            for (String s : writer.strings) {
                out.writeUTF(s);
            }
            out.writeInt(layouts.size());
            for (Map.Entry<String, int[]> layout : layouts.entrySet()) {
                out.writeUTF(layout.getKey());
                out.writeInt(layout.getValue()[0]);
                out.writeShort(layout.getValue()[1]);
                out.writeShort(layout.getValue()[2]);
            }
            writer.treeBytes.writeTo(out);
        }
    }

    /** One layout's tree; its offset, width and height. */
    int[] writeLayout(Path file) throws Exception {
        Node root = new Node(null);
        SAXParserFactory.newInstance().newSAXParser().parse(file.toFile(), new DefaultHandler() {
            Node current = root;

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                current = new Node(current);
                current.parent.children.add(current);
                current.type = VIEWS.indexOf(qName);
                if (current.type <= 0) {
                    throw new IllegalArgumentException(file + ": no view type " + qName);
                }
                for (int i = 0; i < attributes.getLength(); i++) {
                    int property = PROPERTIES.indexOf(attributes.getQName(i));
                    if (property <= 0) {
                        throw new IllegalArgumentException(file + ": no property " + attributes.getQName(i));
                    }
                    current.attributes.add(new int[] {property, string(value(attributes.getValue(i)))});
                }
            }

            @Override
            public void endElement(String uri, String localName, String qName) {
                current = current.parent;
            }
        });
        Node top = root.children.get(0);
        int offset = trees.size();
        write(top);
        return new int[] {offset, size(top, "width"), size(top, "height")};
    }

    void write(Node node) throws IOException {
        trees.writeShort(node.type);
        trees.writeInt(node.attributes.size());
        for (int[] attribute : node.attributes) {
            trees.writeShort(attribute[0]);
            trees.writeInt(attribute[1]);
        }
        trees.writeInt(node.children.size());
        for (Node child : node.children) {
            write(child);
        }
    }

    int string(String s) {
        return stringIndex.computeIfAbsent(s, k -> {
            strings.add(k);
            return strings.size() - 1;
        });
    }

    /** An "@id/name" value is the number aapt gave R.id.name; any other value stands as written. */
    static String value(String v) {
        if (!v.startsWith("@id/")) {
            return v;
        }
        try {
            return String.valueOf(Class.forName("com.quavedex.pos.R$id").getField(v.substring(4)).getInt(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no id " + v, e);
        }
    }

    /** A numeric width or height of the root, else 0. */
    int size(Node node, String name) {
        int property = PROPERTIES.indexOf(name);
        for (int[] attribute : node.attributes) {
            if (attribute[0] == property && strings.get(attribute[1]).matches("\\d+")) {
                return Integer.parseInt(strings.get(attribute[1]));
            }
        }
        return 0;
    }

    static class Node {
        final Node parent;
        final List<int[]> attributes = new ArrayList<>();
        final List<Node> children = new ArrayList<>();
        int type;

        Node(Node parent) {
            this.parent = parent;
        }
    }
}
