/*
 * Gathers static helpers for setting up HTTP calls: a lowercase hex MD5 digest, a URL's host name,
 * and two methods that configure an HttpClientBuilder for a proxy or for self-signed certificates.
 * The builder methods only change the builder passed in, so they must run before build().
 */
package cg.cz.support;

import cg.cz.zdravel.config.ProxyConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.TrustSelfSignedStrategy;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.ssl.SSLContexts;

public class Support {
    public static String calculateMd5(String password) throws NoSuchAlgorithmException {

        MessageDigest md = MessageDigest.getInstance("MD5");
        // Hashes the UTF-8 bytes; a null input throws NullPointerException.
        byte[] hashInBytes = md.digest(password.getBytes(StandardCharsets.UTF_8));

        StringBuilder sb = new StringBuilder();
        for (byte b : hashInBytes) {
            // %02x pads each signed byte to two lowercase hex digits, e.g. byte 0x0a gives "0a"
            // and -1 gives "ff", so the result is always 32 characters.
            sb.append(String.format("%02x", b));
        }

        return sb.toString();
    }

    public static String getHost(String url) throws MalformedURLException {
        // Returns just the host name, without scheme, port or path; a string with no known
        // protocol throws MalformedURLException.
        return new URL(url).getHost();
    }

    /**
     * Routes requests through the given proxy; uses NTLM credentials when a domain is set,
     * otherwise basic credentials when user name and password are set.
     */
    public static void enableProxy(HttpClientBuilder clientBuilder,ProxyConfig proxy) {
        HttpHost proxyHost = new HttpHost(proxy.getServer(), proxy.getPort());
        RequestConfig defaultRequestConfig = RequestConfig.custom()
                .setProxy(proxyHost)
                .build();
        clientBuilder.setDefaultRequestConfig(defaultRequestConfig);

        Credentials credentials = null;
        // The domain takes precedence: with a domain, NTLM credentials are built even if the user
        // name or password is null; without one, both must be non-null or no credentials are
        // registered.
        if (proxy.getDomain() != null) {
            credentials = new NTCredentials(proxy.getUserName(),
                    proxy.getPassword(),
                    proxy.getWorkstation(),
                    proxy.getDomain());
        } else if (proxy.getUserName() != null && proxy.getPassword() != null) {
            credentials = new UsernamePasswordCredentials(proxy.getUserName(), proxy.getPassword());
        }

        if (credentials != null) {
            CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
            // Credentials are scoped to the proxy's host and port only, so they are not offered to
            // the target server.
            credentialsProvider.setCredentials(new AuthScope(proxyHost), credentials);
            clientBuilder.setDefaultCredentialsProvider(credentialsProvider);
        }
    }


    /**
     * Accepts self-signed server certificates.
     */
    public static void enableInsecure(HttpClientBuilder clientBuilder) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException {
        clientBuilder.setSSLSocketFactory(new SSLConnectionSocketFactory(
                SSLContexts.custom().loadTrustMaterial(null, new TrustSelfSignedStrategy()).build()));
    }
}
