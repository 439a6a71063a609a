/* Stand-in for the BeldaVia SDK's RechargeList bean (a plain type: no caller here reads it). */
package me.beldavia.sdk.bean;

public class RechargeList {
}
