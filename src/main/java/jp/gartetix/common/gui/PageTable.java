/*
 * Wraps a JTable in a panel that adds a paging toolbar, a page-size combo, a column show/hide menu
 * and a numbered row header on the left. Data enters through setPageModel, which builds the
 * columns by hand from a PageTableModel and installs a PageTableSorter as row sorter that splits
 * the rows into pages. Page changes reported by the sorter rebuild the row header and refresh the
 * page label and button states through setPage; model changes refresh setPage too. Columns hidden
 * through the menu are kept in memory by identifier so they can be restored in model-index order.
 * Callers show getComponentPanel(), which already holds the table inside its scroll pane.
 */
package jp.gartetix.common.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import jp.gartetix.common.CSVUtil;
import jp.gartetix.common.MyMath;

import org.apache.commons.lang3.text.StrBuilder;

public class PageTable extends JTable {
	/**ページテーブル操作用ツールバー*/
	private JToolBar toolBar;
	/**次へボタン*/
	private JButton next;
	/**前へボタン*/
	private JButton previous;
	/**ページ表示*/
	private JLabel page;
	/**テーブルとツールバーのパネル*/
	private JPanel componentPanel;
	/**行番号を表示する表の左端のパネル*/
	private JPanel rowHeader;
	/**テーブルをスクロール可能にするパネル*/
	private JScrollPane scroll;
	/**列の表示/非表示切替ボタン*/
	MenuToggleButton columnBtn;
	/**最大行数変更用コンボ*/
	JComboBox maxRowCombo;
	/**データモデル*/
	private PageTableModel model;
	/**データモデルソート、ページ分け*/
	private PageTableSorter sorter;

	/**
	 * 動作確認用のサンプル
	 * 
	 * @param args 空でOK
	 */
	public static void main(String[] args) {
		// サンプル用のモデル
		PageTableModel model = new PageTableModel(new ColumnValue("列1222"),
				new ColumnValue("列122222"), new ColumnValue("列122222222"));
		// モデルにデータを設定する
		add("G1-", model, 1, 1, 1);
		add("G2-", model, 1, 1, 2);
		add("G3-", model, 4, 4, 1);
		add("G4-", model, 3, 3, 1);
		add("G5-", model, 1, 1, 3);
		add("G6-", model, 4, 4, 2);
		add("G7-", model, 5, 5, 6);
		add("G8-", model, 1, 0, 0);
		add("G9-", model, 0, 1, 1);
		add("G3-", model, 4, 4, 1);
		add("G4-", model, 3, 3, 1);
		add("G5-", model, 1, 1, 3);
		add("G6-", model, 4, 4, 2);
		add("G7-", model, 5, 5, 6);
		add("G8-", model, 1, 0, 0);
		add("G9-", model, 0, 1, 1);
		add("G3-", model, 4, 4, 1);
		add("G4-", model, 3, 3, 1);
		add("G5-", model, 1, 1, 3);
		add("G6-", model, 4, 4, 2);
		add("G7-", model, 5, 5, 6);
		add("G8-", model, 1, 0, 0);
		add("G9-", model, 0, 1, 1);
		add("G3-", model, 4, 4, 1);
		add("G4-", model, 3, 3, 1);
		add("G5-", model, 1, 1, 3);
		add("G6-", model, 4, 4, 2);
		add("G7-", model, 5, 5, 6);
		add("G8-", model, 1, 0, 0);
		add("G9-", model, 0, 1, 1);
		add("G3-", model, 4, 4, 1);
		add("G4-", model, 3, 3, 1);
		add("G5-", model, 1, 1, 3);
		add("G6-", model, 4, 4, 2);
		add("G7-", model, 5, 5, 6);
		add("G8-", model, 1, 0, 0);
		add("G9-", model, 0, 1, 1);
		add("G3-", model, 4, 4, 1);
		add("G4-", model, 3, 3, 1);
		add("G5-", model, 1, 1, 3);
		add("G6-", model, 4, 4, 2);
		add("G7-", model, 5, 5, 6);
		add("G8-", model, 1, 0, 0);
		add("G9-", model, 0, 1, 1);
		add("G3-", model, 4, 4, 1);
		add("G4-", model, 3, 3, 1);
		add("G5-", model, 1, 1, 3);
		add("G6-", model, 4, 4, 2);
		add("G7-", model, 5, 5, 6);
		add("G8-", model, 1, 0, 0);
		add("G9-", model, 0, 1, 1);
		//テーブル作成
		final PageTable table = new PageTable();
		//自動拡縮モード
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		//データセット
		table.setPageModel(model);
		//リスナ追加
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int col = table.columnAtPoint(e.getPoint());
				int row = table.rowAtPoint(e.getPoint());
				table.getValueAt(row, col);
			}
		});

		model.setAllEditable(true);

		JButton btn = new JButton("Reset");
		// Reset builds a fresh model and swaps it in, which rebuilds the columns, sorter and row
		// header.
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// サンプル用のモデル
				PageTableModel model = new PageTableModel(new ColumnValue("列1222"),
						new ColumnValue("列122222"), new ColumnValue("列122222222"));
				// モデルにデータを設定する
				PageTable.add("G1-", model, 1, 1, 1);
				PageTable.add("G2-", model, 1, 1, 2);
				PageTable.add("G3-", model, 2, 8, 5);
				PageTable.add("G4-", model, 2, 3, 1);
				PageTable.add("G5-", model, 3, 6, 3);
				PageTable.add("G6-", model, 3, 3, 5);
				PageTable.add("G7-", model, 4, 5, 6);
				PageTable.add("G8-", model, 4, 0, 0);
				PageTable.add("G9-", model, 0, 1, 1);
				table.setPageModel(model);
			}
		});
		// Indices 0 and 1 insert the sample buttons before the horizontal glue, so they sit at the
		// left while the paging controls stay at the right.
		table.getToolBar().add(btn, 0);

		JButton b = new JButton("Filter");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Passing null clears the columns, hides the row header and column button, and
				// blanks the page display.
				table.setPageModel(null);
			}
		});
		table.getToolBar().add(b, 1);
		GUtils.show(table.getComponentPanel(), 400, 400);
	}

	/**
	 * Boxes each int into an Object row and appends it to the model, one value per column.
	 */
	private static void add(String s, PageTableModel model, int... values) {
		Object[] o = new Object[values.length];
		for (int i = 0; i < values.length; i++) {
			o[i] = values[i];
		}
		model.addRow(o);
	}

	/**
	 * Builds only the surrounding controls; the table stays empty with paging disabled until
	 * setPageModel supplies data.
	 */
	public PageTable() {
		componentPanel = new JPanel();
		componentPanel.setLayout(new BorderLayout());
		// Column dragging is off, so the view keeps columns in model order, the same order
		// sortColumn restores after a column is shown again.
		this.getTableHeader().setReorderingAllowed(false);
		// setPageModel creates the columns itself; with auto-creation on, super.setModel would
		// replace them and drop the identifiers setColumnVisible looks up.
		this.setAutoCreateColumnsFromModel(false);
		scroll = new JScrollPane();
		scroll.setViewportView(this);
		componentPanel.add(scroll, BorderLayout.CENTER);
		// ページをめくるためのツールバー
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		// The glue pushes every control added after it to the right end of the toolbar.
		toolBar.add(Box.createHorizontalGlue());

		// Index 8 selects 500 rows per page by default; the trailing string entry means no limit.
		maxRowCombo = new JComboBox(new Object[] { 1, 3, 5, 10, 20, 30, 50, 100, 500, 1000, "ALL" });
		maxRowCombo.setSelectedIndex(8);
		toolBar.add(new JLabel("最大行"));
		toolBar.add(maxRowCombo);
		maxRowCombo.setFocusable(false);
		maxRowCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With no model there is no sorter, so the choice only stays in the combo until
				// setPageModel reads it.
				if (sorter != null) {
					Object value = maxRowCombo.getSelectedItem();
					if (value instanceof Integer) {
						int maxRow = (Integer)value;
						sorter.setMaxRow(maxRow);
					} else {
						// Integer.MAX_VALUE is used for the "ALL" entry, putting every row on one
						// page.
						sorter.setMaxRow(Integer.MAX_VALUE);
					}
				}
			}
		});
		
		columnBtn = new MenuToggleButton("列の表示/非表示");
		toolBar.add(columnBtn);
		
		
		previous = ComponentF.prevButton();
		previous.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				previous();
			}});
		// Both paging buttons start disabled; setPage enables them once a sorter reports rows.
		previous.setEnabled(false);
		toolBar.add(previous);

		page = new JLabel();
		page.setFont(UIConst.B14);
		toolBar.add(page);

		next = ComponentF.nextButton();
		next.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				next();
			}});
		toolBar.add(next);
		next.setEnabled(false);

		componentPanel.add(toolBar, BorderLayout.NORTH);

		rowHeader = new JPanel();
		rowHeader.setLayout(new BoxLayout(rowHeader, BoxLayout.Y_AXIS));
		// The row header is a vertical stack of IndexPanels, one per row of the current page,
		// built by setRowHeader.
		scroll.setRowHeaderView(rowHeader);
	}
	
	/**
	 * Switches the combo to its last entry, "ALL", and lifts the sorter's row limit so every row
	 * shows on one page.
	 */
	public void showAll(){
		maxRowCombo.setSelectedIndex(maxRowCombo.getItemCount()-1);
		if (sorter != null) {
			sorter.setMaxRow(Integer.MAX_VALUE);
		}
	}
	
	public static interface Labeler{
		public String getCellLabel(Object value);
	}

	/**
	 * The renderer keeps the default look for selection and focus from the superclass call, then
	 * replaces the text with the labeler's string; the column class comes from the model via
	 * getColumnClass.
	 */
	public void setCellLabeler(Class columnClass, final Labeler labeler) {
		this.setDefaultRenderer(columnClass, new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column) {
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				this.setText(labeler.getCellLabel(value));
				return this;
			}
		});
	}
	
	/**
	 * Builds CSV text: a header of the view's current column names, then one line per row in the
	 * order getSortedRows returns; without a model the result is empty.
	 */
	public String getCSV(){
		if(sorter==null){
			return "";
		}
		StrBuilder str=new StrBuilder();
		
		String[] cols=new String[this.getColumnCount()];
		for (int j = 0; j < this.getColumnCount(); j++) {
			cols[j]=this.getColumnName(j);
		}
		str.appendln(CSVUtil.encode(cols));
		
		for (Object[] line : sorter.getSortedRows()) {
			str.appendln(CSVUtil.encode(line));
		}
		return str.toString();
	}
	
	public JPanel getComponentPanel() {
		return componentPanel;
	}
	
	public PageTableModel getPageModel(){
		return model;
	}
	
	public PageTableSorter getPageSorter(){
		return sorter;
	}
	
	
	/**
	 * Requires a page model to be set; the class comes from the model, not from JTable. The view
	 * index is converted, because hidden columns make it differ from the model index.
	 */
	@Override
	public Class getColumnClass(int columnIndex) {
		return model.getColumnClass(convertColumnIndexToModel(columnIndex));
	}

	public JToolBar getToolBar() {
		return toolBar;
	}
	
	
	/**
	 * 
	 * すべての列の幅をその列の中で一番長いデータに合わせる。
	 * @see #sizeWidthToFitData(int vc)
	 */
	public void sizeWidthToFitDataAll(){
		for (int i = 0; i < this.getColumnCount(); i++) {
			sizeWidthToFitData(i);
		}
	}

	/**
	 * 指定したテーブル桁の幅の調整をテーブルの中で一番長い文字列に合わせる。
	 * @param vc beginning with 0
	 */
	public void sizeWidthToFitData(int vc) {
		// vc is a view column index, so hidden columns are not counted.
		TableColumn tc = getColumnModel().getColumn(vc);// selected table column object
		int max = 0;// variable to obtain data width
		// Each cell is rendered with the renderer the table would use and the widest preferred
		// width wins, plus one pixel; with no rows max stays 0 and the column gets width 1.
		int vrows = getRowCount();
		for (int i = 0; i < vrows; i++) {// run table - get data preferred width
			TableCellRenderer r = getCellRenderer(i, vc);// current table part object
			Object value = getValueAt(i, vc);// Get the data which contain in data model of the table
			Component c = r.getTableCellRendererComponent(this, value, false, false, i, vc);
			int w = c.getPreferredSize().width; // get width of the data in selected table part
			if(max<w){
				max = w; // set maximum width of table data
			}
		}
		tc.setPreferredWidth(max+1);// set width of the column
	}
	
	
	/**テーブルデータを設定*/
	public void setPageModel(PageTableModel model) {
		// The old sorter and the remembered hidden columns belong to the previous model, so both
		// are dropped first.
		this.setRowSorter(null);
		memory.clear();
		TableColumnModel tcm = getColumnModel();
		this.model = model;
		// All view columns are removed, including any still shown from the previous model, because
		// none are created automatically.
		while (tcm.getColumnCount() > 0) {
			tcm.removeColumn(tcm.getColumn(0));
		}
		// A null model leaves an empty table: no sorter, row header or column menu, and setPage
		// blanks the label and disables both buttons.
		if (model == null) {
			rowHeader.setVisible(false);
			columnBtn.setVisible(false);
			sorter = null;
			setPage();
			return;
		}
		super.setModel(model);
		for (int i = 0; i < model.getColumnCount(); i++) {
			// Each column gets the model's identifier, which setColumnVisible later uses to find
			// it with getColumn.
			TableColumn newColumn = new TableColumn(i);
			newColumn.setIdentifier(model.getColumnIdentifier(i));
			newColumn.setHeaderValue(model.getColumnName(i));
			tcm.addColumn(newColumn);
		}
		sorter = new PageTableSorter(model);
		this.setRowSorter(sorter);
		// Each page change from the sorter rebuilds the row numbers and refreshes the label and
		// button states.
		sorter.addPageListener(new PageTableSorter.PageListener() {
			public void pageChanged() {
				setRowHeader();
				rowHeader.repaint();
				setPage();
			}
		});
		// Goes to the superclass because this class's own setRowHeight overrides ignore every
		// call; rows must match the IndexPanel height.
		super.setRowHeight(FIXED_ROW_HEIGHT);
		rowHeader.setVisible(true);
		setRowHeader();
		CornerPanel corner = new CornerPanel();
		scroll.setCorner(JScrollPane.UPPER_LEFT_CORNER, corner);
		// The menu gets one checked item per model column; unchecking removes that column from
		// view, checking puts it back.
		if(showColumnSW){
			columnBtn.setVisible(true);
			JPopupMenu menu = new JPopupMenu();
			for (int i = 0; i < model.getColumnCount(); i++) {
				final Object identifier = model.getColumnIdentifier(i);
				final JCheckBoxMenuItem item = new JCheckBoxMenuItem(model.getColumnName(i));
				item.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						setColumnVisible(identifier, item.isSelected());
					}
				});
				item.setSelected(true);
				menu.add(item);
			}
			columnBtn.setPopupMenu(menu);
		}else{
			columnBtn.setVisible(false);
		}
		model.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				setPage();
			}
		});
		// The page size already chosen in the combo carries over to the new sorter.
		Object value = maxRowCombo.getSelectedItem();
		if (value instanceof Integer) {
			int maxRow = (Integer)value;
			if (sorter != null) {
				sorter.setMaxRow(maxRow);
			}
		} else {
			sorter.setMaxRow(Integer.MAX_VALUE);
		}

		setPage();
	}

	
	/**
	 * Labels are 1-based absolute row numbers while the selection index is relative to the page:
	 * with startRow 500 and endRow 999 the labels run 501 to 1000 and the relative indices 0 to
	 * 499.
	 */
	private void setRowHeader() {
		// The old panels' selection listeners go with them.
		for (Component c : rowHeader.getComponents())
			selectionModel.removeListSelectionListener(((IndexPanel) c).listener);
		rowHeader.removeAll();
		if(sorter.getValidRowCount()!=0){
			// Every panel shares one width, the string width of the largest label plus 15 pixels.
			int width=GUtils.getStringWidth(""+(sorter.endRow()+1),UIConst.P12)+15;
			for (int i = sorter.startRow() + 1; i <= sorter.endRow() + 1; i++) {
				rowHeader.add(new IndexPanel(i,i-sorter.startRow()-1,width));
			}
		}
		rowHeader.revalidate();
	}
	
	private boolean showColumnSW=true;
	public void setShowColumnSW(boolean showColumnSW){
		this.showColumnSW=showColumnSW;
	}

	/**
	 * Shared by table rows and IndexPanels so each row number lines up with its row.
	 */
	private static final int FIXED_ROW_HEIGHT = 20;

	/**
	 * Ignored, so the row height stays at FIXED_ROW_HEIGHT and the row header stays aligned;
	 * setPageModel sets it through super.
	 */
	@Override
	public void setRowHeight(int rowHeight) {
	}
	
	
	/**
	 * Per-row heights are ignored for the same reason.
	 */
	@Override
	public void setRowHeight(int row, int rowHeight) {
	}

	/** 次のページに進めます */
	private void next() {
		// Called only from the next button, which setPage enables only with a sorter not on its
		// last page.
		sorter.setPage(sorter.currentPage() + 1);
	}

	/** 前のページに戻ります */
	private void previous() {
		// Called only from the previous button, which setPage enables only when the current page
		// is above 0.
		sorter.setPage(sorter.currentPage() - 1);
	}

	/** ページ表示とボタンのenable制御を更新します。モデル未設定時は表示を空にし、ボタンを無効にします */
	void setPage() {
		// The label shows the 1-based page over the page count: on page index 0 of 3 it reads
		// "1/3", next is enabled because 0 differs from 2, previous is off; on index 2 it reads
		// "3/3" and next turns off.
		if(sorter!=null && sorter.getValidRowCount()!=0){
			page.setText((sorter.currentPage() + 1) + "/" + sorter.allPage());
			next.setEnabled(sorter.currentPage() != sorter.allPage() - 1);
			previous.setEnabled(sorter.currentPage() > 0);
		}else{
			page.setText("");
			next.setEnabled(false);
			previous.setEnabled(false);
		}
	}

	/**
	 * Returns the sorter's valid-row count, or 0 when no model is set.
	 */
	public int getTotalRowCount() {
		if(sorter==null){
			return 0;
		}
		return sorter.getValidRowCount();
	}

	
	@SuppressWarnings("serial")
	private class CornerPanel extends JPanel {
		public CornerPanel() {
			this.setBackground(UIConst.SYNTHGRAY);
			this.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					selectAll();
				}
			});
			this.setBorder(new Border() {
				@Override
				public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
					Graphics2D g2 = (Graphics2D)g;
					GradientPaint gradient = new GradientPaint(0, 0,
							GUtils.brightColor(CornerPanel.this.getBackground(), 0.8), 0, (int)(c
									.getHeight() / 1.5), CornerPanel.this.getBackground(), true);
					g2.setPaint(gradient);
					g2.fillRect(0, 0, c.getWidth(), c.getHeight());
					g2.setColor(c.getBackground().darker());
					g2.drawLine(c.getWidth() - 1, 0, c.getWidth() - 1, c.getHeight());
					g2.drawLine(0, c.getHeight() - 1, c.getWidth(), c.getHeight() - 1);
				}

				@Override
				public Insets getBorderInsets(Component c) {
					// Zero insets let the border painting cover the whole panel.
					return new Insets(0, 0, 0, 0);
				}

				@Override
				public boolean isBorderOpaque() {
					return false;
				}
			});
		}
	}

	@SuppressWarnings("serial")
	private class IndexPanel extends JPanel {
		private ListSelectionListener listener;

		public IndexPanel(final int index, final int relativeIndex,int width) {
			// Highlighted when relativeIndex falls within the selection's min and max indices, so
			// a rebuilt header keeps showing the current selection.
			if(MyMath.inRangeEq(relativeIndex,PageTable.this.selectionModel.getMinSelectionIndex(),PageTable.this.selectionModel.getMaxSelectionIndex())){
				this.setBackground(UIConst.SYNTHBLUE2);
			}else{
				this.setBackground(UIConst.SYNTHGRAY);
			}
			this.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// Selects only this row, using the page-relative index the table uses.
					PageTable.this.getSelectionModel().setSelectionInterval(relativeIndex, relativeIndex);
				}
			});
			// The listener is kept in a field so setRowHeader can unregister it before this panel
			// is discarded.
			PageTable.this.selectionModel.addListSelectionListener(listener = new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					if(MyMath.inRangeEq(relativeIndex,PageTable.this.selectionModel.getMinSelectionIndex(),PageTable.this.selectionModel.getMaxSelectionIndex())){
						IndexPanel.this.setBackground(UIConst.SYNTHBLUE2);
					}else{
						IndexPanel.this.setBackground(UIConst.SYNTHGRAY);
					}
				}
			});

			this.setBorder(new Border() {
				@Override
				public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
					Graphics2D g2 = (Graphics2D)g;
					GradientPaint gradient = new GradientPaint(0, 0,
							GUtils.brightColor(IndexPanel.this.getBackground(), 0.8), 0, (int)(c
									.getHeight() / 1.5), IndexPanel.this.getBackground(), true);
					g2.setPaint(gradient);
					g2.fillRect(0, 0, c.getWidth(), c.getHeight());

					// A new JLabel is painted as a stamp on each paint, centred over the panel, to
					// draw the row number.
					JLabel label = new JLabel(index + "");
					label.setHorizontalAlignment(JLabel.CENTER);
					SwingUtilities.paintComponent(g2, label, IndexPanel.this, 0, 0, c.getWidth(), c
							.getHeight());
					g2.setColor(c.getBackground().darker());
					g2.drawLine(0, c.getHeight() - 1, c.getWidth(), c.getHeight() - 1);
					g2.drawLine(c.getWidth() - 1, 0, c.getWidth() - 1, c.getHeight());
				}

				@Override
				public Insets getBorderInsets(Component c) {
					return new Insets(0, 0, 0, 0);
				}

				@Override
				public boolean isBorderOpaque() {
					return false;
				}
			});
			// The maximum size stops BoxLayout from stretching panels, so each number stays at
			// FIXED_ROW_HEIGHT beside its row.
			Dimension size=new Dimension(width, FIXED_ROW_HEIGHT);
			setPreferredSize(size);
			setMaximumSize(size);
		}
	}

	/**
	 * Columns hidden through the menu, keyed by identifier; cleared whenever a new model is set.
	 */
	private HashMap<Object, TableColumn> memory = new HashMap<Object, TableColumn>();

	/**
	 * Hiding stores the column in memory and removes it from view; showing appends the stored
	 * column and sortColumn moves it back to its model position.
	 */
	private void setColumnVisible(Object identifier, boolean flag) {
		if (flag) {
			TableColumn column = memory.get(identifier);
			TableColumnModel model = getColumnModel();
			model.addColumn(column);
			sortColumn(model);
		} else {
			TableColumn column = getColumn(identifier);
			memory.put(identifier, column);
			this.removeColumn(column);
		}
	}
	
	/**
	 * Reorders view columns by model index by removing them all and re-adding them sorted; for
	 * example, with 1 re-added after 0 and 2, the order 0, 2, 1 becomes 0, 1, 2.
	 */
	private void sortColumn(TableColumnModel model){
		Enumeration<TableColumn> columns = model.getColumns();
		List<TableColumn> list=new ArrayList<TableColumn>();
		while(columns.hasMoreElements()){
			list.add(columns.nextElement());
		}
		Collections.sort(list, new Comparator<TableColumn>() {
			@Override
			public int compare(TableColumn o1, TableColumn o2) {
				return o1.getModelIndex()-o2.getModelIndex();
			}
		});
		for(TableColumn tc:list){
			model.removeColumn(tc);
		}
		for(TableColumn tc:list){
			model.addColumn(tc);
		}
	}

}
