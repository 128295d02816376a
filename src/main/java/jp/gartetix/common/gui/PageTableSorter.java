/*
 * Turns a PageTableModel into a paged view for a JTable: sort() filters the model rows, orders the
 * surviving indexes by the sort keys, counts the pages and then shows one page through setPage.
 * setPage rebuilds the viewToModel and modelToView arrays for the rows of that page, fires the
 * RowSorter events and then tells each PageListener. Every model change, filter change, page size
 * change and sort key change reruns sort(), so all view state is rebuilt from the model as it
 * stands.
 */
package jp.gartetix.common.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.RowSorter;
import javax.swing.SortOrder;

/**
 * TableModelのSorterをページ単位にして提供する本モジュールの表示部分。<br>
 * 
 * 基本的にRowSorterの性質をすべて受け継いでいる。<br>
 * 外部からPageTableModelとの相互作用を積極的に操作することはあまりない<br>
 * (全操作がTableModelを介して行なわれることが理想)。 PageTableModelでのデータの追加・削除によってsortを呼ぶ。
 */
public class PageTableSorter extends RowSorter<PageTableModel> {
	/**
	 * Rows per page; it must be above zero, since sort divides by it.
	 */
	private int maxRow = 8;

	public void setMaxRow(int maxRow) {
		this.maxRow = maxRow;
		sort();
	}

	PageTableModel model;

	@Override
	public PageTableModel getModel() {
		return model;
	}

	private int page = 0;
	private int pageAll = 0;

	PageTableSorter(PageTableModel model) {
		this.model = model;
		sort();
	}

	public boolean isMultiplePage() {
		return pageAll > 1;
	}

	public int allPage() {
		return pageAll;
	}

	public int currentPage() {
		return page;
	}

	// page内でのstart,endRow
	private int startRow;
	private int endRow;

	public int startRow() {
		return startRow;
	}

	public int endRow() {
		return endRow;
	}

	interface PageListener {
		void pageChanged();
	}

	private List<PageListener> pageListeners = new ArrayList<PageListener>();

	void addPageListener(PageListener p) {
		pageListeners.add(p);
	}

	/**
	 * Accepts any non-negative page below pageAll, and page 0 when no row passes the filter.
	 * Example with maxRow 8 and 20 valid rows: page 2 gives startRow 16, endRow min(23, 19) = 19
	 * and 4 view rows, while page 3 returns false and changes nothing.
	 */
	boolean setPage(int page) {
		if (page >= 0 && (sortedRow.length == 0 || page < pageAll)) {
			this.page = page;
			int[] lastViewToModel = viewToModel;
			if (sortedRow.length == 0) {
				startRow = endRow = viewRowCount = 0;
				endRow = -1;
			} else {
				startRow = page * maxRow;
				endRow = startRow + maxRow - 1;
				endRow = Math.min(endRow, sortedRow.length - 1);
				viewRowCount = endRow - startRow + 1;
			}
			viewToModel = new int[viewRowCount];
			int index = 0;
			for (int i = startRow; i <= endRow; i++) {
				viewToModel[index++] = sortedRow[i];
			}
			// Sized to the whole model, with -1 for every model row that is filtered out or sits
			// on another page.
			modelToView = new int[model.getRowCount()];
			Arrays.fill(modelToView, -1);
			for (int i = 0; i < viewToModel.length; i++) {
				modelToView[viewToModel[i]] = i;
			}
			fireSortOrderChanged();
			// Passes the old mapping so listeners can relate old view rows to the new ones.
			fireRowSorterChanged(lastViewToModel);

			for (PageListener pl : pageListeners) {
				pl.pageChanged();
			}
			return true;
		}
		return false;

	}

	// modelからビューの間の関係を扱う配列
	private int[] modelToView;
	private int[] viewToModel;

	// VIEWモデルの行数を扱う
	private int viewRowCount;
	/**
	 * Model indexes of all rows that pass the filter, in sorted order across every page.
	 */
	private Integer[] sortedRow;

	/**
	 * テーブルに対してフィルタをかけるインターフェース
	 */
	public interface Filter {
		boolean include(int row, Object[] values);
	}

	private Filter filter;

	public void setRowFilter(Filter filter) {
		this.filter = filter;
		sort();
	}

	/**
	 * TableModelのソートを行う。
	 * 
	 */
	public void sort() {
		List<Integer> validRowIndex = new ArrayList<Integer>();
		for (int i = 0; i < model.getRowCount(); i++) {
			Object[] rowData = model.dataList.get(i);
			// The filter receives a copy of the row, so changing the array it gets leaves the
			// model untouched.
			if (filter == null)
				validRowIndex.add(i);
			else if (filter.include(i, Arrays.copyOf(rowData, rowData.length)))
				validRowIndex.add(i);
		}
		sortedRow = new Integer[validRowIndex.size()];
		sortedRow = validRowIndex.toArray(sortedRow);
		// Keys are applied from least to most significant; Arrays.sort on objects is stable, so
		// each earlier pass survives as a tie-breaker within the later, more significant one.
		for (int i = sortKeys.size() - 1; i >= 0; i--) {
			RowSorter.SortKey key = sortKeys.get(i);
			if (key.getSortOrder() == SortOrder.ASCENDING) {
				Arrays.sort(sortedRow, new Comparator<Integer>() {

					@Override
					public int compare(Integer o1, Integer o2) {
						// The model comparators compare in reverse, so negating them gives
						// ascending natural order; UNSORTED keys take neither branch and are
						// skipped.
						return -model.comparators[key.getColumn()].compare(
								model.getValueAt(o1, key.getColumn()),
								model.getValueAt(o2, key.getColumn()));

					}
				});
			} else if (key.getSortOrder() == SortOrder.DESCENDING) {
				Arrays.sort(sortedRow, new Comparator<Integer>() {

					@Override
					public int compare(Integer o1, Integer o2) {
						return model.comparators[key.getColumn()].compare(
								model.getValueAt(o1, key.getColumn()),
								model.getValueAt(o2, key.getColumn()));
					}
				});
			}
		}
		// sortが終了した時点でmodelToViewとviewToModelを更新がある

		// ページ数を設定

		pageAll = sortedRow.length / maxRow;
		// Rounds the page count up: with 20 rows and 8 per page the division gives 2, and since 16
		// < 20 it becomes 3.
		if (pageAll * maxRow < sortedRow.length)
			pageAll++;
		if (sortedRow.length != 0) {
			// Keeps the current page when it still exists, otherwise steps back until setPage
			// accepts one, e.g. from page 2 to page 1 when deletions leave 10 rows.
			while (!setPage(page))
				page--;
		} else {
			setPage(0);
		}
	}

	/**
	 * Returns copies of all filtered rows in sorted order, not only the current page.
	 */
	public List<Object[]> getSortedRows(){
		List<Object[]> list=GUtils.newArrayList();
		for(int index:sortedRow)
			list.add(Arrays.copyOf(model.dataList.get(index),model.getColumnCount()));
		return list;
	}
	/**
	 * ModelとViewのインデックスを関連付ける
	 */
	public int convertRowIndexToModel(int index) {
		// Takes an index within the current page, 0 to getViewRowCount()-1.
		return viewToModel[index];
	}

	/**
	 * ModelとViewのインデックスを関連付ける
	 */
	@Override
	public int convertRowIndexToView(int index) {
		return modelToView[index];
	}

	@Override
	public List<? extends RowSorter.SortKey> getSortKeys() {
		return sortKeys;
	}

	private List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();

	@Override
	public void setSortKeys(List<? extends RowSorter.SortKey> sortKeys) {
		this.sortKeys = Collections
				.unmodifiableList(new ArrayList<SortKey>(sortKeys));
		sort();
	}

	@Override
	public void toggleSortOrder(int column) {
		// The clicked column becomes the primary key: a new column starts ascending, the primary
		// one flips, and an existing secondary key moves to the front as ascending; only the first
		// three keys are kept.
		List<SortKey> keys = new ArrayList<SortKey>(getSortKeys());
		int sortIndex;
		for (sortIndex = keys.size() - 1; sortIndex >= 0; sortIndex--) {
			if (keys.get(sortIndex).getColumn() == column) {
				break;
			}
		}
		if (sortIndex == -1) {
			// Key doesn't exist
			SortKey sortKey = new SortKey(column, SortOrder.ASCENDING);
			keys.add(0, sortKey);
		} else if (sortIndex == 0) {
			// It's the primary sorting key, toggle it
			keys.set(0, toggle(keys.get(0)));
		} else {
			// It's not the first, but was sorted on, remove old
			// entry, insert as first with ascending.
			keys.remove(sortIndex);
			keys.add(0, new SortKey(column, SortOrder.ASCENDING));
		}
		if (keys.size() > 3) {
			keys = keys.subList(0, 3);
		}
		setSortKeys(keys);

	}

	/**
	 * ソート順序を記憶
	 */
	public void setSortOrder(int column, SortOrder order) {
		List<SortKey> keys = new ArrayList<SortKey>(getSortKeys());
		int sortIndex;
		for (sortIndex = keys.size() - 1; sortIndex >= 0; sortIndex--) {
			if (keys.get(sortIndex).getColumn() == column) {
				break;
			}
		}
		if (sortIndex == -1) {
			// Key doesn't exist
			keys.add(0, new SortKey(column, order));
		} else if (sortIndex == 0) {
			// It's the primary sorting key, replace its order
			keys.set(0, new SortKey(column, order));
		} else {
			// It's not the first, but was sorted on, remove old
			// entry, insert as first with the given order.
			keys.remove(sortIndex);
			keys.add(0, new SortKey(column, order));
		}
		if (keys.size() > 3) {
			keys = keys.subList(0, 3);
		}
		setSortKeys(keys);
	}

	private SortKey toggle(SortKey key) {
		if (key.getSortOrder() == SortOrder.ASCENDING) {
			return new SortKey(key.getColumn(), SortOrder.DESCENDING);
		}
		return new SortKey(key.getColumn(), SortOrder.ASCENDING);
	}

	// ViewModelの行数をかえす
	@Override
	public int getViewRowCount() {
		return viewRowCount;
	}

	public int getValidRowCount() {
		return sortedRow.length;
	}

	// Modelの行数をかえす
	@Override
	public int getModelRowCount() {
		return model.getRowCount();
	}

	// PageTableModelが変更されたときに呼ばれるメソッド

	@Override
	public void allRowsChanged() {
		sort();
	}

	@Override
	public void rowsInserted(int firstRow, int endRow) {
		sort();
	}

	@Override
	public void rowsUpdated(int firstRow, int endRow) {
		sort();
	}

	@Override
	public void rowsUpdated(int firstRow, int endRow, int column) {
		sort();
	}

	@Override
	public void modelStructureChanged() {
		sort();
	}

	@Override
	public void rowsDeleted(int firstRow, int endRow) {
		sort();
	}
}
