/*
 * A Gson model of the refresh response. Setters exist for the access token, its type and its
 * lifetime, but status is only ever set by parsing.
 */
package com.solmelix.androidtoolbox.beta.model;

import com.google.gson.annotations.SerializedName;

/**
 * Token refresh result. expiresIn and status are boxed and may be null.
 */
public class RefreshModel {

    @SerializedName("status")
    private Boolean status;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("expires_in")
    private Integer expiresIn;
    @SerializedName("token_type")
    private String tokenType;

    public Boolean getStatus() {
        return status;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Unboxing a null value, for example by assigning it to an int, throws NullPointerException.
     */
    public Integer getExpiresIn() {
        return expiresIn;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpiresIn(Integer expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }
}
