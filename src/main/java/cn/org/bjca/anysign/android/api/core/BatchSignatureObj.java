/*
 * Builds a signature object that applies a list of sign rules to one element. The constructor
 * stores the rules, the id and the signer, then validates them and throws if the list is null or
 * empty, if any entry is null, or if a rule lacks the content its type requires. Rule types other
 * than the three checked pass without checks.
 */
package cn.org.bjca.anysign.android.api.core;

import java.util.List;

public class BatchSignatureObj extends SignatureObj {

    private List<SignRule> signRules;

    public BatchSignatureObj(int elementId, List<SignRule> signRules, Signer Signer) throws Exception {

        this.signRules = signRules;

        this.cid = elementId;
        this.Signer = Signer;

        // Validation runs after the fields are assigned, so a failing list still throws out of the
        // constructor rather than producing a usable object.
        validateSignRules(signRules);
    }

    private void validateSignRules(List<SignRule> signRules) throws Exception {
        if (signRules == null || signRules.size() == 0) throw new Exception("parameter signRules could not be null or empty.");

        int rulesSize = signRules.size();

        for (int i = 0; i < rulesSize; i++) {
            SignRule signRule = signRules.get(i);
            if (signRule == null) throw new Exception(
                    String.format("SignRule in List<SignRule>'s index:%d is null, please check add method", i));
            // Each checked type needs its matching content. For example, a TYPE_XYZ rule at index
            // 2 with no XYZRule throws a message naming index 2.
            switch (signRule.getmSignRuleType()) {

            case TYPE_KEY_WORD:
                if (signRule.getKWRule() == null)
                    throw new Exception(
                            String.format(
                                    "SignRule at index %d need content, please call setKWRule(KWRule rule) to specify content",
                                    i));
                break;
            case TYPE_XYZ:
                if (signRule.getXYZRule() == null)
                    throw new Exception(
                            String.format(
                                    "SignRule at index %d need content, please call setXYZRule(XYZRule rule) to specify content",
                                    i));
                break;
            case TYPE_USE_SERVER_SIDE_CONFIG:
                if (signRule.getTid() == null)
                    throw new Exception(
                            String.format(
                                    "SignRule at index %d need content, please call setServerConfigRule(String configName) to specify content",
                                    i));
                break;
            default:
                break;
            }
        }

    }

    /**
     * Returns the same list that was given to the constructor, so changes to it are seen here.
     */
    public List<SignRule> getSignRules() {
        return signRules;
    }

}
