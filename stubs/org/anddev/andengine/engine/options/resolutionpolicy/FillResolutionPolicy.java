/*
 * Stand-in for AndEngine's FillResolutionPolicy (org.anddev.andengine): the camera is stretched
 * over the whole render view, which is how Engine maps touches.
 */
package org.anddev.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy {
}
