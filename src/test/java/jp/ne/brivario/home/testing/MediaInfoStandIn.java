// Stands in for the media information of res/raw sounds, which Robolectric's MediaPlayer lacks.
package jp.ne.brivario.home.testing;

import org.robolectric.shadows.ShadowMediaPlayer;

/** Gives every data source half a second of media, so MediaPlayer.create returns a player. */
public final class MediaInfoStandIn {
    public static void install() {
        // 500 ms long with no preparation delay, whatever the source; install before the app
        // creates its players.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }
}
