package signin;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.Arrays;

import android.support.v4.media.session.MultiRoleObject;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.TelemetryData;

import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECFieldElement;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.math.ec.PreCompCallback;
import org.bouncycastle.math.ec.PreCompInfo;
import org.bouncycastle.math.ec.WNafPreCompInfo;

import api.ApiClient;
import binder.ParcelUtils;
import binder.ProxyBase;
import internal.ClientHost;
import tasks.ResponseCallback;
import telemetry.ProxyBinder;
import telemetry.ProxyClient;
import telemetry.TelemetryClient;

/**
 * Serves two roles, chosen by the constructor. As a remote call, owner is a ClientHolder and
 * payload a Feature array. As a wNAF precomputation callback, payload is the point and owner the
 * curve. Each method casts only for its own role.
 */
public final class RemoteCall implements PreCompCallback{
    public final Object payload;
    public final Object owner;
    public final int width;
    public final boolean withNegatives;

    public final void invokeRemote(ApiClient apiConnection, ResponseCallback taskSource) throws RemoteException {
        // Requires the ClientHolder constructor.
        Parcelable data = (TelemetryData) ((ClientHolder) owner).telemetryHolder.data;
        ClientHost clientHost = (TelemetryClient) apiConnection;
        MultiRoleObject proxyApi = ProxyClient.logger;
        ProxyBase proxy = (ProxyBinder) clientHost.getService();
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(proxy.descriptor);
        int marker = ParcelUtils.MARKER;
        // A leading 0 or 1 tells the receiver whether a parcelable follows.
        if (data == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            data.writeToParcel(parcel, 0);
        }
        try {
            // One-way transaction, no reply parcel.
            proxy.remote.transact(1, parcel, null, 1);
        } finally {
            // Recycled in finally, so the pooled parcel is returned even if transact throws.
            parcel.recycle();
        }
        // The task completes with null once the transaction is sent; the remote outcome is not
        // awaited.
        taskSource.setResult(null);
    }

    @Override
    public final PreCompInfo precompute(PreCompInfo preCompInfo) {
        CountdownPreCompInfo wNafPreCompInfo;

        if(preCompInfo instanceof CountdownPreCompInfo){
            wNafPreCompInfo = (CountdownPreCompInfo) preCompInfo;
        }else{
            wNafPreCompInfo = null;
        }

        // Width is clamped to 2..16.
        int width = Math.max(2, Math.min(16, this.width));
        // Parses as 1 << (width - 2): width 4 gives 4 entries, the odd multiples P, 3P, 5P, 7P.
        int reqPreCompLen = 1 << width - 2;

        // Reuse the existing tables when they are already large enough.
        if (wNafPreCompInfo != null && wNafPreCompInfo.getWidth() >= Math.max(wNafPreCompInfo.getConfWidth(), width)) {
            ECPoint[] existingPreComp = wNafPreCompInfo.getPreComp();
            if (existingPreComp != null && existingPreComp.length >= reqPreCompLen) {
                if (!this.withNegatives) {
                    // Each reuse counts the promotion countdown down.
                    wNafPreCompInfo.decrementPromotionCountdown();
                    return wNafPreCompInfo;
                }
                ECPoint[] existingPreCompNeg = wNafPreCompInfo.getPreCompNeg();
                if (existingPreCompNeg != null && existingPreCompNeg.length >= reqPreCompLen) {
                    wNafPreCompInfo.decrementPromotionCountdown();
                    return wNafPreCompInfo;
                }
            }
        }

        CountdownPreCompInfo wNafPreCompInfo2 = new CountdownPreCompInfo();
        ECPoint[] preComp;
        ECPoint[] preCompNeg;
        ECPoint twice;
        if (wNafPreCompInfo != null) {
            // Carries the countdown and configured width into the replacement info.
            wNafPreCompInfo2.promotionCountdown = wNafPreCompInfo.decrementPromotionCountdown();
            wNafPreCompInfo2.setConfWidth(wNafPreCompInfo.getConfWidth());
            preComp = wNafPreCompInfo.getPreComp();
            preCompNeg = wNafPreCompInfo.getPreCompNeg();
            twice = wNafPreCompInfo.getTwice();
        } else {
            twice = null;
            preComp = null;
            preCompNeg = null;
        }

        // Grows to the larger of the configured and requested width, never past 16.
        int newConfWidth = Math.min(16, Math.max(wNafPreCompInfo2.getConfWidth(), width));
        int newReqPreCompLen = 1 << newConfWidth - 2;
        int iniPreCompLen;
        if (preComp == null) {
            preComp = new ECPoint[0];
            iniPreCompLen = 0;
        } else {
            iniPreCompLen = preComp.length;
        }

        if (iniPreCompLen < newReqPreCompLen) {
            preComp = Arrays.copyOf(preComp, newReqPreCompLen);
            // Width 2 needs only P itself, normalized.
            if (newReqPreCompLen == 1) {
                preComp[0] = ((ECPoint) this.payload).normalize();
            } else {
                int curPreCompLen;
                if (iniPreCompLen == 0) {
                    preComp[0] = (ECPoint) this.payload;
                    curPreCompLen = 1;
                } else {
                    curPreCompLen = iniPreCompLen;
                }
                ECFieldElement iso = null;
                if (newReqPreCompLen == 2) {
                    // Width 3 needs P and 3P.
                    preComp[1] = ((ECPoint) this.payload).threeTimes();
                } else {
                    // Each further entry is the previous one plus 2P, giving consecutive odd
                    // multiples.
                    ECPoint last = preComp[curPreCompLen - 1];
                    ECPoint step = twice;
                    if (twice == null) {
                        // 2P is stored in the info so later growth reuses it.
                        twice = preComp[0].twice();
                        step = twice;
                        if (!twice.isInfinity()) {
                            ECCurve curve = (ECCurve) this.owner;
                            if (ECAlgorithms.isFpCurve(curve) && curve.getFieldSize() >= 64) {
                                switch (curve.getCoordinateSystem()) {
                                    // Jacobian-family systems: 2P's Z becomes iso. Using 2P's bare
                                    // X and Y and scaling P by Z^2 and Z^3 moves the additions
                                    // onto an isomorphic curve where the step is affine.
                                    case 2:
                                    case 3:
                                    case 4:
                                        // Work on an isomorphic affine curve to make the additions cheaper.
                                        iso = twice.getZCoord(0);
                                        step = curve.createPoint(twice.getXCoord().toBigInteger(), twice.getYCoord().toBigInteger());
                                        ECFieldElement iso2 = iso.square();
                                        ECFieldElement iso3 = iso2.multiply(iso);
                                        last = last.scaleX(iso2).scaleY(iso3);
                                        // With an empty table the scaled P replaces entry 0,
                                        // because normalization below starts at index 0 and must
                                        // see every entry on the same curve.
                                        if (iniPreCompLen == 0) {
                                            preComp[0] = last;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }

                    for (; curPreCompLen < newReqPreCompLen; ++curPreCompLen) {
                        last = last.add(step);
                        preComp[curPreCompLen] = last;
                    }
                }

                ((ECCurve) this.owner).normalizeAll(preComp, iniPreCompLen, newReqPreCompLen - iniPreCompLen, iso);
            }
        }

        // Only missing negations are computed; existing ones are kept.
        if (this.withNegatives) {
            int negStart;
            if (preCompNeg == null) {
                preCompNeg = new ECPoint[newReqPreCompLen];
                negStart = 0;
            } else {
                negStart = preCompNeg.length;
                if (negStart < newReqPreCompLen) {
                    preCompNeg = Arrays.copyOf(preCompNeg, newReqPreCompLen);
                }
            }

            for (; negStart < newReqPreCompLen; ++negStart) {
                preCompNeg[negStart] = preComp[negStart].negate();
            }
        }

        wNafPreCompInfo2.setPreComp(preComp);
        wNafPreCompInfo2.setPreCompNeg(preCompNeg);
        wNafPreCompInfo2.setTwice(twice);
        wNafPreCompInfo2.setWidth(newConfWidth);
        return wNafPreCompInfo2;
    }

    /**
     * WNafPreCompInfo keeps its promotion countdown package-private, so the infos made here keep
     * their own; infos made elsewhere are not reused.
     */
    public static final class CountdownPreCompInfo extends WNafPreCompInfo {
        public volatile int promotionCountdown = 4;

        public final int decrementPromotionCountdown() {
            int t = promotionCountdown;
            if (t > 0) {
                promotionCountdown = --t;
            }
            return t;
        }

        @Override
        public final boolean isPromoted() {
            return promotionCountdown <= 0;
        }
    }

    public RemoteCall(int width, boolean withNegatives, ECPoint point, ECCurve curve) {
        this.width = width;
        this.withNegatives = withNegatives;
        this.payload = point;
        this.owner = curve;
    }

    /**
     * withNegatives is true only when features are given and auto-resolve is requested. Width is
     * unused in this role.
     */
    public RemoteCall(ClientHolder client, Feature[] payload, boolean withNegatives) {
        this.owner = client;
        this.payload = payload;
        if (payload != null && withNegatives) {
            this.withNegatives = true;
        } else {
            this.withNegatives = false;
        }
        this.width = 0;
    }
}
