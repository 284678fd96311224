package com.cyvorio.rc.commons.question;

import java.io.Serializable;

/**
 * Plain data holder for one answer option.
 */
public class QuestionOption implements Serializable {
    public String label;
    public String value;
    public String key;
    public String hint;
    public int order;
    /** the code (key) and the content (value) under the names the views read */
    public String id;
    public String name;
    public String text;
}
