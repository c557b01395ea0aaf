package tv.bangumi.comm;

import java.util.HashMap;

/**
 * Single-record form. It declares its own checkData and is not a NetDataIF.
 */
public interface NetData {
    /**
     * the function used to check if the data is correct
     */
    public int checkData();

    HashMap<String, String> getData();
}
