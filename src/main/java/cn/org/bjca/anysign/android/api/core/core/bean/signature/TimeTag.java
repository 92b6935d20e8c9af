package cn.org.bjca.anysign.android.api.core.core.bean.signature;

/**
 * 打印时间标志对象
 *
 */
@Deprecated
public class TimeTag {

    public enum Position {
        above_sign_img,
        below_sign_img,
        to_right_of_sign_img,
    }

    /**
     * 只保留构造方法，不保存任何数据
     *
     * @param position 时间标志的位置
     * @param tag      时间标志文字
     */
    public TimeTag(Position position, String tag) {
        // Only the ordinal is read, so a null position throws NullPointerException; the tag is not
        // kept.
        position.ordinal();
    }

}
