package com.tornelor.ws.utils;

/**
 * Fixed values shared by the screens.
 */
public class Command {
    /**
     * Question list types, each also an index into the arrays below: 0 practice set, 1 timed exam,
     * 2 wrong questions, 3 marked questions, 4 押题, 5 free real papers.
     */
    public static final int[] SUITE = {0, 1, 2, 3, 4, 5};
    /** Option index to its letter; a multiple-choice answer is the letters joined, e.g. "AC". */
    public static final String[] ANSWER = {"A", "B", "C", "D", "E", "F", "G", "H"};
    public static final String[] SUITE_TYPE = {"套题练习", "模拟考试", "错题", "标记题"};
    /** exam.php types that fetch each list's questions: chapter sets, free real papers, 押题. */
    public static final String[] SUITE_SEND = {"test_list", "exam_list", "wrong_list", "label_list"};
    public static final String[] SUITE_TRUE_SEND = {"true_test_list", "true_exam_list", "true_wrong_list", "true_label_list"};
    public static final String[] SUITE_YA_SEND = {"ya_test_list", "ya_exam_list", "ya_wrong_list", "ya_label_list"};
    /** Category ids sent as "parentx". */
    public static final String[] COURSE = {"1", "2", "3", "4"};
}
