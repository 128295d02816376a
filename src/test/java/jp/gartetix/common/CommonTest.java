/*
 * Unit tests for the non-GUI helpers of the package: CSV encoding, the CheckList and CheckSet
 * trackers, the XML workbook reader, the bounded recent list, match types, math helpers, timed
 * runs, the typed property store and the thread waiter. The console output of demo main methods is
 * captured with quiet and checked as text. Files go to a temporary folder for each test.
 */
package jp.gartetix.common;

import static jp.gartetix.common.gui.Gui.quiet;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommonTest {
	@TempDir
	Path dir;

	@Test
	void csvEncodesAndDecodes() {
		// A null field becomes an empty quoted field and an inner quote is doubled. Both CRLF and
		// a lone CR inside a field are written as a quote followed by n, and decode turns each of
		// them back into \n.
		String line = CSVUtil.encode("a\"b", null, "x,y", "1\r\n2\r3");
		assertEquals("\"a\"\"b\",\"\",\"x,y\",\"1\"n2\"n3\"", line);
		assertEquals(Arrays.asList("a\"b", "", "x,y", "1\n2\n3"), CSVUtil.decode(line));
		assertEquals(CSVUtil.encode("p", "q"), CSVUtil.encode(Arrays.asList("p", "q")));
		// Encoding no fields gives an empty string, and decoding null gives an empty list instead
		// of failing.
		assertEquals("", CSVUtil.encode());
		assertTrue(CSVUtil.decode(null).isEmpty());
	}

	@Test
	void csvKeepsTrailingEmptyField() {
		// A trailing empty field survives the round trip. An empty line decodes to no fields, but
		// an encoded empty string decodes to exactly one empty field.
		assertEquals(Arrays.asList("a", ""), CSVUtil.decode(CSVUtil.encode("a", null)));
		assertEquals(Arrays.asList(""), CSVUtil.decode(CSVUtil.encode("")));
		assertTrue(CSVUtil.decode("").isEmpty());
	}

	@Test
	void checkListAndCheckSet() {
		CheckList list = new CheckList();
		// CheckList's chk is true the first time a sequence is seen and false when it repeats.
		// Order matters, so ("a", 1) counts as new after (1, "a"), and clear forgets all sequences
		// seen.
		assertTrue(list.chk(1, "a"));
		assertFalse(list.chk(1, "a"));
		assertTrue(list.chk("a", 1));
		list.clear();
		assertTrue(list.chk(1, "a"));

		CheckSet set = new CheckSet();
		assertFalse(set.chk(1, 2));
		assertTrue(set.chk(2, 1, 1));
		assertFalse(set.chk(1, 3));
		set.clear();
		assertFalse(set.chk(1, 2));
	}

	@Test
	void excelParserReadsSheets() throws Exception {
		File f = dir.resolve("book.xml").toFile();
		Files.writeString(f.toPath(), "<?xml version=\"1.0\"?><Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\">"
				+ "<Worksheet Name=\"s1\"><Table><Row><Cell><Data>a</Data></Cell><Cell><Data>b\nc</Data></Cell></Row>"
				+ "<Row><Cell/><Cell><Data>2</Data></Cell></Row></Table></Worksheet>"
				+ "<Worksheet Name=\"s2\"><Table><Row><Cell><Data>x</Data></Cell></Row></Table></Worksheet></Workbook>");
		// A one-element array lets the lambda given to quiet hand back the result, because a
		// lambda may not assign a local variable.
		List<ExcelSheet>[] sheets = new List[1];
		quiet(() -> sheets[0] = ExcelParser.readXMLSheet(f));
		assertEquals(2, sheets[0].size());
		ExcelSheet s = sheets[0].get(0);
		assertEquals(Arrays.asList("a", "b\nc"), s.getRow(0));
		// getCell takes the row first and then the column. The empty <Cell/> in row 1 reads as "",
		// which keeps "2" in column 1.
		assertEquals("", s.getCell(1, 0));
		assertEquals("2", s.getCell(1, 1));
		// toString puts a tab after every cell and a newline after every row, and it drops the
		// line break inside "b\nc".
		assertEquals("a\tbc\t\n\t2\t\n", s.toString());
		assertEquals("x", sheets[0].get(1).getCell(0, 0));
	}

	@Test
	void excelParserGivesNullForUnreadableFile() throws Exception {
		File bad = dir.resolve("bad.xml").toFile();
		// Both the truncated XML and the missing file are expected to make readXMLSheet return
		// null instead of throwing.
		Files.writeString(bad.toPath(), "<Workbook><Worksheet>");
		quiet(() -> {
			assertNull(ExcelParser.readXMLSheet(bad));
			assertNull(ExcelParser.readXMLSheet(dir.resolve("none.xml").toFile()));
		});
	}

	@Test
	void limitListDropsOldestAndMovesRepeats() {
		LimitList<String> l = new LimitList<>(3);
		assertTrue(l.add("a"));
		l.add("b");
		l.add("c");
		// Adding an element that is already present returns false and moves it to the newest end,
		// so a, b, c becomes b, c, a. Adding d then pushes out the oldest entry, b.
		assertFalse(l.add("a"));
		assertEquals(Arrays.asList("b", "c", "a"), l);
		l.add("d");
		assertEquals(Arrays.asList("c", "a", "d"), l);
	}

	@Test
	void matchTypes() {
		// check takes the pattern first and the text second, so the reversed CONTAINS call fails.
		assertTrue(MatchType.CONTAINS.check("bc", "abcd"));
		assertFalse(MatchType.CONTAINS.check("abcd", "bc"));
		assertTrue(MatchType.STARTSWITH.check("ab", "abcd"));
		assertFalse(MatchType.STARTSWITH.check("cd", "abcd"));
		assertTrue(MatchType.ENDSWITH.check("cd", "abcd"));
		assertFalse(MatchType.ENDSWITH.check("ab", "abcd"));
		assertTrue(MatchType.MATCH.check("abcd", "abcd"));
		assertFalse(MatchType.MATCH.check("abc", "abcd"));
		// A pattern that only occurs inside the text, such as "b" in "abcd", does not count as a
		// REGEXP match.
		assertTrue(MatchType.REGEXP.check("a.c\\w", "abcd"));
		assertFalse(MatchType.REGEXP.check("b", "abcd"));
		assertEquals("部分一致", MatchType.CONTAINS.toString());
		assertEquals("正規表現", MatchType.REGEXP.toString());
		assertEquals(MatchType.MATCH, MatchType.valueOf("MATCH"));
	}

	@Test
	void myMath() throws Exception {
		// Point (1, 3) lies at height 3 above the line through (0, 0) and (2, 0). Point (2, 0)
		// lies 2 / √2 = √2 away from the diagonal y = x.
		assertEquals(3.0, MyMath.distanceBetweenLineAndPoint(new Point(0, 0), new Point(2, 0), new Point(1, 3)), 1e-9);
		assertEquals(Math.sqrt(2), MyMath.distanceBetweenLineAndPoint(new Point(0, 0), new Point(1, 1), new Point(2, 0)), 1e-9);
		// inRangeEq includes both ends of the range. inRange excludes the upper end, so 5 falls
		// outside 3 to 5.
		assertTrue(MyMath.inRangeEq(3, 3, 5));
		assertFalse(MyMath.inRangeEq(6, 3, 5));
		assertTrue(MyMath.inRange(4, 3, 5));
		assertFalse(MyMath.inRange(5, 3, 5));
		assertTrue(MyMath.inRangeObj(4, null, 5));
		assertFalse(MyMath.inRangeObj(3, 3, null));
		assertEquals(1.0, MyMath.min(3, 1, 2));
		assertEquals(3.0, MyMath.max(3, 1, 2));
		assertEquals(2.0, MyMath.average(1, 2, 3.0));
		// raiaseToUnit rounds up to the next whole number: 2.1 gives 3, 2.0 stays 2, and -1.5
		// gives -1.
		assertEquals(3, MyMath.raiaseToUnit(2.1));
		assertEquals(2, MyMath.raiaseToUnit(2.0));
		assertEquals(-1, MyMath.raiaseToUnit(-1.5));
		assertEquals("4.0", quiet(() -> MyMath.main(new String[0])).trim());
	}

	@Test
	void performanceTestRunsAndPrintsTime() throws Exception {
		List<Integer> calls = new ArrayList<>();
		// Nothing is called after construction, so the constructor itself runs test. Here it runs
		// three times with n equal to 3 each time, then prints the elapsed time.
		String out = quiet(() -> new PerformanceTest(3) {
			@Override
			public void test(int n) {
				calls.add(n);
			}
		});
		assertEquals(Arrays.asList(3, 3, 3), calls);
		assertTrue(out.startsWith("Time passed:"), out);
	}

	@Test
	void propertyTypedValuesAndXmlFile() throws Exception {
		Property.set("t.s", "text");
		Property.set("t.i", 7);
		Property.set("t.b", true);
		Property.set("t.d", 1.5);
		assertEquals("text", Property.getStr("t.s"));
		assertEquals(7, Property.getInt("t.i"));
		assertTrue(Property.getBool("t.b"));
		assertEquals(1.5, Property.getDouble("t.d"));
		// Reading a key as the wrong type gives 0 or 0.0, or the supplied default, as with -1 for
		// the double 1.5.
		assertEquals(0, Property.getInt("t.s"));
		assertEquals(9, Property.getInt("t.none", 9));
		assertEquals(-1, Property.getInt("t.d", -1));
		// Missing keys give "" or false when no default is supplied, and the supplied default
		// otherwise.
		assertEquals("", Property.getStr("t.none"));
		assertEquals("def", Property.getStr("t.none", "def"));
		assertTrue(Property.getBool("t.none", true));
		assertFalse(Property.getBool("t.none"));
		assertEquals(2.5, Property.getDouble("t.none", 2.5));
		assertEquals(0.0, Property.getDouble("t.s"));
		assertTrue(Property.propertyKeys().containsAll(Arrays.asList("t.s", "t.i", "t.b", "t.d")));
		assertTrue(quiet(Property::show).contains("t.s=text"));

		File f = dir.resolve("p.xml").toFile();
		// The stored file is what brings back the two keys deleted just after it is written.
		Property.store(f.getPath(), "header");
		Property.delete("t.s");
		Property.delete("t.i");
		assertEquals("", Property.getStr("t.s"));
		Property.load(f);
		assertEquals("text", Property.getStr("t.s"));
		assertEquals(7, Property.getInt("t.i"));
		// Loading from a path that does not exist throws IOException.
		assertThrows(java.io.IOException.class, () -> Property.load(dir.resolve("none.xml").toString()));
		// Property holds static state, so the keys set here are removed to keep them out of other
		// tests.
		for (String k : Arrays.asList("t.s", "t.i", "t.b", "t.d"))
			Property.delete(k);
	}

	@Test
	void threadWaiterDemo() throws Exception {
		String out = quiet(() -> ThreadWaiter.main(new String[0]));
		// Splitting the output on "woke up!" gives one more piece than there are matches, because
		// text follows the last match. The test expects three matches, one per job.
		assertEquals(3, out.split("woke up!").length - 1, out);
		// Every job has finished before waitAll returns and the second greeting is printed.
		assertTrue(out.lastIndexOf("woke up!") < out.lastIndexOf("Hello World! at"), out);
		// An empty job list must still let waitAll return.
		new ThreadWaiter(new ArrayList<>()).waitAll();
		// A job that throws still counts as finished.
		List<Runnable> jobs = List.of(() -> {
			throw new IllegalStateException("job fails");
		});
		// The 5-second preemptive timeout turns a waitAll that hangs on the failed job into a test
		// failure. quiet hides anything the failing thread prints.
		quiet(() -> assertTimeoutPreemptively(java.time.Duration.ofSeconds(5), () -> new ThreadWaiter(jobs).waitAll()));
	}
}
