package com.zenririx.app.firebase.remoteconfig.model;

public class Modificator {
    // a regular expression for the whole page URL
    public String url;
    // JavaScript run in the page
    public String script;
}
