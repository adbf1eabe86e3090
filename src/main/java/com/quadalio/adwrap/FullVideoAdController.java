package com.quadalio.adwrap;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

/** Full-screen video slot: as an interstitial (the slot's type makes the networks load a full-screen video). */
public class FullVideoAdController extends InterstitialAdController {
    public FullVideoAdController(FragmentActivity activity, Lifecycle lifecycle, int spaceId) {
        super(activity, lifecycle, spaceId);
    }
}
