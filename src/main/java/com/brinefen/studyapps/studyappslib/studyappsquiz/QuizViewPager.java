/*
 * Wraps ViewPager so paging gestures pass through only while swipeEnabled is true, which the
 * constructor sets; when it is false, both touch hooks return false and the pager neither
 * intercepts nor consumes touches.
 */
package com.brinefen.studyapps.studyappslib.studyappsquiz;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * ViewPager that handles swipes only while swipeEnabled is set
 */
public class QuizViewPager extends ViewPager {

    private boolean swipeEnabled;

    public QuizViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.swipeEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Any exception thrown by ViewPager's touch handling is caught, and the event is reported
        // as not consumed.
        try {

            if (this.swipeEnabled) {
                return super.onTouchEvent(ev);
            } else {
                return false;
            }

        }
        catch ( Exception ex ) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace( pw );
            sw.toString();
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits, so the parent ViewPager never sees the event while swiping is disabled.
        return this.swipeEnabled && super.onInterceptTouchEvent(ev);
    }

}
