/*
 * Holds the settings and captured image of one comment input tied to a signature index. The image
 * starts as a Bitmap, encodeBitmap turns it into a Base64 PNG in encodedImage, and
 * decodeImageBytes reverses the Base64 step. Only signIndex, commentIndex and encodedImage carry
 * @Expose, so Gson serializers limited to exposed fields write just those three.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import cn.org.bjca.anysign.android.api.core.UI.Interface.ISingleInputApi;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;

import com.google.gson.annotations.Expose;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SealCommentObj {
    private static final int DEFAULT_LINES = 2;
    /**
     * Marked transient so serializers skip the custom input view.
     */
    public transient ISingleInputApi customSignature;
    @Expose
    protected String encodedImage;
    protected Bitmap bitmap = null;
    @Expose
    public int commentIndex = -1;
    public boolean nessesary = true;
    protected CommentInputType inputType = CommentInputType.WhiteBoard;
    public int lines = DEFAULT_LINES;
    public int penColor = Color.BLACK;
    public int penSize = 6;
    @Expose
    public int signIndex;
    public float single_height = -1.0f;
    public float single_width = -1.0f;

    public SealCommentObj(int signIndex, int commentIndex) {
        this.signIndex = signIndex;
        this.commentIndex = commentIndex;
    }

    /**
     * Recycles the bitmap and sets it to null once compressed, so a second call does nothing until
     * a new bitmap is assigned; if flush or close throws, the exception is only printed.
     */
    protected void encodeBitmap() {
        if (this.bitmap != null) {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
                this.bitmap.recycle();
                this.bitmap = null;
                this.encodedImage = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null until encodeBitmap has run or encodedImage has been set some other way.
     */
    protected byte[] decodeImageBytes() {
        if (this.encodedImage == null) {
            return null;
        }
        return Base64.decode(this.encodedImage, Base64.NO_WRAP);
    }
}
