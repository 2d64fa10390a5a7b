package app.config;

import org.json.JSONArray;

/**
 * Handles the list of rules stored under one config key.
 */
public interface RuleHandler {
    void handle(JSONArray data);
}
