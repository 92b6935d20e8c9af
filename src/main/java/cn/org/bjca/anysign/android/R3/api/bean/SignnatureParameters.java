package cn.org.bjca.anysign.android.R3.api.bean;

/**
 * 【用户签名图片相关】
 * <br>关于签名图片的设置参数
 *
 */
public class SignnatureParameters {

    /**
     * 不产生任何作用
     */
    public void setOpenFaceDetection(boolean openFaceDetection){
    }
    /**
     * 不产生任何作用
     */
    public void setSavePicture(boolean res){
    }
}
