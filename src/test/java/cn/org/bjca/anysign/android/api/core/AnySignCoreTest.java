/*
 * Runs AnySignCore on a Robolectric activity and checks the codes that addSignature and
 * showSignatureDialog return for refused and accepted signatures. Each test gets a new core, since
 * JUnit makes a new instance per test.
 */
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
        // An empty keyword in the keyword rule must be refused with 31000408.
        assertEquals(31000408, core.addSignature(signature(0, "")));
    }

    @Test
    public void nonPositiveSizeIsRefused() {
        SignatureObj sig = signature(0, "投保人签名处：");
        // A zero height must be refused with 31000414.
        sig.single_height = 0;
        assertEquals(31000414, core.addSignature(sig));
    }

    @Test
    public void secondDialogWithinASecondIsRefused() {
        assertEquals(0, core.addSignature(signature(0, "投保人签名处：")));
        // The second call comes right after the first, inside the one-second window, so it is
        // refused.
        assertEquals(0, core.showSignatureDialog(0));
        assertEquals(31000908, core.showSignatureDialog(0));
    }

    @Test
    public void aRefusedTitleOrCertDoesNotRefuseTheNextSignature() throws InterruptedException {
        SignatureObj titled = signature(0, "投保人签名处：");
        titled.title = "Sign here";
        titled.titleSpanFromOffset = 5;
        titled.titleSpanToOffset = 9;
        SignatureObj certified = signature(1, "投保人签名处：");
        certified.Signer.certMode = "1";
        for (SignatureObj sig : new SignatureObj[]{titled, certified, signature(2, "投保人签名处：")}) {
            assertEquals(0, core.addSignature(sig));
        }
        assertEquals(31000411, core.showSignatureDialog(0));
        // Each wait lets more than a second pass, so the next dialog is judged on its own
        // signature and is not refused for coming too soon.
        Thread.sleep(1001);
        assertEquals(31000413, core.showSignatureDialog(1));
        Thread.sleep(1001);
        assertEquals(0, core.showSignatureDialog(2));
    }
}
