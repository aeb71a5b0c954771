/*
 * Routes numbered communication actions from a channel to the printer, spare, bind, receipt,
 * category, setting, job and money-box API objects. Each action hands over its context, channel
 * and positional parameters and returns that API's result. The read helpers decode positional
 * string parameters, some with the context's protocol version. The write helpers send reply codes
 * with optional version-dependent serialized payloads. A BizException from any routed action
 * becomes an error-code reply. Unknown actions are logged and passed to the superclass handler.
 */
package com.px.print.common.adapter;

import com.px.print.api.CategoryApi;
import com.px.print.api.JobApi;
import com.px.print.api.MoneyBoxApi;
import com.px.print.api.PrinterApi;
import com.px.print.api.PrinterBindApi;
import com.px.print.api.PrinterSpareApi;
import com.px.print.api.ReceiptApi;
import com.px.print.api.SettingApi;
import com.px.print.common.device.DeviceContext;
import com.px.print.common.exception.BizException;
import com.px.print.common.log.PrintLog;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataChannel;
import unnamed.Gzip;
import unnamed.IoUtils;
import unnamed.ModuleRegistry;
import unnamed.NumericUtils;
import unnamed.PrintContext2;
import unnamed.Saveable2;
import unnamed.StringList;
import unnamed.SubCommandHandler;

/**
 * 连接处理
 * 
 */
public class BasePrintHandler extends SubCommandHandler {

    /**
     * Key passed to DeviceContext so device id and type lookups are scoped to this handler.
     */
    public String tag;
    /**
     * API fields are set only by the full constructor; after the other constructors they stay null
     * and must be assigned before subProcess routes an action to them.
     */
    public PrinterApi printerApi;
    public PrinterSpareApi printerSpareApi;
    public PrinterBindApi printerBindApi;
    public ReceiptApi receiptApi;
    public JobApi jobApi;
    public CategoryApi categoryApi;
    public SettingApi settingApi;
    public MoneyBoxApi moneyBoxApi;

    public BasePrintHandler(String tag, String name, ModuleRegistry registry) {
        super(name, registry);
        this.tag = tag;
    }

    public String getDeviceId(PrintContext2 context) {
        return DeviceContext.getDeviceId(tag, context);
    }

    public int getDeviceType(PrintContext2 context) {
        return DeviceContext.getDeviceType(tag, context);
    }

    /**
     * Decodes parameter i as an array, with sample serving only as the type prototype and the
     * context version steering the format.
     */
    public <T extends Saveable2<T>> T[] readArray(PrintContext2 context,
        StringList param, T sample, int i) {
        String data = param.get(i);
        return sample.readArray(data, context.getVersion());
    }

    /**
     * Only the exact strings "1" and "true" are true; "TRUE", "yes" or "0" give false.
     */
    public boolean readBool(StringList param, int i) {
        String value = param.get(i);
        return value.equals("1") || value.equals("true");
    }

    /**
     * The byte payload is gzip-compressed; it is unzipped to a buffer and read into a fresh list
     * using the context version.
     */
    public <T extends Saveable2<T>> List<T> readByte(PrintContext2 context,
        T sample, byte[] data) {

        return sample.readList(new ArrayList<>(),
            Gzip.gunzipToBuffer(data), context.getVersion());
    }

    /**
     * Conversion is delegated to NumericUtils.parseLeadingInt; readLong below uses the long
     * variant the same way.
     */
    public int readInt(StringList param, int i) {
        return NumericUtils.parseLeadingInt(param.get(i));
    }

    public long readLong(StringList param, int i) {
        return NumericUtils.parseLeadingLong(param.get(i));
    }

    /**
     * Parameter i is a Base64 string decoded into one object of the sample's type.
     */
    public <T extends Saveable2<T>> T readObject(PrintContext2 context,
        StringList param, T sample, int i) {
        return sample.readBase64(param.get(i), context.getVersion());
    }

    public String readString(StringList param, int i) {
        return param.get(i);
    }

    /**
     * Parameter i holds an encoded string array decoded by IoUtils.
     */
    public String[] readStringArray(StringList param, int i) {
        return IoUtils.decodeStringArray(param.get(i));
    }

    /**
     * Action codes are grouped by hundreds: 1xx printers, 2xx spares and binds, 3xx receipts, 401
     * categories, 5xx settings, 6xx jobs and 7xx money boxes. The routed API's return value is
     * passed straight back.
     */
    @Override
    public int subProcess(PrintContext2 context, DataChannel channel,
        StringList param, int action) {

        try {
            switch (action) {
            case 101:
                // 连接添加打印
                return printerApi.add(context, channel, param);

            case 103:
                // 连接删除打印机
                return printerApi.delete(context, channel, param);

            case 105:
                // 连接更新
                return printerApi.update(context, channel, param);

            case 107:
                // 连接更新打印机是否启用
                return printerApi.updateEnable(context, channel, param);

            case 109:
                // 连接更新打印机是否使用此端口
                return printerApi.updateUse(context, channel, param);

            case 111:
                // 连接更新打印机状态
                return printerApi.updateStatus(context, channel, param);

            case 113:
                // 获取连接list
                return printerApi.queryList(context, channel, param);
            case 115:
                return printerApi.updateDisplayPuid(context, channel, param);
            case 117:
                // 测试连接
                return printerApi.test(context, channel, param);
            case 201:
                return printerSpareApi.queryList(context, channel, param);
            case 203:
                return printerSpareApi.save(context, channel, param);
            case 205:
                return printerSpareApi.update(context, channel, param);
            case 207:
                return printerSpareApi.delete(context, channel, param);
            case 209:
                return printerBindApi.queryBind(context, channel, param);
            case 211:
                return printerBindApi.saveBind(context, channel, param);
            case 213:
                return printerBindApi.testBind(context, channel, param);
            case 301:
                return receiptApi.save(context, channel, param);
            case 303:
                return receiptApi.test(context, channel, param);
            case 305:
                return receiptApi.queryImage(context, channel, param);
            case 307:
                return receiptApi.load(context, channel, param);
            case 309:
                return receiptApi.loadDocument(context, channel, param);
            case 311:
                return receiptApi.loadSetting(context, channel, param);
            case 401:
                return categoryApi.queryList(context, channel, param);
            case 501:
                return settingApi.query(context, channel, param);
            case 503:
                return settingApi.saveSetting(context, channel, param);
            case 505:
                return settingApi.saveMergeFood(context, channel, param);
            case 601:
                return jobApi.queryList(context, channel, param);
            case 603:
                return jobApi.reprint(context, channel, param);
            case 605:
                return jobApi.callback(context, channel, param);
            case 607:
                return jobApi.clear(context, channel, param);
            case 701:
                return moneyBoxApi.list(context, channel, param);
            case 703:
                return moneyBoxApi.add(context, channel, param);
            case 705:
                return moneyBoxApi.delete(context, channel, param);
            case 707:
                return moneyBoxApi.open(context, channel, param);
            case 709:
                return moneyBoxApi.upgrade(context, channel, param);
            default:
                // A new RuntimeException is logged only to record the call stack; nothing is
                // thrown. The action then falls through to the superclass.
                PrintLog.log("print-", "communication action={} not found",
                    action, new RuntimeException());
                break;
            }
        } catch (BizException error) {
            // A BizException turns into a reply carrying its code; other exceptions still
            // propagate to the caller.
            return channel.sendMsg(error.getCode().getCode());
        }

        return super.subProcess(context, channel, param, action);
    }

    /**
     * Sends a bare code with no payload.
     */
    public int write(PrintContext2 context, DataChannel channel, int code) {
        return channel.sendMsg(code);
    }

    /**
     * The result is sent as Base64 encoded for the caller's protocol version.
     */
    public int write(PrintContext2 context,
        DataChannel channel, int code, Saveable2<?> result) {
        return channel.sendMsg(code, result.toBase64(context.getVersion()));
    }

    /**
     * The list is copied into an array so lists and arrays share one string format.
     */
    public int write(PrintContext2 context,
        DataChannel channel, int code, List<? extends Saveable2<?>> results) {
        return channel.sendMsg(code, Saveable2.saveableArrayToString(
            results.toArray(new Saveable2[results.size()]), context.getVersion()));
    }

    public int write(PrintContext2 context,
        DataChannel channel, int code, Saveable2<?>[] result) {
        return channel.sendMsg(code,
            Saveable2.saveableArrayToString(result, context.getVersion()));
    }

    /**
     * Sends the serialized array as raw bytes rather than a string, passing the whole pool from
     * offset 0.
     */
    public int writeByte(PrintContext2 context,
        DataChannel channel, int code, Saveable2<?>[] result) {
        byte[] data = Saveable2.saveableArrayToData(result, context.getVersion()).getPool();
        return channel.sendIntBytes(code, data, 0, data.length);
    }

    public int write(PrintContext2 context, DataChannel channel, int code, String result) {
        return channel.sendMsg(code, result);
    }

    /**
     * Leaves tag and every API field null; they must be set before device lookups or routed
     * actions.
     */
    public BasePrintHandler(String name, ModuleRegistry registry) {
        super(name, registry);
    }

    /**
     * Takes every API but leaves tag null, so getDeviceId and getDeviceType receive a null key.
     */
    public BasePrintHandler(String name, ModuleRegistry registry, PrinterApi printerApi,
        PrinterSpareApi printerSpareApi,
        PrinterBindApi printerBindApi,
        ReceiptApi receiptApi, JobApi jobApi,
        CategoryApi categoryApi, SettingApi settingApi, MoneyBoxApi moneyBoxApi) {
        super(name, registry);
        this.printerApi = printerApi;
        this.printerSpareApi = printerSpareApi;
        this.printerBindApi = printerBindApi;
        this.receiptApi = receiptApi;
        this.jobApi = jobApi;
        this.categoryApi = categoryApi;
        this.settingApi = settingApi;
        this.moneyBoxApi = moneyBoxApi;
    }
}
