/*
 * Rewrites the image URLs of a receipt's top-level img elements, using local mappings from the
 * shared configuration. apply throws NullPointerException on null data or a null element list, and
 * returns early when no mappings are configured. Otherwise, for each img element with a
 * receiptImage, it looks up the mappingId via findImageCache and copies the matched URL. Child
 * elements are not visited.
 */
package com.sankuai.erp.core.parser.plugin;

import com.sankuai.erp.core.Environment;
import com.sankuai.erp.core.bean.LocalImageMapping;
import com.sankuai.erp.core.bean.PrintElement;
import com.sankuai.erp.core.bean.PrintReceiptData;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptImage;
import com.sankuai.erp.core.utils.CollectionsUtil;
import com.sankuai.erp.core.utils.StringUtil;

import java.util.List;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * 用mappingId取出应该映射的图片url
 *
 */
public class LocalImageMappingPlugin implements ConverterPlugin<PrintReceiptData<PrintElement>> {

    public static final Logger2 LOGGER = LoggerFactory.getLogger("LocalImageMappingPlugin");

    @Override
    public void apply(PrintReceiptData<PrintElement> printReceiptData,
                      PrintReceiptParams printReceiptParams) {
        if (printReceiptData == null) {
            throw new NullPointerException("LocalImageMappingPlugin -> receiptData is null");
        }
        List<PrintElement> elements = printReceiptData.getElements();
        if (elements == null) {
            throw new NullPointerException("LocalImageMappingPlugin -> No element");
        }

        List<LocalImageMapping> imageMappingLocalCache = Environment.CONFIG.getLocalImageMappings();
        if (CollectionsUtil.isEmpty(imageMappingLocalCache)) {
            return;
        }

        for(PrintElement element : elements) {
            ReceiptImage image = element.receiptImage;
            // Both conditions must hold, so an img element without receiptImage, or a non-img
            // element that has one, is skipped.
            if (image != null && StringUtil.safeEquals(element.elementId, "img")) {
                LocalImageMapping imageMapping = findImageCache(image.mappingId, imageMappingLocalCache);
                // An unmatched or empty mappingId is logged, and the element keeps its existing
                // URL.
                if (imageMapping == null) {
                    LOGGER.error("imageMapping is null, mappingId: {}, localImageMappings: {}", image.mappingId, imageMappingLocalCache);
                    continue;
                }
                image.url = imageMapping.getUrl();
            }
        }
    }

    public LocalImageMapping findImageCache(String mappingId, List<LocalImageMapping> imageMappings) {
        // An empty id returns null without scanning.
        if (StringUtil.isEmpty(mappingId)) {
            return null;
        }

        // Linear scan; when ids repeat, the first matching entry wins.
        for (LocalImageMapping entity : imageMappings) {
            if (StringUtil.safeEquals(entity.getMappingId(), mappingId)) {
                return entity;
            }
        }

        return null;
    }

}
