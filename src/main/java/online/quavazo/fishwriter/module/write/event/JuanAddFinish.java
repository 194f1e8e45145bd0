package online.quavazo.fishwriter.module.write.event;

/**
 * describe：卷添加完成
 */
public class JuanAddFinish {
}
