/*
 * Sends one HTTP GET or POST and reports the outcome through a Callback: onHttpComplete with the
 * whole body on status 200 or 304, and onError otherwise. A static initializer installs HTTPS
 * defaults for HttpsURLConnection instances created afterwards. These are a hostname verifier that
 * rejects empty names and an SSL socket factory whose trust manager defers to the platform one. A
 * request is set up through a constructor plus optional setters. It is then run with execute on
 * the calling thread or with executeAsync on a new thread, and both paths end in sendRequest.
 */
package app.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.baijiayun.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Scanner;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpRequest {

    /**
     * Lower bound in milliseconds for the connect and read timeouts; both constructors raise any
     * smaller value to it.
     */
    private static final int DEFAULT_TIMEOUT = 3000;
    static {
        // Holds the single trust manager handed to the SSL context; its platformTrustManager is
        // looked up once, when this instance is created during class initialization.
        TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
            // 系统默认的证书校验
            private final X509TrustManager platformTrustManager = loadPlatformTrustManager();

            @Override
            @SuppressLint("TrustAllX509TrustManager")
            public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
                // Checks run in this order: a null or empty chain throws IllegalArgumentException,
                // a null authType throws CertificateException, then a missing platform manager
                // fails, and only after that does the platform's own validation decide.
                if (x509Certificates != null) {
                    if (x509Certificates.length <= 0) {
                        throw new IllegalArgumentException("checkServerTrusted: X509Certificate certs count is zero");
                    } else if (authType == null) {
                        throw new CertificateException("checkServerTrusted: AuthType is null");
                    }
                } else {
                    throw new IllegalArgumentException("checkServerTrusted:x509Certificate certs is null");
                }
                if (platformTrustManager == null) {
                    throw new CertificateException("checkServerTrusted: no platform trust manager");
                }
                platformTrustManager.checkServerTrusted(x509Certificates, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }
        } };

        // Creating the verifier initializes its PLATFORM_VERIFIER before
        // setDefaultHostnameVerifier runs, so it wraps the earlier default rather than itself.
        HostnameVerifier hv = new NonEmptyHostnameVerifier();
        HttpsURLConnection.setDefaultHostnameVerifier(hv);

        SSLContext sc = null;

        try {
            // Null key managers mean no client certificate is offered; the trust manager array
            // above decides which servers are accepted.
            sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new SecureRandom());
        } catch(NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }

        // Makes this factory the default for HttpsURLConnection instances created from now on, so
        // their handshakes go through the trust manager above.
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
    }

    /**
     * Returns the first X509TrustManager from a default-algorithm factory initialized with a null
     * KeyStore, which selects the system's trusted certificates, or null if the lookup throws or
     * finds none.
     */
    private static X509TrustManager loadPlatformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Http请求回调
     */
    public interface Callback {
        /**
         * Receives the entire response body as one string.
         */
        void onHttpComplete(String response);
        /**
         * Receives I/O failures, a non-200/304 status wrapped in a plain Exception, or the
         * security exceptions caught by the request runners.
         */
        void onError(Exception exception);
    }

    /**
     * hostname验证，空的hostname不能通过
     */
    public static class NonEmptyHostnameVerifier implements HostnameVerifier {
        // 系统默认的hostname校验
        private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

        @Override
        public boolean verify(String hostname, SSLSession session) {
            LogUtil.d("Debug","NullHostNameVerifier.verify(): [hostname, session] " + hostname);
            // A null or empty hostname fails here without reaching the platform verifier.
            return !TextUtils.isEmpty(hostname) && PLATFORM_VERIFIER.verify(hostname, session);
        }
    }

    public enum HttpMethod { GET, POST }
    //参数
    private HashMap<String, String> params;
    private final HttpMethod method;
    /**
     * Optional headers set after construction; sendRequest reads them, so set them before execute
     * or executeAsync.
     */
    private String authorization;
    private String contentType;
    private String userAgent;
    private String url;
    private final String body;
    private final Callback callback;
    /**
     * At least DEFAULT_TIMEOUT once constructed, e.g. 1000 becomes 3000 while 5000 is kept.
     */
    private int timeout;

    /**
     * Leaves params null, so a GET built here requests url exactly as given.
     */
    public HttpRequest(HttpMethod method, String url, String body, Callback callback, int timeout) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.callback = callback;
        this.timeout = timeout < DEFAULT_TIMEOUT ? DEFAULT_TIMEOUT : timeout;
    }

    /**
     * Always a GET; params become a query string when the request is sent, and body is stored but
     * only written for POST.
     */
    public HttpRequest(HashMap<String,String> params, String url, String body, Callback callback, int timeout) {
        this.method = HttpMethod.GET;
        this.params = params;
        this.url = url;
        this.body = body;
        this.callback = callback;
        this.timeout = timeout < DEFAULT_TIMEOUT ? DEFAULT_TIMEOUT : timeout;
    }

    private static String readStream(InputStream stream) {
        // The \A delimiter matches only at the start of input, so the single token is the whole
        // stream; an empty stream yields "".
        Scanner s = new Scanner(stream).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    //把参数加到url后面
    private String buildUrlWithParams() throws UnsupportedEncodingException {
        // Returns the url with the query; the url field itself stays as it was.
        if (params != null) {
            // Example: {"a": "x y", "tokenA": "p+q"} gives "?a=x+y&tokenA=p+q" in the HashMap's
            // iteration order, because keys starting with "token" and their values skip
            // URLEncoder.
            StringBuffer urlParams = new StringBuffer("?");
            for (String key : params.keySet()) {
                //防止token被转义
                if (key.startsWith("token")) {
                    urlParams.append(key);
                    urlParams.append("=");
                    urlParams.append(params.get(key));
                    urlParams.append("&");
                } else {
                    urlParams.append(URLEncoder.encode(key, "UTF-8"));
                    urlParams.append("=");
                    urlParams.append(URLEncoder.encode(params.get(key), "UTF-8"));
                    urlParams.append("&");
                }
            }
            // Drops the trailing '&'; for an empty map it drops the lone '?', so the url comes
            // back unchanged.
            urlParams.deleteCharAt(urlParams.length() - 1);
            return url + urlParams;
        }
        return url;
    }

    /**
     * Entry point for the background thread; sends the declared security exceptions to the
     * callback instead of letting them end the thread.
     */
    private void runRequestSafely() {
        try {
            sendRequest();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
            callback.onError(e);
        }
    }

    private void sendRequest() throws NoSuchAlgorithmException, KeyManagementException {
        try {
            // Only GET gets the params query, and a POST always targets url as given; from here
            // the local url shadows the field.
            URL url = new URL(method == HttpMethod.GET ? buildUrlWithParams() : this.url);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            // A null body leaves zero bytes, so a POST then declares length 0 and opens no output
            // stream.
            byte[] sendBytes = new byte[0];
            if (body != null) {
                sendBytes = (body).getBytes("UTF-8");
            }
            connection.setRequestMethod(method.name());
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);

            // The origin header carries only the host of the final URL, without scheme or port.
            connection.addRequestProperty("origin", url.getHost());
            boolean doOutput = false;
            if (method == HttpMethod.POST) {
                doOutput = true;
                // Declares the exact byte count before the connection is opened, so the body is
                // streamed without being buffered.
                connection.setFixedLengthStreamingMode(sendBytes.length);
            }
            connection.setDoOutput(doOutput);
            if (authorization != null) {
                connection.setRequestProperty("Authorization", this.authorization);
            }
            // Without setContentType, every request, GETs included, is labelled as UTF-8 plain
            // text.
            if (contentType == null) {
                connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            } else {
                connection.setRequestProperty("Content-Type", this.contentType);
            }
            if (userAgent != null) {
                // Appends to the connection's current User-Agent value, if it has one.
                String agent = connection.getRequestProperty("user-Agent");
                connection.setRequestProperty("user-Agent", agent == null ? userAgent : agent + " " + userAgent);
            }
            // Send the request data
            if (doOutput && sendBytes.length > 0) {
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(sendBytes);
                outputStream.close();
            }
            // Read the response data
            int responseCode = connection.getResponseCode();
            // 304 is treated like 200 and its input stream is read; any other status, including
            // other 2xx codes, becomes an error carrying the URL and
            // connection.getHeaderField(null).
            if (responseCode != 200 && responseCode != 304) {
                String err =
                        "Non-200 response to " + method + " to URL: " + url + " : "
                                + connection.getHeaderField(null);
                callback.onError(new Exception(err));
                connection.disconnect();
                return;
            }
            // The body is read fully and the stream and connection are closed before the callback,
            // which receives only the string.
            InputStream responseStream = connection.getInputStream();
            String responseAsString = readStream(responseStream);
            responseStream.close();
            connection.disconnect();
            callback.onHttpComplete(responseAsString);
        } catch (IOException e) {
            // Any I/O failure, from building the URL to reading the body, goes to onError; this
            // includes UnsupportedEncodingException from the encoder.
            callback.onError(e);
        }
    }

    /**
     * Starts a new thread on every call, so the callback runs on that thread and not the caller's.
     */
    public void executeAsync() {
        Runnable runnable = this::runRequestSafely;
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Same handling as runRequestSafely, but on the calling thread, which the connect and read
     * timeouts may block.
     */
    public void execute() {
        try {
            sendRequest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            callback.onError(e);
        } catch (KeyManagementException e) {
            e.printStackTrace();
            callback.onError(e);
        }
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    /**
     * Replaces the default text/plain content type for this request only.
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setUserAgent(String agent) {
        this.userAgent = agent;
    }
}
