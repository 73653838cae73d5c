/*
 * Wins or loses level 1 and follows each dialog button. Menu closes the board and returns to a
 * grid that shows level 1 passed, replay deals level 1 again, and next moves on after a win but
 * stays after a loss. The win stores the level for the player that the grid created.
 */
package com.melvotor.appzwlxiaoxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;

import com.melvotor.common.GameView;
import com.melvotor.common.LookDBHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyDialogTest {
    private ActivityController<gameClassActivity> grid;
    private weLooksActivity game;

    @Before
    public void openLevelOne() {
        grid = Play.grid();
        game = Play.open(grid.get(), 1).get();
        // The grid is paused and stopped as it would be when the board covers it, so restart and
        // resume later bring it back the way a returning player sees it.
        grid.pause().stop();
    }

    private Dialog win() {
        // Two ticks pass first, so the dialog reports 20 seconds used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Clearing taps every pair, and the last removal reports the win.
        Play.clear(game);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void clearingTheBoardShowsTheWinStoresTheLevelAndMenuLeadsBackToTheGrid() {
        Dialog dialog = win();

        assertEquals("你赢拉！继续进行下一关吧", Play.text(dialog, R.id.text_message));
        assertEquals("用时：20秒", Play.text(dialog, R.id.text_time));
        assertEquals(1, new LookDBHelper(game).chaxun("bbbzwl1"));

        dialog.findViewById(R.id.menu_imgbtn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(game.isFinishing());
        grid.restart().resume();
        // Level 1 is now blue, meaning passed, and level 2 has lost its lock and is red as the
        // next playable level.
        assertEquals(Color.BLUE, Play.button(grid.get(), 1).getCurrentTextColor());
        assertEquals("2", Play.button(grid.get(), 2).getText().toString());
        assertEquals(Color.RED, Play.button(grid.get(), 2).getCurrentTextColor());
    }

    @Test
    public void replayPlaysTheSameLevelAgain() {
        win().findViewById(R.id.replay_imgbtn).performClick();

        assertEquals(1, GameView.GetCurClass());
        // A fresh deal: 80 tiles again, with the tools and timer reset by startPlay.
        assertEquals(80, Play.tiles());
        assertEquals("当前关卡：第1关", Play.text(game, R.id.text_class_id));
    }

    @Test
    public void nextPlaysTheNextLevelAfterAWinAndTheSameAfterALoss() {
        win().findViewById(R.id.next_imgbtn).performClick();
        assertEquals(2, GameView.GetCurClass());
        assertEquals(80, Play.tiles());
        assertEquals("当前关卡：第2关", Play.text(game, R.id.text_class_id));

        // After losing level 2 by time, pressing next is expected to give level 2 again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150));
        ShadowDialog.getLatestDialog().findViewById(R.id.next_imgbtn).performClick();
        assertEquals(2, GameView.GetCurClass());
        assertEquals(80, Play.tiles());
    }
}
