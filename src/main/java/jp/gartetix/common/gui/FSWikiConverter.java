/*
 * Turns wiki-style markup text into a complete HTML document whose head carries a stylesheet read
 * once when the class loads. convert walks the input line by line. For each line it first opens or
 * closes the ul, ol and table wrappers based on the first character, then picks the element from
 * the leading marker. Most text goes through process for inline markup. List depth and the table
 * header state carry over from one line to the next.
 */
package jp.gartetix.common.gui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FSWikiConverter {
	/**
	 * Built once by the static block below and copied into the head of every document convert
	 * returns.
	 */
	private static String style = "";

	static {
		// Runs once per class load. Stylesheet lines are joined without newlines inside an HTML
		// comment within the style element; on IOException whatever was read so far is kept. The
		// stream is closed either way.
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				ClassLoader.getSystemClassLoader().getResourceAsStream(
						"jp/gartetix/common/gui/style.css")))) {
			String line = null;
			style += "<style type=\"text/css\"><!--";
			while ((line = in.readLine()) != null) {
				style += line;
			}
			style += "--></style>";
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * FSWiki記法のテキストをHTMLに変換する。リストなどは適切なHTMLタグに分解する。
	 */
	public static String convert(String src) {
		StringBuilder sb = new StringBuilder("<html><head>").append(style)
				.append("</head><body>");

		// Flags for the wrappers currently open. listLevel is the current list depth, 1 to 3;
		// bulleted and numbered lists share it, and it is reset to 1 whenever either kind opens.
		boolean tableHeaderFlag = false;
		boolean tableFlag = false;
		boolean listFlag = false;
		boolean nListFlag = false;
		int listLevel = 1;

		if (src != null) {
			// Only "\n" splits lines, so a "\r" from CRLF input stays at each line's end. split
			// drops trailing empty lines, while an empty line in between, or an empty src, becomes
			// an empty paragraph.
			String[] spl = src.split("\n");
			for (int i = 0; i < spl.length; i++) {
				String line = spl[i];
				if (line.startsWith("*")) {
					if (!listFlag) { // Initialize
						listFlag = true;
						listLevel = 1;
						sb.append("<ul>");
					}
				} else {
					// Closes the inner lists still open at the recorded depth. Example: "*a",
					// "**b", "text" emits <li>a<ul>, then <li>b</li> at depth 2, so "text" first
					// appends </ul></li> and then </ul>.
					if (listFlag) { // Finalize
						listFlag = false;
						if (listLevel == 2)
							sb.append("</ul></li>");
						else if (listLevel == 3)
							sb.append("</ul></li></ul></li>");
						sb.append("</ul>");
					}
				}

				if (line.startsWith("+")) {
					if (!nListFlag) { // Initialize
						nListFlag = true;
						listLevel = 1;
						sb.append("<ol>");
					}
				} else {
					if (nListFlag) { // Finalize
						nListFlag = false;
						if (listLevel == 2)
							sb.append("</ol></li>");
						else if (listLevel == 3)
							sb.append("</ol></li></ol></li>");
						sb.append("</ol>");
					}
				}

				if (line.startsWith(",")) {
					if (!tableFlag) {
						tableFlag = true;
						tableHeaderFlag = true;
						sb.append("<table>");
					}
				} else {
					if (tableFlag) {
						tableFlag = false;
						sb.append("</table>");
					}
				}

				// Longer markers are tested first ("!!!" before "!!" before "!", likewise "***"
				// and "+++"), since startsWith would otherwise match the shorter prefix. Each line's
				// text runs from its marker to the line's end.
				if (line.startsWith("!!!")) { // section
					sb.append("<h2>")
							.append(process(line.substring(3)))
							.append("</h2>\n");

				} else if (line.startsWith("!!")) {
					sb.append("<h3>")
							.append(process(line.substring(2)))
							.append("</h3>\n");

				} else if (line.startsWith("!")) {
					sb.append("<h4>")
							.append(process(line.substring(1)))
							.append("</h4>\n");

				} else if (line.startsWith("//")) {
					// Nothing to do

				} else if (line.startsWith(" ")) { // preformatted
					// The line skips process, so inline markup stays literal; only one leading
					// space is removed, and each such line gets its own pre element.
					sb.append("<pre>").append(line.substring(1))
							.append("</pre>\n");

				} else if (line.startsWith("***")) {
					// A depth-3 item relies on the preceding "**" line having left its li open
					// with a nested ul.
					sb.append("<li>")
							.append(process(line.substring(3)))
							.append("</li>\n");
					listLevel = 3;

				} else if (line.startsWith("**")) {
					if (listLevel == 3) {
						sb.append("</ul></li>");
					}
					// Looks one line ahead: if the next line is one level deeper, this item stays
					// open with a nested ul, which a later shallower line or the end of the list
					// closes.
					if ((i != spl.length - 1) && spl[i + 1].startsWith("***")) {
						sb.append("<li>")
								.append(process(line.substring(2)))
								.append("<ul>\n");
					} else {
						sb.append("<li>")
								.append(process(line.substring(2)))
								.append("</li>\n");
					}
					listLevel = 2;

				} else if (line.startsWith("*")) {
					if (listLevel == 2) {
						sb.append("</ul></li>");
					} else if (listLevel == 3) {
						sb.append("</ul></li></ul></li>");
					}

					// startsWith("**") also matches "***" lines.
					if ((i != spl.length - 1) && spl[i + 1].startsWith("**")) {
						sb.append("<li>")
								.append(process(line.substring(1)))
								.append("<ul>\n");
					} else {
						sb.append("<li>")
								.append(process(line.substring(1)))
								.append("</li>\n");
					}
					listLevel = 1;

				} else if (line.startsWith("+++")) {
					sb.append("<li>")
							.append(process(line.substring(3)))
							.append("</li>\n");
					listLevel = 3;

				} else if (line.startsWith("++")) {
					if (listLevel == 3)
						sb.append("</ol></li>");
					if ((i != spl.length - 1) && spl[i + 1].startsWith("+++")) {
						sb.append("<li>")
								.append(process(line.substring(2)))
								.append("<ol>\n");
					} else {
						sb
								.append("<li>")
								.append(process(line.substring(2)))
								.append("</li>\n");
					}
					listLevel = 2;

				} else if (line.startsWith("+")) {
					if (listLevel == 2)
						sb.append("</ol></li>");
					else if (listLevel == 3)
						sb.append("</ol></li></ol></li>");
					if ((i != spl.length - 1) && spl[i + 1].startsWith("++")) {
						sb.append("<li>")
								.append(process(line.substring(1)))
								.append("<ol>\n");
					} else {
						sb.append("<li>")
								.append(process(line.substring(1)))
								.append("</li>\n");
					}
					listLevel = 1;

				} else if (line.startsWith(",")) { // table
					sb.append("<tr>");
					// split drops trailing empty strings, so ",a,,b," yields the cells a, empty
					// and b.
					String[] parsedline = line.substring(1)
							.split(",");
					for (String t : parsedline) {
						if (tableHeaderFlag) {
							sb.append("<th>").append(process(t)).append("</th>");
						} else {
							sb.append("<td>").append(process(t)).append("</td>");
						}
					}
					if (tableHeaderFlag) {
						tableHeaderFlag = false;
					}
					sb.append("</tr>");

				} else if (line.startsWith("\"\"")) { // blockquote
					sb.append("<blockquote>")
							.append(process(line.substring(2)))
							.append("</blockquote>\n");

				} else if (line.startsWith(":")) { // definition
					// ":term:text" splits into "", term and text; any other count, such as a colon
					// inside the text, produces no output.
					String[] ss = line.split(":");
					if (ss.length == 3) {
						sb.append("<dl><dt>").append(process(ss[1])).append("</dt><dd>")
								.append(process(ss[2])).append("</dd></dl>");
					}

				} else if (line.startsWith("----")) {
					sb.append("<hr/>\n");

				} else {
					// Every other line, an empty one included, becomes a paragraph.
					sb.append("<p>").append(process(line)).append("</p>\n");
				}
			}
		}

		sb.append("</body></html>");
		return sb.toString();
	}

	private static String process(String s) {
		// Triple quotes are replaced before double quotes, so '''b''' becomes <strong>b</strong>
		// instead of an em span with stray quotes; no span may contain its own delimiter
		// character.
		s = s.replaceAll("'''([^']+?)'''", "<strong>$1</strong>");
		s = s.replaceAll("''([^']+?)''", "<em>$1</em>");
		s = s.replaceAll("==([^=]+?)==", "<del>$1</del>");
		s = s.replaceAll("__([^_]+?)__", "<ins>$1</ins>");
		return s;
	}
}
