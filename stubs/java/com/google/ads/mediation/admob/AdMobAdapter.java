package com.google.ads.mediation.admob;

/**
 * Stand-in for Google Mobile Ads' AdMob mediation adapter (old play-services-ads API, not served
 * by the registry). Only its class literal is used, as the key of the request's network extras.
 */
public final class AdMobAdapter {
}
