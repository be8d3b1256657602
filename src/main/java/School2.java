import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Holds one flock and tracks the best position any fish has reached relative to a fixed point.
 */
public class School2 {

	List<Fish2> fish_list;
	static Random rnd = new Random();

	/**
	 * Starts at MAX_VALUE so the first finite distance always becomes the global best. It is never
	 * reset, so gBest only moves closer over the school's life.
	 */
	double g_best_value = Double.MAX_VALUE;
	Vec2 gBest = new Vec2(GlobalConstants.tuple_dimension, false);

	boolean target_reached = false;

	public School2() {
		fish_list = new ArrayList<>();
	}

	public void setTargetReached() {

		target_reached = true;

	}

	public void run(Graphics2D g2, Color c, int width, int height) {
		findGlobalBest();

		/*
		 * find a global best i.e., the location in terms of (x, y) that is
		 * closest to (X, Y), where (X, Y) is the location of user-interested
		 * area in the fish pond.
		 */

		g2.setColor(new Color(255, 0, 0));
		int numFishCloseToTarget = 0;
		for (Fish2 f : fish_list) {
			f.run(g2, c, fish_list, width, height, gBest);
			if (f.isCloseToTarget() == true) {
				numFishCloseToTarget++;
			}
		}

		// More than 70% of the fish must be close. With 20 fish, 15 are needed, since 14 > 14.0 is
		// false.
		if (numFishCloseToTarget > (fish_list.size() * 0.7)) {
			for (Fish2 f : fish_list) {
				f.targetReached();
			}

			target_reached = true;
		}
	}

	/**
	 * For all fish, find the location closest to user-interested area and use
	 * this value as the value of global best location.
	 * 
	 * Global best location plays an important role in social group behavior of
	 * PSO.
	 */
	public Vec2 findGlobalBest() {
		double test_best_value = 0;
		for (Fish2 f : fish_list) {
			test_best_value = calculateBestValue(f);
			if (test_best_value < g_best_value) {
				gBest.setX(f.getLocation().getX());
				gBest.setY(f.getLocation().getY());

				g_best_value = test_best_value;
			}
		}

		return gBest;
	}

	public double calculateBestValue(Fish2 f) {
		// Distance is measured to the fixed point (400, 400), not to the clicked target.
		double[] user_interested_area = { 400, 400 };
		Vec2 tmp = new Vec2(user_interested_area);
		tmp.sub(f.getLocation());
		f.setMyCurrentBestValue(tmp.mag());

		return tmp.mag();
	}

	public boolean hasLeftTheShow(int width) {
		int how_many_fish_left = 0;
		for (Fish2 f : fish_list) {

			// A fish counts as gone once x + 4 exceeds width - 200, e.g. x > 796 for a width of
			// 1000.
			if (f.getLocation().getX() + 4.0 > width - 200) {
				how_many_fish_left++;
			}

		}

		// An empty school counts as gone, since 0 == 0.
		return (fish_list.size() == how_many_fish_left || target_reached == true);
	}

	void addFish2(Fish2 fish2) {
		fish_list.add(fish2);
	}

	public void setNewTarget(Vec2 v) {
		for (Fish2 f : fish_list) {
			f.setNewTarget(v);
		}
	}

	public static School2 spawn(int size, Vec2 target_location, int width, int height, Color c) {
		School2 flock = new School2();
		for (int i = 0; i < size; i++) {
			flock.addFish2(new Fish2(target_location, width, height, 0, c, i));
		}
		return flock;
	}


}
