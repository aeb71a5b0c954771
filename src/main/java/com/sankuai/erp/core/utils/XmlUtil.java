/*
 * Parses an XML string into a DOM Document using a fresh factory that has external general and
 * parameter entities disabled where the parser supports them. Any failure, including null content,
 * is logged together with the content and turns into a null return, so callers must check for
 * null.
 */
package com.sankuai.erp.core.utils;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class XmlUtil {

    public static final Logger2 LOGGER = LoggerFactory.getLogger("XmlUtil");

    /**
     * xml转文档解析器
     *
     * @param content xml字符串
     * @return 解析后的xml
     */
    public static Document parserXml(String content) {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            factory.setIgnoringElementContentWhitespace(true);
            // 禁止解析外部实体，防止XXE
            try {
                // Both features share one try, so if the first is rejected the second is not
                // attempted, and parsing goes on with the parser's defaults.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // 解析器不支持该特性时沿用默认配置
            }
            // The string is re-encoded as UTF-8 bytes, so the parser decodes a byte stream rather
            // than reading the characters directly.
            InputSource source = new InputSource(new ByteArrayInputStream(content.getBytes("utf-8")));
            Document doc = factory.newDocumentBuilder().parse(source);
            return doc;
        } catch (Exception e) {
            LOGGER.error(content + "", e);
        }
        return null;
    }
}
