// Stand-in for OkHttp's CertificatePinner (obfuscated oa.h_2), written for this build: a thin wrapper over okhttp3.
package oa;

import java.util.LinkedHashSet;
import java.util.Set;

import okhttp3.CertificatePinner;
import okhttp3.internal.tls.CertificateChainCleaner;

public class h_2 {
    public final CertificatePinner pinner;

    // (pins, chain cleaner, default mask): bit 2 leaves the cleaner at its default
    public h_2(Set<b_2> pins, CertificateChainCleaner cleaner, int mask) {
        Set<CertificatePinner.Pin> set = new LinkedHashSet<>();
        for (b_2 pin : pins) set.add(pin.pin);
        pinner = new CertificatePinner(set, (mask & 2) != 0 ? null : cleaner);
    }

    // CertificatePinner.Pin(host pattern, "sha256/..." hash)
    public static class b_2 {
        public final CertificatePinner.Pin pin;

        public b_2(String pattern, String pin) {
            this.pin = new CertificatePinner.Pin(pattern, pin);
        }
    }
}
