package com.taldevo.phone;

import java.util.Map;

/**
 * Representing a Server configuration.
 */
public class ServerConfiguration {
    public String url;
    public String description;
    public Map<String, ServerVariable> variables;

    /**
     * @param url         A URL to the target host.
     * @param description A describtion of the host designated by the URL.
     * @param variables   A map between a variable name and its value. The value is used for substitution in the server's URL template.
     */
    public ServerConfiguration(String url, String description, Map<String, ServerVariable> variables) {
        this.url = url;
        this.description = description;
        this.variables = variables;
    }

    /**
     * Uses only each variable's defaultValue. Defaults are not checked against enumValues.
     */
    public String getUrl() {
        return buildUrl(null);
    }

    /**
     * Format URL template using given variables.
     *
     * @param variables A map between a variable name and its value.
     * @return Formatted URL.
     */
    public String buildUrl(Map<String, String> variables) {
        // this.variables must not be null. Example: url "/{region}/items" with region defaulting
        // to "eu" gives "/eu/items". Passing region "us" gives "/us/items" when enumValues is
        // empty or contains "us".
        String url = this.url;

        for (Map.Entry<String, ServerVariable> variable : this.variables.entrySet()) {
            String name = variable.getKey();
            ServerVariable serverVariable = variable.getValue();
            String value = serverVariable.defaultValue;

            if (variables != null && variables.containsKey(name)) {
                value = variables.get(name);
                // An empty enumValues accepts any value. A null enumValues throws here whenever an
                // override is given.
                if (serverVariable.enumValues.size() > 0 && !serverVariable.enumValues.contains(value)) {
                    throw new RuntimeException("The variable " + name + " in the server URL has invalid value " + value + ".");
                }
            }
            // name is placed inside a regex, and value is used as a replacement string, so "$" or
            // "\" in value are read as group references or escapes. Placeholders with no matching
            // variable stay in the URL unchanged.
            url = url.replaceAll("\\{" + name + "\\}", value);
        }
        return url;
    }
}
