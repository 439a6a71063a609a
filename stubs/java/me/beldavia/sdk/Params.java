/*
 * Stand-in for the BeldaVia SDK's request arguments: key/value pairs (String, int, float values)
 * that travel in an Intent extra.
 */
package me.beldavia.sdk;

import java.util.HashMap;

public class Params extends HashMap<String, Object> {
}
