/**
 * Mutable static settings read by the pond: panel size, fish count, steering weights,
 * neighbourhood limits, timer period, snapshot folder, speed caps and vector dimension.
 */
public class GlobalConstants {

	public static int POND_WIDTH = 1000;
	public static int POND_HEIGHT = 500;
	/******* Fish-related parameters ********/

	public static int num_fish = 100;

	public static double weight_cohesion = 1;
	public static double weight_alignment = 1;
	public static double weight_separation = 1;
	public static double weight_heading_target = 0;

	// cognitive weight
	public static double weight_my_best = 0;
	// social weight
	public static double weight_global_best = 0;

	public static double neighborhood_distance = 10;
	public static double neighborhood_angle = 10;

	public static int pond_refresh_period = 20;

	public static String snapshot_download_directory = "/User/Downloads";

	public static double maxSpeed = 1.0;
	public static double maxForce = 1.0;

	/**
	 * Component count for vectors built with Vec2(int, boolean); getX and getY read components 0
	 * and 1, so it must be at least 2.
	 */
	public static int tuple_dimension = 2;

	void setNumFish(int v) {
		num_fish = v;
	}

	static int getNumFish() {
		return num_fish;
	}
}
