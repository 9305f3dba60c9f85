/* Stand-in for AndEngine's MusicManager (org.anddev.andengine): present only when the engine options ask for music. */
package org.anddev.andengine.audio.music;

public class MusicManager {
}
