/*
 * Adds a getData with no page argument that returns one string map.
 */
package tv.bangumi.comm;

import java.util.HashMap;

public interface NetSDataIF extends NetDataIF
{
    public HashMap<String, String> getData();
}
