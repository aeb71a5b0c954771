/*
 * Exposes start times, promotion configs, a discount rule and details, layers and state flags,
 * through getters only.
 */
package unnamed;

public interface ScheduleData {

    long getStartTime();

    long getStartTimeAt(int index);

    Promotion getConfig();

    DiscountRule getFormat();

    boolean isEnabled();

    DiscountDetail[] getItems();

    Promotion[] getConfigs();

    PayOrderItem[] getLayers();

    Promotion getDefaultConfig();

    boolean isActive();

    boolean isVisible();

    boolean isReady();
}
