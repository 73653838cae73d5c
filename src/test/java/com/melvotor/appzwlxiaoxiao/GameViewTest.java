/*
 * Plays level 1 on a fresh board before each test and checks the board's rules through the screen.
 * It covers the dealt tiles, which tapped pairs go, the refresh and tip tools with their counts,
 * the countdown on the timer bar and the loss dialog. Time is moved by idling the main looper for
 * a duration, which runs the posted 10-second ticks.
 */
package com.melvotor.appzwlxiaoxiao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SeekBar;

import com.melvotor.common.gameConfig;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameViewTest {
    private ActivityController<weLooksActivity> controller;
    private weLooksActivity game;

    @Before
    public void openLevelOne() {
        // Opens the level through the grid's button as a player would, so weLooksActivity gets the
        // grid's intent.
        controller = Play.open(Play.grid().get(), 1);
        game = controller.get();
    }

    private SeekBar timeBar() {
        return game.findViewById(R.id.timer);
    }

    @Test
    public void startPlayDealsFortyPairsInsideAnEmptyRingAndCountsDown() {
        // The board is 10 columns by 12 rows with an empty outer ring, which leaves 8 by 10 = 80
        // inner cells, all filled.
        int[][] map = gameConfig.GetMap();
        int[] count = new int[gameConfig.GetMaxIconCount() + 1];
        for (int x = 0; x < 10; x++)
            for (int y = 0; y < 12; y++) {
                boolean ring = x == 0 || x == 9 || y == 0 || y == 11;
                assertEquals(ring, map[x][y] == 0);
                count[map[x][y]]++;
            }
        // Every icon from 1 to 18 appears an even, nonzero number of times, so every tile has a
        // partner; icon 19 never appears.
        for (int icon = 1; icon <= 18; icon++)
            assertTrue(count[icon] > 0 && count[icon] % 2 == 0);
        assertEquals(0, count[19]);
        assertEquals("当前关卡：第1关", Play.text(game, R.id.text_class_id));
        assertEquals("第1关", Play.text(game, R.id.text_pause_num));
        assertEquals("3", Play.text(game, R.id.text_refresh_num));
        assertEquals("3", Play.text(game, R.id.text_tip_num));
        assertEquals(15, timeBar().getProgress());

        // One 10-second tick takes the bar from 15 to 14.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(14, timeBar().getProgress());
    }

    /**
     * Fills the inner board with icon 9, puts icon 5 at (ax, ay) and (bx, by), empties the cells
     * given as x, y pairs, taps the two tiles and tells whether both went.
     */
    private boolean links(int ax, int ay, int bx, int by, int... empty) {
        // The test writes straight into the array that gameConfig returns, and the later taps read
        // it.
        int[][] map = gameConfig.GetMap();
        // Columns 1 to 8 and rows 1 to 10 are filled, so the ring stays empty.
        for (int x = 1; x < 9; x++)
            Arrays.fill(map[x], 1, 11, 9);
        for (int i = 0; i < empty.length; i += 2)
            map[empty[i]][empty[i + 1]] = 0;
        map[ax][ay] = 5;
        map[bx][by] = 5;
        Play.tap(game, ax, ay);
        Play.tap(game, bx, by);
        return map[ax][ay] == 0 && map[bx][by] == 0;
    }

    @Test
    public void tapsRemoveEqualTilesThatTwoTurnsAtMostCanJoin() {
        // The cases traced through link: straight needs (3,2) empty. One turn runs right to column
        // 3 and down to (3,4). Two turns go right, down column 3 and back left to (2,4). Around
        // the ring climbs column 1 to row 0, crosses that row and comes down column 8.
        assertTrue("straight", links(2, 2, 4, 2, 3, 2));
        assertTrue("one turn", links(2, 2, 3, 4, 3, 2, 3, 3));
        assertTrue("two turns", links(2, 2, 2, 4, 3, 2, 3, 3, 3, 4));
        assertTrue("around through the ring", links(1, 1, 8, 1));
        // With (3,2) full, no route fits. In the three-turn case, the only open path goes right,
        // down, right and down, which is one turn too many.
        assertFalse("blocked", links(2, 2, 4, 2));
        assertFalse("three turns", links(2, 2, 5, 7, 3, 2, 3, 3, 3, 4, 4, 4, 5, 4, 5, 5, 5, 6));

        int[][] map = gameConfig.GetMap();
        // (3,2) now holds 6 beside the 5 at (2,2), and tapping it makes (3,2) the selection. The
        // third tap then compares 6 with 9, so nothing goes.
        map[3][2] = 6;
        Play.tap(game, 2, 2);
        Play.tap(game, 3, 2);
        assertEquals("unequal tiles stay", 6, map[3][2]);
        Play.tap(game, 4, 2);
        assertEquals("the second tile is selected in turn", 9, map[4][2]);
    }

    @Test
    public void refreshShufflesTheSameTilesWhileCountsRemain() {
        // Refresh moves the tiles without changing them, so the sorted values stay equal.
        int[] before = tilesSorted();
        for (int left = 2; left >= 0; left--) {
            game.findViewById(R.id.refresh_btn).performClick();
            assertEquals(String.valueOf(left), Play.text(game, R.id.text_refresh_num));
            assertArrayEquals(before, tilesSorted());
        }
        // With no refreshes left, a click must leave every cell in place.
        int[][] board = copy(gameConfig.GetMap());
        game.findViewById(R.id.refresh_btn).performClick();
        assertEquals("0", Play.text(game, R.id.text_refresh_num));
        assertTrue(Arrays.deepEquals(board, gameConfig.GetMap()));
        assertEquals("当前关卡：第1关", Play.text(game, R.id.text_class_id));
    }

    private static int[] tilesSorted() {
        return Arrays.stream(gameConfig.GetMap()).flatMapToInt(Arrays::stream).sorted().toArray();
    }

    private static int[][] copy(int[][] map) {
        return Arrays.stream(map).map(int[]::clone).toArray(int[][]::new);
    }

    @Test
    public void tipRemovesOnePairWhileCountsRemain() {
        for (int left = 2; left >= 0; left--) {
            // Each tip removes exactly two tiles, so three tips take 80 to 74; the fourth, with no
            // tips left, removes nothing.
            int tiles = Play.tiles();
            game.findViewById(R.id.tip_btn).performClick();
            assertEquals(tiles - 2, Play.tiles());
            assertEquals(String.valueOf(left), Play.text(game, R.id.text_tip_num));
        }
        game.findViewById(R.id.tip_btn).performClick();
        assertEquals(74, Play.tiles());
    }

    @Test
    public void timeRunningOutShowsTheLoss() {
        // 150 seconds are fifteen ticks, which bring 15 down to 0 and the loss; the dialog shows
        // the 15 steps as 150 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150));

        assertEquals(0, timeBar().getProgress());
        assertEquals("你输拉！", Play.text(ShadowDialog.getLatestDialog(), R.id.text_message));
        assertEquals("用时：150秒", Play.text(ShadowDialog.getLatestDialog(), R.id.text_time));
    }

    @Test
    public void pauseStopsTheTimer() {
        // The test expects pausing the activity to stop the countdown, so the bar stays full and
        // no dialog appears.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150));

        assertEquals(15, timeBar().getProgress());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
