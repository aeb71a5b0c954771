/*
 * EMPTY returns a null connection for any listener and handshake.
 */
package unnamed;

public interface Resolver {

	Connection resolve(Listener2 listener, Handshake task);
	
	Resolver EMPTY = new Resolver(){

		@Override
		public Connection resolve(Listener2 listener, Handshake task) {
			return null;
		}};
}
