/*
 * Implements PreOrderService by passing each call to the module stored through setWrapModule, so
 * callers can hold this object whether or not a delegate has been set. Every method reads the
 * delegate once through getWrapped into a local, checks that local for null, and then calls it, so
 * the check and the call always use the same reference even if setWrapModule replaces the field in
 * between. The only ordering rule is that calls made before a delegate is set get the default
 * results instead of reaching a module.
 */
package unnamed;

import java.nio.channels.SocketChannel;

/**
 * Forwards every PreOrderService call to the wrapped module. Until one is set, counts return 0,
 * isStateValid returns false, lookups return null, and the other calls do nothing.
 */
public class DelegatingModule3 extends BaseModule implements PreOrderService {

    /**
     * Public and non-final, so code can assign it directly and skip the cast in setWrapModule.
     */
    public PreOrderService wrapped = null;

    public final PreOrderService getWrapped() {
        return wrapped;
    }

    @Override
    public int getCount() {
        // Read once into a local, the same pattern as every forwarding method below.
        PreOrderService s = getWrapped();
        if (null != s) {
            return s.getCount();
        }
        return 0;
    }

    @Override
    public int getPendingCount() {
        PreOrderService s = getWrapped();
        if (null != s) {
            return s.getPendingCount();
        }
        return 0;
    }

    @Override
    public int getFailedCount() {
        PreOrderService s = getWrapped();
        if (null != s) {
            return s.getFailedCount();
        }
        return 0;
    }

    @Override
    public void flush() {
        PreOrderService s = getWrapped();
        if (null != s) {
            s.flush();
        }
    }

    @Override
    public void close() {
        PreOrderService s = getWrapped();
        if (null != s) {
            s.close();
        }
    }

    @Override
    public void setWrapModule(PluginModule module) {
        // A module that is not a PreOrderService throws ClassCastException here. Passing null
        // clears the delegate.
        this.wrapped = (PreOrderService) module;
    }

    @Override
    public void setLoginState(int state) {
        PreOrderService s = getWrapped();
        if (null != s) {
            s.setLoginState(state);
        }
    }

    @Override
    public void setChannel(SocketChannel channel) {
        PreOrderService s = getWrapped();
        if (null != s) {
            s.setChannel(channel);
        }
    }

    @Override
    public void removeOperator(PrintContext2 ctx) {
        PreOrderService s = getWrapped();
        if (null != s) {
            s.removeOperator(ctx);
        }
    }

    @Override
    public void saveRecord(ProcessorHandler2 ctx) {
        PreOrderService s = getWrapped();
        if (null != s) {
            s.saveRecord(ctx);
        }
    }

    @Override
    public void addOperator(PrintContext2 ctx) {
        PreOrderService s = getWrapped();
        if (null != s) {
            s.addOperator(ctx);
        }
    }

    @Override
    public boolean isStateValid(int orderType) {
        PreOrderService s = getWrapped();
        if (null != s) {
            return s.isStateValid(orderType);
        }
        return false;
    }

    @Override
    public ProcessorHandler2 getRecordByOrderNo(String orderNo) {
        PreOrderService s = getWrapped();
        if (null != s) {
            return s.getRecordByOrderNo(orderNo);
        }
        return null;
    }

    @Override
    public ByteBuffer2 getRecordByIndex(int index) {
        PreOrderService s = getWrapped();
        if (null != s) {
            return s.getRecordByIndex(index);
        }
        return null;
    }

    /**
     * Does nothing and is not forwarded, even when a delegate is set.
     */
    public void onAllModuleAdded() {
    }
}
