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
    public final String number;
    public final HashMap map;

    public RingerLongClickListener(MainActivity activity,
                                   HashMap map,
                                   String number) {
        this.activity = activity;
        this.map = map;
        this.number = number;
    }

    @Override
    public final boolean onLongClick(View v) {
        MainActivity b = activity;
        String appName = b.
        getString(R.string.pref_add_to_device_app_name);

        String tel = number;
        // The id from AppHelper.getResourceId is mapped to a slot. That slot's "_appName"
        // preference decides whether anything plays.
        Integer id = AppHelper.getResourceId(b,tel, "id");
        Integer light_id = (Integer) map.get(id);
        String lighted = b.prefs.getString(light_id + "_appName", "");
        if(lighted.equals(appName)){
            ConfirmListener sounder = b.soundHolder;
            if(sounder != null){
                sounder.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                sounder.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
                MediaPlayer player = sounder.player;
                // Restarts only when the player is not already playing, seeking to 0 to replay
                // from the start. An IllegalStateException is logged, and the press is still
                // consumed.
                if(player != null && player.isPlaying() == false){
                    player.setVolume(1,1);
                    try{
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
