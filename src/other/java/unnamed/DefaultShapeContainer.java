/*
 * A BoxContainer built with the DEFAULT frame type unless another frame is given.
 */
package unnamed;

public class DefaultShapeContainer extends BoxContainer {

	public DefaultShapeContainer() {
		super(FrameType.DEFAULT);
	}

	public DefaultShapeContainer(PacketFrame frame) {
		super(frame);
	}
}
