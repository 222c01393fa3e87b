/*
 * Keeps one process-wide flag for whether branding is available. It publishes the flag through a
 * ReplaySubject that holds only the latest value, so a subscriber gets the current true or false
 * at once and then every later change.
 */
package com.ralvafen.ralvafen.repository;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

import timber.log.Timber;

public class BrandingAvailabilitySubject {
    private static BrandingAvailabilitySubject INSTANCE = null;

    public static BrandingAvailabilitySubject getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BrandingAvailabilitySubject();
        }
        return INSTANCE;
    }

    /**
     * With size 1, a subscriber arriving after setBrandingItemAvailable and then
     * setBrandingItemsNotAvailable sees only false. Before either is called, a subscriber receives
     * nothing.
     */
    private final ReplaySubject<Boolean> brandingIsAvailableSubject = ReplaySubject.createWithSize(1);

    private BrandingAvailabilitySubject() {}

    public Observable<Boolean> isBrandingAvailable() {
        return brandingIsAvailableSubject;
    }

    public void setBrandingItemAvailable() {
        Timber.i("BrandingSubject is TRUE");
        Timber.i("Branding is downloaded and available.");
        brandingIsAvailableSubject.onNext(true);
    }

    public void setBrandingItemsNotAvailable() {
        Timber.i("BrandingSubject is FALSE");
        brandingIsAvailableSubject.onNext(false);
    }

}
