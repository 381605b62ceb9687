/*
 * Holds one month of site statistics as public string fields, with counts such as views and
 * visitors kept as text rather than numbers.
 */
package org.bratanex.thestory.models;

import java.util.List;

/**
 * Provides public access to TheStory stats data.
 */
public class StatModel {

    public String month_name;
    public String year;
    public String month;
    public String views;
    public String mobile_views;
    public String desktop_views;
    public String visitors;
    public String countries;
    public List<MarkerModel> markersList;

    public StatModel(String _month_name,String _year,String _month,String _views,String _mobile_views,String _desktop_views,String _visitors,String _countries) {
        month_name = _month_name;
        year = _year;
        month = _month;
        views = _views;
        mobile_views = _mobile_views;
        desktop_views = _desktop_views;
        visitors = _visitors;
        countries = _countries;
        // The constructor takes no markers, so markersList stays null until a caller assigns a
        // list, and readers must check for null before iterating it.
        markersList = null;
    }
}
