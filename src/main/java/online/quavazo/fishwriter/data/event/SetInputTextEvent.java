/*
 * Carries one text string in a public field set at construction.
 */
package online.quavazo.fishwriter.data.event;

public class SetInputTextEvent {
    public String text;

    public SetInputTextEvent(String text) {
        this.text = text;
    }
}
