/*
 * Plain settings holder for the handwriting comment dialog: cell size, pen, recognition, grid
 * layout, title and OCR error count. Callers set its public fields directly, and it has no methods
 * or checks, so any value, including negatives or a null title, is kept as given.
 */
package cn.org.bjca.anysign.android.api.core.domain;

import android.graphics.Color;

public class SignDialogAttribute 
{
	public int Cid;
    public float  single_width = DEFAULT_SINGLE_WIDTH;//每个手写区域的宽度
    public float  single_height = DEFAULT_SINGLE_HEIGHT;//每个手写区域的高度
    public boolean isdistinguish;//是否进行手写识别
    public CommentInputType mass_dlg_type = CommentInputType.WhiteBoard;//签字板的风格
    public int    penColor                = Color.BLACK;//笔的颜色
    public int    penSize                 = -1;//笔的样式
    public int    mass_word_width         = 50;//汉字实际占用面积宽
    public int    mass_word_height        = 75;//汉字实际占用面积高
    public String title;//预览区和手写区的title
    public String commitment;//预览区签名时间前面的说明文字
    public int    mass_words_in_single_line = 10;//单行显示的文字个数
    public int    lines                     = 2;//手写区域的行数
    public boolean isShowBgText = true;
    public int ocrErrorTime = 0;
    public int titleSpanFromOffset;
    public int  titleSpanToOffset;

    /**
     * Static constants are set when the class loads, so the instance initializers above can read
     * them even though they are declared later; the int values widen to 150.0f and 120.0f.
     */
    private static final int DEFAULT_SINGLE_WIDTH  = 150;
    private static final int DEFAULT_SINGLE_HEIGHT = 120;

}
