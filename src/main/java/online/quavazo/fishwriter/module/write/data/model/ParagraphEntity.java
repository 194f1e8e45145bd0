/*
 * Wraps one paragraph string in an object with a public, mutable field.
 */
package online.quavazo.fishwriter.module.write.data.model;

public class ParagraphEntity {

    public String paragraph;

    public ParagraphEntity(String paragraph) {
        this.paragraph = paragraph;
    }
}
