/*
 * Checks the Wiki-to-HTML conversion: headings, lists nested up to three levels, tables,
 * preformatted text, quotes, definitions, comment lines, rules and inline marks. Most cases
 * compare only the body, which body cuts out of the full page after checking its closing tags.
 */
package jp.gartetix.common.gui;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FSWikiConverterTest {
	/**
	 * Cuts out the fixed head that holds the stylesheet, plus the closing tags; 6 is the length of
	 * "<body>".
	 */
	static String body(String wiki) {
		String html = FSWikiConverter.convert(wiki);
		assertTrue(html.endsWith("</body></html>"));
		return html.substring(html.indexOf("<body>") + 6, html.length() - "</body></html>".length());
	}

	@Test
	void pageCarriesTheStylesheetInItsHead() {
		// Even a null input gives a full page with the stylesheet and an empty body, and the CSS
		// appears there with its newlines removed.
		String html = FSWikiConverter.convert(null);
		assertTrue(html.startsWith("<html><head><style type=\"text/css\"><!--"));
		assertTrue(html.contains(Resource.CSS.replace("\n", "") + "--></style></head>"));
		assertTrue(html.endsWith("<body></body></html>"));
	}

	@Test
	void headingsAndMarkedLinesKeepTheirWholeText() {
		assertEquals("<h2>Title</h2>\n<h3>Sub</h3>\n<h4>Small</h4>\n", body("!!!Title\n!!Sub\n!Small"));
		assertEquals("<ul><li>item</li>\n</ul><p>x</p>\n", body("*item\nx"));
		// A marker with no text still produces its empty element.
		assertEquals("<h2></h2>\n<ul><li></li>\n</ul><p>x</p>\n", body("!!!\n*\nx"));
	}

	@Test
	void bulletAndNumberedListsNestToThreeLevels() {
		assertEquals("<ul><li>a<ul>\n<li>b<ul>\n<li>c</li>\n</ul></li></ul></li><li>d</li>\n</ul><p>end</p>\n",
				body("*a\n**b\n***c\n*d\nend"));
		assertEquals("<ul><li>a<ul>\n<li>b<ul>\n<li>c</li>\n</ul></li></ul></li></ul><p>end</p>\n",
				body("*a\n**b\n***c\nend"));
		assertEquals("<ol><li>1<ol>\n<li>2<ol>\n<li>3</li>\n</ol></li><li>4</li>\n</ol></li></ol><p>x</p>\n",
				body("+1\n++2\n+++3\n++4\nx"));
	}

	@Test
	void tablesPreQuotesDefinitionsAndRules() {
		assertEquals("<table><tr><th>h1</th><th>h2</th></tr><tr><td>a</td><td>b</td></tr></table><p>x</p>\n",
				body(",h1,h2\n,a,b\nx"));
		assertEquals("<pre>code ''x''</pre>\n", body(" code ''x''"));
		assertEquals("<blockquote>quote</blockquote>\n", body("\"\"quote"));
		// A definition line ends with no newline. The line with three colon-separated parts and
		// the // comment line both produce nothing.
		assertEquals("<dl><dt>term</dt><dd>desc</dd></dl>", body(":term:desc"));
		assertEquals("", body(":a:b:c\n//comment"));
		// The empty line between the rule and x becomes an empty paragraph.
		assertEquals("<hr/>\n<p></p>\n<p>x</p>\n", body("----\n\nx"));
	}

	@Test
	void inlineMarks() {
		// Triple quotes mark strong text, double quotes emphasis, == deleted text and __ inserted
		// text.
		assertEquals("<p><strong>s</strong> <em>e</em> <del>d</del> <ins>i</ins></p>\n",
				body("'''s''' ''e'' ==d== __i__"));
	}
}
