/*
 * Keeps the game's board and level settings in static fields shared across the program. SelectMap
 * checks that a level is open, then CreateMap fills the inner cells of mMap with icon pairs and
 * ChangeMap shuffles them by random swaps. GetMap hands that same array to callers. The outer ring
 * of rows and columns is never written and stays 0, and mClassList holds one entry per level,
 * where 0 means the level is open.
 */
package com.melvotor.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class gameConfig {
    public static boolean IS_TEST = false;

    public static int m_showQumiAdTime = 100000000;
    LookDBHelper myHelper;
    //当前等级
    private static int mGrade = 1;
    //当前关
    private static int mClass = 1;
    public static int mClassCount = 200;
    //所有关
    public static List<Integer> mClassList = new ArrayList<Integer>();

    static {
        // Every class starts open (0).
        for (int i = 0; i < mClassCount; i++)
            mClassList.add(0);
    }

    public static int mHelp = 3;
    public static int mRefresh = 3;
    public static int mTotalTime = 15;
    public static int mMaxXcount = 10;
    public static int mMaxYcount = 12;

    private static int MAX_Y_COUNT = 12;
    private static int mMap[][] = new int[mMaxXcount][mMaxYcount];

    public static int mIconCount = 19;

    private static int mMaxIconCount = 19;

    private static int[] mIconIndex = new int[mMaxIconCount];

    private static boolean[][] mBlackMap = new boolean[mMaxXcount][mMaxYcount];

    /**
     * 随机改变地图
     */

    public static void ChangeMap() {
        // Each of the 80 inner cells (x from 1 to 8, y from 1 to 10) is swapped with a random
        // inner cell. Swaps only move values, so every icon keeps its count and the pairs survive.
        Random random = new Random();
        for (int x = 1; x < mMaxXcount - 1; x++)
            for (int y = 1; y < mMaxYcount - 1; y++) {
                int nx = 0;
                if (!mBlackMap[x][y])
                    nx = random.nextInt(mMaxXcount - 2) + 1;

                int ny = random.nextInt(mMaxYcount - 2) + 1;
                // This redraws until the target cell is not blocked; nothing in this class sets
                // mBlackMap, so the first draw always stands.
                while (mBlackMap[nx][ny]) {
                    nx = random.nextInt(mMaxXcount - 2) + 1;
                    ny = random.nextInt(mMaxYcount - 2) + 1;
                }
                int t = mMap[x][y];
                mMap[x][y] = mMap[nx][ny];
                mMap[nx][ny] = t;
            }
    }

    /**
     * 创建地图，每两个格子放同一个图标
     */
    private static void CreateMap() {

        // Walking row by row, each icon fills two consecutive open cells before the next icon
        // starts, wrapping to 1 after GetIconCount(). With 80 cells and 18 icons that makes 40
        // pairs: icons 1 to 18 twice, then 1 to 4 a third time.
        int curIcon = 1;
        boolean b = false;
        for (int x = 1; x < mMaxXcount - 1; x++)
            for (int y = 1; y < mMaxYcount - 1; y++) {
                if (mBlackMap[x][y])
                    continue;
                mMap[x][y] = curIcon;
                if (b) {
                    curIcon++;
                    if (curIcon > GetIconCount()) {
                        curIcon = 1;
                    }
                    b = false;
                } else {
                    b = true;
                }

            }
    }

    /**
     * 选择一张地图初始化同时构造地图收块类型和用的图标
     */
    public static boolean SelectMap(int mapIndex) {
        // mapIndex is 1-based, and an index above the list size fails. Outside test mode a nonzero
        // entry for that level also fails. On success mIconCount becomes 18, one below the
        // maximum, before the board is built.
        if (mapIndex > mClassList.size())
            return false;
        if (!IS_TEST) {

                if (mClassList.get(mapIndex - 1) > 0)
                    return false;

        }
        mClass = mapIndex;
        mIconCount = (mMaxIconCount - 1);

        // Test mode returns before the board is built, so mMap keeps whatever it already held.
        if (IS_TEST)
            return true;

        CreateMap();
        // 打乱元素
        ChangeMap();


        return true;
    }

    public int sumlevel() {
        // Returns the value stored under "bbbzwl1" plus one.
        return myHelper.chaxun("bbbzwl1") + 1;
    }

    public static int GetCurClass() {
        return mClass;
    }

    public static int GetIconCount() {
        return mIconCount;
    }

    /**
     * Returns the live array rather than a copy, so a caller's writes change the board itself.
     */
    public static int[][] GetMap() {
        return mMap;
    }

    public static int GetMaxIconCount() {
        return mMaxIconCount;
    }
}
