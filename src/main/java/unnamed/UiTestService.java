/*
 * Serves a remote test client by exposing UI automation over an app-specific view type V. Element
 * trees are serialized to JSON by walking views through appBridge and tagging each node with an id
 * from viewRegistry. Later commands carry that id back, so findView can resolve it to the same
 * view. Actions on a single view are forwarded to viewBridge on the main thread, while
 * coordinate-based gestures and screen queries go straight to viewBridge and come back as an
 * ErrorResult. The heavier replies, JSON payloads and the gzip-compressed memory dump, are written
 * to the DataChannel from a background task.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

/**
 * 测试服务
 */
public class UiTestService<V> {
    /**
     * Log tag shared by every AppLog call in this class.
     */
    private static final String TAG = "UiTestService";

    /**
     * Maps views to string ids and back. Tree serialization hands ids out and findView resolves
     * them, so an id only resolves while the registry still holds it.
     */
    public ObjectIdRegistry<V> viewRegistry = new ObjectIdRegistry<>();
    /**
     * Source for app-level data: readiness, restart, the current and window views, child lists,
     * node properties, headers, the process map and the dump file.
     */
    public final ResourceSource<V> appBridge;
    /**
     * Performs input and screen operations, both on resolved views and on raw coordinates.
     */
    public final RecordStore4<V> viewBridge;

    public UiTestService(ResourceSource<V> appBridge, RecordStore4<V> viewBridge) {
        this.appBridge = appBridge;
        this.viewBridge = viewBridge;
    }

    /**
     * 清空数据
     */
    public void reset() {
        // Once cleared, the registry no longer holds ids handed out by earlier tree replies.
        viewRegistry.clear();
    }

    /**
     * app是否准备好
     */
    public boolean isReady() {
        return appBridge.isReady();
    }

    /**
     * 重启app
     */
    public ErrorResult restartApp() {
        // A fresh ErrorResult is returned unchanged on success; only a false from restart sets
        // code 10004 and a message.
        ErrorResult ret = new ErrorResult();
        if (!appBridge.restart()) {
            ret.setErrCode(10004);
            ret.setErrMsg("重启程序失败");
        }
        return ret;
    }

    /**
     * root view
     */
    public ErrorResult getRootView() {
        // checkSupported turns the bridge's boolean into an ErrorResult, with code 10020 when it
        // is false.
        return checkSupported(appBridge.getRootView());
    }

    /**
     * top view
     */
    public ErrorResult getTopView() {
        return checkSupported(appBridge.getTopView());
    }

    /**
     * 回复元素信息
     */
    public int replyView(DataChannel remote, int subtract) {
        // With no current view, the client gets message 10004 and this method returns that send's
        // value. Otherwise the tree is built on the main thread and 0 is returned at once, before
        // the reply is sent.
        V activity = appBridge.getCurrentView();
        if (activity == null) {
            return remote.sendMsg(10004);
        } else {
            replyViewOnMain(remote, activity, new BitFlags2(subtract));
            return 0;
        }
    }

    /**
     * 回复窗口信息
     */
    public int replyWindows(DataChannel remote, int subtract) {
        final List<V> activities = appBridge.getWindows();
        // A null or empty window list is answered with 10004, the same as a missing current view.
        if (ArrayUtils3.isEmptyCollection(activities)) {
            return remote.sendMsg(10004);
        } else {
            replyViewsOnMain(remote, activities, new BitFlags2(subtract));
            return 0;
        }
    }

    /**
     * 回复内存转储
     */
    public void replyMemoryDumpOnMain(DataChannel remote) {
        // Runs through runAsync, so compression and transfer do not block the calling thread.
        TaskDispatcher.runAsync(new SafeRunnable3() {
            @Override
            public void execute() {
                replyMemoryDump(remote);
            }
        });
    }

    /**
     * 回复内存转储
     */
    public void replyMemoryDump(DataChannel remote) {
        try {
            AppLog.info(TAG, "start getMemoryDump");
            File memoryDump = appBridge.getFile();
            AppLog.infoFormat(TAG, "memoryDump ret = %s", memoryDump);

            // Only a non-empty regular file is sent; a null, missing, directory or zero-length
            // result gets message 10004. Exceptions here are logged only.
            if (memoryDump != null && memoryDump.isFile() && memoryDump.length() > 0) {
                sendMemoryDump(remote, memoryDump);
            } else {
                remote.sendMsg(10004);
            }
        } catch (Exception e) {
            AppLog.error(TAG, e);
        }
    }

    /**
     * 发送内存转储文件
     */
    public final void sendMemoryDump(DataChannel remote, File memoryDump) {
        // The compressed copy is written next to the dump with a ".gz" suffix and is deleted again
        // after the transfer.
        File gzMemoryDump = new File(memoryDump.getAbsolutePath() + ".gz");
        try (FileOutputStream fileStream = new FileOutputStream(gzMemoryDump)) {
            //  先压缩成gz文件
            {
                AppLog.infoFormat(TAG, "start gzMemoryDump size=%d %s", memoryDump.length(),
                        NumericUtils.formatByteSize(memoryDump.length()));
                // Closing the gzip stream at the end of this block writes the gzip trailer and
                // closes fileStream, so the length read just after it covers the finished file.
                try (GZIPOutputStream gzFileStream = new GZIPOutputStream(fileStream)) {
                    byte[] buffer = new byte[4096]; //  4K
                    copyFile(gzFileStream, memoryDump, buffer);
                }
                int gzMemoryDumpLength = (int) gzMemoryDump.length();
                AppLog.infoFormat(TAG, "end gzMemoryDump size=%d %s", gzMemoryDumpLength,
                        NumericUtils.formatByteSize(gzMemoryDumpLength));
            }
            // The original dump is deleted once compression succeeds, so only the .gz copy
            // remains.
            if (!deleteFile(memoryDump)) {
                AppLog.infoFormat(TAG, "del MemoryDump %s fail", memoryDump);
            }

            //  使用流的方式来传输
            int memoryDumpLength = (int) gzMemoryDump.length();
            // Blocks are 1,048,576 bytes, and the cache below holds exactly one block.
            int blockSize = 1024 * 1024;    //  每块传输1m
            // Rounds up. For a 2,500,000-byte file, 2,500,000 / 1,048,576 is 2 with a remainder,
            // so blockCount becomes 3 and the last block carries 402,848 bytes.
            int blockCount = memoryDumpLength / blockSize;
            if (blockCount * blockSize != memoryDumpLength) {
                blockCount = blockCount + 1;
            }
            //  消息号, 文件大小, 块数
            remote.sendMsg(23, memoryDumpLength, blockCount);
            // The exchange is a header message 23 with size and block count, then each block as
            // message 23 bytes, then a closing 23 with size, count and the CRC32 accumulated here
            // over every byte sent.
            CRC32 crc = new CRC32();
            try (FileInputStream fileInput = new FileInputStream(gzMemoryDump)) {
                byte[] cache = new byte[blockSize];
                int sendMemSize = 0;
                for (int i = 0; i < blockCount; i++) {
                    // A closed connection stops the loop before any further read, which leaves
                    // sendMemSize short, so the final check reports 10004.
                    if (remote.isClosed()) {
                        AppLog.warn(TAG, "when responseMemoryDump conn closed");
                        break;
                    }

                    // sendMemSize counts bytes already read; the min clips the last block to
                    // whatever remains.
                    int dumpSize = Math.min(blockSize, memoryDumpLength - sendMemSize);
                    sendMemSize += dumpSize;
                    //  读dumpSize个字节
                    IoUtils.readFully(fileInput, cache, 0, dumpSize);

                    // The checksum is updated in file order, block by block, so it equals the
                    // CRC32 of the whole gz file once every block has gone out.
                    crc.update(cache, 0, dumpSize);
                    AppLog.infoFormat(TAG, "send memoryDump off=%d len=%d", sendMemSize, dumpSize);

                    //  逐步传输
                    remote.sendPlainBytes(23, cache, 0, dumpSize);
                    // Polls every 10 ms until the channel reports no pending writes, so at most
                    // one block is queued before the next read reuses cache. The break here only
                    // leaves the wait; the check at the top of the for loop then ends the
                    // transfer.
                    while (remote.hasPendingWrites()) {
                        IoUtils.sleepQuietly(10);
                        if (remote.isClosed()) {
                            //  conn is close
                            AppLog.warn(TAG, "when responseMemoryDump conn closed");
                            break;
                        }
                    }
                }

                // A full transfer ends with the checksum message; any shortfall ends with 10004.
                if (sendMemSize == memoryDumpLength) {
                    remote.sendMsg(23, memoryDumpLength, blockCount, (int) crc.getValue());
                } else {
                    remote.sendMsg(10004);
                }
            } catch (Exception e) {
                // A read or send failure is reported as 10004. The gz file is still deleted below,
                // because this catch sits inside the outer try.
                AppLog.error(TAG, e);
                remote.sendMsg(10004);
            }

            if (!deleteFile(gzMemoryDump)) {
                AppLog.infoFormat(TAG, "del MemoryDump gz %s fail", memoryDump);
            }
        } catch (Exception e) {
            // Failures while creating or compressing the gz file land here. The client gets 10004,
            // and neither file is deleted by this method.
            AppLog.error(TAG, e);
            remote.sendMsg(10004);
        }
    }

    /**
     * 复制文件
     */
    public final void copyFile(OutputStream target, File source, byte[] buffer) {
        long fileLength = source.length();
        try (InputStream fileInput = new FileInputStream(source)) {
            // Copies at most the length the source had when opened, and stops early at end of
            // stream. Errors are logged and rethrown unchecked, so the caller can tell a partial copy.
            while (fileLength > 0) {
                // A read may return fewer bytes than the buffer holds; only readSize bytes are
                // written and subtracted, and a result of 0 or -1 ends the copy.
                int readSize = fileInput.read(buffer);
                if (readSize > 0) {
                    target.write(buffer, 0, readSize);
                    fileLength -= readSize;
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            AppLog.error(TAG, e);
            throw new RuntimeException(e);
        }
    }

    /**
     * 删除文件， 安静版
     */
    public final boolean deleteFile(File source) {
        try {
            // File.delete returns false rather than throwing when the file is absent. The catch
            // covers runtime exceptions such as SecurityException, which are logged and reported
            // as false.
            return source.delete();
        } catch (Exception e) {
            AppLog.error(TAG, e);
            return false;
        }
    }

    /**
     * 回复元素信息
     */
    public final void replyViewOnMain(DataChannel remote, V view, BitFlags2 flags) {
        // Runs inline when already on the main thread. Otherwise it posts to the main thread and
        // returns at once, so the caller cannot tell when the reply is built.
        if (TaskDispatcher.isMainThread()) {
            replyViewNow(remote, view, flags);
        } else {
            TaskDispatcher.runOnMainThread(new SafeRunnable3() {
                @Override
                public void execute() {
                    replyViewNow(remote, view, flags);
                }
            });
        }
    }

    /**
     * 回复元素信息
     */
    public final void replyViewsOnMain(DataChannel remote, List<V> views, BitFlags2 flags) {
        // Same dispatch as replyViewOnMain, applied to a list of top-level views.
        if (TaskDispatcher.isMainThread()) {
            replyViewsNow(remote, views, flags);
        } else {
            TaskDispatcher.runOnMainThread(new SafeRunnable3() {
                @Override
                public void execute() {
                    replyViewsNow(remote, views, flags);
                }
            });
        }
    }

    /**
     * 回复bytes
     */
    public void replyBytesOnMain(DataChannel remote, JsonValue value, int messageId) {
        // runAsync moves the JSON serialization and the send off the main thread that built the
        // nodes.
        TaskDispatcher.runAsync(new SafeRunnable3() {
            @Override
            public void execute() {
                replyBytes(remote, value, messageId);
            }
        });
    }

    /**
     * 找到对应的view
     */
    public final V findView(String uuid, ErrorResult result) {
        // Code 10008 is preset before the lookup, and getObject receives the same result object.
        // The callers below return that object as it is left, so the code the client sees comes
        // from this pair of steps.
        result.setErrCode(10008);
        return viewRegistry.getObject(uuid, result);
    }

    /**
     * 点击view
     */
    public ErrorResult tapView(String uuid) {
        // The returned result reflects only the id lookup. The tap itself may be posted to the
        // main thread and run later, so its outcome is not reported here.
        ErrorResult ret = new ErrorResult();
        V view = findView(uuid, ret);
        if (view != null) {
            tapViewOnMain(view);
        }
        return ret;
    }

    /**
     * 输入文本
     */
    public ErrorResult inputText(String uuid, String text) {
        // Same lookup-then-dispatch pattern as tapView; the text is forwarded unchanged.
        ErrorResult ret = new ErrorResult();
        V view = findView(uuid, ret);
        if (view != null) {
            inputTextOnMain(view, text);
        }
        return ret;
    }

    /**
     * 按键
     */
    public ErrorResult pressKey(String uuid, int keyCode) {
        // Same pattern as tapView; keyCode is forwarded without range checks.
        ErrorResult ret = new ErrorResult();
        V view = findView(uuid, ret);
        if (view != null) {
            pressKeyOnMain(view, keyCode);
        }
        return ret;
    }

    /**
     * 聚焦view
     */
    public ErrorResult focusView(String uuid) {
        ErrorResult ret = new ErrorResult();
        V view = findView(uuid, ret);
        if (view != null) {
            focusViewOnMain(view);
        }
        return ret;
    }

    /**
     * 长按view
     */
    public ErrorResult longPressView(String uuid) {
        ErrorResult ret = new ErrorResult();
        V view = findView(uuid, ret);
        if (view != null) {
            longPressViewOnMain(view);
        }
        return ret;
    }

    /**
     * 设置字段值
     */
    public ErrorResult setField(String uuid, String fieldName, String value) {
        // Same pattern as tapView; field name and value are forwarded as plain strings.
        ErrorResult ret = new ErrorResult();
        V view = findView(uuid, ret);
        if (view != null) {
            setFieldOnMain(view, fieldName, value);
        }
        return ret;
    }

    /**
     * 清除view
     */
    public ErrorResult clearView(String uuid) {
        ErrorResult ret = new ErrorResult();
        V view = findView(uuid, ret);
        if (view != null) {
            clearViewOnMain(view);
        }
        return ret;
    }

    public final ErrorResult checkSupported(boolean isSupported) {
        ErrorResult ret = new ErrorResult();
        // Used where a false from the bridge means the operation is unsupported. markFailed is
        // used instead where false means the attempt itself failed.
        if (!isSupported) {
            ret.setErrCode(10020);
            ret.setErrMsg("不支持该操作");
        }
        return ret;
    }

    /**
     * 获取控制状态
     */
    public ErrorResult getWindowInfo() {
        return checkSupported(viewBridge.getWindowInfo());
    }

    /**
     * 指定坐标位置点击
     */
    public ErrorResult tapAt(int x, int y) {
        return checkSupported(viewBridge.tapAt(x, y));
    }

    /**
     * 指定坐标位置 按下，滑动，抬起
     */
    public ErrorResult swipe(int x1, int y1, int x2, int y2) {
        ErrorResult ret = new ErrorResult();
        // A false here is treated as a failed gesture (10004 via markFailed), not as an
        // unsupported one.
        if (!viewBridge.swipe(x1, y1, x2, y2)) {
            markFailed(ret);
        }
        return ret;
    }

    /**
     * 指定区域中两个坐标点 按下，滑动，抬起
     */
    public ErrorResult swipeRegion(int left, int top, int right, int bottom, int key) {
        return checkSupported(viewBridge.swipeRegion(left, top, right, bottom, key));
    }

    /**
     * 多指 滑动
     */
    public ErrorResult multiSwipe(int[] pointers, int steps, int downTime, int upDownTime) {
        ErrorResult ret = new ErrorResult();
        // Same failure mapping as swipe; the pointers array and timing values pass through
        // unchanged.
        if (!viewBridge.multiSwipe(pointers, steps, downTime, upDownTime)) {
            markFailed(ret);
        }
        return ret;
    }

    /**
     * 多指 滑动
     */
    public ErrorResult multiTouch(int x1, int y1, int x2, int y2, int x3, int y3) {
        ErrorResult ret = new ErrorResult();
        if (!viewBridge.multiTouch(x1, y1, x2, y2, x3, y3)) {
            markFailed(ret);
        }
        return ret;
    }

    /**
     * 多指 按下
     */
    public ErrorResult holdTouch(long[] downers, int upTime) {
        return checkSupported(viewBridge.holdTouch(downers, upTime));
    }

    public ErrorResult fling(int x, int y, int type) {
        ErrorResult ret = new ErrorResult();
        // fling follows the same failure mapping as swipe; type is passed through unchanged.
        if (!viewBridge.fling(x, y, type)) {
            markFailed(ret);
        }
        return ret;
    }

    /**
     * 按下指定的快捷键
     */
    public ErrorResult pressAt(int keyCode) {
        return checkSupported(viewBridge.pressAt(keyCode));
    }

    /**
     * 获取指定坐标位置的元素信息
     */
    public ErrorResult getPointInfo(int x, int y, int viewOp) {
        return checkSupported(viewBridge.getPointInfo(x, y, viewOp));
    }

    /**
     * 获取指定区域的元素信息
     */
    public ErrorResult getRegionInfo(int x1, int y1, int x2, int y2, int viewOp) {
        return checkSupported(viewBridge.getRegionInfo(x1, y1, x2, y2, viewOp));
    }

    /**
     * 获取指定坐标位置的像素颜色值
     */
    public ErrorResult getPixelAt(int x, int y) {
        return checkSupported(viewBridge.getPixelAt(x, y));
    }

    /**
     * 获取屏幕尺寸
     */
    public ErrorResult getScreenSize() {
        return checkSupported(viewBridge.getScreenSize());
    }

    /**
     * 获取显示信息
     */
    public ErrorResult getDisplayInfo() {
        return checkSupported(viewBridge.getDisplayInfo());
    }

    /**
     * 根据索引值获取 元素信息
     */
    public ErrorResult getViewAt(int index) {
        return checkSupported(viewBridge.getViewAt(index));
    }

    /**
     * 根据索引值获取 根元素信息
     */
    public ErrorResult getRootViewAt(int index) {
        return checkSupported(viewBridge.getRootViewAt(index));
    }

    /**
     * 获取系统的配置 与UiDriver环境有关
     */
    public SystemInfo getConfig() {
        // Each header becomes a string field of one JSON object, which SystemInfo then reads as
        // its configuration.
        Map<String, String> headers = appBridge.getHeaders();

        JsonObject2 config = new JsonObject2();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            config.putString(entry.getKey(), entry.getValue());
        }

        SystemInfo info = new SystemInfo();
        info.read(config);
        return info;
    }

    /**
     * 获取窗口数据列表
     */
    public List<IdNameRecord> getWindowList() {
        Map<String, Integer> nameToPids = appBridge.getProcessMap();
        // A null process map yields an immutable empty list rather than null.
        if (nameToPids == null) {
            return Collections.emptyList();
        }
        List<IdNameRecord> records = new ArrayList<>(nameToPids.size());
        for (Map.Entry<String, Integer> entry : nameToPids.entrySet()) {
            // Each record takes the pid as its id and the process name as its name. The order
            // follows the map's iteration order.
            records.add(new IdNameRecord(entry.getValue(), entry.getKey()));
        }
        return records;
    }

    public final void markFailed(ErrorResult ret) {
        // Sets code 10004 with a message, the same code that restartApp uses for a failed restart.
        ret.setErrMsg("操作失败");
        ret.setErrCode(10004);
    }

    /**
     * 截屏
     *
     * @param left   左
     * @param top    上
     * @param right  右
     * @param bottom 底
     */
    public byte[] captureScreen(int left, int top, int right, int bottom, AtomicInteger totalSize) {
        // Passed straight through; totalSize is handed to the bridge as given.
        return viewBridge.captureScreen(left, top, right, bottom, totalSize);
    }

    /**
     * 根据控件ID 获取控件图片
     */
    public byte[] captureViewScreen(String viewId, int left, int top, int right, int bottom,
                                           AtomicInteger totalSize) {
        // An unknown id yields an empty array rather than null, and the lookup error is discarded.
        // Callers can detect that failure only by the empty result.
        V view = findView(viewId, new ErrorResult());
        return view != null ? viewBridge.captureViewScreen(view, left, top, right, bottom, totalSize) : new byte[0];
    }

    /**
     * 回复元素信息
     */
    public final void replyViewNow(DataChannel remote, V view, BitFlags2 flags) {
        // One Decorator is reused for the whole tree, and buildViewNode reattaches it to each node
        // it creates.
        Decorator stringBuilder = new Decorator();
        JsonObject2 viewNode = buildViewNode(view, flags, stringBuilder);
        // Message id 11 carries a single tree; replyViewsNow uses 12 for a list.
        replyBytesOnMain(remote, viewNode, 11);
    }

    /**
     * 回复元素信息
     */
    public final void replyViewsNow(DataChannel remote, List<V> views, BitFlags2 mask) {
        Decorator stringBuilder = new Decorator();
        JsonArray2 elements = new JsonArray2();
        for (V view : views) {
            JsonObject2 view1 = buildViewNode(view, mask, stringBuilder);
            // buildViewNode returns null only for a null view, so null entries in views are
            // dropped from the array.
            if (view1 != null) {
                elements.add(view1);
            }
        }
        replyBytesOnMain(remote, elements, 12);
    }

    /**
     * 回复bytes
     */
    public void replyBytes(DataChannel remote, JsonValue value, int messageId) {
        // A null value is sent as a zero-length payload; otherwise the JSON text goes out UTF-8
        // encoded.
        String json = value == null ? "" : value.toString();
        byte[] buffer = json.getBytes(TextUtils2.UTF8);
        remote.sendPlainBytes(messageId, buffer, 0, buffer.length);
    }

    /**
     * 构建 节点
     */
    public final JsonObject2 buildViewNode(V view, BitFlags2 mask, Decorator stringBuilder) {
        if (view == null) {
            return null;
        }
        // The id written into the node is the value later commands pass to findView.
        String uuid = viewRegistry.getId(view);
        JsonObject2 element1 = new JsonObject2();
        // The decorator must be attached before process writes fields, and process must run before
        // the children. Each recursive call reattaches the shared decorator to a child node, so
        // parent fields written after the loop would land in the last child.
        stringBuilder.attach(element1);
        stringBuilder.put("uuid", uuid);

        appBridge.process(view, stringBuilder, mask);
        List<V> children = appBridge.listChildren(view);
        if (ArrayUtils3.isNotEmptyCollection(children)) {
            JsonArray2 layerChildren = new JsonArray2();
            for (V v : children) {
                // A failing child is logged and left out, so one bad subtree does not lose its
                // siblings. An exception for the view itself still propagates to the caller.
                try {
                    JsonObject2 child = buildViewNode(v, mask, stringBuilder);
                    if (child != null) {
                        layerChildren.add(child);
                    }
                } catch (Exception e) {
                    AppLog.error(TAG, e);
                }
            }
            // "subViews" is added only when the view has children; leaf nodes carry no such key.
            element1.putValue("subViews", layerChildren);
        }
        return element1;
    }

    /**
     * 点击view
     */
    public final void tapViewOnMain(V view) {
        // Each OnMain/Now pair below has this shape: run inline on the main thread, or else post a
        // SafeRunnable3 and return before the action runs.
        if (TaskDispatcher.isMainThread()) {
            tapViewNow(view);
        } else {
            TaskDispatcher.runOnMainThread(new SafeRunnable3() {
                @Override
                public void execute() {
                    tapViewNow(view);
                }
            });
        }
    }

    public final void tapViewNow(V view) {
        // Nothing about whether the tap took effect is passed back from this layer.
        viewBridge.tap(view);
    }

    public final void focusViewOnMain(V view) {
        if (TaskDispatcher.isMainThread()) {
            focusViewNow(view);
        } else {
            TaskDispatcher.runOnMainThread(new SafeRunnable3() {
                @Override
                public void execute() {
                    focusViewNow(view);
                }
            });
        }
    }

    public final void focusViewNow(V view) {
        // Focus is applied to the view that focusView resolved; no result is returned.
        viewBridge.focus(view);
    }

    public final void inputTextOnMain(V view, String text) {
        if (TaskDispatcher.isMainThread()) {
            inputTextNow(view, text);
        } else {
            TaskDispatcher.runOnMainThread(new SafeRunnable3() {
                @Override
                public void execute() {
                    inputTextNow(view, text);
                }
            });
        }
    }

    public final void inputTextNow(V view, String text) {
        // The text passes through unchanged, including when it is null or empty.
        viewBridge.inputText(view, text);
    }

    public final void pressKeyOnMain(V view, int keyCode) {
        if (TaskDispatcher.isMainThread()) {
            pressKeyNow(view, keyCode);
        } else {
            TaskDispatcher.runOnMainThread(new SafeRunnable3() {
                @Override
                public void execute() {
                    pressKeyNow(view, keyCode);
                }
            });
        }
    }

    public final void pressKeyNow(V view, int keyCode) {
        // The key code goes to the bridge as given, with no mapping here.
        viewBridge.pressKey(view, keyCode);
    }

    public final void setFieldOnMain(V view, String fieldName, String value) {
        if (TaskDispatcher.isMainThread()) {
            setFieldNow(view, fieldName, value);
        } else {
            TaskDispatcher.runOnMainThread(new SafeRunnable3() {
                @Override
                public void execute() {
                    setFieldNow(view, fieldName, value);
                }
            });
        }
    }

    public final void setFieldNow(V view, String fieldName, String value) {
        // fieldName and value reach the bridge with no checks in this class.
        viewBridge.setField(view, fieldName, value);
    }

    public final void longPressViewOnMain(V view) {
        if (TaskDispatcher.isMainThread()) {
            longPressViewNow(view);
        } else {
            TaskDispatcher.runOnMainThread(new SafeRunnable3() {
                @Override
                public void execute() {
                    longPressViewNow(view);
                }
            });
        }
    }

    public final void longPressViewNow(V view) {
        // Like the other Now methods, this must run on the main thread, which longPressViewOnMain
        // ensures.
        viewBridge.longPress(view);
    }

    public final void clearViewOnMain(V view) {
        if (TaskDispatcher.isMainThread()) {
            clearViewNow(view);
        } else {
            TaskDispatcher.runOnMainThread(new SafeRunnable3() {
                @Override
                public void execute() {
                    clearViewNow(view);
                }
            });
        }
    }

    public final void clearViewNow(V view) {
        // Clears the view resolved by clearView; any result of the bridge call is not reported.
        viewBridge.clear(view);
    }
}
