/*
 * Checks a server's certificate chain in two steps. First, the platform's default X509 trust
 * manager, found in the constructor, validates the chain. Then the leaf certificate's encoded
 * public key, as Base64 without line breaks, must equal one of the pinned strings. Client
 * certificates are always refused.
 */
package ly.count.android.sdk;

import android.util.Base64;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts a server whose chain the system trusts and whose certificate carries one of the given
 * public keys (Base64 of the encoded key).
 */
class CertificateTrustManager implements X509TrustManager {

    private final List<String> keys;
    private final X509TrustManager system;

    /**
     * A null or empty key list throws at once, so every instance pins at least one key string.
     */
    CertificateTrustManager(String[] keys) throws CertificateException {
        if (keys == null || keys.length == 0) {
            throw new CertificateException("no public keys to pin");
        }
        this.keys = Arrays.asList(keys);
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // Loops over all managers the default factory offers and keeps the last X509 one
            // found.
            X509TrustManager found = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                }
            }
            system = found;
        } catch (Exception e) {
            throw new CertificateException(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("client certificates are not accepted");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain == null || chain.length == 0) {
            throw new CertificateException("no server certificate");
        }
        if (system != null) {
            system.checkServerTrusted(chain, authType);
        }
        // Only chain[0], the server's own certificate, is compared. The match is exact string
        // equality, so pinned keys must also be Base64 with no line wrapping.
        String key = Base64.encodeToString(chain[0].getPublicKey().getEncoded(), Base64.NO_WRAP);
        if (!keys.contains(key)) {
            throw new CertificateException("server public key is not pinned");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
