/*
 * Maps numeric element codes to a category and to a shared prototype object. TYPE_CODES is filled
 * once, in a static block, when the class loads. typeForCode answers the category and throws for
 * unknown codes. lookupElement answers the prototype and returns null for codes it has no case
 * for. Each code that has a case in lookupElement is also registered in TYPE_CODES, so a non-null
 * prototype means typeForCode will not throw for that code.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Maps numeric element codes to a category from 1 to 4 and to the prototype used for that code's
 * element.
 */
public class ElementTypeRegistry {

    /**
     * Keys are Integer, boxed from the literals below. An entry is found only by an Integer key,
     * because a String with the same digits never equals an Integer.
     */
    public static final Map<Object,Integer> TYPE_CODES = new HashMap<>();
    static {
        // Each put boxes its int literals, so the keys are Integer and typeForCode's autoboxed
        // argument matches them. A later put with the same key replaces the earlier value.
        TYPE_CODES.put(20001, 1);
        TYPE_CODES.put(20002, 1);
        TYPE_CODES.put(20003, 1);
        TYPE_CODES.put(20004, 1);
        TYPE_CODES.put(20005, 1);
        TYPE_CODES.put(20006, 1);
        TYPE_CODES.put(20007, 1);
        TYPE_CODES.put(20008, 1);
        TYPE_CODES.put(20009, 1);
        TYPE_CODES.put(20010, 1);
        TYPE_CODES.put(20011, 1);
        TYPE_CODES.put(20012, 1);
        TYPE_CODES.put(20013, 1);
        TYPE_CODES.put(20014, 1);
        TYPE_CODES.put(20015, 1);
        TYPE_CODES.put(20016, 1);
        TYPE_CODES.put(20017, 1);
        TYPE_CODES.put(20018, 1);
        TYPE_CODES.put(20019, 1);
        TYPE_CODES.put(20020, 1);
        TYPE_CODES.put(20021, 1);
        // 20022 to 20024 and 20043 to 20048 are not registered, so typeForCode(20022) throws
        // UnsupportedOperationException.
        TYPE_CODES.put(20025, 1);
        TYPE_CODES.put(20026, 1);
        TYPE_CODES.put(20027, 1);
        TYPE_CODES.put(20028, 1);
        TYPE_CODES.put(20029, 1);
        TYPE_CODES.put(20030, 1);
        TYPE_CODES.put(20031, 1);
        TYPE_CODES.put(20032, 1);
        TYPE_CODES.put(20033, 1);
        TYPE_CODES.put(20034, 1);
        TYPE_CODES.put(20035, 1);
        TYPE_CODES.put(20036, 1);
        TYPE_CODES.put(20037, 1);
        TYPE_CODES.put(20038, 1);
        TYPE_CODES.put(20039, 1);
        TYPE_CODES.put(20040, 1);
        TYPE_CODES.put(20041, 1);
        TYPE_CODES.put(20042, 1);
        TYPE_CODES.put(20049, 1);
        TYPE_CODES.put(20050, 1);
        TYPE_CODES.put(20051, 1);
        TYPE_CODES.put(20052, 1);
        TYPE_CODES.put(20053, 1);
        TYPE_CODES.put(20054, 1);
        TYPE_CODES.put(20100, 1);
        TYPE_CODES.put(12101, 1);
        // 10008 sits in category 1 even though 10001 to 10007 just below are category 3, so the
        // category cannot be inferred from the leading digits.
        TYPE_CODES.put(10008, 1);
        TYPE_CODES.put(30030, 1);

        // These seven codes are the only ones in category 3.
        TYPE_CODES.put(10001, 3);
        TYPE_CODES.put(10002, 3);
        TYPE_CODES.put(10003, 3);
        TYPE_CODES.put(10004, 3);
        TYPE_CODES.put(10005, 3);
        TYPE_CODES.put(10006, 3);
        TYPE_CODES.put(10007, 3);

        // Category 4 mixes codes from the 30000s and the 40000s, and 30010 and 30020 sit among
        // them while 30030 and 30040 are in category 1.
        TYPE_CODES.put(30001, 4);
        TYPE_CODES.put(30002, 4);
        TYPE_CODES.put(30003, 4);
        TYPE_CODES.put(30004, 4);
        TYPE_CODES.put(30005, 4);
        TYPE_CODES.put(30050, 4);
        TYPE_CODES.put(30060, 4);
        TYPE_CODES.put(30070, 4);
        TYPE_CODES.put(30080, 4);
        TYPE_CODES.put(30090, 4);
        TYPE_CODES.put(30100, 4);
        TYPE_CODES.put(30010, 4);
        TYPE_CODES.put(30020, 4);

        // The insertion order here does not matter, because a HashMap keeps no order.
        TYPE_CODES.put(30101, 2);
        TYPE_CODES.put(30108, 2);
        TYPE_CODES.put(30109, 2);
        TYPE_CODES.put(30110, 2);
        TYPE_CODES.put(30111, 2);
        TYPE_CODES.put(30112, 2);
        TYPE_CODES.put(30106, 2);
        TYPE_CODES.put(30113, 2);
        TYPE_CODES.put(30115, 2);
        TYPE_CODES.put(30114, 2);

        TYPE_CODES.put(80001, 1);
        TYPE_CODES.put(80002, 1);
        TYPE_CODES.put(80003, 1);
        TYPE_CODES.put(80004, 1);

        // 40203 is put twice with the same value, and the map keeps a single entry.
        TYPE_CODES.put(40203, 4);
        TYPE_CODES.put(40003, 4);
        TYPE_CODES.put(40004, 4);
        TYPE_CODES.put(40005, 4);
        TYPE_CODES.put(40203, 4);
        TYPE_CODES.put(40103, 4);


        // Short codes such as 114 and 20 are registered with the same lookup as five-digit ones,
        // for example typeForCode(20) returns 1.
        TYPE_CODES.put(114, 1);
        TYPE_CODES.put(30040, 1);
        TYPE_CODES.put(70070, 1);
        TYPE_CODES.put(70071, 1);
        TYPE_CODES.put(20, 1);
        TYPE_CODES.put(50001, 1);

        TYPE_CODES.put(40000, 1);
        TYPE_CODES.put(40001, 1);
        TYPE_CODES.put(40002, 1);

        TYPE_CODES.put(30116, 2);
        TYPE_CODES.put(30117, 2);
        // Codes 7, 2 and 3 are in category 2 but have no case in lookupElement, so lookupElement
        // returns null for them.
        TYPE_CODES.put(7, 2);
        TYPE_CODES.put(2, 2);
        TYPE_CODES.put(3, 2);

        TYPE_CODES.put(40200, 4);

    }

    /**
     * Builds a new set of the distinct category values on each call, currently 1 to 4.
     */
    public static Set<Integer> uniqueTypes() {
        Set<Integer> types = new HashSet<>();
        // The raw Map.Entry makes getValue return Object. The cast always succeeds because every
        // value put in the static block is an int literal boxed to Integer.
        for(Map.Entry entry: TYPE_CODES.entrySet()){
            types.add((Integer) entry.getValue());
        }
        // The result is a HashSet, so callers get no particular order of the categories.
        return types;
    }

    /**
     * Looks up the String itself as the key. It finds only entries stored under String keys and
     * otherwise throws UnsupportedOperationException naming the key.
     */
    public static int typeForKey(String msgKey) {
        // A null msgKey also finds no entry here, so the exception message then reads
        // "Unregistered type null".
        Integer i=TYPE_CODES.get(msgKey);
        if(i == null){
            throw new UnsupportedOperationException("Unregistered type " + msgKey);
        }else {
            return i;
        }
    }

    /**
     * Unregistered codes throw UnsupportedOperationException instead of falling back to a default
     * category.
     */
    public static int typeForCode(int code) {
        // The int is autoboxed to Integer before the lookup. For example, 20001 returns 1 and
        // 30101 returns 2.
        Integer i=TYPE_CODES.get(code);
        if(i == null){
            throw new UnsupportedOperationException("Unregistered type " + code);
        }else {
            return i;
        }
    }

    /**
     * Returns a shared prototype for a code, or null. Some registered codes, such as 30050, 30110,
     * 80004 and 40000, have no case here, so null does not mean the code is unregistered. Several
     * codes share one prototype, for example 30001, 30003–30005 and 30100.
     */
    public static Saveable2<?> lookupElement(int code) {
        // The switch follows the same code numbers as TYPE_CODES, but a case here does not depend
        // on that code's category.
        switch(code){
            case 10001:
            case 10002:
            case 10003:
                return MemberCard4.prototype;
            case 10004:
                return CloudVipCharge.PROTOTYPE;
            case 10005:
            case 10006:
            case 10007:
                return Credit.EMPTY;
            case 10008:
                return CloudPrintEvent.CREATOR;

            case 20001:
            case 20002:
            case 20003:
                return MenuItem2.PROTOTYPE;
            case 20004:
            case 20005:
            case 20006:
                return CloudFoodType.CREATOR;
            case 20007:
            case 20008:
            case 20009:
                return FoodUnit.EMPTY;
            case 20010:
            case 20011:
            case 20012:
                return CloudDic.EMPTY;
            case 20013:
            case 20014:
            case 20015:
                return HotelOrderItem.PROTOTYPE;
            case 20016:
            case 20017:
            case 20018:
                return ServiceCharge2.instance;
            case 20019:
            case 20020:
            case 20021:
                return CloudTable.INSTANCE;
            case 20025:
            case 20026:
            case 20027:
                return CloudUser.prototype;
            case 20028:
            case 20029:
            case 20030:
                return CloudUserGroup.DEFAULT;
            case 20031:
            case 20032:
            case 20033:
                return CloudDiscount.PROTOTYPE;
            case 20034:
            case 20035:
            case 20036:
                return FoodItem3.DEFAULT;
            case 20037:
            case 20038:
            case 20039:
                return SystemSettings.DEFAULT;
            case 20040:
            case 20041:
            case 20042:
                return PrinterConfig2.DEFAULT;
            case 20049:
            case 20050:
            case 20051:
                return CloudPrintModel.EMPTY;
            case 20052:
            case 20053:
            case 20054:
                return HotelInfo3.prototype;
            case 20100:
                return PosConfig.DEFAULT;

            // 30002 lies inside this run but returns a different prototype, so neighbouring codes
            // cannot be assumed to share one.
            case 30001:
            case 30003:
            case 30004:
            case 30005:
                return H5Order.INSTANCE;
            case 30002:
                return CloudRedPayResult.PROTOTYPE;

            // 30020 is category 4 and 12101 is category 1, yet both return
            // DeviceCountInfo.DEFAULT, so the prototype does not fix the category.
            case 30010:
                return PayOrderInfo.DEFAULT;
            case 30020:
                return DeviceCountInfo.DEFAULT;
            case 12101:
                return DeviceCountInfo.DEFAULT;
            case 30030:
                return DeviceTableRecord.EMPTY;
            case 30100:
                return H5Order.INSTANCE;
            case 40005:
                return QuickPayMethod.prototype;
            case 114:
                return ChangePwdCloudMessage.PROTOTYPE;
            case 20:
                return NotificationMessage.PROTOTYPE;

            // 30101, 30113 and 30115 all return OutOrderInfo.PROTOTYPE through two separate case
            // groups.
            case 30101:
                return OutOrderInfo.PROTOTYPE;
            case 30113:
            case 30115:
                return OutOrderInfo.PROTOTYPE;
            case 30112:
                return RechargeRecord.PROTOTYPE;
            case 30109:
                return OrderTimeInfo.PROTOTYPE;
            case 30108:
                return OrderInfo3.EMPTY;
            case 30114:
                return OrderIds.READER;
            case 30106:
                return OrderRecord5.DEFAULT;

            case 80001:
            case 80002:
            case 80003:
                return CloudMessage.EMPTY;
            // Null is returned both for unregistered codes such as 20022 and for registered codes
            // with no case such as 30040 or 70070.
            default:
                return null;
        }
    }
}
