/*
 * Stand-in for the app engine com.redfoundry.viz (served by no registry): the activity that hosts
 * the engine hands out its LoadView.
 */
package com.redfoundry.viz.interfaces;

import com.redfoundry.viz.LoadView;

public interface RFActivityInterface
{
	LoadView getLoadView();
}
