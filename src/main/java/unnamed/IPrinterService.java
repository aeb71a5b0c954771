/*
 * Declares the cross-process interface of a printing service and the client side of its Binder
 * protocol. Callers get an implementation through Stub.asInterface. It returns the local object
 * when the service lives in this process, and otherwise wraps the IBinder in Proxy2. Each Proxy2
 * method writes the interface token and its arguments into a Parcel in a fixed order, sends them
 * under that method's transaction code, rethrows any exception the service reported, and then
 * reads the result from the reply. The descriptor, argument order and codes must match what the
 * service side expects.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sankuai.erp.print.aidl.PrintJobTO;
import com.sankuai.erp.print.aidl.PrinterHardWareInfoTO;
import com.sankuai.erp.print.aidl.PrinterTO;

import java.util.List;

public interface IPrinterService extends IInterface {

    /**
     * 连接打印机
     *
     * @param puid  逻辑地址
     * @param brand 标识
     * @param esc   ESC/POS
     */
    public boolean connectPrinter(String puid, String brand, int esc) throws RemoteException;

    /**
     * 获取puid列表
     */
    List<String> getPuidList() throws RemoteException;

    /**
     * 获取打印机列表
     */
    public List<String> getPrinterList() throws RemoteException;

    /**
     * 发送打印请求
     *
     * @param taskJob 任务
     */
    public int submitPrintJob(PrintJobTO taskJob) throws RemoteException;

    /**
     * 注册打印机推送消息
     */
    public void registerListener(PrinterCallback listener) throws RemoteException;

    /**
     * 取消监听打印机推送消息
     */
    public void unregisterListener(PrinterCallback listener) throws RemoteException;

    /**
     * 查询支持的打印机
     */
    public List<PrinterTO> getPrinters() throws RemoteException;

    /**
     * 查询指定打印机的状态
     */
    public int queryStatus(String puid) throws RemoteException;

    /**
     * 查询指定打印任务的状态
     */
    public int getJobStatus(String taskId) throws RemoteException;

    /**
     * 查询指定打印机的硬件信息
     */
    public PrinterHardWareInfoTO getHardwareInfo(String puid) throws RemoteException;

    /**
     * 打印原生数据接口
     */
    public int submitRawPrintJob(PrintRequest rawPrintJob) throws RemoteException;

    /**
     * 设备是否准备完毕，可以发送打印任务
     */
    boolean isReady() throws RemoteException;

    /**
     * 发送指令
     *
     * @param puid 逻辑地址
     * @param esc  ESC/POS
     */
    public boolean sendCommand(String puid, String name, String esc, int isUsbModel) throws RemoteException;

    /**
     * IPrinterService 的 Binder 基类
     */
    public static abstract class Stub extends Binder implements IPrinterService {
        /**
         * Written as the first item of every request parcel and used as the key for
         * queryLocalInterface, so it must equal the descriptor the service side registers.
         */
        private static final String DESCRIPTOR = "com.sankuai.erp.print.aidl.IPrinterService";

        /**
         * 将Binder转换为IPrinterService，不在本进程时创建代理
         */
        public static IPrinterService asInterface(IBinder obj) {
            // A null binder gives a null interface, so callers must null-check the result before
            // calling any method.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface finds the object when the binder was created in this process, so
            // calls then run directly without any parceling. The instanceof test rejects a
            // different interface registered under the same descriptor.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IPrinterService))) {
                return ((IPrinterService) iin);
            }
            // For a remote binder a new proxy is created on every asInterface call. All calls then
            // go through transact.
            return new Proxy2(obj);
        }

        /**
         * Holds no state except the remote binder. Each method obtains fresh Parcels and recycles
         * them in finally, so they go back to the pool even when transact or readException throws.
         */
        public static class Proxy2 implements IPrinterService {
            public android.os.IBinder remote;

            public Proxy2(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean connectPrinter(String puid, String brand, int esc) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                boolean result = false;
                try {
                    // Parcel fields carry no names, so the service must read puid, brand and esc
                    // in exactly this order.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(puid);
                    data.writeString(brand);
                    data.writeInt(esc);
                    remote.transact(Stub.TRANSACTION_connectPrinter, data, reply, 0);
                    // readException must come before any result is read. It consumes the status
                    // the service wrote first and rethrows a reported exception here, instead of
                    // letting that status be misread as the result.
                    reply.readException();
                    // Booleans travel as ints, and any nonzero value counts as true; a reply of 0
                    // gives false.
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public List<String> getPuidList() throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                List<String> result = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getPuidList, data, reply, 0);
                    reply.readException();
                    // createStringArrayList returns null when the service wrote a null list, so
                    // callers must handle null as well as an empty list.
                    result = reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public List<String> getPrinterList() throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                List<String> _result = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getPrinterList, data, reply, 0);
                    reply.readException();
                    // Same encoding as getPuidList; only the transaction code differs.
                    _result = reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public int submitPrintJob(PrintJobTO taskJob) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result = 0;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A leading flag, 1 or 0, tells the reader whether a PrintJobTO follows. A
                    // null job is therefore sent as the flag 0 alone, and the service decides how
                    // to treat it.
                    if ((taskJob != null)) {
                        _data.writeInt(1);
                        taskJob.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_submitPrintJob, _data, _reply, 0);
                    _reply.readException();
                    // The int comes straight from the service; this proxy does not interpret it.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerListener(PrinterCallback listener) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The listener is sent as its binder so the service can call back into this
                    // process. A null listener is written as a null binder.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    // FLAG_ONEWAY makes this call asynchronous. No reply parcel is used, transact
                    // returns without waiting for the service, and an exception thrown by the
                    // service is not reported back to this caller.
                    remote.transact(Stub.TRANSACTION_registerListener, _data, null, android.os.IBinder.FLAG_ONEWAY);
                }  finally {
                    _data.recycle();
                }
            }

            @Override
            public void unregisterListener(PrinterCallback listener) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    // Unlike registerListener, this call is synchronous: it waits for the reply
                    // and rethrows any exception the service reports.
                    remote.transact(Stub.TRANSACTION_unregisterListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<PrinterTO> getPrinters() throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                java.util.List<PrinterTO> _result = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getPrinters, data, reply, 0);
                    reply.readException();
                    // Each element is rebuilt with PrinterTO.CREATOR, so the service must write
                    // the list as typed PrinterTO objects. A null list from the service gives
                    // null.
                    _result = reply.createTypedArrayList(PrinterTO.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public int queryStatus(String puid) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                int result = 0;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(puid);
                    remote.transact(Stub.TRANSACTION_queryStatus, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int getJobStatus(String taskId) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                int result = 0;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(taskId);
                    remote.transact(Stub.TRANSACTION_getJobStatus, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public PrinterHardWareInfoTO getHardwareInfo(String puid) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                PrinterHardWareInfoTO _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(puid);
                    remote.transact(Stub.TRANSACTION_getHardwareInfo, _data, _reply, 0);
                    _reply.readException();
                    // The reply uses the same flag scheme as submitted jobs: 0 means no info and
                    // yields null, and 1 is followed by the PrinterHardWareInfoTO fields.
                    if ((0 != _reply.readInt())) {
                        _result = com.sankuai.erp.print.aidl.PrinterHardWareInfoTO.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;

            }

            @Override
            public int submitRawPrintJob(PrintRequest rawPrintJob) throws RemoteException {
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                int result = 0;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same null-flag encoding as submitPrintJob, applied to a PrintRequest.
                    if (null != rawPrintJob) {
                        data.writeInt(1);
                        rawPrintJob.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_submitRawPrintJob, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean isReady() throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isReady, data, reply, 0);
                    reply.readException();
                    // Nonzero means the service reports itself ready.
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean sendCommand(String puid, String name, String esc, int isUsbModel) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                boolean result = false;
                try {
                    // Writes puid, name, esc and isUsbModel in this order. Here esc is sent as a
                    // String, unlike the int esc of connectPrinter.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(puid);
                    data.writeString(name);
                    data.writeString(esc);
                    data.writeInt(isUsbModel);
                    remote.transact(Stub.TRANSACTION_sendCommand, data, reply, 0);
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }

        /**
         * Transaction codes are offsets from FIRST_CALL_TRANSACTION and select the method on the
         * service side. The numbering has gaps, so each value must stay equal to the service's
         * code for the same method and must not be renumbered consecutively.
         */
        static final int TRANSACTION_connectPrinter = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * This code, 17, is out of declaration order. Codes are matched by value, not by their
         * position in this list.
         */
        static final int TRANSACTION_getPuidList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_getPrinterList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_submitPrintJob = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_registerListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_unregisterListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getPrinters = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_queryStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_getJobStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_getHardwareInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_submitRawPrintJob = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_isReady = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_sendCommand = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);

    }
}
