/*
 * Five ways to test text against a pattern, each constant overriding check, with a Japanese label
 * that toString returns.
 */
package jp.gartetix.common;

/**
 * 文字列の一致の種類を表す列挙型です
 *
 * @category common
 */
public enum MatchType {

    /**
     * 対象となる文字列が文字列に部分一致する場合true
     */
    CONTAINS("部分一致") {

	@Override
	public boolean check(String str, String compare) {
	    return compare.contains(str);
	}
    },
    /**
     * 対象となる文字列の先頭が文字列に一致する場合true
     */
    STARTSWITH("前方一致") {

	@Override
	public boolean check(String str, String compare) {
	    return compare.startsWith(str);
	}
    },
    /**
     * 対象となる文字列の末尾が文字列に一致する場合true
     */
    ENDSWITH("後方一致") {

	@Override
	public boolean check(String str, String compare) {
	    return compare.endsWith(str);
	}
    },
    /**
     * 対象となる文字列の全体が一致する場合true
     */
    MATCH("完全一致") {

	@Override
	public boolean check(String str, String compare) {
	    return compare.equals(str);
	}
    },
    /**
     * 文字列を正規表現として文字列に一致する場合true
     */
    REGEXP("正規表現") {

	@Override
	public boolean check(String str, String compare) {
	    // String.matches needs the whole of compare to match the regular expression str, so
	    // REGEXP.check("a", "ab") is false.
	    return compare.matches(str);
	}
    };

    private String name;

    public String toString() {
	return name;
    }

    private MatchType(String str) {
	name = str;
    }

    /**
     * str is the pattern and compare the text tested, so CONTAINS.check("ab", "xaby") is true but
     * CONTAINS.check("xaby", "ab") is false.
     */
    public abstract boolean check(String str, String compare);
}
