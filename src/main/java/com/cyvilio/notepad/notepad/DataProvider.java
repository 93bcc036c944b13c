/*
 * Plain holder for one note's fields, all kept as strings: id, title, text, type, date, favorite
 * flag and picked color, with a getter and setter for each.
 */
package com.cyvilio.notepad.notepad;

public class DataProvider {

    private String id;
    private String texts;
    private String title;
    private String type;
    private String date;
    private String color_picked;
    /**
     * The "false" default lasts only until the constructor runs, since the constructor always
     * assigns favorite, even when the argument is null.
     */
    private String favorite="false";

    public DataProvider(String id, String title, String texts, String type, String date, String favorite, String color_picked){

        this.id=id;
        this.title=title;
        this.texts=texts;
        this.type=type;
        this.date=date;
        this.favorite=favorite;
        this.color_picked=color_picked;

    }

    public String getColor_picked() {
        return color_picked;
    }
    public String getDate() {
        return date;
    }
    public String getFavorite() {
        return favorite;
    }
    public String getTexts() {
        return texts;
    }
    public String getTitl() {
        return title;
    }
    public String getType() {
        return type;
    }
    public String getid() {
        return id;
    }

    public void setColor_picked(String color_picked) {
        this.color_picked = color_picked;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }
    public void setTexts(String texts) {
        this.texts = texts;
    }
    public void setTitl(String title) {
        this.title = title;
    }
    public void setType(String type) {
        this.type = type;
    }
    public void setid(String id) {
        this.id = id;
    }

}
