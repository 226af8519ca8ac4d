/*
 * Builds and starts a RequestQueue that uses a disk cache under the app cache directory and a
 * BasicNetwork over an HttpStack. On API 19 and below, when the caller gives no stack, it uses a
 * HurlStack whose sockets come from TlsSocketFactory, which limits every SSL socket it creates to
 * TLSv1.1 and TLSv1.2. AppContextHolder is initialized before the network is built.
 */
package com.kakao.adfit.common.network;

import android.content.Context;
import android.os.Build;

import com.kakao.adfit.common.network.RequestQueue;
import com.kakao.adfit.common.util.AppContextHolder;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class RequestQueues {
    /**
     * Name of the cache subdirectory under context.getCacheDir().
     */
    public static final String DEFAULT_CACHE_DIR = "volley";


    /**
     * A null stack lets newRequestQueue pick the stack by API level.
     */
    public static RequestQueue newRequestQueue(Context context) {
        return newRequestQueue(context, null);
    }

    public static RequestQueue newRequestQueue(final Context context, HttpStack stack) {
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
        // On KitKat and below, TLS 1.1 and 1.2 are enabled explicitly
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // Any exception here, including from TlsSocketFactory's constructor, is printed and
            // leaves the stack null, so the plain HurlStack below is used.
            try {
                b.d.b.a.i.a_2.a(context);

                // A stack supplied by the caller is kept as given, even on old API levels.
                if (stack == null) {
                    stack = new HurlStack(null, new TlsSocketFactory());
                }

            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        if (stack == null) {
            stack = new HurlStack();
        }
        AppContextHolder.instance.init(context);
        BasicNetwork network = new BasicNetwork(context, stack);
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);

        // The queue is started before it is returned, so callers get one that is already running.
        queue.start();
        return queue;
    }

    /**
     * Wraps the default TLS socket factory and passes each created socket through enableTls.
     */
    public static class TlsSocketFactory extends SSLSocketFactory {

        public SSLSocketFactory delegate;

        public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null arguments make SSLContext use the default key managers, trust managers and
            // random source.
            sc.init(null, null, null);
            delegate = sc.getSocketFactory();
        }

        private Socket enableTls(Socket socket) {
            // Null and non-SSL sockets are returned unchanged; SSL sockets get exactly TLSv1.1 and
            // TLSv1.2 enabled.
            if (socket != null && (socket instanceof SSLSocket)) {
                ((SSLSocket)socket).setEnabledProtocols(new String[] { "TLSv1.1", "TLSv1.2" });
            }
            return socket;
        }

        @Override
        public Socket createSocket() throws IOException {
            return enableTls(delegate.createSocket());
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return enableTls(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
            return enableTls(delegate.createSocket(host, port, localAddress, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return enableTls(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress host, int port, InetAddress localAddress, int localPort) throws IOException {
            return enableTls(delegate.createSocket(host, port, localAddress, localPort));
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return enableTls(delegate.createSocket(s, host, port, autoClose));
        }

        /**
         * The cipher suites come straight from the delegate; only the protocols are changed.
         */
        @Override
        public String[] getDefaultCipherSuites() {
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

    }
}
