/*
 * A ProtocolFrame whose update and appendTo do nothing, leaving the buffer unchanged.
 */
package unnamed;

/**
 * 什么也不处理的实现
 */
public class NullPageView extends ProtocolFrame{

    @Override
    public void update() {//什么也不处理
    }

    @Override
    public void appendTo(StringBuffer sbf) {//什么也不处理
    }
}
