/*
 * Works out which modules need a newer system version. initialize loads the dependence XML
 * resource and the installed versions of the modules it names. buildUpdateInfos then takes, for
 * each module, the highest since version any class or method requires and compares it with the
 * installed version. The class is a singleton, so initialize must run before buildUpdateInfos, and
 * repeated calls add to the shared data.
 */
package vellerel;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class UpdateChecker {
    private static UpdateChecker instance = new UpdateChecker();
    private Context context;
    /**
     * Shared comparator for version strings: compare(a, b) < 0 means a is older than b.
     */
    private Comparator versionComparator = new VersionComparator(this);
    /**
     * Maps module name to installed version. loadSystemVersions fills it, and putAll overwrites
     * existing entries on reload.
     */
    private Map latestVersions = new HashMap();

    private UpdateChecker() {
    }

    public static UpdateChecker getInstance() {
        return instance;
    }

    public void initialize(Context context) throws IOException, ParserConfigurationException, SAXException {
        this.context = context;
        // The class loader resolves the resource name. A missing file is skipped silently and
        // leaves no dependences.
        DependenceSource.source.load("eptand-api-dependence.xml");
        loadSystemVersions();
    }

    @SuppressWarnings("all")
    public void loadSystemVersions() {
        List moduleNames = new ArrayList();
        Set allModules = DependenceSource.source.getModuleNames();

        for (Object o : allModules) {
            moduleNames.add(o);
        }

        ModuleVersionCollector collector = new ModuleVersionCollector();
        // Names from the sorted TreeSet are copied into a list and passed with the base path. The
        // returned map is merged into latestVersions.
        latestVersions.putAll(collector.collectVersions("/EPT_System/", moduleNames));
    }

    public List buildUpdateInfos() {
        List allDependences = DependenceSource.source.getDependences();
        Map fullDependencesMap = new HashMap();

        for (Object allDependence : allDependences) {
            Dependence dependence = (Dependence) allDependence;
            Map currentDependents = dependence.getDependents();
            Set moduleSet = currentDependents.keySet();

            for (Object moduleObject : moduleSet) {
                String currentModule = (String) moduleObject;
                String currentModuleSince = (String) currentDependents.get(currentModule);

                // Keeps the highest since value per module. For example, since values 1.2 and 1.10
                // give 1.10, because the pieces are compared as numbers.
                if (fullDependencesMap.containsKey(currentModule)) {
                    if (versionComparator.compare(fullDependencesMap.get(currentModule), currentModuleSince) < 0)
                        fullDependencesMap.put(currentModule, currentModuleSince);
                } else {
                    fullDependencesMap.put(currentModule, currentModuleSince);
                }
            }
        }

        // Stays null when no dependence lists any module, so callers must check for null as well
        // as for an empty list.
        List fullUpdateInfo = null;

        if (!fullDependencesMap.isEmpty()) {
            fullUpdateInfo = new ArrayList();

            Set fullKeys = fullDependencesMap.keySet();
            for (Object module : fullKeys) {
                if (latestVersions.containsKey(module)) {
                    // A module is reported only if its installed version is strictly older. For
                    // example, installed 2.0 against required 2.1 compares 2 with 2, then 0 with
                    // 1, and gives -1.
                    if (versionComparator.compare(latestVersions.get(module), fullDependencesMap.get(module)) < 0) {
                        UpdateInfo updateInfo = new UpdateInfo();
                        updateInfo.setModule((String) module);
                        updateInfo.setSystemVersion((String) latestVersions.get(module));
                        updateInfo.setUpdateVersion((String) fullDependencesMap.get(module));
                        fullUpdateInfo.add(updateInfo);
                    }
                } else {
                    // A module with no installed version is reported with an empty system version.
                    UpdateInfo updateInfo = new UpdateInfo();
                    updateInfo.setModule((String) module);
                    updateInfo.setSystemVersion("");
                    updateInfo.setUpdateVersion((String) fullDependencesMap.get(module));
                    fullUpdateInfo.add(updateInfo);
                }
            }
        }

        return fullUpdateInfo;
    }
}
