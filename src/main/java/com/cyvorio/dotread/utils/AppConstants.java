/*
 * Defines fixed product ids, a source tag and a practice id for the dotread screens. Each value is
 * picked once, when the class initialises, from a pair chosen by debugMode. The first value of
 * each pair applies when debugMode is true.
 */
package com.cyvorio.dotread.utils;

public class AppConstants {

    /**
     * This is evaluated once, on first use of the class, by calling AppUtils.isStudentApp. The app
     * context must therefore exist before any field here is read. The result holds for the rest of
     * the process.
     */
    public final static boolean debugMode = AppUtils.isStudentApp();

    // each value differs between the student app and the parent app
    public final static String shelfProductId = debugMode ? "749" : "738";
    public final static String shelfProductIdAlt = debugMode ? "748" : "737";
    public final static String bookProductId = debugMode ? "746" : "735";
    public final static String bookProductIdAlt = debugMode ? "747" : "736";
    public final static String recordProductId = debugMode ? "750" : "739";
    public final static String recordProductIdAlt = debugMode ? "751" : "740";
    public final static String addProductId = debugMode ? "752" : "741";
    public final static String removeProductId = debugMode ? "753" : "742";
    public final static String recommendProductId = debugMode ? "754" : "743";
    public final static String publisherProductId = debugMode ? "745" : "734";
    public final static String gradeProductId = debugMode ? "760" : "759";
    public final static String pageProductId = debugMode ? "757" : "755";
    public final static String pageProductIdAlt = debugMode ? "758" : "756";

    /**
     * The source tag follows the same flag: "student_diandu" when debugMode is true,
     * "parent_diandu" otherwise.
     */
    public final static String dianduSource = debugMode ? "student_diandu" : "parent_diandu";

    public final static String wordPracticeId = debugMode ? "1238" : "1239";
}
