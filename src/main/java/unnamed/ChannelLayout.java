/*
 * Holds a channel count that must be 0 to 3, and compares layouts by that count alone, so two
 * instances with the same count are equal and hash alike. NONE is the layout with count 0.
 */
package unnamed;

/**
 * 声道配置。
 */
public class ChannelLayout {

    /**
     * 空声道。
     */
    public static final ChannelLayout NONE;

    static {
        new ChannelLayout(1);
        new ChannelLayout(2);
        NONE = new ChannelLayout(0);
        new ChannelLayout(3);
    }

    /**
     * 声道数。
     */
    public final int channels;

    /**
     * 用声道数来创建当前类型的对象。
     * @param channels 指定的声道数。
     */
    public ChannelLayout(int channels) {
        this.channels = channels;
        // The field is set first, but a value out of range still throws: for example 4 or -1
        // raises IllegalArgumentException("channels").
        if (this.channels < 0 || this.channels > 3) {
            throw new IllegalArgumentException("channels");
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ChannelLayout) {
            ChannelLayout layout = (ChannelLayout) obj;
            return layout.channels == channels;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return channels;
    }
}
