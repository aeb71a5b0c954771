/*
 * Answers both expiry queries from the wrapped source, which must also implement CompositeHandler
 * or the casts throw ClassCastException.
 */
package unnamed;

import java.util.Date;

public class DelegatingDateSource extends DateSourceBase implements CompositeHandler {
	
	public DelegatingDateSource(FormulaBytesSource delegate) {
		super(delegate);
	}
	
	@Override
	public Date getExpireDate() {
		return ((CompositeHandler) getDelegate()).getExpireDate();
	}
	
	@Override
	public boolean isExpired() {
		return ((CompositeHandler) getDelegate()).isExpired();
	}
}
