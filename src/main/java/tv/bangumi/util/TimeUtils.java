package tv.bangumi.util;

public class TimeUtils {

    /**
     * The current time in seconds since 1970, as the API's own timestamps are.
     */
    public static int getTimestamp() {
        return (int) (System.currentTimeMillis() / 1000);
    }

}
