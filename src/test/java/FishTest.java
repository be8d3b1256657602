/*
 * Runs two Fish toward a shared best spot three steps at a time and checks the resulting position
 * and the close-to-target flag. It then shows that a fish whose target was reached is no longer
 * drawn, while a fish still far away is.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FishTest {

	@Test
	public void fishSteerToTheirOwnAndTheSharedBestAndStopBeingDrawnWhenReached() {
		Vec shared = new Vec(100, 100);
		Fish near = new Fish(101, 100, shared, 300, 300, 0, Color.red);
		Fish far = new Fish(150, 100, shared, 300, 300, 0, Color.blue);
		near.velocity = new Vec(0, 0);
		far.velocity = new Vec(0, 0);
		List<Fish> school = Arrays.asList(near, far);
		Graphics2D g = new BufferedImage(300, 300, BufferedImage.TYPE_INT_ARGB).createGraphics();

		// Each step moves both fish in list order, with the same shared best each time.
		for (int step = 0; step < 3; step++)
			for (Fish f : school)
				f.run(g, null, school, 0, 0, shared);
		// The shared best pulls one pixel a step; from the second step on its own best spot, where
		// it started, pulls back as hard, so it keeps that pace.
		assertEquals(147, far.getLocation().getX(), 1e-9);
		assertEquals(100, far.getLocation().getY(), 1e-9);
		// near started one pixel from the shared best, so it counts as close; far, three pixels
		// nearer at 147, does not.
		assertTrue(near.isCloseToTarget());
		assertFalse(far.isCloseToTarget());

		// A fresh transparent image, so any non-zero pixel was painted by this run.
		BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_ARGB);
		for (Fish f : school) {
			f.targetReached();
			f.run(img.createGraphics(), null, school, 0, 0, shared);
		}
		assertFalse(painted(img, near.getLocation()));
		assertTrue(painted(img, far.getLocation()));
	}

	/**
	 * Scans a 21 by 21 pixel square around the location for any non-zero pixel; the square must
	 * lie inside the image.
	 */
	private static boolean painted(BufferedImage img, Vec at) {
		for (int x = (int) at.getX() - 10; x <= at.getX() + 10; x++)
			for (int y = (int) at.getY() - 10; y <= at.getY() + 10; y++)
				if (img.getRGB(x, y) != 0)
					return true;
		return false;
	}
}
