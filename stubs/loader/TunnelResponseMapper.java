// Stand-in for the tunnel response mapping of the "Shark" network SDK (held in package loader), which no registry serves: a response that came over the tunnel is marked with that path (retries 1); no response becomes an inner error (-170).
package loader;

public final class TunnelResponseMapper implements Mapper2<Packet, Packet> {
    public static final TunnelResponseMapper INSTANCE = new TunnelResponseMapper();

    @Override
    public Packet apply(Packet packet) {
        Packet mapped = packet != null
                ? new Packet.Builder().setType(packet.type).setTag(packet.tag).build()
                : new Packet.Builder().setType(-170).setTag("empty tunnel response").build();
        mapped.retries = 1;
        return mapped;
    }
}
