/*
 * Checks three Vec2 operations: limit shortens only longer vectors along their direction,
 * normalize leaves a zero vector at zero, and static sub returns a new vector without changing its
 * inputs.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class Vec2Test {

	private static Vec2 vec(double x, double y) {
		return new Vec2(new double[] { x, y });
	}

	@Test
	public void limitShortensOnlyLongerVectorsAndKeepsTheirDirection() {
		Vec2 longer = vec(3, 4);
		// Length 5 is scaled by 1/5 to the limit of 1, giving (0.6, 0.8).
		longer.limit(1);
		assertEquals(0.6, longer.getX(), 1e-12);
		assertEquals(0.8, longer.getY(), 1e-12);

		Vec2 shorter = vec(0.3, 0.4);
		shorter.limit(1);
		assertEquals("(0.3, 0.4)", shorter.display());
	}

	@Test
	public void normalizeLeavesAZeroVectorZero() {
		Vec2 zero = new Vec2(2, false);
		// A zero vector has no direction, so it must stay (0.0, 0.0) rather than become NaN.
		zero.normalize();
		assertEquals("(0.0, 0.0)", zero.display());
	}

	@Test
	public void staticSubLeavesItsArgumentsAlone() {
		Vec2 a = vec(5, 7);
		Vec2 b = vec(1, 2);
		assertEquals("(4.0, 5.0)", Vec2.sub(a, b).display());
		assertEquals("(5.0, 7.0)", a.display());
		assertEquals("(1.0, 2.0)", b.display());
	}
}
