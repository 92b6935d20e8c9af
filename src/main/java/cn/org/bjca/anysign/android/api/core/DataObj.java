/*
 * Describes one data item: its name, format string, integer id, string content and PDF rule. Only
 * the @Expose fields take part when Gson is set to require that annotation; the three boolean
 * flags carry none.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.core.bean.signature.PDFCrdRule;

import com.google.gson.annotations.Expose;

/*
 * DataObj，储存数据信息的类
 */
public class DataObj implements Cloneable {

    /** name描述此条数据项的内容 */
    @Expose
    public String Name;

    /** 返回此条数据的格式化字符串 */
    @Expose
    public String Format;
    /** 返回此条数据的的整数id值，会在业务中使用 */
    @Expose
    protected int cid;
    /** 返回此条数据的内容 */
    @Expose
    protected String data = null;

    /** pdf 签名规则 */
    @Expose
    protected PDFCrdRule pdfCrdRule;

    @Expose
    protected int index;

    public boolean nessesary = true;
    public boolean encodeToDataGram = false;

    public boolean saveContentToRom = false;

    public int getCid() {
        return cid;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
