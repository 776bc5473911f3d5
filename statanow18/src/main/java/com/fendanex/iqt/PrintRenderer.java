package com.fendanex.iqt;

import gnu.jpdf.PDFJob;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.swing.JTable;

/**
 * The PrintRenderer contains all the logic to do page breaks and proper
 * formatting of the data for printing.
 */
public class PrintRenderer implements Printable {
	/**
	 * Both tables are read lazily: nothing is measured or paginated until the first print call,
	 * and m_needsRescale makes that first call compute column widths and scale.
	 */
	public PrintRenderer(JTable summary, JTable detail, boolean useDetail) {
		m_summaryTable = summary;
		m_detailTable = detail;
		m_bUseDetails = useDetail;
		m_needsRescale = true;
		m_abortFlag = false;
		m_lastPage = false;
		// Date stamp on the report
		m_datestamp = new Date().toString();
	}

	public void abort() {
		m_abortFlag = true;
	}

	public int getCurrentPage() {
		return m_currentPage;
	}

	public int getPageCount() {
		return m_nPages;
	}

	/**
	 * Export to PDF
	 */
	public void exportPDF(String f) throws IOException, PrinterException {
		// Writes the report to the PDF file f in landscape with half-inch margins. Scaling is
		// disabled, so the tables are drawn at full size.
		Graphics pdfG = null;
		PDFJob job = null;

		m_allowrescale = false;
		// Setup page dimensions
		Paper paper = new Paper();
		// Points at 1/72 inch, so 36 leaves a half-inch margin on every side of the default paper.
		double margin = 36;
		paper.setImageableArea(margin, margin, paper.getWidth() - margin * 2,
				paper.getHeight() - margin * 2);

		PageFormat pageFormat = new PageFormat();
		pageFormat.setOrientation(PageFormat.LANDSCAPE);
		pageFormat.setPaper(paper);

		FileOutputStream outStream = new FileOutputStream(f);
		// The file is closed even when a page fails.
		try {
			job = new PDFJob(outStream);

			int page = 0;
			int printResult = 0;
			// Stops on NO_SUCH_PAGE or once a page has set m_lastPage. Pages are numbered from 0 and
			// passed in order.
			while (printResult != Printable.NO_SUCH_PAGE && !isLastPage()) {
				pdfG = job.getGraphics(pageFormat);
				printResult = print(pdfG, pageFormat, page++);
				pdfG.dispose();
				// Every 20 pages, buffered output is flushed to the file.
				if (page % 20 == 0) {
					System.gc();
					outStream.flush();
				}
			}

			job.end();
		} finally {
			try {
				outStream.close();
			} catch (IOException eio) {
			}
		}
	}

	private void generateMetrics(Graphics g) {
		// Store metric info to these fonts
		if (m_fontPgDateHeader_metric == null) {
			m_fontPgDateHeader_metric = g.getFontMetrics(m_fontPgDateHeader);
		}
		if (m_fontPgHeader_metric == null) {
			m_fontPgHeader_metric = g.getFontMetrics(m_fontPgHeader);
		}
		if (m_fontTable_metric == null) {
			m_fontTable_metric = g.getFontMetrics(m_fontTable);
		}
		if (m_fontTableHeader_metric == null) {
			m_fontTableHeader_metric = g.getFontMetrics(m_fontTableHeader);
		}
		if (m_fontPgFooter_metric == null) {
			m_fontPgFooter_metric = g.getFontMetrics(m_fontPgFooter);
		}
	}

	/**
	 * Pagination is computed once, on the first call, and reused for every later page. pageIndex
	 * counts summary pages first, then detail pages.
	 */
	@Override
	public int print(Graphics g, PageFormat pageFormat, int pageIndex)
			throws PrinterException {
		int pageImgHeight = (int) pageFormat.getImageableHeight() - 1;
		// The cached FontMetrics are filled on the first page, for a printer as for a PDF.
		generateMetrics(g);
		FontMetrics metricsHeader = m_fontPgHeader_metric;
		FontMetrics metricsFooter = m_fontPgFooter_metric;
		FontMetrics metricsTable = m_fontTable_metric;
		FontMetrics metricsTableHeader = m_fontTableHeader_metric;
		int lineHeightHeader = metricsHeader.getHeight() + VPAD;
		int lineHeightFooter = metricsFooter.getHeight() + VPAD_FOOTER;
		int lineHeightTable = metricsTable.getHeight() + VPAD;
		int lineHeightTableHeader = metricsTableHeader.getHeight() + VPAD;

		m_detailLines = m_bUseDetails ? m_detailTable.getModel().getRowCount()
				: 0;
		m_summaryLines = m_summaryTable.getModel().getRowCount();
		// calculate scale once for the entire report
		calcGlobalScaleAndPos(g, pageFormat);

		// The width, scale and centring computed above still hold. Only the applied scale is reset
		// to 1.
		if (!m_allowrescale) {
			m_scale = 1;
		}
		// Setup page scale and translation
		Graphics2D g2 = (Graphics2D) g;
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		if (m_scale != 1)
			g2.scale(m_scale, m_scale);

		/**
		 * calculate total page count and page breaks for splitting the summary
		 * table: a page can only display pageImgHeight, so fit as many lines
		 * of the summary table into that space as possible (less the lines
		 * required for the header, table header and footer)
		 */
		if (m_pageBreaks_sum == null) {
			// Rows that fit below the page header, table header and footer. For example, (539 - 13
			// - 14 - 16) / 11 = 45 rows per page.
			// also factor in scale
			int linesPerPage = (int) ((pageImgHeight - lineHeightTableHeader
					- lineHeightHeader - lineHeightFooter)
					/ lineHeightTable / m_scale);
			int numBreaks = (m_summaryLines - 1) / linesPerPage;

			// Break k is the first row of page k + 1. With 45 rows per page, 100 rows give (99 /
			// 45) = 2 breaks at 45 and 90, so 3 pages. Using count - 1 keeps exactly 45 rows on
			// one page, and 0 rows still yields one page.
			m_pageBreaks_sum = new int[numBreaks];
			m_nPages = m_nSummaryPages = numBreaks + 1;
			for (int b = 0; b < numBreaks; b++) {
				m_pageBreaks_sum[b] = (b + 1) * linesPerPage;
			}
		}
		// now break the detail table into pages
		if (m_pageBreaks_detail == null && m_detailLines > 0) {
			int linesPerPage = (int) ((pageImgHeight - lineHeightTableHeader
					- lineHeightHeader - lineHeightFooter)
					/ lineHeightTable / m_scale);
			// As for the summary, a scale below 1 fits more lines on a page.
			int numBreaks = (m_detailLines - 1) / linesPerPage;
			m_pageBreaks_detail = new int[numBreaks];
			// Detail pages are appended after the summary pages, so m_nPages is the total across
			// both tables.
			m_nPages += numBreaks + 1;
			for (int b = 0; b < numBreaks; b++) {
				m_pageBreaks_detail[b] = (b + 1) * linesPerPage;
			}
		}

		m_currentPage = pageIndex;
		if (!m_abortFlag) {
			if (pageIndex <= (m_nPages - 1)) {
				int pageRequest = Printable.NO_SUCH_PAGE;
				// mode is one-way: once the summary runs out it switches to MODE_DETAIL and stays
				// there, so later pages never reach printSummary again.
				if (mode == MODE_SUMMARY) {
					pageRequest = printSummary(g2, pageFormat, pageIndex);
				}

				// summary pages are done, continue with the details
				if (pageRequest == Printable.NO_SUCH_PAGE) {
					mode = MODE_DETAIL;
					if (m_bUseDetails && m_detailLines > 0) {
						pageRequest = printDetails(g2, pageFormat, pageIndex);
					}
				}
				return pageRequest;
			}
		}
		// Reached after abort() or when pageIndex is beyond the total page count.
		return Printable.NO_SUCH_PAGE;
	}

	public boolean isLastPage() {
		return m_lastPage;
	}

	/**
	 * Draws one page of the two-column summary table. It returns NO_SUCH_PAGE once pageIndex is
	 * past the last summary page, which hands printing over to the details.
	 */
	public int printSummary(Graphics g, PageFormat pageFormat, int pageIndex)
			throws PrinterException {
		int xOffset = 0, y = xOffset;
		Color holdColor = g.getColor();
		JTable table = m_summaryTable;

		FontMetrics metricsTable = m_fontTable_metric;
		FontMetrics metricsTableHeader = m_fontTableHeader_metric;
		int lineHeightTable = metricsTable.getHeight() + VPAD;
		int lineHeightTableHeader = metricsTableHeader.getHeight() + VPAD;

		// If we're not planning to print the detail report then the last
		// summary page is the last page
		if (!m_bUseDetails || m_detailLines <= 0) {
			// The last summary page has index equal to the number of breaks.
			if (pageIndex == m_pageBreaks_sum.length) {
				m_lastPage = true;
			}
		}

		// stop when we're past the summary pages
		if (pageIndex > m_pageBreaks_sum.length) {
			return Printable.NO_SUCH_PAGE;
		}

		// Print table
		// center on page
		xOffset = m_xSummary;
		int w1 = (int) Math.ceil(nSColMaxW_1);
		int w2 = (int) Math.ceil(nSColMaxW_2);
		int x1 = xOffset;

		int x2 = x1 + w1;

		// move down to begin table
		y = printPgHeader(g, pageFormat, m_sSummaryHeader, y);
		y += lineHeightTableHeader;
		// The baseline sits one pixel plus the descent above the row's bottom line, so descenders
		// stay inside the cell.
		int baseline = y - metricsTableHeader.getDescent() - 1;

		// Draw header for the table
		g.setFont(m_fontTableHeader);
		g.drawRect(x1, y - lineHeightTableHeader, w1, lineHeightTableHeader);
		g.drawRect(x2, y - lineHeightTableHeader, w2, lineHeightTableHeader);
		// Column Headers
		g.setColor(new Color(225, 225, 225));
		// The fill is inset by one pixel on each side so the grey does not paint over the cell
		// outline.
		g.fillRect(x1 + 1, y - lineHeightTableHeader + 1, w1 - 2,
				lineHeightTableHeader - 2);
		g.fillRect(x2 + 1, y - lineHeightTableHeader + 1, w2 - 2,
				lineHeightTableHeader - 2);
		g.setColor(holdColor);
		g.drawString(table.getModel().getColumnName(0), x1 + 4, baseline);
		g.drawString(table.getModel().getColumnName(1), x2 + 4, baseline);

		int start, end;
		start = pageIndex == 0 ? 0 : m_pageBreaks_sum[pageIndex - 1];
		// The last page runs to the final row, because no break is stored after it.
		end = pageIndex == m_pageBreaks_sum.length ? m_summaryLines
				: m_pageBreaks_sum[pageIndex];

		// print visible rows one at a time
		g.setFont(m_fontTable);
		for (int line = start; line < end; line++) {
			y += lineHeightTable;
			baseline = y - metricsTable.getDescent() - 1;

			g.drawRect(x1, y - lineHeightTable, w1, lineHeightTable); // cell
																		// outline
			g.drawString(table.getModel().getValueAt(line, 0).toString(),
					x1 + 4, baseline);
			g.drawRect(x2, y - lineHeightTable, w2, lineHeightTable); // cell
																		// outline
			g.drawString(table.getModel().getValueAt(line, 1).toString(),
					x2 + 4, baseline);
		}
		printPgFooter(g, pageFormat, pageIndex);
		return Printable.PAGE_EXISTS;
	}

	/**
	 * Draws one page of the four-column detail table. pageIndex still counts the summary pages
	 * that came before it.
	 */
	public int printDetails(Graphics g, PageFormat pageFormat, int pageIndex)
			throws PrinterException {
		JTable table = m_detailTable;
		int xOffset = 0, y = xOffset;
		Color holdColor = g.getColor();
		FontMetrics metricsTable = m_fontTable_metric;
		FontMetrics metricsTableHeader = m_fontTableHeader_metric;
		int lineHeightTable = metricsTable.getHeight() + VPAD;
		int lineHeightTableHeader = metricsTableHeader.getHeight() + VPAD;

		// if it's the last detail page set last page to true
		if (pageIndex == (m_nPages - 1)) {
			m_lastPage = true;
		}

		// all pages have been printed
		if (pageIndex > m_nPages - 1) {
			return Printable.NO_SUCH_PAGE;
		}

		// center on page
		xOffset = m_xDetail;
		// The first column is fixed in width because its file paths are trimmed to fit it.
		int w1 = MAX_FIRST_COL_WIDTH;
		int w2 = (int) Math.ceil(nDColMaxW_2);
		int w3 = (int) Math.ceil(nDColMaxW_3);
		int w4 = (int) Math.ceil(nDColMaxW_4);
		int x1 = xOffset;
		int x2 = x1 + w1;
		int x3 = x2 + w2;
		int x4 = x3 + w3;

		// move down to begin table
		y = printPgHeader(g, pageFormat, m_sDetailHeader, y);

		// header row for table
		y += lineHeightTableHeader;
		int baseline = y - metricsTableHeader.getDescent() - 1;
		g.setFont(m_fontTableHeader);
		g.drawRect(x1, y - lineHeightTableHeader, w1, lineHeightTableHeader);
		g.drawRect(x2, y - lineHeightTableHeader, w2, lineHeightTableHeader);
		g.drawRect(x3, y - lineHeightTableHeader, w3, lineHeightTableHeader);
		g.drawRect(x4, y - lineHeightTableHeader, w4, lineHeightTableHeader);
		g.setColor(new Color(225, 225, 225));
		g.fillRect(x1 + 1, y - lineHeightTableHeader + 1, w1 - 2,
				lineHeightTableHeader - 2);
		g.fillRect(x2 + 1, y - lineHeightTableHeader + 1, w2 - 2,
				lineHeightTableHeader - 2);
		g.fillRect(x3 + 1, y - lineHeightTableHeader + 1, w3 - 2,
				lineHeightTableHeader - 2);
		g.fillRect(x4 + 1, y - lineHeightTableHeader + 1, w4 - 2,
				lineHeightTableHeader - 2);
		g.setColor(holdColor);

		g.drawString(table.getModel().getColumnName(0), x1 + 4, baseline);
		g.drawString(table.getModel().getColumnName(1), x2 + 4, baseline);
		g.drawString(table.getModel().getColumnName(2), x3 + 4, baseline);
		g.drawString(table.getModel().getColumnName(3), x4 + 4, baseline);

		// calc begin and end for our detail table page
		int offset = m_nSummaryPages;
		int start, end;
		// Global page index minus the summary page count gives the detail page. For example, with
		// 3 summary pages, pageIndex 3 is detail page 0 and starts at row 0.
		start = pageIndex - offset == 0 ? 0
				: m_pageBreaks_detail[pageIndex - offset - 1];
		end = pageIndex - offset == m_pageBreaks_detail.length ? m_detailLines
				: m_pageBreaks_detail[pageIndex - offset];

		// print visible rows one at a time
		g.setFont(m_fontTable);
		// x1: shortened file path

		String s1, s2, s3, s4;

		for (int line = start; line < end; line++) {
			// truncate s1
			s1 = trimFilePath(m_detailTable.getModel().getValueAt(line, 0).toString(), ((Graphics2D)g).getFontRenderContext());
			s2 = m_detailTable.getModel().getValueAt(line, 1).toString();
			s3 = m_detailTable.getModel().getValueAt(line, 2).toString();
			s4 = m_detailTable.getModel().getValueAt(line, 3).toString();

			y += lineHeightTable;
			baseline = y - metricsTable.getDescent() - 1;

			g.drawRect(x1, y - lineHeightTable, w1, lineHeightTable); // cell
			g.drawString(s1, x1 + 4, baseline);

			g.drawRect(x2, y - lineHeightTable, w2, lineHeightTable); // cell
			g.drawString(s2, x2 + 4, baseline);

			g.drawRect(x3, y - lineHeightTable, w3, lineHeightTable); // cell
			g.drawString(s3, x3 + 4, baseline);

			g.drawRect(x4, y - lineHeightTable, w4, lineHeightTable); // cell
			g.drawString(s4, x4 + 4, baseline);
		}
		printPgFooter(g, pageFormat, pageIndex);
		return Printable.PAGE_EXISTS;
	}

	/**
	 * Adds 8 to the width: the 4-pixel text indent on the left plus the same on the right.
	 */
	private int getStrLen (String str, FontRenderContext frc) {
		Rectangle2D r = m_fontTable.getStringBounds(str, frc);
		int len = (int)r.getWidth() + 8;
		return len;
	}

	/**
	 * Returns the index of the first '/' or '\\', or -1 if there is none.
	 */
	private int getTrimIndex (String str) {
		int index;
		for(index = 0; index < str.length(); index++){
			if(str.charAt(index) == '/' || str.charAt(index) == '\\'){
				return index;
			}
		}
		
		return (-1);
	}

	// Drops leading path segments until the text fits into the first column
	private String trimFilePath (String str, FontRenderContext frc) {
		// Each pass drops everything up to and including the first separator and prefixes "... ".
		// For example, "a/b/c.txt" becomes "... b/c.txt", then "... c.txt". If no separator is
		// left and the text is still too wide, the result is just "...".
		int len, index;

		len = getStrLen(str, frc);
		while(len > MAX_FIRST_COL_WIDTH) {
			index = getTrimIndex(str);
			if (index == (-1)) {
				return "...";
			}
			else {
				str = str.substring(index + 1);
				str = "... " + str;
			}
			len = getStrLen(str, frc);
		}
		return str;
	}

	/**
	 * Draws the date stamp right-aligned on the header line
	 */
	public void printPgDateHeader(Graphics g, PageFormat format, int y) {
		// Page width is divided by the scale because the Graphics is already scaled. This keeps
		// the stamp at the right edge.
		g.setFont(m_fontPgDateHeader);
		FontMetrics metricsHeader = m_fontPgDateHeader_metric;
		int pageImgWidth = (int) (format.getImageableWidth() / m_scale);

		// Date stamp for report
		Rectangle2D rect = metricsHeader.getStringBounds(m_datestamp, g);
		int x = (int) (pageImgWidth - rect.getWidth());
		g.drawString(m_datestamp, x, y - metricsHeader.getDescent());
	}

	/**
	 * Draws the page header centered and returns the y position below it
	 */
	public int printPgHeader(Graphics g, PageFormat format, String s, int y) {
		// Returns the baseline row's bottom plus VPAD_HEADER, which is where the table header
		// starts.
		g.setFont(m_fontPgHeader);
		FontMetrics metricsHeader = m_fontPgHeader_metric;
		int pageImgWidth = (int) (format.getImageableWidth() / m_scale);
		int lineHeightHeader = metricsHeader.getHeight() + VPAD;
		y += lineHeightHeader;// move down to the bottom of our first line

		Rectangle2D rect = metricsHeader.getStringBounds(s, g);
		int x = (int) ((pageImgWidth - rect.getWidth()) / 2.0);
		g.drawString(s, x, y - metricsHeader.getDescent());

		// Print the date at the same time
		printPgDateHeader(g, format, y);
		y += VPAD_HEADER;
		return y;
	}

	/**
	 * Draws the page number centered at the bottom of the page
	 */
	public void printPgFooter(Graphics g, PageFormat format, int pageIndex) {
		g.setFont(m_fontPgFooter);
		FontMetrics metricsFooter = m_fontPgFooter_metric;
		int pageImgWidth = (int) (format.getImageableWidth() / m_scale);
		// One unit above the bottom of the printable area, in scaled units.
		int y = (int) ((format.getImageableHeight() / m_scale) - 1);

		// Page numbers shown to the reader are 1-based.
		String footerText = String.format("Page - %d", pageIndex + 1);
		Rectangle2D rect = metricsFooter.getStringBounds(footerText, g);
		int x = (int) ((pageImgWidth - rect.getWidth()) / 2.0);

		g.drawString(footerText, x, y - metricsFooter.getDescent());
	}

	/**
	 * Runs only once. It records the widest cell per column, the common scale for both tables and
	 * the left offset that centres each table.
	 */
	private void calcGlobalScaleAndPos(Graphics g, PageFormat pageFormat) {
		Graphics2D g2 = (Graphics2D) g;
		double sNeededWidth = 0, dNeededWidth = 0;
		int pageImgWidth = (int) pageFormat.getImageableWidth() - 1;
		String s1, s2;
		if (!m_needsRescale) {
			return;
		}
		g2.setFont(m_fontTable);
		FontRenderContext frc = g2.getFontRenderContext();

		// check widths for summary table
		for (int i = 0; i < m_summaryLines; i++) {
			s1 = m_summaryTable.getModel().getValueAt(i, 0).toString();
			s2 = m_summaryTable.getModel().getValueAt(i, 1).toString();
			Rectangle2D r = m_fontTable.getStringBounds(s1, frc);
			// The 8 covers the text indent on both sides, and the extra 40 is padding for the
			// summary columns only.
			double w = r.getWidth() + 8 + 40; // add a bit of buffer
			nSColMaxW_1 = w > nSColMaxW_1 ? w : nSColMaxW_1;

			r = m_fontTable.getStringBounds(s2, frc);
			w = r.getWidth() + 8 + 40;
			nSColMaxW_2 = w > nSColMaxW_2 ? w : nSColMaxW_2;
		}

		sNeededWidth = Math.ceil(nSColMaxW_1) + Math.ceil(nSColMaxW_2);

		// check widths for detail table
		m_scale = 1;
		if (m_bUseDetails) {
			String s3;
			String s4;
			for (int i = 0; i < m_detailLines; i++) {
				s1 = m_detailTable.getModel().getValueAt(i, 0).toString();
				s2 = m_detailTable.getModel().getValueAt(i, 1).toString();
				s3 = m_detailTable.getModel().getValueAt(i, 2).toString();
				s4 = m_detailTable.getModel().getValueAt(i, 3).toString();
				Rectangle2D r = m_fontTable.getStringBounds(s1, frc);
				double w = r.getWidth() + 4; // add a bit of buffer
				nDColMaxW_1 = MAX_FIRST_COL_WIDTH;

				r = m_fontTable.getStringBounds(s2, frc);
				w = r.getWidth() + 12; // x2
				nDColMaxW_2 = w > nDColMaxW_2 ? w : nDColMaxW_2;

				r = m_fontTable.getStringBounds(s3, frc);
				w = r.getWidth() + 8; // x3
				nDColMaxW_3 = w > nDColMaxW_3 ? w : nDColMaxW_3;

				// If string is blank, then rectangle length should be the
				// column name length
				if (s4.isEmpty()) {
					s4 = m_detailTable.getModel().getColumnName(3);
					r = m_fontTableHeader.getStringBounds(s4, frc);
				} else {
					g2.setFont(m_fontTable);
					r = m_fontTable.getStringBounds(s4, frc);
				}
				w = r.getWidth() + 8; // x4
				nDColMaxW_4 = w > nDColMaxW_4 ? w : nDColMaxW_4;
			}
			dNeededWidth = Math.ceil(nDColMaxW_1) + Math.ceil(nDColMaxW_2)
					+ Math.ceil(nDColMaxW_3) + Math.ceil(nDColMaxW_4);
		}

		// scale down if the widest table does not fit the printable width
		double needWidth = Math.max(dNeededWidth, sNeededWidth);
		if (needWidth > pageImgWidth) {
			// For example, needing 900 units on a 719-wide page gives a scale of about 0.80.
			m_scale = pageImgWidth / needWidth;
		}

		// calculate location to begin drawing these tables
		m_xDetail = (int) Math.max(((pageImgWidth / m_scale) - dNeededWidth)
				/ 2.0, 0);
		m_xSummary = (int) Math.max(((pageImgWidth / m_scale) - sNeededWidth)
				/ 2.0, 0);

		m_needsRescale = false;
	}

	private int mode = MODE_SUMMARY;
	private static final int MODE_SUMMARY = 1;
	private static final int MODE_DETAIL = 2;

	private static final int VPAD = 2;
	private static final int VPAD_THEADER = 2;
	private static final int VPAD_HEADER = 6;// Spacing between header and table
	private static final int VPAD_FOOTER = 6;// Spacing between table and footer
	private static final int HPAD = 4;

	private static final String m_sSummaryHeader = "Stata Installation (Summary)";
	private static final String m_sDetailHeader = "Stata Installation (Details)";

	protected Font m_fontPgDateHeader = new Font("SansSerif", Font.PLAIN, 6);
	private FontMetrics m_fontPgDateHeader_metric = null;
	protected Font m_fontPgHeader = new Font("SansSerif", Font.BOLD, 9);
	private FontMetrics m_fontPgHeader_metric = null;
	protected Font m_fontTable = new Font("SansSerif", Font.PLAIN, 7);
	private FontMetrics m_fontTable_metric = null;
	protected Font m_fontTableHeader = new Font("SansSerif", Font.PLAIN, 9);
	private FontMetrics m_fontTableHeader_metric = null;
	protected Font m_fontPgFooter = new Font("SansSerif", Font.PLAIN, 8);
	private FontMetrics m_fontPgFooter_metric = null;
	private int m_summaryLines = 0;
	private int m_detailLines = 0;
	private int m_nPages = 0;
	private int m_nSummaryPages = 0; // for use by detail printing if proceeded
										// by summary report
	private double m_scale = 1;
	private int m_xDetail = 0;
	private int m_xSummary = 0;
	private double nSColMaxW_1 = 0, nSColMaxW_2 = 0;// widths of all columns in
	// summary table
	private double nDColMaxW_1 = 0, nDColMaxW_2 = 0, nDColMaxW_3 = 0,
			nDColMaxW_4 = 0; // widths of all columns in detail table
	private boolean m_lastPage = false;
	private boolean m_allowrescale = true;
	private boolean m_needsRescale = true;
	private JTable m_summaryTable;
	private JTable m_detailTable;
	private boolean m_bUseDetails;
	private int[] m_pageBreaks_sum; // first row of each summary page after
									// the first
	private int[] m_pageBreaks_detail; // first row of each detail page after
	// the first
	private boolean m_abortFlag = false;
	private int m_currentPage = 1;
	private String m_datestamp;
	private static int
		MAX_FIRST_COL_WIDTH = 410; // max width of first column for IQT detail report
}
