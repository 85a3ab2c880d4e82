/*
 * Stand-in for the MoPub ad SDK's interstitial, which is not rebuilt: it never loads and never
 * shows an ad.
 */
package com.mopub.mobileads;

/**
 * MoPub's class also has a constructor, load() and setInterstitialAdListener; this one has none of
 * them.
 */
public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);
        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
        void onInterstitialShown(MoPubInterstitial interstitial);
        void onInterstitialClicked(MoPubInterstitial interstitial);
        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    /** Never ready: the stand-in has no ad. */
    public boolean isReady() {
        return false;
    }

    /** Shows nothing. */
    public boolean show() {
        return false;
    }
}
