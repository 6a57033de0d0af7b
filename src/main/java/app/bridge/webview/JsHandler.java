package app.bridge.webview;

/**
 * Contract for bridge commands: takes a command name and data and returns a string result, or
 * null.
 */
public interface JsHandler {

    String handle(String command, String data);

}
