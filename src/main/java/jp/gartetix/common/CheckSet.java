package jp.gartetix.common;

import java.util.Arrays;
import java.util.HashSet;

public class CheckSet {
	private HashSet<HashSet<Object>> chkmap = new HashSet<HashSet<Object>>();

	/**
	 * 渡された配列の集合が、一致しているものがあるか調べる
	 * 
	 * @param key
	 *            キーの配列
	 * @return 重複があれば true なければfalse
	 */
	public boolean chk(Object... key) {
		// Element order and repeats are ignored: after chk(1, 2), chk(2, 1, 1) returns true. Here
		// true means a duplicate, the opposite of CheckList.
		return !chkmap.add(new HashSet<Object>(Arrays.asList(key)));
	}

	/**
	 * チェックリストを初期化する この後chkメソッドで作った値は重複チェックをされなくなる
	 */
	public void clear() {
		chkmap.clear();
	}
}
