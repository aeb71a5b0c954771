/*
 * A subclass of InputFrame whose overrides only call the parent, so bounds, hashes and matrix all
 * behave as in InputFrame.
 */
package unnamed;

public class GeoShape extends InputFrame {

	public GeoShape(double minX, double minY, double maxX, double maxY, byte[] hashes) {
		super(minX, minY, maxX, maxY, hashes);
	}

	@Override
	public byte[] getBuildMatrix() {
		return super.getBuildMatrix();
	}

	@Override
	public double getWidth() {
		return super.getWidth();
	}

	@Override
	public double getHeight() {
		return super.getHeight();
	}

	public GeoShape(Record shape, PdfWriter parser) {
		super(shape, parser);
	}
}
