package online.quavazo.fishwriter.module.write.event;

/**
 * describe：自动替换规则改变
 */
public class AutoReplaceRuleChangeEvent {
}
