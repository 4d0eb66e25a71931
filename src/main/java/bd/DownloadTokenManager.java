package bd;

/**
 * The token JS hands over for download requests; file downloads send it as a bearer token.
 */
public class DownloadTokenManager {

    private static final DownloadTokenManager INSTANCE = new DownloadTokenManager();

    private volatile String token;

    public static DownloadTokenManager getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
