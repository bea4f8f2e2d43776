package com.pos.sdk.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Key/value settings that travel to a service as one string, "key1=value1;key2=value2".
 * Keys and values hold neither '=' nor ';'.
 */
public class PosParameters
{
    private final LinkedHashMap<String, String> mMap = new LinkedHashMap<String, String>();

    public PosParameters()
    {
    }

    public void set(String key, int value)
    {
        mMap.put(key, Integer.toString(value));
    }

    public void set(String key, boolean value)
    {
        mMap.put(key, Boolean.toString(value));
    }

    /**
     * The value under key, or 0 when the key is absent.
     */
    public int getInt(String key)
    {
        String value = mMap.get(key);
        return (value == null) ? 0 : Integer.parseInt(value);
    }

    /**
     * True only when the value under key is "true".
     */
    public boolean getBoolean(String key)
    {
        return Boolean.parseBoolean(mMap.get(key));
    }

    public String flatten()
    {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : mMap.entrySet())
        {
            if (sb.length() > 0)
            {
                sb.append(';');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /**
     * Replaces the settings with those in flattened; a null or empty string clears them.
     */
    public void unflatten(String flattened)
    {
        mMap.clear();
        if (flattened == null)
        {
            return;
        }
        for (String pair : flattened.split(";"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0)
            {
                mMap.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
    }
}
