/* Stand-in for AndEngine's IUpdateHandler (org.anddev.andengine): called on every engine tick. */
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {

	void onUpdate(float pSecondsElapsed);

	void reset();
}
