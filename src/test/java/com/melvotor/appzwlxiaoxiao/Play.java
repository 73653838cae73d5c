/*
 * Drives the app from tests the way a player would. It starts the level grid, finds a level's
 * button, opens the board from the intent that button starts, taps board cells by their map
 * coordinates, and reads texts and tile counts. clear plays a whole board to the end with these
 * taps. The board size of 10 by 12 is fixed here and matches the map the tests deal.
 */
package com.melvotor.appzwlxiaoxiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melvotor.common.gameConfig;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as a player does and plays on the board through taps. */
final class Play {
    private Play() {
    }

    static ActivityController<gameClassActivity> grid() {
        return Robolectric.buildActivity(gameClassActivity.class).setup();
    }

    static Button button(gameClassActivity grid, int level) {
        // Buttons sit in rows of four, so level 6 is row 1, place 1.
        ViewGroup row = (ViewGroup) ((ViewGroup) grid.findViewById(R.id.layout1)).getChildAt((level - 1) / 4);
        return ((ViewGroup) row.getChildAt((level - 1) % 4)).findViewById(R.id.btnClass);
    }

    /** Taps the grid's button for the level and starts what it opens. */
    static ActivityController<weLooksActivity> open(gameClassActivity grid, int level) {
        button(grid, level).performClick();
        // Robolectric records the started activity instead of running it, so the activity is built
        // here from the recorded intent.
        Intent intent = shadowOf(grid).getNextStartedActivity();
        return Robolectric.buildActivity(weLooksActivity.class, intent).setup();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static void tap(weLooksActivity game, int x, int y) {
        View board = game.findViewById(R.id.game_view);
        // Uses the same cell size as GameView's cellSize with 10 columns and 12 rows, and taps the
        // cell's centre: with size 90, cell (2,3) is pressed at (225, 315).
        int size = Math.min(board.getWidth() / 10, board.getHeight() / 12);
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                x * size + size / 2f, y * size + size / 2f, 0));
    }

    static int tiles() {
        int n = 0;
        for (int[] column : gameConfig.GetMap())
            for (int v : column)
                if (v > 0)
                    n++;
        return n;
    }

    /** Clears the board by tapping pairs of equal tiles, refreshing when none goes. */
    static void clear(weLooksActivity game) {
        int[][] map = gameConfig.GetMap();
        for (int round = 0; tiles() > 0 && round < 50; round++) {
            int before = tiles();
            // Cells 0 to 119 map to x = i / 12 and y = i % 12, the same column-major order as the
            // map. Each equal pair is tapped, and pairs that link cannot join only move the
            // selection.
            for (int i = 0; i < 120; i++)
                for (int j = i + 1; j < 120; j++)
                    if (map[i / 12][i % 12] > 0 && map[i / 12][i % 12] == map[j / 12][j % 12]) {
                        tap(game, i / 12, i % 12);
                        tap(game, j / 12, j % 12);
                    }
            // A round that removes nothing shuffles the board with refresh; the cap of 50 rounds
            // stops the loop if tiles stay stuck.
            if (tiles() == before)
                game.findViewById(R.id.refresh_btn).performClick();
        }
        // Runs whatever the last taps posted to the main looper before the caller looks at the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
