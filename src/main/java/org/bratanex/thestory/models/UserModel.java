/*
 * Holds an account's site name, contact name, story ID and token as public strings, and the
 * constructor's parameters map to fields in the same order.
 */
package org.bratanex.thestory.models;

/**
 * Provides public access to TheStory user data.
 */
public class UserModel {

    public String site_name;
    public String contact_name;
    public String storyID;
    public String token;

    public UserModel (String _sitename, String _contactname, String _storyID, String _token) {
        site_name = _sitename;
        contact_name = _contactname;
        storyID = _storyID;
        token = _token;
    }
}
