/*
 * A packet sink that reports its hotel id and accepts a token and a client id.
 */
package unnamed;

public interface HotelSession extends PacketSink {

	long getHotelId();

	void setToken(String token);

	void setClientId(String clientId);

}
