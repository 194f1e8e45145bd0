package online.quavazo.fishwriter.data.event;

/**
 * CSV 数据加载完成
 */
public class CsvDataLoadedEvent {
}
