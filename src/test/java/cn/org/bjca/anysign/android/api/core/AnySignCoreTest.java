package cn.org.bjca.anysign.android.api.core;

import static cn.org.bjca.anysign.android.api.core.Screens.signature;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnySignCoreTest {

    private final AnySignCore core = new AnySignCore(Robolectric.buildActivity(Activity.class).setup().get());

    @Test
    public void keywordRuleWithoutKeywordIsRefused() {
        assertEquals(31000408, core.addSignature(signature(0, "")));
    }

    @Test
    public void nonPositiveSizeIsRefused() {
        SignatureObj sig = signature(0, "投保人签名处：");
        sig.single_height = 0;
        assertEquals(31000414, core.addSignature(sig));
    }

    @Test
    public void secondDialogWithinASecondIsRefused() {
        assertEquals(0, core.addSignature(signature(0, "投保人签名处：")));
        assertEquals(0, core.showSignatureDialog(0));
        assertEquals(31000908, core.showSignatureDialog(0));
    }
}
