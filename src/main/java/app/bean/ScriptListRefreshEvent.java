package app.bean;

/**
 * Event-bus message: script list refresh.
 */
public class ScriptListRefreshEvent {
}
