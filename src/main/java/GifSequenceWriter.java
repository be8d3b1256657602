import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes images one after another as the frames of one animated GIF, through the JDK's own GIF
 * writer. Every frame shares the same metadata: the delay between frames and, when asked, the
 * loop marker.
 */
public class GifSequenceWriter {

	ImageWriter writer;
	ImageWriteParam param;
	IIOMetadata metadata;
	ImageOutputStream out;

	public GifSequenceWriter(ImageOutputStream out, int imageType, int timeBetweenFramesMS,
			boolean loopContinuously) throws IOException {
		this.out = out;
		writer = ImageIO.getImageWritersByFormatName("gif").next();
		param = writer.getDefaultWriteParam();
		metadata = writer.getDefaultImageMetadata(
				ImageTypeSpecifier.createFromBufferedImageType(imageType), param);

		String format = metadata.getNativeMetadataFormatName();
		IIOMetadataNode root = new IIOMetadataNode(format);

		// The GIF delay is counted in hundredths of a second.
		IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
		control.setAttribute("disposalMethod", "none");
		control.setAttribute("userInputFlag", "FALSE");
		control.setAttribute("transparentColorFlag", "FALSE");
		control.setAttribute("delayTime", String.valueOf(timeBetweenFramesMS / 10));
		control.setAttribute("transparentColorIndex", "0");
		root.appendChild(control);

		if (loopContinuously) {
			// The application extension that viewers read as "repeat forever" (a count of 0).
			IIOMetadataNode extensions = new IIOMetadataNode("ApplicationExtensions");
			IIOMetadataNode loop = new IIOMetadataNode("ApplicationExtension");
			loop.setAttribute("applicationID", "NETSCAPE");
			loop.setAttribute("authenticationCode", "2.0");
			loop.setUserObject(new byte[] { 1, 0, 0 });
			extensions.appendChild(loop);
			root.appendChild(extensions);
		}
		metadata.mergeTree(format, root);

		writer.setOutput(out);
		writer.prepareWriteSequence(null);
	}

	public void writeToSequence(RenderedImage img) throws IOException {
		writer.writeToSequence(new IIOImage(img, null, metadata), param);
	}

	/**
	 * Ends the sequence and closes the stream; no frame can be added after this.
	 */
	public void close() throws IOException {
		writer.endWriteSequence();
		writer.dispose();
		out.close();
	}
}
