/*
 * Declares an empty abstract class with no fields or methods.
 */
package online.quavazo.fishwriter.module.write.focus;

public abstract class FocusManager$$ExternalSyntheticApiModelOutline0 {
}
