/*
 * Checks Fish2's drawing, border reflection, field of view, alignment and separation on fish built
 * by hand in a 200 by 100 pond with a zero target. Tests set the shared neighbourhood distance and
 * angle in GlobalConstants, so both are saved at construction and restored after each test.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class Fish2Test {

	private final double distance = GlobalConstants.neighborhood_distance;
	private final double angle = GlobalConstants.neighborhood_angle;
	private final Graphics2D g = new BufferedImage(300, 300, BufferedImage.TYPE_INT_ARGB).createGraphics();

	@After
	public void restore() {
		GlobalConstants.neighborhood_distance = distance;
		GlobalConstants.neighborhood_angle = angle;
	}

	/**
	 * The velocity is replaced after construction so each test sets it exactly.
	 */
	private static Fish2 fish(double x, double y, double vx, double vy, int id) {
		Fish2 f = new Fish2(x, y, new Vec2(2, false), 200, 100, 0, Color.red, id);
		f.velocity = new Vec2(new double[] { vx, vy });
		return f;
	}

	@Test
	public void displayDescribesLocationOrVelocity() {
		Fish2 f = fish(3, 4, 1, -2, 7);
		assertEquals("Fish 7, location: (3.0, 4.0)", f.display("LOCATION"));
		assertEquals("Fish 7, velocity: (1.0, -2.0)", f.display("VELOCITY"));
		// The key is case-sensitive: "location" gives "Unknown".
		assertEquals("Unknown", f.display("location"));
	}

	@Test
	public void drawReflectsAtEachBorder() {
		// x = -3 is mirrored to 3 and y = 105 to 95 about the 100-pixel bottom, with both velocity
		// components flipped.
		Fish2 low = fish(-3, 105, -1, 1, 0);
		low.draw(g, null);
		assertEquals("(3.0, 95.0)", low.getLocation().display());
		assertEquals("(1.0, -1.0)", low.velocity.display());

		Fish2 high = fish(205, -2, 1, -1, 1);
		high.draw(g, null);
		assertEquals("(195.0, 2.0)", high.getLocation().display());
		assertEquals("(-1.0, 1.0)", high.velocity.display());
	}

	@Test
	public void viewSeesOnlyFishCloseEnoughAndWithinHalfTheAngle() {
		// A distance of 10 and an angle of 90 allow 45 degrees either side of the heading (1, 0).
		GlobalConstants.neighborhood_distance = 10;
		GlobalConstants.neighborhood_angle = 90;
		Fish2 me = fish(100, 50, 1, 0, 0);
		Fish2 ahead = fish(108, 53, 0, 0, 1);
		Fish2 aside = fish(104, 55, 0, 0, 2);
		Fish2 behind = fish(95, 50, 0, 0, 3);
		Fish2 far = fish(111, 50, 0, 0, 4);
		List<Fish2> school = Arrays.asList(me, ahead, aside, behind, far);

		// Only ahead is seen: it is 8.5 away at about 21 degrees; aside is 6.4 away but at about
		// 51 degrees, behind is at 180 degrees, and far is 11 away.
		assertEquals(1, me.view(g, school));
		// Alignment now averages the one fish seen: its velocity (0, 0) less mine.
		assertEquals("(-1.0, 0.0)", me.alignment(school).display());
	}

	@Test
	public void separationPushesAwayFromFishCloserThanHalfTheDistance() {
		GlobalConstants.neighborhood_distance = 10;
		Fish2 me = fish(100, 50, 0, 0, 0);
		Fish2 close = fish(103, 50, 0, 0, 1);
		// At a distance of 10, close (3 away) is within half of it, while beyondHalf (6 away) is
		// not and adds nothing.
		Fish2 beyondHalf = fish(100, 44, 0, 0, 2);
		assertEquals("(-1.0, 0.0)", me.separation(Arrays.asList(me, close, beyondHalf)).display());

		// A fish on the very same spot gives no direction, and leaves the push of the others.
		Fish2 same = fish(100, 50, 0, 0, 3);
		assertEquals("(-1.0, 0.0)", me.separation(Arrays.asList(me, close, same)).display());
	}
}
