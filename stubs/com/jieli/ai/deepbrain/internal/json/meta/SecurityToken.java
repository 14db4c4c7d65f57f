// Stand-in for the maker's Deepbrain AI SDK: the signing headers of a request.
package com.jieli.ai.deepbrain.internal.json.meta;

public class SecurityToken {
    private String nonce;
    private String createdTime;
    private String privateKey;

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }
}
