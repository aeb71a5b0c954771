/*
 * A TicketItem subtype that only forwards its two constructors, one building from fields and one
 * from a PayRecord3.
 */
package unnamed;

public class RoomRate extends TicketItem {

    public RoomRate(String ticketId, int type, int dailyFlag, boolean createDaily, int quantity, int price, int memberPrice) {
        super(ticketId, type, dailyFlag, createDaily, quantity, price, memberPrice);
    }
    public RoomRate(PayRecord3 payRecord3) {
        super(payRecord3);
    }
}
