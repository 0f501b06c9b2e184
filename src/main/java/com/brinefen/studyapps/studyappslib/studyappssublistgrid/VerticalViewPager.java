package com.brinefen.studyapps.studyappslib.studyappssublistgrid;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager made to scroll vertically. Touch axes are swapped, and each page's horizontal slide
 * is turned into a vertical one.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
        initPager();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPager();

    }

    private void initPager(){

        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private class VerticalPageTransformer implements PageTransformer {

        @Override
        public void transformPage(View view, float position) {

            if (position < -1) { // this page is way off-screen to the left

                view.setAlpha(0);

            } else if(position <= 1) {

                view.setAlpha(1);
                // Cancels the horizontal offset that ViewPager applies. For example, position 0.5
                // on a 400px-wide page shifts it by -200px.
                view.setTranslationX(view.getWidth()*-position);

                // Counteract the default slide transition
                float yPos = position * view.getHeight();
                view.setTranslationY(yPos);

            } else { // this page is way off-screen to the right
                view.setAlpha(0);
            }

        }
    }

    /**
     * Swaps the X and Y coordinates of your touch event.
     */
    private MotionEvent swapAxes(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();

        // Scales each coordinate across the view's aspect, so a full-height drag maps to a
        // full-width swipe. For example, y 300 of height 600 with width 400 gives x 200.
        float newX = (event.getY() / height) * width;
        float newY = (event.getX() / width) * height;

        // Changes the given event in place and returns the same object.
        event.setLocation(newX, newY);

        return event;
    }

    /**
     * Takes a vertical drag from the child views, so the pages turn over content that consumes
     * touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The pager sees the swapped axes; swapping again gives the children their own coordinates.
        boolean intercepted = super.onInterceptTouchEvent(swapAxes(event));
        swapAxes(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Swap the axes of the touch events to exchange y with x and forward the result to the ViewPager
        return super.onTouchEvent(swapAxes(event));
    }
}
