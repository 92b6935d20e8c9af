package cn.org.bjca.anysign.android.api.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnySignCoreTest {

    private final AnySignCore core = new AnySignCore(Robolectric.buildActivity(Activity.class).setup().get());

    private static SignatureObj signature(int index, String keyword) {
        SignRule rule = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
        rule.setKWRule(new SignRule.KWRule(keyword, 55, 0, 1, 1));
        SignatureObj sig = new SignatureObj(index, rule, new Signer("张三", "110101199001011234",
                Signer.SignerCardType.TYPE_IDENTITY_CARD));
        sig.single_width = 210;
        sig.single_height = 42;
        return sig;
    }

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
