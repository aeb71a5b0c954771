// Stand-in for the network event of the "Shark" push SDK (held in package loader), which no registry serves: posted on the EventBus; type 1 carries a LinkedList of SwitchPlan.Candidate.
package loader;

public class NetworkEvent {
    public final int type;
    public final Object payload;

    public NetworkEvent(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }
}
