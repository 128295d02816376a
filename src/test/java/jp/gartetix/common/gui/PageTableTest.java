/*
 * Exercises PageTable, a paged Swing table, with its PageTableModel, sorter, row header, column
 * menu and renderer. Each test builds a model, shows it through show in a 500x400 frame, then
 * asserts inside run, reaching private parts such as the page label, the paging buttons and the
 * scroll pane by name through get. The page label reads "current/total", and is empty once the
 * model has no rows. The frame is kept in a field so the AfterEach hook can close it whether the
 * test passed or not.
 */
package jp.gartetix.common.gui;

import static jp.gartetix.common.gui.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SortOrder;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PageTableTest {
	/**
	 * Set by show, or by the demo test from the window it finds, so dispose can close whichever
	 * frame a test opened.
	 */
	JFrame frame;

	@AfterEach
	void dispose() {
		// A test can fail before any frame exists, leaving this null.
		if (frame != null)
			frame.dispose();
	}

	/**
	 * Builds the table and its frame inside edt and returns the table, storing the frame so
	 * dispose closes it.
	 */
	PageTable show(PageTableModel model) throws Exception {
		return edt(() -> {
			PageTable t = new PageTable();
			t.setPageModel(model);
			frame = new JFrame();
			// The component panel, not the bare table, is what goes into the frame, since the
			// tests later reach the scroll pane, row header and paging controls held by the table.
			frame.add(t.getComponentPanel());
			frame.setSize(500, 400);
			frame.setVisible(true);
			frame.validate();
			return t;
		});
	}

	/** Rows "t".."a" with n = 0..19. */
	static PageTableModel twenty() {
		PageTableModel m = new PageTableModel("name", "n");
		for (int i = 0; i < 20; i++)
			m.addRow(new Object[] { String.valueOf((char) ('t' - i)), i });
		return m;
	}

	static List<Object> column(PageTable t, int col) {
		// Reads through the view, so the list follows the current page, sort order and hidden
		// columns rather than the model.
		List<Object> l = new ArrayList<>();
		for (int i = 0; i < t.getRowCount(); i++)
			l.add(t.getValueAt(i, col));
		return l;
	}

	static String label(PageTable t) throws Exception {
		return ((JLabel) get(t, "page")).getText();
	}

	static void click(Component c, int x, int y) {
		// A single MOUSE_CLICKED with click count 1 and BUTTON1 is dispatched straight to the
		// component, so no real mouse is needed.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
				MouseEvent.BUTTON1));
	}

	@Test
	void pagesFollowRowsPerPageAndTheButtons() throws Exception {
		PageTable t = show(twenty());
		run(() -> {
			assertEquals("1/1", label(t));
			assertEquals(20, t.getRowCount());
			// 20 rows at 10 a page give 2 pages; later 3 a page give ceil(20/3) = 7, hence "1/7".
			t.maxRowCombo.setSelectedItem(10);
			assertEquals("1/2", label(t));
			assertEquals(10, t.getRowCount());
			JButton next = (JButton) get(t, "next"), prev = (JButton) get(t, "previous");
			assertTrue(next.isEnabled());
			assertFalse(prev.isEnabled());
			next.doClick();
			assertEquals("2/2", label(t));
			assertEquals("j", t.getValueAt(0, 0));
			assertFalse(next.isEnabled());
			prev.doClick();
			assertEquals("1/2", label(t));
			t.maxRowCombo.setSelectedItem(3);
			assertEquals("1/7", label(t));
			t.showAll();
			assertEquals("ALL", t.maxRowCombo.getSelectedItem());
			assertEquals(20, t.getRowCount());
		});
	}

	@Test
	void rowsAreAddedRemovedClearedAndEdited() throws Exception {
		PageTableModel m = twenty();
		PageTable t = show(m);
		run(() -> {
			t.maxRowCombo.setSelectedItem(10);
			Object[] row = { "new", 99 };
			List<Integer> types = new ArrayList<>();
			// Records every event type so the check can show that addRow fires exactly one INSERT.
			m.addTableModelListener(e -> types.add(e.getType()));
			m.addRow(row);
			assertEquals(List.of(javax.swing.event.TableModelEvent.INSERT), types);
			assertEquals(21, t.getTotalRowCount());
			assertEquals("1/3", label(t));
			// Removes the added row by its array, then index 0 ("t"), then index 100, which is
			// past the end and leaves the count alone: 21 - 1 - 1 = 19, with "s" now first.
			m.removeRow(row);
			m.removeRow(0);
			m.removeRow(100);
			assertEquals(19, t.getTotalRowCount());
			assertEquals("s", t.getValueAt(0, 0));
			assertFalse(t.isCellEditable(0, 1));
			m.setEditable(1, true);
			assertTrue(t.isCellEditable(0, 1));
			t.setValueAt(42, 0, 1);
			assertEquals(42, m.getValueAt(0, 1));
			m.clearRow();
			assertEquals(0, t.getTotalRowCount());
			assertEquals("", label(t));
			assertFalse(((JButton) get(t, "next")).isEnabled());
			// With no model the row header is hidden and the CSV is empty.
			t.setPageModel(null);
			assertFalse(((JPanel) get(t, "rowHeader")).isVisible());
			assertEquals("", t.getCSV());
		});
	}

	@Test
	void defaultComparatorSortsAscendingThenDescending() throws Exception {
		PageTableModel m = new PageTableModel("name");
		for (String s : new String[] { "b", "a", "c" })
			m.addRow(new Object[] { s });
		PageTable t = show(m);
		run(() -> {
			t.getPageSorter().toggleSortOrder(0);
			assertEquals(SortOrder.ASCENDING, t.getPageSorter().getSortKeys().get(0).getSortOrder());
			assertEquals(List.of("a", "b", "c"), column(t, 0));
			t.getPageSorter().toggleSortOrder(0);
			assertEquals(List.of("c", "b", "a"), column(t, 0));
			// A null in a Comparable column compares as equal, as in the default comparator.
			PageTableModel n = new PageTableModel(new Object[] { "n" }, new Class[] { Integer.class });
			for (Integer v : new Integer[] { null, 2, 1 })
				n.addRow(new Object[] { v });
			t.setPageModel(n);
			t.getPageSorter().toggleSortOrder(0);
			// Expected order with a null among Integers, per the comment above.
			assertEquals(java.util.Arrays.asList(null, 1, 2), column(t, 0));
		});
	}

	@Test
	void headerClicksSortByUpToThreeKeys() throws Exception {
		PageTableModel m = new PageTableModel(new Object[] { "name", "k1", "k2", "same" },
				new Class[] { Object.class, Integer.class, Integer.class, Object.class });
		m.addRow(new Object[] { "x", 1, 2, "s" });
		m.addRow(new Object[] { "y", 1, 10, "s" });
		m.addRow(new Object[] { "z", 0, 2, "s" });
		m.addRow(new Object[] { "w", 1, 10, "s" });
		PageTable t = show(m);
		run(() -> {
			JTableHeader h = t.getTableHeader();
			// Clicks name, then k2, then k1; each new click becomes the primary key, so the result
			// is sorted by k1, then k2, then name.
			for (int col : new int[] { 0, 2, 1 }) {
				Rectangle r = h.getHeaderRect(col);
				click(h, r.x + 5, r.y + 5);
			}
			// k1, then k2 compared as numbers (2 before 10), then name.
			assertEquals(List.of("z", "x", "w", "y"), column(t, 0));
			t.getPageSorter().toggleSortOrder(1);
			// Toggling k1 makes it descending: the k1=1 rows x (k2 2), w and y (k2 10, name order)
			// come before z (k1 0).
			assertEquals(List.of("x", "w", "y", "z"), column(t, 0));
			t.getPageSorter().setSortOrder(2, SortOrder.DESCENDING);
			// With k2 descending too, w and y (k2 10) now precede x (k2 2), z still last.
			assertEquals(List.of("w", "y", "x", "z"), column(t, 0));
			t.getPageSorter().toggleSortOrder(3);
			// A fourth key pushes the count past three; column 3 goes to the front and the list
			// stays at three keys.
			assertEquals(3, t.getPageSorter().getSortKeys().size());
			assertEquals(3, t.getPageSorter().getSortKeys().get(0).getColumn());
		});
	}

	@Test
	void filterAndCsvCoverAllRowsNotJustThePage() throws Exception {
		PageTable t = show(twenty());
		run(() -> {
			t.maxRowCombo.setSelectedItem(3);
			// Keeps only n divisible by 5, so 0, 5, 10 and 15 remain: 4 rows at 3 a page give
			// "1/2".
			t.getPageSorter().setRowFilter((row, values) -> ((Integer) values[1]) % 5 == 0);
			assertEquals(4, t.getTotalRowCount());
			assertEquals("1/2", label(t));
			String nl = System.lineSeparator();
			// The CSV lists all four filtered rows, quoted, each ended by the system line
			// separator, not just the three on page 1.
			assertEquals("\"name\",\"n\"" + nl + "\"t\",\"0\"" + nl + "\"o\",\"5\"" + nl + "\"j\",\"10\"" + nl
					+ "\"e\",\"15\"" + nl, t.getCSV());
			t.getPageSorter().setRowFilter(null);
			assertEquals(20, t.getTotalRowCount());
		});
	}

	@Test
	void rowHeaderAndCornerSelectRows() throws Exception {
		PageTable t = show(twenty());
		run(() -> {
			t.maxRowCombo.setSelectedItem(5);
			JPanel header = (JPanel) get(t, "rowHeader");
			// One header cell per row shown on the 5-row page.
			assertEquals(5, header.getComponentCount());
			// Rebuilding the panels leaves as many selection listeners as before.
			javax.swing.DefaultListSelectionModel sm = (javax.swing.DefaultListSelectionModel) t.getSelectionModel();
			// Paging rebuilds the header panels; the count taken here is compared after a
			// next-then-previous round trip.
			int listeners = sm.getListSelectionListeners().length;
			((JButton) get(t, "next")).doClick();
			((JButton) get(t, "previous")).doClick();
			assertEquals(listeners, sm.getListSelectionListeners().length);
			// Clicking header cell 2 selects view row 2 and colours that cell SYNTHBLUE2 while the
			// others stay SYNTHGRAY.
			click(header.getComponent(2), 1, 1);
			assertArrayEquals(new int[] { 2 }, t.getSelectedRows());
			assertEquals(UIConst.SYNTHBLUE2, header.getComponent(2).getBackground());
			assertEquals(UIConst.SYNTHGRAY, header.getComponent(1).getBackground());
			JScrollPane scroll = (JScrollPane) get(t, "scroll");
			// The upper-left corner selects every row on the current page, here 5.
			click(scroll.getCorner(JScrollPane.UPPER_LEFT_CORNER), 1, 1);
			assertEquals(5, t.getSelectedRowCount());
		});
	}

	@Test
	void columnMenuHidesAndShowsColumns() throws Exception {
		PageTable t = show(twenty());
		run(() -> {
			MenuToggleButton btn = t.columnBtn;
			assertTrue(btn.isVisible());
			btn.doClick();
			assertTrue(btn.isSelected());
			JPopupMenu menu = (JPopupMenu) get(btn, "popup");
			assertTrue(menu.isVisible());
			// Item 0 is the "name" column; unticking it leaves only "n" at view index 0, and
			// ticking it again restores it in front.
			JCheckBoxMenuItem name = (JCheckBoxMenuItem) menu.getComponent(0);
			name.doClick();
			assertEquals(1, t.getColumnCount());
			assertEquals("n", t.getColumnName(0));
			name.doClick();
			assertEquals(2, t.getColumnCount());
			assertEquals("name", t.getColumnName(0));
			// Hiding the popup also deselects the toggle button.
			menu.setVisible(false);
			assertFalse(btn.isSelected());
		});
	}

	@Test
	void hiddenColumnsLeaveTheOthersTheirClassAndRenderer() throws Exception {
		PageTableModel m = new PageTableModel(new Object[] { "b", "d", "i" },
				new Class[] { Boolean.class, Double.class, Integer.class });
		m.addRow(new Object[] { true, 4.0, 4 });
		PageTable t = show(m);
		run(() -> {
			// The labeler applies to Double cells; after hiding "d" (item 1), view column 1 is the
			// Integer column and must keep its class and render plain "4", not with " C".
			t.setCellLabeler(Double.class, v -> v + " C");
			t.columnBtn.doClick();
			((JCheckBoxMenuItem) ((JPopupMenu) get(t.columnBtn, "popup")).getComponent(1)).doClick();
			assertEquals(Boolean.class, t.getColumnClass(0));
			assertEquals(Integer.class, t.getColumnClass(1));
			assertEquals("4", ((JLabel) t.prepareRenderer(t.getCellRenderer(0, 1), 0, 1)).getText());
		});
	}

	@Test
	void labelerRendererAndFittedWidths() throws Exception {
		PageTableModel m = new PageTableModel(new Object[] { "name", "n" }, new Class[] { Object.class, Integer.class });
		m.addRow(new Object[] { "a very long value in this cell", 7 });
		PageTable t = show(m);
		run(() -> {
			t.setCellLabeler(Integer.class, v -> "#" + v);
			assertEquals("#7", ((JLabel) t.prepareRenderer(t.getCellRenderer(0, 1), 0, 1)).getText());
			// The long text in column 0 must give it a wider preferred width than the short number
			// in column 1.
			t.sizeWidthToFitDataAll();
			assertTrue(t.getColumnModel().getColumn(0).getPreferredWidth() > t.getColumnModel().getColumn(1)
					.getPreferredWidth());
			// A PageTable with no model set is rejected by the renderer constructor.
			assertThrows(IllegalArgumentException.class, () -> new PageTableRenderer(new PageTable()));
			PageTableRenderer r = new PageTableRenderer(t);
			// The renderer returns itself, carrying the value as its text.
			assertSame(r, r.getTableCellRendererComponent(t, "v", false, false, 0, 0));
			assertEquals("v", r.getText());
		});
	}

	@Test
	void demoShowsItsTable() throws Exception {
		PageTable.main(new String[0]);
		// The frame holding the demo table is stored in the field so dispose closes it; the demo
		// has 51 rows, all on one page.
		frame = windowWhere(JFrame.class, w -> find(w, PageTable.class, null) != null);
		run(() -> {
			PageTable t = find(frame, PageTable.class, null);
			assertEquals(51, t.getTotalRowCount());
			assertEquals("1/1", label(t));
		});
	}
}
