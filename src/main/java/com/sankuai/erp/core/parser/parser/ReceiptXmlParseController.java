package com.sankuai.erp.core.parser.parser;

import com.sankuai.erp.core.bean.PrintElement;
import com.sankuai.erp.core.bean.PrintReceiptData;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptInitParameter;
import com.sankuai.erp.core.parser.parser.element.LabelParser;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Pos小票xml解析控制器
 * 在{@link #parse(String, Map, PrintReceiptParams)}时将xml解析成{@link com.sankuai.erp.core.bean.PrintReceiptData}
 * 此类一般会内部维护一个有key的String和value是{@link LabelParser}的Map
 */
public interface ReceiptXmlParseController<T extends PrintElement> {

    /**
     * 添加{@link com.sankuai.erp.core.bean.ReceiptInitParameter}对应的解析器
     * 该方法需要根据实现类自定义的解析方式，维护一个有针对{@link com.sankuai.erp.core.bean.ReceiptInitParameter}的子类的key的String和
     * value是{@link LabelParser}的Map
     *
     * @param labelParser 被添加的解析器
     * @return ReceiptXmlParseController 本身
     */
    <I extends ReceiptInitParameter> ReceiptXmlParseController addInitLabelParser(LabelParser<I, Element> labelParser);

    /**
     * xml 解析方法
     * 该方法根据传入的Map，将xml解析成为{@link com.sankuai.erp.core.bean.PrintReceiptData}
     * xml中会有对应的类似于tag的key值，将该key值在Map中查找，得到value，一般为{@link LabelParser}
     * 实现类可完成解析并返回PrintReceiptData
     *
     * @param receiptContent     要解析的原始xml
     * @param labelParserMap     放有LabelParser的集合
     * @param printReceiptParams 打印所需参数，包含{@link com.sankuai.erp.core.bean.PrintReceiptConfig}、
     *                           {@link com.sankuai.erp.core.bean.PrintConnectConfig}等参数、小票标志等
     * @return 解析出的小票结构化数据{@link com.sankuai.erp.core.bean.PrintReceiptData}
     */
    PrintReceiptData<T> parse(String receiptContent, Map<String, LabelParser<T, Element>> labelParserMap,
                              PrintReceiptParams printReceiptParams);


    /**
     * 子节点解析器接口抽象
     * 用于解析子节点
     * 子节点有Element类型与PrintElement类型之分
     * Element类型为通过xml解析出的子节点的序列
     * PrintElement类型为交于PrintSdk进行打印的结构化类型
     * Element类型的子节点解析为PrintElement类型时，根据不同Label标签的具体实现，可能会掺杂部分逻辑
     *
     * @param <T> PrintElement 或其子类
     */
    interface Parser<T extends PrintElement> {

        /**
         * 解析子节点
         *
         * @param parentElement 父节点，将会解析根父节点内的所有子节点
         *                      解析后的子节点类型为T
         * @param parserMap 解析器，该Map用于自定义解析方式，将会按照该Map对子节点进行解析
         * @return 子节点集合
         */
        List<T> parseChildNodes(Element parentElement, Map<String, LabelParser<T, Element>> parserMap,
                                   PrintReceiptParams printReceiptParams);
    }
}
