/*
 * Forwards each post to the held delegate and returns its result.
 */
package vellerel;

public class TaskPosterDelegate implements TaskPoster {

    private TaskPoster delegate;

	@Override
	public boolean post(Runnable r) {
		return this.delegate.post(r);
	}
}
