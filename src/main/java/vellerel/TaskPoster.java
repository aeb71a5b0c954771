/*
 * Contract for posting a Runnable; post returns a boolean status.
 */
package vellerel;

interface TaskPoster {
    boolean post(Runnable runnable);
}
