/* Stand-in for AndEngine's MusicFactory (org.anddev.andengine): music from asset files, prepared in MediaPlayer. */
package org.anddev.andengine.audio.music;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

public class MusicFactory {

	private static String sAssetBasePath = "";

	public static void setAssetBasePath(String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static Music createMusicFromAsset(MusicManager pMusicManager, Context pContext,
			String pAssetPath) throws IOException {
		MediaPlayer mediaPlayer = new MediaPlayer();
		try (AssetFileDescriptor afd = pContext.getAssets().openFd(sAssetBasePath + pAssetPath)) {
			mediaPlayer.setDataSource(afd);
		}
		mediaPlayer.prepare();
		// pMusicManager goes unused in this stub, whereas AndEngine's MusicFactory adds the new
		// Music to that manager.
		return new Music(mediaPlayer);
	}
}
