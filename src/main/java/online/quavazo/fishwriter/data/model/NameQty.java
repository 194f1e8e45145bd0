/*
 * Lists the name lengths to choose from for random names, with NOLIMIT for any length.
 */
package online.quavazo.fishwriter.data.model;

/**
 * 随机起名的字数
 */
public enum NameQty {
    NOLIMIT, TWO, THREE, FOUR, FIVE, SIX, SEVEN
}
