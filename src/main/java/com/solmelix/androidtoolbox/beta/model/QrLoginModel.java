package com.solmelix.androidtoolbox.beta.model;

import x9.b_2;

public class QrLoginModel {


    /**
     * Only message and phoneNumber have getters. userType and code cannot be read outside this
     * class.
     */
    public static class Payload {
        @b_2("message")
        private String message;
        @b_2("user_type")
        private String userType;
        @b_2("code")
        private String code;

        @b_2("phone_number")
        private String phoneNumber;


        public String getMessage() {
            return message;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }
    }

    @b_2("success")
    private Boolean success;
    @b_2("message")
    private String message;
    @b_2("payload")
    private Payload payload;


    public String getMessage() {
        return message;
    }

    public Payload getPayload() {
        return payload;
    }

    /**
     * Check this first, because getPayload returns null when no payload was set.
     */
    public boolean hasPayload() {
        return payload != null;
    }

    /**
     * A null success counts as false, so callers never unbox a null.
     */
    public boolean isSuccess() {
        return success != null && success;
    }
}
