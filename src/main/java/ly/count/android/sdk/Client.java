/*
 * Holds one shared OkHttp client, built lazily on first use, with 30-second connect, read and
 * write timeouts. createHttpClient derives a new client from that base. When an SSLContext is
 * given, it installs that context's socket factory together with a CertificateTrustManager built
 * from Countly.publicKeys. getHttpClient returns the shared base client itself.
 */
package ly.count.android.sdk;

import java.security.cert.CertificateException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

/**
 * 使用OkHttp执行HTTP请求
 */
class Client {

    private OkHttpClient httpClient;

    private Client() {
    }

    /**
     * Holder class: the instance is created the first time getInstance touches it, and class
     * initialization makes that creation thread-safe.
     */
    private static class Instance {
        private static final Client instance = new Client();
    }

    static Client getInstance() {
        return Instance.instance;
    }

    private void configureTimeouts(OkHttpClient.Builder builder) {
        // Both callers in this class pass null, so a fresh builder is always used.
        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        builder.writeTimeout(30L, TimeUnit.SECONDS);
        httpClient = builder.build();
    }

    /**
     * 创建httpClient
     *
     * @param sslContext 不同服务端证书的SSL认证
     * @return httpClient
     */
    OkHttpClient createHttpClient(SSLContext sslContext) {
        if (httpClient == null) {
            configureTimeouts(null);
        }
        // newBuilder carries over the base client's settings, timeouts included, so every derived
        // client keeps the 30-second limits.
        OkHttpClient.Builder clientBuilder = httpClient.newBuilder();
        if (sslContext != null) {
            try {
                // The trust manager checks against Countly.publicKeys as they are when this call
                // runs.
                clientBuilder.sslSocketFactory(sslContext.getSocketFactory(), new CertificateTrustManager(Countly.publicKeys));
            } catch (CertificateException e) {
                // On a certificate error, no client is built.
                throw new IllegalStateException(e);
            }
        }
        return clientBuilder.build();
    }

    OkHttpClient getHttpClient() {
        if (httpClient == null) {
            configureTimeouts(null);
        }
        return httpClient;
    }
}
