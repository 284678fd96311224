/*
 * Serializable student entry whose equality needs a positive id and a non-null code, both matching
 * those of the other record.
 */
package com.cyvorio.rc.commons.question;

import java.io.Serializable;

public class StudentRecord implements Serializable {
    public int id;
    public String name;
    public String avatar;
    public String code;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        StudentRecord s = (StudentRecord) o;
        if(id > 0 && id == s.id && code != null && code.equals(s.code)){
            return true;
        }else{
            return false;
        }
    }
}
