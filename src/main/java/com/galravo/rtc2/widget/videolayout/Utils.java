/*
 * Builds RelativeLayout.LayoutParams lists that place video views in three arrangements: a column
 * of three small floating windows, a 2x2 grid and a 3x3 grid. The grid methods convert fixed dp
 * margins and a reserved bottom strip to pixels with dip2px, subtract them from the given screen
 * size and divide the rest evenly into cells. Each returned list is ordered top to bottom and,
 * within a row, left to right, so index i is the slot for the i-th view.
 */
package com.galravo.rtc2.widget.videolayout;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * 描述 : 布局工具类
 */
public class Utils {

    /**
     * 浮动小窗口
     */
    public static ArrayList<RelativeLayout.LayoutParams> initFloatParamList(Context context, int screenWith, int screenHeight, int smallWidth) {
        ArrayList<RelativeLayout.LayoutParams> paramList = new ArrayList<>();
        // Each window takes a third of the screen height by integer division, so for screenHeight
        // 1920 each is 640 px tall, and any remainder pixels are left below the last window.
        int height = (screenHeight) / 3;
        for (int i = 0; i < 3; i++) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(smallWidth, height);
            // Windows are stacked only by top margin with no alignment rule, so they sit against
            // the parent's left edge at vertical offsets 0, height and 2 * height.
            layoutParams.topMargin = height * i;
            paramList.add(layoutParams);
        }
        return paramList;
    }


    /**
     * 四宫格布局
     */
    public static ArrayList<RelativeLayout.LayoutParams> initGrid4Param(Context context, int screenWith, int screenHeight) {
        // Margins and the reserved bottom strip are given in dp and converted with the display
        // density, so the grid keeps its proportions across screens.
        int margin = dip2px(context, 10);
        int bottomHeight = dip2px(context, 50);
        ArrayList<RelativeLayout.LayoutParams> paramList = new ArrayList<>();
        // Cell size is the free area split in two; for example at density 2.0 the margin is 20 px
        // and the strip 100 px, so a 1080x1920 screen gives cells of (1080 - 40) / 2 = 520 by
        // (1920 - 40 - 100) / 2 = 890.
        int width = (screenWith - 2 * margin) / 2;
        int height = (screenHeight - 2 * margin - bottomHeight) / 2;

        /** 第一个布局 **/
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(width, height);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Only the outer edges get margins, so with an exact division the two columns meet in the
        // middle with no gap between them.
        layoutParams1.topMargin = margin;
        layoutParams1.leftMargin = margin;

        /** 第二个布局 **/
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(width, height);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams2.topMargin = margin;
        layoutParams2.rightMargin = margin;

        /** 第三个布局 **/
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(width, height);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Bottom cells are pinned to the parent's bottom edge and lifted by the margin plus the
        // bottom strip, keeping that strip free of video.
        layoutParams3.bottomMargin = margin + bottomHeight;
        layoutParams3.leftMargin = margin;

        /** 第四个布局 **/
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(width, height);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams4.bottomMargin = margin + bottomHeight;
        layoutParams4.rightMargin = margin;

        paramList.add(layoutParams1);
        paramList.add(layoutParams2);
        paramList.add(layoutParams3);
        paramList.add(layoutParams4);
        return paramList;
    }

    /**
     * 九宫格布局
     */
    public static ArrayList<RelativeLayout.LayoutParams> initGrid9Param(Context context, int screenWith, int screenHeight) {
        int margin = dip2px(context, 10);
        int bottomHeight = dip2px(context, 50);
        ArrayList<RelativeLayout.LayoutParams> paramList = new ArrayList<>();
        // Same scheme with a third of the free area per cell; with the 1080x1920 example at
        // density 2.0 each cell is (1080 - 40) / 3 = 346 wide by (1920 - 40 - 100) / 3 = 593 tall
        // after truncation.
        int width = (screenWith - 2 * margin) / 3;
        int height = (screenHeight - 2 * margin - bottomHeight) / 3;

        /** 第一个布局 **/
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(width, height);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams1.topMargin = margin;
        layoutParams1.leftMargin = margin;

        /** 第二个布局 **/
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(width, height);
        // The middle column is centred horizontally rather than offset from an edge, so it stays
        // centred even when the division leaves spare pixels.
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams2.topMargin = margin;

        /** 第三个布局 **/
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(width, height);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams3.topMargin = margin;
        layoutParams3.rightMargin = margin;

        /** 第四个布局 **/
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(width, height);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams4.leftMargin = margin;
        // The middle row is placed from the top at one margin plus one cell height, so it sits
        // directly under the top row regardless of the bottom strip.
        layoutParams4.topMargin = margin + height;

        /** 第五个布局 **/
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(width, height);
        // The centre cell has no vertical alignment rule and relies on the default top placement
        // plus its top margin to line up with the rest of the middle row.
        layoutParams5.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams5.topMargin = margin + height;

        /** 第六个布局 **/
        RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(width, height);
        layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams6.rightMargin = margin;
        layoutParams6.topMargin = margin + height;

        /** 第七个布局 **/
        RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(width, height);
        layoutParams7.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams7.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The bottom row is anchored to the bottom edge while the upper rows are measured from the
        // top, so any remainder from the division shows as a small gap between the middle and
        // bottom rows; in the example above it is 1 px.
        layoutParams7.bottomMargin = margin + bottomHeight;
        layoutParams7.leftMargin = margin;

        /** 第八个布局 **/
        RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(width, height);
        layoutParams8.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams8.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams8.bottomMargin = margin + bottomHeight;

        /** 第九个布局 **/
        RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(width, height);
        layoutParams9.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams9.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams9.bottomMargin = margin + bottomHeight;
        layoutParams9.rightMargin = margin;

        paramList.add(layoutParams1);
        paramList.add(layoutParams2);
        paramList.add(layoutParams3);
        paramList.add(layoutParams4);
        paramList.add(layoutParams5);
        paramList.add(layoutParams6);
        paramList.add(layoutParams7);
        paramList.add(layoutParams8);
        paramList.add(layoutParams9);
        return paramList;
    }

    /**
     * Multiplies dp by the display density and adds 0.5 before truncating, which rounds positive
     * values to the nearest pixel; for example 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
