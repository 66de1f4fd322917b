package com.solmelix.androidtoolbox.beta.model;

import x9.b_2;

/**
 * goto_url and prompt may be null; status defaults to false.
 */
public class UpcValidation {

    @b_2("goto_url")
    public String goto_url;

    @b_2("status")
    public boolean status;

    @b_2("prompt")
    public PromptDialogModel prompt;
}
