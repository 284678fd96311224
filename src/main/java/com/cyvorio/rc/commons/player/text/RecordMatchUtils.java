/*
 * Two lookups of a StudentRecord in a list, both returning false for an empty list. isMatched
 * needs an equal id and a code equal to the other record's code or to one of its pipe-separated
 * parts; hasSameRecord needs an equal id and an equal avatar.
 */
package com.cyvorio.rc.commons.player.text;

import com.cyvorio.rc.commons.question.StudentRecord;

import java.util.List;

public class RecordMatchUtils {
    public static boolean isMatched(StudentRecord record, List<StudentRecord> src) {
        for (StudentRecord t : src) {
            if (record.id != t.id) {
                continue;
            }

            if (record.code.equals(t.code)) {
                return true;
            }

            // For example a stored code "a|b" matches a record code "b"; split takes a regex, so
            // the pipe is escaped.
            String codes[] = t.code.split("\\|");
            for (String code : codes) {
                if (record.code.equals(code)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasSameRecord(StudentRecord record, List<StudentRecord> src) {
        for (StudentRecord t : src) {
            if (record.id == t.id && record.avatar.equals(t.avatar)) {
                return true;
            }
        }
        return false;
    }
}
