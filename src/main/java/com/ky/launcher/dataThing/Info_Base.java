/*
 * An empty common base type that Info_BaseApps and Info_HotSeat both extend.
 */
package com.ky.launcher.dataThing;

public class Info_Base
{
}
