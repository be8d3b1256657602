/*
 * Vector of any number of double components held in one array, with the same in-place arithmetic
 * and static helpers as Vec but looping over every component. getX, getY, their setters and
 * heading work on components 0 and 1 of that array. Vectors built from a dimension are either all
 * zero or filled with random whole numbers.
 */
import java.util.Random;

public class Vec2 {
    static Random rnd = new Random();

    private double x, y;
    private double[] tuple;

    public Vec2() {
    }

    public Vec2(int dim, boolean random) {
        tuple = new double[dim];

        for (int i = 0; i < tuple.length; i++) {
            // rnd.nextInt(1000) gives whole values from 0 to 999 for each component.
            if (random == true)
                tuple[i] = rnd.nextInt(1000);
            else
                tuple[i] = 0;
        }
    }

    public Vec2(double[] v) {

        // Copies the array element by element, so later changes to v do not affect this vector.
        tuple = new double[v.length];

        for (int i = 0; i < tuple.length; i++) {
            tuple[i] = v[i];
        }
    }

    Vec2(Vec2 v) {

        tuple = new double[v.get_tuple_dimension()];

        for (int i = 0; i < v.get_tuple_dimension(); i++) {
            tuple[i] = v.dim_i(i);
        }
    }

    public int get_tuple_dimension() {
        return tuple.length;
    }

    public double dim_i(int i) {
        return tuple[i];
    }

    public void set_dim_i(int i, double value) {
        tuple[i] = value;
    }

    /**
     * Loops over this vector's length, so the argument needs at least that many components; any
     * extra ones are ignored.
     */
    public void add(Vec2 vec_tuple) {
        for (int i = 0; i < tuple.length; i++) {
            tuple[i] += vec_tuple.dim_i(i);
        }
    }

    public void sub(Vec2 tuple2) {
        for (int i = 0; i < tuple.length; i++) {
            tuple[i] -= tuple2.dim_i(i);
        }
    }

    public void div(double scalar) {
        for (int i = 0; i < tuple.length; i++) {
            tuple[i] = tuple[i] / scalar;
        }
    }

    public void mult(double scalar) {
        for (int i = 0; i < tuple.length; i++) {
            tuple[i] = tuple[i] * scalar;
        }
    }

    public double mag() {

        double R = 0;
        for (int i = 0; i < tuple.length; i++) {
            R += Math.pow(tuple[i], 2);
        }

        return Math.sqrt(R);
    }

    double dot(Vec2 tuple2) {
        double R = 0;
        for (int i = 0; i < tuple.length; i++) {
            R += tuple[i] * tuple2.dim_i(i);
        }

        return R;
    }

    public void normalize() {
        double magnitude = this.mag();
        if (magnitude != 0.0) {
            this.div(magnitude);
        }
    }

    /**
     * Same rule as Vec.limit: (6, 8) with max 5 has length 10 and is halved to (3, 4).
     */
    public void limit(double max) {
        double magnitude = this.mag();
        if (magnitude != 0.0) {
            if (magnitude > max) {
                this.mult((max / magnitude));
            }
        }
    }

    public double heading() {
        return Math.atan2(getY(), getX());
    }

    public static Vec2 sub(Vec2 v1, Vec2 v2) {
        // Works on a copy, so v1 keeps its values.
        Vec2 tmp = new Vec2(v1);
        tmp.sub(v2);
        return tmp;

    }

    public static double dist(Vec2 v1, Vec2 v2) {
        Vec2 tmp = sub(v1, v2);
        return tmp.mag();
    }

    public static double angleBetween(Vec2 v1, Vec2 v2) {
        return Math.acos(v1.dot(v2) / (v1.mag() * v2.mag()));
    }

    public double getX() {
        return tuple[0];
    }

    public void setX(double x) {

        tuple[0] = x;
    }

    public double getY() {
        return tuple[1];
    }

    public void setY(double y) {
        tuple[1] = y;

    }

    /**
     * For (1, 2) this returns "(1.0, 2.0)"; component 0 must exist.
     */
    public String display() {
        String ret = "(" + Double.toString(tuple[0]);

        for (int i = 1; i < tuple.length; i++) {
            ret = ret.concat(", ").concat(Double.toString(tuple[i]));
        }

        ret = ret.concat(")");
        return ret;
    }
}
