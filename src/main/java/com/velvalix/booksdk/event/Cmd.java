/*
 * Plain public fields with no logic, filled from a page command. The nested words type pairs a
 * word with its spell text, and display code shows the word alone when spell is null.
 */
package com.velvalix.booksdk.event;

import java.util.List;

/**
 * 网页经 prompt 发来的命令（JSON）
 */
public class Cmd {
    public String command;
    public String[] message_name;
    /**
     * 单词听说的方式：NewWordsTest 听写，ListenAndSay 跟读
     */
    public String port;
    public List<words> wordList;
    public WordsGather wordsGather;

    /**
     * 标题栏菜单项
     */
    public static class Menu {
        public String id;
        public String name;
        /**
         * "hide" 时不显示
         */
        public String action;
    }

    /**
     * 一个词和它的拼音
     */
    public static class words {
        public String word;
        public String spell;
    }
}
