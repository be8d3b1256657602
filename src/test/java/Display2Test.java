/*
 * Each test starts the real window through Display2.main, picks out the newly made Display2 frame,
 * and drives it on the Swing event thread through onEdt, reading settings back from the
 * three-column grid with type and inUse. Ticks are run by hand with tick so their count is exact,
 * while waitFor polls for changes that come from the live timer or from layout. Every public field
 * of GlobalConstants is saved before main runs and written back after the window is disposed,
 * because main, the settings buttons and the tests all overwrite these shared statics.
 */
import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The window as Display2.main builds it, driven through its buttons, fields, mouse and timer. */
public class Display2Test {

	/**
	 * A fresh directory per test, deleted afterwards; it serves as the snapshot directory.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Values are read with f.get(null), so this holds the static value of each public
	 * GlobalConstants field, keyed by the field.
	 */
	private final Map<Field, Object> savedGlobals = new HashMap<>();
	/**
	 * Found after main runs; if no new Display2 frame appears it stays null and every test fails
	 * on first use.
	 */
	private Display2 d;

	@Before
	public void startLikeAUser() throws Exception {
		// Taken before main, since main and the settings buttons write these fields.
		for (Field f : GlobalConstants.class.getFields())
			savedGlobals.put(f, f.get(null));
		// Frame.getFrames also lists frames of earlier tests that were disposed but not yet
		// collected, so the new frame is found as the one missing from this list.
		List<Frame> before = Arrays.asList(Frame.getFrames());
		Display2.main(new String[0]);
		// An empty task run with invokeAndWait returns only after the event-thread tasks queued
		// before it, so any window creation that main queued has finished before the search.
		onEdt(() -> {});
		for (Frame f : Frame.getFrames())
			if (f instanceof Display2 && !before.contains(f))
				d = (Display2) f;
	}

	@After
	public void close() throws Exception {
		// The timer is stopped before dispose so no further tick runs against a disposed window.
		onEdt(() -> {
			d.pond.tm.stop();
			d.dispose();
		});
		// Restored last, after the window can no longer write them.
		for (Map.Entry<Field, Object> e : savedGlobals.entrySet())
			e.getKey().set(null, e.getValue());
	}

	@Test
	public void startShowsTheFlockingPondAboveTheSettings() throws Exception {
		onEdt(() -> {
			assertEquals("Fish", d.getTitle());
			assertTrue(d.isShowing());
			BorderLayout layout = (BorderLayout) d.getContentPane().getLayout();
			assertSame(d.pond, layout.getLayoutComponent(BorderLayout.NORTH));
			assertSame(d.configurePanel, layout.getLayoutComponent(BorderLayout.SOUTH));
			// Every fish in the first school is expected to share the first fish's colour.
			assertEquals(GlobalConstants.num_fish, d.pond.school2.fish_list.size());
			for (Fish2 f : d.pond.school2.fish_list)
				assertEquals(d.pond.school2.fish_list.get(0).myColor, f.myColor);
			assertTrue(d.pond.tm.isRunning());
			assertEquals(GlobalConstants.pond_refresh_period, d.pond.tm.getDelay());
		});
		// Read off the event thread: only the running timer can move the fish, so a changed
		// location shows the timer is animating.
		Fish2 fish = d.pond.school2.fish_list.get(0);
		String start = fish.display("LOCATION");
		waitFor(() -> !start.equals(fish.display("LOCATION")));
	}

	@Test
	public void schoolIsRenewedWhenMarkedReachedOrAllInTheRightStrip() throws Exception {
		School2 first = d.pond.school2;
		onEdt(() -> {
			// Marking the target reached and then ticking once is expected to replace the whole
			// School2 object, not just reset the fish.
			d.setTargetReached();
			tick();
		});
		assertNotSame(first, d.pond.school2);

		School2 second = d.pond.school2;
		onEdt(() -> {
			// Placing every fish 150 pixels from the right edge puts the whole school in the right
			// strip, which also renews the school on the next tick.
			for (Fish2 f : second.fish_list)
				f.getLocation().setX(d.pond.display_width - 150);
			tick();
		});
		assertNotSame(second, d.pond.school2);
		assertEquals(GlobalConstants.num_fish, d.pond.school2.fish_list.size());
	}

	@Test
	public void clickSetsThenClearsTheTargetAndFishSteerToIt() throws Exception {
		// Set before the tick that renews the school, so the fresh school is the one being
		// steered; close restores it.
		GlobalConstants.weight_heading_target = 1;
		onEdt(() -> {
			d.setTargetReached();
			tick();
			// A mouse press sets every fish's target to the press point; a second press at the
			// same point clears it back to (0, 0).
			click(300, 250);
			for (Fish2 f : d.pond.school2.fish_list)
				assertEquals("(300.0, 250.0)", f.target.display());
		});
		double start = meanDistanceTo(300, 250);
		// The fish must close in on the target by 100 pixels on average, on the real timer, within
		// ten seconds.
		waitFor(() -> meanDistanceTo(300, 250) < start - 100);

		onEdt(() -> {
			click(300, 250);
			for (Fish2 f : d.pond.school2.fish_list)
				assertEquals("(0.0, 0.0)", f.target.display());
		});
	}

	@Test
	public void setNewValuesShowsThemAndRestartsThePond() throws Exception {
		onEdt(() -> {
			type("Number of Fish (>0)", "7");
			type("Weight of Cohesion", "0.5");
			type("Weight of Alignment", "2");
			type("Weight of Separation", "1.5");
			type("Neighborhood Distance (>=5)", "20");
			type("Neighborhood Angle (>=10, <=360)", "90");
			type("Weight of Target Heading", "0.8");
			type("Pond Refresh Period (>=3)", "30");
			// Width and height share one row whose in-use cell reads "900x450", so their fields
			// are set directly.
			d.jtext_pond_width.setText("900");
			d.jtext_pond_height.setText("450");
			button("Set New Values").doClick();

			// The in-use column shows parsed values: real-valued settings come back with a decimal
			// point ("2" shows "2.0"), counts and the period as whole numbers.
			assertEquals("7", inUse("Number of Fish (>0)"));
			assertEquals("0.5", inUse("Weight of Cohesion"));
			assertEquals("2.0", inUse("Weight of Alignment"));
			assertEquals("1.5", inUse("Weight of Separation"));
			assertEquals("20.0", inUse("Neighborhood Distance (>=5)"));
			assertEquals("90.0", inUse("Neighborhood Angle (>=10, <=360)"));
			assertEquals("0.8", inUse("Weight of Target Heading"));
			assertEquals("30", inUse("Pond Refresh Period (>=3)"));
			assertEquals("900x450", inUse("Pond Width x Height"));

			// The new count and weights take effect only in the school built on the next tick.
			tick();
			assertEquals(7, d.pond.school2.fish_list.size());
			Fish2 f = d.pond.school2.fish_list.get(0);
			assertEquals(0.5, f.COHESION_WEIGHT, 0);
			assertEquals(0.8, f.HEADING_TO_TARGET_WEIGHT, 0);
			assertEquals(30, d.pond.tm.getDelay());
			assertEquals(900, d.pond.display_width);
			assertEquals(450, d.pond.display_height);
			assertEquals(900, d.getWidth());
			// The window's height is the pond height plus the fixed settings area: 450 +
			// configure_area_height.
			assertEquals(450 + d.configure_area_height, d.getHeight());
		});
	}

	@Test
	public void setNewValuesClampsAndSkipsTextThatIsNoNumber() throws Exception {
		onEdt(() -> {
			// The height is read first because "tall" is not a number and the current value must
			// stay.
			int height = GlobalConstants.POND_HEIGHT;
			type("Number of Fish (>0)", "0");
			type("Weight of Cohesion", "-1");
			type("Weight of Alignment", "abc");
			type("Weight of Separation", "");
			type("Neighborhood Distance (>=5)", "2");
			type("Neighborhood Angle (>=10, <=360)", "5");
			type("Weight of Target Heading", "-3");
			type("Pond Refresh Period (>=3)", "1");
			d.jtext_pond_width.setText("100");
			d.jtext_pond_height.setText("tall");
			button("Set New Values").doClick();

			// Expected results: 0 fish becomes 3, negative weights become 0.0, "abc" and "" leave
			// 1.0, distance 2 rises to 5.0, angle 5 to 10.0, period 1 to 3, and width 100 comes
			// out 800.
			assertEquals("3", inUse("Number of Fish (>0)"));
			assertEquals("0.0", inUse("Weight of Cohesion"));
			assertEquals("1.0", inUse("Weight of Alignment"));
			assertEquals("1.0", inUse("Weight of Separation"));
			assertEquals("5.0", inUse("Neighborhood Distance (>=5)"));
			assertEquals("10.0", inUse("Neighborhood Angle (>=10, <=360)"));
			assertEquals("0.0", inUse("Weight of Target Heading"));
			assertEquals("3", inUse("Pond Refresh Period (>=3)"));
			assertEquals("800x" + height, inUse("Pond Width x Height"));

			// A second click checks that a non-number keeps the value set last time (3) and that
			// an angle of 400 is capped at 360.0.
			type("Number of Fish (>0)", "many");
			type("Neighborhood Angle (>=10, <=360)", "400");
			button("Set New Values").doClick();
			assertEquals("3", inUse("Number of Fish (>0)"));
			assertEquals("360.0", inUse("Neighborhood Angle (>=10, <=360)"));
		});
	}

	@Test
	public void snapshotWritesANumberedPngAndAMissingDirectorySkipsItsNumber() throws Exception {
		// Pond.index numbers the snapshots and is static, so the test works from whatever value
		// earlier tests left.
		int n = Pond.index;
		GlobalConstants.snapshot_download_directory = new File(tmp.getRoot(), "missing").getPath();
		onEdt(() -> button("Take a Snapshot").doClick());
		// A write into a directory that doesn't exist still uses up one number, so the next
		// snapshot is named n + 1.
		assertEquals(n + 1, Pond.index);

		GlobalConstants.snapshot_download_directory = tmp.getRoot().getPath();
		onEdt(() -> button("Take a Snapshot").doClick());
		BufferedImage png = ImageIO.read(new File(tmp.getRoot(), String.format("fish_pond_%04d.png", n + 1)));
		assertEquals(d.pond.getWidth(), png.getWidth());
		// Only the one PNG is in the folder, so the failed snapshot did not create the "missing"
		// directory.
		assertEquals(1, tmp.getRoot().list().length);
	}

	@Test
	public void chooseSetsTheSnapshotDirectory() throws Exception {
		File dir = tmp.newFolder("shots");
		// Queued with invokeLater so the test thread is free to look for the chooser while the
		// dialog is up.
		SwingUtilities.invokeLater(() -> button("Choose").doClick());
		JFileChooser[] chooser = new JFileChooser[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				for (Component c : all(w))
					if (c instanceof JFileChooser && c.isShowing())
						chooser[0] = (JFileChooser) c;
			return chooser[0] != null;
		});
		onEdt(() -> {
			// Selecting and approving on the event thread closes the dialog as a user's OK would.
			chooser[0].setSelectedFile(dir);
			chooser[0].approveSelection();
		});
		// A separate event-thread task lets the Choose handler finish after the dialog closes
		// before its results are checked.
		onEdt(() -> {
			assertEquals(dir.getPath(), inUse("Snapshot Download Directory"));
			assertEquals(dir.getPath(), GlobalConstants.snapshot_download_directory);
		});
	}

	@Test
	public void resizingTheWindowUpdatesThePondSize() throws Exception {
		// The window is resized on the event thread; the resulting resize events arrive later, so
		// the checks below wait for them.
		onEdt(() -> d.setSize(1100, 1000));
		// The pond gets the window height less the settings area, e.g. 1000 -
		// configure_area_height.
		int height = 1000 - d.configure_area_height;
		waitFor(() -> d.jtext_pond_width.getText().equals("1100")
				&& d.jtext_pond_height.getText().equals(String.valueOf(height)));
		assertEquals(1100, GlobalConstants.POND_WIDTH);
		assertEquals(height, GlobalConstants.POND_HEIGHT);
		// The pond's own height follows only once layout has run, so it is awaited separately.
		waitFor(() -> d.pond.getHeight() == height);
	}

	@Test
	public void gifRecordingWritesOneFramePerCall() throws Exception {
		// Recordings go to d.gif in the working directory, deleted in the finally block.
		File gif = new File("d.gif");
		try {
			onEdt(() -> {
				d.pond.startRecordingGIF();
				d.pond.addImageIntoGIF();
				d.pond.addImageIntoGIF();
				d.pond.saveGIF();
			});
			// Start plus two adds plus save gives three frames, so starting a recording writes a
			// frame of its own.
			assertEquals(3, gifFrames(gif));
			assertEquals(d.pond.getWidth(), ImageIO.read(gif).getWidth());

			onEdt(() -> {
				d.startRecordingGIF();
				d.addImageIntoGIF();
				d.saveGIF();
			});
			// The window's recording writes at the window's width, with two frames for one start
			// and one add.
			assertEquals(2, gifFrames(gif));
			assertEquals(d.getWidth(), ImageIO.read(gif).getWidth());

			// With d.gif replaced by a directory the GIF can't be opened, and both starts are
			// expected to throw IllegalStateException.
			assertTrue(gif.delete() && gif.mkdir());
			for (Step start : new Step[] { d.pond::startRecordingGIF, d::startRecordingGIF })
				try {
					onEdt(start);
					// fail throws an AssertionError, which the catch below does not swallow.
					fail("a d.gif that can't be opened was taken as recording");
				} catch (IllegalStateException e) {
				}
		} finally {
			gif.delete();
		}
	}

	@Test
	public void pondSavesASnapshotOnEveryTickWhenAsked() throws Exception {
		GlobalConstants.snapshot_download_directory = tmp.getRoot().getPath();
		int n = Pond.index;
		onEdt(() -> {
			// While the flag is on, every tick writes one PNG, numbered on from the current
			// Pond.index.
			d.pond.setShouldSaveImage(true);
			tick();
			tick();
			d.pond.setShouldSaveImage(false);
		});
		assertTrue(new File(tmp.getRoot(), String.format("fish_pond_%04d.png", n)).isFile());
		assertTrue(new File(tmp.getRoot(), String.format("fish_pond_%04d.png", n + 1)).isFile());
	}

	@Test
	public void windowSnapshotWritesNumberedPngsIntoOutput() throws Exception {
		// Window snapshots go to graph_%04d.png under output in the working directory, numbered by
		// Display2.index.
		File output = new File("output");
		boolean made = output.mkdir();
		int n = Display2.index;
		File first = new File(output, String.format("graph_%04d.png", n));
		File second = new File(output, String.format("graph_%04d.png", n + 1));
		try {
			onEdt(d::saveImage);
			onEdt(d::saveImage);
			assertEquals(d.getWidth(), ImageIO.read(first).getWidth());
			assertTrue(second.isFile());
		} finally {
			first.delete();
			second.delete();
			// The directory is removed only if this test created it.
			if (made)
				output.delete();
		}
	}

	/**
	 * Unlike Runnable, lets lambdas and method references throw checked exceptions.
	 */
	private interface Step {
		void run() throws Exception;
	}

	/**
	 * Runs the step on the event thread and waits for it, then rethrows on the test thread
	 * whatever it threw, so an assertion failing inside a step fails the test instead of being
	 * lost on the event thread.
	 */
	private static void onEdt(Step step) throws Exception {
		Throwable[] failure = new Throwable[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				step.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
		});
		if (failure[0] instanceof Error)
			throw (Error) failure[0];
		if (failure[0] != null)
			throw (Exception) failure[0];
	}

	/**
	 * Polls every 20 ms and fails with "timed out" once ten seconds have passed without the
	 * condition holding.
	 */
	private static void waitFor(BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** One tick of the pond's own timer, on the event thread as the timer runs it. */
	private void tick() {
		// Each listener is called with a null event, so the listeners must not read it; callers
		// run this inside onEdt, as the timer would.
		for (ActionListener l : d.pond.tm.getActionListeners())
			l.actionPerformed(null);
	}

	private void click(int x, int y) {
		// dispatchEvent delivers the press at once to the pond's listeners, with pond coordinates
		// and a click count of one.
		d.pond.dispatchEvent(new MouseEvent(d.pond, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x, y, 1, false));
	}

	private double meanDistanceTo(double x, double y) {
		double sum = 0;
		List<Fish2> fish = d.pond.school2.fish_list;
		for (Fish2 f : fish)
			sum += Math.hypot(f.getLocation().getX() - x, f.getLocation().getY() - y);
		// Mean straight-line distance; an empty school would give NaN.
		return sum / fish.size();
	}

	/**
	 * Depth-first list of every descendant of c, not including c.
	 */
	private static List<Component> all(Container c) {
		List<Component> found = new ArrayList<>();
		for (Component child : c.getComponents()) {
			found.add(child);
			if (child instanceof Container)
				found.addAll(all((Container) child));
		}
		return found;
	}

	private AbstractButton button(String text) {
		// Returns the first match; the text is trimmed so padding around a button's label doesn't
		// matter.
		for (Component c : all(d))
			if (c instanceof AbstractButton && ((AbstractButton) c).getText().trim().equals(text))
				return (AbstractButton) c;
		throw new AssertionError("no button " + text);
	}

	/** The settings grid has three columns: the setting's name, its new value, the value in use. */
	private Component inRow(String name, int column) {
		// The grid is the first child of configurePanel and its cells run row by row, so the name
		// label at index i has its field at i + 1 and its in-use label at i + 2.
		Container grid = (Container) d.configurePanel.getComponent(0);
		List<Component> cells = Arrays.asList(grid.getComponents());
		for (int i = 0; i < cells.size(); i++)
			if (cells.get(i) instanceof JLabel && ((JLabel) cells.get(i)).getText().equals(name))
				return cells.get(i + column);
		throw new AssertionError("no setting " + name);
	}

	private void type(String name, String text) {
		((JTextField) inRow(name, 1)).setText(text);
	}

	private String inUse(String name) {
		return ((JLabel) inRow(name, 2)).getText();
	}

	private static int gifFrames(File gif) throws Exception {
		try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
			ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
			reader.setInput(in);
			// Passing true makes the reader scan the whole file, so the exact frame count is
			// returned.
			return reader.getNumImages(true);
		}
	}
}
