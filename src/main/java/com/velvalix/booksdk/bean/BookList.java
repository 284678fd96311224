/*
 * Gson target for the book list: grades hold sections, sections hold items, and each item's bookid
 * names its package folder and its reader page.
 */
package com.velvalix.booksdk.bean;

import java.util.List;

/**
 * SDK 的全部书目：年级 → 学期 → 书
 */
public class BookList {
    public List<BookGrade> booklist;

    public static class BookGrade {
        public String gradename;
        public List<BookGradeSection> grade;
    }

    public static class BookGradeSection {
        public String sectionname;
        public List<Item> section;
    }

    public static class Item {
        public String bookid;
        public String bookname;
    }
}
