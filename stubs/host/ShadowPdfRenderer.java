// Stand-in for the host's android.graphics.pdf.PdfRenderer under Robolectric, where the real one
// dies in its constructor: a Robolectric shadow (registered in src/test/resources/
// robolectric.properties) that reads the page count and the first MediaBox size from the file and
// hands back blank pages (see ShadowPdfRendererPage). It renders nothing.
package host;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)");

    @RealObject
    private PdfRenderer realRenderer;
    private int pageCount;
    int pageWidth = 612;
    int pageHeight = 792;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // Read through the descriptor without closing it: the caller owns it.
        InputStream in = new FileInputStream(input.getFileDescriptor());
        String text = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("file not in PDF format or corrupted");
        }
        // Page objects are counted; in compressed object streams they are hidden, and the page
        // tree's largest /Count is taken instead.
        Matcher page = PAGE.matcher(text);
        while (page.find()) {
            pageCount++;
        }
        if (pageCount == 0) {
            Matcher count = COUNT.matcher(text);
            while (count.find()) {
                pageCount = Math.max(pageCount, Integer.parseInt(count.group(1)));
            }
        }
        Matcher box = MEDIA_BOX.matcher(text);
        if (box.find()) {
            pageWidth = Math.round(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)));
            pageHeight = Math.round(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)));
        }
    }

    @Implementation
    protected int getPageCount() {
        return pageCount;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        if (index < 0 || index >= pageCount) {
            throw new IllegalArgumentException("Invalid page index");
        }
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {
    }

    @Implementation
    protected void finalize() {
    }
}
