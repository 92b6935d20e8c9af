/*
 * Wraps a document for signing as a Base64 string with no line breaks in the inherited data field,
 * together with a numeric content type in cid and a PDFCrdRule whose DocFormat repeats that type.
 * The two deprecated int constructors check their input and silently leave fields unassigned when
 * a check fails. The enum constructor only requires a non-empty name. No constructor throws on bad
 * input.
 */
package cn.org.bjca.anysign.android.api.core;

import android.util.Base64;

import cn.org.bjca.anysign.android.api.core.core.bean.signature.PDFCrdRule;
import cn.org.bjca.anysign.android.api.core.domain.ContextID;
import cn.org.bjca.anysign.android.api.core.domain.OriginalContentType;

public class OriginalContent extends DataObj {
    @Deprecated
    public static final int CONTENT_TYPE_HTML = 11;
    @Deprecated
    public static final int CONTENT_TYPE_JSON = 13;
    @Deprecated
    public static final int CONTENT_TYPE_PDF = 12;
    @Deprecated
    public static final int CONTENT_TYPE_XML = 10;
    private String contentName;

    @Deprecated
    public OriginalContent(int templateId, byte[] content, String contentName) {
        // The first constructor rejects XML (10) outright, because XML needs a style template id
        // that this signature cannot supply; any failed check leaves cid, contentName, pdfCrdRule
        // and data unassigned.
        if (templateId != CONTENT_TYPE_XML) {
            if (content != null && content.length != 0 && contentName != null && contentName.length() != 0 && ContextID.isTemplateTypeID(templateId)) {
                this.cid = templateId;
                this.contentName = contentName;
                PDFCrdRule rule = new PDFCrdRule();
                rule.DocFormat = templateId;
                this.pdfCrdRule = rule;
                this.data = Base64.encodeToString(content, Base64.NO_WRAP);
            }
        }
    }

    @Deprecated
    public OriginalContent(int templateId, byte[] content, String contentName, String style_tid) {
        // XML content needs a style template id
        if (templateId == CONTENT_TYPE_XML && (style_tid == null || style_tid.isEmpty())) {
            return;
        }
        // Unlike the first constructor, the name is stored even if the content or type check below
        // then fails.
        if (contentName != null && contentName.length() != 0) {
            this.contentName = contentName;
            if (content != null && content.length != 0 && ContextID.isTemplateTypeID(templateId)) {
                this.cid = templateId;
                PDFCrdRule rule = new PDFCrdRule();
                // The style id is copied only for XML and JSON; for XML the early return
                // guarantees it is non-empty, while for JSON it may be null or empty.
                if (CONTENT_TYPE_XML == templateId || CONTENT_TYPE_JSON == templateId) {
                    rule.DocStyleTid = style_tid;
                }
                rule.DocFormat = templateId;
                this.pdfCrdRule = rule;
                this.data = Base64.encodeToString(content, Base64.NO_WRAP);
            }
        }
    }

    public OriginalContent(OriginalContentType contentType, byte[] content, String contentName) {
        // No length or isTemplateTypeID check here: an empty array encodes to an empty string, and
        // null content leaves data unassigned.
        if (contentName != null && contentName.length() != 0) {
            if (contentType == OriginalContentType.CONTENT_TYPE_HTML) {
                this.cid = CONTENT_TYPE_HTML;
            }
            if (contentType == OriginalContentType.CONTENT_TYPE_PDF) {
                this.cid = CONTENT_TYPE_PDF;
            }
            if (contentType == OriginalContentType.CONTENT_TYPE_XML) {
                this.cid = CONTENT_TYPE_XML;
            }
            if (contentType == OriginalContentType.CONTENT_TYPE_JSON) {
                this.cid = CONTENT_TYPE_JSON;
            }
            this.contentName = contentName;
            PDFCrdRule rule = new PDFCrdRule();
            // DocFormat copies cid after the enum mapping, e.g.
            // OriginalContentType.CONTENT_TYPE_PDF gives 12; an unmatched or null type leaves cid
            // at whatever value it already had.
            rule.DocFormat = this.cid;
            this.pdfCrdRule = rule;
            if (content != null) {
                this.data = Base64.encodeToString(content, Base64.NO_WRAP);
            }
        }
    }

    protected String getContentName() {
        return this.contentName;
    }
}
