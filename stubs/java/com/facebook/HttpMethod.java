/* Stand-in for the Facebook SDK's HttpMethod (no registry serves the SDK). */
package com.facebook;

public enum HttpMethod {
	POST
}
