/*
 * Checks that TemplateList skips a null template, turns a PDF template into an OriginalContent
 * holding the Base64 of its bytes, returns null past its end and empties on clear, and that an
 * unknown content type is rejected.
 */
package cn.org.bjca.anysign.android.R3.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.util.Base64;

import cn.org.bjca.anysign.android.R3.api.exceptions.WrongContextIdException;
import cn.org.bjca.anysign.android.api.core.OriginalContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TemplateListTest {

    @Test
    public void templatesBecomeOriginalContents() throws Exception {
        byte[] pdf = "%PDF-1.4 书，了".getBytes("UTF-8");
        TemplateList list = new TemplateList();
        list.addTemplate(new Template(OriginalContent.CONTENT_TYPE_PDF, pdf, "order-1", "serial-1"));
        // A null template is not stored, so the size below stays 1.
        list.addTemplate(null);

        assertEquals(1, list.getSize());
        OriginalContent content = list.getTemplateAt(0);
        assertEquals(OriginalContent.CONTENT_TYPE_PDF, content.getCid());
        // The data must equal the NO_WRAP Base64 of exactly these UTF-8 bytes, including the
        // non-ASCII ones.
        assertEquals(Base64.encodeToString(pdf, Base64.NO_WRAP), content.getData());
        assertNull(list.getTemplateAt(1));

        try {
            // Content type 200 must throw in the constructor.
            new Template(200, pdf, "order-1", "serial-1");
            fail();
        } catch (WrongContextIdException expected) {
        }
        list.clear();
        assertEquals(0, list.getSize());
    }
}
