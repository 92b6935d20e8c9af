/*
 * Lets an Activity put a handwritten signature or a copied-text comment onto a PDF loaded from a
 * raw resource, and returns the packaged result through ICaCallback. The constructor runs init,
 * which creates the SignatureAPI, sets the channel, loads the PDF tagged with echoId, starts OCR
 * and installs one result listener. Each show method stores the current type in shared fields,
 * registers objects at the given index and opens a dialog. The listener later reads those fields
 * and the two bitmap fields to build the onSuccess arguments. finalizeAPI releases the API.
 */
package com.galravo.ca;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.CommentObj;
import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SignRule;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import cn.org.bjca.anysign.android.api.core.SignatureObj;
import cn.org.bjca.anysign.android.api.core.Signer;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;
import cn.org.bjca.anysign.android.api.core.domain.OriginalContentType;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.core.BJCAAnySignOCRCapture;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;

import java.io.InputStream;

public class CaHelper {

    private Activity mContext;
    //维护签名和备注定位关键字 的签名软件API
    private SignatureAPI api;

    private String encAlg;
    private String path_root;
    private byte[] bTemplate = null;//模版的字节
    //设置签名或者备注的返回值
    private int apiResult;
    private String cacheResult;

    //当前签名对象的索引和类型
    private int mCurrentIndex;
    /**
     * Written only by the two show methods and read only by the listener: SIGN_TYPE_SIGN makes
     * onSuccess report 0, and anything else reports 1.
     */
    private SignatureType mCurrentSignatureType;
    /**
     * Set when a non-comment result arrives and never cleared, so a later comment result passes
     * the last signature bitmap along, or null if none has come back.
     */
    private Bitmap mCurrentSignerBitmap;// 签字 原始位图
    /**
     * Set when a comment result arrives; a signature packaged afterwards carries it, otherwise it
     * stays null.
     */
    private Bitmap mCurrentCommentBitmap;//摘录 原始 位图
    private ICaCallback mICaCallback;

    /**
     * Receives the outcome of each signing dialog. Every method is called without a null check, so
     * addCallback must run before any dialog can return a result, a cancel or an error.
     */
    public interface ICaCallback{
        /**
         * 签名成功时回调
         * @param signType  签名类型 0：签名  1:评语
         * @param signerBitmap 签字原始位图
         * @param commentBitmap 评语原始位图
         * @param signStr 签名串 （通过这个签名串 才能解析到签名和评语的缩略图以及其他信息）
         */
        void onSuccess(int signType ,Bitmap signerBitmap,Bitmap commentBitmap,String signStr);
        void onFailure(String errorMsg);
        void onCancel();
    }

    /**
     * init runs last because it reads mContext and installs a listener that relies on the bitmap
     * fields set just above.
     */
    public CaHelper(Activity mContext,String echoId) {
        this.path_root = Environment.getExternalStorageDirectory() + "/anysign";

        Log.e("202109081556","接受到的orderid："+echoId);

        this.cacheResult = "";
        this.mCurrentSignerBitmap = null;
        this.mCurrentCommentBitmap = null;

        this.mContext = mContext;
        init(echoId);
    }



    /**
     * The listener reads this field when each result arrives, not when the dialog opens, so a
     * callback replaced in between receives that result.
     */
    public void addCallback(ICaCallback mICaCallback){
        this.mICaCallback = mICaCallback;
    }

    /**
     * 添加签名
     *
     * @param index 签名对象的索引
     * @param key 关键字
     * @param userName 用户名
     * @param cardType 签字人证件类型
     * @param cardNo    签字人证件号
     * @param signerTitle 标题
     */
    public void addSignerAndShow(int index,String key, String userName,String cardType,String cardNo, String signerTitle) {
        Log.e("202109081556","index:"+index);
        Log.e("202109081556","keyword:"+key);
        Log.e("202109081556","name:"+userName);
        Log.e("202109081556","idType:"+cardType);
        Log.e("202109081556","idNum:"+cardNo);
        Log.e("202109081556","signerTitle:"+signerTitle);

        // The type is stored before the dialog opens so that the listener can report 0 when this
        // dialog returns.
        this.mCurrentSignatureType = SignatureType.SIGN_TYPE_SIGN;
        this.mCurrentIndex = index;

        addSigner(index, key, userName, cardType, cardNo, signerTitle);

        try {
            // A result of 0 means only that the dialog was opened; the signature itself arrives
            // later through the listener.
            apiResult = api.showSignatureDialog(index);
            Log.e("202109011618", "apiResult"+apiResult);

            // A nonzero result is shown as a toast and also goes to onFailure.
            if (apiResult != 0) {
                Toast.makeText(this.mContext, "错误码：" + apiResult, Toast.LENGTH_SHORT).show();
                mICaCallback.onFailure("错误码：" + apiResult);
            }

        } catch (Exception e) {
            // Any exception from opening the dialog is reported as an uninitialised API, both in a
            // toast and through onFailure, whatever its real cause.
            Toast.makeText(this.mContext, "请先初始化API", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            mICaCallback.onFailure("请先初始化API");
        }
    }

    /**
     * 添加摘录
     *
     * @param index 签名对象的索引
     * @param key 关键字
     * @param userName 用户名
     * @param cardType 签字人证件类型
     * @param cardNo    签字人证件号
     * @param signerTitle 标题
     * @param signerCommitment 承诺书
     */
    public void addCommentAndShow(int index,String key, String userName,String cardType,String cardNo, String signerTitle,String signerCommitment) {
        Log.e("202109081556","index:"+index);
        Log.e("202109081556","keyword:"+key);
        Log.e("202109081556","name:"+userName);
        Log.e("202109081556","idType:"+cardType);
        Log.e("202109081556","idNum:"+cardNo);
        Log.e("202109081556","signerTitle:"+signerTitle);
        this.mCurrentSignatureType = SignatureType.SIGN_TYPE_COMMENT;
        this.mCurrentIndex = index;

        // 设置备注 定位关键字
        SignRule oSignRuleBeizhu = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
        // The comment box is placed by this fixed keyword rule with offsets -20 and -45, not by
        // key; key still places the signature that addSigner registers below.
        SignRule.KWRule oKWRuleBeizhu = new SignRule.KWRule("书，了", -20, -45, 1, 1);
        oSignRuleBeizhu.setKWRule(oKWRuleBeizhu);

        // Registers a SignatureObj at the same index and reuses its Signer, so both objects belong
        // to one signer.
        Signer oSigner = addSigner(index, key, userName, cardType, cardNo, signerTitle);

        CommentObj oComment = new CommentObj(index, oSignRuleBeizhu, oSigner);
        oComment.mass_dlg_type = CommentInputType.Normal;
        oComment.commitment = signerCommitment;
        //每行字数
        oComment.mass_words_in_single_line = 21;
        //宽度和高度
        oComment.single_width = 600.0F;
        oComment.single_height = 600.0F;

        oComment.editBarTextSize = 20;
        oComment.editBarTextColor = Color.RED;

        //用于接收对话框编辑的字体的大小，颜色的信息
        oComment.currentEditBarTextSize = -2f;
        oComment.currentEditBarTextColor = Color.BLUE;
        oComment.distinguishErrorText = "错误";
        //是否显示默认背景水印文字
        oComment.isShowBgText = true;
        //默认为不使用识别接口
        oComment.isdistinguish = false;
        //设置画笔的颜色
        oComment.penColor = Color.BLACK;
        //设置画笔的粗细 笔画越大，写入的文字越大
        oComment.penSize = 18;
        //设置是否原图模式
        oComment.isOriginalMode = false;
        //将签名信息添加到 api缓存中
        apiResult = api.addCommentObj(oComment);
        // The registration code is only logged. The dialog is opened even when it is nonzero, and
        // only the show call's result decides whether onFailure fires.
        Log.e("XSS", "apiResult -- addCommentObj：" + apiResult);
        try {
            //从指定的index 开始显示签字板
            apiResult = this.api.showCommentDialog(index);
            Log.e("202109011618", "抄录apiResult"+apiResult);

            if (apiResult != 0) {
                Toast.makeText(this.mContext, "错误码：" + apiResult, Toast.LENGTH_SHORT).show();
                mICaCallback.onFailure("错误码：" + apiResult);
            }

        } catch (Exception e) {
            Toast.makeText(this.mContext, "请先初始化API", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            mICaCallback.onFailure("请先初始化API");
        }
    }


    /**
     * Does nothing when api is null, which is the case when init failed before creating it.
     */
    public void finalizeAPI() {
        if (api != null) {
            api.finalizeAPI();
        }
    }

    /**
     * 添加签名信息
     */
    private Signer addSigner(int index, String key, String userName,
                         String cardType, String cardNo, String signerTitle) {
        // 添加签字者 设置 定位关键字
        SignRule oSignRule = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
        // Places the signature block at offsets 55 and 0 from where the caller's keyword is found.
        SignRule.KWRule oKWRule = new SignRule.KWRule(key, 55, 0, 1, 1);
        oSignRule.setKWRule(oKWRule);

        Signer.SignerCardType mCardType;
        // Codes "1" to "7" map to the seven card types. Any other string, e.g. "8" or "", falls
        // back to an identity card, and a null cardType throws NullPointerException from the
        // string switch.
        switch (cardType) {
            case "1":mCardType = Signer.SignerCardType.TYPE_IDENTITY_CARD;break;// 身份证
            case "2":mCardType = Signer.SignerCardType.TYPE_OFFICER_CARD;break; // 军官证
            case "3":mCardType = Signer.SignerCardType.TYPE_PASSPORT_CARD;break; // 护照
            case "4":mCardType = Signer.SignerCardType.TYPE_RESIDENT_CARD;break;// 居留证
            case "5":mCardType = Signer.SignerCardType.TYPE_RETURNHOME_CARD;break;// 回乡证
            case "6":mCardType = Signer.SignerCardType.TYPE_BIRTH_CARD;break;// 出生证
            case "7":mCardType = Signer.SignerCardType.TYPE_PERMANENTRESIDENCE_CARD;break;// 常住证
            default:mCardType = Signer.SignerCardType.TYPE_IDENTITY_CARD;break;// 默认 身份证
        }

        // 签字者 信息
        Signer oSigner = new Signer(userName, cardNo, mCardType);
        // 签字 信息
        SignatureObj oSign = new SignatureObj(index, oSignRule, oSigner);

        //签字块的高度
        oSign.single_height = 42.0F;
        //签字块的宽度
        oSign.single_width = 210.0F;
        //不打开摄像头
        oSign.openCamera = false;
        //是否记录签名过程
        oSign.enableSignatureRecording = true;

        //默认为不使用识别接口
        oSign.isdistinguish = false;
        //如果是不识别，可以提示后继续进行签字环节，非必要控件
        oSign.nessesary = false;
        //设置画笔的颜色
        oSign.penColor = Color.BLACK;

        //为true表示去除所有的笔画
        oSign.isNoBrushes = true;
        //设置画笔的粗细
        oSign.penSize = 10;

        //设置ui的标题
        oSign.title = signerTitle;
        //设置文字从width开始的span,若都为0，则后面不显示
        oSign.titleSpanFromOffset = 0;
        //设置文字以width结束的span
        oSign.titleSpanToOffset = 0;
        //distinguishErrorText 是识别之后的提示，可以自定义设置
        oSign.distinguishErrorText = "识别错误";
        //设置签字板类型
        oSign.signatureBoardType = BJCASignatureBoardType.BJCAAnySignSinglePageType;
        //将签名信息添加到 api缓存中
        apiResult = this.api.addSignatureObj(oSign);
        // The object registered here is a 210 by 42 single-page block, with camera and recognition
        // off and recording on. isNoBrushes is true, which, per its comment, removes all strokes.
        // The result is logged but not checked.
        Log.e("XSS", "apiResult -- addSignatureObj：" + apiResult);

        // Returned so that addCommentAndShow can attach its CommentObj to the same signer;
        // addSignerAndShow discards it.
        return oSigner;
    }

    private void init(String echoId) {
        // Every step shares one try, so a failure skips all later steps. If the PDF cannot be
        // read, for example, no content is set, OCR is not started and no listener is installed;
        // the toast below is the only signal.
        try {
            // A static default on AnySignBuild, set before the API object is created, so it
            // applies to every later use of that class in the process.
            AnySignBuild.Default_Cert_EncAlg = "RSA";// 设置默认证书算法

            //初始化api
            this.api = new SignatureAPI(mContext);
            // 设置渠道号
            apiResult = this.api.setChannel("YOUR_CHANNEL_ID");
            Log.e("XSS", "apiResult -- setChannel：" + apiResult);
            // A failed channel is only logged; init carries on.
            if (apiResult == 0) {
                Log.e("XSS", "apiResult -- setChannel：成功");
            } else {
                Log.e("XSS", "apiResult -- setChannel：失败");
            }

            //进行模版合成
            try (InputStream is = mContext.getResources().openRawResource(R.raw.test_pdf)) {
                bTemplate = new byte[is.available()];
                is.read(bTemplate);
            }
            apiResult = api.setOrigialContent(new OriginalContent(OriginalContentType.CONTENT_TYPE_PDF, bTemplate,echoId));
            Log.e("XSS","apiResult -- setOrigialContent："+apiResult);

            //启动OCR引擎
            BJCAAnySignOCRCapture oBjcaOCRCapture = new BJCAAnySignOCRCapture();
            oBjcaOCRCapture.IPAddress = "http://203.0.113.10:11203/HWR/RecvServlet";
            oBjcaOCRCapture.appID = "YOUR_APP_ID";
            oBjcaOCRCapture.serviceID = "999999";
            api.startOCR(oBjcaOCRCapture);
            Log.e("XSS", "apiResult -- addChachetObj：" + apiResult);

            //api添加监听 处理签字签名结果
            api.setOnSignatureResultListener(new OnSignatureResultListener() {

                /**
                 * 签字或摘录完成后的回调方法
                 */
                public void onSignResult(SignResult signResult) {
                    Log.e("202109011618", "onSignResult：");
                    Log.e("XSS", "onSignResult " +
                            "signIndex : " + signResult.signIndex +
                            "  resultCode : " + signResult.resultCode +
                            "  signType : " + signResult.signType +
                            "  pointStack : " + signResult.pointStack +
                            "  eviPic : " + signResult.eviPic);

                    Log.e("202109011618", "当前返回值："+signResult.signType);

                    // Branches on the type the SDK reports, not on mCurrentSignatureType. A
                    // comment result only stores its bitmap and reports success with an empty sign
                    // string, without packaging. Any other type stores the signer bitmap and
                    // packages the request.
                    if (signResult.signType == SignatureType.SIGN_TYPE_COMMENT){
                        mCurrentCommentBitmap = signResult.signature;
                        // The reported type follows the last show method called: 1 after
                        // addCommentAndShow, 0 after addSignerAndShow.
                        mICaCallback.onSuccess(mCurrentSignatureType == SignatureType.SIGN_TYPE_SIGN ? 0 : 1,
                                mCurrentSignerBitmap,
                                mCurrentCommentBitmap,
                                ""
                        );
                    }else {
                        // A signature result that arrives during the comment flow still reports
                        // type 1, because the type comes from mCurrentSignatureType.
                        mCurrentSignerBitmap = signResult.signature;

                        // Packaging needs isReadyToGen to return 0. Any other code goes to
                        // onFailure, and isReadyToGen is queried a second time to build that
                        // message.
                        if (api.isReadyToGen() == 0) {
                            String signStr = (String) api.genSignRequest();

                            // A null or empty package counts as failure, so a non-empty signStr
                            // reaches onSuccess only from the branch below.
                            if (signStr == null || "".equals(signStr)) {
                                mICaCallback.onFailure("打包失败");
                            } else {
                                //返回打包的结果
                                mICaCallback.onSuccess(mCurrentSignatureType == SignatureType.SIGN_TYPE_SIGN ? 0 : 1,
                                        mCurrentSignerBitmap,
                                        mCurrentCommentBitmap,
                                        signStr
                                );
                            }
                        } else {
                            mICaCallback.onFailure("数据未准备，错误码：" + api.isReadyToGen());
                        }
                    }


                }

                @Override
                public void onDismiss(int index, SignatureType signType) {
                    // Dismissal is only logged; nothing is sent to ICaCallback.
                    Log.e("XSS", "onDismiss index : " + index + "  signType : " + signType);
                    Log.e("202109011618", "onDismiss：");

                }

                /**
                 * 当用户取消签字界面时，会回调该方法
                 */
                @Override
                public void onCancel(int code, SignatureType signType) {
                    Log.e("XSS", "onCancel index : " + code + "  signType : " + signType);
                    Log.e("202109011618", "onCancel：");
                    // Passes no code or type on. The stored bitmaps and the current type are left
                    // as they were, so a later result still uses them.
                    mICaCallback.onCancel();

                }
            });

        } catch (Exception e) {
            // Init failures are not sent to ICaCallback. It cannot be set yet, because addCallback
            // can only be called after the constructor has returned.
            Log.e("202109011618", "Exception："+e);
            e.printStackTrace();
            Toast.makeText(this.mContext, "初始化API失败", Toast.LENGTH_LONG).show();
        }
    }
}
