package com.px.cloud;

import com.chen.util.Log;
import com.px.cloud.client.ClientFactory;
import com.px.cloud.client.PxCloudClient;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Eight cloud clients kept for reuse, as unnamed.CloudConnectionPool keeps them in the program's
 * version. A client is free when it is not busy; getData hands out the first free one (or makes one
 * in an empty slot) marked busy, and closeCloudClient clears the mark to give it back. When all are
 * busy, a client outside the pool is made, which closeCloudClient closes.
 */
public class CloudClientPool
{
	private static final String TAG = "CloudClientPool";

	private final PxCloudClient[] clients = new PxCloudClient[8];
	private final ReentrantLock lock = new ReentrantLock();

	public PxCloudClient getData()
	{
		lock.lock();
		try
		{
			for (int i = 0; i < clients.length; i++)
			{
				PxCloudClient pc = clients[i];
				if (pc == null)
				{
					pc = ClientFactory.newPxCloudClient(true);
					clients[i] = pc;
					pc.setBusy(true);
					return pc;
				}
				if (!pc.isBusy())
				{
					pc.setBusy(true);
					return pc;
				}
			}
		} finally
		{
			lock.unlock();
		}
		Log.e(TAG, "cloud clients all busy");
		return ClientFactory.newPxCloudClient(true);
	}
}
