package api;

/**
 * The app API's base URL. The system property dranevia.api.base-url, when set, replaces the default.
 */
public class ApiConfig
{
    private static final String BASE_URL = "https://www.courseapp.example/";

    public static String getBaseUrl()
    {
        return System.getProperty("dranevia.api.base-url", BASE_URL);
    }
}
