/*
 * Specializes AlignedText so its section factory methods build Segment instances: empty, parsed
 * from a string, or copied from another section.
 */
package unnamed;

/**
 * Aligned text whose sections are {@link Segment}s.
 */
public final class TextPath extends AlignedText {

	public static class Segment extends TextSection {

		public Segment() {
			super();
		}

		public Segment(Segment src) {
			super(src);
		}

		public Segment(String path){
			super(path);
		}
		public boolean isEmpty(){
			return super.isEmpty();
		}
	}


	public TextPath() {
		super();
	}

	public TextPath(String path) {
		super(path);
	}
	
	public TextPath(TextPath src){
		super(src);
	}
	
	public TextSection createSection() {
		return new Segment();
	}

	public TextSection createSectionFrom(String str) {
		return new Segment(str);
	}

	/**
	 * Requires src to be a Segment; any other TextSection makes the cast throw ClassCastException.
	 */
	public TextSection copySection(TextSection src) {
		return new Segment((Segment) src);
	}

	public String toString() {
		return super.toString();
	}

}
