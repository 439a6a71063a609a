/* Stand-in for the BeldaVia SDK's login-status listener (a plain type: no caller here uses its methods). */
package me.beldavia.sdk;

public interface LoginStatusListener {
}
