/*
 * Gson model of a UPC validation reply: status flag, goto_url and a prompt dialog model.
 */
package com.solmelix.androidtoolbox.beta.model;

import com.google.gson.annotations.SerializedName;

public class UpcValidation {

    @SerializedName("goto_url")
    public String goto_url;

    @SerializedName("status")
    public boolean status;

    @SerializedName("prompt")
    public PromptDialogModel prompt;
}
