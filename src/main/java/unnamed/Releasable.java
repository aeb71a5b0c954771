/*
 * Tracks a released flag: checkNotReleased throws IllegalStateException once setReleased(true) has
 * run, and setReleased(false) makes the object usable again.
 */
package unnamed;

public abstract class Releasable {

	public static Releasable create() {
		return new ReleasableImpl();
	}

	public abstract void checkNotReleased();

	public abstract void setReleased(boolean released);

	public static class ReleasableImpl extends Releasable {

		/**
		 * Volatile, so a release on one thread is seen by checks on others.
		 */
		public volatile boolean released;

		@Override
		public void checkNotReleased() {
			if (released) {
				throw new IllegalStateException("Already released");
			}
		}

		@Override
		public void setReleased(boolean released) {
			this.released = released;
		}
	}

}
