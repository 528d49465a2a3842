/*
 * Stand-in for the device's maps library (com.google.android.maps, part of a device's system
 * image and served by no registry). It has the one member that MapExeterChiefs overrides and
 * draws no map.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity
{
	protected abstract boolean isRouteDisplayed();
}
