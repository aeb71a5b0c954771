package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 int list package
 *
 */
public class IntListPacket extends ChunkedMessage {
    public int originValue;
    public int startValue; // start value
    public int endValue;   // end value

    public ArrayList deltas;

    /**
     Create, and set the origin value.
     */
    public IntListPacket(int originValue) {
        super(ProtocolCode.CODE_215);
        this.originValue = originValue;
        this.deltas = new ArrayList(10);
    }

    /**
     Stores a value; the deltas between consecutive values
     are computed when the body is built.
     */
    public void addDelta(int value) {
        deltas.add(new Integer(value));        //存储值
    }


    /**
     Set the start value.
     */
    public void setStartValue(int startValue) {
        this.startValue = startValue;
    }


    /**
     Set the end value.
     */
    public void setEndValue(int endValue) {
        this.endValue = endValue;
    }


    /**
     Build the packet's body.
     */
    @Override
    public byte[] buildBody() {
        int offset = 0;
        int size = 4 + (deltas.size() * 2);        //数组
        byte[] body = new byte[size];

        // write the end value
        ByteConverter.writeInt(endValue - originValue, body, offset);
        offset += 4;

        // write the deltas
        Iterator iterator = deltas.iterator();
        int value = startValue;
        while (iterator.hasNext()) {
            // get current value
            int current = ((Integer) iterator.next()).intValue();

            // get the delta and update the value
            int delta = current - value;
            value = current;

            // write the value into the packet
            ByteConverter.writeShort(delta, body, offset);

            offset += 2;
        }

        return body;
    }
}
