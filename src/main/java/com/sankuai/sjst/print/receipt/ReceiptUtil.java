/*
 * Static helpers for receipt XML and Velocity. The static block configures Velocity to load
 * templates only from the in-memory string repository, through a custom resource manager,
 * uberspector and user directives. Documents are parsed from a string, file or stream, optionally
 * validated, and then stripped of text nodes. Example, JSON and template transformations go to
 * shared transformer instances that all use one SettingMerger. fillTemplate and validateTemplate
 * register a template under a random UUID key and always remove that key and its cache entry
 * afterwards.
 */
package com.sankuai.sjst.print.receipt;

import com.google.gson.JsonObject;
import com.sankuai.sjst.print.receipt.definition.AttrEnum;
import com.sankuai.sjst.print.receipt.definition.validator.ReceiptValidator;
import com.sankuai.sjst.print.receipt.definition.validator.SettingValidator;
import com.sankuai.sjst.print.receipt.definition.validator.TemplateValidator;
import com.sankuai.sjst.print.receipt.definition.validator.Validator;
import com.sankuai.sjst.print.receipt.exception.ReceiptException;
import com.sankuai.sjst.print.receipt.merge.SettingMerger;
import com.sankuai.sjst.print.receipt.transformer.ExampleTransformer;
import com.sankuai.sjst.print.receipt.transformer.JsonTransformer;
import com.sankuai.sjst.print.receipt.transformer.TemplateTransformer;
import com.sankuai.sjst.print.receipt.util.StringUtil;
import com.sankuai.sjst.print.receipt.util.XmlUtil;
import com.sankuai.sjst.print.receipt.velocity.ReceiptResourceManager;
import com.sankuai.sjst.print.receipt.velocity.type.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.runtime.resource.loader.StringResourceLoader;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * 票据处理工具类
 */
public class ReceiptUtil {

    public static final Logger2 logger = LoggerFactory.getLogger(ReceiptUtil.class);

    /**
     * Validators and transformers are shared static instances used by every caller of these
     * helpers.
     */
    public static final TemplateValidator templateValidator = new TemplateValidator();

    public static final ReceiptValidator receiptValidator = new ReceiptValidator();

    public static final SettingValidator settingValidator = new SettingValidator();

    public static final SettingMerger settingMerger = new SettingMerger();

    /**
     * All three transformers receive the same settingMerger instance.
     */
    public static final ExampleTransformer exampleTansformer = new ExampleTransformer(settingMerger);

    public static final TemplateTransformer templateTransformer = new TemplateTransformer(settingMerger);

    public static final JsonTransformer jsonTransformer = new JsonTransformer(settingMerger);

    /**
     * 抽取 extra 标签内容
     *
     * @param document 票据内容
     * @return extra的内容，还保留结构字符
     */
    public static String extraGet(Document document) {
        Element documentElement = document.getDocumentElement();
        // Reads the text of the first CDATA section that XmlUtil finds under the root, or returns
        // null when there is none. The document is left unchanged.
        List<CDATASection> cdataElement = XmlUtil.getCdataElement(document.getDocumentElement());
        return cdataElement.size() > 0 ? cdataElement.get(0).getTextContent() : null;
    }

    /**
     * 抽取 extra 标签内容
     *
     * @param document 票据内容
     * @return extra的内容，不会保留结构字符
     */
    public static String extraSplit(Document document) {
        Element documentElement = document.getDocumentElement();
        List<CDATASection> cdataElement = XmlUtil.getCdataElement(document.getDocumentElement());
        if (cdataElement.size() != 0) {
            CDATASection cdataSection = cdataElement.get(0);
            // Unlike extraGet, this detaches the section from the document. removeChild on the
            // root requires the section to be a direct child of the root element, otherwise the
            // DOM raises an exception.
            documentElement.removeChild(cdataSection);
            return cdataSection.getTextContent();
        } else {
            return null;
        }
    }

    /**
     * 填充模板数据
     *
     * @param template 模板内容
     * @param data     填充的数据
     * @return 填充结果，异常时返回null
     */
    public static String fillTemplate(String template, Object data) {
        // A random UUID key lets concurrent calls share the one repository without overwriting
        // each other's template.
        String uuidTemplateName = UUID.randomUUID().toString();
        try {
            StringResourceLoader.getRepository().putStringResource(uuidTemplateName, template);
            VelocityContext context = (data instanceof Map ? new VelocityContext((Map) data) : new VelocityContext
                    (Context.toContext(data)));
            StringWriter writer = new StringWriter();
            Velocity.mergeTemplate(uuidTemplateName, "UTF-8", context, writer);
            return writer.toString();
        } catch (Exception e) {
            // Any failure during storing or merging is logged and turned into a null result
            // instead of being thrown.
            logger.error("", e);
            return null;
        } finally {
            // Runs on success and on failure, so temporary keys and their cached templates never
            // build up in the repository.
            StringResourceLoader.getRepository().removeStringResource(uuidTemplateName);
            ReceiptResourceManager.getInstance().removeCache(uuidTemplateName);
        }
    }

    /**
     * @param xml      票据XML字串
     * @param validate 是否校验XML合法性
     * @return 返回目标票据
     */
    public static Document loadDocument(String xml, boolean validate) throws ReceiptException, IOException,
            ParserConfigurationException, SAXException {
        // The string is encoded as UTF-8 bytes before parsing.
        Document document = XmlUtil.read(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        loadDocumentHandle(document, validate);
        return document;
    }

    public static Document loadDocument(File file) throws ReceiptException, IOException, ParserConfigurationException,
            SAXException {
        Document document = XmlUtil.read(file);
        // Loading from a file always validates. The string and stream variants let the caller
        // choose.
        loadDocumentHandle(document, true);
        return document;
    }

    public static Document loadDocument(InputStream inputStream, boolean validate) throws ReceiptException,
            IOException, ParserConfigurationException, SAXException {
        Document document = XmlUtil.read(inputStream);
        loadDocumentHandle(document, validate);
        return document;
    }

    /**
     * 对XML数据归约
     * 递归去除文本节点，CDATA节点及类型标记为32的节点内容保持不变
     *
     * @param node 节点元素
     */
    public static void loadDocumentClear(Node node) {
        // Nodes that Validator.isNodeType matches with 32, and CDATA nodes, are returned at once,
        // so their whole subtree keeps its text.
        if (Validator.isNodeType(node.getNodeName(), 32) || node.getNodeType() == Node.CDATA_SECTION_NODE) {
            return;
        }
        NodeList nodeList = node.getChildNodes();
        int nodeSize = nodeList.getLength();
        // Text nodes are collected first and removed afterwards, because NodeList is live and
        // removing items while indexing it would shift later nodes and skip some.
        List<Node> texts = new ArrayList<Node>(nodeSize);
        List<Node> children = new ArrayList<Node>(nodeSize);
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node child = nodeList.item(i);
            // Any text node is removed, whether it holds whitespace or real text. Every other
            // child is recursed into.
            if (child.getNodeType() == Node.TEXT_NODE) {
                texts.add(child);
            } else {
                children.add(child);
            }
        }
        for (Node text : texts) {
            node.removeChild(text);
        }
        for (Node child : children) {
            loadDocumentClear(child);
        }
    }

    /**
     * 处理加载的Docuement文档
     *
     * @param document 加载的文档
     * @param validate 是否验证标签正确性
     */
    public static void loadDocumentHandle(Document document, boolean validate) throws ReceiptException {
        Element documentElement = document.getDocumentElement();
        // Validation runs before text nodes are stripped, so validators see the document as
        // parsed. Stripping happens whether or not validation is requested.
        if (validate) {
            validateDocument(document);
            String className = XmlUtil.getAttrString(documentElement, AttrEnum.CLASS.getName());
            // Template validation happens only when the root has a non-blank class attribute.
            if (StringUtil.isNotBlank(className)) {
                validateTemplate(document, className);
            }
        }
        loadDocumentClear(documentElement);
    }

    /**
     * 转换样例
     *
     * @param document 票据内容
     * @param setting  配置
     * @param paper    纸张宽度
     * @return 模板对应的样本
     */
    public static String transformExample(Document document, JsonObject setting, int paper) {
        // Same as the four-argument form with driver set to false.
        return exampleTansformer.transform(document, setting, paper, false);
    }

    public static String transformExample(Document document, JsonObject setting, int paper, boolean driver) {
        return exampleTansformer.transform(document, setting, paper, driver);
    }

    /**
     * Xml to Json
     *
     * @param document document对象
     * @return JSON content
     */
    public static String transformJson(Document document) throws ReceiptException, IOException {
        return jsonTransformer.transformJson(document);
    }

    /**
     * Xml to Json
     *
     * @param document document对象
     * @param fillKeys 填补key
     * @return JSON content
     */
    public static String transformJson(Document document, List<String> fillKeys) throws ReceiptException, IOException {
        // The list and map forms of fill keys are passed separately. Whichever form is not given
        // is passed as null.
        return jsonTransformer.transformJson(document, fillKeys, null);
    }

    /**
     * Xml to Json
     *
     * @param document document对象
     * @param fillKeys 填补key
     * @return JSON content
     */
    public static String transformJson(Document document, Map<String, String> fillKeys) throws ReceiptException,
            IOException {
        return jsonTransformer.transformJson(document, null, fillKeys);
    }

    /**
     * Xml to Json
     *
     * @param document document对象
     * @param fillKeys 填补key
     * @return JSON content
     */
    public static String transformJson(Document document, List<String> fillKeys, Map<String, String> fillKeyMap)
            throws ReceiptException, IOException {
        return jsonTransformer.transformJson(document, fillKeys, fillKeyMap);
    }

    /**
     * 转换模板
     *
     * @param document 票据内容
     * @param setting  配置
     * @param paper    纸张宽度
     * @return 转换后的模板
     */
    public static String transformTemplate(Document document, JsonObject setting, int paper) {
        // Same as the four-argument form with driver set to false.
        return templateTransformer.transform(document, setting, paper, false);
    }

    public static String transformTemplate(Document document, JsonObject setting, int paper, boolean driver) {
        return templateTransformer.transform(document, setting, paper, driver);
    }

    public static void validateDocument(Document document) throws ReceiptException {
        receiptValidator.validate(document);
    }

    /**
     * 校验 setting里的 json内容 是否配置正确
     *
     * @param document 票据内容
     * @param json     配置的JSON内容
     * @throws ReceiptException 描述数据异常字段
     */
    public static void validateSetting(Document document, JsonObject json) throws ReceiptException {
        settingValidator.validate(document, json);
    }

    public static boolean validateSettingClear(Document document, JsonObject json) throws ReceiptException {
        return settingValidator.validateClear(document, json);
    }

    /**
     * 校验 模板的合法性
     *
     * @param document 票据内容
     * @param className 模板继承的类
     */
    public static void validateTemplate(Document document, String className) {
        String uuidTemplateName = UUID.randomUUID().toString();
        try {
            // The validation form of the template is parsed by Velocity under a temporary key and
            // then checked against className.
            String template = templateTransformer.transformValidate(document);
            StringResourceLoader.getRepository().putStringResource(uuidTemplateName, template);
            Template temp = Velocity.getTemplate(uuidTemplateName);
            templateValidator.validate(temp, className);
        } catch (Exception e) {
            // Any exception propagates unchanged, but only after the finally block has removed the
            // temporary key and its cache entry.
            throw e;
        } finally {
            StringResourceLoader.getRepository().removeStringResource(uuidTemplateName);
            ReceiptResourceManager.getInstance().removeCache(uuidTemplateName);
        }
    }

    static {

        // The only resource loader is named "string" and backed by StringResourceLoader, so
        // templates are found only if they were put into its repository.
        String LOADER_PREFIX = "string";
        String CLASS_PREFIX = LOADER_PREFIX + ".resource.loader.class";

        try {
            Velocity.setProperty("resource.loader", LOADER_PREFIX);
            Velocity.setProperty(CLASS_PREFIX, StringResourceLoader.class.getName());
            // Installs ReceiptResourceManager as Velocity's resource manager. This is the instance
            // whose removeCache is called after templates are replaced or removed.
            Velocity.setProperty("resource.manager.class", ReceiptResourceManager.class.getName());
            Velocity.setProperty("runtime.introspector.uberspect",
                    "com.sankuai.sjst.print.receipt.velocity.type.ReceiptUberspector");
            // "none" disables Velocity's automatic type conversion of method arguments.
            Velocity.setProperty("runtime.conversion.handler.class", "none");
            // "bc" selects Velocity's backward-compatible whitespace gobbling, and turning off the
            // #if empty check makes empty values evaluate as true in conditions.
            Velocity.setProperty("space.gobbling", "bc");
            Velocity.setProperty("directive.if.emptycheck", false);

            StringBuilder userdirective = new StringBuilder()
                    .append("com.sankuai.sjst.print.receipt.velocity.directive.ListDirective,")
                    .append("com.sankuai.sjst.print.receipt.velocity.directive.AndDirective,")
                    .append("com.sankuai.sjst.print.receipt.velocity.directive.UnionDirective,")
                    .append("com.sankuai.sjst.print.receipt.velocity.directive.OrDirective,")
                    .append("com.sankuai.sjst.print.receipt.velocity.directive.NumberDirective,")
                    .append("com.sankuai.sjst.print.receipt.velocity.directive.MoneyDirective,")
                    .append("com.sankuai.sjst.print.receipt.velocity.directive.TimeDirective");
            // Custom directives are registered as one comma-separated list of class names.
            Velocity.setProperty("userdirective", userdirective.toString());

            Velocity.setProperty(LOADER_PREFIX + ".resource.loader.cache", true);
            // Loader caching is enabled, with the repository checked for modifications at an
            // interval of 1 second.
            Velocity.setProperty(LOADER_PREFIX + ".resource.loader.modificationCheckInterval", "1");
            Velocity.init();
        } catch (Exception e) {
            // If setup fails, the trace is printed and Velocity may stay unconfigured, so later
            // template lookups and merges can fail.
            e.printStackTrace();
        }
    }

}
