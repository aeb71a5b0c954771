package unnamed;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The UI test requests (type "1000", on the till's own listener while the "enableUiTest" setting is
 * on): the second field is the command, the fields after it its arguments; each command runs on the
 * UI test service and is answered under the command number plus one (the view trees under 11 and
 * 12 and the memory dump under 23, as the service sends them). The handler that creates it supplies
 * the access check, the status of a refused request and the peer's data version.
 */
public abstract class CommandDispatcher<V, C> {
    public final UiTestService<V> service;

    public CommandDispatcher(UiTestService<V> service) {
        this.service = service;
    }

    /** The handler type the dispatcher is registered under. */
    public String getVersion() {
        return "1000";
    }

    /** The data version replies are written in for this peer. */
    public abstract int getErrorCode(C ctx);

    /** Whether the peer may run the command and sent more than i fields; answers it when not. */
    public abstract boolean checkArgCount(C from, DataChannel respond, StringList req, int i);

    /** The result of a request the check refused. */
    public abstract int rejectRequest(C ctx);

    public int dispatchRequest(C from, DataChannel respond, StringList req) {
        if (req.getSize() < 2) {
            return respond.sendMsg(Integer.valueOf(10006));
        }
        int command = NumericUtils.parseLeadingInt(req.get(1));
        req.remove(0);
        req.setReadIndex(1);
        if (!checkArgCount(from, respond, req, argumentCount(command))) {
            return rejectRequest(from);
        }
        int version = getErrorCode(from);
        switch (command) {
            case 1:
                return respond.sendMsg(Integer.valueOf(2), Integer.valueOf(service.isReady() ? 1 : 0));
            case 3:
                service.reset();
                return respond.sendMsg(Integer.valueOf(4));
            case 5:
                return respond.sendSaveable(6, service.restartApp(), version);
            case 7:
                return respond.sendSaveable(8, service.getRootView(), version);
            case 9:
                return respond.sendSaveable(10, service.getTopView(), version);
            case 10:
                return service.replyView(respond, req.readInt());
            case 11:
                return service.replyWindows(respond, req.readInt());
            case 13:
                return respond.sendSaveable(14, service.tapView(req.readString()), version);
            case 15: {
                String uuid = req.readString();
                return respond.sendSaveable(16, service.inputText(uuid, req.readString()), version);
            }
            case 17: {
                String uuid = req.readString();
                return respond.sendSaveable(18, service.pressKey(uuid, req.readInt()), version);
            }
            case 19:
                return respond.sendSaveable(20, service.focusView(req.readString()), version);
            case 21:
                return respond.sendSaveable(22, service.longPressView(req.readString()), version);
            case 22:
                service.replyMemoryDumpOnMain(respond);
                return 0;
            case 25: {
                String uuid = req.readString();
                String fieldName = req.readString();
                return respond.sendSaveable(26, service.setField(uuid, fieldName, req.readString()), version);
            }
            case 27:
                return respond.sendSaveable(28, service.clearView(req.readString()), version);
            case 29:
                return respond.sendSaveable(30, service.getWindowInfo(), version);
            case 31: {
                int x = req.readInt();
                return respond.sendSaveable(32, service.tapAt(x, req.readInt()), version);
            }
            case 33: {
                int x1 = req.readInt();
                int y1 = req.readInt();
                int x2 = req.readInt();
                return respond.sendSaveable(34, service.swipe(x1, y1, x2, req.readInt()), version);
            }
            case 35: {
                int left = req.readInt();
                int top = req.readInt();
                int right = req.readInt();
                int bottom = req.readInt();
                return respond.sendSaveable(36, service.swipeRegion(left, top, right, bottom, req.readInt()), version);
            }
            case 37: {
                int[] pointers = readInts(req.readString());
                int steps = req.readInt();
                int downTime = req.readInt();
                return respond.sendSaveable(38, service.multiSwipe(pointers, steps, downTime, req.readInt()), version);
            }
            case 39: {
                int x1 = req.readInt();
                int y1 = req.readInt();
                int x2 = req.readInt();
                int y2 = req.readInt();
                int x3 = req.readInt();
                return respond.sendSaveable(40, service.multiTouch(x1, y1, x2, y2, x3, req.readInt()), version);
            }
            case 41: {
                long[] downers = readLongs(req.readString());
                return respond.sendSaveable(42, service.holdTouch(downers, req.readInt()), version);
            }
            case 43: {
                int x = req.readInt();
                int y = req.readInt();
                return respond.sendSaveable(44, service.fling(x, y, req.readInt()), version);
            }
            case 45:
                return respond.sendSaveable(46, service.pressAt(req.readInt()), version);
            case 47: {
                int x = req.readInt();
                int y = req.readInt();
                return respond.sendSaveable(48, service.getPointInfo(x, y, req.readInt()), version);
            }
            case 49: {
                int x1 = req.readInt();
                int y1 = req.readInt();
                int x2 = req.readInt();
                int y2 = req.readInt();
                return respond.sendSaveable(50, service.getRegionInfo(x1, y1, x2, y2, req.readInt()), version);
            }
            case 51: {
                int x = req.readInt();
                return respond.sendSaveable(52, service.getPixelAt(x, req.readInt()), version);
            }
            case 53:
                return respond.sendSaveable(54, service.getScreenSize(), version);
            case 55:
                return respond.sendSaveable(56, service.getDisplayInfo(), version);
            case 57:
                return respond.sendSaveable(58, service.getViewAt(req.readInt()), version);
            case 59:
                return respond.sendSaveable(60, service.getRootViewAt(req.readInt()), version);
            case 61:
                return respond.sendSaveable(62, service.getConfig(), version);
            case 63: {
                List<IdNameRecord> records = service.getWindowList();
                return respond.sendSaveableArray(64, records.toArray(new IdNameRecord[0]), version);
            }
            case 65: {
                int left = req.readInt();
                int top = req.readInt();
                int right = req.readInt();
                int bottom = req.readInt();
                AtomicInteger totalSize = new AtomicInteger();
                byte[] image = service.captureScreen(left, top, right, bottom, totalSize);
                return sendImage(respond, 66, image, totalSize);
            }
            case 67: {
                String uuid = req.readString();
                int left = req.readInt();
                int top = req.readInt();
                int right = req.readInt();
                int bottom = req.readInt();
                AtomicInteger totalSize = new AtomicInteger();
                byte[] image = service.captureViewScreen(uuid, left, top, right, bottom, totalSize);
                return sendImage(respond, 68, image, totalSize);
            }
            default:
                return respond.sendMsg(Integer.valueOf(10020));
        }
    }

    /** The fields a command needs after its number; the check wants more than this count. */
    public static int argumentCount(int command) {
        switch (command) {
            case 10: case 11: case 13: case 19: case 21: case 27: case 45: case 57: case 59:
                return 1;
            case 15: case 17: case 31: case 41: case 51:
                return 2;
            case 25: case 43: case 47:
                return 3;
            case 33: case 37: case 65:
                return 4;
            case 35: case 49: case 67:
                return 5;
            case 39:
                return 6;
            default:
                return 0;
        }
    }

    /** An image is sent with its size; an empty capture is answered 10004. */
    public static int sendImage(DataChannel respond, int messageId, byte[] image, AtomicInteger totalSize) {
        if (image == null || image.length == 0) {
            return respond.sendMsg(Integer.valueOf(10004));
        }
        int length = totalSize.get() > 0 && totalSize.get() <= image.length ? totalSize.get() : image.length;
        return respond.sendPlainBytes(messageId, image, 0, length);
    }

    /** A comma separated list of numbers. */
    public static int[] readInts(String text) {
        String[] parts = text.isEmpty() ? new String[0] : text.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = NumericUtils.parseLeadingInt(parts[i].trim());
        }
        return values;
    }

    public static long[] readLongs(String text) {
        String[] parts = text.isEmpty() ? new String[0] : text.split(",");
        long[] values = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Long.parseLong(parts[i].trim());
        }
        return values;
    }
}
