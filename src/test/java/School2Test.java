/*
 * Checks when a School2 of blue fish in a 1000 by 500 pond counts as done: either marked reached
 * by its fish or wholly inside the right strip.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class School2Test {

	private final Graphics2D g = new BufferedImage(1000, 500, BufferedImage.TYPE_INT_ARGB).createGraphics();

	private static School2 school(int size) {
		return School2.spawn(size, new Vec2(2, false), 1000, 500, Color.blue);
	}

	@Test
	public void moreThanSeventyPercentCloseMarksTheSchoolReached() {
		School2 s = school(10);
		// Seven of ten close is exactly 70%, not more, so the school is not yet reached; a width
		// of 100000 keeps the right-strip test from deciding.
		for (int i = 0; i < 7; i++)
			s.fish_list.get(i).very_close_to_target = true;
		s.run(g, null, 1000, 500);
		assertFalse(s.hasLeftTheShow(100000));

		s.fish_list.get(7).very_close_to_target = true;
		s.run(g, null, 1000, 500);
		assertTrue(s.hasLeftTheShow(100000));
		// Reaching marks fish flagged close as reached, fish 7 here, but not fish 8, which was
		// never flagged.
		assertTrue(s.fish_list.get(7).isTargetReached());
		assertFalse(s.fish_list.get(8).isTargetReached());
	}

	@Test
	public void schoolHasLeftOnlyWhenEveryFishIsInTheRightStrip() {
		School2 s = school(3);
		for (Fish2 f : s.fish_list)
			f.getLocation().setX(797);
		assertTrue(s.hasLeftTheShow(1000));

		s.fish_list.get(1).getLocation().setX(796);
		assertFalse(s.hasLeftTheShow(1000));
	}
}
