/*
 * Holds printer constants and converts between the app's small integer codes, the display brand
 * and model strings, and the print SDK enums (DriverType, DriverModel, DriverBrand) and the app's
 * Comm and Type enums. Each nested helper class pairs forward and reverse mappings. Unknown input
 * mostly falls back to a default (NON_NET, CASHIER, or the value passed in) rather than failing.
 * The lookup maps are built once in static blocks and wrapped unmodifiable, so they are read-only
 * shared state.
 */
package com.px.print;

import com.px.print.common.constant.JobEnum;
import com.px.print.common.constant.PrinterEnum.Comm;
import com.px.print.common.constant.PrinterEnum.Type;
import com.sankuai.erp.core.bean.DriverBrand;
import com.sankuai.erp.core.bean.DriverModel;
import com.sankuai.erp.core.bean.DriverType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import unnamed.TextUtils2;

public interface PrintConstant {

    /**
     * These are the same three display model strings as MODEL_BUILD_IN, MODEL_OTHER1 and
     * MODEL_OTHER2 in LogicBrandModel, in that order.
     */
    String[] FIX_CUSTOM_NAME_ARRAY = {
            "内置", "其他1", "其他2"
    };

    int PRINT_DEF_PORT = 9100;

    int PRINT_DEF_ERROR_CODE = -1;

    interface Color {
        unnamed.Color RED = new unnamed.Color(0xffd0021b);
    }

    interface Key {
        String NET_NORMAL_PRINTER = "netNormalPrinter";
        String NET_LABEL_PRINTER = "netLabelPrinter";
        String NON_NET_NORMAL_PRINTER = "nonNetNormalPrinter";
        String NON_NET_LABEL_PRINTER = "nonNetLabelPrinter";
    }

    interface ViewLifeCycle {
        /**
         * NON is -1, outside the 0 to 4 range used by the real stages, so it can mark that no
         * stage has been reached.
         */
        int NON = -1;
        int CREATE = 0;
        int START = 1;
        int RESUME = 2;
        int PAUSE = 3;
        int DESTROY = 4;
    }

    /**
     * Integer interface codes 0 to 2, translated to and from the Comm enum by the methods below.
     */
    class LogicInterfaceType {
        public static final int NON_NET = 0;
        public static final int NET = 1;
        public static final int WIN_DRIVER = 2;

        public static Comm parseCommEnum(int value) {
            return parseCommEnum(DriverType.fromType(value));
        }

        /**
         * Every physical non-network transport collapses to NON_NET, and so does any unlisted
         * DriverType through the default branch. Only NETWORK, WIN_DRIVER and NSD_DRIVER get their
         * own Comm values.
         */
        public static Comm parseCommEnum(DriverType driverType) {
            switch (driverType) {
                case NETWORK:
                    return Comm.NET;
                case USB:
                case BLUETOOTH:
                case SUNMI:
                case SERIAL:
                case VELLEREL:
                case ACR:
                case WAITER_SUMMIT:
                case PRINTER_APP_DRIVER:
                    return Comm.NON_NET;
                case WIN_DRIVER:
                    return Comm.DRIVE;
                case NSD_DRIVER:
                    return Comm.NSD;
                default:
                    return Comm.NON_NET;
            }
        }

        public static int mapInterfaceType(Comm comm) {
            // A null Comm maps to 0, the NON_NET code.
            if (comm == null) {
                return 0;
            }

            switch (comm) {
                // NSD and NET both map to code 1, so the int form cannot tell them apart.
                // mapCommEnum recovers NSD only when isPrint is true.
                case NSD:
                case NET:
                    return 1;
                case NON_NET:
                    return 0;
                case DRIVE:
                    return 2;
                default:
                    return 0;
            }
        }

        /**
         * isPrint only affects code NET. For example, (1, true) gives NSD and (1, false) gives
         * NET. A code outside 0 to 2, such as 5, falls to NON_NET.
         */
        public static Comm mapCommEnum(int interfaceType, boolean isPrint) {
            switch (interfaceType) {
                case NET:
                    if (isPrint) {
                        return Comm.NSD;
                    }
                    return Comm.NET;
                case NON_NET:
                    return Comm.NON_NET;
                case WIN_DRIVER:
                    return Comm.DRIVE;
                default:
                    return Comm.NON_NET;
            }
        }

        public static Comm mapCommEnum(int interfaceType) {
            // Passes isPrint as false, so this form never returns NSD.
            return mapCommEnum(interfaceType, false);
        }
    }

    /**
     * Converts between logic printer codes 0 to 2 and the Type enum, whose own int values are read
     * through Type.valueOf and getValue.
     */
    class LogicPrinterType {
        public static final int CASHIER = 0;
        public static final int KITCHEN = 1;
        public static final int LABEL = 2;

        public static int mapLogicPrinterType(int lsPrinterType) {
            Type type = Type.valueOf(lsPrinterType);
            // Type.valueOf returns null for an unmatched int here, and such values are treated as
            // CASHIER. The logic code then comes out as 0.
            if (null == type) {
                type = Type.CASHIER;
            }
            return mapLogicPrinterType(type);
        }

        public static Type mapLsTypeEnum(int lsPrinterType) {
            Type type = Type.valueOf(lsPrinterType);
            if (null == type) {
                type = Type.CASHIER;
            }
            return type;
        }

        /**
         * Goes through the Type enum. An unknown logic code such as 7 becomes Type.CASHIER, and
         * its getValue is returned.
         */
        public static int mapLsPrinterType(int logicType) {
            return mapLogicTypeEnum(logicType).getValue();
        }

        public static Type mapLogicTypeEnum(int logicType) {
            switch (logicType) {
                case CASHIER:
                    return Type.CASHIER;
                case KITCHEN:
                    return Type.KITCHEN;
                case LABEL:
                    return Type.LABEL;
                default:
                    return Type.CASHIER;
            }
        }

        public static int mapLogicPrinterType(Type type) {
            // type must not be null, because a switch on a null enum throws NullPointerException.
            switch (type) {
                case CASHIER:
                    return CASHIER;
                case KITCHEN:
                    return KITCHEN;
                case LABEL:
                    return LABEL;
                default:
                    return CASHIER;
            }
        }


    }

    /**
     * Converts between SDK "brand/model" strings and the display names of three catch-all models,
     * which users see as brand "其他" with model "内置", "其他1" or "其他2".
     */
    class LogicBrandModel {

        public static final String TAG = "LogicBrandModel";

        public static final String INNER_PRINTER_BRAND = DriverBrand.MTDP.getBrand();

        /**
         * These keys use the same brand + "/" + model shape that parseBrandModelStr builds, so its
         * joined string can be looked up directly.
         */
        public static final String MTDP_OTHER = DriverBrand.MTDP.getBrand() + '/' + DriverModel.MTDP_OTHER.getModel();
        public static final String OTHER = DriverBrand.OTHER.getBrand() + '/' + DriverModel.OTHER.getModel();
        public static final String PRO_OTHER = DriverBrand.PROFESSION_OTHER.getBrand() + '/' + DriverModel.PROFESSION_OTHER.getModel();

        public static final String BUILT_IN = "其他/内置";
        public static final String OTHER_1 = "其他/其他1";
        public static final String OTHER_2 = "其他/其他2";

        public static final String BRAND_OTHER = "其他";

        public static final String MODEL_BUILD_IN = "内置";
        public static final String MODEL_OTHER1 = "其他1";
        public static final String MODEL_OTHER2 = "其他2";

        /**
         * OTHER_BRAND_MODEL_MAP goes from an SDK pair to a display pair. The other two go from a
         * display model to the SDK model and the SDK brand.
         */
        public static final Map<String, String> OTHER_BRAND_MODEL_MAP;
        public static final Map<String, String> OTHER_MODEL_PRINT_SDK_MAP;
        public static final Map<String, String> OTHER_BRAND_PRINT_SDK_MAP;

        public static final Map<DriverModel, String> BRAND_STRING_MAP;
        /**
         * MODEL_STRING_MAP is the inverse of OTHER_MODEL_PRINT_SDK_MAP. BRAND_STRING_MAP sends all
         * three catch-all models to BRAND_OTHER.
         */
        public static final Map<DriverModel, String> MODEL_STRING_MAP;

        static {
            Map<String, String> map = new HashMap<>(3);
            map.put(MTDP_OTHER, BUILT_IN);
            map.put(OTHER, OTHER_1);
            map.put(PRO_OTHER, OTHER_2);
            // Wrapping the map makes these shared static maps read-only, so a caller's put cannot
            // change the results for everyone else.
            OTHER_BRAND_MODEL_MAP = Collections.unmodifiableMap(map);
        }

        static {
            Map<String, String> map = new HashMap<>(3);
            map.put(MODEL_BUILD_IN, DriverModel.MTDP_OTHER.getModel());
            map.put(MODEL_OTHER1, DriverModel.OTHER.getModel());
            map.put(MODEL_OTHER2, DriverModel.PROFESSION_OTHER.getModel());
            OTHER_MODEL_PRINT_SDK_MAP = Collections.unmodifiableMap(map);
        }

        static {
            Map<String, String> map = new HashMap<>(3);
            map.put(MODEL_BUILD_IN, DriverBrand.MTDP.getBrand());
            map.put(MODEL_OTHER1, DriverBrand.OTHER.getBrand());
            map.put(MODEL_OTHER2, DriverBrand.PROFESSION_OTHER.getBrand());
            OTHER_BRAND_PRINT_SDK_MAP = Collections.unmodifiableMap(map);
        }

        static {
            Map<DriverModel, String> map = new HashMap<>(3);
            map.put(DriverModel.MTDP_OTHER, BRAND_OTHER);
            map.put(DriverModel.OTHER, BRAND_OTHER);
            map.put(DriverModel.PROFESSION_OTHER, BRAND_OTHER);
            BRAND_STRING_MAP = Collections.unmodifiableMap(map);
        }

        static {
            Map<DriverModel, String> map = new HashMap<>(3);
            map.put(DriverModel.MTDP_OTHER, MODEL_BUILD_IN);
            map.put(DriverModel.OTHER, MODEL_OTHER1);
            map.put(DriverModel.PROFESSION_OTHER, MODEL_OTHER2);
            MODEL_STRING_MAP = Collections.unmodifiableMap(map);
        }


        public static String parseBrandModelStr(String brand, String model) {
            PrintLog.d(TAG, "parseBrandModelStr - brand = " + brand + ", model = " + model);

            // Without a brand there is no pair to build, so the method returns null even when a
            // model is given.
            if (TextUtils2.isNullOrEmpty(brand)) {
                return null;
            }

            StringBuilder builder = new StringBuilder(brand);
            // An empty model yields the brand alone. For example, DriverBrand.OTHER's brand with
            // DriverModel.OTHER's model joins to the OTHER key and returns OTHER_1. An unmapped
            // pair such as "X/Y" is returned unchanged.
            if (!TextUtils2.isNullOrEmpty(model)) {
                builder.append("/").append(model);
            }
            String s = builder.toString();
            String result = OTHER_BRAND_MODEL_MAP.get(s);
            if (result == null) {
                result = s;
            }
            PrintLog.d(TAG, "parseBrandModelStr - result = " + result);
            return result;
        }

        /**
         * Looks up by model, not brand. For the three display models the brand argument is
         * ignored, and "内置" yields the MTDP brand.
         */
        public static String parsePrintSdkBrandStr(String brand, String model) {
            String printSdkBrandStr = OTHER_BRAND_PRINT_SDK_MAP.get(model);
            // A model that is not one of the three display names, including null, passes the given
            // brand through unchanged.
            if (printSdkBrandStr == null) {
                printSdkBrandStr = brand;
            }
            PrintLog.d(TAG, "parsePrintSdkBrandStr - printSdkBrandStr is " + printSdkBrandStr);
            return printSdkBrandStr;
        }

        public static String parseBrandStr(DriverModel driverModel) {
            PrintLog.d(TAG, "parseBrandStr - DriverModel is " + driverModel);
            String brandString;
            // A null model gives "其他", the same text as BRAND_OTHER. Together with parseModelStr's
            // null result, this forms BUILT_IN.
            if (driverModel == null) {
                brandString = "其他";
                PrintLog.d(TAG, "parseBrandStr - brandString is " + brandString);
                return brandString;
            }
            brandString = BRAND_STRING_MAP.get(driverModel);
            if (brandString == null) {
                // Any model outside the catch-all three takes the brand string of its own
                // DriverBrand.
                brandString = driverModel.getBrand().getBrand();
            }
            PrintLog.d(TAG, "parseBrandStr - brandString is " + brandString);
            return brandString;
        }

        public static DriverModel parseModelEnum(String modelStr) {
            // modelStr must not be null, because a switch on a null String throws
            // NullPointerException. The three display names are handled here, and every other
            // string goes to DriverModel.fromModel.
            switch (modelStr) {
                case MODEL_BUILD_IN:
                    return DriverModel.MTDP_OTHER;
                case MODEL_OTHER1:
                    return DriverModel.OTHER;
                case MODEL_OTHER2:
                    return DriverModel.PROFESSION_OTHER;
                default:
                    return DriverModel.fromModel(modelStr);
            }
        }

        public static String parsePrintSdkModelStr(String model) {
            // Reverses the display naming for the catch-all models. For example, "其他1" becomes
            // DriverModel.OTHER's model string. Any other model, including null, is returned as
            // given.
            String printSdkModelStr = OTHER_MODEL_PRINT_SDK_MAP.get(model);
            if (printSdkModelStr == null) {
                printSdkModelStr = model;
            }
            PrintLog.d(TAG, "parsePrintSdkModelStr - printSdkModelStr is " + printSdkModelStr);
            return printSdkModelStr;
        }

        public static String parseModelStr(DriverModel driverModel) {
            PrintLog.d(TAG, "parseModelStr - DriverModel is " + driverModel);
            String modelStr;
            // A null model is shown as the built-in model, MODEL_BUILD_IN.
            if (driverModel == null) {
                modelStr = MODEL_BUILD_IN;
                PrintLog.d(TAG, "parseModelStr - modelString is " + modelStr);
                return modelStr;
            }
            modelStr = MODEL_STRING_MAP.get(driverModel);
            if (modelStr == null) {
                modelStr = driverModel.getModel();
            }
            PrintLog.d(TAG, "parseModelStr - modelString is " + modelStr);
            return modelStr;
        }

    }

    /**
     * These are copied from JobEnum.Status values once, when the class is initialized.
     */
    class JobStatus {
        public static int PRINTING = JobEnum.Status.PRINTING.getValue();
        public static int SUCCESS = JobEnum.Status.SUCCESS.getValue();
        public static int FAIL = JobEnum.Status.FAIL.getValue();
    }

}
