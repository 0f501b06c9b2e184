/*
 * Evaluates a cubic Bezier easing curve whose ends are fixed at (0,0) and (1,1) and whose two
 * inner control points come from init or the setters. getOffset first solves x(t) = time for the
 * curve parameter t by Newton steps, then returns y(t), so the output is the curve's height at the
 * given horizontal position. Both coordinate functions overwrite shared coefficient fields on
 * every call, which is why the call order inside the solver matters.
 */
package com.nightonke.boommenu.Eases;

import android.graphics.PointF;

/**
 * Bezier interpolation specified by the user
 */
@SuppressWarnings("unused")
public abstract class CubicBezier {

    /**
     * Control points of a cubic Bezier that runs from (0,0) to (1,1). Both must be set through
     * setStart(PointF) and setEnd(PointF) before getOffset(float) is called, because the
     * coefficient math reads them.
     */
    private PointF start;
    private PointF end;
    /**
     * Polynomial coefficients, rebuilt from start and end on every evaluation: cubic, quadratic
     * and linear hold those of t³, t² and t. For example, start=(0,0) and end=(1,1) give
     * linear.x=0, quadratic.x=3, cubic.x=-2, so x(t)=3t²-2t³ and x(0.5)=0.5.
     */
    private PointF cubic = new PointF();
    private PointF quadratic = new PointF();
    private PointF linear = new PointF();

    /**
     * Builds new PointF objects, so the curve does not follow later changes to any point the
     * caller holds.
     */
    public void init(float startPointX, float startPointY, float endPointX, float endPointY) {
        setStart(new PointF(startPointX, startPointY));
        setEnd(new PointF(endPointX, endPointY));
    }

    /**
     * Narrows each value to float before storing it.
     */
    public void init(double startPointX, double startPointY, double endPointX, double endPointY) {
        init((float) startPointX, (float) startPointY, (float) endPointX, (float) endPointY);
    }

    /**
     * Finds the curve parameter whose x equals the time, then returns y at that parameter.
     */
    public float getOffset(float normalTime) {
        return getBezierCoordinateY(getXForTime(normalTime));
    }

    private float getBezierCoordinateY(float t) {
        // Bernstein form with P0 = 0 and P3 = 1, rewritten as a polynomial. For start.y = 0.1 and
        // end.y = 1: linear 0.3, quadratic 2.4, cubic -1.7; the three always sum to 1, so y(1) =
        // 1.
        linear.y = 3 * start.y;
        quadratic.y = 3 * (end.y - start.y) - linear.y;
        cubic.y = 1 - linear.y - quadratic.y;
        // Horner form of t·linear + t²·quadratic + t³·cubic.
        return t * (linear.y + t * (quadratic.y + t * cubic.y));
    }

    // Newton-Raphson search for the curve parameter whose x equals the given time
    private float getXForTime(float normalTime) {
        // The time itself is the first guess, since for a curve near the diagonal x(t) is close to
        // t.
        float t = normalTime;
        // At most 13 Newton steps, stopping early once x is within 0.001 of the requested time.
        for (int i = 1; i < 14; i++) {
            float error = getBezierCoordinateX(t) - normalTime;
            if (Math.abs(error) < 0.001)
                break;
            // getXDerivative(t) uses the x coefficients that getBezierCoordinateX(t) has just
            // refreshed on the line above, so that call must run before this one in every pass.
            t -= error / getXDerivative(t);
        }
        // After the last pass t is returned even if x is still more than 0.001 from the time.
        return t;
    }

    private float getXDerivative(float t) {
        // x'(t) = linear + 2·quadratic·t + 3·cubic·t². With start.x = 0 and end.x = 1 (linear 0,
        // quadratic 3, cubic -2), t = 0.5 gives 0 + (6 - 3)·0.5 = 1.5.
        return linear.x + (2 * quadratic.x + 3 * cubic.x * t) * t;
    }

    private float getBezierCoordinateX(float t) {
        linear.x = 3 * start.x;
        quadratic.x = 3 * (end.x - start.x) - linear.x;
        cubic.x = 1 - linear.x - quadratic.x;
        return t * (linear.x + t * (quadratic.x + t * cubic.x));
    }

    /**
     * Keeps the caller's object, so later changes to that PointF reshape the curve.
     */
    public void setStart(PointF startPoint) {
        this.start = startPoint;
    }

    public void setEnd(PointF endPoint) {
        this.end = endPoint;
    }
}
