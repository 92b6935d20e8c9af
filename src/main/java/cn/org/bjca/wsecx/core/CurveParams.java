/*
 * Loads the SM2 curve sm2p256v1 from Bouncy Castle's GM named curves once, when the class loads,
 * and exposes it for building points and as domain parameters.
 */
package cn.org.bjca.wsecx.core;

import java.math.BigInteger;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.math.ec.ECPoint;

/**
 * The SM2 curve (sm2p256v1) the EC keys of KeyCodec live on.
 */
public class CurveParams {

    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");

    /**
     * Built once from the curve, base point G, order N and cofactor H, and shared by every caller.
     */
    private static final ECDomainParameters DOMAIN = new ECDomainParameters(
            SM2.getCurve(), SM2.getG(), SM2.getN(), SM2.getH());

    public static ECPoint createPoint(BigInteger x, BigInteger y) {
        return SM2.getCurve().createPoint(x, y);
    }

    public static ECDomainParameters getDomainParameters() {
        return DOMAIN;
    }
}
