/*
 * Wraps two byte-stream connectors, a main and a backup, and forwards every read, write and
 * setting call to whichever one is current. ensureConnected and connect switch to the other
 * connector when the current one fails. A successful switch in ensureConnected is recorded in a
 * static flag, so later instances start on the connector that last worked.
 */
package unnamed;

import java.io.IOException;

/**
 * ByteStream that forwards each call to one of two connectors and fails over between them.
 */
public class MultiPort implements ByteStream
{
	/**
	 * Shared by every instance; rememberBackupChoice writes it and the constructor reads it to
	 * pick the starting connector.
	 */
	public static boolean useSecondary = false;

	public ByteStream mainConnector;
	public ByteStream backupConnector;
	public ByteStream currentConnector;

	public MultiPort(final ByteStream main, final ByteStream backup)
	{
		mainConnector = main;
		backupConnector = backup;
		currentConnector = useSecondary ? backupConnector : mainConnector;
	}
	
	public synchronized void rememberBackupChoice()
	{
		// When the current connector is main, this also sets the flag back to false.
		useSecondary = currentConnector == backupConnector;
	}
	
	public synchronized void switchConnector()
	{
		currentConnector = currentConnector == mainConnector ? backupConnector : mainConnector;
		AppLog.infoFormat(TAG, "%s switchConnect main=%s currentConnector=%s",
				this,
				currentConnector == mainConnector,
				currentConnector);
		
	}

	@Override
	public void close()
	{
		// Both are closed because either may have been used after a switch.
		mainConnector.close();
		backupConnector.close();
	}

	@Override
	public void flush()
	{
		currentConnector.flush();
	}

	@Override
	public int read(final byte[] pb, final int pos, final int len) throws IOException
	{
		return currentConnector.read(pb, pos, len);
	}

	@Override
	public byte readByte() throws IOException
	{
		return currentConnector.readByte();
	}

	@Override
	public void readFully(final byte[] pb, final int pos, final int len) throws IOException
	{
		currentConnector.readFully(pb, pos, len);
	}

	@Override
	public int readUnsignedShort() throws IOException
	{
		return currentConnector.readUnsignedShort();
	}

	@Override
	public void write(final byte[] pb, final int pos, final int len) throws IOException
	{
		currentConnector.write(pb, pos, len);
	}

	@Override
	public int connect()
	{
		// A nonzero status counts as failure and triggers a switch. Either way, the returned
		// status comes from a further connect() on the connector that is current after that check.
		// For example, if main returns 1, backup is chosen and backup's status is returned.
		int pollStatus = currentConnector.connect();
		if(pollStatus != 0){
			switchConnector();
		}
		return currentConnector.connect();
	}

	public MultiPort(final String host, final int port, final int bport, final boolean nn)
	{
		// nn selects SocketChannelImpl over SocketConnection for both connectors; both use the
		// same host, with port for main and bport for backup.
		this(nn ? new SocketChannelImpl(host, port) : new SocketConnection(host, port),
		     nn ? new SocketChannelImpl(host, bport) : new SocketConnection(host, bport));
	}

	@Override
	public synchronized boolean ensureConnected(final Versioned message)
	{
		boolean result = currentConnector.ensureConnected(message);
		if (result)
		{
			return true;
		}
        else
		{
			switchConnector();
			// There is one retry on the other connector only; if it also fails, the port stays
			// switched and false is returned.
			result = currentConnector.ensureConnected(message);
			if (result){
				rememberBackupChoice();
			}
			return result;
		}
	}

	@Override
	public void setRetryCount(final int retryCount)
	{
		// This applies only to the current connector; the other keeps its own setting if a later
		// switch makes it current.
		currentConnector.setRetryCount(retryCount);
	}

	@Override
	public void setTimeout(final int timeout)
	{
		currentConnector.setTimeout(timeout);
	}
	
	@Override
	public Object getConnection()
	{
		return currentConnector.getConnection();
	}

	@Override
	public boolean isClosed()
	{
		return currentConnector.isClosed();
	}

	private static final String TAG="MultiPortImpl";
}
