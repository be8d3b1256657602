/**
 * Two-dimensional vector of doubles; add, sub, div, mult, normalize and limit change this vector
 * in place, while the static sub, dist and angleBetween leave their arguments unchanged and return
 * new values.
 */
public class Vec {
    private double x, y;

    public Vec(){
    }

    Vec(Vec v) {
        x = v.getX();
        y = v.getY();
    }

    public Vec (double xIn, double yIn) {
        setX(xIn);
        setY(yIn);
    }

    public void add(Vec other) {
        x += other.getX();
        y += other.getY();
    }

    public void sub(Vec other) {
        x -= other.getX();
        setY(getY() - other.getY());
    }

    public void div(double scalar) {
        setX(getX() / scalar);
        setY(getY() / scalar);
    }

    public void mult(double scalar) {
        setX(getX() * scalar);
        setY(getY() * scalar);
    }

    public double mag() {
        return Math.sqrt( Math.pow(getX(), 2) + Math.pow(getY(), 2) );
    }

    double dot(Vec other) {
        return getX()*other.getX() + getY()*other.getY();
    }

    /**
     * A zero vector is left as is instead of dividing by zero.
     */
    public void normalize() {
        double magnitude = this.mag();
        if ( magnitude != 0.0 ) {
            this.setX( this.getX() / magnitude );
            this.setY( this.getY() / magnitude );
        }
    }

    /**
     * Scales down only when longer than max, keeping direction: (3, 4) with max 2 has length 5 and
     * is multiplied by 0.4 to give (1.2, 1.6).
     */
    public void limit(double max) {
        double magnitude = this.mag();
        if ( magnitude != 0.0 ) {
            if ( magnitude > max ) {
                this.x *= ( max / magnitude );
                this.y *= ( max / magnitude );
            }
        }
    }

    public double heading() {
        return Math.atan2(getY(), getX());
    }

    public static Vec sub(Vec v1, Vec v2) {
        return new Vec(v1.getX() - v2.getX(), v1.getY() - v2.getY());
    }

    public static double dist(Vec v1, Vec v2) {
        return Math.sqrt(Math.pow((v1.getX() - v2.getX()), 2) + Math.pow((v1.getY() - v2.getY()), 2));
    }

    /**
     * Returns radians from 0 to π; if either vector has zero length the quotient is 0/0 and the
     * result is NaN.
     */
    public static double angleBetween(Vec v1, Vec v2) {
        return Math.acos(v1.dot(v2) / (v1.mag() * v2.mag()));
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
}
