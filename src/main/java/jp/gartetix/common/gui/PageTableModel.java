/*
 * Holds table rows as Object arrays in a list and serves them through the Swing TableModel
 * interface, with per-column names, classes, editability and comparators. Each add, remove, clear
 * or cell update changes the list, keeps rowCount in step with it and then notifies every
 * registered TableModelListener with an event describing the change. PageTableSorter reads
 * dataList and comparators directly and sorts by row index, so the comparators here are written to
 * give the reverse of natural order.
 */
package jp.gartetix.common.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Pageつきのテーブルを提供する本モジュールのModel。 モデルを抽象化し、一部の汎用機能を提供。
 * 
 * @see PageTableSorter
 */
public class PageTableModel implements TableModel {

	/**
	 * Each element is one row; its length is expected to match the column count, since getValueAt
	 * indexes it by column without checking.
	 */
	List<Object[]> dataList = new ArrayList<Object[]>();
	private Object[] identifier;
	private Class[] columnClass;
	private boolean[] editable;
	private int rowCount;
	private int columnCount;
	/**
	 * One comparator per column, indexed like identifier; entries are replaced by setColumnClass
	 * for Comparable classes or by setComparator.
	 */
	Comparator[] comparators;

	/**
	 * The column count is fixed here from the number of identifiers; every column starts as Object
	 * class, not editable, and compared by toString.
	 */
	public PageTableModel(Object... identifiers) {
		this.identifier = identifiers;
		this.columnCount = identifier.length;
		this.columnClass = new Class[columnCount];
		Arrays.fill(columnClass, Object.class); // デフォルトはObject
		editable = new boolean[columnCount]; // デフォルトはfalse(すべてuneditable)
		comparators = new Comparator[columnCount];
		// One comparator is shared by every column. A null on either side compares as equal, so
		// nulls keep their place in a stable sort. Like the comparators of setColumnClass, it
		// compares in reverse, because PageTableSorter negates the result for ASCENDING.
		Arrays.fill(comparators, new Comparator() { // デフォルトはtoStringによる比較

					@Override
					public int compare(Object o1, Object o2) {
						if (o1 == null || o2 == null)
							return 0;
						return o2.toString().compareTo(o1.toString());
					}
				});
	}

	/**
	 * Runs the one-argument constructor first so that comparators exists before setColumnClass
	 * replaces entries in it.
	 */
	public PageTableModel(Object[] identifiers, Class[] columnClass) {
		this(identifiers);
		assert identifiers.length == columnClass.length;

		setColumnClass(columnClass);
	}

	public void setComparator(Comparator c, int columnIndex) {
		comparators[columnIndex] = c;
	}

	/**
	 * The row array is stored as given, not copied, so later changes to it show in the table; the
	 * insert event names the new last index, e.g. 4 after a fifth row is added.
	 */
	public void addRow(Object[] row) { // row is array
		dataList.add(row);
		rowCount++;
		TableModelEvent e = new TableModelEvent(this, dataList.size() - 1,
				dataList.size() - 1, TableModelEvent.ALL_COLUMNS,
				TableModelEvent.INSERT);
		for (TableModelListener l : listeners) {
			l.tableChanged(e);
		}
	}

	/**
	 * An index outside 0 to rowCount-1 is caught and ignored, leaving rowCount unchanged and
	 * firing no event.
	 */
	public void removeRow(int index) {
		try {
			dataList.remove(index);
			rowCount--;
			TableModelEvent e = new TableModelEvent(this, index, index,
					TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE);
			for (TableModelListener l : listeners) {
				l.tableChanged(e);
			}
		} catch (IndexOutOfBoundsException e) {
		}
	}

	/**
	 * Arrays do not override equals, so indexOf finds only the same array instance that was added;
	 * a different row with equal contents is not removed.
	 */
	public void removeRow(Object[] row) {
		int index = dataList.indexOf(row);
		if (index != -1)
			removeRow(index);
	}

	/**
	 * Listeners get a single DELETE event naming row 0, whatever the previous row count was.
	 */
	public void clearRow() {
		dataList.clear();
		rowCount = 0;
		TableModelEvent e = new TableModelEvent(this, 0, 0,
				TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE);
		for (TableModelListener l : listeners) {
			l.tableChanged(e);
		}
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		dataList.get(rowIndex)[columnIndex] = aValue;
		TableModelEvent e = new TableModelEvent(this, rowIndex, rowIndex,
				columnIndex, TableModelEvent.UPDATE);
		for (TableModelListener l : listeners) {
			l.tableChanged(e);
		}
	}

	public void setColumnClass(Class... classes) {
		this.columnClass = classes;
		for (int i = 0; i < classes.length; i++) {
			Class c = classes[i];
			// getInterfaces lists only interfaces the class declares itself, so String and Integer
			// match, while a class that inherits Comparable from a superclass keeps its toString
			// comparator.
			for (Class cc : c.getInterfaces()) {
				if (cc == Comparable.class) {
					comparators[i] = new Comparator() { // Comparableであれば適切に比較する

								@Override
								public int compare(Object o1, Object o2) {
									if (c.isInstance(o1) && c.isInstance(o2)) {
										return ((Comparable) o2).compareTo(o1);
									}
									// A null compares as equal, as in the default comparator. Other
									// values not of the column class fall back to reversed
									// toString order.
									if (o1 == null || o2 == null)
										return 0;
									return o2.toString()
											.compareTo(o1.toString());
								}
							};
					break;
				}
			}
		}
	}

	public void setAllEditable(boolean value) {
		for (int i = 0; i < editable.length; i++) {
			editable[i] = value;
		}
	}

	public void setEditable(int column, boolean value) {
		this.editable[column] = value;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return columnClass[columnIndex];
	}

	@Override
	public int getColumnCount() {
		return columnCount;
	}

	@Override
	public String getColumnName(int columnIndex) {
		return identifier[columnIndex].toString();
	}

	public Object getColumnIdentifier(int columnIndex) {
		return identifier[columnIndex];
	}

	@Override
	public int getRowCount() {
		return rowCount;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return dataList.get(rowIndex)[columnIndex];
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return editable[columnIndex];
	}

	private List<TableModelListener> listeners = new ArrayList<TableModelListener>();

	@Override
	public void addTableModelListener(TableModelListener l) {
		listeners.add(l);
	}

	@Override
	public void removeTableModelListener(TableModelListener l) {
		listeners.remove(l);
	}

}
