/*
 * Describes where a signature is placed: by keyword, by an absolute rectangle, or by a server-side
 * template id. getInstance fixes the rule type. Each setter stores its value only when that type
 * matches and the value passes its checks, so a setter for another type is silently ignored.
 * KWRule and XYZRule carry the keyword and rectangle data, and convertPixels later rewrites an
 * XYZRule's size in its unit. kwRule, xyzRule and tid are the @Expose fields; ruleType is not
 * marked.
 */
package cn.org.bjca.anysign.android.api.core;

import android.util.Log;

import cn.org.bjca.anysign.android.api.config.ConfigManager;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 与签名相关的规则，用于确定签章位置
 */
public class SignRule implements java.io.Serializable{

	private static final long serialVersionUID = -977463391317413602L;
	
	public static enum SignRuleType implements java.io.Serializable {
		TYPE_KEY_WORD, TYPE_XYZ,TYPE_USE_SERVER_SIDE_CONFIG;
	}

	/**
	 * 规则序列化 ,这些是可被序列化的数据域
	 */
	@Expose
	protected KWRule kwRule;
	@Expose
	protected XYZRule xyzRule;
	@Expose
	protected String tid;

	/**
	 * getInstance sets it, and every setter and convertPixels compare against it before changing
	 * anything.
	 */
	protected SignRuleType ruleType;

	/**
	 * 创建指定类型的签名规则
	 *
	 * @param type
	 * @return
	 */
	public static SignRule getInstance(SignRuleType type) {
		// Every case of the switch is empty, so the returned rule carries only its type. Its data
		// stays null until the matching setter is called.
		SignRule rule = new SignRule();
		rule.ruleType = type;
		switch (type) {
		case TYPE_KEY_WORD:
			break;
		case TYPE_XYZ:
			break;
		case TYPE_USE_SERVER_SIDE_CONFIG: // 使用服务器端配置
			break;
		}
		return rule;
	}

	/**
	 * 当签名规则中的坐标类型是绝对(position)时，将所设置的长、宽进行适当转换
	 * 
	 * @param configManager
	 * @param width
	 * @param height
	 */
	protected void convertPixels(ConfigManager configManager, int width, int height) {
		// Nothing happens unless the rule is TYPE_XYZ with a rectangle already set, so setXYZRule
		// must run first.
		if (xyzRule == null) {
			return;
		}

		if (SignRuleType.TYPE_XYZ != ruleType) {
			return;
		}
		// The pixel width and height are converted to the rule's unit and then replace Right and
		// Bottom through setSize. Any other unit leaves the rectangle as it was set.
		if ("dp".equals(xyzRule.Unit)) {
			int w = configManager.pixelToDp(width);
			int h = configManager.pixelToDp(height);
			xyzRule.setSize(w, h);
		} else if ("pt".equals(xyzRule.Unit)) {
			int w = configManager.pixelToPt(width);
			int h = configManager.pixelToPt(height);
			xyzRule.setSize(w, h);
		}
	}

	public KWRule getKWRule() {
		return kwRule;
	}

	public String getTid() {
		return this.tid;
	}

	public XYZRule getXYZRule() {
		return xyzRule;
	}

	public SignRuleType getmSignRuleType() {
		return ruleType;
	}

	/**
	 * 当印章的坐标类型是相对坐标(KeyWord)时，设置关键字定位规则。 某个关键字出现的n次，指的是在该页中从上至下第n次出现，从1开始记数。
	 *
	 * @param rule
	 */
	public void setKWRule(KWRule rule) {
		if (SignRuleType.TYPE_KEY_WORD != ruleType) {
			return;
		}
		if (rule == null) {
			return;
		}
		// A null or empty keyword is rejected without a message, and any earlier kwRule stays in
		// place.
		if ((null == rule.KW) || (0 == rule.KW.length())) {
			return;
		}
		this.kwRule = rule;
	}

	/**
	 * 当签名采用服务器端预配置签名模板时，用于设置签名的模板id。
	 * 
	 * @param tid
	 */
	public void setServerConfigRule(String tid) {
		if (SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG != ruleType) {
			return;
		}
		// A null or empty id is ignored without a message, and any earlier tid is kept.
		if (null == tid || 0 == tid.length()) {
			return;
		}
		this.tid = tid;
	}

	/**
	 * 当印章的坐标类型是绝对坐标(Position)时，校验并设置坐标规则，坐标不能为负且需满足 Top >= Bottom、Right >= Left。
	 *
	 * @param rule
	 */
	public void setXYZRule(XYZRule rule) {
		if (SignRuleType.TYPE_XYZ != ruleType) {
			return;
		}
		if (rule == null) {
			return;
		}
		String message = null;
		// Example: Left 10 with Right 5 fails the second check, and so does Top 100 with Bottom
		// 200, because Top must be the larger value. A rejected rule is only logged, and xyzRule
		// keeps its previous value.
		if (rule.Bottom < 0 || rule.Left < 0 || rule.Top < 0 || rule.Right < 0) {
			message = "the rule parameter can not be negative. ";
		} else if (rule.Top < rule.Bottom || rule.Right < rule.Left) {
			message = "rule.Top < rule.Bottom or rule.Right < rule.Left";
		}
		if (message != null) {
			Log.e(SignRule.class.getSimpleName(), message);
			return;
		}
		this.xyzRule = rule;
	}

	/**
	 * 根据关键字进行文字盖章定位，包含盖章图像的长和宽
	 */
	public static class KWRule implements java.io.Serializable {
		private static final long serialVersionUID = -1031136544507814433L;

		/* 规则：选择哪个关键字作为定位 */
		@Expose
		public String KW;
		/* 规则：指定该关键字的偏移方式 */
		@Expose
		public int KWPos;
		@Deprecated
		public static enum SigAlignMethod {
			overlap, below_keyword, to_right_of_keyword, at_right_bottom_corner_of_keyword
		}

		/* 偏移方式：y偏移 */
		@Expose
		public int YOffset = 0;
		/* 偏移方式：x偏移 */
		@Expose
		public int XOffset = 0;

		/* 第几页 */
		@Expose
		public int Pageno = 1;

		/* 第几个关键字 */
		@Expose
		public int KWIndex = 0;

		/* 偏移方式：根据对齐方式对齐的偏移位置 */
		@Expose
		public int KWOffset = 0;

		/**
		 * 关键字及盖章位置
		 *
		 * @param kw
		 *            关键字
		 * @param sigalignMethod
		 *            关键字 对齐方式
		 * @param offset_topBot
		 *            根据对齐方式对齐的偏移量
		 * @param page
		 *            页码
		 * @param regex_index
		 *            某个关键字出现的n次，指的是在该页中从上至下第n次出现
		 */

		@Deprecated
		public KWRule(String kw, SigAlignMethod sigalignMethod, int offset_topBot, int page, int regex_index) {
			this.KW = kw;
			this.KWOffset = offset_topBot;
			this.Pageno = page;
			this.KWIndex = regex_index;
			// The align methods map to KWPos 1 (overlap), 2 (below), 3 (right) and 4 (right-bottom
			// corner). A null method throws NullPointerException at this switch.
			switch (sigalignMethod) {

			case below_keyword:
				this.KWPos = 2;
				break;

			case to_right_of_keyword:
				this.KWPos = 3;
				break;

			case at_right_bottom_corner_of_keyword:
				this.KWPos = 4;
				break;

			case overlap:
			default:
				this.KWPos = 1;
				break;

			}

			// An index of 0 or less is raised to 1, because counting starts at 1; for example, 0
			// becomes 1.
			if (regex_index <= 0) {
				this.KWIndex = 1;
			}
		}

		/**
		 * The offsets go to XOffset and YOffset. KWPos and KWOffset stay 0, and the index is
		 * clamped as in the other constructor.
		 */
		public KWRule(String kw, int offset_left, int offset_top, int page, int regex_index) {
			this.KW = kw;
			this.XOffset = offset_left;
			this.YOffset = offset_top;
			this.Pageno = page;
			this.KWIndex = regex_index;
			if (regex_index <= 0) {
				this.KWIndex = 1;
			}
		}
	}

	/**
	 * 根据绝对位置进行文字盖章定位
	 */
	public static class XYZRule implements java.io.Serializable {
		private static final long serialVersionUID = -6903920405450598857L;
		@Expose
		public float Left = 0;
		@Expose
		public float Top = 0;
		@Expose
		public float Right = 0;
		@Expose
		public float Bottom = 0;
		@Expose
		public int Pageno = 1;
		@Expose
		@Deprecated
		public String Unit = "dp";

		/**
		 * 根据绝对位置进行签章位图定位
		 *
		 * @param left
		 * @param top
		 * @param right
		 * @param bottom
		 * @param page
		 *            页码
		 * @param unit
		 *            坐标单位，"dp" 或 "pt"
		 */
		public XYZRule(float left, float top, float right, float bottom, int page, String unit) {
			this.Left = left;
			this.Top = top;
			this.Right = right;
			this.Bottom = bottom;
			this.Pageno = page;
			// Any other unit, including null, keeps the default "dp".
			if ("dp".equals(unit) || "pt".equals(unit)) {
				this.Unit = unit;
			}
		}

		/**
		 * Keeps Left and Top and derives the other two edges. Example: Left 100 and Top 500 with a
		 * size of 75 by 60 give Right 175 and Bottom 440, which matches the Top >= Bottom rule
		 * checked by setXYZRule.
		 */
		protected final void setSize(int width, int height) {
			this.Right = this.Left + width;
			this.Bottom = this.Top - height;
		}
	}
}
