/*
 * Collects request parameters for the web service. A caller picks a parameter from the enum,
 * setInput stores the value under its key string in a private map, and getInputVariables hands
 * that same map to WebService, which reads it to build POST bodies and query strings. Only
 * parameters that were set appear in the map, so looking up an unset key returns null.
 */
package org.bratanex.thestory.protocols;

import java.util.HashMap;

/**
 * Provides the input variables used to access TheStory POST/GET API.
 */
public class TheStoryAPIInputInfo {

    /**
     * These are the key strings as they go on the wire; only VARIABLE_ID is named differently from
     * its enum constant, which is ID.
     */
    public static final String VARIABLE_ID = "id";
    public static final String AUTH_USERNAME = "user";
    public static final String AUTH_PASSWORD = "pass";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String EMAIL = "email";
    public static final String CHURCH_NAME = "churchname";
    public static final String CONTACT_NAME = "contact_name";
    public static final String CITY = "city";
    public static final String COUNTRY = "country";
    public static final String STATE = "state";
    public static final String TOKEN = "token";
    public static final String ACTION = "action";
    public static final String TYPE = "type";

    /**
     * There is one constant per key above, and setInput translates each one to its string, so
     * adding a parameter needs a constant here, a key string and a switch case.
     */
    public enum TheStoryInputParam {
        ID,
        AUTH_USERNAME,
        AUTH_PASSWORD,
        TOKEN,
        ACTION,
        USERNAME,
        PASSWORD,
        EMAIL,
        CHURCH_NAME,
        CONTACT_NAME,
        CITY,
        COUNTRY,
        STATE,
        TYPE
    }

    /**
     * Holds only values passed to setInput; a key appears here once it is set, and setting the
     * same parameter again overwrites the earlier value.
     */
    private HashMap<String, String> mVariables = new HashMap<String, String>();
    private int editionCounter = 0;
    private int inviteCounter = 0;

    public TheStoryAPIInputInfo() {
        // The defaults go into a local map only; mVariables starts out empty.
        HashMap<String, String> variables = new HashMap<String, String>();
        variables.put(VARIABLE_ID,null);
        variables.put(AUTH_USERNAME,null);
        variables.put(AUTH_PASSWORD,null);
        variables.put(TOKEN,null);
        variables.put(ACTION,null);
        variables.put(USERNAME,null);
        variables.put(PASSWORD,null);
        variables.put(EMAIL,null);
        variables.put(CHURCH_NAME,null);
        variables.put(CONTACT_NAME,null);
        variables.put(CITY,null);
        variables.put(COUNTRY,null);
        variables.put(STATE,null);
        variables.put(TYPE,null);

    }

    /**
     * A null value is still stored, and buildInputInfoPairs later skips it just like an empty
     * string. A null param throws NullPointerException at the switch, and every enum constant has
     * its own case, so the default branch is never taken.
     */
    public void setInput(TheStoryInputParam param, String value) {
        switch (param) {
            case ID:
                mVariables.put(VARIABLE_ID, value);
                break;
            case AUTH_USERNAME:
                mVariables.put(AUTH_USERNAME, value);
                break;
            case AUTH_PASSWORD:
                mVariables.put(AUTH_PASSWORD, value);
                break;
            case TOKEN:
                mVariables.put(TOKEN, value);
                break;
            case ACTION:
                mVariables.put(ACTION, value);
                break;
            case USERNAME:
                mVariables.put(USERNAME, value);
                break;
            case PASSWORD:
                mVariables.put(PASSWORD, value);
                break;
            case EMAIL:
                mVariables.put(EMAIL, value);
                break;
            case CHURCH_NAME:
                mVariables.put(CHURCH_NAME, value);
                break;
            case CONTACT_NAME:
                mVariables.put(CONTACT_NAME, value);
                break;
            case CITY:
                mVariables.put(CITY, value);
                break;
            case COUNTRY:
                mVariables.put(COUNTRY, value);
                break;
            case STATE:
                mVariables.put(STATE, value);
                break;
            case TYPE:
                mVariables.put(TYPE, value);
                break;
            default: break;
        }
    }

    /**
     * Returns the live map, not a copy, so changes the caller makes show up in later reads and in
     * requests built afterwards.
     */
    public HashMap<String, String> getInputVariables() {
        return mVariables;
    }
}
