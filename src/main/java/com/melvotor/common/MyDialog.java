/*
 * Shows the end-of-level dialog and turns its buttons into the next step. Each click dismisses it,
 * then either quits the activity, or restarts gameView on a level and tells the activity which
 * level is now current.
 */
package com.melvotor.common;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melvotor.appzwlxiaoxiao.R;
import com.melvotor.appzwlxiaoxiao.weLooksActivity;

/**
 * Shown after a level is won or lost: the message, the time used, and the menu, replay and next
 * buttons.
 */
public class MyDialog extends Dialog implements View.OnClickListener {
    private final weLooksActivity activity;
    private final GameView gameView;

    /** time counts the timer's 10-second steps. */
    public MyDialog(weLooksActivity activity, GameView gameView, String message, int time) {
        super(activity);
        this.activity = activity;
        this.gameView = gameView;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_view);
        ((TextView) findViewById(R.id.text_message)).setText(message);
        ((TextView) findViewById(R.id.text_time)).setText("用时：" + time * 10 + "秒");
        findViewById(R.id.menu_imgbtn).setOnClickListener(this);
        findViewById(R.id.replay_imgbtn).setOnClickListener(this);
        findViewById(R.id.next_imgbtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before any branch, so every button closes it.
        dismiss();
        switch (v.getId()) {
            case R.id.menu_imgbtn:
                // Returns without onClassChanged, because no new level starts.
                activity.quit();
                return;
            case R.id.replay_imgbtn:
                gameView.startPlay(GameView.GetCurClass());
                break;
            // Next, or any other view using this listener, goes to startPlay(), which picks
            // config's next playable level.
            default:
                gameView.startPlay();
                break;
        }
        // Reads the level that startPlay just set, so the activity shows the one now in play.
        activity.onClassChanged(GameView.GetCurClass());
    }
}
