// Stand-in for the signing library's RSA CRT private key class (cn.org.bjca.a.b.g.o), which no
// registry serves: hands on to Bouncy Castle's RSAPrivateCrtKeyParameters.
package cn.org.bjca.a.b.g;

import java.math.BigInteger;

import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;

public class o extends RSAPrivateCrtKeyParameters {

    public o(BigInteger modulus, BigInteger publicExponent, BigInteger privateExponent,
             BigInteger p, BigInteger q, BigInteger dP, BigInteger dQ, BigInteger qInv) {
        super(modulus, publicExponent, privateExponent, p, q, dP, dQ, qInv);
    }

    public BigInteger b() {
        return getModulus();
    }

    public BigInteger c() {
        return getExponent();
    }

    public BigInteger d() {
        return getPublicExponent();
    }

    public BigInteger e() {
        return getP();
    }

    public BigInteger f() {
        return getQ();
    }

    public BigInteger g() {
        return getDP();
    }

    public BigInteger h() {
        return getDQ();
    }

    public BigInteger i() {
        return getQInv();
    }
}
