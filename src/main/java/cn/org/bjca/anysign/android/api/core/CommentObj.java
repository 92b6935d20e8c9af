package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;

/**
 * 多行签名对象定义
 */
public class CommentObj extends Signature {

    /**
     * 批注内容
     */
    public String commitment;

    /**
     * 多签名一行最大可录入的字符数，默认居中
     */
    @Deprecated
    public int mass_word_width = 50;

    /**
     * 多签名最大可录入的行数，顶部对齐
     */
    @Deprecated
    public int mass_word_height = 75;

    /**
     * 多行签名类型，是否可以滑动
     */
    public CommentInputType mass_dlg_type = CommentInputType.Scrollable;

    /**
     * 多行签名界面是否显示灰色背景文字
     */
    public boolean isShowBgText = true;

    /**
     * 多行文字输入框lable字体大小
     */
    public int editBarTextSize = -1;

    /**
     * 多行文字输入框lable字体颜色
     */
    public int editBarTextColor = -1;
    
    /**
     * 多行文字输入框输入字体大小
     */
    public float currentEditBarTextSize = -1;

    /**
     * 多行文字输入框输入字体颜色
     */
    public int currentEditBarTextColor = -1;

    /**
     * 手写批注识别失败的提示文字
     */
    public String distinguishErrorText = "";

    /**
     * 手写批注每一行写入文字的个数
     */
    public int mass_words_in_single_line = 10;

    /**
     * 是否是必选项 默认必选
     */
    @Deprecated
    public boolean nessesary = true;

    /**
     * 内容是否是原样输出，如果原样输出，则不需要进行token认证，也不需要AnySign的输入界面
     */
    public boolean isOriginalMode = false;
    
    /**
     * Instantiates a new comment object.
     * 
     * @param signIndex
     *            the form element's identification number
     * @param signRule
     *            the SignRule of this CommentObj
     * @param Signer
     *            the Signer of this CommentObj
     */

    public CommentObj(int signIndex, final SignRule signRule, Signer Signer) {
        // startSign and startComment pass null for the rule and the signer, then copy the seal's
        // settings into the public fields.
        this.cid = signIndex;
        this.SignRule = signRule;
        this.Signer = Signer;
    }
}
