/*
 * Result with package-private type and count fields.
 */
package com.ky.launcher.DSManager;

public class SmsAndCallResult extends DSResult {
	int miType;
	int miCount;
}
