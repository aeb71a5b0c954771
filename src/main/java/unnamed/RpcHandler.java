/*
 * Dispatches an RPC message list to a handler chosen by the integer in its second element. process
 * sets the runtime context, drops the first element, moves the read index to 1 and calls one of
 * the handleCode methods or handleOtherCode. Handlers reply on the channel and return the send
 * result; a return of 10020 makes process send 10020 itself. PxException and PermissionException
 * from handlers are logged and turned into a reply. Subclasses override the handlers and use
 * requireArgCount, prepareRequest and replyWithValue as helpers.
 */
package unnamed;

import com.px.exception.PermissionException;
import com.px.exception.PxException;

public class RpcHandler implements ProcessorHandler2 {
    public final String type;

    public RpcHandler(String type) {
        this.type = type;
    }

    public void requireLocalhost() {
        // Throws PxException 10030 unless the current layout's IP equals the loopback literal
        // exactly.
        if (!TextUtils2.equalsNullSafe(AppRuntime.getCurrent().getLayout().getIp(), "127.0.0.1")) {
            throw new PxException(10030);
        }
    }

    @Override
    public final String getType() {
        return type;
    }

    @Override
    public int process(PrintContext2 context, DataChannel channel, final StringList messages) {
        // With fewer than two elements there is no code to dispatch on, so 10006 is sent straight
        // back without setting the runtime context.
        if (messages.getSize() < 2) {
            return channel.sendMsg(Integer.valueOf(10006));
        }
        AppRuntime.setContext(context);
        // The code is parsed from the leading digits of element 1 before element 0 is removed.
        // After removal the code is element 0, and read index 1 skips past it.
        int code = NumericUtils.parseLeadingInt(messages.get(1));
        messages.remove(0);
        messages.setReadIndex(1);

        int result;
        try {
            switch (code) {
                case 1:
                    result = handleCode1(channel, messages);
                    break;
                case 3:
                    result = handleCode3(channel, messages);
                    break;
                case 5:
                    result = handleCode5(channel, messages);
                    break;
                case 7:
                    result = handleCode7(channel, messages);
                    break;
                case 9:
                    result = handleCode9(channel, messages);
                    break;
                default:
                    result = handleOtherCode(channel, messages, code);
                    break;
            }
            if (result == 10020) {
                // 消息未处理
                result = channel.sendMsg(Integer.valueOf(10020));
            }
        } catch (PxException exception) {
            AppLog.error("RpcHandler", exception);
            // A prepared response message takes priority over the bare error code.
            if (exception.getResponseMessage() != null) {
                result = channel.sendMsg(exception.getResponseMessage());
            } else {
                result = channel.sendMsg(Integer.valueOf(exception.getErrCode()));
            }
        } catch (PermissionException ex) {
            AppLog.error("RpcHandler", ex);
            result = channel.sendMsg(Integer.valueOf(ex.getErrCode()));
        }
        return result;
    }

    /**
     * The count includes the code element still at index 0.
     */
    public void requireArgCount(StringList messages, int argCount) {
        if (messages.getSize() < argCount) {
            throw new PxException(10006);
        }
    }

    public void prepareRequest(int oid, StringList messages, int argCount) {
        requireArgCount(messages, argCount);
        AppRuntime.setOid(oid);
    }

    /**
     * A zero value is replaced by fallback: value 0 with fallback 7 sends 7, and any other value
     * is sent as it is.
     */
    public int replyWithValue(DataChannel channel, int value, int fallback) {
        return channel.sendMsg(Integer.valueOf(value == 0 ? fallback : value));
    }

    public int handleCode1(DataChannel client, StringList messages) {
        throw null;
    }

    /**
     * Default for codes without their own handler. Returning 10020 makes process send 10020.
     */
    public int handleOtherCode(DataChannel client, StringList messages, int reqCode) {
        return 10020;
    }

    public int handleCode9(DataChannel client, StringList messages) {
        throw null;
    }

    public int handleCode3(DataChannel client, StringList messages) {
        throw null;
    }

    public int handleCode7(DataChannel client, StringList messages) {
        throw null;
    }

    public int handleCode5(DataChannel client, StringList messages) {
        throw null;
    }
}
