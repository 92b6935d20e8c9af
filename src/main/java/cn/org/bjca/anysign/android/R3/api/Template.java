/*
 * Validates and holds one piece of source content for signing: a content-type ID, the UTF-8
 * content bytes, an optional business ID and a template serial. Each constructor checks its
 * required bytes and strings first and only then asks ContextID.isTemplateTypeID whether the type
 * is registered, so a data error is reported ahead of a type error. TemplateList reads the four
 * values through the getters and turns them into an OriginalContent.
 */
package cn.org.bjca.anysign.android.R3.api;

import cn.org.bjca.anysign.android.R3.api.exceptions.DataFormErrorException;
import cn.org.bjca.anysign.android.R3.api.exceptions.WrongContextIdException;
import cn.org.bjca.anysign.android.api.core.domain.ContextID;

/**
 * 签名模板的数据描述{@link cn.org.bjca.anysign.android.api.core.OriginalContent} , 作为签名描述的原文传入
 */
public class Template {
    /**
     *  内容的类型描述 参看 {@link ContextID}
     */
    private int mTemplateType;
    /**
     *  签名描述的内容
     */
    private byte[] mContentUtf8;
    private String mBusinessId;
    private String mTemplateSerial;

    /**
     * @throws DataFormErrorException 内容或模板序列号为空
     * @throws  WrongContextIdException template_type不是合法的注册过的id
     */
    public Template(int template_type, byte[] content_utf8,
                    String templateSerial) throws DataFormErrorException, WrongContextIdException {
        // The three-argument form requires non-empty content and serial; mBusinessId stays null,
        // which getmBusinessId then returns.
        if (null == content_utf8 || null == templateSerial
                || 0 == content_utf8.length || 0 == templateSerial.length())
            throw new DataFormErrorException(
                    "contentUtf8 or template_serial can not be null or empty.");
        if (!ContextID.isTemplateTypeID(template_type))
            throw new WrongContextIdException(
                    "template_type not supported, see ContextID for detail.");
        mTemplateType = template_type;
        // The array reference is stored as passed, so later changes the caller makes to that array
        // show through getmContentUtf8.
        mContentUtf8 = content_utf8;
        mTemplateSerial = templateSerial;
    }

    public int getTemplateType() {
        return mTemplateType;
    }

    public String getmBusinessId() {
        return mBusinessId;
    }

    public byte[] getmContentUtf8() {
        return mContentUtf8;
    }

    public String getmTemplateSerial() {
        return mTemplateSerial;
    }

    /**
     * @throws DataFormErrorException 内容或业务id为空
     * @throws  WrongContextIdException template_type不是合法的注册过的id
     */
    public Template(int template_type, byte[] content_utf8, String businessId,
                    String templateSerial) throws DataFormErrorException, WrongContextIdException {
        // Here the business ID is required instead, while templateSerial is stored without any
        // check and may be null or empty.
        if (null == content_utf8 || 0 == content_utf8.length || null == businessId || 0 == businessId.length())
            throw new DataFormErrorException(
                    "contentUtf8 or businessId can not be null or empty.");
        if (!ContextID.isTemplateTypeID(template_type))
            throw new WrongContextIdException(
                    "template_type not supported, see ContextID for detail.");
        mTemplateType = template_type;
        mContentUtf8 = content_utf8;
        mBusinessId = businessId;
        mTemplateSerial = templateSerial;
    }

}
