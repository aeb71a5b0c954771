package unnamed;

/**
 * Tracking events of the reverse-settlement reason dialog (ReoptOrder), named after their fields as
 * the other screens' events are: the dialog shown (pvTopic), its cancel (mcTopicOne) and confirm
 * (mcTopicTwo) clicked, the "other reason" input focused (mcTopicThree), a reason picked
 * (mcTopicFour).
 */
public final class CloudTopics {
    public static final TrackingEvent pvTopic = new TrackingEvent(null, "eco_reopt_order", "PV");
    public static final TrackingEvent mcTopicOne = new TrackingEvent("mcTopicOne", "eco_reopt_order", "MC");
    public static final TrackingEvent mcTopicTwo = new TrackingEvent("mcTopicTwo", "eco_reopt_order", "MC");
    public static final TrackingEvent mcTopicThree = new TrackingEvent("mcTopicThree", "eco_reopt_order", "MC");
    public static final TrackingEvent mcTopicFour = new TrackingEvent("mcTopicFour", "eco_reopt_order", "MC");

    private CloudTopics() {
    }
}
