package com.lornetro.models;

/**
 * One row of a list: a category on the main screen (name, colour, box text) or a word on a
 * category screen (English, Arabic, transliteration and its topic).
 */
public class IndexItem {

    String name, color, imageText;
    String english, arabic, transliteration;
    String subcategory;

    public void setData(String name, String color, String imageText) {
        this.name = name;
        this.color = color;
        this.imageText = imageText;
    }

    public void setWords(String english, String arabic, String transliteration) {
        this.english = english;
        this.arabic = arabic;
        this.transliteration = transliteration;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public String getImageText() {
        return imageText;
    }

    public String getEnglish() {
        return english;
    }

    public String getArabic() {
        return arabic;
    }

    public String getTransliteration() {
        return transliteration;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }
}
