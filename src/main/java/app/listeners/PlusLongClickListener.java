/*
 * Each long press appends "+" to the static dialedNumber, with no limit on repeats, then redraws
 * it with showNumber and updateVisibility. It returns true, so releasing the press does not also
 * fire a click.
 */
package app.listeners;

import android.view.View;

import jp.ne.brivario.home.activity.FusionActivity;

/**
 * ダイヤル画面のボタンを長押ししたときに「+」を入力欄に追加する。
 */
public final class PlusLongClickListener implements View.OnLongClickListener {

    public final FusionActivity activity;

    public PlusLongClickListener(FusionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        // +を入力
        activity.dialedNumber = activity.dialedNumber + "+";
        activity.showNumber(activity.dialedNumber);
        activity.updateVisibility();
        return true;
    }
}
