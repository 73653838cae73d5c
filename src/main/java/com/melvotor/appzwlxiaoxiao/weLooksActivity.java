/*
 * Runs one round of the tile-matching game. It sets up a GameView with refresh and tip buttons, a
 * timer bar and level labels, then starts play. The activity registers itself as the view's timer,
 * state and tools listener, so the view drives the screen through callbacks: onTimer moves the
 * SeekBar, OnStateChanged saves progress and shows a win or loss dialog, and the tools callbacks
 * update counters and labels. Button clicks go the other way and call refreshChange or autoClear
 * on the view, while lifecycle events pass mode codes into it.
 */
package com.melvotor.appzwlxiaoxiao;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mediav.ads.sdk.adcore.Mvad;
import com.mediav.ads.sdk.interfaces.IMvBannerAd;
import com.melvotor.common.GameView;
import com.melvotor.common.LookDBHelper;
import com.melvotor.common.MyDialog;
import com.melvotor.common.OnStateToList;
import com.melvotor.common.OnTimerToList;
import com.melvotor.common.OnToolsChangeListener;
import com.melvotor.common.gameConfig;
import com.melvotor.common.gameDate;

public class weLooksActivity extends Activity implements
        View.OnClickListener, OnTimerToList, OnStateToList, OnToolsChangeListener {

    private SeekBar progress;
    LinearLayout adLinearLayout;

    private ImageButton btnRefresh;
    private ImageButton btnTip;

    private gameClassActivity tt;

    private MyDialog dialog;

    private TextView textRefreshNum;
    private TextView textTipNum;

    private GameView gameView;
    private MediaPlayer player;
    private gameConfig cof;
    private ImageView clock;


    private RelativeLayout rootLayout;

    // banner广告
    private IMvBannerAd bannerad = null;
    private RelativeLayout adContainer = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youxi);
        adContainer = (RelativeLayout) findViewById(R.id.banner_adcontainer);
        bannerad = Mvad.showBanner(adContainer, this, "YOUR_BANNER_AD_ID", false);
        // Math.random() is in [0,1), so randomNum is 0 to 3; for example 0.6 * 4 = 2.4 truncates
        // to 2 and picks stage_bg. Values 0 and 1 pick bg_h and values 2 and 3 pick stage_bg, so
        // each background has an even chance.
        int randomNum = (int) (Math.random() * 4);

        rootLayout = (RelativeLayout) findViewById(R.id.ttt);

        if (randomNum == 1) {
            Drawable myIcon1 = getResources().getDrawable( R.drawable.bg_h );
            rootLayout.setBackgroundDrawable(myIcon1);
        }else if(randomNum == 2){
            Drawable myIcon1 = getResources().getDrawable( R.drawable.stage_bg );
            rootLayout.setBackgroundDrawable(myIcon1);
        }else if(randomNum == 3){
            Drawable myIcon1 = getResources().getDrawable( R.drawable.stage_bg );
            rootLayout.setBackgroundDrawable(myIcon1);
        }else{
            Drawable myIcon1 = getResources().getDrawable( R.drawable.bg_h );
            rootLayout.setBackgroundDrawable(myIcon1);

        }

        btnRefresh = (ImageButton) findViewById(R.id.refresh_btn);
        btnTip = (ImageButton) findViewById(R.id.tip_btn);
        gameView = (GameView) findViewById(R.id.game_view);


        clock = (ImageView) findViewById(R.id.clock);



        progress = (SeekBar) findViewById(R.id.timer);
        textRefreshNum = (TextView) findViewById(R.id.text_refresh_num);
        textTipNum = (TextView) findViewById(R.id.text_tip_num);

        // The bar's range is the view's total time, so the leftTime from onTimer maps straight
        // onto it, and the handler later subtracts the bar's value from this same total.
        progress.setMax(gameView.getTotalTime());

        btnRefresh.setOnClickListener(this);
        btnTip.setOnClickListener(this);

        // set callback
        gameView.setTimerListener(this);
        gameView.setStateListener(this);
        gameView.setOnToolsChangedListener(this);

        gameView.initSound(this);


        AnimationUtils.loadAnimation(this, R.anim.scale_anim);
        AnimationUtils.loadAnimation(this, R.anim.scale_anim_out);
        Animation transIn = AnimationUtils.loadAnimation(this, R.anim.trans_in);
        // Every view is made visible before the trans_in animation starts, and one Animation
        // object drives both buttons and the game view.
        gameView.setVisibility(View.VISIBLE);
        btnRefresh.setVisibility(View.VISIBLE);
        btnTip.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        clock.setVisibility(View.VISIBLE);
        textRefreshNum.setVisibility(View.VISIBLE);
        textTipNum.setVisibility(View.VISIBLE);
        btnRefresh.startAnimation(transIn);
        btnTip.startAnimation(transIn);
        gameView.startAnimation(transIn);

        // Play starts only after all three listeners are set, so the first timer and state
        // callbacks reach this activity.
        gameView.startPlay();
        ((TextView) findViewById(R.id.text_class_id)).setText("当前关卡：第" + gameClassActivity.playableLevel() + "关");
        ((TextView) findViewById(R.id.text_pause_num)).setText("第" + GameView.classint + "关");

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground passes mode 3 to the view; OnStateChanged also stops the timer
        // when it receives 3.
        gameView.setMode(3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mode 5 is the other code for which OnStateChanged stops the timer.
        gameView.setMode(5);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by view id. Each click loads a fresh
        // shake animation before calling into the view.
        switch (v.getId()) {
            case R.id.refresh_btn:
                Animation shake01 = AnimationUtils.loadAnimation(this, R.anim.shake);
                btnRefresh.startAnimation(shake01);
                gameView.refreshChange();
                break;

            case R.id.tip_btn:
                Animation shake02 = AnimationUtils.loadAnimation(this, R.anim.shake);
                btnTip.startAnimation(shake02);
                gameView.autoClear();
                break;


            default:
                break;
        }
    }

    /**
     * The view calls this with the remaining time, and every tick is also logged under the tag
     * onTimer.
     */
    @Override
    public void onTimer(int leftTime) {
        Log.i("onTimer", leftTime + "");
        progress.setProgress(leftTime);
    }

    /**
     * State 1 stores the current class under the key bbbzwl1 and queues the win dialog, state 2
     * queues the loss dialog, and states 3 and 5 stop the view's timer; any other value is
     * ignored. Each state-1 report builds a new LookDBHelper and keeps it in dbs.
     */
    @Override
    public void OnStateChanged(int state) {
        switch (state) {
            case 1:

                dbs = new  LookDBHelper(this);
                dbs.update("bbbzwl1",GameView.GetCurClass());
                // Dialogs are posted through the handler instead of being shown here, so they are
                // built on the looper the handler was bound to when the activity was created.
                handler.sendEmptyMessage(0);

                break;
            case 2:
                handler.sendEmptyMessage(1);
                break;
            case 3:
                gameView.stopTimer();
                break;
            case 5:
                gameView.stopTimer();
                break;
            default:
                break;
        }
    }


    /**
     * The refreshNum argument is ignored and the count is read back from the view. Each call also
     * adds one to the shared gameDate.counts and rewrites both level labels from GameView's static
     * class values.
     */
    @Override
    public void onRefreshChanged(int refreshNum) {
        textRefreshNum.setText("" + gameView.getRefreshNum());

        gameDate.counts +=1;
        ((TextView) findViewById(R.id.text_class_id)).setText("当前关卡：第" +  GameView.GetCurClass()+"关");
        ((TextView) findViewById(R.id.text_pause_num)).setText("第" + GameView.classint + "关");
        // Past level 50 the header is overwritten, replacing the text set just above with a
        // message saying every level is cleared.
        if(GameView.classint>50){
            ((TextView) findViewById(R.id.text_class_id)).setText("恭喜你通全关了,从新开始八!");
        }
    }

    /**
     * Message 0 shows the win dialog and message 1 the loss dialog; any other value is ignored.
     * The last argument is the time used: the total minus the bar's remaining value, so a total of
     * 100 with 35 left gives 65. Each message replaces the dialog field with a new MyDialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dialog = new MyDialog(weLooksActivity.this, gameView, "你赢拉！继续进行下一关吧", gameView.getTotalTime() - progress.getProgress());
                    dialog.show();
                    break;

                case 1:
                    dialog = new MyDialog(weLooksActivity.this, gameView, "你输拉！", gameView.getTotalTime() - progress.getProgress());
                    dialog.show();
                    break;
            }
        }
    };

    /**
     * Set only in OnStateChanged, holding the helper created for the latest win.
     */
    LookDBHelper dbs;



    /**
     * Refreshes the level header from GameView's current class; the classId argument is not used.
     */
    public void onClassChanged(int classId) {

        ((TextView) findViewById(R.id.text_class_id)).setText("当前关卡：第" +  GameView.GetCurClass()+"关");
    }


    /**
     * Like onRefreshChanged, this ignores its argument and reads the tip count from the view.
     */
    public void onTipChanged(int tipNum) {
        textTipNum.setText("" + gameView.getTipNum());
    }



    /**
     * Finishing leads through onPause and onDestroy, so the view receives modes 3 and 5 in that
     * order.
     */
    public void quit() {
        this.finish();
    }
}
