/*
 * Long-click handler for a main-screen tile that plays the sound in activity.soundHolder when the
 * tile's slot holds a given app name from a string resource. buttonId is turned into a view id,
 * indexMap maps that id to a slot number, and the preference "<slot>_appName" is compared with the
 * resource string. On a match it sets the ringer to normal, sets the music stream volume, and
 * restarts the player from the start if it exists and is not playing. It always returns true, so
 * the press is consumed whether or not anything plays.
 */
package app.listeners;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

import java.util.HashMap;

import app.util.AppHelper;

import jp.ne.brivario.home.R;
import jp.ne.brivario.home.activity.MainActivity;
import core.ConfirmListener;

/**
 * メイン画面のタイルの長押し処理。
 * タイルに登録されたアプリ名が特定のアプリの場合、
 * 着信モードを通常に戻し、保持している MediaPlayer を先頭から再生する。
 */
public final class RingerLongClickListener implements View.OnLongClickListener {

    public final MainActivity activity;
    public final String buttonId;
    public final HashMap indexMap;

    public RingerLongClickListener(MainActivity activity,
                                   HashMap indexMap,
                                   String buttonId) {
        this.activity = activity;
        this.indexMap = indexMap;
        this.buttonId = buttonId;
    }

    @Override
    public final boolean onLongClick(View v) {
        String appName = activity.getString(R.string.pref_add_to_device_app_name);

        // The id from AppHelper.getResourceId is mapped to a slot. That slot's "_appName"
        // preference decides whether anything plays.
        Integer id = AppHelper.getResourceId(activity, buttonId, "id");
        // Example: slot 3 gives key "3_appName"; an id missing from indexMap gives a null index
        // and the key "null_appName", which falls back to "" unless such a key is stored.
        Integer index = (Integer) indexMap.get(id);
        String name = activity.prefs.getString(index + "_appName", "");
        if(name.equals(appName)){
            ConfirmListener sounder = activity.soundHolder;
            if(sounder != null){
                sounder.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                // 100 is a stream volume index, not a percentage, and the device's range ends at
                // getStreamMaxVolume for the music stream; flags 0 shows no volume UI.
                sounder.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
                MediaPlayer player = sounder.player;
                // Skipped while playing, so repeated long presses do not restart the sound midway.
                if(player != null && player.isPlaying() == false){
                    // Full volume on both channels, relative to the stream volume set above.
                    player.setVolume(1,1);
                    try{
                        // seekTo and start throw IllegalStateException when the player's state
                        // does not allow them; the trace is printed and the method still returns
                        // true.
                        player.seekTo(0);
                        player.start();
                    }catch(IllegalStateException ie){
                        ie.printStackTrace();
                    }
                }
            }
        }

        return true;
    }
}
