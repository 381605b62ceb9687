/*
 * Describes one video entry, with a numeric id and category plus title, description, length,
 * thumbnail and url kept as strings, all filled in once by the constructor.
 */
package org.bratanex.thestory.models;

/**
 * Provides public access to TheStory video data.
 */
public class VideoModel {

    public int id;
    public String title;
    public String description;
    public String length;
    public int category;
    public String thumbnail;
    public String url;

    public VideoModel (int _id, String _title, String _description, String _length, int _category,String _thumbnail, String _url) {
        id = _id;
        title = _title;
        description = _description;
        length = _length;
        category = _category;
        thumbnail = _thumbnail;
        url = _url;
    }

}
