/*
 * Gson-mapped QR login reply with a success flag, a message and an optional Payload of user
 * details.
 */
package com.solmelix.androidtoolbox.beta.model;

import com.google.gson.annotations.SerializedName;

public class QrLoginModel {


    /**
     * Nested payload. Only message and phone number have getters; userType and code have none
     * here.
     */
    public static class Payload {
        @SerializedName("message")
        private String message;
        @SerializedName("user_type")
        private String userType;
        @SerializedName("code")
        private String code;

        @SerializedName("phone_number")
        private String phoneNumber;


        public String getMessage() {
            return message;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }
    }

    @SerializedName("success")
    private Boolean success;
    @SerializedName("message")
    private String message;
    @SerializedName("payload")
    private Payload payload;


    public String getMessage() {
        return message;
    }

    public Payload getPayload() {
        return payload;
    }

    public boolean hasPayload() {
        return payload != null;
    }

    /**
     * A missing success key yields false instead of an unboxing error.
     */
    public boolean isSuccess() {
        return success != null && success;
    }
}
