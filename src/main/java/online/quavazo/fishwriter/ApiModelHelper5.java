/*
 * An abstract class with no members, so it adds no state or behavior.
 */
package online.quavazo.fishwriter;

public abstract class ApiModelHelper5 {

}
