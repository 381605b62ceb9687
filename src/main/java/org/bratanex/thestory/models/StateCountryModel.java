/*
 * Pairs a country or state code with its display name as two public strings set by the
 * constructor.
 */
package org.bratanex.thestory.models;

/**
 * Provides public access to TheStory country data.
 */
public class StateCountryModel {

    public String code;
    public String name;

    public StateCountryModel (String _code, String _name) {
        code = _code;
        name = _name;
    }
}
