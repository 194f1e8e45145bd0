/*
 * Empty marker event: receivers react to its type alone.
 */
package online.quavazo.fishwriter.data.event;

public class AddHistoryEvent {
}
