package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

/**
 * 原文的格式规则
 */
public class PDFCrdRule {
	/* 原文格式编号：10 XML，11 HTML，12 PDF，13 JSON */
	@Expose
	public int DocFormat;
	/* XML、JSON 原文的样式模板编号 */
	@Expose
	public String DocStyleTid;
}
