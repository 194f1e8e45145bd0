/*
 * Declares an empty class with no fields or methods.
 */
package online.quavazo.fishwriter.module.write.data.model;

public class FunctionCode {
}
