/*
 * Converts saved print models from an older client format into ReceiptSetting records, each paired
 * with the ReceiptImage objects found in that model's edit infos. upgrade looks up a mapper by
 * each model's receipt type code and builds a map from node id to attributes in two passes. The
 * first pass sets hide flags by comparing button defaults in the receipt's stored config JSON with
 * the old option bit mask read through isOldButtonSelect. The second pass sets font and delete
 * state from the model's view array. Mappers are shared static instances, so each one is
 * initialised for a model before use and destroyed afterwards.
 */
package com.px.print.upgrade;

import org.w3c.dom.Document;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.px.print.common.constant.PrinterEnum;
import com.px.print.common.constant.ReceiptType;
import com.px.print.common.util.CharsetUtil;
import com.px.print.common.util.CollectionUtil;
import com.px.print.common.util.GsonUtil;
import com.px.print.domain.ReceiptButton;
import com.px.print.domain.ReceiptImage;
import com.px.print.domain.ReceiptSetting;
import com.px.print.domain.ReceiptSettingExt;
import com.px.print.upgrade.mapper.UpgradeBookingMapper;
import com.px.print.upgrade.mapper.UpgradeCodeFoodMapper;
import com.px.print.upgrade.mapper.UpgradeCodeTableMapper;
import com.px.print.upgrade.mapper.UpgradeCreditFreeMapper;
import com.px.print.upgrade.mapper.UpgradeCreditRepayMapper;
import com.px.print.upgrade.mapper.UpgradeCreditTransferMapper;
import com.px.print.upgrade.mapper.UpgradeDepositMapper;
import com.px.print.upgrade.mapper.UpgradeDutyMapper;
import com.px.print.upgrade.mapper.UpgradeOrderAddMergeMapper;
import com.px.print.upgrade.mapper.UpgradeOrderAddSplitMapper;
import com.px.print.upgrade.mapper.UpgradeOrderCustomerMapper;
import com.px.print.upgrade.mapper.UpgradeOrderFoodTurnMapper;
import com.px.print.upgrade.mapper.UpgradeOrderInvoiceMapper;
import com.px.print.upgrade.mapper.UpgradeOrderLabelMapper;
import com.px.print.upgrade.mapper.UpgradeOrderPayMapper;
import com.px.print.upgrade.mapper.UpgradeOrderPrepayMapper;
import com.px.print.upgrade.mapper.UpgradeOrderRefundMergeMapper;
import com.px.print.upgrade.mapper.UpgradeOrderRefundSplitMapper;
import com.px.print.upgrade.mapper.UpgradeOrderServingMergeMapper;
import com.px.print.upgrade.mapper.UpgradeOrderTableMergeMapper;
import com.px.print.upgrade.mapper.UpgradeOrderTableTurnMapper;
import com.px.print.upgrade.mapper.UpgradeOrderUrgeMergeMapper;
import com.px.print.upgrade.mapper.UpgradeOrderUrgeSplitMapper;
import com.px.print.upgrade.mapper.UpgradeReceiptMapper;
import com.px.print.upgrade.mapper.UpgradeReportDailyMapper;
import com.px.print.upgrade.mapper.UpgradeReportFoodMapper;
import com.px.print.upgrade.mapper.UpgradeReportPeriodMapper;
import com.px.print.upgrade.mapper.UpgradeTakeOutMapper;
import com.px.print.upgrade.mapper.UpgradeVipConsumeMapper;
import com.px.print.upgrade.mapper.UpgradeVipReChargeMapper;
import com.px.print.upgrade.mapper.UpgradeVipRefundMapper;
import com.px.print.upgrade.model.ModelEditData;
import com.px.print.upgrade.model.PrintModel;
import com.sankuai.sjst.print.receipt.ReceiptManager;
import com.sankuai.sjst.print.receipt.ReceiptUtil;
import com.sankuai.sjst.print.receipt.definition.AttrEnum;
import com.sankuai.sjst.print.receipt.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

@SuppressWarnings("Duplicates")
public class Upgrade24100Receipt {
    /**
     * Maps a receipt type code from PrintModel.getRtype to its mapper; upgrade skips codes with no
     * entry. One instance per code serves every model, which is why upgrade brackets each use with
     * init and destroy.
     */
    public static final Map<Integer, UpgradeReceiptMapper> mappers;

    static {
        mappers = new HashMap<>();
        mappers.put(1, new UpgradeDutyMapper());
        mappers.put(39, new UpgradeTakeOutMapper());
        mappers.put(13, new UpgradeVipReChargeMapper());
        mappers.put(14, new UpgradeVipConsumeMapper());
        mappers.put(58, new UpgradeVipRefundMapper());
        mappers.put(61, new UpgradeReportDailyMapper());
        mappers.put(62, new UpgradeReportFoodMapper());
        mappers.put(63, new UpgradeReportPeriodMapper());
        mappers.put(45, new UpgradeCreditRepayMapper());
        mappers.put(46, new UpgradeCreditFreeMapper());
        mappers.put(47, new UpgradeCreditTransferMapper());
        mappers.put(55, new UpgradeDepositMapper());
        mappers.put(56, new UpgradeBookingMapper());
        mappers.put(15, new UpgradeOrderPayMapper());
        mappers.put(17, new UpgradeOrderPrepayMapper());
        mappers.put(4, new UpgradeOrderCustomerMapper());
        mappers.put(77, new UpgradeOrderInvoiceMapper());
        mappers.put(5, new UpgradeOrderAddMergeMapper());
        mappers.put(6, new UpgradeOrderAddSplitMapper());
        mappers.put(49, new UpgradeOrderRefundMergeMapper());
        mappers.put(12, new UpgradeOrderRefundSplitMapper());
        mappers.put(10, new UpgradeOrderUrgeMergeMapper());
        mappers.put(11, new UpgradeOrderUrgeSplitMapper());
        mappers.put(7, new UpgradeOrderTableTurnMapper());
        mappers.put(8, new UpgradeOrderTableMergeMapper());
        mappers.put(16, new UpgradeOrderFoodTurnMapper());
        mappers.put(57, new UpgradeOrderServingMergeMapper());
        mappers.put(32, new UpgradeOrderLabelMapper());
        mappers.put(52, new UpgradeCodeFoodMapper());
        mappers.put(53, new UpgradeCodeTableMapper());
    }

    /**
     * Reads a button's default selection from the config JSON, an array of groups that each hold a
     * "children" array of buttons. The first matching id wins, and an unknown id gives false.
     */
    public static boolean isNewButtonSelect(JsonArray configs, String buttonId) {
        for (JsonElement cfgEle : configs) {
            JsonObject cfgObj = cfgEle.getAsJsonObject();
            JsonArray buttons = cfgObj.get("children").getAsJsonArray();
            for (JsonElement buttonEle : buttons) {
                JsonObject buttonObj = buttonEle.getAsJsonObject();
                String id = GsonUtil.getString(buttonObj, "id");
                if (Objects.equals(id, buttonId)) {
                    return GsonUtil.getBoolean(buttonObj, "selected", false);
                }
            }
        }
        return false;
    }

    /**
     * Reports whether a button was on in the old client, judged from the model's option bit mask.
     * For DUTY receipts a few ids combine fixed bits instead. For example, option with 64, 8192
     * and 16384 all set makes foodCateDetail true and foodCate false, and clearing 16384 swaps the
     * two.
     */
    public static boolean isOldButtonSelect(PrintModel model, String buttonId, long buttonFlag) {
        int type = model.getRtype();
        long option = model.getOption();

        // 兼容老客户端的处理
        if (type == ReceiptType.DUTY.getValue()) {
            if (Objects.equals(buttonId, "foodCateDetail")) {
                return (option & 64) > 0 && (option & 8192) > 0 && (option & 16384) > 0;
            }
            if (Objects.equals(buttonId, "printCateDetail")) {
                return (option & 64) > 0 && (option & 4096) > 0 && (option & 16384) > 0;
            }
            if (Objects.equals(buttonId, "foodCate")) {
                return (option & 64) > 0 && (option & 8192) > 0 && (option & 16384) <= 0;
            }
            if (Objects.equals(buttonId, "printCate")) {
                return (option & 64) > 0 && (option & 4096) > 0 && (option & 16384) <= 0;
            }
            if (Objects.equals(buttonId, "return")) {
                return (option & 64) > 0;
            }
            if (Objects.equals(buttonId, "gift")) {
                return (option & 64) > 0;
            }
        }
        // The test is greater than zero, so for a flag with several bits, one matching bit below
        // the sign bit is enough.
        return (option & buttonFlag) > 0;
    }

    /**
     * Returns one setting per convertible model, each mapped to its images, or to an empty list
     * when it has none. Models with no mapper, or whose isDrv is false, add nothing.
     */
    public static Map<ReceiptSetting, List<ReceiptImage>> upgrade(PrintModel[] printModels) {
        Map<ReceiptSetting, List<ReceiptImage>> settingMap = new HashMap<>();
        for (PrintModel printModel : printModels) {
            int receiptType = printModel.getRtype();
            UpgradeReceiptMapper mapper = mappers.get(receiptType);
            if (mapper == null || !printModel.isDrv()) {
                continue;
            }

            // 小票图片都作为ReceiptSettingExt进行保存
            long option = printModel.getOption();
            // init gets this model's option and 58 flag before any mapper map is read for it.
            // destroy at the end of the loop pairs with it, because the instance is shared.
            mapper.init(option, printModel.is58());
            // 页面数据
            HashMap<String, Map<String, Object>> data = new HashMap<>();
            // 1. 按钮转换
            Document oldNewDocument = ReceiptManager.getInstance().queryDocument(mapper.getReceiptType().toString());
            String oldNewConfig = ReceiptUtil.extraGet(oldNewDocument);
            // Button hide flags are written first. The font pass writes into the same node maps
            // afterwards, so a deleted view's hide replaces any hide set here for that node.
            upgradeSettingFromButton(printModel, mapper, oldNewConfig, data);
            // 2. 直接数据转换
            upgradeSettingFromFonts(printModel, mapper, data);
            ReceiptSetting setting = new ReceiptSetting();
            setting.setType(mapper.getReceiptType().getValue());
            // Label receipts choose WIDTH40_30 or WIDTH50_40 from the 58 flag. Other receipts
            // check is58 before is76 and fall back to 80.
            if (mapper.getReceiptType().getType() == PrinterEnum.Type.LABEL) {
                setting.setWidth((printModel.is58() ? PrinterEnum.Width.WIDTH40_30 :
                        PrinterEnum.Width.WIDTH50_40).getValue());
            } else {
                setting.setWidth((printModel.is58() ? PrinterEnum.Width.WIDTH58 :
                        printModel.is76() ? PrinterEnum.Width.WIDTH76 : PrinterEnum.Width.WIDTH80).getValue());
            }
            setting.setData(CharsetUtil.toByteArray(GsonUtil.toString(data)));
            setting.setButtons(upgradeButton(printModel, mapper));
            Map<ReceiptSettingExt, ReceiptImage> ext = upgradeExt(printModel, setting);
            List<ReceiptImage> images = new ArrayList<>();
            // Text entries come back mapped to null, so only non-null values become images. Every
            // ext key, text or image, is still stored on the setting.
            if (ext != null && !ext.isEmpty()) {
                setting.setExts(ext.keySet().toArray(new ReceiptSettingExt[ext.keySet().size()]));
                for (ReceiptImage tmp : ext.values()) {
                    if (tmp == null) {
                        continue;
                    }
                    images.add(tmp);
                }
            }
            setting.setTime(printModel.getLastSaveTime());
            settingMap.put(setting, images);
            // An ORDER_ADD_SPLIT model also yields a copy of its setting retyped as
            // ORDER_SERVING_SPLIT, with no images.
            if (mapper.getReceiptType() == ReceiptType.ORDER_ADD_SPLIT) {
                ReceiptSetting settingFootSplit = setting.copy();
                settingFootSplit.setType(ReceiptType.ORDER_SERVING_SPLIT.getValue());
                settingMap.put(settingFootSplit, Collections.emptyList());
            }
            mapper.destroy();
        }
        return settingMap;
    }

    /**
     * Lists every button id the mapper knows, together with its old-client state, without
     * consulting the config JSON. It returns an empty array, not null, when there are no ids.
     */
    public static ReceiptButton[] upgradeButton(PrintModel printModel, UpgradeReceiptMapper mapper) {
        Map<String, Long> idMap = mapper.getButtonIdMap();
        if (idMap == null || idMap.size() == 0) {
            return new ReceiptButton[0];
        }
        long option = printModel.getOption();
        List<ReceiptButton> buttons = new ArrayList<>(idMap.size());
        for (Map.Entry<String, Long> entry : idMap.entrySet()) {
            boolean selected = isOldButtonSelect(printModel, entry.getKey(), entry.getValue());
            ReceiptButton button = new ReceiptButton();
            button.setButtonId(entry.getKey());
            button.setSelected(selected);
            buttons.add(button);
        }
        return buttons.toArray(new ReceiptButton[0]);
    }

    /**
     * Keeps the infos in their original order. Each image info gets a fresh random id, shared by
     * its ext and its ReceiptImage so the two can be matched after storage. The image copies the
     * setting's type and width, so both must already be set. Text infos map to null, and infos
     * whose isNull is true are dropped.
     */
    @SuppressWarnings("unchecked")
    public static LinkedHashMap<ReceiptSettingExt, ReceiptImage> upgradeExt(PrintModel printModel,
                                                                             ReceiptSetting setting) {
        List<ModelEditData> data = printModel.getInfos();
        if (CollectionUtil.isEmpty(data)) {
            return new LinkedHashMap<>(0);
        }
        LinkedHashMap<ReceiptSettingExt, ReceiptImage> map = new LinkedHashMap<>();
        for (ModelEditData item : data) {
            if (item.isNull()) {
                continue;
            }
            ReceiptSettingExt ext = new ReceiptSettingExt();
            ext.setIndex(item.getIndex());
            ext.setPosition(item.getPosition());
            if (item.isImg()) {
                String imageId = UUID.randomUUID().toString();
                ext.setImageId(imageId);
                ext.setTopTitle(item.getTopTitle());
                ext.setBottomTitle(item.getBottomTotle());
                ReceiptImage image = new ReceiptImage();
                image.setReceiptType(setting.getType());
                image.setWidth(setting.getWidth());
                image.setImageId(imageId);
                image.setImage(item.getImgData());
                map.put(ext, image);
                continue;
            }
            ext.setText(item.getText());
            ext.setFonts(item.getFonts());
            map.put(ext, null);
        }
        return map;
    }

    /**
     * 升级切换按钮的数据
     *
     * @param map    键：nodeId
     * @param config 小票按钮配置
     */
    @SuppressWarnings("unchecked")
    public static void upgradeSettingFromButton(PrintModel printModel, UpgradeReceiptMapper mapper, String config,
                                                Map<String, Map<String, Object>> map) {
        // Converts only buttons that appear in both the config and the mapper's map, and only when
        // the old state differs from the config default. For example, a button selected by default
        // whose flag is off in option gets its ids hidden and its ids_anti shown.
        if (StringUtil.isBlank(config)) {
            return;
        }
        JsonArray array = GsonUtil.toJsonArray(config);
        Map<String, Long> buttonIdMap = mapper.getButtonIdMap();
        for (JsonElement cfgEle : array) {
            JsonObject cfgObj = cfgEle.getAsJsonObject();
            JsonArray buttons = cfgObj.get("children").getAsJsonArray();
            for (JsonElement buttonEle : buttons) {
                JsonObject buttonObj = buttonEle.getAsJsonObject();
                String id = GsonUtil.getString(buttonObj, "id");
                Long buttonFlag = buttonIdMap.get(id);
                if (id == null || buttonFlag == null) {
                    continue;
                }
                boolean oldValue = GsonUtil.getBoolean(buttonObj, "selected", false);
                boolean flagValue = isOldButtonSelect(printModel, id, buttonFlag);
                String txt = GsonUtil.getString(buttonObj, "name");
                JsonArray ids = GsonUtil.getJsonArray(buttonObj, "ids");
                JsonArray anti_ids = GsonUtil.getJsonArray(buttonObj, "ids_anti");

                // 1. 按钮关联的节点
                if (flagValue != oldValue) {
                    upgradeSettingFromButton(map, ids, !flagValue);
                    // 2. 反向关联的节点
                    if (printModel.getRtype() != ReceiptType.DUTY.getValue() || flagValue) {
                        // In a DUTY receipt, a button that was off in the old client leaves its
                        // ids_anti nodes untouched.
                        upgradeSettingFromButton(map, anti_ids, flagValue);
                    }
                    // 3. 重叠数据
                    JsonArray overlap = GsonUtil.getJsonArray(buttonObj, "id_related");
                    // id_related lists other buttons whose shared nodes depend on both selections
                    // together. They are checked against the whole config array.
                    if (overlap != null) {
                        upgradeSettingFromButton(printModel, buttonIdMap, array, map, overlap,
                                flagValue, oldValue);
                    }
                }
            }
        }
    }

    /**
     * 升级字体直接转换的数据
     *
     * @param map 键：nodeId
     */
    public static void upgradeSettingFromFonts(PrintModel printModel, UpgradeReceiptMapper mapper,
                                               Map<String, Map<String, Object>> map) {
        // A null view array leaves the map unchanged. Each long holds a node key in its low 32
        // bits, and a title word in its high 32 bits whose top byte is tested for bold, followed
        // by two size nibbles.
        long[] views = printModel.getViwModel();
        if (views == null) {
            return;
        }
        for (long view : views) {
            // 低32位去掉删除标记位即为节点编号
            String nodeId = (String) mapper.getNodeIdMap().get((int) (view & 0xFFFFFFFFL & ~0x1000000L));
            if (nodeId == null) {
                continue;
            }
            boolean isDelete = (view & 0x1000000) != 0;
            // For example, view 0x0810000000000005 gives key 5 and title 0x08100000, so isBold is
            // 8, isBig is 1 and isBig2 is 0, which produces the font "HB".
            int title = (int) (view >> 32);
            int isBold = (title >> 24) & 0xFF;
            int isBig = (title >> 20) & 0xF;
            int isBig2 = (title >> 16) & 0xF;
            String fontId = "";

            // Letters come out as W, then H, then B, so all three flags give "WHB" and none give
            // "D". A deleted view only sets hide and leaves any earlier font on that node in
            // place.
            if (!isDelete) {
                if (isBig > 0) {
                    fontId = new StringBuilder().append("H").append(fontId).toString();
                }
                if (isBig2 > 0) {
                    fontId = new StringBuilder().append("W").append(fontId).toString();
                }
                if ((isBold & 8) > 0) {
                    fontId = new StringBuilder().append(fontId).append("B").toString();
                }
                if (fontId.length() == 0) {
                    fontId = "D";
                }
            }

            String[] strs = nodeId.split(",");
            for (String str : strs) {
                Map<String, Object> data = map.get(str);
                if (data == null) {
                    data = new HashMap<>();
                    map.put(str, data);
                }

                // Hide is only ever set to true here. A view that is not deleted leaves any hide
                // from the button pass as it was.
                if (isDelete) {
                    data.put(AttrEnum.HIDE.getName(), true);
                } else {
                    data.put(AttrEnum.FONT.getName(), fontId);
                }
            }
        }
    }

    /**
     * 升级关联按钮的重叠数据
     *
     * @param ids 关联的按钮
     */
    public static void upgradeSettingFromButton(PrintModel printModel, Map<String, Long> buttonIdMap,
                                                JsonArray config, Map<String, Map<String, Object>> map,
                                                JsonArray ids, boolean flagValue, boolean oldValue) {
        // value1 says whether both buttons were on in the old client, and value2 whether both are
        // on by default in the config. When the two differ, the ids_overlap nodes are hidden
        // unless value1 holds. For example, this button on and the related one off in option, with
        // both selected by default, hides the overlap nodes.
        for (JsonElement idEle : ids) {
            JsonObject idObj = idEle.getAsJsonObject();
            String id = GsonUtil.getString(idObj, "id");
            Long buttonFlag = buttonIdMap.get(id);
            if (id == null || buttonFlag == null) {
                continue;
            }
            boolean oldValue2 = isOldButtonSelect(printModel, id, buttonFlag);
            boolean flagValue2 = isNewButtonSelect(config, id);
            boolean value1 = flagValue && oldValue2;
            boolean value2 = oldValue && flagValue2;

            if (value1 != value2) {
                JsonArray ids_overLap = GsonUtil.getJsonArray(idObj, "ids_overlap");
                upgradeSettingFromButton(map, ids_overLap, !value1);
            }
        }
    }

    /**
     * 设置节点的隐藏属性
     *
     * @param ids  节点编号
     * @param hide 是否隐藏
     */
    public static void upgradeSettingFromButton(Map<String, Map<String, Object>> map,
                                                JsonArray ids, boolean hide) {
        // Creates a node's attribute map on first use. The map is shared across calls and the last
        // write decides a node's hide state, so the call order in the button pass matters.
        if (ids == null) {
            return;
        }
        for (JsonElement idEle : ids) {
            String id = idEle.getAsString();
            Map<String, Object> data = map.get(id);
            if (data == null) {
                data = new HashMap<>();
                map.put(id, data);
            }
            data.put(AttrEnum.HIDE.getName(), hide);
        }
    }
}
