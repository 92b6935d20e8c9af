// Stand-in for the signing library's RSA key class (cn.org.bjca.a.b.g.n), which no registry
// serves: hands on to Bouncy Castle's RSAKeyParameters.
package cn.org.bjca.a.b.g;

import java.math.BigInteger;

import org.bouncycastle.crypto.params.RSAKeyParameters;

public class n extends RSAKeyParameters {

    public n(boolean isPrivate, BigInteger modulus, BigInteger exponent) {
        super(isPrivate, modulus, exponent);
    }

    public BigInteger b() {
        return getModulus();
    }

    public BigInteger c() {
        return getExponent();
    }
}
