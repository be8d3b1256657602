/*
 * Runs the fish pond as a Swing panel whose constructor spawns a School2 and starts a Timer. Each
 * tick optionally saves a PNG snapshot, respawns the school once it has left the pond or reached
 * its target, and requests a repaint. Each paint calls School2.run, so drawing and stepping the
 * fish happen together. Mouse presses toggle a shared target vector pushed to every fish, and GIF
 * capture runs startRecordingGIF, then addImageIntoGIF, then saveGIF.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageOutputStream;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.Timer;

public class Pond extends JPanel {

	int DISPLAY_WIDTH = GlobalConstants.POND_WIDTH;
	int DISPLAY_HEIGHT = GlobalConstants.POND_HEIGHT;
	int NUM_FISH = 20;
	final int STARTING_X = DISPLAY_WIDTH / 2;
	final boolean SHOW_TRACE = false;
	boolean HAS_TARGET = false;
	final int TARGET_X = DISPLAY_WIDTH / 2;
	final int TARGET_Y = DISPLAY_HEIGHT / 2;
	/**
	 * Shared by all Pond instances: each constructor adds one, and each saveImage uses it as the
	 * snapshot number before adding one, so the first panel's snapshots start at 0.
	 */
	static int index = -1;

	/**
	 * Static, so setShouldSaveImage on any panel switches snapshots for every panel's timer.
	 */
	static boolean should_save_image = false;
	private static final long serialVersionUID = 1L;

	School2 school2;

	int display_width, display_height;

	static final Random r = new Random();

	Color color;
	Timer tm;

	Vec2 targetLocation;

	/**
	 * Updates both size field pairs; the current school keeps the size it was spawned with, and
	 * the new size applies from the next paint and respawn.
	 */
	public void setPondSize(int width, int height) {

		this.DISPLAY_WIDTH = width;
		this.DISPLAY_HEIGHT = height;

		display_width = DISPLAY_WIDTH;
		display_height = DISPLAY_HEIGHT;

		setPreferredSize(new Dimension(display_width, display_height));

	}

	public void resetPondRefreshPeriod() {
		tm.setDelay(GlobalConstants.pond_refresh_period);
	}

	public void setNumFish(int v) {
		this.NUM_FISH = v;

	}

	public void setTargetReached() {

		school2.setTargetReached();
	}

	public Pond() {
		index = index + 1;

		display_width = DISPLAY_WIDTH;
		display_height = DISPLAY_HEIGHT;

		System.out.println("INFO: Pond() display_width = " + display_width);
		System.out.println("INFO: Pond() display_height = " + display_height);

		NUM_FISH = GlobalConstants.num_fish;

		setBorder(BorderFactory.createLineBorder(Color.RED));

		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {

				// Each press flips target mode: odd presses set the target to the click point,
				// even presses reset it to (0, 0).
				HAS_TARGET = !HAS_TARGET;
				System.out.println("HAS TARGET -> " + HAS_TARGET);

				if (HAS_TARGET == true) {
					// The same targetLocation object is changed in place and then handed to every
					// fish through setNewTarget.
					targetLocation.setX(e.getX());
					targetLocation.setY(e.getY());

					school2.setNewTarget(targetLocation);

					System.out.println("New Target location (" + e.getX()
							+ ", " + e.getY() + ")");
				} else {
					targetLocation.setX(0);
					targetLocation.setY(0);

					school2.setNewTarget(targetLocation);

					System.out.println("Target location assignment is disabled.");

				}

			}

		});

		setPreferredSize(new Dimension(display_width, display_height));
		setBackground(Color.WHITE);

		spawnFlock(NUM_FISH, display_width, display_height, getRandomColor());

		System.out.println("INFO: Pond() fish refresh period = "
				+ GlobalConstants.pond_refresh_period);

		tm = new Timer(GlobalConstants.pond_refresh_period, e -> {

			if (getShouldSaveImage() == true) {
				saveImage();
			}

			// once the school has left the pond, spawn a fresh one
			if (school2.hasLeftTheShow(display_width) == true) {
				// Cleared before respawning so spawnFlock gives the new school a zero target.
				HAS_TARGET = false;

				spawnFlock(NUM_FISH, display_width, display_height,
						getRandomColor());
			}
			repaint();
		});

		/*
		 * NOTE: this is the only place where tm.start() is called it is fool
		 * proof as long as this place is not changed.
		 */
		tm.start();

	}

	public void setShouldSaveImage(boolean should_save) {
		should_save_image = should_save;
	}

	public boolean getShouldSaveImage() {
		return should_save_image;
	}

	private Color getRandomColor() {
		// nextInt(9) yields 0 to 8, so each of the nine cases can be picked.
		switch (r.nextInt(9)) {
		case 0:
			return Color.black;
		case 1:
			return Color.blue;
		case 2:
			return Color.magenta;
		case 3:
			return Color.cyan;
		case 4:
			return Color.orange;
		case 5:
			return Color.pink;
		case 6:
			return Color.red;
		case 7:
			return Color.green;
		case 8:
			return Color.yellow;
		default:
			return Color.black;
		}
	}

	private void spawnFlock(int num_fish, int this_width, int this_height,
			Color this_color) {

		if (HAS_TARGET) {
			int randomYLocation = r.nextInt(DISPLAY_HEIGHT + 400) - 200;

			System.out.println(" Target location (" + TARGET_X + ", "
					+ randomYLocation + ")");

			double[] tmp = { TARGET_X, TARGET_Y };

			targetLocation = new Vec2(tmp);

		} else {
			// An all-zero vector tuple_dimension components long, (0, 0) for the default of 2.
			targetLocation = new Vec2(GlobalConstants.tuple_dimension, false);
		}

		school2 = School2.spawn(num_fish, targetLocation, this_width,
				this_height, this_color);

	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		// Because run is called here, every repaint, including the off-screen paint used for
		// snapshots and GIF frames, runs School2.run on the fish.
		school2.run(g2, color, display_width, display_height);

	}

	/**
	 * Start recording GIF.
	 */
	public void startRecordingGIF() {
		System.out.println("    startRecordingGIF");
		BufferedImage bgImg = new BufferedImage(this.getSize().width,
				this.getSize().height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = bgImg.createGraphics();
		// paint draws the border and children as well as calling paintComponent, so the frame
		// matches the on-screen panel.
		this.paint(graphics);
		graphics.dispose();

		File output = new File("d.gif");

		try {
			FileImageOutputStream outputStream = new FileImageOutputStream(output);

			gif_writer = new GifSequenceWriter(outputStream, bgImg.getType(),
					0, false);
			gif_writer.writeToSequence(bgImg);

		} catch (Exception e) {
			// A failure opening the file, creating the writer or writing the first frame is
			// rethrown unchecked.
			throw new IllegalStateException("Cannot record " + output, e);
		}
	}

	GifSequenceWriter gif_writer;

	/**
	 * Add an image to a GIF file being recorded.
	 */
	public void addImageIntoGIF() {
		System.out.println("    addImageIntoGIF");
		BufferedImage bgImg = new BufferedImage(this.getSize().width,
				this.getSize().height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = bgImg.createGraphics();
		this.paint(graphics);
		graphics.dispose();

		try {
			// gif_writer is assigned only by startRecordingGIF, so that must run first; a failed
			// frame write is printed and the frame skipped.
			gif_writer.writeToSequence(bgImg);

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stop recording GIF.
	 */
	public void saveGIF() {
		try {
			// Finishes the sequence begun by startRecordingGIF; call it after the last
			// addImageIntoGIF.
			gif_writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void saveImage() {
		BufferedImage bgImg = new BufferedImage(this.getSize().width,
				this.getSize().height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = bgImg.createGraphics();
		this.paint(graphics);
		graphics.dispose();

		try {

			// For example index 7 gives <directory>/fish_pond_0007.png, since %04d pads to four
			// digits.
			String image_path = GlobalConstants.snapshot_download_directory
					+ File.separator + "fish_pond_"
					+ String.format("%04d", index) + ".png";

			File saveLocation = new File(image_path);

			System.out.println("writing snapshot file " + image_path);

			ImageIO.write(bgImg, "png", saveLocation);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Incremented outside the try, so a failed write still uses up its number.
		index++;
	}

}
