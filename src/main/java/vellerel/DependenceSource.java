/*
 * Contract for loading dependence data from a named resource and reading back the dependences and
 * their module names. The shared source constant is the XML implementation's singleton.
 */
package vellerel;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public interface DependenceSource {

    DependenceSource source = XmlDependenceSource.getInstance();

    void load(String url) throws IOException, ParserConfigurationException, SAXException;

    List getDependences();

    Set getModuleNames();
}
