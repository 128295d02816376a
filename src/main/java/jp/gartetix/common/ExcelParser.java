/*
 * Reads a spreadsheet saved as XML with a SAX parser and returns one ExcelSheet per Worksheet
 * element. Element events drive the shared state: Worksheet starts a sheet, Row starts a row in
 * it, Cell opens a fresh text buffer and Data switches text capture on. The closing tags add the
 * buffered cell text to the current row and the finished sheet to the result list. A parser object
 * holds this state for one parse only, which is why readXMLSheet creates a new one each time.
 */
package jp.gartetix.common;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ExcelParser extends DefaultHandler {

    private ExcelParser() {
    }

    public static List<ExcelSheet> readXMLSheet(File xmlFile) {
	try {
	    SAXParserFactory spf = SAXParserFactory.newInstance();
	    // 外部エンティティを読み込まない
	    spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    SAXParser sp = spf.newSAXParser();

	    ExcelParser hand = new ExcelParser();
	    sp.parse(new FileInputStream(xmlFile), hand);
	    // The list filled by the events during parsing.
	    return hand.excels;
	} catch (Exception e) {
	    e.printStackTrace();
	    // Any failure, a missing file included, prints the trace and gives null rather than a
	    // partial list.
	    return null;
	}
    }

    private List<ExcelSheet> excels;
    private ExcelSheet current;
    private StringBuilder buffer;
    private boolean cellFlag;

    {
	excels = new ArrayList<ExcelSheet>();
    }

    @Override
    public void endDocument() throws SAXException {
	System.out.println("EndDoc");
    }

    @Override
    public void endElement(String uri, String localName, String name)
	    throws SAXException {
	if (name.equals("Worksheet")) {
	    excels.add(current);
	} else if (name.equals("Row")) {
	} else if (name.equals("Cell")) {
	    // A Cell with no Data child still adds an empty string, since its buffer was created at
	    // the Cell start.
	    current.addCell(buffer.toString());
	} else if (name.equals("Data")) {
	    cellFlag = false;
	}
    }

    @Override
    public void startDocument() throws SAXException {
	System.out.println("StartDoc");
    }

    @Override
    public void startElement(String uri, String localName, String name,
	    Attributes attributes) throws SAXException {

	if (name.equals("Worksheet")) {
	    current = new ExcelSheet();
	} else if (name.equals("Row")) {
	    current.addRow();
	} else if (name.equals("Cell")) {
	    buffer = new StringBuilder();
	} else if (name.equals("Data")) {
	    cellFlag = true;
	}
    }

    @Override
    public void characters(char[] ch, int start, int length)
	    throws SAXException {
	// characters can deliver one text run in several pieces, so they are appended; text outside
	// Data, such as whitespace between tags, is ignored.
	if (cellFlag)
	    buffer.append(new String(ch, start, length));
    }
}
