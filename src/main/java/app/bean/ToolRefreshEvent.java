package app.bean;

/**
 * Event-bus message: tool refresh.
 */
public class ToolRefreshEvent {
}
