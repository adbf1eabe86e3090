package com.jalvabex.novelfetcher;

public final class R {
    private R() {
    }
}
