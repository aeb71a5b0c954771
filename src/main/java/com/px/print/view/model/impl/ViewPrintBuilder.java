/*
 * Picks a print-template builder for an integer model code, builds and numbers its view model, and
 * flattens the string elements of a PrintModel. getBuilder is the single mapping point:
 * getDefaultOption and getModel both go through it, and both treat a null builder as an unknown
 * code. The merge path starts at mergeElement(PrintModel), which walks the element list once and
 * hands each element to the per-type merge methods together with the last kept element and the
 * output list. Adjacent text elements of one family (String/VarString, or DrvString/DrvVarString)
 * with equal font, gravity, condition and option are folded into one, and nested model elements
 * are merged recursively.
 */
package com.px.print.view.model.impl;

import com.px.print.element.DrvStringElement;
import com.px.print.element.DrvVarStringElement;
import com.px.print.element.ModelElement;
import com.px.print.element.PrintElement;
import com.px.print.element.StringElement;
import com.px.print.element.VarStringElement;
import com.px.print.module.PrintModel;
import com.px.print.view.model.impl.datas.BasePrintModelBuilder;
import com.px.print.view.model.impl.datas.BillModel;
import com.px.print.view.model.impl.datas.CancelFoodFullModel;
import com.px.print.view.model.impl.datas.CancelFoodModel;
import com.px.print.view.model.impl.datas.CloudDaySheetModel;
import com.px.print.view.model.impl.datas.CloudFoodSellModel;
import com.px.print.view.model.impl.datas.CloudTimeFrameModel;
import com.px.print.view.model.impl.datas.CreditFreeModel;
import com.px.print.view.model.impl.datas.CreditStrikeModel;
import com.px.print.view.model.impl.datas.CreditTransferModel;
import com.px.print.view.model.impl.datas.DaySheetModel;
import com.px.print.view.model.impl.datas.DepositModel;
import com.px.print.view.model.impl.datas.FoodInfoLabelModel;
import com.px.print.view.model.impl.datas.GuestListModel;
import com.px.print.view.model.impl.datas.MeiDaPreOrderModel;
import com.px.print.view.model.impl.datas.MergeOrderFoodModel;
import com.px.print.view.model.impl.datas.MergeTableModel;
import com.px.print.view.model.impl.datas.OutOrderModel;
import com.px.print.view.model.impl.datas.SingleOrderLabelModel;
import com.px.print.view.model.impl.datas.SingleOrderModel;
import com.px.print.view.model.impl.datas.SwitchDutyModel;
import com.px.print.view.model.impl.datas.SwitchFoodModel;
import com.px.print.view.model.impl.datas.SwitchTableModel;
import com.px.print.view.model.impl.datas.TableInfoLabelModel;
import com.px.print.view.model.impl.datas.TimeFoodSheetModel;
import com.px.print.view.model.impl.datas.UrgeFoodModel;
import com.px.print.view.model.impl.datas.UrgeTableModel;
import com.px.print.view.model.impl.datas.VipChargeModel;
import com.px.print.view.model.impl.datas.VipPayModel;
import com.px.print.view.model.impl.datas.VipWithdrawModel;
import com.px.print.view.model.impl.datas.WakeFoodTableModel;

import java.util.ArrayList;

import unnamed.ArrayUtils3;

public class ViewPrintBuilder {
    public static final String TAG = "ViewPrintBuilder";

    // 按打印模板类型创建对应的构建器，未知类型返回 null
    public static BasePrintModelBuilder getBuilder(int model) {
        BasePrintModelBuilder builder = null;
        switch (model) {
            case 1:
                builder = new SwitchDutyModel();
                break;
            case 53:
                builder = new TableInfoLabelModel();
                break;
            case 52:
                builder = new FoodInfoLabelModel();
                break;
            case 4:
                builder = new GuestListModel();
                break;
            case 42:
                builder = new TimeFoodSheetModel();
                break;
            case 76:
                // One BillModel class serves the six codes 76, 77, 15, 17, 2 and 3; the instances
                // differ only in the code passed in and the title string.
                builder = new BillModel(model, "发票单");
                break;
            case 77:
                builder = new BillModel(model, "会员发票单");
                break;
            case 15:
                builder = new BillModel(model, "会员结账单");
                break;
            case 17:
                builder = new BillModel(model, "会员预结单");
                break;
            case 2:
                builder = new BillModel(model, "结账单");
                break;
            case 3:
                builder = new BillModel(model, "预结单");
                break;
            case 6:
                builder = new SingleOrderModel();
                break;
            case 32:
                builder = new SingleOrderLabelModel();
                break;
            case 12:
                builder = new CancelFoodModel();
                break;
            case 49:
                builder = new CancelFoodFullModel();
                break;
            case 8:
                builder = new MergeTableModel();
                break;
            case 7:
                builder = new SwitchTableModel();
                break;
            case 16:
                builder = new SwitchFoodModel();
                break;
            case 5:
                builder = new MergeOrderFoodModel();
                break;
            case 11:
                builder = new UrgeFoodModel();
                break;
            case 10:
                builder = new UrgeTableModel();
                break;
            case 39:
                builder = new OutOrderModel();
                break;
            case 23:
                builder = new DaySheetModel();
                break;
            case 13:
                builder = new VipChargeModel();
                break;
            case 14:
                builder = new VipPayModel();
                break;
            case 55:
                builder = new DepositModel();
                break;
            case 56:
                builder = new MeiDaPreOrderModel();
                break;
            case 57:
                builder = new WakeFoodTableModel();
                break;
            case 46:
                builder = new CreditFreeModel();
                break;
            case 47:
                builder = new CreditTransferModel();
                break;
            case 45:
                builder = new CreditStrikeModel();
                break;
            case 58:
                builder = new VipWithdrawModel();
                break;
            case 62:
                builder = new CloudFoodSellModel();
                break;
            case 63:
                builder = new CloudTimeFrameModel();
                break;
            case 61:
                builder = new CloudDaySheetModel();
                break;
            default:
                break;
        }
        return builder;
    }

    /**
     * A new builder is created just to read its default option; an unknown code gives 0 rather
     * than failing.
     */
    public static long getDefaultOption(int model) {
        BasePrintModelBuilder builder = getBuilder(model);
        return builder != null ? builder.getDefaultOption() : 0;
    }

    /**
     * Returns null for an unknown model code. option is only used once a builder exists, so it may
     * be null in that case but must be non-null otherwise; the subModel, option bits and field are
     * all handed straight to the builder.
     */
    public static ViewPrintModel getModel(int model, int subModel, PrintModelBuildOption option,
                                          long field) {
        BasePrintModelBuilder builder = getBuilder(model);
        ViewPrintModel modelEntity = null;
        if (builder != null) {
            modelEntity = builder.buildModel(subModel, option.getOption(), field);
            // buildModel's result is used without a null check, so every builder must return a
            // model; ids are assigned starting from 0 before the option binds fonts to the model.
            modelEntity.calcId(0);
            option.bindModelFont(modelEntity);
        }
        return modelEntity;
    }

    // 合并相邻且格式相同的字符串元素
    public static PrintModel mergeElement(PrintModel model) {
        ArrayList<PrintElement> elementList = model.getElements();
        int size = elementList.size();
        // The first element is never passed through the per-element merge below, so when it is a
        // model element (type 4) its nested PrintModel has to be merged here or it would stay
        // unmerged.
        if (size > 0 && elementList.get(0).getType() == 4) {
            PrintModel first = ((ModelElement) elementList.get(0)).getPm();
            if (first != null) {
                mergeElement(first);
            }
        }
        // With zero or one element there is nothing to join and the original list is left in
        // place; otherwise a new list is built and replaces the old one. The first element is
        // always kept as is and becomes the starting merge target.
        if (size > 1) {
            ArrayList<PrintElement> list = new ArrayList<>();
            PrintElement old = elementList.get(0);
            list.add(old);
            for (int i = 1; i < size; i++) {
                // old is always the last element in list, because each merge method either folds
                // element into old and returns old, or appends element and returns it.
                old = mergeElement(elementList.get(i), old, list);
            }
            model.setElements(list);
        }
        return model;
    }

    /**
     * Sends types 1, 2, 13 and 14 to their merge methods, which decide whether element joins old.
     * Any other type is appended unchanged and becomes the new old, so the next text element
     * cannot merge across it.
     */
    public static PrintElement mergeElement(PrintElement element, PrintElement old,
                                            ArrayList<PrintElement> list) {
        int type = element.getType();
        switch (type) {
            case 1:
                return mergeStringElement((StringElement) element, old, list);
            case 2:
                return mergeVarStringElement((VarStringElement) element, old, list);
            case 13:
                return mergeDrvStringElement((DrvStringElement) element, old, list);
            case 14:
                return mergeDrvVarStringElement((DrvVarStringElement) element, old, list);
            case 4:
                // A nested model is merged in place and the model element itself is still kept in
                // the list.
                PrintModel model = ((ModelElement) element).getPm();
                if (model != null) {
                    mergeElement(model);
                }
                break;
        }
        list.add(element);
        return element;
    }

    /**
     * Only an element with offset -1 can join the previous element, and only when old is type 13
     * or 14 and isSameInfo holds. With old type 14 the text and argTypes are appended to old and
     * element is dropped. With old type 13 the plain text is moved in front of this element
     * instead: old "Total " and element "%s" leave just element, now "Total %s".
     */
    public static PrintElement mergeDrvVarStringElement(DrvVarStringElement element,
                                                        PrintElement old,
                                                        ArrayList<PrintElement> list) {
        if (element.getOffset() == -1) {
            int type = old.getType();
            if (type == 13 || type == 14) {
                DrvStringElement stringElement = (DrvStringElement) old;
                if (isSameInfo(stringElement, element)) {
                    if (type == 13) {
                        String content = stringElement.getContent();
                        // Plain text holding a % is not moved into this element, so both stay in
                        // the list; argTypes are only extended when the appended text comes from
                        // another element of this type.
                        if (!content.contains("%")) {
                            // old is taken out of the list here and this element is appended
                            // below, so it takes old's place at the end.
                            list.remove(old);
                            element.setContent(content + element.getContent());
                        }
                    } else {
                        stringElement.setContent(stringElement.getContent() + element.getContent());
                        DrvVarStringElement drvElement = (DrvVarStringElement) old;
                        // Contents and argTypes are joined in the same order, old first, so the
                        // argument types stay in the order of the joined text.
                        drvElement.setArgTypes(ArrayUtils3.concatBytes(drvElement.getArgTypes(),
                                element.getArgTypes()));
                        return old;
                    }
                }
            }
        }
        list.add(element);
        return element;
    }

    /**
     * Works like the var merge above with the roles reversed: plain text with offset -1 is
     * appended to old and dropped. Onto another plain element (type 13) it always joins, e.g. "A"
     * then "B" gives one element "AB"; onto a var element (type 14) only text without a % is
     * appended.
     */
    public static PrintElement mergeDrvStringElement(DrvStringElement element,
                                                     PrintElement old,
                                                     ArrayList<PrintElement> list) {
        if (element.getOffset() == -1) {
            int type = old.getType();
            if (type == 13 || type == 14) {
                DrvStringElement stringElement = (DrvStringElement) old;
                if (isSameInfo(stringElement, element)) {
                    if (type == 13) {
                        stringElement.setContent(stringElement.getContent() + element.getContent());
                        return old;
                    } else {
                        if (!element.getContent().contains("%")) {
                            stringElement.setContent(stringElement.getContent() + element.getContent());
                            return old;
                        }
                    }
                }
            }
        }
        list.add(element);
        return element;
    }

    /**
     * All five attributes must be equal; this overload is the one chosen for the DrvString pair.
     */
    public static boolean isSameInfo(DrvStringElement element1, DrvStringElement element2) {
        return element1.getFontWidth() == element2.getFontWidth()
                && element1.getFontHeight() == element2.getFontHeight()
                && element1.getGravity() == element2.getGravity()
                && element1.getCondition() == element2.getCondition()
                && element1.getOption() == element2.getOption();
    }

    /**
     * Same rules as mergeDrvStringElement for the String family: type 1 text joins any type 1 old,
     * and joins a type 2 old only when it has no %.
     */
    public static PrintElement mergeStringElement(StringElement element, PrintElement old,
                                                  ArrayList<PrintElement> list) {
        if (element.getOffset() == -1) {
            int type = old.getType();
            if (type == 1 || type == 2) {
                StringElement stringElement = (StringElement) old;
                if (isSameInfo(stringElement, element)) {
                    if (type == 1) {
                        stringElement.setContent(stringElement.getContent() + element.getContent());
                        return old;
                    } else {
                        if (!element.getContent().contains("%")) {
                            stringElement.setContent(stringElement.getContent() + element.getContent());
                            return old;
                        }
                    }
                }
            }
        }
        list.add(element);
        return element;
    }

    /**
     * Same rules as mergeDrvVarStringElement for the String family: a type 2 old takes this text
     * and the argTypes, while a type 1 old without % is removed and prefixed to this element.
     */
    public static PrintElement mergeVarStringElement(VarStringElement element, PrintElement old,
                                                     ArrayList<PrintElement> list) {
        if (element.getOffset() == -1) {
            int type = old.getType();
            if (type == 1 || type == 2) {
                StringElement stringElement = (StringElement) old;
                if (isSameInfo(stringElement, element)) {
                    if (type == 1) {
                        String content = stringElement.getContent();
                        if (!content.contains("%")) {
                            list.remove(old);
                            element.setContent(content + element.getContent());
                        }
                    } else {
                        stringElement.setContent(stringElement.getContent() + element.getContent());
                        VarStringElement varStringElement = (VarStringElement) old;
                        varStringElement.setArgTypes(ArrayUtils3.concatBytes(varStringElement.getArgTypes(),
                                element.getArgTypes()));
                        return old;
                    }
                }
            }
        }
        list.add(element);
        return element;
    }

    /**
     * This overload takes the String pair; merging needs equal font width, font height, gravity,
     * condition and option.
     */
    public static boolean isSameInfo(StringElement element1, StringElement element2) {
        return element1.getFontWidth() == element2.getFontWidth()
                && element1.getFontHeight() == element2.getFontHeight()
                && element1.getGravity() == element2.getGravity()
                && element1.getCondition() == element2.getCondition()
                && element1.getOption() == element2.getOption()
                ;
    }
}
