/*
 * Package-private pairing of a callback with the request type it is registered for.
 */
package com.ky.launcher.DSManager;

public class DSListenerInfo {
	IDSCallBack moCallBack;
	IDSManager.DS_TYPE miListenerTipe;
}
