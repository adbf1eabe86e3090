/*
 * Builds SSLSocketFactory and X509TrustManager pairs for TLS clients. Every public
 * getSslSocketFactory overload funnels into createSSLParams. It turns an optional BKS client key
 * store into key managers and the given certificate streams into a fresh trust store. A trust
 * manager passed in explicitly is used instead of the one found in that store. The result is an
 * SSLParams holder, or null when the TLS context cannot be created. Separately, a lazily built
 * socket factory, trust manager and hostname verifier are exposed, and their checks are delegated
 * to the platform defaults.
 */
package com.zalrelin.fantasyhttp.utils

import android.annotation.SuppressLint
import java.io.IOException
import java.io.InputStream
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManager
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object SSLHelper {

    /**
     * Both fields are set together just before createSSLParams returns the holder, so an instance
     * it hands back never has an uninitialised lateinit.
     */
    class SSLParams {
        lateinit var sSLSocketFactory: SSLSocketFactory
        lateinit var trustManager: X509TrustManager
    }

    /**
     * Returns the first X509TrustManager in array order; an array without one, including an empty
     * array, ends in a NullPointerException rather than a null return.
     */
    private fun findX509TrustManager(trustManagers: Array<TrustManager>): X509TrustManager {
        for (trustManager in trustManagers) {
            if (trustManager is X509TrustManager) {
                return trustManager
            }
        }
        throw NullPointerException()
    }

    /**
     * Only NoSuchAlgorithmException and KeyManagementException become a null return; key store,
     * certificate and I/O errors raised by the helpers propagate to the caller.
     */
    private fun createSSLParams(
        trustManager: X509TrustManager?,
        bksFile: InputStream?,
        password: String?,
        vararg certificates: InputStream
    ): SSLParams? {
        val sslParams = SSLParams()
        try {
            val keyManagers = createKeyManagers(bksFile, password)
            // Trust managers are built even when trustManager is non-null, and are then discarded
            // by the elvis on the next line; with no certificates the store is simply empty.
            val trustManagers = createTrustManagers(*certificates)
            val realTrustManager = trustManager ?: findX509TrustManager(trustManagers)
            val sSLContext = SSLContext.getInstance("TLS")
            // Null key managers, when no BKS file is given, leave SSLContext
            // on its default key managers, so no client certificate is set up here.
            sSLContext.init(keyManagers, arrayOf<TrustManager>(realTrustManager), null)
            val sSLSocketFactory = sSLContext.socketFactory
            sslParams.sSLSocketFactory = sSLSocketFactory
            sslParams.trustManager = realTrustManager
            return sslParams
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: KeyManagementException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Both bksFile and password must be non-null, else null is returned. The same password opens
     * the store and recovers its keys, and the stream is read but not closed here, so the caller
     * keeps ownership of it.
     */
    private fun createKeyManagers(bksFile: InputStream?, password: String?): Array<KeyManager>? {
        return if (bksFile != null && password != null) {
            try {
                val clientKeyStore = KeyStore.getInstance("BKS")
                clientKeyStore.load(bksFile, password.toCharArray())
                val keyManagerFactory =
                    KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
                keyManagerFactory.init(clientKeyStore, password.toCharArray())
                keyManagerFactory.keyManagers
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            }
        } else {
            null
        }
    }

    private fun createTrustManagers(vararg certificates: InputStream): Array<TrustManager> {
        val certificateFactory = CertificateFactory.getInstance("X.509")
        val trustStore = KeyStore.getInstance(KeyStore.getDefaultType())
        trustStore.load(null)
        var index = 0
        for (certStream in certificates) {
            // Aliases are each stream's position as text, "0", "1", and so on, so every
            // certificate gets its own entry; each stream is closed once its certificate is
            // stored.
            val certificateAlias = index++.toString()
            val certificate = certificateFactory.generateCertificate(certStream)
            trustStore.setCertificateEntry(certificateAlias, certificate)
            try {
                certStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        val trustManagerFactory =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(trustStore)
        return trustManagerFactory.trustManagers
    }

    /**
     * Uses the given trust manager with no client key store.
     */
    fun getSslSocketFactory(trustManager: X509TrustManager): SSLParams? {
        return createSSLParams(trustManager, null, null)
    }

    /**
     * Trust comes from a store holding only the passed certificates, with no client key store.
     */
    fun getSslSocketFactory(vararg certificates: InputStream): SSLParams? {
        return createSSLParams(null, null, null, *certificates)
    }

    fun getSslSocketFactory(bksFile: InputStream, password: String, vararg certificates: InputStream): SSLParams? {
        return createSSLParams(null, bksFile, password, *certificates)
    }

    /**
     * No certificates are read; the supplied trust manager is paired with the BKS key managers.
     */
    fun getSslSocketFactory(
        bksFile: InputStream,
        password: String,
        trustManager: X509TrustManager
    ): SSLParams? {
        return createSSLParams(trustManager, bksFile, password)
    }

    /**
     * Initialising the factory with a null KeyStore selects the platform's default trust anchors;
     * built once on first use and shared by the delegating checks below.
     */
    private val platformTrustManager: X509TrustManager by lazy {
        val trustManagerFactory =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        findX509TrustManager(trustManagerFactory.trustManagers)
    }

    /**
     * Every check is forwarded to platformTrustManager, so it accepts and rejects the same chains
     * as the platform default.
     */
    val unsafeTrustManager = object : X509TrustManager {
        @SuppressLint("TrustAllX509TrustManager")
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
            platformTrustManager.checkClientTrusted(chain, authType)
        }

        @SuppressLint("TrustAllX509TrustManager")
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
            platformTrustManager.checkServerTrusted(chain, authType)
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return platformTrustManager.acceptedIssuers
        }
    }

    /**
     * Built on the first read of unsafeSSLSocketFactory; any failure is wrapped in a
     * RuntimeException thrown from that read.
     */
    private val unsafeSocketFactoryLazy: Lazy<SSLSocketFactory> = lazy {
        try {
            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, arrayOf<TrustManager>(unsafeTrustManager), SecureRandom())
            sslContext.socketFactory
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    /**
     * A null hostname or session is rejected outright; anything else gets the default
     * HttpsURLConnection verifier's answer.
     */
    val unsafeHostnameVerifier = object : HostnameVerifier {
        override fun verify(hostname: String?, session: SSLSession?): Boolean {
            if (hostname == null || session == null) {
                return false
            }
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        }
    }

    val unsafeSSLSocketFactory:SSLSocketFactory get() = unsafeSocketFactoryLazy.value
}
