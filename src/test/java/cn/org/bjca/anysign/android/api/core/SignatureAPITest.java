/*
 * Drives SignatureAPI inside a Robolectric activity. Each test registers signature objects,
 * attaches and detaches evidence and data blocks, operates the signing screen through the Screens
 * helpers, and exports the cache and imports it into a fresh API. Results are read in two ways:
 * from the API's return codes, where 0 means success, and directly from SignatureObj fields and
 * the AnySignMemcache singleton. The order of calls matters. Evidence goes in before signing, and
 * a cache import needs a signature object already registered at the same index.
 */
package cn.org.bjca.anysign.android.api.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.util.Base64;

import cn.org.bjca.anysign.android.api.core.domain.BioType;
import cn.org.bjca.anysign.android.api.core.domain.DataType;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignatureAPITest {

    /**
     * JUnit builds a new instance for every test method, so every test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private SignatureObj addSignature(SignatureAPI api) {
        // Index 0 is the only signature object the tests register; calls that use any other index
        // exercise the error codes.
        SignatureObj sig = Screens.signature(0, "投保人签名处：");
        assertEquals(0, api.addSignatureObj(sig));
        return sig;
    }

    /** Opens the signing screen, writes and confirms. */
    private void sign(SignatureAPI api) {
        assertEquals(0, api.showSignatureDialog(0));
        Screens.writeAndConfirm(Screens.opened(activity, SignatureActivity.class));
    }

    @Test
    public void evidenceAddedThenRemoved() {
        SignatureAPI api = new SignatureAPI(activity);
        SignatureObj sig = addSignature(api);
        // Index 1 was never registered, so this call fails with a non-zero code. Index 0 accepts
        // the evidence both as a string and as a byte array.
        assertEquals(31000406, api.addEvidence(1, 1001, "photo", BioType.SIGNATURE_ACTION_PHOTO, DataType.IMAGE_JPEG));
        assertEquals(0, api.addEvidence(0, 1001, new byte[]{1, 2, 3}, BioType.SIGNATURE_ACTION_PHOTO, DataType.IMAGE_JPEG));
        assertEquals(0, api.addEvidence(0, 1002, "voice", BioType.OTHER_TYPES_OF_EVIDENCE, DataType.MEDIA_WAVE));
        // The JPEG evidence lands in PhotoArray and the WAVE evidence in SoundArray, so removing
        // the photo leaves the sound in place.
        assertEquals(1, sig.plainData.CertOID.BioFeature.PhotoArray.size());

        assertEquals(0, api.removeEvidence(0, 1001, DataType.IMAGE_JPEG));
        assertEquals(0, sig.plainData.CertOID.BioFeature.PhotoArray.size());
        assertEquals(1, sig.plainData.CertOID.BioFeature.SoundArray.size());

        sign(api);
        // After signing, further evidence is refused, with a code different from the
        // unregistered-index case.
        assertEquals(31000501, api.addEvidence(0, 1003, "late", BioType.SIGNATURE_ACTION_PHOTO, DataType.IMAGE_PNG));
    }

    @Test
    public void dataBlockSetAndRemoved() {
        SignatureAPI api = new SignatureAPI(activity);
        assertEquals(0, api.setData(2, new byte[]{7, 8}, DataType.IMAGE_PNG));
        // setData writes to the shared memcache rather than to the API instance, so the block is
        // read back from there, with its payload kept as Base64 without line wraps.
        DataObj data = AnySignMemcache.getInstance().getDatas().get(0);
        assertEquals(502, data.getCid());
        assertEquals("image/png", data.Format);
        assertEquals(Base64.encodeToString(new byte[]{7, 8}, Base64.NO_WRAP), data.getData());
        // Index 100 is rejected outright.
        assertEquals(31000801, api.setData(100, new byte[]{1}, DataType.IMAGE_PNG));

        assertEquals(0, api.removeData(2));
        assertEquals(0, AnySignMemcache.getInstance().getDatas().size());
        // Removing index 2 a second time finds the list already empty and returns its own error
        // code.
        assertEquals(31000906, api.removeData(2));
    }

    @Test
    public void cacheExportedAndImportedBack() {
        SignatureAPI api = new SignatureAPI(activity);
        addSignature(api);
        // Before anything is signed there is nothing to export, so getCacheData returns null.
        assertNull(api.getCacheData("secret"));
        sign(api);
        String cache = api.getCacheData("secret");
        assertNotNull(cache);

        SignatureAPI restored = new SignatureAPI(activity);
        // The restored API needs its own signature object at index 0 for the cache to land in. Its
        // bitmap stays null until a successful import.
        addSignature(restored);
        assertNull(restored.getSignatureBitmap(0));
        // A password that differs from the one used at export is rejected with a code and leaves
        // the bitmap unset; the matching password restores it.
        assertEquals(31000903, restored.importCache(cache, "other"));
        assertEquals(0, restored.importCache(cache, "secret"));
        assertNotNull(restored.getSignatureBitmap(0));
    }

    @Test
    public void cachetsHeldOnePerConfigName() {
        SignatureAPI api = new SignatureAPI(activity);
        CachetObj first = new CachetObj("seal-cfg-1", new Signer("张三", "110101199001011234",
                Signer.SignerCardType.TYPE_IDENTITY_CARD));
        CachetObj second = new CachetObj("seal-cfg-2", new Signer("李四", "110101199202021234",
                Signer.SignerCardType.TYPE_IDENTITY_CARD));
        CachetObj replacement = new CachetObj("seal-cfg-1", new Signer("王五", "110101199303031234",
                Signer.SignerCardType.TYPE_IDENTITY_CARD));
        // Cachet objects are kept in insertion order. Adding one whose config name matches an
        // existing entry replaces that entry in place, so the replacement takes position 0 instead
        // of being appended after the second entry.
        assertEquals(0, api.addChachetObj(first));
        assertEquals(0, api.addChachetObj(second));
        assertEquals(Arrays.asList(first, second), AnySignMemcache.getInstance().getCachetObjs());

        assertEquals(0, api.addChachetObj(replacement));
        assertEquals(Arrays.asList(replacement, second), AnySignMemcache.getInstance().getCachetObjs());
    }
}
