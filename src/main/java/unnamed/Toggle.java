package unnamed;

import java.io.Closeable;

/**
 * Also Closeable, so holders should close it, e.g. with try-with-resources.
 */
public interface Toggle extends Closeable {
    /**
     * 予以允许操作
     * @param enable 是否允许
     */
    void setEnabled(final boolean enable);

    /**
     * 当前是否允许操作
     * @return 是否允许
     */
    boolean isEnabled();
}
