/*
 * Drives SealSignAPI end to end on a Robolectric activity: adds a seal or comment object, opens
 * the started signing screen, writes a stroke, confirms, and checks what the result listener
 * receives. Also checks that packing is refused without a valid channel, and that a signed session
 * can be saved and read back by key.
 */
package cn.org.bjca.anysign.android.api.core;

import static cn.org.bjca.anysign.android.api.core.Screens.opened;
import static cn.org.bjca.anysign.android.api.core.Screens.writeAndConfirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import cn.org.bjca.anysign.android.api.Interface.OnSealSignResultListener;
import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SealSignAPITest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final SealSignAPI api = new SealSignAPI(activity);
    /**
     * Collects every onSignResult call; JUnit builds a new instance per test, so each test starts
     * with an empty list.
     */
    private final List<SealSignResult> results = new ArrayList<>();

    @Before
    public void setUp() {
        api.setSealSignResultListener(new OnSealSignResultListener() {
            public void onSignResult(SealSignResult result) {
                results.add(result);
            }
            // Cancel and dismiss are ignored, so a test that ends up here sees no result in the
            // list.
            public void onCancel(int index, SignatureType signType) {
            }
            public void onDismiss(int index, SignatureType signType) {
            }
        });
    }

    private static SealSignObj seal() {
        return new SealSignObj(0, new Signer("张三", "110101199001011234", Signer.SignerCardType.TYPE_IDENTITY_CARD));
    }

    /**
     * Leaves exactly one signed seal at index 0, with its result already in the list.
     */
    private void signSeal() {
        assertEquals(0, api.addSignatureObj(seal(), SignatureType.SIGN_TYPE_SIGN));
        assertEquals(0, api.showSignatureDialog(0));
        writeAndConfirm(opened(activity, SignatureActivity.class));
    }

    @Test
    public void signatureScreenHandsBackTheSealImage() {
        signSeal();
        assertEquals(1, results.size());
        assertEquals(SignatureType.SIGN_TYPE_SIGN, results.get(0).signType);
        assertNotNull(results.get(0).signature);
    }

    @Test
    public void commentScreenHandsBackTheCommentImage() {
        assertEquals(0, api.addSignatureObj(seal(), SignatureType.SIGN_TYPE_SIGN));
        SealCommentObj comment = new SealCommentObj(0, 1);
        comment.single_width = 300;
        comment.single_height = 100;
        assertEquals(0, api.addCommentObj(comment));
        // The result must carry commentIndex 1, the second argument given to SealCommentObj and
        // showCommentDialog.
        assertEquals(0, api.showCommentDialog(0, 1));
        writeAndConfirm(opened(activity, CommentActivity.class));
        assertEquals(1, results.size());
        assertEquals(SignatureType.SIGN_TYPE_COMMENT, results.get(0).signType);
        assertEquals(1, results.get(0).commentIndex);
        assertNotNull(results.get(0).signature);
    }

    @Test
    public void packingStopsAtTheChannel() {
        assertEquals(0, api.setOrigialContent(new byte[] {'%', 'P', 'D', 'F'}));
        // Content alone is not enough: without a channel, isReadyToGen reports ERROR_NULL_CHANNEL.
        assertEquals(SealSignAPI.ERROR_NULL_CHANNEL, api.isReadyToGen());
        // A refused channel is not stored, so the state stays ERROR_NULL_CHANNEL and
        // genSignRequest returns null.
        assertEquals(SealSignAPI.ERROR_ILLEGAL_CHANNEL, api.setChannel("CH0001"));
        assertEquals(SealSignAPI.ERROR_NULL_CHANNEL, api.isReadyToGen());
        assertNull(api.genSignRequest());
    }

    @Test
    public void sessionIsKeptAndRestored() {
        signSeal();
        // Seal objects are read through the AnySignSealMemcache singleton, not through the API.
        String image = AnySignSealMemcache.getInstance().getSealSignObjs().get(0).encodedImage;
        assertEquals(0, api.saveCacheDataWithSessionId("session1", "key1"));

        SealSignAPI next = new SealSignAPI(activity);
        assertEquals(0, next.addSignatureObj(seal(), SignatureType.SIGN_TYPE_SIGN));
        // A wrong key must fail with 31000903 and leave the fresh seal's image null.
        assertEquals(31000903, next.readCacheDataWithSessionId("session1", "other"));
        assertNull(AnySignSealMemcache.getInstance().getSealSignObjs().get(0).encodedImage);
        assertEquals(0, next.readCacheDataWithSessionId("session1", "key1"));
        assertEquals(image, AnySignSealMemcache.getInstance().getSealSignObjs().get(0).encodedImage);

        // A third API reading the same session again still gets 0 and the same image, so reading
        // does not use the session up.
        assertEquals(0, new SealSignAPI(activity).readCacheDataWithSessionId("session1", "key1"));
        assertEquals(image, AnySignSealMemcache.getInstance().getSealSignObjs().get(0).encodedImage);
    }
}
