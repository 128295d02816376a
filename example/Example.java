/*
 * Runs four short demonstrations in order and prints each result: a CSV line built and parsed
 * back, a prefix match, a recent list capped at two entries, and the body of a Wiki page converted
 * to HTML.
 */
import java.util.List;

import jp.gartetix.common.CSVUtil;
import jp.gartetix.common.LimitList;
import jp.gartetix.common.MatchType;
import jp.gartetix.common.gui.FSWikiConverter;

/**
 * README の使用例: CSV の行、検索の種類、件数を限ったリスト、Wiki から HTML への変換。
 */
public class Example {
	public static void main(String[] args) {
		String line = CSVUtil.encode("名前", "He said \"hi\"", null);
		List<String> values = CSVUtil.decode(line);
		System.out.println(line + " -> " + values);

		System.out.println(MatchType.STARTSWITH + ": " + MatchType.STARTSWITH.check("jp.", "jp.gartetix"));

		// With capacity 2, adding c pushes out the oldest entry, a, so the list holds b and c.
		LimitList<String> recent = new LimitList<String>(2);
		recent.add("a");
		recent.add("b");
		recent.add("c");
		System.out.println("recent: " + recent);

		String html = FSWikiConverter.convert("!!!Title\n*item '''bold'''");
		System.out.println(html.substring(html.indexOf("<body>")));
	}
}
