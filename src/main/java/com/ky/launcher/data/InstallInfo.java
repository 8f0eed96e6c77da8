/*
 * Declares an empty class with no fields or methods.
 */
package com.ky.launcher.data;

public class InstallInfo
{	
}
