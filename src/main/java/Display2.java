/*
 * Builds the main window for a fish simulation: a Pond component on top and, below it, a grid of
 * parameter fields where the user types new values. Clicking "Set New Values" parses each field,
 * clamps it, stores it in GlobalConstants, then pushes the fish count, size, target reset and
 * refresh period into the Pond and resizes the frame. A resize listener writes the window size
 * back into GlobalConstants and the width/height fields, so a manual resize is applied on the next
 * click. The constructor must run before setupConfigurePanel, because it creates the pond and the
 * size fields that the panel lays out. The frame can also be painted into PNG snapshots or a GIF
 * sequence.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageOutputStream;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class Display2 extends JFrame {

	/**
	 * Field initializers run before the constructor body, so these read GlobalConstants before the
	 * constructor clamps it; both apply the same floor, e.g. a POND_WIDTH of 600 gives 800 here.
	 */
	int DISPLAY_WIDTH = (GlobalConstants.POND_WIDTH < 800) ? 800 : GlobalConstants.POND_WIDTH; 
	int DISPLAY_HEIGHT = (GlobalConstants.POND_HEIGHT < 400) ? 400 : GlobalConstants.POND_HEIGHT;

	/**
	 * Stays 0 until setupConfigurePanel measures the panel, so a resize event before then gives
	 * the pond the whole window height.
	 */
	int configure_area_height = 0;
	
	int NUM_FISH = 20;
	/**
	 * Computed once from the initial DISPLAY_WIDTH and DISPLAY_HEIGHT; setPondSize does not update
	 * these final values.
	 */
	final int STARTING_X = DISPLAY_WIDTH / 2;
	final boolean SHOW_TRACE = false;
	boolean HAS_TARGET = false;
	final int TARGET_X = DISPLAY_WIDTH / 2;
	final int TARGET_Y = DISPLAY_HEIGHT / 2;
		
	/**
	 * Shared by all instances; the constructor moves it from -1 to 0, so the first snapshot from
	 * saveImage is graph_0000.png.
	 */
	static int index = -1;
	static boolean should_save_image = false;
	private static final long serialVersionUID = 1L;
	School2 school2;
	int display_width;
	int display_height;
	static final Random r = new Random();
	Color color;
	Vec2 targetLocation;
	
	JTextField jtext_pond_width, jtext_pond_height;
	
	Pond pond;
	JPanel configurePanel;

	GifSequenceWriter gif_writer;
	
	/**
	 * Changes only the preferred size, so the frame takes the new size only on a later pack or
	 * layout pass.
	 */
	public void setPondSize(int width, int height) {
		this.DISPLAY_WIDTH = width;
		this.DISPLAY_HEIGHT = height;
		this.display_width = DISPLAY_WIDTH;
		this.display_height = DISPLAY_HEIGHT;
		this.setPreferredSize(new Dimension(display_width, display_height));
	}
	
	/**
	 * The resize listener and the Set New Values handler subtract or add this height to split the
	 * window between pond and controls.
	 */
	public void setConfigureAreaHeight(int h) {
		configure_area_height = h;
System.out.println("new configure_area_height = " + configure_area_height);
	}
	
	public void setNumFish(int num_fish) {
		NUM_FISH = num_fish;
	}
	
	public void setTargetReached() {
		pond.setTargetReached();
	}

	public void setupConfigurePanel() {
		JPanel configureOptionsPanel = new JPanel();
		// Eleven rows of three cells: the header, eight parameter rows, pond size and snapshot
		// directory; each row holds a caption, an input and the value currently in use.
		configureOptionsPanel.setLayout( new GridLayout( 11, 3 ) );
		
		JLabel label_configure = new JLabel("Configuable Items");
		label_configure.setFont(new Font(label_configure.getFont().getName(), Font.BOLD, label_configure.getFont().getSize()));

		JLabel label_new_values = new JLabel("New Values");
		label_new_values.setFont(new Font(label_new_values.getFont().getName(), Font.BOLD, label_new_values.getFont().getSize()));
		JLabel label_values_in_use = new JLabel("Values In Use");
		label_values_in_use.setFont(new Font(label_values_in_use.getFont().getName(), Font.BOLD, label_values_in_use.getFont().getSize()));
		configureOptionsPanel.add(label_configure);
		configureOptionsPanel.add(label_new_values);
		configureOptionsPanel.add(label_values_in_use);

		JLabel label_num_fish = new JLabel("Number of Fish (>0)");
		JTextField numfish = new JTextField(4);
		JLabel num_fish = new JLabel(String.valueOf(GlobalConstants.num_fish));
		configureOptionsPanel.add(label_num_fish);
		configureOptionsPanel.add(numfish);
		configureOptionsPanel.add(num_fish);

		JLabel label_cohesion = new JLabel("Weight of Cohesion");
		JTextField jtext_weight_cohesion = new JTextField(3);
		JLabel weight_cohesion = new JLabel(String.valueOf(GlobalConstants.weight_cohesion)); 
		configureOptionsPanel.add(label_cohesion);
		configureOptionsPanel.add(jtext_weight_cohesion);
		configureOptionsPanel.add(weight_cohesion);
		
		JLabel label_alignment = new JLabel("Weight of Alignment");
		JTextField jtext_weight_alignment = new JTextField(3);
		JLabel weight_alignment = new JLabel(String.valueOf(GlobalConstants.weight_alignment));
		configureOptionsPanel.add(label_alignment);
		configureOptionsPanel.add(jtext_weight_alignment);
		configureOptionsPanel.add(weight_alignment);
		
		JLabel label_separation = new JLabel("Weight of Separation");
		JTextField jtext_weight_separation = new JTextField(3);
		JLabel weight_separation = new JLabel(String.valueOf(GlobalConstants.weight_separation));
		configureOptionsPanel.add(label_separation);
		configureOptionsPanel.add(jtext_weight_separation);
		configureOptionsPanel.add(weight_separation);
		
		JLabel label_neighborhood_distance = new JLabel("Neighborhood Distance (>=5)");
		JTextField jtext_neighborhood_distance = new JTextField(3);
		JLabel neighborhood_distance = new JLabel(String.valueOf(GlobalConstants.neighborhood_distance));
		configureOptionsPanel.add(label_neighborhood_distance);
		configureOptionsPanel.add(jtext_neighborhood_distance);
		configureOptionsPanel.add(neighborhood_distance);
		
		JLabel label_neighborhood_angle = new JLabel("Neighborhood Angle (>=10, <=360)");
		JTextField jtext_neighborhood_angle = new JTextField(3);
		JLabel neighborhood_angle = new JLabel(String.valueOf(GlobalConstants.neighborhood_angle));
		configureOptionsPanel.add(label_neighborhood_angle);
		configureOptionsPanel.add(jtext_neighborhood_angle);
		configureOptionsPanel.add(neighborhood_angle);

		JLabel label_weight_heading_target = new JLabel("Weight of Target Heading");
		JTextField jtext_weight_heading_target = new JTextField(3);
		JLabel weight_heading_target = new JLabel(String.valueOf(GlobalConstants.weight_heading_target));
		configureOptionsPanel.add(label_weight_heading_target);
		configureOptionsPanel.add(jtext_weight_heading_target);
		configureOptionsPanel.add(weight_heading_target);

		JLabel label_refresh_period = new JLabel("Pond Refresh Period (>=3)");
		JTextField jtext_pond_refresh_period = new JTextField(3);
		JLabel label_pond_refresh_period = new JLabel(String.valueOf(GlobalConstants.pond_refresh_period));
		configureOptionsPanel.add(label_refresh_period);
		configureOptionsPanel.add(jtext_pond_refresh_period);
		configureOptionsPanel.add(label_pond_refresh_period);

		// The pond sits in the content pane's NORTH slot, with the configure area in SOUTH below
		// it.
		this.getContentPane().add( BorderLayout.NORTH, pond );
		configurePanel = new JPanel();
		
		JPanel pond_size_panel = new JPanel();
		pond_size_panel.setLayout(new GridLayout(1, 3));		
		JLabel jlabel_pond_size = new JLabel("Pond Width x Height");
		JLabel x_label = new JLabel(" x ", SwingConstants.CENTER);
		
		// These text fields come from the constructor, which is why this method must run after it.
		pond_size_panel.add(jtext_pond_width);
		pond_size_panel.add(x_label);
		pond_size_panel.add(jtext_pond_height);
		JLabel label_pond_size = new JLabel(String.valueOf(GlobalConstants.POND_WIDTH) + "x" + String.valueOf(GlobalConstants.POND_HEIGHT));
		pond_size_panel.add(label_pond_size);
		configureOptionsPanel.add(jlabel_pond_size);
		configureOptionsPanel.add(pond_size_panel);
		// A Swing component has one parent, so adding label_pond_size here removes it from
		// pond_size_panel and it shows only in the third column.
		configureOptionsPanel.add(label_pond_size);

		final JLabel label_snapshot_download_directory = new JLabel("Snapshot Download Directory");
		// The default directory is stored in GlobalConstants at once, so it has a value even if
		// Choose is never clicked.
		String s = System.getProperty("user.home") + File.separator + "Documents";
		JLabel snapshot_download_directory = new JLabel(s);
		GlobalConstants.snapshot_download_directory = s;
		configureOptionsPanel.add(label_snapshot_download_directory);
		JButton dirButton = new JButton("Choose");
		configureOptionsPanel.add(dirButton);
		configureOptionsPanel.add(snapshot_download_directory);
		dirButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				// Only an approved choice changes the directory; cancelling keeps the previous
				// one.
				if (chooser.showDialog(configureOptionsPanel, "Choose a directory") == JFileChooser.APPROVE_OPTION) {
					snapshot_download_directory.setText(String.valueOf(chooser.getSelectedFile()));
					GlobalConstants.snapshot_download_directory = String.valueOf(chooser.getSelectedFile());
				}
			}
			
		});
		
		// configurePanel keeps JPanel's default FlowLayout, which ignores the EAST and WEST names,
		// so the order of the add calls places this grid before the button panel.
		configurePanel.add( BorderLayout.EAST, configureOptionsPanel );
		this.getContentPane().add( BorderLayout.SOUTH, configurePanel );
		
        JButton buttonSaveImage = new JButton(" Take a Snapshot ");
        buttonSaveImage.addActionListener( new ActionListener() {  
            public void actionPerformed(ActionEvent ev){  
            	// Calls the Pond's own saveImage, not the saveImage method of this frame.
            	pond.saveImage();
            }  
        });  

		// Each field is parsed in its own try block, so a blank or malformed entry throws, is
		// skipped and keeps its old value while the other fields still apply.
		final JButton buttonSetValues = new JButton(" Set New Values ");
		buttonSetValues.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev){
				int int_value;
				double dbl_value;
				
				try {
					int_value = Integer.parseInt(jtext_pond_width.getText());
					GlobalConstants.POND_WIDTH = (int_value < 800) ? 800 : int_value;
				} catch (Exception e) {
				}
				try {
					int_value = Integer.parseInt(jtext_pond_height.getText());
					GlobalConstants.POND_HEIGHT = (int_value < 400) ? 400 : int_value;
				} catch (Exception e) {
				}
				// Refreshed even when both parses fail, so it also shows a size that came from a
				// window resize.
				label_pond_size.setText(String.valueOf(GlobalConstants.POND_WIDTH) + "x" + String.valueOf(GlobalConstants.POND_HEIGHT));
				
				try {
					int_value = Integer.parseInt(numfish.getText());
					// Values below 1 become 3, not 1: entering 0 or -4 gives 3 fish.
					GlobalConstants.num_fish = (int_value < 1) ? 3 : int_value;
					num_fish.setText(String.valueOf(GlobalConstants.num_fish));
				} catch (Exception e) {
				}
				
				try {
					dbl_value = Double.valueOf(jtext_weight_cohesion.getText());
					// Negative weights are raised to 0.0; the same floor is used for alignment,
					// separation and target heading.
					GlobalConstants.weight_cohesion = (dbl_value < 0.0) ? 0.0 : dbl_value;
					weight_cohesion.setText(String.valueOf(GlobalConstants.weight_cohesion));
				} catch (Exception e) {
				}
				
				try {
					dbl_value = Double.valueOf(jtext_weight_alignment.getText());
					GlobalConstants.weight_alignment = (dbl_value < 0.0) ? 0.0 : dbl_value;
					weight_alignment.setText(String.valueOf(GlobalConstants.weight_alignment));
				} catch (Exception e) {
				}
				
				try {
					dbl_value = Double.valueOf(jtext_weight_separation.getText());
					GlobalConstants.weight_separation = (dbl_value < 0.0) ? 0.0 : dbl_value;
					weight_separation.setText(String.valueOf(GlobalConstants.weight_separation));
				} catch (Exception e) {
				}
				
				try {
					dbl_value = Double.valueOf(jtext_weight_heading_target.getText());
					GlobalConstants.weight_heading_target = (dbl_value < 0.0) ? 0.0 : dbl_value;
					weight_heading_target.setText(String.valueOf(GlobalConstants.weight_heading_target));
				} catch (Exception e) {
				}
				
				try {
					dbl_value = Double.valueOf(jtext_neighborhood_distance.getText());
					// Entries under 5 become 5.0, e.g. 2.5 gives 5.0.
					GlobalConstants.neighborhood_distance = (dbl_value < 5) ? 5.0 : dbl_value;
					neighborhood_distance.setText(String.valueOf(GlobalConstants.neighborhood_distance));
				} catch (Exception e) {
				}
				try {
					dbl_value = Double.valueOf(jtext_neighborhood_angle.getText());
					// These two steps clamp to the range 10 to 360: 5 gives 10.0, 400 gives 360.0
					// and 90 stays 90.0; the second test checks the raw entry.
					GlobalConstants.neighborhood_angle = (dbl_value < 10) ? 10.0 : dbl_value;
					GlobalConstants.neighborhood_angle = (dbl_value > 360) ? 360.0 : GlobalConstants.neighborhood_angle;
					neighborhood_angle.setText(String.valueOf(GlobalConstants.neighborhood_angle));
				} catch (Exception e) {
				}
				
				try {
					int_value = Integer.valueOf(jtext_pond_refresh_period.getText());
					// Periods under 3 become 3.
					GlobalConstants.pond_refresh_period = (int_value < 3) ? 3 : int_value;
					label_pond_refresh_period.setText(String.valueOf(GlobalConstants.pond_refresh_period));
				} catch (Exception e) {
				}
				
				// The pond receives the fish count and size first, then setTargetReached and the
				// refresh period reset.
				pond.setNumFish(GlobalConstants.getNumFish());
				pond.setPondSize(GlobalConstants.POND_WIDTH, GlobalConstants.POND_HEIGHT);
				pond.setTargetReached();
				pond.resetPondRefreshPeriod();
				// The frame height is the pond height plus the configure area, e.g. 400 + 325 =
				// 725; the resulting resize event subtracts 325 again, so POND_HEIGHT stays 400.
				setSize(new Dimension(GlobalConstants.POND_WIDTH, GlobalConstants.POND_HEIGHT + configure_area_height));
			}
		});
		
		JPanel apply_cancel_panel = new JPanel();
		apply_cancel_panel.setLayout(new GridLayout(3, 1));
		apply_cancel_panel.setAlignmentX(JPanel.LEFT_ALIGNMENT );
		JLabel label = new JLabel("<html>* Enter new values on the left,<br>&nbsp and/or resize the window<br>&nbsp then click \"<b>Set New Values</b>\"<br>&nbsp button below to restart.</html>");
		buttonSetValues.setMaximumSize(new Dimension(50, buttonSetValues.getHeight()));
		apply_cancel_panel.add(label);
		apply_cancel_panel.add(buttonSetValues);
		apply_cancel_panel.add(buttonSaveImage);

		configurePanel.add( BorderLayout.WEST, apply_cancel_panel );
		// pack and setVisible must come first, because the panel height measured below exists only
		// after layout.
		this.pack();
		this.setLocationRelativeTo(null);
		this.setVisible(true);
		System.out.println("INFO: Display2() configurePanel.width = " + configurePanel.getWidth());
		System.out.println("INFO: Display2() configurePanel.height = " + configurePanel.getHeight());
		// The stored area height is the measured panel height plus 25, e.g. a 300 pixel panel
		// gives 325.
		setConfigureAreaHeight(configurePanel.getHeight()+25);
		configurePanel.setMinimumSize(new Dimension (800, configurePanel.getHeight()));
		// The frame may not shrink below 800 wide or 425 plus the panel height.
		this.setMinimumSize(new Dimension(800, 425+configurePanel.getHeight()));	
	}	
	
	
	public Display2() {
		// Each new frame advances the shared snapshot counter.
		index++;

		// Writes the 800 by 400 floor back into GlobalConstants so other readers see the clamped
		// size.
		GlobalConstants.POND_WIDTH = (GlobalConstants.POND_WIDTH < 800) ? 800 : GlobalConstants.POND_WIDTH;
		GlobalConstants.POND_HEIGHT = (GlobalConstants.POND_HEIGHT < 400) ? 400 : GlobalConstants.POND_HEIGHT;
		this.display_width = DISPLAY_WIDTH;
		this.display_height = DISPLAY_HEIGHT;		
		NUM_FISH = GlobalConstants.num_fish;
		
		jtext_pond_width = new JTextField(4);
		jtext_pond_height = new JTextField(4);
		
		// The pond must exist before the listener below, which resizes it.
		pond = new Pond();

		setMinimumSize(new Dimension(800, 400));
		// The pond takes the window's full width and whatever height the configure area leaves over
		addComponentListener(new ComponentAdapter() {
			// Only the pond height changes here; the width is kept from the pond. A 900 by 725
			// window with a 325 pixel configure area gives POND_WIDTH 900 and POND_HEIGHT 400.
			public void componentResized(ComponentEvent e) {
				Component c = (Component) e.getSource();

				GlobalConstants.POND_WIDTH = c.getWidth();
				GlobalConstants.POND_HEIGHT = c.getHeight()-configure_area_height;
				jtext_pond_width.setText(String.valueOf(GlobalConstants.POND_WIDTH));
				jtext_pond_height.setText(String.valueOf(GlobalConstants.POND_HEIGHT));
				pond.setSize(new Dimension(pond.getWidth(), GlobalConstants.POND_HEIGHT));
			}
		});
	}
		
    /**
     * The flag is static, so every Display2 instance shares it.
     */
    public void setShouldSaveImage(boolean should_save) {
    	should_save_image = should_save;
    }
    
    public boolean getShouldSaveImage() {
    	return should_save_image;
    }
    
    /**
     * Paints the whole frame into an ARGB image and opens d.gif in the working directory with it
     * as the first frame; gif_writer must be set here before addImageIntoGIF or saveGIF use it.
     * Any failure is rethrown as IllegalStateException.
     */
    public void startRecordingGIF() {
    	BufferedImage bImg = new BufferedImage(this.getSize().width, this.getSize().height, BufferedImage.TYPE_INT_ARGB);
		Graphics cg = bImg.createGraphics();
		paint(cg);
		cg.dispose();
	    File file = new File("d.gif");
	    try {
	    FileImageOutputStream output = new FileImageOutputStream(file);
		gif_writer = new GifSequenceWriter(output, bImg.getType(), 0, false);
		gif_writer.writeToSequence(bImg);
	    } catch (Exception e) {
	    	throw new IllegalStateException("Cannot record " + file, e);
	    }
		
    }
    
    /**
     * Each frame is captured at the current window size; a write error is printed and recording
     * continues.
     */
    public void addImageIntoGIF() {
    	BufferedImage bImg = new BufferedImage(this.getSize().width, this.getSize().height, BufferedImage.TYPE_INT_ARGB);
		Graphics cg = bImg.createGraphics();
		paint(cg);
		cg.dispose();
		
		try {
			gif_writer.writeToSequence(bImg);
	    } catch (IOException e1) {
	    	e1.printStackTrace();
	    }
	    
		
    }
    
    /**
     * Closing the writer finishes the GIF sequence started by startRecordingGIF.
     */
    public void saveGIF() {
    	try {
			gif_writer.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
 
    }
    

    /**
     * Paints the frame into an image and writes it under an output folder relative to the working
     * directory; if writing throws, the error is printed and the counter still advances.
     */
    public void saveImage() {
		BufferedImage bImg = new BufferedImage(this.getSize().width, this.getSize().height, BufferedImage.TYPE_INT_ARGB);
		Graphics cg = bImg.createGraphics();
		paint(cg);
		cg.dispose();

		try {
			// The counter is zero-padded to four digits, e.g. index 7 gives graph_0007.png.
			File outputfile = new File("output" + File.separator + "graph_" + String.format("%04d", index) + ".png");
			System.out.println("writing png file... " + index);
			ImageIO.write(bImg, "png", outputfile);
		} catch (Exception e) {
			e.printStackTrace();
			}
		index++;	
	}
    
	public static void main(String[] args) {
		
		// The frame is built on the Swing event thread.
		SwingUtilities.invokeLater(() -> {
			
			final Display2 display2 = new Display2();    
			display2.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
			display2.setTitle("Fish");
			display2.setResizable(true);
			// Runs last because it packs, shows and measures the frame, which needs the settings
			// above and the constructor's pond.
			display2.setupConfigurePanel();
		});
	}
	
}
