/*
 * Holds the settings for one signature field: the signing rule and its ID, the title or commitment
 * text shown with the control, pen and input-area sizes, and flags such as the timestamp service
 * and geolocation. Both public constructors reject a null SignRule with BadFormatException and
 * mark the field as required. The title constructor also checks the span offsets with
 * isTitleSpanValid. When they pass, it pads the span with spaces and shifts the offsets to match.
 * Callers then adjust the public fields directly before handing the object on.
 */
package cn.org.bjca.anysign.android.R3.api;

import android.graphics.Color;

import cn.org.bjca.anysign.android.R3.api.exceptions.BadFormatException;
import cn.org.bjca.anysign.android.api.core.ImageSize;
import cn.org.bjca.anysign.android.api.core.SignRule;
import cn.org.bjca.anysign.android.api.core.UI.Interface.ISingleInputApi;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.TimeTag;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;

import com.google.gson.annotations.Expose;

/**
 * <p>
 * 签名对象 <br>
 * title中的titleSpanFromOffset 和titleSpanToOffset 是对应富文本展示的位置偏移  <br>
 * 若titleSpan指定的不是有效的文字 则将不会支持设置的样式 <br>
 */
public class SignatureObj implements Cloneable{

	{
		new ImageSize(0, 0);
	}

	@Expose
	public cn.org.bjca.anysign.android.api.core.Signer Signer;
	/**
	 * 此次签名使用的签名描述规则
	 */
	@Expose
	public SignRule SignRule_2;
	/**
	 * 是否采用时间戳服务 默认为false
	 */
	@Expose
	public boolean IsTSS = false;
	/**
	 * 此次签名使用的签名描述规则的ID
	 */
	@Expose
	public int Cid;
	
	/**
	 * 指定签字控件的title文字
	 */
	public String title;
	/**
	 * 该title中第一个需要span的字符位置
	 */
	public int titleSpanFromOffset;
	/**
	 * 该title中最后一个需要span的字符位置
	 */
	public int titleSpanToOffset;
	/**
	 * 此次签名的承诺说明
	 */
	public String commitment;
	/**
	 *  签名的时间和地点
	 */
	@Expose
	public TimeTag TimeTag;
	
	/**
	 * 是否必选
	 */
	public boolean nessesary = true;
	/**
	 * X偏移量
	 */
	public int xoffset = 0;
	/**
	 * Y偏移量
	 */
	public int yoffset = 0;
	/**
	 * 是否使能地理位置获取
	 */
	public boolean geoEnabled = false;
	/**
	 * 控件是否抗锯齿 ： 默认采用抗锯齿
	 * <br>该参数已废弃
	 * <br>Deprecated!
	 */
	@Deprecated
	public boolean antialias = true;
	
	/**
	 * 是否记录笔迹
	 * <br>默认值为false
	 */
	public boolean enableSignatureRecording = false;
	/**
	 * 是否使用本地密钥对
	 *<br>默认值为：false
	 */
	public boolean useLocalKeyPair = false;
	/**
	 * 笔迹颜色
	 * <br>默认值为 黑色Color.BLACK
	 */
	public int penColor = Color.BLACK;
	/**
	 * 笔迹粗细
	 * <br>默认值为：6
	 */
	public int penSize = 6;
	/**
	 * 涂鸦板的默认宽度
	 * <br>默认值：300
	 * <br>Deprecated
	 */
	@Deprecated
	public int doodleAreaWidth = 300;
	/**
	 * 涂鸦板的默认高度
	 * <br>默认值：300
	 */
	public int doodleAreaHeight = 300;
	/**
	 * 单行输入弹窗的默认宽度
	 * <br>默认值：800
	 * Deprecated!
	 */
	@Deprecated
	public int single_dialog_width = DEFAULT_SINGLE_DIALOG_WIDTH;
	/**
	 * 单行输入弹窗的默认高度
	 * <br>默认值：600
	 * Deprecated!
	 */
	@Deprecated
	public int single_dialog_height = DEFAULT_SINGLE_DIALOG_HEIGHT;
	/**
	 * 单行输入内容域的默认宽度
	 * <br>默认值：150
	 */
	public float single_width = DEFAULT_SINGLE_WIDTH;
	/**
	 * 单行输入的默认高度
	 * <br>默认值：120
	 */
	public float single_height = DEFAULT_SINGLE_HEIGHT;	
	/**
	 *  大字版输入的输入域宽度
	 *  <br>默认值：50
	 */
	public int mass_word_width = 50;
	/**
	 *  大字版的输入域高度
	 *  <br>默认值：75
	 */
	public int mass_word_height = 75;
	/**
	 * 采用何种大字版展示方式
	 * <br>默认值：Scrollable
	 */
	public CommentInputType mass_dlg_type = CommentInputType.Scrollable;
	/**
	 * 大字版单行字数
	 * <br>默认值：10
	 */
	public int mass_words_in_single_line = 10;

	private boolean mIsGeneratingKey = false;
	
	/**
	 * 签名参数
	 */
	public static class Parameters {
		/**
		 * 是否保存图片数据，若true 则保存图片 默认为false
		 */
		protected boolean savePicData = false;
		/**
		 * 是否打开人脸检测，若true则打开，默认为true
		 */
		protected boolean openFaceDetection = true;

		public boolean getOpenFaceDetection()
		{
			return openFaceDetection;
		}
			
		public boolean getSavePicData()
		{
			return savePicData;
		}
		
		/**
		 * 是否打开人脸检测
		 * @param openFaceDetection 默认为true
		 */
		public void setOpenFaceDetection(boolean openFaceDetection)
		{
			this.openFaceDetection = openFaceDetection;
		}	
		/**
		 * Sets the value that getSavePicData returns; the setter and getter have different names
		 * but share savePicData.
		 */
		public void setSavePicture(boolean res)
		{
			this.savePicData = res;
		}
	}
	
	/**
	 * These are compile-time constants, so the instance field initializers above can use them
	 * although they are declared later. single_width and single_height store them as floats, so
	 * 150 becomes 150.0f.
	 */
	private static final int DEFAULT_SINGLE_WIDTH = 150;
	private static final int DEFAULT_SINGLE_HEIGHT = 120;
	private static final int DEFAULT_SINGLE_DIALOG_WIDTH = 800;
	private static final int DEFAULT_SINGLE_DIALOG_HEIGHT = 600;
	/**
	 * 自定义签名输入控件
	 */
	public ISingleInputApi customSignature;
	
	public String name;

	/**
	 * Both offsets are inclusive character positions, and the span is valid only if title is
	 * non-null and 0 <= from <= to < title.length(). For title "abcdef", from 2 and to 3 ("cd")
	 * pass, while to 6 fails because it equals the length.
	 */
	protected boolean isTitleSpanValid(){
		if(title == null){
			return false ;
		}

		if(titleSpanFromOffset < 0 || titleSpanFromOffset>titleSpanToOffset ||titleSpanToOffset >= title.length()){
			return false;
		}
		
		return true;
	}
	/**
	 * 获取签名规则
	 * @return 签名规则
	 */
	public SignRule getSignRule()
	{
		return SignRule_2;
	}
	/**
	 * 
	 * @param cid 签名描述规则的ID
	 * @param signRule ： 签名原因规则
	 * @param customTitle ： 需要定制title部分
	 * @param titleSpanFromOffset 	  ：定制title部分起始地址
	 * @param titleSpanToOffset	  ： 定制title部分结束地址
	 * @throws BadFormatException signRule为null
	 */
	public SignatureObj(int cid , SignRule signRule , String customTitle , int titleSpanFromOffset, int titleSpanToOffset) throws BadFormatException
	{
		this.Cid = cid ;
		if(signRule == null)
		{
			throw new BadFormatException("parameter signRule could not be null.");
		}
		SignRule_2 = signRule;
		title = customTitle;
		this.titleSpanFromOffset = titleSpanFromOffset;
		this.titleSpanToOffset = titleSpanToOffset;
		this.nessesary = true;
		
		// Trace with title "abcdef", from 2 and to 3: the first insert at 2 gives "ab cdef". The
		// second index is 2 + (3 - 2 + 1) + 1 = 5, just after the shifted span, giving "ab cd ef".
		// The offsets then become 3 and 4, which still point at "cd". For an invalid span the
		// title and offsets stay as given.
		if(isTitleSpanValid())
		{
			// 在span前后各插入一个空格，并将偏移后移一位
			StringBuffer buffer= new StringBuffer(this.title);
			buffer.insert(this.titleSpanFromOffset, " ");
			buffer.insert(this.titleSpanFromOffset + (this.titleSpanToOffset-this.titleSpanFromOffset + 1 ) + 1, " ");
			this.title = buffer.toString();
			this.titleSpanFromOffset = this.titleSpanFromOffset +1 ;
			this.titleSpanToOffset = this.titleSpanToOffset +1;
		}
	}
	
	/**
	 * Leaves SignRule_2 null and every other field at its declared default; only subclasses and
	 * this package can call it.
	 */
	protected SignatureObj()
	{
		
	}
	
	/**
	 * 
	 * @param cid 签名描述规则的ID
	 * @param signRule  签名原因规则
	 * @param customComment  承诺说明
	 * @throws BadFormatException signRule为null
	 */
	public SignatureObj(int cid , SignRule signRule, String customComment) throws BadFormatException
	{
		// This constructor sets no title, so title stays null and commitment carries the text
		// instead.
		if(signRule == null)
		{
			throw new BadFormatException("parameter signRule could not be null.");
		}
		SignRule_2 = signRule;
		this.Cid= cid;
		this.commitment = customComment;
		this.nessesary = true;
	}
	
	
}
