/*
 * Checks the level grid against the stored progress. A first start stores the player with level 0
 * and shows 80 level buttons in rows of four. Only the next playable level opens the board, and a
 * stored level of 80 still gives a working grid.
 */
package com.melvotor.appzwlxiaoxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.Button;

import com.melvotor.common.LookDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridTest {

    @Test
    public void firstRunStoresThePlayerAndShowsEightyLevels() {
        gameClassActivity grid = Play.grid().get();

        LookDBHelper db = new LookDBHelper(grid);
        assertEquals(true, db.queryData("bbbzwl1"));
        assertEquals(0, db.chaxun("bbbzwl1"));
        // 20 rows of 4 make the 80 buttons; level 80 sits in row 19, place 3.
        assertEquals(20, ((android.view.ViewGroup) grid.findViewById(R.id.layout1)).getChildCount());
        assertEquals("80", Play.button(grid, 80).getTag().toString());
        Button first = Play.button(grid, 1);
        assertEquals("1", first.getText().toString());
        // Red marks the next playable level; later levels show 锁 instead of a number.
        assertEquals(Color.RED, first.getCurrentTextColor());
        assertEquals("锁", Play.button(grid, 2).getText().toString());
    }

    @Test
    public void onlyTheNextPlayableLevelOpensTheBoard() {
        gameClassActivity grid = Play.grid().get();

        Play.button(grid, 2).performClick();
        assertNull(shadowOf(grid).getNextStartedActivity());

        Play.button(grid, 1).performClick();
        assertEquals(weLooksActivity.class.getName(),
                shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterTheEightiethLevelIsPassedTheGridStillOpens() {
        // Storing 80 before a new grid is built marks every level as passed, and the last one
        // shows its number in blue.
        new LookDBHelper(Play.grid().get()).update("bbbzwl1", 80);

        Button last = Play.button(Play.grid().get(), 80);
        assertEquals("80", last.getText().toString());
        assertEquals(Color.BLUE, last.getCurrentTextColor());
    }
}
