/*
 * Gson-mapped login response. It holds the auth token fields, the user, flags for location
 * fetching, events and launch pad, a follow-up url, a login token and a list of providers. Gson
 * fills the fields through their @SerializedName keys. The numbers and flags are boxed types, so
 * each is null when its key is absent and must be checked before unboxing.
 */
package com.solmelix.androidtoolbox.beta.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class LoginModel {

    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("token_type")
    private String tokenType;
    @SerializedName("access_token")
    private String accessToken;
    /**
     * Token lifetime exactly as the server sends it; no unit conversion happens here.
     */
    @SerializedName("expires_in")
    private Integer expiresIn;
    @SerializedName("user")
    private User user;
    @SerializedName("fetch_location")
    private Boolean fetchLocation;
    @SerializedName("goto_url")
    private String gotoUrl;
    @SerializedName("has_events")
    private Boolean hasEvents;
    @SerializedName("login_token")
    private String login_token;

    /**
     * Public and without accessors. It is null if the response has no providers key.
     */
    @SerializedName("providers")
    public List<Provider> providers;

    @SerializedName("launch_pad")
    public Boolean launch_pad;



    public String getAccessToken() {
        return accessToken;
    }

    public Integer getExpiresIn() {
        return expiresIn;
    }

    public Boolean getFetchLocation() {
        return fetchLocation;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }

    public Boolean getHasEvents() {
        return hasEvents;
    }

    public String getLogin_token() {
        return login_token;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getTokenType() {
        return tokenType;
    }

    public User getUser() {
        return user;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpiresIn(Integer expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setFetchLocation(Boolean fetchLocation) {
        this.fetchLocation = fetchLocation;
    }

    public void setGotoUrl(String gotoUrl) {
        this.gotoUrl = gotoUrl;
    }

    public void setHasEvents(Boolean hasEvents) {
        this.hasEvents = hasEvents;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Nested user object. It is an inner class rather than a static one, so an instance built in
     * code needs an enclosing LoginModel.
     */
    public class User {

        @SerializedName("full_name")
        private String fullName;
        @SerializedName("user_id")
        private String userId;
        /**
         * There is a getter but no setter, so code can read this value but not change it.
         */
        @SerializedName("email")
        private String email;


        public String getEmail() {
            return email;
        }

        public String getFullName() {
            return fullName;
        }

        public String getUserId() {
            return userId;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

    }
}
