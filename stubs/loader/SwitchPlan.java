// Stand-in for the tunnel switch plan of the "Shark" push SDK (held in package loader), which no registry serves: the candidate addresses a network event offers, each with its priority.
package loader;

import java.net.SocketAddress;

public class SwitchPlan {
    public static class Candidate {
        public final SocketAddress address;
        public final int priority;

        public Candidate(SocketAddress address, int priority) {
            this.address = address;
            this.priority = priority;
        }
    }
}
