/*
 * The three untyped fields mean different things depending on the constructor used, and each
 * method's casts assume the matching one. The constructor taking a key store alias builds a PKIX
 * validator. It fills a map of trust anchors keyed by name from the platform's default trust
 * manager and that key store. validateChain then orders a chain, cuts it at the first certificate
 * matching an anchor and runs a PKIX check against the anchors found. The App constructor instead
 * keeps a context and pre-inflates one menu row of each kind for getItemView and getTextView.
 */
package com.app.mobile;

import android.content.Context;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

public final class CertificateValidator {
    /**
     * Shared instance, created lazily by getInstance.
     */
    public static CertificateValidator instance;

    public Object validator;
    public Object factory;
    public Object trustAnchors;

    /**
     * getInstance uses kind 3, which puts sparse arrays in validator and factory; any other kind
     * stores only an anti-aliased Paint in factory, and neither sets trustAnchors.
     */
    public CertificateValidator(int kind) {
        switch (kind) {
            case 3:
                validator = new SparseArray<>();
                factory = new SparseArray<>();
                return;
            default:
                factory = new Paint(Paint.ANTI_ALIAS_FLAG);
                return;
        }
    }

    /**
     * Candidates are found by the certificate's issuer name, and the first whose key verifies the
     * certificate's signature wins. A failed verification moves on to the next candidate. null
     * means there was no name match or no valid signature.
     */
    public static TrustAnchor findTrustAnchor(Map<X500Principal, List<TrustAnchor>> anchorMap, X509Certificate cert) {
        List<TrustAnchor> anchors = anchorMap.get(cert.getIssuerX500Principal());
        if (anchors != null) {
            for (TrustAnchor anchor : anchors) {
                try {
                    Certificate ownCert = anchor.getTrustedCert();
                    PublicKey publicKey = ownCert != null
                            ? ownCert.getPublicKey()
                            : anchor.getCAPublicKey();
                    cert.verify(publicKey);
                    return anchor;
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Indexes an anchor by its certificate's subject, or by its CA name when it has no
     * certificate, so issuer-name lookups find it; duplicates are appended, not merged.
     */
    public static void addTrustAnchor(Map<X500Principal, List<TrustAnchor>> anchorMap, TrustAnchor anchor) {
        Certificate ownCert = anchor.getTrustedCert();
        X500Principal subject;
        if (ownCert != null) {
            subject = ((X509Certificate) ownCert).getSubjectX500Principal();
        } else {
            subject = anchor.getCA();
        }

        List<TrustAnchor> anchors = anchorMap.get(subject);
        if (anchors == null) {
            anchors = new ArrayList<>(1);
            anchorMap.put(subject, anchors);
        }
        anchors.add(anchor);
    }

    /**
     * Whichever instance is returned, a missing anchor map is replaced by an empty one, so callers
     * never get a null trustAnchors.
     */
    public static CertificateValidator getInstance() {
        if (instance == null) {
            instance = new CertificateValidator(3);
        }

        if (instance.trustAnchors == null) {
            instance.trustAnchors = new HashMap<X500Principal, List<TrustAnchor>>();
        }

        return instance;
    }

    /**
     * factory is set first because both getters inflate from it; with a null item they only
     * inflate a row and set its layout params.
     */
    public CertificateValidator(App app) {
        factory = app;
        trustAnchors = getTextView(null, 0, null);
        validator = getItemView(null, 0, null);
    }

    /**
     * Failures at each step are printed or ignored, leaving that part null or unfilled instead of
     * aborting construction.
     */
    public CertificateValidator(String caAlias) {
        trustAnchors = new HashMap<X500Principal, List<TrustAnchor>>();

        try {
            factory = CertificateFactory.getInstance("X509");
            validator = CertPathValidator.getInstance("PKIX");
        } catch (NoSuchAlgorithmException | CertificateException e) {
            e.printStackTrace();
        }

        try {
            TrustManagerFactory mgrFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // A null key store loads the platform's default trusted certificates; the first
            // manager returned is taken as the X509 one.
            mgrFactory.init((KeyStore) null);
            TrustManager[] defaultTrustManagers = mgrFactory.getTrustManagers();
            for (X509Certificate cert : ((X509TrustManager) defaultTrustManagers[0]).getAcceptedIssuers()) {
                TrustAnchor anchor = new TrustAnchor(cert, null);
                addTrustAnchor((HashMap<X500Principal, List<TrustAnchor>>) trustAnchors, anchor);
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            e.printStackTrace();
        }

        // Each certificate under the store's aliases becomes an extra anchor; aliases without a
        // certificate are skipped.
        KeyStore caKeyStore = CryptoStore.getKeyStore(caAlias);
        try {
            for(Enumeration<String> caAliases = caKeyStore.aliases(); caAliases.hasMoreElements(); ) {
                String crtAlias = caAliases.nextElement();
                X509Certificate crt = (X509Certificate) caKeyStore.getCertificate(crtAlias);
                if (crt != null) {
                    TrustAnchor anchor = new TrustAnchor(crt, null);
                    addTrustAnchor((HashMap<X500Principal, List<TrustAnchor>>) trustAnchors, anchor);
                }
            }
        } catch (KeyStoreException ignored) {
        }
    }

    /**
     * Results come in this order. The anchor walk gives 1 when it reaches an anchor whose
     * certificate is the current one and useTrustedAnchor is false. An unbuildable CertPath gives
     * 1, a chain cut to nothing gives 0 and no anchor gives 2. A PKIX failure gives 3 with
     * revocation checking and 2 without, and otherwise 0. The caller's array is never reordered in
     * place.
     */
    public int validateChain(X509Certificate[] x509Certificates, boolean ignoreDate, boolean checkRevocation,
                              boolean useTrustedAnchor) {
        X509Certificate[] originalCertificates = x509Certificates;
        boolean issuerFound;

        // Orders the chain so that each certificate is followed by its issuer; the array is copied before the first swap.
        int chainLength;
        // chainLength ends as the index of the last certificate linked by issuer name. Example:
        // with [leaf, root, intermediate] the intermediate is swapped into position 1, the root
        // then follows it, and chainLength ends at 2.
        for (chainLength = 0; chainLength < x509Certificates.length; ++chainLength) {
            int movePosition = chainLength + 1;
            issuerFound = false;

            // Only later positions are searched, so a self-signed certificate never counts as its
            // own issuer.
            for (int i = movePosition; i < x509Certificates.length; ++i) {
                if (x509Certificates[chainLength].getIssuerDN().equals(x509Certificates[i].getSubjectDN())) {
                    issuerFound = true;
                    if (i != movePosition) {
                        if (x509Certificates == originalCertificates) {
                            x509Certificates = x509Certificates.clone();
                        }

                        X509Certificate tempCert = x509Certificates[i];
                        x509Certificates[i] = x509Certificates[movePosition];
                        x509Certificates[movePosition] = tempCert;
                    }
                    break;
                }
            }

            if (!issuerFound) {
                break;
            }
        }

        Map<X500Principal, List<TrustAnchor>> anchorMap =
                (HashMap<X500Principal, List<TrustAnchor>>) trustAnchors;
        TrustAnchor anchor = null;
        Set<TrustAnchor> chainAnchors = new HashSet<>();

        int certPosition;
        // Stops at the first certificate matching an anchor by subject name and equal public key;
        // with no match certPosition ends one past chainLength.
        for(certPosition = 0; certPosition <= chainLength; ++certPosition) {
            X509Certificate cert = x509Certificates[certPosition];
            List<TrustAnchor> anchorList = anchorMap.get(cert.getSubjectX500Principal());
            if (anchorList != null) {
                PublicKey certPublicKey = cert.getPublicKey();

                for (TrustAnchor current : anchorList) {
                    try {
                        Certificate ownCert = current.getTrustedCert();
                        PublicKey anchorPublicKey = ownCert != null
                                ? ownCert.getPublicKey()
                                : current.getCAPublicKey();
                        if (anchorPublicKey.equals(certPublicKey)) {
                            anchor = current;
                            break;
                        }
                    } catch (Exception ignored) {
                    }
                }

                if (anchor != null) {
                    chainAnchors.add(anchor);
                    break;
                }
            }
        }

        // Keeps only the certificates before the matched one, dropping it and anything after it.
        // Example: [leaf, intermediate, root] with the root as an anchor becomes [leaf,
        // intermediate].
        if (certPosition != x509Certificates.length) {
            x509Certificates = Arrays.copyOf(x509Certificates,
                    certPosition);
        }

        // With no anchor inside the chain, looks for an anchor that signed the last kept
        // certificate.
        if (chainAnchors.isEmpty()) {
            anchor = findTrustAnchor(anchorMap, x509Certificates[certPosition - 1]);
            if (anchor != null) {
                chainAnchors.add(anchor);
            }
        }

        // certPath, the kept chain plus the anchors' certificates, feeds the date choice and the
        // anchor walk below, while PKIX receives only the kept chain.
        ArrayList<X509Certificate> certPath = new ArrayList<X509Certificate>(Arrays.asList(x509Certificates));
        for (TrustAnchor currentAnchor : chainAnchors) {
            certPath.add(currentAnchor.getTrustedCert());
        }

        // Walking certPath in order, the time is raised to one millisecond after any later
        // notBefore and lowered to one millisecond before any earlier notAfter. Example: windows
        // 100–500 then 200–400 give 101, then 201.
        long validityDate = 0L;
        if (ignoreDate) {
            for (X509Certificate cert : certPath) {
                Date certValidityNotBefore = cert.getNotBefore();
                Date certValidityNotAfter = cert.getNotAfter();

                if (certValidityNotBefore.getTime() > validityDate) {
                    validityDate = certValidityNotBefore.getTime() + 1L;
                }

                if (certValidityNotAfter.getTime() < validityDate) {
                    validityDate = certValidityNotAfter.getTime() - 1L;
                }
            }
        }

        // Climbs from the last certificate through anchors that signed it; a self-signed anchor
        // returns itself, which the identity test uses to stop.
        X509Certificate currentCert = certPath.get(certPath.size() - 1);

        while(true) {
            anchor = findTrustAnchor(anchorMap, currentCert);
            if (anchor == null) {
                break;
            }

            X509Certificate ownCert = anchor.getTrustedCert();
            if (ownCert == currentCert) {
                if (!useTrustedAnchor) {
                    return 1;
                }
                break;
            }

            certPath.add(ownCert);
            currentCert = ownCert;
        }

        CertPath certificates;
        try {
            certificates = ((CertificateFactory) factory)
                            .generateCertPath(Arrays.asList(x509Certificates));
        } catch (CertificateException e) {
            return 1;
        }

        if (x509Certificates.length == 0) {
            return 0;
        } else if (chainAnchors.isEmpty()) {
            return 2;
        }

        try {
            PKIXParameters params = new PKIXParameters(chainAnchors);
            if (ignoreDate) {
                params.setDate(new Date(validityDate));
            }

            params.setRevocationEnabled(checkRevocation);
            ((CertPathValidator)validator).validate(certificates, params);
        } catch (Exception e) {
            return checkRevocation ? 3 : 2;
        }

        return 0;
    }

    /**
     * Reuses itemView when given, otherwise inflates a row with factory as the context; icon and
     * minimum width are filled only for a non-null item.
     */
    public View getItemView(MenuItem item, int width, View itemView) {
        if (itemView == null) {
            LayoutInflater inflater = LayoutInflater.from((Context)factory);
            itemView = inflater.inflate(2131427379, null);
            itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
        }

        if (item != null) {
            ImageView image = itemView.findViewById(2131230901);
            image.setImageDrawable(item.getIcon());
            itemView.setMinimumWidth(width);
        }

        return itemView;
    }

    /**
     * A recycled view must be a TextView; a non-null item supplies text and content description
     * from its title.
     */
    public TextView getTextView(MenuItem item, int width, View textView) {
        TextView titledView;
        if (textView != null) {
            titledView = (TextView) textView;
        } else {
            LayoutInflater inflater = LayoutInflater.from((Context)factory);
            titledView = (TextView) inflater.inflate(2131427380, null);
            titledView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        }

        if (item != null) {
            titledView.setText(item.getTitle());
            titledView.setContentDescription(item.getTitle());
            titledView.setMinimumWidth(width);
        }

        return titledView;
    }
}
