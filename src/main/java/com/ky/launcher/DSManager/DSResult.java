/*
 * Base for result records, holding a return code, a request type and a network error value that
 * starts at -1.
 */
package com.ky.launcher.DSManager;

public class DSResult {
	public int miRet;
	public IDSManager.DS_TYPE miType;
	public int miNetError = -1;
}
