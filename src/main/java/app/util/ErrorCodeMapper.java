/*
 * Folds error codes 22 and 3328 into -3301 and returns every other code unchanged.
 */
package app.util;

public class ErrorCodeMapper {

    public static int mapErrorCode(int errorCode) {
        if (errorCode == 22
                || errorCode == 3328) {
            return -3301;
        }
        return errorCode;
    }

}
