/*
 * Amount item wrapping a ByteBlock under protocol code CODE_40.
 */
package unnamed;

public class HeaderItem extends AbstractAmountItem {

	public HeaderItem(ByteBlock item) {
		super(ProtocolCode.CODE_40, item);
	}

}
