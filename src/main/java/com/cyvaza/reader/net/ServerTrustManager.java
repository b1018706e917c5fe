/*
 * Passes every certificate check to the platform's default X509 trust manager, which is looked up
 * again on each call. NntpConnection installs one instance in its SSL context. The connection
 * passed to the constructor is not kept.
 */
package com.cyvaza.reader.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/*
 * Verifie les certificats avec le trust manager par defaut de la plateforme
 */
final class ServerTrustManager implements X509TrustManager
{

	ServerTrustManager(final NntpConnection connection)
	{
	}

	private static X509TrustManager platformTrustManager() throws CertificateException
	{
		try
		{
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trusted certificates.
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers())
			{
				if (manager instanceof X509TrustManager)
				{
					return (X509TrustManager) manager;
				}
			}
		}
		catch (GeneralSecurityException e)
		{
			throw new CertificateException(e);
		}
		// Reached only if the factory returns no X509TrustManager; throwing here makes the check
		// fail.
		throw new CertificateException("No default X509TrustManager");
	}
	
	public final X509Certificate[] getAcceptedIssuers()
    {
        try
        {
            return platformTrustManager().getAcceptedIssuers();
        }
        catch (CertificateException e)
        {
            // getAcceptedIssuers cannot throw CertificateException, so a failed lookup yields an
            // empty array.
            return new X509Certificate[0];
        }
    }
 
    public final void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException
    {
        platformTrustManager().checkClientTrusted(certs, authType);
    }
 
    public final void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException
    {
        platformTrustManager().checkServerTrusted(certs, authType);
    }

}
