/*
 * Holds one map marker: a boxed latitude and longitude, which can therefore be null, plus place
 * names and visitor and view figures kept as strings, all set once by the constructor and read as
 * public fields.
 */
package org.bratanex.thestory.models;

/**
 * Provides public access to TheStory marker data.
 */
public class MarkerModel {

    public Double lat;
    public Double lng;
    public String city;
    public String state;
    public String country;
    public String visitors;
    public String views;

    public MarkerModel(Double _lat, Double _lng, String _city, String _state, String _country, String _visitors, String _views) {
        lat = _lat;
        lng = _lng;
        city = _city;
        state = _state;
        country = _country;
        visitors = _visitors;
        views = _views;
    }
}
