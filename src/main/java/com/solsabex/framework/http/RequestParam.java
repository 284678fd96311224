package com.solsabex.framework.http;

import java.io.Serializable;

/**
 * One name/value pair of a request (form field or query parameter). Some callers also use it as a
 * plain pair: key/name/label and value/text, or audio/text.
 */
public class RequestParam implements Serializable {
    private String name;
    private String value;
    /**
     * Separate from value; the name/value constructors leave it null and toString leaves it out.
     */
    private String audio;

    public RequestParam() {
    }

    public RequestParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * The value is taken as its string form (an Editable, a number...); null stays null.
     */
    public RequestParam(String name, Object value) {
        // A String argument picks the String constructor; e.g. ("page", 2) gives the value "2".
        this(name, value == null ? null : value.toString());
    }

    public String getName() {
        return name;
    }

    /**
     * Key and label read and write the same field as name.
     */
    public String getKey() {
        return name;
    }

    public void setKey(String key) {
        this.name = key;
    }

    public String getLabel() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getText() {
        return value;
    }

    public void setText(String text) {
        this.value = text;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    @Override
    public String toString() {
        // Gives e.g. page=2; nothing is encoded, and a null name or value prints as null.
        return name + "=" + value;
    }
}
