/*
 * Empty abstract class with no members, so a subclass inherits nothing from it.
 */
package online.quavazo.fishwriter.module.write.widget;

public abstract class ApiModelOutline {
}
