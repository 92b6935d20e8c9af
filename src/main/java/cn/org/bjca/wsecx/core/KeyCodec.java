/*
 * Turns EC and RSA key parameters into byte arrays and back. Each value is a 4-byte big-endian
 * length from DataOutputStream.writeInt followed by BigInteger.toByteArray bytes. Every encode
 * method has a matching read method that expects the same values in the same order, so the two
 * must change together. EC readers take their curve from CurveParams, so only coordinates or the
 * scalar travel in the stream. Encoders print the stack trace and return null on IOException.
 * Readers close the stream they are given.
 */
package cn.org.bjca.wsecx.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;

/**
 * Encodes and decodes key values as a sequence of length-prefixed big-endian byte arrays.
 */
public class KeyCodec {
	/**
	 * Set only by the two-argument constructor and returned by the getters; no method here reads
	 * them.
	 */
	public  SecureRandom random;
    public  int keySize;
    
    /**
     * Leaves random null and keySize 0.
     */
    public KeyCodec(){};
    public KeyCodec(
    SecureRandom random,
    int         keySize) {
        this.random = random;
        this.keySize = keySize;
    }
	/**
	 * Reads two length-prefixed values, x then y, the order encodeEcPublicKey writes them, and builds
	 * an ECPublicKeyParameters from them using CurveParams.
	 */
	public static ECPublicKeyParameters readEcPublicKey(ByteArrayInputStream input) throws IOException {
		// If the stream ends before a 4-byte length, readInt throws EOFException; a negative
		// length makes the array allocation throw NegativeArraySizeException.
		DataInputStream in = new DataInputStream(input);
		byte[] buf = new byte[in.readInt()];
		in.read(buf);
		// The bytes are read as two's complement, so the leading zero byte toByteArray adds for a
		// coordinate with its top bit set keeps the value positive.
		BigInteger x = new BigInteger(buf);
		buf = new byte[in.readInt()];
		in.read(buf);
		BigInteger y = new BigInteger(buf);
		ECPublicKeyParameters publicKey= new ECPublicKeyParameters(CurveParams.createPoint(x, y), CurveParams.getDomainParameters());
		in.close();
		return publicKey;
		
	}
	/**
	 * Gives two lowercase hex digits per byte and a newline after every 16th byte. For example
	 * {0x0A, 0xFF} gives "0aff", and a 32-byte input gives two lines that each end in "\n".
	 */
	public static String toHex(byte[] src){
		int item;
	    String result = "";
	    for(int i = 0; i < src.length; i++){
	    	item = src[i] & 0xFF;
	    	String tmp = Integer.toHexString(item);
	    	// toHexString drops leading zeros, so 0x0A comes back as "a" and is padded to "0a" to
	    	// keep two digits per byte.
	    	if (tmp.length() == 1){
	    		tmp = "0" + tmp;
	    	}
	        result += tmp;
	        if((i + 1) % 16 == 0 && i != 0){
	            result += "\n";
	        }
	    }
	    return result;
	}
	/**
	 * Big-endian, the same layout writeInt uses. For example, 0x01020304 shifts by 24, 16, 8 and 0
	 * bits and gives {1, 2, 3, 4}.
	 */
	private static byte[] intToBytes(int a) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; ++i) 
            bytes[i] = (byte) (a >>> ((3 - i) << 3));
        return bytes;
    }
	
	/**
	 * Like toHex, but uppercase and with no line breaks: {0x0A, 0xFF} gives "0AFF".
	 */
	private static String toHexUpper(byte[] src){
		int item;
	    String result = "";
	    for(int i = 0; i < src.length; i++){
	    	item = src[i] & 0xFF;
	    	String tmp = Integer.toHexString(item);
	    	if (tmp.length() == 1){
	    		tmp = "0" + tmp;
	    	}
	        result += tmp.toUpperCase();
	    }
	    return result;
	}
	/**
	 * Writes the affine x then y of getQ(), each as a 4-byte length followed by toByteArray();
	 * readEcPublicKey reads them back in this order.
	 */
	public static byte[] encodeEcPublicKey(ECPublicKeyParameters publicKey) {
		ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytesOut);

		
		try {
			// toByteArray gives the shortest two's complement form, so lengths vary. A 32-byte
			// coordinate whose top bit is set takes 33 bytes, which is why every value carries its
			// own length.
			byte[] bytes = publicKey.getQ().getAffineXCoord().toBigInteger().toByteArray();
			out.writeInt(bytes.length);
			out.write(bytes);
			bytes = publicKey.getQ().getAffineYCoord().toBigInteger().toByteArray();
			out.writeInt(bytes.length);
			out.write(bytes);
			
			// The bytes are taken before closing; closing a ByteArrayOutputStream does not discard
			// its buffer.
			byte[] result = bytesOut.toByteArray();
			bytesOut.close();
			out.close();
			return result;
			
		} catch (IOException e) {
			
			try {
				bytesOut.close();
				out.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			// Callers get null instead of an exception and must check for it.
			return null;
		}
		
	}
	/**
	 * Reads the single length-prefixed value that encodeEcPrivateKey writes and pairs it with the
	 * CurveParams domain parameters.
	 */
	public static ECPrivateKeyParameters readEcPrivateKey(ByteArrayInputStream input) throws IOException {
		DataInputStream in = new DataInputStream(input);
		byte[] buf = new byte[in.readInt()];
		in.read(buf);
		// A zero length makes BigInteger throw NumberFormatException, since it rejects an empty
		// array.
		BigInteger value = new BigInteger(buf);
		ECPrivateKeyParameters privateKey = new ECPrivateKeyParameters(value, CurveParams.getDomainParameters());
		in.close();
		return privateKey;
	}
	
	/**
	 * Reads the same eight values as readRsaPrivateKey, in the same order, but builds a JCA key
	 * spec instead of Bouncy Castle parameters.
	 */
	public static RSAPrivateCrtKeySpec readRsaPrivateKeySpec(ByteArrayInputStream input) throws IOException {
		DataInputStream in = new DataInputStream(input);
		byte[] buf = new byte[in.readInt()];
		in.read(buf);
		BigInteger modulus = new BigInteger(buf);
		buf = new byte[in.readInt()];
		in.read(buf);
		BigInteger publicExponent = new BigInteger(buf);
		buf = new byte[in.readInt()];
		in.read(buf);
		BigInteger privateExponent = new BigInteger(buf);
		buf = new byte[in.readInt()];
		in.read(buf);
		BigInteger primeP = new BigInteger(buf);
		buf = new byte[in.readInt()];
		in.read(buf);
		BigInteger primeQ = new BigInteger(buf);
		buf = new byte[in.readInt()];
		in.read(buf);
		BigInteger primeExponentP = new BigInteger(buf);
		buf = new byte[in.readInt()];
		in.read(buf);
		BigInteger primeExponentQ = new BigInteger(buf);
		buf = new byte[in.readInt()];
		in.read(buf);
		BigInteger crtCoefficient = new BigInteger(buf);
		in.close();
		return new RSAPrivateCrtKeySpec(modulus, publicExponent, privateExponent, primeP, primeQ, primeExponentP, primeExponentQ, crtCoefficient);
	}
	/**
	 * JCA counterpart of readRsaPublicKey: modulus first, then the public exponent.
	 */
	private static RSAPublicKeySpec readRsaPublicKeySpec(
			ByteArrayInputStream input) throws IOException {
		DataInputStream in = new DataInputStream(input);
		byte[] buf = new byte[in.readInt()];
		in.read(buf);
		BigInteger modulus = new BigInteger(buf);
		buf = new byte[in.readInt()];
		in.read(buf);
		BigInteger publicExponent = new BigInteger(buf);
		RSAPublicKeySpec spec = new RSAPublicKeySpec(modulus, publicExponent);
		in.close();
		return spec;
		
	}
	/**
	 * Writes getModulus() then getExponent(); readRsaPublicKey reads them back as modulus and
	 * publicExponent.
	 */
	static byte[] encodeRsaPublicKey(RSAKeyParameters publicKey) {
		ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytesOut);

		
		try {
			byte[] bytes = publicKey.getModulus().toByteArray();
			out.writeInt(bytes.length);
			out.write(bytes);
			bytes = publicKey.getExponent().toByteArray();
			out.writeInt(bytes.length);
			out.write(bytes);
			
			byte[] result = bytesOut.toByteArray();
			bytesOut.close();
			out.close();
			return result;
			
		} catch (IOException e) {
			
			try {
				bytesOut.close();
				out.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return null;
		}
		
	}
	/**
	 * Writes only the scalar getD(), as one length-prefixed value; readEcPrivateKey reads it back
	 * and adds the curve itself.
	 */
	public static byte[] encodeEcPrivateKey(ECPrivateKeyParameters privateKey) {
		ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytesOut);
		
		try {
			byte[] bytes = privateKey.getD().toByteArray();
			out.writeInt(bytes.length);
			out.write(bytes);
			byte[] result = bytesOut.toByteArray();
			bytesOut.close();
			out.close();
			return result;
		} catch (IOException e) {
			
			try {
				bytesOut.close();
				out.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return null;
		}
		
	}
	/**
	 * Inverse of intToBytes, reading the first four bytes big-endian. For example {0, 0, 1, 0}
	 * gives 256. An array shorter than four bytes throws ArrayIndexOutOfBoundsException.
	 */
	private static int bytesToInt(byte[] b) {
		int ret = 0;
        for (int i = 0; i < 4; i++) {
            ret <<= 8;
            ret |= b[i] & 0xFF;
        }
        return ret;
    }

	/**
	 * Writes the eight values in the order getModulus(), getPublicExponent(), getExponent(), getP(),
	 * getQ(), getDP(), getDQ(), getQInv().
	 */
	static byte[] encodeRsaPrivateKey(RSAPrivateCrtKeyParameters privateKey) {
		ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytesOut);
		
		try {
			byte[] bytes = privateKey.getModulus().toByteArray();
			out.writeInt(bytes.length);
			out.write(bytes);
			bytes = privateKey.getPublicExponent().toByteArray();
			out.writeInt(bytes.length);
			out.write(bytes);
			bytes = privateKey.getExponent().toByteArray();
			out.writeInt(bytes.length);
			out.write(bytes);
			bytes = privateKey.getP().toByteArray();
			out.writeInt(bytes.length);
			out.write(bytes);
			bytes = privateKey.getQ().toByteArray();
			out.writeInt(bytes.length);
			out.write(bytes);
			bytes = privateKey.getDP().toByteArray();
			out.writeInt(bytes.length);
			out.write(bytes);
			bytes = privateKey.getDQ().toByteArray();
			out.writeInt(bytes.length);
			out.write(bytes);
			bytes = privateKey.getQInv().toByteArray();
			out.writeInt(bytes.length);
			out.write(bytes);
			
			byte[] result = bytesOut.toByteArray();
			bytesOut.close();
			out.close();
			return result;
		} catch (IOException e) {
			
			try {
				bytesOut.close();
				out.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return null;
		}
		
	}

	/**
	 * Values are passed to RSAPrivateCrtKeyParameters in stream order, the order encodeRsaPrivateKey
	 * writes them, so the two methods must change together.
	 */
	public static RSAPrivateCrtKeyParameters readRsaPrivateKey(ByteArrayInputStream input) throws IOException {
		DataInputStream in = new DataInputStream(input);
		byte[] buf = new byte[in.readInt()];
		in.read(buf);
		BigInteger modulus = new BigInteger(buf);
		buf = new byte[in.readInt()];
		in.read(buf);
		BigInteger publicExponent = new BigInteger(buf);
		buf = new byte[in.readInt()];
		in.read(buf);
		BigInteger privateExponent = new BigInteger(buf);
		buf = new byte[in.readInt()];
		in.read(buf);
		BigInteger primeP = new BigInteger(buf);
		buf = new byte[in.readInt()];
		in.read(buf);
		BigInteger primeQ = new BigInteger(buf);
		buf = new byte[in.readInt()];
		in.read(buf);
		BigInteger primeExponentP = new BigInteger(buf);
		buf = new byte[in.readInt()];
		in.read(buf);
		BigInteger primeExponentQ = new BigInteger(buf);
		buf = new byte[in.readInt()];
		in.read(buf);
		BigInteger crtCoefficient = new BigInteger(buf);
		in.close();
		return new RSAPrivateCrtKeyParameters(modulus, publicExponent, privateExponent, primeP, primeQ, primeExponentP, primeExponentQ, crtCoefficient);
	}		

	/**
	 * Reads the two values encodeRsaPublicKey writes; the first argument to RSAKeyParameters is always
	 * false here.
	 */
	public static RSAKeyParameters readRsaPublicKey(ByteArrayInputStream input) throws IOException {
		DataInputStream in = new DataInputStream(input);
		byte[] buf = new byte[in.readInt()];
		in.read(buf);
		BigInteger modulus = new BigInteger(buf);
		buf = new byte[in.readInt()];
		in.read(buf);
		BigInteger publicExponent = new BigInteger(buf);
		// In Bouncy Castle, the false flag marks these parameters as a public key, not a private
		// one.
		RSAKeyParameters publicKey = new RSAKeyParameters(false, modulus, publicExponent);
		in.close();
		return publicKey;
	}
	public SecureRandom getRandom(){
		return random;
	}
	public int getKeySize(){
		return keySize;
	}
	
}
