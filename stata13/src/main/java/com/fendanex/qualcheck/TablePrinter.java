/*
 * Lays out a two-column summary table and, optionally, a four-column detail table as pages, either
 * through the Printable callback or as a PDF built by exportPdf. The first print call measures
 * column widths, derives a shrink factor when the widest table is too wide for the page, and
 * computes page breaks and the page total; later pages reuse these cached fields. Page indexes run
 * through the summary pages first and then the detail pages, with printPhase recording the switch
 * and done marking the last page. Callers can stop output with cancel and follow progress with
 * getCurrentPage and getTotalPages.
 */
package com.fendanex.qualcheck;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.swing.JTable;

public class TablePrinter implements Printable {

    private JTable summaryTable;
    private JTable detailTable;
    private boolean withDetails;
    /**
     * First row index of each summary page after the first; this stays null until the first print
     * call computes it.
     */
    private int summaryBreaks[];
    private int detailBreaks[];
    /**
     * 1 while summary pages are drawn and 2 once a summary request runs past the summary; nothing
     * sets it back to 1.
     */
    private int printPhase;
    protected Font dateFont;
    protected Font headingFont;
    protected Font rowFont;
    protected Font columnHeaderFont;
    protected Font pageFooterFont;
    private int summaryRowCount;
    private int detailRowCount;
    /**
     * Summary and detail pages together, fixed when the breaks are computed.
     */
    private int totalPages ;
    private int summaryPages;
    /**
     * Factor applied to the whole page so that the widest table fits; 1 means no shrinking, and
     * PDF output forces 1.
     */
    private double scale;
    /**
     * These two left edges centre each table on the page, in scaled units.
     */
    private int detailX;
    private int summaryX;
    /**
     * These six widths, in points, grow to the widest measured cell plus padding and start at 0.
     */
    private double summaryCol1Width;
    private double summaryCol2Width;
    private double detailCol1Width;
    private double detailCol2Width;
    private double detailCol3Width;
    private double detailCol4Width;
    /**
     * Set while the last page is drawn, which tells exportPdf to stop.
     */
    private boolean done;
    /**
     * exportPdf sets this to false, which keeps scale at 1.
     */
    private boolean onScreen;
    /**
     * Columns are measured once; later print calls reuse the widths and the scale.
     */
    private boolean needsMeasure;
    private boolean cancelled;
    /**
     * Index of the page most recently requested, including a rejected one.
     */
    private int currentPage;
    /**
     * Taken once at construction, so every page carries the same time stamp.
     */
    private String printDate;

    public TablePrinter(JTable summaryTable, JTable detailTable, boolean withDetails) {

        printPhase = 1;
        dateFont = new Font("SansSerif", Font.PLAIN, 6);
        headingFont = new Font("SansSerif", Font.BOLD, 9);
        rowFont = new Font("SansSerif", Font.PLAIN, 7);
        columnHeaderFont = new Font("SansSerif", Font.PLAIN, 9);
        pageFooterFont = new Font("SansSerif", Font.PLAIN, 8);
        summaryRowCount = 0;
        detailRowCount = 0;
        totalPages = 0;
        summaryPages = 0;
        scale = 1.0;
        detailX = 0;
        summaryX = 0;
        summaryCol1Width = 0;
        summaryCol2Width = 0;
        detailCol1Width = 0;
        detailCol2Width = 0;
        detailCol3Width = 0;
        detailCol4Width = 0;
        done = false;
        onScreen = true;
        needsMeasure = true;
        cancelled = false;
        currentPage = 1;

        this.summaryTable = summaryTable;
        this.detailTable = detailTable;
        this.withDetails = withDetails;
        this.needsMeasure = true;
        this.cancelled = false;
        this.done = false;

        this.printDate = new Date().toString();
    }

    public void cancel() {
        // Takes effect at the next print call, which then reports no such page.
        cancelled = true;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    /**
     * Writes every page to a PDF file on landscape paper, and throws FileNotFoundException when
     * the file cannot be opened for writing.
     */
    public void exportPdf(String fileName) throws FileNotFoundException {

        int i;
        Graphics g = null;

        // Printing to PDF
        onScreen = false;

        // 1. open the output file
        FileOutputStream fout = new FileOutputStream(fileName);

        // 2. create the paper
        Paper paper = new Paper();
        // 3. set the paper size and margins
        // Note: the point system in PDF is at 72DPI
        double margins = 36.0;
        // Java's default Paper is US Letter, 612 by 792 points; with 36-point margins and
        // landscape orientation, print sees a usable area 720 wide and 540 high.
        paper.setImageableArea(margins, margins, paper.getWidth()
                - margins * 2, paper.getHeight() - margins * 2);

        PageFormat pageFormat = new PageFormat();
        pageFormat.setOrientation(PageFormat.LANDSCAPE);
        pageFormat.setPaper(paper);

        // The file is closed even when drawing a page fails.
        try {
            // 4. create the PDF Doc object
            gnu.jpdf.PDFJob pdfJob = new gnu.jpdf.PDFJob(fout);

            // The first page's Graphics comes from the job; later ones are fetched at the end of
            // the loop only when another page follows.
            g = pdfJob.getGraphics(pageFormat);

            // 5. add the pages to the document
            i = 0;
            while (true) {
                int result = print(g, pageFormat, i++);
                // dispose the Graphics2D used for printing
                g.dispose();
                // A collection is requested every 20 pages, for example after the 20th, 40th and
                // 60th.
                if (i % 20 == 0) {
                    System.gc();
                }
                // The loop stops after the page that set done, or at the first index that print
                // rejects.
                if (isDone() || result == Printable.NO_SUCH_PAGE) {
                    break;
                }
                g = pdfJob.getGraphics(pageFormat);
            }
            // flush all pages
            pdfJob.end();
        } finally {
            try {
                // Close errors are swallowed, since the method declares only
                // FileNotFoundException.
                fout.close();
            } catch (IOException e) {
            }
        }

    }

    /**
     * @param g The Graphics object
     * @param pf The page format
     * @param pi Page Index (starting from 0)
     * @return The result of Printable.PAGE_EXISTS or Printable.NO_SUCH_PAGE
     */
    @Override
    public int print(Graphics g, PageFormat pf, int pi) {
        int titleHeight;
        int columnHeaderHeight;
        int rowHeight;
        int pageFooterHeight;
        // Heights are in unscaled points; each band is its font height plus 2, and the footer gets
        // 6 extra points.
        int imageableBottom = (int) pf.getImageableHeight() - 1;
        FontMetrics hmetrics = g.getFontMetrics(headingFont);
        FontMetrics pfmetrics = g.getFontMetrics(pageFooterFont);
        FontMetrics rmetrics = g.getFontMetrics(rowFont);
        FontMetrics cmetrics = g.getFontMetrics(columnHeaderFont);

        titleHeight = hmetrics.getHeight() + 2;
        pageFooterHeight = pfmetrics.getHeight() + 6;
        rowHeight = rmetrics.getHeight() + 2;
        columnHeaderHeight = cmetrics.getHeight() + 2;

        // Measure and calculate page breaks
        detailRowCount = withDetails
                ? detailTable.getModel().getRowCount() : 0;
        // The row counts must be set before measureColumns runs, because it loops over them.
        summaryRowCount = summaryTable.getModel().getRowCount();

        measureColumns(g, pf);

        if (!onScreen) {
            /* Ensure no scaling when printing to PDF */
            scale = 1.0;
        }

        Graphics2D g2 = (Graphics2D) g;
        // Moving the origin to the imageable corner lets all drawing use coordinates relative to
        // the margin.
        g2.translate(pf.getImageableX(), pf.getImageableY());

        if (scale != 1.0) {
            /* Apply the scale transform for the entire page */
            g2.scale(scale, scale);
        }

        // Breaks hold the first row index of each page after the first. Example: 45 summary rows,
        // 20 rows per page and scale 1 give (45 - 1) / 20 = 2 breaks, at 20 and 40, for 3 pages.
        // With no rows the result is 0 breaks and one page. As for the details, a scale below 1
        // fits more rows on a page.
        if (summaryBreaks == null) {
            // The body is what remains after the title, column header and footer bands; the breaks
            // are computed only on the first call, which also fixes totalPages.
            int summaryBodyHeight = imageableBottom - columnHeaderHeight
                    - titleHeight - pageFooterHeight;
            // rowHeight divides as an integer before scale divides; a body shorter than one row
            // gives 0 rows per page, and the break-count division then throws.
            int summaryRowsPerPage = (int) (summaryBodyHeight / rowHeight / scale);
            int summaryBreakCount = (summaryRowCount - 1) / summaryRowsPerPage;
            summaryBreaks = new int[summaryBreakCount];
            summaryPages = summaryBreakCount + 1;
            totalPages = summaryPages;
            for (int i = 0; i < summaryBreakCount; i++) {
                summaryBreaks[i] = (i + 1) * summaryRowsPerPage;
            }
        }
        // With no detail rows, detailBreaks stays null and totalPages equals the summary pages.
        if (detailBreaks == null && detailRowCount > 0) {
            int detailBreakCount;
            int detailBodyHeight = imageableBottom - columnHeaderHeight
                    - titleHeight - pageFooterHeight;
            int detailRowsPerPage = (int) (detailBodyHeight / rowHeight
                    / scale);
            detailBreakCount = (detailRowCount - 1) / detailRowsPerPage;
            detailBreaks = new int[detailBreakCount];
            // Detail pages follow the summary pages in the count.
            totalPages += detailBreakCount + 1;
            for (int i = 0; i < detailBreakCount; i++) {
                detailBreaks[i] = (i + 1) * detailRowsPerPage;
            }
        }

        /* Draw the table */
        currentPage = pi;
        // Both a cancelled run and an index past the last page end the output.
        if (!cancelled && pi <= totalPages - 1) {
            int result = Printable.NO_SUCH_PAGE;
            if (printPhase == 1) {
                result = drawSummaryPage(g2, pf, pi);
            }

            // Example: with 3 summary pages and 2 detail pages, drawSummaryPage rejects index 3,
            // the phase switches to 2, and drawDetailPage draws detail rows from 0 on that same
            // index.
            if (result == Printable.NO_SUCH_PAGE) {
                printPhase = 2;
                if (withDetails && detailRowCount > 0) {
                    result = drawDetailPage(g2, pf, pi);
                }

            }
            return result;

        } else {
            return Printable.NO_SUCH_PAGE;
        }
    }

    public boolean isDone() {
        return done;
    }

    /**
     * Draws one summary page: the title, a shaded column header, the rows between two breaks, and
     * the page number.
     */
    public int drawSummaryPage(Graphics g, PageFormat pf, int pi) {
        int x = 0;
        Color saveColor = g.getColor();
        JTable table = summaryTable;
        FontMetrics rowMetrics = g.getFontMetrics(rowFont);
        FontMetrics headerMetrics = g.getFontMetrics(columnHeaderFont);
        int rowHeight = rowMetrics.getHeight() + 2;
        int headerHeight = headerMetrics.getHeight() + 2;
        String columnName;
        int colX;
        int col1W = (int) Math.ceil(summaryCol1Width);
        int col2W = (int) Math.ceil(summaryCol2Width);
        int startRow;
        int endRow;
        String text;
        int tY;

        // With no detail pages, the last summary page is the last page overall.
        if (!withDetails || detailRowCount <= 0) {
            // Done if we don't have any more detail to print
            if (pi == summaryBreaks.length) {
                done = true;
            }
        }

        // An index past the last summary page tells print to move on to the details.
        if (pi > summaryBreaks.length) {
            // Summary sections has been exceeded
            return Printable.NO_SUCH_PAGE;
        }

        x = summaryX;
        colX = x + col1W;
        int y  = drawTitle(g, pf, "Stata Installation (Summary)", 0);
        y += headerHeight;
        // Text sits on a baseline one point above the cell bottom, so descenders stay inside the
        // cell.
        tY = y - headerMetrics.getDescent() - 1;
        g.setFont(columnHeaderFont);
        g.drawRect(x, y - headerHeight, col1W, headerHeight);
        g.drawRect(colX, y - headerHeight, col2W, headerHeight);
        // The fill is inset by one point on each side so the drawn border stays visible.
        g.setColor(new Color(225, 225, 225));
        g.fillRect(x + 1, y - headerHeight + 1, col1W - 2, headerHeight - 2);
        g.fillRect(colX + 1, y - headerHeight + 1, col2W - 2,
                headerHeight - 2);
        g.setColor(saveColor);
        columnName = table.getModel().getColumnName(0);
        g.drawString(columnName, x + 4, tY);
        columnName = table.getModel().getColumnName(1);
        g.drawString(columnName, colX + 4, tY);
        // Example: breaks at 20 and 40 give rows 0 to 19 on index 0, rows 20 to 39 on index 1, and
        // row 40 to the last row on index 2.
        startRow = pi == 0 ? 0 : summaryBreaks[pi - 1];
        endRow = pi == summaryBreaks.length ? summaryRowCount : summaryBreaks[pi];
        g.setFont(rowFont);
        for (int i = startRow; i < endRow; i++) {
            y += rowHeight;
            tY = y - rowMetrics.getDescent() - 1;
            g.drawRect(x, y - rowHeight, col1W, rowHeight);
            text = table.getModel().getValueAt(i, 0).toString();
            g.drawString(text, x + 4, tY);
            g.drawRect(colX, y - rowHeight, col2W, rowHeight);
            text = table.getModel().getValueAt(i, 1).toString();
            g.drawString(text, colX + 4, tY);
        }

        drawPageNumber(g, pf, pi);

        return Printable.PAGE_EXISTS;
    }

    public int drawDetailPage(Graphics g, PageFormat pf, int pi) {
        JTable table = detailTable;
        Color saveColor = g.getColor();
        int x = 0;
        FontMetrics rowMetrics = g.getFontMetrics(rowFont);
        FontMetrics headerMetrics = g.getFontMetrics(columnHeaderFont);
        int rowHeight = rowMetrics.getHeight() + 2;
        int headerHeight = headerMetrics.getHeight() + 2;
        String columnName;
        int colX;
        String text0;
        String text1;
        String text2;
        String text3;
        int col1W = (int) Math.ceil(detailCol1Width);
        int col2W = (int) Math.ceil(detailCol2Width);
        int col3W = (int) Math.ceil(detailCol3Width);
        int col4W = (int) Math.ceil(detailCol4Width);
        int startRow;
        int endRow;
        int tY;

        // Detail pages come last, so the final page index ends the output.
        if (pi == totalPages - 1) {
            // Done if we don't have any more detail
            done = true;
        }

        if (pi > totalPages - 1) {
            // Detail section has been exceeded
            return Printable.NO_SUCH_PAGE;
        }

        x = detailX;
        // Each column starts where the previous one ends.
        colX = x + col1W;
        int colX2 = colX + col2W;
        int colX3 = colX2 + col3W;
        int y = drawTitle(g, pf, "Stata Installation (Details)", 0);
        y += headerHeight;
        tY = y - headerMetrics.getDescent() - 1;
        g.setFont(columnHeaderFont);
        g.drawRect(x, y - headerHeight, col1W, headerHeight);
        g.drawRect(colX, y - headerHeight, col2W, headerHeight);
        g.drawRect(colX2, y - headerHeight, col3W, headerHeight);
        g.drawRect(colX3, y - headerHeight, col4W, headerHeight);
        g.setColor(new Color(225, 225, 225));
        g.fillRect(x + 1, y - headerHeight + 1, col1W - 2, headerHeight - 2);
        g.fillRect(colX + 1, y - headerHeight + 1, col2W - 2,
                headerHeight - 2);
        g.fillRect(colX2 + 1, y - headerHeight + 1, col3W - 2,
                headerHeight - 2);
        g.fillRect(colX3 + 1, y - headerHeight + 1, col4W - 2,
                headerHeight - 2);
        g.setColor(saveColor);
        columnName = table.getModel().getColumnName(0);
        g.drawString(columnName, x + 4, tY);
        columnName = table.getModel().getColumnName(1);
        g.drawString(columnName, colX + 4, tY);
        columnName = table.getModel().getColumnName(2);
        g.drawString(columnName, colX2 + 4, tY);
        columnName = table.getModel().getColumnName(3);
        g.drawString(columnName, colX3 + 4, tY);

        // Detail pages count from 0 once the summary pages are subtracted. Example: 3 summary
        // pages and one break at 30 give rows 0 to 29 on index 3 and row 30 to the end on index 4.
        startRow = pi - summaryPages == 0
                ? 0
                : detailBreaks[pi - summaryPages - 1];
        endRow = pi - summaryPages == detailBreaks.length
                ? detailRowCount
                : detailBreaks[pi - summaryPages];
        g.setFont(rowFont);

        for (int i = startRow; i < endRow; i++) {
            text0 = detailTable.getModel().getValueAt(i, 0).toString();
            text1 = detailTable.getModel().getValueAt(i, 1).toString();
            text2 = detailTable.getModel().getValueAt(i, 2).toString();
            text3 = detailTable.getModel().getValueAt(i, 3).toString();
            y += rowHeight;
            tY = y - rowMetrics.getDescent() - 1;
            g.drawRect(x, y - rowHeight, col1W, rowHeight);
            g.drawString(text0, x + 4, tY);
            g.drawRect(colX, y - rowHeight, col2W, rowHeight);
            g.drawString(text1, colX + 4, tY);
            g.drawRect(colX2, y - rowHeight, col3W, rowHeight);
            g.drawString(text2, colX2 + 4, tY);
            g.drawRect(colX3, y - rowHeight, col4W, rowHeight);
            g.drawString(text3, colX3 + 4, tY);
        }

        drawPageNumber(g, pf, pi);

        return Printable.PAGE_EXISTS;
    }

    public void drawDate(Graphics g, PageFormat pf, int y) {
        g.setFont(dateFont);
        FontMetrics fmetrics = g.getFontMetrics();

        // Dividing by scale gives the page width in the scaled units in effect, so the date ends
        // flush with the right margin.
        int tX = (int) (pf.getImageableWidth() / scale);
        tX = (int) (tX - fmetrics.getStringBounds(printDate, g).getWidth());
        // The baseline is the title's, so the date shares the title's line.
        g.drawString(printDate, tX, y - fmetrics.getDescent());

    }

    /**
     * Draws a centred heading below offset with the date at the right, and returns the y below it
     * plus a 6-point gap for the column header.
     */
    public int drawTitle(Graphics g, PageFormat pf, String title, int offset) {
        g.setFont(headingFont);
        FontMetrics fmetrics = g.getFontMetrics();

        int tX = (int) (pf.getImageableWidth() / scale);
        int y = offset + (fmetrics.getHeight() + 2);
        tX = (int) ((tX - fmetrics.getStringBounds(title, g).getWidth()) / 2);
        g.drawString(title, tX, y - fmetrics.getDescent());

        drawDate(g, pf, y);

        y += 6;
        
        return y;
    }

    public void drawPageNumber(Graphics g, PageFormat pf, int pageIndex) {
        g.setFont(pageFooterFont);
        FontMetrics fmetrics = g.getFontMetrics();

        int tX = (int) (pf.getImageableWidth() / scale);
        // The footer baseline sits just above the bottom of the imageable area, and the number
        // shown is the 0-based index plus one.
        int y = (int) (pf.getImageableHeight() / scale - 1);
        String footerText = String.format("Page - %d", pageIndex + 1);
        tX = (int) ((tX - fmetrics.getStringBounds(footerText, g).getWidth()) / 2);
        g.drawString(footerText, tX, y - fmetrics.getDescent());

    }

    private void measureColumns(Graphics g, PageFormat pf) {
        String text0;
        String text1;
        String text2;
        String text3;
        String text;
        Graphics2D g2 = (Graphics2D) g;
        double summaryTableWidth = 0;
        double detailTableWidth = 0;
        double scaleXRatio = 1.0;
        int imageableRight = (int) pf.getImageableWidth() - 1;

        // Every call after the first returns here, so the widths reflect the rows present at the
        // first call.
        if (!needsMeasure) {
            return;
        }

        g2.setFont(rowFont);
        // Widths are taken from the row font with the page's render context, so they match how the
        // rows are drawn.
        FontRenderContext frc = g2.getFontRenderContext();

        for (int i = 0; i < summaryRowCount; i++) {

            text0 = summaryTable.getModel().getValueAt(i, 0).toString();
            text1 = summaryTable.getModel().getValueAt(i, 1).toString();

            // Rows
            double rWidth = rowFont.getStringBounds(text0, frc).getWidth()
                    + 8 + 40;
            // Each summary column gets 8 points of text padding plus 40 spare; a 100-point label
            // makes column 1 at least 148 wide.
            summaryCol1Width = rWidth > summaryCol1Width
                    ? rWidth : summaryCol1Width;

            rWidth = rowFont.getStringBounds(text1, frc).getWidth() + 8 + 40;
            summaryCol2Width = rWidth > summaryCol2Width
                    ? rWidth : summaryCol2Width;

        }

        summaryTableWidth = Math.ceil(summaryCol1Width)
                + Math.ceil(summaryCol2Width);
        scale = 1.0;

        if (withDetails) {
            for (int i = 0; i < detailRowCount; i++) {

                text0 = detailTable.getModel().getValueAt(i, 0).toString();
                text1 = detailTable.getModel().getValueAt(i, 1).toString();
                text2 = detailTable.getModel().getValueAt(i, 2).toString();
                text3 = detailTable.getModel().getValueAt(i, 3).toString();
                // Rows
                double rwidth = rowFont.getStringBounds(text0, frc)
                        .getWidth() + 4;
                // Detail padding differs by column: 4, 12, 8 and 8 points.
                detailCol1Width = rwidth > detailCol1Width
                        ? rwidth : detailCol1Width;

                rwidth = rowFont.getStringBounds(text1, frc).getWidth() + 12;
                detailCol2Width = rwidth > detailCol2Width
                        ? rwidth : detailCol2Width;

                rwidth = rowFont.getStringBounds(text2, frc).getWidth() + 8;
                detailCol3Width = rwidth > detailCol3Width
                        ? rwidth : detailCol3Width;

                // A blank cell is measured as the column heading in the header font, so a column
                // of blanks is still wide enough for its name.
                if (text3.isEmpty()) {
                    text = detailTable.getModel().getColumnName(3);
                    rwidth = columnHeaderFont.getStringBounds(text, frc)
                            .getWidth() + 8;
                } else {
                    g2.setFont(rowFont);
                    rwidth = rowFont.getStringBounds(text3, frc).getWidth()
                            + 8;
                }

                detailCol4Width = rwidth > detailCol4Width
                        ? rwidth : detailCol4Width;
            }

            detailTableWidth = Math.ceil(detailCol1Width)
                    + Math.ceil(detailCol2Width)
                    + Math.ceil(detailCol3Width)
                    + Math.ceil(detailCol4Width);
        }

        // The wider table sets the scale for both, so summary and detail pages print at the same
        // size.
        double widestPage = Math.max(detailTableWidth, summaryTableWidth);

        if (widestPage > imageableRight) {
            // Example: a 900-point table on a 719-point usable width gives a scale of about 0.80.
            scaleXRatio = imageableRight / widestPage;
        }

        scale = scaleXRatio;
        // The page width in scaled units is imageableRight / scale; each table is centred in it
        // and never starts left of the margin. Example: width 719, scale 1 and a 500-point table
        // give x = 109.
        detailX = (int) Math.max(
                ((double) imageableRight / scale - detailTableWidth) / 2.0, 0);
        summaryX = (int) Math.max(
                ((double) imageableRight / scale - summaryTableWidth) / 2.0, 0);
        needsMeasure = false;

    }
}
