// Stand-in for Alibaba ACCS (UMeng push channel) config: the called members only.
package com.taobao.accs;

public class AccsClientConfig {
    public static class Builder {
        public Builder setAppKey(String key) { return this; }
        public Builder setAppSecret(String secret) { return this; }
        public Builder setTag(String tag) { return this; }
        public AccsClientConfig build() { return new AccsClientConfig(); }
    }
}
