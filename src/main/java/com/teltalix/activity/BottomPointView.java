/*
 * Draws a row of dot buttons that marks one selected position. setPointCount has to run before
 * setSelectedIndex, because it creates the points array and resets the selection to -1.
 * setSelectedIndex then repaints the old and new dots and notifies the listener only when the
 * index changes.
 */
package com.teltalix.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.teltalix.R;

public class BottomPointView extends LinearLayout {

    private int count;
    private int selectIndex=-1;
    private Button[] points;
    private LinearLayout.LayoutParams layoutParams;
    private Context context;
    private PointSelectLisenter lisenter;

    public PointSelectLisenter getLisenter() {
        return lisenter;
    }

    public void setLisenter(PointSelectLisenter lisenter) {
        this.lisenter = lisenter;
    }

    public BottomPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Each dot is 12 by 12 pixels, with 15 pixels of margin on either side.
        layoutParams = new LinearLayout.LayoutParams(12, 12);
        layoutParams.leftMargin = 15;
        layoutParams.rightMargin = 15;
    }

    public BottomPointView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    /**
     * Replaces all dots and clears the selection, so none of the new dots is selected yet.
     */
    public void setPointCount(int count) {
        this.removeAllViews();
        this.count = count;
        selectIndex = -1;
        points = new Button[count];
        for (int i = 0; i < count; i++) {
            Button btn = new Button(context);
            btn.setLayoutParams(layoutParams);
            btn.setBackgroundResource(R.drawable.banner_point_no_select);
            this.addView(btn);
            points[i] = btn;
        }
    }

    /**
     * index must lie between 0 and count minus 1. Index 0 is repainted as selected even when it is
     * already selected, while other repeated indexes change nothing. From selection 2, calling 0
     * resets dot 2, selects dot 0 and reports 0; calling 0 again only repaints dot 0.
     */
    public void setSelectedIndex(int index) {
        if(index==0&&points.length>0)
            points[0].setBackgroundResource(R.drawable.banner_point_be_select);
        if (index !=selectIndex){
            if(selectIndex>=0)
                points[selectIndex].setBackgroundResource(R.drawable.banner_point_no_select);
            selectIndex =index;
            points[selectIndex].setBackgroundResource(R.drawable.banner_point_be_select);
            if (lisenter!=null){
                lisenter.onPointSelected(index);
            }
        }
    }

    public interface PointSelectLisenter{
        void onPointSelected(int position);
    }
}
