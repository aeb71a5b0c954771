/*
 * Base for print-argument builders: a subclass supplies the argument, the print data and the model
 * type, and each print overload hands those, together with the session and getOrder(), to
 * printType.addPrintTask. The built argument is cached in arg, so buildArgument runs once per
 * instance. OutOrderArgument instances are the exception and rebuild on every call. Every print
 * overload catches any Throwable and only logs it.
 */
package com.px.print.argument;

import com.px.print.PrintArgumentBuilder;
import com.px.print.PrintData;
import com.px.print.PrintSession;
import com.px.print.PrintType;
import com.px.print.module.PrintArgument;

import unnamed.AppLog;
import unnamed.ServerOrder;

public abstract class BaseArgument implements PrintArgumentBuilder {
    public static final String TAG = "BaseArgument";
    public PrintType printType;
    public PrintArgument arg;
    public static final float MMIN = 0.005f;

    public BaseArgument(PrintType printType) {
        this.printType = printType;
    }

    /**
     * 创建打印的打印参数
     *
     * @param index 参数序号，主要用于具体打印实现类使用
     * @return {@link PrintArgument}
     */
    @Override
    public PrintArgument getPrintArgument(int index) {
        // Only OutOrderArgument skips the cache; every other subclass keeps its first result
        // whatever index later calls pass.
        if (arg == null || this instanceof OutOrderArgument) {
            arg = buildArgument(index);
        }
        return arg;
    }

    public abstract PrintArgument buildArgument(int index);

    public abstract PrintData buildData();

    public abstract int getModelType();

    /**
     * 添加打印单据
     *
     * @param printSession 打印配置
     */
    public int  print(PrintSession printSession) {
        int result = 0;
        try {
            // result stays 0 when the task or any builder throws.
            result = printType.addPrintTask(getModelType(), this, buildData(), printSession, getOrder());
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
        return result;
    }

    public void print(int count, PrintSession printSession) {
        try {
            int modelType = getModelType();

            // buildData runs once per copy; an exception stops the remaining copies.
            for (int i = 0; i < count; i++) {
                printType.addPrintTask(modelType, this, buildData(), printSession, getOrder());
            }
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
    }

    public void print(PrintSession printSession, int tableCount) {
        try {
            printType.addPrintTask(getModelType(), this, buildData(), printSession, getOrder(), tableCount);
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
    }

    /**
     * By default there is no order; subclasses tied to an order override this.
     */
    public ServerOrder getOrder() {
        return null;
    }
}
