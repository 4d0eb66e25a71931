package processor;

import java.io.IOException;

import okhttp3.Response;

/**
 * Checks the HTTP status of each API response before it is read.
 */
public class ResponseProcessor
{
    /**
     * A response outside 2xx fails the call with an IOException that names the code and message.
     */
    public static Response process(Response response) throws IOException
    {
        if (!response.isSuccessful())
        {
            response.close();
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        return response;
    }
}
