/*
 * Sends lookup requests through the shared session, tagged with 166 and a fixed pair of numbers
 * for each method. getEntries decodes the reply into Credit records using the session version.
 */
package unnamed;

public class RemoteDataProxy extends AbstractServiceClient implements
		LookupProvider {

	public RemoteDataProxy(ClientSession session) {
		super(session);
	}

	@Override
	public Credit[] getEntries(int startTime, int libraryId) {
		String[] t = session.requestArray(8, new Object[] { 166, 7, startTime,
				libraryId });
		return Credit.EMPTY.readArray(decodeBuffer(t),
				this.session.getVersion());

	}

	@Override
	public String[] lookupNames(String removeSet, String syncSet) {
		return session.requestArray(14, new Object[] { 166, 13, removeSet,
				syncSet });
	}

}
