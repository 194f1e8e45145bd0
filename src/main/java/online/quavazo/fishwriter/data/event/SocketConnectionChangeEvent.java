package online.quavazo.fishwriter.data.event;

/**
 * socket 连接发生变化
 */
public class SocketConnectionChangeEvent {
}
