/*
 * Holds one extra receipt block (an image with optional titles, or a line of text) tied to a
 * numbered slot, and turns an array of such blocks into elements of a receipt XML document.
 * removeFromDocument deletes blocks by their generated ids for slots 0 through MAX_POSITION.
 * insertToDocument adds blocks for slots 1 through MAX_POSITION and styles each line through
 * setFont. The remaining methods copy the same seven fields to and from binary streams and JSON,
 * after the base class's own fields.
 */
package com.px.print.domain;

import com.px.print.common.util.ArrayUtil;
import com.px.print.common.util.GsonUtil;
import com.sankuai.sjst.print.receipt.definition.AttrEnum;
import com.sankuai.sjst.print.receipt.definition.NodeEnum;
import com.sankuai.sjst.print.receipt.util.StringUtil;
import com.sankuai.sjst.print.receipt.util.XmlUtil;
import com.sankuai.sjst.print.receipt.velocity.type.Formater;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.IoUtils;
import unnamed.JsonObject2;

/**
 * 扩展打印
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ReceiptSettingExt extends BaseDomain<ReceiptSettingExt> {

    /**
     * 日志标签
     */
    public static final String TAG = "ReceiptSettingExt";

    /**
     * Highest slot number handled: insertToDocument walks slots 1 to this value, and
     * removeFromDocument clears ids 0 to this value.
     */
    public static final int MAX_POSITION = 6;

    /**
     * Prefix of the id attribute given to each inserted block, with the slot number appended (slot
     * 3 gets ID_EXT + 3); removeFromDocument uses the same ids to find the blocks again.
     */
    public static final String ID_EXT = "PRINT_RECEIPT_SETTING_EXT_";

    public int index;
    /**
     * Slot number; a value of 0 or below makes both isImage and isText false, so nothing is
     * inserted for the entry.
     */
    public int position;

    public String imageId;
    public String topTitle;
    public String bottomTitle;

    public String text;

    /**
     * 低8位为字号（18: H，24: WH），最高字节的第4位为加粗
     */
    public int[] fonts;

    /**
     * True when the slot is positive and at least one of the image id or the two titles is
     * non-blank. insertToDocument checks this before isText, so an entry with both an image and
     * text renders as an image only.
     */
    public boolean isImage() {
        return position > 0 && (StringUtil.isNotBlank(imageId) || StringUtil.isNotBlank(topTitle) || StringUtil.isNotBlank(bottomTitle));
    }

    public boolean isText() {
        return position > 0 && StringUtil.isNotBlank(text);
    }

    /**
     * Looks up each id from ID_EXT + 0 to ID_EXT + MAX_POSITION under the root and removes
     * whatever it finds, so calling this before insertToDocument leaves only the newly inserted
     * blocks with these ids.
     */
    public static void removeFromDocument(Document document) {
        for (int i = 0; i <= MAX_POSITION; i++) {
            Element element = XmlUtil.getElementById(document.getDocumentElement(), ID_EXT + i);
            if (element != null) {
                XmlUtil.removeElement(element);
            }
        }
    }

    public static void insertToDocument(Document document, ReceiptSettingExt[] exts) {
        // A null or empty array leaves the document untouched.
        if (ArrayUtil.isNotEmpty(exts)) {
            Map<Integer, ReceiptSettingExt> map = new TreeMap<>();
            for (ReceiptSettingExt ext : exts) {
                // Entries are keyed by slot, so when two share a slot the later one in the array
                // wins; slots outside 1 to MAX_POSITION are never read back from the map.
                map.put(ext.getPosition(), ext);
            }
            Element prev = null;
            // Becomes true at the first slot with no entry and stays true, so every block in a
            // later slot is appended at the end of the root instead of being placed at the top.
            boolean loss = false;
            for (int position = 1; position <= MAX_POSITION; position++) {
                ReceiptSettingExt ext = map.get(position);
                if (ext == null) {
                    loss = true;
                    continue;
                }
                // The root and its first element are read again on each pass, after earlier
                // insertions, so next may be a block added for an earlier slot.
                Element first = document.getDocumentElement();
                Element next = XmlUtil.getFirstElement(first);
                Element block;
                if (ext.isImage()) {
                    block = document.createElement(NodeEnum.BLOCK.getName());
                    block.setAttribute(AttrEnum.ID.getName(), ID_EXT + position);
                    if (StringUtil.isNotBlank(ext.getTopTitle())) {
                        Element topDiv = document.createElement(NodeEnum.DIV.getName());
                        topDiv.setTextContent(Formater.escape(ext.getTopTitle(), true));
                        // The top title uses fonts[0] and the bottom title uses fonts[1]; a
                        // missing entry passes 0, which sets only centre alignment.
                        setFont(topDiv, ext.getFonts() != null && ext.getFonts().length >= 1 ? ext.getFonts()[0] : 0);
                        block.appendChild(topDiv);
                    }

                    Element image = document.createElement(NodeEnum.IMG.getName());
                    image.setAttribute(AttrEnum.CACHE_ID.getName(), ext.getImageId());
                    image.setAttribute(AttrEnum.GRAY.getName(), "sum");
                    block.appendChild(image);
                    if (StringUtil.isNotBlank(ext.getBottomTitle())) {
                        Element bottomDiv = document.createElement(NodeEnum.DIV.getName());
                        bottomDiv.setTextContent(Formater.escape(ext.getBottomTitle(), true));
                        setFont(bottomDiv, ext.getFonts() != null && ext.getFonts().length >= 2 ? ext.getFonts()[1] : 0);
                        block.appendChild(bottomDiv);
                    }
                } else if (ext.isText()) {
                    block = document.createElement(NodeEnum.DIV.getName());
                    block.setTextContent(Formater.escape(ext.getText(), true));
                    block.setAttribute(AttrEnum.ID.getName(), ID_EXT + position);
                    // Text blocks take their style from fonts[0], like the top title of an image
                    // block.
                    setFont(block, ext.getFonts() != null && ext.getFonts().length >= 1 ? ext.getFonts()[0] : 0);
                } else {
                    // An entry with a positive slot but nothing to show yields no block, and prev
                    // is cleared below.
                    block = null;
                }
                // 前面有空缺位置时追加到末尾，否则依次插入到原首个元素之前
                if (block != null) {
                    // Example: with entries for slots 1, 2 and 4 and a root whose first element is
                    // E, slot 1 goes before E, slot 2 goes after slot 1, slot 3 is empty and sets
                    // loss, and slot 4 is appended as the root's last child.
                    if (loss) {
                        first.appendChild(block);
                    } else if (next == null) {
                        first.appendChild(block);
                    } else if (prev == null) {
                        XmlUtil.insertBefore(next, block);
                    } else {
                        XmlUtil.insertAfter(prev, block);
                    }
                }
                // A slot that yields no block resets prev to null, so the next block is placed
                // with insertBefore on the root's current first element.
                prev = block;
            }
        }
    }

    public static void setFont(Element element, int font) {
        // Bit 3 of the top byte marks bold, and the low byte is the size. For font 0x08000018,
        // bold is true and size is 24, giving "WHB"; size 18 gives "H", and 0x08000000 gives just
        // "B".
        boolean bold = ((font >> 24 & 0xFF) & 0b1000) > 0;
        int size = font & 0xFF;
        if (size == 24) {
            element.setAttribute(AttrEnum.FONT.getName(), "WH" + (bold ? "B" : ""));
        } else if (size == 18) {
            element.setAttribute(AttrEnum.FONT.getName(), "H" + (bold ? "B" : ""));
        } else if (bold) {
            element.setAttribute(AttrEnum.FONT.getName(), "B");
        }
        // Alignment is set on every call, including font 0, where no font attribute is written.
        element.setAttribute(AttrEnum.ALIGN.getName(), "center");
    }

    /**
     * Shared instance, matching how Setting reads spare printers through
     * PrinterSpare.READER.readArray.
     */
    public static final ReceiptSettingExt READER = new ReceiptSettingExt();

    @Override
    public boolean canEqual(Object other) {
        return other instanceof ReceiptSettingExt;
    }

    @Override
    public boolean doRead(DataReader reader) throws EOFException, UnsupportedEncodingException {
        // Base fields come first; a false result from the base stops reading and is passed on
        // without touching these fields.
        if (!super.doRead(reader)) {
            return false;
        }
        // Field order here must match doWrite exactly, since the binary stream carries no field
        // names.
        index = reader.readInt();
        position = reader.readInt();
        imageId = reader.readUTF();
        topTitle = reader.readUTF();
        bottomTitle = reader.readUTF();
        text = reader.readUTF();
        fonts = IoUtils.readIntArray(reader);
        return true;
    }

    @Override
    public void doWrite(DataWriter2 writer) throws UTFDataFormatException {
        super.doWrite(writer);
        writer.writeInt(index);
        writer.writeInt(position);
        writer.writeUTF(imageId);
        writer.writeUTF(topTitle);
        writer.writeUTF(bottomTitle);
        writer.writeUTF(text);
        IoUtils.writeIntArray(writer, fonts);
    }

    @Override
    public boolean doRead(DataReader reader, int version) throws EOFException, UnsupportedEncodingException {
        // The versioned read takes the same fields in the same order as the unversioned one; the
        // version is passed only to the base class.
        if (!super.doRead(reader, version)) {
            return false;
        }
        index = reader.readInt();
        position = reader.readInt();
        imageId = reader.readUTF();
        topTitle = reader.readUTF();
        bottomTitle = reader.readUTF();
        text = reader.readUTF();
        fonts = IoUtils.readIntArray(reader);
        return true;
    }

    @Override
    public void doWrite(DataWriter2 writer, int version) throws UTFDataFormatException {
        super.doWrite(writer, version);
        writer.writeInt(index);
        writer.writeInt(position);
        writer.writeUTF(imageId);
        writer.writeUTF(topTitle);
        writer.writeUTF(bottomTitle);
        writer.writeUTF(text);
        IoUtils.writeIntArray(writer, fonts);
    }

    @Override
    public void doRead(JsonObject2 json) {
        // Keys must stay in step with those written by doWrite(JsonObject2), including the
        // base-class part handled first.
        super.doRead(json);
        index = json.getInt("index");
        position = json.getInt("position");
        imageId = json.getString("imageId");
        topTitle = json.getString("topTitle");
        bottomTitle = json.getString("bottomTitle");
        text = json.getString("text");
        fonts = json.getIntArray("fonts");
    }

    @Override
    public void doWrite(JsonObject2 json) {
        super.doWrite(json);
        json.putInt("index", index);
        json.putInt("position", position);
        json.putString("imageId", imageId);
        json.putString("topTitle", topTitle);
        json.putString("bottomTitle", bottomTitle);
        json.putString("text", text);
        json.putIntArray("fonts", fonts);
    }

    @Override
    public ReceiptSettingExt newObject() {
        return new ReceiptSettingExt();
    }

    @Override
    public ReceiptSettingExt[] newArray(int size) {
        return new ReceiptSettingExt[size];
    }

    @Override
    public String toString() {
        return GsonUtil.toString(this);
    }
}
