/*
 * Tells whether an ordered combination of keys was seen before: chk wraps the keys in ChkArray and
 * records them in a set until clear empties it.
 */
package jp.gartetix.common;

import java.util.Arrays;
import java.util.HashSet;

public class CheckList {
	private HashSet<ChkArray> chkmap = new HashSet<ChkArray>();

	private static class ChkArray {
		private Object[] key;

		private ChkArray(Object[] key) {
			this.key = key;
		}

		public boolean equals(Object obj) {
			return obj instanceof ChkArray && Arrays.equals(key, ((ChkArray) obj).key);
		}

		public int hashCode() {
			int hashCode = 1;
			for (Object obj : key) {
				// Same formula as Arrays.hashCode, so arrays equal under Arrays.equals get equal
				// hashes, as the HashSet needs.
				hashCode = 31 * hashCode + (obj == null ? 0 : obj.hashCode());
			}
			return hashCode;
		}
	}

	/**
	 * 重複がないか調べる
	 * 
	 * @param key
	 *            キーの配列
	 * @return 重複がなければtrue、あればfalse
	 */
	public boolean chk(Object... key) {
		ChkArray array = new ChkArray(key);
		if (chkmap.contains(array))
			return false;
		chkmap.add(array);
		return true;
	}

	/**
	 * チェックリストを初期化する この後chkメソッドで作った値は重複チェックをされない
	 */
	public void clear() {
		chkmap.clear();
	}
}
