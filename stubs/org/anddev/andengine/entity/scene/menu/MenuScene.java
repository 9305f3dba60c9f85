/* Stand-in for AndEngine's MenuScene (org.anddev.andengine); the game only declares fields of it. */
package org.anddev.andengine.entity.scene.menu;

import org.anddev.andengine.entity.scene.Scene;

public class MenuScene extends Scene {
}
