/*
 * Holds a sheet as a list of rows, each a list of cell strings, built by ExcelParser through the
 * package-private addRow and addCell. addCell appends to the row most recently started, so addRow
 * must come first.
 */
package jp.gartetix.common;

import java.util.ArrayList;
import java.util.List;

public class ExcelSheet extends ArrayList<List<String>> {
    private List<String> current;

    public List<String> getRow(int row) {
	return get(row);
    }

    public String toString() {
	StringBuilder sb = new StringBuilder();
	for (List<String> ss : this) {
	    for (String s : ss) {
		sb.append(s.replaceAll("\n", "") + "\t");
	    }
	    sb.append("\n");
	}
	return sb.toString();
    }

    public String getCell(int row, int column) {
	return get(row).get(column);
    }

    void addRow() {
	current = new ArrayList<String>();
	add(current);
    }

    void addCell(String str) {
	current.add(str);
    }
}
