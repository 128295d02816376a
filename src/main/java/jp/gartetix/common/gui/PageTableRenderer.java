/*
 * Paints table cells for PageTable as labels with a 150 by 18 preferred size and a drawn grid
 * line. It takes the table's PageTableSorter at construction, so the table must already have its
 * model set.
 */
package jp.gartetix.common.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * PageTable内のデフォルトテーブルセルレンダラ。
 * 
 */
public class PageTableRenderer extends DefaultTableCellRenderer {
	private PageTableSorter sorter;
	public PageTableRenderer(PageTable table) {
		this.sorter = table.getPageSorter();
		if (sorter == null)
			throw new IllegalArgumentException("Modelをセットする前のTableでは駄目");
		setPreferredSize(new Dimension(150,18));
		setVerticalTextPosition(SwingConstants.TOP);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
				column);
		setMaximumSize(new Dimension(150,18));
		return this;
	}

	private boolean drawLine = false;

	/**
	 * After the normal label painting, a line along the bottom edge and one along the left edge
	 * act as cell borders; drawLine chooses between a two-line blue underline and a single gray
	 * one.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (drawLine) {
			g.setColor(UIConst.SYNTHBLUE);
			g.drawLine(0, getHeight() - 2, getWidth(), getHeight() - 2);
			g.setColor(UIConst.SYNTHBLUE2.brighter());
			g.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
		} else {
			g.setColor(UIConst.SYNTHGRAY);
			g.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
		}
		g.setColor(UIConst.SYNTHGRAY);
		g.drawLine(0, 0, 0, getHeight() - 2);
	}
}
