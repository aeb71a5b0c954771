/*
 * Checks server certificates and host names for TLS connections in two steps that share a
 * per-thread holder. checkServerTrusted validates the chain with the platform's default trust
 * managers; on failure, date errors are rechecked against the default anchors, and other errors
 * are forgiven only when the static CertificateManager knows the leaf with a type other than 6,
 * which is then stored in the holder. verify runs the standard host name check and, for hosts
 * where isTrustedHost is true, uses the holder to accept, reject or queue the certificate for
 * confirmation, so it depends on checkServerTrusted having run first on the same thread.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertPathValidator;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

public class PxX509TrustManager implements X509TrustManager, HostnameVerifier
{

	public final   DnsFetchListener httpDnsService;

	 



	public PxX509TrustManager(DnsFetchListener httpDnsService)
	{
		this.httpDnsService = httpDnsService;
	}

	/**
	 * Built lazily by initTrustManagerFactory and reused by every later check.
	 */
	public TrustManagerFactory trustManagerFactory;

	@Override
	public void checkClientTrusted(X509Certificate[] chain,
								   String authType)
	{
		// Everything is trusted
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain,
								   String authType) throws CertificateException
	{

		// Clearing first keeps a holder left from an earlier handshake on this thread from
		// deciding this one.
		holder.remove();
		if (chain == null)
		{
			throw new CertificateException("X509Certificate array is null authType=" + authType);
		}

		if (chain.length < 1)
		{
			throw new CertificateException("X509Certificate is empty authType=" + authType);
		}

		try
		{
			initTrustManagerFactory();
			TrustManager trustManagers[] = trustManagerFactory.getTrustManagers();
			// Every default trust manager must accept the chain; the first CertificateException
			// goes to handleValidationFailure, which either returns, accepting the chain, or
			// throws.
			for (TrustManager trustManager : trustManagers)
			{
				((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
			}

		} catch (CertificateException e)
		{
			AppLog.error(TAG, "ValidatorException", e);
			handleValidationFailure(e, chain);
		}

	}

	@Override
	public X509Certificate[] getAcceptedIssuers()
	{
		return new X509Certificate[0];
	}



	@Override
	public boolean verify(String hostName, SSLSession sslSession)
	{
		if(!OkHostnameVerifier.INSTANCE.verify(hostName, sslSession))
		{
			return false;
		}
		try
		{
			// With no manager set, a host that passes the standard check is accepted.
			if (certificateManager != null)
			{
				if(!certificateManager.isTrustedHost(hostName))
				{
					AppLog.infoFormat(TAG,"skip process host %s",hostName);
					return true;
				}
				Certificate[] l = sslSession.getPeerCertificates();


				CertificateHolder ht = holder.get();
				// The holder only counts if its certificate is this session's leaf; type 5 needs
				// confirmation, type 6 is refused and any other type accepted.
				if (ht != null && ht.certificate.equals(l[0]))
				{
					AppLog.info(TAG, "contains certificate skip save");
					CertificateInfo entry = ht.entry;
					if (entry.getType() == 5)
					{

						entry.setHostName(hostName);
						String httpDnsRequestId=httpDnsService==null?null:httpDnsService.getRequestId();

						// When the host equals the DNS service's request id, the certificate is
						// accepted and recorded with 2; otherwise it is queued for user
						// confirmation and this connection is refused.
						if(hostName.equals(httpDnsRequestId))
						{
							AppLog.info(TAG, "HTTP DNS confirm cert");
							certificateManager.addAutoCertificate((X509Certificate) l[0], hostName, 2);
							return true;
						}

						AppLog.error(TAG, "wait user confirm cert");
						certificateManager.addWaitCertificate(entry);
						return false;
					} else if (entry.getType() == 6)
					{
						EcoRegistry.xpMc02.send();
						return false;
					} else
					{
						EcoRegistry.xpMc03.send();
						return true;
					}

				} else
				{
					// A leaf with no holder match, whose chain passed validation, is recorded
					// automatically with 1.
					certificateManager.addAutoCertificate((X509Certificate) l[0], hostName, 1);
				}
			}
		} catch (Exception e)
		{
			AppLog.error(TAG, e);
			// An error refuses the connection only when a forgiven certificate is in the holder.
			if (holder.get() != null)
			{
				return false;
			}
		}
		return true;
	}

	public final synchronized void initTrustManagerFactory()
	{
		if (trustManagerFactory == null)
		{
			TrustManagerFactory instance = null;
			KeyStore keyStore = null;
			try
			{
				instance = TrustManagerFactory.getInstance("X509");
				// A null KeyStore makes the factory use the platform's default trust store.
				instance.init(keyStore);
				trustManagerFactory = instance;
			} catch (Exception e)
			{
				AppLog.error(TAG, "initTrustManagerFactory fail", e);
			}

		}
	}

	public final void handleValidationFailure(CertificateException e, X509Certificate[] chain) throws CertificateException
	{
		X509Certificate certificate = chain[0];
		boolean dateError = isCertificateDateError(e);
		if (dateError)
		{

			EcoRegistry.xpMc09.send();
			long dateTime = Clock.getSyncTime();
			// Without a synced time, a value of 0 or less, the original date error is rethrown.
			if (dateTime > 0)
			{
				Date time = new Date(Clock.currentTimeMillis());
				AppLog.debugFormat(TAG, "netTime=%s", Clock.formatTime(time.getTime()));
				try
				{
					// the whole chain again, on the trusted certificates of the check above, at network time
					Set<TrustAnchor> anchors = new HashSet<>();
					for (TrustManager trustManager : trustManagerFactory.getTrustManagers())
					{
						for (X509Certificate issuer : ((X509TrustManager) trustManager).getAcceptedIssuers())
						{
							anchors.add(new TrustAnchor(issuer, null));
						}
					}
					PKIXParameters params = new PKIXParameters(anchors);
					// Revocation is off and the date is set explicitly; success returns normally
					// and the chain is accepted without setting the holder.
					params.setRevocationEnabled(false);
					params.setDate(time);
					CertPathValidator.getInstance("PKIX").validate(CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(chain)), params);
				} catch (GeneralSecurityException ce)
				{
					EcoRegistry.xpMc01.send();
					throw new CertificateException(ce);
				}
			} else
			{
				throw e;
			}
		} else
		{
			EcoRegistry.xpMc08.send();
			if (certificateManager != null)
			{
				CertificateInfo ti = certificateManager.getCertificateInfo(certificate);
				if(ti!=null)
				{
					AppLog.infoFormat(TAG,"match certificate %s",ti);
					// A match of type 6 falls through to the rethrow; any other type is kept for
					// verify and the chain is accepted.
					if (ti.getType() != 6)
					{
						holder.set(new CertificateHolder(ti, certificate));
						return;
					}
				}

			}else
			{
				AppLog.debug(TAG,"certificateManager == null");
			}

			throw e;

		}
	}

	public boolean isCertificateDateError(Throwable e)
	{
		// Walks at most 20 causes; example: a CertificateException caused by a
		// CertificateExpiredException returns true on the second step.
		int count = 20;
		while (e != null && count > 0)
		{
			if (e instanceof CertificateExpiredException)
			{
				return true;
			} else if (e instanceof CertificateNotYetValidException)
			{
				return true;
			}
			e = e.getCause();
			count--;
		}

		return false;
	}

	final static String TAG = "PxX509TrustManager";

	/**
	 * Static, so one manager is shared by every instance; null turns off the certificate lookup in
	 * both checks.
	 */
	public static CertificateManager certificateManager;

	public static void setCertificateManager(CertificateManager manager)
	{
		certificateManager = manager;
	}

	public static class CertificateHolder
	{
		public final X509Certificate certificate;
		public final CertificateInfo entry;

		public CertificateHolder(CertificateInfo entry, X509Certificate certificate)
		{
			this.entry = entry;
			this.certificate = certificate;
		}
	}

	/**
	 * Per thread, so concurrent handshakes do not see each other's forgiven certificate.
	 */
	public final ThreadLocal<CertificateHolder> holder = new ThreadLocal<>();
}
