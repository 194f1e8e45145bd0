/*
 * Single-method interface: implementers return one string through getMindGanWord().
 */
package online.quavazo.fishwriter.data.model;

public interface IMinGanWord {

    /**
     * @return 敏感词
     */
    String getMindGanWord();
}
