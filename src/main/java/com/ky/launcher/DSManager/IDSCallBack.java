/*
 * Callback interface: implementers receive a request type and its DSResult through OnCallBack.
 */
package com.ky.launcher.DSManager;

public interface IDSCallBack {
	public abstract void OnCallBack(IDSManager.DS_TYPE aeType, DSResult aeResult);
}
