/*
 * Shared state of DateFormatter's cache: formats by pattern, keys in insertion order, count.
 */
package app.core.util;

import java.util.ArrayList;
import java.util.Hashtable;

public class FormatCache
{
    public static Hashtable formatMap = new Hashtable();
    public static ArrayList formatKeys = new ArrayList();
    public static int formatCount = 0;
}
