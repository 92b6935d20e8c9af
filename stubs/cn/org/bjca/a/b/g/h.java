// Stand-in for the signing library's EC public key class (cn.org.bjca.a.b.g.h), which no registry
// serves: hands on to Bouncy Castle's ECPublicKeyParameters.
package cn.org.bjca.a.b.g;

import java.math.BigInteger;

import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECFieldElement;
import org.bouncycastle.math.ec.ECPoint;

public class h extends ECPublicKeyParameters {

    public h(ECPoint q, ECDomainParameters params) {
        super(q, params);
    }

    /** The public point, its affine x as b() and y as c(). */
    public Point b() {
        return new Point(getQ().normalize());
    }

    public static class Point {
        private final ECPoint point;

        Point(ECPoint point) {
            this.point = point;
        }

        public Coordinate b() {
            return new Coordinate(point.getAffineXCoord());
        }

        public Coordinate c() {
            return new Coordinate(point.getAffineYCoord());
        }
    }

    public static class Coordinate {
        private final ECFieldElement element;

        Coordinate(ECFieldElement element) {
            this.element = element;
        }

        public BigInteger a() {
            return element.toBigInteger();
        }
    }
}
