/*
 * Matches a word against a name through a session request and returns its error code as the
 * result.
 */
package unnamed;

public class NameComparator extends AbstractServiceClient implements StringMatcher {

	public NameComparator(ClientSession client) {
		super(client);
	}

	@Override
	public int matches(String word, String name) {
		return this.requestErrorCode(142, 21, word, name);
	}
}
