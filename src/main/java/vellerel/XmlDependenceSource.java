/*
 * Singleton that parses a dependence XML resource into ClassDependence objects with their
 * MethodDependence children. It then serves them as one flat list or as a sorted set of module
 * names. Each class element may hold dependent children with module and since attributes, and
 * method children that carry their own dependents. load appends to the same list, so loading twice
 * duplicates entries.
 */
package vellerel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

@SuppressWarnings("ALL")
public class XmlDependenceSource implements DependenceSource {
    /**
     * Created eagerly; DependenceSource.source refers to this same instance.
     */
    private static DependenceSource instance = new XmlDependenceSource();

    /**
     * Holds only ClassDependence objects; method dependences live inside each class's method list.
     */
    private List dependences = new ArrayList();

    private XmlDependenceSource() {
    }

    public static DependenceSource getInstance() {
        return instance;
    }

    @Override
    @SuppressWarnings("all")
    public void load(String filename) throws IOException, ParserConfigurationException, SAXException {
        // A null filename loads nothing and throws nothing.
        if (filename != null) {
            // The name is resolved on the classpath. If the resource is absent the stream is null,
            // try-with-resources accepts that, and parseStream then does nothing.
            try (InputStream in = this.getClass().getClassLoader().getResourceAsStream(filename)) {
                parseStream(in);
            }
        }
    }

    public void parseStream(InputStream in) throws IOException, ParserConfigurationException, SAXException {
        if (in != null) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(in);
            Element rootElement = doc.getDocumentElement();
            // getElementsByTagName searches all descendants, so class elements at any depth are
            // read as classes.
            NodeList classItems = rootElement.getElementsByTagName("class");

            for (int i = 0; i < classItems.getLength(); i++) {
                Node classNode = classItems.item(i);
                // The name attribute is required: getNamedItem returns null when it is missing,
                // and getNodeValue then throws NullPointerException.
                String className = classNode.getAttributes().getNamedItem("name").getNodeValue();
                ClassDependence classDependence = new ClassDependence(className);
                NodeList classChildNodes = classNode.getChildNodes();

                // Only direct children are scanned here, including text and comment nodes. Those
                // match neither tag and are skipped.
                for (int j = 0; j < classChildNodes.getLength(); j++) {
                    Node classChildNode = classChildNodes.item(j);
                    String classChildNodeTag = classChildNode.getNodeName();

                    if ("dependent".equals(classChildNodeTag)) {
                        String module = classChildNode.getAttributes().getNamedItem("module").getNodeValue();
                        String since = classChildNode.getAttributes().getNamedItem("since").getNodeValue();
                        // A repeated module keeps its last since value.
                        classDependence.addDependent(module, since);
                    }

                    if ("method".equals(classChildNodeTag)) {
                        String methodName = classChildNode.getAttributes().getNamedItem("name").getNodeValue();
                        MethodDependence methodDependence = new MethodDependence(className, methodName);
                        // signature is optional, unlike name, module and since.
                        Node signatureNode = classChildNode.getAttributes().getNamedItem("signature");

                        if (signatureNode != null) {
                            methodDependence.setSignature(signatureNode.getNodeValue());
                        }

                        NodeList methodChildNodes = classChildNode.getChildNodes();

                        for (int k = 0; k < methodChildNodes.getLength(); k++) {
                            Node methodChildNode = methodChildNodes.item(k);

                            if ("dependent".equals(methodChildNode.getNodeName())) {
                                String module = methodChildNode.getAttributes().getNamedItem("module").getNodeValue();
                                String since = methodChildNode.getAttributes().getNamedItem("since").getNodeValue();
                                methodDependence.addDependent(module, since);
                            }
                        }
                        classDependence.getMethods().add(methodDependence);
                    }
                }

                dependences.add(classDependence);
            }
        }
    }

    @Override
    public List getDependences() {
        // Returns a new list with all classes first, then each class's methods in class order, so
        // UpdateChecker sees every entry that has dependents.
        List allDependences = new ArrayList();
        allDependences.addAll(dependences);

        for (Object object : dependences) {
            ClassDependence classDependence = (ClassDependence) object;
            allDependences.addAll(classDependence.getMethods());
        }

        return allDependences;
    }

    @Override
    public Set getModuleNames() {
        // TreeSet keeps names sorted and unique, so a module named by several classes or methods
        // appears once.
        Set moduleNames = new TreeSet();

        for (Object object : dependences) {
            ClassDependence classDependence = (ClassDependence) object;
            collectModules(moduleNames, classDependence.getDependents());

            for (Object methodObject : classDependence.getMethods()) {
                MethodDependence methodDependence = (MethodDependence) methodObject;
                collectModules(moduleNames, methodDependence.getDependents());
            }
        }

        return moduleNames;
    }

    private void collectModules(Set moduleNames, Map dependents) {
        for (Object moduleKey : dependents.keySet()) {
            String moduleName = (String) moduleKey;
            // Null and empty module names are left out.
            if (moduleName != null && !"".equals(moduleName)) moduleNames.add(moduleName);
        }
    }
}
