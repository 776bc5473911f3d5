/*
 * Stand-in for gnu.jpdf.PDFJob, which no registry serves. It holds only the members that
 * TablePrinter and PrintRenderer call, and writes a real PDF through JFreePDF.
 */
package gnu.jpdf;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import org.jfree.pdf.PDFDocument;

public class PDFJob {

    private final OutputStream out;
    private final PDFDocument document = new PDFDocument();

    public PDFJob(OutputStream out) {
        this.out = out;
    }

    /**
     * Starts a new page of the format's size and returns the graphics that draw on it, in black
     * as on paper.
     */
    public Graphics getGraphics(PageFormat format) {
        Graphics g = document.createPage(new Rectangle2D.Double(0, 0, format.getWidth(), format.getHeight()))
                .getGraphics2D();
        g.setColor(Color.BLACK);
        return g;
    }

    /**
     * Writes the whole document to the stream.
     */
    public void end() {
        try {
            out.write(document.getPDFBytes());
            out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
