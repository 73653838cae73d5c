/*
 * Runs one round of a tile-matching board held in gameConfig's static map, indexed map[x][y],
 * where 0 is an empty cell. startPlay loads a level, resets the refresh and tip counts and posts a
 * tick every STEP. A tap selects a tile, and it is removed together with an equal selected tile
 * when link finds a path between them; autoClear removes the first linkable pair in the same way.
 * Each removal checks for an empty board, which stops the timer and reports a win, while the tick
 * reaching zero reports a loss. The three listeners and initSound must be set before play, because
 * they are used without null checks.
 */
package com.melvotor.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melvotor.appzwlxiaoxiao.R;

/**
 * The board: draws gameConfig's map, removes a tapped pair of equal tiles that a line with at most
 * two turns through empty cells can join, and runs the timer and the refresh and tip tools.
 */
public class GameView extends View {
    /** The number of the level being played. */
    public static int classint;

    /** The timer's step: the time drops by one every 10 seconds. */
    private static final int STEP = 10000;

    /**
     * The order must match the index constants on the next line, since play looks up soundIds by
     * them.
     */
    private static final int[] SOUNDS = {R.raw.choose, R.raw.disappear1, R.raw.item1, R.raw.item2, R.raw.win, R.raw.lose};
    private static final int SELECT = 0, PAIR = 1, REFRESH = 2, TIP = 3, WIN = 4, LOSE = 5;

    private final gameConfig config = new gameConfig();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint mark = new Paint();
    /**
     * Pool ids returned by load, kept in SOUNDS order.
     */
    private final int[] soundIds = new int[SOUNDS.length];
    /**
     * Cache of tile images filled on first use and indexed by icon value, so index 0 stays unused.
     */
    private final Drawable[] tiles = new Drawable[gameConfig.GetMaxIconCount() + 1];
    private SoundPool soundPool;

    private OnTimerToList timerListener;
    private OnStateToList stateListener;
    private OnToolsChangeListener toolsListener;

    private int refreshNum;
    private int tipNum;
    private int leftTime;
    /**
     * -1 means no tile is selected; selY is only read while selX is 0 or more.
     */
    private int selX = -1;
    private int selY;

    /**
     * Posted every STEP from startPlay. It counts down first and reposts only while time remains,
     * so with a total of 15 the fifteenth tick, 150 seconds in, reports 0 and calls setMode(2) for
     * the loss.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            timerListener.onTimer(--leftTime);
            if (leftTime > 0) {
                handler.postDelayed(this, STEP);
            } else {
                setMode(2);
            }
        }
    };

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        config.myHelper = new LookDBHelper(context);
        // The selection frame: a white 6-pixel outline drawn by onDraw.
        mark.setColor(Color.WHITE);
        mark.setStyle(Paint.Style.STROKE);
        mark.setStrokeWidth(6);
    }

    public void setTimerListener(OnTimerToList listener) {
        timerListener = listener;
    }

    public void setStateListener(OnStateToList listener) {
        stateListener = listener;
    }

    public void setOnToolsChangedListener(OnToolsChangeListener listener) {
        toolsListener = listener;
    }

    public void initSound(Context context) {
        // One stream per sound, so all six can play at once.
        soundPool = new SoundPool(SOUNDS.length, AudioManager.STREAM_MUSIC, 0);
        for (int i = 0; i < SOUNDS.length; i++)
            soundIds[i] = soundPool.load(context, SOUNDS[i], 1);
    }

    /**
     * Throws if initSound has not run, because soundPool stays null until then.
     */
    private void play(int sound) {
        soundPool.play(soundIds[sound], 1, 1, 0, 0, 1);
    }

    /** Plays the next playable level. */
    public void startPlay() {
        startPlay(config.sumlevel());
    }

    public void startPlay(int level) {
        // Removing any pending tick first keeps a replay from running two countdowns at once.
        stopTimer();
        gameConfig.SelectMap(level);
        classint = level;
        selX = -1;
        // The tool counts and the time come from gameConfig's static values for the map just
        // selected. The listeners are told at once, so the screen starts in step.
        refreshNum = gameConfig.mRefresh;
        tipNum = gameConfig.mHelp;
        leftTime = getTotalTime();
        toolsListener.onRefreshChanged(refreshNum);
        toolsListener.onTipChanged(tipNum);
        timerListener.onTimer(leftTime);
        // The first tick comes a full STEP later, so the whole total shows for the first 10
        // seconds.
        handler.postDelayed(tick, STEP);
        invalidate();
    }

    public void stopTimer() {
        handler.removeCallbacks(tick);
    }

    /** Hands the state to the listener: 1 a win, 2 a loss, 3 and 5 stop the timer. */
    public void setMode(int mode) {
        if (mode == 1)
            play(WIN);
        else if (mode == 2)
            play(LOSE);
        stateListener.OnStateChanged(mode);
    }

    public static int GetCurClass() {
        return gameConfig.GetCurClass();
    }

    public int getTotalTime() {
        return gameConfig.mTotalTime;
    }

    public int getRefreshNum() {
        return refreshNum;
    }

    public int getTipNum() {
        return tipNum;
    }

    /** Shuffles the tiles left, while refreshes remain. */
    public void refreshChange() {
        // With no refreshes left the call does nothing: the map, the count and the selection stay
        // as they are.
        if (refreshNum <= 0)
            return;
        gameConfig.ChangeMap();
        refreshNum--;
        // Clears the selection, because the tile it marked may have moved.
        selX = -1;
        play(REFRESH);
        toolsListener.onRefreshChanged(refreshNum);
        invalidate();
    }

    /** Removes one pair that can be linked, while tips remain. */
    public void autoClear() {
        if (tipNum <= 0)
            return;
        // Walks the cells in column-major order, where index i gives x = i / h and y = i % h; with
        // 12 rows, i = 13 is (1, 1). Each pair of cells is tried once (j > i), and the first
        // equal, linkable pair is removed and ends the scan. If no pair links, the tip is kept.
        int[][] map = gameConfig.GetMap();
        int h = gameConfig.mMaxYcount, cells = gameConfig.mMaxXcount * h;
        for (int i = 0; i < cells; i++)
            for (int j = i + 1; j < cells; j++) {
                int x1 = i / h, y1 = i % h, x2 = j / h, y2 = j % h;
                if (map[x1][y1] > 0 && map[x1][y1] == map[x2][y2] && link(x1, y1, x2, y2)) {
                    // The tip is counted before remove, which may end the level by reporting a
                    // win.
                    tipNum--;
                    play(TIP);
                    toolsListener.onTipChanged(tipNum);
                    remove(x1, y1, x2, y2);
                    return;
                }
            }
    }

    private void remove(int x1, int y1, int x2, int y2) {
        int[][] map = gameConfig.GetMap();
        map[x1][y1] = 0;
        map[x2][y2] = 0;
        selX = -1;
        play(PAIR);
        invalidate();
        // Any tile left ends the check; only a fully empty board stops the timer and reports the
        // win.
        for (int[] column : map)
            for (int v : column)
                if (v > 0)
                    return;
        stopTimer();
        setMode(1);
    }

    /**
     * Whether a line of at most three straight segments through empty cells joins the two cells:
     * along row y1 to column i, down column i to row y2, then to x2; or the same with rows and
     * columns swapped. The outer ring of the map is always empty.
     */
    private boolean link(int x1, int y1, int x2, int y2) {
        int[][] map = gameConfig.GetMap();
        int a = map[x1][y1], b = map[x2][y2];
        // Both ends are zeroed during the search so that empty, which checks segments end to end
        // inclusive, does not count the two tiles as blockers. They are put back before returning,
        // because the caller removes them itself.
        map[x1][y1] = 0;
        map[x2][y2] = 0;
        boolean linked = false;
        // Tries every turning column i, including the ring columns, so a path may go around the
        // board. Example: (2,2) and (4,2) with (3,2) empty link at i = 2. The first two checks
        // cover only the zeroed start cell, and the third covers cells 2 to 4 of row 2.
        for (int i = 0; i < gameConfig.mMaxXcount && !linked; i++)
            linked = empty(x1, y1, i, y1) && empty(i, y1, i, y2) && empty(i, y2, x2, y2);
        // The same search with a turning row j; (1,1) and (8,1) link through j = 0, the empty top
        // row.
        for (int j = 0; j < gameConfig.mMaxYcount && !linked; j++)
            linked = empty(x1, y1, x1, j) && empty(x1, j, x2, j) && empty(x2, j, x2, y2);
        map[x1][y1] = a;
        map[x2][y2] = b;
        return linked;
    }

    /** Whether every cell from one end to the other of a row or column segment, both included, is empty. */
    private boolean empty(int x1, int y1, int x2, int y2) {
        // Only row or column segments are passed in, so one of the two loops runs over a single
        // value.
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++)
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++)
                if (gameConfig.GetMap()[x][y] != 0)
                    return false;
        return true;
    }

    private int cellSize() {
        // Square cells sized to fit both ways: a 1000 by 1080 view with 10 columns and 12 rows
        // gives min(100, 90) = 90. It is 0 before layout.
        return Math.min(getWidth() / gameConfig.mMaxXcount, getHeight() / gameConfig.mMaxYcount);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = cellSize();
        int[][] map = gameConfig.GetMap();
        for (int x = 0; x < map.length; x++)
            for (int y = 0; y < map[x].length; y++) {
                if (map[x][y] <= 0)
                    continue;
                // The image loads on first use from the drawable named star plus the icon value
                // and is reused after that.
                Drawable tile = tiles[map[x][y]];
                if (tile == null)
                    tile = tiles[map[x][y]] = getResources().getDrawable(getResources().getIdentifier(
                            "star" + map[x][y], "drawable", getContext().getPackageName()));
                // A one-pixel inset on each side leaves a gap between tiles.
                tile.setBounds(x * size + 1, y * size + 1, (x + 1) * size - 1, (y + 1) * size - 1);
                tile.draw(canvas);
            }
        if (selX >= 0)
            canvas.drawRect(selX * size + 3, selY * size + 3, (selX + 1) * size - 3, (selY + 1) * size - 3, mark);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int size = cellSize();
        // Only presses count. Returning true for every event keeps the later events of the gesture
        // coming to this view. The size check avoids dividing by zero before layout.
        if (event.getAction() != MotionEvent.ACTION_DOWN || size == 0)
            return true;
        int x = (int) event.getX() / size, y = (int) event.getY() / size;
        int[][] map = gameConfig.GetMap();
        // A tap to the right of or below the board, or on an empty cell, leaves the selection as
        // it is.
        if (x >= gameConfig.mMaxXcount || y >= gameConfig.mMaxYcount || map[x][y] <= 0)
            return true;
        // A second tap pairs only with a different cell of the same value that link can join. In
        // every other case, including a tap on the selected tile or on an unequal one, the tapped
        // tile becomes the selection.
        if (selX >= 0 && (selX != x || selY != y) && map[selX][selY] == map[x][y] && link(selX, selY, x, y)) {
            remove(selX, selY, x, y);
        } else {
            selX = x;
            selY = y;
            play(SELECT);
            invalidate();
        }
        return true;
    }
}
