/*
 * Keeps the parsed receipt documents in memory and builds one Velocity template per document,
 * paper width and driver flag, storing each in Velocity's shared in-memory string repository. The
 * static block loads ReceiptUtil first, and ReceiptUtil's own static block configures Velocity
 * before any template is stored or merged. load reads documents and then settings on a background
 * thread and signals a latch that getInstance waits on. updateTemplate writes the templates,
 * fillTemplate renders one by its composed key, and the query methods read documents and template
 * bodies back.
 */
package com.sankuai.sjst.print.receipt;

import com.sankuai.sjst.print.receipt.definition.AttrEnum;
import com.sankuai.sjst.print.receipt.definition.Driver;
import com.sankuai.sjst.print.receipt.definition.Width;
import com.sankuai.sjst.print.receipt.exception.ReceiptException;
import com.sankuai.sjst.print.receipt.merge.FragmentMerger;
import com.sankuai.sjst.print.receipt.model.DocumentQueryer;
import com.sankuai.sjst.print.receipt.model.Setting;
import com.sankuai.sjst.print.receipt.model.SettingMapper;
import com.sankuai.sjst.print.receipt.model.SettingQueryer;
import com.sankuai.sjst.print.receipt.util.XmlUtil;
import com.sankuai.sjst.print.receipt.velocity.ReceiptResourceManager;
import com.sankuai.sjst.print.receipt.velocity.type.Context;

import java.io.StringWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.runtime.resource.loader.StringResourceLoader;
import org.apache.velocity.runtime.resource.util.StringResource;
import org.apache.velocity.runtime.resource.util.StringResourceRepository;
import org.w3c.dom.Document;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * 票据处理入口类
 */

public class ReceiptManager {

    public static final Logger2 logger = LoggerFactory.getLogger(ReceiptManager.class);

    /**
     * Keyed by document name and holding only non-fragment documents. loadDocument clears the map
     * and then refills it, so during a reload it holds only the entries read so far.
     */
    public static Map<String /** 票据名称 */, Document /** 票据文档对象 */> documents = new ConcurrentHashMap<String, Document>();

    public static final FragmentMerger fragmentMerger = new FragmentMerger();

    /**
     * Stays null until load is first called, and each call to load replaces it with a new latch.
     * getInstance only waits when it is set.
     */
    public static CountDownLatch loadComplete;

    static {
        try {
            // Class.forName initializes ReceiptUtil, so its static Velocity setup runs as soon as
            // this class is loaded. If the class cannot be found, the trace is printed and loading
            // continues.
            Class.forName("com.sankuai.sjst.print.receipt.ReceiptUtil");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static class InstanceHolder {
        /**
         * The holder class is initialized on first access, so the singleton is created on the
         * first getInstance call.
         */
        public static ReceiptManager instance = new ReceiptManager();
    }

    public static ReceiptManager getInstance() {
        // If load has been called, callers block until the background load counts down or 30000 ms
        // pass. After a timeout or an interrupt the instance is returned anyway, possibly with
        // templates still missing.
        if (loadComplete != null) {
            try {
                loadComplete.await(30000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return ReceiptManager.InstanceHolder.instance;
    }

    /**
     * 异步加载票据
     *
     * @param documentQueryers 票据查询集合
     * @param settingQueryer   配置查询
     */

    public static void load(final List<DocumentQueryer> documentQueryers, final SettingQueryer settingQueryer) {
        // When both arguments are null, no latch is created, so an earlier latch, if any, stays in
        // place.
        if (documentQueryers == null && settingQueryer == null) {
            return;
        }

        final CountDownLatch latch = new CountDownLatch(1);
        loadComplete = latch;
        // Documents must be loaded before settings, because loadSetting iterates the documents map
        // to decide which templates to build.
        new Thread() {
            @Override
            public void run() {
                try {
                    loadDocument(documentQueryers);
                    loadSetting(settingQueryer);
                } catch (Exception e) {
                    logger.error("", e);
                } finally {
                    // The count-down is in finally, so getInstance waiters are released even when
                    // loading throws.
                    latch.countDown();
                }
            }
        }.start();
    }

    /**
     * 加载票据
     *
     * @param documentQueryers 加载的票据集合
     */

    public static void loadDocument(final List<DocumentQueryer> documentQueryers) {
        if (documentQueryers != null) {
            // Entries from a previous load are dropped before reading, so names missing from this
            // list disappear.
            documents.clear();
            Map<String, Document> fragments = new ConcurrentHashMap<String, Document>();
            for (DocumentQueryer documentQueryer : documentQueryers) {
                try {
                    Document document = XmlUtil.read(documentQueryer.queryDocument());
                    // A root element carrying the fragment attribute marks a fragment. Fragments
                    // go to a separate map and are never stored as documents.
                    if (document.getDocumentElement().hasAttribute(AttrEnum.FRAGMENT.getName())) {
                        fragments.put(documentQueryer.getName(), document);
                    } else {
                        documents.put(documentQueryer.getName(), document);
                    }
                } catch (Exception e) {
                    // A document that fails to read or parse is logged and skipped, and the rest
                    // still load.
                    logger.error("load XML error：" + documentQueryer.getName(), e);
                }
            }

            try {
                // Merging runs only after every document has been read, so each document and
                // fragment is available to the merger at once.
                fragmentMerger.merge(documents, fragments);
            } catch (Exception e) {
                logger.error("load XML error：", e);
            }

            for (Map.Entry<String, Document> documentEntry : documents.entrySet()) {
                try {
                    // Each merged document is validated and stripped of text nodes here. A
                    // document that fails validation is logged but stays in the map.
                    ReceiptUtil.loadDocumentHandle(documentEntry.getValue(), true);
                } catch (Exception e) {
                    logger.error("load XML error：" + documentEntry.getKey(), e);
                }
            }
        }
    }

    /**
     * 加载配置内容
     *
     * @param settingQueryer 配置查询器
     */
    public static void loadSetting(final SettingQueryer settingQueryer) {
        try {
            // A null queryer gives a null mapper, and every template is then built with a null
            // setting.
            SettingMapper settingMapper = settingQueryer == null ? null : settingQueryer.querySettings();
            // Templates are written to the static Velocity repository, so storing them through a
            // fresh instance makes them visible to every caller.
            ReceiptManager receiptManager = new ReceiptManager();
            for (Map.Entry<String, Document> entry : documents.entrySet()) {
                String documentName = entry.getKey();
                Document document = entry.getValue();
                boolean tspl = XmlUtil.getAttrBooleanValue(document.getDocumentElement(), AttrEnum.TSPL.getName());
                for (Width width : Width.values()) {
                    // Only widths whose TSPL flag equals the document's TSPL attribute are built.
                    // For example, a non-TSPL document gets templates only for the non-TSPL
                    // widths.
                    if (width.isTspl() == tspl) {
                        Setting setting = settingMapper == null ? null : settingMapper.getSetting(documentName,
                                width.getPaper());
                        try {
                            receiptManager.updateTemplate(documentName, document, setting, width.getPaper());
                        } catch (Exception e) {
                            logger.error("加载票据转模板异常：" + documentName, e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error("load setting error：", e);
        }
    }

    private ReceiptManager() {
    }

    public static String templateName(String name, int paper, boolean driver) {
        // The key joins the parts with underscores. For example, name "order", paper 80 and driver
        // true give "order_80_true".
        return name + "_" + paper + "_" + driver;
    }

    /**
     * 填充指定纸张宽度的票据模板
     *
     * @param name  票据名称
     * @param paper 纸张宽度
     * @param data  填充数据，或context上下文
     * @return 填充结果
     */
    public String fillTemplate(String name, int paper, Object data) {
        return this.fillTemplate(name, data, paper, false);
    }

    /**
     * The template must already be stored by updateTemplate under the same name, paper and driver
     * flag. A Map argument is used directly as the context, and any other object is converted
     * through Context.toContext.
     */
    public String fillTemplate(String name, Object data, int paper, boolean driver) {
        VelocityContext context = (data instanceof Map ? new VelocityContext((Map) data) : new
                VelocityContext(Context.toContext(data)));
        StringWriter writer = new StringWriter();
        Velocity.mergeTemplate(this.templateName(name, paper, driver), "UTF-8", context, writer);
        return writer.toString();
    }

    /**
     * 查询所有票据
     *
     * @return 票据
     */
    public Map<String, Document> queryDocument() {

        // Returns a read-only view of the live map, not a copy, so a later reload shows through
        // it.
        return Collections.unmodifiableMap(documents);
    }

    /**
     * 查询某一票据
     *
     * @param name 票据名称
     * @return 票据
     */
    public Document queryDocument(final String name) {
        return documents.get(name);
    }

    /**
     * 查询指定票据生成的所有模板
     *
     * @param name 票据名称
     * @return 模板name->模板值
     */
    public Map<String, String> queryTemplate(String name) {
        // Probes every Width and Driver combination, regardless of the document's TSPL flag, and
        // returns only the keys that exist in the repository.
        Map<String, String> map = new HashMap<String, String>();
        for (Width width : Width.values()) {
            for (Driver driver : Driver.values()) {
                String templateName = templateName(name, width.getPaper(), driver.isDriver());
                StringResource stringResource = StringResourceLoader.getRepository().getStringResource(templateName);
                if (stringResource != null) {
                    map.put(templateName, stringResource.getBody());
                }
            }
        }
        return map;
    }

    /**
     * 查询指定票据指定属性生成的模板
     *
     * @param name   票据名称
     * @param paper  纸张宽度
     * @param driver 是否驱动
     * @return 模板
     */
    public String queryTemplate(String name, int paper, boolean driver) {
        StringResource stringResource = StringResourceLoader.getRepository().getStringResource(templateName(name, paper,
                driver));
        if (stringResource == null) {
            return null;
        }
        return stringResource.getBody();
    }

    /**
     * 查询所有票据生成的所有模板
     *
     * @return 模板name->模板值
     */
    public Map<String, String> queryTemplate() {
        Map<String, Document> documentMap = this.queryDocument();
        // A TreeMap is used so the combined result is sorted by template key.
        Map<String, String> map = new TreeMap<String, String>();
        for (Map.Entry<String, Document> entry : documentMap.entrySet()) {
            map.putAll(this.queryTemplate(entry.getKey()));
        }
        return map;
    }

    /**
     * 更新模板
     * 对所有纸张宽度进行更新
     *
     * @param name    票据名称
     * @param setting 配置
     * @return 新增或更新的模板
     */
    public synchronized Map<String, String> updateTemplate(String name, Setting setting) throws ReceiptException {
        Document document = this.queryDocument(name);
        // Only names loaded into documents can be updated this way. Any other name raises
        // ReceiptException.
        if (document == null) {
            throw new ReceiptException("not found document " + name);
        }
        return this.updateTemplate(name, document, setting);
    }

    /**
     * 更新模板
     * 对所有纸张宽度进行更新
     *
     * @param name     更新的票据名称
     * @param document 更新的票据内容
     * @param setting  更新的配置
     * @return 模板name->模板值
     */
    public synchronized Map<String, String> updateTemplate(String name, Document document, Setting setting) {
        Map<String, String> map = new HashMap<String, String>();
        // TSPL is read as a boolean value of the attribute, whereas the driver templates below
        // depend only on whether the driver attribute is present.
        boolean tspl = XmlUtil.getAttrBooleanValue(document.getDocumentElement(), AttrEnum.TSPL.getName());
        for (Width width : Width.values()) {
            if (width.isTspl() == tspl) {
                map.putAll(this.updateTemplate(name, document, setting, width.getPaper()));
            }
        }
        return map;
    }

    /**
     * 更新模板
     *
     * @param name    票据名称
     * @param setting 配置内容
     * @param paper   纸张宽度
     * @return 新增或更新的模板
     */
    public synchronized Map<String, String> updateTemplate(String name, Setting setting, int paper) throws
            ReceiptException {
        Document document = this.queryDocument(name);
        if (document == null) {
            throw new ReceiptException("not found document " + name);
        }
        return this.updateTemplate(name, document, setting, paper);
    }

    /**
     * 更新模板
     *
     * @param name     更新的票据名称
     * @param document 更新的票据内容
     * @param paper    更新的纸张宽度
     * @param setting  更新的配置
     * @return 新增或更新的模板
     */
    public synchronized Map<String, String> updateTemplate(String name, Document document, Setting setting, int paper) {

        // Presence alone counts: a driver attribute with any value leads to the extra driver
        // template.
        boolean hasDriver = document.getDocumentElement().hasAttribute(AttrEnum.DRIVER.getName());
        Map<String, String> result = new HashMap<>();
        if (setting != null) {
            // before and after wrap both transforms. If a transform throws, after is still called.
            setting.before(document);
        }
        try {
            // The non-driver template is always built. The driver variant is added only when the
            // root has the driver attribute, so the result holds one or two entries.
            result.putAll(this.updateTemplate(name, document, setting, paper, false));
            if (hasDriver) {
                result.putAll(this.updateTemplate(name, document, setting, paper, true));
            }
        } finally {
            if (setting != null) {
                setting.after(document);
            }
        }
        return result;
    }

    private Map<String, String> updateTemplate(String name, Document document, Setting setting, int paper, boolean
            driver) {
        StringResourceRepository repository = StringResourceLoader.getRepository();
        String templateKey = templateName(name, paper, driver);
        // Only the setting's data reaches the transformer. A null setting passes null.
        String template = ReceiptUtil.transformTemplate(document, setting == null ? null : setting.getData(), paper,
                driver);
        // Storing a body under an existing key replaces the previous template for that name, paper
        // and driver flag.
        repository.putStringResource(templateKey, template);
        // The cache entry for this key is dropped after the new body is stored, so the next merge
        // does not reuse a template compiled from the old body.
        ReceiptResourceManager.getInstance().removeCache(templateKey);
        return Collections.singletonMap(templateKey, template);
    }

}
