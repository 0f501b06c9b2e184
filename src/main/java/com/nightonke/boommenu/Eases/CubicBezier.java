package com.nightonke.boommenu.Eases;

import android.graphics.PointF;

/**
 * Bezier interpolation specified by the user
 */
@SuppressWarnings("unused")
public abstract class CubicBezier {

    /**
     * Control points of a cubic Bezier that runs from (0,0) to (1,1). Both must be set through
     * a(PointF) and b(PointF) before a(float) is called, because the coefficient math reads them.
     */
    private PointF a;
    private PointF b;
    /**
     * Polynomial coefficients, rebuilt from a and b on every evaluation: c holds the cubic term, d
     * the quadratic and e the linear. For example, a=(0,0) and b=(1,1) give e.x=0, d.x=3, c.x=-2,
     * so x(t)=3t²-2t³ and x(0.5)=0.5.
     */
    private PointF c = new PointF();
    private PointF d = new PointF();
    private PointF e = new PointF();

    public void a(float startPointX, float startPointY, float endPointX, float endPointY) {
        a(new PointF(startPointX, startPointY));
        b(new PointF(endPointX, endPointY));
    }

    public void a(double startPointX, double startPointY, double endPointX, double endPointY) {
        a((float) startPointX, (float) startPointY, (float) endPointX, (float) endPointY);
    }

    /**
     * Finds the curve parameter whose x equals the time, then returns y at that parameter.
     */
    public float a(float normalTime) {
        return b(c(normalTime));
    }

    private float b(float t) {
        e.y = 3 * a.y;
        d.y = 3 * (b.y - a.y) - e.y;
        c.y = 1 - e.y - d.y;
        return t * (e.y + t * (d.y + t * c.y));
    }

    // Newton-Raphson search for the curve parameter whose x equals the given time
    private float c(float normalTime) {
        float t = normalTime;
        // At most 13 Newton steps, stopping early once x is within 0.001 of the requested time.
        for (int i = 1; i < 14; i++) {
            float e = e(t) - normalTime;
            if (Math.abs(e) < 0.001)
                break;
            // d(t) uses the x coefficients that e(t) has just refreshed on the line above, so e
            // must run before d in every pass.
            t -= e / d(t);
        }
        return t;
    }

    private float d(float t) {
        return e.x + (2 * d.x + 3 * c.x * t) * t;
    }

    private float e(float t) {
        e.x = 3 * a.x;
        d.x = 3 * (b.x - a.x) - e.x;
        c.x = 1 - e.x - d.x;
        return t * (e.x + t * (d.x + t * c.x));
    }

    public void a(PointF startPoint) {
        this.a = startPoint;
    }

    public void b(PointF endPoint) {
        this.b = endPoint;
    }
}
