// Stand-in for the response of the "Shark" network SDK (held in package loader), which no registry serves: status (type), error text (tag) and the path it came by (retries: 0 http, 1 tunnel, 2 the racing CIP request).
package loader;

public class Packet {
    public int type;
    public String tag;
    public int retries;

    public int getType() {
        return type;
    }

    /**
     * A 2xx status: the request is done and no other path needs to be tried.
     */
    public boolean isOneWay() {
        return type >= 200 && type < 300;
    }

    public static class Builder {
        private int type;
        private String tag;

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Packet build() {
            Packet packet = new Packet();
            packet.type = type;
            packet.tag = tag;
            return packet;
        }
    }
}
