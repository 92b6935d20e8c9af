/*
 * Round-trips keys through KeyCodec. Each test builds BouncyCastle key parameters, encodes them to
 * bytes, reads them back from a stream and compares their parts. The EC test uses the domain
 * parameters from CurveParams with a fixed scalar. The RSA test uses a fresh key from the JDK
 * generator and reads one encoding back both as RSAPrivateCrtKeyParameters and as a JDK
 * RSAPrivateCrtKeySpec.
 */
package cn.org.bjca.wsecx.core;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.RSAPrivateCrtKeySpec;

import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.math.ec.ECPoint;
import org.junit.Test;

public class KeyCodecTest {

    @Test
    public void ecPublicKeyAndPrivateKeyRoundTrip() throws Exception {
        BigInteger d = new BigInteger("1f2e3d4c5b6a79881f2e3d4c5b6a79881f2e3d4c5b6a79881f2e3d4c5b6a7988", 16);
        // The public point is derived from d, so one scalar checks both the public and the private
        // round trip. normalize puts the point into affine form so that its x and y coordinates
        // can be read out.
        ECPoint q = CurveParams.getDomainParameters().getG().multiply(d).normalize();
        ECPublicKeyParameters publicKey = new ECPublicKeyParameters(CurveParams.createPoint(q.getAffineXCoord().toBigInteger(),
                q.getAffineYCoord().toBigInteger()), CurveParams.getDomainParameters());

        ECPublicKeyParameters read = KeyCodec.readEcPublicKey(new ByteArrayInputStream(KeyCodec.encodeEcPublicKey(publicKey)));
        assertEquals(q, read.getQ());
        // isValid confirms that the decoded point lies on the curve, beyond matching the
        // original's coordinates.
        assertEquals(true, read.getQ().isValid());

        ECPrivateKeyParameters privateKey = KeyCodec.readEcPrivateKey(new ByteArrayInputStream(
                KeyCodec.encodeEcPrivateKey(new ECPrivateKeyParameters(d, CurveParams.getDomainParameters()))));
        assertEquals(d, privateKey.getD());
    }

    @Test
    public void rsaCrtKeyRoundTrip() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        // The JDK's RSA generator yields an RSAPrivateCrtKey, which supplies all eight values that
        // RSAPrivateCrtKeyParameters takes.
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) generator.generateKeyPair().getPrivate();
        RSAPrivateCrtKeyParameters keyParameters = new RSAPrivateCrtKeyParameters(key.getModulus(), key.getPublicExponent(), key.getPrivateExponent(),
                key.getPrimeP(), key.getPrimeQ(), key.getPrimeExponentP(), key.getPrimeExponentQ(),
                key.getCrtCoefficient());
        byte[] encoded = KeyCodec.encodeRsaPrivateKey(keyParameters);

        RSAPrivateCrtKeyParameters read = KeyCodec.readRsaPrivateKey(new ByteArrayInputStream(encoded));
        assertEquals(key.getPublicExponent(), read.getPublicExponent());
        // BouncyCastle exposes the private exponent as getExponent and the CRT coefficient as
        // getQInv.
        assertEquals(key.getPrivateExponent(), read.getExponent());
        assertEquals(key.getCrtCoefficient(), read.getQInv());

        // The same bytes are decoded a second time into the JDK spec type, so both readers must
        // accept one encoding.
        RSAPrivateCrtKeySpec spec = KeyCodec.readRsaPrivateKeySpec(new ByteArrayInputStream(encoded));
        assertEquals(key.getPrivateExponent(), spec.getPrivateExponent());
        assertEquals(key.getPrimeQ(), spec.getPrimeQ());
    }
}
