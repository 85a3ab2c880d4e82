/*
 * Stand-in for the MoPub ad SDK's error codes, which are not rebuilt.
 */
package com.mopub.mobileads;

/**
 * MoPub's own enum holds many more codes than NO_FILL.
 */
public enum MoPubErrorCode {
    NO_FILL
}
