package com.jalvabex.trans;

/** Base of the rule engines: each names its type and keeps the version of the rules it loaded. */
public abstract class BaseTransEngine {
    protected long version;

    public abstract int getType();

    public void setVersion(long version) {
        this.version = version;
    }
}
