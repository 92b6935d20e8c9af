// Stand-in for the signing library's EC private key class (cn.org.bjca.a.b.g.g), which no registry
// serves: hands on to Bouncy Castle's ECPrivateKeyParameters.
package cn.org.bjca.a.b.g;

import java.math.BigInteger;

import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;

public class g extends ECPrivateKeyParameters {

    public g(BigInteger d, ECDomainParameters params) {
        super(d, params);
    }

    public BigInteger b() {
        return getD();
    }
}
