package com.lanbelor.ads.ad.adapter.core;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ad.controller.AdController;
import ads.chain.AdInfoBase;

/**
 * Orders a request chain by eCPM, highest first. Controllers of equal eCPM keep their waterfall
 * order; a controller without eCPM counts as -1 and goes last.
 */
public final class SortAlgorithmCore {

    private static final Comparator<AdController> BY_ECPM_DESC = (a, b) -> Double.compare(ecpmOf(b), ecpmOf(a));

    private SortAlgorithmCore() {
    }

    private static double ecpmOf(@NonNull AdController controller) {
        return controller instanceof AdInfoBase ? ((AdInfoBase) controller).getEcpm() : -1.0;
    }

    @NonNull
    public static List<AdController> sort(@NonNull List<AdController> controllers) {
        List<AdController> sorted = new ArrayList<>(controllers);
        Collections.sort(sorted, BY_ECPM_DESC);
        return sorted;
    }

    /**
     * The index at which the controller keeps the sorted list in order: after every controller of
     * the same or a higher eCPM.
     */
    public static int findInsertIndex(@NonNull List<AdController> sorted, @NonNull AdController controller) {
        double ecpm = ecpmOf(controller);
        for (int i = 0; i < sorted.size(); i++) {
            if (ecpmOf(sorted.get(i)) < ecpm) {
                return i;
            }
        }
        return sorted.size();
    }
}
