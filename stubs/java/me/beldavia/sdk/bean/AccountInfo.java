/* Stand-in for the BeldaVia SDK's AccountInfo bean (a plain type: no caller here reads it). */
package me.beldavia.sdk.bean;

public class AccountInfo {
}
