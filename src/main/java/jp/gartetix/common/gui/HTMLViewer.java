/*
 * Shows HTML in a dialog with a read-only JEditorPane inside a scroll pane, and opens clicked
 * links in the desktop browser. Each static showHTML overload builds a viewer, loads content from
 * a URL, a string or a file, and then shows it, so with a blocking modality type the call returns
 * only when the dialog is closed. The dialog listens to its own pane for link events and is
 * disposed when closed.
 */
package jp.gartetix.common.gui;

import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.EditorKit;
import javax.swing.text.html.HTMLDocument;

public class HTMLViewer extends JDialog implements HyperlinkListener {

    private static final long serialVersionUID = 4071039625199222290L;

    public static void showHTML(String title, URL url, Window parent, Dialog.ModalityType modal) throws IOException {
        HTMLViewer viewer = new HTMLViewer(title, parent, modal);
        viewer.jta.setPage(url);
        viewer.setVisible(true);
    }

    public static void showHTML(String title, String content, Window parent, Dialog.ModalityType modal) throws IOException {
        HTMLViewer viewer = new HTMLViewer(title, parent, modal);
        viewer.jta.setText(content);
        viewer.setVisible(true);
    }

    public static void showHTML(String title, File file, Window parent, Dialog.ModalityType modal) throws IOException {
        HTMLViewer viewer = new HTMLViewer(title, parent, modal);
        HTMLDocument doc = (HTMLDocument) viewer.jta.getDocument();
        // Without this, a charset meta tag read through the Reader below can make the HTML parser
        // abort with a charset-change exception.
        doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
        viewer.jta.setContentType("text/html");
        try {
            // new File("") resolves to the working directory, so relative links and images in the
            // file are resolved against that directory, not the file's own folder.
            URL u = new File("").toURI().toURL();
            System.out.println(u);
            doc.setBase(u);
        } catch (MalformedURLException e1) {
            System.out.println(e1);
        }
        EditorKit kit = viewer.jta.getEditorKit();
        Reader r = null;
        try {
            // FileReader decodes with the platform default charset, whatever the file declares.
            r = new FileReader(file);
            // Parses the reader into the pane's own document, inserting at offset 0.
            kit.read(r, doc, 0);
        } catch (Exception e) {
            // Any read or parse failure becomes unchecked, so the dialog is not shown; the finally
            // block still closes the reader.
            throw new RuntimeException(e);
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                }
            }
        }
        viewer.setVisible(true);
    }

    public void setURL(URL url) throws IOException {
        jta.setPage(url);
    }

    public void setText(String text) throws IOException {
        jta.setText(text);
    }

    private JEditorPane jta;

    /**
     * The parent is both owner and centering anchor, and it may be null.
     */
    public HTMLViewer(String title, Window parent, Dialog.ModalityType modal) {
        super(parent, title, modal);
        JScrollPane scp = new JScrollPane();
        jta = new JEditorPane();
        jta.setContentType("text/html");
        jta.setEditable(false);
        // JEditorPane sends hyperlink events only while it is not editable, which the line above
        // ensures.
        jta.addHyperlinkListener(this);

        this.add(scp);
        scp.setViewportView(jta);

        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        this.setSize(450, 250);
        this.setLocationRelativeTo(parent);
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only clicks count; hover enter and exit events are ignored. Where Desktop is
        // unsupported, or a relative link has no base URL to resolve against, a click does nothing.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            if (!Desktop.isDesktopSupported() || e.getURL() == null) {
                return;
            }
            try {
                Desktop.getDesktop().browse(e.getURL().toURI());
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } catch (URISyntaxException use) {
                use.printStackTrace();
            }
        }
    }
}
