/* Stand-in for the Facebook SDK's SessionTracker (no registry serves the SDK): the plugin only declares a field of this type. */
package com.facebook.internal;

public class SessionTracker {
}
