/*
 * Holds a fixed debug switch that `HttpClients` reads to decide whether to print URLs and status
 * codes.
 */
package tv.bangumi.util;

/**
 * Debug模式，测试用
 */
public class Debug {

    private static final boolean DEBUG = false;

    public static Boolean getDebugMode() {
        return DEBUG;
    }

}
