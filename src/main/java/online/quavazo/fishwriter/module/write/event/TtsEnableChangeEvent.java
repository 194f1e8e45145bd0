package online.quavazo.fishwriter.module.write.event;

/**
 * describe：TTS开关改变
 */
public class TtsEnableChangeEvent {
}
