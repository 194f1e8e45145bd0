/*
 * Declares one method through which an implementer returns its item name.
 */
package online.quavazo.fishwriter.module.write.listener;

/**
 * 实现者可提供名称
 */
public interface INameProvider {
    String getItemName();
}
